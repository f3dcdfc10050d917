/*
 * Runs one of two print jobs on a worker thread, chosen by kind. Kind 0 runs a ConnectTask against
 * a fiscal printer and dismisses the progress dialog afterwards. Any other kind prints
 * UserAuthenticator.userName and an optional QR text straight to the printer at
 * AppHelper.btPrinterAddress, records a status code in userType and broadcasts it with the result
 * tag, the same broadcast BluetoothPrintService sends.
 */
package app.printer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import app.bluetooth2.BluetoothConnection;
import app.bluetooth2.PrintPacket;
import app.data.RouteControlRepository;
import app.data.StockCheckRepository;
import app.print.UserAuthenticator;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.mirivo.fiscalprinter.FiscalPrinterException;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

public final class PrintRunnable implements Runnable {
    public final Object owner;
    public final Object firstArg;
    public final Object secondArg;
    /**
     * 0 expects a ConnectTask in firstArg and a ProgressDialog in secondArg; any other value
     * expects QR text, a result tag and a UserAuthenticator owner.
     */
    public final int kind;

    public PrintRunnable(Object owner, int kind, Object firstArg, Object secondArg) {
        this.kind = kind;
        this.owner = owner;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        if (this.kind == 0) {
            Dialog dialog = (ProgressDialog) this.secondArg;
            try {
                try {
                    ConnectTask task = (ConnectTask) this.firstArg;
                    task.connect();
                } catch (FiscalPrinterException e) {
                    AppHelper.logException("invokeHelper", e, PrintRunnable.class.getSimpleName());
                } catch (Exception e2) {
                    // Unlike a FiscalPrinterException, any other failure also disconnects the
                    // owner printer.
                    AppHelper.logException("invokeHelper", e2, PrintRunnable.class.getSimpleName());
                    ((FiscalReceiptPrinter) this.owner).disconnect();
                }
            } finally {
                // The dialog is dismissed on every outcome, including uncaught errors.
                dialog.dismiss();
            }
        } else {
            String qrText = (String) this.firstArg;
            String resultTag = (String) this.secondArg;
            UserAuthenticator authenticator = (UserAuthenticator) this.owner;
            boolean looperPrepared = false;
            try {
                try {
                    BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                    authenticator.getClass();
                    if (defaultAdapter == null) {
                        authenticator.userType = 4;
                    } else if (defaultAdapter.getBondedDevices().size() == 0) {
                        authenticator.userType = 5;
                    } else {
                        // Gives this worker thread a Looper; looperPrepared records it so the
                        // error path quits only a looper this run created. Looper.prepare throws
                        // if the thread already has one.
                        Looper.prepare();
                        looperPrepared = true;
                        // Here expireDate holds the repository and password the connection, which
                        // is linked into the repository before connecting.
                        RouteControlRepository repository = (RouteControlRepository) authenticator.expireDate;
                        BluetoothConnection connection = (BluetoothConnection) authenticator.password;
                        repository.link = connection;
                        if (connection.connect(AppHelper.btPrinterAddress)) {
                            // The text is UTF-8 encoded and placed after the fixed command bytes
                            // by concatBytes, then written as one chunk.
                            byte[] bytes = authenticator.userName.getBytes("UTF-8");
                            byte[] concatBytes = UserAuthenticator.concatBytes(authenticator, new byte[][]{new byte[]{27, 64, 28, 38, 27, 57, 1}, bytes});
                            if (((RouteControlRepository) authenticator.expireDate).connect()) {
                                ((StockCheckRepository) ((RouteControlRepository) authenticator.expireDate).link).writeChunk(concatBytes.length, concatBytes);
                                if (!qrText.isEmpty()) {
                                    RouteControlRepository current = (RouteControlRepository) authenticator.expireDate;
                                    byte[] command = ((PrintPacket) current.target).data;
                                    // Byte 2 of the packet's array is changed in place before
                                    // sending, so the change persists in that packet.
                                    command[2] = (byte) 1;
                                    ((StockCheckRepository) current.link).writeChunk(command.length, command);
                                    ((RouteControlRepository) authenticator.expireDate).sendFrame();
                                    ((RouteControlRepository) authenticator.expireDate).sendText(qrText);
                                    ((StockCheckRepository) ((RouteControlRepository) authenticator.expireDate).link).writeChunk(23, "For UPI Digital Payment".getBytes());
                                    ((RouteControlRepository) authenticator.expireDate).sendFrame();
                                    ((StockCheckRepository) ((RouteControlRepository) authenticator.expireDate).link).writeChunk(2, "\r\n".getBytes());
                                    ((StockCheckRepository) ((RouteControlRepository) authenticator.expireDate).link).writeChunk(2, "\r\n".getBytes());
                                    ((RouteControlRepository) authenticator.expireDate).sendFrame();
                                }
                                // Status 2 is set whether or not a QR was printed; 1 means the
                                // repository connect failed, 0 that the Bluetooth connection
                                // failed.
                                authenticator.userType = 2;
                            } else {
                                authenticator.userType = 1;
                            }
                        } else {
                            authenticator.userType = 0;
                        }
                        // The pause, disconnect and looper quit run after both the success and
                        // failed-connect branches.
                        Thread.sleep(1000L);
                        ((BluetoothConnection) authenticator.password).disconnect();
                        Looper.myLooper().quit();
                    }
                } catch (Exception e3) {
                    // Any exception, including one from Looper.prepare or a write, sets status 0.
                    authenticator.userType = 0;
                    e3.printStackTrace();
                    if (looperPrepared) {
                        try {
                            ((BluetoothConnection) authenticator.password).disconnect();
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                        Looper.myLooper().quit();
                    }
                }
            } finally {
                // Runs after every branch, so statuses 4 and 5 are broadcast even though no
                // connection was attempted.
                AppUtils.sendPrintResultBroadcast((VelmetixBaseActivity) authenticator.context, authenticator.userType, resultTag);
            }
        }
    }
}
