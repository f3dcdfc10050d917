/*
 * Tracks the dashboard's selected ViewPager page. Each selection is saved in the static
 * EmbeddedDashboardFragment.leaderBoardPage, and the owner then reloads its header data for that
 * page; scroll events are ignored.
 */
package app.ui4;

import androidx.viewpager.widget.ViewPager;

public final class PageChangeListener
        implements ViewPager.OnPageChangeListener {
    public final EmbeddedDashboardFragment owner;

    public PageChangeListener(EmbeddedDashboardFragment embeddedDashboardFragment) {
        this.owner = embeddedDashboardFragment;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        EmbeddedDashboardFragment.leaderBoardPage = position;
        this.owner.loadHeaderData(position);
    }
}
