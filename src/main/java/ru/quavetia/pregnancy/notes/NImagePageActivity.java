/*
 * Photo pager that reads a note's media spec and a start index from the intent and keeps only the
 * photo paths. It shows them in a ViewPager opened at that page, with a current-of-total title and
 * a nearly transparent action bar.
 */
package ru.quavetia.pregnancy.notes;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ru.quavetia.pregnancy.R;

public class NImagePageActivity extends AppCompatActivity {

    ViewPager pager;
    PagerAdapter pagerAdapter;

    DisplayMetrics metrics;
    ActionBar actionBar;

    String mediaSpec;
    int startIndex;
    String[] mediaPaths;
    int pageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent callingIntent = getIntent();
        Bundle mBundle = callingIntent.getExtras();

        int themeId = mBundle.getInt("theme_app");

        // The theme must be set before setContentView for the layout to use it; ids outside 0 to 4
        // keep the current theme.
        switch (themeId) {
            case 0:
                setTheme(2131755214);
                break;
            case 1:
                setTheme(2131755454);
                break;
            case 2:
                setTheme(2131755246);
                break;
            case 3:
                setTheme(2131755202);
                break;
            case 4:
                setTheme(2131755238);
                break;

            default:
                break;
        }

        setContentView(2131492953);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ColorDrawable colorDrawable
                = new ColorDrawable(getResources().getColor(2131099731));
        // Alpha 20 out of 255 leaves the bar nearly transparent.
        colorDrawable.setAlpha(20);
        actionBar.setBackgroundDrawable(colorDrawable);

        mediaSpec = mBundle.getString("mmedia");
        startIndex = mBundle.getInt("num_img");

        mediaPaths = mediaSpec.split(";\\s*");

        // Strip the photo prefix and count the photo pages
        pageCount = 0;
        for (int i = 0; i < mediaPaths.length; i++) {
            // Photo paths move, without their prefix, to the front of the array in their order,
            // so page n shows photo n; pageCount counts photos only.
            if (mediaPaths[i].startsWith(":p:")) {
                // Example: ':p:a; :v:b; :p:c' becomes [a, c, :p:c] with pageCount 2; slots from
                // pageCount on hold leftovers and are not photo pages.
                mediaPaths[pageCount] = mediaPaths[i].substring(3);
                pageCount++;
            }
        }

        Display display = getWindowManager().getDefaultDisplay();

        metrics = new DisplayMetrics();
        // metrics holds the default display's size and is filled before the adapter is created.
        display.getMetrics(metrics);

        Context context = getApplicationContext();
        Resources res = context.getResources();

        // startIndex is zero-based among photos, so the title shows it plus one, e.g. 1 of 2 for
        // the first photo.
        int current = startIndex + 1;

        actionBar.setTitle(current + " из " + pageCount);

        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new ImagePagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new PageChangeListener(this));

        // Set after the adapter is attached so the pager can move to the requested page.
        pager.setCurrentItem(startIndex);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean handled = true;
        switch (id) {

            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
