package ru.quavetia.pregnancy;

import androidx.core.view.GravityCompat;

/**
 * Closes the drawer that ViewMiniActivity opens for users of an old stored version, 4.5 s later.
 */
final class ViewMiniActivityCloseDrawerTask implements Runnable {
    final ViewMiniActivity activity;

    ViewMiniActivityCloseDrawerTask(ViewMiniActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.drawerLayout.closeDrawer(GravityCompat.START);
    }
}
