// Stand-in for the KDC barcode reader SDK (a device SDK not served on Maven Central): the connection
// whose data arrives for the reader l of its session a.
package pelvatia.kdc.sdk;

public final class z_2 {
    public final Session a;

    public z_2(Session session) {
        this.a = session;
    }

    /** The reader session; l is the reader that receives the data, or null when none is set. */
    public static final class Session {
        public f0_2 l;
    }
}
