/*
 * Stand-in for JavaPOS (jpos.*, with the Bixolon service layer): Bixolon's build, not served on Maven
 * Central. The served org.javapos:javapos has no POSPrinter(Context), printPDF or getCountPDFPages, and
 * taking only its matching types would put two classes of one name on the class path. Only the members
 * this project calls. No JavaPOS device service is present, so no device opens.
 */
package jpos;

import android.content.Context;

public class POSPrinter extends BaseJposControl {

    public POSPrinter(Context context) {
    }

    public void setAsyncMode(boolean asyncMode) throws JposException {
        throw closed();
    }

    public void printNormal(int station, String data) throws JposException {
        throw closed();
    }

    public void printBitmap(int station, String fileName, int width, int alignment) throws JposException {
        throw closed();
    }

    public void printPDF(int station, String fileName, int width, int alignment, int page, int pageCount, int brightness) throws JposException {
        throw closed();
    }

    public int getCountPDFPages(String fileName) throws JposException {
        throw closed();
    }
}
