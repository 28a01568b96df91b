/*
 * Accept button of the privacy policy screen: it records acceptance and returns to the caller with
 * policy 1.
 */
package ru.quavetia.pregnancy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class PrivPolAcceptClickListener implements View.OnClickListener {
    final PrivPolActivity activity;

    PrivPolAcceptClickListener(PrivPolActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Acceptance is kept in the private "main_gpreg" preferences, so it persists after the
        // screen closes.
        AppPreferences prefStore = new AppPreferences(this.activity.getSharedPreferences("main_gpreg", Context.MODE_PRIVATE));
        prefStore.saveInt(AppPreferences.keyAppPolicy, 1);
        Intent intent = new Intent();
        // The caller reads "policy" to tell accept (1) from decline (0), since both return
        // RESULT_OK.
        intent.putExtra("policy", 1);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
