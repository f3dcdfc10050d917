/*
 * Runs one of two Bluetooth loops, picked by the constructor used. One is a server loop that
 * accepts RFCOMM connections for a BluetoothService and hands a socket over while the service
 * state is 1 or 2. The other is a reader loop that pulls bytes from a connected socket and
 * forwards each chunk to the connection's data listener. The socket field holds either the server
 * socket or the client socket, and cancel closes it, which unblocks accept or read. The reader
 * sets the connection busy and state 3 while reading, then ends in state 0 if stopped was set
 * before the failure, else state 4.
 */
package app.ui5;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import app.util4.AppHelper;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import pelvatia.kdc.sdk.BluetoothConnection;
import pelvatia.kdc.sdk.DataListener;
import pelvatia.kdc.sdk.LogFilter;
import pelvatia.kdc.sdk.LogCategory;

/**
 * Either accepts incoming Bluetooth connections (type 0) or reads data
 * from a connected scanner socket (type 1).
 */
public final class ChatThread extends Thread {
    /**
     * A BluetoothServerSocket for type 0 and a BluetoothSocket for type 1, and run casts it to
     * match. It is null when the listen call failed.
     */
    public final Closeable socket;

    /**
     * 0 selects the accept loop; run sends any other value to the reader loop.
     */
    public final int type;
    /**
     * A BluetoothService for type 0 and a BluetoothConnection for type 1.
     */
    public final Object owner;

    public ChatThread(BluetoothService service) {
        type = 0;
        owner = service;
        BluetoothServerSocket tmp = null;

        // If listening fails, the exception is only logged and socket stays null, so run ends at
        // once without accepting.
        try {
            tmp = ((BluetoothService) owner).bluetoothAdapter.listenUsingRfcommWithServiceRecord("BluetoothChat", BluetoothService.SPP_UUID);
        } catch (IOException e) {
            AppHelper.logException("Exception", e, ChatThread.class.getSimpleName());
        }
        socket = tmp;
    }

    /**
     * Type 1 takes the streams from the connected socket and stores them in connection.inputStream and
     * connection.outputStream. A stream not obtained before a getter throws is stored as null.
     */
    public ChatThread(BluetoothConnection connection, BluetoothSocket socket) {
        super("BtConnectedThread");
        type = 1;
        owner = connection;
        this.socket = socket;
        InputStream tmpIn = null;
        OutputStream tmpOut = null;

        try {
            tmpIn = socket.getInputStream();
            tmpOut = socket.getOutputStream();

        } catch (IOException e) {
            e.printStackTrace();
        }
        connection.inputStream = tmpIn;
        connection.outputStream = tmpOut;
    }

    /**
     * Closing the socket from another thread makes a blocked accept or read throw IOException,
     * which ends the matching loop in run.
     */
    public void cancel() {
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void run() {
        switch (type) {
            case 0:
                setName("AcceptThread");
                BluetoothSocket socket = null;

                // Listen to the server socket if we're not connected
                while (this.socket != null && ((BluetoothService) owner).state != 3) {
                    try {
                        // This is a blocking call and will only return on a
                        // successful connection or an exception!
                        socket = ((BluetoothServerSocket) this.socket).accept();
                    } catch (IOException e) {
                        AppHelper.logException("accept() failed", e, ChatThread.class.getSimpleName());
                        // Any accept failure, including one caused by cancel closing the server
                        // socket, leaves the loop for good.
                        break;
                    }

                    // If a connection was accepted, act on the current state.
                    if (socket != null) {
                        // Locking the service keeps the state check and the hand-over together
                        // with respect to any code that also synchronizes on the service.
                        synchronized (((BluetoothService) owner)) {
                            switch (((BluetoothService) owner).state) {
                                // States 0 and 3 do not take this connection, so the accepted
                                // socket is closed; the loop keeps accepting until state becomes 3
                                // or accept fails.
                                case 0:
                                case 3:
                                    // Close the unwanted socket.
                                    try {
                                        socket.close();
                                    } catch (IOException e) {
                                        AppHelper.logException("Could not close unwanted socket", e, ChatThread.class.getSimpleName());
                                    }
                                    break;
                                // States 1 and 2 take the socket and pass it to connected.
                                case 1:
                                case 2:
                                    socket.getRemoteDevice();
                                    ((BluetoothService) owner).connected(socket);
                                    break;
                            }
                        }
                    }
                }
                AppHelper.logTrace("END mAcceptThread");
                break;
            default:
                LogFilter.logCategory(LogCategory.KDC_BT);
                ((BluetoothConnection) owner).busy = true;
                // stopped is a static flag shared by every BluetoothConnection; clearing it here
                // means only a stop requested during this session counts.
                BluetoothConnection.stopped = false;
                ((BluetoothConnection) owner).setState(3);
                int read;
                // Each read fills at most 2048 bytes; the listener gets the count and this same
                // buffer, which the next read overwrites.
                byte[] buffer = new byte[2048];

                while (true) {
                    try {
                        read = ((BluetoothConnection) owner).inputStream.read(buffer);
                        if (LogFilter.isCategoryEnabled(LogCategory.KDC_BT_READ)) {
                            for (int i = 0; i < read; i++)
                                String.format(Locale.US, "read: [%d][%d:0x%x]", i, buffer[i], buffer[i]);
                        }
                        // The listener is looked up again for every chunk.
                        if (((BluetoothConnection) owner).dataListener != null)
                            ((DataListener) ((BluetoothConnection) owner).dataListener).onDataReceived(read, buffer);
                    } catch (IOException e) {
                        // A failure after stopped was set counts as a requested stop and ends in
                        // state 0; otherwise the connection was lost, state 4. The flag is reset
                        // either way.
                        if (BluetoothConnection.stopped)
                            ((BluetoothConnection) owner).setState(0);
                        else
                            ((BluetoothConnection) owner).setState(4);
                        BluetoothConnection.stopped = false;
                        break;
                    } catch (Exception e) {
                        // Other exceptions, such as one thrown by the listener or a null input
                        // stream, end the session the same way.
                        if (BluetoothConnection.stopped)
                            ((BluetoothConnection) owner).setState(0);
                        else
                            ((BluetoothConnection) owner).setState(4);
                        BluetoothConnection.stopped = false;
                        e.printStackTrace();
                        break;
                    }
                }
                ((BluetoothConnection) owner).busy = false;
                break;
        }
    }


}
