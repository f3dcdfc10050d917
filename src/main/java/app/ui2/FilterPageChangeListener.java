/*
 * Keeps the filter screen's pager and its adapters in step. Every scroll callback refreshes
 * filterAdapter, and selecting a page records the position and reloads that page's
 * FilterListFragment with the activity's current search text.
 */
package app.ui2;

import androidx.viewpager.widget.ViewPager;

import app.ui4.FilterListFragment;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.FiltersActivity;

public final class FilterPageChangeListener implements ViewPager.OnPageChangeListener {
    public final FiltersActivity filtersActivity;

    public FilterPageChangeListener(FiltersActivity filtersActivity) {
        this.filtersActivity = filtersActivity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.filtersActivity.filterAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onPageSelected(int position) {
        FiltersActivity activity = this.filtersActivity;
        try {
            activity.filterAdapter.selectedPosition = position;
            ((FilterListFragment) activity.pagerAdapter.getItem(position)).updateData(activity.searchText);
        } catch (Exception e) {
            // selectedPosition is set before the fragment update, so it keeps the new position
            // even if the update fails and is only logged.
            AppHelper.logException("onPageSelected", e, FilterPageChangeListener.class.getSimpleName());
        }

    }
}
