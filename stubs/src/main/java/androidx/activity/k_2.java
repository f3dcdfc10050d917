// Stand-in for a minified runnable shrunk into the androidx.activity package (its real body was lost with the
// library's names): only the kinds the tree posts. Kind 10 re-filters a stock take screen's list for the tab
// just selected; kind 14 tells a session configuration's error listener that its surface needs a reset.
package androidx.activity;

import androidx.camera.core.impl.c1_2;

import app.ui2.StockTakeTabListener;
import surface.CameraSurface;

public final class k_2 implements Runnable {
    public final int kind;
    public final Object a;
    public final Object b;

    public k_2(Object target, int kind) {
        this(kind, target, null);
    }

    public k_2(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10:
                ((StockTakeTabListener) a).screen.refreshFilteredData();
                break;
            case 14:
                ((CameraSurface) a).onError((c1_2) b, CameraSurface.SESSION_ERROR_SURFACE_NEEDS_RESET);
                break;
            default:
                break;
        }
    }
}
