/*
 * Throttled menu listener that forwards a selected item to an activity. Modes 0 and 1 simply
 * return the result of onMenuItemSelected. Any other mode falls back to handleMenuItem, which runs
 * only when onMenuItemSelected returns false.
 */
package app.ui2;

import android.view.MenuItem;

import app.ui5.ThrottledMenuItemListener;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

public final class MenuItemHandler extends ThrottledMenuItemListener {
    public final VelmetixBaseActivity activity;
    public final int mode;

    public MenuItemHandler(int mode, VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean handleMenuItem(MenuItem menuItem) {
        switch (this.mode) {
            case 0:
                return this.activity.onMenuItemSelected(menuItem);
            case 1:
                return this.activity.onMenuItemSelected(menuItem);
            default:
                VelmetixBaseActivity velmetixBaseActivity = this.activity;
                return velmetixBaseActivity.onMenuItemSelected(menuItem)
                        || velmetixBaseActivity.handleMenuItem(menuItem);
        }
    }
}
