// Stand-in for Glide's request internals (com.bumptech.glide.request): the request class is public
// in Glide 4.16 but these members are not; a request that is told its resource (i) or its failure (e),
// under its lock (b), after checking it is still in use (a).
package n3;

public final class h_2 {
    public final Verifier a = new Verifier();
    public final Object b = new Object();
    public Object resource;
    public Object dataSource;
    public Object failure;
    public boolean isComplete;

    public void i(Object resource, Object dataSource, boolean loadedFromAlternateCacheKey) {
        synchronized (b) {
            this.resource = resource;
            this.dataSource = dataSource;
            isComplete = true;
        }
    }

    public void e(Object exception, int logLevel) {
        synchronized (b) {
            failure = exception;
            isComplete = true;
        }
    }

    /** Checks that the request was not recycled. */
    public static final class Verifier {
        public volatile boolean isReleased;

        public void a() {
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
