/*
 * Shows one list row per pregnancy week, from week 0 up to the maxpos argument, each with that
 * week's stored date and weight or a no-data message. onCreate loads the strings and a default
 * weight from preferences. onActivityCreated reads weighttable into per-week arrays, saves the
 * default weight as week 0 when that week has none, and builds the rows. Clicks go to the host's
 * ItemSelectionListener. The rows, adapter, strings, context and maxWeek are static, so
 * updateEntry can rewrite one row without a fragment reference; they hold whatever the most
 * recently created instance set up.
 */
package ru.quavetia.pregnancy.wdata;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import ru.quavetia.pregnancy.AppPreferences;
import ru.quavetia.pregnancy.R;

public class WDTitlesFragment extends ListFragment 
{
	ItemSelectionListener selectionListener;
	public static ListView listView;
	/**
	 * One map per week, with the keys Week and Weight. List index i is week i, which updateEntry
	 * relies on when it replaces a row.
	 */
	static ArrayList<Map<String,?>> rows; 
	static SimpleAdapter weekAdapter;
	static String zeroWeekTitle, weekString, weightString, zeroWeekMess, kgString; 
	/**
	 * Week-0 weight read from preferences in onCreate; zero means none is known, and then nothing
	 * is written for week 0.
	 */
	float defaultWeight;
	/**
	 * Highest week shown, taken from the maxpos argument; updateEntry ignores higher indexes.
	 */
	static int maxWeek = 0;
	static Context context;

	/**
	 * Rebuilds the text for one week in the same format as onActivityCreated and replaces that row
	 * in place. Indexes above maxWeek are ignored. The rows and adapter must already be built,
	 * because rows.set needs the index to exist.
	 */
	public static void updateEntry(int myarrayIndex, float wValue, long wDate)
	{
	  if (myarrayIndex <= maxWeek)
	  {
	    HashMap<String, String> item;
        item = new HashMap<String, String>();
	    if (myarrayIndex == 0)
	      item.put("Week", zeroWeekTitle);
	    else
          item.put("Week", Integer.toString(myarrayIndex)+" "+weekString);
	    String wLine = "";
	    if (wDate != 0)
	      wLine = DateUtils.formatDateTime(context, wDate, DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_MONTH|
	    		  DateUtils.FORMAT_ABBREV_WEEKDAY|DateUtils.FORMAT_SHOW_YEAR);
	    // A zero weight replaces the whole line with the no-data message and discards any date
	    // formatted above. For example, week 5 with 62.5 and a date gives the date, weightString,
	    // 62.5 and kgString.
	    if (wValue != 0)
	      wLine += " "+weightString+" "+Float.toString(wValue)+" "+kgString;
	    else
	      wLine = zeroWeekMess;
        item.put("Weight", wLine);
        rows.set(myarrayIndex, item);
        System.out.println("change myArrList("+myarrayIndex+", "+wValue+", "+wDate);
        weekAdapter.notifyDataSetChanged();
	  }
	}

	/**
	 * Stores the initially checked position and the highest week to show as arguments, where
	 * getPosition and onActivityCreated read them.
	 */
	public static WDTitlesFragment newInstance(int index, int maxw) 
	{
		WDTitlesFragment fragment = new WDTitlesFragment();
		Bundle args = new Bundle();
		args.putInt("position", index);
		args.putInt("maxpos", maxw);
		fragment.setArguments(args);
		return fragment;
	}
	
	private int getPosition() 
	{
		return getArguments().getInt("position", 0);
	}

	/**
	 * Builds every row. It expects onCreate to have set the strings, rows and defaultWeight, and
	 * it opens GetWomanDataActivity.dbHelper itself.
	 */
	@Override  
	public void onActivityCreated(Bundle savedInstanceState) 
	{  
		String wLine;
		
		super.onActivityCreated(savedInstanceState);  
		listView = this.getListView();
		SQLiteDatabase weightDB = GetWomanDataActivity.dbHelper.getWritableDatabase();
		Cursor c = weightDB.query("weighttable", null, null, null, null, null, null);
		// These arrays hold weeks 0 to 43, so each stored week and maxpos must stay within that
		// range or the indexing below throws.
		float [] weightValues = new float [44];
		long [] weightDates = new long [44];
		Arrays.fill(weightValues, 0);
	    // ставим позицию курсора на первую строку выборки
	    // если в выборке нет строк, вернется false
	    if (c.moveToFirst()) 
	    {

	      // определяем номера столбцов по имени в выборке
	      int idColIndex = c.getColumnIndex("id");
	      int weekColIndex = c.getColumnIndex("week");
	      int weightColIndex = c.getColumnIndex("weight");
	      int dateColIndex = c.getColumnIndex("date");

	      do {
	        // получаем значения по номерам столбцов
	    	int week = c.getInt(weekColIndex);
	    	float weight = c.getFloat(weightColIndex);
	    	long idate = c.getLong(dateColIndex);
	    	// Values are placed by their week column, so if two rows share a week, the later one
	    	// in cursor order wins.
	    	weightValues[week] = weight;
	    	weightDates[week] = idate;
	        // переход на следующую строку
	        // а если следующей нет (текущая - последняя), то false - выходим из цикла
	      } while (c.moveToNext());
	    }
	    c.close();
	    HashMap<String, String> item;
	    item = new HashMap<String, String>();
	    item.put("Week", zeroWeekTitle);
	    // When week 0 has no stored weight but preferences give one, that weight is used for the
	    // row and saved. The code tries an update first and inserts only if no week-0 row existed.
	    if ((weightValues[0] == 0)&&(defaultWeight != 0))
	    {
	      int rett;
	      ContentValues cv = new ContentValues();
	      weightValues[0] = defaultWeight;
	      cv.put("week", 0);
	      cv.put("weight", defaultWeight);
 		  rett = weightDB.update("weighttable", cv, "week = 0", null);
		  System.out.println("updated rows count = "+rett);
		  if (rett == 0) 
          {
		    long rowID = weightDB.insert("weighttable", null, cv);
		    System.out.println("row inserted, ID = "+rowID);
          }

	    }
	    // The helper closes before any formatting, so the rows below come from the arrays alone.
	    GetWomanDataActivity.dbHelper.close();
	    if (weightValues[0] != 0)
	    {
	      wLine = "";
	      if (weightDates[0] != 0)
	    	wLine = DateUtils.formatDateTime(getActivity().getApplicationContext(), weightDates[0], DateUtils.FORMAT_SHOW_DATE|
	    					DateUtils.FORMAT_ABBREV_MONTH|DateUtils.FORMAT_ABBREV_WEEKDAY|DateUtils.FORMAT_SHOW_YEAR);
	      wLine += " "+ weightString+" "+Float.toString(weightValues[0])+" "+kgString; 
	      item.put("Weight", wLine);
	    }
	    else
	      item.put("Weight", zeroWeekMess);
	    // Row 0 is added before the loop so that list position equals week number.
	    rows.add(item);
		// Defaults to 1 when no maxpos was given; with maxpos 20, for example, the list has 21
		// rows.
		maxWeek = getArguments().getInt("maxpos", 1);
		for (int i = 1; i<=maxWeek; i++)
		{
	        item = new HashMap<String, String>();
	        item.put("Week", Integer.toString(i)+" "+weekString);
	        wLine = "";
		    // The date is prepended only when one is stored, and a zero weight shows the no-data
		    // message instead.
		    if (weightValues[i] != 0)
		    {
		      if (weightDates[i] != 0)
		        wLine = DateUtils.formatDateTime(getActivity().getApplicationContext(), weightDates[i], DateUtils.FORMAT_SHOW_DATE|
		    		                 DateUtils.FORMAT_ABBREV_MONTH|DateUtils.FORMAT_ABBREV_WEEKDAY|DateUtils.FORMAT_SHOW_YEAR);
		  	  wLine += " "+weightString+" "+Float.toString(weightValues[i])+" "+kgString;
		    }
		    else
		      wLine = zeroWeekMess;
		    item.put("Weight", wLine);
			  rows.add(item);
		}
		int listRowType;
		// Above API 10, the activated row layout lets the checked row show as highlighted in
		// single-choice mode.
		if (Build.VERSION.SDK_INT > 10)
		  listRowType = android.R.layout.simple_list_item_activated_2;
		else listRowType = android.R.layout.simple_list_item_2;
		// The adapter uses the static context from onCreate and the static rows list, which
		// updateEntry later changes.
		weekAdapter = new WDTitlesAdapter(this, context, rows, 
				                  listRowType, 
		          new String[]{"Week","Weight" }, 
		          new int[] {android.R.id.text1, android.R.id.text2 });

		setListAdapter(weekAdapter); 
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Checks and scrolls to the position argument, which defaults to 0.
		getListView().setItemChecked(getPosition(), true);
	    setSelection(getPosition());
	}  
	
	@Override  
	public void onAttach(Activity activity) 
	{  
		super.onAttach(activity);  
		// A host that does not implement ItemSelectionListener fails here with ClassCastException.
		selectionListener = (ItemSelectionListener)activity;
	}
	
	/**
	 * Runs before onActivityCreated and prepares what it needs: the static context, a fresh rows
	 * list, the default weight and the localized strings.
	 */
	@Override  
	public void onCreate(Bundle savedInstanceState) 
	{  
		super.onCreate(savedInstanceState);
		context = getActivity();
		rows = new ArrayList<Map<String,?>>();
		// The instance is discarded; it is created over main_gpreg before the static
		// AppPreferences getters below are called.
		new AppPreferences(getActivity().getSharedPreferences(
                "main_gpreg", Context.MODE_PRIVATE)); 
		defaultWeight = AppPreferences.getWWeightF();
		// A value below 1 counts as unset, so the code falls back to getWWeight.
		if (defaultWeight < 1)
		  defaultWeight = AppPreferences.getWWeight();
		Resources res = context.getApplicationContext().getResources();
		zeroWeekMess = res.getString(R.string.no_data);
		zeroWeekTitle = res.getString(R.string.first_week);
		weekString = res.getString(R.string.week);
		weightString = res.getString(R.string.default_weight_title);
		kgString = res.getString(R.string.weight_units_mes);
	}  

	/**
	 * Keeps the base handling, then reports the clicked position, which equals the week number, to
	 * the host.
	 */
	@Override  
	public void onListItemClick(ListView parent, View v, int position, long id) 
	{
		super.onListItemClick(parent, v, position, id);  
		selectionListener.selectItem(position);  
	}	
}
