/*
 * Keeps `WalletDetailsActivity`'s `selectedTabIndex` in step with the pager and, on each page
 * change, refreshes the selected fragment. The refresh uses the activity's current search text and
 * the transaction list for that page's wallet type. Scroll and scroll-state callbacks do nothing.
 */
package app.ui2;

import androidx.viewpager.widget.ViewPager;

import app.ui4.WalletTransactionsFragment;

import com.evdenor.xnapppresales.forms.WalletDetailsActivity;

public final class WalletPageListener implements ViewPager.OnPageChangeListener {

    public final WalletDetailsActivity activity;

    public WalletPageListener(WalletDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageSelected(final int position) {
        // Stored before the refresh.
        activity.selectedTabIndex = position;

        // The data goes to the fragment from `getItem`, while the wallet type is read from the
        // adapter's `fragments` list at the same position.
        WalletTransactionsFragment walletTransactionsFragment = (WalletTransactionsFragment) activity.tabPagerAdapter.getItem(position);
        walletTransactionsFragment.updateData(activity.searchText, WalletDetailsActivity.getTransactionList(activity, ((WalletTransactionsFragment) activity.tabPagerAdapter.fragments.get(position)).walletType));

    }

}
