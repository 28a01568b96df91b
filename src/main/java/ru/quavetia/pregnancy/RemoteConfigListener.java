package ru.quavetia.pregnancy;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class RemoteConfigListener implements OnCompleteListener<Void> {
    final AddFuncClass owner;

    RemoteConfigListener(AddFuncClass owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            owner.remoteConfig.activateFetched();
        }
        // These fields are read whether or not the fetch succeeded.
        owner.showBannerAd = owner.remoteConfig.getBoolean("is_show_add_banner");
        owner.showInterstitialAd = owner.remoteConfig.getBoolean("is_show_interest_ad");
        owner.interstitialAdFrequency = owner.remoteConfig.getLong("freq_for_interest_ad");
        // PregnancyWeekFragment2 receives these two values only after weekDetailsUpdater has been
        // set.
        if (owner.weekDetailsUpdater != null) {
            PregnancyWeekFragment2.setInterstitialAdConfig(owner.showInterstitialAd, owner.interstitialAdFrequency);
        }
    }
}
