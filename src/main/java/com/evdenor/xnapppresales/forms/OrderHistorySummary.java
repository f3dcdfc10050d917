/*
 * Shows the line items and totals of one past order, which arrives as a MediaClip in the
 * "OrderHistoryData" intent extra. onCreate titles the toolbar by order status, then initViews
 * finds the views and shows the order total. loadOrderDetails then reads the detail rows into
 * MediaClips while it adds up the subtotal, excise tax and discount, and binds the rows through
 * OrderSummaryAdapter. Last, onCreate shows the tax, using the excise total that loadOrderDetails
 * left in a field, so this call order is required.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.data.OrderHistoryRepository;
import app.data.StartupLoader;
import app.model2.MediaClip;
import app.ui2.OrderSummaryAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class OrderHistorySummary extends VelmetixBaseActivity {
    public ListView summaryListView;
    public ArrayList lineItems;
    /**
     * Set only from the intent in onCreate. initViews and loadOrderDetails both read it, so they
     * must run after that.
     */
    public MediaClip orderData;
    public TextView grossTotalView, netTotalView, lineCountView;
    /**
     * Accumulated with += across detail rows and never reset, so each value starts from 0 only in
     * a new instance.
     */
    public double subtotalAmount, totalExciseTax;
    /**
     * Zero serves both as the "not a free good" value of IsFreeGood and as the zero arguments
     * passed to getAutoUomCore.
     */
    public static final int defaultFlag = 0;

    /**
     * Finds the summary views and hides the quantity total. It then appends the order's
     * TotalAmount, rounded and formatted with StartupLoader.version, to the existing txtTotalVal
     * label text, so a second call would append the value again.
     */
    public final void initViews() {
        try {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "initialise : start", OrderHistorySummary.class.getSimpleName(), "TRACE");
            summaryListView = findViewById(R.id.listView_OrderSummary);
            grossTotalView = findViewById(R.id.txtTotalGross);
            netTotalView = findViewById(R.id.txtNetAmt);
            lineCountView = findViewById(R.id.txtNoOfLines);

            ((TextView) findViewById(R.id.txtTotalQtyTitle)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.txtTotalQty)).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.txtTotalVal)).setText(((TextView) findViewById(R.id.txtTotalVal)).getText() + " " + AppUtils.formatDoubleNoGroup(AppUtils.roundDecimal(orderData.duration, StartupLoader.version), StartupLoader.version));
        } catch (Exception e) {
            AppHelper.logException("initialise", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Reads the detail rows for orderData and maps item code, description, quantity, price,
     * promotion and excise tax onto MediaClip fields (author, description, startTime, endTime,
     * offsetX, offsetY). It then fills the totals views and binds the list.
     */
    public final void loadOrderDetails() {
        Cursor cursor = null;
        try {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "loadOrderDetails : start", OrderHistorySummary.class.getSimpleName(), "TRACE");
            lineItems = new ArrayList();
            cursor = OrderHistoryRepository.getOrderHistoryDetails(OrderHistorySummary.this, orderData);
            // The discount starts from the header DiscountAmt. For example, a DiscountAmt of 5
            // plus one non-free line with a promotion of 2 and a quantity of 3 gives 5 + 2×3 = 11.
            double totalDiscountAmount = orderData.bitrate;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        MediaClip promotionsItem = new MediaClip();

                        String sequenceNumber = cursor.getString(cursor.getColumnIndex("SequenceNumber"));
                        final String itemNumber = cursor.getString(cursor.getColumnIndex("ItemNumber"));
                        promotionsItem.author = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        promotionsItem.description = cursor.getString(cursor.getColumnIndex("ItemDescription"));
                        String itemNameA = cursor.getString(cursor.getColumnIndex("ItemDescriptionA"));
                        promotionsItem.startTime = cursor.getInt(cursor.getColumnIndex("ItemQuantity"));
                        promotionsItem.endTime = cursor.getDouble(cursor.getColumnIndex("ItemPrice"));
                        promotionsItem.offsetX = cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotion"));
                        promotionsItem.offsetY = cursor.getDouble(cursor.getColumnIndex("ItemExciseTax"));
                        int isFreeGood = cursor.getInt(cursor.getColumnIndex("IsFreeGood"));
                        promotionsItem.layer = isFreeGood;
                        // height is the order's SalesType. Discount accumulation and
                        // display-quantity handling happen only when it equals 1.
                        if (orderData.height == 1) {
                            if (isFreeGood == defaultFlag) {
                                totalDiscountAmount += (promotionsItem.offsetX * promotionsItem.startTime);
                            }
                            // For status 3, DistributedPromotionAmount and ItemDisplayQty are not
                            // read, so the display quantity can only come from the fallback below.
                            if (orderData.width != 3) {
                                // With promotionDistribution 1, each line shows its distributed
                                // promotion amount. Any other setting shows 0.0.
                                if (LocationSettings.promotionDistribution == 1) {
                                    promotionsItem.opacity = cursor.getDouble(cursor.getColumnIndex("DistributedPromotionAmount"));
                                } else {
                                    promotionsItem.opacity = 0.0;
                                }
                                promotionsItem.tag = cursor.getString(cursor.getColumnIndex("ItemDisplayQty"));
                            }
                            // When no display quantity was read, one is computed from the item
                            // code and quantity through getAutoUomCore.
                            if (promotionsItem.tag == null || promotionsItem.tag.isEmpty()) {
                                promotionsItem.tag = AppHelper.getAutoUomCore(
                                                OrderHistorySummary.this,
                                                promotionsItem.author,
                                                defaultFlag,
                                                defaultFlag,
                                                defaultFlag,
                                                promotionsItem.startTime,
                                                defaultFlag,
                                                promotionsItem.tag);
                            }
                        }

                        // Free-good lines are excluded from both totals. Example: a price of 10, a
                        // quantity of 4 and an excise tax of 0.5 add 40 to the subtotal and 2 to
                        // the excise tax.
                        if (promotionsItem.layer == defaultFlag) {
                            subtotalAmount += promotionsItem.endTime * promotionsItem.startTime;
                            totalExciseTax += promotionsItem.startTime * promotionsItem.offsetY;
                        }
                        lineItems.add(promotionsItem);

                    } while (cursor.moveToNext());
                }
                // With no rows, the totals views keep only their label text and no adapter is set.
                if (lineItems.size() > 0) {
                    grossTotalView.setText(grossTotalView.getText() + " " + AppUtils.formatDoubleNoGroup(AppUtils.roundDecimal(subtotalAmount, StartupLoader.version), StartupLoader.version));
                    // The net total shows the header TotalAmount, not a figure computed from the
                    // lines.
                    netTotalView.setText(netTotalView.getText() + " " + AppUtils.formatDoubleNoGroup(AppUtils.roundDecimal(orderData.duration, StartupLoader.version), StartupLoader.version));
                    ((TextView) findViewById(R.id.txtTotalDisc)).setText(((TextView) findViewById(R.id.txtTotalDisc)).getText() + " " + AppUtils.formatDoubleNoGroup(AppUtils.roundDecimal(totalDiscountAmount, StartupLoader.version), StartupLoader.version));
                    OrderSummaryAdapter listAdapter = new OrderSummaryAdapter(OrderHistorySummary.this, lineItems);
                    summaryListView.setAdapter(listAdapter);
                    // The line count includes free-good lines, even though they are left out of
                    // the amounts.
                    lineCountView.setText(Integer.toString(lineItems.size()));
                }
            }
        } catch (Exception e) {
            AppHelper.logException("loadOrderDetails", e, this.getClass().getSimpleName());
        } finally {
            // Closing in finally releases the cursor even when an exception ended the loop early.
            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "onCreate : start", OrderHistorySummary.class.getSimpleName(), "TRACE");
            setContentView(R.layout.orderhistory_details);

            Intent intent = getIntent();
            // A missing extra or one of another type throws here, and the catch below logs it
            // before any view is set up.
            orderData = (MediaClip) intent.getSerializableExtra("OrderHistoryData");
            // Status 3: invoiced order, titled with the invoice number
            if (orderData.width == 3) {
                // Invoiced orders are titled with InvoiceNo (path), and all other orders with
                // OrderNo (name).
                setupToolbars(false, false, true, false, true, null, null, getString(R.string.LblText_OrderHistoryInvoiceDetail) + " - " + orderData.path);
            } else {
                setupToolbars(false, false, true, false, true, null, null, getString(R.string.LblText_OrderHistoryDetail) + " - " + orderData.name);
            }
            initViews();
            loadOrderDetails();
            // The header TotalTax (fps) is shown when it is positive. Otherwise the excise tax
            // summed from the lines is shown. For example, an fps of 0 with the line sum of 2
            // above shows 2.
            if (orderData.fps > 0) {
                ((TextView) findViewById(R.id.txtTotalTax)).setText(((TextView) findViewById(R.id.txtTotalTax)).getText() + " : " + AppUtils.formatDoubleNoGroup(AppUtils.roundDecimal(orderData.fps, StartupLoader.version), StartupLoader.version));
            } else {
                ((TextView) findViewById(R.id.txtTotalTax)).setText(((TextView) findViewById(R.id.txtTotalTax)).getText() + " : " + AppUtils.formatDoubleNoGroup(AppUtils.roundDecimal(totalExciseTax, StartupLoader.version), StartupLoader.version));
            }

        } catch (Exception e) {
            AppHelper.logException("onCreate", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
