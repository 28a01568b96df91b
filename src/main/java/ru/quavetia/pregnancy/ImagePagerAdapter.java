/*
 * Feeds the image pager: the page count comes from the activity's q_img, and each position gets a
 * new ImagePageFragment for that page of the activity's weekNum.
 */
package ru.quavetia.pregnancy;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

final class ImagePagerAdapter extends FragmentPagerAdapter
{
	final ImagePageActivity activity;

	public ImagePagerAdapter(ImagePageActivity filedetailactivity, FragmentManager fragmentmanager)
	{
		super(fragmentmanager);
		
		this.activity = filedetailactivity;
	}

	public final int getCount()
	{                
		return activity.q_img;         		            
	}

	public final Fragment getItem(int i)
	{
		// FragmentPagerAdapter calls this only when it holds no fragment for the position yet.
		return ImagePageFragment.newInstance(i, activity.weekNum);
	}
}
