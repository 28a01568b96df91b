/*
 * Dialog button handler that checks read access to calendars, loads them, then either asks for
 * write access or opens the event editor. Without read access it shows a toast and finishes the
 * activity.
 */
package ru.quavetia.pregnancy.calendar;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

final class PermissionClickListener implements DialogInterface.OnClickListener {
    final TranslucentActivity activity;

    PermissionClickListener(TranslucentActivity _a) {
        this.activity = _a;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // dismiss, not cancel: the cancel listener would finish the activity before a permission
        // result could reach it.
        dialog.dismiss();

        String tag = TranslucentActivity.TAG;
        String str = "calId=" + TranslucentActivity.calendarId;

        boolean allAllowed = true;
        // checkSelfPermission exists only from API 23, so the version test must come first; below
        // 23 both checks are skipped.
        if (Build.VERSION.SDK_INT >= 23 && this.activity.checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(activity.context.getApplicationContext(), TranslucentActivity.permissionDeniedMessage, Toast.LENGTH_SHORT).show();
            allAllowed = false;
        }

        if (allAllowed) {
            CalendarLoader.loadCalendars(activity.context, true);

            if (Build.VERSION.SDK_INT >= 23 && this.activity.checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                // Request code 101 is what the activity's result callback uses to recognise this
                // request.
                this.activity.requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, 101);
                // TranslucentActivity.onRequestPermissionsResult goes on and finishes.
                return;
            } else {
                this.activity.launchEditEvent();
            }
        }
        // finish() runs on every path except the permission request.
        activity.finish();
    }
}
