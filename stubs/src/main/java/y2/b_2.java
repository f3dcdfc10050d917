// Stand-in for Glide's engine internals (com.bumptech.glide.load.engine, package-private in Glide 4.16):
// a failure thrown by a request's callback.
package y2;

public final class b_2 extends RuntimeException {
    public b_2(Throwable cause) {
        super(cause);
    }
}
