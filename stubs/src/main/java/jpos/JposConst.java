/*
 * Stand-in for JavaPOS (jpos.*, with the Bixolon service layer): not served on Maven Central; only
 * the members this project calls. No JavaPOS device service is present, so no device opens.
 */
package jpos;

public interface JposConst {
    int JPOS_E_CLOSED = 101;
    int JPOS_E_NOSERVICE = 104;
    int JPOS_E_ILLEGAL = 106;
}
