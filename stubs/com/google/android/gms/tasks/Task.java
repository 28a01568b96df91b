/*
 * Stand-in for play-services-tasks' Task (not served here): an already finished task, successful or
 * not, that hands itself to each listener added while the activity is alive.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import androidx.annotation.NonNull;

public final class Task<TResult> {
    private final boolean successful;

    public Task(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /** The task is complete already, so the listener runs on the activity's main thread at once. */
    @NonNull
    public Task<TResult> addOnCompleteListener(@NonNull Activity activity, @NonNull final OnCompleteListener<TResult> listener) {
        if (!activity.isFinishing()) {
            listener.onComplete(this);
        }
        return this;
    }
}
