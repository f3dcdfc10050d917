/*
 * Stand-in for the Bixolon JavaPOS SDK (com.fenvilia.*): not served on Maven Central; only the
 * members this project calls, written from its callers.
 */
package com.fenvilia.services;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** A device service: the queue of jobs waiting to be sent, and the power state it reports. */
public class CommonService {

    /** Jobs waiting to be written to the device, oldest first. */
    public static final BlockingQueue<PrintJob> inputQueue = new LinkedBlockingQueue<>();

    private int powerState;

    /** notify: whether the change is to be reported to the application (there is no listener here). */
    public void setPowerState(int powerState, boolean notify) {
        this.powerState = powerState;
    }

    public int getPowerState() {
        return powerState;
    }
}
