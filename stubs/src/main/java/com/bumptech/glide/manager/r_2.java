// Stand-in for Glide's network connectivity monitor (a minified internal with no public counterpart in
// Glide 4.16): a stored connected state a and the listener b told when it changes.
package com.bumptech.glide.manager;

public final class r_2 {
    public boolean a;
    public final ConnectivityMonitor.ConnectivityListener b;

    public r_2(boolean connected, ConnectivityMonitor.ConnectivityListener listener) {
        this.a = connected;
        this.b = listener;
    }
}
