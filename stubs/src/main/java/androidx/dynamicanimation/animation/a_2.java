// Stand-in for androidx.dynamicanimation (its frame-callback provider's Choreographer callback, a
// minified internal that the served library holds under another name): on each frame it hands over
// to the provider's dispatcher.
package androidx.dynamicanimation.animation;

import android.view.Choreographer;

import app.data.FrameCallbackDispatcher;
import app.data.TaxCalculator2;

public final class a_2 implements Choreographer.FrameCallback {
    private final TaxCalculator2 provider;

    public a_2(TaxCalculator2 provider) {
        this.provider = provider;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        ((FrameCallbackDispatcher) provider.buffer).dispatchAnimationFrame();
    }
}
