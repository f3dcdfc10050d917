package app.data;

/**
 * Values of the current invoice that the invoice XML header and the summary screens read (its
 * quantity and amount totals, amount in words, ETTN, coupon and QR code are PromotionCalculator2's).
 * They keep these defaults until the invoice being saved assigns them.
 */
public class InvoiceTotals {

    public static double invoiceAmount = 0;
    public static String invoiceNumber = "";
}
