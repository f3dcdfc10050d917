package app.data;

import android.os.Handler;

/**
 * The handler a camera device wrapper runs its session callbacks on.
 */
public final class HandlerHolder {
    public final Handler handler;

    public HandlerHolder(Handler handler) {
        this.handler = handler;
    }
}
