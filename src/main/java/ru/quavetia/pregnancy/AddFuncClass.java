/*
 * Base activity holding the app's shared pregnancy-view state, plus the code that refreshes
 * home-screen widgets of two kinds, mini and full. A widget refresh first rebuilds the list of
 * widget ids from the two widget preference files, mini ids first. It then walks that list: for
 * each widget it loads the stored model, builds a new one from fresh values, redraws it through
 * AppWidgetManager and saves it. The two redraw methods fill RemoteViews from static label strings
 * that they reload on every call, and attach a tap intent naming the widget id. The class also
 * sizes three process-wide LRU caches from the VM heap limit, reads text from raw resources,
 * fetches remote config and pushes the current week to whichever fragments are attached.
 */
package ru.quavetia.pregnancy;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.LruCache;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import ru.quavetia.pregnancy.notes.NotesFragment;
import ru.quavetia.pregnancy.utils.CalendarMediaUtils;
import ru.quavetia.pregnancy.utils.FragmentsPagerAdapter;
import ru.quavetia.pregnancy.utils.MyViewPager;

/**
 * Being abstract, it is used only through subclasses, which all share the fields below.
 */
public abstract class AddFuncClass extends AppCompatActivity {
    // Fields
    private static String logTag = "AddFuncClass";

    static Bitmap placeholderBitmap = null;
    /**
     * Indexed like widgetIds: slot i holds the locale short date for widgetIds[i], and
     * widgetRawDates holds the stored string it came from. A slot whose date fails normalizeDate
     * keeps whatever an earlier refresh left there.
     */
    String[] widgetFindDates = new String[15];
    String[] widgetRawDates = new String[15];

    int[] buttonIds = {2131230985, 2131230983, 2131230986, 2131230984, 2131230949};

    // Widget IDs
    public int[] widgetIds = new int[15];
    int previousPage = 0;
    public int langIndex;
    /**
     * widgetIdCount is the number of filled slots in widgetIds. miniWidgetCount splits them: slots
     * below it are mini widgets, and slots from it up to widgetIdCount are full widgets.
     */
    int widgetIdCount = 0;
    int miniWidgetCount;
    public int webViewBackground;
    public int pregnancyDay;
    public int fullWeeks;
    public int appOldVers;
    public int widgetIcon;
    public int dayOfWeek;
    public int numWeek;
    public int dayOfMonth;
    public int month;
    public int year;
    public int calendarId;
    public int firstDayCode;
    public int itsWeek;
    public int themeIndex;
    public int styleB;
    public int babyCount;
    public int prTerm;
    public int appPolicy;
    String dueDate = "1/1/2001";
    boolean englishMode;
    boolean includeToday;
    int averageCycleLength;
    int lutealPhaseLength;
    FirebaseAnalytics analytics;
    protected boolean showNotes = false;
    protected boolean showBannerAd = false;
    MyViewPager viewPager;
    FragmentsPagerAdapter pregnancyState;
    PregnancyWeekFragment weekTextUpdater;
    ArticleFragment weekImageUpdater;
    PregnancyWeekFragment2 weekDetailsUpdater;
    CalendarFragment weekSummaryUpdater;
    /**
     * These label and unit strings are static and rewritten from resources on every widget redraw,
     * so both widget kinds and all instances see the last values loaded.
     */
    public static String tipsText;
    public static String noteText;
    public static String footerText;
    public static String weightUnit;
    public static String imperialSizeUnit;
    public static String metricSizeUnit;
    Context appContext;
    boolean showInterstitialAd = true;
    protected long interstitialAdFrequency = 3L;

    protected FirebaseRemoteConfig remoteConfig;

    /**
     * Process-wide caches shared by every instance. Each is created once, by its getter or by
     * initCaches, whichever runs first, and is never replaced here.
     */
    static LruCache memoryCache;
    static LruCache mediumCache;
    static LruCache smallCache;

    public static String weightLabel;
    public static String weekAbbrev;
    public static String dayAbbrev;
    public static String sizeLabel;
    NotesFragment notesStorage;

    /**
     * Reads a raw resource as text.
     *
     * @return the text, "-" for resource id 0, or null on a read error
     */
    public static String readRawResource(Context context, int resourceId) {
        // Id 0 yields a dash instead of text, and resources are not touched.
        if (resourceId == 0)
            return "-";

        // openRawResource throws Resources.NotFoundException for an unknown id; it is not caught
        // here.
        InputStream inputStream = context.getResources().openRawResource(resourceId);

        // Bytes are decoded with the platform default charset.
        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line;
        StringBuilder text = new StringBuilder();

        try {
            // Each line is stored with a '\n' after it, so line endings become '\n' and a
            // non-empty result ends with one: a resource holding "a\r\nb" gives "a\nb\n".
            while ((line = buffreader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            // On a read error the partial text is dropped and null is returned; the finally block
            // still closes the reader.
            return null;
        } finally {
            try {
                // Closing the BufferedReader also closes the InputStreamReader and the raw stream
                // beneath it.
                buffreader.close();
            } catch (IOException e) {
                // Nothing more to do if closing fails.
            }
        }
        return text.toString();
    }

    /**
     * This collects widget ids from the mini-widget preference file first, then from the
     * full-widget file, and caches each widget's date. The list starts empty on every call, and
     * ids already listed are skipped by the duplicate check in parseWidgetId.
     */
    private void updateWidgetsFromPrefs(Context context) {
        // Resetting the count empties the list, so ids of removed widgets do not survive, and the
        // duplicate check compares only against ids added during this call.
        widgetIdCount = 0;
        new PregMiniWidgetModel(0);
        SharedPreferences prefs = context.getSharedPreferences("com.ai.android.PregWidget.PregMiniWidgetProvider", Context.MODE_PRIVATE);
        // parseWidgetId takes the id from the text after each key's first underscore, so a widget
        // stored under several keys is listed once.
        Map<String, ?> someKeysVal = prefs.getAll();
        Set<String> set = someKeysVal.keySet();
        new StringBuilder("Number of keys for all widget ids of mini widget type:").append(someKeysVal.size());
        for (String key : set) {
            if (parseWidgetId(key)) {
                someKeysVal.get(key);
            }
        }
        new StringBuilder("qti=").append(widgetIdCount);
        // At this point slots 0 to widgetIdCount-1 hold only mini widget ids.
        for (int i = 0; i < widgetIdCount; i++) {
            new StringBuilder("w: ").append(widgetIds[i]);
            // A widget with no stored model is skipped, and its date slots stay as they were.
            PregMiniWidgetModel widgetModel1 = PregMiniWidgetModel.load(context, widgetIds[i]);
            if (widgetModel1 == null)
                continue;
            String sFindDate = widgetModel1.prDate;
            // Dates that normalizeDate rejects are skipped before the deprecated Date(String)
            // parse below.
            if (CalendarMediaUtils.normalizeDate(sFindDate) == null)
                continue;
            Date d1 = new Date(sFindDate);
            DateFormat yearDateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
            widgetFindDates[i] = yearDateFormat.format(d1);
            widgetRawDates[i] = sFindDate;
            new StringBuilder("sFindDate = ").append(widgetFindDates[i]);
        }

        // The split point is fixed here, before full-widget keys are parsed. This is what lets
        // later loops treat every slot below miniWidgetCount as a mini widget.
        miniWidgetCount = widgetIdCount;
        SharedPreferences prefs2 = context.getSharedPreferences("com.ai.android.PregWidget.PregWidgetProvider", Context.MODE_PRIVATE);
        Map<String, ?> someKeysVal2 = prefs2.getAll();
        Set<String> set2 = someKeysVal2.keySet();
        new StringBuilder("Number of keys for all widget ids of original widget type:").append(someKeysVal2.size());
        // An id already found in the mini file is skipped by the duplicate check, so that widget
        // stays in the mini range only.
        for (String key : set2) {
            parseWidgetId(key);
        }
        new StringBuilder("qti=").append(widgetIdCount);
        // Starts at miniWidgetCount so only ids added from the full-widget file are loaded as full
        // models.
        for (int i = miniWidgetCount; i < widgetIdCount; i++) {
            new StringBuilder("w: ").append(widgetIds[i]);
            PregWidgetModel widgetModel3 = PregWidgetModel.load(context, widgetIds[i]);
            if (widgetModel3 == null)
                continue;
            String sFindDate = widgetModel3.prDate;
            if (CalendarMediaUtils.normalizeDate(sFindDate) == null)
                continue;
            Date d1 = new Date(sFindDate);
            DateFormat yearDateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
            widgetFindDates[i] = yearDateFormat.format(d1);
            widgetRawDates[i] = sFindDate;
            new StringBuilder("sFindDate = ").append(widgetFindDates[i]);
        }
    }

    /**
     * This builds a model from the given values and redraws the widget, then saves
     * the model.
     */
    public static void updateMiniWidgets(Context context, int appWidgetId, String prDate, boolean prMode, int week, boolean enMode, int typeWidget, int themeApp, int langApp, int iconWidget, int countBabyPreg, int styleB, boolean incToday, int avCycLen, int lenLutPh) {

        // The model is drawn before it is saved, so an exception while drawing leaves the stored
        // preferences unchanged.
        PregMiniWidgetModel widgetModel = new PregMiniWidgetModel(appWidgetId, prDate, prMode, week, enMode, typeWidget, themeApp, langApp, iconWidget, countBabyPreg, styleB, incToday, avCycLen, lenLutPh);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        updateMiniAppWidget(context, appWidgetManager, widgetModel);
        widgetModel.savePreferences(context);
    }

    /**
     * Draws one mini widget from its model. The week value picks between a dash-filled view and a
     * view with days left, week, image, weight and size. A tap opens ViewMiniActivity for this
     * widget id.
     */
    static public void updateMiniAppWidget(Context context, AppWidgetManager appWidgetManager, PregMiniWidgetModel widgetModel) {

        // Construct the RemoteViews object.  It takes the package name (in our case, it's our
        // package, but it needs this because on the other side it's the widget host inflating
        // the layout from our package).
        RemoteViews views = new RemoteViews(context.getPackageName(),
                2131492967);

        // The shared static labels are reloaded here on each call, so they follow the resources'
        // current configuration at redraw time.
        Resources res = context.getResources();
        dayAbbrev = res.getString(2131689929);
        weekAbbrev = res.getString(2131689982);
        weightLabel = res.getString(2131690060);
        weightUnit = res.getString(2131689934);
        sizeLabel = res.getString(2131689650);
        metricSizeUnit = res.getString(2131689980);
        imperialSizeUnit = res.getString(2131689936);

        tipsText = res.getString(2131690015);
        noteText = res.getString(2131689850);
        footerText = res.getString(2131689577);


        // recalcBirthDate runs before the week is read, so whatever it updates on the model is in
        // place for getWeekValue and the getters below.
        widgetModel.recalcBirthDate();
        int pr_week = widgetModel.getWeekValue();
        new StringBuilder("updateMiniAppWidget: num_week=").append(pr_week).append(", avCycLen=")
                .append(PregMiniWidgetModel.getAvCycLen()).append(", lenLutPh=")
                .append(PregMiniWidgetModel.getLenLutPh());
        // A week value of 43 gets the image from getWeekImage(43, 0), dashes for days and week,
        // dash values for weight and size, and empty tips, note and footer text.
        if (pr_week == 43) {
            views.setImageViewResource(R.id.imageView_mini_widget, PregMiniWidgetModel.getWeekImage(pr_week, 0));

            views.setTextViewText(R.id.textDays, "-");
            views.setTextViewText(R.id.textWeek, "-");
            views.setTextViewText(R.id.textLabel, weightLabel + " " + "-");
            views.setTextViewText(R.id.textDate, sizeLabel + " " + "-");

            views.setTextViewText(R.id.tipsEdit, "");
            views.setTextViewText(R.id.votesEdit, "");
            views.setTextViewText(R.id.mifWeekEdit, "");
        } else {
            // A negative daysLeft shows a dash; otherwise the number is padded with one space on
            // each side, so 12 becomes " 12 ".
            views.setTextViewText(R.id.textDays, (widgetModel.daysLeft < 0) ? "-" : " " + String.valueOf(widgetModel.daysLeft) + " ");

            String stWeek = widgetModel.getWeekNumber();
            new StringBuilder("set week:").append(stWeek);
            views.setTextViewText(R.id.textWeek, stWeek);

            views.setImageViewResource(R.id.imageView_mini_widget, widgetModel.getPageImage(PregMiniWidgetModel.getIconWidget()));

            String weightText = widgetModel.getWeightLabel();
            // A weight of "-" is shown without the unit.
            if (weightText == "-")
                views.setTextViewText(R.id.textLabel, weightLabel + " " + weightText);
            else {
                // The unit (g) is added only when enMode is false.
                if (!widgetModel.isEnMode())
                    views.setTextViewText(R.id.textLabel, weightLabel + " " + weightText + " " + weightUnit);
                else
                    views.setTextViewText(R.id.textLabel, weightLabel + " " + weightText);

            }
            String sizeText = widgetModel.getSizeLabel();
            // A size of "-" gets no unit. Otherwise it gets mm when enMode is false and inches when
            // it is true.
            if (sizeText == "-")
                views.setTextViewText(R.id.textDate, sizeLabel + " " + sizeText);
            else {
                if (!widgetModel.isEnMode())
                    views.setTextViewText(R.id.textDate, sizeLabel + " " + sizeText + " " + metricSizeUnit);
                else
                    views.setTextViewText(R.id.textDate, sizeLabel + " " + sizeText + " " + imperialSizeUnit);
            }


            // Tips, note and footer are the same fixed strings for every week; only the week-43
            // branch blanks them.
            views.setTextViewText(R.id.tipsEdit, tipsText);
            views.setTextViewText(R.id.votesEdit, noteText);

            views.setTextViewText(R.id.mifWeekEdit, footerText);


        }
        // register for button event
        Intent intent_get_preg_inf = new Intent(context, ViewMiniActivity.class);
        // The data URI is unique per widget, for example <package>://widget/id/17. Because Intent
        // matching compares data, the PendingIntents of different widgets stay distinct even
        // though all use request code 0; without it they would share one intent and its extras.
        Uri idData = Uri.withAppendedPath(Uri.parse(context.getPackageName() + "://widget/id/"), String.valueOf(widgetModel.widgetId));
        intent_get_preg_inf.setData(idData);
        intent_get_preg_inf.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetModel.widgetId);
        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 0, intent_get_preg_inf, 0);
        views.setOnClickPendingIntent(R.id.mini_preg_layout, pendingIntent1);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(widgetModel.widgetId, views);
    }

    /**
     * Full-widget twin of updateMiniAppWidget: the branches and texts are the same, but it uses a
     * different layout and a tap opens ViewActivity.
     */
    static public void updateFullAppWidget(Context context, AppWidgetManager appWidgetManager, PregWidgetModel widgetModel) {


        // Construct the RemoteViews object.  It takes the package name (in our case, it's our
        // package, but it needs this because on the other side it's the widget host inflating
        // the layout from our package).
        RemoteViews views = new RemoteViews(context.getPackageName(),
                2131493029);

        // Writes the same static label fields as the mini redraw, so whichever redraw ran last set
        // them.
        Resources res = context.getResources();
        dayAbbrev = res.getString(2131689929);
        weekAbbrev = res.getString(2131689982);
        weightLabel = res.getString(2131690060);
        weightUnit = res.getString(2131689934);
        sizeLabel = res.getString(2131689650);
        metricSizeUnit = res.getString(2131689980);
        imperialSizeUnit = res.getString(2131689936);

        tipsText = res.getString(2131690015);
        noteText = res.getString(2131689850);
        footerText = res.getString(2131689577);

        widgetModel.recalcBirthDate();
        int pr_week = widgetModel.getWeekValue();
        new StringBuilder("updateAppWidget: num_week=").append(pr_week).append(", avCycLen=")
                .append(PregWidgetModel.getAvCycLen()).append(", lenLutPh=").append(PregWidgetModel.getLenLutPh())
                .append(", prweek=").append(widgetModel.week);
        // Same week-43 branch as the mini redraw, with dashes and blank texts.
        if (pr_week == 43) {
            new StringBuilder("updateAppWidget: widgetModel.getImagePr(0) = ").append(PregWidgetModel.getWeekImage(pr_week, 0));
            views.setImageViewResource(R.id.imageView_mini_widget, PregWidgetModel.getWeekImage(pr_week, 0));

            views.setTextViewText(R.id.textDays, "-");
            views.setTextViewText(R.id.textWeek, "-");
            views.setTextViewText(R.id.textLabel, weightLabel + " " + "-");
            views.setTextViewText(R.id.textDate, sizeLabel + " " + "-");

            views.setTextViewText(R.id.tipsEdit, "");
            views.setTextViewText(R.id.votesEdit, "");
            views.setTextViewText(R.id.mifWeekEdit, "");
        } else {
            views.setTextViewText(R.id.textDays, (widgetModel.daysLeft < 0) ? "-" : " " + String.valueOf(widgetModel.daysLeft) + " ");

            String stWeek = widgetModel.getWeekNumber();
            new StringBuilder("set week:").append(stWeek);
            views.setTextViewText(R.id.textWeek, stWeek);

            views.setImageViewResource(R.id.imageView_mini_widget, widgetModel.getPageImage(PregWidgetModel.getIconWidget()));

            // Weight gets no unit after a dash, weightUnit when enMode is false, and no unit when
            // it is true. Size below gets no unit after a dash, the metric unit when enMode is
            // false, and the imperial unit when it is true.
            String weightText = widgetModel.getWeightLabel();
            if (weightText == "-")
                views.setTextViewText(R.id.textLabel, weightLabel + " " + weightText);
            else {
                if (!widgetModel.isEnMode())
                    views.setTextViewText(R.id.textLabel, weightLabel + " " + weightText + " " + weightUnit);
                else
                    views.setTextViewText(R.id.textLabel, weightLabel + " " + weightText);

            }
            String sizeText = widgetModel.getSizeLabel();
            if (sizeText == "-")
                views.setTextViewText(R.id.textDate, sizeLabel + " " + sizeText);
            else {
                if (!widgetModel.isEnMode())
                    views.setTextViewText(R.id.textDate, sizeLabel + " " + sizeText + " " + metricSizeUnit);
                else
                    views.setTextViewText(R.id.textDate, sizeLabel + " " + sizeText + " " + imperialSizeUnit);
            }


            views.setTextViewText(R.id.tipsEdit, tipsText);
            views.setTextViewText(R.id.votesEdit, noteText);

            views.setTextViewText(R.id.mifWeekEdit, footerText);


        }
        // register for button event
        Intent intent_get_preg_inf = new Intent(context, ViewActivity.class);
        // Same per-widget URI scheme, so each full widget's tap intent stays distinct.
        Uri idData = Uri.withAppendedPath(Uri.parse(context.getPackageName() + "://widget/id/"), String.valueOf(widgetModel.widgetId));
        intent_get_preg_inf.setData(idData);
        intent_get_preg_inf.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetModel.widgetId);
        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 0, intent_get_preg_inf, 0);
        views.setOnClickPendingIntent(R.id.mini_preg_layout, pendingIntent1);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(widgetModel.widgetId, views);
    }


    /**
     * Adds the id written after the first underscore of a preference key to widgetIds unless it is
     * already there. Returns false only when the key has no underscore or starts with one, and
     * returns true for duplicates too.
     */
    private boolean parseWidgetId(String key) {
        // key pattern: <prefix>_<widgetId>
        int startInx = key.indexOf("_");
        // A key such as "_5" or "date" stops here, because startInx is 0 or -1.
        if (startInx <= 0) return false;
        String strId = key.substring(startInx + 1);
        // Integer.decode also accepts 0x hex and leading-zero octal text, and throws
        // NumberFormatException for any other suffix; "a_b_3" gives "b_3" and throws.
        int iWidgetId = Integer.decode(strId);
        // test for duplicates
        boolean yes = true;
        if (widgetIdCount != 0) {
            for (int i = 0; i < widgetIdCount; i++)
                if (iWidgetId == widgetIds[i]) {
                    yes = false;
                    break;
                }
        } else yes = true;
        if (yes) {
            // widgetIds has 15 slots, so at most 15 distinct ids fit; a sixteenth throws
            // ArrayIndexOutOfBoundsException here.
            widgetIds[widgetIdCount] = iWidgetId;
            widgetIdCount++;
        }
        return true;
    }

    /**
     * This is the full-widget counterpart of updateMiniWidgets: it builds the model, redraws the
     * widget, then saves the model.
     */
    public static void updateAppWidgets(Context context, int appWidgetId, String prDate, boolean prMode, int week, boolean enMode, int typeWidget, int themeApp, int langApp, int iconWidget, int countBabyPreg, int styleB, boolean incToday, int avCycLen, int lenLutPh) {
        PregWidgetModel widgetModel = new PregWidgetModel(appWidgetId, prDate, prMode, week, enMode, typeWidget, themeApp, langApp, iconWidget, countBabyPreg, styleB, incToday, avCycLen, lenLutPh);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        updateFullAppWidget(context, appWidgetManager, widgetModel);
        widgetModel.savePreferences(context);
    }

    /**
     * Rewrites every listed widget with week newterm. Each widget keeps its other stored settings,
     * while incToday, avCycLen and lenLutPh come from the caller. updateWidgetsFromPrefs must have
     * run first so the id list and the mini/full split are current.
     */
    private void updateWidgetsForWeek(Context context, int newterm, boolean incToday, int avCycLen, int lenLutPh) {
        for (int i = 0; i < miniWidgetCount; i++) {
            new StringBuilder("w: ").append(widgetIds[i]);
            PregMiniWidgetModel widgetModel = PregMiniWidgetModel.load(context, widgetIds[i]);
            if (widgetModel == null) continue;
            boolean prMode = widgetModel.isPrMode();
            boolean enMode = widgetModel.isEnMode();
            // These settings are read through static getters of the model class, so they are
            // class-wide values rather than fields of this widget's model.
            int typeWidget = PregMiniWidgetModel.getTypeWidget();
            int themeApp = PregMiniWidgetModel.getThemeApp();
            int langApp = PregMiniWidgetModel.getLangApp();
            int iconWidget = PregMiniWidgetModel.getIconWidget();
            int countBabyPreg = PregMiniWidgetModel.getCountBabyPreg();
            // setWeek changes only the loaded model. The widget is then rebuilt from the
            // arguments, which carry newterm as well.
            widgetModel.setWeek(newterm);
            String prDate = widgetModel.prDate;
            int styleB = PregMiniWidgetModel.getStyleB();
            updateMiniWidgets(context, widgetIds[i], prDate, prMode, newterm, enMode, typeWidget, themeApp, langApp, iconWidget, countBabyPreg, styleB, incToday, avCycLen, lenLutPh);
        }
        for (int i = miniWidgetCount; i < widgetIdCount; i++) {
            new StringBuilder("w: ").append(widgetIds[i]);
            PregWidgetModel widgetModel = PregWidgetModel.load(context, widgetIds[i]);
            boolean prMode = widgetModel.isPrMode();
            boolean enMode = widgetModel.isEnMode();
            int typeWidget = PregWidgetModel.getTypeWidget();
            int themeApp = PregWidgetModel.getThemeApp();
            int langApp = PregWidgetModel.getLangApp();
            int iconWidget = PregWidgetModel.getIconWidget();
            int countBabyPreg = PregWidgetModel.getCountBabyPreg();
            widgetModel.setWeek(newterm);
            String prDate = widgetModel.prDate;
            int styleB = PregWidgetModel.getStyleB();
            updateAppWidgets(context, widgetIds[i], prDate, prMode, newterm, enMode, typeWidget, themeApp, langApp, iconWidget, countBabyPreg, styleB, incToday, avCycLen, lenLutPh);
        }
    }

    /**
     * Applies a new pregnancy date, baby count and cycle settings to every listed widget,
     * recomputes each widget's week from them, then redraws and saves it.
     */
    private void setAllWidgetData(Context context, String newdate, int newterm, int countBabyPreg, boolean incToday, int avCycLen, int lenLutPh) {
        new StringBuilder("setAllData: newdate=").append(newdate).append(", newterm=").append(newterm)
                .append(", avCycLen=").append(avCycLen).append(", lenLutPh=").append(lenLutPh);
        for (int i = 0; i < miniWidgetCount; i++) {
            new StringBuilder("w: ").append(widgetIds[i]);
            PregMiniWidgetModel widgetModel = PregMiniWidgetModel.load(context, widgetIds[i]);
            if (widgetModel == null) continue;
            boolean prMode = widgetModel.isPrMode();
            boolean enMode = widgetModel.isEnMode();
            int typeWidget = PregMiniWidgetModel.getTypeWidget();
            int themeApp = PregMiniWidgetModel.getThemeApp();
            int langApp = PregMiniWidgetModel.getLangApp();
            int iconWidget = PregMiniWidgetModel.getIconWidget();
            // These static setters change class-wide values. They run before recalcBirthDate, and
            // the week read after it is the one passed on.
            PregMiniWidgetModel.setCountBabyPreg(countBabyPreg);

            widgetModel.prDate = newdate;
            PregMiniWidgetModel.setIncToday(incToday);
            PregMiniWidgetModel.setAvCycLen(avCycLen);
            PregMiniWidgetModel.setLenLutPh(lenLutPh);
            widgetModel.recalcBirthDate();
            // The week is read from the model after the recalculation and handed to the rebuilt
            // widget.
            int week = widgetModel.week;
            int styleB = PregMiniWidgetModel.getStyleB();
            updateMiniWidgets(context, widgetIds[i], newdate, prMode, week, enMode, typeWidget, themeApp, langApp, iconWidget, countBabyPreg, styleB, incToday, avCycLen, lenLutPh);
        }
        for (int i = miniWidgetCount; i < widgetIdCount; i++) {
            new StringBuilder("w: ").append(widgetIds[i]);
            PregWidgetModel widgetModel = PregWidgetModel.load(context, widgetIds[i]);
            if (widgetModel == null) continue;
            boolean prMode = widgetModel.isPrMode();
            boolean enMode = widgetModel.isEnMode();
            int typeWidget = PregWidgetModel.getTypeWidget();
            int themeApp = PregWidgetModel.getThemeApp();
            int langApp = PregWidgetModel.getLangApp();
            int iconWidget = PregWidgetModel.getIconWidget();
            PregWidgetModel.setCountBabyPreg(countBabyPreg);

            // Same order as the mini loop: the date and class-wide settings first, then
            // recalcBirthDate, then the week is read.
            widgetModel.prDate = newdate;
            PregWidgetModel.setIncToday(incToday);
            PregWidgetModel.setAvCycLen(avCycLen);
            PregWidgetModel.setLenLutPh(lenLutPh);
            widgetModel.recalcBirthDate();
            int week = widgetModel.week;
            int styleB = PregWidgetModel.getStyleB();
            updateAppWidgets(context, widgetIds[i], newdate, prMode, week, enMode, typeWidget, themeApp, langApp, iconWidget, countBabyPreg, styleB, incToday, avCycLen, lenLutPh);
        }
    }

    /**
     * Lazily creates the largest cache, sized at one seventh of Runtime.maxMemory: with a
     * 268435456 limit, 268435456 / 7 gives 38347922. If initCaches ran first, its cache is
     * returned instead.
     */
    public static LruCache getMemoryCache() {
        if (memoryCache == null) {
            // Max available VM memory in bytes.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory());

            // Use 1/7th of the available memory for this memory cache.
            final int cacheSize = maxMemory / 7;

            memoryCache = new BitmapCache(cacheSize);
        }
        return memoryCache;
    }

    /**
     * Same lazy pattern at one ninth: 268435456 / 9 gives 29826161.
     */
    public static LruCache getMediumCache() {
        if (mediumCache == null) {
            // Max available VM memory in bytes.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory());

            // Use 1/9th of the available memory for this memory cache.
            final int cacheSize = maxMemory / 9;

            mediumCache = new BitmapCacheAlt(cacheSize);
        }
        return mediumCache;
    }

    /**
     * Same lazy pattern at one twentieth: 268435456 / 20 gives 13421772.
     */
    public static LruCache getSmallCache() {
        if (smallCache == null) {
            // Max available VM memory in bytes.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory());

            // Use 1/20th of the available memory for this memory cache.
            final int cacheSize = maxMemory / 20;

            smallCache = new ListCache(cacheSize);
        }
        return smallCache;
    }

    public void closeActivity() {

        finish();
    }

    /**
     * Rebuilds the widget id list first. Then, only if at least one widget exists, it rewrites
     * every widget with the constant week 43 and the given cycle settings.
     */
    public final void updateAllWidgetsForWeek(Context context, int newterm, boolean incToday, int avCycLen, int lenLutPh) {
        new StringBuilder("updateAllWidgets: newterm=").append(43);
        updateWidgetsFromPrefs(context);
        if (widgetIdCount != 0)
            updateWidgetsForWeek(context, 43, incToday, avCycLen, lenLutPh);
    }

    /**
     * Rebuilds the id list first. Then, only when at least one widget exists, it pushes the new
     * date, baby count and cycle settings to all of them.
     */
    public final void updateAllWidgetsForDate(Context context, String newdate, int newterm, int countBabyPreg, boolean incToday, int avCycLen, int lenLutPh) {
        new StringBuilder("updateAllWidgets: newdate=").append(newdate).append(", avCycLen=").append(avCycLen)
                .append(", lenLutPh=").append(lenLutPh);
        updateWidgetsFromPrefs(context);
        if (widgetIdCount != 0)
            setAllWidgetData(context, newdate, newterm, countBabyPreg, incToday, avCycLen, lenLutPh);
    }

    /**
     * Builds year/month/day without zero padding and adds 1 to month, so a month field of 0 prints
     * as 1; day 7 with month field 4 gives "<year>/5/7".
     */
    public final String getDateString() {
        StringBuilder date1 = new StringBuilder().append(year).append("/").append((month + 1)).append("/")
                .append(dayOfMonth);
        return String.valueOf(date1);
    }

    /**
     * Cache expiration is in seconds: 0 in developer mode, so every fetch goes to the server,
     * otherwise 14400 s, which is 4 h. Because the listener is bound to this activity, it is removed
     * when the activity stops.
     */
    protected final void loadRemoteConfig() {
        // No caching in developer mode, otherwise 4 hours
        long cacheExpiration = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0L : 14400L;

        // remoteConfig must already be set, or the getInfo call above throws NullPointerException.
        // The fetch result goes to a RemoteConfigListener holding this activity.
        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(AddFuncClass.this, new RemoteConfigListener(this));
    }

    /**
     * Creates each missing cache with its own subclass, sized as in the getters (1/7, 1/9 and 1/20
     * of maxMemory), and hands it to NotesFragment's photo, video or audio cache field. A cache
     * already made by a getter is kept, and the matching NotesFragment field is then not assigned
     * here.
     */
    public final void initCaches() {
        // Max available VM memory in bytes.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory());

        // Use 1/7th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 7;

        if (memoryCache == null) {
            memoryCache = new AddFuncBitmapCache(this, cacheSize);
            NotesFragment.photoCache = memoryCache;
        }

        final int cacheSize2 = maxMemory / 9;

        if (mediumCache == null) {
            mediumCache = new AddFuncThumbCache(this, cacheSize2);
            NotesFragment.videoCache = mediumCache;
        }

        final int cacheSize3 = maxMemory / 20;

        if (smallCache == null) {
            smallCache = new ListLruCache(this, cacheSize3);
            NotesFragment.audioCache = smallCache;
        }
    }

    /**
     * Pushes numWeek and related state to each fragment type whose reference is set. The calls are
     * static methods, so a reference only acts as a flag for whether that call happens.
     */
    public final void setWeek() {
        new StringBuilder("setWeek num_week=").append(numWeek);

        if (weekDetailsUpdater != null) PregnancyWeekFragment2.setData(numWeek, webViewBackground);
        if (weekImageUpdater != null) ArticleFragment.loadArticle(appContext, numWeek, webViewBackground);
        if (weekTextUpdater != null)
            PregnancyWeekFragment.showWeek(numWeek, itsWeek, dayOfWeek, dueDate, englishMode, babyCount);
        if (weekSummaryUpdater != null) {
            int weekValue = numWeek;
            int dayValue = dayOfWeek;

            // With includeToday, the day steps back by one. Day 0 wraps to 6 and the week
            // rises by one: week 20 day 3 becomes week 20 day 2, and week 20 day 0 becomes week 21
            // day 6.
            if (includeToday) {
                if (dayValue != 0) dayValue -= 1;
                else {
                    dayValue = 6;
                    weekValue = weekValue + 1;
                }
            }

            // Only the calendar gets the includeToday-adjusted week and day; the other fragments
            // get the raw numWeek and dayOfWeek.
            CalendarFragment.updateCalendar(weekValue, itsWeek, dayValue, firstDayCode, calendarId, includeToday, averageCycleLength, lutealPhaseLength);
        }
    }

}
