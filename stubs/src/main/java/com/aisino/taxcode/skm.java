/*
 * Stand-in for the Aisino EFRIS fiscal tax-code SDK (com.aisino.taxcode): not served on Maven Central.
 * Without the SDK and its device licence every call answers "error 1" (licence does not exist), which
 * callers parse as an error code; no fiscal number or QR is ever issued.
 */
package com.aisino.taxcode;

public final class skm {
    private static final String NO_LICENCE = "error 1";

    private skm() {
    }

    public static String GetInvoiceNumber(String deviceId) {
        return NO_LICENCE;
    }

    public static String GetVerificationCode(String fiscalDocumentNumber) {
        return NO_LICENCE;
    }

    public static String GetInvoiceQRCode(String type, String invoiceDate, String fiscalDocumentNumber, String totalAmount,
            String totalTax, String deviceId, String tin, String customerTin, String taxPayerName, String customerName,
            String productName) {
        return NO_LICENCE;
    }
}
