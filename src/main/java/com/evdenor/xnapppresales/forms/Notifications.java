/*
 * Lists stored notifications in a RecyclerView, with a read-all button above them. onCreate sets
 * the layout and toolbar, then initialize binds the views, opens a SalesDatabase and wires the
 * button to an ActionClickListener8. loadNotifications copies each cursor row into a
 * NotificationItem and always ends by calling setAdapter. setAdapter either shows the list with
 * its footer or hides both and shows the no-data view. The cursor is closed in finally whether or
 * not reading succeeds.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnappsales.R;

import app.data.SalesDatabase;

import app.ui2.ImageClickHandler;
import app.ui2.ActionClickListener8;

import java.util.ArrayList;

import app.ui5.NotificationAdapter;

import app.model2.NotificationItem;

import app.util4.AppHelper;
import app.util4.AppUtils;

import app.analytics.AnalyticsHelper;

public class Notifications extends VelmetixBaseActivity {

    public RecyclerView notificationsList;
    public Button readAllButton;
    public SalesDatabase notificationRepository;
    /**
     * Only appended to by loadNotifications, never cleared, so loading twice would list every
     * notification twice.
     */
    public ArrayList notifications;
    public NotificationAdapter notificationsAdapter;

    public final void initialize() {
        try {
            notificationsList = findViewById(R.id.rvNotificationsList);
            readAllButton = findViewById(R.id.tvReadAll);
            notificationRepository = new SalesDatabase(this);
            // Uses the appResources field with an explicit null theme for the button's text
            // colour.
            readAllButton.setTextColor(appResources.getColor(R.color.xva_App_Primary_Color, null));
            notifications = new ArrayList<>();

            readAllButton.setOnClickListener(new ActionClickListener8(this, 0));
        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing column. That exception
     * is caught and logged, and it also skips setAdapter, so a schema mismatch leaves the screen
     * without the list or the no-data view.
     */
    public final void loadNotifications() {
        Cursor cursor = null;
        try {
            cursor = notificationRepository.getNotificationList();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    NotificationItem notification = new NotificationItem();
                    notification.id = cursor.getInt(cursor.getColumnIndexOrThrow("NotificationID"));
                    notification.title = cursor.getString(cursor.getColumnIndexOrThrow("NotificationTitle"));
                    notification.body = cursor.getString(cursor.getColumnIndexOrThrow("NotificationBody"));
                    notification.data = cursor.getString(cursor.getColumnIndexOrThrow("NotificationData"));
                    notification.type = cursor.getInt(cursor.getColumnIndexOrThrow("NotificationType"));
                    notification.status = cursor.getInt(cursor.getColumnIndexOrThrow("NotificationStatus"));
                    notification.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("NotificationImageURL"));
                    notification.priority = cursor.getString(cursor.getColumnIndexOrThrow("Priority"));
                    notifications.add(notification);
                }
                while (cursor.moveToNext());
            }

            // Also reached for a null or empty cursor, so the no-data view is shown instead of an
            // empty list.
            setAdapter();

        } catch (Exception ex) {
            AppHelper.logException("loadNotificationsList", ex, this.getClass().getSimpleName());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public final void setAdapter() {
        try {
            if (notifications != null && notifications.size() > 0) {
                findViewById(R.id.footer_frame).setVisibility(View.VISIBLE);
                findViewById(R.id.tvNoData).setVisibility(View.GONE);
                notificationsList.setHasFixedSize(true);
                // The layout manager is created from the application context rather than the
                // activity.
                notificationsList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

                // A new adapter is built on every call, and its items are the same list object as
                // notifications, not a copy.
                notificationsAdapter = new NotificationAdapter();
                // Item clicks go to an ImageClickHandler that holds this activity.
                notificationsAdapter.itemListener = new ImageClickHandler(this);
                notificationsAdapter.items = notifications;

                notificationsList.setAdapter(notificationsAdapter);
            } else {
                findViewById(R.id.footer_frame).setVisibility(View.GONE);
                findViewById(R.id.tvNoData).setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            AppHelper.logException("setAdapter", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }

            setContentView(R.layout.activity_notification);
            setupCustomToolbar(null, null, getResources().getString(R.string.MenuBtnText_Notifications));
            // initialize must come first, because loadNotifications reads from the repository and
            // appends to the list that initialize creates.
            initialize();
            loadNotifications();

        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "Notifications- onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        try {
            // super.onResume sits inside the try, so a failure there is logged instead of
            // propagating.
            super.onResume();
            AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        } catch (Exception ex) {
            AppHelper.logException("onResume", ex, this.getClass().getSimpleName());
        }
    }

}
