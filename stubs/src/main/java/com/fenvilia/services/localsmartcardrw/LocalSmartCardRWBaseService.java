/*
 * Stand-in for the Bixolon JavaPOS SDK (com.fenvilia.*): not served on Maven Central; only the
 * members this project calls, written from its callers.
 */
package com.fenvilia.services.localsmartcardrw;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import jpos.JposException;

/**
 * Base of the smart card reader/writer services: their properties and the queue of replies the device sends
 * back.
 */
public abstract class LocalSmartCardRWBaseService {

    private final LocalSmartCardRWProperties properties = new LocalSmartCardRWProperties();
    private final BlockingQueue<byte[]> responseQueue = new LinkedBlockingQueue<>();

    public Object getProperties() {
        return properties;
    }

    public BlockingQueue<byte[]> getResponseQueue() {
        return responseQueue;
    }

    /**
     * Marks the start and the end of the wait for a card read's confirmation. No card data is kept between
     * reads here, so there is nothing left over to reset.
     */
    public void resetRemainedCardDataStart() throws JposException {
    }

    public void resetRemainedCardDataEnd() throws JposException {
    }
}
