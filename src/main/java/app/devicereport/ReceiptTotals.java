package app.devicereport;

import java.util.ArrayList;

/**
 * Totals section of a fiscal receipt read from the receipt XML: its payments and the receipt-level
 * discount and markup (each a SofDataStore holding a percent or an amount).
 */
public final class ReceiptTotals {
    public ArrayList payments;
    public Object discount;
    public Object markup;
}
