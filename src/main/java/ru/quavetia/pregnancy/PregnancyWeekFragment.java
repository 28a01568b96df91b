/*
 * Shows one pregnancy week as a scrolling list: a header with the week label, a photo gallery
 * header, up to eight info items built for that week, and footers with two progress bars and
 * calendar strips of four-week blocks, 31-day months and trimesters. onCreate copies the fragment
 * arguments and the resource strings into static fields. onCreateView builds the views, stores
 * them in static fields too, and then calls showWeek, which works out every displayed value from
 * the week, day and baby count. Because showWeek is public and static, callers can use it again to
 * switch weeks. It always saves its arguments but draws only while the views exist, and
 * onDestroyView clears those view references.
 */
package ru.quavetia.pregnancy;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.quavetia.pregnancy.adapter.ListItem;
import ru.quavetia.pregnancy.utils.CalendarMediaUtils;
import ru.quavetia.pregnancy.utils.GalleryAdapter;
import ru.quavetia.pregnancy.utils.ItemSelectionListener;
import ru.quavetia.pregnancy.utils.ItemsAdapter;
import ru.quavetia.pregnancy.utils.MyHorizontalListView;
import ru.quavetia.pregnancy.utils.ProgressText;

/**
 * It is the view factory for an image switcher and the selection listener of the photo gallery.
 * Nearly all fields are static, so every instance shares one set of values and view references,
 * and the most recently created view is the one that gets updated.
 */
public final class PregnancyWeekFragment extends Fragment implements ViewSwitcher.ViewFactory, ItemSelectionListener {

    /**
     * Per-week names from a resource array, read at week - 1. An empty entry makes fillItems leave
     * out item 0 for that week.
     */
    public static String[] fruitSizeNames;
    /**
     * Drawable names that are looked up by name at runtime. An empty entry means item 0 gets no
     * picture.
     */
    public static String[] fruitImageNames;
    /**
     * Titles of the eight info items in index order 0..7. fillItems picks a title by the same
     * index it uses for the value, so the two stay paired.
     */
    public static String[] itemTitles;
    /**
     * Week on display, counted from 1. Every per-week table is read at pregnancyWeek - 1.
     */
    public static int pregnancyWeek;
    /**
     * showWeek compares this with the displayed week to choose between the current-week label and
     * the plain week label.
     */
    public static int itsWeek;
    public static boolean englishMode;
    /**
     * Per-week weight table read at week - 1. The "-" entries get no unit appended.
     */
    public static String[] metricWeights = {"-", "-", "-", "-", "-", "-", "-", "1", "2", "4", "7", "13-14", "23-28", "30-50", "70", "100-110", "140", "190-250", "250-300", "290-310", "320-370", "370-450", "450-510", "580-620", "620-670", "700-800", "900-1000", "1000-1100", "1100-1200", "1200-1300", "1500-1700", "1700-1800", "1900-2200", "2200-2400", "2400-2600", "2500-2800", "2600-3000", "2900-3300", "3000-3500", "от 3500", "от 3500", "от 3500", "-"};
    /**
     * Per-week lengths used in English mode. imperialUnit is appended unless the entry is "-".
     */
    public static String[] imperialSizes = {"-", "-", "-", "1/25", "5/64", "1/8", "1/3-1/4", "1/2", "1", "1 1/2", "2", "2 1/2", "3", "3 1/2", "4", "4-5", "5", "5 1/2", "6", "6 1/2", "7", "11", "11 1/2", "12", "13 1/2", "14", "14 1/2", "15", "15", "15 1/2", "16", "17", "17 1/2", "17 3/4", "18", "18.5", "19-20", "19-20", "19-20", "19-20", "21", "21", "-"};
    /**
     * Per-week lengths used otherwise. metricUnit is appended unless the entry is "-".
     */
    public static String[] metricSizes = {"-", "-", "-", "0,36-1,0", "1,5-2,5", "4-6", "5-14", "10-22", "16-31", "24-43", "34-54", "42-67", "51-80", "63-89", "90-110", "105-130", "125-140", "140-215", "180-240", "190-250", "210-260", "230-270", "250-280", "280-300", "290-310", "300-320", "330-340", "340-350", "350-360", "360-380", "390-410", "400-420", "420-440", "440-450", "450-470", "470-480", "480-500", "480-500", "500-510", "от 500", "от 500", "от 500", "-"};
    /**
     * These entries already carry their units, so fillItems appends nothing to them.
     */
    public static String[] imperialWeights = {"-", "-", "-", "-", "-", "-", "-", ".04 oz.", ".07 oz.", ".14 oz.", "1/3 oz.", "1/2 oz.", ".81 oz.", "1 oz.", "2 oz.", "3 oz.", "4 oz.", "5 - 7 oz.", "8 1/2 oz.", "10 1/2 oz.", "10 - 11 oz.", "1 lbs.", "1 lbs.", "1 1/3 lbs.", "1 1/2 lbs.", "1 2/3 lbs.", "2 lbs.", "2 - 3 lbs.", "3 lbs.", "3 lbs.", "3 1/2 lbs.", "4 lbs.", "4 1/2 lbs.", "5 lbs.", "5 1/2 lbs.", "6 lbs.", "6 lbs.", "6 1/2 lbs.", "7 lbs.", "7 - 8 lbs.", "7 1/2 - 8 lbs.", "8 - 9+ lbs.", "-"};
    /**
     * Two drawable ids per week.
     */
    public static Integer[][] sizePhotoIds = {{2131231209, 2131231241}, {2131231242, 2131231273}, {2131231274, 2131231304},
            {2131231305, 2131231312}, {2131231313, 2131231314}, {2131231315, 2131231316}, {2131231317, 2131231318},
            {2131231319, 2131231320}, {2131231321, 2131231322}, {2131231210, 2131231213}, {2131231214, 2131231216},
            {2131231217, 2131231219}, {2131231220, 2131231222}, {2131231223, 2131231225}, {2131231226, 2131231228},
            {2131231229, 2131231231}, {2131231232, 2131231234}, {2131231235, 2131231237}, {2131231238, 2131231240},
            {2131231243, 2131231245}, {2131231246, 2131231248}, {2131231249, 2131231251}, {2131231252, 2131231254},
            {2131231255, 2131231257}, {2131231258, 2131231260}, {2131231261, 2131231263}, {2131231264, 2131231266},
            {2131231267, 2131231269}, {2131231270, 2131231272}, {2131231275, 2131231277}, {2131231278, 2131231280},
            {2131231281, 2131231283}, {2131231284, 2131231286}, {2131231287, 2131231289}, {2131231290, 2131231292},
            {2131231293, 2131231295}, {2131231296, 2131231298}, {2131231299, 2131231301}, {2131231302, 2131231303},
            {2131231306, 2131231307}, {2131231308, 2131231307}, {2131231310, 2131231307}, {2131230960, 2131230960}};
    /**
     * Photo ids per week, with rows of different lengths. The gallery adapter receives the whole
     * table. When a photo is opened, the length of the current week's row is passed as the image
     * count.
     */
    public static Integer[][] weekPhotoIds = {{2131231039, 2131231087}, {2131231088, 2131231124, 2131231123},
            {2131231125, 2131231160, 2131231158, 2131231159}, {2131231161, 2131231171, 2131231169, 2131231170},
            {2131231172, 2131231176, 2131231173, 2131231174, 2131231175},
            {2131231177, 2131231181, 2131231178, 2131231179, 2131231180},
            {2131231182, 2131231185, 2131231183, 2131231184},
            {2131231186, 2131231191, 2131231187, 2131231188, 2131231189, 2131231190},
            {2131231192, 2131231195, 2131231193, 2131231194},
            {2131231040, 2131231044, 2131231041, 2131231042, 2131231043},
            {2131231045, 2131231049, 2131231046, 2131231047, 2131231048},
            {2131231050, 2131231053, 2131231051, 2131231052},
            {2131231054, 2131231058, 2131231055, 2131231056, 2131231057},
            {2131231059, 2131231063, 2131231060, 2131231061, 2131231062},
            {2131231064, 2131231067, 2131231065, 2131231066}, {2131231068, 2131231071, 2131231069, 2131231070},
            {2131231072, 2131231076, 2131231073, 2131231074, 2131231075},
            {2131231077, 2131231082, 2131231078, 2131231079, 2131231080, 2131231081},
            {2131231083, 2131231086, 2131231084, 2131231085}, {2131231089, 2131231092, 2131231090, 2131231091},
            {2131231093, 2131231095, 2131231094}, {2131231096, 2131231099, 2131231097, 2131231098},
            {2131231100, 2131231102, 2131231101}, {2131231103, 2131231106, 2131231104, 2131231105},
            {2131231107, 2131231108}, {2131231109, 2131231111, 2131231110},
            {2131231112, 2131231115, 2131231113, 2131231114}, {2131231116, 2131231118, 2131231117},
            {2131231119, 2131231122, 2131231120, 2131231121}, {2131231126, 2131231128, 2131231127},
            {2131231129, 2131231131, 2131231130}, {2131231132, 2131231135, 2131231133, 2131231134},
            {2131231136, 2131231138, 2131231137}, {2131231139, 2131231141, 2131231140},
            {2131231142, 2131231144, 2131231143}, {2131231145, 2131231148, 2131231146, 2131231147},
            {2131231149, 2131231151, 2131231150}, {2131231152, 2131231153},
            {2131231154, 2131231157, 2131231155, 2131231156}, {2131231162, 2131231164, 2131231163},
            {2131231165, 2131231166}, {2131231167, 2131231168}, {2131230960}};
    /**
     * Header label texts loaded in onCreate: one for any other week, one for the current week, and
     * one used for week 43.
     */
    static String weekLabelText;
    static String currentWeekText;
    static String dueDateText;
    private static FragmentManager fragmentManager;

    /**
     * Footer text that shows the remaining-days string computed in showWeek.
     */
    static TextView sizeText;
    static int babyCount;
    private static String weekSuffix;
    /**
     * Weights last applied to the two week boxes. showWeek compares against them so it only
     * replaces layout params when a weight changes. onCreateView resets both to 1 for each new
     * view.
     */
    static float leftWeight = 1.0f;
    static float rightWeight = 1.0f;
    private static String trimesterWord;
    /**
     * Day within the week. It is added to the full weeks already elapsed to get the elapsed-day
     * count.
     */
    static int dayOfWeek = 1;
    /**
     * Backing list passed to the items adapter in onCreateView. Each onCreate replaces it with a
     * new list.
     */
    static ArrayList items;
    /**
     * weekProgress shows elapsed days and dayProgress shows the difference between two MAX_SIZES
     * entries. Both use MAX_SIZES[0] as their maximum.
     */
    static ProgressText weekProgress;
    static ProgressText dayProgress;
    static String birthDate;

    static GalleryAdapter imageAdapter;
    static ItemsAdapter infoAdapter;
    static LinearLayout leftWeekBox;
    static LinearLayout rightWeekBox;

    static LinearLayout sizeRow;
    static LinearLayout trimesterRow;
    static LinearLayout monthRow;

    /**
     * Calendar cells: 10 four-week blocks, 9 months and 3 trimesters. They are created in
     * onCreateView and recoloured by showWeek.
     */
    static TextView[] sizeCells;
    static TextView[] monthCells;
    static TextView[] trimesterCells;
    static TextView weekNumberView;
    static TextView weekTitleView;
    static TextView statusView;
    static TextView titleView;
    static TextView daysText;
    /**
     * Application context whose package name is used to resolve drawable names.
     */
    static Context appContext;
    static String unusedLabel;

    private static String daySingular;
    private static String weekSingular;
    private static String andWord;
    private static String metricUnit;
    static Resources resources;
    private static String imperialUnit;
    private static String weekPlural;
    private static String monthWord;
    private static String firstWord;
    private static String secondWord;
    private static String metricWeightUnit;
    RecyclerView recyclerView;
    String titleFruit;
    String titleLength;
    String titleNutrition;
    String titleOther;
    String titleSize;
    String titleWeight;
    String titleWeeks;
    String titleDays;

    /**
     * Saves the arguments into the static fields and then redraws everything that depends on them.
     * It first computes the elapsed and remaining time, then updates the progress bars, box
     * weights and calendar strips. Finally it resets the gallery group and rebuilds the info
     * items.
     */
    public static void showWeek(int week, int itsWeek, int dayOfWeek, String birthDate, boolean englishMode, int babyCount) {
        PregnancyWeekFragment.itsWeek = itsWeek;
        PregnancyWeekFragment.dayOfWeek = dayOfWeek;
        PregnancyWeekFragment.birthDate = birthDate;
        PregnancyWeekFragment.englishMode = englishMode;
        PregnancyWeekFragment.pregnancyWeek = week;
        PregnancyWeekFragment.babyCount = babyCount;
        // No header view means onCreateView has not run yet or onDestroyView has cleared it. The
        // saved values are still used later, because onCreateView passes these same static fields
        // to showWeek.
        if (weekTitleView == null) return;
        // Current week label
        if (week != PregnancyWeekFragment.itsWeek) {
            weekTitleView.setText(weekLabelText);
            weekNumberView.setText(" " + week);
        } else {
            if (week == 43) {
                weekTitleView.setText(dueDateText);
                weekNumberView.setText(" ");
            } else {
                weekTitleView.setText(currentWeekText);
                weekNumberView.setText(" " + week);
            }
        }

        // Elapsed days. For example, week 10 and day 3 give 9 * 7 + 3 = 66.
        int durationInDays = (PregnancyWeekFragment.pregnancyWeek - 1) * 7 + dayOfWeek;
        // Days left against the term for the selected baby count. babyCount must be a valid
        // MAX_SIZES index, and the result is negative once the term is passed.
        int days = CalendarMediaUtils.MAX_SIZES[PregnancyWeekFragment.babyCount] - durationInDays;

        // 31-day months, counted from 1. For example, 66 / 31 = 2 gives month 3.
        int durationInMonths = durationInDays / 31 + 1;

        // Four-week blocks, counted from 1. For example, week 10 gives 9 / 4 + 1 = 3, and week 43
        // gives 11, which is past the ten cells.
        int durationInWeeks = (PregnancyWeekFragment.pregnancyWeek - 1) / 4 + 1;

        // built but not displayed
        String durationWeeksLabel;
        if (dayOfWeek == 0) {
            durationWeeksLabel = " " + weekSingular + " " + weekPlural;
        } else {
            durationWeeksLabel = " " + weekSingular + " " + andWord + " " + dayOfWeek + " " + daySingular;
        }

        // Three months per trimester, capped at 3. For example, month 3 gives trimester 1 and
        // month 10 gives (9 / 3) + 1 = 4, which is then clamped to 3.
        int durationInTrimesters = (durationInMonths - 1) / 3 + 1;
        if (durationInTrimesters > 3) durationInTrimesters = 3;

        String durationDaysInWords;

        // The remaining time is split into days and whole weeks. For example, 20 days gives 6 and
        // 2 and takes the third branch, so sizeText reads "20" followed by daySingular.
        int leftInDays = days % 7;
        int leftInWeeks = (days - leftInDays) / 7;
        if (leftInDays == 0) {
            durationDaysInWords = days + " " + daySingular;
        } else if (leftInWeeks == 0) {
            durationDaysInWords = leftInDays + " " + daySingular;
        } else {
            durationDaysInWords = days + " " + daySingular;
        }

        // The maximum set in onCreateView is MAX_SIZES[0], so the bar fills in proportion to
        // elapsed days out of that total.
        weekProgress.showProgress(durationInDays);
        weekProgress.setText("");

        // This is zero when babyCount is 0. Otherwise it shows how much shorter the selected term
        // is than MAX_SIZES[0].
        dayProgress.showProgress(CalendarMediaUtils.MAX_SIZES[0] - CalendarMediaUtils.MAX_SIZES[PregnancyWeekFragment.babyCount]);
        dayProgress.setText("");

        // Weeks before 17 widen the left box (3:2), weeks after 25 widen the right box (2:3), and
        // weeks 17 to 25 use 1:1.
        float leftWeight = 1f;
        float rightWeight = 1f;
        if (PregnancyWeekFragment.pregnancyWeek < 17) {
            leftWeight = 3f;
            rightWeight = 2f;
        } else if (PregnancyWeekFragment.pregnancyWeek > 25) {
            leftWeight = 2f;
            rightWeight = 3f;
        }
        LinearLayout.LayoutParams params;
        // Layout params are set only when the weight differs from the cached one. This avoids
        // relayout on every call. The cache must be kept in step, or a later change would be
        // skipped.
        if (leftWeight != PregnancyWeekFragment.leftWeight) {
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    leftWeight
            );
            leftWeekBox.setLayoutParams(params);
            PregnancyWeekFragment.leftWeight = leftWeight;
        }
        if (rightWeight != PregnancyWeekFragment.rightWeight) {
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    rightWeight
            );
            rightWeekBox.setLayoutParams(params);
            PregnancyWeekFragment.rightWeight = rightWeight;
        }

        // Загрузка полосок календаря для беременности
        // Four-week months: cells after the current one are darker, the current one is highlighted
        int defColor = Color.LTGRAY;
        int selColor = Color.DKGRAY;
        // Cells before the current block stay light. At index durationInWeeks the colour switches
        // to dark for the rest. For example, week 10 (block 3) leaves cells 0 and 1 light and
        // cells 3 to 9 dark, and the next step makes cell 2 white with a shadow.
        int color1 = defColor;
        for (int i = 0; i < 10; i++) {
            if (i == durationInWeeks) color1 = selColor;
            sizeCells[i].setTextColor(color1);
            sizeCells[i].setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        }
        // Block 11 (weeks 41 to 43) has no cell, so the guard keeps the index inside the 10-cell
        // array. The dark switch is never reached either, so all cells stay light.
        if (durationInWeeks < 11) {
            sizeCells[durationInWeeks - 1].setTextColor(Color.WHITE);
            sizeCells[durationInWeeks - 1].setShadowLayer(4.0f, 1f, 1f, 0xFF000000);
        }

        // Календарные месяцы
        color1 = defColor;
        // Same colouring for the 9 month cells. From elapsed day 279 (week 40, day 6) the month is
        // 10, so no cell is highlighted.
        for (int i = 0; i < 9; i++) {
            if (i == durationInMonths) color1 = selColor;
            monthCells[i].setTextColor(color1);
            monthCells[i].setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        }
        if (durationInMonths < 10) {
            monthCells[durationInMonths - 1].setTextColor(Color.WHITE);
            monthCells[durationInMonths - 1].setShadowLayer(4.0f, 1f, 1f, 0xFF000000);
        }

        // Триместры
        color1 = defColor;
        for (int i = 0; i < 3; i++) {
            if (i == durationInTrimesters) color1 = selColor;
            trimesterCells[i].setTextColor(color1);
            trimesterCells[i].setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        }
        // No guard is needed here, because the clamp above keeps the trimester between 1 and 3
        // whenever the elapsed-day count is not negative.
        trimesterCells[durationInTrimesters - 1].setTextColor(Color.WHITE);
        trimesterCells[durationInTrimesters - 1].setShadowLayer(4.0f, 1f, 1f, 0xFF000000);


        // Установка информации о неделе
        imageAdapter.setGroupIndex(PregnancyWeekFragment.pregnancyWeek);
        imageAdapter.notifyDataSetChanged();

        // The list is emptied and refilled, and only then notified once, so the adapter sees the
        // whole new set of items in a single change.
        infoAdapter.clear();
        fillItems(PregnancyWeekFragment.pregnancyWeek, durationInDays, dayOfWeek);
        String daysLabel;
        // Elapsed days with daySingular, such as "66" for week 10 day 3.
        daysLabel = durationInDays + " " + daySingular;
        daysText.setText(daysLabel);
        sizeText.setText(durationDaysInWords);

        infoAdapter.notifyDataSetChanged();

    }

    /**
     * Adds up to eight ListItems for the given week. Each item's value comes from the per-week
     * tables, the elapsed days or the saved birth date, and is shown under the title at the same
     * index. Two indices can be skipped, so a week can get fewer than eight items.
     */
    private static void fillItems(int week, int duration, int day) {
        String fruitTitle;
        String len;
        int fruitDrawable;

        fruitDrawable = -1;

        // In each pass, len and fruitTitle are first set from the week. Later cases either use
        // those defaults (items 3 and 4) or overwrite them.
        for (int i = 0; i < 8; i++) {
            len = "";
            fruitTitle = "0-5";
            // Weeks with no case keep len empty and fruitTitle "0-5". The block below overrides
            // both for weeks after 14.
            switch (week) {
                case 1:
                case 2:
                    fruitTitle = "5-25";
                    break;
                case 3:
                case 4:
                    fruitTitle = "25-156";
                    break;
                case 5:
                    len = "80-85";
                    fruitTitle = "101-4870";
                    break;
                case 6:
                    len = "103-126";
                    fruitTitle = "1110\u201331500";
                    break;
                case 7:
                    len = "126-149";
                    fruitTitle = "2560\u201382300";
                    break;
                case 8:
                    len = "149-172";
                    fruitTitle = "23100\u2013151000";
                    break;
                case 9:
                    len = "175 (155-195)";
                    fruitTitle = "27300\u2013233000";
                    break;
                case 10:
                    len = "170 (161-179)";
                    fruitTitle = "20900\u2013291000";
                    break;
                case 11:
                    len = "165 (153-177)";
                    fruitTitle = "20900\u2013291000";
                    break;
                case 12:
                    len = "162 (150-174)";
                    fruitTitle = "20900\u2013291000";
                    break;
                case 13:
                    len = "159 (147-171)";
                    fruitTitle = "20900\u2013291000";
                    break;
                case 14:
                    len = "157 (146-168)";
                    fruitTitle = "6140\u2013103000";
                    break;
            }
            if (week > 14) {
                len = "140-160";
                fruitTitle = "6140\u2013103000";
            }
            // no description for this week: skip the first item
            if (fruitSizeNames[week - 1].length() == 0 && i == 0) {
                i++;
                fruitDrawable = -1;
            }
            // Weeks 1 to 4 never get item 3. For such a week with an empty name, the items built
            // are 1, 2, 4, 5, 6 and 7.
            if (i == 3 && week < 5) i++; // item 3 is not shown for weeks 1-4
            switch (i) {
                case 0:
                    fruitTitle = fruitSizeNames[week - 1];
                    // getIdentifier returns 0 when no drawable has that name. That fails the later
                    // "> 0" test, so the item falls back to the plain layout.
                    if (!fruitImageNames[week - 1].isEmpty()) {
                        fruitDrawable = resources.getIdentifier(fruitImageNames[week - 1], "drawable", appContext.getPackageName());
                    }
                    break;
                case 1:
                    fruitTitle = metricWeights[week - 1];
                    if (fruitTitle != "-") fruitTitle += " " + metricWeightUnit;
                    // In English mode the imperial weight replaces the metric value, units
                    // included.
                    if (englishMode) fruitTitle = imperialWeights[week - 1];
                    break;
                case 2:
                    if (englishMode) {
                        fruitTitle = imperialSizes[week - 1];
                        if (fruitTitle != "-") fruitTitle += " " + imperialUnit;
                    } else {
                        fruitTitle = metricSizes[week - 1];
                        if (fruitTitle != "-") fruitTitle += " " + metricUnit;
                    }
                    break;
                case 3:
                    fruitTitle = len;
                    break;
                case 4:
                    // For item 4, weeks from 19 and then from 24 replace the default range taken
                    // from the week switch above.
                    if (week > 18) fruitTitle = "4720\u201380100";
                    if (week > 23) fruitTitle = "2700\u201378100";
                    break;
                case 5:
                    // elapsed time: weeks and days, trimester, then both kinds of months
                    String durationWeeksLabel;
                    // Elapsed-time text. For example, week 10, day 3 and 66 days give "9" plus the
                    // week and day words, then trimester 1, then month 3 in 31-day months and
                    // block 3 in four-week months on a second line. A day of 0 uses weekPlural in
                    // place of the day part.
                    int monthCount = (duration / 31) + 1;
                    int currentWeeks = (week - 1) / 4 + 1;
                    String daysLabel;
                    if (day == 0) daysLabel = " " + weekSingular + " " + weekPlural;
                    else daysLabel = " " + weekSingular + " " + andWord + " " + day + " " + daySingular;
                    int currentTrimesters = (monthCount - 1) / 3 + 1;
                    if (currentTrimesters > 3) currentTrimesters = 3;
                    durationWeeksLabel = (week - 1) + daysLabel + " / " + currentTrimesters + " " + trimesterWord + "\n" + monthCount + weekSuffix + " " + firstWord + " " + monthWord + " / " + currentWeeks + weekSuffix + " " + secondWord + " " + monthWord;
                    fruitTitle = durationWeeksLabel;
                    break;
                case 6: // Осталось
                    String durationWeeksRemainingLabel;

                    // Remaining days against the term for the selected baby count. The check below
                    // shows "-" once the term has passed.
                    int days = CalendarMediaUtils.MAX_SIZES[babyCount] - duration;
                    if (days < 0) {
                        durationWeeksRemainingLabel = "-";
                    } else {
                        int leftInDays = days % 7;
                        int leftInWeeks = (days - leftInDays) / 7;

                        // Examples: 14 days gives "2" with the week words and "/ 14" days, 5 days
                        // gives just "5" days, and 20 days gives "2" weeks and 6 days with "/ 20"
                        // days.
                        if (leftInDays == 0) {
                            durationWeeksRemainingLabel = (leftInWeeks) + " " + weekSingular + " " + weekPlural + " / " + days + " " + daySingular;
                        } else if (leftInWeeks == 0) {
                            durationWeeksRemainingLabel = leftInDays + " " + daySingular;
                        } else {
                            durationWeeksRemainingLabel = (leftInWeeks) + " " + weekSingular + " " + andWord + " " + leftInDays + " " + daySingular + " / " + days + " " + daySingular;
                        }
                    }
                    fruitTitle = durationWeeksRemainingLabel;
                    break;
                case 7:
                    fruitTitle = birthDate;
                    break;
                default:
                    fruitTitle = len;
                    break;
            }
            // Week 43 shows "-" for every value but keeps the titles.
            if (week == 43) fruitTitle = "-";

            String buttonTitle = "";
            // The title is taken with the same i as the value, including after a skip.
            if (i < 8) buttonTitle = itemTitles[i];
            // the item with a picture uses the second layout type
            if (i == 0 && fruitDrawable > 0) {
                infoAdapter.addItem(new ListItem(2, buttonTitle, fruitTitle, fruitDrawable));
            } else {
                infoAdapter.addItem(new ListItem(1, buttonTitle, fruitTitle, fruitDrawable));
            }
        }

    }

    @Override
    public final void onItemSelected(int pos) {
        // Opens the image page with a zero-based week index, the tapped position and the number of
        // photos in that week's row. pregnancyWeek must be between 1 and the row count.
        Intent intent = new Intent(getActivity().getApplicationContext(), ImagePageActivity.class);
        intent.putExtra("num_week", PregnancyWeekFragment.pregnancyWeek - 1);
        intent.putExtra("num_img", pos);
        intent.putExtra("q_img", PregnancyWeekFragment.weekPhotoIds[PregnancyWeekFragment.pregnancyWeek - 1].length);
        startActivity(intent);
    }

    @Override
    public final View makeView() {
        // Each view the switcher asks for is a black, parent-filling ImageView that fits its image
        // inside without cropping.
        ImageView imageView = new ImageView(getActivity());
        imageView.setBackgroundColor(0xFF000000);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with an arguments bundle. Missing keys read as 0, false or
        // null, and a week of 0 would later index the tables at -1.
        Bundle data = getArguments();
        // These assignments go to static fields even though they are written through this.
        this.pregnancyWeek = data.getInt("week_preg");
        this.itsWeek = data.getInt("its_week");
        this.dayOfWeek = data.getInt("num_day_of_week");
        this.birthDate = data.getString("bir_date");
        this.englishMode = data.getBoolean("en_mode");
        this.babyCount = data.getInt("countBabyPreg");
        this.items = new ArrayList<>();

        // Strings and arrays come from application resources. They must be loaded before
        // onCreateView, because showWeek and fillItems read them.
        this.resources = getActivity().getApplicationContext().getResources();
        this.weekLabelText = resources.getString(2131690054);
        this.currentWeekText = resources.getString(2131690064);
        this.unusedLabel = resources.getString(2131690015);
        this.dueDateText = resources.getString(2131689740);
        this.fruitSizeNames = resources.getStringArray(2130903059);
        this.fruitImageNames = resources.getStringArray(2130903058);

        // Item titles
        titleSize = resources.getString(2131689877);
        titleWeight = resources.getString(2131690058);
        titleLength = resources.getString(2131689650);
        titleFruit = resources.getString(2131689545);
        titleWeeks = resources.getString(2131689652);
        titleDays = resources.getString(2131689642);
        titleNutrition = resources.getString(2131689759);
        titleOther = resources.getString(2131689532);

        // This order fixes which title goes with each item index in fillItems.
        this.itemTitles = new String[]{titleSize, titleWeight, titleLength, titleFruit, titleWeeks, titleDays, titleNutrition, titleOther};
        this.fragmentManager = getFragmentManager();
        // strings
        this.daySingular = resources.getString(2131689929);
        this.weekSingular = resources.getString(2131689982);
        this.andWord = resources.getString(2131689851);
        this.metricWeightUnit = resources.getString(2131689934);
        this.weekPlural = resources.getString(2131689867);
        this.metricUnit = resources.getString(2131689980);
        this.imperialUnit = resources.getString(2131689936);

        this.monthWord = resources.getString(2131690010);
        this.weekSuffix = resources.getString(2131690009);

        this.firstWord = resources.getString(2131689536);
        this.secondWord = resources.getString(2131689745);

        this.trimesterWord = resources.getString(2131689837);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds the list in this order: headers (week label, then gallery), then footers
        // (progress and calendar, then a second footer). All static view references are set before
        // showWeek runs at the end, because showWeek uses them without null checks, apart from the
        // header.
        View v = inflater.inflate(2131493017, container, false);
        appContext = getActivity().getApplicationContext();
        infoAdapter = new ItemsAdapter(items);
        recyclerView = (RecyclerView) v.findViewById(2131296588);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        View h = inflater.inflate(2131492997, null, true);
        infoAdapter.addHeader(h);

        // header 1
        weekTitleView = (TextView) h.findViewById(2131296771);
        weekNumberView = (TextView) h.findViewById(2131296772);

        View f1 = inflater.inflate(2131492948, null, true);
        MyHorizontalListView gallery = f1.findViewById(2131296483);
        // The gallery adapter starts at the current week. Its taps come back to onItemSelected.
        imageAdapter = new GalleryAdapter(appContext, this.pregnancyWeek, weekPhotoIds);
        imageAdapter.setSelectionListener(this);
        gallery.attachAdapter(imageAdapter);
        infoAdapter.addHeader(f1);


        View v1 = inflater.inflate(2131492996, null, true);
        infoAdapter.addFooter(v1);

        weekProgress = v1.findViewById(2131296785);
        // Both bars use the same maximum, MAX_SIZES[0].
        weekProgress.setMaxValue(CalendarMediaUtils.MAX_SIZES[0]);

        dayProgress = v1.findViewById(2131296786);
        dayProgress.setMaxValue(CalendarMediaUtils.MAX_SIZES[0]);
        dayProgress.showProgress(CalendarMediaUtils.MAX_SIZES[0] - CalendarMediaUtils.MAX_SIZES[babyCount]);
        dayProgress.setText("");

        leftWeekBox = v1.findViewById(2131296592);
        rightWeekBox = v1.findViewById(2131296591);
        // This resets the cached weights to match the new views, so showWeek sets new params
        // whenever the week needs weights other than 1.
        leftWeight = 1.0f;
        rightWeight = 1.0f;

        statusView = v1.findViewById(2131296766);
        titleView = v1.findViewById(2131296763);
        daysText = v1.findViewById(2131296765);
        sizeText = v1.findViewById(2131296764);
        // инфо-календарь
        monthRow = v1.findViewById(2131296595);
        sizeRow = v1.findViewById(2131296594);
        trimesterRow = v1.findViewById(2131296597);
        // One params object is shared by all cells and month rows. Width 0 with weight 1 gives
        // equal widths in each row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        // Cell 0 shows "1" with no background. The other cells show " 2" to " 10" and get the
        // separator background.
        sizeCells = new TextView[10];
        sizeCells[0] = new TextView(getActivity());
        sizeCells[0].setText("1");
        sizeCells[0].setLayoutParams(params);
        sizeCells[0].setGravity(Gravity.CENTER);
        sizeRow.addView(sizeCells[0]);
        for (int i = 1; i < 10; i++) {
            sizeCells[i] = new TextView(getActivity());
            sizeCells[i].setText(" " + (i + 1));
            sizeCells[i].setLayoutParams(params);
            sizeCells[i].setBackgroundResource(2131230857);
            sizeCells[i].setGravity(Gravity.CENTER);
            sizeRow.addView(sizeCells[i]);
        }
        // Three horizontal sub-rows split the 9 month cells into three rows of three.
        LinearLayout[] tempMonthRows = new LinearLayout[3];
        for (int i = 0; i < 3; i++) {
            tempMonthRows[i] = new LinearLayout(getActivity());
            tempMonthRows[i].setOrientation(LinearLayout.HORIZONTAL);
            tempMonthRows[i].setLayoutParams(params);
            monthRow.addView(tempMonthRows[i]);
        }

        // Месяц
        monthCells = new TextView[9];
        // первая клетка инициализируется отдельно
        monthCells[0] = new TextView(getActivity());
        monthCells[0].setText("1");
        monthCells[0].setLayoutParams(params);
        monthCells[0].setGravity(Gravity.CENTER);
        tempMonthRows[0].addView(monthCells[0]);
        int n;
        for (int i = 1; i < 9; i++) {
            monthCells[i] = new TextView(getActivity());
            monthCells[i].setText(" " + (i + 1));
            monthCells[i].setLayoutParams(params);
            monthCells[i].setBackgroundResource(2131230857);
            monthCells[i].setGravity(Gravity.CENTER);
            // three months per row
            n = 0;
            if (i > 2) n = 1;
            if (i > 5) n = 2;
            tempMonthRows[n].addView(monthCells[i]);
        }

        // The three trimester cells follow the same pattern as the other strips.
        trimesterCells = new TextView[3];
        trimesterCells[0] = new TextView(getActivity());
        trimesterCells[0].setText("1");
        trimesterCells[0].setLayoutParams(params);
        trimesterCells[0].setGravity(Gravity.CENTER);
        trimesterRow.addView(trimesterCells[0]);
        for (int i = 1; i < 3; i++) {
            trimesterCells[i] = new TextView(getActivity());
            trimesterCells[i].setText(" " + (i + 1));
            trimesterCells[i].setLayoutParams(params);
            trimesterCells[i].setBackgroundResource(2131230857);
            trimesterCells[i].setGravity(Gravity.CENTER);
            trimesterRow.addView(trimesterCells[i]);
        }

        View v2 = inflater.inflate(2131492938, null, true);
        infoAdapter.addFooter(v2);

        recyclerView.setAdapter(infoAdapter);

        // Draws the first state from the values saved in onCreate, or from a later showWeek call.
        showWeek(this.pregnancyWeek, this.itsWeek, this.dayOfWeek, this.birthDate, this.englishMode, this.babyCount);
        return v;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroyView() {
        // Clears the static view and adapter references. Later showWeek calls then stop at the
        // null header check and do not draw into views that were torn down. The other state stays
        // set.
        super.onDestroyView();
        weekTitleView = null;
        weekNumberView = null;
        sizeText = null;
        weekProgress = null;
        dayProgress = null;
        imageAdapter = null;
        infoAdapter = null;
        leftWeekBox = null;
        rightWeekBox = null;
        sizeRow = null;
        trimesterRow = null;
        monthRow = null;
        sizeCells = null;
        monthCells = null;
        trimesterCells = null;
        statusView = null;
        titleView = null;
        daysText = null;
        recyclerView = null;
    }
}
