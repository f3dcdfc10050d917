/*
 * Keeps one Bluetooth link alive through three worker threads: start opens a listener, connect
 * launches an outgoing attempt, and connected swaps either path for a single connected-stream
 * thread while shutting the others. The thread fields and state are guarded by this object's lock,
 * and every state change is posted to the handler as message 1. Writes read the connected thread
 * under the lock, then write to its stream outside it and echo the data to the handler as message
 * 3. stop cancels all threads and returns to state 0.
 */
package app.ui5;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import app.util4.AppHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public final class BluetoothService {

    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

    /**
     * getDefaultAdapter returns null on devices without Bluetooth, so this field may be null.
     */
    public final BluetoothAdapter bluetoothAdapter;
    public final Handler handler;

    /**
     * Listening is stopped by closing its socket field as a BluetoothServerSocket, not by calling
     * cancel.
     */
    public ChatThread acceptThread;
    public ConnectThread connectThread;
    public DeviceConnectThread connectedThread;
    // 0 = none, 1 = listening, 2 = connecting, 3 = connected
    public int state = 0;

    public BluetoothService(Handler handler) {
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.handler = handler;
    }

    /**
     * An earlier attempt is cancelled only while state is 2, and any connected thread is dropped;
     * the listener is left untouched.
     */
    public final synchronized void connect(BluetoothDevice device) {

        if (state == 2 && connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
        connectThread = new ConnectThread(this,device);
        connectThread.start();

        setState(2);
    }

    /**
     * Takes the freshly opened socket; the listener is shut by closing its server socket and its
     * field is cleared, so a later start creates a new one.
     */
    public final synchronized void connected(BluetoothSocket socket) {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
        if (acceptThread != null) {
            try {
                ((BluetoothServerSocket) acceptThread.socket).close();
            } catch (IOException e) {
                AppHelper.logException("close() of server failed", e, ChatThread.class.getSimpleName());
            }
            acceptThread = null;
        }
        connectedThread = new DeviceConnectThread(BluetoothService.this,socket);
        connectedThread.start();
        setState(3);
    }

    public final synchronized void setState(int value) {
        state = value;
        // message 1: state change
        handler.obtainMessage(1, value, -1).sendToTarget();
    }

    /**
     * The listener is created only when none exists, so repeated calls keep a single one, yet
     * state is reported as 1 on every call.
     */
    public final synchronized void start() {

        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        if (acceptThread == null) {
            acceptThread = new ChatThread(this);
            acceptThread.start();
        }
        setState(1);
    }

    public final synchronized void stop() {

        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        if (acceptThread != null) {
            try {
                ((BluetoothServerSocket) acceptThread.socket).close();
            } catch (IOException e) {
                AppHelper.logException("close() of server failed", e, ChatThread.class.getSimpleName());
            }
            acceptThread = null;
        }

        setState(0);
    }

    /**
     * Returns silently unless state is 3; the write runs outside the lock so a slow stream does
     * not block state changes, and a failed write is only logged and leaves state unchanged.
     */
    public final void writeByte(byte out) {

        DeviceConnectThread r;

        synchronized (this) {
            if (state != 3) return;
            r = connectedThread;
        }

        try {
            ((OutputStream) r.extra).write(out);
            // message 3: data written
            ((BluetoothService) r.owner).handler.obtainMessage(3, -1, -1, Byte.valueOf(out)).sendToTarget();
        } catch (IOException e) {
            AppHelper.logException("Exception during write", e, DeviceConnectThread.class.getSimpleName());
        }
    }

    /**
     * Same flow as writeByte; the handler message carries the caller's array object itself as its
     * payload.
     */
    public final void write(byte[] buffer) {

        DeviceConnectThread r;

        synchronized (this) {
            if (state != 3) return;
            r = connectedThread;
        }

        try {
            ((OutputStream) r.extra).write(buffer);
            // message 3: data written
            ((BluetoothService) r.owner).handler.obtainMessage(3, -1, -1, buffer).sendToTarget();
        } catch (IOException e) {
            AppHelper.logException("Exception during write", e, DeviceConnectThread.class.getSimpleName());
        }
    }
}
