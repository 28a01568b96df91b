/*
 * One page of the week image pager. newInstance packs a page number and a week number into the
 * arguments bundle, and onCreate reads them back. onCreateView then shows the drawable at
 * PregnancyWeekFragment.weekPhotoIds[week][page].
 */
package ru.quavetia.pregnancy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public final class ImagePageFragment extends Fragment
{
	int weekNumber;
	int pageNumber;

	/**
	 * i is the page (column) and j the week (row); keeping them in the arguments lets the
	 * framework recreate the fragment with the same values.
	 */
	static ImagePageFragment newInstance(int i, int j)
	{
		ImagePageFragment imagepageimplfragment = new ImagePageFragment();
		
		Bundle bundle = new Bundle();
		
		bundle.putInt("arg_page_number", i);
		bundle.putInt("arg_week_number", j);
		
		imagepageimplfragment.setArguments(bundle);
		return imagepageimplfragment;
	}

	public final void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		pageNumber = getArguments().getInt("arg_page_number");
		weekNumber = getArguments().getInt("arg_week_number");
	}

	public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
	{
		View view = layoutinflater.inflate(R.layout.pager_item, null);
		ImageView imageview = (ImageView)view.findViewById(R.id.image_view);
		
		// Both numbers must lie within the table bounds, otherwise the lookup throws
		// ArrayIndexOutOfBoundsException.
		imageview.setImageResource(PregnancyWeekFragment.weekPhotoIds[weekNumber][pageNumber]);
		
		return view;
	}
}
