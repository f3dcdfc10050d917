/*
 * Stand-in for the Zebra Android printer SDK (com.zebra.android.*): not served on Maven Central;
 * only the members this project calls, written from its callers.
 */
package com.zebra.android.printer;

public enum PrinterLanguage {
    CPCL,
    ZPL
}
