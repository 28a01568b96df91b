package ru.quavetia.pregnancy;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The launcher's notes page, reached as a user reaches it: first start, then the last tab. */
public final class NotesMainPage {
    private NotesMainPage() {
    }

    public static ViewMainActivity open() {
        return open(MainSupport.firstStartHost(12));
    }

    /** The notes page of the launcher that this controller holds (to recreate it later). */
    public static ViewMainActivity open(ActivityController<ViewMainActivity> host) {
        ViewMainActivity main = host.get();
        ViewPager pager = main.findViewById(R.id.pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        return main;
    }
}
