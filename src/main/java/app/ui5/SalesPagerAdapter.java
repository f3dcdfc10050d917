/*
 * Supplies customer-list fragments and tab titles to a pager by matching each position against the
 * tab indexes on CustomerSelectionV2; a position matching none gets the unserviced page. getCount
 * reads pageCount and getPageTitle reads activity, so both must be assigned before the pager asks
 * for pages.
 */
package app.ui5;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui4.NewlyAddedCustomerFragment;
import app.ui4.ServicedCustomerFragment;
import app.ui4.UnplannedCustomerFragment;
import app.ui4.UnservicedCustomerFragment;

import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnappsales.R;

public final class SalesPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public CustomerSelectionV2 activity;
    /**
     * Starts at 0, so the pager shows no pages until this is set.
     */
    public int pageCount;
    /**
     * weekNumber and dayNumber are copied into the list-tab fragment's arguments when it is
     * created, so later changes reach only fragments made afterwards.
     */
    public int weekNumber;
    public int dayNumber;

    /**
     * The int goes to FragmentPagerAdapter as its behaviour flag, not as the page count.
     */
    public SalesPagerAdapter(androidx.fragment.app.FragmentManager fm, int count) {
        super(fm, count);
    }

    @Override
    public final int getCount() {
        return pageCount;
    }

    // -2: pages are always recreated
    @Override
    public final int getItemPosition(Object object) {
        return -2;
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment result = null;

        // Checks run in order, so if two tab indexes were equal the earlier branch wins.
        if (position == CustomerSelectionV2.pendingTabIndex) {
            result = new UnservicedCustomerFragment();
        } else if (position == CustomerSelectionV2.servicedTabIndex) {
            result = new ServicedCustomerFragment();
        } else if (position == CustomerSelectionV2.listTabIndex) {
            Fragment fr = new UnplannedCustomerFragment();
            Bundle b = new Bundle();
            b.putInt("weekNumber", weekNumber);
            b.putInt("dayNumber", dayNumber);
            fr.setArguments(b);
            result = fr;
        } else if (position == CustomerSelectionV2.searchTabIndex) {
            result = new NewlyAddedCustomerFragment();
        } else result = new UnservicedCustomerFragment();

        return result;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        CharSequence title = "";
        if (position == CustomerSelectionV2.pendingTabIndex)
            title = activity.getResources().getString(R.string.Msg_Unserviced);
        else if (position == CustomerSelectionV2.servicedTabIndex)
            title = activity.getResources().getString(R.string.Msg_Serviced);
        else if (position == CustomerSelectionV2.listTabIndex)
            title = activity.getResources().getString(R.string.Msg_UnPlaned);
        else if (position == CustomerSelectionV2.searchTabIndex)
            title = activity.getResources().getString(R.string.Msg_NewlyAdded);
        else title = activity.getResources().getString(R.string.Msg_Unserviced);
        return title;
    }
}
