// Stand-in for Glide's request manager as minified (its lifecycle field has no public counterpart in
// Glide 4.16): app.ui2.ActionRunnable2 kind 1 registers the manager with its lifecycle (c.d).
package com.bumptech.glide;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;

public abstract class n_2 implements LifecycleListener {
    public final Registration c;

    protected n_2(Lifecycle lifecycle) {
        this.c = new Registration(lifecycle);
    }

    /** Adds listeners to the manager's lifecycle. */
    public static final class Registration {
        private final Lifecycle lifecycle;

        Registration(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
        }

        public void d(LifecycleListener listener) {
            this.lifecycle.addListener(listener);
        }
    }
}
