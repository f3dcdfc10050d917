// Stand-in for androidx.camera (camera-core): not served on Maven Central; a surface that is ready at
// once. a is the surface; e completes when the surface is no longer used.
package androidx.camera.core.impl;

import android.view.Surface;

import com.google.common.util.concurrent.SettableFuture;

public final class m0_2 {
    public final Surface a;
    public final SettableFuture<Void> e = SettableFuture.create();

    public m0_2(Surface surface) {
        this.a = surface;
    }
}
