// Stand-in for androidx.camera (camera-core futures): not served on Maven Central; the start of a
// chain of futures, wrapping the future it is made from.
package y;

import com.google.common.util.concurrent.ListenableFuture;

public class d_2 extends b_2 {
    public d_2(ListenableFuture delegate) {
        super(delegate);
    }

    public static d_2 a(ListenableFuture future) {
        return future instanceof d_2 ? (d_2) future : new d_2(future);
    }
}
