/*
 * Widget model for the standard widget, working like PregMiniWidgetModel but under its own
 * provider name. The full constructor turns every setting into a string field of WidgetModel and
 * then recalculates the birth date. load and loadData restore a saved model for a widget id and
 * return null when loading fails. refresh clears that provider's stored preferences.
 */
package ru.quavetia.pregnancy;

import android.content.Context;

public final class PregWidgetModel extends WidgetModel {
    private static String modelTag = "PregWidgetModel";
    private static String providerClassName = "com.ai.android.PregWidget.PregWidgetProvider";

    /**
     * Private, so empty instances exist only inside load and loadData, which fill them through
     * loadPreferences.
     */
    private PregWidgetModel(int widgetId) {
        super(widgetId);
    }

    public PregWidgetModel(int widgetId, String pr_date_string, boolean pr_mode, int numweek, boolean en_mode, int widget_type, int theme, int lang, int iconW, int countBabyPreg, int styleb, boolean incToday, int avCycLen, int lenLutPh) {
        super(widgetId);
        prDate = pr_date_string;
        incTodayValue = Boolean.toString(incToday);
        avCycLenValue = Integer.toString(avCycLen);
        lenLutPhValue = Integer.toString(lenLutPh);
		prMode = Boolean.toString(pr_mode);
        weekText = Integer.toString(numweek);
        enMode = Boolean.toString(en_mode);
        typeWidgetValue = Integer.toString(widget_type);
        themeAppValue = Integer.toString(theme);
        langAppValue = Integer.toString(lang);
        iconWidgetValue = Integer.toString(iconW);
        countBabyPregValue = Integer.toString(countBabyPreg);
        styleBValue = Integer.toString(styleb);
        // Runs last, after every field including the style has been set.
        recalcBirthDate();
    }

    /**
     * Returns null when no saved preferences could be read for this widget id.
     */
    public static PregWidgetModel load(Context context, int widgetId) {
        PregWidgetModel w = new PregWidgetModel(widgetId);
        if (!w.loadPreferences(context)) {
            return null;
        }
        return w;
    }

	/**
	 * Type, theme, language and icon are read through static accessors, not from modWidget; only
	 * date, week and en mode come from the loaded instance.
	 */
	public static WidgetParams loadData(Context ctx, int widgetId) {
        PregWidgetModel modWidget = new PregWidgetModel(widgetId);
        if (!modWidget.loadPreferences(ctx)) {
            return null;
        }
        return new WidgetParams(modWidget.prDate, modWidget.getWeekValue(), modWidget.isEnMode(), PregWidgetModel.getTypeWidget(), PregWidgetModel.getThemeApp(), PregWidgetModel.getLangApp(), PregWidgetModel.getIconWidget());
    }

	public static void refresh(Context context) {
		// The same provider name that getPrefsName returns.
		WidgetModel.clearPreferences(context, providerClassName);
	}

    @Override
    public final String getPrefsName() {
        return providerClassName;
    }

}
