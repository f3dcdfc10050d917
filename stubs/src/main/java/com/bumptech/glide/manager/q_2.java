// Stand-in for Glide's network callback (a minified internal with no public counterpart in Glide 4.16):
// it holds the monitor b whose state app.ui2.ServiceRunnable updates on the main thread.
package com.bumptech.glide.manager;

public final class q_2 {
    public final r_2 b;

    public q_2(r_2 monitor) {
        this.b = monitor;
    }
}
