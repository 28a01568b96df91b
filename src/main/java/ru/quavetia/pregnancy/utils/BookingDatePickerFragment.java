/*
 * Shows a date picker dialog and reports the picked date to the host activity through
 * DateChosenListener. newInstance stores a show type and two epoch-millisecond dates in the
 * fragment arguments. onCreateDialog reads them back, starts the picker on the first date when it
 * is nonzero, and bounds the range the picker allows. On platforms below API 11 the picker has no
 * bounds, so onDateSet checks the range itself. On a bad date it shows a fresh copy of this
 * fragment with a toast instead of reporting the date.
 */
package ru.quavetia.pregnancy.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Calendar;
import java.util.Date;

import ru.quavetia.pregnancy.R;

public final class BookingDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    int showType = 0;
    long startDate;
    long minDate;
    DateChosenListener dateChosenListener;

    /**
     * The values go into the arguments bundle, which the framework keeps when it re-creates the
     * fragment. onCreateDialog copies them into the fields from there.
     */
    public static BookingDatePickerFragment newInstance(int showType, long lsDate, long prDate) {
        BookingDatePickerFragment fragm = new BookingDatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("show_type_d", showType);
        args.putLong("lsDate", lsDate);
        args.putLong("prDate", prDate);
        fragm.setArguments(args);
        return fragm;
    }

    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);
        FragmentActivity actContext = null;
        // Only a FragmentActivity host is taken as the listener, and any other context leaves
        // dateChosenListener null. A FragmentActivity that does not implement DateChosenListener
        // fails here with a ClassCastException.
        if (activity instanceof FragmentActivity) {
            actContext = (FragmentActivity) activity;
            try {
                dateChosenListener = (DateChosenListener) actContext;
            } catch (ClassCastException e) {
                throw new ClassCastException
                        (actContext.toString() + " must implement onSomeEventDateDialog");
            }
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        showType = getArguments().getInt("show_type_d", 0);
        startDate = getArguments().getLong("lsDate", 0);
        minDate = getArguments().getLong("prDate", 0);
        StringBuilder log = new StringBuilder();
        log.append("lsd=");
        log.append(startDate);

        // A nonzero start date replaces today as the initial date. Date.getYear counts from 1900
        // and getMonth is zero-based, as DatePickerDialog expects, so a day in March 2020 gives
        // year 2020 and month 2.
        if (startDate != 0) {
            Date lsD = new Date(startDate);
            year = lsD.getYear() + 1900;
            month = lsD.getMonth();
            day = lsD.getDate();
        }

        Context displayContext = getActivity();
        // When the device check in CalendarMediaUtils holds, the dialog is built with the light
        // Holo dialog theme.
        if (CalendarMediaUtils.isSamsungLollipop()) {
            displayContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        }

        DatePickerDialog diag = new DatePickerDialog(displayContext, this, year, month, day);
        // Picker bounds need API 11 or later. Show type 0 allows dates from minDate up to now. Any
        // other type only caps the date at minDate and sets no lower bound.
        if (Build.VERSION.SDK_INT > 10) {
            if (showType == 0) {
                Date today = new Date();
                diag.getDatePicker().setMaxDate(today.getTime());
                diag.getDatePicker().setMinDate(minDate);
            } else {
                diag.getDatePicker().setMaxDate(minDate);
            }
        }
        // On those same devices the title is cleared, and the date is set again after the bounds
        // were applied.
        if (CalendarMediaUtils.isSamsungLollipop()) {
            diag.setTitle("");
            diag.updateDate(year, month, day);
        }
        return diag;
    }

    @Override
    public final void onDateSet(DatePicker v, int year, int month, int day) {
        boolean fail = false;
        // Below API 11 the range is checked here. On newer platforms the picker has already
        // enforced it, so the date is reported as it is.
        if (Build.VERSION.SDK_INT < 11) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);
            // Calendar.set keeps the current time of day. The 10000 ms slack past now lets a date
            // picked for today pass the upper limit of type 0.
            long curTime = System.currentTimeMillis() + 10000;

            boolean outOfRange = calendar.getTimeInMillis() > curTime || calendar.getTimeInMillis() < minDate;
            if (showType == 1) {
                // Type 1 checks only an upper limit, minDate plus 8640000 ms, and applies no lower
                // bound.
                long todayInMillis = minDate + 8640000;
                StringBuilder s = new StringBuilder();
                s.append("calendar.getTimeInMillis()=");
                s.append(calendar.getTimeInMillis());
                s.append(" todayMax=");
                s.append(todayInMillis);
                if ((calendar.getTimeInMillis() > todayInMillis))
                    fail = true;
            } else {
                fail = outOfRange;
            }
            // A rejected date reopens a new picker with the same arguments and the current
            // listener and shows a toast. The listener is not called in that case.
            if (fail) {
                BookingDatePickerFragment newFragm = BookingDatePickerFragment.newInstance(showType, startDate, minDate);
                newFragm.dateChosenListener = dateChosenListener;
                newFragm.show(getActivity().getSupportFragmentManager(), "Choose booking date");
                Toast.makeText(getActivity(), R.string.note_wrong_date,
                        Toast.LENGTH_LONG).show();
            } else {
                dateChosenListener.onDateChosen(year, month, day);
            }
        } else {
            dateChosenListener.onDateChosen(year, month, day);
        }

    }
}
