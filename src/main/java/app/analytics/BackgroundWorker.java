/*
 * Runs one of three background jobs on its own thread, chosen by the constructor through the final
 * mode field. The untyped target, extra and arg fields are cast differently per mode. Mode 0,
 * built by getInstance as a shared instance, repeatedly applies queued SQL statements from the
 * RtDBTableUpdates table under the app's queueLock. It then waits on the printer's activity object
 * until another thread notifies it. Mode 1 opens an RFCOMM Bluetooth socket to a device and hands
 * it to its BluetoothConnection. Mode 2 writes a command frame's option bytes to an output stream
 * and reports the outcome through an Android Message.
 */
package app.analytics;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.devicereport.TaskRunner;
import app.device.frames.CommandFrame;
import app.print.DbCommon;
import app.ui2.MMTCollectionItemCallback;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.io.IOException;
import java.io.OutputStream;

import pelvatia.kdc.sdk.KDCDevice;
import pelvatia.kdc.sdk.BluetoothConnection;
import pelvatia.kdc.sdk.LogFilter;
import pelvatia.kdc.sdk.LogCategory;

public final class BackgroundWorker extends Thread {

    /**
     * In mode 0 this holds the application and extra holds a Handler. In mode 1 it holds the
     * BluetoothSocket, extra the BluetoothConnection and arg the BluetoothDevice. In mode 2 it
     * holds the OutputStream, extra the CommandFrame and arg the Message.
     */
    public Object target;
    public Object extra;
    public Object arg;
    public static BackgroundWorker instance = null;
    // 0: database update loop, 1: Bluetooth connect, 2: frame write
    public final int mode;

    /**
     * Builds the mode-0 worker once and returns the same object on later calls. The Handler is
     * created on the calling thread, so tasks posted to it later run on that thread's looper.
     * Setup errors are printed, and the instance is still stored.
     */
    public static BackgroundWorker getInstance(VelmetixBaseActivity activity) {
        if (instance == null) {
            BackgroundWorker t = new BackgroundWorker();
            t.extra = new Handler();
            try {
                t.arg = activity;
                VelmetixPreSalesMain app = (VelmetixPreSalesMain) activity.getApplicationContext();
                t.target = app;
                app.printer = new MMTCollectionItemCallback();
                ((MMTCollectionItemCallback) app.printer).notifyWaiter();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            instance = t;
        }
        return instance;
    }

    /**
     * Mode 1: l(2) is called before connecting and l(5) on any failure. BluetoothConnection.setupConnection gets the socket and
     * device only when BluetoothConnection.getState does not return 5. Discovery is cancelled first because it slows
     * Bluetooth connections.
     */
    private final void connect() {
        LogFilter.logCategory(LogCategory.KDC_BT);
        ((BluetoothConnection) extra).setState(2);
        try {
            BluetoothAdapter adapter = ((BluetoothConnection) extra).adapter;
            if (adapter != null && adapter.isDiscovering()) {
                ((BluetoothConnection) extra).adapter.cancelDiscovery();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // A null socket from a failed constructor makes connect throw NullPointerException, which
        // is caught below and sets state 5. Only an IOException also closes the socket.
        try {
            ((BluetoothSocket) target).connect();
        } catch (IOException e) {
            e.printStackTrace();
            ((BluetoothConnection) extra).setState(5);
            try {
                ((BluetoothSocket) target).close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        catch (Exception e3) {
            e3.printStackTrace();
            ((BluetoothConnection) extra).setState(5);
        }
        // connectThread is cleared whether or not the connection succeeded, so the connection no
        // longer refers to this worker once it finishes.
        BluetoothConnection connection;
        synchronized (this) {
            connection = (BluetoothConnection) extra;
            connection.connectThread = null;
        }
        if (BluetoothConnection.getState(connection) != 5) {
            BluetoothConnection.setupConnection((BluetoothConnection) extra, (BluetoothSocket) target, (BluetoothDevice) arg);
        }
        LogFilter.logCategory(LogCategory.KDC_BT);
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // This loop has no exit, so a mode-0 worker never reaches case 1 and runs for the
                // life of the thread.
                while (true) {
                    try {
                        AppHelper.writeLog(Log.INFO, "DB Update Thread Started", getClass().getName());
                        VelmetixBaseActivity context = (VelmetixBaseActivity) arg;
                        boolean isRtDBTableUpdates;
                        try {
                            // The query only tests whether any row exists. A null cursor, an empty
                            // result or an exception all count as no pending updates.
                            Cursor cursor = ((VelmetixPreSalesMain) context.getApplicationContext()).database
                                    .executeQuery("SELECT Statements FROM RtDBTableUpdates");
                            if (cursor == null) {
                                isRtDBTableUpdates = false;
                            } else if (!cursor.moveToFirst()) {
                                cursor.close();
                                isRtDBTableUpdates = false;
                            } else {
                                cursor.close();
                                isRtDBTableUpdates = true;
                            }
                        } catch (Exception ex) {
                            AppHelper.logException("isRtDBTableUpdates", ex, context.getClass().getSimpleName());
                            isRtDBTableUpdates = false;
                        }
                        if (isRtDBTableUpdates) {
                            try {
                                VelmetixPreSalesMain app = (VelmetixPreSalesMain) target;
                                // queueLock is held and firstRun is true while the statements run.
                                // The table is cleared after execution, so statements that were
                                // run are not applied again on the next pass.
                                app.queueLock.lock();
                                app.firstRun = true;
                                DbCommon.executeDBStatements((VelmetixBaseActivity) arg);
                                ((VelmetixPreSalesMain) target).database.clearTable("RtDBTableUpdates");
                                ((Handler) extra).post(new TaskRunner(this, 1));
                            } catch (Exception e) {
                                AppHelper.logException("DBUpdateThread:", e, getClass().getSimpleName());
                            } finally {
                                // Unlocking only when locked also covers failures that happen
                                // before lock() returned. firstRun and the dialog are reset even
                                // after an error.
                                if (((VelmetixPreSalesMain) target).queueLock.isLocked()) {
                                    ((VelmetixPreSalesMain) target).queueLock.unlock();
                                }
                                ((VelmetixPreSalesMain) target).firstRun = false;
                                if (AppUtils.dialogFragment != null) {
                                    AppUtils.dialogFragment.dismiss();
                                }
                            }
                        }
                        ((VelmetixPreSalesMain) target).firstRun = false;
                        // wait needs the object's monitor, hence the synchronized block. The
                        // thread blocks until another thread notifies the same object. An
                        // InterruptedException is logged and the loop resumes.
                        MMTCollectionItemCallback b = ((VelmetixPreSalesMain) target).printer;
                        synchronized (b.activity) {
                            b.activity.wait();
                        }
                    } catch (Exception ex) {
                        AppHelper.logException("DBUpdateThread:", ex, getClass().getSimpleName());
                    }
                }
            case 1:
                connect();
                return;
            default:
                Message message = (Message)arg;
                try {
                    OutputStream outputStream = (OutputStream)target;
                    CommandFrame commandFrame = (CommandFrame)extra;
                    // Only the first optionLength bytes of optionData are sent, copied into an
                    // array of exactly that size.
                    int optionLength = commandFrame.optionLength;
                    final byte[] array = new byte[optionLength];
                    System.arraycopy(commandFrame.optionData, 0, array, 0, optionLength);
                    outputStream.write(array);
                    message.sendToTarget();
                    return;
                }
                catch (IOException ex2) {
                    // A write failure is reported by setting what to 101. On success the Message
                    // is sent unchanged.
                    message.what = 101;
                    message.sendToTarget();
                }
        }
    }

    public BackgroundWorker() {
        this.mode = 0;
    }

    public BackgroundWorker(BluetoothConnection bluetoothConnection, BluetoothDevice bluetoothDevice) {
        super("BtConnectThread");
        this.mode = 1;
        this.extra = bluetoothConnection;
        this.arg = bluetoothDevice;
        final KDCDevice device = bluetoothConnection.device;
        if (device != null) {
            device.device = bluetoothDevice;
        }
        BluetoothSocket bluetoothSocket;
        try {
            // The enabled flag picks a secure RFCOMM socket or an insecure one, both bound to the
            // Serial Port Profile UUID.
            if (bluetoothConnection.enabled) {
                bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(BluetoothConnection.SPP_UUID);
            }
            else {
                bluetoothSocket = bluetoothDevice.createInsecureRfcommSocketToServiceRecord(BluetoothConnection.SPP_UUID);
            }
        }
        catch (Exception e) {
            // Socket creation failure leaves target null, and connect then ends with state 5.
            e.printStackTrace();
            bluetoothSocket = null;
        }
        this.target = bluetoothSocket;
    }

    /**
     * Closing the socket from another thread makes a blocking BluetoothSocket.connect() throw
     * IOException, which ends a pending mode-1 connect.
     */
    public void closeSocket() {
        try {
            BluetoothSocket bluetoothSocket = (BluetoothSocket)target;
            boolean hasSocket = false;
            if (bluetoothSocket != null) {
                hasSocket = true;
            }
            if (hasSocket) {
                bluetoothSocket.close();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public BackgroundWorker(OutputStream outputStream, CommandFrame commandFrame, Message message) {
        this.mode = 2;
        this.target = outputStream;
        this.extra = commandFrame;
        this.arg = message;
    }
}
