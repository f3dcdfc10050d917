/*
 * Stand-in for the Xprinter POS printer SDK's port result (shrunk into the app's packages): not served on
 * Maven Central; only what this project calls. The outcome of one port open, close, write or read.
 */
package app.print;

import app.util5.PrinterError;

public class PortResult {

    public PrinterError status;

    public PortResult() {
    }

    public PortResult(PrinterError status) {
        this.status = status;
    }

    /** count: the bytes the step moved. */
    public PortResult(PrinterError status, int count) {
        this.status = status;
        this.count = count;
    }

    /** Bytes written or read by the step. */
    public int count;
}
