// Stand-in for androidx.camera (camera-core): not served on Maven Central; the camera control
// that the project's code calls and implements.
package androidx.camera.core.impl;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;

public interface p_2 {
    ListenableFuture c(float zoomRatio);

    ListenableFuture a();

    ListenableFuture k();

    ListenableFuture j(v.w_2 action);

    void n(boolean first, boolean second);

    void d(int mode);

    void h(ArrayList requests);
}
