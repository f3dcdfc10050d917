/*
 * Shows a customer's credit days, credit limit, utilised balance and remaining credit, and lets
 * the user change them or switch the customer's sales mode. onCreate calls initialise, which binds
 * the views and picks a greyed, read-only or editable layout from CustomerData.salesMode and
 * LocationSettings.editMode. It then fills the figures through loadCreditInformation and, for
 * sales mode 1, builds the pending invoice list through loadInvoiceData. Saves start from Enter in
 * an edit field (onKey to saveValues) or from a dialog result (onDialogAction), and each runs a
 * CreditDetailsUpdater on a new thread. updateAfterSave then rebuilds the display, and the
 * pending-invoice cursor is held in a field until onDestroy closes it.
 */
package com.evdenor.xnapppresales.forms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.InvoiceFilter;
import app.data.LocationSettings;
import app.data.PaymentCollector;
import app.data.RouteControlRepository;
import app.data.StartupLoader;

import app.print.DrawableHelper;

import app.report.EndOfDayReport3;

import app.ui2.ActionClickListener10;
import app.ui2.ActionClickListener2;
import app.ui2.ActionClickListener5;
import app.ui2.CreditDetailsUpdater;
import app.ui2.PayDecoration;

import app.ui5.PendingInvoiceAdapter;
import app.ui5.SwipeActionCallback;
import app.ui5.ViewVisibility;

import app.analytics.AnalyticsHelper;

import app.otp.SyncApi;

import graphics.TintUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

/**
 * Screen showing a customer's credit days, credit limit, utilised and remaining amounts and
 * pending invoices. All figures are read from the static DivisionInfo values. Pressing Enter in
 * either edit field saves the entered values.
 */
public class CustomerProfileCreditDetails extends VelmetixBaseActivity implements
        View.OnKeyListener{

    /**
     * Set in initialise to 1 when RouteControlRepository reports an active route type, otherwise
     * 0.
     */
    public int layoutMode;
    /**
     * Read from the intent extra under AppConstants.creditValueExtraKey, and 0 when that extra is
     * absent.
     */
    public double creditValue;
    public VelmetixPreSalesMain app;
    public Button cashButton, saveButton;
    public EditText creditLimitEdit, daysEdit;
    public ImageView salesModeEditIcon;
    /**
     * Text forms of DivisionInfo.creditLimit and creditDays as last shown. onDialogAction parses
     * them back after stripping commas, so they must stay numeric once the commas are removed.
     */
    public String creditLimitString, daysString, pendingText;
    public TextView daysDisabledView, creditLimitDisabledView,daysTitleView,
                    creditTitleView,limitTitleView,utilisedTitleView,remainingTitleView,
                    invoiceLabelView, utilisedValueView, remainingValueView,invoiceCountView;
    public RecyclerView pendingInvoiceList;
    public ItemTouchHelper itemTouchHelper;
    /**
     * Set in initialise when salesMode is not 0, so loadInvoiceData builds the swipe helper
     * without attaching it. updateAfterSave clears this flag and attaches the helper itself.
     */
    public boolean skipItemTouch = false;
    /**
     * Static and created in initialise. The no-argument Handler binds to the looper of the thread
     * running initialise, which is the UI thread when it is reached from onCreate.
     */
    public static Handler mainHandler;
    public SyncApi creditDataLoader;
    public ProgressDialog progressDialog;
    /**
     * Cursor backing the pending-invoice adapter. It is kept only when it has rows and is closed
     * in onDestroy, because the adapter reads from it while the screen is alive.
     */
    private Cursor pendingCursor;
    /**
     * Result codes compared in onDialogAction: 1 only writes a log line, and 2 starts the
     * sales-mode conversion.
     */
    public final int notAllowedCode = 1, confirmCode = 2;

    public CustomerProfileCreditDetails() {
    }

    // Refreshes the screen after the credit details have been saved
    public static void updateAfterSave(CustomerProfileCreditDetails creditDetails,
                                boolean isViewModeToBeEnabled,int saveMode) {
        // With isViewModeToBeEnabled true, saveMode 0 sets the Credit label and greys the screen
        // through makeAllViewDisabled. Any other saveMode sets the Cash label and applies the
        // heading colours through enableDisableViews(true). With false, the input card goes back
        // to read-only and its values are re-read.
        try {
            // Keyboard hiding has its own try, so a failure there is logged and the view updates
            // below still run.
            try {
                if (creditDetails.getCurrentFocus() != null) {
                    ((InputMethodManager) creditDetails.getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(creditDetails.getCurrentFocus().getWindowToken(), 0);
                }
            } catch (Exception e) {
                AppHelper.logException("hideSoftKeyboard", e, creditDetails.getClass().getSimpleName());
            }
            // Cleared so that swipe is treated as allowed again; the edit-values branch below
            // attaches the helper straight away.
            creditDetails.skipItemTouch = false;
            if (isViewModeToBeEnabled) {
                if (saveMode == 0) {//change to credit
                    creditDetails.cashButton.setText(creditDetails.getString(
                            R.string.LblText_Credit));
                    creditDetails.makeAllViewDisabled();
                }else {//change to Cash
                    creditDetails.cashButton.setText(creditDetails.getString(
                            R.string.LblTXT_Cash));
                    creditDetails.enableDisableViews(isViewModeToBeEnabled);
                }

            } else {
                // Edit-values path. The screen returns to read-only display and re-reads
                // DivisionInfo, so DivisionInfo must already hold the saved values.
                creditDetails.enableDisableViews(isViewModeToBeEnabled);
                creditDetails.daysString = String.valueOf(DivisionInfo.creditDays);
                creditDetails.daysDisabledView.setText(creditDetails.daysString);

                // Remaining follows the same rule as loadCreditInformation. A limit of 5000 with a
                // balance of 1200 shows 3800, and a balance of 0 or below shows the full 5000.
                double creditLimit = DivisionInfo.creditLimit;
                creditDetails.creditLimitString = AppUtils.formatDouble(creditLimit,StartupLoader.version);
                creditDetails.creditLimitDisabledView.setText(creditDetails.creditLimitString);
                double utilised = DivisionInfo.customerBalanceDue;
                creditDetails.remainingValueView.setText(creditDetails.app.currencySymbol +
                        AppUtils.formatDouble(utilised > 0 ? (creditLimit - utilised) : creditLimit, StartupLoader.version));
                // itemTouchHelper exists only if loadInvoiceData created it, which needs edit mode
                // 1 and at least one pending invoice. If it is null, this call throws and the
                // outer catch logs it, after the fields above have already been updated.
                creditDetails.itemTouchHelper.attachToRecyclerView(creditDetails.pendingInvoiceList);
            }

        } catch (Exception e) {
            AppHelper.logException("setFieldsAfterSave", e, creditDetails.getClass().getSimpleName());
        }
    }

    /**
     * Puts the input card in read-only form: the text views and edit icon are shown, and the edit
     * fields and save footer are hidden. With true it first applies the heading colours and
     * invoice-section hiding of enableViewOnCreditConversion.
     */
    public final void enableDisableViews(boolean isViewModeToBeEnabled) {
        try {
            if(isViewModeToBeEnabled){
                enableViewOnCreditConversion();
            }
            findViewById(R.id.toolbar_footer).setVisibility(View.GONE);
            salesModeEditIcon.setVisibility(View.VISIBLE);
            daysDisabledView.setVisibility(View.VISIBLE);
            creditLimitDisabledView.setVisibility(View.VISIBLE);
            daysEdit.setVisibility(View.GONE);
            creditLimitEdit.setVisibility(View.GONE);
        } catch (Exception e) {
            AppHelper.logException("EnableDisableViews", e,
                    getClass().getSimpleName());
        }
    }

    /**
     * Gives every title, value and read-only field the field-heading colour, sets the no-invoices
     * label and hides the invoice count, divider and list. Only the read-only credit values and
     * the edit icon stay visible. It mirrors makeAllViewDisabled, which uses the field-values
     * colour and hides the edit icon instead.
     */
    public final void enableViewOnCreditConversion() {
        try {
            //Detail Layout
            creditTitleView.setTextColor(getResources().getColor(R.color.xva_txt_color_fieldHeading));

            daysTitleView.setTextColor(getResources().getColor(R.color.xva_txt_color_fieldHeading));

            limitTitleView.setTextColor(getResources().getColor(R.color.xva_txt_color_fieldHeading));

            utilisedTitleView.setTextColor(getResources().getColor(R.color.xva_txt_color_fieldHeading));

            remainingTitleView.setTextColor(getResources().getColor(R.color.xva_txt_color_fieldHeading));
            invoiceLabelView.setTextColor(getResources().getColor(R.color.xva_txt_color_fieldHeading));
            invoiceLabelView.setText(getString(R.string.Msg_No_Invoices));

            utilisedValueView.setTextColor(getResources().getColor(R.color.xva_txt_color_fieldHeading));
            remainingValueView.setTextColor(getResources().getColor(R.color.xva_txt_color_fieldHeading));

            //Input Line
            daysDisabledView.setTextColor(getResources().getColor(R.color.xva_txt_color_fieldHeading));
            daysDisabledView.setVisibility(View.VISIBLE);

            creditLimitDisabledView.setTextColor(getResources().getColor(R.color.xva_txt_color_fieldHeading));
            creditLimitDisabledView.setVisibility(View.VISIBLE);

            findViewById(R.id.vHeaderLine).setBackgroundColor(getResources().getColor(R.color.black));
            findViewById(R.id.vInvoiceLine).setVisibility(View.GONE);

            invoiceCountView.setVisibility(View.GONE);
            findViewById(R.id.tvInvoicecount).setVisibility(View.GONE);
            pendingInvoiceList.setVisibility(View.GONE);

            //Input Card
            daysDisabledView.setVisibility(View.VISIBLE);
            creditLimitDisabledView.setVisibility(View.VISIBLE);
                creditLimitEdit.setVisibility(View.GONE);
                daysEdit.setVisibility(View.GONE);
                salesModeEditIcon.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            AppHelper.logException("enableViewOnCreditConversion", e,
                    getClass().getSimpleName());
        }
    }

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout.
     * Every view is bound before any later step that touches it; for example, makeAllViewDisabled
     * uses the title and value views bound above it. A failure caught by the outer catch leaves
     * the rest of the setup undone.
     */
    public final void initialise() {
        try {
            mainHandler = new Handler();
            creditDataLoader = new SyncApi(this,AppHelper.webServiceUrl );
            app= (VelmetixPreSalesMain) getApplicationContext();

            creditLimitEdit = findViewById(R.id.edCreditLimit);
            daysEdit = findViewById(R.id.edDays);

            TextView outletNameView = findViewById(R.id.tvOutletName);

            pendingInvoiceList = findViewById(R.id.rvPendingInvoice);

            cashButton = findViewById(R.id.btnCash);
            saveButton = findViewById(R.id.btnSave);
            // Button tinting has its own try, so a drawable problem does not stop the rest of
            // initialise. mutate gives each button its own drawable state, so the tint does not
            // spread to other views sharing that drawable.
            try {
                Drawable btnCreditSaveWrappedDrawable = DrawableHelper.wrap(saveButton.getBackground());
                Drawable btnCreditSaveMutableDrawable = btnCreditSaveWrappedDrawable.mutate();
                TintUtils.setTint(btnCreditSaveMutableDrawable, VelmetixBaseActivity.appResources.getColor(
                        R.color.xva_App_Primary_Color, null));

                Drawable btnCashWrappedDrawable = DrawableHelper.wrap(cashButton.getBackground());
                Drawable btnCashMutableDrawable = btnCashWrappedDrawable.mutate();
                TintUtils.setTint(btnCashMutableDrawable, VelmetixBaseActivity.appResources.getColor(
                        R.color.xva_App_Primary_Color, null));
            } catch (Exception e) {
                AppHelper.logException("initialise", e, getClass().getSimpleName());
            }

            salesModeEditIcon = findViewById(R.id.ivSalesModeEdit);
            daysDisabledView = findViewById(R.id.tvDaysDisabled);
            creditLimitDisabledView = findViewById(R.id.tvCreditLimitDisabled);
            //Detail Layout
            creditTitleView = findViewById(R.id.tvCreditTitle);
            daysTitleView = findViewById(R.id.tvTitleDays);
            limitTitleView = findViewById(R.id.tvLimitTitle);
            utilisedTitleView = findViewById(R.id.tvTitleUtilisedText);
            remainingTitleView = findViewById(R.id.tvRemainingText);
            invoiceLabelView = findViewById(R.id.tvInvoiceLabel);
            utilisedValueView = findViewById(R.id.tvUtilisedValue);
            remainingValueView = findViewById(R.id.tvRemainingValue);
            invoiceCountView = findViewById(R.id.tvInvoiceCountValue);

            creditLimitEdit.setOnKeyListener(this);
            daysEdit.setOnKeyListener(this);

            layoutMode = RouteControlRepository.isActiveRouteType() ? 1 : 0;

            // Sales mode 0 shows the Credit label and greys the whole screen. Any other mode shows
            // the Cash label, hides the edit icon and sets skipItemTouch, so loadInvoiceData will
            // not attach the swipe helper.
            if (CustomerData.salesMode == 0) {
                cashButton.setText(getString(R.string.LblText_Credit));
                makeAllViewDisabled();
            } else {
                cashButton.setText(getString(R.string.LblTXT_Cash));
                skipItemTouch = true;
                salesModeEditIcon.setVisibility(View.GONE);
            }

            // The edit fields accept input only when edit mode is 1; in any other mode they are
            // also hidden further down.
            creditLimitEdit.setEnabled(LocationSettings.editMode == 1);
            daysEdit.setEnabled(LocationSettings.editMode == 1);
            outletNameView.setText(getIntent().getStringExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMER_NAME"));
            creditValue = getIntent().getDoubleExtra(AppConstants.creditValueExtraKey,0);

            // Figures are filled only after all views are bound. The invoice list is loaded only
            // for sales mode 1, so in other modes the list keeps the visibility set above.
            loadCreditInformation();
            if (CustomerData.salesMode == 1) {
                loadInvoiceData();
            }


            // Without edit mode 1, neither the cash button nor the edit icon gets a click
            // listener. The cash frame is made INVISIBLE rather than GONE so it keeps its layout
            // space, and the input card is forced to read-only.
            if (LocationSettings.editMode == 1) {
                cashButton.setOnClickListener(new ActionClickListener5(0, this));
                salesModeEditIcon.setOnClickListener(new ActionClickListener10(0, this));
            } else {
                findViewById(R.id.flBtnCash).setVisibility(View.INVISIBLE);

                //Input Card
                salesModeEditIcon.setVisibility(View.GONE);
                findViewById(R.id.toolbar_footer).setVisibility(View.GONE);
                daysDisabledView.setVisibility(View.VISIBLE);
                creditLimitDisabledView.setVisibility(View.VISIBLE);
                creditLimitEdit.setVisibility(View.GONE);
                daysEdit.setVisibility(View.GONE);
            }
            // The save footer is shown only for edit mode 1 with sales mode 1. The save listener,
            // however, is attached for every sales mode while edit mode is 1.
            if (LocationSettings.editMode == 1) {
                if (CustomerData.salesMode == 1) {
                    findViewById(R.id.toolbar_footer).setVisibility(View.VISIBLE);
                }
                saveButton.setOnClickListener(new ActionClickListener2(this, 1));
            }
            findViewById(R.id.llOutletTitle).setBackgroundColor(VelmetixBaseActivity.appResources.
                    getColor(R.color.xva_App_Primary_Color_op10, null));

            // These frame tints are outside the inner try, so a failure here goes to the outer
            // catch; they are the last setup steps, so nothing after them is skipped.
            Drawable btnCashWrappedDrawable = DrawableHelper.wrap(findViewById(R.id.flBtnCash).getBackground());
            Drawable btnCashMutableDrawable = btnCashWrappedDrawable.mutate();
            TintUtils.setTint(btnCashMutableDrawable, VelmetixBaseActivity.appResources.getColor(
                    R.color.xva_App_Primary_Color, null));

            Drawable btnSaveWrappedDrawable = DrawableHelper.wrap(findViewById(R.id.flFooter).getBackground());
            Drawable btnSaveMutableDrawable = btnSaveWrappedDrawable.mutate();
            TintUtils.setTint(btnSaveMutableDrawable, VelmetixBaseActivity.appResources.getColor(
                    R.color.xva_App_Primary_Color, null));

        } catch (Exception e) {
            AppHelper.logException("initialise", e, getClass().getSimpleName());
        }
    }

    /**
     * Writes the same text into both the edit fields and the read-only views, so switching between
     * the two forms shows matching values.
     */
    public final void loadCreditInformation() {
        try {
            double creditLimit = DivisionInfo.creditLimit;
            creditLimitString = AppUtils.formatDouble(creditLimit,StartupLoader.version);
            daysString = String.valueOf(DivisionInfo.creditDays);

            creditLimitEdit.setText(creditLimitString);
            daysEdit.setText(daysString);

            creditLimitDisabledView.setText(creditLimitString);
            daysDisabledView.setText(daysString);

            // Utilised shows the currency symbol plus "0" when the balance due is 0 or negative,
            // and the formatted balance otherwise.
            String utilisedString = app.currencySymbol;
			utilisedString +=
                    DivisionInfo.customerBalanceDue > 0 ?
                            AppUtils.formatDouble(DivisionInfo.customerBalanceDue,StartupLoader.version):"0";
            utilisedValueView.setText(utilisedString);

            double limit = DivisionInfo.creditLimit;
            double utilised = DivisionInfo.customerBalanceDue;

            // A positive balance is subtracted from the limit: 5000 minus 1200 gives 3800, and a
            // limit of 1000 with a balance of 1500 gives -500. A balance of 0 or less leaves the
            // full limit.
            double remaining =
                    utilised >0 ? (limit - utilised) : limit;

            String remainingString = app.currencySymbol;
            remainingString += AppUtils.formatDouble(remaining,StartupLoader.version);
            remainingValueView.setText(remainingString);
        } catch (Exception e) {
            AppHelper.logException("loadCreditInformation", e, getClass().getSimpleName());
        }
    }

    /**
     * Asks PaymentCollector for pending invoices under the PositiveInvoices filter. With rows, the
     * cursor is kept in pendingCursor and passed to the adapter, which also receives this screen
     * and the application. With a null or empty cursor, any cursor is closed and the invoice
     * section is hidden.
     */
    public final void loadInvoiceData() {
        try {
            PaymentCollector paymentCollector = new PaymentCollector(this);
            PaymentCollector.pendingQuery = InvoiceFilter.PositiveInvoices;
            Cursor cursor = paymentCollector.getPendingInvoices();

            if (cursor != null && cursor.getCount() > 0) {
                pendingCursor = cursor;
                PendingInvoiceAdapter pendingInvoiceAdapter = new PendingInvoiceAdapter(this, cursor);

                pendingInvoiceAdapter.creditDetails = this;
                pendingInvoiceAdapter.app = (VelmetixPreSalesMain) getApplicationContext();
                // LinearLayoutManager orientation 1 is vertical, and the list is not reversed.
                pendingInvoiceList.setLayoutManager(new LinearLayoutManager(this, 1, false));
                pendingInvoiceList.setHasFixedSize(true);
                pendingInvoiceList.setNestedScrollingEnabled(false);
                pendingInvoiceList.setAdapter(pendingInvoiceAdapter);

                // Swipe actions exist only in edit mode 1. The callback starts with no swipe open
                // (state GONE, no button area, no view holder) and passes actions to an
                // EndOfDayReport3 holding the same cursor. PayDecoration is given the same
                // callback instance as the ItemTouchHelper.
                if (LocationSettings.editMode == 1) {
                    EndOfDayReport3 endOfDayReport3 = new EndOfDayReport3();
                    endOfDayReport3.activity = this;
                    endOfDayReport3.cursor = cursor;
                    SwipeActionCallback swipeActionCallback = new SwipeActionCallback();
                    swipeActionCallback.resetPending = false;
                    swipeActionCallback.swipeState = ViewVisibility.GONE;
                    swipeActionCallback.buttonRect = null;
                    swipeActionCallback.currentViewHolder = null;
                    swipeActionCallback.callbackListener = endOfDayReport3;
                    swipeActionCallback.creditDetails = this;

                    itemTouchHelper = new ItemTouchHelper(swipeActionCallback);

                    // When skipItemTouch is set, the helper is built but left unattached until
                    // updateAfterSave attaches it.
                    if(!skipItemTouch) {
                        itemTouchHelper.attachToRecyclerView(pendingInvoiceList);
                    }

                    pendingInvoiceList.addItemDecoration(new PayDecoration(swipeActionCallback));
                }

                String invoiceCountStr = String.valueOf(cursor.getCount());
                invoiceCountView.setText(invoiceCountStr);
            } else {
                // Closed here because it is not stored in pendingCursor, so onDestroy would never
                // reach it.
                if (cursor != null) {
                    cursor.close();
                }
                hideInvoiceSection();
            }

        } catch (Exception e) {
            AppHelper.logException("loadInvoiceData", e, getClass().getSimpleName());
        }
    }

    /**
     * Greys the screen for sales mode 0. Every title and value takes the field-values colour, and
     * the invoice count, divider, list, save footer and edit icon are hidden. Only the read-only
     * credit texts stay visible.
     */
    public final void makeAllViewDisabled() {
        try {

            //Detail Layout
            findViewById(R.id.toolbar_footer).setVisibility(View.GONE);
            creditTitleView.setTextColor(getResources().getColor(R.color.xva_txt_color_filedValues));

            daysTitleView.setTextColor(getResources().getColor(R.color.xva_txt_color_filedValues));

            limitTitleView.setTextColor(getResources().getColor(R.color.xva_txt_color_filedValues));

            utilisedTitleView.setTextColor(getResources().getColor(R.color.xva_txt_color_filedValues));

            remainingTitleView.setTextColor(getResources().getColor(R.color.xva_txt_color_filedValues));
            invoiceLabelView.setTextColor(getResources().getColor(R.color.xva_txt_color_filedValues));
            invoiceLabelView.setText(getString(R.string.Msg_No_Invoices));

            utilisedValueView.setTextColor(getResources().getColor(R.color.xva_txt_color_filedValues));
            remainingValueView.setTextColor(getResources().getColor(R.color.xva_txt_color_filedValues));

            //Input Line
            daysDisabledView = findViewById(R.id.tvDaysDisabled);
            daysDisabledView.setTextColor(getResources().getColor(R.color.xva_txt_color_filedValues));
            daysDisabledView.setVisibility(View.VISIBLE);

            creditLimitDisabledView.setTextColor(getResources().getColor(R.color.xva_txt_color_filedValues));
            creditLimitDisabledView.setVisibility(View.VISIBLE);

            findViewById(R.id.vHeaderLine).setBackgroundColor(getResources().getColor(R.color.xva_txt_color_filedValues));
            findViewById(R.id.vInvoiceLine).setVisibility(View.GONE);

            invoiceCountView.setVisibility(View.GONE);
            findViewById(R.id.tvInvoicecount).setVisibility(View.GONE);
            pendingInvoiceList.setVisibility(View.GONE);

            //Input Card
            daysDisabledView.setVisibility(View.VISIBLE);
            creditLimitDisabledView.setVisibility(View.VISIBLE);
            creditLimitEdit.setVisibility(View.GONE);
            daysEdit.setVisibility(View.GONE);
            salesModeEditIcon.setVisibility(View.GONE);

        } catch (Exception e) {
            AppHelper.logException("makeAllViewDisabled", e, getClass().getSimpleName());
        }
    }

    /**
     * A division id of 0 shows the no-authorized-division message and stops. Commas are stripped
     * before parsing, so "5,000" becomes 5000. Text that does not parse throws
     * NumberFormatException, which the catch only logs; no message is shown and nothing is saved.
     */
    public final void saveValues() {
        try {
            if(DivisionInfo.divisionId == 0){
                MessageBuilder.create(this, 1, 3,
                                                                  getString(R.string.Msg_Sync_NoAuthorizedDivision))
                        .show();
                return;
            }

            double creditLimitEntered = Double.parseDouble(creditLimitEdit.getText().toString().
                                                                                      replace(",", ""));
            int creditDaysEntered = Integer.parseInt(daysEdit.getText().toString().replace(",", ""));

            double limit = DivisionInfo.creditLimit;
            double utilised = DivisionInfo.customerBalanceDue;
            // The new limit must be at least the current remaining credit. With a limit of 5000
            // and a balance of 1200, remaining is 3800, so 3500 is refused with the not-greater
            // message and 3800 or more is sent.
            double remaining = utilised >0 ? (limit - utilised) : limit;

            if (creditLimitEntered >= remaining) {
                // edit details
                int CustomerCashCreditBoth = CustomerData.salesMode;

                // The update runs on a new thread and keeps the current sales mode, whereas
                // onDialogAction flips it.
                new Thread(new CreditDetailsUpdater(this, creditLimitEntered, creditDaysEntered, CustomerCashCreditBoth,false)).start();
            } else {
                MessageBuilder.create(this, 1, 3,
                                                                  getString(R.string.Msg_CreditLimit_Not_Greater))
                        .show();
            }

        } catch (Exception e) {
            AppHelper.logException("saveValues", e, getClass().getSimpleName());
        }
    }

    /**
     * Hides only the invoice section and leaves the titles and input card alone. loadInvoiceData
     * calls it when there are no pending invoices.
     */
    public final void hideInvoiceSection() {
        invoiceLabelView.setTextColor(getResources().getColor(R.color.xva_txt_color_filedValues));
        invoiceLabelView.setText(getString(R.string.Msg_No_Invoices));

        invoiceCountView.setVisibility(View.GONE);
        findViewById(R.id.tvInvoicecount).setVisibility(View.GONE);

        pendingInvoiceList.setVisibility(View.GONE);
        findViewById(R.id.vInvoiceLine).setVisibility(View.GONE);
    }

    /**
     * Back simply closes the screen.
     */
    @Override
    public final void onBackPressed() {
        try {
            finish();
        } catch (Exception e) {
            AppHelper.logException("onBackPressed", e, getClass().getSimpleName());
        }
    }

    /**
     * Any result for request code 1 closes this screen as well, whatever the result code is.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            try {
                finish();
            } catch (Exception e) {
                AppHelper.logException("onActivityResult", e, getClass().getSimpleName());
            }
        }
    }

    /**
     * If markActivityLoaded returns true, the screen finishes before inflating anything. Otherwise
     * the layout is set before initialise, which depends on it; onDestroy undoes this bookkeeping
     * with removeLoadedActivity.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);
        try {
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.customer_credit_details);
            AppHelper.writeLogWithLevel(2, "onCreate CustomerId = " + CustomerData.customerId,
                    getClass().getSimpleName(), "NAV");
			setupCustomToolbar(null, null, getString(R.string.LblText_Credit_Details));
            initialise();
        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    /**
     * Removes the screen from the loaded-activity bookkeeping, then closes the kept invoice
     * cursor. If either step throws, the exception is logged and super.onDestroy is not reached.
     */
    @Override
    public final void onDestroy() {
        try {
            AppUtils.removeLoadedActivity(this,"CustomerProfileCreditDetails - onDestroy");
            if (pendingCursor != null && !pendingCursor.isClosed()) {
                pendingCursor.close();
            }
            super.onDestroy();
        }
        catch (Exception ex){
            AppHelper.logException("onDestroy", ex, getClass().getSimpleName());
        }
    }

    /**
     * Enter is consumed on both key down and key up, so the edit field does not act on it.
     * saveValues runs only on key down, so one press saves once. Other keys return false and keep
     * their normal handling.
     */
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    saveValues();
                }
                return true;
            }
        } catch (Exception e) {
            AppHelper.logException("onKey", e, getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Result 1 only logs the refused conversion. Result 2 resubmits the displayed limit and days
     * with the sales mode flipped: 0 becomes 1, and any other mode becomes 0. The values come from
     * creditLimitString and daysString rather than the edit fields, so unsaved typing is ignored.
     */
    @Override
    public final void onDialogAction(int resultCode) {
        try {
            if (resultCode == notAllowedCode) {
                AppHelper.writeLogWithLevel(2, "doOkClick -Conversion to Cash customer not allowed " +
                        "- CustomerId = " + CustomerData.customerId, getClass().getSimpleName(), "NAV");
            } else if (resultCode == confirmCode) {
                double creditLimitEntered = Double.parseDouble(creditLimitString.replace(",", ""));
                int creditDaysEntered = Integer.parseInt(daysString.replace(",", ""));
                int customerCashCreditBoth = CustomerData.salesMode == 0 ? 1 : 0;

                Thread creditUpdateThread = new Thread(new CreditDetailsUpdater(this, creditLimitEntered, creditDaysEntered, customerCashCreditBoth,true));
                creditUpdateThread.start();
            }

        }catch (Exception e){
            AppHelper.logException("doOkClick", e, getClass().getSimpleName());
        }
    }
    /**
     * Logs a screen view each time the screen comes back to the foreground, passing the class name
     * for both arguments.
     */
    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

}
