/*
 * Runs one of three UI updates chosen by mode: it refreshes an invoice visit summary screen from
 * two database queries, finishes loading a product list, or hides chat toolbar entries. The visit
 * summary resets the screen's totals, then reads the visit's invoice header for quantity, line
 * count, tax and discount. It then sums the open transaction headers of the current customer,
 * visit and route to get the total, coupon, deposit and return amounts. From these it derives
 * gross and tax figures, formats them by location settings and writes them into the summary's
 * views. Because it sets views, it has to be posted to the UI thread.
 */
package app.listeners;

import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import app.chat.ChatListAdapter;
import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.CustomerVisitControl;
import app.data.LocationSettings;
import app.data.PromotionCalculator2;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.data2.InvoiceTransaction;
import app.error.ViewUtils2;
import app.ui2.DispatchTask;
import app.ui2.FormHelpers;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.forms.ProductInfo;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnappsales.R;

public final class SummaryLoader implements Runnable {
   /**
    * Selects the branch in run(): 0 is the visit summary, 1 the product list, and anything else
    * the chat list. It also fixes which type target must be.
    */
   public final int mode;
   /**
    * Cast to a different type for each mode: InvoiceSummaryV2, a DispatchTask whose own target is
    * ProductInfo, or ChatListAdapter. A mismatched pair throws ClassCastException, and the cast in
    * mode 0 happens before its try block.
    */
   public final Object target;

   public SummaryLoader(Object target, int mode) {
      this.mode = mode;
      this.target = target;
   }

   /**
    * Any exception during the queries or view updates is logged and stops the remaining updates,
    * so views already set keep their new values. The cursor is closed in finally either way.
    */
   private final void loadVisitSummary() {
      InvoiceSummaryV2 summary = (InvoiceSummaryV2)this.target;
      Cursor cursor = null;

      try {
         // Totals are zeroed first so that a missing header row leaves zeros instead of figures
         // from an earlier run. lineCount is not reset here, so without a header row it keeps its
         // previous value.
         summary.invoiceTotal = 0.0D;
         // summaryList is static on InvoiceSummaryV2, so clearing it affects every user of that
         // list.
         InvoiceSummaryV2.summaryList.clear();
         InvoiceSummaryV2.setTotalQty(summary, 0.0D);
         summary.totalDeliveredQty = 0.0D;
         InvoiceSummaryV2.setNetAmount(summary, 0.0D);
         InvoiceSummaryV2.setDiscountAmount(summary, 0.0D);
         summary.amountWithVat = 0.0D;
         new InvoiceTransaction(summary);
         cursor = InvoiceTransaction.queryInvoiceHeaderFromVisit(2);
         if (cursor != null && cursor.moveToFirst()) {
            // With a display quantity factor above zero, the header's DisplayQuantity column
            // becomes the total quantity; otherwise TotalQty is used.
            if (LocationSettings.getDisplayQtyFactor() > 0.0F) {
               InvoiceSummaryV2.setTotalQty(summary, cursor.getDouble(cursor.getColumnIndexOrThrow("DisplayQuantity")));
            } else {
               InvoiceSummaryV2.setTotalQty(summary, cursor.getDouble(cursor.getColumnIndexOrThrow("TotalQty")));
            }

            summary.lineCount = cursor.getInt(cursor.getColumnIndexOrThrow("NoOfItems"));
            // The net amount field holds the header's TaxAmount column, and the later steps use it
            // as the tax part of the total.
            InvoiceSummaryV2.setNetAmount(summary, cursor.getDouble(cursor.getColumnIndexOrThrow("TaxAmount")));
            // In VAT mode 1 the discount is taken with tax included; otherwise without tax.
            if (LocationSettings.getVatMode() == 1) {
               InvoiceSummaryV2.setDiscountAmount(summary, cursor.getDouble(cursor.getColumnIndexOrThrow("NetOffAmountWithTax")));
            } else {
               InvoiceSummaryV2.setDiscountAmount(summary, cursor.getDouble(cursor.getColumnIndexOrThrow("NetOffAmount")));
            }
         }

         // Sums only non-void type 2 headers of the current customer, visit and route that still
         // have a positive balance due. Count(*) without GROUP BY returns one row even when
         // nothing matches.
         String query = "SELECT Count(*) AS NoOfLines, SUM(BalanceDueAmount) AS TotalAmount, SUM(CouponDiscountAmount) AS CouponDiscountAmount, SUM(DepositAmount) AS DepositAmount, SUM(ReturnAmount) AS ReturnAmount FROM RtCstTrnHeader  WHERE  VoidIndicator = 0 AND  TransactionType =2 AND CustomerID = " + CustomerData.getCustomerId() + " AND VisitKey = " + CustomerVisitControl.getVisitKey() + " AND RouteKey = " + RouteControlRepository.getRouteKey() + " AND BalanceDueAmount > 0";
         // The header cursor is closed before the variable is reused, because finally only closes
         // the cursor the variable holds at the end.
         if (cursor != null) {
            cursor.close();
            cursor = null;
         }

         cursor = InvoiceSummaryV2.getMainApp(summary).database.executeQuery(query);
         double totalAmount = 0.0D;
         double depositAmount = 0.0D;
         double returnAmount = 0.0D;
         if (cursor != null && cursor.moveToFirst()) {
            // amountWithVat starts as the balance-due total and is replaced below when
            // tax-on-gross mode is 1.
            summary.amountWithVat = cursor.getDouble(cursor.getColumnIndexOrThrow("TotalAmount"));
            totalAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("TotalAmount"));
            // The coupon sum goes into a static field, so other code that reads
            // PromotionCalculator2.couponAmount sees this visit's value.
            PromotionCalculator2.couponAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("CouponDiscountAmount"));
            depositAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("DepositAmount"));
            returnAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("ReturnAmount"));
         }

         // Gross is the balance-due total minus the header tax; for example, a total of 110 with
         // tax of 10 gives 100.
         double grossAmount = totalAmount - InvoiceSummaryV2.getNetAmount(summary);
         if (LocationSettings.getTaxOnGrossMode() == 1) {
            // gross amount with the last tax percentage applied
            summary.amountWithVat = FormHelpers.scaleAndOffset(grossAmount, TaxCalculator.taxPercentage, 100.0D, grossAmount);
         }

         // Modes 1 to 4 pick round-down, cents, zero decimals or round-up. Any other mode,
         // including 0, uses the configured decimal places.
         if (LocationSettings.getAmountFormatMode() == 1) {
            summary.formattedTotal = AppUtils.roundDecimalDown(totalAmount);
         } else if (LocationSettings.getAmountFormatMode() == 2) {
            summary.formattedTotal = CommonMethods.getCentsRoundValue(totalAmount);
         } else if (LocationSettings.getAmountFormatMode() == 3) {
            summary.formattedTotal = AppUtils.formatDecimal(AppUtils.round(totalAmount, 0));
         } else if (LocationSettings.getAmountFormatMode() == 4) {
            summary.formattedTotal = AppUtils.formatDecimal(AppUtils.roundUp(totalAmount));
         } else {
            summary.formattedTotal = AppUtils.formatDecimal(AppUtils.round(totalAmount, StartupLoader.getVersion()));
         }

         // The same currency-prefixed total is written to both total views.
         summary.totalValueView.setText(InvoiceSummaryV2.getMainApp(summary).currencySymbol + summary.formattedTotal);
         summary.invoiceTotalAmountView.setText(InvoiceSummaryV2.getMainApp(summary).currencySymbol + summary.formattedTotal);
         summary.noOfLinesTitleView.setText((new StringBuilder(" ")).append(summary.lineCount).toString());
         InvoiceSummaryV2.getCustomerBalanceView(summary).setText(InvoiceSummaryV2.getMainApp(summary).currencySymbol + AppUtils.formatDecimal(DivisionInfo.getCustomerBalanceDue()));
         InvoiceSummaryV2.getCustomerTextView(summary).setText(InvoiceSummaryV2.getCustomerSpannable(summary));
         // LP, ONI and DT are formatted from the main app's values, but only the breakdown branch
         // below shows them.
         String LP = AppUtils.formatDecimal(InvoiceSummaryV2.getMainApp(summary).lpValue);
         String ONI = AppUtils.formatDecimal(InvoiceSummaryV2.getMainApp(summary).oniValue);
         String DT = AppUtils.formatDecimal(InvoiceSummaryV2.getMainApp(summary).dtValue);
         String totalTax;
         // Picks the tax row label: VAT mode 1 uses the VAT label; otherwise the total tax label
         // is used, or the sales tax label when sales tax mode is 1. The branch below that handles
         // total net alone rebuilds this label with the percentage.
         if (LocationSettings.getVatMode() == 1) {
            totalTax = summary.getString(R.string.LblText_VAT_Amt);
         } else {
            totalTax = summary.getString(R.string.LblText_TotalTax);
            if (LocationSettings.getSalesTaxMode() == 1) {
               totalTax = summary.getString(R.string.LblText_TotalSalesTax);
            }
         }

         String totalTaxWithValue;
         // Branches are tried in order. The tax type 4 country case and any positive fixed tax
         // rate show only the header tax. When both the header tax and InvoiceTransaction's total
         // net are positive, both appear as tax(net), e.g. 5(3). When only total net is positive,
         // that value is shown and the label gains the rounded tax percentage, e.g. (15%). When
         // only the header tax is positive, it shows tax(0); otherwise it shows 0.
         if (LocationSettings.getTaxCalcType() == 4 && LocationSettings.getCountryCode().equals(AppConstants.taxType4Country)) {
            totalTaxWithValue = AppUtils.formatDecimal(AppUtils.round(InvoiceSummaryV2.getNetAmount(summary), StartupLoader.getVersion()));
         } else if (LocationSettings.getFixedTaxRate() > 0.0F) {
            totalTaxWithValue = AppUtils.formatDecimal(AppUtils.round(InvoiceSummaryV2.getNetAmount(summary), StartupLoader.getVersion()));
         } else if (InvoiceSummaryV2.getNetAmount(summary) > 0.0D && InvoiceTransaction.getTotalNet() > 0.0D) {
            totalTaxWithValue = (new StringBuilder()).append(AppUtils.formatDecimal(AppUtils.round(InvoiceSummaryV2.getNetAmount(summary), StartupLoader.getVersion()))).append("(").append(AppUtils.formatDecimal(AppUtils.round(InvoiceTransaction.getTotalNet(), StartupLoader.getVersion()))).append(")").toString();
         } else if (InvoiceTransaction.getTotalNet() > 0.0D) {
            totalTaxWithValue = AppUtils.formatDecimal(AppUtils.round(InvoiceTransaction.getTotalNet(), StartupLoader.getVersion()));
            if (LocationSettings.getVatMode() == 1) {
               totalTax = summary.getString(R.string.LblText_VAT_Amt) + "(" + AppUtils.formatDouble(TaxCalculator.taxPercentage, 0) + "%)";
            } else {
               totalTax = summary.getString(R.string.LblText_TotalTax);
               if (LocationSettings.getSalesTaxMode() == 1) {
                  totalTax = summary.getString(R.string.LblText_TotalSalesTax);
               }

               totalTax = totalTax + "(" + AppUtils.formatDouble(TaxCalculator.taxPercentage, 0) + "%)";
            }
         } else if (InvoiceSummaryV2.getNetAmount(summary) > 0.0D) {
            totalTaxWithValue = AppUtils.formatDecimal(AppUtils.round(InvoiceSummaryV2.getNetAmount(summary), StartupLoader.getVersion())) + "(0)";
         } else {
            totalTaxWithValue = "0";
         }

         // The coupon row shows the coupon plus the summary's tax amount, for example 2 + 0.5 =
         // 2.5. When neither is positive, it shows a literal 0.
         if (PromotionCalculator2.couponAmount > 0.0D || InvoiceSummaryV2.getTaxAmount(summary) > 0.0D) {
            summary.couponTitleView.setText(InvoiceSummaryV2.getMainApp(summary).currencySymbol + AppUtils.formatDecimal(AppUtils.round(PromotionCalculator2.couponAmount + InvoiceSummaryV2.getTaxAmount(summary), StartupLoader.getVersion())));
         } else {
            summary.couponTitleView.setText(InvoiceSummaryV2.getMainApp(summary).currencySymbol + "0");
         }

         // Net delivery fee is fee plus fee tax minus fee discount. For example, 10 + 1.5 - 2 =
         // 9.5 is shown. Zero or less hides the view and its divider.
         if (PromotionCalculator2.shippingFee + PromotionCalculator2.serviceFee - PromotionCalculator2.shippingDiscount > 0.0D) {
            summary.deliveryTitleView.setText(summary.getResources().getString(R.string.LblText_Delivery_Fee) + ": " + AppUtils.formatDecimal(AppUtils.round(PromotionCalculator2.shippingFee + PromotionCalculator2.serviceFee - PromotionCalculator2.shippingDiscount, StartupLoader.getVersion())));
            summary.deliveryTitleView.setVisibility(View.VISIBLE);
            summary.deliveryTitleLayout.setVisibility(View.VISIBLE);
         } else {
            summary.deliveryTitleView.setVisibility(View.GONE);
            summary.deliveryTitleLayout.setVisibility(View.GONE);
         }

         // markets that show the LP / DT / ONI breakdown
         boolean isFirstBreakdownCountry = LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.breakdownCountry1);
         // Countries in this list get the LP, DT and ONI rows but no scheme value; all other
         // countries get the scheme value instead. Both branches set the tax row and the labelled
         // amount row in the same way, and both write the customer balance and name again.
         if (isFirstBreakdownCountry || LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.breakdownCountry2) || LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.breakdownCountry3) || LocationSettings.getCountryCode().equalsIgnoreCase("UL_ID") || LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.breakdownCountry4) || LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.breakdownCountry5) || LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.breakdownCountry6) || LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.breakdownCountry7) || LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.breakdownCountry8) || LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.breakdownCountry9) || LocationSettings.getCountryCode().equalsIgnoreCase(AppConstants.breakdownCountry10)) {
            ((TextView)summary.findViewById(R.id.txtLPTitle)).setText(Html.fromHtml(summary.getString(R.string.LblText_LP) + "<b>" + LP + "</b>"));
            ((TextView)summary.findViewById(R.id.txtDTTitle)).setText(Html.fromHtml(summary.getString(R.string.LblText_DT) + "<b>" + DT + "</b>"));
            ((TextView)summary.findViewById(R.id.txtONITitle)).setText(Html.fromHtml(summary.getString(R.string.LblText_ONI) + "<b>" + ONI + "</b>"));
            InvoiceSummaryV2.getCustomerBalanceView(summary).setText(InvoiceSummaryV2.getMainApp(summary).currencySymbol + AppUtils.formatDecimal(DivisionInfo.getCustomerBalanceDue()));
            InvoiceSummaryV2.getCustomerTextView(summary).setText(InvoiceSummaryV2.getCustomerSpannable(summary));
            summary.taxTitleView.setText(totalTax);
            summary.totalTaxView.setText(InvoiceSummaryV2.getMainApp(summary).currencySymbol + totalTaxWithValue);
            // Volume discount mode 1 takes priority over VAT mode, and the row then shows the
            // condition discount. VAT mode 1 shows amountWithVat, which may hold the tax-on-gross
            // value. Otherwise the row shows the gross amount.
            if (RouteSettings.getVolumeDiscountMode() == 1) {
               InvoiceSummaryV2.getAmountWithVatView(summary).setText(summary.getString(R.string.LblText_VolDisc));
               InvoiceSummaryV2.getVolumeDiscountView(summary).setText(InvoiceSummaryV2.getMainApp(summary).currencySymbol + AppUtils.formatDecimal(AppUtils.round(InvoiceTransaction.conditionDiscount, StartupLoader.getVersion())));
            } else if (LocationSettings.getVatMode() == 1) {
               InvoiceSummaryV2.getAmountWithVatView(summary).setText(summary.getString(R.string.LblText_Amt_with_vat));
               InvoiceSummaryV2.getVolumeDiscountView(summary).setText(InvoiceSummaryV2.getMainApp(summary).currencySymbol + AppUtils.formatDecimal(AppUtils.round(summary.amountWithVat, StartupLoader.getVersion())));
            } else {
               InvoiceSummaryV2.getAmountWithVatView(summary).setText(summary.getString(R.string.LblText_GrossAmt));
               InvoiceSummaryV2.getVolumeDiscountView(summary).setText(InvoiceSummaryV2.getMainApp(summary).currencySymbol + AppUtils.formatDecimal(AppUtils.round(grossAmount, StartupLoader.getVersion())));
            }
         } else {
            InvoiceSummaryV2.getCustomerBalanceView(summary).setText(InvoiceSummaryV2.getMainApp(summary).currencySymbol + AppUtils.formatDecimal(DivisionInfo.getCustomerBalanceDue()));
            InvoiceSummaryV2.getCustomerTextView(summary).setText(InvoiceSummaryV2.getCustomerSpannable(summary));
            // Any nonzero discount, negative included, is shown rounded; exactly zero shows a
            // literal 0.
            if (InvoiceSummaryV2.getDiscountAmount(summary) != 0.0D) {
               summary.schemeValueView.setText(InvoiceSummaryV2.getMainApp(summary).currencySymbol + AppUtils.formatDecimal(AppUtils.round(InvoiceSummaryV2.getDiscountAmount(summary), StartupLoader.getVersion())));
            } else {
               summary.schemeValueView.setText(InvoiceSummaryV2.getMainApp(summary).currencySymbol + "0");
            }

            summary.taxTitleView.setText(totalTax);
            summary.totalTaxView.setText(InvoiceSummaryV2.getMainApp(summary).currencySymbol + totalTaxWithValue);
            if (RouteSettings.getVolumeDiscountMode() == 1) {
               InvoiceSummaryV2.getAmountWithVatView(summary).setText(summary.getString(R.string.LblText_VolDisc));
               InvoiceSummaryV2.getVolumeDiscountView(summary).setText(InvoiceSummaryV2.getMainApp(summary).currencySymbol + AppUtils.formatDecimal(AppUtils.round(InvoiceTransaction.conditionDiscount, StartupLoader.getVersion())));
            } else if (LocationSettings.getVatMode() == 1) {
               InvoiceSummaryV2.getAmountWithVatView(summary).setText(summary.getString(R.string.LblText_Amt_with_vat));
               InvoiceSummaryV2.getVolumeDiscountView(summary).setText(InvoiceSummaryV2.getMainApp(summary).currencySymbol + AppUtils.formatDecimal(AppUtils.round(summary.amountWithVat, StartupLoader.getVersion())));
            } else {
               InvoiceSummaryV2.getAmountWithVatView(summary).setText(summary.getString(R.string.LblText_GrossAmt));
               InvoiceSummaryV2.getVolumeDiscountView(summary).setText(InvoiceSummaryV2.getMainApp(summary).currencySymbol + AppUtils.formatDecimal(AppUtils.round(grossAmount, StartupLoader.getVersion())));
            }
         }

         if (LocationSettings.getShowDisplayQtyTotal() == 1) {
            summary.findViewById(R.id.llTotDqty).setVisibility(View.VISIBLE);
            summary.totalDiscountQtyView.setText(summary.getString(R.string.LblText_Tot_DQty) + AppUtils.formatDecimal(AppUtils.round(summary.totalDeliveredQty, StartupLoader.getVersion())));
         } else {
            summary.findViewById(R.id.llTotDqty).setVisibility(View.GONE);
            summary.totalDiscountQtyView.setVisibility(View.GONE);
         }

         float displayFactor = LocationSettings.getDisplayQtyFactor();
         // A unit label is added only when the display factor is positive and a default unit is
         // set. Unit CS, in any letter case, has its own cases label; any other unit appears as
         // Qty(unit):.
         if (displayFactor > 0.0F && !AppHelper.defaultUom.isEmpty()) {
            if (AppHelper.defaultUom.equalsIgnoreCase("CS")) {
               InvoiceSummaryV2.getTotalQtyTitleView(summary).setText(summary.getString(R.string.PrintLable_QTY_in_CASES));
            } else {
               InvoiceSummaryV2.getTotalQtyTitleView(summary).setText(summary.getString(R.string.LblTXT_Qty) + "(" + AppHelper.defaultUom + "):");
            }
         } else {
            InvoiceSummaryV2.getTotalQtyTitleView(summary).setText(summary.getString(R.string.AdvList_QuantityColon));
         }

         // Empties rows apply only in empties modes 1 and 3. The block appears when the deposit is
         // positive or the return amount is nonzero, so a negative return still shows it.
         if (LocationSettings.getEmptiesMode() == 1 || LocationSettings.getEmptiesMode() == 3) {
            if (depositAmount > 0.0D || returnAmount != 0.0D) {
               summary.findViewById(R.id.linEmptiesLayout).setVisibility(View.VISIBLE);
               // Both sub-rows are hidden first and then reopened one by one, so a row shown on an
               // earlier run does not stay visible once its amount is gone.
               summary.findViewById(R.id.lin_EmptiesDeposit).setVisibility(View.GONE);
               summary.findViewById(R.id.lin_EmptiesReturn).setVisibility(View.GONE);
               if (depositAmount > 0.0D) {
                  summary.findViewById(R.id.lin_EmptiesDeposit).setVisibility(View.VISIBLE);
                  ((TextView)summary.findViewById(R.id.txtEmptiesDeposit)).setText(" " + InvoiceSummaryV2.getMainApp(summary).currencySymbol + AppUtils.formatAmount(depositAmount, StartupLoader.getVersion()));
               }

               if (returnAmount != 0.0D) {
                  summary.findViewById(R.id.lin_EmptiesReturn).setVisibility(View.VISIBLE);
                  ((TextView)summary.findViewById(R.id.txtEmptiesRetun)).setText(" " + InvoiceSummaryV2.getMainApp(summary).currencySymbol + AppUtils.formatAmount(returnAmount, StartupLoader.getVersion()));
               }
            } else {
               summary.findViewById(R.id.linEmptiesLayout).setVisibility(View.GONE);
            }
         } else {
            summary.findViewById(R.id.linEmptiesLayout).setVisibility(View.GONE);
         }

      } catch (Exception e) {
         AppHelper.logError("loadDataInvoiceVisitSummaryHeaderData->runOnUiThread", e, SummaryLoader.class.getSimpleName());
      } finally {
         if (cursor != null) {
            cursor.close();
         }

      }
   }

   @Override
   public final void run() {
      switch (this.mode) {
         case 0:
            this.loadVisitSummary();
            break;
         case 1:
            // In mode 1 the ProductInfo screen is reached through the DispatchTask's own target.
            ProductInfo productInfo = (ProductInfo)((DispatchTask)this.target).target;
            // The loading dialog is dismissed only when it exists and is showing.
            if (productInfo.loadingDialog != null && productInfo.loadingDialog.isShowing()) {
               productInfo.loadingDialog.dismiss();
            }

            AppUtils.showProgress(productInfo, false);
            productInfo.itemCountText.setText(productInfo.getResources().getString(R.string.LblText_Count) + ": " + String.valueOf(productInfo.productCount));
            // The no-data messages get the product count and two flags: whether any filter
            // responses exist and whether the search text is non-empty.
            productInfo.initNoDataMessages(productInfo.productCount, !productInfo.filterResponses.isEmpty(), !productInfo.searchText.toString().isEmpty());
            break;
         default:
            ChatListAdapter adapter = (ChatListAdapter)this.target;
            // Hides two toolbar menu entries, identified by item id.
            ViewUtils2.setMenuItemVisible(adapter.activity.headerToolbar, 132, false);
            ViewUtils2.setMenuItemVisible(adapter.activity.headerToolbar, 133, false);
      }

   }
}
