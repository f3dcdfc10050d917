/*
 * Stand-in for the Zebra Android printer SDK (com.zebra.android.*): not served on Maven Central;
 * only the members this project calls, written from its callers.
 */
package com.zebra.android.comm;

/** A byte channel to one printer. */
public interface ZebraPrinterConnection {

    void open() throws ZebraPrinterConnectionException;

    void write(byte[] data) throws ZebraPrinterConnectionException;

    void close() throws ZebraPrinterConnectionException;
}
