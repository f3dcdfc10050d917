/*
 * Prints a report on a Bluetooth Zebra printer from a worker thread or, in the no-argument form,
 * runs a Callable and posts its result to a Handler. For printing, ZebraPrinterHelper.printReport
 * builds this task with the helper, a progress dialog and the report name. printReport reads the
 * report text, image name and label length from that helper, splits the text into documents and
 * sends each as a ZPL label, with an optional logo, caption images and QR codes, then writes a
 * numeric status back into the helper. Its finally block dismisses the dialog, broadcasts that
 * status with the report name and sets PrintTransaction.printReady.
 */
package app.printer;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import app.data.LocationSettings;
import app.data.RouteSettings;
import java.util.concurrent.Callable;
import app.callback.ValueConsumer;
import app.ui2.TaskRunnable4;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import com.zebra.android.printer.PrinterLanguage;
import com.zebra.android.printer.ToolsUtil;
import com.zebra.android.printer.ZebraPrinter;
import com.zebra.android.printer.ZebraPrinterFactory;
import com.zebra.android.printer.internal.ZebraPrinterZpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class PrintReportTask implements Runnable {
    /**
     * 0 selects report printing and 1 the Callable-and-Handler path; the three untyped fields are
     * cast differently for each kind.
     */
    public final int kind;
    public Object helper;
    public Object dialog;
    public Object reportName;

    /**
     * Leaves all three fields null, so a caller must set helper to a Handler, dialog to a Callable
     * and reportName to a ValueConsumer before run, or the casts fail.
     */
    public PrintReportTask() {
        kind = 1;
    }

    public PrintReportTask(ZebraPrinterHelper helper, ProgressDialog dialog, String reportName) {
        kind = 0;
        this.helper = helper;
        this.dialog = dialog;
        this.reportName = reportName;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                printReport();
                return;
            default: {
                Object result = null;
                try {
                    // The Callable runs on this worker thread; the result is then wrapped with the
                    // consumer in a TaskRunnable4 and posted, so that runnable runs on the
                    // Handler's thread.
                    result = ((Callable) this.dialog).call();
                } catch (Exception e) {
                    // a failed call delivers a null result
                }
                TaskRunnable4 reply = new TaskRunnable4((ValueConsumer) this.reportName, result);
                ((Handler) this.helper).post(reply);
                return;
            }
        }
    }

    private void printReport() {
        ZebraPrinterHelper printerHelper = (ZebraPrinterHelper) this.helper;
        ProgressDialog progressDialog = (ProgressDialog) this.dialog;
        String name = (String) this.reportName;
        // Declared outside the try so the finally block can close a connection that an exception
        // left open.
        BluetoothPrinterConnection connection = null;

        try {
            ZebraPrinterHelper.setAdapter(printerHelper, BluetoothAdapter.getDefaultAdapter());
            // Status 4 marks a missing adapter and 5 an adapter with no paired device; both skip
            // printing but still reach the broadcast in finally.
            if (printerHelper.adapter == null) {
                ZebraPrinterHelper.setStatus(printerHelper, 4);
            } else if (printerHelper.adapter.getBondedDevices().size() == 0) {
                ZebraPrinterHelper.setStatus(printerHelper, 5);
            } else {
                String className = PrintReportTask.class.getSimpleName();
                AppHelper.writeLogWithLevel(2, "Device is paried. ", className, "TRACE");
                connection = new BluetoothPrinterConnection(AppHelper.btPrinterAddress);
                // A thread may prepare only one Looper; when started from
                // ZebraPrinterHelper.printReport the thread is new, and this Looper is quit once
                // all copies are sent.
                Looper.prepare();
                connection.open();
                AppHelper.writeLogWithLevel(2, "Device connection is open. ", PrintReportTask.class.getSimpleName(), "TRACE");

                // The whole report is sent getRouteUnitLimit times: a limit of 2 prints every
                // document twice, and a limit of 0 or less prints nothing yet still ends with
                // status 2.
                for (int copy = 1; copy <= RouteSettings.getRouteUnitLimit(); copy++) {
                    // The report text is read from the helper on every copy and split into
                    // separate documents; a text without the marker is a single document.
                    for (String document : ZebraPrinterHelper.getReportText(printerHelper).split("~PrintMultiDocs~")) {
                        // For two trade id codes, a document of the form text~~##payload is cut at
                        // the marker: text stays as the document and payload goes into qrData and
                        // is printed as a QR code before the label, so "A~~##B" prints a QR code
                        // of B and then the label for A.
                        if ((LocationSettings.tradeIdNumber().equalsIgnoreCase("BHTCO") || LocationSettings.tradeIdNumber().equalsIgnoreCase(AppConstants.companyCodeOne)) && document.contains("~~##")) {
                            AppHelper.writeLogWithLevel(2, "Printing TLV QRCode: " + LocationSettings.tradeIdNumber(), PrintReportTask.class.getSimpleName(), "TRACE");
                            String[] parts = document.split("~~##");
                            document = parts[0];
                            printerHelper.qrData = parts[1];
                            ZebraPrinterHelper.printQrCode(printerHelper, printerHelper.qrData, connection);
                        }

                        // Wraps the document in a ZPL label between ^XA and ^XZ, setting label
                        // length, home position, font and character set first, with the document
                        // placed right after a caret; with labelLength 800 it starts
                        // "^XA^LL800^LH10,10".
                        String label = "^XA^LL" + printerHelper.labelLength + "^LH10,10^CWT,TT0003M_.TTF^CFT21,21^CI28^" + document + "^XZ";
                        // Trade ids in this list get the label sent after switching the printer
                        // language to ZPL and switching back to line print afterwards, then may
                        // get a logo.
                        if (LocationSettings.tradeIdNumber().equalsIgnoreCase(AppConstants.companyCodeOne) || LocationSettings.tradeIdNumber().equalsIgnoreCase(AppConstants.companyCodeTwo) || LocationSettings.tradeIdNumber().contains("ALBAHAR") || LocationSettings.tradeIdNumber().equalsIgnoreCase("BHTCO") || LocationSettings.tradeIdNumber().equalsIgnoreCase("GFI") || LocationSettings.tradeIdNumber().equalsIgnoreCase("ALGURG") || LocationSettings.tradeIdNumber().equalsIgnoreCase("GFI_OMN")) {
                            AppHelper.writeLogWithLevel(2, "Printing for company code: " + LocationSettings.tradeIdNumber(), PrintReportTask.class.getSimpleName(), "TRACE");
                            ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, connection);
                            ZebraPrinter printer = ZebraPrinterFactory.getInstance(connection);
                            ToolsUtil toolsUtil = printer.getToolsUtil();
                            int idle = ZebraPrinterHelper.IDLE;
                            // Order matters here: the language is set to ZPL with a few ZPL
                            // settings, then the label is sent, then the language is set back to
                            // line_print.
                            toolsUtil.sendCommand("! U1 setvar \"device.languages\" \"zpl\" \r\n~SD14\r\n^XA^MMT,N^MNN,0^XZ");
                            printer.getToolsUtil().sendCommand(label);
                            printer.getToolsUtil().sendCommand("! U1 setvar \"device.languages\" \"line_print\" \r\n");
                            // A blank or whitespace-only image name skips the logo; a null name
                            // throws at trim and ends the job with status 1.
                            if (!ZebraPrinterHelper.getImageName(printerHelper).trim().equals("")) {
                                // copy the logo asset to storage so the printer SDK can read it from a path
                                InputStream assetStream = ZebraPrinterHelper.getContext(printerHelper).getAssets().open(ZebraPrinterHelper.getImageName(printerHelper));
                                OutputStream imageStream = null;
                                try {
                                    // The Common folder under AppConstants.rootPath is created
                                    // when needed, and any old copy of the logo is deleted, so the
                                    // file always holds the current asset.
                                    File commonFolder = new File(AppConstants.rootPath + "/Common");
                                    if (!commonFolder.isDirectory() || !commonFolder.exists()) {
                                        commonFolder.mkdirs();
                                    }

                                    File imageFile = new File(AppConstants.rootPath + "/Common/" + ZebraPrinterHelper.getImageName(printerHelper));
                                    if (imageFile.exists()) {
                                        imageFile.delete();
                                    }

                                    imageStream = new FileOutputStream(imageFile);
                                    byte[] buffer = new byte[1024];

                                    int read;
                                    // Copies in 1024-byte chunks until read reports no more bytes;
                                    // the nested finally blocks close the file stream and then the
                                    // asset stream even if the copy fails.
                                    while ((read = assetStream.read(buffer)) > 0) {
                                        imageStream.write(buffer, 0, read);
                                    }
                                } finally {
                                    try {
                                        if (imageStream != null) {
                                            imageStream.close();
                                        }
                                    } finally {
                                        assetStream.close();
                                    }
                                }
                                Bitmap rotatedBitmap;
                                ZebraPrinter imagePrinter = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, connection);
                                // Journal mode and form-feed settings are sent before the logo
                                // except in two trade id cases, which print it without them.
                                if ((!LocationSettings.tradeIdNumber().equalsIgnoreCase("ALGURG") || RouteSettings.getRouteSalesLimit() != 34) && !LocationSettings.tradeIdNumber().equalsIgnoreCase("GFI_OMN")) {
                                    imagePrinter.getToolsUtil().sendCommand("! U1 JOURNAL\r\n! U1 SETFF 50 2\r\n");
                                }

                                imagePrinter.getToolsUtil().sendCommand("! U1 setvar \"media.feed_length\" \"1\"");
                                if (LocationSettings.tradeIdNumber().contains("ALBAHAR")) {
                                    AppHelper.writeLogWithLevel(2, "Printing for company code: " + LocationSettings.tradeIdNumber(), PrintReportTask.class.getSimpleName(), "TRACE");
                                    // The four numbers after the image are x, y, width and height;
                                    // each branch below uses its own placement and size, and some
                                    // turn the bitmap 180 degrees first.
                                    imagePrinter.getGraphicsUtil().printImage(AppConstants.rootPath + "/Common/" + ZebraPrinterHelper.getImageName(printerHelper), 20, 0, 810, 115, false);
                                } else if (LocationSettings.tradeIdNumber().contains("BHTCO")) {
                                    AppHelper.writeLogWithLevel(2, "Printing for company code: " + LocationSettings.tradeIdNumber(), PrintReportTask.class.getSimpleName(), "TRACE");
                                    File logoFile = new File(AppConstants.rootPath + "/Common/" + ZebraPrinterHelper.getImageName(printerHelper));
                                    String logoPath = logoFile.getAbsolutePath();
                                    // Decoded from the copied file and turned 180 degrees before
                                    // printing; a file that fails to decode gives a null bitmap,
                                    // whose getWidth throws and ends the job with status 1.
                                    Bitmap logo = BitmapFactory.decodeFile(logoPath);
                                    Matrix matrix = new Matrix();
                                    matrix.postRotate(180.0F);
                                    int width = logo.getWidth();
                                    int height = logo.getHeight();
                                    rotatedBitmap = Bitmap.createBitmap(logo, 0, 0, width, height, matrix, true);
                                    imagePrinter.getGraphicsUtil().printImage(rotatedBitmap, 20, 0, 800, 110, false);
                                } else if (LocationSettings.tradeIdNumber().contains("ALGURG")) {
                                    AppHelper.writeLogWithLevel(2, "Printing for company code: " + LocationSettings.tradeIdNumber(), PrintReportTask.class.getSimpleName(), "TRACE");
                                    File logoFile = new File(AppConstants.rootPath + "/Common/" + ZebraPrinterHelper.getImageName(printerHelper));
                                    String logoPath = logoFile.getAbsolutePath();
                                    Bitmap logo = BitmapFactory.decodeFile(logoPath);
                                    Matrix matrix = new Matrix();
                                    matrix.postRotate(180.0F);
                                    int width = logo.getWidth();
                                    int height = logo.getHeight();
                                    rotatedBitmap = Bitmap.createBitmap(logo, 0, 0, width, height, matrix, true);
                                    imagePrinter.getGraphicsUtil().printImage(rotatedBitmap, 20, 0, 800, 110, false);
                                } else if (LocationSettings.tradeIdNumber().equalsIgnoreCase("GFI_OMN")) {
                                    AppHelper.writeLogWithLevel(2, "Printing for company code: " + LocationSettings.tradeIdNumber(), PrintReportTask.class.getSimpleName(), "TRACE");
                                    File logoFile = new File(AppConstants.rootPath + "/Common/" + ZebraPrinterHelper.getImageName(printerHelper));
                                    String logoPath = logoFile.getAbsolutePath();
                                    Bitmap logo = BitmapFactory.decodeFile(logoPath);
                                    Matrix matrix = new Matrix();
                                    matrix.postRotate(180.0F);
                                    int width = logo.getWidth();
                                    int height = logo.getHeight();
                                    rotatedBitmap = Bitmap.createBitmap(logo, 0, 0, width, height, matrix, true);
                                    imagePrinter.getGraphicsUtil().printImage(rotatedBitmap, 200, 0, 400, 150, false);
                                } else {
                                    // Trade ids that match none of the branches above print the
                                    // file from its path at x 100, sized 658 by 96, without
                                    // rotation.
                                    imagePrinter.getGraphicsUtil().printImage(AppConstants.rootPath + "/Common/" + ZebraPrinterHelper.getImageName(printerHelper), 100, 0, 658, 96, false);
                                }

                                // A line break follows the logo, and the thread then waits 2
                                // seconds before moving on to the next document.
                                imagePrinter.getToolsUtil().sendCommand("\r\n");
                                Thread.sleep(2000L);
                            }
                        } else if (LocationSettings.tradeIdNumber().contains(AppConstants.companyCodeMatch) && RouteSettings.getRouteSalesLimit() == 17) {
                            printerHelper.qrData = "";
                            if (LocationSettings.tradeIdNumber().contains("AUJAN_KSA") && document.contains("~~##")) {
                                AppHelper.writeLogWithLevel(2, "Printing TLV QRCode: " + LocationSettings.tradeIdNumber(), PrintReportTask.class.getSimpleName(), "TRACE");
                                String[] parts = document.split("~~##");
                                document = parts[0];
                                printerHelper.qrData = parts[1];
                            }

                            AppHelper.writeLogWithLevel(2, "Printing for company code: " + LocationSettings.tradeIdNumber(), PrintReportTask.class.getSimpleName(), "TRACE");
                            // Example: "T~#/a.png~#Total~#/b.png" splits into T, /a.png, Total and
                            // /b.png, so it prints image /a.png, a caption label Total, image
                            // /b.png, and finally the label for T.
                            if (document.contains("~#")) {
                                String[] parts = document.split("~#");
                                String text = parts[0];
                                String imagePath = parts[1];
                                if (LocationSettings.tradeIdNumber().contains(AppConstants.companyCodeMatch)) {
                                    // odd parts are image paths, even parts are caption lines
                                    for (int index = 0; index <= parts.length - 1; index++) {
                                        // Empty parts, such as the one between two adjacent
                                        // markers, are skipped.
                                        if (index != 0 && !parts[index].isEmpty()) {
                                            if (index % 2 == 0) {
                                                // Each caption is sent as its own short ZPL label
                                                // with the text trimmed and placed at 25,25.
                                                new ZebraPrinterZpl(connection).getToolsUtil().sendCommand("^XA^LL100 ^FO25,25 ^A0N,25,25 ^FD" + parts[index].trim() + "^FS  ^XZ");
                                            } else {
                                                ZebraPrinterHelper.printImage2(printerHelper, parts[index], connection);
                                            }
                                        }
                                    }
                                } else if (imagePath != null && !imagePath.trim().equals("")) {
                                    ZebraPrinterHelper.printImage2(printerHelper, imagePath, connection);
                                }

                                // The text part is printed after all images and captions, inside
                                // the same label frame as the plain label.
                                String textLabel = "^XA^LL" + printerHelper.labelLength + "^LH10,10^CWT,TT0003M_.TTF^CFT21,21^CI28^" + text + "^XZ";
                                new ZebraPrinterZpl(connection).getToolsUtil().sendCommand(textLabel);
                            } else {
                                new ZebraPrinterZpl(connection).getToolsUtil().sendCommand(label);
                            }
                        } else {
                            // All other trade ids send the plain label through a ZPL printer
                            // object on the same connection.
                            new ZebraPrinterZpl(connection).getToolsUtil().sendCommand(label);
                        }

                        if (document != null) {
                            // Waits one millisecond per character of the document, so a
                            // 1500-character document pauses 1.5 seconds before the next one.
                            Thread.sleep(document.length());
                            // For one trade id with a payload in qrData, the QR code is printed
                            // after the label rather than before it, followed by a 2 second wait.
                            if (LocationSettings.tradeIdNumber().contains("AUJAN_KSA") && printerHelper.qrData.length() > 0) {
                                ZebraPrinterHelper.printQrCode(printerHelper, printerHelper.qrData, connection);
                                Thread.sleep(2000L);
                            }
                        } else {
                            Thread.sleep(1000L);
                        }
                    }
                }

                // Status 2 marks success; the connection is closed and set to null here so the
                // finally block does not close it a second time, and the Looper prepared above is
                // quit.
                ZebraPrinterHelper.setStatus(printerHelper, 2);
                connection.close();
                connection = null;
                Looper.myLooper().quit();
            }
        } catch (ZebraPrinterConnectionException e) {
            // Connection failures and interruptions set status 0 and any other exception sets 1;
            // either way the status reaches the broadcast in finally.
            ZebraPrinterHelper.setStatus(printerHelper, 0);
            AppHelper.logException("printReport - ZebraPrinterConnectionException", e, PrintReportTask.class.getSimpleName());
        } catch (InterruptedException e) {
            ZebraPrinterHelper.setStatus(printerHelper, 0);
            AppHelper.logException("printReport - InterruptedException", e, PrintReportTask.class.getSimpleName());
        } catch (Exception e) {
            ZebraPrinterHelper.setStatus(printerHelper, 1);
            AppHelper.logException("printReport - Exception", e, PrintReportTask.class.getSimpleName());
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception ignored) {
                    // the outcome is already carried by the status
                }
            }

            // The dialog is dismissed only if it is still showing; a null dialog is allowed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Runs on every outcome: broadcasts the helper's final status with the report name,
            // then sets PrintTransaction.printReady to true.
            AppUtils.sendPrintResultBroadcast(ZebraPrinterHelper.getContext(printerHelper), printerHelper.status, name);
            PrintTransaction.printReady = true;
        }
    }
}
