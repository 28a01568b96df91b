package ru.quavetia.pregnancy;

import androidx.core.view.GravityCompat;

/**
 * Closes the drawer that ViewMainActivity opens for users of an old stored version, 4.5 s later.
 */
final class ViewMainActivityCloseDrawerTask implements Runnable {
    final ViewMainActivity activity;

    ViewMainActivityCloseDrawerTask(ViewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.drawerLayout.closeDrawer(GravityCompat.START);
    }
}
