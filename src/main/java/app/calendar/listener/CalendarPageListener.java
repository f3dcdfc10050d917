/*
 * Relays page selections from a CalendarViewPager to the PageSelectionCallback held in the pager's
 * field b, passing the selected index. Scroll offsets and scroll-state changes are ignored.
 */
package app.calendar.listener;

import androidx.viewpager.widget.ViewPager;

import com.applandeo.materialcalendarview.extensions.CalendarViewPager;

import calendar.PageSelectionCallback;

public final class CalendarPageListener implements ViewPager.OnPageChangeListener {
    public final CalendarViewPager pager;

    public CalendarPageListener(final CalendarViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(final int position) {
        // The field is read again on every selection, so a callback set or cleared on the pager
        // later takes effect at once. When it is null, the selection is dropped.
        PageSelectionCallback callback = this.pager.b;
        if (callback != null) {
            callback.invoke(position);
        }
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }
}
