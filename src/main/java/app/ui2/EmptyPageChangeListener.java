/*
 * Receives ViewPager scroll, scroll-state and page-selection callbacks and ignores all three, so
 * page changes trigger nothing.
 */
package app.ui2;

import androidx.viewpager.widget.ViewPager;

public final class EmptyPageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrollStateChanged(int i) {}
    @Override
    public void onPageScrolled(int i, float f, int i2) {}
    @Override
    public void onPageSelected(int i) {}
}
