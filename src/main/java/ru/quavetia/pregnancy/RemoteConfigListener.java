package ru.quavetia.pregnancy;

import androidx.annotation.NonNull;

final class RemoteConfigListener implements com.google.android.gms.b.c {
    final AddFuncClass owner;

    RemoteConfigListener(AddFuncClass owner) {
        this.owner = owner;
    }

    @Override
    public final void a(@NonNull com.google.android.gms.b.h task) {
        if (task.b()) {
            owner.remoteConfig.b();
        }
        // These fields are read whether or not task.b() returned true.
        owner.isLoaded = owner.remoteConfig.a("is_show_add_banner");
        owner.isRefreshing = owner.remoteConfig.a("is_show_interest_ad");
        owner.fetchIntervalHours = owner.remoteConfig.b("freq_for_interest_ad");
        // BmiFragment receives these two values only after weekDetailsUpdater has been set.
        if (owner.weekDetailsUpdater != null) {
            BmiFragment.setInterstitialAdConfig(owner.isRefreshing, owner.fetchIntervalHours);
        }
    }
}
