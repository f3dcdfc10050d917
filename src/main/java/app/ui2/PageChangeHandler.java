/*
 * Resets the EmptiesReturnActivity's page state when the pager lands on a new page; the scroll
 * callbacks do nothing.
 */
package app.ui2;

import android.view.View;
import androidx.viewpager.widget.ViewPager;

import com.evdenor.xnapppresales.forms.EmptiesReturnActivity;

public final class PageChangeHandler implements ViewPager.OnPageChangeListener {
    public final EmptiesReturnActivity activity;

    public PageChangeHandler(EmptiesReturnActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // -1 marks no expanded group; then the keypad is hidden, the footer shown and the fragment
        // data refreshed for the new page.
        this.activity.expandedGroup = -1;
        this.activity.keypadLayout.setVisibility(View.GONE);
        this.activity.footerToolbar.setVisibility(View.VISIBLE);
        this.activity.updateFragmentData();
    }
}
