/*
 * Runs splash screen commands posted as messages: code 0 closes the screen, code 1 hides its
 * title, subtitle, button and logo.
 */
package ru.quavetia.pregnancy;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.activity.finish();
                break;
            case 1:
                // INVISIBLE hides the views but keeps their layout space, so nothing shifts.
                this.activity.title_year.setVisibility(View.INVISIBLE);
                this.activity.sub_title.setVisibility(View.INVISIBLE);
                this.activity.button_view.setVisibility(View.INVISIBLE);
                this.activity.logo_view.setVisibility(View.INVISIBLE);
                break;
        }
        // Any other code changes nothing here.
        super.handleMessage(msg);
    }
}
