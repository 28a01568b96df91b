/*
 * Checks the launcher's week pages after a first start: the week list, the article, and the BMI
 * and main-week labels. It also checks how the next, previous and current-week buttons and the
 * seek bar move all of these together. Other tests switch to imperial units through the settings
 * screen and follow the photo strip into ImagePageActivity. Each test builds its own launcher
 * through MainSupport.firstStart; a setup 10 weeks back shows week 11.
 */
package ru.quavetia.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Jobs 2-4: the week screen's pages, week navigation, photo strip and viewer. */
@RunWith(RobolectricTestRunner.class)
public class MainWeekPagesTest {

    /**
     * Casts the view found by id to TextView, so callers must pass the id of a text view.
     */
    private static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesShowTheWeekAndFollowTheNavigation() {
        // Granted before the launcher is built, so the start runs with the calendar permission
        // already held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALENDAR");
        ViewMainActivity main = MainSupport.firstStart(10);
        // Runs the posted work before the page views are read.
        ShadowLooper.idleMainLooper();
        assertEquals(5, ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabCount());

        List<String> week = MainSupport.texts(main.findViewById(R.id.wk_info_list));
        // On another week the heading becomes "Week of pregnancy", as the check after the
        // next-week click shows.
        assertEquals("Your week of pregnancy", week.get(0));
        // The week number carries a leading space.
        assertEquals(" 11", week.get(1));
        assertTrue(week.toString(), week.contains("lime"));
        assertTrue(week.toString(), week.contains("7 g"));
        assertTrue(week.toString(), week.contains("34-54 mm"));
        // The exact count is one less than the shown week: 10 for week 11.
        assertTrue(week.toString(), week.contains("10 wk exactly / 1 trimester\n3th calendar month / 3th obstetric month"));
        // 210 days is 30 weeks times 7.
        assertTrue(week.toString(), week.contains("30 wk exactly / 210 d"));
        // article() reads the HTML last loaded into ArticleFragment's static web view, so it
        // reflects the most recent week shown.
        assertTrue(MainSupport.article().contains("<h3>11 week</h3>"));
        assertTrue(MainSupport.article().contains("week 11 of pregnancy"));
        assertEquals("Week 11", text(main, R.id.bmi_week));
        assertEquals("11", text(main, R.id.textViewMainWeek));

        main.findViewById(R.id.nextWeekButton).performClick();
        week = MainSupport.texts(main.findViewById(R.id.wk_info_list));
        assertEquals("Week of pregnancy", week.get(0));
        assertEquals(" 12", week.get(1));
        assertTrue(week.toString(), week.contains("plum"));
        assertTrue(MainSupport.article().contains("week 12 of pregnancy"));
        assertEquals("Week 12", text(main, R.id.bmi_week));
        assertEquals("12", text(main, R.id.textViewMainWeek));
        // While week 12 is viewed, the current-week button stays visible and shows the current
        // week, 11.
        assertEquals("11 ", text(main, R.id.currentWeekButton));
        assertEquals(View.VISIBLE, main.findViewById(R.id.currentWeekButton).getVisibility());

        // Two steps back from 12 land on week 10.
        main.findViewById(R.id.prevWeekButton).performClick();
        main.findViewById(R.id.prevWeekButton).performClick();
        assertEquals(" 10", MainSupport.texts(main.findViewById(R.id.wk_info_list)).get(1));
        // The current-week button goes back to 11 and then hides itself.
        main.findViewById(R.id.currentWeekButton).performClick();
        assertEquals(" 11", MainSupport.texts(main.findViewById(R.id.wk_info_list)).get(1));
        assertEquals(View.GONE, main.findViewById(R.id.currentWeekButton).getVisibility());

        // the seek bar: drag to the last week
        SeekBar bar = main.findViewById(R.id.weekSeekBar);
        // The listener's callbacks are called directly, in the order a drag produces them: start,
        // change, then stop.
        SeekBar.OnSeekBarChangeListener drag = Shadows.shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // Progress counts from zero, so 41 is week 42.
        bar.setProgress(41);
        drag.onProgressChanged(bar, 41, true);
        // The hint changes during the drag, and the week list is checked only after the release
        // below.
        assertEquals("42 week", text(main, R.id.hintText));
        drag.onStopTrackingTouch(bar);
        assertEquals(" 42", MainSupport.texts(main.findViewById(R.id.wk_info_list)).get(1));
        // Week 42 is the last week, so the next-week button is disabled.
        assertEquals(false, main.findViewById(R.id.nextWeekButton).isEnabled());
        assertTrue(MainSupport.article().contains("week 42 of pregnancy"));
        assertEquals("Week 42", text(main, R.id.bmi_week));
    }

    @Test
    public void imperialUnitsFromTheSettings() {
        // A setup 20 weeks back gives week 21, whose sizes are then expected in ounces and inches.
        ViewMainActivity main = MainSupport.firstStart(20);
        ShadowActivity.IntentForResult request = MainSupport.pick(main, R.id.nav_view, R.id.nav_setting_menu);
        PreferencesMainActivity settings = Robolectric.buildActivity(PreferencesMainActivity.class, request.intent).setup().get();
        CheckBoxPreference imperial = (CheckBoxPreference) settings.findPreference("checkboxen_preference");
        // Only the listener is called with true; the checkbox itself is not toggled.
        imperial.getOnPreferenceChangeListener().onPreferenceChange(imperial, true);
        // Once the settings result is returned, the week list is expected in imperial units.
        MainSupport.answer(main, request, settings);
        List<String> week = MainSupport.texts(main.findViewById(R.id.wk_info_list));
        assertTrue(week.toString(), week.contains("10 - 11 oz."));
        assertTrue(week.toString(), week.contains("7 in"));
    }

    @Test
    public void photoStripOpensTheViewerOnTheTappedPhoto() {
        // Week 8 is shown, and the photo table counts from zero, so its photos are
        // weekPhotoIds[7].
        ViewMainActivity main = MainSupport.firstStart(7);
        View strip = main.findViewById(R.id.wk_gallery);
        // The strip's first child is the row that holds one view per photo.
        android.view.ViewGroup row = (android.view.ViewGroup) ((android.view.ViewGroup) strip).getChildAt(0);
        assertEquals(PregnancyWeekFragment.weekPhotoIds[7].length, row.getChildCount());
        // The same row object is refilled for week 9, which is index 8.
        main.findViewById(R.id.nextWeekButton).performClick();
        assertEquals(PregnancyWeekFragment.weekPhotoIds[8].length, row.getChildCount());
        main.findViewById(R.id.prevWeekButton).performClick();
        // Taps the third photo of week 8.
        row.getChildAt(2).findViewById(R.id.imageView).performClick();
        android.content.Intent viewer = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ImagePageActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the zero-based week index 7 and photo index 2, not the week number
        // shown.
        assertEquals(7, viewer.getIntExtra("num_week", -1));
        assertEquals(2, viewer.getIntExtra("num_img", -1));

        ImagePageActivity pages = Robolectric.buildActivity(ImagePageActivity.class, viewer).setup().get();
        // The viewer's title turns index 7 back into week 8.
        assertEquals("8 week of pregnancy", pages.getSupportActionBar().getTitle().toString());
        androidx.viewpager.widget.ViewPager pager = pages.findViewById(R.id.pager);
        assertEquals(PregnancyWeekFragment.weekPhotoIds[7].length, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // Only the pages the pager has created are its children, and the tapped photo's resource
        // must be among their drawables.
        java.util.Set<Integer> shown = new java.util.HashSet<Integer>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.widget.ImageView image = pager.getChildAt(i).findViewById(R.id.image_view);
            shown.add(Shadows.shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        assertTrue(shown.contains(PregnancyWeekFragment.weekPhotoIds[7][2]));
    }
}
