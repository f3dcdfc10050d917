// Stand-in for androidx.camera (camera-view): not served on Maven Central; the step of the preview
// start that waits for the next frame. The stand-in camera sends no frames, so it is done at once.
package androidx.camera.view;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import androidx.arch.core.util.Function;

public final class f implements AsyncFunction, Function {
    public final h_2 a;

    public f(h_2 previewView) {
        this.a = previewView;
    }

    @Override
    public ListenableFuture apply(Object input) {
        return Futures.immediateFuture(null);
    }
}
