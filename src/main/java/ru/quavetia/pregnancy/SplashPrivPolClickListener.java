/*
 * Opens the privacy policy screen from the splash screen and waits for its answer.
 */
package ru.quavetia.pregnancy;

import android.content.Intent;
import android.view.View;

final class SplashPrivPolClickListener implements View.OnClickListener {
    final SplashActivity activity;

    SplashPrivPolClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity.getApplicationContext(), PrivPolActivity.class);
        // "show" is set to true for the policy screen, whose accept and decline listeners return
        // the "policy" extra.
        intent.putExtra("show", true);
        // Request code 6 identifies this result when it comes back to the splash screen.
        this.activity.startActivityForResult(intent, 6);
    }
}
