/*
 * Background task that applies the current selection and access flag to the three shared
 * calendars, then moves calendar 1 one month forward and calendar 2 one month back from that
 * state. On completion it marks DataFragment as loaded and notifies the fragment's listener if one
 * is attached.
 */
package ru.quavetia.pregnancy.task;

import ru.quavetia.pregnancy.calendar.MonthCalendar;

final class DataTask extends ExecutorTask
{
	final DataFragment fragment;
	private String taskName = "MyTask2";
	
	private DataTask(DataFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	protected final Object doInBackground(Object[] avoid)
	{
		MonthCalendar[] calendars = DataFragment.getCalculators();
		int i = 0;
			
		MonthCalendar localCalendar;
		// The array is null until DataFragment.onCreate has run, and then nothing is loaded.
		if (calendars != null)
				{
					while (i < 3)
					{
						localCalendar = calendars[i];
						if (localCalendar != null)
						{
							localCalendar.setState(DataFragment.selectedFirstDayCode, DataFragment.selectedCalendarId, this.fragment.accessFlag); 
						}
						i++;
					}
					if (calendars[1] != null)
						calendars[1].nextMonth();
					if (calendars[2] != null)
						calendars[2].previousMonth();
				}
		return null;
	}

	protected final void onCancelled()
	{
	}

	@Override
	protected final void onPostExecute(Object avoid)
	{
		DataFragment.loaded = true;				
		if (this.fragment.listener != null)
			this.fragment.listener.onLoadFinished();
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}

	DataTask(DataFragment dataFragment, byte var2)
	{
		this(dataFragment);
	}
}
