// Stand-in for androidx.camera (camera-core): not served on Maven Central; the image capture use
// case: its default configuration and the executor its capture requests run on.
package v;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class v0_2 {
    public static final s0_2 G = new s0_2();

    public final Executor F = Executors.newSingleThreadExecutor();
}
