/*
 * Page-change listener for the print screen's ViewPager. It reacts only to page selection: it
 * stores the new tab index on the activity, finds the fragment for the current page and has that
 * fragment's activity reference rebuild the header toolbar. The scroll callbacks are left empty.
 */
package app.ui2;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui4.DocumentPrintFragment;
import app.ui4.PrintReportFragment;
import app.ui4.PrintTabFragment;
import app.ui4.PrintTransactionFragment;

import com.evdenor.xnapppresales.forms.PrintTransactionV2;

public final class PrintPageChangeListener implements ViewPager.OnPageChangeListener {
    public final PrintTransactionV2 activity;

    public PrintPageChangeListener(final PrintTransactionV2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(final int position) {
        this.activity.currentTabIndex = position;
        // The fragment is found by a switcher-style tag built from the pager's current item, not
        // from the position argument. If no fragment carries that tag, nothing further happens.
        final Fragment fragment = this.activity.getSupportFragmentManager().findFragmentByTag("android:switcher:2131298485:" + this.activity.viewPager.getCurrentItem());
        if (fragment != null) {
            // The position is matched against the four static tab indices, and the fragment is
            // cast to the type of that tab. A position matching none of them leaves the toolbar
            // unchanged.
            if (PrintTransactionV2.firstTabIndex == position) {
                ((PrintTransactionV2) ((DocumentPrintFragment) fragment).listener).initHeaderToolBar();
            } else if (PrintTransactionV2.secondTabIndex == position) {
                ((PrintTransactionV2) ((PrintReportFragment) fragment).printActivity).initHeaderToolBar();
            } else if (PrintTransactionV2.thirdTabIndex == position) {
                ((PrintTransactionV2) ((PrintTabFragment) fragment).listener).initHeaderToolBar();
            } else if (PrintTransactionV2.fourthTabIndex == position) {
                ((PrintTransactionV2) ((PrintTransactionFragment) fragment).listener).initHeaderToolBar();
            }
        }
    }
}
