package ru.quavetia.pregnancy;

/**
 * Posted by ViewMainActivity on a first start (no setup stored yet): opens the pregnancy setup,
 * whose result comes back as request 2.
 */
final class ViewMainActivityOpenSetupTask implements Runnable {
    final ViewMainActivity activity;

    ViewMainActivityOpenSetupTask(ViewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.openConfigPreg();
    }
}
