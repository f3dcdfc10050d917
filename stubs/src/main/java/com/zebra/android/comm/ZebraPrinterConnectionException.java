/*
 * Stand-in for the Zebra Android printer SDK (com.zebra.android.*): not served on Maven Central;
 * only the members this project calls, written from its callers.
 */
package com.zebra.android.comm;

/** A connection to the printer could not be opened, written or closed. */
public class ZebraPrinterConnectionException extends Exception {

    public ZebraPrinterConnectionException(String message) {
        super(message);
    }

    public ZebraPrinterConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
