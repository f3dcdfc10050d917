/*
 * Keeps the batch stock screen's count label in step with the pager: on each page selection it
 * shows how many items the static list behind that tab holds.
 */
package app.ui3;

import androidx.viewpager.widget.ViewPager;

import com.evdenor.xnapppresales.forms.inventory.VanStockBatch_MainV1;

public final class VanStockBatchPageListener implements ViewPager.OnPageChangeListener {

    public final VanStockBatch_MainV1 activity;

    public VanStockBatchPageListener(VanStockBatch_MainV1 activity) {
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
        int tab1Index = VanStockBatch_MainV1.tab1Index;

        // Position 0 always means tab 0. Other positions are compared with the static tab1Index
        // and then tab2Index, and the first match wins. A position matching neither leaves the
        // count unchanged.
        if (position == 0) {
            activity.countView.setText(String.valueOf(
                    VanStockBatch_MainV1.tab0Items.size()));
        } else if (VanStockBatch_MainV1.tab1Index == position) {
            activity.countView.setText(String.valueOf(
                    VanStockBatch_MainV1.tab1Items.size()));
        } else if (VanStockBatch_MainV1.tab2Index == position) {
            activity.countView.setText(String.valueOf(
                    VanStockBatch_MainV1.tab2Items.size()));
        }
    }
}
