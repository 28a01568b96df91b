/*
 * Callbacks a row sends its owner about checks, clicks, drags and touches.
 */
package ru.quavetia.pregnancy.listtohospital;

import android.view.View;

public interface ItemActionListener {
    void onCheckChanged(View v, boolean isChecked);
    void clickItem(View v);
    void onItemMoved();
    void onDragEnd();
    void onTouchDown(ItemViewHolder holder);
}
