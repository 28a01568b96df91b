/*
 * Stand-in for play-services-tasks' completion listener (not served here); FirebaseRemoteConfig's
 * stand-in completes its fetch through it.
 */
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnCompleteListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}
