/*
 * Stand-in for JavaPOS (jpos.*, with the Bixolon service layer): Bixolon's build, not served on Maven
 * Central. The served org.javapos:javapos has no POSPrinter(Context), printPDF or getCountPDFPages, and
 * taking only its matching types would put two classes of one name on the class path. Only the members
 * this project calls. No JavaPOS device service is present, so no device opens.
 */
package jpos.config;

/** One device profile of the JavaPOS configuration. */
public interface JposEntry {

    String getLogicalName();
}
