/*
 * Receiver for settings changes; the spinner listeners pass the new baby count to onIndexChanged.
 */
package ru.quavetia.pregnancy;

public interface ValueCallback {
    void onIndexChanged(int newValue);
    
    void onRangeChanged(int valueType, int value);
    
    void onFlagChanged(boolean newValue);
}
