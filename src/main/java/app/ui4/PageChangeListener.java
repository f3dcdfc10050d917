package app.ui4;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps the static leaderBoardPage in step with the selected page and then loads that page's
 * header.
 */
public final class PageChangeListener
        implements ViewPager.OnPageChangeListener {
    public final EmbeddedDashboardFragment owner;

    public PageChangeListener(EmbeddedDashboardFragment embeddedDashboardFragment) {
        this.owner = embeddedDashboardFragment;
    }

    @Override
    public final void onPageScrollStateChanged(int n) {
    }

    @Override
    public final void onPageScrolled(int n, float f, int n2) {
    }

    @Override
    public final void onPageSelected(int n) {
        EmbeddedDashboardFragment.leaderBoardPage = n;
        this.owner.loadHeaderData(n);
    }
}
