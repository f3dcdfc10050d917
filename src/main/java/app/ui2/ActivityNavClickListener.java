/*
 * Dispatches a debounced button click to one of four screens, chosen by the kind code given at
 * construction: 0 completes the empties-return summary, 1 saves the config screen, 2 completes
 * order taking, and any other value checks carry days on the load screen. The kind also fixes
 * which activity subclass the stored activity is cast to, so a mismatched pairing throws
 * ClassCastException. For kind 0 the flow splits on whether the screen was opened from the
 * operation menu. A standalone return is saved to the empties store and added as a pending
 * invoice, while a return inside a sale is queued on the invoice summary's static lists.
 */
package app.ui2;

import android.app.Activity;
import android.view.View;

import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.EmptiesDb;
import app.data.InvoiceTotals;
import app.data.PromotionCalculator2;
import app.data.RouteControlRepository;
import app.data2.InvoiceTransaction;
import app.print.RtDocumentPrinter;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.ConfigV1;
import com.evdenor.xnapppresales.forms.EmptiesReturnSummaryActivity;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.SummaryBase;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.inventory.LRCarryLoad;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnapppresales.structures.EmptiesDetails;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class ActivityNavClickListener extends DebouncedClickListener {

    /**
     * Which subclass this is cast to depends on kind, and both are fixed at construction.
     */
    public final VelmetixBaseActivity activity;
    public final int kind;

    public ActivityNavClickListener(int i, VelmetixBaseActivity velmetixBaseActivity) {
        super(0);
        this.kind = i;
        this.activity = velmetixBaseActivity;
    }

    @Override
    public final void onItemClicked(View view) {
        VelmetixBaseActivity velmetixBaseActivity = this.activity;
        switch (this.kind) {
            case 0:
                EmptiesReturnSummaryActivity emptiesReturnSummaryActivity = (EmptiesReturnSummaryActivity) velmetixBaseActivity;
                // A return opened from the operation menu stands alone, so it is saved and the
                // screen closes here; otherwise it belongs to an invoice still being built.
                if (emptiesReturnSummaryActivity.isFromOperationMenu) {
                    EmptiesDb emptiesDb = new EmptiesDb(emptiesReturnSummaryActivity);
                    // Prefix and number are read from static fields on the printer class, so they
                    // must already hold this return's values; the same pair is written into the
                    // pending invoice below.
                    String invoicePrefix = RtDocumentPrinter.emptiesPrefix;
                    int invoiceNumber = RtDocumentPrinter.emptiesNumber;
                    ArrayList<EmptiesDetails> arrayList = emptiesReturnSummaryActivity.emptiesDetails;
                    EmptiesDetails emptiesDetails = emptiesReturnSummaryActivity.emptiesHeader;
                    // The pending invoice, message and finish all follow only a true result from
                    // the save; on false nothing else happens and the user stays on the screen.
                    if (emptiesDb.saveEmptiesHeader(arrayList, emptiesDetails.reference, emptiesDetails.remarks, emptiesDetails.totalAmount, " ", -1, true)) {
                        double totalAmount = emptiesReturnSummaryActivity.emptiesHeader.totalAmount;
                        // Each key is the matching placeholder name from the SQL below with its
                        // question mark escaped by a backslash.
                        LinkedHashMap params = new LinkedHashMap<>();
                        // Records the empties return as a pending invoice (document type 3).
                        try {
                            VelmetixPreSalesMain application = (VelmetixPreSalesMain) emptiesReturnSummaryActivity.getApplicationContext();
                            params.put("\\?LocationID", String.valueOf(RouteControlRepository.locationId));
                            params.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
                            params.put("\\?DivisionID", String.valueOf(DivisionInfo.activeDivisionId));
                            params.put("\\?RouteNumber", String.valueOf(RouteControlRepository.routeNumber));
                            params.put("\\?SalesmanID", String.valueOf(RouteControlRepository.salesmanId));
                            params.put("\\?InvoiceNumber", String.valueOf(invoiceNumber));
                            params.put("\\?InvoicePrefix", AppUtils.quoteNullableString(invoicePrefix));
                            params.put("\\?TotalInvoiceAmount", String.valueOf(totalAmount));
                            // Balance starts equal to the total and PaidAmount is inserted as 0,
                            // so the row begins fully unpaid; e.g. a 120.0 return gives
                            // TotalInvoiceAmount 120.0, BalanceAmount 120.0, PaidAmount 0.
                            params.put("\\?BalanceAmount", String.valueOf(totalAmount));
                            params.put("\\?DocumentType", String.valueOf(3));
                            application.database.execute("INSERT INTO RtPendingInvoice ( LocationID, CustomerID, DivisionID, RouteNumber, SalesmanID, InvoiceNumber, InvoicePrefix, InvoiceDate, TotalInvoiceAmount, BalanceAmount, PaidAmount, IsNew, DocumentType ) VALUES( ?LocationID,?CustomerID,?DivisionID,?RouteNumber,?SalesmanID,?InvoiceNumber, ?InvoicePrefix, date('now'),?TotalInvoiceAmount,?BalanceAmount, 0, 1,?DocumentType)", params);
                        } catch (Exception e) {
                            // A failed insert is only logged; the empties header is already saved,
                            // and the message, result and finish below still run.
                            AppHelper.logException("updatePendingInvoice", e, emptiesReturnSummaryActivity.getClass().getSimpleName());
                        } finally {
                            // Clearing in finally empties the map whether or not the insert threw.
                            params.clear();
                        }
                        MessageBuilder.create(emptiesReturnSummaryActivity, 0, 4, emptiesReturnSummaryActivity.getString(R.string.Lbl_Empties_Return_Taken)).show();
                        // RESULT_OK tells the calling activity that the return was recorded before
                        // this screen closes.
                        emptiesReturnSummaryActivity.setResult(Activity.RESULT_OK);
                        emptiesReturnSummaryActivity.finish();
                    }
                } else {
                    String paymentNote = InvoiceTransaction.paymentNote;
                    // Continues only when payable total plus discount plus total value is above
                    // zero; e.g. 50.0 + 0.0 + (-60.0) = -10.0 shows the negative-empties message
                    // and nothing is queued.
                    if (PromotionCalculator2.payableTotal + SummaryBase.discountValue + SummaryBase.totalValue > 0.0d) {
                        AppHelper.writeLogWithLevel(4, "Next Button Clicked.", ActivityNavClickListener.class.getSimpleName(), "NAV");
                        // Rows go onto the invoice summary's shared static lists only when some
                        // quantity was returned, so a zero return leaves them unchanged while
                        // handleDone still runs.
                        if (emptiesReturnSummaryActivity.totalReturnQty > 0.0d) {
                            InvoiceSummaryV2.emptiesRecords.addAll(emptiesReturnSummaryActivity.emptiesDetails);
                            InvoiceSummaryV2.emptiesSummaryList.add(emptiesReturnSummaryActivity.emptiesHeader);
                        }
                        emptiesReturnSummaryActivity.handleDone(emptiesReturnSummaryActivity);
                    } else {
                        MessageBuilder.create(emptiesReturnSummaryActivity, 0, 3, emptiesReturnSummaryActivity.getString(R.string.Msg_negEmpties)).show();
                    }
                }
                break;
            // The remaining kinds only cast the activity and hand off to that screen's own method.
            case 1:
                ((ConfigV1) velmetixBaseActivity).saveAndFinish();
                return;
            case 2:
                ((OrderTakingV2) velmetixBaseActivity).handleDone();
                return;
            // Any kind other than 0, 1 or 2 lands here, so the activity is assumed to be an
            // LRCarryLoad.
            default:
                ((LRCarryLoad) velmetixBaseActivity).checkCarryDays();
                return;
        }
    }
}
