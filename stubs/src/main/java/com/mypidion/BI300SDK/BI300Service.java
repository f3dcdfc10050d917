/*
 * Stand-in for the BI300 Bluetooth barcode-reader SDK (com.mypidion.BI300SDK): a device SDK that
 * Maven Central does not serve. It keeps only what the project's screens and its DeviceConnectThread
 * call: b(device) connects over the serial-port profile, c(socket, device) takes the connected
 * socket and reads scans from it, d(state) reports a state change, resume() lets the next scan
 * through and e() stops. Messages to the handler: 1 = state (arg1), 2 = scan bytes (arg1 = length,
 * obj = bytes), 4 = device name ("device_name"), 5 = toast text (DeviceConnectThread).
 */
package com.mypidion.BI300SDK;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import app.ui5.DeviceConnectThread;

public class BI300Service {
    public static final UUID g = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public final BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
    public final Handler b;
    public DeviceConnectThread c;
    private BluetoothSocket socket;
    private Thread reader;
    private boolean paused;
    private int state;

    public BI300Service(Handler handler) {
        b = handler;
    }

    public synchronized void b(BluetoothDevice device) {
        stopAll();
        c = new DeviceConnectThread(this, device);
        c.start();
        d(2);
    }

    public synchronized void c(BluetoothSocket connected, BluetoothDevice device) {
        socket = connected;
        Message msg = b.obtainMessage(4);
        Bundle data = new Bundle();
        data.putString("device_name", device.getName());
        msg.setData(data);
        b.sendMessage(msg);
        d(3);
        reader = new Thread(() -> readScans(connected), "BI300Reader");
        reader.start();
    }

    public synchronized void d(int newState) {
        state = newState;
        b.obtainMessage(1, newState, -1).sendToTarget();
    }

    public synchronized void e() {
        stopAll();
        d(0);
    }

    public synchronized void resume() {
        paused = false;
        notifyAll();
    }

    private void stopAll() {
        if (c != null) {
            c.cancel();
            c = null;
        }
        if (reader != null) {
            reader.interrupt();
            reader = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    private void readScans(BluetoothSocket connected) {
        byte[] buffer = new byte[1024];
        try {
            InputStream in = connected.getInputStream();
            while (!Thread.currentThread().isInterrupted()) {
                int n = in.read(buffer);
                if (n < 0)
                    break;
                byte[] scan = new byte[n];
                System.arraycopy(buffer, 0, scan, 0, n);
                synchronized (this) {
                    paused = true;
                    b.obtainMessage(2, n, -1, scan).sendToTarget();
                    while (paused && !Thread.currentThread().isInterrupted())
                        wait();
                }
            }
        } catch (IOException | InterruptedException ex) {
            // The link dropped or e() closed it.
        }
        if (state == 3)
            d(1);
    }
}
