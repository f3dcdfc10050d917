/*
 * Menu click listener that drops a repeated tap arriving within the configured double-click
 * interval and passes every other tap to handleMenuItem.
 */
package app.ui5;

import android.os.SystemClock;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.data.LocationSettings;
import app.util4.AppHelper;

public abstract class ThrottledMenuItemListener implements Toolbar.OnMenuItemClickListener {

    /**
     * Time of the last accepted tap in elapsedRealtime milliseconds; ignored taps leave it
     * unchanged, so the window runs from the accepted tap.
     */
    public long lastClickTime = 0L;
    /**
     * Zero counts as a match for any item, so the throttle check treats it like the same item.
     */
    public int lastItemId = 0;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        try {
            // ignore a repeated tap on the same item within the double-click interval; item 301 is never throttled
            if ((SystemClock.elapsedRealtime() - lastClickTime < LocationSettings.doubleClickInterval) && (lastItemId == 0 || lastItemId == item.getItemId())) {
                // With an interval of 1000 ms, a second tap on the same item 400 ms after an
                // accepted one returns false here, unless the item id is 301.
                if (item.getItemId() != 301) {
                    AppHelper.writeLogWithLevel(2, "Double Click Event. ButtonClickEvent - not clickable", this.getClass().getSimpleName(), "NAV");
                    lastItemId = item.getItemId();
                    return false;
                }
            }
            lastClickTime = SystemClock.elapsedRealtime();
            lastItemId = item.getItemId();
            return handleMenuItem(item);
        } catch (Exception e) {
            AppHelper.logException("onMenuItemClick", e, this.getClass().getSimpleName());
            // A thrown exception is logged and the click is still reported as handled.
            return true;
        }
    }

    /**
     * Receives only taps that passed the throttle; its result becomes the value of
     * onMenuItemClick.
     */
    public abstract boolean handleMenuItem(MenuItem item);
}
