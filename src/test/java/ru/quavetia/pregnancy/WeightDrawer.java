package ru.quavetia.pregnancy;

import android.content.Context;
import android.content.Intent;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Shadows;

/** Reaches the weight screens as a user does: first start of the main screen, then its drawer's weight item. */
public final class WeightDrawer {
    private WeightDrawer() {
    }

    /** The main screen after the first-start setup, the pregnancy begun weeksAgo weeks back (current week weeksAgo + 1). */
    public static ViewMainActivity main(int weeksAgo) {
        return MainSupport.firstStart(weeksAgo);
    }

    /** The intent the drawer's weight item starts; typeCw 0 is the weekly editor, 1 the list (the setting "typecw"). */
    public static Intent pick(ViewMainActivity main, int typeCw) {
        new AppPreferences(main.getSharedPreferences("main_gpreg", Context.MODE_PRIVATE))
                .saveInt(AppPreferences.keyTypeCw, typeCw);
        new AppPreferences(main.getSharedPreferences("main_gpreg", Context.MODE_PRIVATE));
        Shadows.shadowOf(main).clearNextStartedActivities();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_contr_weight, 0);
        return Shadows.shadowOf(main).getNextStartedActivity();
    }
}
