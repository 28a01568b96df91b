package ru.quavetia.pregnancy.utils;

/**
 * Callbacks for moving to the previous or next page, or for resetting.
 */
public interface PageNavigationListener {
    void onPrevious();
    void onNext();
    void onReset();
}
