/*
 * Page listener for the image pager; none of its three callbacks touches the activity or changes
 * any state.
 */
package ru.quavetia.pregnancy;

import androidx.viewpager.widget.ViewPager;

final class ImagePageChangeListener implements ViewPager.OnPageChangeListener
{
	final ImagePageActivity activity;

	ImagePageChangeListener(ImagePageActivity imageDetailActivity)
	{
		this.activity = imageDetailActivity;
	}
	
	public final void onPageScrollStateChanged(int arg0)
	{
	}

	public final void onPageScrolled(int i, float f, int j)
	{
	}

	/**
	 * i is the zero-based index of the newly selected page.
	 */
	public final void onPageSelected(final int i)
	{
		new StringBuilder("onPageSelected, position = ").append(i);
	}
}
