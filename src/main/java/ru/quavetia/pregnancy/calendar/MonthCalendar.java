/*
 * Builds the cells of a month grid. The cells are the tail of the previous month back to the start
 * of its week, every day of the displayed month, the next month's days up to the end of the last
 * week, and sometimes one more week. Each cell gets a background code for DayViewBinder marking
 * weekends, today, a highlighted week around the selected date, and events from the calendar
 * provider. init must run first. setState, setSelectedDate, nextMonth and previousMonth rebuild
 * the cells, while setHighlightDisabled, setDayOffset and the name setters only take effect on the
 * next rebuild.
 */
package ru.quavetia.pregnancy.calendar;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

public final class MonthCalendar {
    private static String logTag = "PrCalendar"; // название тега в логах
    public static String[] weekDayNames = new String[7];
    public static String[] monthNames = new String[12];
    /**
     * Shifts the highlighted week back from the selected day. Days sdDay - dayOffset through sdDay
     * + 6 - dayOffset are highlighted.
     */
    public static int dayOffset = 0;
    /**
     * Weekday of the last day of a grid week, numbered Monday 1 to Sunday 7. It is 7 when weeks
     * start on Monday and 6 otherwise.
     */
    public static int firstWeekDay = 0;
    public static int firstDayOfCalendar = 0;
    static ContentResolver contentResolver;
    static String eventFilter; // фильтр для отбора по описанию события
    /**
     * days holds the CalendarDay cells in grid order and dayMaps the matching text and background
     * maps, so grid position i is days.get(i).
     */
    private ArrayList days = new ArrayList();
    public ArrayList dayMaps = new ArrayList();
    private Calendar calendar;
    /**
     * today is fixed when init runs, so the today mark only moves when init is called again.
     */
    private static Date today;
    private static Date selectedDate;
    private ArrayList events = new ArrayList();
    boolean eventsEnabled = false;
    int themeIndex = 1;
    boolean highlightDisabled = false;

    private int getDayOfMonth() {
        SimpleDateFormat sdfDayOfMonth = new SimpleDateFormat("d");
        return Integer.parseInt(sdfDayOfMonth.format(this.calendar.getTime()));
    }

    private int getMonth() {
        SimpleDateFormat sdfMonth = new SimpleDateFormat("M");
        return Integer.parseInt(sdfMonth.format(this.calendar.getTime()));
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, which runs from Sunday 1 to Saturday 7, onto Monday 1 to Sunday
     * 7. Sunday gives 0 after the subtraction and becomes 7.
     */
    private int getWeekDay() {
        SimpleDateFormat sdfDayOfWeek = new SimpleDateFormat("E");
        String dStr = sdfDayOfWeek.format(this.calendar.getTime());

        Calendar now = Calendar.getInstance();
        now.setTime(this.calendar.getTime());
        int dayofweek = now.get(Calendar.DAY_OF_WEEK) - 1;
        return dayofweek != 0 ? dayofweek : 7;
    }

    public static void setEventFilter(String eventFilter) {
        MonthCalendar.eventFilter = eventFilter;
    }

    public static void setContentResolver(ContentResolver cr) {
        MonthCalendar.contentResolver = cr;
    }

    /**
     * Adds one entry to events for each provider row whose description equals eventFilter, keyed
     * by the local date of its start. An event spanning several days marks only its first day.
     */
    private void loadEvents() {
        Uri l_eventUri = CalendarMediaUtils.getEventsUri();
        if (contentResolver != null) {
            Cursor cursor = contentResolver.query(l_eventUri, new String[]{"calendar_id", "title", "description",
                            "dtstart", "dtend", "eventLocation"}, "description=?",
                    new String[]{eventFilter}, null);

            if (cursor != null) {
                cursor.moveToFirst();
                String[] CalNames = new String[cursor.getCount()];
                for (int i = 0; i < CalNames.length; i++) {
                    Date dtstart = new Date(cursor.getLong(3));
                    Date dtend = new Date(cursor.getLong(4));
                    CalendarDay day = new CalendarDay();
                    day.dayOfMonth = dtstart.getDate();
                    day.month = dtstart.getMonth() + 1;
                    day.year = dtstart.getYear() + 1900;
                    day.index = i;
                    day.background = -1;
                    day.eventText = "Event" + cursor.getInt(0) + ": \nTitle: "
                            + cursor.getString(1) + "\nDescription: "
                            + cursor.getString(2) + "\nStart Date: "
                            + dtstart + "\nEnd Date : "
                            + dtend + "\nLocation : "
                            + cursor.getString(5);
                    events.add(day);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
    }

    private int getMaxDayOfMonth() {
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Linear scan comparing year, month and day; a match anywhere in events makes the result true.
     */
    private boolean hasEvent(CalendarDay day) {
        boolean b = false;
        for (int i = 0; i < events.size(); i++) {
            if (((CalendarDay) events.get(i)).year == day.year
                    && ((CalendarDay) events.get(i)).month == day.month
                    && ((CalendarDay) events.get(i)).dayOfMonth == day.dayOfMonth) {
                b = true;
            }
        }
        return b;
    }

    public static void setDayOffset(int _dayOffset) {
        dayOffset = _dayOffset;
    }

    public static void setWeekDayNames(String[] _weekDayNames) {
        weekDayNames = _weekDayNames;
    }

    public static void setMonthNames(String[] _monthNames) {
        monthNames = _monthNames;
    }

    /**
     * Stores the weekday before fdw, wrapping 1 to 7. Callers pass 1 for Monday-start weeks, which
     * gives 7 (Sunday), and 7 otherwise, which gives 6 (Saturday).
     */
    private static void setFirstWeekDay(int fdw) {
        if (fdw - 1 != 0) {
            firstWeekDay = fdw - 1;
        } else {
            firstWeekDay = 7;
        }
    }

    /**
     * Must run before the other instance methods, which all use calendar. It also resets the
     * shared selected date to now.
     */
    public final void init() {
        today = new Date();
        selectedDate = new Date();
        calendar = Calendar.getInstance();
        calendar.setTime(today);
    }

    /**
     * fdc is a Calendar day-of-week constant, or 0 or less for the locale's default. Only
     * Calendar.MONDAY (2) gives Monday-start weeks; every other value gives Sunday-start weeks.
     */
    public final void setState(int fdc, int _theme_app, boolean eventsEnabled) {
        int fdw;
        if (fdc > 0) {
            fdw = fdc;
        } else {
            fdw = calendar.getFirstDayOfWeek();
        }
        if (fdw == 2) {
            setFirstWeekDay(1);
        } else {
            setFirstWeekDay(7);
        }

        firstDayOfCalendar = fdc;
        themeIndex = _theme_app;
        this.eventsEnabled = eventsEnabled;
        rebuildDays();
    }

    /**
     * Moves calendar into the selected date's month before rebuilding, because rebuildDays builds
     * whichever month calendar points into.
     */
    public final void setSelectedDate(long dateTicks) {
        selectedDate.setTime(dateTicks);
        calendar.setTime(selectedDate);

        selectedDate.getDate();

        rebuildDays();
    }

    public final void setHighlightDisabled(boolean value) {
        highlightDisabled = value;
    }

    public final int getYear() {
        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
        return Integer.parseInt(sdfYear.format(calendar.getTime()));
    }

    public final void setThemeIndex(int theme) {
        this.themeIndex = theme;
    }

    private void rebuildDays() {
        // All three lists are cleared first, so repeated rebuilds do not stack cells or events.
        days.clear();
        dayMaps.clear();
        events.clear();
        if (eventsEnabled)
            loadEvents();

        // Goes to day 1, back one month, then to that month's last day. This requires calendar to
        // point into the displayed month on entry.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -1);
        int maxDayOfMonth = getMaxDayOfMonth();
        calendar.set(Calendar.DAY_OF_MONTH, maxDayOfMonth);

        int colorCounter = 0;
        int todayDayOfMonth = today.getDate();
        int todayMonth = today.getMonth() + 1;
        int todayYear = today.getYear() + 1900;
        int sdDay = selectedDate.getDate();

        // True exactly when sdDay <= dayOffset, the case where the highlighted week starts in the
        // previous month. The counter then starts at 7, which also rules out the extra week below.
        boolean sdFound = maxDayOfMonth - (dayOffset - sdDay) <= maxDayOfMonth;
        int wholeWeekSelectedCounter = sdFound ? 7 : 0;

        // If the previous month's last day already ends a week, the displayed month starts a fresh
        // row and no leading cells are added.
        if (getWeekDay() != firstWeekDay) {

            // Walks back to the last day of an earlier week, then one day forward. For example,
            // with Monday-start weeks and a previous month ending on Wednesday, the walk stops on
            // Sunday and the leading cells are Monday to Wednesday.
            while (getWeekDay() != firstWeekDay) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            }

            calendar.add(Calendar.DAY_OF_MONTH, 1);
            int month = getMonth();


            while (getMonth() == month) {
                CalendarDay day = new CalendarDay();
                day.dayOfMonth = getDayOfMonth();
                day.weekDay = getWeekDay();
                day.month = getMonth();
                day.year = getYear();
                day.index = colorCounter;
                day.background = -1;

                boolean hasEvent = hasEvent(day);

                // diff >= 0 means the highlight reaches into the previous month. With sdDay 2,
                // dayOffset 4 and a 30-day previous month, diff is 2 and leading days 28 to 30 get
                // code 8.
                int diff = dayOffset - sdDay;
                if (!highlightDisabled && diff >= 0) {
                    if (day.dayOfMonth >= maxDayOfMonth - diff) {
                        day.background = 8;
                        wholeWeekSelectedCounter++;
                    }
                }

                if (day.dayOfMonth == todayDayOfMonth
                        && day.month == todayMonth
                        && day.year == todayYear) {
                    day.background = 2;
                }
                // The event flag moves the code 10 further from zero, so 8 becomes 18 and -1
                // becomes -11.
                if (hasEvent) {
                    if (day.background >= 0) {
                        day.background += 10;
                    } else day.background -= 10;
                }

                days.add(day);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                colorCounter++;
            }
        } else {
            // Moves from the previous month's last day to day 1 of the displayed month.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, 1);
        }

        maxDayOfMonth = getMaxDayOfMonth();

        int currentMonth = getMonth();

        while (getMonth() == currentMonth) {
            CalendarDay day = new CalendarDay();
            day.dayOfMonth = getDayOfMonth();
            day.weekDay = getWeekDay();
            day.month = getMonth();
            day.year = getYear();
            day.index = colorCounter;

            boolean weekendHolidayDay = false; // выходной день

            // In this numbering, weekDay 6 and 7 are Saturday and Sunday.
            if (day.weekDay != 7 && day.weekDay != 6) {
                day.background = 0;
            } else {
                day.background = 1;
                weekendHolidayDay = true;
            }

            boolean hasEvent = hasEvent(day);

            int dayOfMonth = day.dayOfMonth;
            if (!highlightDisabled) {
                // With sdDay 2 and dayOffset 4 the range is -2 up to 4, so days 1 to 4 are
                // highlighted here. The rest of that week lies in the previous month.
                if (dayOfMonth >= sdDay - dayOffset && dayOfMonth < sdDay + 7 - dayOffset) {
                    wholeWeekSelectedCounter++;
                    if (weekendHolidayDay) {
                        day.background = 7;
                    } else {
                        day.background = 5;
                    }
                }
            }

            if (day.dayOfMonth == todayDayOfMonth
                    && day.month == todayMonth
                    && day.year == todayYear) {

                if (day.weekDay != 7 && day.weekDay != 6) {
                    day.background = 3;
                } else {
                    day.background = 4;
                }
            }

            if (hasEvent) {
                if (day.background >= 0) {
                    day.background += 10;
                } else day.background -= 10;
            }

            days.add(day);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            colorCounter++;
        }

        // The trailing loop stops on the first day of the next week: firstWeekDay 7 wraps to 1
        // (Monday), and 6 becomes 7 (Sunday).
        int nextWeekFirstDay = firstWeekDay + 1;
        nextWeekFirstDay = nextWeekFirstDay > 7 ? nextWeekFirstDay - 7 : nextWeekFirstDay;

        while (getWeekDay() != nextWeekFirstDay) {
            CalendarDay day = new CalendarDay();
            day.dayOfMonth = getDayOfMonth();
            day.weekDay = getWeekDay();
            day.month = getMonth();
            day.year = getYear();
            day.index = colorCounter;
            day.background = -1;

            boolean hasEvent = hasEvent(day);

            // With sdDay 28, dayOffset 0 and a 30-day month, lastDay is 35, so next-month days 1
            // to 4 get code 8.
            int lastDay = sdDay + 7 - dayOffset;
            if (!highlightDisabled && lastDay > maxDayOfMonth) {
                if (day.dayOfMonth < lastDay - maxDayOfMonth) {
                    day.background = 8;
                    wholeWeekSelectedCounter++;
                }
            }

            if (day.dayOfMonth == todayDayOfMonth
                    && day.month == todayMonth
                    && day.year == todayYear) {
                day.background = 2;
            }
            if (hasEvent) {
                if (day.background >= 0) {
                    day.background += 10;
                } else day.background -= 10;
            }

            days.add(day);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            colorCounter++;
        }

        // Appends seven more next-month days when fewer than seven highlighted cells were counted.
        // The same trailing highlight, today and event rules apply to them.
        if (!highlightDisabled && wholeWeekSelectedCounter < 7) {
            for (int i = 0; i < 7; i++) {
                CalendarDay day = new CalendarDay();
                day.dayOfMonth = getDayOfMonth();
                day.weekDay = getWeekDay();
                day.month = getMonth();
                day.year = getYear();
                day.index = colorCounter;
                day.background = -1;
                int lastDay = selectedDate.getDate() + 7 - dayOffset;
                if (lastDay > maxDayOfMonth) {
                    if (getDayOfMonth() < lastDay - maxDayOfMonth) {
                        day.background = 8;
                    }
                }

                if (getDayOfMonth() == today.getDate()
                        && getMonth() == today.getMonth() + 1
                        && getYear() == today.getYear() + 1900) {
                    day.background = 2;
                }
                if (hasEvent(day)) {
                    if (day.background >= 0) {
                        day.background += 10;
                    } else day.background -= 10;
                }
                days.add(day);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                colorCounter++;
            }
        }

        // dayMaps is filled in the same order as days, so adapter positions and day.index agree.
        for (int i = 0; i < days.size(); i++) {
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("text", ((CalendarDay) days.get(i)).dayOfMonth);
            m.put("background", ((CalendarDay) days.get(i)).background);
            dayMaps.add(m);
        }

        // The loops leave calendar in the following month. Stepping back one month keeps
        // getMonthName, getYear, nextMonth and previousMonth on the displayed month.
        calendar.add(Calendar.MONTH, -1);
    }

    public final CalendarDay getDay(int dayIndex) {
        return (CalendarDay) this.days.get(dayIndex);
    }

    /**
     * Needs setMonthNames with twelve entries, indexed by the one-based month minus one; the
     * default array holds nulls.
     */
    public final String getMonthName() {
        SimpleDateFormat sdfMonth = new SimpleDateFormat("M");
        int monthNumber = Integer.parseInt(sdfMonth.format(calendar.getTime()));
        return monthNames[monthNumber - 1];
    }

    /**
     * Uses the same fdc mapping as setState, but rebuilds only when fdc differs from the stored
     * firstDayOfCalendar.
     */
    public final void setFirstDayOfWeek(int fdc) {
        int fdw = fdc > 0 ? fdc : calendar.getFirstDayOfWeek();
        if (fdw == 2) {
            setFirstWeekDay(1);
        } else {
            setFirstWeekDay(7);
        }
        if (firstDayOfCalendar != fdc) {
            rebuildDays();
        }
        firstDayOfCalendar = fdc;
    }

    public final void nextMonth() {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);
        rebuildDays();
    }

    public final void previousMonth() {
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        calendar.add(Calendar.MONTH, -1);
        rebuildDays();
    }
}
