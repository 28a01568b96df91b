/*
 * Supplies a ViewPager with fragments registered in order through addFragment. Each page position
 * is the index into the fragment list, so getCount and getItem both read that one list.
 */
package ru.quavetia.pregnancy.utils;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class FragmentsPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Each call appends one entry to both lists, so a title sits at the same index as its
     * fragment.
     */
    public final void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public final Fragment getItem(int position) {
        new StringBuilder("getItem: position=").append(position);
        // position must lie in 0..getCount()-1; any other index throws from the list.
        return fragments.get(position);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return null;
    }

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        return (Fragment) super.instantiateItem(container, position);
    }
}
