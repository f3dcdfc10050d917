/*
 * A Thread whose behaviour is chosen by mode. In mode 0, built by getOrCreate, it loops without
 * end: it reads one row from the RTOUTGOINGMSG table, publishes it through the TopicPublisher held
 * in handle while holding the application's queueLock, and deletes the row only after a successful
 * publish. In mode 1, built from a BluetoothConnection, the constructor opens an RFCOMM server
 * socket and run accepts incoming sockets, handing them to BluetoothConnection.setupConnection
 * while the connection's state is 1 or 2. The untyped fields owner and handle change meaning with
 * mode: the application object and publisher in mode 0, the BluetoothConnection and server socket
 * in mode 1.
 */
package app.analytics;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.database.Cursor;

import app.data.OutgoingMsgBuilder;
import app.messaging.TopicPublisher;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.io.IOException;

import pelvatia.kdc.sdk.BluetoothConnection;
import pelvatia.kdc.sdk.LogFilter;
import pelvatia.kdc.sdk.LogCategory;

public final class MessageThread extends Thread
{
    /**
     * Replaced on every getOrCreate call, and the mode 0 loop rereads it on each pass, so the
     * helper built for the latest activity is used.
     */
    public static OutgoingMsgBuilder dbHelper;
    /**
     * Holds the single mode 0 thread; the Bluetooth constructor does not set it.
     */
    public static app.analytics.MessageThread instance;
    /**
     * The constructors give 0 for the no-argument form and 1 for the Bluetooth form; run treats
     * any value other than 0 as the Bluetooth mode.
     */
    public final int mode;
    public Object owner;
    public Object handle;

    public MessageThread() { mode = 0; }

    /**
     * If opening the listener throws, handle stays null, so run's first accept call throws, is
     * caught, and ends the accept loop at once.
     */
    public MessageThread(final BluetoothConnection connection) {
        super("BtAcceptThread");
        mode = 1;
        owner = connection;
        BluetoothServerSocket serverSocket;
        try {
            final String serviceName = "BluetoothKDC";
            // If connection.enabled is true the secure RFCOMM listener is used, otherwise the insecure
            // one.
            if (connection.enabled) {
                serverSocket = connection.adapter.listenUsingRfcommWithServiceRecord(serviceName, BluetoothConnection.SPP_UUID);
            } else {
                serverSocket = connection.adapter.listenUsingInsecureRfcommWithServiceRecord(serviceName, BluetoothConnection.SPP_UUID);
            }
        }
        catch (final Exception e) {
            e.printStackTrace();
            serverSocket = null;
        }
        handle = serverSocket;
    }

    /**
     * Returns the shared message thread, creating it on first use.
     */
    public static MessageThread getOrCreate(final TopicPublisher messageSender, final VelmetixBaseActivity activity) {
        // Only the first call stores the publisher and the application object; later calls ignore
        // messageSender.
        if (instance == null) {
            final MessageThread thread = new MessageThread();
            thread.handle = messageSender;
            // The cast requires the activity's application context to be the application class,
            // otherwise a ClassCastException is thrown.
            thread.owner = (VelmetixPreSalesMain)activity.getApplicationContext();
            instance = thread;
        }
        // Runs on every call, including when the instance already exists.
        dbHelper = new OutgoingMsgBuilder(activity);
        return instance;
    }

    /**
     * Mode 0 publishes queued outgoing messages from the local db; mode 1 accepts Bluetooth connections.
     */
    @Override public final void run() {
        switch (mode) {
            case 0:
                final VelmetixPreSalesMain mainApp = (VelmetixPreSalesMain)owner;
                TopicPublisher messageSender = null;
                OutgoingMsgBuilder outGoingMsgDbHelper = null;
                while (true) {
                    // The publisher is reread on each pass; while it is null the loop sleeps 10
                    // seconds and checks again.
                    messageSender = (TopicPublisher)handle;
                    try {
                        if (messageSender != null) {
                            outGoingMsgDbHelper = dbHelper;
                            Cursor cursor = null;
                            // The table is queried only when the helper reports a pending message,
                            // and LIMIT 1 means each pass sends at most one message.
                            if (outGoingMsgDbHelper.isRTOutGoingMsgExist()) {
                                cursor = ((VelmetixPreSalesMain)outGoingMsgDbHelper.appContext).database.query("SELECT MSGID, OUTGOINGMSG, ROUTINGKEY FROM RTOUTGOINGMSG LIMIT 1");
                            }
                            if (cursor != null) {
                                try {
                                if (cursor.moveToFirst()) {
                                    final int outGoingId = cursor.getInt(cursor.getColumnIndex("MSGID"));
                                    final String outGoingMsg = cursor.getString(cursor.getColumnIndex("OUTGOINGMSG"));
                                    final String routingKey = cursor.getString(cursor.getColumnIndex("ROUTINGKEY"));
                                    boolean isMsgPublished = false;
                                    try {
                                        // This is the same queueLock that WarehouseUpdateThread
                                        // holds while saving inventory, so a publish and an
                                        // inventory write do not run at the same time.
                                        mainApp.queueLock.lock();
                                        isMsgPublished = messageSender.publish(outGoingMsg, routingKey);
                                    } catch (final Exception exception) {
                                        AppHelper.logException("messageSender.publishMessage with msg: " + outGoingMsg + " Connection Name:" + AppHelper.sqlConnectionName + " Route Key: " + routingKey, exception, MessageThread.class.getSimpleName());
                                    } finally {
                                        if (mainApp.queueLock.isLocked()) {
                                            mainApp.queueLock.unlock();
                                        }
                                    }
                                    if (isMsgPublished) {
                                        AppHelper.writeLog(4, "Tracking Msg Sent " + outGoingMsg + " Connection Name:" + AppHelper.sqlConnectionName + " Route Key: " + routingKey, "DbCommon");
                                        // A row is removed only when publish returns true; a false
                                        // result or an exception leaves it in the table, and it is
                                        // retried after a 10 second wait.
                                        outGoingMsgDbHelper.deleteMessage(outGoingId);
                                    }
                                    else {
                                        Thread.sleep(10000L);
                                    }
                                }
                                else {
                                    Thread.sleep(10000L);
                                }
                                } finally {
                                    // The cursor is closed in a finally block, even when the sleep
                                    // is interrupted or the publish throws.
                                    cursor.close();
                                }
                            }
                            else {
                                Thread.sleep(10000L);
                            }
                        }
                        else {
                            Thread.sleep(10000L);
                        }
                    }
                    catch (InterruptedException ex2) {
                        // An interrupt is logged like any other failure and the loop carries on,
                        // so this loop has no exit path.
                        AppHelper.logException("Send msg therd", ex2, MessageThread.class.getSimpleName());
                    }
                    catch (final Exception exception) {
                        AppHelper.logException("Send msg therd", exception, MessageThread.class.getSimpleName());
                    }
                }
            // Because the mode 0 loop never breaks, only a mode other than 0 reaches this code.
            default:
                final LogCategory kdc_BT = LogCategory.KDC_BT;
                this.toString();
                LogFilter.logCategory(kdc_BT);
                ((BluetoothConnection) owner).setState(1);
                while (((BluetoothConnection) owner).state != 3 && !Thread.currentThread().isInterrupted()) {
                    BluetoothSocket socket = null;
                    try {
                        // accept blocks until a client connects; any exception, including the one
                        // raised when cancel closes the server socket, breaks out of the loop.
                        socket = ((BluetoothServerSocket)handle).accept();
                    }
                    catch (IOException io) {
                        break;
                    }
                    catch (final Exception exception) {
                        exception.printStackTrace();
                        break;
                    }
                    if (socket != null) {
                        // The state is read and the socket is handed off while this thread's
                        // monitor is held.
                        synchronized (this) {
                            final BluetoothConnection serverConn = (BluetoothConnection)owner;
                            // In state 1 or 2 the socket is passed on and the loop waits for the
                            // next client; in state 0 or 3 the socket is closed; any other state
                            // takes no action.
                            switch (serverConn.state) {
                                case 1:
                                case 2: {
                                    BluetoothConnection.setupConnection(serverConn, socket, socket.getRemoteDevice());
                                    continue;
                                }
                                case 0:
                                case 3: {
                                    try {
                                        socket.close();
                                    }
                                    catch (final IOException io) {
                                        // the socket is discarded either way
                                    }
                                    catch (final Exception exception2) {
                                        exception2.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
                LogFilter.logCategory(LogCategory.KDC_BT);
        }
    }

    /**
     * Closing the server socket makes a pending accept in run throw, which ends the accept loop.
     */
    public void cancel() {
        final LogCategory kdc_BT = LogCategory.KDC_BT;
        this.toString();
        LogFilter.logCategory(kdc_BT);
        try {
            final BluetoothServerSocket bluetoothServerSocket = (BluetoothServerSocket)handle;
            if (bluetoothServerSocket != null) {
                bluetoothServerSocket.close();
            }
        }
        catch (final IOException ex2) {
            ex2.printStackTrace();
        }
    }
}
