/*
 * Keeps the reports screen's toolbar title in step with the selected tab of its ViewPager. On each
 * page selection it records the page index and finds the fragment shown for the pager's current
 * item. If the position equals one of the five tab ids held statically on ReportsMainV1, it casts
 * the fragment to that tab's report type, pushes its total into the title and rebuilds the
 * toolbar. Scroll callbacks are ignored.
 */
package app.ui2;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.data.StartupLoader;
import app.ui4.CollectionReportFragment;
import app.ui4.OrderReportFragment;
import app.ui4.ReportsOrderFragment;
import app.ui4.ReturnReportFragment;
import app.ui4.SalesReportFragment;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.forms.ReportsMainV1;

public final class ReportsPageListener implements ViewPager.OnPageChangeListener {
    public final ReportsMainV1 activity;

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public final void onPageScrollStateChanged(int state) {
    }

    public ReportsPageListener(ReportsMainV1 reportsMainV1) {
        this.activity = reportsMainV1;
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public final void onPageSelected(int position) {
        ReportsMainV1 reportsMainV1 = this.activity;
        // titleSet and pageIndex are updated on every selection, even when no tab id matches.
        reportsMainV1.titleSet = false;
        reportsMainV1.pageIndex = position;
        // Looks up the fragment by the tag FragmentPagerAdapter gives its pages, ending in the
        // current item; the fragment must already exist, since each branch dereferences it.
        Fragment fragment = reportsMainV1.getSupportFragmentManager().findFragmentByTag("android:switcher:2131298487:" + reportsMainV1.pager.getCurrentItem());
        // Tab ids are checked in this order and only the first match runs. Each id is tied to one
        // fragment class, so a fragment of another type throws ClassCastException.
        if (ReportsMainV1.orderTabId == position) {
            SalesReportFragment salesReportFragment = (SalesReportFragment) fragment;
            ((ReportsMainV1) salesReportFragment.hostListener).setTitleValue(salesReportFragment.totalText);
            ((ReportsMainV1) salesReportFragment.hostListener).initToolBar();
        } else if (ReportsMainV1.invoiceTabId == position) {
            ReportsOrderFragment reportsOrderFragment = (ReportsOrderFragment) fragment;
            ((ReportsMainV1) reportsOrderFragment.mListener).setTitleValue(reportsOrderFragment.totalAmountView.getText().toString());
            ((ReportsMainV1) reportsOrderFragment.mListener).initToolBar();
        } else if (ReportsMainV1.collectionTabId == position) {
            // This fragment sets its own title values instead of receiving one here.
            CollectionReportFragment collectionReportFragment = (CollectionReportFragment) fragment;
            collectionReportFragment.updateTitleViews();
            ((ReportsMainV1) collectionReportFragment.listener).initToolBar();
        } else if (ReportsMainV1.returnTabId == position) {
            // StartupLoader.version is passed to both the rounding and the formatting of the
            // return total.
            ReturnReportFragment returnReportFragment = (ReturnReportFragment) fragment;
            ((ReportsMainV1) returnReportFragment.mListener2).setTitleValue(AppUtils.formatDouble(AppUtils.roundDecimal(returnReportFragment.totalValue, StartupLoader.version), StartupLoader.version));
            ((ReportsMainV1) returnReportFragment.mListener2).initToolBar();
        } else if (ReportsMainV1.secondaryOrderTabId == position) {
            OrderReportFragment orderReportFragment = (OrderReportFragment) fragment;
            ((ReportsMainV1) orderReportFragment.listener).setTitleValue(orderReportFragment.totalCountText.getText().toString());
            ((ReportsMainV1) orderReportFragment.listener).initToolBar();
        }
    }
}
