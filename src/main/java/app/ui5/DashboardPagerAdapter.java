/*
 * Serves a ViewPager pages from a caller-supplied list of fragments. pageMode sets two behaviours.
 * Mode 0 returns POSITION_NONE from getItemPosition, which makes the pager rebuild its pages on
 * every data change. Mode 1 takes each page title from the fragment's param1.
 */
package app.ui5;

import androidx.fragment.app.Fragment;

import app.ui4.WalletTransactionsFragment;

import java.util.ArrayList;

public final class DashboardPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    /**
     * The constructor does not set this list; it must be assigned before the pager asks for a
     * count or an item.
     */
    public ArrayList fragments;
    public final int pageMode;

    public DashboardPagerAdapter(androidx.fragment.app.FragmentManager fm, int behaviour, int mode) {
        super(fm, behaviour);
        this.pageMode = mode;
    }

    @Override
    public final Fragment getItem(int position) {
        switch (this.pageMode) {
            case 0:
                return (Fragment) this.fragments.get(position);
            default:
                return (Fragment) this.fragments.get(position);
        }
    }

    @Override
    public final int getCount() {
        switch (this.pageMode) {
            case 0:
                return this.fragments.size();
            default:
                return this.fragments.size();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        switch (this.pageMode) {
            case 0:
                return -2;
            default:
                return super.getItemPosition(object);
        }
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        switch (this.pageMode) {
            case 1:
                // Mode 1 requires every fragment to be a WalletTransactionsFragment, or the cast
                // throws.
                return ((WalletTransactionsFragment) this.fragments.get(pos)).param1;
            default:
                return super.getPageTitle(pos);
        }
    }
}
