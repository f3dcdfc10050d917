// Stand-in for a shrunk lambda class under the emoji2 package (the KDC reader SDK's callback delivery was merged
// into it; no published library holds it): only what CallbackStub calls. Kind 4 hands a device state change to
// the remote connection's state listener; kind 5 hands received bytes to its data listener and then wakes the
// binder thread that waits in CallbackStub.onData.
package androidx.emoji2.text;

import java.util.concurrent.locks.ReentrantLock;

import pelvatia.kdc.sdk.CallbackStub;
import pelvatia.kdc.sdk.KDCDevice;
import pelvatia.kdc.sdk.KdcReader;
import pelvatia.kdc.sdk.RemoteConnection;

public final class h_2 implements Runnable {

    public final int kind;
    public final Object owner;
    public final Object payload;
    public final int value;

    public h_2(Object owner, Object payload, int value, int kind) {
        this.owner = owner;
        this.payload = payload;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        RemoteConnection connection = ((CallbackStub) owner).service;
        if (kind == 4) {
            connection.primaryChannel.onStateChanged((KDCDevice) payload, value);
            return;
        }
        ReentrantLock lock = connection.lock;
        try {
            KdcReader listener = connection.secondaryChannel != null ? connection.secondaryChannel : connection.primaryChannel;
            listener.onDataReceived(value, (byte[]) payload);
        } finally {
            lock.lock();
            try {
                connection.condition.signalAll();
            } finally {
                lock.unlock();
            }
        }
    }
}
