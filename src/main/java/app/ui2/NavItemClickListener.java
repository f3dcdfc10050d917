/*
 * Turns a navigation menu tap into a delayed selection. Taps that come closer together than the
 * configured double-click interval are logged and dropped. Other taps record the time and post a
 * NavItemRunnable that acts on the chosen item 200 ms later. The last click time is static, so one
 * guard is shared by every instance and every menu.
 */
package app.ui2;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.error.ViewUtils2;
import app.print.StringHelper;
import app.util4.AppHelper;

public final class NavItemClickListener implements MenuItem.OnMenuItemClickListener {
    public static long lastClickTime;
    public final NavigationListener navHost;

    public NavItemClickListener(NavigationListener navHost) {
        this.navHost = navHost;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem navMenuItem) {
        // Never changed, so every tap is reported as consumed, including dropped and failed ones.
        boolean handled = true;
        try {
            // For example, with a 500 ms interval, a tap 300 ms after the last accepted one is
            // ignored and does not reset the timer.
            if (SystemClock.elapsedRealtime() - lastClickTime < LocationSettings.doubleClickIntervalMs) {
                AppHelper.writeLogWithLevel(2, "Double Click Event. ButtonClickEvent - not clickable", getClass().getSimpleName(), "NAV");
            } else {
                lastClickTime = SystemClock.elapsedRealtime();
                handleNavItemSelected(navMenuItem);
            }
        } catch (Exception e) {
            AppHelper.writeLogWithLevel(3, StringHelper.appendExceptionMessage(e, new StringBuilder("Error in onMenuItemClick: ")), getClass().getSimpleName(), "NAV");
        }
        return handled;
    }

    public final void handleNavItemSelected(MenuItem navMenuItem) {
        VelmetixBaseActivity activity = navHost.activity;
        Menu managedDrawer = activity.navigationView.getMenu();
        try {
            int selectedItemId = navMenuItem.getItemId();
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, as menu callbacks on the main thread do.
            Handler navHandler = new Handler();
            // One-element arrays serve as mutable holders that the posted runnable can read and
            // fill. They start as null or false here.
            SpannableString[] navTitleSpan = {null};
            boolean[] isFilterUser = {false};
            Drawable[] navIconHolder = {null};
            Drawable[] filterIconHolder = {null};
            AnalyticsHelper.logEvent("select_hamburger_menu");
            // The selection itself is handled after a short delay
            navHandler.postDelayed(new NavItemRunnable(activity, selectedItemId, navTitleSpan, managedDrawer, navIconHolder, isFilterUser, navMenuItem, filterIconHolder), 200L);
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(activity, "onNavItemSelected", e);
        }
    }
}
