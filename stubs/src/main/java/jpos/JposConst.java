/*
 * Stand-in for JavaPOS (jpos.*, with the Bixolon service layer): Bixolon's build, not served on Maven
 * Central. The served org.javapos:javapos has no POSPrinter(Context), printPDF or getCountPDFPages, and
 * taking only its matching types would put two classes of one name on the class path. Only the members
 * this project calls. No JavaPOS device service is present, so no device opens.
 */
package jpos;

public interface JposConst {
    int JPOS_E_CLOSED = 101;
    int JPOS_E_NOSERVICE = 104;
    int JPOS_E_ILLEGAL = 106;
}
