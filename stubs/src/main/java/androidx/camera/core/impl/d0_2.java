// Stand-in for androidx.camera (camera-view): not served on Maven Central; waits for the first
// capture result of the camera. The stand-in camera sends none, so the wait ends at once.
package androidx.camera.core.impl;

import androidx.camera.view.h_2;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.ArrayList;

public final class d0_2 implements CallbackToFutureAdapter.Resolver<Object> {
    public final h_2 a;
    public final p.t b;
    public final ArrayList c;

    public d0_2(h_2 previewView, p.t cameraInfo, ArrayList callbacks) {
        this.a = previewView;
        this.b = cameraInfo;
        this.c = callbacks;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<Object> completer) {
        completer.set(null);
        return "waitForCaptureResult";
    }
}
