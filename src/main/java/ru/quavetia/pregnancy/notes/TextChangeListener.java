/*
 * Callback through which the text fragment reports each edit to its activity.
 */
package ru.quavetia.pregnancy.notes;

public interface TextChangeListener {
    
    void onTextEntered(String text);

}
