/*
 * Ties the transfer screen's pager to its transactionKey. Selecting a page sets the key for that
 * page on the LoadTransferMainV1 activity, and scroll events are ignored.
 */
package app.ui3;

import androidx.viewpager.widget.ViewPager;

import com.evdenor.xnapppresales.forms.inventory.LoadTransferMainV1;

public final class LoadTransferPageListener implements ViewPager.OnPageChangeListener {

    public final LoadTransferMainV1 activity;

    public LoadTransferPageListener(LoadTransferMainV1 activity) {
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
        LoadTransferMainV1 act = activity;
        // Pages 0 to 3 map to keys 2, 3, 4 and 12, so swiping to the fourth page sets 12. Any
        // other position leaves the previous key in place.
        switch (position) {
            case 0:
                act.transactionKey = 2;
                break;
            case 1:
                act.transactionKey = 3;
                break;
            case 2:
                act.transactionKey = 4;
                break;
            case 3:
                act.transactionKey = 12;
                break;
            default:
                break;
        }
    }
}
