/*
 * Callback that a list row calls with its own view when tapped.
 */
package ru.quavetia.pregnancy.bloodpress;

import android.view.View;

public interface ItemClickListener {

   void clickItem(View view);
}
