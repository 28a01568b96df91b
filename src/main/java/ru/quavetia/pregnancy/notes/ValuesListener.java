/*
 * Callbacks that receive the weight and growth field text, unparsed, on every edit.
 */
package ru.quavetia.pregnancy.notes;

public interface ValuesListener {
  
    void onWeightChanged(String text);
    
    void onGrowthChanged(String text);

}
