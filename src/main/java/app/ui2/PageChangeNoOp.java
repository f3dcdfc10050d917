/*
 * Implements each of the three ViewPager page change callbacks with an empty body, so registering
 * it changes nothing on scroll or selection.
 */
package app.ui2;

import androidx.viewpager.widget.ViewPager;

/**
 * Page change listener that ignores all events.
 */
public final class PageChangeNoOp implements ViewPager.OnPageChangeListener {

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override public void onPageScrollStateChanged(int state) {}

    @Override public void onPageSelected(int position) {}
}
