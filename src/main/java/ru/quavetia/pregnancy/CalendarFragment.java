/*
 * Shows a three-month calendar inside a ViewFlipper and pages it to the month that holds a date
 * derived from the pregnancy week. Most state is static and shared with outside callers of
 * updateCalendar. onCreate finds or adds a retained DataFragment and may request READ_CALENDAR
 * before the load restarts. onCreateView puts a loading view in front of the month grid. When
 * loading ends, onLoadFinished or finishLoading removes that view and either runs updateCalendar,
 * if a refresh is pending, or draws the first month. Until then, updateCalendar only stores its
 * arguments.
 */
package ru.quavetia.pregnancy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import ru.quavetia.pregnancy.calendar.CalendarViewMaker;
import ru.quavetia.pregnancy.calendar.MonthCalendar;
import ru.quavetia.pregnancy.task.DataFragment;
import ru.quavetia.pregnancy.task.TaskListener;

/**
 * TaskListener callbacks from the DataFragment drive the loading state held in needsRefresh and
 * pendingRefresh.
 */
public class CalendarFragment extends Fragment implements TaskListener {
  private static FragmentManager fragmentManager;
  private static String logTag;
  private static View monthView;
  static TextView monthTitleView;
  static int currentMonth;
  /**
   * Index into months of the month whose name is shown in the title, kept in the range 0 to 2.
   */
  static int currentIndex;
  String dayLabel;
  String permissionDeniedMessage;
  static int startWeek;
  static int pregnancyWeek;
  static View loadingView;
  static boolean hideWeek;
  static ViewFlipper viewFlipper;
  static TextView weekNumberView;
  /**
   * True while calendar data is not loaded; while it is set, updateCalendar stores its parameters
   * but changes no views.
   */
  static boolean needsRefresh;
  /**
   * Records that a refresh was asked for before loading finished, so the end of loading runs
   * updateCalendar.
   */
  static boolean pendingRefresh;
  /**
   * Three MonthCalendar buffers used as a ring through currentIndex; they are replaced by
   * DataFragment.getCalculators.
   */
  public static MonthCalendar[] months;
  static TextView[] weekdayViews;
  static ColorStateList headerColors;
  static int weekStart;
  public static int firstDayCode;
  static String weekPrefix;
  String[] shortWeekdays;
  String[] longWeekdays;
  /**
   * Net number of single-month steps taken: plus one for each showNextMonth and minus one for each
   * showPreviousMonth.
   */
  static int monthOffset;
  public static int calendarId;
  public static Context context;
  static long todayMillis;
  static boolean includeToday;
  static int theme;
  static int averageCycleLength;
  static int lutealPhaseLength;
  Date today;
  DataFragment dataTask;
  static boolean hasCalendarPermission;
  boolean dataExecuted = false;


  static {
    pregnancyWeek = 0;
    needsRefresh = true;
    pendingRefresh = false;
    months = new MonthCalendar[3];
    weekdayViews = new TextView[7];
    weekStart = 1;
    monthOffset = 0;
    calendarId = 1;
    includeToday = false;
    averageCycleLength = 28;
    lutealPhaseLength = 14;
    logTag = "TabClassCalendar";
  }

  /**
   * Moves one month forward. With currentIndex 0, previousIndex becomes 2 and currentIndex 1;
   * months[2] is advanced a month and drawn into the single monthView, and the title is taken from
   * months[1].
   */
  private static void showNextMonth() {
    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_next));
    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_next));
    viewFlipper.showNext();
    int previousIndex = currentIndex - 1;
    if (previousIndex == -1) {
      previousIndex = 2;
    }
    if (++currentIndex == 3) {
      currentIndex = 0;
    }
    months[previousIndex].nextMonth();
    CalendarViewMaker.setupGrid(context, monthView, months[previousIndex], calendarId, theme, hasCalendarPermission);
    monthTitleView.setText(months[currentIndex].getMonthName() + " " + Integer.toString(months[currentIndex].getYear()));
    monthOffset++;
  }

  /**
   * Mirror of showNextMonth. With currentIndex 0, nextIndex becomes 1 and currentIndex 2;
   * months[1] moves back a month and is drawn, and the title is taken from months[2].
   */
  private static void showPreviousMonth() {
    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_prev));
    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_prev));
    viewFlipper.showPrevious();
    int nextIndex = currentIndex + 1;
    if (nextIndex == 3) {
      nextIndex = 0;
    }
    if (--currentIndex == -1) {
      currentIndex = 2;
    }
    months[nextIndex].previousMonth();
    CalendarViewMaker.setupGrid(context, monthView, months[nextIndex], calendarId, theme, hasCalendarPermission);
    monthTitleView.setText(months[currentIndex].getMonthName() + " " + Integer.toString(months[currentIndex].getYear()));
    monthOffset--;
  }

  private static void shiftMonths() {
    // Snapshot the offset, since each step changes monthOffset
    int offset = monthOffset;
    // Undoes the recorded steps. For example, an offset of 2 makes two showPreviousMonth calls,
    // which bring monthOffset back to 0.
    if (offset > 0) {
      for (int step = 0; step < offset; ++step) {
        showPreviousMonth();
      }
    } else if (offset < 0) {
      for (int step = 0; step > offset; --step) {
        showNextMonth();
      }
    }
  }

  /**
   * Does the same as onLoadFinished; onActivityResult calls it.
   */
  private static void finishLoading() {
    if (loadingView != null) {
      viewFlipper.removeView(loadingView);
      loadingView = null;
    }

    needsRefresh = false;
    new StringBuilder("taskFinished setsWeek=").append(pendingRefresh);
    if (pendingRefresh) {
      updateCalendar(pregnancyWeek, startWeek, weekStart, firstDayCode, calendarId, includeToday, averageCycleLength, lutealPhaseLength);
    } else {
      CalendarViewMaker.setupGrid(context, monthView, months[0], calendarId, theme, hasCalendarPermission);
    }

    pendingRefresh = false;
  }

  /**
   * Always stores all eight values statically, so a call made while loading is applied later by
   * finishLoading or onLoadFinished.
   */
  public static void updateCalendar(int pregnancyWeek, int startWeek, int weekStart, int firstDayCode, int calendarId, boolean includeToday, int averageCycleLength, int lutealPhaseLength) {
    CalendarFragment.startWeek = startWeek;
    CalendarFragment.includeToday = includeToday;
    CalendarFragment.averageCycleLength = averageCycleLength;
    CalendarFragment.lutealPhaseLength = lutealPhaseLength;
    CalendarFragment.weekStart = weekStart;
    CalendarFragment.pregnancyWeek = pregnancyWeek;
    CalendarFragment.calendarId = calendarId;
    CalendarFragment.firstDayCode = firstDayCode;
    if (!needsRefresh) {
      // Week 43 turns off date highlighting in all three months and blanks the week number; any
      // other week turns highlighting on.
      if (CalendarFragment.pregnancyWeek == 43) {
        hideWeek = true;
        int proceed = 0;

        do {
          if (proceed >= 3) break;
          months[proceed].setHighlightDisabled(true);
          ++proceed;
        } while (true);
      } else {
        hideWeek = false;
        int proceed = 0;

        do {
          if (proceed >= 3) break;
          months[proceed].setHighlightDisabled(false);
          ++proceed;
        } while (true);
      }

      if (weekNumberView != null && monthTitleView != null) {
        if (hideWeek) {
          weekNumberView.setText(" ");
        } else {
          int displayWeek = CalendarFragment.pregnancyWeek;
          // When includeToday is set and weekStart is 6, the displayed week is one less than the
          // stored pregnancyWeek.
          if (includeToday && weekStart == 6) {
            displayWeek = CalendarFragment.pregnancyWeek - 1;
          }

          weekNumberView.setText("" + displayWeek);
        }

        // 604800000 ms is one week
        long dueTimeDiff = (long) (CalendarFragment.pregnancyWeek - CalendarFragment.startWeek) * 604800000L;
        // Target date is today moved by the gap between the two weeks; pregnancyWeek 20 with
        // startWeek 18 gives a date two weeks ahead.
        long dueTimeLong = todayMillis + dueTimeDiff;
        // Date.getMonth is 0-based, so adding 1 gives 1 to 12, matching currentMonth.
        int monthToshow = (new Date(dueTimeLong)).getMonth() + 1;
        // A one-month gap pages a single step, and the December–January wrap counts as one step
        // (currentMonth 1 with target 12 goes back). Larger gaps call shiftMonths, which only
        // undoes the accumulated monthOffset.
        if (monthToshow > currentMonth) {
          if (currentMonth == 1 && monthToshow == 12) {
            showPreviousMonth();
          } else if (monthToshow - 1 == currentMonth) {
            showNextMonth();
          } else {
            shiftMonths();
          }
        } else if (monthToshow < currentMonth) {
          if (currentMonth == 12 && monthToshow == 1) {
            showNextMonth();
          } else if (monthToshow + 1 == currentMonth) {
            showPreviousMonth();
          } else {
            shiftMonths();
          }
        }

        if (loadingView != null) {
          viewFlipper.removeView(loadingView);
          loadingView = null;
        }

        int index = 0;

        // Re-initialises all three months with the day offset, the target date as selection, the
        // theme and the first-day code, and then rebuilds the weekday headers.
        do {
          if (index >= 3) {
            // Header labels start at MonthCalendar.firstWeekDay and wrap from 7 to 0. Values 5 and
            // 6 are coloured -65536 (opaque red); the others get the saved header colours.
            int ind = MonthCalendar.firstWeekDay;
            index = 0;

            do {
              if (index >= 7) {
                CalendarViewMaker.setupGrid(context, monthView, months[currentIndex], CalendarFragment.calendarId, theme, hasCalendarPermission);
                monthTitleView.setText(months[currentIndex].getMonthName() + " " + Integer.toString(months[currentIndex].getYear()));
                // currentMonth becomes the shown month, so the next call measures its gap from
                // here.
                currentMonth = monthToshow;
                return;
              }

              if (ind == 5 || ind == 6) {
                weekdayViews[index].setTextColor(-65536);
              } else {
                weekdayViews[index].setTextColor(headerColors);
              }

              if (ind == 7) {
                ind = 0;
              }

              weekdayViews[index].setText(MonthCalendar.weekDayNames[ind]);
              ++ind;
              ++index;
            } while (true);
          }

          MonthCalendar.setDayOffset(CalendarFragment.weekStart);
          months[index].init();
          months[index].setSelectedDate(dueTimeLong);
          months[index].setThemeIndex(CalendarFragment.calendarId);
          months[index].setFirstDayOfWeek(CalendarFragment.firstDayCode);
          ++index;
        } while (true);
      }

      return;
    }

  }

  /**
   * Restarts the data load with or without calendar access; it does nothing if no DataFragment is
   * bound.
   */
  private void setDataPermission(boolean granted) {
    if (dataTask != null) {
      dataTask.restartLoad(granted);
    }

  }

  public static void openDialog() {
    Intent intent = new Intent(context, DialogActivity.class);
    // 268435456 is FLAG_ACTIVITY_NEW_TASK, which an application context needs in order to start an
    // activity.
    intent.setFlags(268435456);
    context.startActivity(intent);
  }

  public static void initCurrentDate() {
    Calendar cal = Calendar.getInstance();
    Date date = new GregorianCalendar().getTime();
    todayMillis = date.getTime();
    // Calendar field 2 is MONTH, which is 0-based, so 1 is added.
    currentMonth = cal.get(2) + 1;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 0:
        // Request code 0 matches setTargetFragment(this, 0), and -1 is RESULT_OK.
        if (resultCode == -1) {
          finishLoading();
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Calendar calendar = Calendar.getInstance();
    today = new GregorianCalendar().getTime();
    todayMillis = today.getTime();
    currentMonth = calendar.get(2) + 1;
    Bundle args = getArguments();
    calendarId = args.getInt("calId");
    theme = args.getInt("theme_app");
    // A week already set statically, e.g. by updateCalendar, takes precedence over the argument.
    if (pregnancyWeek == 0) {
      pregnancyWeek = args.getInt("week_preg");
    }

    includeToday = args.getBoolean("incToday", false);
    averageCycleLength = args.getInt("avCycLen");
    lutealPhaseLength = args.getInt("lenLutPh");
    Context context = CalendarFragment.context = getActivity().getApplicationContext();
    Resources res = context.getResources();
    weekPrefix = res.getString(R.string.week1);
    shortWeekdays = res.getStringArray(R.array.short_week_days);
    longWeekdays = res.getStringArray(R.array.long_week_days);
    dayLabel = res.getString(R.string.the_day);
    permissionDeniedMessage = res.getString(R.string.put_up_with_day_change);
    hasCalendarPermission = true;
    // A result other than 0 (PERMISSION_GRANTED) on API 23 and later marks calendar access as
    // unavailable.
    if (Build.VERSION.SDK_INT >= 23 && getActivity().checkSelfPermission("android.permission.READ_CALENDAR") != 0) {
      hasCalendarPermission = false;
    }

    String dataTaskFragmentTag = "DataTaskFragment";
    FragmentManager fragmentManager = CalendarFragment.fragmentManager = getFragmentManager();
    // The DataFragment is found by tag so that an existing instance is reused. A new one means
    // data must load (needsRefresh true); an existing, already loaded one allows immediate
    // updates.
    this.dataTask = (DataFragment) fragmentManager.findFragmentByTag(dataTaskFragmentTag);
    if (this.dataTask == null) {
      this.dataTask = DataFragment.newInstance2(hasCalendarPermission);
      fragmentManager.beginTransaction().add(this.dataTask, dataTaskFragmentTag).commit();
      needsRefresh = true;
    } else {
      dataExecuted = DataFragment.isLoaded();
      if (dataExecuted) {
        needsRefresh = false;
      }
    }

    // Makes this fragment the target for the DataFragment, with request code 0.
    this.dataTask.setTargetFragment(this, 0);
    // Same steps as onLoadStarted, applied when the DataFragment reports that it is already
    // finished.
    if (this.dataTask.isFinished()) {
      new StringBuilder("executesData=").append(dataExecuted);
      months = DataFragment.getCalculators();
      DataFragment.setSelection(firstDayCode, calendarId);
      if (!dataExecuted) {
        if (Build.VERSION.SDK_INT >= 23 && getActivity().checkSelfPermission("android.permission.READ_CALENDAR") != 0) {
          requestPermissions(new String[]{"android.permission.READ_CALENDAR"}, 100);
        } else {
          setDataPermission(true);
        }
      }
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_calendar, container, false);
    viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper1);
    LayoutInflater inflater1 = getActivity().getLayoutInflater();
    monthView = inflater1.inflate(R.layout.calendar_grid, null, false);
    loadingView = inflater1.inflate(R.layout.calendar_load, null, false);
    // The loading view is added first, so the flipper shows it until loading ends and it is
    // removed.
    viewFlipper.addView(loadingView);
    viewFlipper.addView(monthView);
    // The ring restarts at index 0 for the new flipper.
    currentIndex = 0;
    weekNumberView = (TextView) view.findViewById(R.id.textViewMainWeek);
    if (hideWeek) {
      weekNumberView.setText(" ");
    } else {
      weekNumberView.setText("" + pregnancyWeek);
    }

    monthTitleView = (TextView) view.findViewById(R.id.text_first);
    weekdayViews[0] = (TextView) view.findViewById(R.id.mon);
    weekdayViews[1] = (TextView) view.findViewById(R.id.tu);
    weekdayViews[2] = (TextView) view.findViewById(R.id.we);
    weekdayViews[3] = (TextView) view.findViewById(R.id.thu);
    weekdayViews[4] = (TextView) view.findViewById(R.id.fri);
    weekdayViews[5] = (TextView) view.findViewById(R.id.sa);
    weekdayViews[6] = (TextView) view.findViewById(R.id.sun);
    headerColors = weekdayViews[0].getTextColors();
    int ind = MonthCalendar.firstWeekDay;

    // Header labels start at MonthCalendar.firstWeekDay and wrap from 7 to 0; values 5 and 6 are
    // shown in red.
    for (int i = 0; i < 7; ++i) {
      if (ind == 5 || ind == 6) {
        weekdayViews[i].setTextColor(-65536);
      }

      if (ind == 7) {
        ind = 0;
      }

      weekdayViews[i].setText(MonthCalendar.weekDayNames[ind]);
      ++ind;
    }

    // months may not be loaded yet, so the title is set only when a current month exists.
    if (months != null && months[currentIndex] != null) {
      monthTitleView.setText(months[currentIndex].getMonthName() + " " + Integer.toString(months[currentIndex].getYear()));
    }

    ((ImageButton) view.findViewById(R.id.bt_add_event)).setOnClickListener(new CalendarOpenDialogListener(this));
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Marks data as unloaded again, so static updateCalendar calls only store values until the
    // next load completes.
    needsRefresh = true;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
    switch (requestCode) {
      case 100:
        // Request code 100 matches the READ_CALENDAR requests. Without a granted first result, the
        // load restarts without access and a short toast (length 0) explains it.
        if (grantResult.length > 0 && grantResult[0] == 0) {
          hasCalendarPermission = true;
          setDataPermission(true);
          return;
        }

        setDataPermission(false);
        Context appContext = getActivity().getApplicationContext();
        Toast.makeText(appContext, this.permissionDeniedMessage, 0).show();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Already loaded data refreshes at once through finishLoading. Otherwise the refresh happens
    // now if loading is done, or it is marked pending for onLoadFinished.
    if (this.dataExecuted) {
      pendingRefresh = true;
      finishLoading();
    } else {
      if (!needsRefresh) {
        updateCalendar(pregnancyWeek, startWeek, weekStart, firstDayCode, calendarId, includeToday, averageCycleLength, lutealPhaseLength);
      } else {
        pendingRefresh = true;
      }

    }
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public final void onLoadFinished() {
    if (loadingView != null) {
      viewFlipper.removeView(loadingView);
      loadingView = null;
    }

    needsRefresh = false;
    new StringBuilder("taskFinished setsWeek=").append(pendingRefresh);
    // A refresh requested during loading runs the full updateCalendar; otherwise only months[0] is
    // drawn.
    if (pendingRefresh) {
      updateCalendar(pregnancyWeek, startWeek, weekStart, firstDayCode, calendarId, includeToday, averageCycleLength, lutealPhaseLength);
    } else {
      CalendarViewMaker.setupGrid(context, monthView, months[0], calendarId, theme, hasCalendarPermission);
    }

    pendingRefresh = false;
  }

  @Override
  public final void onLoadStarted() {
    new StringBuilder("onTaskCreated: executesData=").append(dataExecuted);
    // Takes the shared MonthCalendar array from the DataFragment, then requests calendar access if
    // it is needed before the load is restarted.
    months = DataFragment.getCalculators();
    DataFragment.setSelection(firstDayCode, calendarId);
    if (!dataExecuted) {
      if (Build.VERSION.SDK_INT >= 23 && getActivity().checkSelfPermission("android.permission.READ_CALENDAR") != 0) {
        requestPermissions(new String[]{"android.permission.READ_CALENDAR"}, 100);
      } else {
        setDataPermission(true);
      }
    }

  }
}
