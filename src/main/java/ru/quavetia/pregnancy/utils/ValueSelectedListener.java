package ru.quavetia.pregnancy.utils;

/**
 * Receives a chosen value through onWeekSelected; each implementer decides its use.
 */
public interface ValueSelectedListener {
    void onWeekSelected(int value);
}
