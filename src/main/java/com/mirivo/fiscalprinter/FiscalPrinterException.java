package com.mirivo.fiscalprinter;

import java.io.IOException;

/**
 * A reply whose status bytes report an error. The status bytes of that reply stay readable so
 * that a caller can tell which bit was set.
 */
public class FiscalPrinterException extends IOException {

    private final byte[] statusBytes;

    public FiscalPrinterException(String message, byte[] statusBytes) {
        super(message);
        this.statusBytes = statusBytes == null ? new byte[0] : statusBytes.clone();
    }

    public byte[] getStatusBytes() {
        return statusBytes;
    }
}
