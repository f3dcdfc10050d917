/*
 * Stand-in for JavaPOS (jpos.*, with the Bixolon service layer): Bixolon's build, not served on Maven
 * Central. The served org.javapos:javapos has no POSPrinter(Context), printPDF or getCountPDFPages, and
 * taking only its matching types would put two classes of one name on the class path. Only the members
 * this project calls. No JavaPOS device service is present, so no device opens.
 */
package jpos;

/** A JavaPOS control. Without a device service it never opens; state calls on it fail as closed. */
public abstract class BaseJposControl {

    public boolean getClaimed() {
        return false;
    }

    public void open(String logicalName) throws JposException {
        throw new JposException(JposConst.JPOS_E_NOSERVICE, "No JavaPOS service for " + logicalName);
    }

    public void claim(int timeout) throws JposException {
        throw closed();
    }

    public boolean getDeviceEnabled() throws JposException {
        throw closed();
    }

    public void setDeviceEnabled(boolean enabled) throws JposException {
        throw closed();
    }

    public void close() throws JposException {
        throw closed();
    }

    protected static JposException closed() {
        return new JposException(JposConst.JPOS_E_CLOSED, "Control not opened");
    }
}
