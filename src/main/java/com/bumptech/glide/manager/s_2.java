package com.bumptech.glide.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The network connectivity monitor the connectivity runnables work on: the context its
 * connectivityReceiver is registered with (isRegistered says whether it is), the last known state
 * isConnected, and the listener that is told of a change. Work is handed to EXECUTOR.
 */
public final class s_2 {

    public interface Listener {
        void onConnectivityChanged(boolean isConnected);
    }

    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public Context context;
    public Listener listener;
    public boolean isConnected;
    public boolean isRegistered;
    public BroadcastReceiver connectivityReceiver;

    /** Whether the active network is connected. */
    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
