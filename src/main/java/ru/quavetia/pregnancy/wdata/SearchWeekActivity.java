/*
 * Lets the user pick a date and turns it into a pregnancy week counted from a stored start date,
 * enabling confirmation only for a week in range. onCreate reads the caller's current week and
 * takes the theme, language, start date and cycle settings from AppPreferences. It then computes
 * the week for today, and updateDisplay repeats the calculation for the picked date. Date changes
 * and the confirm button go to SearchWeekDateListener and SearchWeekOkListener, which receive this
 * activity. The picked date and week are kept in the saved-state bundle across recreation.
 */
package ru.quavetia.pregnancy.wdata;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import ru.quavetia.pregnancy.AppPreferences;
import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

@SuppressWarnings("deprecation")
public class SearchWeekActivity extends AppCompatActivity {

    private static String logTag="SearchWeekActivity"; //$NON-NLS-1$

	private DatePicker datePicker;
	private Button confirmButton;
	private TextView resultText;
	private String prefixText;
	private String tooEarlyText;
	private String tooLateText;
	private String suffixText;
	/**
	 * Start date from which days are counted; it stays today's date when no stored date is
	 * available.
	 */
	private int baseYear;
	private int baseMonth;
	private int baseDay;	
	public int themeIndex=0;
    public int dateSource;
    public int localeIndex=0;
	int year;
	int month;
	int day;	
	int weekIndex;
	int weekRemainder;
	/**
	 * Pregnancy day for the picked date as returned by CalendarMediaUtils.getPregnancyDay; it may
	 * be negative.
	 */
	int totalDays;
    boolean prefsMissing=false;
	/**
	 * Current week passed in by the caller; the picked date may not lead to a later week than
	 * this.
	 */
	int baseWeek;
	boolean cycleFlag=false;
    int cycleLength=28;
    int lutealPhaseLength=14;
    long selectedMillis;

	final void updateDisplay() {
		// Both dates use 23:00, so the millisecond difference compares the same time of day.
		Date sDate = (new GregorianCalendar(year, month, day, 23, 0)).getTime();
		Date psDate = (new GregorianCalendar(baseYear, baseMonth, baseDay, 23, 0)).getTime();
        long diff;
        int cur_days;

			selectedMillis = sDate.getTime();
            diff = selectedMillis-psDate.getTime();

            cur_days = CalendarMediaUtils.getPregnancyDay(diff, cycleFlag, cycleLength, lutealPhaseLength);
            totalDays=cur_days;

        // Valid days are 0 to 294. For example, 45 days gives a remainder of 3, weekIndex 6, and
        // "week 7" is shown.
        if ((cur_days >=0) && (cur_days<=(295-1))) {
            
            confirmButton.setEnabled(true);
            weekRemainder = totalDays % 7;
            weekIndex = (totalDays - weekRemainder) / 7;

                // A week later than the caller's current week is shown with the suffix text and
                // can't be confirmed.
                if ((weekIndex+1)>baseWeek) {
                    resultText.setText(prefixText + " " + (weekIndex+1) +
                            " (" + suffixText + ")");
                    confirmButton.setEnabled(false);
                }
            else
                {
                    if (weekIndex>42) weekIndex=42;
                    resultText.setText(prefixText + " " + (weekIndex+1));
                }
            }
        else {


            // Negative days show the too-early text, and more than 294 days show the too-late
            // text; both disable confirmation.
            if (cur_days<0) resultText.setText(tooEarlyText);
            if (cur_days>(295-1)) resultText.setText(tooLateText);

            confirmButton.setEnabled(false);
        }	
	}
	
	/** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle savedInstanceState) {

		  themeIndex=0;
		  localeIndex=0;

		  Intent intentNumWeek = getIntent();
          // The launching intent must carry extras, and a missing "num_week" gives 0.
          baseWeek = intentNumWeek.getExtras().getInt("num_week");

        // Constructing AppPreferences loads the values that the static getters below read.
        new AppPreferences(this.getSharedPreferences("main_gpreg", MODE_PRIVATE));
		int locale_app;
		
		String dateResult="";						  
		  
        Date psDate;

        Calendar calendar = Calendar.getInstance();
		  

		  // Both the start date and the picked date begin as today.
		  baseYear = year = calendar.get(Calendar.YEAR);
		  baseMonth = month = calendar.get(Calendar.MONTH);
		  baseDay = day = calendar.get(Calendar.DAY_OF_MONTH);

		  // Today's date in day/month/year form is the start date unless a stored one replaces it
		  // below.
		  dateResult=""+baseDay+"/"+(baseMonth+1)+"/"+baseYear;
		  
		  // When this flag is false, the theme and locale stay at index 0 and today stays the
		  // start date.
		  if (AppPreferences.getAppB25())
		  {
		  themeIndex = AppPreferences.getThemeApp();

          localeIndex = AppPreferences.getLangApp();

		  dateSource = 0;
        if (AppPreferences.getUpdate())
          {
                dateResult = AppPreferences.getPrDate();
        }
        }
			else {
                prefsMissing=true;
		}

        cycleFlag=AppPreferences.getIncToday();
        cycleLength=AppPreferences.getAvCycLen();
        lutealPhaseLength=AppPreferences.getLenLutPh();

	    switch (themeIndex) {
       case 0: setTheme(R.style.Theme_LightBlue); break;
       case 1: setTheme(R.style.Theme_White); break;
       case 2: setTheme(R.style.Theme_Violet); break;
       case 3: setTheme(R.style.Theme_Black); break;
       case 4: setTheme(R.style.Theme_Dark); break;
		  default: break;
       }
		//  Restore locale

       // Получение настроек локали
       String l_locale = "default";

       locale_app = localeIndex;

       if (locale_app>=0)
       {
           if (locale_app==0) l_locale = "default";
           else if (locale_app<4) l_locale=getApplicationContext().getResources()
                   .getStringArray(R.array.locale_array)[locale_app-1];

           if (!l_locale.equals("default")) {
               Locale locale = new Locale(l_locale);
               Locale.setDefault(locale);
               Configuration config = new Configuration();
               config.locale = locale;
               getBaseContext().getResources().updateConfiguration(config, null);
           }
       }


    // Theme and locale were set above because they must precede super.onCreate and the layout.
    super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_search_week);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

		  datePicker = (DatePicker) findViewById(R.id.datePicker);
		  resultText = (TextView) findViewById(R.id.tvNumWeek);
		  confirmButton = (Button) findViewById(R.id.butSearchNW);		  		  

		  Resources res = getApplicationContext().getResources();
		  
		  actionBar.setTitle(res.getString(R.string.title_progress_activity));

		  prefixText=res.getString(R.string.txt_week_confirm);
	      tooEarlyText=res.getString(R.string.txt_big_period);
	      tooLateText=res.getString(R.string.txt_very_big_period);
	      suffixText=res.getString(R.string.txt_end_preg);

	      Date prDate;
	      try {
				// If parsing throws, onCreate returns here, so no date listener or confirm handler
				// is attached.
				prDate = CalendarMediaUtils.parseDate(dateResult);
			}
			catch (Exception e) {
				return;
			}
			// A null date keeps today as the start.
			if (prDate!=null)
            {
				calendar.setTime(prDate);
				
				  baseYear = calendar.get(Calendar.YEAR);
				  baseMonth = calendar.get(Calendar.MONTH);
				  baseDay = calendar.get(Calendar.DAY_OF_MONTH);
			}			

        // Initial week for today counted from the start date, capped at index 42.
        psDate= (new GregorianCalendar(baseYear, baseMonth, baseDay, 23, 0)).getTime();
            selectedMillis = new GregorianCalendar(year, month, day, 23, 0).getTime().getTime();
            long diff = selectedMillis - psDate.getTime();

            totalDays = CalendarMediaUtils.getPregnancyDay(diff, cycleFlag, cycleLength, lutealPhaseLength);

            weekRemainder = totalDays % 7;
            weekIndex = (totalDays - weekRemainder) / 7;

         if (weekIndex>42) weekIndex=42;

            resultText.setText(prefixText  + " " + (weekIndex + 1));

	      // Saved values replace the week and picked date before the picker is initialised, so it
	      // reopens on the saved date.
	      if (savedInstanceState!=null && savedInstanceState.containsKey("num_week")) {
	    	  weekIndex=savedInstanceState.getInt("num_week");

		      if (savedInstanceState.containsKey("mYear")){
		    	  year=savedInstanceState.getInt("mYear",year);
		    	  month=savedInstanceState.getInt("mMonth",month);
		    	  day=savedInstanceState.getInt("mDay",day);

		      }

	      }		            		  

		  // Use a listener so that a date change updates the week number textview		  
		  datePicker.init(year,month,day,new SearchWeekDateListener(this));		  		  		  

		// Set several event handlers		  
		  
		if (confirmButton!=null)
		{ confirmButton.setOnClickListener(new SearchWeekOkListener(this)); }      
		
		// Sets the text and the button state for the picker's initial date.
		updateDisplay();

	}

  @Override
public boolean onOptionsItemSelected(MenuItem item) {
      // Handle item selection
      boolean superR=true;
      switch (item.getItemId()) {
          case android.R.id.home:
              finish();
              break;
          default:
              superR = super.onOptionsItemSelected(item);
      }
      return superR;
  }

    @Override
	  protected void onRestoreInstanceState(Bundle savedInstanceState) {
		  super.onRestoreInstanceState(savedInstanceState);
		  	 try {
		    // Missing date keys keep the current values, and a missing week gives 0.
		    weekIndex=savedInstanceState.getInt("num_week");
		    year=savedInstanceState.getInt("mYear",year);
			    month=savedInstanceState.getInt("mMonth",month);
			    day=savedInstanceState.getInt("mDay",day);
		    }
		    catch (Exception e) {}
		}

    @Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);

	  // Failures while saving are swallowed; the date is saved with the month zero-based, as
	  // Calendar gives it.
	  try {
	    outState.putInt("num_week", weekIndex);
			  outState.putInt("mYear", year);
			  outState.putInt("mMonth", month);
			  outState.putInt("mDay", day);		    
	    }
		catch (Exception e) {}
	}



}
