/*
 * Prints a plain-text report on the bonded Bluetooth printer whose address matches
 * AppHelper.btPrinterAddress, in the three AsyncTask phases. onPreExecute runs on the main thread:
 * it shows a progress dialog, finds the device and creates an insecure RFCOMM socket.
 * doInBackground connects that socket, starts a worker thread with DispatchRunnable in mode 2,
 * then writes an ESC @ reset, the report lines and a trailing feed through sendData. onPostExecute
 * dismisses the dialog, closes the socket and broadcasts the status field with title, so that
 * field carries each phase's outcome to the end.
 */
package app.printer;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.data.FutureUtils;
import app.error.ViewUtils2;
import app.ui3.DispatchRunnable;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.UUID;

/**
 * onPreExecute finds the paired printer and makes its socket on the main thread. doInBackground
 * connects and sends the report text, and onPostExecute closes the socket and broadcasts status
 * with title.
 */
public final class BluetoothPrintTask extends AsyncTask {

    public final FragmentActivity activity;
    public final String reportText;
    public final String title;
    public BluetoothAdapter adapter;
    public BluetoothDevice device;
    public BluetoothSocket socket;
    public InputStream inputStream;
    public byte[] readBuffer;
    public int readPos;
    /**
     * Becomes true only after connect() returns; doInBackground writes nothing while it is false.
     */
    public boolean connected = false;
    /**
     * Outcome code broadcast by onPostExecute: 0 by default or after a lookup or socket error, 1
     * after a failed write or listener start, 2 after a full print, 4 without a Bluetooth adapter,
     * 5 with no bonded devices.
     */
    public int status;
    public ProgressDialog progressDialog;

    public BluetoothPrintTask(FragmentActivity activity, String reportText, String title) {
        this.activity = activity;
        this.title = title;
        this.reportText = reportText;
    }

    /************ Printer Listen response **********/
    public final void startListening() {
        // worker thread for listening on incoming data
        try {
            // Called from doInBackground once inputStream is set. An exception while starting the
            // thread sets status 1 and is logged against the activity.
            AppHelper.writeLog(2, "beginListenForData",
                    BluetoothPrintTask.class.getSimpleName());
            readPos = 0;
            readBuffer = new byte[1024];
            // The thread is not kept, so nothing here joins or interrupts it later.
            Thread workerThread = new Thread(new DispatchRunnable(this, 2));
            workerThread.start();
        } catch (Exception e1) {
            status = 1;
            ViewUtils2.logActivityError(activity, "beginListenForData-2", e1);
        }
    }

    /************* bluetooth printer send data **********/
    public final void sendData(byte[] PrintText) {
        // Writes the whole array in one call. Errors never leave this method; they set status 1,
        // so doInBackground carries on with the remaining lines and sees the failure afterwards.
        try {
            String TAG = BluetoothPrintTask.class.getSimpleName();
            if (socket != null) {
                try {
                    socket.getOutputStream().write(PrintText, 0, PrintText.length);
                } catch (IOException e) {
                    // On a failed write the socket is closed here under the task's lock. The field
                    // still refers to the closed socket, so onPostExecute calls close on it again.
                    AppHelper.logException("sendData", e, TAG);
                    status = 1; // execption

                    /* Close the communication socket */
                    synchronized (this) {
                        try {
                            if (socket != null) {
                                try {
                                    socket.close();
                                } catch (IOException e1) {
                                    AppHelper.logException("disconnect", e1, TAG);
                                }
                            }
                        } catch (Exception e2) {
                            AppHelper.logException("disconnect", e2, TAG);
                        }
                    }
                    e.printStackTrace();
                }
            } else {
                socket.close();
            }
        } catch (Exception e) {
            status = 1;
            AppHelper.logException("sendData", e, BluetoothPrintTask.class.getSimpleName());
        }
    }

    @Override
    public final Object doInBackground(Object[] params) {
        try {
            // connect() blocks until the RFCOMM link is up or fails, so it runs here, off the main
            // thread. A failure leaves connected false and status 0 (no connection).
            if (socket != null) {
                socket.connect();
                connected = true;//connection successful
                // An exception from getInputStream reaches the catch below after connected was
                // already set true. The send block is skipped anyway, because the exception jumps
                // past it.
                inputStream = socket.getInputStream();
                startListening();//wait for the response
            }
            // Nothing is sent unless the connect succeeded, so status keeps the value set before.
            if (connected) {
                AppHelper.writeLog(3, "doInBackground isConnect:" + connected, BluetoothPrintTask.class.getSimpleName());

                byte[] cc = new byte[]{0x1B, 0x40};//configure printer ESC @
                sendData(cc); //initialize printer

                // Send each line followed by a line feed
                String[] allLines = reportText.split("\r\n");
                // Lines come from splitting on CRLF only, and String.split drops trailing empty
                // pieces. For example, "A\r\nB\r\n" gives two lines, each sent with its own line
                // feed, while a bare "\n" stays inside a line. An empty report still yields one
                // empty line.
                for(String line : allLines)
                {
                    // getBytes() encodes with the platform default charset.
                    sendData(line.getBytes());
                    sendData(FutureUtils.newLineBuffer(1));
                }

                // Add new line at end of report for feed effect
                sendData(FutureUtils.newLineBuffer(4));
                // A status of 1 from any failed write or from startListening is kept; only an
                // error-free run is recorded as 2.
                if (status != 1)
                    status = 2; // success
            }
        } catch (Exception e) {
            // Exceptions from connect() land here and only print a stack trace. Whatever status
            // onPreExecute left is then broadcast unchanged.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object o) {
        FragmentActivity currentActivity = activity;
        super.onPostExecute(o);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        try {
            // onPostExecute runs on the main thread, so this one-second pause blocks the UI before
            // the socket is closed.
            Thread.sleep(1000);
            if (socket != null)
                socket.close();

            // The broadcast is reached only when the sleep and the close succeed. An IOException
            // from close, or an interrupt, skips it, so no result is sent for that run.
            AppUtils.sendPrintResultBroadcast(currentActivity, status, title);
        } catch (IOException e) {
            AppHelper.logException("printReport", e, activity.getClass().getSimpleName());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        // The dialog is indeterminate and not cancelable; it stays up until onPostExecute
        // dismisses it.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.LblText_Printing), true, false);
        /************** find bluetooth printer **********/
        try {
            AppHelper.writeLog(2, "findPrinter", BluetoothPrintTask.class.getSimpleName());
            adapter = BluetoothAdapter.getDefaultAdapter();
            AppHelper.writeLogWithLevel(4, "mBtAdapter:" + adapter, BluetoothPrintTask.class.getSimpleName(), "NAV");
            if (adapter == null) {
                status = 4; // bluetooth not supported
                AppHelper.writeLogWithLevel(2, "PrintAdapter - printReport - BLUETOOTH_NOT_SUPPORTED", BluetoothPrintTask.class.getSimpleName(), "NAV");
            } else {
                AppHelper.writeLogWithLevel(2, "PrintAdapter - printReport - BLUETOOTH_SUPPORTED", BluetoothPrintTask.class.getSimpleName(), "NAV");
                // Only bonded devices are searched, and an empty set gives status 5.
                Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
                AppHelper.writeLogWithLevel(4, "paired devices list" + pairedDevices, BluetoothPrintTask.class.getSimpleName(), "NAV");
                if (pairedDevices.size() != 0) {
                    AppHelper.writeLogWithLevel(4, "device paired", BluetoothPrintTask.class.getSimpleName(), "NAV");
                    AppHelper.writeLogWithLevel(2, "paired address :" + AppHelper.btPrinterAddress, BluetoothPrintTask.class.getSimpleName(), "NAV");
                    // compareTo makes the match exact and case-sensitive. If no bonded device
                    // matches, device stays null, status stays at its initial 0, and the connect
                    // step below shows the failure toast.
                    for (BluetoothDevice iterator : pairedDevices) {
                        if (iterator.getAddress().compareTo(AppHelper.btPrinterAddress) == 0) {
                            device = iterator;
                            break;
                        }
                    }
                    AppHelper.writeLogWithLevel(2, "mmDevice :" + device, BluetoothPrintTask.class.getSimpleName(), "NAV");
                } else {
                    status = 5; // no printer
                    AppHelper.writeLogWithLevel(2, "PrintAdapter - printReport - NO_PAIRED_PRINTER", BluetoothPrintTask.class.getSimpleName(), "NAV");
                }
            }
        } catch (Exception e) {
            // Any exception during the lookup sets status to 0, even if 4 was already set. A null
            // btPrinterAddress in compareTo is one such case.
            status = 0;
            ViewUtils2.logActivityError(activity, "findPrinter" + status, e);
        }
        /************* next connect to printer ***************/
        try {
            AppHelper.writeLog(2, "connectToPrinter",
                    BluetoothPrintTask.class.getSimpleName());
            // A socket is made only when the lookup found a matching device and the address is
            // non-empty; the device is then fetched again by address from the adapter. A null
            // adapter leaves device null, so that case also ends in the toast.
            if (!AppHelper.btPrinterAddress.isEmpty() && device != null) {
                device = adapter.getRemoteDevice(AppHelper.btPrinterAddress);
                // doInBackground connects the socket.
                socket = device.createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));//Standard SerialPortService ID
            } else {
                MessageBuilder.create(activity, Toast.LENGTH_LONG, 2, "failed to connect with BT address :" + AppHelper.btPrinterAddress).show();
            }
        } catch (Exception e) {
            // A failure to make the socket leaves it null, so doInBackground sends nothing.
            status = 0; //NO connection found
            connected = false;
            ViewUtils2.logActivityError(activity, "connectToPrinter:" + status, e);
        }
    }
}
