// Stand-in for Glide's engine internals (com.bumptech.glide.load.engine, package-private in Glide 4.16):
// a request's callback (a) and the executor it is called on (b); equal when the callbacks are.
package y2;

import java.util.concurrent.Executor;

public final class p_2 {
    public final n3.h_2 a;
    public final Executor b;

    public p_2(n3.h_2 callback, Executor executor) {
        this.a = callback;
        this.b = executor;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof p_2 && a.equals(((p_2) o).a);
    }

    @Override
    public int hashCode() {
        return a.hashCode();
    }
}
