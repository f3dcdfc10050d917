/*
 * Supplies the fragments and tab titles for a ViewPager in one of two modes, fixed by which
 * constructor is used. The three-argument constructor sets adapterType 0 and takes a page count
 * and context; the two-argument one sets adapterType 1. getItem and getPageTitle run the same
 * position checks in the same order, so each tab's title follows the same branch as its fragment.
 * In mode 1, getItemPosition makes every page rebuild when the adapter is notified.
 */
package app.ui5;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui4.CustPromoTabFragment;
import app.ui4.EmbeddedDashboardFragment;
import app.ui4.LeaderboardValueFragment;
import app.ui4.OutletsBuyingFragment;
import app.ui4.ProductiveCallsFragment;
import app.ui4.VolumeFragment;

import com.evdenor.xnapppresales.forms.CustPromotionListV1;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class LeaderBoardPagerAdapter extends FragmentPagerAdapter {

    // 0: promotion eligibility tabs, 1: leaderboard tabs
    public final int adapterType;
    public Context context;
    /**
     * The two-argument constructor leaves count at 0 and context null, so getCount reports no
     * pages and getPageTitle cannot read strings until both are assigned.
     */
    public int count;

    public LeaderBoardPagerAdapter(FragmentManager manager, Context context2, int count) {
        // Behavior flag 0 is FragmentPagerAdapter's BEHAVIOR_SET_USER_VISIBLE_HINT.
        super(manager, 0);
        this.adapterType = 0;
        this.context = context2;
        this.count = count;
    }

    @Override 
    public final Fragment getItem(int i) {
        switch (adapterType) {
            case 0: {
                ArrayList promotions = CustPromotionListV1.promoList;
                if (i == 0) {
                    return CustPromoTabFragment.newInstance(0);
                }
                // Position 0 is always the first tab, and the position equal to
                // CustPromotionListV1.tabState gets newInstance(1). Any other position falls back
                // to newInstance(0), so with tabState 1 and count 2, page 1 is newInstance(1).
                return i == CustPromotionListV1.tabState ? CustPromoTabFragment.newInstance(1) : CustPromoTabFragment.newInstance(0);
            }
            default: {
                if (i == 0) {
                    return new VolumeFragment();
                }
                // Checks run in this order, so if two tab constants shared a value the earlier
                // branch would win; unmatched positions get a VolumeFragment.
                if (i == EmbeddedDashboardFragment.DAY_TAB) {
                    return new LeaderboardValueFragment();
                }
                if (i == EmbeddedDashboardFragment.WEEK_TAB) {
                    return new OutletsBuyingFragment();
                }
                return i == EmbeddedDashboardFragment.MONTH_TAB ? new ProductiveCallsFragment() : new VolumeFragment();
            }
        }
    }

    @Override 
    public final int getCount() {
        return this.count;
    }

    @Override 
    public final CharSequence getPageTitle(int i) {
        switch (adapterType) {
            case 0: {
                ArrayList promotions = CustPromotionListV1.promoList;
                if (i == 0) {
                    return this.context.getResources().getString(R.string.TitleText_Eligible);
                }
                return i == CustPromotionListV1.tabState ? this.context.getResources().getString(R.string.TitleText_InEligible) : this.context.getResources().getString(R.string.TitleText_Eligible);
            }
            default: {
                if (i == 0) {
                    return this.context.getResources().getString(R.string.TitleText_Volume);
                }
                if (i == EmbeddedDashboardFragment.DAY_TAB) {
                    return this.context.getResources().getString(R.string.LblText_PromoScrValue);
                }
                if (i == EmbeddedDashboardFragment.WEEK_TAB) {
                    return this.context.getResources().getString(R.string.TitleText_Outlets_buying);
                }
                if (i == EmbeddedDashboardFragment.MONTH_TAB) {
                    return this.context.getResources().getString(R.string.TitleText_Productive_calls);
                }
                return this.context.getResources().getString(R.string.TitleText_Volume);
            }
        }
    }

    /**
     * The second argument goes straight to the superclass as its behavior flag.
     */
    public LeaderBoardPagerAdapter(FragmentManager manager, int i) {
        super(manager, i);
        this.adapterType = 1;
    }

    @Override 
    public int getItemPosition(Object obj) {
        if (adapterType == 1) {
            // POSITION_NONE: always recreate the leaderboard pages
            return -2;
        }
        // In mode 0 the superclass default applies, which reports existing pages as unchanged, so
        // they are kept.
        return super.getItemPosition(obj);
    }
}
