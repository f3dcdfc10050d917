/*
 * Runnable whose mode selects which of five UI updates it performs with the target and payload
 * given at construction. Mode 0 rebuilds a SpotDiscount screen's line list, mode 1 shows a
 * no-stock message, and mode 2 turns a JSON array of saved e-invoices into printable rows. Mode 3
 * passes an opened camera session to a callback, and any other mode shows a report string as a
 * message. Both objects are cast by mode without checking, so each pairing must match its mode.
 */
package app.ui2;

import android.hardware.camera2.CameraCaptureSession;
import android.util.Base64;

import app.data.LocationSettings;
import app.data.PromotionCalculator;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.model.OrderLine2;
import app.print.DbCommon;
import app.report.OrderReportBuilder12;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;


import com.evdenor.xnapppresales.forms.PastInvoicePrintTransaction;
import com.evdenor.xnapppresales.forms.SpotDiscount;
import com.evdenor.xnappsales.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MultiTaskRunnable2 implements Runnable {
    public final Object target;
    public final Object payload;
    public final int mode;

    public MultiTaskRunnable2(int mode, Object executor, Object callback) {
        this.mode = mode;
        this.target = executor;
        this.payload = callback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                loadOrderSummaryData((SpotDiscount) this.target, (ArrayList) this.payload);
                return;
            case 1:
                showNoStockMessage((PromotionCalculator) this.target, (String) this.payload);
                return;
            case 2:
                handleGetPastEInvoiceDetailsByCustomerApiResponse((PastInvoicePrintTransaction) ((AsyncTaskRunner) this.target)._target, (JSONArray) this.payload);
                return;
            case 3:
                onOpened((CameraCaptureSession) this.payload, (q.e_2) this.target);
                return;
            default:
                writeReportStringToFile((OrderReportBuilder12) this.target, (String) this.payload);
        }
    }

    /**
     * Replaces form.lineItems with display copies of the given lines, then attaches a new adapter
     * and reloads the header. Each copy carries the source fields plus formatted price and total
     * strings chosen by the location's sales type.
     */
    private static void loadOrderSummaryData(SpotDiscount form, ArrayList<OrderLine2> lineItems) {
        try {
            form.lineItems.clear();
            for (OrderLine2 source : lineItems) {
                // Lines flagged 1 are left out, so every copy added keeps a skipFlag other than 1.
                if (source.skipFlag == 1) {
                    continue;
                }
                OrderLine2 copy = new OrderLine2();
                copy.itemCode = source.itemCode;
                copy.itemName = source.itemName;
                copy.barcode = source.barcode;
                copy.displayQty = String.valueOf(source.qty);
                copy.unitCode = source.unitCode;
                copy.basePrice = source.price;
                copy.originalPrice = source.originalPrice;
                copy.discountRate = source.discountRate;
                copy.unitPrice = source.unitPrice;
                copy.grossValue = source.lineGrossValue;
                copy.lineGrossValue = source.lineGrossValue;
                // lineTotal comes from getLineTotal, while displayTotal below is computed
                // separately from unitPrice times qty, so the two can differ.
                double netTotal = source.getLineTotal();
                copy.lineTotal = netTotal;
                copy.taxRate = source.taxRate;
                copy.isFree = source.isFree;
                copy.discountType = source.discountType;
                copy.discountFlag = source.discountFlag;
                copy.group = source.group;
                copy.groupId = source.groupId;
                copy.extraValue = source.extraValue;
                copy.extraCode = source.extraCode;
                // Free and promo types show rawAmount as the price and never set displayTotal. The
                // listed types below may apply a coupon, and any other type takes the plain branch
                // at the end.
                if (LocationSettings.salesTypeCode.equalsIgnoreCase(AppConstants.TYPE_FREE) || LocationSettings.salesTypeCode.equalsIgnoreCase(AppConstants.TYPE_PROMO)) {
                    copy.displayPrice = AppUtils.formatDouble(AppUtils.roundDecimal(source.rawAmount, StartupLoader.version), StartupLoader.version);
                } else if (LocationSettings.salesTypeCode.equalsIgnoreCase(AppConstants.TYPE_SAMPLE) || LocationSettings.salesTypeCode.equalsIgnoreCase(AppConstants.TYPE_VAT) || LocationSettings.salesTypeCode.equalsIgnoreCase("UL_ID") || LocationSettings.salesTypeCode.equalsIgnoreCase(AppConstants.TYPE_DISCOUNT) || LocationSettings.salesTypeCode.equalsIgnoreCase(AppConstants.TYPE_TAX) || LocationSettings.salesTypeCode.equalsIgnoreCase(AppConstants.TYPE_SPLIT) || LocationSettings.salesTypeCode.equalsIgnoreCase(AppConstants.TYPE_SALE) || LocationSettings.salesTypeCode.equalsIgnoreCase(AppConstants.TYPE_RETURN) || LocationSettings.salesTypeCode.equalsIgnoreCase(AppConstants.TYPE_BUNDLE)) {
                    if (LocationSettings.promoCouponMode == 1) {
                        double discountPercent;
                        double amountAfterGlobalDiscount;
                        // Coupon type 1 uses the global TaxCalculator percentage for both price
                        // and total; any other type uses the line's own couponPercent for the
                        // total only and keeps lineGrossValue as the price.
                        if (LocationSettings.promoCouponType == 1) {
                            discountPercent = TaxCalculator.taxPercentage;
                            amountAfterGlobalDiscount = FormHelpers.scaleAndOffset(source.lineGrossValue, discountPercent, 100.0, source.lineGrossValue);
                        } else {
                            discountPercent = source.couponPercent;
                            amountAfterGlobalDiscount = source.lineGrossValue;
                        }
                        double lineTotal = source.unitPrice * source.qty;
                        double totalAfterDiscount = FormHelpers.scaleAndOffset(lineTotal, discountPercent, 100.0, lineTotal);
                        // Only a positive total is rounded and formatted. For example, unitPrice
                        // 2.5 and qty 4 give 10.0 and take this path, while qty 0 gives 0.0 and
                        // goes through truncateToDefaultDecimals instead.
                        if (totalAfterDiscount > 0) {
                            copy.displayPrice = AppUtils.formatDouble(AppUtils.roundDecimal(amountAfterGlobalDiscount, StartupLoader.version), StartupLoader.version);
                            copy.displayTotal = AppUtils.formatDouble(AppUtils.roundDecimal(totalAfterDiscount, StartupLoader.version), StartupLoader.version);
                        } else {
                            copy.displayPrice = AppUtils.formatDouble(AppUtils.roundDecimal(amountAfterGlobalDiscount, StartupLoader.version), StartupLoader.version);
                            copy.displayTotal = AppUtils.truncateToDefaultDecimals(totalAfterDiscount);
                        }
                    } else {
                        double lineTotal = source.unitPrice * source.qty;
                        if (lineTotal > 0) {
                            copy.displayPrice = AppUtils.formatDouble(AppUtils.roundDecimal(source.lineGrossValue, StartupLoader.version), StartupLoader.version);
                            copy.displayTotal = AppUtils.formatDouble(AppUtils.roundDecimal(lineTotal, StartupLoader.version), StartupLoader.version);
                        } else {
                            copy.displayPrice = AppUtils.formatDouble(AppUtils.roundDecimal(source.lineGrossValue, StartupLoader.version), StartupLoader.version);
                            copy.displayTotal = AppUtils.truncateToDefaultDecimals(lineTotal);
                        }
                    }
                } else {
                    double lineTotal = source.unitPrice * source.qty;
                    if (lineTotal > 0) {
                        copy.displayPrice = AppUtils.formatDouble(AppUtils.roundDecimal(source.lineGrossValue, StartupLoader.version), StartupLoader.version);
                        copy.displayTotal = AppUtils.formatDouble(AppUtils.roundDecimal(lineTotal, StartupLoader.version), StartupLoader.version);
                    } else {
                        copy.displayPrice = AppUtils.formatDouble(AppUtils.roundDecimal(source.lineGrossValue, StartupLoader.version), StartupLoader.version);
                        copy.displayTotal = AppUtils.truncateToDefaultDecimals(lineTotal);
                    }
                }
                // The net string is getOrderedQty() multiplied by qty, rounded and formatted in
                // the same way as the prices.
                copy.displayNet = AppUtils.formatDouble(AppUtils.roundDecimal(source.getOrderedQty() * source.qty, StartupLoader.version), StartupLoader.version);
                copy.quantity = source.quantity;
                copy.skipFlag = source.skipFlag;
                copy.remarks = source.remarks;
                form.lineItems.add(copy);
            }
            ArrayList<OrderLine2> displayItems = form.lineItems;
            // An adapter failure is caught on its own so that loadHeaderData still runs.
            try {
                form.expandAdapter = new SpotDiscountAdapter(form, displayItems);
                form.promoListView.setAdapter(form.expandAdapter);
            } catch (Exception ex) {
                AppHelper.logException("setAdapter", ex, form.getClass().getSimpleName());
            }
            form.loadHeaderData();
        } catch (Exception exx) {
            AppHelper.logException("loadOrderSummaryData->runOnUiThread", exx, MultiTaskRunnable2.class.getSimpleName());
        }
    }

    private static void showNoStockMessage(PromotionCalculator promotionCalculator, String itemId) {
        MessageBuilder.create(promotionCalculator.context, 1, 3, promotionCalculator.context.getString(R.string.Msg_NoStock_FreeGood) + itemId).show();
    }

    /**
     * Clears documentList and adds one row per JSON entry, keyed by columnKeys indices 1, 2, 3, 6,
     * 7 and 8, then sets the list adapter. Indices 0, 4 and 5 are never filled, and columnKeys
     * must have at least nine entries.
     */
    private static void handleGetPastEInvoiceDetailsByCustomerApiResponse(PastInvoicePrintTransaction pastInvoicePrintTransaction, JSONArray saved_document) {
        String[] header_strings_actual = pastInvoicePrintTransaction.columnKeys;
        try {
            pastInvoicePrintTransaction.documentList.clear();
            for (int i = 0; i < saved_document.length(); i++) {
                JSONObject savedDocument = saved_document.getJSONObject(i);
                HashMap<String, String> printHashMap = new HashMap<>();
                // saved_document is Base64 text; its decoded bytes are read as UTF-8, and the
                // resulting string is stored as column 7.
                byte[] decodedBytes = Base64.decode(savedDocument.getString("saved_document"), Base64.DEFAULT);
                String decodedString = new String(decodedBytes, StandardCharsets.UTF_8);
                // The document number joins prefix and number with a dash, so prefix "INV" and
                // number "12" give "INV-12".
                printHashMap.put(header_strings_actual[1], savedDocument.getString("document_prefix") + "-" + savedDocument.getString("document_no"));
                printHashMap.put(header_strings_actual[2], String.valueOf(2));
                printHashMap.put(header_strings_actual[3], "0");
                printHashMap.put(header_strings_actual[6], "0");
                printHashMap.put(header_strings_actual[7], decodedString);
                // The transaction key is looked up by the same prefix and number and stored as
                // text.
                printHashMap.put(header_strings_actual[8], String.valueOf(DbCommon.getTransactionKey(pastInvoicePrintTransaction, savedDocument.getString("document_prefix"), savedDocument.getString("document_no"))));
                pastInvoicePrintTransaction.documentList.add(printHashMap);
            }
            pastInvoicePrintTransaction.documentListView.setAdapter(new PastInvoiceAdapter(pastInvoicePrintTransaction, pastInvoicePrintTransaction.documentList));
        } catch (Exception ex) {
            AppHelper.logException("handleGetPastEInvoiceDetailsByCustomerApiResponse ", ex, pastInvoicePrintTransaction.getClass().getSimpleName());
        }
    }

    /**
     * Only forwards the session to the onReady method of the callback's a field.
     */
    private static void onOpened(CameraCaptureSession cameraCaptureSession, q.e_2 callback) {
        callback.a.onReady(cameraCaptureSession);
    }

    /**
     * Despite the method name, reportData is only displayed, through MessageBuilder with arguments
     * 0 and 1.
     */
    private static void writeReportStringToFile(OrderReportBuilder12 reportBuilder, String reportData) {
        MessageBuilder.create(reportBuilder.context, 0, 1, reportData).show();
    }
}
