// Stand-in for androidx.camera (camera-view): not served on Maven Central; watches the camera's
// state for a preview (b) while it is active (a).
package androidx.camera.core.impl;

import androidx.camera.view.h_2;

import java.util.concurrent.atomic.AtomicBoolean;

public final class o0 {
    public final AtomicBoolean a = new AtomicBoolean(true);
    public final h_2 b;

    public o0(h_2 previewView) {
        this.b = previewView;
    }
}
