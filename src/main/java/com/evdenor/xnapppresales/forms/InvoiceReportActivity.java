/*
 * Shows a read-only summary of one invoice built from three intent extras: the sold lines, the
 * empties lines and a header map. getIntentData must run first. initViews then totals the empties
 * and calls loadCustomerDetails, which binds the header views and builds the customer caption,
 * before loadInvoiceHeaderData fills those views from two database reads and from static settings.
 * onCreate then sizes a ViewPager from whether empties exist, binds the fields shared with the
 * page-change listener and registers it. Each step catches and logs its own exceptions, so a
 * failure skips only the rest of that step.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.DecimalSettings;
import app.data.LocationSettings;
import app.data.PromotionCalculator2;
import app.data.RouteSettings;
import app.data.TaxCalculator;

import app.data2.InvoiceTransaction;

import app.print.DrawableHelper;

import app.ui2.FormHelpers;
import app.ui2.InvoicePageChangeListener;

import app.ui5.InvoicePagerAdapter;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.structures.EmptiesDetails;

import graphics.TintUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Relies on the base activity for appResources and setupCustomToolbar, and otherwise keeps all of
 * its state in the public fields below.
 */
public class InvoiceReportActivity extends VelmetixBaseActivity {

    /**
     * Set in initViews from the application context and later read for the database, currency
     * symbol, rates and the tableRow2 flag, so it must be assigned before loadCustomerDetails
     * runs.
     */
    public VelmetixPreSalesMain mainApp;
    public String totalAmountText;
    public LinearLayout mainHeader, customerInfoLayout, emptiesLayout, deliveryTitleLayout;
    /**
     * Raw map taken from the intent and read only through the keys array, with values cast to
     * String or passed to String.valueOf.
     */
    public HashMap mainListItems;
    public SpannableString cstText;
    /**
     * Bound in loadCustomerDetails; schValView is bound only when the document mode is outside the
     * listed set, and only that same branch of loadInvoiceHeaderData writes to it.
     */
    public TextView custBalView, schValView, taxTitleView, totalTaxView, totDQtyView, amtWithVatView;
    public TextView totalValView, cstTextView, totalQtyTitleView, totalQtyLabelView, volDiscountView, couponTitleView, deliveryTitleView;
    public TextView emptiesCountView, returnQtyView, issueQtyView;
    /**
     * Index 0 and 5 (name and code) form the customer caption, while 3, 6 and 7 (transaction key,
     * customer ID and visit key) select the invoice header rows.
     */
    public final String[] keys = {"customerName", "TSLD", "amount", "transKey", "discount", "customerCode", "CustomerID", "visitKey"};

    public SlidingTabLayout tabLayout;
    public ViewPager pager;
    public int nextTabIndex = 0;
    /**
     * Static, so every instance shares it; onCreate resets it to -1 and sets it to 1 only when
     * there are empties lines.
     */
    public static int emptiesTabIndex;

    public ArrayList listItems = new ArrayList();
    public ArrayList emptiesItems = new ArrayList();

    /**
     * Written by loadInvoiceHeaderData, which zeroes them on entry so a second call does not add
     * to the old values.
     */
    public double totalQty = 0, taxAmount = 0, netAmount = 0, balanceDue = 0;
    /**
     * Summed across empties lines in initViews, starting from the zero set at construction.
     */
    public double issueQty = 0, returnQty = 0;
    public double emptiesAmount = 0;

    /**
     * Reads the sold lines, empties lines and header map; if the extras bundle is absent the call
     * throws, is logged, and the fields keep their initial empty lists and null map.
     */
    public final void getIntentData() {
        try {
            Bundle bundle = getIntent().getExtras();
            listItems = bundle.getParcelableArrayList("list_items");
            emptiesItems = bundle.getParcelableArrayList("empties_list_items");
            mainListItems = (HashMap) bundle.getSerializable("main_list_items");
        } catch (Exception ex) {
            AppHelper.logError("getIntentData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Totals the empties before the loaders run, because the count, return and issue labels are
     * set from those sums here.
     */
    public final void initViews() {
        try {
            // Must come first: loadCustomerDetails later reads mainApp.hideTableRow2.
            mainApp = (VelmetixPreSalesMain) getApplicationContext();
            emptiesLayout = (LinearLayout) findViewById(R.id.llEmptiesData);
            emptiesCountView = (TextView) findViewById(R.id.txtNoOfEmptiesItem);
            returnQtyView = (TextView) findViewById(R.id.tvReturnQty);
            issueQtyView = (TextView) findViewById(R.id.tvIssueQuantity);
            // A null emptiesItems throws here, and the rest of this method, including both
            // loaders, is then skipped. A line with a positive returnQty adds only that to the
            // return total; any other line adds issueQty to issue and returnAltQty to return, so
            // {returnQty 3, issueQty 5} gives return 3 and issue 0, while {returnQty 0, issueQty
            // 4, returnAltQty 2} gives issue 4 and return 2.
            for (EmptiesDetails details : (ArrayList<EmptiesDetails>) emptiesItems) {
                if (details.returnQty > 0) {
                    returnQty += details.returnQty;
                } else {
                    issueQty += details.issueQty;
                    returnQty += details.returnAltQty;
                }
                emptiesAmount += details.emptiesAmount;
            }
            // Shows the number of empties lines, not a quantity.
            emptiesCountView.setText(String.valueOf(emptiesItems.size()));
            returnQtyView.setText(AppUtils.formatDouble(returnQty, DecimalSettings.decimalPlaces));
            issueQtyView.setText(AppUtils.formatDouble(issueQty, DecimalSettings.decimalPlaces));
            // Order matters: loadInvoiceHeaderData writes to views found here and shows the
            // cstText built here.
            loadCustomerDetails();
            loadInvoiceHeaderData();
            LinearLayout amountView = (LinearLayout) findViewById(R.id.llAmount);
            // mutate() gives this view its own drawable state, so the tint does not spread to
            // other views that share the same background resource.
            TintUtils.setTint(DrawableHelper.wrap(amountView.getBackground()).mutate(), appResources.getColor(R.color.xva_App_Primary_Color,null));
        } catch (Exception ex) {
            AppHelper.logError("initialize", ex, getClass().getSimpleName());
        }
    }

    /**
     * Hides the delivery date controls, sets the total caption and binds the header views whose
     * set depends on the document mode.
     */
    public final void loadCustomerDetails() {
        try {
            // INVISIBLE keeps the space of these views; the else branch below switches them to
            // GONE, which removes it.
            findViewById(R.id.editTextDeliveryDate).setVisibility(View.INVISIBLE);
            findViewById(R.id.txtDeliveryDateTitle).setVisibility(View.INVISIBLE);
            findViewById(R.id.llDeliveryDate).setVisibility(View.GONE);
            mainHeader = (LinearLayout) findViewById(R.id.llMainHeader);
            // Coupon mode 1 labels the total as the total amount; any other value labels it as net
            // payable.
            if (LocationSettings.promoCouponMode == 1) {
                ((TextView) findViewById(R.id.txtTotalValTitle)).setText(getString(R.string.LblText_TotalAmount));
            } else {
                ((TextView) findViewById(R.id.txtTotalValTitle)).setText(getString(R.string.LblText_NetPayable_Title));
            }
            // This list of document modes must match the one in loadInvoiceHeaderData, since only
            // the else branch binds schValView and only the matching else branch there writes to
            // it.
            if (LocationSettings.documentMode.equalsIgnoreCase(AppConstants.TYPE_A) || LocationSettings.documentMode.equalsIgnoreCase(AppConstants.TYPE_B) ||
                    LocationSettings.documentMode.equalsIgnoreCase(AppConstants.TYPE_C) || LocationSettings.documentMode.equalsIgnoreCase("UL_ID") ||
                    LocationSettings.documentMode.equalsIgnoreCase(AppConstants.TYPE_D) || LocationSettings.documentMode.equalsIgnoreCase(AppConstants.TYPE_E) ||
                    LocationSettings.documentMode.equalsIgnoreCase(AppConstants.TYPE_F) || LocationSettings.documentMode.equalsIgnoreCase(AppConstants.TYPE_G) ||
                    LocationSettings.documentMode.equalsIgnoreCase(AppConstants.TYPE_H) || LocationSettings.documentMode.equalsIgnoreCase(AppConstants.TYPE_L) ||
                    LocationSettings.documentMode.equalsIgnoreCase(AppConstants.TYPE_N)) {
                custBalView = (TextView) findViewById(R.id.txtCustBal);
                taxTitleView = (TextView) findViewById(R.id.txtTaxTitle);
                totalTaxView = (TextView) findViewById(R.id.txtTotalTax);
                volDiscountView = (TextView) findViewById(R.id.txtVolDiscount);
                amtWithVatView = (TextView) findViewById(R.id.tvAMtWithVat);
                // A showTaxTotal of 0 hides the tax value but keeps its space.
                if (LocationSettings.showTaxTotal == 0) {
                    totalTaxView.setVisibility(View.INVISIBLE);
                }
            }
            else {
                findViewById(R.id.editTextDeliveryDate).setVisibility(View.GONE);
                findViewById(R.id.txtDeliveryDateTitle).setVisibility(View.GONE);
                findViewById(R.id.llDeliveryDate).setVisibility(View.GONE);
                custBalView = (TextView) findViewById(R.id.txtCustBal);
                schValView = (TextView) findViewById(R.id.txtSchVal);
                taxTitleView = (TextView) findViewById(R.id.txtTaxTitle);
                totalTaxView = (TextView) findViewById(R.id.txtTotalTax);
                volDiscountView = (TextView) findViewById(R.id.txtVolDiscount);
                amtWithVatView = (TextView) findViewById(R.id.tvAMtWithVat);
                TextView txtPayType = (TextView) findViewById(R.id.txtPayType);
                // Sales mode 0 shows Cash, and any other value shows Credit; payment type 0 shows
                // Cash, and any other value shows Cash and Cheque.
                if (CustomerData.salesMode == 0) {
                    ((TextView) findViewById(R.id.txtPaymentType)).setText(getResources().getString(R.string.LblText_Cash));
                } else {
                    ((TextView) findViewById(R.id.txtPaymentType)).setText(getResources().getString(R.string.LblText_Credit));
                }
                if (CustomerData.paymentType == 0) {
                    txtPayType.setText(getString(R.string.LblText_Cash));
                } else {
                    txtPayType.setText(getString(R.string.LblText_Cash) + " & " + getString(R.string.LblText_Cheque));
                }

            }
            couponTitleView = (TextView) findViewById(R.id.txtCouponTitle);
            deliveryTitleView = (TextView) findViewById(R.id.txtDeliveryTitle);
            customerInfoLayout = (LinearLayout) findViewById(R.id.llCustomerInfo);
            deliveryTitleLayout = (LinearLayout) findViewById(R.id.llDeliveryTitle);
            totalValView = (TextView) findViewById(R.id.txtTotalVal);
            TextView lblNoOfLines = (TextView) findViewById(R.id.txtNoOfLinesTitle);
            // The line count comes from the sold lines passed in, with a leading space after the
            // title.
            lblNoOfLines.setText(" " + listItems.size());
            if (mainApp.hideTableRow2) {
                ((LinearLayout) findViewById(R.id.tableRow2)).setVisibility(View.GONE);
            } else {
                TextView tSRVal1 = (TextView) findViewById(R.id.txtHeader1Val);
                TextView tSRVal2 = (TextView) findViewById(R.id.txtHeader2Val);
            }
            totalQtyTitleView = (TextView) findViewById(R.id.txtTotalQtyTitle);
            totalQtyLabelView = (TextView) findViewById(R.id.tvTotalQtyTitle);
            totDQtyView = (TextView) findViewById(R.id.txtTotDQty);
            cstTextView = (TextView) findViewById(R.id.tvCstText);

            // For a name of "Acme" and a code of "C01" the text is "Acme (C01)", and both spans
            // start at index 5 (name length plus one), so only "(C01)" is drawn at 16dip in the
            // field-value color. A missing name throws at length() and is logged, leaving cstText
            // unset.
            cstText = new SpannableString((String) mainListItems.get(keys[0]) + " (" + (String) mainListItems.get(keys[5]) + ")");
            cstText.setSpan(new AbsoluteSizeSpan(16, true), ((String) mainListItems.get(keys[0])).length() + 1, cstText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int cusNameColor = getResources().getColor(R.color.xva_txt_color_filedValues);
            cstText.setSpan(new ForegroundColorSpan(cusNameColor), ((String) mainListItems.get(keys[0])).length() + 1, cstText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception ex) {
            AppHelper.logError("loadCustomerDetails", ex, getClass().getSimpleName());
        }

    }

    /**
     * Rebuilds all totals: the first row of the invoice header query gives quantity, tax and net
     * amount, and an aggregate SQL query gives the balance due, coupon, deposit and return sums
     * shown on screen.
     */
    public final void loadInvoiceHeaderData() {
        try {
            totalQty = 0;
            taxAmount = 0;
            netAmount = 0;
            balanceDue = 0.0;
            double totalAmount = 0;
            double deposit = 0, emptiesReturn = 0;
            new InvoiceTransaction(this);
            // Selects the header by transaction key, customer ID and visit key from the header
            // map.
            Cursor tblCstTrnHeaders = InvoiceTransaction.queryInvoiceHeaderFromReport((String) mainListItems.get(keys[3]), (String) mainListItems.get(keys[6]), (String) mainListItems.get(keys[7]));
            // Only the first row is read; a display factor above 0 takes the display quantity
            // column instead of the plain total quantity.
            if (tblCstTrnHeaders != null && tblCstTrnHeaders.moveToFirst()) {
                if (LocationSettings.getDisplayFactor() > 0) {
                    totalQty = tblCstTrnHeaders.getDouble(tblCstTrnHeaders.getColumnIndexOrThrow("DisplayQuantity"));
                } else {
                    totalQty = tblCstTrnHeaders.getDouble(tblCstTrnHeaders.getColumnIndexOrThrow("TotalQty"));
                }
                tblCstTrnHeaders.getInt(tblCstTrnHeaders.getColumnIndexOrThrow("NoOfItems"));
                taxAmount = tblCstTrnHeaders.getDouble(tblCstTrnHeaders.getColumnIndexOrThrow("TaxAmount"));
                // VAT mode 1 reads the net amount with tax included; any other mode reads the net
                // amount without it.
                if (LocationSettings.getVatMode() == 1) {
                    netAmount = tblCstTrnHeaders.getDouble(tblCstTrnHeaders.getColumnIndexOrThrow("NetOffAmountWithTax"));
                } else {
                    netAmount = tblCstTrnHeaders.getDouble(tblCstTrnHeaders.getColumnIndexOrThrow("NetOffAmount"));
                }
            }
            // Closed whether or not a row was found, so the cursor is released on the empty path
            // too.
            if (tblCstTrnHeaders != null) {
                tblCstTrnHeaders.close();
            }
            // Sums the non-void headers of transaction type 2 for this customer, visit and
            // transaction key, with each value quoted by sqlEscapeString. An aggregate with no
            // GROUP BY returns one row even when nothing matches, with NULL sums.
            String sqlQuery = "SELECT Count(*) AS NoOfLines, SUM(BalanceDueAmount) AS TotalAmount, SUM(CouponDiscountAmount) AS CouponDiscountAmount, SUM(DepositAmount) AS DepositAmount, SUM(ReturnAmount) AS ReturnAmount " +
                    "FROM RtCstTrnHeader  WHERE  VoidIndicator = 0 AND  TransactionType = 2 AND CustomerID = " + DatabaseUtils.sqlEscapeString(String.valueOf(mainListItems.get(keys[6]))) + " AND VisitKey = " + DatabaseUtils.sqlEscapeString(String.valueOf(mainListItems.get(keys[7]))) + " AND TransactionKey = " + DatabaseUtils.sqlEscapeString(String.valueOf(mainListItems.get(keys[3])));
            Cursor myCursor = mainApp.database.rawQuery(sqlQuery);
            if (myCursor != null && myCursor.moveToFirst()) {
                // balanceDue and totalAmount both start from the summed BalanceDueAmount; the
                // coupon sum goes into the static PromotionCalculator2.couponAmount, which the
                // coupon view reads below.
                balanceDue=myCursor.getDouble(myCursor.getColumnIndexOrThrow("TotalAmount"));
                totalAmount = myCursor.getDouble(myCursor.getColumnIndexOrThrow("TotalAmount"));
                PromotionCalculator2.couponAmount = myCursor.getDouble(myCursor.getColumnIndexOrThrow("CouponDiscountAmount"));
                deposit = myCursor.getDouble(myCursor.getColumnIndexOrThrow("DepositAmount"));
                emptiesReturn = myCursor.getDouble(myCursor.getColumnIndexOrThrow("ReturnAmount"));
            }
            if (myCursor != null) {
                myCursor.close();
            }
            // A total of 115 with tax of 15 gives 100, which is shown as the gross amount when
            // neither route discount nor VAT mode applies.
            double netAmountWithoutTax = totalAmount - taxAmount;
            // With cascade mode 1, balanceDue is recomputed from the tax-free amount and
            // TaxCalculator.taxPercentage. It only reaches the screen in the VAT-mode branches
            // below.
            if(LocationSettings.getTaxCascadeMode() == 1)
                balanceDue = FormHelpers.scaleAndOffset(netAmountWithoutTax, TaxCalculator.taxPercentage, 100.00, netAmountWithoutTax);
            // Only the headline total uses the rounding mode: 1 rounds down, 2 uses cents
            // rounding, 3 rounds to a whole number, 4 uses roundDecimalDown25, and any other value
            // rounds to the configured decimal places.
            if (LocationSettings.getRoundingMode() == 1) {
                totalAmountText = AppUtils.roundDecimalDown(totalAmount);
            } else if (LocationSettings.getRoundingMode() == 2) {
                totalAmountText = CommonMethods.getCentsRoundValue(totalAmount);
            } else if (LocationSettings.getRoundingMode() == 3) {
                totalAmountText = AppUtils.formatDoubleDefault(AppUtils.roundDecimal(totalAmount, 0));
            } else if (LocationSettings.getRoundingMode() == 4) {
                totalAmountText = AppUtils.formatDoubleDefault(AppUtils.roundDecimalDown25(totalAmount));
            } else {
                totalAmountText = AppUtils.formatDoubleDefault(AppUtils.roundDecimal(totalAmount, DecimalSettings.getDecimalPlaces()));
            }
            // The currency symbol is prefixed with no space.
            totalValView.setText(mainApp.currencySymbol + totalAmountText);
            totalQtyTitleView.setText(AppUtils.formatDoubleDefault(AppUtils.roundDecimal(totalQty, DecimalSettings.getDecimalPlaces())));
            custBalView.setText(mainApp.currencySymbol + AppUtils.formatDoubleDefault(DivisionInfo.getCustomerBalanceDue()));
            cstTextView.setText(cstText);
            // Formatted from the application's discount rate, rounding factor and tax rate, and
            // shown in bold only for the listed document modes.
            String lsf = AppUtils.formatDoubleDefault(mainApp.discountRate);
            String qtf = AppUtils.formatDoubleDefault(mainApp.roundingFactor);
            String lpf = AppUtils.formatDoubleDefault(mainApp.taxRate);
            // Default caption: VAT mode 1 gives the VAT caption, otherwise sales tax mode 1 gives
            // the sales tax caption, otherwise total tax; the branch for net only below replaces
            // it with one carrying the tax percentage.
            String sTaxCaption=getString(R.string.LblText_TotalTax);
            if(LocationSettings.getVatMode()==1) {
                sTaxCaption= getString(R.string.LblText_VAT_Amt);
            }else {
                if(LocationSettings.getSalesTaxMode()==1)
                    sTaxCaption = getString(R.string.LblText_TotalSalesTax);
            }
            String taxAmountText;
            // Cases are checked in order: calc mode 4 with TYPE_I, or any volume discount rate
            // above 0, shows just the rounded tax. Tax and total net both positive show the tax
            // followed by the net in parentheses. Net alone shows the net and a caption with the
            // percentage. Tax alone shows the tax followed by "(0)", and neither shows "0".
            if (LocationSettings.getCalcMode() == 4 && LocationSettings.getDocumentMode().equals(AppConstants.TYPE_I)) {
                taxAmountText = AppUtils.formatDoubleDefault(AppUtils.roundDecimal(taxAmount, DecimalSettings.getDecimalPlaces()));
            } else if (LocationSettings.getVolumeDiscountRate() > 0) {
                taxAmountText = AppUtils.formatDoubleDefault(AppUtils.roundDecimal(taxAmount, DecimalSettings.getDecimalPlaces()));
            } else if (taxAmount > 0 && InvoiceTransaction.getTotalNet() > 0) {
                taxAmountText = AppUtils.formatDoubleDefault(AppUtils.roundDecimal(taxAmount, DecimalSettings.getDecimalPlaces())) + "(" + AppUtils.formatDoubleDefault(AppUtils.roundDecimal(InvoiceTransaction.getTotalNet(), DecimalSettings.getDecimalPlaces())) + ")";
            } else if (InvoiceTransaction.getTotalNet() > 0) {
                taxAmountText = AppUtils.formatDoubleDefault(AppUtils.roundDecimal(InvoiceTransaction.getTotalNet(), DecimalSettings.getDecimalPlaces()));
                if (LocationSettings.getVatMode() == 1) {
                    sTaxCaption = getString(R.string.LblText_VAT_Amt)+"("+AppUtils.convertDoubleToStrTrimZero(TaxCalculator.taxPercentage, 0) + "%)";
                } else if (LocationSettings.getSalesTaxMode() == 1) {
                    sTaxCaption = getString(R.string.LblText_TotalSalesTax)+"("+AppUtils.convertDoubleToStrTrimZero(TaxCalculator.taxPercentage, 0) + "%)";
                } else {
                    sTaxCaption = getString(R.string.LblText_TotalTax)+"("+AppUtils.convertDoubleToStrTrimZero(TaxCalculator.taxPercentage, 0) + "%)";
                }
            } else if (taxAmount > 0) {
                taxAmountText = AppUtils.formatDoubleDefault(AppUtils.roundDecimal(taxAmount, DecimalSettings.getDecimalPlaces()))+"(0)";
            } else {
                taxAmountText = "0";
            }

            // A coupon of 0 or less shows the symbol with "0" instead of a rounded value.
            if (PromotionCalculator2.couponAmount > 0) {
                couponTitleView.setText(mainApp.currencySymbol + AppUtils.formatDoubleDefault(AppUtils.roundDecimal(PromotionCalculator2.couponAmount, DecimalSettings.getDecimalPlaces())));
            } else {
                couponTitleView.setText(mainApp.currencySymbol + "0");
            }
            // The fee is shipping plus service minus shipping discount, so 5 + 2 - 3 = 4 is shown;
            // a result of 0 or less hides both the title and its layout.
            if ((PromotionCalculator2.shippingFee + PromotionCalculator2.serviceFee - PromotionCalculator2.shippingDiscount) > 0) {
                deliveryTitleView.setText(getResources().getString(R.string.LblText_Delivery_Fee) + ": " + AppUtils.formatDoubleDefault(AppUtils.roundDecimal((PromotionCalculator2.shippingFee + PromotionCalculator2.serviceFee - PromotionCalculator2.shippingDiscount), DecimalSettings.getDecimalPlaces())));
            } else {
                deliveryTitleView.setVisibility(View.GONE);
                deliveryTitleLayout.setVisibility(View.GONE);
            }

            // Same mode list as in loadCustomerDetails; this branch writes the bold rate labels,
            // and the else branch writes schValView instead.
            if (LocationSettings.getDocumentMode().equalsIgnoreCase(AppConstants.TYPE_A) || LocationSettings.getDocumentMode().equalsIgnoreCase(AppConstants.TYPE_B) ||
                    LocationSettings.getDocumentMode().equalsIgnoreCase(AppConstants.TYPE_C) || LocationSettings.getDocumentMode().equalsIgnoreCase("UL_ID") ||
                    LocationSettings.getDocumentMode().equalsIgnoreCase(AppConstants.TYPE_D) || LocationSettings.getDocumentMode().equalsIgnoreCase(AppConstants.TYPE_E) ||
                    LocationSettings.getDocumentMode().equalsIgnoreCase(AppConstants.TYPE_F) || LocationSettings.getDocumentMode().equalsIgnoreCase(AppConstants.TYPE_G) ||
                    LocationSettings.getDocumentMode().equalsIgnoreCase(AppConstants.TYPE_H) || LocationSettings.getDocumentMode().equalsIgnoreCase(AppConstants.TYPE_L) ||
                    LocationSettings.getDocumentMode().equalsIgnoreCase(AppConstants.TYPE_N)) {
                TextView txtLP = (TextView) findViewById(R.id.txtLPTitle);
                txtLP.setText(Html.fromHtml(getString(R.string.LblText_LP) + "<b>" + lsf + "</b>"));
                TextView txtDT = (TextView) findViewById(R.id.txtDTTitle);
                txtDT.setText(Html.fromHtml(getString(R.string.LblText_DT) + "<b>" + qtf + "</b>"));
                TextView txtONI = (TextView) findViewById(R.id.txtONITitle);
                txtONI.setText(Html.fromHtml(getString(R.string.LblText_ONI) + "<b>" + lpf + "</b>"));
                custBalView.setText(mainApp.currencySymbol + AppUtils.formatDoubleDefault(DivisionInfo.getCustomerBalanceDue()));
                cstTextView.setText(cstText);
                taxTitleView.setText(sTaxCaption);
                totalTaxView.setText(mainApp.currencySymbol + taxAmountText);
                // Route discount 1 shows the transaction net amount as volume discount; otherwise
                // VAT mode 1 shows balanceDue, which cascade mode 1 may have replaced, and any
                // other case shows the total minus tax as the gross amount.
                if (RouteSettings.getRouteDiscount() == 1) {
                    amtWithVatView.setText(getString(R.string.LblText_VolDisc));
                    volDiscountView.setText(mainApp.currencySymbol + AppUtils.formatDoubleDefault(AppUtils.roundDecimal(InvoiceTransaction.getNetAmount(), DecimalSettings.getDecimalPlaces())));
                } else if (LocationSettings.getVatMode() == 1) {
                    amtWithVatView.setText(getString(R.string.LblText_Amt_with_vat));
                    volDiscountView.setText(mainApp.currencySymbol + AppUtils.formatDoubleDefault(AppUtils.roundDecimal(balanceDue, DecimalSettings.getDecimalPlaces())));
                } else {
                    amtWithVatView.setText(getString(R.string.LblText_GrossAmt));
                    volDiscountView.setText(mainApp.currencySymbol + AppUtils.formatDoubleDefault(AppUtils.roundDecimal(netAmountWithoutTax, DecimalSettings.getDecimalPlaces())));
                }
            }
            else {
                custBalView.setText(mainApp.currencySymbol + AppUtils.formatDoubleDefault(DivisionInfo.getCustomerBalanceDue()));
                cstTextView.setText(cstText);
                // A net amount of exactly 0 shows "0" without rounding or formatting.
                if (netAmount != 0)
                    schValView.setText(mainApp.currencySymbol + AppUtils.formatDoubleDefault(AppUtils.roundDecimal(netAmount, DecimalSettings.getDecimalPlaces())));
                else
                    schValView.setText(mainApp.currencySymbol + "0");
                taxTitleView.setText(sTaxCaption);
                totalTaxView.setText(mainApp.currencySymbol + taxAmountText);
                // Same three-way choice as in the listed-mode branch, so a change to one should be
                // mirrored in the other.
                if (RouteSettings.getRouteDiscount() == 1) {
                    amtWithVatView.setText(getString(R.string.LblText_VolDisc));
                    volDiscountView.setText(mainApp.currencySymbol + AppUtils.formatDoubleDefault(AppUtils.roundDecimal(InvoiceTransaction.getNetAmount(), DecimalSettings.getDecimalPlaces())));
                } else if (LocationSettings.getVatMode() == 1) {
                    amtWithVatView.setText(getString(R.string.LblText_Amt_with_vat));
                    volDiscountView.setText(mainApp.currencySymbol + AppUtils.formatDoubleDefault(AppUtils.roundDecimal(balanceDue, DecimalSettings.getDecimalPlaces())));
                } else {
                    amtWithVatView.setText(getString(R.string.LblText_GrossAmt));
                    volDiscountView.setText(mainApp.currencySymbol + AppUtils.formatDoubleDefault(AppUtils.roundDecimal(netAmountWithoutTax, DecimalSettings.getDecimalPlaces())));
                }
            }
            // Show-display-quantity 1 makes the display quantity row visible; any other value
            // hides both the row and its text.
            if (LocationSettings.getShowDisplayQty() == 1) {
                double totalDisplayQty = 0;
                findViewById(R.id.llTotDqty).setVisibility(View.VISIBLE);
                totDQtyView.setText(getString(R.string.LblText_Tot_DQty) + AppUtils.formatDoubleDefault(AppUtils.roundDecimal(totalDisplayQty, DecimalSettings.getDecimalPlaces())));
            } else {
                findViewById(R.id.llTotDqty).setVisibility(View.GONE);
                totDQtyView.setVisibility(View.GONE);
            }
            // The unit label is used only with a display factor above 0 and a non-empty default
            // unit: "CS", in any case, gets the cases caption, and other units are shown in
            // parentheses after the quantity label.
            if (LocationSettings.getDisplayFactor() > 0 && !AppHelper.defaultUom.isEmpty()) {

                if (AppHelper.defaultUom.equalsIgnoreCase("CS")) {
                    totalQtyLabelView.setText(getString(R.string.PrintLable_QTY_in_CASES));
                } else {
                    totalQtyLabelView.setText(getString(R.string.LblTXT_Qty) + "(" + AppHelper.defaultUom + "):");
                }
            } else {
                totalQtyLabelView.setText(getString(R.string.AdvList_QuantityColon));
            }
            // Empties deposit and return amounts
            if (LocationSettings.getEmptiesMode() != 1 && LocationSettings.getEmptiesMode() != 3) {
                // Empties modes other than 1 and 3 hide the whole empties section, whatever the
                // amounts.
                findViewById(R.id.linEmptiesLayout).setVisibility(View.GONE);
            } else if (deposit > 0 || emptiesReturn != 0) {
                // Both sub-rows are hidden first and then shown one by one, so only a positive
                // deposit or a non-zero return appears; a negative return is still shown.
                findViewById(R.id.linEmptiesLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.lin_EmptiesDeposit).setVisibility(View.GONE);
                findViewById(R.id.lin_EmptiesReturn).setVisibility(View.GONE);
                if (deposit > 0) {
                    findViewById(R.id.lin_EmptiesDeposit).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.txtEmptiesDeposit)).setText(" " + mainApp.currencySymbol + AppUtils.formatDouble(deposit, DecimalSettings.getDecimalPlaces()));
                }
                if (emptiesReturn != 0) {
                    findViewById(R.id.lin_EmptiesReturn).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.txtEmptiesRetun)).setText(" " + mainApp.currencySymbol + AppUtils.formatDouble(emptiesReturn, DecimalSettings.getDecimalPlaces()));
                }
            }

        } catch (Exception ex) {
            AppHelper.logError("loadInvoiceHeaderData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Order is fixed: the layout must be set before any findViewById, intent data before
     * initViews, tab indexes before the adapter, and bindPageViews before the listener that reads
     * its fields.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.invoice_report_fragment);
            setupCustomToolbar(null, null, getString(R.string.LblText_InvoiceDetails));
            getIntentData();
            initViews();
            try {
                // Page 0 is always the invoice lines. With empties present the empties page gets
                // index 1 and nextTabIndex becomes 2; otherwise nextTabIndex stays 1 and
                // emptiesTabIndex stays -1.
                emptiesTabIndex = -1;
                nextTabIndex = 1;
                if (emptiesItems != null && emptiesItems.size() > 0)
                    emptiesTabIndex = nextTabIndex++;
            } catch (Exception ex) {
                AppHelper.logError("loadTabs", ex, getClass().getSimpleName());
            }
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llViewPagerHeader);
            TintUtils.setTint(DrawableHelper.wrap(linearLayout.getBackground()).mutate(), appResources.getColor(R.color.xva_App_Primary_Color,null));
            pager = (ViewPager) findViewById(R.id.pager_invoice_report);
            tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs_invoice_report);
            tabLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            tabLayout.setDividerColors(getResources().getColor(android.R.color.transparent));
            tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.bgclr_tbar_title));
            tabLayout.setSelectedIndicatorThicknessDips(1);
            tabLayout.setSelectedIndicatorColors(getResources().getColor(android.R.color.transparent));
            // pageCount comes from nextTabIndex, so the adapter must be built after the tab indexes
            // are computed above.
            InvoicePagerAdapter adapter = new InvoicePagerAdapter(getSupportFragmentManager(), 0, 1);
            // The adapter receives this activity, the page count and both item lists through its
            // public fields before it is attached to the pager.
            adapter.context = this;
            adapter.pageCount = nextTabIndex;
            adapter.soldItems = listItems;
            adapter.returnedItems = emptiesItems;
            pager.setAdapter(adapter);
            // Attached after the pager has its adapter, so the tab strip can read the pages.
            tabLayout.setViewPager(pager);
            try {
                // Opens on the invoice lines page.
                pager.setCurrentItem(0);
            } catch (Exception ex) {
                AppHelper.logError("setCurrentTab", ex, getClass().getSimpleName());
            }
            // Bound before the listener is added, so the listener never sees these fields unset;
            // an exception here reaches the outer catch and the listener is not registered.
            bindPageViews();
            pager.addOnPageChangeListener(new InvoicePageChangeListener(InvoiceReportActivity.this));
        } catch (Exception ex) {
            AppHelper.logError("onCreate", ex, getClass().getSimpleName());
        }
    }

    // Read by InvoicePageChangeListener when the pager page changes: the totals and actions
    // layouts, the header title, and the header prefix and per-page suffixes of its text.
    public LinearLayout invoiceTotalsLayout, invoiceActionsLayout;
    public TextView headerTitleView;
    public String invoiceHeaderSuffix = "", emptiesHeaderSuffix = "";
    /**
     * Final, so the listener always reads the same holder; only its prefix string changes.
     */
    public final ReportHeader reportHeader = new ReportHeader();

    /**
     * Mutable holder for the header prefix text, empty until something sets it.
     */
    public static final class ReportHeader {
        public String headerPrefix = "";
    }

    /**
     * Unlike the other steps it has no catch of its own, so its exceptions go to the caller.
     */
    public final void bindPageViews() {
        invoiceTotalsLayout = (LinearLayout) findViewById(R.id.llInvoiceTotals);
        invoiceActionsLayout = (LinearLayout) findViewById(R.id.llInvoiceActions);
        headerTitleView = (TextView) findViewById(R.id.txtInvoiceHeaderTitle);
    }
}
