/*
 * Stand-in for the card reader / receipt printer SDK (shrunk into the app's packages): not served on Maven
 * Central; only what this project calls, written from its callers.
 */
package app.device.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The two streams of one open link to the device, and what closes it. */
public class StreamPair {

    public final InputStream input;
    public final OutputStream output;
    public final Closeable link;

    public StreamPair(InputStream input, OutputStream output, Closeable link) {
        this.input = input;
        this.output = output;
        this.link = link;
    }

    public void close() {
        try {
            link.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
