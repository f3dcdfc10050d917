/*
 * Updates the van stock screen when the pager lands on a tab. It records the tab as
 * selectedTabIndex, marks the header as initialized, shows the total stock view and asks the tab's
 * fragment to refresh. It then sets the total from the static item list behind that tab and
 * reapplies the activity's search text as a filter. Each tab has its own static list on
 * VanStock_MainV1, matched by position.
 */
package app.ui3;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evdenor.xnapppresales.forms.inventory.VanStock_MainV1;

import java.util.ArrayList;

import app.ui4.VanStockTabFragment;

public final class VanStockPageListener implements ViewPager.OnPageChangeListener {

    public final VanStock_MainV1 activity;

    public VanStockPageListener(VanStock_MainV1 activity) {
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
        VanStock_MainV1 act = activity;
        // selectedTabIndex and headerInitialized are set before any branch, so they change even
        // when no tab index matches the position.
        act.selectedTabIndex = position;
        act.headerInitialized = true;
        act.totalStockQtyView.setVisibility(View.VISIBLE);

        // The fragment is found by a tag built from viewPager.getCurrentItem() rather than the
        // position argument. It is cast to VanStockTabFragment in every branch and in the final
        // filter call.
        Fragment vanTabFragment = act.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:2131298492:" + act.viewPager.getCurrentItem());

        int tabIndex2 = VanStock_MainV1.tabIndexOne;

        // Position 0 is tested first and the static tab indexes after it, in order, so the first
        // match wins. A position matching none skips the refresh and leaves the total text
        // unchanged, but the filter call after the branches still runs.
        if (position == 0) {
            ((VanStockTabFragment) vanTabFragment).refreshData();
            ArrayList stockItems0 = VanStock_MainV1.stockItemsTab0;
            // A null or empty list shows "0"; otherwise the total is the displayText of the
            // StockItem returned by m0_2.l(1, list).
            if (stockItems0 != null && stockItems0.size() > 0) {
                act.totalStockQtyView.setText(
                        ((StockItem) androidx.appcompat.app.m0_2.l(1, VanStock_MainV1.stockItemsTab0)).displayText);
            } else {
                act.totalStockQtyView.setText("0");
            }
        } else if (VanStock_MainV1.tabIndexOne == position) {
            ((VanStockTabFragment) vanTabFragment).refreshData();
            ArrayList stockItems1 = VanStock_MainV1.stockItemsTab1;
            if (stockItems1 != null && stockItems1.size() > 0) {
                act.totalStockQtyView.setText(
                        ((StockItem) androidx.appcompat.app.m0_2.l(1, VanStock_MainV1.stockItemsTab1)).displayText);
            } else {
                act.totalStockQtyView.setText("0");
            }
        } else if (VanStock_MainV1.tabIndexSecondary == position) {
            ((VanStockTabFragment) vanTabFragment).refreshData();
            ArrayList stockItems2 = VanStock_MainV1.stockItemsTab2;
            if (stockItems2 != null && stockItems2.size() > 0) {
                act.totalStockQtyView.setText(
                        ((StockItem) androidx.appcompat.app.m0_2.l(1, VanStock_MainV1.stockItemsTab2)).displayText);
            } else {
                act.totalStockQtyView.setText("0");
            }
        } else if (VanStock_MainV1.tabIndexThird == position) {
            ((VanStockTabFragment) vanTabFragment).refreshData();
            ArrayList stockItems3 = VanStock_MainV1.stockItemsTab3;
            if (stockItems3 != null && stockItems3.size() > 0) {
                act.totalStockQtyView.setText(
                        ((StockItem) androidx.appcompat.app.m0_2.l(1, VanStock_MainV1.stockItemsTab3)).displayText);
            } else {
                act.totalStockQtyView.setText("0");
            }
        } else if (VanStock_MainV1.tabIndexFourth == position) {
            ((VanStockTabFragment) vanTabFragment).refreshData();
            ArrayList stockItems4 = VanStock_MainV1.stockItemsTab4;
            if (stockItems4 != null && stockItems4.size() > 0) {
                act.totalStockQtyView.setText(
                        ((StockItem) androidx.appcompat.app.m0_2.l(1, VanStock_MainV1.stockItemsTab4)).displayText);
            } else {
                act.totalStockQtyView.setText("0");
            }
        } else if (VanStock_MainV1.tabIndexFifth == position) {
            ((VanStockTabFragment) vanTabFragment).refreshData();
            // Same pattern as the branches above, applied to stockItemsTab5, which is read
            // directly instead of through a local variable.
            if (VanStock_MainV1.stockItemsTab5 != null
                    && VanStock_MainV1.stockItemsTab5.size() > 0) {
                act.totalStockQtyView.setText(
                        ((StockItem) androidx.appcompat.app.m0_2.l(1, VanStock_MainV1.stockItemsTab5)).displayText);
            } else {
                act.totalStockQtyView.setText("0");
            }
        }

        ((VanStockTabFragment) vanTabFragment).filterData(act.searchText);
    }
}
