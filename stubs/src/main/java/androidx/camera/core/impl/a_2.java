// Stand-in for CameraX's camera thread config (androidx.camera: not served on Maven Central): the executor
// (a) and handler (b) camera work runs on.
package androidx.camera.core.impl;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class a_2 {
    public final Executor a;
    public final Handler b;

    public a_2(Executor executor, Handler handler) {
        this.a = executor;
        this.b = handler;
    }
}
