// Stand-in for Glide's util internals (com.bumptech.glide.util.Executors is public in Glide 4.16, but
// not under this name): the executor that runs each task at once on the calling thread (b).
package r3;

import java.util.concurrent.Executor;

public final class f {
    public static final Executor b = com.bumptech.glide.util.Executors.directExecutor();
}
