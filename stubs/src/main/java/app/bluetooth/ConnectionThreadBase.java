/*
 * Stand-in for the printer communication SDK's connection thread (shrunk into the app's packages): not served
 * on Maven Central; only what this project uses. The state a connection shares between the caller and its
 * thread; the link itself is opened by connect2 on the caller's thread, so the thread has no work of its own.
 */
package app.bluetooth;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public abstract class ConnectionThreadBase extends Thread {

    /** Guards opening and closing the link. */
    public Object lock;
    public Object readLock;
    public Object writeLock;
    /** An operation is running on the link. */
    public volatile boolean busy;
    /** Bytes received and not yet taken. */
    public ByteArrayOutputStream buffer;
    public volatile boolean closing;
    /** Requests waiting for the link. */
    public ArrayList pending;
    public volatile boolean connected;
    public volatile boolean ready;
    public volatile boolean stopping;

    /** Closes the link; immediate: without waiting for the running operation. */
    public abstract void shutdown(boolean immediate);

    /** Opens the link; true when it is open. */
    public abstract boolean connect2();
}
