/*
 * Listens for incoming RFCOMM connections for a BluetoothChatService and hands each accepted
 * socket to the service's connected method. run opens a secure or insecure server socket. It then
 * polls accept with a ten-second timeout until the service's state reaches 3 or cancel is called.
 * cancel closes the server socket, sets the volatile flag and interrupts the thread, which
 * unblocks a waiting accept. The accept decision is made while holding the service's monitor, the
 * same lock its synchronized methods use, so the state cannot change between the check and the
 * hand-off.
 */
package bluetooth.chat;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

public final class AcceptThread extends Thread {
    public final BluetoothChatService service;
    public BluetoothServerSocket serverSocket;
    public final boolean secure;
    /**
     * Volatile because cancel runs on another thread while run checks this flag on each loop pass.
     */
    public volatile boolean cancelled;

    public AcceptThread(BluetoothChatService service, boolean secure) {
        super();
        this.service = service;
        this.secure = secure;
        cancelled = false;
    }

    public final void cancel() {
        toString();
        BluetoothServerSocket bluetoothServerSocket = serverSocket;
        if (bluetoothServerSocket != null) {
            try {
                bluetoothServerSocket.close();
            } catch (Exception e) {
            }
        }
        cancelled = true;
        interrupt();
    }

    @Override
    public final void run() {
        toString();
        setName("AcceptThread");
        try {
            // If opening the listener fails, serverSocket stays null. The loop below then only
            // sleeps one second per pass until it is cancelled or the state reaches 3, without
            // trying to open the listener again.
            serverSocket = secure ? service.adapter.listenUsingRfcommWithServiceRecord("BluetoothChatSecure", BluetoothChatService.SECURE_UUID) : service.adapter.listenUsingInsecureRfcommWithServiceRecord("BluetoothChatInsecure", BluetoothChatService.INSECURE_UUID);
        } catch (Exception e) {
            if (e instanceof InterruptedException) {
                cancelled = true;
            }
        }
        while (service.state != 3 && !cancelled) {
            BluetoothSocket pollOnce = null;
            try {
                if (serverSocket == null) {
                    Thread.sleep(1000);
                } else {
                    // accept(10000) throws when no peer arrives within ten seconds. That lands in
                    // the catch below, which waits one second before polling again.
                    pollOnce = serverSocket.accept(10000);
                }
            } catch (Exception e) {
                if (e instanceof InterruptedException) {
                    cancelled = true;
                } else {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception ignored) {
                    }
                }
            }
            if (pollOnce != null && !cancelled) {
                synchronized (service) {
                    BluetoothChatService chatService = service;
                    int state = chatService.state;
                    // States 1 and 2 accept the peer, states 0 and 3 close it, and any other value
                    // leaves it alone. connected cancels this thread too, so the loop ends on its
                    // next check.
                    if (state != 0) {
                        if (state == 1 || state == 2) {
                            chatService.connected(pollOnce, pollOnce.getRemoteDevice());
                            continue;
                        }
                        if (state != 3) {
                            continue;
                        }
                    }
                    try {
                        pollOnce.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        if (cancelled && serverSocket != null) {
            try {
                serverSocket.close();
            } catch (Exception ignored) {
            }
        }
    }
}
