/*
 * Stand-in for JavaPOS (jpos.*, with the Bixolon service layer): not served on Maven Central; only
 * the members this project calls. No JavaPOS device service is present, so no device opens.
 */
package jpos;

public class JposException extends Exception {

    private final int errorCode;

    public JposException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
