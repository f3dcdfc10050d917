package app.text;

/**
 * Small string helpers for the printed documents.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** Joins a label and its value as one printed text. */
    public static String concat(String label, String value) {
        return label + value;
    }
}
