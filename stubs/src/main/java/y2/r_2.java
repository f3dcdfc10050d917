// Stand-in for Glide's engine internals (com.bumptech.glide.load.engine, package-private in Glide 4.16):
// one load with its callbacks (a), the loaded resource (v) with its source (r) and cache key flag (y),
// or its failure (t); callbacks still to run are counted down by d.
package y2;

public final class r_2 {
    public final q_2 a = new q_2();
    public Resource v;
    public Object r;
    public boolean y;
    public Object t;
    public int pendingCallbacks;

    /** Removes the callback of request once it was called. */
    public synchronized void j(n3.h_2 request) {
        a.a.remove(new p_2(request, r3.f.b));
    }

    public synchronized void d() {
        if (pendingCallbacks > 0 && --pendingCallbacks == 0 && v != null) {
            v.release();
        }
    }

    /** The loaded resource, counting its users. */
    public static final class Resource {
        public final Object value;
        public int acquired;

        public Resource(Object value) {
            this.value = value;
        }

        public synchronized void b() {
            acquired++;
        }

        public synchronized void release() {
            if (acquired > 0) {
                acquired--;
            }
        }
    }
}
