/*
 * Mutable record of one belly-size measurement: id, pregnancy week, date in milliseconds, belly
 * size, fundal height and a status code. It also carries two display flags that the adapter reads
 * when binding.
 */
package ru.quavetia.pregnancy.bellysize;

public final class BellySizeItem {

    /**
     * Holds -1 until an id is assigned.
     */
    private long id = -1L;
    private int week;
    private long date = 0;
    private float bellySize = 0;
    private float fundalHeight = 0;
    private short status = 0;

    /**
     * Starts false; BellySizeAdapter.setSelectedPosition sets it and clears it.
     */
    boolean selected;
    boolean highlighted = false;


    public BellySizeItem(long id, int num_week, long date, float bellySize, float fundalHeight, short status, boolean selected) {
        this.id = id;
        this.week = num_week;
        this.date = date;
        this.bellySize = bellySize;
        this.fundalHeight = fundalHeight;
        this.status = status;
        // The constructor's last argument fills highlighted, not selected.
        this.highlighted = selected;
    }

    public final long getId(){
        return id;
    }

    /**
     * Rewrites the id, week, date and both measurements; the status and both flags keep their
     * values.
     */
    public final void update(long itemId, int num_week, long date, float bellySize, float fundalHeight){
        this.id = itemId;
        this.date = date;
        this.week = num_week;
        this.bellySize = bellySize;
        this.fundalHeight = fundalHeight;
    }

    public final long getDate(){
        return this.date;
    }

    public final int getWeek(){
        return this.week;
    }

    public final float getBellySize(){
        return this.bellySize;
    }

    public final float getFundalHeight(){
        return this.fundalHeight;
    }

}
