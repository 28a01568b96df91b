/*
 * Receives the picker's show type together with the value the user accepted.
 */
package ru.quavetia.pregnancy.utils;

public interface NumberPickedListener {

    void onValuePicked(int show_type, int value);

}
