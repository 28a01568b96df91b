package ru.quavetia.pregnancy;

import androidx.core.view.GravityCompat;

/**
 * Closes the drawer that ViewActivity opens for users of an old stored version, 4.5 s later.
 */
final class ViewActivityCloseDrawerTask implements Runnable {
    final ViewActivity activity;

    ViewActivityCloseDrawerTask(ViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.drawerLayout.closeDrawer(GravityCompat.START);
    }
}
