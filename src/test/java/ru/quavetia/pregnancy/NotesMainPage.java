package ru.quavetia.pregnancy;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The launcher's notes page, reached as a user reaches it: first start, then the last tab. */
public final class NotesMainPage {
    private NotesMainPage() {
    }

    public static ViewMainActivity open() {
        ViewMainActivity main = MainSupport.firstStart(12);
        ViewPager pager = main.findViewById(R.id.pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        return main;
    }
}
