/*
 * Opens a popup menu for the owning FullInfoItem at the clicked view by passing both to
 * FullInfoItem.showPopupMenu.
 */
package ru.quavetia.pregnancy.notes;

import android.view.View;

final class OwnerClickListener implements View.OnClickListener {
    final FullInfoItem owner;

    OwnerClickListener(FullInfoItem owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        FullInfoItem.showPopupMenu(owner, view);
    }
}
