/*
 * Stand-in for the Bixolon JavaPOS SDK (com.fenvilia.*): not served on Maven Central; only the
 * members this project calls, written from its callers.
 */
package com.fenvilia.services;

/** One block of bytes queued for the device, with the id of the request it belongs to (-1: none). */
public class PrintJob {

    public final int id;
    public final byte[] data;

    public PrintJob(int id, byte[] data) {
        this.id = id;
        this.data = data;
    }
}
