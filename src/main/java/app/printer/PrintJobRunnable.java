/*
 * Runs one of two jobs, picked by mode. Mode 0 executes a ReceiptTask for a FiscalPrintManager and
 * dismisses its ProgressDialog on every path. Any other mode prints the payload's CRLF-separated
 * lines on a Bluetooth Zebra printer as a ZPL label, optionally followed by an image from the
 * app's assets. It then broadcasts a result code kept in the HexPrintHelper's retryCount, with the
 * document number from extra.
 */
package app.printer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import app.data.LocationSettings;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.mirivo.fiscalprinter.FiscalPrinterException;
import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import com.zebra.android.printer.ZebraPrinter;
import com.zebra.android.printer.ZebraPrinterFactory;
import com.zebra.android.printer.internal.ZebraPrinterZpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class PrintJobRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public final Object payload;
    public final Object extra;

    public PrintJobRunnable(Object target, int mode, Object payload, Object extra) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Dialog dialog = (ProgressDialog) this.extra;
                try {
                    ((ReceiptTask) this.payload).execute();
                } catch (FiscalPrinterException e) {
                    // A FiscalPrinterException is only logged, while any other exception also
                    // disconnects the manager's printer and socket.
                    AppHelper.logException("invokeHelper", e, PrintJobRunnable.class.getSimpleName());
                } catch (Exception e2) {
                    AppHelper.logException("invokeHelper", e2, PrintJobRunnable.class.getSimpleName());
                    ((FiscalPrintManager) this.target).disconnect();
                } finally {
                    dialog.dismiss();
                }
                return;
            default:
                HexPrintHelper labelPrinter = (HexPrintHelper) this.target;
                String documentNumber = (String) this.extra;
                ZebraPrinterConnection bluetoothPrinterConnection = null;
                try {
                    // retryCount is the result code broadcast in the finally: 4 for no adapter, 5
                    // for no bonded devices, 2 for sent, 0 for a connection error or interrupted
                    // wait, and 1 for any other exception.
                    BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (defaultAdapter == null) {
                        labelPrinter.retryCount = 4;
                    } else if (defaultAdapter.getBondedDevices().size() == 0) {
                        labelPrinter.retryCount = 5;
                    } else {
                        // Connects to the stored AppHelper address rather than to a device picked
                        // from the bonded set.
                        bluetoothPrinterConnection = new BluetoothPrinterConnection(AppHelper.btPrinterAddress);
                        // Looper.prepare throws if this thread already has a Looper, which lands
                        // in the generic catch as code 1. On the success path the Looper is quit
                        // after the connection closes.
                        Looper.prepare();
                        bluetoothPrinterConnection.open();
                        String[] lines = ((String) this.payload).split("\r\n");
                        String hexString = "";
                        // The y position of the first field. Each line moves it down 21 dots, so 3
                        // lines sit at 20, 41 and 62, fieldY ends at 83, and the label length (fieldY + 50)
                        // is 133.
                        int fieldY = 20;
                        // each line becomes its own hex-escaped ZPL field, 21 dots below the previous one
                        for (int lineIndex = 0; lineIndex < lines.length; lineIndex++) {
                            // Each line is sent as its UTF-8 bytes in hex, with every pair
                            // prefixed by _, the default escape character for ^FH; if toHexPairs
                            // yields "41" and "42", lineHex is _41_42.
                            String[] hexPairs = HexPrintHelper.toHexPairs(lines[lineIndex].getBytes(StandardCharsets.UTF_8));
                            String lineHex = "";
                            for (int pairIndex = 0; pairIndex < hexPairs.length; pairIndex++) {
                                lineHex = lineHex + "_" + hexPairs[pairIndex];
                            }
                            hexString = hexString + "^FO20," + fieldY + "^FH^FD" + lineHex + "^FS";
                            fieldY += 21;
                        }
                        int labelLength = fieldY + 50;
                        // Built-in font path, used unless LocationSettings.labelFont is non-empty.
                        String fontPath = "E:TT0003M_.TTF";
                        if (!LocationSettings.labelFont.equals("")) {
                            fontPath = LocationSettings.labelFont;
                        }
                        // ^LL sets the label length computed above, ^CW binds the font file to the
                        // name T, and ^CF makes T at 21 by 21 the default, matching the 21-dot
                        // line spacing.
                        String labelHeader = "^XA^LL" + labelLength + "^LH10,10^CWT," + fontPath + "^CFT21,21";
                        // In the TAX_MODE label mode, ^PA settings are added to the header.
                        if (LocationSettings.labelMode.equalsIgnoreCase(AppConstants.TAX_MODE)) {
                            labelHeader = labelHeader + "^PA0,1,1,1^FS";
                        }
                        // ^CI28 selects UTF-8, which matches the encoding of the hex bytes.
                        String labelCommand = labelHeader + "^CI28^" + hexString + "^XZ";
                        ZebraPrinterZpl zebraPrinterZpl = new ZebraPrinterZpl(bluetoothPrinterConnection);
                        String fontSetupCommand = "^XA^LL205^LH10,10^CWT," + fontPath + "^CFT21,21 CI28^^XZ";
                        zebraPrinterZpl.getToolsUtil().sendCommand(labelCommand);
                        // A second format with the same font setup and no fields is sent after the
                        // label.
                        zebraPrinterZpl.getToolsUtil().sendCommand(fontSetupCommand);
                        // A non-blank statusMessage is treated as an asset file name. The asset is
                        // copied to STORAGE_DIR, replacing any earlier copy, and printed from
                        // there as an image.
                        if (!labelPrinter.statusMessage.trim().equals("")) {
                            ZebraPrinter zebraPrinterFactory = ZebraPrinterFactory.getInstance(bluetoothPrinterConnection);
                            InputStream assetStream = labelPrinter.context.getAssets().open(labelPrinter.statusMessage);
                            OutputStream fileOutputStream = null;
                            try {
                                File file = new File(AppConstants.STORAGE_DIR + "/" + labelPrinter.statusMessage);
                                if (file.exists()) {
                                    file.delete();
                                }
                                fileOutputStream = new FileOutputStream(file);
                                byte[] buffer = new byte[1024];
                                while (true) {
                                    int read = assetStream.read(buffer);
                                    if (read > 0) {
                                        fileOutputStream.write(buffer, 0, read);
                                    } else {
                                        fileOutputStream.close();
                                        assetStream.close();
                                        // Printed only after both streams are closed, so the
                                        // copied file is complete on disk.
                                        zebraPrinterFactory.getGraphicsUtil().printImage(AppConstants.STORAGE_DIR + "/" + labelPrinter.statusMessage, 150, 0, 200, 203, false);
                                        zebraPrinterFactory.getToolsUtil().sendCommand("^xa^aa^fd ^fs^xz");
                                        break;
                                    }
                                }
                            } finally {
                                if (fileOutputStream != null) {
                                    fileOutputStream.close();
                                }
                                assetStream.close();
                            }
                        }
                        // Code 2 is set once all commands are sent, before the one-second wait and
                        // close. An interrupt during the wait changes it to 0.
                        labelPrinter.retryCount = 2;
                        Thread.sleep(1000);
                        bluetoothPrinterConnection.close();
                        Looper.myLooper().quit();
                    }
                } catch (ZebraPrinterConnectionException e3) {
                    labelPrinter.retryCount = 0;
                    e3.printStackTrace();
                } catch (InterruptedException e4) {
                    labelPrinter.retryCount = 0;
                    e4.printStackTrace();
                } catch (Exception e5) {
                    labelPrinter.retryCount = 1;
                    e5.printStackTrace();
                } finally {
                    // The connection is closed again here so it is released on failure paths too,
                    // and a close error is only printed.
                    if (bluetoothPrinterConnection != null) {
                        try {
                            bluetoothPrinterConnection.close();
                        } catch (ZebraPrinterConnectionException e6) {
                            e6.printStackTrace();
                        }
                    }
                    // The broadcast runs on every path, including the no-adapter paths that never
                    // open a connection.
                    AppUtils.sendPrintResultBroadcast(labelPrinter.context, labelPrinter.retryCount, documentNumber);
                }
                return;
        }
    }
}
