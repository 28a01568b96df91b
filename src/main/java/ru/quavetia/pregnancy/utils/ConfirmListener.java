/*
 * Callback run when the user accepts the confirmation dialog.
 */
package ru.quavetia.pregnancy.utils;

public interface ConfirmListener {
    void onConfirm();
}
