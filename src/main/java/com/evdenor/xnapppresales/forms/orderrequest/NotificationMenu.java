/*
 * Builds the notification menu screen: a list holding one menu entry, for order status. onCreate
 * sets the layout and runs the loaded-activity check, which can finish the screen at once. It then
 * sets the toolbar title and fills menuItems through loadNotificationMenu. Finally, it binds that
 * list to the ListView through MenuAdapter and a MenuItemClickListener.
 */
package com.evdenor.xnapppresales.forms.orderrequest;

import app.analytics.AnalyticsHelper;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.ui2.MenuAdapter;

import java.util.ArrayList;

import n5.MenuItemClickListener;

import app.util4.AppHelper;
import app.util4.AppUtils;

import app.model2.SurveyItem;

/**
 * This is to display the notification menu screen.
 */
public class NotificationMenu extends VelmetixBaseActivity {
    /**
     * Filled by loadNotificationMenu and handed to MenuAdapter, so it must be built before the
     * adapter is created.
     */
    public ArrayList menuItems;

    // Load all menu items.
    public final void loadNotificationMenu() {
        try {
            // A new list is made on each call, so calling it again does not add a second entry.
            menuItems = new ArrayList();
            SurveyItem menuItem;
            menuItem = new SurveyItem();
            menuItem.iconResId = R.drawable.menu_icon_round;
            // The entry uses kind 0, with the round menu icon and the order-status text.
            menuItem.kind = 0;
            String content = getString(R.string.MenuBtnText_OrderStatus);
            menuItem.text = content;
            menuItems.add(menuItem);
        } catch (Exception e) {
            AppHelper.logException("loadNotificatinMenu",e,this.getClass().getSimpleName());
        }
    }

    // This is the first method to be executed when an instance of this class is initialised.
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        try {

            // When this returns true, the screen finishes before any menu is built; onDestroy
            // makes the matching removal call.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }

            String screenTitle = getResources().getString(R.string.MenuBtnText_Notification);
            setupCustomToolbar(null, null, screenTitle);

            loadNotificationMenu();
            try {
                ListView lvMainMenu = (ListView) findViewById(R.id.lv_MainMenu);
                // Errors while binding the list are logged on their own, so the navigation log
                // line below still runs.
                MenuAdapter adapter = new MenuAdapter(this, menuItems);
                lvMainMenu.setAdapter(adapter);
                lvMainMenu.setOnItemClickListener(new MenuItemClickListener(0, this));

            } catch (Exception e) {
                AppHelper.logException("setListViewData",e,this.getClass().getSimpleName());
            }

            AppHelper.writeLogWithLevel(Log.VERBOSE, "NotificationMenu - onCreate", this.getClass().getSimpleName(), "NAV");
        } catch (Exception e) {
            AppHelper.logException("onCreate",e,this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        // Matches markActivityLoaded in onCreate and runs before super.onDestroy.
        AppUtils.removeLoadedActivity(this, "NotificationMenu - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
