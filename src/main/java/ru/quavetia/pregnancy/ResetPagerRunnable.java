/*
 * Runnable that sets ConfigPregActivity's static viewPager2 back to its first item.
 */
package ru.quavetia.pregnancy;

final class ResetPagerRunnable implements Runnable {
    final ConfigPregActivity activity;

    ResetPagerRunnable(ConfigPregActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ConfigPregActivity.viewPager2.setCurrentItem(0);
    }
}
