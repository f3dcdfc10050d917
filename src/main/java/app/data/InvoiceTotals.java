package app.data;

/**
 * Values of the current invoice that the invoice XML header and the summary screens read (its
 * quantity and amount totals are PromotionCalculator2's). They keep these defaults until the invoice
 * being saved assigns them.
 */
public class InvoiceTotals {

    public static double invoiceAmount = 0;
    public static String ettn = "";
    public static String totalAmountInWords = "";
    public static String couponCode = "";
    public static double couponDiscountAmount = 0;
    public static String qrCode = "";
    public static String invoiceNumber = "";
}
