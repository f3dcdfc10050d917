// Stand-in for androidx.camera (camera-core futures): not served on Maven Central; the future
// that is already done with null.
package y;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public final class h_2 {
    public static final ListenableFuture c = Futures.immediateFuture(null);
}
