/*
 * Stand-in for the Bixolon JavaPOS SDK (com.fenvilia.*): not served on Maven Central; only the
 * members this project calls, written from its callers.
 */
package com.fenvilia.services.posprinter;

/** Receipt station properties of a POS printer service. */
public class POSPrinterProperties {

    private int recLineWidth;
    private String pageModeArea;

    public int getRecLineWidth() {
        return recLineWidth;
    }

    public void setPageModeArea(String pageModeArea) {
        this.pageModeArea = pageModeArea;
    }
}
