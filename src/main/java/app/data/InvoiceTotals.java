package app.data;

/**
 * Totals of the current invoice that the invoice XML header and the summary screens read.
 * They keep these defaults until the invoice being saved assigns them.
 */
public class InvoiceTotals {

    public static double invoiceAmount = 0;
    public static double totalQuantity = 0;
    public static double totalDebitSales = 0;
    public static double totalCreditSales = 0;
    public static double totalDamagedReturns = 0;
    public static double totalTaxes = 0;
    public static double balanceDueAmount = 0;
    public static double netOffAmount = 0;
    public static String ettn = "";
    public static String totalAmountInWords = "";
    public static String couponCode = "";
    public static double couponDiscountAmount = 0;
    public static String qrCode = "";
    public static String invoiceNumber = "";
}
