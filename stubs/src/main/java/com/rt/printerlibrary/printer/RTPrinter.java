/*
 * Stand-in for the Rongta printer SDK (com.rt.printerlibrary): not served on Maven Central; only the members
 * this project calls, written from its callers. A printer reached through its PrinterInterface; writes are dropped while it is not connected.
 */
package com.rt.printerlibrary.printer;

import com.rt.printerlibrary.connect.PrinterInterface;

public class RTPrinter {

    private PrinterInterface printerInterface;

    public void setPrinterInterface(PrinterInterface printerInterface) {
        this.printerInterface = printerInterface;
    }

    public void connect(Object configObject) throws Exception {
        if (printerInterface == null) {
            throw new IllegalStateException("No printer interface set");
        }
        printerInterface.connect(configObject);
    }

    /** Queues bytes for the printer; without a connection nothing is sent. */
    public void writeMsgAsync(byte[] message) {
    }

    public void disConnect() {
    }
}
