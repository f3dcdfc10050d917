package app.io;

import java.io.IOException;

/**
 * Thrown by a ByteReader asked for a byte past the end of its data.
 */
public final class EndOfDataException extends IOException {
    public EndOfDataException() {
        super("Unexpectedly reached end of a file");
    }
}
