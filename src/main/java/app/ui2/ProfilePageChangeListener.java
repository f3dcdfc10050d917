/*
 * Keeps a customer profile's history pager on the same page as the pager this listener watches;
 * scroll callbacks are ignored.
 */
package app.ui2;

import androidx.viewpager.widget.ViewPager;

import com.evdenor.xnapppresales.forms.CustomerProfileV1;

public final class ProfilePageChangeListener implements ViewPager.OnPageChangeListener
{
    public final CustomerProfileV1 customerProfileV1;

    public ProfilePageChangeListener(CustomerProfileV1 customerProfileV1)
    {
        this.customerProfileV1 = customerProfileV1;
    }

    public final void onPageScrollStateChanged(int state)
    {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    /**
     * Selecting page n sets historyPager to page n, so both pagers need matching page counts.
     */
    public final void onPageSelected(int position)
    {
        this.customerProfileV1.historyPager.setCurrentItem(position);
    }
}
