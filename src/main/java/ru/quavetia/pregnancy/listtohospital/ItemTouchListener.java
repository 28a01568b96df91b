/*
 * Reports a finger going down on a row's drag handle to the ItemActionListener.
 */
package ru.quavetia.pregnancy.listtohospital;

import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;

final class ItemTouchListener implements View.OnTouchListener {

    final ItemViewHolder itemHolder;
    final ItemActionListener listener;
    final ItemViewHolder selfHolder;

    ItemTouchListener(ItemViewHolder itemHolder, ItemActionListener listener, ItemViewHolder selfHolder) {
        this.itemHolder = itemHolder;
        this.listener = listener;
        this.selfHolder = selfHolder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (MotionEventCompat.getActionMasked(motionEvent) ==
                MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN is reported, and only selfHolder is passed; itemHolder is not read
            // here.
            listener.onTouchDown(selfHolder);
        }
        // Returning false leaves the event unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }
}
