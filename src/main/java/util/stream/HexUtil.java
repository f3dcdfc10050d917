package util.stream;

/**
 * Hex rendering of SHA-256 digests: DIGEST_CHARS is the shared buffer for the 64 characters of one
 * digest (callers lock it while writing), HEX_DIGITS the lower-case digits.
 */
public final class HexUtil {
    public static final char[] DIGEST_CHARS = new char[64];
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private HexUtil() {
    }
}
