// Stand-in for androidx.camera (camera-core): not served on Maven Central; orders sizes by their area
// (width times height), the smallest first.
package androidx.camera.core.impl;

import android.util.Size;

import java.util.Comparator;

public final class t0_2 implements Comparator<Size> {
    public final int kind;

    public t0_2(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Size first, Size second) {
        return Long.signum((long) first.getWidth() * first.getHeight() - (long) second.getWidth() * second.getHeight());
    }
}
