package dispatch;

/**
 * Short identities for debug output.
 */
public final class DebugStrings {
    private DebugStrings() {
    }

    /** The identity hash code of the object in hex. */
    public static String hexAddress(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }
}
