/*
 * Stand-in for the Rongta printer SDK (com.rt.printerlibrary): not served on Maven Central; only the members
 * this project calls, written from its callers. One way of reaching a printer, configured with a config bean. The stand-in has no transport behind it, so it
 * never connects and writes nothing.
 */
package com.rt.printerlibrary.connect;

import java.io.IOException;

public class PrinterInterface {

    private Object configObject;

    public void setConfigObject(Object configObject) {
        this.configObject = configObject;
    }

    public Object getConfigObject() {
        return configObject;
    }

    /** Refuses: the SDK's transport is not available. */
    public void connect(Object configObject) throws IOException {
        throw new IOException("Printer SDK transport not available");
    }

    public boolean isConnected() {
        return false;
    }
}
