/*
 * Stand-in for the Xprinter POS printer SDK's printer port holder (shrunk into the app's packages): not served
 * on Maven Central; only what this project calls. The stand-in has no printer behind it: it holds no open
 * port, so closing one always succeeds and reading one always fails.
 */
package app.device;

import app.print.PortResult;
import app.util5.PrinterError;

public class PrinterDevice {

    public Object port;

    /** How the port is reached (a PortSettings). */
    public Object settings;

    public PrinterDevice() {
    }

    public PrinterDevice(int kind) {
    }

    public PortResult closePort() {
        port = null;
        return new PortResult(PrinterError.ClosePortSuccess);
    }

    /** With no port there is nothing to read. */
    public PortResult readData(byte[] buffer) {
        return new PortResult(PrinterError.ReadDataFailed);
    }

    /** With no port nothing is written. */
    public PortResult writeData(byte[] data) {
        return new PortResult(PrinterError.WriteDataFailed);
    }
}
