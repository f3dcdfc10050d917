// Stand-in for a minified library runnable (camera-core / emoji2 are not served on Maven Central). Kind 1 is the
// emoji metadata load that MerchLocationLoader starts on its loader thread: the downloadable emoji font comes
// from Google Play services' font provider, which this build does not have, so the load reports failure to the
// callback and the loader thread is let go.
package androidx.camera.core.impl;

import java.util.concurrent.ThreadPoolExecutor;

import app.print.ReportUtils;

public class c0_2 implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object first;
    public final Object second;

    public c0_2(Object owner, int kind, Object first, Object second) {
        this.owner = owner;
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        if (kind == 1) {
            try {
                ((ReportUtils) first).onFailure(new IllegalStateException("No emoji font provider available"));
            } finally {
                ((ThreadPoolExecutor) second).shutdown();
            }
        }
    }
}
