/*
 * Scroller whose scroll animations always run for one fixed duration, whatever duration the caller
 * asks for, using the interpolator given at construction.
 */
package app.util4;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public final class SlowScroller extends Scroller {
    public SlowScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    // The requested duration is ignored; every scroll takes 350 ms.
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, 350);
    }
}
