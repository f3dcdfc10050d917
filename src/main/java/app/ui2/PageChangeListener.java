/*
 * Resets the state of a NonInvoiceEmptiesReturnActivity each time the ViewPager selects a page. It
 * sets the opened group index to -1 and the expanded index to 0, hides the keypad, shows the
 * footer toolbar and then refreshes the fragment data. Scroll callbacks do nothing.
 */
package app.ui2;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.evdenor.xnapppresales.forms.NonInvoiceEmptiesReturnActivity;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final NonInvoiceEmptiesReturnActivity activity;

    public PageChangeListener(NonInvoiceEmptiesReturnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        NonInvoiceEmptiesReturnActivity activity = this.activity;
        activity.openedGroupIndex = -1;
        activity.expandedGroupIndex = 0;
        activity.keypadLayout.setVisibility(View.GONE);
        activity.footerToolbar.setVisibility(View.VISIBLE);
        // The refresh runs after the indexes and panels are reset, so it sees the reset state.
        activity.updateFragData();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
