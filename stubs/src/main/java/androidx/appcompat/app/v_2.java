// Stand-in for appcompat's action-mode fade listener (an internal of AppCompatDelegateImpl in the served
// appcompat): when the fade-in started by app.ui2.StatusRunnable (kind 0) ends, the action-mode view is left
// fully opaque and the delegate's animator is cleared.
package androidx.appcompat.app;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import app.ui2.StatusRunnable;

public final class v_2 extends ViewPropertyAnimatorListenerAdapter {
    public final Object owner;
    public final int kind;

    public v_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(View view) {
        if (kind == 0) {
            i0_2 delegate = (i0_2) ((StatusRunnable) owner).target;
            delegate.y.setAlpha(1.0f);
            delegate.B.setListener(null);
            delegate.B = null;
        }
    }
}
