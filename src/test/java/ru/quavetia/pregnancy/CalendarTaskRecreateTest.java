package ru.quavetia.pregnancy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ru.quavetia.pregnancy.calendar.CalendarTestSupport;

/** The calendar page's retained month task (task.DataFragment) serves the page again after the screen is recreated. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTaskRecreateTest {

    private static GridView calendarGrid(ViewMainActivity main) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CalendarFragment) grid = f.getView().findViewById(R.id.calendarGrid);
        }
        return grid;
    }

    @Test
    public void calendarMonthsSurviveRotation() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CalendarTestSupport.setUpDevice();
        MainSupport.firstStart(20);
        // the next start of the app
        ActivityController<ViewMainActivity> host = Robolectric.buildActivity(ViewMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        calendarGrid(host.get());

        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // the recreated page takes the months the retained task built: a month's grid of days
        assertTrue(calendarGrid(host.get()).getAdapter().getCount() >= 28);
    }
}
