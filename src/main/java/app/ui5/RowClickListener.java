/*
 * Drops list row clicks that come within doubleClickDelay milliseconds of the last click and
 * passes the rest to onRowClick. A dropped click also resets the timer, so steady fast tapping
 * stays blocked. With a 500 ms delay and clicks at 0, 300 and 700 ms, the click at 300 is dropped
 * and resets the timer, and the click at 700 is 400 ms later, so it is dropped too.
 */
package app.ui5;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

import app.data.LocationSettings;
import app.util4.AppHelper;

public abstract class RowClickListener implements AdapterView.OnItemClickListener {
    public long lastClickTime = 0;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Ignore clicks that arrive faster than the configured delay
            if (SystemClock.elapsedRealtime() - lastClickTime < LocationSettings.doubleClickDelay) {
                AppHelper.writeLogWithLevel(2, "Double Click Event. ListviewClickEvent - not clickable", this.getClass().getSimpleName(), "NAV");
                lastClickTime = SystemClock.elapsedRealtime();
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            onRowClick(parent, view, position);
        } catch (Exception e) {
            AppHelper.logException("onItemClick", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Called only for clicks that pass the debounce; an exception thrown here is logged by
     * onItemClick.
     */
    public abstract void onRowClick(AdapterView<?> parent, View view, int position);


}
