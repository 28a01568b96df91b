/*
 * Opens HelpActivity once for each help type with a matching theme index and checks which bundled
 * raw HTML page its WebView loads and the action bar title it sets.
 */
package ru.quavetia.pregnancy.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.quavetia.pregnancy.R;

@RunWith(RobolectricTestRunner.class)
public class ToolsHelpTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void eachTypeShowsItsPageAndTitle() {
        // Type 3 falls back to the same page and title as type 0. Reusing the loop index as
        // theme_app also exercises each theme index from 0 to 3 once.
        String[] pages = {"helpca", "helpcs", "helplh", "helpca"};
        int[] titles = {R.string.help_title, R.string.help_scheme, R.string.help_lengths, R.string.help_title};
        for (int type = 0; type < 4; type++) {
            Intent i = new Intent(app, HelpActivity.class).putExtra("theme_app", type)
                    .putExtra("lang_app", 0).putExtra("type_help", type);
            HelpActivity a = Robolectric.buildActivity(HelpActivity.class, i).setup().get();
            WebView web = a.findViewById(R.id.helpArea);
            // Robolectric's WebView shadow records the last loaded URL; the pages come from
            // res/raw through the android_res scheme.
            assertEquals("file:///android_res/raw/" + pages[type] + ".html", shadowOf(web).getLastLoadedUrl());
            assertEquals(app.getString(titles[type]), a.getSupportActionBar().getTitle().toString());
        }
    }
}
