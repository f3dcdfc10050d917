/*
 * Makes one outgoing RFCOMM connection to a device and, on success, hands the socket to
 * BluetoothChatService.connected. The constructor records the device in the service's
 * connectingDevice and creates the socket. run cancels discovery and connects. On failure it may
 * retry once through a reflective channel-1 socket before reporting the failure and calling
 * start2. cancel closes the socket to unblock connect, and its argument decides whether the
 * failure path stays silent.
 */
package bluetooth.chat;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Message;

import java.io.IOException;

public final class ConnectThread extends Thread {
    public final BluetoothChatService service;
    public BluetoothSocket socket = null;
    /**
     * Volatile because cancel sets it from another thread while run reads it after connect fails.
     */
    public volatile boolean cancelled;

    public ConnectThread(BluetoothChatService service, BluetoothDevice device) {
        super();
        this.service = service;
        service.connectingDevice = device;
        try {
            // If creation throws, socket stays null. run's connect then throws
            // NullPointerException, which is not an IOException, so no retry happens and the
            // failure is reported unless cancelled.
            socket = device.createRfcommSocketToServiceRecord(BluetoothChatService.SECURE_UUID);
        } catch (Exception e) {
        }
    }

    public final void cancel(boolean cancelled) {
        this.cancelled = cancelled;
        try {
            socket.close();
        } catch (Exception ignored) {
        }
        interrupt();
    }

    @Override
    public final void run() {
        setName("ConnectThread");
        try {
            // Discovery is cancelled before connecting, because an ongoing scan slows Bluetooth
            // connections.
            service.adapter.cancelDiscovery();
            socket.connect();
            // Once a direct connect succeeds in this process, the flag stays false. From then on,
            // a connect that fails with an IOException gets the channel-1 retry below.
            BluetoothChatService.fallbackAllowed = false;
        } catch (Exception e) {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
            boolean retryConnected = false;
            if (!BluetoothChatService.fallbackAllowed && (e instanceof IOException)) {
                // Retry through the hidden createRfcommSocket(int) on channel 1
                try {
                    socket = (BluetoothSocket) service.connectingDevice.getClass().getMethod("createRfcommSocket", Integer.TYPE).invoke(service.connectingDevice, 1);
                    socket.connect();
                    retryConnected = true;
                } catch (Exception e2) {
                    try {
                        socket.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            // Apart from a successful retry, only cancel(true), as used by stop, suppresses the
            // failure report and the restart.
            if (!cancelled && !retryConnected) {
                Message obtainMessage = service.handler.obtainMessage(5);
                Bundle bundle = new Bundle();
                bundle.putString("toast", "Unable to connect device");
                obtainMessage.setData(bundle);
                service.handler.sendMessage(obtainMessage);
                service.start2();
            }
            if (!retryConnected) {
                return;
            }
        }
        // connectThread is cleared before calling connected. Otherwise connected would call
        // cancel(false) on this thread and close the socket being handed over.
        synchronized (service) {
            service.connectThread = null;
        }
        service.connected(socket, service.connectingDevice);
    }
}
