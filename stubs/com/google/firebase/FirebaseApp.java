/*
 * Stand-in for Firebase's app object (firebase-common, not served here). It only keeps the application
 * context, which FirebaseRemoteConfig's stand-in reads its defaults through.
 */
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static FirebaseApp defaultApp;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp(context.getApplicationContext());
        }
        return defaultApp;
    }

    /**
     * The screens that call no initializeApp (ViewMainActivity) get the app made from the process's
     * application.
     */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            try {
                Object application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (application != null) {
                    initializeApp((Context) application);
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
