/*
 * Callback for a week number change and for a page change that reports a date, a day difference
 * and a week.
 */
package ru.quavetia.pregnancy;

public interface WidgetCallback
{
	public void onWeekChange(int num);
	
	public void onPageChange(int year, int month, int day, int daysDiff, int week);
}
