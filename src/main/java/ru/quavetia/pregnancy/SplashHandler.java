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
        // Message 0 closes the splash. Message 1 hides its views but keeps their space, and other
        // codes are ignored.
        switch (msg.what) {
            case 0:
                this.activity.finish();
                break;
            case 1:
                this.activity.titleView.setVisibility(View.INVISIBLE);
                this.activity.subtitleView.setVisibility(View.INVISIBLE);
                this.activity.buttonLayout.setVisibility(View.INVISIBLE);
                this.activity.logoLayout.setVisibility(View.INVISIBLE);
                break;
        }
        super.handleMessage(msg);
    }
}
