package ru.quavetia.pregnancy.utils;

/**
 * Implemented by the main screens; CalendarMediaUtils.showConfirmDialog calls onConfirm when the
 * user confirms the end of pregnancy.
 */
public interface ConfirmListener2 {
    void onConfirm();
}
