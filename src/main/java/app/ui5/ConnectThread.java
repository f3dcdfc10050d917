/*
 * Runs one of two jobs, picked by the constructor used. Type 0 connects an RFCOMM client socket to
 * a device for a BluetoothService. Type 1 reads socket as a WeakReference to an f0_2 parent and
 * owner as KDCData, and posts non-empty data to the parent's activity on its UI thread. On a
 * failed connect the service goes to state 1, its handler gets message 5 with a toast text, the
 * socket is closed and start is called on the service. On success the service's connectThread
 * reference is cleared under the service lock before connected gets the socket.
 */
package app.ui5;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Message;

import app.ui2.UiRunnable;
import app.util4.AppHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;

import pelvatia.kdc.sdk.KDCData;
import pelvatia.kdc.sdk.f0_2;

/**
 * Either makes an outgoing Bluetooth connection with a device (type 0) or
 * passes received barcode data to the UI thread (type 1).
 */
public final class ConnectThread extends Thread {
    /**
     * A BluetoothSocket for type 0; for type 1, run reads it as a WeakReference to the f0_2
     * parent.
     */
    public Object socket;

    public final int type;
    /**
     * A BluetoothService for type 0 and a KDCData for type 1.
     */
    public Object owner;

    public ConnectThread(BluetoothService service, BluetoothDevice device) {
        type = 0;
        owner = service;
        BluetoothSocket tmp = null;

        // Get a BluetoothSocket for a connection with the
        // given BluetoothDevice
        try {
            tmp = device.createRfcommSocketToServiceRecord(BluetoothService.SPP_UUID);
        } catch (IOException e) {
            AppHelper.logException("create() failed", e, ConnectThread.class.getSimpleName());
        }
        socket = tmp;
    }

    /**
     * Leaves socket and owner null; both must be assigned before start, since run dereferences
     * socket.
     */
    public ConnectThread() {
        super();
        type = 1;
    }


    public void cancel() {
        try {
            if (socket != null)
                ((BluetoothSocket) socket).close();
        } catch (IOException e) {
            AppHelper.logException("close() of connect socket failed", e, ConnectThread.class.getSimpleName());
        }
    }

    public final void run() {

        switch (type) {
            case 0:
                AppHelper.logTrace("BEGIN mConnectThread");
                setName("ConnectThread");

                // Cancel discovery before connecting
                ((BluetoothService) owner).bluetoothAdapter.cancelDiscovery();

                // Make a connection to the BluetoothSocket
                try {
                    // This is a blocking call and will only return on a
                    // successful connection or an exception
                    if (socket == null) {
                        // A null socket, left by a failed create, goes down the same failure path
                        // as a refused connect.
                        throw new IOException("socket was not created");
                    }
                    ((BluetoothSocket) socket).connect();
                } catch (IOException e4) {
                    ( (BluetoothService) owner).setState(1);

                    // Send a failure message to the handler
                    Message msg2 = ((BluetoothService) owner).handler
                            .obtainMessage(5);
                    // The failure text travels in the message bundle under the key toast.
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("toast", "Unable to connect device");
                    msg2.setData(bundle2);
                    ((BluetoothService) owner).handler.sendMessage(msg2);
                    try {
                        if (socket != null) {
                            ((BluetoothSocket) socket).close();
                        }
                    } catch (IOException e2) {
                        AppHelper.logException("unable to close() socket during connection failure", e2, ConnectThread.class.getSimpleName());
                    }
                    ((BluetoothService) owner).start();
                    return;
                }

                // Clear the connect thread reference
                synchronized (((BluetoothService) owner)) {
                    ((BluetoothService) owner).connectThread = null;
                }

                // Hand the connected socket over to the service
                ((BluetoothService) owner).connected((BluetoothSocket) socket);
                break;
            default:
                // The parent is held weakly and may already be collected; in that case nothing is
                // posted.
                f0_2 parent = (f0_2) ((WeakReference) socket).get();
                if (parent != null) {
                    Activity activity = parent.assetTracking;
                    KDCData data = (KDCData) owner;
                    if (activity != null) {
                        try {
                            // Only non-empty data is posted; an exception raised while checking or
                            // posting it is logged.
                            if (data.data.length() > 0) {
                                activity.runOnUiThread(new UiRunnable(2, activity, data));
                            }
                        } catch (Exception e3) {
                            AppHelper.logException("BarcodeDataReceived", e3, activity.getClass().getSimpleName());
                        }
                    }
                    String text = data.record;
                }

                break;
        }
    }


}
