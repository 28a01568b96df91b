/*
 * A mutable holder whose constructor simply delegates to setValues, so one path assigns all seven
 * fields and a record can be refilled in place.
 */
package ru.quavetia.pregnancy.bloodpress;

/**
 * One blood-pressure record for the list: the week, the date and time in milliseconds, the three
 * readings and the wellbeing rating.
 */
public final class BloodPressRecord {

    private long id;
    private int week;
    private long date;
    private int syst;
    private int diast;
    private int pulse;
    private float rate;

    /**
     * Package-private flags set from outside; they start false and setValues leaves them
     * unchanged, so refilling a record keeps them.
     */
    boolean selected = false;
    boolean checked = false;

    public BloodPressRecord(long id, int week, long date, int syst, int diast, int pulse, float rate) {
        setValues(id, week, date, syst, diast, pulse, rate);
    }

    /**
     * Stores each argument exactly as given, with no range checks on the readings, the week or the
     * date.
     */
    public final void setValues(long id, int week, long date, int syst, int diast, int pulse, float rate) {
        this.id = id;
        this.week = week;
        this.date = date;
        this.syst = syst;
        this.diast = diast;
        this.pulse = pulse;
        this.rate = rate;
    }

    public final long getId() {
        return id;
    }

    public final int getWeek() {
        return week;
    }

    public final long getDate() {
        return date;
    }

    public final int getSyst() {
        return syst;
    }

    public final int getDiast() {
        return diast;
    }

    public final int getPulse() {
        return pulse;
    }

    public final float getRate() {
        return rate;
    }
}
