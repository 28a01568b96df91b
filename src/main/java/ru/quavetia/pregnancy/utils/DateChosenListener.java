/*
 * Receives a picked date, with a zero-based month as DatePicker delivers it.
 */
package ru.quavetia.pregnancy.utils;

public interface DateChosenListener {
    void onDateChosen(int year, int month, int day);
}
