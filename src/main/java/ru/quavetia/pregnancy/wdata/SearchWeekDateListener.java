/*
 * Copies each date the picker reports into the activity's year, month and day, refreshes the
 * display and sets prefsMissing. As DatePicker supplies it, month is zero-based.
 */
package ru.quavetia.pregnancy.wdata;

import android.widget.DatePicker;

final class SearchWeekDateListener implements DatePicker.OnDateChangedListener 
{

  final SearchWeekActivity activity;

  SearchWeekDateListener(final SearchWeekActivity outer) 
  {
    this.activity = outer;
  }

  @Override
  public final void onDateChanged(final DatePicker view, 
    final int newYear, final int newMonth, final int newDay) 
  {
    activity.year  = newYear;
    activity.month = newMonth;
	activity.day   = newDay;
	activity.updateDisplay();
	activity.prefsMissing = true;
  }
}
