/*
 * Holds, saves and loads the settings and derived pregnancy figures of one home-screen widget.
 * Settings are kept as strings: some belong to the instance (date, modes, week), while the rest
 * are static and shared by all instances. savePreferences and removePreferences write or delete
 * the same twelve keys, each suffixed with "_" and the widget id, in the SharedPreferences file
 * the subclass names. loadPreferences reads this widget's keys, takes the date and cycle values
 * from the main settings, then calls recalcBirthDate to derive week, daysLeft and birthDate. The
 * label and image getters index the PregnancyWeekFragment tables by week.
 */
package ru.quavetia.pregnancy;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

public abstract class WidgetModel
{
	public static int MODE_DEFAULT = 1;
	public static int MODE_ALT = 2;
	 
	private static String TAG = "APrefWidgetModel";
	
	/**
	 * Read by isPrMode through Boolean.valueOf, so only the text "true", in any case, counts as
	 * true; the default "0" reads as false.
	 */
	public String prMode = "0";
	
	/**
	 * Decimal text of the last week passed to setWeek; getWeekValue decodes it.
	 */
	public String weekText = "0";
	
	public int mode = MODE_DEFAULT;
	public int widgetId;
	
	/**
	 * Zero-based row for the PregnancyWeekFragment tables; recalcBirthDate caps it at 41, or sets
	 * 43, and getWeekNumber shows it plus one.
	 */
	public int week = 1;
	
	/**
	 * Parsed by CalendarMediaUtils.parseDate; loadPreferences replaces the stored value with
	 * AppPreferences.getPrDate.
	 */
	public String prDate = "1/1/2001";
	
	// en_mode  [true, false]
	public String enMode = "0";

	// расчетная дата
	public String birthDate = "1/1/2002";
	
	// осталось дней до родов
	public int daysLeft = 1;
	
	/**
	 * Base names of the stored keys; prefKey appends the widget id.
	 */
	public static String KEY_PR_MODE = "prmode";
	public static String KEY_PR_TERM = "prterm";
	public static String KEY_PR_WEEK = "prweek";
	public static String KEY_PR_DATE = "prdate";
	
	public static String KEY_EN_MODE = "enmode";
	
	/**
	 * Static like the other value fields below: one value for every instance, overwritten whenever
	 * loadPreferences finds the key for any widget.
	 */
	public static String typeWidgetValue = "0";
	public static String KEY_TYPE_WIDGET = "typwid";
	
	public static String themeAppValue = "0";
	public static String KEY_THEME_APP = "themeapp";
	
	public static String langAppValue = "0";
	public static String KEY_LANG_APP = "langapp";
	
	public static String iconWidgetValue = "0";
	public static String KEY_ICON_WIDGET = "iconw";
	
	// countBabyPreg
	public static String countBabyPregValue = "0";
	public static String KEY_COUNT_BABY_PREG = "countb";

	// style Baby Pregancy
	public static String styleBValue = "0";
	public static String KEY_STYLE_B = "styleb";
	
	// inc today
	public static String incTodayValue = "0";
	public static String KEY_INC_TODAY = "inctoday";
	
	// avCycLen
	public static String avCycLenValue = "28";
	public static String KEY_AV_CYC_LEN = "avcyclen";
	
	// lenLutPh
	public static String lenLutPhValue = "14";
	public static String KEY_LEN_LUT_PH = "lenlutph";
	
	public WidgetModel(int widgetId)
	{
		this.widgetId = widgetId;
	}
	
	/**
	 * Expects a one-based week: week 1 reads row 0, and 0 or less throws
	 * ArrayIndexOutOfBoundsException. Returns the first image of that row.
	 */
	public static int getWeekImage(int week, int tp_video)
	{
		Integer[] images = PregnancyWeekFragment.weekPhotoIds[week-1];
		return images[0];
	}
	
	// gen key suffix element
	private String prefKey(String key)
	{
		// Widget id 7 turns "prdate" into "prdate_7".
		return key + "_" + widgetId;
	}
	
	// удаление всех настроек
	public static void clearPreferences(Context ctx, String prefName)
	{
		new StringBuilder("Clearing all preferences for:").append(prefName);
		
		SharedPreferences packPrefs = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		
		new StringBuilder("Number of preferences:").append(packPrefs.getAll().size());
		
		// Empties the whole file, so the keys of every widget stored there are removed; commit
		// writes synchronously.
		SharedPreferences.Editor editor = packPrefs.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Uses the zero-based week field directly as the row, unlike getWeekImage, and tpv as the
	 * column.
	 */
	public final int getPageImage(int tpv)
	{
		Integer[] images = PregnancyWeekFragment.weekPhotoIds[week];
		
	    return images[tpv];
	}
	
	/**
	 * The static setters store their argument as text, shared by all instances, for the next save
	 * or recalculation.
	 */
	public static void setIncToday(boolean it)
	{
		incTodayValue = Boolean.toString(it);
	}
	
	public static void setCountBabyPreg(int count)
	{
		countBabyPregValue = Integer.toString(count);
	}
	
	public static void setAvCycLen(int avCycLen)
	{
		avCycLenValue = Integer.toString(avCycLen);
	}
	
	public static void setLenLutPh(int lenLutPh)
	{
		lenLutPhValue = Integer.toString(lenLutPh);
	}

	/**
	 * The static getters decode the stored text; non-numeric text such as "true" throws
	 * NumberFormatException, and a leading 0x is read as hex.
	 */
	public static int getTypeWidget()
	{
		return Integer.decode(typeWidgetValue);
	}
	
	public static int getThemeApp()
	{
		return Integer.decode(themeAppValue);
	}
	
	public static int getLangApp()
	{
		return Integer.decode(langAppValue);
	}
	
	public static int getIconWidget()
	{
		return Integer.decode(iconWidgetValue);
	}
	
	public static int getCountBabyPreg()
	{
		return Integer.decode(countBabyPregValue);
	}
	
	public static int getStyleB()
	{
		return Integer.decode(styleBValue);
	}
	
	public static int getAvCycLen()
	{
		return Integer.decode(avCycLenValue);
	}
	
	public static int getLenLutPh()
	{
		return Integer.decode(lenLutPhValue);
	}
	
	// Key values map for checking / processing for saving
	private Map toPrefMap()
	{
		// Twelve entries, without KEY_PR_TERM or KEY_PR_WEEK, so neither saving nor removal
		// touches those two keys. Because save and remove share this map, both always work on the
		// same key set.
		Map prefmap = new HashMap();
		
		prefmap.put(KEY_PR_DATE, prDate);
		prefmap.put(KEY_PR_MODE, prMode);
		prefmap.put(KEY_EN_MODE, enMode);
		prefmap.put(KEY_TYPE_WIDGET, typeWidgetValue);
		prefmap.put(KEY_THEME_APP, themeAppValue);
		prefmap.put(KEY_LANG_APP, langAppValue);
		prefmap.put(KEY_ICON_WIDGET, iconWidgetValue);
		prefmap.put(KEY_COUNT_BABY_PREG, countBabyPregValue);
		prefmap.put(KEY_STYLE_B, styleBValue);
		prefmap.put(KEY_INC_TODAY, incTodayValue);
		prefmap.put(KEY_AV_CYC_LEN, avCycLenValue);
		prefmap.put(KEY_LEN_LUT_PH, lenLutPhValue);
		
		return prefmap;
	}
	
	/**
	 * The subclass names the SharedPreferences file; all widgets of that subclass share it and are
	 * told apart by the key suffix.
	 */
	public abstract String getPrefsName();
	
	// сохранение параметров виджета
	public final void savePreferences( Context ctx)
	{
		
        // All twelve values go into one editor and are written by a single commit.
        Map prefmap = toPrefMap();
		
		SharedPreferences packPrefs =
			ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = packPrefs.edit();
		
		for (String key: (Set<String>)prefmap.keySet()){
			String value = (String)prefmap.get(key);
			editor.putString(prefKey(key), value);
		}
		editor.commit();
	}
	
	public final void setEnMode(boolean enm)
	{
		enMode = Boolean.toString(enm);
	}
	
	// пересчет даты и недели
	public final void recalcBirthDate()
	{
		new StringBuilder("setBirdate: prdate=").append(prDate).append(", countBabyPreg=").append(countBabyPregValue)
				.append(", avCycLen=").append(avCycLenValue).append(", lenLutPh=").append(lenLutPhValue);

		// Starts from today's date, which stays in use if parseDate returns null.
		Calendar pc1 = Calendar.getInstance();
		int y1 = pc1.get(Calendar.YEAR);
		int m1 = pc1.get(Calendar.MONTH);
		int d1 = pc1.get(Calendar.DATE);
		
		Date date = null;
		// Any exception from parsing returns at once, leaving week, daysLeft and birthDate as they
		// were.
		try {
			date = CalendarMediaUtils.parseDate(prDate);					
		} catch(Exception uoe) { return; }		
		
		if(date != null)
		{
			pc1.setTime(date);
			y1 = pc1.get(Calendar.YEAR);
			m1 = pc1.get(Calendar.MONTH);
			d1 = pc1.get(Calendar.DATE);
			new StringBuilder("d11=").append(d1).append("/").append(m1 + 1).append("/").append(y1);
		}
	
		// Get current date
		java.util.Date b11 = new GregorianCalendar().getTime();
		
		// Wanted Date
		Calendar pc2;		
		// Midnight at the start of the pregnancy date, so the difference below counts from the
		// start of that day.
		pc2 = new GregorianCalendar(y1, m1, d1, 0, 0);					
		java.util.Date b22 = pc2.getTime();
		// The millisecond difference between now and that midnight, with incTodayValue and the
		// cycle values, gives the pregnancy day delta. week is delta divided by 7 with the
		// remainder dropped: delta 45 gives (45 - 3) / 7 = 6, and delta -10 gives -1.
		java.util.Date b11_utc = new java.util.Date(b11.getTime());

		// pregnancy day from the difference in milliseconds
		int delta = CalendarMediaUtils.getPregnancyDay(b11_utc.getTime() - b22.getTime(), Boolean.valueOf(incTodayValue), 
				Integer.decode(avCycLenValue), Integer.decode(lenLutPhValue));				
		
		// set New Week
		week = (delta - delta % 7) / 7;
		
		// limit
		if (week > 41)
			week = 41;
		// A pregnancy marked as ended (prterm 43, stored by the main screens) keeps week 43, the
		// value the widget draws as its ended state.
		if (AppPreferences.getPrTerm() == 43)
			week = 43;
		// Keeps weekText in step with the capped week.
		setWeek(week);					
		// countBabyPreg selects the CalendarMediaUtils.MAX_SIZES entry; days left is that total
		// minus the pregnancy day.
		daysLeft = CalendarMediaUtils.MAX_SIZES[getCountBabyPreg()]-delta;
		
		// расчетная дата
		pc2 = new GregorianCalendar(y1, m1, d1);
		
		// offs_d = (lenLutPh - 14) - (avCycLen - 28); a 30-day cycle with a 14-day phase gives 0 -
		// 2 = -2, which moves the date two days later.
		int offs_d = Integer.decode(lenLutPhValue) - 14 - (Integer.decode(avCycLenValue) - 28);
		
		new StringBuilder("get birthday: offs_d=").append(offs_d).append(", avCycLen=").append(avCycLenValue)
				.append(", lenLutPh=").append(lenLutPhValue);
		// Birth date = pregnancy date + MAX_SIZES entry - offs_d days.
		pc2.add(Calendar.DATE, CalendarMediaUtils.MAX_SIZES[getCountBabyPreg()]-offs_d);					
		
		// Uses the short format of the default locale, so the stored text depends on the device
		// locale.
		DateFormat shortDf = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		birthDate = shortDf.format(pc2.getTime());					
	}
	
	// чтение параметров виджета
	public final boolean loadPreferences(Context context)
	{
		
		
		new StringBuilder("Retrieving preferences for widget id:").append(widgetId);
		
		SharedPreferences packPrefs =
			context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
		
		// Holds every key of every widget in this file; the loop below keeps only this widget's
		// keys.
		Map pm = packPrefs.getAll();
		
		new StringBuilder("Number of keys for all widget ids of this type:").append(pm.size());
		
		SharedPreferences prefs = context.getSharedPreferences("main_gpreg", Context.MODE_PRIVATE);
		// Built from the main_gpreg file before the static AppPreferences getters at the end of
		// this method are read.
		new AppPreferences(prefs);

        boolean res = false;
		
		for (String pk: (Set<String>)pm.keySet()){
			// Suffix test: for widget 1, "prdate_12" does not pass. The exact prefKey
			// comparisons below pick the field.
			int index  = pk.indexOf("_" + widgetId);
			// index > 0 also rejects a key that is only the suffix itself, such as "_1".
			boolean ok = (index > 0) && pk.endsWith("_" + widgetId);

			// only keys of this widget
			if(!ok) continue;
			
			String pv = (String)pm.get(pk);
			
			// The static fields among these targets change for all instances.
			if(pk.equals(prefKey(KEY_PR_DATE))) {
				new StringBuilder("Setting prdate to:").append(pv);
				prDate = pv;
			}
			else if(pk.equals(prefKey(KEY_PR_MODE))) {
				prMode = pv;
			}
			else if(pk.equals(prefKey(KEY_EN_MODE))) {
				enMode = pv;
			}
			else if(pk.equals(prefKey(KEY_TYPE_WIDGET))) {
				typeWidgetValue = pv;
			}
			else if(pk.equals(prefKey(KEY_THEME_APP))) {
				themeAppValue = pv;
			}
			else if(pk.equals(prefKey(KEY_LANG_APP))) {
				langAppValue = pv;
			}
			else if(pk.equals(prefKey(KEY_ICON_WIDGET))) {
				iconWidgetValue = pv;
			}
			else if(pk.equals(prefKey(KEY_COUNT_BABY_PREG))) {
				countBabyPregValue = pv;
			}
			else if(pk.equals(prefKey(KEY_STYLE_B))) {
				styleBValue = pv;
			}
			else if(pk.equals(prefKey(KEY_INC_TODAY))) {
				incTodayValue = pv;
			}
			else if(pk.equals(prefKey(KEY_AV_CYC_LEN))) {
				avCycLenValue = pv;
			}
			else if(pk.equals(prefKey(KEY_LEN_LUT_PH))) {
				lenLutPhValue = pv;
			}
			
			else {
				new StringBuilder("Sorry the key does not match:").append(pk);
			}
			
			// Becomes true for any key ending in the suffix, even one that matches no field.
			res = true;
		}
		
		// общие параметры из основных настроек
		prDate = AppPreferences.getPrDate();
		// These three values, and prDate just above, come from the main settings, so values stored
		// per widget for them never survive a load.
		incTodayValue = Boolean.toString(AppPreferences.getIncToday());
		avCycLenValue = Integer.toString(AppPreferences.getAvCycLen());
		lenLutPhValue = Integer.toString(AppPreferences.getLenLutPh());		

		// пересчет изменяемых
		recalcBirthDate();
		
		// False when the file held no key for this widget; the fields are refreshed and
		// recalculated either way.
		return res;	
	}
	
	/**
	 * Week 0 is shown as "1".
	 */
	public final String getWeekNumber()
	{
		// Build Week to show (Setup from 1...
	    return String.valueOf(week + 1);
	}
	
	public final void removePreferences(Context context)
	{
		
		new StringBuilder("Removing preferences for widget id:").append(widgetId);
		
        Map prefmap = toPrefMap();
		
		SharedPreferences packPrefs =
			context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = packPrefs.edit();
		
		for (String key: (Set<String>)prefmap.keySet()){
			// Removes only this widget's twelve suffixed keys; other widgets' keys in the same
			// file stay.
			editor.remove(prefKey(key));
		}
		editor.commit();
	}


	public final String getWeightLabel()
	{                
		        String weight = " ";	                
						
				// Takes the imperial table when enMode reads true and the metric one otherwise;
				// String.valueOf turns a null entry into "null".
				if(!isEnMode())
				{
                    // metricWeights
                    weight = PregnancyWeekFragment.metricWeights[week];					                                          
				}
				else
				{
					// imperialWeights
                    weight = PregnancyWeekFragment.imperialWeights[week];					     
				}				
		
		return String.valueOf(weight);
	}

	public final String getSizeLabel()
	{				                
		        String size = " ";	                
						
				// Chooses the table by enMode, as getWeightLabel does.
				if(!isEnMode())
				{
                    // metricSizes 
                    size = PregnancyWeekFragment.metricSizes[week];					    
				}
				else
				{
					// imperialSizes
                    size = PregnancyWeekFragment.imperialSizes[week];					    
				}
						
		return String.valueOf(size);
	}
	
	public final boolean isPrMode()
	{
		return Boolean.valueOf(prMode).booleanValue();
	}
	
	public final boolean isEnMode()
	{
		return Boolean.valueOf(enMode).booleanValue();
	}
	
	public final int getWeekValue()
	{
		// Before any setWeek, weekText is "0", so this returns 0.
		return Integer.decode(weekText).intValue();
	}
	
	public final void setWeek(int nweek)
	{
		weekText = Integer.toString(nweek);		
	}

	public final Date parsePrDate()
	{								
		Date date = null;
		try {
			// Unlike recalcBirthDate, this catches only ParseException and returns null for it.
			date = CalendarMediaUtils.parseDate(prDate);					
		} catch(ParseException uoe) { }		
		return date;
	}
	
	@Override
	public String toString()
	{
		// Fields are appended without separators, as in "iid:3prdate:1/1/2001".
		StringBuffer buf = new StringBuffer();

		buf.append("iid:" + widgetId);
		buf.append("prdate:" + prDate);

		buf.append("prmode:" + prMode);

		buf.append("enmode:" + enMode);
		
        buf.append("type_widget:" + typeWidgetValue);
		
		buf.append("theme_app:" + themeAppValue);

		buf.append("lang_app:" + langAppValue);
		
		buf.append("icon_widget:" + iconWidgetValue);

		buf.append("countBabyPreg:" + countBabyPregValue);
		
		buf.append("style_b:" + styleBValue);
		
		buf.append("incToday:" + incTodayValue);
		
		buf.append("avCycLen:" + avCycLenValue);
		
		buf.append("lenLutPh:" + lenLutPhValue);
		
		return buf.toString();
	}
}
