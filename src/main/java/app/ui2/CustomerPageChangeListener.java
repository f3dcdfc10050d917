/*
 * Keeps the customer selection screen in step with its view pager. On each page change it records
 * the tab index, sets the existing-customer flag for the chosen tab, clears the search text and
 * reruns categorizeFilterResponses.
 */
package app.ui2;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui4.UnplannedCustomerFragment;

import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnappsales.R;

/**
 * CustomerPageChangeListener updates the customer selection screen when the user switches tabs.
 */
public final class CustomerPageChangeListener implements ViewPager.OnPageChangeListener
{
    public final CustomerSelectionV2 activity;

    public CustomerPageChangeListener(CustomerSelectionV2 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    /**
     * Records the selected tab, switches existing-customer mode, clears the search text and refreshes the list.
     *
     * @param position Index of the selected tab.
     */
    @Override
    public final void onPageSelected(int position)
    {
        CustomerSelectionV2 activity = this.activity;
        activity.selectedTabIndex = position;
        // Finds the current page's fragment by the tag format that FragmentPagerAdapter uses:
        // "android:switcher:" plus the pager id and item index, so item 2 gives
        // "android:switcher:<id>:2".
        final Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + activity.viewPager.getCurrentItem());
        // Only the list tab turns existing-customer mode on and casts that fragment to
        // UnplannedCustomerFragment to load customers. A position that matches no tab index leaves
        // the flag unchanged.
        if (CustomerSelectionV2.pendingTabIndex == position)
        {
            activity.existingCustomerMode = false;
        }
        else if (CustomerSelectionV2.servicedTabIndex == position)
        {
            activity.existingCustomerMode = false;
        }
        else if (CustomerSelectionV2.listTabIndex == position)
        {
            activity.existingCustomerMode = true;
            ((UnplannedCustomerFragment) fragment).loadExistingCustomers();
        }
        else if (CustomerSelectionV2.searchTabIndex == position)
        {
            activity.existingCustomerMode = false;
        }
        activity.searchText = "";
        activity.categorizeFilterResponses();

    }
}
