/*
 * Shows the invoice summary for the current transaction lines and lets the user search them,
 * review norm targets and promotions, and open side screens from the options menu. Saving or
 * leaving goes through a chain of confirmation alerts: btnDone, completeTransaction and
 * proceedToSave lead either to btnSave, with its credit and market-demand checks, or to the
 * empties flow. In that flow saveWithEmpties builds deposit rows and either EmptiesReturnActivity
 * or closeInvoiceSummary finishes the activity with a result. Each alert carries an ALERT_ code,
 * and onDialogAction and onDialogDismiss route the user's answer by that code. Totals sit in
 * public fields and in statics such as orderLines, the empties lists, walletAmount and
 * discountApplied. onCreate resets the static flags, and onResume resets the norm totals and
 * reloads the list.
 */
package com.evdenor.xnapppresales.forms.invoice;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsHelper;
import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.EmptiesDb;
import app.data.LocationSettings;
import app.data.NormRepository;
import app.data.PromotionCalculator;
import app.data.PromotionCalculator2;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.OrderTransactionManager;
import app.data.StartupLoader;
import app.print.DrawableHelper;
import app.model2.DocumentState;
import app.model2.MenuItem2;
import app.ui4.ScrollGestureListener;
import graphics.TintUtils;
import app.listeners.BackgroundInitTask;
import app.listeners.BackgroundTask;
import app.listeners.ChoiceClickListener;
import app.listeners.DateSetListener;
import app.listeners.DeferredTask;
import app.listeners.InvoiceSummaryAdapter;
import app.listeners.NavigationClickListener;
import app.listeners.SummaryLoader;
import app.listeners.SyncHandler;
import app.model.ItemDetail;
import app.model.OrderLine2;
import app.printer.BluetoothReportPrinter;
import app.printer.PrinterHelper;
import app.printer.ZebraPrinterHelper;
import app.report.InvoicePrinter3;
import app.report.InvoiceReportBuilder4;
import app.report.OrderReportBuilder5;
import app.report.OrderReportBuilder6;
import app.error.ViewUtils2;
import app.data2.InvoiceFinaliser;
import app.data2.InvoiceTransaction;
import app.ui2.FormHelpers;
import app.ui2.ScrollLockTouchListener;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommentDialogFragment;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;
import app.util4.PoReferenceDialog;

import com.google.android.material.appbar.AppBarLayout;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CustomerShipToAddress;
import com.evdenor.xnapppresales.forms.EmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.ImageViewer;
import com.evdenor.xnapppresales.forms.PremiumOrder;
import com.evdenor.xnapppresales.forms.PromotionSummary;
import com.evdenor.xnapppresales.forms.SpecialRateComparison;
import com.evdenor.xnapppresales.forms.SpotDiscount;
import com.evdenor.xnapppresales.forms.SummaryBase;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.EmptiesDetails;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class InvoiceSummaryV2 extends SummaryBase {
    /**
     * Static, so the list outlives any one screen instance. initializeViews replaces it with a new
     * empty list, and the visit-summary loader appends rows to it. The search filter, the empties
     * calculation, the other-items screen and the draft report builders all read this same list.
     */
    public static ArrayList orderLines;
    public static final ArrayList emptiesDetailsList = new ArrayList<>();
    /**
     * Shared across instances. saveWithEmpties clears both lists and refills them from the deposit
     * mapping. A return from the empties screen that is neither OK nor code 15 clears them again,
     * together with the SummaryBase totals, so the next attempt starts from nothing.
     */
    public static final ArrayList emptiesSummaryList = new ArrayList<>();
    public static final ArrayList emptiesRecords = new ArrayList<>();
    /**
     * Intent extra keys for the result returned when a transfer order is finalised. The PO
     * reference key carries InvoiceTransaction.presoldOrderPrefix and the comments key carries
     * InvoiceTransaction.cashRegisterCode.
     */
    public static final String PO_REFERENCE_KEY = "POREFERENCE";
    public static final String COMMENTS_KEY = "COMMENTS";
    /**
     * Static wallet amount, reset to zero in onCreate. Menu option 9 starts the wallet check only
     * while this is exactly zero; any other value shows the wallet-balance-applied message
     * instead.
     */
    public static double walletAmount = 0.0;
    /**
     * Static spot-discount flag. While it is set, menu option 10 first asks for confirmation
     * through ALERT_DISCOUNT_APPLIED before opening SpotDiscount again. onCreate clears it, and so
     * does a confirmed back navigation.
     */
    public static boolean discountApplied = false;

    public String selectedDeliveryDate;
    public LinearLayout headerLayout;
    public FrameLayout saveButton;
    public TextView totalValueView;
    public TextView noOfLinesTitleView;
    public TextView header1ValueView;
    public boolean withEmpties;
    public TextView header2ValueView;
    public TextView customerBalanceView;
    public TextView schemeValueView;
    public TextView totalDiscountQtyView;
    public TextView taxTitleView;
    public TextView totalTaxView;
    public TextView totalQtyTitleView;
    public TextView volumeDiscountView;
    public TextView couponTitleView;
    public TextView deliveryTitleView;
    public TextView amountWithVatView;
    /**
     * Draft menu option that opened the draft dialog: 4 for the document, 5 for the price list.
     * The ALERT_DRAFT_DOCUMENT handler builds a report only when this is 4 and draftInvoiceMode is
     * 1.
     */
    public int printRequest;
    public TextView totalQtyTitleTextView;
    public TextView noMatchItemView;
    public TextView invoiceTotalAmountView;
    public RecyclerView orderSummaryList;
    public InvoiceSummaryAdapter invoiceSummaryAdapter;
    public AppBarLayout appBarLayout;
    public LinearLayout deliveryTitleLayout;
    public LinearLayoutManager layoutManager;
    public ArrayList transactionItems;
    public SpannableString customerSpannable;
    public TextView customerTextView;
    public ArrayList pendingItems;
    public VelmetixPreSalesMain mainApp;
    public ProgressDialog progressDialog;
    public LinearLayout tableRow2;
    public boolean isLoaded = false;
    /**
     * Current search query, compared case-insensitively by the filter. Collapsing the expanded
     * search view with the back key clears it.
     */
    public String searchText = "";
    /**
     * btnSave compares this against the available credit, but only when CustomerData.salesMode is
     * 1.
     */
    public double orderAmountDue = 0.0;
    public double previousAmount = 0.0;
    /**
     * Total item quantity of the summary. The visit-summary loader recomputes it, and setResultOk
     * treats zero as nothing sold when it decides whether to ask about market demand.
     */
    public double totalQty = 0.0;
    /**
     * A positive value combined with a zero totalQty makes setResultOk ask before saving a
     * document without stock.
     */
    public double marketDemandValue = 0.0;
    public final Handler handler = new Handler();
    public double totalAmount = 0.0;
    public int lineCount = 0;
    public double netAmount = 0.0;
    public double discountAmount = 0.0;
    public double taxAmount = 0.0;
    public ArrayList promotionList = new ArrayList<>();
    public ArrayList appliedPromotions = new ArrayList<>();
    public int pageIndex = 0;
    public int rowIndex = 0;
    public double promotionAmount = 0.0;
    /**
     * Running sums of required and achieved norm quantities. Each bindNormView call adds to them,
     * so onResume sets both back to zero before the norm rows are drawn again; otherwise the sums
     * would grow on every resume.
     */
    public double totalRequiredQty = 0.0;
    public int totalAvailableQty = 0;
    /**
     * Set to false when the promotion summary or other-items screen is opened from the menu. It is
     * set back to true in onCreate and when ALERT_GO_BACK is confirmed.
     */
    public boolean canGoBack = true;
    /**
     * Label of the PO reference menu entry. onCreate and populateHeaderOneClickMenu choose it by
     * client code, and menu option 3 passes it to PoReferenceDialog.
     */
    public String poReferenceLabel = "";
    /**
     * Text of the last draft report built. It is written to DraftInvoice.txt and passed to
     * shareDocument. A draft request for which no builder runs reuses whatever value it already
     * holds.
     */
    public String draftText = "";
    /**
     * 1 means print, 2 email, 3 a choice between the two. showDraftDocumentDialog sets it from
     * printEmailMode, and shareDocument acts only on 1.
     */
    public int printOption = 0;
    public boolean shipToSelected = false;
    public boolean isEnabled = true;
    /**
     * Count taken from the report builder used for printer 34, then handed to the printer helper
     * for that same printer.
     */
    public int printerType = 0;
    /**
     * Alert type codes. Every showAlertDialog call passes one; onDialogAction routes the positive
     * answer by it and onDialogDismiss the declining one, so the values must stay distinct. An
     * alert shown with 0, such as the coupon warning, matches no branch, and its answer does
     * nothing more.
     */
    public final int ALERT_COMPLETE_TRANSACTION = 1;
    public final int ALERT_TAKE_EMPTIES = 2;
    public final int ALERT_PROMO_NEXT_SLAB = 3;
    /**
     * Returned in the PromoNextSlab extra when ALERT_PROMO_NEXT_SLAB is confirmed.
     */
    public double promoNextSlab = 0.0;
    public final int ALERT_GO_BACK = 4;
    public final int ALERT_ADD_DOCUMENT = 5;
    public final int ALERT_CREDIT_LIMIT = 6;
    public final int ALERT_NO_STOCK = 7;
    public final int ALERT_CANCEL_BACK = 8;
    public final int ALERT_DISCOUNT_APPLIED = 9;
    public final int ALERT_PROMO_LESSER = 10;
    public final int ALERT_DRAFT_DOCUMENT = 11;
    /**
     * Read from the isFromVisitSummary extra in onCreate. When it is set: no options menu is
     * built, the footer toolbar is hidden, onBackRequested and onDoneRequested do nothing, and
     * onResume reads the lines from the visit database instead of starting the background loader.
     */
    public boolean fromVisitSummary = false;
    /**
     * Given to the delivery date picker that onCreateDialog builds.
     */
    public final DateSetListener datePickerListener = new DateSetListener();
    public final SyncHandler walletResponseHandler = new SyncHandler(this);

    /**
     * Static accessors that take the activity as a parameter. Helper classes holding an instance
     * can read its views and totals through them. The add methods accumulate, while the set
     * methods overwrite.
     */
    public static VelmetixPreSalesMain getMainApp(InvoiceSummaryV2 activity) {
        return activity.mainApp;
    }

    /**
     * Lays out the norms two per row inside llCustom, or hides that container when the list is
     * empty. The row count is the list size halved and rounded up: 5 norms give 2 + 1 = 3 rows.
     * Each row holds a left cell, a 2 px vertical divider and a right cell, and a 2 px horizontal
     * divider follows every row. An exception is logged, and the rows added before it stay on
     * screen.
     */
    public static void showCustomNorms(InvoiceSummaryV2 activity, ArrayList<ItemDetail> normsList) {
        try {
            if (normsList.size() > 0) {
                LinearLayout mainLinearLayout = (LinearLayout) activity.findViewById(R.id.llCustom);
                // Clears rows from an earlier call so that a redraw does not duplicate them.
                mainLinearLayout.removeAllViews();
                int rows = (normsList.size() / 2) + (normsList.size() % 2);
                int count = 0;

                for (int row = 1; row <= rows; row++) {

                    LinearLayout rowLayout = new LinearLayout(activity);
                    LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            0.0f);
                    rowLayout.setLayoutParams(rowParam);
                    rowLayout.setWeightSum(2);
                    LinearLayout llText1 = activity.createSubHeaderLayout();

                    LinearLayout viewLayout = new LinearLayout(activity);
                    LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(2,
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            0.0f);
                    viewLayout.setLayoutParams(viewParam);
                    viewLayout.setBackgroundColor(Color.parseColor("#e5e5e5"));

                    LinearLayout viewLayout2 = new LinearLayout(activity);
                    LinearLayout.LayoutParams viewParam2 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            2,
                            0.0f);
                    viewLayout2.setLayoutParams(viewParam2);
                    viewLayout2.setBackgroundColor(Color.parseColor("#e5e5e5"));
                    LinearLayout llText2 = activity.createSubHeaderLayout();

                    // Index of the row's left norm: 0 on the first row, then 2 more per row, so
                    // the third row starts at index 4.
                    count = (row == 1) ? 0 : count + 2;

                    for (int col = 1; col <= 2; col++) {
                        if (col == 1) {
                            TextView normView = new TextView(activity, null, 0, R.style.linInfo_text);
                            activity.bindNormView(normsList, count, normView, llText1);
                        } else if (normsList.size() > count + 1) {
                            TextView normView = new TextView(activity, null, 0, R.style.linInfo_text);
                            activity.bindNormView(normsList, count + 1, normView, llText2);
                        } else {
                            break;
                        }
                    }
                    rowLayout.addView(llText1);
                    rowLayout.addView(viewLayout);
                    rowLayout.addView(llText2);

                    mainLinearLayout.addView(rowLayout);
                    mainLinearLayout.addView(viewLayout2);
                }
            } else {
                activity.findViewById(R.id.llCustom).setVisibility(View.GONE);
            }
        } catch (Exception customNormViewsException) {
            AppHelper.logException("customNormsViews", customNormViewsException, "InvoiceSummaryV2");
        }
    }

    public static ArrayList getTransactionItems(InvoiceSummaryV2 activity) {
        return activity.transactionItems;
    }

    public static void addTotalAmount(InvoiceSummaryV2 activity, double amount) {
        activity.totalAmount += amount;
    }

    public static void setTotalQty(InvoiceSummaryV2 activity, double totalQty) {
        activity.totalQty = totalQty;
    }

    public static void incrementLineCount(InvoiceSummaryV2 activity) {
        activity.lineCount++;
    }

    public static double getNetAmount(InvoiceSummaryV2 activity) {
        return activity.netAmount;
    }

    public static void setNetAmount(InvoiceSummaryV2 activity, double netAmount) {
        activity.netAmount = netAmount;
    }

    public static void addNetAmount(InvoiceSummaryV2 activity, double amount) {
        activity.netAmount += amount;
    }

    public static double getDiscountAmount(InvoiceSummaryV2 activity) {
        return activity.discountAmount;
    }

    public static void setDiscountAmount(InvoiceSummaryV2 activity, double discountAmount) {
        activity.discountAmount = discountAmount;
    }

    public static void addDiscountAmount(InvoiceSummaryV2 activity, double amount) {
        activity.discountAmount += amount;
    }

    public static double getTaxAmount(InvoiceSummaryV2 activity) {
        return activity.taxAmount;
    }

    public static void addPromotionAmount(InvoiceSummaryV2 activity, double amount) {
        activity.promotionAmount += amount;
    }

    public static TextView getTotalQtyTitleView(InvoiceSummaryV2 activity) {
        return activity.totalQtyTitleView;
    }

    public static TextView getCustomerBalanceView(InvoiceSummaryV2 activity) {
        return activity.customerBalanceView;
    }

    public static SpannableString getCustomerSpannable(InvoiceSummaryV2 activity) {
        return activity.customerSpannable;
    }

    public static TextView getCustomerTextView(InvoiceSummaryV2 activity) {
        return activity.customerTextView;
    }

    public static TextView getAmountWithVatView(InvoiceSummaryV2 activity) {
        return activity.amountWithVatView;
    }

    public static TextView getVolumeDiscountView(InvoiceSummaryV2 activity) {
        return activity.volumeDiscountView;
    }

    public static TextView getTotalQtyTitleTextView(InvoiceSummaryV2 activity) {
        return activity.totalQtyTitleTextView;
    }

    /**
     * In document modes 1 and 3 the empties deposit total in SummaryBase.totalValue is added to
     * the payable total. The activity then finishes with RESULT_OK and an empty intent. Failures
     * are logged, and the activity stays open.
     */
    public final void closeInvoiceSummary() {
        try {
            if (LocationSettings.documentMode.equals("1") || LocationSettings.documentMode.equals("3")) {
                PromotionCalculator2.payableTotal += SummaryBase.totalValue;
            }

            // A disabled button stops further taps from reaching its listener while the activity
            // is finishing.
            saveButton.setEnabled(false);

            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            FormHelpers.logInvoiceSummaryError(this, "closeInvoiceSummary", e);
        }

    }


    /**
     * Asks whether to continue. A yes reaches proceedToSave through onDialogAction; a no does
     * nothing, because ALERT_COMPLETE_TRANSACTION has no declining branch.
     */
    public final void completeTransaction() {
        try {
            showAlertDialog(
                    this.getString(R.string.Msg_Prompt),
                    this.getString(R.string.Msg_DoUWantToContinue),
                    ALERT_COMPLETE_TRANSACTION, false, false,
                    getResources().getString(R.string.Msg_Yes),
                    getResources().getString(R.string.Msg_No));
        } catch (Exception e) {
            FormHelpers.logInvoiceSummaryError(this, "completeTransaction", e);
        }

    }


    /**
     * Builds one deposit row per returnable item mapped to the order lines and adds their amounts
     * into a summary row and SummaryBase.totalValue. It then asks whether to take empties.
     * selectedPrint is stored in withEmpties, and it later decides, if the user declines, whether
     * the transfer order is finalised here or closeInvoiceSummary runs.
     */
    public final void saveWithEmpties(boolean selectedPrint) {
        try {
            this.withEmpties = selectedPrint;
            emptiesSummaryList.clear();
            emptiesRecords.clear();
            // The totals are reset first so that a repeated call does not add onto an earlier
            // run's amounts.
            SummaryBase.totalValue = 0.0D;
            SummaryBase.discountValue = 0.0D;
            StringBuilder itemNumbers = new StringBuilder();
            // Item numbers are joined with commas for the mapping query. For items 101 and 205 the
            // builder holds "101,205,", and the substring drops the trailing comma. With no order
            // lines lastIndexOf returns -1, substring throws, and the outer catch logs it without
            // showing the alert.
            Iterator lineIterator = orderLines.iterator();

            while (lineIterator.hasNext()) {
                OrderLine2 summaryData = (OrderLine2) lineIterator.next();
                itemNumbers.append(summaryData.itemNumber).append(",");
            }

            String strEMPTITEMS = "";
            strEMPTITEMS = itemNumbers.substring(0, itemNumbers.lastIndexOf(","));
            // The summary row starts with transaction type 5, amount 0 and itemType 0. itemType is
            // incremented once per mapped empties row, so it ends equal to the row count.
            EmptiesDetails emptiesSummary = new EmptiesDetails();
            emptiesSummary.transactionType = 5;
            emptiesSummary.amount = 0.0D;
            emptiesSummary.itemType = 0;
            EmptiesDb emptiesDb = new EmptiesDb(this);
            Cursor cursorEmpties = emptiesDb.queryInvoiceItemRcMapping(strEMPTITEMS);
            try {
            if (cursorEmpties != null && cursorEmpties.moveToFirst()) {
                do {
                    EmptiesDetails emptiesDetails = new EmptiesDetails();
                    emptiesDetails.depositRate = cursorEmpties.getDouble(cursorEmpties.getColumnIndexOrThrow("DepositRate"));
                    emptiesDetails.itemNumber = cursorEmpties.getInt(cursorEmpties.getColumnIndexOrThrow("ItemNumber"));
                    emptiesDetails.itemCode = cursorEmpties.getString(cursorEmpties.getColumnIndexOrThrow("ItemCode"));
                    emptiesDetails.itemType = cursorEmpties.getInt(cursorEmpties.getColumnIndexOrThrow("ItemType"));
                    // MainItemNumbers lists, separated by semicolons, the order items that use
                    // this returnable. Each is matched case-insensitively against every order
                    // line's item number.
                    List<String> strArray = Arrays.asList(cursorEmpties.getString(cursorEmpties.getColumnIndexOrThrow("MainItemNumbers")).split(";"));
                    double secondaryFactor = 0.0D;
                    double secondaryQty = 0.0D;

                    for (String itemNo : strArray) {
                        for (OrderLine2 ol : (ArrayList<OrderLine2>) orderLines) {
                            if (itemNo.equalsIgnoreCase(ol.itemNumber)) {
                                // For itemType 2 rows whose SecondaryRCTaken is 0, matched
                                // quantities are pooled and the item's secondary unit factor is
                                // looked up. Each lookup overwrites the factor, so the last
                                // successful one is used. A failed lookup is logged, and that
                                // line's quantity is left out. Every other row simply adds the
                                // ordered quantity.
                                if (emptiesDetails.itemType == 2 && cursorEmpties.getInt(cursorEmpties.getColumnIndexOrThrow("SecondaryRCTaken")) == 0) {
                                    try {
                                        secondaryFactor = emptiesDb.getSecondaryRcUom(Integer.parseInt(ol.itemNumber));
                                        secondaryQty += ol.quantity;
                                    } catch (Exception e) {
                                        AppHelper.logException("SECONDARY_RC", e, this.getClass().getSimpleName());
                                    }
                                } else {
                                    emptiesDetails.quantity += ol.quantity;
                                }
                            }
                        }
                    }

                    // The pooled quantity is divided by the factor and rounded up: 25 units with a
                    // factor of 12 give 25 / 12 = 2.08, which becomes 3. A zero factor leaves the
                    // quantity unchanged.
                    if (secondaryFactor > 0.0D) {
                        emptiesDetails.quantity = new BigDecimal(secondaryQty / secondaryFactor).setScale(0, BigDecimal.ROUND_CEILING).doubleValue();
                    }

                    // The balance is the quantity less any returned quantity, and the amount is
                    // balance times deposit rate: 3 units at 2.5 add 7.5 to the summary amount.
                    // originalQty keeps the computed quantity.
                    emptiesDetails.balanceQty = emptiesDetails.quantity - emptiesDetails.returnedQty;
                    emptiesDetails.transactionType = 5;
                    emptiesDetails.amount = emptiesDetails.balanceQty * emptiesDetails.depositRate;
                    emptiesDetails.originalQty = emptiesDetails.quantity;
                    emptiesDetails.rate = emptiesDetails.depositRate;
                    emptiesSummary.amount += emptiesDetails.amount;
                    ++emptiesSummary.itemType;
                    emptiesRecords.add(emptiesDetails);
                } while (cursorEmpties.moveToNext());

                // The summary row and the SummaryBase total are set only when the cursor had rows.
                // Otherwise the lists stay empty and totalValue stays at zero.
                emptiesSummaryList.add(emptiesSummary);
                SummaryBase.totalValue = emptiesSummary.amount;
            }
            } finally {
                // Closed in finally, so the cursor is released even when a missing column makes
                // getColumnIndexOrThrow throw.
                if (cursorEmpties != null) {
                    cursorEmpties.close();
                }
            }

            // promoPlanType comes from the PreOrderPaymentType extra and is 1 when the extra is
            // absent. A yes to the following alert opens EmptiesReturnActivity; a no goes to
            // onDialogDismiss.
            SummaryBase.promoPlanType = this.getIntent().getIntExtra("PreOrderPaymentType", 1);
            this.showAlertDialog(
                    this.getString(R.string.MenuBtnText_Invoice),
                    this.getString(R.string.Msg_TakeEmpties),
                    ALERT_TAKE_EMPTIES, false, false,
                    this.getResources().getString(R.string.Msg_Yes),
                    this.getResources().getString(R.string.Msg_No));
        } catch (Exception e) {
            FormHelpers.logInvoiceSummaryError(this, "btnDone", e);
        }

    }


    /**
     * Shows a progress dialog that cannot be cancelled, held in progressDialog, and runs
     * BackgroundTask with code 0 on a new thread. The menu calls this only while walletAmount is
     * zero.
     */
    public final void checkWalletDiscount() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(0);
        progressDialog.setMessage(this.getString(R.string.Msg_CheckingWalletDiscount));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.show();
        Thread workThread = new Thread(new BackgroundTask(this, 0));
        workThread.start();
    }

    /**
     * Binds the views and adjusts the layout to the document mode and client code. onCreate reads
     * mainApp, and this method assigns it, so it must run first. transactionItems refers to the
     * same list object as TransactionBase.transactionLines, while orderLines becomes a new empty
     * list. Any failure is logged, which can leave later views unbound.
     */
    public final void initializeViews() {
        try {
            this.mainApp = (VelmetixPreSalesMain) this.getApplicationContext();
            this.transactionItems = TransactionBase.transactionLines;

            orderLines = new ArrayList<>();

            // The delivery date views start hidden, and nothing in this method shows them again.
            findViewById(R.id.editTextDeliveryDate).setVisibility(View.INVISIBLE);
            findViewById(R.id.txtDeliveryDateTitle).setVisibility(View.INVISIBLE);
            findViewById(R.id.llDeliveryDate).setVisibility(View.GONE);

            headerLayout = (LinearLayout) findViewById(R.id.llMainHeader);
            saveButton = (FrameLayout) findViewById(R.id.btnSave);

            // Document modes 1 and 3 send saving through the empties flow. The Next button is
            // relabelled for empties and centred with no end margin, and the invoice total view is
            // hidden.
            if (LocationSettings.documentMode.equals("1")
                    || LocationSettings.documentMode.equals("3")) {
                Button buttonNext = (Button) findViewById(R.id.btnNext);
                buttonNext.setText(R.string.MenuBtnText_Empties);
                findViewById(R.id.tvInvoiceTotalAmount).setVisibility(View.GONE);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.btnNext).getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                layoutParams.setMarginEnd(0);
            }


            // promoCouponMode 1 labels the total as total amount; any other value labels it as net
            // payable.
            if (LocationSettings.promoCouponMode == 1) {
                ((TextView) findViewById(R.id.txtTotalValTitle)).setText(this.getString(R.string.LblText_TotalAmount));
            } else {
                ((TextView) findViewById(R.id.txtTotalValTitle)).setText(this.getString(R.string.LblText_NetPayable_Title));
            }

            // For client codes outside this list the delivery-date views are removed, the scheme
            // value view is bound and the cash or credit labels are filled in. Codes in the list
            // get no scheme value view, so schemeValueView stays null for them. For those codes a
            // taxDisplayMode of "0" hides the tax total.
            if (!LocationSettings.clientCode.equalsIgnoreCase(AppConstants.DELIVERY_DATE_CLIENT) && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.MI_NUMBER_CLIENT)
                    && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.DELIVERY_DATE_CLIENT_2) && !LocationSettings.clientCode.equalsIgnoreCase("UL_ID")
                    && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.INVOICE_NOTE_CLIENT) && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.INVOICE_NOTE_CLIENT_2)
                    && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.INVOICE_NOTE_CLIENT_3) && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.INVOICE_NOTE_CLIENT_4)
                    && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.INVOICE_NOTE_CLIENT_5) && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.DELIVERY_DATE_CLIENT_3)
                    && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.DELIVERY_DATE_CLIENT_4)) {
                findViewById(R.id.editTextDeliveryDate).setVisibility(View.GONE);
                findViewById(R.id.txtDeliveryDateTitle).setVisibility(View.GONE);
                findViewById(R.id.llDeliveryDate).setVisibility(View.GONE);

                this.customerBalanceView = (TextView) this.findViewById(R.id.txtCustBal);
                this.schemeValueView = (TextView) this.findViewById(R.id.txtSchVal);
                this.taxTitleView = (TextView) this.findViewById(R.id.txtTaxTitle);
                this.totalTaxView = (TextView) this.findViewById(R.id.txtTotalTax);
                this.volumeDiscountView = (TextView) this.findViewById(R.id.txtVolDiscount);

                this.amountWithVatView = (TextView) this.findViewById(R.id.tvAMtWithVat);
                TextView txtPayType = (TextView) findViewById(R.id.txtPayType);
                // salesMode 0 shows cash and any other value credit. paymentType 0 shows cash
                // only, and any other value shows cash and cheque.
                if (CustomerData.salesMode == 0) {
                    ((TextView) findViewById(R.id.txtPaymentType)).setText(getResources().getString(R.string.LblText_Cash));
                } else {
                    ((TextView) findViewById(R.id.txtPaymentType)).setText(getResources().getString(R.string.LblText_Credit));
                }

                if (CustomerData.paymentType == 0) {
                    txtPayType.setText(this.getString(R.string.LblText_Cash));
                } else {
                    txtPayType.setText(this.getString(R.string.LblText_Cash) + " & " + this.getString(R.string.LblText_Cheque));
                }
            } else {
                this.customerBalanceView = (TextView) this.findViewById(R.id.txtCustBal);
                this.taxTitleView = (TextView) this.findViewById(R.id.txtTaxTitle);
                this.totalTaxView = (TextView) this.findViewById(R.id.txtTotalTax);
                this.volumeDiscountView = (TextView) this.findViewById(R.id.txtVolDiscount);
                this.amountWithVatView = (TextView) this.findViewById(R.id.tvAMtWithVat);
                if (LocationSettings.taxDisplayMode.equals("0")) {
                    this.totalTaxView.setVisibility(View.INVISIBLE);
                }
            }

            this.couponTitleView = (TextView) this.findViewById(R.id.txtCouponTitle);
            this.deliveryTitleView = (TextView) this.findViewById(R.id.txtDeliveryTitle);
            this.orderSummaryList = (RecyclerView) this.findViewById(R.id.listView_OrderSummary);
            LinearLayout customerInfoView = (LinearLayout) this.findViewById(R.id.llCustomerInfo);
            this.deliveryTitleLayout = (LinearLayout) this.findViewById(R.id.llDeliveryTitle);
            this.totalValueView = (TextView) this.findViewById(R.id.txtTotalVal);
            this.invoiceTotalAmountView = (TextView) this.findViewById(R.id.tvInvoiceTotalAmount);
            this.noOfLinesTitleView = (TextView) this.findViewById(R.id.txtNoOfLinesTitle);
            // When hideHeaderRow is set, the header row is hidden and header1ValueView and
            // header2ValueView stay null.
            if (this.mainApp.hideHeaderRow) {
                this.tableRow2 = (LinearLayout) this.findViewById(R.id.tableRow2);
                this.tableRow2.setVisibility(View.GONE);
            } else {
                this.header1ValueView = (TextView) this.findViewById(R.id.txtHeader1Val);
                this.header2ValueView = (TextView) this.findViewById(R.id.txtHeader2Val);
            }

            this.totalQtyTitleView = (TextView) this.findViewById(R.id.txtTotalQtyTitle);
            this.totalQtyTitleTextView = (TextView) this.findViewById(R.id.tvTotalQtyTitle);
            this.totalDiscountQtyView = (TextView) this.findViewById(R.id.txtTotDQty);

            this.customerTextView = (TextView) this.findViewById(R.id.tvCstText);
            // Builds the text "name (code)". Both spans start at name length + 1, which skips the
            // space. For name "Shop" and code "C1", "Shop (C1)" has the space at index 4, so
            // "(C1)" from index 5 gets 16 dp text and the field-value colour, while the name keeps
            // the default style.
            this.customerSpannable = new SpannableString(CustomerData.customerName + " (" + CustomerData.customerCode + ")");
            AbsoluteSizeSpan absspan = new AbsoluteSizeSpan(16, true);
            this.customerSpannable.setSpan(absspan, CustomerData.customerName.length() + 1, this.customerSpannable.length(), 33);
            int color = this.getResources().getColor(R.color.xva_txt_color_filedValues);
            ForegroundColorSpan fcsp = new ForegroundColorSpan(color);
            this.customerSpannable.setSpan(fcsp, CustomerData.customerName.length() + 1, this.customerSpannable.length(), 33);

            saveButton.setOnClickListener(new NavigationClickListener(this, 0));
            noMatchItemView = findViewById(R.id.tvNoMatchItem);

            appBarLayout = findViewById(R.id.appBarLayout);
            // Touches on the list go through a GestureDetector with ScrollGestureListener, wrapped
            // in ScrollLockTouchListener.
            GestureDetector mGestureDetector = new GestureDetector(this /* context */, new ScrollGestureListener(this, 2));
            ScrollLockTouchListener appBarLander = new ScrollLockTouchListener(mGestureDetector, 1);
            orderSummaryList.setOnTouchListener(appBarLander);

        } catch (Exception e) {
            FormHelpers.logInvoiceSummaryError(this, "initialize", e);
        }

    }

    /**
     * Document modes 1 and 3 go to the empties path with withEmpties false; every other mode
     * closes directly.
     */
    public final void invoiceSummaryDone() {
        try {
            if (!LocationSettings.documentMode.equals("1")
                    && !LocationSettings.documentMode.equals("3")) {
                closeInvoiceSummary();
            } else {
                saveWithEmpties(false);
            }
        } catch (Exception e) {
            FormHelpers.logInvoiceSummaryError(this, "invoiceSummaryDone", e);
        }
    }

    /**
     * The adapter work is posted as a DeferredTask on the UI thread, so the full list or a
     * filtered list can be passed from any thread.
     */
    public final void loadInvoiceSummaryData(final ArrayList pOrderLines) {
        try {
            runOnUiThread(new DeferredTask(0, this, pOrderLines));
        } catch (Exception e) {
            FormHelpers.logInvoiceSummaryError(this, "loadInvoiceSummaryData", e);
        }
    }


    //	To filter data in search field.
    @Override
    public final void onSearchTextChanged(final String s) {
        // An empty query shows the summary card and the full list again. Otherwise a line matches
        // when its description or alternate description contains the query, ignoring case. It also
        // matches on its short description under searchMode 1, or on its item code under any other
        // mode; the query "ab" matches "Cable Box". Matches hide the summary card and list only
        // those lines. No match hides the list and shows the not-found text. Each call saves the
        // query history, the empty query included.
        AppHelper.writeLogWithLevel(Log.INFO, ViewUtils2.concatTwo("OnSearch:", s), this.getClass().getSimpleName(), "NAV");

        this.searchText = s;
        if (s.equals("")) {
            findViewById(R.id.llSummaryCard).setVisibility(View.VISIBLE);
            orderSummaryList.setVisibility(View.VISIBLE);
            noMatchItemView.setVisibility(View.GONE);
            loadInvoiceSummaryData(orderLines);
        } else {
            // A null orderLines skips filtering and leaves the views as they were. A null text
            // field on a line throws inside the loop, and the catch logs it.
            if (orderLines != null) {
                ArrayList filterList = new ArrayList();

                try {
                    for (int index = 0; index < orderLines.size(); index++) {
                        OrderLine2 orderLine = (OrderLine2) orderLines.get(index);
                        boolean isCodeMatched = (LocationSettings.searchMode == 1) ?
                                orderLine.shortDescription.toUpperCase().contains(this.searchText.toUpperCase()) :
                                orderLine.itemCode.toUpperCase().contains(this.searchText.toUpperCase());
                        if (orderLine.description.toUpperCase().contains(this.searchText.toUpperCase()) ||
                                orderLine.alternateDescription.toUpperCase().contains(this.searchText.toUpperCase()) || isCodeMatched) {
                            filterList.add(orderLine);
                        }
                    }

                    if (filterList.size() > 0) {
                        findViewById(R.id.llSummaryCard).setVisibility(View.GONE);
                        orderSummaryList.setVisibility(View.VISIBLE);
                        noMatchItemView.setVisibility(View.GONE);
                        loadInvoiceSummaryData(filterList);
                    } else {
                        findViewById(R.id.llSummaryCard).setVisibility(View.GONE);
                        orderSummaryList.setVisibility(View.GONE);
                        noMatchItemView.setVisibility(View.VISIBLE);
                        if (searchText != null && !searchText.toString().isEmpty())
                            noMatchItemView.setText(this.getString(R.string.LblText_serachNotFound));
                    }

                } catch (Exception e) {
                    FormHelpers.logInvoiceSummaryError(this, "filterdData", e);
                }
            }
        }
        AppUtils.saveHistory(this, s);
    }


    //	Loading details from background thread.
    public final void loadViewInThread() {
        try {
            // Shows a modal progress dialog that cannot be cancelled, held in progressDialog, then
            // runs BackgroundInitTask with code 0 on a new thread.
            progressDialog = ProgressDialog.show(this, "", this.getString(R.string.Msg_Loading), true, false);
            (new Thread(new BackgroundInitTask(this, 0))).start();
        } catch (Exception e) {
            FormHelpers.logInvoiceSummaryError(this, "loadViewInThread", e);
        }

    }


    public final void loadVisitSummaryInvoiceDetails() {
        // Loads the saved invoice lines for the visit summary and appends them to the static
        // orderLines, so callers clear the list first. Only paid lines read the tax, extended, net
        // and promotion columns; free goods keep their default amounts. totalQty either sums the
        // quantities or, when displayQtyLimit is positive, comes from calculateStockTotalQty over
        // the DisplayItemQuantity strings.
        totalQty = 0;
        ArrayList arrQty = new ArrayList();
        Cursor cursor = null;
        try {
            String uomTxt, qtyUomTxt;

            String language = AppHelper.language;
            String itemDescriptionSubString = "ItemDescription";
            String itemDescriptionASubString = "ItemDescriptionA";

            // With a non-English language the two description columns swap: description holds
            // ItemDescriptionA and the alternate description holds ItemDescription. The search
            // checks both.
            if (language != null && language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                itemDescriptionSubString = "ItemDescriptionA";
                itemDescriptionASubString = "ItemDescription";
            }

            new InvoiceTransaction(this);
            cursor = InvoiceTransaction.queryVisitSummaryDetails(2);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    OrderLine2 orderLine = new OrderLine2();
                    orderLine.itemNumber = cursor.getString(cursor.getColumnIndexOrThrow("ItemNUmber"));
                    orderLine.itemCode = cursor.getString(cursor.getColumnIndexOrThrow("ItemCode"));
                    orderLine.quantity = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemQuantity"));
                    orderLine.description = cursor.getString(cursor.getColumnIndexOrThrow(itemDescriptionSubString));
                    orderLine.alternateDescription = cursor.getString(cursor.getColumnIndexOrThrow(itemDescriptionASubString));
                    orderLine.productImageUrl = cursor.getString(cursor.getColumnIndexOrThrow("ProductImageURL"));
                    orderLine.thumbnailImageUrl = cursor.getString(cursor.getColumnIndexOrThrow("Thumbnail_ProductImageURL"));
                    orderLine.modifiedDateTime = cursor.getString(cursor.getColumnIndexOrThrow("ModifiedDateTime"));

                    orderLine.shortDescription = cursor.getString(cursor.getColumnIndexOrThrow("ShortDescription"));
                    orderLine.itemTypeCode = cursor.getInt(cursor.getColumnIndexOrThrow("ItemTypeCode"));
                    uomTxt = AppHelper.getDisplayUomWithQty(orderLine.quantity, orderLine.itemTypeCode, this, orderLine.itemCode, "", true);
                    orderLine.uomText = uomTxt;
                    qtyUomTxt = AppHelper.getDisplayQtyUom(this, orderLine.itemTypeCode, orderLine.itemCode);
                    orderLine.qtyUomText = qtyUomTxt;
                    orderLine.isFreeGood = cursor.getInt(cursor.getColumnIndexOrThrow("IsFreeGood"));
                    orderLine.itemPriceWithTax = 0.0D;
                    orderLine.itemPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemPrice"));

                    if (orderLine.isFreeGood == 0) {
                        orderLine.taxAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("TaxAmount"));
                        cursor.getDouble(cursor.getColumnIndexOrThrow("NetOffAmount"));
                        orderLine.extendedAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("ExtendedAmount"));
                        // netAmount and originalNetAmount receive the same column value.
                        orderLine.originalNetAmount = orderLine.netAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("NetAmount"));
                        orderLine.itemTotalPromotion = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemTotalPromotion"));
                        orderLine.itemTotalPromotionWithTax = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemTotalPromotionWithTax"));
                    }

                    // The two quantity modes exclude each other for the whole load: raw quantities
                    // are not summed while display strings are being collected.
                    if (LocationSettings.displayQtyLimit > 0) {
                        String disQty = cursor.getString(cursor.getColumnIndexOrThrow("DisplayItemQuantity"));
                        arrQty.add(disQty);
                    } else {
                        totalQty += orderLine.quantity;
                    }
                    orderLines.add(orderLine);
                } while (cursor.moveToNext());
            }

            if (LocationSettings.displayQtyLimit > 0) {
                String total_Qty = CommonMethods.calculateStockTotalQty(arrQty);
                totalQty = Double.parseDouble(total_Qty);
            }
        } catch (Exception ex) {
            // A failure is logged, lines already added stay in orderLines, and totalQty keeps its
            // partial sum. The cursor is closed in finally either way.
            AppHelper.logException("loadVisitSummaryInvoiceDetails", ex, this.getClass().getSimpleName());
        }  finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Runs after the user confirms. Under transactionMode 2, document modes 1 and 3 go to
     * saveWithEmpties with withEmpties true. Other document modes finalise the transfer order and
     * finish with RESULT_OK, carrying the PO reference and comments extras. Any other
     * transactionMode goes through the credit checks in btnSave.
     */
    public final void proceedToSave() {
        try {
            if (LocationSettings.transactionMode == 2) {
                if (LocationSettings.documentMode.equals("1")
                        || LocationSettings.documentMode.equals("3")) {
                    this.saveWithEmpties(true);
                } else {
                    Intent refIntent = new Intent();
                    refIntent.putExtra(PO_REFERENCE_KEY, InvoiceTransaction.presoldOrderPrefix);
                    refIntent.putExtra(COMMENTS_KEY, InvoiceTransaction.cashRegisterCode);
                    InvoiceFinaliser order = new InvoiceFinaliser(this);
                    order.finaliseTransferOrder();
                    this.setResult(RESULT_OK, refIntent);
                    this.finish();
                }
            } else {
                this.btnSave();
            }

        } catch (Exception e) {
            FormHelpers.logInvoiceSummaryError(this, "proceedToSave", e);
        }

    }

    /**
     * The toolbar's back action is ignored in visit-summary mode; otherwise it asks the user to
     * confirm leaving.
     */
    @Override
    public final void onBackRequested() {
        if (!fromVisitSummary)
            setBackView();
    }

    public final void setBackView() {
        try {
            // The discount flag is cleared only when the user answers Yes, in onDialogAction.
            showAlertDialog(
                    this.getString(R.string.Msg_Prompt),
                    this.getString(R.string.Msg_DoUWantGoBack),
                    ALERT_CANCEL_BACK, false, false,
                    this.getString(R.string.Msg_Yes),
                    this.getString(R.string.Msg_No));
        } catch (Exception e) {
            FormHelpers.logInvoiceSummaryError(this, "setBackView", e);
        }
    }

    /**
     * The done action is ignored in visit-summary mode; otherwise it starts the save chain in
     * btnDone.
     */
    public final void onDoneRequested() {
		if (!fromVisitSummary)
            btnDone();
    }


    /**
     * Draws one norm cell: the title, then the achieved quantity with the required quantity in
     * brackets. Achieved is the stored achievedQty plus TransactionBase.countAchievements over the
     * transaction items. For an assortment norm with code 0 the count covers every assortment norm
     * id; for a group norm it covers each child of its group; otherwise it covers the norm's own
     * code. Both results add into totalRequiredQty and totalAvailableQty.
     */
    public final void bindNormView(ArrayList<ItemDetail> list, int itemIndex, TextView normView, LinearLayout summaryLayout) {
        int totalQty;
        LinearLayout.LayoutParams normViewParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
        normView.setLayoutParams(normViewParam);
        normView.setPadding(2, 0, 0, 0);
        normView.setTextColor(Color.BLACK);
        String itemCode = list.get(itemIndex).title;
        int achievedQty = list.get(itemIndex).achievedQty;
        int normCode = list.get(itemIndex).normCode;
        String itemDesc = list.get(itemIndex).normType;
        // The required quantity is rounded up to whole-number text. Empty text falls back to "0"
        // so that Double.valueOf does not throw.
        String requiredQtyText = AppUtils.roundDecimalUp(list.get(itemIndex).requiredQty, 0);

        if (requiredQtyText.length() <= 0) {
            requiredQtyText = "0";
        }
        double requiredQty = Double.valueOf(requiredQtyText);

        NormRepository normRepository = new NormRepository(this);

        if (normCode == 0 && list.get(itemIndex).normType.equalsIgnoreCase("ASSORTMENT")) {
            ArrayList<Integer> codeList = normRepository.getAssortmentNormIds();
            int assortmentAchieved = 0;
            for (Integer code : codeList) {
                assortmentAchieved += TransactionBase.countAchievements(code, this, transactionItems);
            }
            totalQty = achievedQty + assortmentAchieved;
        } else if (list.get(itemIndex).isGroup == 1) {
            int group_achieved_qty = 0;
            ArrayList<Integer> codes = normRepository.getChildNormIds(list.get(itemIndex).groupId);
            for (Integer code : codes) {
                group_achieved_qty += TransactionBase.countAchievements(code, this, transactionItems);
            }
            totalQty = achievedQty + group_achieved_qty;
        } else {
            totalQty = achievedQty + TransactionBase.countAchievements(normCode, this, transactionItems);
        }

        totalRequiredQty += requiredQty;
        totalAvailableQty += totalQty;


        normView.setText(Html.fromHtml(itemCode + "<b>" + totalQty + "(" + AppUtils.roundDecimalUp(requiredQty, 0) + ")</b>"));

        // A met norm turns green. A short norm turns red, is underlined, and makes the whole cell
        // open ChoiceClickListener with the norm code and type. Example: achieved 3 plus 2
        // counted, against 6 required, shows 5(6) in red.
        if (totalQty >= requiredQty) {
            normView.setTextColor(Color.GREEN);
        } else if (totalQty < requiredQty) {
            normView.setTextColor(Color.RED);
            normView.setText(Html.fromHtml(itemCode + "<u><b>" + totalQty + "(" + AppUtils.roundDecimalUp(requiredQty, 0) + ")</u></b>"));

            summaryLayout.setOnClickListener(new ChoiceClickListener(this, normCode, itemDesc, 0));
        } else {
            normView.setTextColor(Color.BLACK);
        }

        summaryLayout.addView(normView);
    }

    /**
     * Flips the order header based on isShown, which is also false when any parent view is hidden.
     */
    @Override
	public final void toggleStatusBar() {
        try {
            LinearLayout orderHeaderView = (LinearLayout) this
                    .findViewById(R.id.linOrderHeader);
            if (orderHeaderView.isShown()) {
                orderHeaderView.setVisibility(View.GONE);
            } else {
                orderHeaderView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            FormHelpers.logInvoiceSummaryError(this, "onToggleStatusbar", e);
        }

    }

    /**
     * Creates one half-width cell: width 0 with weight 1 under the row's weight sum of 2 gives
     * each of the two cells half the row. Minimum height is 68 px, with 1 px padding above and
     * below.
     */
    public final LinearLayout createSubHeaderLayout() {
        LinearLayout llText = new LinearLayout(this, null, 0, R.style.linSubHeader);
        llText.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams llTextParam = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        llText.setLayoutParams(llTextParam);
        llText.setPadding(0, 1, 0, 1);
        llText.setWeightSum(1.0f);
        llText.setMinimumHeight(68);
        return llText;
    }

    /**
     * Handles option ids 0 to 10, as built by onCreate and populateHeaderOneClickMenu. All three
     * places must use the same ids for a tap to reach the right case. Each case logs its own
     * failure, so one failing option does not affect the others.
     */
    @Override
    public final void onMenuIconSelected(int ItemId) {
        switch (ItemId) {
            case 0:
                try {

                    AppHelper.writeLogWithLevel(Log.INFO, "Invoice Comments",
                            this.getClass().getSimpleName(), "NAV");

                    // Opens the comment dialog in mode 2 with empty starting text.
                    CommentDialogFragment
                            .newInstance(2, "")
                            .show(this.getSupportFragmentManager(), "dialog");

                } catch (Exception e) {
                    FormHelpers.logInvoiceSummaryError(this, "onToolBarMenuItemSelected", e);
                }
                break;
            case 1:
                try {
					// canGoBack is cleared before the promotion summary opens.
					canGoBack = false;
					AppHelper.writeLogWithLevel(Log.INFO,
							"Starting promotion Summary Class",
							this.getClass().getSimpleName(), "NAV");
				CommonMethods.startPendingIntent(this, new Intent(this, PromotionSummary.class), 0);
                } catch (Exception e) {
                    FormHelpers.logInvoiceSummaryError(this, "onToolBarMenuItemSelected", e);
                }
                break;
            case 2:
                try {
					canGoBack = false;
                    AppHelper.writeLogWithLevel(Log.INFO,
                            "Starting PremiumOrder Class",
                            this.getClass().getSimpleName(), "NAV");

					Intent otheritemsIntent = new Intent(this, PremiumOrder.class);

					// PremiumOrder gets a shallow clone. Adding or removing entries there leaves
					// this list unchanged, but the OrderLine2 objects themselves are shared.
					PremiumOrder.mainOrderList = (ArrayList) orderLines
							.clone();
					otheritemsIntent.putExtra("TransactionType", 2);
					CommonMethods.startPendingIntent(this, otheritemsIntent, 0);
				} catch (Exception e) {
					try {
						AppHelper.logException("Other Item Click : ", e, "InvoiceSummaryV2");
					} catch (Exception logError) {
						FormHelpers.logInvoiceSummaryError(this, "onToolBarMenuItemSelected", logError);
					}
				}
                break;
            case 3:
                try {
					AppHelper.writeLogWithLevel(Log.INFO, "POReference", this.getClass().getSimpleName(),
							"NAV");
					// The dialog gets the label chosen for this client code, so its title matches
					// the menu entry.
					PoReferenceDialog poReferenceDialog = new PoReferenceDialog(
							InvoiceSummaryV2.this, 2, poReferenceLabel);
					poReferenceDialog.show();
				} catch (Exception e) {
					FormHelpers.logInvoiceSummaryError(this, "onToolBarMenuItemSelected", e);
				}
                break;



                // Options 4 and 5 both open the draft dialog; the number passed is stored as
                // printRequest.
                case 4:
                    try {
                        showDraftDocumentDialog(4);
                    } catch (Exception e) {
                        FormHelpers.logInvoiceSummaryError(this, "onToolBarMenuItemSelected", e);
                    }
                    break;
			case 5:
				try {
					showDraftDocumentDialog(5);
				} catch (Exception e) {
					FormHelpers.logInvoiceSummaryError(this, "onToolBarMenuItemSelected", e);
				}
				break;
			case 6:
				try {
					AppHelper.writeLogWithLevel(Log.INFO, "Adding document.", this.getClass().getSimpleName(), "NAV");
					// Attachments open under request code 4; onActivityResult reads the returned
					// PDF extra for that code.
					Intent additionalDocs = new Intent(this,
							ImageViewer.class);
					startActivityForResult(additionalDocs, 4);
				} catch (Exception e) {
					FormHelpers.logInvoiceSummaryError(this, "onToolBarMenuItemSelected", e);
				}
				break;
			case 7:
				try {
					// Ship-to selection opens under request code 5, and onActivityResult sets
					// shipToSelected from its result.
					AppHelper.writeLogWithLevel(Log.INFO, "Select Ship to address.", this.getClass().getSimpleName(), "NAV");
					selectShipToAddress();
				} catch (Exception e) {
					FormHelpers.logInvoiceSummaryError(this, "onToolBarMenuItemSelected", e);
				}
				break;


				case 8:
					try {
						AppHelper.writeLogWithLevel(Log.INFO, "Loading Special Rate comprision screen.", this.getClass().getSimpleName(), "NAV");
						Intent specialRateComaprison=new Intent(this,SpecialRateComparison.class);

						// The special rate comparison is started without waiting for a result,
						// with transaction type 2.
						specialRateComaprison.putExtra("TRANSACTIONTYPE", 2);
						startActivity(specialRateComaprison);
					} catch (Exception e) {
						FormHelpers.logInvoiceSummaryError(this, "onToolBarMenuItemSelected", e);
					}

					break;
				case 9:
					try {
						// The wallet check runs only while walletAmount is exactly zero, so a
						// wallet discount is not applied twice.
						if (walletAmount == 0) {
							AppHelper.writeLogWithLevel(Log.INFO, "Applying wallet to invoice.", this.getClass().getSimpleName(), "NAV");
							checkWalletDiscount();
						} else
							MessageBuilder.create(this, 0, 1, getString(R.string.Msg_WalletBalanceApplied)).show();

					} catch (Exception e) {
						FormHelpers.logInvoiceSummaryError(this, "onToolBarMenuItemSelected", e);
					}

					break;


					case 10:
					try {
						// When a spot discount is already applied, the user confirms first; either
						// way SpotDiscount opens under request code 3 with transaction type 2.
						if (discountApplied) {
							showAlertDialog(
									InvoiceSummaryV2.this.getString(R.string.Msg_Prompt),
									InvoiceSummaryV2.this.getString(R.string.Msg_discount_applied),
									ALERT_DISCOUNT_APPLIED, false, false,
									InvoiceSummaryV2.this.getString(R.string.Msg_Yes),
									InvoiceSummaryV2.this.getString(R.string.Msg_No));

						} else {
							Intent intentSpotDiscount;
							intentSpotDiscount = new Intent(this, SpotDiscount.class);
							intentSpotDiscount.putExtra("TransactionType", 2);
							startActivityForResult(intentSpotDiscount,3);
						}
					} catch (Exception e) {
						FormHelpers.logInvoiceSummaryError(this, "onToolBarMenuItemSelected", e);
					}
				break;
        }
    }

    /**
     * Rebuilds the same option set as onCreate's list inside a SubMenu. It clears the menu, adds
     * an HTML title item with id -1, adds the fixed and the setting-dependent entries, then
     * removes the entries that settings disable. Each item id matches an onMenuIconSelected case,
     * and group and order are the id plus one.
     */
    @Override
    public final void populateHeaderOneClickMenu(SubMenu subMenu) {
        subMenu.clear();
        // Clients in this list see an invoice-note label; all others see a comment label. The same
        // rule appears in onCreate.
        String commentText = (!LocationSettings.clientCode.equalsIgnoreCase(AppConstants.MI_NUMBER_CLIENT) &&
                !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.INVOICE_NOTE_CLIENT) &&
                !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.INVOICE_NOTE_CLIENT_2)  &&
                !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.INVOICE_NOTE_CLIENT_3) &&
                !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.INVOICE_NOTE_CLIENT_4) &&
                !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.INVOICE_NOTE_CLIENT_5)) ?
                this.getString(R.string.TitleText_Comment) : this.getString(R.string.TitleText_Invoice_Note);

        subMenu.add(-1, -1, 0, Html.fromHtml("<b><style></style><font size=30 color='#EE0000'>Options</font></b>"));
        subMenu.add(1, 0, 1, commentText);
        MenuItem menuItem = subMenu.findItem(0);
        menuItem.setIcon(R.drawable.header_menu_comment);
		subMenu.add(2, 1, 2, R.string.TitleText_OdrPromoSummary);
        MenuItem menuItem1 = subMenu.findItem(1);
        menuItem1.setIcon(R.drawable.menu_header_promo_summary);
		subMenu.add(3, 2, 3, R.string.MenuText_Other);
		MenuItem menuItem2 = subMenu.findItem(2);
        menuItem2.setIcon(R.drawable.menu_header_other_items);

        if (LocationSettings.clientCode.equalsIgnoreCase(AppConstants.PO_NUMBER_CLIENT) || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.PO_NUMBER_CLIENT_2))
            poReferenceLabel = this.getString(R.string.TitleText_PO_Number);

        else if (LocationSettings.clientCode.equalsIgnoreCase(AppConstants.MI_NUMBER_CLIENT))
            poReferenceLabel = this.getString(R.string.TextTitle_MInumberInvoice);

        else
            poReferenceLabel = this.getString(R.string.TitleText_PO_Reference);

        subMenu.add(4, 3, 4, poReferenceLabel);
        MenuItem menuItem3 = subMenu.findItem(3);
        menuItem3.setIcon(R.drawable.menu_header_picheck);
        subMenu.add(5, 4, 5, R.string.LblText_DraftInvoiceDocument);
        MenuItem menuItem4 = subMenu.findItem(4);
        menuItem4 .setIcon(R.drawable.menu_header_icon_share);
        subMenu.add(6, 5, 6, R.string.LblText_DraftInvoicePriceList);
        MenuItem menuItem5 = subMenu.findItem(5);
        menuItem5 .setIcon(R.drawable.menu_header_icon_share);

		if(LocationSettings.addDocumentEnabled == 1){
			subMenu.add(7, 6, 7, this.getString(R.string.LblText_add_document));
			MenuItem itemAttachMent = subMenu.findItem(6);
			itemAttachMent.setIcon(R.drawable.menu_header_add_notes);
		}

        if(LocationSettings.shipToEnabled == 1){
            subMenu.add(8,7,8, this.getString(R.string.LblText_Shipto));
            MenuItem itemAttachMent = subMenu.findItem(7);
            itemAttachMent.setIcon(R.drawable.menu_header_add_notes);
        }
        if (LocationSettings.specialRateEnabled != 0) {
			subMenu.add(9, 8, 9,
					this.getString(R.string.TitleText_SpecialRateComparison));
			MenuItem item = subMenu.findItem(8);
			item.setIcon(R.drawable.header_menu_promotion);
		}
		if (RouteSettings.walletMode == 2) {
			subMenu.add(10, 9, 10, this.getString(R.string.LblText_ApplyWalletDiscount));
			MenuItem item = subMenu.findItem(9);
			item.setIcon(R.drawable.header_menu_promotion);
		}

		subMenu.add(11, 10, 11, this.getString(R.string.LblText_Spot_discount));
		MenuItem spotDiscountItem = subMenu.findItem(10);
		spotDiscountItem.setIcon(R.drawable.header_menu_promotion);

        // Draft entries 4 and 5 stay only when printEmailMode is not 0 and their own mode is 1.
        // With draftInvoiceMode 1, draftPriceListMode 0 and printEmailMode 1, only entry 4
        // remains.
        if ((RouteSettings.draftInvoiceMode == 1 || RouteSettings.draftPriceListMode==1)&&(LocationSettings.printEmailMode !=0)) {
            if (RouteSettings.draftInvoiceMode == 0) {
                subMenu.removeItem(4);
            }
            if (RouteSettings.draftPriceListMode == 0) {
                subMenu.removeItem(5);
            }
        }
        else{
            subMenu.removeItem(4);
            subMenu.removeItem(5);
        }
        // PO reference (3) is removed when the location disables it or poReferenceMode is 1. Other
        // items (2) is removed when itemTypeFilter is 0, and spot discount (10) when
        // spotDiscountMode is 0.
        if (LocationSettings.poReferenceEnabled == 0 || RouteSettings.poReferenceMode == 1) {
            subMenu.removeItem(3);
        }
		if (LocationSettings.itemTypeFilter == 0) {
			subMenu.removeItem(2);
		}

		if(LocationSettings.spotDiscountMode == 0){
			subMenu.removeItem(10);
		}
    }


	/*
	 * Customer Ship to Address
	 */
	public final void selectShipToAddress() {
		// Opens CustomerShipToAddress with CalledFrom 1 under request code 5. A failure to start
		// it is logged.
		try {
			AppHelper.writeLogWithLevel(Log.INFO, "Ship To", this.getClass().getSimpleName(), "NAV");
			Intent shipToAddress = new Intent(this,
					CustomerShipToAddress.class);
			shipToAddress.putExtra("CalledFrom", 1);
			startActivityForResult(shipToAddress, 5);
		} catch (Exception e) {
			FormHelpers.logInvoiceSummaryError(this, "SelectShipToAddress", e);
		}

	}

    /**
     * Routes the positive answer of each alert by its code; unlisted codes, such as 0, do nothing.
     * Several branches continue the save chain: a yes to the add-document alert sets resendFlag
     * and asks for completion again, and OK on the credit-limit warning still continues through
     * setResultOk.
     */
    @Override
    public final void onDialogAction(int alertMsgType) {
        try {
            if (alertMsgType == ALERT_COMPLETE_TRANSACTION) {
            this.proceedToSave();
            } else if (alertMsgType == ALERT_TAKE_EMPTIES) {
                // EmptiesReturnActivity opens under request code 10, and onActivityResult finishes
                // or resets depending on its result.
                Intent emptiesActivity = new Intent(this, EmptiesReturnActivity.class);
                this.startActivityForResult(emptiesActivity, 10);
            } else if (alertMsgType == ALERT_PROMO_NEXT_SLAB) {
                PromotionCalculator promotionCalculator = new PromotionCalculator(this);
                promotionCalculator.cancelPreviousPromotion();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The caller gets RESULT_CANCELED together with the next-slab value, after the
                // current promotions are cancelled.
                bundle.putDouble("PromoNextSlab", promoNextSlab);
                intent.putExtras(bundle);
                this.setResult(RESULT_CANCELED, intent);
                this.finish();
            } else if (alertMsgType == ALERT_ADD_DOCUMENT) {
                AppHelper.writeLog(Log.INFO, "showDialogForAddDocument : Selected 'yes' - will add pdf document." + "::->iAlertMsgType - >" + alertMsgType, this.getClass().getName());
                // resendFlag is set to true, then the same completion prompt as the
                // mandatory-upload path is shown.
                InvoiceTransaction.resendFlag = true;
                this.completeTransaction();

            } else if (alertMsgType == ALERT_CREDIT_LIMIT) {
                AppHelper.writeLogWithLevel(Log.DEBUG, "InvoiceSummaryV2 " + "Credit Limit Exceeded " + "clicked::->iAlertMsgType - >" + alertMsgType, this.getClass().getSimpleName(), "NAV");
                // The credit-limit alert has only an OK button, so the save continues to the
                // market-demand check after the warning.
                this.setResultOk();
            } else if (alertMsgType == ALERT_NO_STOCK) {
                AppHelper.writeLogWithLevel(Log.DEBUG, "No stock " + "- Yes clicked Finish-Ok" + "::->iAlertMsgType - >" + alertMsgType, this.getClass().getSimpleName(), "NAV");
                // Yes saves anyway, even though no stock was sold.
                invoiceSummaryDone();
            } else if (alertMsgType == ALERT_CANCEL_BACK) {
                // discountApplied is cleared in both modes. Outside visit-summary mode the applied
                // promotions are cancelled and the result is RESULT_CANCELED before finishing. The
                // history is saved after finish(), which does not end the method.
                discountApplied = false;
				if (!fromVisitSummary) {
					AnalyticsHelper.logEvent("invoice_summary_without_sales");
					PromotionCalculator promotionCalculator = new PromotionCalculator(this);
					promotionCalculator.cancelPreviousPromotion();
					AppHelper.writeLogWithLevel(Log.INFO, "setBackView: Finish - Cancelled" + "::->iAlertMsgType - >" + alertMsgType,
							this.getClass().getSimpleName(), "NAV");
					setResult(RESULT_CANCELED);
					finish();
					AppUtils.saveHistoryToFile(InvoiceSummaryV2.this);
				} else {
                    finish();
                }
            } else if (alertMsgType == ALERT_DISCOUNT_APPLIED) {
                AppHelper.writeLogWithLevel(Log.DEBUG, " Go Back " + "- Yes clicked", this.getClass().getSimpleName(), "NAV");
                // Confirming opens SpotDiscount again under request code 3, the same as the menu
                // path when no discount is applied.
                Intent intentSpotDiscount = new Intent(this, SpotDiscount.class);
                intentSpotDiscount.putExtra("TransactionType", 2);
                startActivityForResult(intentSpotDiscount, 3);
            } else if (alertMsgType == ALERT_PROMO_LESSER) {
                AppHelper.writeLogWithLevel(Log.DEBUG, "value lesser than Promotion Amount clicked Finish-Canceled" + "::->iAlertMsgType - >" + alertMsgType, this.getClass().getSimpleName(), "NAV");
				// Shared by the order-value alert and the blocking quota alert: applied promotions
				// are cancelled and the activity finishes with RESULT_CANCELED.
				PromotionCalculator promotionCalculator = new PromotionCalculator(this);
				promotionCalculator.cancelPreviousPromotion();
                this.setResult(RESULT_CANCELED);
                this.finish();
            } else if (alertMsgType == ALERT_DRAFT_DOCUMENT) {
                // Only the draft-document request with draftInvoiceMode 1 builds anything; a
                // price-list request ends here without output. Unlisted client codes get a
                // not-available message. The report builder depends on client code and route
                // printer, and when no branch builds one, draftText keeps its earlier value.
                if (printRequest == 4 && RouteSettings.draftInvoiceMode == 1) {
                    if (LocationSettings.clientCode.contains(AppConstants.DRAFT_PRINT_CLIENT) || LocationSettings.clientCode.equalsIgnoreCase("AUJAN_UAE") || LocationSettings.clientCode.equals("AUJAN_QTR") || LocationSettings.clientCode.equalsIgnoreCase("AUJAN_DXB") || LocationSettings.clientCode.equalsIgnoreCase("AUJAN_OMN")||LocationSettings.clientCode.equalsIgnoreCase("ALGURG")) {
                        if (LocationSettings.clientCode.contains(AppConstants.DRAFT_PRINT_CLIENT)) {
                            // Printer 2 prints through BluetoothReportPrinter straight away, and
                            // shareDocument later skips that printer.
                            if (RouteSettings.routePrinter == 2) {
                                AppHelper.writeLogWithLevel(Log.DEBUG, "if PrintAdapter_Draft_Intermac_6820 start:" + RouteSettings.routePrinter, this.getClass().getSimpleName(), "TRACE");
                                BluetoothReportPrinter bluetoothReportPrinter = new BluetoothReportPrinter(this, orderLines);
                                bluetoothReportPrinter.execute();
                            } else {
                                OrderReportBuilder6 orderReportBuilder6 = new OrderReportBuilder6();
                                draftText = orderReportBuilder6.buildReport(this, orderLines, 2, InvoiceTransaction.cashRegisterCode);
                            }
                        } else if (LocationSettings.clientCode.equalsIgnoreCase("AUJAN_UAE") || LocationSettings.clientCode.equalsIgnoreCase("AUJAN_DXB") || LocationSettings.clientCode.equalsIgnoreCase("AUJAN_OMN")) {
                            if (RouteSettings.routePrinter == 18) {
                                InvoiceReportBuilder4 invoiceReportBuilder4 = new InvoiceReportBuilder4();
                                draftText = invoiceReportBuilder4.buildReport(this, orderLines, null);
                            } else {
                                InvoicePrinter3 invoice = new InvoicePrinter3();
                                invoice.invoice = null;
                                invoice.discountTotal = 0.0;
                                invoice.grandTotal = 0.0;
                                draftText = invoice.buildInvoice(this, orderLines, discountAmount, PromotionCalculator2.payableTotal);
                            }
                        } else if (LocationSettings.clientCode.equalsIgnoreCase("ALGURG")) {
                            if (RouteSettings.routePrinter == 34) {
								OrderReportBuilder5 orderReportBuilder5 = new OrderReportBuilder5();
								orderReportBuilder5.activity = null;
								orderReportBuilder5.labelSeparator = "";
								draftText = orderReportBuilder5.buildReport(this, orderLines);
								printerType = orderReportBuilder5.getPrintedCount();
							}
                        }
                        // In the print-or-email choice the positive button is Print, so option 3
                        // becomes 1 before sharing.
                        if (printOption == 3) {
                            printOption = 1;
                        }
						// The text is written to DraftInvoice.txt before sharing, so the file
						// exists whatever shareDocument does.
						AppUtils.writeToFile(draftText, "DraftInvoice.txt");
						shareDocument(printOption, draftText);
					} else {
						MessageBuilder.create(InvoiceSummaryV2.this, 0, 3, getString(R.string.Msg_PrintNotAvailable) + "for :" + LocationSettings.clientCode).show();
					}
				}
			} else if (alertMsgType == ALERT_GO_BACK) {
                // canGoBack is restored and the user is asked again to confirm leaving.
                canGoBack = true;
                setBackView();
            }
        } catch (Exception e) {
            FormHelpers.logInvoiceSummaryError(this, "doOkClick", e);
        }

    }

    @Override
    public final void onDialogDismiss(int alertMsgType) {
        try {
            if (alertMsgType == ALERT_TAKE_EMPTIES) {
                // withEmpties true, set by proceedToSave, finalises the transfer order here after
                // adding the deposit total to the payable total. False goes to
                // closeInvoiceSummary, which adds that total itself in document modes 1 and 3.
                if (this.withEmpties) {
                    PromotionCalculator2.payableTotal = PromotionCalculator2.payableTotal + SummaryBase.totalValue;
                    Intent refIntent = new Intent();
                    refIntent.putExtra(PO_REFERENCE_KEY, InvoiceTransaction.presoldOrderPrefix);
                    refIntent.putExtra(COMMENTS_KEY, InvoiceTransaction.cashRegisterCode);
                    InvoiceFinaliser order = new InvoiceFinaliser(this);
                    order.finaliseTransferOrder();
                    this.setResult(RESULT_OK, refIntent);
                    this.finish();
                } else {
                    this.closeInvoiceSummary();
                }
            } else if (alertMsgType == ALERT_ADD_DOCUMENT) {
                AppHelper.writeLog(Log.INFO, "showDialogForAddDocument : Selected 'no' - will not add pdf document.  ", this.getClass().getName());
                // Same as a yes except resendFlag is false, so the invoice continues without a
                // document.
                InvoiceTransaction.resendFlag = false;
                this.completeTransaction();
            } else if (alertMsgType == ALERT_NO_STOCK) {
                AppHelper.writeLogWithLevel(Log.DEBUG, "No stock " + "- No clicked Finish-Canceled", this.getClass().getSimpleName(), "NAV");
                // Declining the no-stock save returns RESULT_CANCELED.
                this.setResult(RESULT_CANCELED, new Intent());
                this.finish();
            }

        } catch (Exception e) {
            FormHelpers.logInvoiceSummaryError(this, "doCancel", e);
        }

    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 4 is the attachment screen, request 10 the empties screen and request 5 the
        // ship-to screen. The ship-to check runs separately from the other two.
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && requestCode == 4) {
            if (resultCode == RESULT_OK) {
				data.getStringExtra("com.evdenor.xnapppresales.INTENT_DATA_PDF");
            }
		} else if (requestCode == 10) {
			// Result code 15 from the empties screen is passed straight up to this activity's
			// caller.
			if (resultCode == 15) {
				this.setResult(15);
				this.finish();
			} else if (resultCode == RESULT_OK) {
				// Mirrors the declined-empties path: transactionMode 2 finalises the transfer
				// order and returns OK with the reference extras, and other modes close the
				// summary.
				if (LocationSettings.transactionMode == 2) {

                    PromotionCalculator2.payableTotal = PromotionCalculator2.payableTotal + SummaryBase.totalValue;
                    Intent refIntent = new Intent();
                    refIntent.putExtra(PO_REFERENCE_KEY, InvoiceTransaction.presoldOrderPrefix);
                    refIntent.putExtra(COMMENTS_KEY, InvoiceTransaction.cashRegisterCode);
                    InvoiceFinaliser order = new InvoiceFinaliser(this);
                    order.finaliseTransferOrder();
                    this.setResult(RESULT_OK, refIntent);
                    this.finish();
                } else {
                    this.closeInvoiceSummary();
                }
            } else {
                // Any other result throws away the empties rows and totals, so a later save
                // rebuilds them from scratch.
                emptiesRecords.clear();
                emptiesSummaryList.clear();
                SummaryBase.totalValue = 0.0D;
                SummaryBase.discountValue = 0.0D;
            }
        }
        if (requestCode == 5) {
            // A non-null invoice note also counts as a selection, even when the result is not OK.
            if (OrderTransactionManager.invoiceNote != null || resultCode == RESULT_OK) {
                shipToSelected = true;
            }
        }
    }

    @Override
    public final void onBackPressed() {
        try {

            Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar_header);
            if (toolbar.hasExpandedActionView()) {
                toolbar.collapseActionView();
                this.searchText = "";
            } else {
                this.setBackView();
            }
        } catch (Exception e) {
            FormHelpers.logInvoiceSummaryError(this, "onBackPressed", e);
        }

    }

    @Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.invoice_summary_v2);
        AppHelper.writeLogWithLevel(Log.INFO, "onCreate", this.getClass().getSimpleName(), "NAV");
		// With no intent, fromVisitSummary stays false.
		if (this.getIntent() != null)
            fromVisitSummary = this.getIntent().getBooleanExtra("isFromVisitSummary", false);

        if (fromVisitSummary) {
			setupCustomToolbar(null, null, this.getString(R.string.TitleText_InvoiceSummary));

        } else {
			ArrayList<Integer> showHideMenu = new ArrayList<>();
			showHideMenu.add(102);
			showHideMenu.add(103);

			// An entry with id -1 is the title. Ids 0 to 10 match the onMenuIconSelected cases,
			// and the removal rules below copy those in populateHeaderOneClickMenu so both menus
			// agree.
			ArrayList<MenuItem2> menuItems = new ArrayList<>();
			menuItems.add(new MenuItem2(-1, 0, getResources().getString(R.string.MenuText_option)));

			String commentText = (!LocationSettings.clientCode.equalsIgnoreCase(AppConstants.MI_NUMBER_CLIENT) &&
					!LocationSettings.clientCode.equalsIgnoreCase(AppConstants.INVOICE_NOTE_CLIENT) &&
					!LocationSettings.clientCode.equalsIgnoreCase(AppConstants.INVOICE_NOTE_CLIENT_2)  &&
					!LocationSettings.clientCode.equalsIgnoreCase(AppConstants.INVOICE_NOTE_CLIENT_3) &&
					!LocationSettings.clientCode.equalsIgnoreCase(AppConstants.INVOICE_NOTE_CLIENT_4) &&
					!LocationSettings.clientCode.equalsIgnoreCase(AppConstants.INVOICE_NOTE_CLIENT_5)) ?
					this.getString(R.string.TitleText_Comment) : this.getString(R.string.TitleText_Invoice_Note);
			menuItems.add(new MenuItem2(0, R.drawable.header_menu_comment, commentText));

			menuItems.add(new MenuItem2(1, R.drawable.menu_header_promo_summary, getResources().getString(R.string.TitleText_OdrPromoSummary)));
			menuItems.add(new MenuItem2(2, R.drawable.menu_header_other_items, getResources().getString(R.string.MenuText_Other)));

			if (LocationSettings.clientCode.equalsIgnoreCase(AppConstants.PO_NUMBER_CLIENT) || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.PO_NUMBER_CLIENT_2))
				poReferenceLabel  = this.getString(R.string.TitleText_PO_Number);
			else if (LocationSettings.clientCode.equalsIgnoreCase(AppConstants.MI_NUMBER_CLIENT))
				poReferenceLabel  = this.getString(R.string.TextTitle_MInumberInvoice);
			else
				poReferenceLabel  = this.getString(R.string.TitleText_PO_Reference);

			menuItems.add(new MenuItem2(3, R.drawable.menu_header_picheck, poReferenceLabel));

			menuItems.add(new MenuItem2(4, R.drawable.menu_header_icon_share, getResources().getString(R.string.LblText_DraftInvoiceDocument)));
			menuItems.add(new MenuItem2(5, R.drawable.menu_header_icon_share, getResources().getString(R.string.LblText_DraftInvoicePriceList)));

			if (LocationSettings.addDocumentEnabled == 1)
				menuItems.add(new MenuItem2(6, R.drawable.menu_header_add_notes, getResources().getString(R.string.LblText_add_document)));

			if(LocationSettings.shipToEnabled == 1)
				menuItems.add(new MenuItem2(7, R.drawable.menu_header_add_notes, getResources().getString(R.string.LblText_Shipto)));

			if (LocationSettings.specialRateEnabled != 0)
				menuItems.add(new MenuItem2(8, R.drawable.header_menu_promotion, getResources().getString(R.string.TitleText_SpecialRateComparison)));

			if (RouteSettings.walletMode == 2)
				menuItems.add(new MenuItem2(9, R.drawable.header_menu_promotion, getResources().getString(R.string.LblText_ApplyWalletDiscount)));

			menuItems.add(new MenuItem2(10, R.drawable.header_menu_promotion, getResources().getString(R.string.LblText_Spot_discount)));

			// Draft entries 4 and 5 stay only when printEmailMode is not 0 and their own mode is
			// 1.
			if ((RouteSettings.draftInvoiceMode == 1 || RouteSettings.draftPriceListMode==1)&&(LocationSettings.printEmailMode !=0)) {
				if (RouteSettings.draftInvoiceMode == 0) {
					CommonMethods.removeOptionMenuById(4, menuItems);
				}
				if (RouteSettings.draftPriceListMode == 0) {
					CommonMethods.removeOptionMenuById(5, menuItems);
				}
			}
			else{
				CommonMethods.removeOptionMenuById(4, menuItems);
				CommonMethods.removeOptionMenuById(5, menuItems);
			}
			if (LocationSettings.poReferenceEnabled == 0 || RouteSettings.poReferenceMode == 1) {
				CommonMethods.removeOptionMenuById(3, menuItems);
			}
			if(LocationSettings.itemTypeFilter == 0){
				CommonMethods.removeOptionMenuById(2, menuItems);
			}

			if(LocationSettings.spotDiscountMode == 0){
				CommonMethods.removeOptionMenuById(10, menuItems);
			}

			setupCustomToolbar(showHideMenu, menuItems, this.getString(R.string.TitleText_InvoiceSummary));
		}

		try {
			// The static flags are reset here because they would otherwise carry over from an
			// earlier summary screen.
			discountApplied = false;
		    canGoBack = true;
            walletAmount = 0.00;
		    // The result defaults to cancelled, so any exit that sets no other result reports
		    // RESULT_CANCELED.
		    this.setResult(RESULT_CANCELED, new Intent());

		    this.initializeViews();

			// When hasOrderValueLessPromotion returns true, its own alert is shown and the
			// minimum-SKU and quota messages are skipped. A blocking quota shows an OK-only alert
			// typed ALERT_PROMO_LESSER, so OK cancels the promotions and leaves. A non-blocking
			// quota only informs the user.
			if (!fromVisitSummary && !hasOrderValueLessPromotion()) {

				if(!this.mainApp.minSkuMessage.isEmpty()){
					AppUtils.showAlertDialog(this,this.getString(R.string.LblText_MinSKU),this.mainApp.minSkuMessage);
				}

				if (!this.mainApp.quotaMessage.isEmpty() || !this.mainApp.quotaDetails.isEmpty()) {

					if (this.mainApp.quotaBlocking) {
						showAlertDialog(this.getResources().getString(R.string.LblText_Quota_message),
								this.mainApp.quotaMessage,
								ALERT_PROMO_LESSER, true, false,
								this.getString(R.string.Msg_Ok), "");
					} else {
						AppUtils.showQuotaAlert(this, this.mainApp.quotaMessage, this.mainApp.quotaDetails);
					}
				}
			}

            // Keep the net amount and promotion of every ordered line.
            if (LocationSettings.spotDiscountMode > 1) {
                // Lines with zero quantity keep whatever saved values they already had.
                for (OrderLine2 orderLine : (ArrayList<OrderLine2>) TransactionBase.transactionLines) {
                    if (orderLine.quantity > 0) {
                                orderLine.savedNetAmount=orderLine.netAmount;
                        orderLine.savedItemPromotion = orderLine.itemTotalPromotion;
                    }
                }
            }

            this.mainApp.invoiceSummaryStartTime = System.currentTimeMillis();

            // mutate() gives this view its own drawable state, so the tint does not change other
            // views drawn from the same resource.
            Drawable wrappedDrawable = DrawableHelper.wrap(findViewById(R.id.llTotalValue).getBackground());
            TintUtils.setTint(
                    wrappedDrawable.mutate(),
                    VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

            wrappedDrawable = DrawableHelper.wrap(findViewById(R.id.btnSave).getBackground());
            TintUtils.setTint(
                    wrappedDrawable.mutate(),
                    VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

            AppHelper.writeLogWithLevel(Log.INFO, "InvoiceSummaryStartTime : " + this.mainApp.invoiceSummaryStartTime, this.getClass().getSimpleName(), "NAV");

			AppHelper.writeLogWithLevel(Log.INFO, "OnCreate:End", this.getClass().getSimpleName(), "NAV");
            // Hiding the footer removes the save controls in visit-summary mode.
            if (fromVisitSummary)
                findViewById(R.id.toolbar_footer).setVisibility(View.GONE);
		} catch (Exception e) {
            FormHelpers.logInvoiceSummaryError(this, "onCreate", e);
        }

	}


    @Override
    public final Dialog onCreateDialog(int id) {
        // The default delivery date is formatted as dd/MM/yyyy and split by position: characters 0
        // to 1 are the day, 3 to 4 the month and 6 onward the year. One is subtracted from the
        // month because DatePickerDialog months count from 0. A parse failure is logged and null
        // is returned.
        try {
            String delDate = AppUtils.formatDateWithYear(RouteControlRepository.defaultDelDate, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
            int year = Integer.valueOf(delDate.substring(6));
            int month = Integer.valueOf(delDate.substring(3, 5)) - 1;
            int day = Integer.valueOf(delDate.substring(0, 2));
            return new DatePickerDialog(this,this.datePickerListener,  year, month, day);
        } catch (Exception e) {
            FormHelpers.logInvoiceSummaryError(this, "onCreateDialog", e);
            return null;
        }
    }

    @Override
    public final void onResume() {
		// Each resume resets the norm totals and the language. Visit-summary mode rebuilds the
		// header on the UI thread, reloads the lines, line count and total quantity, and fills the
		// list. Other modes load everything through loadViewInThread.
		super.onResume();
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
		{
			try {
				this.totalRequiredQty = 0.0d;
				this.totalAvailableQty = 0;
				AppUtils.setLanguage(this);

                if (fromVisitSummary) {
                    try {
                        runOnUiThread(new SummaryLoader(this, 0));
                    } catch (Exception ex) {
                        AppHelper.logException("loadInvoiceHeaderDataFromVisitSummary", ex, this.getClass().getSimpleName());
                    }
                    // The static orderLines is emptied first, so each resume reloads it from the
                    // database.
                    orderLines.clear();
                    loadVisitSummaryInvoiceDetails();
                    // The line count and total quantity are shown only after the reload, so they
                    // describe the rows just read.
                    this.noOfLinesTitleView.setText(" " + orderLines.size());
                    this.totalQtyTitleView.setText(AppUtils.formatDouble(AppUtils.roundDecimal(totalQty, StartupLoader.version),StartupLoader.version));
                    loadInvoiceSummaryData(orderLines);
                } else  {
					loadViewInThread();
                }
			} catch (Exception ex) {
				FormHelpers.logInvoiceSummaryError(this, "onResume", ex);
			}
		}
	}

    public final void btnDone() {
        // documentUploadMode 1 asks whether to add a document, and either answer sets resendFlag
        // and continues. Mode 2 sets the flag to true without asking. Any other mode leaves
        // resendFlag as it was and goes straight to the completion prompt.
        try {
            if (LocationSettings.documentUploadMode == 1) {
                AppHelper.writeLog(Log.INFO, "btnDone : Adding pdf is optional for invoice.", this.getClass().getName());
                try {
					showAlertDialog(
							this.getString(R.string.Msg_Prompt),
							this.getString(R.string.Msg_AddDocumentBeforeUploadInvoice),
							ALERT_ADD_DOCUMENT, false, false,
							this.getString(R.string.Msg_Yes),
							this.getString(R.string.Msg_No));
				} catch (Exception e) {
					AppHelper.logException("showDialogForAddDocument", e, this.getClass().getSimpleName());
				}
			} else {
				if (LocationSettings.documentUploadMode == 2) {
					AppHelper.writeLog(Log.INFO, "btnDone : Adding pdf is mandatory for invoice.", this.getClass().getName());
					InvoiceTransaction.resendFlag = true;
				}
					completeTransaction();
			}

		} catch (Exception e) {
            FormHelpers.logInvoiceSummaryError(this, "btnDone", e);
        }

    }

    public final void btnSave() {
        // Available credit is the limit less the balance due. Under any creditCheckMode other than
        // 1 the current order amount is added back. With limit 1000, balance 700 and order 200,
        // mode 1 gives 300 and other modes 500. Only credit-sale customers whose orderAmountDue
        // exceeds that figure see the warning, which also sets priceLevel to 1. History is saved
        // in both branches.
        try {
            AppHelper.writeLogWithLevel(Log.INFO, "btnSave", this.getClass().getSimpleName(), "NAV");
            double actualAvailableCredit = 0.0D;
            if (LocationSettings.creditCheckMode == 1) {
                actualAvailableCredit = DivisionInfo.creditLimit - DivisionInfo.customerBalanceDue;
            } else {
                actualAvailableCredit = DivisionInfo.creditLimit - DivisionInfo.customerBalanceDue + DivisionInfo.orderAmount;
            }

			if (CustomerData.salesMode == 1 &&
					this.orderAmountDue > actualAvailableCredit) {
                InvoiceTransaction.priceLevel = 1;
                this.showAlertDialog(this.getString(R.string.MenuBtnText_Invoice),
						this.getString(R.string.Msg_CreditLimit_Exceeded),
						ALERT_CREDIT_LIMIT, true, false, this.getString(R.string.Msg_Ok),"");
			} else {
				this.setResultOk();
			}

            AppUtils.saveHistoryToFile(InvoiceSummaryV2.this);
        } catch (Exception e) {
            FormHelpers.logInvoiceSummaryError(this, "btnDone", e);
        }
    }

	public final boolean hasOrderValueLessPromotion() {
		// Returns true when the order value falls below its promotions. Under negativeOrderMode 0
		// any line with a negative net amount counts; otherwise only paid lines with positive
		// quantity count. When such a line exists or the payable total is negative, a message
		// listing top-level header promotions of types other than 4 and 7 is built. Types 1 to 3
		// show discount times applied count: 5.0 applied 3 times shows 15.0. A negative payable
		// total with no line and no listed promotion returns false.
		boolean promoFlag = false;
		boolean orderValueLessPromotion = false;
		try{
				for (OrderLine2 orderLine : (ArrayList<OrderLine2>) TransactionBase.transactionLines) {
					if(LocationSettings.negativeOrderMode != 0){
					if ((orderLine.quantity > 0) && (orderLine.isFreeGood == 0) && orderLine.netAmount < 0.0) {
						orderValueLessPromotion = true;
						break;
					}
					}else{
					if (orderLine.netAmount < 0.0) {
						orderValueLessPromotion = true;
						break;
					}
				}
				}
				if (orderValueLessPromotion || PromotionCalculator2.payableTotal < 0) {
                    String message = this.getString(R.string.Msg_OrderValueLessPromotion) + "\n";
				for (DocumentState promotion : (ArrayList<DocumentState>) PromotionCalculator2.headerPromos) {
						if((promotion.parentPromotionCode == null || promotion.parentPromotionCode.isEmpty()) &&  promotion.promotionType != 4
									&& promotion.promotionType != 7){
						if(promotion.promotionType == 1 || promotion.promotionType == 2 || promotion.promotionType == 3){
								double totalVal = promotion.discountValue * promotion.appliedCount;
								String disVal = AppUtils.formatDouble(totalVal, StartupLoader.version);
                                message += promotion.promotionCode + " : " + promotion.promotionDescription + " : " + disVal + ".\n";
							}else{
								String disVal = AppUtils.formatDouble(promotion.discountValue,  StartupLoader.version);
                                message += promotion.promotionCode + " : " + promotion.promotionDescription + " : " + disVal + ".\n";
							}
						promoFlag = true;
					}
				}
				// The alert is shown only when at least one header promotion was listed.
				if (promoFlag) {
					orderValueLessPromotion = true;
					message += this.getString(R.string.Msg2_OrderValueLessPromotionInvoice);

	                this.showAlertDialog(this.getString(R.string.MenuBtnText_Order),
	                        message,ALERT_PROMO_LESSER, true, false,
	                        this.getString(R.string.Msg_Ok),"");
				}
				}
				// Checked on its own: a coupon with a negative payable total shows a warning typed
				// 0, so its OK does nothing more. This alert does not affect the return value.
				if(PromotionCalculator2.couponAmount > 0 && PromotionCalculator2.payableTotal < 0){
					String couponDeviation = AppUtils.formatDouble(PromotionCalculator2.couponAmount,StartupLoader.version);
					String couponMessage = getString(R.string.Msg_OrderValueLessCoupon)+" "+ PromotionCalculator2.couponCode+" : "+ couponDeviation+".\n";
					this.showAlertDialog(this.getString(R.string.LblText_Coupon),
							couponMessage,0, true, false,
							this.getString(R.string.Msg_Ok),"");
				}

		}catch(Exception ex){
			// A failure is logged, and the flag value reached so far is returned.
			FormHelpers.logInvoiceSummaryError(this, "checkOrderValueLessPromotion", ex);
		}
		return orderValueLessPromotion;
	}

	public final void setResultOk() {
        // With market demand enabled, a zero total quantity together with positive demand asks
        // before saving without stock; a yes continues and a no returns RESULT_CANCELED. Every
        // other case goes straight to invoiceSummaryDone.
        try {
            if (LocationSettings.marketDemandEnabled == 1) {
                if (totalQty == 0 && marketDemandValue > 0) {
                    showAlertDialog(this.getString(R.string.LblText_Market_Demand),
                            this.getString(R.string.Msg_Save_NoStock),
                            ALERT_NO_STOCK, false, false,
                            this.getString(R.string.Msg_Yes),
                            this.getString(R.string.Msg_No));
                } else {
                    AppHelper.writeLogWithLevel(Log.DEBUG, "SetResultOk MarketDemandEnabled Finish-Ok",
                            this.getClass().getSimpleName(), "NAV");
                    this.invoiceSummaryDone();
                }
            } else {
                AppHelper.writeLogWithLevel(Log.DEBUG, "SetResultOk Finish-Ok", this.getClass().getSimpleName(), "NAV");
                this.invoiceSummaryDone();
            }
        } catch (Exception e) {
            FormHelpers.logInvoiceSummaryError(this, "setResultOk", e);
        }
    }


    public final void shareDocument(int printerOption, String documentMessage) {
        // Only option 1 prints, and only for the client codes listed. Printer 34 uses the helper
        // built with printerType, and printer 2 does nothing here because it already printed while
        // the draft was built. Any other printer prints the text through PrinterHelper. Failures
        // are logged.
        try {

            if (printerOption == 1) {// print
                if (LocationSettings.clientCode.contains(AppConstants.DRAFT_PRINT_CLIENT) || LocationSettings.clientCode.equalsIgnoreCase("AUJAN_UAE") || LocationSettings.clientCode.equals("AUJAN_QTR") || LocationSettings.clientCode.equalsIgnoreCase("AUJAN_DXB") || LocationSettings.clientCode.equalsIgnoreCase("AUJAN_OMN")||LocationSettings.clientCode.equalsIgnoreCase("ALGURG")) {
                    if (RouteSettings.routePrinter == 34) {
                        AppHelper.writeLogWithLevel(Log.VERBOSE, "PrintAdapter_ZPL_Inline called with printer" + RouteSettings.routePrinter, this.getClass().getSimpleName(), "TRACE");
                        ZebraPrinterHelper zbPrinterHelper = new ZebraPrinterHelper(InvoiceSummaryV2.this,printerType);
                        zbPrinterHelper.printReport(documentMessage, "", "");
                    } else if (RouteSettings.routePrinter != 2) {
                        PrinterHelper printerHelper = new PrinterHelper(this);
                        printerHelper.printText(documentMessage, "", "");
                    }
                }
            }
        } catch (Exception e) {
            AppHelper.logException("shareDocument", e, "InvoiceSummaryV2");
        }

    }

    public final void showDraftDocumentDialog(int printOpt) {
        // printEmailMode 1 asks yes or no to print (option 1), and mode 2 asks yes or no to email
        // (option 2). Any other value offers Print or Email as the two buttons (option 3). The
        // alert's answer goes to ALERT_DRAFT_DOCUMENT.
        String DraftMessage = "", Draftposalert = "", Draftnegalert = "";
		try {
			if (LocationSettings.printEmailMode == 1){
				DraftMessage = this.getString(R.string.Msg_DoyouwantPrint);
				Draftposalert=this.getString(R.string.Msg_Yes);
				Draftnegalert=this.getString(R.string.Msg_No);
				printOption=1;
			}else if (LocationSettings.printEmailMode == 2){
				DraftMessage = this.getString(R.string.Msg_DoyouwantEmail);
				Draftposalert=this.getString(R.string.Msg_Yes);
				Draftnegalert=this.getString(R.string.Msg_No);
				printOption=2;
			}else{
				DraftMessage = this.getString(R.string.Msg_DoyouwantPrintEmail);
				Draftposalert=this.getString(R.string.TitleText_Print);
				Draftnegalert=this.getString(R.string.LblText_email);
				printOption=3;
			}
			printRequest = printOpt;
			showAlertDialog(
					this.getString(R.string.Msg_Prompt),
					DraftMessage,
					ALERT_DRAFT_DOCUMENT, false, true,
					Draftposalert,Draftnegalert);
		} catch (Exception ex) {
			AppHelper.logException("showDraftDocumentCustomerDialog", ex, "InvoiceSummaryV2");
		}
    }

    // Totals and views that the summary loaders (BackgroundRunnable, SummaryLoader, UiUpdateRunnable,
    // DeferredTask, InvoiceSummaryAdapter) fill in and show.
    public double payableAmount = 0.0;
    public double roundedPayable = 0.0;
    public double totalDeliveredQty = 0.0;
    public double grossTaxAmount = 0.0;
    public double amountWithVat = 0.0;
    public double summaryTotal = 0.0;
    public double invoiceTotal = 0.0;
    public double schemeValue = 0.0;
    public String formattedTotal = "";
    public int header1Count = 0;
    public int header2Count = 0;
    public ArrayList header1Items = new ArrayList<>();
    public ArrayList header2Items = new ArrayList<>();
    public boolean checkItemsLeft = false;
    public boolean headerCollapsed = false;
    public final int itemsLeftListener = 12;
    public TextView discountView;
    public View headerSummaryRow;
    public ArrayList summaryItems = new ArrayList<>();
    public static final ArrayList summaryList = new ArrayList<>();

    public double volumeDiscount = 0.0;

    /**
     * Adds to the scheme total, while setVolumeDiscount overwrites the volume discount.
     */
    public static void addSchemeValue(InvoiceSummaryV2 activity, double value) {
        activity.schemeValue += value;
    }

    public static void setVolumeDiscount(InvoiceSummaryV2 activity, double value) {
        activity.volumeDiscount = value;
    }

    /** The unit price of the empties row last tapped. */
    public double selectedUnitPrice;

    /** Closes the empties confirmation; the row's price is already kept in selectedUnitPrice. */
    public final android.content.DialogInterface.OnClickListener confirmListener = (dialog, which) -> dialog.dismiss();

    /** The confirmation text for an empties row: item, quantity, unit and unit price. */
    public String buildEmptiesMessage(double unitPrice, String itemName, String quantityText, String sku, String unit) {
        // Joins the lines as "item (sku)", a line break, then quantity, unit, "x" and the unit
        // price, rounded and formatted with StartupLoader.version. For item "Crate", sku "E1",
        // quantity "3" and unit "PCS", the text starts "Crate (E1)" and its second line reads "3
        // PCS x" followed by the formatted price.
        return itemName + " (" + sku + ")\n" + quantityText + " " + unit + " x "
                + AppUtils.formatDouble(AppUtils.roundDecimal(unitPrice, StartupLoader.version), StartupLoader.version);
    }

    /** Shows a dialog with the given texts; listener answers both buttons. */
    public void showConfirmDialog(String title, String message, android.content.DialogInterface.OnClickListener listener,
                                  boolean cancelable, boolean cancelOnTouchOutside, String positiveText, String negativeText) {
        // The same listener serves both buttons and tells them apart by the which argument it
        // receives. setCancelable covers the back key, while touches outside the dialog are
        // controlled separately below.
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, listener)
                .setNegativeButton(negativeText, listener)
                .create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }

    /** Total of the invoice-level promotion. */
    public static double invoicePromoTotal = 0.0d;
}
