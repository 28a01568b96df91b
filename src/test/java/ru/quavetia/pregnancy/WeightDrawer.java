package ru.quavetia.pregnancy;

import android.content.Intent;
import android.preference.ListPreference;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Reaches the weight screens as a user does: from the main screen after its first start, through its drawer's weight item. */
public final class WeightDrawer {
    private WeightDrawer() {
    }

    /** The intent the drawer's weight item starts, after choosing in the settings which weight screen it opens (0 the weekly editor, 1 the list). */
    public static Intent pick(ViewMainActivity main, int typeCw) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_setting_menu, 0);
        ShadowActivity.IntentForResult request = MainSupport.started(main, PreferencesMainActivity.class);
        PreferencesMainActivity settings = Robolectric.buildActivity(PreferencesMainActivity.class, request.intent).setup().get();
        ListPreference style = (ListPreference) settings.findPreference("list_stylecw_pref");
        String value = style.getEntryValues()[typeCw].toString();
        if (style.getOnPreferenceChangeListener().onPreferenceChange(style, value)) style.setValue(value);
        MainSupport.answer(main, request, settings);
        Shadows.shadowOf(main).clearNextStartedActivities();
        nav.getMenu().performIdentifierAction(R.id.nav_contr_weight, 0);
        return Shadows.shadowOf(main).getNextStartedActivity();
    }
}
