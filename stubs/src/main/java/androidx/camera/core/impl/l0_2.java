// Stand-in for androidx.camera (camera-core): not served on Maven Central; a reader of camera
// images: latest image (a), clear listener (b), max images (c), close, set listener (d), its
// surface (e) and next image (g).
package androidx.camera.core.impl;

import android.view.Surface;

import java.util.concurrent.Executor;

public interface l0_2 extends AutoCloseable {
    v.x0_2 a();

    void b();

    int c();

    @Override
    void close();

    void d(k0_2 listener, Executor executor);

    Surface e();

    v.x0_2 g();
}
