/*
 * Deferred refresh that recomputes the date page's display without notifying the host callback.
 */
package ru.quavetia.pregnancy;

final class UpdateDisplayRunnable implements Runnable {
    final DatePageFragment fragment;

    UpdateDisplayRunnable(DatePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.updateDisplay(false);
    }
}
