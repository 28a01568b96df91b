/*
 * Retained headless fragment that owns three shared MonthCalendar objects and reloads them on a
 * background DataTask. onCreate fills the static calculators array and sets MonthCalendar's static
 * settings from app resources. restartLoad starts a fresh DataTask, cancelling one that is still
 * running. The task reads the static selection values and this fragment's accessFlag and reports
 * to the target fragment through TaskListener. The static loaded flag and calculators array
 * outlive any single instance.
 */
package ru.quavetia.pregnancy.task;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.calendar.MonthCalendar;

public final class DataFragment extends Fragment {
	/**
	 * Indexes 0 to 2 are filled in onCreate and read by DataTask; being static, they are shared by
	 * every instance.
	 */
	public static MonthCalendar[] calculators;
	/**
	 * Set to true by DataTask.onPostExecute.
	 */
	static boolean loaded = false;
	private DataTask loadTask;
	TaskListener listener;
	boolean finished = false;
	boolean accessFlag;
	public static int selectedFirstDayCode;
	/**
	 * Read by DataTask on each run, so a change made through setSelection takes effect at the next
	 * load.
	 */
	public static int selectedCalendarId = 1;
	
	public static void setSelection(int firstDayCode, int calendarId)
	{
		DataFragment.selectedFirstDayCode = firstDayCode;
		DataFragment.selectedCalendarId = calendarId;
	}

	public static DataFragment newInstance2(boolean bAccess) 
	{
		new StringBuilder().append("newInstance(").append(bAccess).append(")");	
		DataFragment frag = new DataFragment();
		Bundle args = new Bundle();
		// Stored as 1 or 0 and read back in onCreate as greater than 0.
		args.putInt("pAccess", bAccess ? 1 : 0);
		frag.setArguments(args);
		return frag;		
	}	
	
	public static MonthCalendar[] getCalculators() {
		return calculators;
	}
	
	public static boolean isLoaded()
	{
		return loaded;
	}
	
	public final void restartLoad(boolean launcher)
	{	
		this.accessFlag = launcher;		
		if (this.loadTask == null)
		{
			this.loadTask = new DataTask(this,  (byte) 0);
			this.loadTask.executeTask(new Void[0]);
		}
		else
		{
			if (this.loadTask.getStatus() == AsyncTask.Status.RUNNING)
				this.loadTask.cancel(false);
			this.loadTask = new DataTask(this, (byte) 0);
			this.loadTask.executeTask(new Void[0]);
		}
	}
	public final void onAttach(Context activity)
	{
		super.onAttach(activity);
		// The target fragment must implement TaskListener, or the cast throws ClassCastException.
		if (getTargetFragment() != null)
		this.listener = (TaskListener) getTargetFragment();	
	}

	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Retained so that the fragment and its task survive configuration changes.
		setRetainInstance(true);
		calculators = new MonthCalendar[3];
		this.accessFlag = getArguments().getInt("pAccess") > 0;
		Context appContext = getActivity().getApplicationContext();
		ContentResolver contentResolver = appContext.getContentResolver();
		Resources appResources = appContext.getResources();
		String[] weekNames = appResources.getStringArray(R.array.weekDayNames6);
		String[] monthNames = appResources.getStringArray(R.array.monthNames);
		String filterUri = appResources.getString(R.string.contacts_query_url);
		MonthCalendar localCalendar;
		for (int i = 0; i < 3; i++) {
			localCalendar = new MonthCalendar();
			calculators[i] = localCalendar;
			MonthCalendar.setDayOffset(1);
			localCalendar.init();
			MonthCalendar.setContentResolver(contentResolver);
			MonthCalendar.setWeekDayNames(weekNames);
			MonthCalendar.setMonthNames(monthNames);
			MonthCalendar.setEventFilter(filterUri);
		}

		// Created but not started here; restartLoad replaces it with a fresh task that it runs.
		this.loadTask = new DataTask(this, (byte) 0);
		if (this.listener != null)
			this.listener.onLoadStarted();
		// From here on a recreated CalendarFragment runs the onLoadStarted steps itself.
		this.finished = true;
	}

	public final void onDestroy()
	{
		super.onDestroy();
	}

	public final void onDetach()
	{
		super.onDetach();
		this.listener = null;
	}

	public final void onPause()
	{
		super.onPause();
	}

	public final void onStart()
	{
		super.onStart();
	}

	public final void onStop()
	{
		super.onStop();
	}

	public final boolean isFinished()
	{
		return this.finished;
	}
}
