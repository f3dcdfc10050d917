/*
 * Runs one of three pieces of work chosen by the mode given at construction, and each mode casts
 * the same target object to the type it needs. Mode 0 rebuilds the invoice summary header. It
 * resets the screen's totals, walks the transaction items once to sum quantities, discounts, tax
 * and promotion values, then formats the totals and fills the summary's views according to
 * location, route and client settings. Mode 1 switches the promotion details window to full
 * screen. Any other mode counts finished per-member steps of chat group creation and starts the
 * group task once the count matches the selected members.
 */
package app.listeners;

import java.util.ArrayList;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.data.LocationSettings;
import app.data.PromotionCalculator2;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.data2.InvoiceTransaction;
import app.chat.ChatGroupTask;
import app.timer.UiTimerTask;
import app.model.OrderLine2;
import app.ui2.BackgroundTask10;
import app.ui2.FormHelpers;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.data.DivisionInfo;

import com.evdenor.xnapppresales.chat.ChatGroupCreation;
import com.evdenor.xnapppresales.forms.PromotionDetailsMain;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnappsales.R;

public final class BackgroundRunnable implements Runnable {

    /**
     * Selects the branch in run; 0 and 1 are separate cases and every other value takes the chat
     * group branch.
     */
    public final int mode;
    /**
     * Cast per mode: InvoiceSummaryV2 for 0, UiTimerTask for 1, BackgroundTask10 otherwise. A
     * mismatched type throws ClassCastException from run, and only mode 0 catches it.
     */
    public final Object target;

    public BackgroundRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                loadHeaderData();
                break;

            case 1:
                // The timer task's activity must be a PromotionDetailsMain. FLAG_FULLSCREEN is
                // added and FLAG_FORCE_NOT_FULLSCREEN cleared together, because the force flag
                // would otherwise keep the status bar shown.
                UiTimerTask timerTask = (UiTimerTask) target;
                ((PromotionDetailsMain) timerTask.activity).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((PromotionDetailsMain) timerTask.activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;

            default:
                // The outer task carries the ChatGroupCreation as its target and supplies the two
                // string arguments passed on to the group task.
                BackgroundTask10 backgroundTask10 = (BackgroundTask10) target;
                ChatGroupCreation groupCreation = (ChatGroupCreation) backgroundTask10.target;
                // Each run counts one more member as handled; the counter lives on the
                // ChatGroupCreation, so it persists across runs.
                groupCreation.unusedCount++;
                // The equality test fires once, when the count reaches the number of selected
                // members, e.g. on the third run for three members; later runs pass the size and
                // do not fire again. With no members selected, the first run already makes the
                // count 1, so nothing is started.
                if (groupCreation.unusedCount == groupCreation.selectedMembers.size()) {
                    // Arguments in order: the outer task's second argument, the group name, all
                    // member names, all member codes, its third argument, the literal "1" and an
                    // empty string.
                    new ChatGroupTask(0, groupCreation).execute((String) backgroundTask10.arg2, groupCreation.groupName, groupCreation.allMemberNames, groupCreation.allMemberCodes, (String) backgroundTask10.arg3, String.valueOf(1), "");
                }
                break;

        }
    }

    /**
     * Recomputes totals from the transaction items and writes them to the summary screen. Any
     * exception inside is logged and ends the refresh early, leaving views not yet set unchanged.
     * netAmt gathers gross values of non-free lines, and netTax ends up holding the tax or VAT
     * percent of the last qualifying line that set it.
     */
    private void loadHeaderData() {
        double netTax = 0.0d;
        double netAmt = 0.0d;
        try {
            InvoiceSummaryV2 summaryActivity = (InvoiceSummaryV2) target;
            // Every accumulator and the shared static orderLines list are reset first, so running
            // again rebuilds the totals instead of adding to the previous ones.
            summaryActivity.payableAmount = 0.0d;
            InvoiceSummaryV2.orderLines.clear();
            InvoiceSummaryV2.setTotalQty(summaryActivity, 0.0d);
            summaryActivity.totalDeliveredQty = 0.0d;
            summaryActivity.lineCount = 0;
            InvoiceSummaryV2.setNetAmount(summaryActivity, 0.0d);
            InvoiceSummaryV2.setDiscountAmount(summaryActivity, 0.0d);
            summaryActivity.grossTaxAmount = 0.0d;
            summaryActivity.amountWithVat = 0.0d;
            // Items come from the summary screen; only lines passing the filter below are counted
            // and copied into orderLines.
            for (OrderLine2 orderLine2 : (ArrayList<OrderLine2>) InvoiceSummaryV2.getTransactionItems(summaryActivity)) {
                // A line counts when it has a positive quantity, or, with delivered quantity
                // enabled, a positive delivered quantity; other lines are skipped entirely.
                if ((orderLine2.getQuantity() > 0 || (LocationSettings.getDeliveredQtyEnabled() == 1 && orderLine2.getDeliveredQty() > 0))) {
                    // With base UOM display on, the base-unit quantity is summed and delivered
                    // quantity is not totalled at all.
                    if (LocationSettings.getBaseUomDisplay() > 0) {
                        double totBaseUomQty = summaryActivity.totalQty + orderLine2.baseUomQty;
                        InvoiceSummaryV2.setTotalQty(summaryActivity, totBaseUomQty);
                    } else {
                        // Text without the separator is a single number, e.g. "12" adds 12. Text
                        // with the separator holds a mixed-unit entry, so the numeric quantity is
                        // used instead. Text that is not a number throws here and aborts the whole
                        // refresh.
                        if (!orderLine2.salesQtyText.contains(LocationSettings.getQtySeparator())) {
                            double qty = Double.valueOf(orderLine2.salesQtyText);
                            InvoiceSummaryV2.setTotalQty(summaryActivity, summaryActivity.totalQty + qty);
                        } else {
                            InvoiceSummaryV2.setTotalQty(summaryActivity, summaryActivity.totalQty + orderLine2.getQuantity());
                        }
                        if (LocationSettings.getDeliveredQtyEnabled() == 1) {
                            if (!orderLine2.salesQtyText.contains(LocationSettings.getQtySeparator())) {
                                // A null delivered text is skipped rather than parsed.
                                if (orderLine2.getDeliveredQtyText() != null) {
                                    double qty = Double.valueOf(orderLine2.getDeliveredQtyText());
                                    summaryActivity.totalDeliveredQty += qty;
                                }
                            } else {
                                double qty = orderLine2.getDeliveredQty();
                                summaryActivity.totalDeliveredQty += qty;
                            }
                        }
                    }
                    InvoiceSummaryV2.incrementLineCount(summaryActivity);
                    // Free lines still count toward the line count, quantities, promotion amount,
                    // unit tax total and orderLines; only this block leaves them out.
                    if (orderLine2.getFreeItemFlag() == 0) {
                        // netAmt later feeds the amount with VAT and the gross amount label.
                        netAmt += orderLine2.getGrossValue();
                        // For tax type 4 on the VAT-inclusive client, the line's tax percent
                        // becomes netTax, which is used after the loop to take the included tax
                        // out of the payable total.
                        if (LocationSettings.getTaxType() == 4 && orderLine2.getTaxPercent() > 0) {
                            if (LocationSettings.getClientId().equals(AppConstants.VAT_INCLUSIVE_ID)) {
                                netTax = orderLine2.getTaxPercent();
                            }
                        }
                        // With VAT on, a line with a VAT code uses its VAT percent and otherwise
                        // its tax percent. The discount is trade plus extra discount per unit
                        // times quantity, e.g. (2 + 1) × 5 = 15.
                        if (LocationSettings.getVatEnabled() == 1) {
                            if(orderLine2.getVatCode() != null && orderLine2.getVatCode().length() > 0) {
                                netTax = orderLine2.getVatPercent();
                            }else {
                                netTax = orderLine2.getTaxPercent();
                            }
                            double lineDiscount = ((orderLine2.getTradeDiscount() + orderLine2.getExtraDiscount()) * orderLine2.getQuantity());
                            double exAmount = (orderLine2.exclusivePrice * orderLine2.getQuantity());
                            InvoiceSummaryV2.setDiscountAmount(summaryActivity, InvoiceSummaryV2.getDiscountAmount(summaryActivity) + lineDiscount);
                            double grossTaxAmt = InvoiceSummaryV2.getTaxAmount(summaryActivity);
                            // grossTaxAmount is rebuilt from the screen's running tax amount plus
                            // this line's exclusive amount, combined with netTax through
                            // FormHelpers.scaleAndOffset.
                            summaryActivity.grossTaxAmount = FormHelpers.scaleAndOffset(exAmount, netTax, 100.0, grossTaxAmt + exAmount);
                        } else {
                            // Without VAT, the line discount field takes the place of the trade
                            // discount, and the exclusive amount is added with no rate applied.
                            double discnt = InvoiceSummaryV2.getDiscountAmount(summaryActivity);
                            InvoiceSummaryV2.setDiscountAmount(summaryActivity, discnt + ((orderLine2.getLineDiscount() + orderLine2.getExtraDiscount()) * orderLine2.getQuantity()));
                            double grossTaxAmt = InvoiceSummaryV2.getTaxAmount(summaryActivity);
                            summaryActivity.grossTaxAmount = ((orderLine2.exclusivePrice * orderLine2.getQuantity()) + grossTaxAmt);
                        }
                        InvoiceSummaryV2.addSchemeValue(summaryActivity, orderLine2.schemeValue);
                    }
                    // Promotion value is added for free and paid lines alike.
                    InvoiceSummaryV2.addPromotionAmount(summaryActivity, orderLine2.getPromoValue());
                    double netMat = InvoiceSummaryV2.getNetAmount(summaryActivity);
                    // The net amount accumulates unit tax times quantity, e.g. 0.5 × 4 adds 2; the
                    // branches after the loop may replace or extend this sum.
                    InvoiceSummaryV2.setNetAmount(summaryActivity, netMat + (orderLine2.getUnitTax() * orderLine2.getQuantity()));
                    InvoiceSummaryV2.orderLines.add(orderLine2);
                }
            }
            // Gross tax mode derives the amount with VAT from netAmt and the global tax
            // percentage; otherwise amountWithVat stays at the 0 set above.
            if (LocationSettings.getGrossTaxEnabled() == 1) {
                summaryActivity.amountWithVat = FormHelpers.scaleAndOffset(netAmt, TaxCalculator.taxPercentage, 100.0, netAmt);
            }
            // Mode 1 rounds down, mode 2 uses getCentsRoundValue, mode 3 rounds to a whole number, and
            // mode 4 uses roundDecimalDown25. Anything else rounds to the configured decimal
            // places.
            if (LocationSettings.getRoundingMode() == 1) {
                summaryActivity.formattedTotal = AppUtils.roundDecimalDown(InvoiceTransaction.payableTotal);
            } else if (LocationSettings.getRoundingMode() == 2) {
                summaryActivity.formattedTotal = CommonMethods.getCentsRoundValue(InvoiceTransaction.payableTotal);
            } else if (LocationSettings.getRoundingMode() == 3) {
                summaryActivity.formattedTotal = AppUtils.formatDoubleDefault(AppUtils.roundDecimal(InvoiceTransaction.payableTotal, 0));
            } else if (LocationSettings.getRoundingMode() == 4) {
                summaryActivity.formattedTotal = AppUtils.formatDoubleDefault(AppUtils.roundDecimalDown25(InvoiceTransaction.payableTotal));
            } else {
                summaryActivity.formattedTotal = AppUtils.formatDoubleDefault(AppUtils.roundDecimal(InvoiceTransaction.payableTotal, StartupLoader.getVersion()));
            }
            // The rounded payable text is shown with the currency symbol in both total views.
            summaryActivity.totalValueView.setText(InvoiceSummaryV2.getMainApp(summaryActivity).currencySymbol + summaryActivity.formattedTotal);
            summaryActivity.invoiceTotalAmountView.setText(InvoiceSummaryV2.getMainApp(summaryActivity).currencySymbol + summaryActivity.formattedTotal);
            summaryActivity.noOfLinesTitleView.setText(" " + summaryActivity.lineCount);
            InvoiceSummaryV2.getTotalQtyTitleTextView(summaryActivity).setText(AppUtils.formatDoubleDefault(AppUtils.roundDecimal(summaryActivity.totalQty, StartupLoader.getVersion())));
            InvoiceSummaryV2.getCustomerBalanceView(summaryActivity).setText(InvoiceSummaryV2.getMainApp(summaryActivity).currencySymbol + AppUtils.formatDoubleDefault(DivisionInfo.getCustomerBalanceDue()));
            InvoiceSummaryV2.getCustomerTextView(summaryActivity).setText(InvoiceSummaryV2.getCustomerSpannable(summaryActivity));
            // payableAmount keeps the unrounded payable total; the formatted text above is only
            // for display.
            summaryActivity.payableAmount = InvoiceTransaction.payableTotal;
            // With nearest-fifty rounding, 120 becomes ceil(2.4) × 50 = 150 and 100 stays 100;
            // otherwise roundedPayable equals payableAmount.
            if (LocationSettings.nearestFiftyRounding > 0) {
                // Round up to the nearest 50
                double roundedValue;
                try {
                    roundedValue = Math.ceil(summaryActivity.payableAmount / 50.0) * 50.0;
                } catch (Exception e) {
                    AppHelper.logException("getNearest50RoundedValue", e, AppUtils.activity.getClass().getSimpleName());
                    roundedValue = 0.0d;
                }
                summaryActivity.roundedPayable = roundedValue;
            } else {
                summaryActivity.roundedPayable = summaryActivity.payableAmount;
            }
            // The volume discount is stored here; the LP, DT and ONI strings built next are shown
            // only for the client list below.
            InvoiceSummaryV2.setVolumeDiscount(summaryActivity, InvoiceTransaction.conditionDiscount);
            String lp = AppUtils.formatDoubleDefault(InvoiceSummaryV2.getMainApp(summaryActivity).lpAmount);
            String dt = AppUtils.formatDoubleDefault(InvoiceSummaryV2.getMainApp(summaryActivity).dtAmount);
            String oni = AppUtils.formatDoubleDefault(InvoiceSummaryV2.getMainApp(summaryActivity).oniAmount);
            String txtTaxAmount;
            // Tax label: the VAT amount when VAT is on, otherwise total tax, or total sales tax
            // when that label is enabled; a later branch may append the tax percent.
            if (LocationSettings.getVatEnabled() == 1) {
                txtTaxAmount = summaryActivity.getString(R.string.LblText_VAT_Amt);
            } else {
                txtTaxAmount = summaryActivity.getString(R.string.LblText_TotalTax);
                if (LocationSettings.getSalesTaxLabelEnabled() == 1) {
                    txtTaxAmount = summaryActivity.getString(R.string.LblText_TotalSalesTax);
                }
            }
            String totalNetAmount;
            // For the VAT-inclusive client the net amount becomes the tax contained in the payable
            // total rounded to 2 places. With 110 and netTax 10, 110 − (100 / 110) × 110 = 10. If
            // no line set netTax it stays 0 and the result is 0.
            if (LocationSettings.getTaxType() == 4 && LocationSettings.getClientId().equals(AppConstants.VAT_INCLUSIVE_ID)) {
                InvoiceSummaryV2.setNetAmount(summaryActivity, AppUtils.roundDecimal(InvoiceTransaction.payableTotal, 2) - (100 / (100 + netTax)) * AppUtils.roundDecimal(InvoiceTransaction.payableTotal, 2));
                totalNetAmount = AppUtils.formatDoubleDefault(AppUtils.roundDecimal(InvoiceSummaryV2.getNetAmount(summaryActivity), StartupLoader.getVersion()));
            } else if (LocationSettings.getFlatTaxRate() > 0) {
                InvoiceSummaryV2.setNetAmount(summaryActivity, AppUtils.roundDecimal(InvoiceSummaryV2.getNetAmount(summaryActivity) - 0.0, 2));
                totalNetAmount = AppUtils.formatDoubleDefault(AppUtils.roundDecimal(InvoiceSummaryV2.getNetAmount(summaryActivity), StartupLoader.getVersion()));
            } else if (InvoiceSummaryV2.getNetAmount(summaryActivity) > 0 && InvoiceTransaction.getTotalNet() > 0.0d) {
                InvoiceSummaryV2.addNetAmount(summaryActivity, InvoiceTransaction.getTotalNet());
                totalNetAmount = (AppUtils.formatDoubleDefault(AppUtils.roundDecimal(InvoiceSummaryV2.getNetAmount(summaryActivity), StartupLoader.getVersion())) + "(" + AppUtils.formatDoubleDefault(AppUtils.roundDecimal(InvoiceTransaction.getTotalNet(), StartupLoader.getVersion())) + ")");
            } else if (InvoiceTransaction.getTotalNet() > 0.0d) {
                totalNetAmount = (AppUtils.formatDoubleDefault(AppUtils.roundDecimal(InvoiceTransaction.getTotalNet(), StartupLoader.getVersion())));
                if (LocationSettings.getVatEnabled() == 1) {
                    txtTaxAmount = summaryActivity.getString(R.string.LblText_VAT_Amt) + "(" + AppUtils.convertDoubleToStrTrimZero(TaxCalculator.taxPercentage, 0) + "%)";
                } else {
                    txtTaxAmount = summaryActivity.getString(R.string.LblText_TotalTax);
                    if (LocationSettings.getSalesTaxLabelEnabled() == 1) {
                        txtTaxAmount = summaryActivity.getString(R.string.LblText_TotalSalesTax);
                    }
                    txtTaxAmount += "(" + AppUtils.convertDoubleToStrTrimZero(TaxCalculator.taxPercentage, 0) + "%)";
                }
            } else if (InvoiceSummaryV2.getNetAmount(summaryActivity) > 0) {
                totalNetAmount = (AppUtils.formatDoubleDefault(AppUtils.roundDecimal(InvoiceSummaryV2.getNetAmount(summaryActivity), StartupLoader.getVersion())) + "(0)");
            } else {
                totalNetAmount = "0";
            }
            // The coupon total is the order coupon amount plus the tax amount.
            if (PromotionCalculator2.couponAmount > 0 || InvoiceSummaryV2.getTaxAmount(summaryActivity) > 0) {
                summaryActivity.couponTitleView.setText(InvoiceSummaryV2.getMainApp(summaryActivity).currencySymbol + AppUtils.formatDoubleDefault(AppUtils.roundDecimal(PromotionCalculator2.couponAmount + InvoiceSummaryV2.getTaxAmount(summaryActivity), StartupLoader.getVersion())));
            } else {
                summaryActivity.couponTitleView.setText(InvoiceSummaryV2.getMainApp(summaryActivity).currencySymbol + "0");
            }
            // The delivery row is shown only when shipping plus service fee minus shipping
            // discount is positive, e.g. 5 + 2 − 3 = 4. A result of 0 or less hides both the label
            // and its layout.
            if ((PromotionCalculator2.shippingFee + PromotionCalculator2.serviceFee - PromotionCalculator2.shippingDiscount) > 0) {
                summaryActivity.deliveryTitleView.setVisibility(View.VISIBLE);
                summaryActivity.deliveryTitleLayout.setVisibility(View.VISIBLE);
                summaryActivity.deliveryTitleView.setText(summaryActivity.getResources().getString(R.string.LblText_Delivery_Fee) + ": " + AppUtils.formatDoubleDefault(AppUtils.roundDecimal((PromotionCalculator2.shippingFee + PromotionCalculator2.serviceFee - PromotionCalculator2.shippingDiscount), StartupLoader.getVersion())));
            } else {
                summaryActivity.deliveryTitleView.setVisibility(View.GONE);
                summaryActivity.deliveryTitleLayout.setVisibility(View.GONE);
            }
            // Clients in this list get the LP, DT and ONI breakdown rows, and all others get the
            // scheme value row showing the discount total; both paths then set the same tax,
            // customer and amount views.
            if (LocationSettings.getClientId().equalsIgnoreCase(AppConstants.BREAKDOWN_ID_FIRST) || LocationSettings.getClientId().equalsIgnoreCase(AppConstants.BREAKDOWN_ID_SECOND) ||
                    LocationSettings.getClientId().equalsIgnoreCase(AppConstants.BREAKDOWN_ID_THIRD) || LocationSettings.getClientId().equalsIgnoreCase("UL_ID") ||
                    LocationSettings.getClientId().equalsIgnoreCase(AppConstants.BREAKDOWN_ID_FOURTH) || LocationSettings.getClientId().equalsIgnoreCase(AppConstants.BREAKDOWN_ID_FIFTH) || LocationSettings.getClientId().equalsIgnoreCase(AppConstants.BREAKDOWN_ID_SIXTH) || LocationSettings.getClientId().equalsIgnoreCase(AppConstants.BREAKDOWN_ID_SEVENTH) ||
                    LocationSettings.getClientId().equalsIgnoreCase(AppConstants.BREAKDOWN_ID_EIGHTH) || LocationSettings.getClientId().equalsIgnoreCase(AppConstants.BREAKDOWN_ID_NINTH) ||
                    LocationSettings.getClientId().equalsIgnoreCase(AppConstants.BREAKDOWN_ID_TENTH)) {
                ((TextView) summaryActivity.findViewById(R.id.txtLPTitle)).setText(Html.fromHtml(summaryActivity.getString(R.string.LblText_LP) + "<b>" + lp + "</b>"));
                ((TextView) summaryActivity.findViewById(R.id.txtDTTitle)).setText(Html.fromHtml(summaryActivity.getString(R.string.LblText_DT) + "<b>" + dt + "</b>"));
                ((TextView) summaryActivity.findViewById(R.id.txtONITitle)).setText(Html.fromHtml(summaryActivity.getString(R.string.LblText_ONI) + "<b>" + oni + "</b>"));
                InvoiceSummaryV2.getCustomerBalanceView(summaryActivity).setText(InvoiceSummaryV2.getMainApp(summaryActivity).currencySymbol + AppUtils.formatDoubleDefault(DivisionInfo.getCustomerBalanceDue()));
                InvoiceSummaryV2.getCustomerTextView(summaryActivity).setText(InvoiceSummaryV2.getCustomerSpannable(summaryActivity));
                summaryActivity.taxTitleView.setText(txtTaxAmount);
                summaryActivity.totalTaxView.setText(InvoiceSummaryV2.getMainApp(summaryActivity).currencySymbol + totalNetAmount);
                // Route discount takes precedence and shows the volume discount. Otherwise VAT
                // shows amountWithVat, and the fallback shows netAmt as the gross amount.
                if (RouteSettings.getRouteDiscount() == 1) {
                    InvoiceSummaryV2.getAmountWithVatView(summaryActivity).setText(summaryActivity.getString(R.string.LblText_VolDisc));
                    InvoiceSummaryV2.getVolumeDiscountView(summaryActivity).setText(InvoiceSummaryV2.getMainApp(summaryActivity).currencySymbol + AppUtils.formatDoubleDefault(AppUtils.roundDecimal(InvoiceTransaction.conditionDiscount, StartupLoader.getVersion())));
                } else if (LocationSettings.getVatEnabled() == 1) {
                    InvoiceSummaryV2.getAmountWithVatView(summaryActivity).setText(summaryActivity.getString(R.string.LblText_Amt_with_vat));
                    InvoiceSummaryV2.getVolumeDiscountView(summaryActivity).setText(InvoiceSummaryV2.getMainApp(summaryActivity).currencySymbol + AppUtils.formatDoubleDefault(AppUtils.roundDecimal(summaryActivity.amountWithVat, StartupLoader.getVersion())));
                } else {
                    InvoiceSummaryV2.getAmountWithVatView(summaryActivity).setText(summaryActivity.getString(R.string.LblText_GrossAmt));
                    InvoiceSummaryV2.getVolumeDiscountView(summaryActivity).setText(InvoiceSummaryV2.getMainApp(summaryActivity).currencySymbol + AppUtils.formatDoubleDefault(AppUtils.roundDecimal(netAmt, StartupLoader.getVersion())));
                }
            } else {
                InvoiceSummaryV2.getCustomerBalanceView(summaryActivity).setText(InvoiceSummaryV2.getMainApp(summaryActivity).currencySymbol + AppUtils.formatDoubleDefault(DivisionInfo.getCustomerBalanceDue()));
                InvoiceSummaryV2.getCustomerTextView(summaryActivity).setText(InvoiceSummaryV2.getCustomerSpannable(summaryActivity));
                // A zero discount is shown as the currency symbol and "0", without rounding.
                if (InvoiceSummaryV2.getDiscountAmount(summaryActivity) != 0) {
                    summaryActivity.schemeValueView.setText(InvoiceSummaryV2.getMainApp(summaryActivity).currencySymbol + AppUtils.formatDoubleDefault(AppUtils.roundDecimal(InvoiceSummaryV2.getDiscountAmount(summaryActivity), StartupLoader.getVersion())));
                } else {
                    summaryActivity.schemeValueView.setText(InvoiceSummaryV2.getMainApp(summaryActivity).currencySymbol + "0");
                }
                summaryActivity.taxTitleView.setText(txtTaxAmount);
                summaryActivity.totalTaxView.setText(InvoiceSummaryV2.getMainApp(summaryActivity).currencySymbol + totalNetAmount);
                // Same precedence as in the breakdown branch above.
                if (RouteSettings.getRouteDiscount() == 1) {
                    InvoiceSummaryV2.getAmountWithVatView(summaryActivity).setText(summaryActivity.getString(R.string.LblText_VolDisc));
                    InvoiceSummaryV2.getVolumeDiscountView(summaryActivity).setText(InvoiceSummaryV2.getMainApp(summaryActivity).currencySymbol + AppUtils.formatDoubleDefault(AppUtils.roundDecimal(InvoiceTransaction.conditionDiscount, StartupLoader.getVersion())));
                } else if (LocationSettings.getVatEnabled() == 1) {
                    InvoiceSummaryV2.getAmountWithVatView(summaryActivity).setText(summaryActivity.getString(R.string.LblText_Amt_with_vat));
                    InvoiceSummaryV2.getVolumeDiscountView(summaryActivity).setText(InvoiceSummaryV2.getMainApp(summaryActivity).currencySymbol + AppUtils.formatDoubleDefault(AppUtils.roundDecimal(summaryActivity.amountWithVat, StartupLoader.getVersion())));
                } else {
                    InvoiceSummaryV2.getAmountWithVatView(summaryActivity).setText(summaryActivity.getString(R.string.LblText_GrossAmt));
                    InvoiceSummaryV2.getVolumeDiscountView(summaryActivity).setText(InvoiceSummaryV2.getMainApp(summaryActivity).currencySymbol + AppUtils.formatDoubleDefault(AppUtils.roundDecimal(netAmt, StartupLoader.getVersion())));
                }
            }
            // The delivered quantity row follows the same setting as the loop; when it is off,
            // both the row and its text view are hidden.
            if (LocationSettings.getDeliveredQtyEnabled() == 1) {
                summaryActivity.findViewById(R.id.llTotDqty).setVisibility(View.VISIBLE);
                summaryActivity.totalDiscountQtyView.setText(summaryActivity.getString(R.string.LblText_Tot_DQty) + AppUtils.formatDoubleDefault(AppUtils.roundDecimal(summaryActivity.totalDeliveredQty, StartupLoader.getVersion())));
            } else {
                summaryActivity.findViewById(R.id.llTotDqty).setVisibility(View.GONE);
                summaryActivity.totalDiscountQtyView.setVisibility(View.GONE);
            }
            // The quantity title names the default UOM only with base UOM display on and a
            // non-empty default; "CS" gets the cases label instead of "Qty(CS):".
            if (LocationSettings.getBaseUomDisplay() > 0 && (!AppHelper.defaultUom.isEmpty())) {
                if (AppHelper.defaultUom.equalsIgnoreCase("CS")) {
                    InvoiceSummaryV2.getTotalQtyTitleView(summaryActivity).setText(summaryActivity.getString(R.string.PrintLable_QTY_in_CASES));
                } else {
                    InvoiceSummaryV2.getTotalQtyTitleView(summaryActivity).setText(summaryActivity.getString(R.string.LblTXT_Qty) + "(" + AppHelper.defaultUom + "):");
                }
            } else {
                InvoiceSummaryV2.getTotalQtyTitleView(summaryActivity).setText(summaryActivity.getString(R.string.AdvList_QuantityColon));
            }
        } catch (Exception e) {
            // Any failure above, including a bad cast of the target, ends here.
            AppHelper.logException("loadHeaderData->runOnUiThread", e, BackgroundRunnable.class.getSimpleName());
        }
    }
}
