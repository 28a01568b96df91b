/*
 * Opens three simple screens and checks what each shows: the birth page's title and HTML page, the
 * what's-new page, and the theme preview's style. The birth page and the preview are built with
 * theme and language extras. Pages whose only button is bound by android:onClick are closed
 * through clickButton, which walks the content view depth-first and clicks the first Button it
 * meets. After that click, each page is expected to be finishing.
 */
package ru.quavetia.pregnancy.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import ru.quavetia.pregnancy.EndWidgetActivity;
import ru.quavetia.pregnancy.ExampleThemesActivity;
import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.WhatsNewApp;

/** The plain pages: birth page, what's new, theme preview (licence: SettingsSetupTest; calendar legend: CalendarPageTest). */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {
    /**
     * Shared application context; each test builds its own activities from it.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * putExtra returns the same intent, so both extras chain onto it.
     */
    private static Intent themed(Context ctx, Class<?> cls, int theme, int lang) {
        return new Intent(ctx, cls).putExtra("theme_app", theme).putExtra("lang_app", lang);
    }

    /** Clicks the page's only button (bound in the layout by android:onClick). */
    private static void clickButton(Activity a) {
        View root = a.findViewById(android.R.id.content);
        clickFirstButton(root);
    }

    /**
     * Searches depth-first in child order and stops once a Button's performClick returns true. A
     * button whose click has no listener returns false and the search goes on to the next child.
     */
    private static boolean clickFirstButton(View v) {
        if (v instanceof android.widget.Button) return v.performClick();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (clickFirstButton(g.getChildAt(i))) return true;
        }
        return false;
    }

    @Test
    public void birthPageShowsItsPageEveryThemeIndex() {
        // Theme indices 0 to 4, the same range the other screens are tested with.
        for (int theme = 0; theme <= 4; theme++) {
            EndWidgetActivity page = Robolectric.buildActivity(EndWidgetActivity.class,
                    themed(ctx, EndWidgetActivity.class, theme, 0)).setup().get();
            assertEquals("Birth", page.getSupportActionBar().getTitle().toString());
            // webView is static, so it holds the view of the page built in this pass of the loop.
            assertEquals("file:///android_res/raw/birth.html",
                    Shadows.shadowOf(EndWidgetActivity.webView).getLastLoadedUrl());
        }
    }

    @Test
    public void whatsNewClosesOnOk() {
        ActivityController<WhatsNewApp> news = Robolectric.buildActivity(WhatsNewApp.class,
                new Intent(ctx, WhatsNewApp.class)).setup();
        assertEquals("file:///android_res/raw/whatsnew.html", Shadows.shadowOf(WhatsNewApp.webView).getLastLoadedUrl());
        clickButton(news.get());
        // isFinishing turns true once the OK button's handler has called finish().
        assertTrue(news.get().isFinishing());
    }

    @Test
    public void themePreviewUsesTheChosenTheme() {
        // Expected style per theme index in array order: 0 AppThemeLight, 1 AppThemeDefault, 2
        // AppThemeLila, 3 AppThemeNavyBlue, 4 AppThemeBlue.
        int[] expected = {R.style.AppThemeLight, R.style.AppThemeDefault, R.style.AppThemeLila,
                R.style.AppThemeNavyBlue, R.style.AppThemeBlue};
        for (int theme = 0; theme <= 4; theme++) {
            ExampleThemesActivity preview = Robolectric.buildActivity(ExampleThemesActivity.class,
                    themed(ctx, ExampleThemesActivity.class, theme, 0)).setup().get();
            // colorPrimary as resolved by the activity's applied theme.
            TypedArray a = preview.getTheme().obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorPrimary});
            // The same attribute from a new theme built only from the expected style.
            TypedArray b = ctx.getResources().newTheme().obtainStyledAttributes(expected[theme],
                    new int[]{androidx.appcompat.R.attr.colorPrimary});
            // The two defaults differ, 0 and 1, so an attribute missing on either side makes the
            // comparison fail instead of matching by chance.
            assertEquals(b.getColor(0, 0), a.getColor(0, 1));
            clickButton(preview);
            assertTrue(preview.isFinishing());
        }
    }
}
