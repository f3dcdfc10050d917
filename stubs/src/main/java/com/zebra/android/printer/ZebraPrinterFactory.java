/*
 * Stand-in for the Zebra Android printer SDK (com.zebra.android.*): not served on Maven Central;
 * only the members this project calls, written from its callers.
 */
package com.zebra.android.printer;

import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import com.zebra.android.printer.internal.ZebraPrinterZpl;

public final class ZebraPrinterFactory {

    private ZebraPrinterFactory() {
    }

    public static ZebraPrinter getInstance(PrinterLanguage language, ZebraPrinterConnection connection) {
        return new ZebraPrinterZpl(connection, language);
    }

    /**
     * The stand-in does not query the printer for its language; it takes ZPL, which the callers of
     * this form send.
     */
    public static ZebraPrinter getInstance(ZebraPrinterConnection connection) throws ZebraPrinterConnectionException {
        return new ZebraPrinterZpl(connection);
    }
}
