package com.bumptech.glide.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The network connectivity monitor the connectivity runnables work on: the context its receiver
 * f is registered with (e says whether it is), the last known state d, and the listener b that
 * is told of a change. Work is handed to the executor g.
 */
public final class s_2 {

    public interface Listener {
        void a(boolean isConnected);
    }

    public static final Executor g = Executors.newSingleThreadExecutor();

    public Context a;
    public Listener b;
    public boolean d;
    public boolean e;
    public BroadcastReceiver f;

    /** Whether the active network is connected. */
    public boolean b() {
        ConnectivityManager manager = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
