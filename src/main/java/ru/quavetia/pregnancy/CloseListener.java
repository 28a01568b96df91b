package ru.quavetia.pregnancy;

/**
 * The setup screen's callbacks: the cycle-settings values plus the request to leave the screen.
 */
interface CloseListener extends ValueCallback {
    void requestClose();
}
