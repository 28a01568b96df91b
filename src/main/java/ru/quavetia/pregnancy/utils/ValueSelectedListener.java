package ru.quavetia.pregnancy.utils;

/**
 * Receives the top scroll offset of a NotifyingWebView.
 */
public interface ValueSelectedListener {
    void onScrolled(int scrollY);
}
