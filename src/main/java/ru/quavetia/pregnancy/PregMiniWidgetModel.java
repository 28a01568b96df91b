/*
 * Widget model for the small widget. Each setting is kept as a string field of WidgetModel, either
 * filled from the full constructor or read back by loadPreferences. load and loadData return null
 * when no saved preferences could be read. refresh clears preferences stored under the same
 * provider name that getPrefsName returns.
 */
package ru.quavetia.pregnancy;

import android.content.Context;

public final class PregMiniWidgetModel extends WidgetModel {
    private static String modelTag = "PregMiniWidgetModel";
    private static String providerClassName = "com.ai.android.PregWidget.PregMiniWidgetProvider";

    /**
     * Creates an empty model that is filled only by loadPreferences; unlike PregWidgetModel this
     * constructor is public.
     */
    public PregMiniWidgetModel(int widgetId) {
        super(widgetId);
    }

    /**
     * Converts every argument to its string form and calls recalcBirthDate once the date, cycle,
     * mode and count fields are set.
     */
    public PregMiniWidgetModel(int widgetId, String pr_date_string, boolean pr_mode, int numweek, boolean en_mode, int widget_type, int theme, int lang, int iconW, int countBabyPreg, int styleb, boolean incToday, int avCycLen, int lenLutPh) {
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
        recalcBirthDate();
        styleBValue = Integer.toString(styleb);
    }

    /**
     * Returns null instead of a half-filled model when loading fails, so callers must check for
     * null.
     */
    public static PregMiniWidgetModel load(Context context, int widgetId) {
        PregMiniWidgetModel w = new PregMiniWidgetModel(widgetId);
        if (!w.loadPreferences(context)) {
            return null;
        }
        return w;
    }

    /**
     * Date, week and en mode come from the loaded instance, while type, theme, language and icon
     * are read through WidgetModel's static accessors rather than from this instance.
     */
    public static WidgetParams loadData(Context ctx, int widgetId) {
        PregMiniWidgetModel modMini = new PregMiniWidgetModel(widgetId);
        if (!modMini.loadPreferences(ctx)) {
            return null;
        }
        return new WidgetParams(modMini.prDate, modMini.getWeekValue(), modMini.isEnMode(), PregMiniWidgetModel.getTypeWidget(), PregMiniWidgetModel.getThemeApp(), PregMiniWidgetModel.getLangApp(), PregMiniWidgetModel.getIconWidget());
    }

    public static void refresh(Context context) {
		// Preferences stored under the small widget's provider class name are cleared.
		WidgetModel.clearPreferences(context, providerClassName);
	}

    @Override
    public final String getPrefsName() {
        return providerClassName;
    }

}
