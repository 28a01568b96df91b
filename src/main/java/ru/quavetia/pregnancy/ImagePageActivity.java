/*
 * Shows the images of one pregnancy week in a swipeable pager under an action bar whose Up button
 * closes the screen. The week number, starting image and q_img count come from the "num_week",
 * "num_img" and "q_img" extras. The adapter and the page-change listener are both given this
 * activity.
 */
package ru.quavetia.pregnancy;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ImagePageActivity extends AppCompatActivity
{
    PagerAdapter pagerAdapter;
    ViewPager viewPager;
    /**
     * Zero-based week from the "num_week" extra; the title shows it plus one.
     */
    int weekNum;
    int imageNum;
    int q_img;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpager_main);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();

        weekNum= extras.getInt("num_week");
        imageNum= extras.getInt("num_img");
        q_img=extras.getInt("q_img");
        Resources res = getApplicationContext().getResources();
        String str = res.getString(R.string.pm_calendar);
        // A "num_week" extra of 0 gives a title starting with "1 " followed by the pm_calendar
        // string.
        actionBar.setTitle((weekNum+1) + " "+str);
        viewPager = findViewById(R.id.pager);
        pagerAdapter = new ImagePagerAdapter(this, getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ImagePageChangeListener(this));
        // The adapter is set first so the pager can open directly on the requested image.
        viewPager.setCurrentItem(imageNum);
    }

    // Обрабатываем нажатие на кнопку "Назад" в ActionBar
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        switch (itemId)
        {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
