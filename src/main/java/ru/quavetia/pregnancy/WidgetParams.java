/*
 * Carries the values for one widget update. The constructor turns its numbers and flag into text.
 * getPrDate and isEnMode read the instance values, and the static getters decode whatever the
 * latest construction stored.
 */
package ru.quavetia.pregnancy;

/**
 * Fixed values for one widget update. Widget type, theme, language and icon are static, so each
 * construction overwrites them for every instance.
 */
public final class WidgetParams
{		
	private String prDate = "1/1/2001";
	private String weekText = "0";
	private String enModeText = "0";
    private int week = 1;
	private String birthDate = "1/1/2002";
	
	private static String typeWidgetValue = "0";
	private static String themeAppValue = "0";
	
	private static String langAppValue = "0";
	private static String iconWidgetValue = "0";
	
    public String getPrDate()
	{
		return prDate;
	}

	public boolean isEnMode()
	{
		// Only "true", in any case, reads as true.
		return Boolean.valueOf(enModeText).booleanValue();
	}
	
	public static int getThemeApp()
	{
		// The text here always comes from Integer.toString or the default "0", so decoding yields
		// the number stored.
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
	
	/**
	 * week_v is kept only as text; the four int settings are stored as decimal text for the static
	 * getters.
	 */
	public WidgetParams(String pr_date, int week_v, boolean en_mode, int type_widget, int theme_app, int lang_app, int icon_widget)
	{
		prDate = pr_date;
		weekText = Integer.toString(week_v);
		enModeText = Boolean.toString(en_mode);
		
		typeWidgetValue = Integer.toString(type_widget);
		themeAppValue = Integer.toString(theme_app);
		
		langAppValue = Integer.toString(lang_app);
		iconWidgetValue = Integer.toString(icon_widget);
	}
}
