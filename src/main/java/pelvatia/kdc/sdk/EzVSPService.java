/*
 * Android service that receives device events and data from a BluetoothConnection created in
 * onCreate, with this service as both the state and the data listener. Each event is posted as a
 * message to a handler running on a dedicated callback thread, so onCreate must run before any
 * callback arrives. Received bytes go into one shared buffer, and the delivering thread then waits
 * on dataAvailable until that condition is signalled. onDestroy stops the connection, clears and
 * quits the handler thread, and wakes any waiting receiver.
 */
package pelvatia.kdc.sdk;

import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;

import app.ui2.ActivityMessageHandler3;

import java.util.Locale;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class EzVSPService extends android.app.Service implements DeviceStateListener, DataListener {
    public ActivityMessageHandler3 callbackHandler;
    public HandlerThread callbackThread;
    public BluetoothConnection protocolHandler = null;
    public KDCDeviceInfo deviceInfo;

    /**
     * Holds the most recent chunk; a length above 3072 makes System.arraycopy throw.
     */
    public final byte[] receiveBuffer;
    public final ReentrantLock lock;
    public final Condition dataAvailable;

    public final RemoteCallbackList callbacks;

    @Override
    public final void onDataReceived(int length, byte[] buffer) {
        if (LogFilter.isCategoryEnabled(LogCategory.KDC_EZVSP)) {
            for (int i = 0; i < length; i++) {
                String.format(Locale.US, "[BT] HandleReceivedData: [%d][%d:0x%x]", i, buffer[i], buffer[i]);
            }
        }
        // A length of zero or less is dropped without locking or posting anything.
        if(length > 0){
            final ReentrantLock lock = this.lock;
            lock.lock();
            try {
                System.arraycopy(buffer, 0, receiveBuffer, 0, length);
                // Message what 1 carries the length in arg1 and, as obj, the shared buffer itself
                // rather than a copy, which is why the thread waits below.
                Message msg = callbackHandler.obtainMessage(1, length, 0, receiveBuffer);
                // Waits only if the message was queued; sendMessage returns false when the looper
                // is exiting, and nothing would then consume the buffer.
                if(callbackHandler.sendMessage(msg)) {
                    dataAvailable.await();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                callbackHandler.removeMessages(1, receiveBuffer);
                Thread.currentThread().interrupt();
            } finally {
                lock.unlock();
            }
        }
    }

    @Override
    public final void onStateChanged(KDCDevice deviceEntry, int state) {
        // Message what 0 carries the new state in arg1 and the device entry as obj.
        Message msg = callbackHandler.obtainMessage(0, state,0, deviceEntry);
        callbackHandler.sendMessage(msg);
    }

    public EzVSPService() {
        super();
        protocolHandler = null;
        callbacks = new RemoteCallbackList<>();
        callbackThread = null;
        callbackHandler = null;
        binder = new EzVSPServiceBinder(this);
        receiveBuffer = new byte[3072];
        lock = new ReentrantLock();
        dataAvailable = lock.newCondition();
    }

    public final EzVSPServiceBinder binder;


    @Override
    public final IBinder onBind(Intent intent) {
        LogFilter.logCategory(LogCategory.KDC_EZVSP);
        // A null intent gets no binder, so the client is not connected.
        if (intent != null) {
            intent.getAction();
            LogFilter.logCategory(LogCategory.KDC_EZVSP);
            return binder;
        }
        return null;
    }


    @Override
    public final void onCreate() {
        LogFilter.logCategory(LogCategory.KDC_EZVSP);
        protocolHandler = new BluetoothConnection(this,this);
        callbackThread = new HandlerThread("EZVSPCallback");
        callbackThread.start();
        // The thread is started first because getLooper needs a running thread to hand the handler
        // its looper.
        callbackHandler = new ActivityMessageHandler3(this,callbackThread.getLooper());
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        LogFilter.logCategory(LogCategory.KDC_EZVSP);
        if(protocolHandler != null){
            protocolHandler.stop(false);
            protocolHandler = null;
        }
        if(callbackHandler != null){
            // Passing null removes every pending message and callback, whatever its token.
            callbackHandler.removeCallbacksAndMessages(null);
        }
        if(callbackThread != null){
            callbackThread.interrupt();
            callbackThread.quit();
        }
        // Wakes any thread still blocked in onDataReceived, so it can return after shutdown.
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            dataAvailable.signalAll();
        }
        finally {
            lock.unlock();
        }
        // Unregisters every remote callback so no further calls reach clients.
        callbacks.kill();
        super.onDestroy();
    }


    @Override
    public final void onRebind(Intent intent) {
        LogFilter.logCategory(LogCategory.KDC_EZVSP);
        super.onRebind(intent);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        LogFilter.logCategory(LogCategory.KDC_EZVSP);
        if (intent != null) {
            intent.getAction();
            LogFilter.logCategory(LogCategory.KDC_EZVSP);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        LogFilter.logCategory(LogCategory.KDC_EZVSP);
        return super.onUnbind(intent);
    }
}
