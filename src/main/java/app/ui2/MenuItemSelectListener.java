/*
 * Routes menu selections to the owning activity's handleMenuItem, with extra fallbacks in the
 * default mode. Modes 0 and 1 return whatever the activity reports. Any other mode first asks the
 * activity; if the activity does not handle the item, it shows the app version for the about item
 * or opens the chat list for item id 135.
 */
package app.ui2;

import android.content.Intent;
import android.view.MenuItem;

import app.ui5.ThrottledMenuItemListener;
import com.evdenor.xnapppresales.chat.ChatTabList;
import com.evdenor.xnapppresales.forms.VelmetixBaseFragmentActivity;
import com.evdenor.xnappsales.R;
import app.util4.AppUtils;
import app.util4.CommonMethods;

public final class MenuItemSelectListener extends ThrottledMenuItemListener {

    public final int mode;
    public final VelmetixBaseFragmentActivity activity;

    /**
     * Unlike the other listeners here, the mode is the second argument, after the activity.
     */
    public MenuItemSelectListener(VelmetixBaseFragmentActivity activity, int type) {
        this.mode = type;
        this.activity = activity;
    }

    @Override
    public boolean handleMenuItem(MenuItem menuItem) {
        int mode = this.mode;
        switch (mode) {
            case 0:
                return this.activity.handleMenuItem(menuItem);
            case 1:
                return this.activity.handleMenuItem(menuItem);
            default:
                VelmetixBaseFragmentActivity activity = this.activity;
                boolean handled = activity.handleMenuItem(menuItem);

                if (handled) {
                    return true;
                }
                switch (menuItem.getItemId()) {
                    case R.id.item_about:
                        // Any failure while reading the package version is ignored, and the item
                        // still counts as handled.
                        try {
                            String versionName = activity.getPackageManager()
                                    .getPackageInfo(activity.getPackageName(), 0).versionName;
                            AppUtils.showAlertDialog(activity, "About", "Version:" + versionName);
                        } catch (Exception ignored) {}
                        return true;
                    case 135:
                        Intent intent = new Intent(activity, ChatTabList.class);
                        CommonMethods.startPendingIntent(activity, intent, 0);
                        return true;
                }

                // Unmatched items return false so the menu framework can offer them to other
                // handlers.
                return false;
        }
    }

}
