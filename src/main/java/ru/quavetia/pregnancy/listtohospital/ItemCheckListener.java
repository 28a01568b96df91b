/*
 * Passes a row checkbox's change on to the row's ItemActionListener.
 */
package ru.quavetia.pregnancy.listtohospital;

import android.widget.CompoundButton;

final class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ItemViewHolder holder;
    final ItemActionListener listener;

    ItemCheckListener(ItemViewHolder holder, ItemActionListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The checkbox itself is passed as the view, not the row.
        listener.onCheckChanged(compoundButton, isChecked);
    }
}
