package ru.quavetia.pregnancy;

/**
 * Fixed values for one widget update. Theme, language, count and style are static, so each
 * construction overwrites them for every instance.
 */
public final class WidgetParams
{		
	private String prDate = "1/1/2001";
	private String weekText = "0";
	private String enModeText = "0";
    private int week = 1;
	private String birthDate = "1/1/2002";
	
	private static String themeAppValue = "0";
	private static String langAppValue = "0";
	
	private static String countValue = "0";
	private static String styleValue = "0";
	
    public String getPrDate()
	{
		return prDate;
	}

	public boolean isEnMode()
	{
		return Boolean.valueOf(enModeText).booleanValue();
	}
	
	public static int getLangApp()
	{
		return Integer.decode(langAppValue);
	}
	
	public static int getCountValue()
	{
		return Integer.decode(countValue);
	}
	
	public static int getStyleValue()
	{
		return Integer.decode(styleValue);
	}
	
	public WidgetParams(String pr_date, int week_v, boolean en_mode, int theme_app, int lang_app, int count_baby, int style_b)
	{
		prDate = pr_date;
		weekText = Integer.toString(week_v);
		enModeText = Boolean.toString(en_mode);
		
		themeAppValue = Integer.toString(theme_app);
		langAppValue = Integer.toString(lang_app);
		
		countValue = Integer.toString(count_baby);
		styleValue = Integer.toString(style_b);
	}
}
