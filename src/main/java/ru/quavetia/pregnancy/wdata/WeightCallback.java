package ru.quavetia.pregnancy.wdata;

public interface WeightCallback {

    /**
     * Receives the number of stored weight records.
     */
    void onRecordCountLoaded(int recordCount);
}
