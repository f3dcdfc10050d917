/*
 * Lists the current customer's earlier transactions in a table, or, when the EDIT_TRANSACTION
 * extra is not 1, the rows of ReturnsDamages.returnsCursor. The footer offers toolbar actions for
 * a held order, a new order and returns. onCreate reads the offline flag and the edit mode, fills
 * dataList through loadPreviousTransactionData, and then decides which of the footer items 114,
 * 115 and 116 are visible. While rows are read, deliveryDate and the presold fields on
 * OrderTransactionManager are overwritten row by row, so the last row's values are the ones left,
 * and startOrderTakingActivity uses deliveryDate as the order date. The held-order dialog reports
 * back through onDialogAction (accept) or onDialogDismiss (discard); both open OrderTakingV2 and
 * close this screen.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.OrderTransactionManager;
import app.data.RouteControlRepository;
import app.data.StartupLoader;
import app.print.DrawableHelper;
import app.print.HeldOrderDb;
import app.ui2.PreviousTransactionItemClickListener;
import app.ui5.TableRowAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import graphics.TintUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Form used to display a <b>List of Transactions</b> of current customer.
 * <p>
 * A held order can be accepted or discarded from here, and a new order or a
 * returns transaction can be started.
 * </p>
 */

public class PreviousTransaction extends VelmetixBaseActivity {
    public ListView prevTrnListView; //lists all the Previous Transaction of selected customer
    /**
     * Each entry is a HashMap keyed by the five column names built in loadPreviousTransactionData.
     * It is filled only there and is never cleared, so it holds exactly the rows of the single
     * load done in onCreate.
     */
    public final ArrayList dataList = new ArrayList();//contains data[Serial No., Document No., Date of Transaction, Transaction Key, Delivery Date] to be display in listView
    public final float[] columnWidths = {7f, 1f, 4f, 2f};//set column width of listView
    /**
     * Copied from the application's offlineMode in onCreate. It is passed to getPreviousTrnHeader,
     * and when rows exist it hides the held-order item 114.
     */
    public boolean isReadOnly;

    /**
     * Tag passed to showAlertDialog for the held-order dialog. onDialogAction and onDialogDismiss
     * react only to this code, so other dialogs raised by the base class fall through untouched.
     */
    public final int acceptActionCode = 1;
    /**
     * Read from the EDIT_TRANSACTION extra in onCreate; it defaults to 1 when the extra is absent.
     */
    public int editMode = 1; // 1: view previous transactions, otherwise the returns cursor of ReturnsDamages is listed
    /**
     * Starts empty and is overwritten by every row read in loadPreviousTransactionData. With no
     * rows it stays "", and startOrderTakingActivity then sets an empty order date.
     */
    public String deliveryDate = "";

    @Override
    public final void onSwipeLeft() {
        finish();
    }

    /**
     * Processes menu item clicks.
     *
     * @param menuItem The menu item clicked by the user.
     * @return true if the menu item is handled, otherwise false.
     */

    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        // Assume handled, so that known items return true even when their action throws and only
        // the default branch reports false.
        boolean eventHandled = true;

        try {
            switch (menuItem.getItemId()) {
                case 115: {
                    // New order: order type 0, dated by deliveryDate.
                    startOrderTakingActivity(0);
                    break;
                }
                case 114: {
                    try {
                        // Held order: the Accept button routes to onDialogAction and the Discard
                        // button to onDialogDismiss, both with acceptActionCode.
                        showAlertDialog(getString(R.string.MenuBtnText_Order),
                                getString(R.string.Msg_AcceptOrDiscardHeldOrder), acceptActionCode,
                                false, true, getString(R.string.Msg_Accept),
                                getString(R.string.Msg_Discard));
                    } catch (Exception ex) {
                        AppHelper.logError("btnHeldOrder", ex, getClass().getSimpleName());
                    }
                    break;
                }
                case 116: {
                    // The route's default delivery date is applied only when suggested sales have
                    // not been loaded, so a date already set for suggested sales is kept for the
                    // returns screen.
                    if (!OrderTransactionManager.suggestSalesLoaded)
                        OrderTransactionManager.orderDate = RouteControlRepository.defaultDelDate;
                    Intent intent = new Intent(this, ReturnsDamages.class);
                    CommonMethods.startPendingIntent(this, intent, 0);
                    finish();
                    break;
                }
                default: {
                    eventHandled = false;
                    break;
                }
            }
        } catch (Exception ex) {
            AppHelper.logError("onToolBarMenuItemSelected", ex, getClass().getSimpleName());
        }

        return eventHandled;
    }

    // check is there is held order present
    public final void checkForHeldOrder() {
        try {
            // The table is created first so that the count query below does not fail on a fresh
            // database.
            HeldOrderDb.createHeldOrderTable(this);
            long heldOrderCount = HeldOrderDb.getHeldOrderCount(AppHelper.printMode, this);
            // Item 114 is shown only for a positive count in the current print mode. This runs
            // after loadPreviousTransactionData in onCreate, so in view mode it decides the final
            // visibility of 114.
            if (heldOrderCount > 0)
                footerToolbar.getMenu().findItem(114).setVisible(true);
            else
                footerToolbar.getMenu().findItem(114).setVisible(false);
        } catch (Exception ex) {
            AppHelper.logError("checkForHeldOrder", ex, getClass().getSimpleName());
        }
    }

    /**
     * Load transaction details into prevTrnListView.
     */
    public final void loadPreviousTransactionData() {
        try {
            // These keys label both the row maps and the adapter's columns; the index positions
            // are relied on by the put calls below.
            String[] columnNames = {"Sr", "DocumentNo", "TrnDate", "TransactionKey", "DeliveryDate"};
            Cursor operationCursor;
            HashMap dataRow;
            // The created instance is not kept; the call that follows is static.
            new OrderTransactionManager(this);
            if (editMode == 1)
                operationCursor = OrderTransactionManager.getPreviousTrnHeader(isReadOnly);
            else
                operationCursor = ReturnsDamages.returnsCursor;
            int i;

            // With no cursor, the method returns before any adapter is set, so the list stays
            // empty.
            if (operationCursor == null) {
                return;
            }

            if (operationCursor.moveToFirst()) {
                // Serial numbers start at 1 and follow cursor order; for example, three rows get
                // "1", "2" and "3".
                i = 1;
                do {
                    dataRow = new HashMap();
                    String prefix = operationCursor.getString(operationCursor.getColumnIndex("DocumentPrefix"));
                    String docNo = operationCursor.getString(operationCursor.getColumnIndex("DocumentNumber"));
                    String date = operationCursor.getString(operationCursor.getColumnIndex("TransactionDateTime"));
                    deliveryDate = operationCursor.getString(operationCursor.getColumnIndex("OrderDeliveryDate"));

                    // These statics are overwritten per row, so after the loop they hold the last
                    // row's presold prefix and date.
                    OrderTransactionManager.presoldOrderPrefix = operationCursor.getString(operationCursor.getColumnIndex("PresoldOrderPrefix"));
                    OrderTransactionManager.presoldOrderDate = operationCursor.getString(operationCursor.getColumnIndex("PresoldOrderDate"));

                    dataRow.put(columnNames[0], String.valueOf(i));
                    // Prefix and number joined with a hyphen; for example, prefix "INV" and number
                    // "42" give "INV-42".
                    dataRow.put(columnNames[1], prefix + '-' + docNo);
                    dataRow.put(columnNames[2], AppUtils.formatDate(date, StartupLoader.dateFormat));
                    dataRow.put(columnNames[3], operationCursor.getString(operationCursor.getColumnIndex("TransactionKey")));
                    dataRow.put(columnNames[4], operationCursor.getString(operationCursor.getColumnIndex("OrderDeliveryDate")));

                    dataList.add(dataRow);
                    i++;
                }
                while (operationCursor.moveToNext());
            }
            // The cursor is closed before the adapter is built; the adapter works from dataList,
            // not from the cursor.
            operationCursor.close();

            TableRowAdapter noteListAdaper = new TableRowAdapter(this, R.layout.common_listview,
                    columnNames, dataList, columnWidths, 3, -1);

            prevTrnListView.setAdapter(noteListAdaper);
            // In offline mode with at least one transaction listed, the held-order action is
            // hidden.
            if (isReadOnly && dataList.size() > 0)
                footerToolbar.getMenu().findItem(114).setVisible(false);
        } catch (Exception ex) {
            AppHelper.logError("loadPreviousTransactionData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Launches OrderTakingV2 with the provided parameters.
     *
     * @param orderType Value passed as the "OrderType" extra.
     */
    public final void startOrderTakingActivity(int orderType) {
        try {
            Context context = OrderTransactionManager.currentContext;
            // Carries the last loaded row's delivery date into the order being started.
            OrderTransactionManager.orderDate = deliveryDate;

            Intent intent = new Intent(PreviousTransaction.this, OrderTakingV2.class);
            intent.putExtra("OrderType", orderType);
            CommonMethods.startPendingIntent(this, intent, 0);

            // Finishing removes this list from the back stack, so returning from OrderTakingV2
            // does not come back here.
            finish();
        } catch (Exception ex) {
            AppHelper.logError("startOrderTakingActivity", ex, getClass().getSimpleName());
        }
    }

    /**
     * Called by event handler.<br/>
     * When clicked collapses layout,if it is expanded and vice versa.
     *
     * @param view Outlet Name
     */
    public void btnCollapseExpand(View view) {
        try {
            // Toggles between VISIBLE and GONE; any other state, such as INVISIBLE, becomes GONE.
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linOutletName);
            if (linearLayout.getVisibility() == View.GONE) {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            AppHelper.logError("btnCollapseExpand", ex, getClass().getSimpleName());
        }
    }

    /**
     * Called when response is clicked.
     *
     * @param actionCode Code for the response clicked
     */
    @Override
    public final void onDialogAction(int actionCode) {
        try {
            if (actionCode == acceptActionCode) {
                AppHelper.writeLogWithLevel(3, " Accept or discard held order - Accept clicked", getClass().getSimpleName(), "NAV");
                // Accepting resumes the held order as order type 1. The held record is left in
                // place here.
                startOrderTakingActivity(1);
            }
        } catch (Exception ex) {
            AppHelper.logError("doOkClick", ex, getClass().getSimpleName());
        }
    }

    /**
     * Called when response is clicked.
     *
     * @param actionCode Code for the response clicked
     */
    @Override
    public final void onDialogDismiss(int actionCode) {
        try {
            if (actionCode == acceptActionCode) {
                AppHelper.writeLogWithLevel(3, " Accept or discard held order - Discard clicked", getClass().getSimpleName(), "NAV");
                // The held order for the current print mode is deleted before a fresh type 0 order
                // is started.
                HeldOrderDb.deleteHeldOrder(AppHelper.printMode, this);
                startOrderTakingActivity(0);
            }
        } catch (Exception ex) {
            AppHelper.logError("doOkClick", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When markActivityLoaded reports true, the activity closes before any layout or toolbar
        // is set up. onDestroy calls removeLoadedActivity as the counterpart.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.previous_transaction);
        try {
            // Initialize Toolbar buttons:

            int menuIds[] = new int[]{114, 115, 116};

            setupToolbars(true, true, true, false, false, menuIds, null,
                    getString(R.string.TitleText_PreviousTransaction));

            VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) this.getApplicationContext();
            isReadOnly = velmetixPreSalesMain.offlineMode;
            TextView t = (TextView) findViewById(R.id.tvOutletName);
            t.setText(CustomerData.customerName);
            prevTrnListView = (ListView) findViewById(R.id.listView_PrevTrn);
            Intent intent = getIntent();
            // Must be read before loadPreviousTransactionData, which chooses its cursor from
            // editMode.
            editMode = intent.getIntExtra("EDIT_TRANSACTION", 1);
            loadPreviousTransactionData();
            try {
                prevTrnListView.setOnItemClickListener(new PreviousTransactionItemClickListener(0, this));
            } catch (Exception ex) {
                AppHelper.logError("setPreviousTransactionListener", ex, getClass().getSimpleName());
            }
            // View mode shows the held-order and new-order items and hides returns. Any other mode
            // hides both order items and shows only returns.
            if (editMode == 1) {
                checkForHeldOrder();
                footerToolbar.getMenu().findItem(116).setVisible(false);
            } else {
                footerToolbar.getMenu().findItem(114).setVisible(false);
                footerToolbar.getMenu().findItem(115).setVisible(false);
                footerToolbar.getMenu().findItem(116).setVisible(true);
            }
            Drawable nav_drawable = DrawableHelper.wrap(headerToolbar.getBackground());
            // mutate gives this drawable its own state, so the tint below does not spread to other
            // views sharing the same background resource.
            nav_drawable = nav_drawable.mutate();
            TintUtils.applyTint(nav_drawable, appResources.getColor(R.color.xva_App_Primary_Color, null));
        } catch (Exception ex) {
            AppHelper.logError("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "PreviousTransaction - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    /**
     * Hardware keys are handled.
     *
     * @param keyCode The code of the key that was pressed.
     * @param event   An object that contains the details about the event; including the repetition count.
     * @return true if keyCode is handled; otherwise, false.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventHandled = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {

                // Only the first back event finishes the screen. Auto-repeated events from a held
                // key return false, as do all other keys.
                if (event.getRepeatCount() == 0) {
                    finish();
                    eventHandled = true;
                }

                break;
            }
        }

        return eventHandled;
    }
}
