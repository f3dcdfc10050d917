/*
 * Shows the free-goods shortfall of an order and hands the order on to the order-taking screen.
 * onCreate reads the customer, document number, request status and transaction key from the
 * intent, then checks whether any ordered quantity exceeds its fulfilled quantity. For status 4 or
 * 5 with a shortfall, the rows are listed and the Next menu item opens order taking in free-goods
 * mode. Status 1, and status 4 or 5 with no shortfall, go straight to order taking. Before
 * launching order taking, the code sets shared static state: the order date, the customer visit
 * key and credit control. onActivityResult then decides whether to switch to the no-sales screen,
 * close, or stay on the list.
 */
package com.evdenor.xnapppresales.forms.orderrequest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.CustomerVisitControl;
import app.data.CustomerVisitHelper;
import app.data.OrderTransactionManager;
import app.data.RouteControlRepository;

import app.print.DbCommon;
import app.presales.order.OrderRepository;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.forms.NoSales;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.ArrayList;

import n5.FreeGoodsDeficitAdapter;
import n5.FreeGoodsItem;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

public class FreeGoodsDeficit extends VelmetixBaseActivity {
    /**
     * Request code for the order-taking launch; onActivityResult acts only on results that carry
     * it.
     */
    private static final int OT_SCREEN = 1;
    public int transactionKey, customerId, requestStatus;
    /**
     * True when any row has more ordered than fulfilled. It decides whether a cancelled
     * order-taking run returns here or closes this screen.
     */
    public boolean freeGoodsDeficit;
    public ListView listView;
    public String documentNo;
    /**
     * Gets one item per query row and is never cleared, so each call to
     * loadFreeGoodsDeficitDetails appends to it.
     */
    public final ArrayList deficitDetails = new ArrayList();
    public ArrayList customerProfileValues;

    /**
     * This method is used when clicked on the next button of free goods deficit
     */

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        try {
            // Any menu item other than Next returns false, so it is left unhandled here.
            if (item.getItemId() != R.id.item_next)
                return false;
            try {
                // From this screen, Next always opens order taking in free-goods mode.
                startOrderTakingActivity(true);
            } catch (Exception e) {
                AppHelper.logException("btnNext", e,this.getClass().getSimpleName());
            }
        } catch (Exception e) {
            AppHelper.logException("onOptionsItemSelected2", e,this.getClass().getSimpleName());
        }

        // Returns true for Next even if the launch threw, because that exception is logged and not
        // passed on.
        return true;
    }


    /**
     * This method verifies whether the customer order has free goods deficit
     *
     * @param customerId
     * @param documentNo
     *
     * @return : return true if free goods deficit exist or false otherwise
     *
     */
    public final boolean isFreeGoodsDeficit(int customerId, String documentNo) {
        boolean exists = false;
        final OrderRepository orderQuery = new OrderRepository(FreeGoodsDeficit.this);
        Cursor c = null;
        try {
            c = orderQuery.query(customerId, documentNo);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        double orderQty = c.getFloat(c.getColumnIndex("OrderQuantity"));
                        double fulfillQty = c.getFloat(c.getColumnIndex("FulfillQuantity"));
                        // A single row with more ordered than fulfilled is enough. For example,
                        // rows (5 ordered, 5 fulfilled) and (3, 2) give true. Quantities are read
                        // with getFloat and widened to double.
                        if (orderQty > fulfillQty)
                            exists = true;
                    } while (c.moveToNext());
                }

            }
        } catch (Exception e) {
            // If the query or a read throws, the flag is returned as far as the scan had got; with
            // no rows, it is false.
            AppHelper.logException("isFreeGoodsDeficit", e,this.getClass().getSimpleName());
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return exists;
    }

    /**
     *  This method is called when free goods deficit needs to be displayed with item code and ordered quantity
     */

    public final void loadFreeGoodsDeficitDetails() {
        Cursor cursor = null;

        try {
            OrderRepository orderQuery = new OrderRepository(FreeGoodsDeficit.this);
            cursor = orderQuery.query(customerId, documentNo);

            // A null cursor returns before an adapter is set, so the list stays without one.
            if (cursor == null)
                return;

            if (cursor.moveToFirst()) {
                do {
                    FreeGoodsItem freeGoodsItem = new FreeGoodsItem();
                    String strItemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                    String strItemDesc = cursor.getString(cursor.getColumnIndex("ItemDescription"));
                    // Quantities are read as text, kept raw in the item and also parsed to doubles
                    // for the labels. A null or non-numeric value throws into the catch, and the
                    // adapter is then not attached.
                    String strOrderQty = cursor.getString(cursor.getColumnIndex("OrderQuantity"));
                    String strFulfillQty = cursor.getString(cursor.getColumnIndex("FulfillQuantity"));
                    double dOrderQty = Double.parseDouble(strOrderQty);
                    double dFulfillQty = Double.parseDouble(strFulfillQty);

                    freeGoodsItem.itemCode = strItemCode;
                    freeGoodsItem.itemDescription = strItemDesc;
                    freeGoodsItem.orderQty = strOrderQty;
                    freeGoodsItem.fullFillQty = strFulfillQty;

                    String orderQty = AppHelper.getDisplayUomWithQty(dOrderQty, 4, FreeGoodsDeficit.this, strItemCode, "", true);
                    freeGoodsItem.orderQtyLabel = orderQty;

                    String fulfillQty = AppHelper.getDisplayUomWithQty(dFulfillQty, 4, FreeGoodsDeficit.this, strItemCode, "", true);
                    freeGoodsItem.fullFillQtyLabel = fulfillQty;

                    // Every row the query returns is listed, including rows where the fulfilled
                    // quantity equals the ordered one.
                    deficitDetails.add(freeGoodsItem);
                } while (cursor.moveToNext());
            }

            // Closed here on success; the finally block closes it only if a throw skipped this
            // line.
            cursor.close();
            FreeGoodsDeficitAdapter deficitAdapter = new FreeGoodsDeficitAdapter(FreeGoodsDeficit.this, deficitDetails);
            listView.setAdapter(deficitAdapter);

        } catch (Exception e) {
            AppHelper.logException("loadFreeGoodsDeficitDetails", e,this.getClass().getSimpleName());

        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    /**
     * This method is called after free goods deficit in order to edit the deficiency quantity
     *
     * @param isFreeGoods:If true then on clicking next button then corresponding free goods screen will start
     */
    public final void startOrderTakingActivity(boolean isFreeGoods) {
        AppHelper.writeLogWithLevel(Log.VERBOSE, "FreeGoodsDeficit startOrderTakingActivity:", this.getClass().getSimpleName(), "NAV");
        Context context = OrderTransactionManager.currentContext;
        // Writes shared static state that order taking reads: the order date becomes the default
        // delivery date.
        OrderTransactionManager.orderDate = RouteControlRepository.defaultDelDate;
        CustomerData customer = new CustomerData(this);
        customer.getCustomerDetails(customerId);
        new CustomerVisitHelper(this);
        // The customer's newest visit key becomes the current one in CustomerVisitControl, and
        // credit control is opened for the customer before the next screen starts.
        int visitKey = CustomerVisitHelper.getMaxVisitKey(customerId);
        CustomerVisitControl.visitKey = visitKey;
        DbCommon.openCreditControl(customerId, FreeGoodsDeficit.this);
        AppHelper.writeLogWithLevel(Log.VERBOSE, "FreeGoodsDeficit visit key set :" + CustomerVisitControl.visitKey, this.getClass().getSimpleName(), "NAV");

        AppHelper.writeLogWithLevel(Log.VERBOSE, "FreeGoodsDeficit icustomerid :" + customerId, this.getClass().getSimpleName(), "NAV");
        AppHelper.writeLogWithLevel(Log.VERBOSE, "FreeGoodsDeficit strDocumentNo :" + documentNo, this.getClass().getSimpleName(), "NAV");
        AppHelper.writeLogWithLevel(Log.VERBOSE, "FreeGoodsDeficit isFreeGoods :" + isFreeGoods, this.getClass().getSimpleName(), "NAV");
        AppHelper.writeLogWithLevel(Log.VERBOSE, "FreeGoodsDeficit iTransactionKey :" + transactionKey, this.getClass().getSimpleName(), "NAV");


        Intent intent = new Intent(FreeGoodsDeficit.this, OrderTakingV2.class);
        intent.putExtra("OrderType", 2);
        intent.putExtra("PrevTransactionKey", transactionKey);
        intent.putExtra("DocumentNo", documentNo);

        // Free-goods mode always sends full fulfilment, the free-goods flag, the customer, the
        // document number as the internal document number, and the request status.
        if (isFreeGoods) {
            intent.putExtra("FullFillValue", true);
            intent.putExtra("freeGoods", true);
            intent.putExtra("CustomerID", customerId);
            intent.putExtra("InternalDocumentNo", documentNo);
            intent.putExtra("RequestStatus", requestStatus);
        } else {
            // Outside free-goods mode, status 1 sends only FullFillValue false. Any other status,
            // such as 4 or 5 with no shortfall, sends FullFillValue true plus the status.
            if (requestStatus == 1)
                intent.putExtra("FullFillValue", false);
            else {
                intent.putExtra("FullFillValue", true);
                intent.putExtra("RequestStatus", requestStatus);
            }
        }

        // Launched with OT_SCREEN so the outcome comes back through onActivityResult.
        CommonMethods.startPendingIntent(FreeGoodsDeficit.this, intent, OT_SCREEN);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case OT_SCREEN:
                // Checked after every return from order taking, whatever the result code.
                boolean isTransactionExists=DbCommon.checkTransactionExists(customerId,FreeGoodsDeficit.this);
                // With no transaction saved for the customer, the visit key is set again and the
                // no-sales screen opens in place of this one.
                if(isTransactionExists == false)
                {
                    final CustomerData customer = new CustomerData(FreeGoodsDeficit.this);
                    customer.getCustomerDetails(customerId);
                    new CustomerVisitHelper(FreeGoodsDeficit.this);
                    int visitKey = CustomerVisitHelper.getMaxVisitKey(customerId);
                    CustomerVisitControl.visitKey = visitKey;
                    Intent intent=new Intent(FreeGoodsDeficit.this, NoSales.class);
                    intent.putExtra("CallingScreen", "ORDER_REQUEST_STATUS");
                    CommonMethods.startPendingIntent(FreeGoodsDeficit.this,intent,0);
                    finish();
                }
                else
                {
                    // Closes on RESULT_OK, or on RESULT_CANCELED when there is no shortfall. A
                    // cancel with a shortfall keeps the deficit list open so Next can be pressed
                    // again.
                    if (resultCode== Activity.RESULT_OK || (resultCode==Activity.RESULT_CANCELED &&(!freeGoodsDeficit))) {
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // When this returns true, the activity finishes at once without building its screen;
            // onDestroy makes the matching removal call.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            AppHelper.writeLogWithLevel(Log.VERBOSE, "FreeGoodsDeficit oncreate:", this.getClass().getSimpleName(), "NAV");
            setContentView(R.layout.freegoodsdeficit);
            String screenTitle = getString(R.string.FreeGoodsDeficit_Title);
            int headerMenus[] = { R.id.item_next };

            setupToolbars(true, false, true, false, false, headerMenus, null, screenTitle);
            try {
                listView = (ListView) findViewById(R.id.listViewfreegoodsdeficit);
            } catch (Exception e) {
                AppHelper.logException("initialize", e,this.getClass().getSimpleName());
            }
            // Missing int extras default to 0. Status 0 matches none of the branches below, so it
            // leaves an empty list with only the Next item.
            customerId = getIntent().getIntExtra("CustomerID", 0);
            documentNo = getIntent().getStringExtra("DocumentNo");
            requestStatus = getIntent().getIntExtra("RequestStatus", 0);
            transactionKey = getIntent().getIntExtra("TransactionKey", 0);

            // Runs before the branch below, which needs the flag, and also sets the field that
            // onActivityResult reads later.
            freeGoodsDeficit = isFreeGoodsDeficit(customerId, documentNo);

            // Status 4 or 5 with a shortfall shows the list and waits for Next. Status 1, or 4 or
            // 5 without a shortfall, skips the list and opens order taking right away.
            if (((requestStatus == 4) || (requestStatus == 5)) && freeGoodsDeficit)
                loadFreeGoodsDeficitDetails();
            else if ((requestStatus == 1) || (requestStatus == 4) || (requestStatus == 5)) {
                startOrderTakingActivity(false);
            }

        } catch (Exception e) {
            AppHelper.logException("onCreate", e,this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        // Matches the markActivityLoaded call in onCreate. It runs before super.onDestroy.
        AppUtils.removeLoadedActivity(this, "FreeGoodsDeficit - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        // The language is reapplied on every resume, not only when the screen is created.
        AppUtils.setLanguage(FreeGoodsDeficit.this);
    }
}
