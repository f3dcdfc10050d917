/*
 * Handles toolbar menu clicks for FilterOrderHistory. The item_clear item writes a trace log entry
 * and calls returnBackSelection on the screen, and other items do nothing.
 */
package app.ui2;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.FilterOrderHistory;
import com.evdenor.xnappsales.R;

/**
 * Toolbar menu (clear icon) listener for FilterOrderHistory.
 */
public final class FilterMenuListener implements Toolbar.OnMenuItemClickListener {

    public final FilterOrderHistory screen;

    public FilterMenuListener(FilterOrderHistory screen) {
        this.screen = screen;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.item_clear) {
            AppHelper.writeLogWithLevel(2, "Filter Cleared", "FilterOrderHistory", "TRACE");
            screen.returnBackSelection();
        }
        // Reports the click as not handled for every item, including item_clear.
        return false;
    }
}
