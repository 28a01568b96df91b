/*
 * Mutable holder for one grid cell: date, weekday, background code, event text and position.
 */
package ru.quavetia.pregnancy.calendar;

public final class CalendarDay {
    public int year;
    public int month;
    public int dayOfMonth;
    public int weekDay;
    public String eventText;
    public int background;
    public int index;
}
