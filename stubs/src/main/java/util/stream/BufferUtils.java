/*
 * Stand-in for Glide's byte-buffer helper, under the name this tree gives it (Glide's own keeps it internal):
 * only what the callers use. A temporary buffer shared by decoders so each need not allocate its own.
 */
package util.stream;

import java.util.concurrent.atomic.AtomicReference;

public final class BufferUtils {

    public static final AtomicReference<byte[]> bufferRef = new AtomicReference<>();
}
