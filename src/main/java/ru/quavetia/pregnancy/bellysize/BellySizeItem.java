package ru.quavetia.pregnancy.bellysize;

/**
 * One belly-size record for the list.
 */
public final class BellySizeItem {

    /**
     * Holds -1 until an id is assigned.
     */
    private long id = -1L;
    private int week;
    private long date = 0;
    private float sizeCm = 0;
    private float sizeInch = 0;
    private short status = 0;

    boolean selected;
    boolean highlighted = false;


    public BellySizeItem(long id, int num_week, long date, float sizeCm, float sizeInch, short status, boolean selected) {
        this.id = id;
        this.week = num_week;
        this.date = date;
        this.sizeCm = sizeCm;
        this.sizeInch = sizeInch;
        this.status = status;
        this.highlighted = selected;
    }

    public final long getId(){
        return id;
    }

    /**
     * update() is the only shown way to set the id, date and sizes after construction.
     */
    public final void update(long itemId, int num_week, long date, float sizeCm, float sizeInch){
        this.id = itemId;
        this.date = date;
        this.week = num_week;
        this.sizeCm = sizeCm;
        this.sizeInch = sizeInch;
    }

    public final long getDate(){
        return this.date;
    }

    public final int getWeek(){
        return this.week;
    }

    public final float getSizeCm(){
        return this.sizeCm;
    }

    public final float getSizeInch(){
        return this.sizeInch;
    }

}
