/*
 * Connects to the paired Bluetooth printer whose address equals AppHelper.btPrinterAddress, prints
 * a text block and then a QR code over its socket, and reports the outcome as a numeric status.
 * connectAndPrint wraps the connector's socket in a ReceiptPrinter3 session, then calls printText
 * and printQrCode, which read that session and set status to 1 when it is null or a write fails.
 * The status field is shared by these calls and is broadcast with the caller's result tag in a
 * finally block, so each connectAndPrint call sends one result whatever path it takes.
 */
package app.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.report.ReceiptPrinter3;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public final class BluetoothPrintService {
    public final BluetoothSocketConnector connector;
    public final char[] cutCommand = {27, 'i'};
    /**
     * Null until connectAndPrint obtains a socket; printText and printQrCode treat null as not
     * connected.
     */
    public ReceiptPrinter3 session = null;
    /**
     * Codes set in this class: 4 no adapter, 5 no bonded devices, 1 not connected or write failed,
     * 2 printed, 0 or 3 connection errors. It keeps its previous value when no bonded device
     * matches the address.
     */
    public int status;
    public final FragmentActivity activity;

    public BluetoothPrintService(FragmentActivity activity) {
        this.activity = activity;
        BluetoothSocketConnector bluetoothSocketConnector = new BluetoothSocketConnector();
        new ArrayList();
        this.connector = bluetoothSocketConnector;
    }

    /**
     * Scans the bonded devices for the configured address; if several match, the last one iterated
     * supplies the name used to connect. Exceptions other than IOException leave this method only
     * after the finally block has broadcast the current status.
     */
    public final void connectAndPrint(String text, String qrText, String resultTag) {
        Set<BluetoothDevice> bondedDevices;
        BluetoothSocketConnector bluetoothSocketConnector = this.connector;
        FragmentActivity fragmentActivity = this.activity;
        ReceiptPrinter3 newSession = null;
        String deviceName = null;
        try {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defaultAdapter == null) {
                this.status = 4;
                AppHelper.writeLogWithLevel(2, "PrintAdapter_BluPrints_3inch_Acme - printReport - BLUETOOTH_NOT_SUPPORTED", BluetoothPrintService.class.getSimpleName(), "NAV");
            } else {
                bondedDevices = defaultAdapter.getBondedDevices();
                if (bondedDevices.size() == 0) {
                    this.status = 5;
                    AppHelper.writeLogWithLevel(2, "PrintAdapter_BluPrints_3inch_Acme - printReport - NO_PAIRED_PRINTER", BluetoothPrintService.class.getSimpleName(), "NAV");
                } else {
                    AppHelper.writeLogWithLevel(4, "PrintAdapter_BluPrints_3inch_Acme - device paired", BluetoothPrintService.class.getSimpleName(), "NAV");
                    Iterator it = bondedDevices.iterator();
                    while (it.hasNext()) {
                        BluetoothDevice bluetoothDevice = (BluetoothDevice) it.next();
                        if (bluetoothDevice.getAddress().equals(AppHelper.btPrinterAddress)) {
                            deviceName = bluetoothDevice.getName();
                        }
                    }
                    System.out.println("here" + deviceName);
                    if (deviceName != null) {
                        bluetoothSocketConnector.connectToDeviceNamed(deviceName);
                        // The connector exposes its socket as a field; if it is still null,
                        // session becomes null, so printText below reports not connected and sets
                        // status 1.
                        BluetoothSocket socket = bluetoothSocketConnector.socket;
                        if (socket != null) {
                            newSession = new ReceiptPrinter3();
                            newSession.target = socket;
                        }
                        this.session = newSession;
                        MessageBuilder.create(fragmentActivity, Toast.LENGTH_SHORT, 1, "Connected with " + deviceName).show();
                        printText(text);
                        printQrCode(qrText);
                        // The print methods only ever set status to 1, so a 1 survives here and
                        // any other value becomes 2.
                        if (this.status != 1)
                            this.status = 2;
                    } else {
                        MessageBuilder.create(fragmentActivity, Toast.LENGTH_SHORT, 1, "Unable to Connect " + deviceName).show();
                    }
                }
            }
        } catch (IOException e) {
            // Failures are sorted by the IOException message text: the two recognised messages
            // give status 0, anything else gives 3.
            if (e.getMessage().contains("Service discovery failed")) {
                MessageBuilder.create(fragmentActivity, Toast.LENGTH_SHORT, 2, "Not Connected\n" + deviceName + " is unreachable or off otherwise it is connected with other device").show();
                AppHelper.logException("connect : Not Connected\n" + deviceName + " is unreachable or off otherwise it is connected with other device", e, BluetoothPrintService.class.getSimpleName());
                this.status = 0;
            } else if (e.getMessage().contains("Device or resource busy")) {
                MessageBuilder.create(fragmentActivity, Toast.LENGTH_SHORT, 2, "the device is already connected").show();
                AppHelper.logException("connect : the device is already connected", e, BluetoothPrintService.class.getSimpleName());
                this.status = 0;
            } else {
                MessageBuilder.create(fragmentActivity, Toast.LENGTH_SHORT, 2, "Unable to connect").show();
                AppHelper.logException("connect : Unable to connect", e, BluetoothPrintService.class.getSimpleName());
                this.status = 3;
            }
        } finally {
            // Runs on every path, including uncaught exceptions, so the caller gets a result
            // broadcast for this tag.
            AppUtils.sendPrintResultBroadcast(fragmentActivity, this.status, resultTag);
        }
    }

    /**
     * Empty text writes nothing and leaves status unchanged; otherwise the text bytes (platform
     * default charset), the cut command and one line feed (byte 10) go to the session socket's
     * output stream in that order.
     */
    public final void printText(String text) {
        if (this.session == null) {
            this.status = 1;
            MessageBuilder.create(this.activity, Toast.LENGTH_SHORT, 2, "Printer not connected").show();
        } else if (!text.isEmpty() && this.session != null) {
            try {
                if (((BluetoothSocket) this.session.target) != null) {
                    ((BluetoothSocket) this.session.target).getOutputStream().write(text.getBytes(), 0, text.getBytes().length);
                }
                String cut = new String(this.cutCommand);
                if (((BluetoothSocket) this.session.target) != null) {
                    ((BluetoothSocket) this.session.target).getOutputStream().write(cut.getBytes(), 0, cut.getBytes().length);
                }
                ((BluetoothSocket) this.session.target).getOutputStream().write(10);
            } catch (IOException e) {
                // Only a closed socket shows the toast, but every write failure is logged and sets
                // status 1.
                if (e.getMessage().contains("socket closed")) {
                    MessageBuilder.create(this.activity, Toast.LENGTH_SHORT, 2, "Printer not connected").show();
                }
                AppHelper.logException("onPrint : Printer not connected", e, BluetoothPrintService.class.getSimpleName());
                this.status = 1;
            }
        }
    }

    /**
     * Builds a 300 by 300 QR matrix with ZXing, copies it to a bitmap, scales it to 384 by 384 and
     * passes it to the session's printBitmap, followed by two line feeds. Empty text returns with
     * no output and no status change.
     */
    public final void printQrCode(String text) {
        if (this.session == null) {
            this.status = 1;
            MessageBuilder.create(this.activity, Toast.LENGTH_SHORT, 2, "Printer not connected").show();
            return;
        }
        System.out.println(text);
        if (text.isEmpty()) {
            System.out.println("Write Text To Generate QR Code");
            return;
        }
        Writer qrCodeWriter = new QRCodeWriter();
        try {
            BitMatrix encode = qrCodeWriter.encode(text, BarcodeFormat.QR_CODE, 300, 300);
            Bitmap qrBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 300; y++) {
                    // One pixel per matrix cell.
                    qrBitmap.setPixel(x, y, encode.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            // Passing false scales without filtering, so modules stay pure black or white instead
            // of blending into grey at the edges.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(qrBitmap, 384, 384, false);
            this.session.printBitmap(scaledBitmap);
            ((BluetoothSocket) this.session.target).getOutputStream().write(10);
            ((BluetoothSocket) this.session.target).getOutputStream().write(10);
        } catch (WriterException e) {
            AppHelper.logException("onPrintQRCodeRaster : " + e.toString(), e, BluetoothPrintService.class.getSimpleName());
        } catch (Throwable th) {
            // Rethrows unwrapped, so an IOException from the writes reaches connectAndPrint's
            // IOException handler and is classified there like a connection failure.
            throw rethrow(th);
        }
    }

    /**
     * Note the order: resultTag is the second parameter here but is passed third. Anything
     * escaping connectAndPrint is logged and swallowed after its status broadcast has gone out.
     */
    public final void printReport(String text, String resultTag, String qrText) {
        try {
            connectAndPrint(text, qrText, resultTag);
        } catch (Exception e) {
            AppHelper.logException("printReport", e, BluetoothPrintService.class.getSimpleName());
        }
    }

    // Rethrows any exception, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased at run time, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(th).
        throw (T) thrown;
    }
}
