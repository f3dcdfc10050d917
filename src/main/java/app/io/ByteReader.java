package app.io;

/**
 * Reads image header bytes from a source, big-endian: single unsigned bytes, 16-bit values, runs of
 * bytes, and skips.
 */
public interface ByteReader {
    int readShort() throws EndOfDataException;

    short readByte() throws EndOfDataException;

    int readBytes(int maxBytes, byte[] buffer);

    long skipBytes(long n);
}
