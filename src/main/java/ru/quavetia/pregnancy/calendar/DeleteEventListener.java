package ru.quavetia.pregnancy.calendar;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.net.Uri;

import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

/**
 * Listener for deleting an event on clicking "OK" in the dialog.
 * Finishes activity after deleting
 */

final class DeleteEventListener implements DialogInterface.OnClickListener {
    final InfoCalendarActivity activity;
    
    DeleteEventListener(final InfoCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    	// The delete uses no selection, so only the row with the appended id is removed.
    	Uri deleteUri = ContentUris.withAppendedId(
    			CalendarMediaUtils.getEventsUri(), activity.eventId);
        InfoCalendarActivity.getTag();
        new StringBuilder().append("deleteUri=").append(deleteUri);
    	activity.getContentResolver().delete(deleteUri, null, null);
    	activity.finish();
        dialog.cancel();
    }
    
}
