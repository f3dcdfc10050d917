/*
 * Supplies a view pager with pie-chart fragments that all share the same `chartData` list.
 * Position 0, and any position other than `EmbeddedDashboardFragment.categoryGraphSelection`, gets
 * a monthly chart. The selected position gets a yearly chart, which receives the list through its
 * arguments. `getPageTitle` follows the same branches, so each tab's label matches its fragment.
 * The caller must set `pageCount`, `context` and `chartData` before the pager asks for pages or
 * titles.
 */
package app.ui5;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui4.CategoryWiseMonthlyPieGraph;
import app.ui4.CategoryWiseYearlyPieGraph;
import app.ui4.EmbeddedDashboardFragment;
import app.util4.AppHelper;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class ChartPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public int pageCount;
    public Context context;
    public ArrayList chartData;

    /**
     * The second argument is passed to FragmentPagerAdapter as its behavior flag and is not stored
     * in `pageCount`, so the page count must be assigned to that field separately.
     */
    public ChartPagerAdapter(FragmentManager fm, int count) {
        super(fm, count);
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment rVal = null;
        // Position 0 is checked first, so if `categoryGraphSelection` is 0 the first page is still
        // monthly. With selection 1 and `pageCount` 2, page 0 is monthly and page 1 is yearly.
        if (position == 0) {
            rVal = CategoryWiseMonthlyPieGraph.newInstance(this.chartData);
        } else if (position == EmbeddedDashboardFragment.categoryGraphSelection) {
            try {
                rVal = new CategoryWiseYearlyPieGraph();
                Bundle data = new Bundle();
                // The yearly fragment reads the list under the key "PieCharData".
                data.putParcelableArrayList("PieCharData", this.chartData);
                rVal.setArguments(data);
            } catch (Exception e) {
                AppHelper.logException("CategoryWiseYearlyPieGraph", e, "CategoryWiseYearlyPieGraph");
            }
        } else {
            rVal = CategoryWiseMonthlyPieGraph.newInstance(this.chartData);
        }
        return rVal;
    }

    @Override
    public final int getCount() {
        return pageCount;
    }

    @Override
    public final CharSequence getPageTitle(int position) {

        if (position == 0)
            return this.context.getResources().getString(R.string.Lbl_monthly_chart);
        else if (position == EmbeddedDashboardFragment.categoryGraphSelection)
            return this.context.getResources().getString(R.string.Lbl_yearlyChart);

        return this.context.getResources().getString(R.string.Lbl_monthly_chart);
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated
        return -2;
    }
}
