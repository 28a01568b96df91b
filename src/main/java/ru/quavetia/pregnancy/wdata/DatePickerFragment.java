/*
 * Date-picker dialog that opens on a previously chosen date, or on today when none is given, and
 * passes the picked date straight to WeekWeightFragment's static setter. On Samsung Lollipop
 * devices it wraps the context in a Holo light dialog theme, blanks the title and sets the date
 * again after construction.
 */
package ru.quavetia.pregnancy.wdata;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

public final class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener
{

    /**
     * Keeps the epoch-millisecond date in the arguments bundle so it survives fragment recreation;
     * zero means no earlier selection.
     */
    public static DatePickerFragment newInstance(long weekLastSelectedDate) {
        final DatePickerFragment frag = new DatePickerFragment();
        final Bundle args = new Bundle();
        args.putLong("lsDate", weekLastSelectedDate);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        long lsd = getArguments().getLong("lsDate", 0);

        // A zero argument keeps today's date; otherwise the Date getters convert it, adding 1900
        // because getYear counts from 1900, so 124 becomes 2024.
        if (lsd != 0) {
            final Date date = new Date(lsd);
            year = date.getYear() + 1900;
            month = date.getMonth();
            day = date.getDate();
        }

        // Create a new instance of DatePickerDialog and return it
        ContextWrapper context = getActivity();
        if (CalendarMediaUtils.isSamsungLollipop()) {
            context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        }
        final DatePickerDialog dlg = new DatePickerDialog(context, this, year, month, day);

        if (CalendarMediaUtils.isSamsungLollipop()) {
            dlg.setTitle("");
            dlg.updateDate(year, month, day);
        }

        return dlg;
    }

    /**
     * The month arrives zero-based, as in Calendar, and is passed on unchanged.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Do something with the date chosen by the user
        WeekWeightFragment.setDate(year, month, day);
    }
}
