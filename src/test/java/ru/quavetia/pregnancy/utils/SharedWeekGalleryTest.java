package ru.quavetia.pregnancy.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.quavetia.pregnancy.R;

/** The week page's photo strip: GalleryAdapter shown in MyHorizontalListView, as PregnancyWeekFragment joins them. */
@RunWith(RobolectricTestRunner.class)
public class SharedWeekGalleryTest {

    @Test
    public void stripShowsTheWeeksPhotosFollowsWeekChangesAndReportsTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Integer[][] photos = {
                {android.R.drawable.star_on, android.R.drawable.star_off},
                {android.R.drawable.star_on, android.R.drawable.star_off, android.R.drawable.btn_star}};
        MyHorizontalListView strip = new MyHorizontalListView(activity, null);
        GalleryAdapter adapter = new GalleryAdapter(activity, 1, photos);
        final List<Integer> picked = new ArrayList<Integer>();
        adapter.setSelectionListener(new ItemSelectionListener() {
            @Override
            public void onItemSelected(int position) {
                picked.add(position);
            }
        });
        strip.attachAdapter(adapter);
        ViewGroup row = (ViewGroup) strip.getChildAt(0);
        assertEquals(2, row.getChildCount());

        // the week page moves on: setGroupIndex + notifyDataSetChanged
        adapter.setGroupIndex(2);
        adapter.notifyDataSetChanged();
        assertEquals(3, row.getChildCount());

        View third = row.getChildAt(2).findViewById(R.id.imageView);
        third.performClick();
        assertEquals(1, picked.size());
        assertEquals(2, (int) picked.get(0));
    }
}
