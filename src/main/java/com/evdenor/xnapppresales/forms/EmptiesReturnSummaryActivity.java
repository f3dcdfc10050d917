/*
 * Shows a summary of empties records passed in by the caller, with totals for item count, returned
 * and issued quantities and an amount. When launched with the done flag, it skips the display and
 * moves the current invoice onward: to goods receipt in IMT mode, to saving a market demand
 * header, to reason entry, or to the collection screen. Child screens answer through
 * onActivityResult. There, result code 15 finishes this screen and passes 15 up the chain, and a
 * cancel reverses the amount this step added to the shared payable total.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsHelper;

import app.data.LocationSettings;
import app.data.PromotionCalculator2;
import app.data.StartupLoader;
import app.data.CustomerData;
import app.data.SyncHelper;

import app.data2.InvoiceFinaliser;
import app.data2.InvoiceTransaction;

import app.model.OrderLine2;

import app.print.DrawableHelper;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnapppresales.structures.EmptiesDetails;

import app.ui2.ActivityNavClickListener;
import app.ui2.MainHandlerHolder;

import java.util.ArrayList;
import java.util.Iterator;

import app.ui5.RowAdapter2;

import app.util4.MessageBuilder;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import graphics.TintUtils;

public class EmptiesReturnSummaryActivity extends SummaryBase {

    /**
     * Bound in initialize; they stay null when the screen runs in done mode.
     */
    public TextView noOfItemsView,returnQtyView,issueQuantityView;
    /**
     * Replaced by the intent extra in onCreate. The adapter and the revert step both use this same
     * list instance.
     */
    public ArrayList emptiesDetails = new ArrayList();
    public EmptiesDetails emptiesHeader = null;
    public boolean isDone = false;
    public boolean isFromOperationMenu = false;
    /**
     * Accumulated in initialize and never reset, so it is correct only because initialize runs
     * once per instance.
     */
    public double totalReturnQty = 0;
    public RecyclerView itemsRecycler;
    public boolean isFromVisitSummary = false;



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_empties_return_summary);
        AppHelper.writeLogWithLevel(4, "onCreate", getClass().getSimpleName(), "NAV");

        String title = getString(R.string.Lbl_Text_EmptiesSummary);
        setupCustomToolbar(null, null, title);

        try {
            Intent returnIntent = new Intent();
            // Set first so that leaving by back, or failing anywhere below, reports a cancel to
            // the caller.
            setResult(Activity.RESULT_CANCELED, returnIntent);

            emptiesDetails = getIntent().getParcelableArrayListExtra("EmptiesReturnDetails");
            emptiesHeader = (EmptiesDetails) getIntent().getParcelableExtra("EmptiesReturnHeader");
            isDone = getIntent().getBooleanExtra("EmptiesReturnDone", false);
            isFromVisitSummary = getIntent().getBooleanExtra("isFromVisitSummary", false);
            isFromOperationMenu = getIntent().getBooleanExtra("IsEmptiesFromOperationMenu", false);

            // Done mode routes the transaction straight on and never binds the list or the totals
            // views.
            if (isDone) {
                handleDone(this);
            } else {
                initialize();
            }

            // mutate gives this view its own drawable state, so the tint does not spread to other
            // views that share the same background resource.
            Drawable tintedBg = DrawableHelper.wrap(findViewById(R.id.btnSave).getBackground()).mutate();
            TintUtils.applyTint(tintedBg, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color,null));

            tintedBg = DrawableHelper.wrap(findViewById(R.id.llAmount).getBackground()).mutate();
            TintUtils.applyTint(tintedBg, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color,null));

            // Opened from the visit summary, the screen is read-only, so the footer with the save
            // button is hidden.
            if (isFromVisitSummary) {
                findViewById(R.id.toolbar_footer).setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }
    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(),
                getClass().getSimpleName());
    }

    public final void initialize() {
        try {
            itemsRecycler = findViewById(R.id.rvMainItems);
            itemsRecycler.setHasFixedSize(true);
            itemsRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            MainHandlerHolder handler = new MainHandlerHolder(this);

            RowAdapter2 itemsAdapter = new RowAdapter2(0);
            itemsAdapter.activity = this;
            itemsAdapter.items = emptiesDetails;
            itemsAdapter.pending = handler;
            itemsRecycler.setAdapter(itemsAdapter);

            TextView totalAmountView = findViewById(R.id.tvTotal);
            VelmetixPreSalesMain appContext = (VelmetixPreSalesMain) getApplicationContext();
            // From the operation menu the amount comes from the header record. Otherwise it is the
            // shared discount plus total value from SummaryBase, the same pair that handleDone
            // adds to the payable total.
            double total = isFromOperationMenu ? emptiesHeader.amount : SummaryBase.discountValue + SummaryBase.totalValue;
            totalAmountView.setText(appContext.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(total, StartupLoader.version), StartupLoader.version));

            noOfItemsView = findViewById(R.id.tvNoOfItems);
            returnQtyView = findViewById(R.id.tvReturnQty);
            issueQuantityView = findViewById(R.id.tvIssueQuantity);
            TextView tvCustomerName = (TextView) findViewById(R.id.tvCustomerName);
            tvCustomerName.setText(CustomerData.customerName);

            double totalIssueQty = 0;

            // From the operation menu, only positive empties quantities count as returns, and the
            // issued total stays zero (its row is hidden below). For example, quantities 3, 0 and
            // -1 give a return total of 3. Otherwise every record adds both its issued and its
            // returned quantity.
            for (Iterator iterator = emptiesDetails.iterator(); iterator.hasNext(); ) {
                EmptiesDetails emptyDetails = (EmptiesDetails) iterator.next();
                if (isFromOperationMenu) {
                   if (emptyDetails.emptiesQty > 0) {
                       totalReturnQty = totalReturnQty + emptyDetails.emptiesQty;
                   }
                } else {
                    totalIssueQty = totalIssueQty + emptyDetails.issuedQty;
                    totalReturnQty = totalReturnQty + emptyDetails.returnQty;
                }
            }

            noOfItemsView.setText(String.valueOf(emptiesDetails.size()));
            returnQtyView.setText(AppUtils.formatDouble(totalReturnQty, StartupLoader.version));
            issueQuantityView.setText(AppUtils.formatDouble(totalIssueQty, StartupLoader.version));

            if (isFromOperationMenu) {
                LinearLayout layoutIssuedQty = (LinearLayout)findViewById(R.id.llIssuedQty);
                layoutIssuedQty.setVisibility(View.GONE);
            }

            FrameLayout layout = (FrameLayout) findViewById(R.id.btnSave);
            // The save button goes through the navigation listener with index 0, which is expected
            // to bring the screen back in done mode.
            layout.setOnClickListener(new ActivityNavClickListener(0, this));
        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, getClass().getSimpleName());
        }
    }
    public final void handleDone(final Context context) {
        try {

            // Only billing modes 1 and 3 add this summary's total and discount to the payable
            // total. revertSave subtracts the same pair.
            if (LocationSettings.emptiesBillingMode == 1 || LocationSettings.emptiesBillingMode == 3) {
                PromotionCalculator2.payableTotal = PromotionCalculator2.payableTotal + SummaryBase.totalValue + SummaryBase.discountValue;
            }
            // Operation mode 2 is IMT
            boolean isIMTMode = LocationSettings.businessTypeOperationMode == 2;
            // In IMT mode the transfer order is finalised and goods receipt entry opens with an
            // empty document number. The order prefix and register code go in under the PO
            // reference and comments keys. This screen then closes with result 15 and none of the
            // steps below run.
            if (isIMTMode) {
                AppHelper.writeLogWithLevel(4, "BusinessTypeOperationMode is IMT", this.getClass().getSimpleName(), "NAV");
                InvoiceFinaliser transactionFinaliser = new InvoiceFinaliser(context);
                transactionFinaliser.finaliseTransferOrder();

                Intent targetIntent = new Intent(context, GRNEntry.class);
                targetIntent.putExtra("DOC_NO", "");
                targetIntent.putExtra(InvoiceSummaryV2.PO_REFERENCE_KEY, InvoiceTransaction.presoldOrderPrefix);
                targetIntent.putExtra(InvoiceSummaryV2.COMMENTS_KEY, InvoiceTransaction.cashRegisterCode);
                CommonMethods.startPendingIntent((Activity) context, targetIntent, 0);

                this.finishInvoiceSalesActivity(context);
                return;
            }
            AppHelper.writeLogWithLevel(4, getString(R.string.Msg_InvoiceTakingProceed), this.getClass().getSimpleName(), "NAV");

            double totalQty = 0.0;
            // Recalculates each active line (flag 0) with a positive quantity at its own unit
            // price. totalQty counts such lines, not units. For example, quantities 2, 0 and 5
            // give 2.
            for (int k = 0; k < TransactionBase.filterIds.size(); k++) {

                OrderLine2 orderLine = (OrderLine2) TransactionBase.filterIds.get(k);
                if (orderLine.quantity > 0.0 && orderLine.lineFlag == 0) {
                    InvoiceSalesV2.recalculateOrderLine(this, orderLine.quantity, orderLine, orderLine.unitPrice);
                    TransactionBase.filterIds.set(k, orderLine);
                    totalQty++;
                }
            }

            AppHelper.writeLogWithLevel(4, "REQUEST_CODE_ORD_SUM : RESULT_OK", this.getClass().getSimpleName(), "NAV");
            // With market demand on, any active line leads to payment. With none, only a market
            // demand header is saved, a confirmation is shown and the chain closes with result 15.
            // The nested try keeps a save failure from reaching the outer handler's log tag.
            if (LocationSettings.marketDemandEnabled == 1) {
                AppHelper.writeLogWithLevel(4, "Market demand is enable.", this.getClass().getSimpleName(), "NAV");
                if (totalQty > 0.0) {
                    AppHelper.writeLogWithLevel(4, "Market demand is enable. Item Qty greater than zero. Open Collection screen.", this.getClass().getSimpleName(), "NAV");
                    this.startPayInvoice(context);
                } else {
                    try {
                        InvoiceTransaction invoiceTransaction = new InvoiceTransaction(this);
                        AppHelper.writeLogWithLevel(4, "Market demand is enable. Item Qty is zero.", this.getClass().getSimpleName(), "NAV");
                        invoiceTransaction.saveMarketDemandHeader();
                        MessageBuilder.create(context, 0, 4, getString(R.string.LblText_Market_Demand_Saved)).show();
                        this.finishInvoiceSalesActivity(context);
                    } catch (Exception ex) {
                        AppHelper.logException("REQUEST_CODE_ORD_SUM onActivityResult", ex, this.getClass().getSimpleName());
                    }
                }
            }
            else if (LocationSettings.returnReasonEnabled == 1 && InvoiceTransaction.batchLines.size() > 0) {
                Intent intent = new Intent(context, RefusalDeliveryReasonEntry.class);
                startActivityForResult(intent, 11);
            } else {
                startPayInvoice(context);
            }

        } catch (Exception ex) {
            AppHelper.logException("EmptiesSummaryDone", ex, this.getClass().getSimpleName());
        }
    }

    public final void revertSave() {
        try {
            // Subtracts without checking the billing mode, then either cancels and closes done
            // mode, or removes this summary's records and header from InvoiceSummaryV2's shared
            // lists. removeAll drops every element equal to any record in the list.
            PromotionCalculator2.payableTotal = PromotionCalculator2.payableTotal - SummaryBase.totalValue - SummaryBase.discountValue;
            if (isDone) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            } else if (emptiesHeader != null) {
                InvoiceSummaryV2.emptiesRecords.removeAll(emptiesDetails);
                InvoiceSummaryV2.emptiesSummaryList.remove(emptiesHeader);
            }
        } catch (Exception ex) {
            AppHelper.logException("revertSave", ex, getClass().getSimpleName());
        }
    }

    /**
     * Both branches open the collection screen as request 8 with the invoice flags. Only a
     * delivery route also passes the promotion plan type as the payment type.
     */
    public final void startPayInvoice(Context context) {
        try {
            VelmetixPreSalesMain velmetix = (VelmetixPreSalesMain) getApplicationContext();
            AppHelper.writeLogWithLevel(4, "REQUEST_CODE_ORD_SUM : RESULT_OK", this.getClass().getSimpleName(), "NAV");
            if (velmetix.isDeliveryRoute) {
                AppHelper.writeLogWithLevel(4, "Market demand is disable. Route type is Delivery.Open Collection screen.", this.getClass().getSimpleName(), "NAV");
                Intent cashRcvIntent = new Intent(context, CollectionSummaryV1.class);
                cashRcvIntent.putExtra(AppConstants.INVOICE_FLAG_KEY, true);
                cashRcvIntent.putExtra("INVOICE", true);
                cashRcvIntent.putExtra("PAYMENT_TYPE", SummaryBase.promoPlanType);
                startActivityForResult(cashRcvIntent, 8);
            } else {
                AppHelper.writeLogWithLevel(4, "Market demand is disable.Open Collection screen.", this.getClass().getSimpleName(), "NAV");
                Intent cashRcvIntent = new Intent(context, CollectionSummaryV1.class);
                cashRcvIntent.putExtra("INVOICE", true);
                cashRcvIntent.putExtra(AppConstants.INVOICE_FLAG_KEY, true);
                startActivityForResult(cashRcvIntent, 8);
            }
        } catch (Exception ex) {
            AppHelper.logException("startPayInvoice", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * The result is set on this activity, while the finish is called on the given context. Every
     * caller in this class passes this screen itself.
     */
    public final void finishInvoiceSalesActivity(Context context) {
        try {
            setResult(15);
            ((Activity) context).finish();
        } catch (Exception ex) {
            AppHelper.logException("finishInvoiceSalesActivity", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 15 means a later screen closed the whole sales flow, so this screen passes the
        // same code up and finishes before checking the request code.
        if (resultCode == 15) {
            setResult(15);
            finish();
            return;
        }
        // Request 11 is the reason entry screen started in handleDone.
        if(requestCode == 11) {
            // A confirmed reason continues to
            // collection, and a cancel undoes the empties step.
            if (resultCode == RESULT_OK) {
                startPayInvoice(this);
            } else if (resultCode == RESULT_CANCELED) {
                revertSave();
            }
        }
        else if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                new SyncHelper(this);
                SyncHelper.startSync();
                this.finishInvoiceSalesActivity(this);
            } else if (resultCode == RESULT_CANCELED) {
                revertSave();
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Drops this screen from the loaded activity registry before the base class tears it down.
        AppUtils.removeLoadedActivity(EmptiesReturnSummaryActivity.this, "EmptiesReturnSummary - onDestroy");
        super.onDestroy();
    }
}
