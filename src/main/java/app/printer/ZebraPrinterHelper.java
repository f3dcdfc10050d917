/*
 * Holds the state of one Zebra print job along with the image and QR drawing routines it needs.
 * printReport stores the report text and image name, shows a progress dialog and starts a new
 * thread running PrintReportTask. That task reads these fields, calls the private drawing methods
 * through the static accessors, and writes status and qrData back. Because the worker reads
 * reportText on every copy and imageName on every document, changing them while a job runs changes
 * what later output contains.
 */
package app.printer;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;

import app.util4.AppHelper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.evdenor.xnappsales.R;
import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import com.zebra.android.printer.PrinterLanguage;
import com.zebra.android.printer.ZebraPrinter;
import com.zebra.android.printer.ZebraPrinterFactory;

public final class ZebraPrinterHelper {
     /**
      * Set by PrintReportTask: 0 after a connection failure or interruption, 1 after other
      * failures, 2 on success, 4 with no adapter and 5 with no paired device.
      */
     public int status; public static final int IDLE = 0;
     public BluetoothAdapter adapter;
     public final Context context;
     /**
      * Inserted after ^LL in every ZPL label the print task builds.
      */
     public final int labelLength;
     public String reportText;
     public String imageName;
     /**
      * Starts empty and holds the QR payload cut from the current document.
      */
     public String qrData = "";
    private static final char[] ZEBRA_HELPER = "0123456789ABCDEF".toCharArray();

    public ZebraPrinterHelper(Context context, int labelLength) {
        this.context = context;
        this.labelLength = labelLength;
    }
    /**
     * Draws the image file at imagePath turned 180 degrees, sized 150 by 150 at x 680, after the
     * same journal and feed-length commands used for logos. A path that does not decode gives a
     * null bitmap and prints nothing; only connection errors are caught and logged.
     */
    private void printImage2(String imagePath, BluetoothPrinterConnection printerConnection) {
        Bitmap bitmap = null;
        try {
            String filePath = imagePath;
            bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap != null) {
                Matrix matrix = new Matrix();
                matrix.postRotate(180);
                Bitmap roatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                ZebraPrinter printer = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, printerConnection);
                printer.getToolsUtil().sendCommand(" ! U1 JOURNAL\r\n! U1 SETFF 50 2\r\n");
                printer.getToolsUtil().sendCommand("! U1 setvar \"media.feed_length\" \"1\"");
                printer.getGraphicsUtil().printImage(roatedBitmap, 680, 0, 150, 150, false);
            }
        } catch (ZebraPrinterConnectionException e) {
            String className = ZebraPrinterHelper.class.getSimpleName();
            AppHelper.logException("printImage", e, className);
        }
    }

    private void printQrCode(String qrcodeData, BluetoothPrinterConnection printerConnection) {
        Bitmap bmpQrData = null;
        try {
            QRCodeWriter writer = new QRCodeWriter();
            // Encodes the payload as a 350 by 350 QR matrix and copies it pixel by pixel into an
            // RGB_565 bitmap, black for set modules and white otherwise. If encoding fails, the
            // bitmap stays null and nothing is printed.
            BitMatrix bitmatrix = writer.encode(qrcodeData, BarcodeFormat.QR_CODE, 350, 350);
            int w = bitmatrix.getWidth();
            int h = bitmatrix.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    bitmap.setPixel(x, y, bitmatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            bmpQrData = bitmap;
        } catch (WriterException e) {
            String className = ZebraPrinterHelper.class.getSimpleName();
            AppHelper.logException("printQRCode", e, className);
        }
        try {
            if (bmpQrData != null) {
                Matrix matrix = new Matrix();
                // The identity matrix makes this a plain copy of the QR bitmap.
                Bitmap roatedBitmap = Bitmap.createBitmap(bmpQrData, 0, 0, bmpQrData.getWidth(), bmpQrData.getHeight(), matrix, true);
                ZebraPrinter printer = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, printerConnection);
                printer.getToolsUtil().sendCommand(" ! U1 JOURNAL\r\n! U1 SETFF 50 2\r\n");
                printer.getToolsUtil().sendCommand("! U1 setvar \"media.feed_length\" \"1\"");

                // blank square printed next to the code
                Bitmap tempBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.RGB_565);
                for (int x = 0; x < 50; x++) {
                    for (int y = 0; y < 50; y++) {
                        tempBitmap.setPixel(x, y, Color.WHITE);
                    }
                }
                // The QR code is sent first at x 500, sized 350 by 350, and the white square
                // follows at x 400.
                printer.getGraphicsUtil().printImage(roatedBitmap, 500, 0, 350, 350, false);
                printer.getGraphicsUtil().printImage(tempBitmap, 400, 0, 50, 50, false);
            }
        }catch (ZebraPrinterConnectionException e) {
            String className = ZebraPrinterHelper.class.getSimpleName();
            AppHelper.logException("printQRCode", e, className);
        }
    }

    /**
     * These static forwarders let PrintReportTask reach this helper's fields and private printing
     * methods through the instance it holds.
     */
    public static String getReportText(ZebraPrinterHelper printerObject) {
        return printerObject.reportText;
    }

    public static void setAdapter(ZebraPrinterHelper printerObject, BluetoothAdapter adapter) {
        printerObject.adapter = adapter;
    }

    public static void setStatus(ZebraPrinterHelper printerObject, int status) {
        printerObject.status = status;
    }

    public static void printQrCode(ZebraPrinterHelper printerObject, String qrcodeData, BluetoothPrinterConnection printerConnection) {
        printerObject.printQrCode(qrcodeData, printerConnection);
    }

    public static void printImage2(ZebraPrinterHelper printerObject, String imageUrl, BluetoothPrinterConnection printerConnection) {
        printerObject.printImage2(imageUrl, printerConnection);
    }

    public static String getImageName(ZebraPrinterHelper printerObject) {
        return printerObject.imageName;
    }

    public static Context getContext(ZebraPrinterHelper printerObject) {
        return printerObject.context;
    }

    public final void printReport(String reportText, String reportName, String imageName) {
        try {
            this.reportText = reportText;
            this.imageName = imageName;
            Context context = this.context;
            // The dialog is indeterminate and not cancelable, and the task's finally block
            // dismisses it; showing it needs a thread that can show dialogs, normally the UI
            // thread.
            ProgressDialog progressDialog = ProgressDialog.show(context, "", this.context.getString(((R.string.Msg_printing_in_progress_please_wait))), true, false);
            // Each call starts a new thread; if anything before the start fails, such as showing
            // the dialog, the error is logged and no job runs.
            Runnable printTask = new PrintReportTask(this, progressDialog, reportName);
            (new Thread(printTask)).start();
        } catch (Exception e1) {
            String className = ZebraPrinterHelper.class.getSimpleName();
            AppHelper.logException("printReport", e1, className);
        }

    }

}
