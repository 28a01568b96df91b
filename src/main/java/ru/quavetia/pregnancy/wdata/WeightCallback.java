package ru.quavetia.pregnancy.wdata;

public interface WeightCallback {

    /**
     * Receives the chosen weight as a whole number.
     */
    void onWeightSelected(int weightSelected);
}
