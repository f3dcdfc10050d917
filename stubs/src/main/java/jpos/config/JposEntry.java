/*
 * Stand-in for JavaPOS (jpos.*, with the Bixolon service layer): not served on Maven Central; only
 * the members this project calls. No JavaPOS device service is present, so no device opens.
 */
package jpos.config;

/** One device profile of the JavaPOS configuration. */
public interface JposEntry {

    String getLogicalName();
}
