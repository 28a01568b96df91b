package ru.quavetia.pregnancy;

import android.content.Intent;
import android.view.View;

import ru.quavetia.pregnancy.notes.AddRecord;

/**
 * The add-note button of ViewMainActivity, as AddRecordClickListener is for ViewMiniActivity: opens
 * AddRecord for a new note; the result comes back as request 12.
 */
final class ViewMainActivityFabClickListener implements View.OnClickListener {
    final ViewMainActivity activity;

    ViewMainActivityFabClickListener(ViewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent i = new Intent(activity.getApplicationContext(), AddRecord.class);
        i.putExtra("mode", 0);
        i.putExtra("theme_app", activity.themeIndex);
        activity.startActivityForResult(i, 12);
    }
}
