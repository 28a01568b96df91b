/*
 * Supplies the two pages of ConfigPregActivity's pager. Page 0 is a DatePageFragment built from
 * the activity's date and cycle fields. Page 1 is a CycleSettingsFragment built from the baby
 * count and cycle fields. getItem and instantiateItem both store the page they produce in the
 * activity's pageController or changeNotifier field, so the activity can reach the live fragments.
 * This matters after a restore, when the fragment manager returns existing fragments and getItem
 * is not called.
 */
package ru.quavetia.pregnancy;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public final class ConfigPagerAdapter extends FragmentPagerAdapter {
    final ConfigPregActivity activity;

    public ConfigPagerAdapter(ConfigPregActivity activity, FragmentManager mgr) {
        super(mgr);
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // getItem and getPageTitle handle only indexes 0 and 1.
        return 2;
    }

    @Override
    public final Fragment getItem(int index) {
        final Bundle args = new Bundle();
        // Only page 0 uses this bundle. setArguments replaces the one newInstance built, so that
        // page ends up with position 1 instead of 0 while the date and cycle keys keep the same
        // values.
        int arg = index + 1;
        args.putInt("position", arg);
        Fragment result;
        if (index == 1) {
            activity.changeNotifier = CycleSettingsFragment.newInstance(index, activity.countBabyPreg, activity.incToday, activity.avCycLen2, activity.lenLutPh2);
            // Here the listener is activity.activity, while instantiateItem passes the activity
            // itself.
            activity.changeNotifier.setListener(activity.activity);
            result = activity.changeNotifier;
        } else {
            args.putInt("mYear", activity.year);
            args.putInt("mMonth", activity.month);
            args.putInt("mDay", activity.dayOfMonth);
            args.putBoolean("incToday", activity.incToday);
            args.putInt("avCycLen", activity.avCycLen2);
            args.putInt("lenLutPh", activity.lenLutPh2);
            activity.pageController = DatePageFragment.newInstance(index, activity.year, activity.month, activity.dayOfMonth, activity.incToday, activity.avCycLen2, activity.lenLutPh2);
            activity.pageController.setArguments(args);
            activity.pageController.setCallback(activity.activity);
            result = activity.pageController;
        }
        return result;
    }

    @Override
    public final CharSequence getPageTitle(int index) {
        CharSequence result = null;
        switch (index) {
            case 0:
                // Titles come from string resources; any other index returns null.
                result = activity.getString(R.string.click_pregnancy_date);
                break;
            case 1:
                result = activity.getString(R.string.change_notifier);
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // super returns the fragment the manager already holds for this position, or else the one
        // from getItem, so these casts must match the getItem branches.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        switch (position) {
            case 0:
                activity.pageController = (DatePageFragment) fragment;
                break;
            case 1:
                activity.changeNotifier = (CycleSettingsFragment) fragment;
                activity.changeNotifier.setListener(activity);
                break;
            default:
                break;
        }
        return fragment;
    }
}
