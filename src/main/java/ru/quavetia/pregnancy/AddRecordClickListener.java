/*
 * When clicked, opens the AddRecord screen in mode 0 with the activity's theme and waits for its
 * result.
 */
package ru.quavetia.pregnancy;

import android.content.Intent;
import android.view.View;

import ru.quavetia.pregnancy.notes.AddRecord;

final class AddRecordClickListener implements View.OnClickListener {
    final ViewMiniActivity activity;

    AddRecordClickListener(ViewMiniActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent i = new Intent(activity.getApplicationContext(), AddRecord.class);
        i.putExtra("mode", 0);
        i.putExtra("theme_app", activity.themeId);
        // The result comes back to the activity's onActivityResult with request code 12.
        activity.startActivityForResult(i, 12);
    }
}
