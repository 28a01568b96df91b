package ru.quavetia.pregnancy;

public interface WidgetCallback
{
	/**
	 * Called with the newly shown week number.
	 */
	public void onWeekChange(int num);
	
	public void onPageChange(int cycle, int month, int year, int week, int day);
}
