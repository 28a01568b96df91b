/*
 * Callback that WeekViewHolder invokes with the clicked row's view.
 */
package ru.quavetia.pregnancy.wdata;

import android.view.View;

public interface ItemClickListener 
{
  void clickItem(View itemView);
}
