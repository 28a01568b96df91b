/*
 * Keeps the action bar title in step with the pager. Each selected page shows its 1-based number,
 * a fixed separator and owner.pageCount: index 0 of 5 shows "1", then the separator, then "5".
 */
package ru.quavetia.pregnancy.notes;

import androidx.viewpager.widget.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {

    final NImagePageActivity owner;

    PageChangeListener(NImagePageActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int pageNumber) {
    }

    @Override
    public void onPageSelected(int pageNumber) {
        owner.actionBar.setTitle((pageNumber + 1) + " \u0438\u0437 " + owner.pageCount);
    }
}
