// Stand-in for a CameraX future resolver (camera-core internals, not served on Maven Central): kind 12
// hands the completer to the callback it wraps.
package androidx.camera.core.impl;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.async.ResolverCallback;

public final class r_2 implements CallbackToFutureAdapter.Resolver {
    public final ResolverCallback callback;
    public final int kind;

    public r_2(ResolverCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) throws Exception {
        return callback.attachCompleter(completer);
    }
}
