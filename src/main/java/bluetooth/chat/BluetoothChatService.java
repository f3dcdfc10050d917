/*
 * Coordinates one Bluetooth serial link for the IncoTexActivity: the listener threads, an outgoing
 * connect thread, the reader thread for a live socket, and a numeric state. Every state change is
 * posted to the ConnectionCallback handler as message 1, with the state in arg1. start2 tears down
 * any connect or reader thread, sets state 1 and starts both listeners if they are missing.
 * connected replaces every thread with a new reader, posts message 4 with the device name, sets
 * state 3 and switches the activity's polling task on. stop tears everything down, switches
 * polling off and sets state 0. All of these are synchronized on this object, which the worker
 * threads also lock.
 */
package bluetooth.chat;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.evdenor.xnapppresales.incotexfpd.IncoTexActivity;

import app.ui2.ConnectionCallback;

import java.util.UUID;

public final class BluetoothChatService {
    public static final UUID SECURE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final UUID INSECURE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static volatile boolean debugEnabled = false;
    /**
     * Static and volatile, so it is shared by all instances and threads. ConnectThread clears it
     * after a direct connect succeeds, and only then does it try its channel-1 retry.
     */
    public static volatile boolean fallbackAllowed = true;
    /**
     * Taken once at construction. On a device without Bluetooth this is null.
     */
    public final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    public final ConnectionCallback handler;
    public final IncoTexActivity activity;
    public AcceptThread secureAcceptThread;
    public AcceptThread insecureAcceptThread;
    public ConnectThread connectThread;
    public BluetoothDevice connectingDevice;
    public ConnectedThread connectedThread;
    public int state = 0;

    public BluetoothChatService(Context context, ConnectionCallback handler) {
        // The context must be an IncoTexActivity, or the cast throws ClassCastException. Its
        // pollingTask is switched on by connected and off by stop.
        activity = (IncoTexActivity) context;
        this.handler = handler;
    }

    public final synchronized int getState() {
        return state;
    }

    /**
     * Because the method holds the lock, concurrent changes are serialized, so the posted messages
     * follow the same order as the state writes.
     */
    public final synchronized void setState(int state) {
        this.state = state;
        handler.obtainMessage(1, state, -1).sendToTarget();
    }

    public final synchronized void start2() {
        if (connectThread != null) {
            connectThread.cancel(false);
            connectThread = null;
        }
        if (connectedThread != null) {
            // Unlike connected and stop, this clears intentionalStop. So when the closed socket
            // makes the reader's read fail, the reader posts the lost-connection toast and calls
            // start2 again.
            connectedThread.intentionalStop = false;
            connectedThread.cancel();
            connectedThread.interrupt();
            connectedThread = null;
        }
        setState(1);
        // Existing listeners are kept, so calling start2 repeatedly does not start duplicate
        // accept threads.
        if (secureAcceptThread == null) {
            AcceptThread acceptThread = new AcceptThread(this, true);
            secureAcceptThread = acceptThread;
            acceptThread.start();
        }
        if (insecureAcceptThread == null) {
            AcceptThread acceptThread2 = new AcceptThread(this, false);
            insecureAcceptThread = acceptThread2;
            acceptThread2.start();
        }
    }

    public final synchronized void connected(BluetoothSocket bluetoothSocket, BluetoothDevice bluetoothDevice) {
        if (connectThread != null) {
            connectThread.cancel(false);
            connectThread = null;
        }
        if (connectedThread != null) {
            // Setting intentionalStop first makes the replaced reader exit quietly instead of
            // reporting a lost connection and restarting the listeners.
            connectedThread.intentionalStop = true;
            connectedThread.cancel();
            connectedThread.interrupt();
            connectedThread = null;
        }
        // Listeners are cancelled even when an AcceptThread is the caller. That thread then leaves
        // its loop after this method returns.
        if (secureAcceptThread != null) {
            secureAcceptThread.cancel();
            secureAcceptThread = null;
        }
        if (insecureAcceptThread != null) {
            insecureAcceptThread.cancel();
            insecureAcceptThread = null;
        }
        ConnectedThread newConnectedThread = new ConnectedThread(this, bluetoothSocket);
        connectedThread = newConnectedThread;
        newConnectedThread.start();
        Bundle bundle = new Bundle();
        bundle.putString("device_name", bluetoothDevice.getName());
        Message obtainMessage = handler.obtainMessage(4);
        obtainMessage.setData(bundle);
        handler.sendMessage(obtainMessage);
        // State 3 is set only after the reader has started and the device-name message has been
        // posted, so the handler receives message 4 before the state change.
        setState(3);
        PollingTask pollingTask = activity.pollingTask;
        if (pollingTask != null) {
            pollingTask.active = true;
        }
    }

    public final synchronized void stop() {
        PollingTask pollingTask = activity.pollingTask;
        if (pollingTask != null) {
            pollingTask.active = false;
        }
        ConnectThread currentConnectThread = connectThread;
        if (currentConnectThread != null) {
            // cancel(true), unlike the cancel(false) used elsewhere, stops a failing connect
            // attempt from posting its toast and calling start2.
            currentConnectThread.cancel(true);
            connectThread = null;
        }
        ConnectedThread currentConnectedThread = connectedThread;
        if (currentConnectedThread != null) {
            currentConnectedThread.intentionalStop = true;
            connectedThread.cancel();
            connectedThread.interrupt();
            connectedThread = null;
        }
        AcceptThread acceptThread = secureAcceptThread;
        if (acceptThread != null) {
            acceptThread.cancel();
            secureAcceptThread = null;
        }
        AcceptThread acceptThread2 = insecureAcceptThread;
        if (acceptThread2 != null) {
            acceptThread2.cancel();
            insecureAcceptThread = null;
        }
        setState(0);
    }
}
