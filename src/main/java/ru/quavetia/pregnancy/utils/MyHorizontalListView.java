package ru.quavetia.pregnancy.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.devsmart.android.ui.HorizontalListView;

/**
 * The week page's photo strip: a horizontal row of the adapter's views, rebuilt whenever the
 * adapter reports a change. MyViewPager lets it scroll inside the pager.
 */
public class MyHorizontalListView extends HorizontalListView {

    public MyHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void attachAdapter(ListAdapter listAdapter) {
        setAdapter(listAdapter);
    }
}
