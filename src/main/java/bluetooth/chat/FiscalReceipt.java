/*
 * Holds one receipt for FiscalPrinterProtocol: the lines, an optional header discount and
 * surcharge, a client record, totals with payments, and a quantity that is sent in pieces of 150
 * and raised to 5 when lower.
 */
package bluetooth.chat;

import app.devicereport.ReceiptTotals;
import app.print.LoadSheetPrinter;
import app.dalvavel.SofDataStore;
import app.ui2.ReasonSelector;

import java.util.ArrayList;

public final class FiscalReceipt implements AmountConstants {
    public final ArrayList<ReceiptItem> lines = new ArrayList<>();
    public LoadSheetPrinter headerDiscount;
    public LoadSheetPrinter headerSurcharge;
    public ReasonSelector client;
    public ReceiptTotals totals;
    public short printMode;
    public short headerFlags;
    public short footerFlags;
    public short copies;
    public short cashier;
    public int quantity;

    /**
     * True only when there are no lines, no payments, an empty total discount and markup, and each
     * header adjustment is absent or already ready to print.
     */
    public final boolean isEmpty() {
        return (lines == null || lines.isEmpty())
                && (totals == null || (totals.payments == null || ((ArrayList) totals.payments).isEmpty())
                && (totals.discount == null || ((SofDataStore) totals.discount).isDataEmpty())
                && (totals.markup == null || ((SofDataStore) totals.markup).isDataEmpty()))
                && (headerDiscount == null || headerDiscount.isReadyToPrint())
                && (headerSurcharge == null || headerSurcharge.isReadyToPrint());
    }

    /**
     * How deep the receipt parser is inside the TRANSACTIONS, PAYMENTS, RA, PO and CLIENT sections
     * (0 outside them).
     */
    public short transactionLevel;
    public short paymentLevel;
    public short receivedOnAccountLevel;
    public short paidOutLevel;
    public short clientLevel;
}
