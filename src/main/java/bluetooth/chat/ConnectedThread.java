/*
 * Owns a connected Bluetooth socket and reads from it on its own thread, passing each chunk to the
 * activity's collectFrame until it is stopped or the read fails. cancel closes both streams and
 * the socket, which also unblocks a pending read, and sets stopped. On a failure the thread
 * switches the activity's polling task off. Unless the service set intentionalStop, it then posts
 * a lost-connection toast and restarts listening through start2.
 */
package bluetooth.chat;

import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ConnectedThread extends Thread {
    public final BluetoothChatService service;
    public final BluetoothSocket socket;
    public final InputStream inputStream;
    public final OutputStream outputStream;
    /**
     * Volatile flags written from the service's thread and read here. intentionalStop decides
     * whether a failure stays silent.
     */
    public volatile boolean intentionalStop;
    public volatile boolean stopped;

    public ConnectedThread(BluetoothChatService service, BluetoothSocket socket) {
        super();
        this.service = service;
        this.socket = socket;
        // If either call throws, that stream and any stream not yet fetched stay null. A null
        // input stream makes the first read throw NullPointerException, which takes the failure
        // path below.
        OutputStream tmpOut = null;
        InputStream tmpIn = null;
        try {
            tmpIn = socket.getInputStream();
            tmpOut = socket.getOutputStream();
        } catch (IOException ignored) {
        }
        inputStream = tmpIn;
        outputStream = tmpOut;
    }

    public final void cancel() {
        InputStream in = inputStream;
        if (in != null) {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
        OutputStream out = outputStream;
        if (out != null) {
            try {
                out.close();
            } catch (Exception ignored) {
            }
        }
        BluetoothSocket bluetoothSocket = socket;
        if (bluetoothSocket != null) {
            try {
                bluetoothSocket.close();
            } catch (Exception ignored) {
            }
        }
        // Setting stopped ends the loop after a read that returns normally. A read blocked on the
        // closed socket throws instead.
        stopped = true;
    }

    @Override
    public final void run() {
        // The same 512-byte array is reused for every read. collectFrame therefore receives the
        // count plus a buffer that the next read overwrites, and only the first count bytes are
        // new.
        byte[] buffer = new byte[512];
        stopped = false;
        while (!stopped) {
            try {
                int read = inputStream.read(buffer);
                // Counts of 0 or -1 are not passed on, and the loop simply reads again.
                if (read > 0) {
                    service.activity.collectFrame(read, buffer);
                }
            } catch (Exception exception) {
                // A read failure marks polling as disconnected before anything else, unless the
                // reader was stopped on purpose and the service has set polling itself.
                PollingTask pollingTask = service.activity.pollingTask;
                if (pollingTask != null && !intentionalStop) {
                    pollingTask.active = false;
                }
                if (exception instanceof InterruptedException) {
                    cancel();
                    return;
                }
                // Only stop, and connected when it replaces this reader, set intentionalStop.
                // Otherwise the loss is reported and the service returns to listening.
                if (!intentionalStop) {
                    Message obtainMessage = service.handler.obtainMessage(5);
                    Bundle bundle = new Bundle();
                    bundle.putString("toast", "Device connection was lost");
                    obtainMessage.setData(bundle);
                    service.handler.sendMessage(obtainMessage);
                    service.start2();
                }
                cancel();
                return;
            }
        }
        // Reached only when stopped was set during a read that returned normally. Calling cancel
        // again is harmless because every close error is ignored.
        cancel();
    }
}
