/*
 * Supplies one photo page per index to a ViewPager hosted by NImagePageActivity, reading the page
 * count, media paths and screen size straight from the activity's fields.
 */
package ru.quavetia.pregnancy.notes;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

final class ImagePagerAdapter extends FragmentPagerAdapter {

    final NImagePageActivity owner;

    public ImagePagerAdapter(NImagePageActivity owner, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return owner.pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Position runs from 0 to pageCount - 1, so owner.mediaPaths must hold at least pageCount
        // entries.
        return PhotoPageFragment.newInstance(position,
                owner.mediaPaths[position], owner.metrics.widthPixels,
                owner.metrics.heightPixels);
    }
}
