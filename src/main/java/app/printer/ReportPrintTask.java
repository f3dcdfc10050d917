/*
 * Prints a report on a Bluetooth CPCL printer, or forwards one camera capture callback, depending
 * on kind. The printing constructor sets kind 0. The camera constructor takes its kind: 1 forwards
 * onCaptureProgressed, and any other non-zero value forwards onCaptureFailed. For printing, run
 * checks the adapter and its pairings and opens a connection to AppHelper.btPrinterAddress. It
 * then optionally prints a logo copied from assets, picks an encoding and a CPCL setup label from
 * tenant code, language and route sales limit, and writes QR codes, report text and images before
 * waiting and closing. The outcome is stored in the helper's connectionState, which the finally
 * block broadcasts with the print tag before setting PrintTransaction.printReady.
 */
package app.printer;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.os.Looper;

import app.camera.CaptureCallbackProxy;
import app.data.LocationSettings;
import app.data.RouteSettings;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnappsales.R;
import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import com.zebra.android.printer.PrinterLanguage;
import com.zebra.android.printer.ZebraPrinterFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Set;

/**
 * The five final fields serve both uses; what each holds depends on kind, and run casts them back
 * to the types the matching constructor stored.
 */
public final class ReportPrintTask implements Runnable {

    /**
     * 0 selects printing, 1 forwards a progress callback, and any other value forwards a failure
     * callback.
     */
    public final int kind;
    /**
     * For kind 0 this is the print tag passed on to the result broadcast; for camera kinds it is
     * the CaptureRequest.
     */
    public final Object requestOrTag;
    /**
     * Holds a PrinterHelper for kind 0 or a CaptureCallbackProxy for camera kinds.
     */
    public final Object owner;
    /**
     * Holds the String given as content for printing, which run reads as the QR code text, or the
     * CameraCaptureSession for camera kinds.
     */
    public final Object sessionOrQrCode;
    /**
     * Holds the ProgressDialog for printing, or the CaptureResult or CaptureFailure for camera
     * kinds.
     */
    public final Object dialogOrResult;

    /**
     * Kind is fixed at 0. The dialog may be null, because the finally block checks it before
     * dismissing.
     */
    public ReportPrintTask(PrinterHelper printerHelper, String content, ProgressDialog progressDialog, String printTag) {
        this.kind = 0;
        this.owner = printerHelper;
        this.sessionOrQrCode = content;
        this.dialogOrResult = progressDialog;
        this.requestOrTag = printTag;
    }

    /**
     * resultOrFailure must match kind: a CaptureResult for kind 1 and a CaptureFailure for any
     * other value. Otherwise the cast in run throws ClassCastException.
     */
    public ReportPrintTask(CaptureCallbackProxy captureCallbackProxy, CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, Object resultOrFailure, int kind) {
        this.kind = kind;
        this.owner = captureCallbackProxy;
        this.sessionOrQrCode = cameraCaptureSession;
        this.requestOrTag = captureRequest;
        this.dialogOrResult = resultOrFailure;
    }

    @Override
    public final void run() {

        switch (kind) {
            case 0: {
                PrinterHelper printerHelper = (PrinterHelper) this.owner;
                String qrCode = (String) this.sessionOrQrCode;
                ProgressDialog progressDialog = (ProgressDialog) this.dialogOrResult;
                String printTag = (String) this.requestOrTag;
                // Declared outside the try so the finally block can close it. It stays null when
                // the task ends before a connection is built, as in states 4 and 5.
                BluetoothPrinterConnection bluetoothPrinterConnection = null;
                try {
                    BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                    // The default adapter is stored on the helper and read back from it. A null
                    // adapter means the device has no Bluetooth, which leads to state 4 with no
                    // connection attempt.
                    PrinterHelper.setAdapter(printerHelper, defaultAdapter);
                    AppHelper.writeLogWithLevel(4, "mBtAdapter" + printerHelper.adapter, ReportPrintTask.class.getSimpleName(), "NAV");
                    if (printerHelper.adapter == null) {
                        printerHelper.connectionState = 4;
                        AppHelper.writeLogWithLevel(2, "PrintAdapter - printReport - BLUETOOTH_NOT_SUPPORTED", ReportPrintTask.class.getSimpleName(), "NAV");
                    } else {
                        AppHelper.writeLogWithLevel(2, "PrintAdapter - printReport - BLUETOOTH_SUPPORTED", ReportPrintTask.class.getSimpleName(), "NAV");
                        AppHelper.writeLogWithLevel(4, "Device is paired bluetooth supported" + PrinterHelper.getConnectionState(printerHelper), ReportPrintTask.class.getSimpleName(), "NAV");
                        // Only whether the set is empty is checked. The connection below always
                        // uses the address stored in AppHelper, not an entry of this set.
                        final Set<BluetoothDevice> bondedDevices = printerHelper.adapter.getBondedDevices();
                        AppHelper.writeLogWithLevel(4, "paired devices list" + bondedDevices, ReportPrintTask.class.getSimpleName(), "NAV");
                        if (bondedDevices.size() == 0) {
                            // No exception is thrown here, so the finally block still runs and
                            // broadcasts state 5.
                            printerHelper.connectionState = 5;
                            AppHelper.writeLogWithLevel(2, "PrintAdapter - printReport - NO_PAIRED_PRINTER", ReportPrintTask.class.getSimpleName(), "NAV");
                        } else {
                            AppHelper.writeLogWithLevel(4, "device paired", ReportPrintTask.class.getSimpleName(), "NAV");
                            bluetoothPrinterConnection = new BluetoothPrinterConnection(AppHelper.btPrinterAddress);
                            AppHelper.writeLogWithLevel(2, "PrintAdapter - printReport - PRINTER_CONNECTED" + bluetoothPrinterConnection, ReportPrintTask.class.getSimpleName(), "NAV");
                            // Looper.prepare gives this thread a Looper, which is quit after a
                            // successful print. It throws if the thread already has one, and the
                            // generic catch then ends the task with state 1.
                            Looper.prepare();
                            // A failure to open throws ZebraPrinterConnectionException, which the
                            // first catch turns into state 0.
                            bluetoothPrinterConnection.open();
                            AppHelper.writeLogWithLevel(4, "device connection is open()" + bluetoothPrinterConnection, ReportPrintTask.class.getSimpleName(), "NAV");
                            // The value returned by getDeviceAddress serves both as an asset name
                            // and as a file name under storagePath. When it is blank after
                            // trimming, no logo is printed and no setup commands are sent at this
                            // point.
                            if (!PrinterHelper.getDeviceAddress(printerHelper).trim().equals("")) {
                                // Copy the logo asset to storage so the printer can load it by path
                                InputStream input = PrinterHelper.getContext(printerHelper).getAssets().open(PrinterHelper.getDeviceAddress(printerHelper));
                                try {
                                    // Any existing copy is deleted first, so the file holds only
                                    // the current asset bytes.
                                    File file = new File(AppConstants.storagePath + "/" + PrinterHelper.getDeviceAddress(printerHelper));
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                                    try {
                                        byte[] buffer = new byte[1024];
                                        // Copies in 1024-byte chunks until read returns -1 or 0. A
                                        // 2500-byte asset, for example, takes writes of 1024, 1024
                                        // and 452 bytes.
                                        while (true) {
                                            int read = input.read(buffer);
                                            if (read <= 0) {
                                                break;
                                            }
                                            fileOutputStream.write(buffer, 0, read);
                                        }
                                    } finally {
                                        fileOutputStream.close();
                                    }
                                } finally {
                                    input.close();
                                }
                                // A CPCL printer object is created on the already open connection.
                                // Its tools util sends the two setup commands before the graphic
                                // goes out.
                                printerHelper.printer = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, bluetoothPrinterConnection);
                                PrinterHelper.getPrinter(printerHelper).getToolsUtil().sendCommand("! U1 JOURNAL\r\n! U1 SETFF 50 2\r\n");
                                PrinterHelper.getPrinter(printerHelper).getToolsUtil().sendCommand("! U1 setvar \"media.feed_length\" \"1\"");
                                // The first tenant test that matches sets the logo's x, y, width
                                // and height for printImage, and any tenant matching none gets
                                // 190, 0, 200, 203. The model-code tests apply only to the
                                // tenantModelLogo tenant, which falls to the default for any other
                                // model code.
                                if (LocationSettings.getTenantCode().equalsIgnoreCase("GULF_INTERNATIONAL") || LocationSettings.getTenantCode().equalsIgnoreCase("GFI")) {
                                    PrinterHelper.getPrinter(printerHelper).getGraphicsUtil().printImage(AppConstants.storagePath + "/" + PrinterHelper.getDeviceAddress(printerHelper), 240, 0, 400, 300, false);
                                } else if (LocationSettings.getTenantCode().equalsIgnoreCase("DITRA")) {
                                    PrinterHelper.getPrinter(printerHelper).getGraphicsUtil().printImage(AppConstants.storagePath + "/" + PrinterHelper.getDeviceAddress(printerHelper), 150, 0, 591, 351, false);
                                } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantModelLogo) && LocationSettings.getModelCode().equalsIgnoreCase("7107")) {
                                    PrinterHelper.getPrinter(printerHelper).getGraphicsUtil().printImage(AppConstants.storagePath + "/" + PrinterHelper.getDeviceAddress(printerHelper), 100, 0, 350, 176, false);
                                } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantModelLogo) && LocationSettings.getModelCode().equalsIgnoreCase("3211")) {
                                    PrinterHelper.getPrinter(printerHelper).getGraphicsUtil().printImage(AppConstants.storagePath + "/" + PrinterHelper.getDeviceAddress(printerHelper), 100, 0, 350, 168, false);
                                } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantWideLogo)) {
                                    PrinterHelper.getPrinter(printerHelper).getGraphicsUtil().printImage(AppConstants.storagePath + "/" + PrinterHelper.getDeviceAddress(printerHelper), 100, 0, 658, 96, false);
                                } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantTallLogo)) {
                                    PrinterHelper.getPrinter(printerHelper).getGraphicsUtil().printImage(AppConstants.storagePath + "/" + PrinterHelper.getDeviceAddress(printerHelper), 70, 0, 450, 360, false);
                                } else {
                                    PrinterHelper.getPrinter(printerHelper).getGraphicsUtil().printImage(AppConstants.storagePath + "/" + PrinterHelper.getDeviceAddress(printerHelper), 190, 0, 200, 203, false);
                                }
                            }
                            // Holds the main payload and is assigned on every path. Its final
                            // length also sets the closing wait for some tenants.
                            byte[] bytes;
                            boolean isTallLogoTenant = LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantTallLogo);
                            // Tall-logo tenants, and family-prefix tenants at route sales limit
                            // 17, take the tilde-split path further down. All others take this
                            // path, with tenant encoding, setup label and optional QR codes.
                            if (!isTallLogoTenant && !(LocationSettings.getTenantCode().contains(AppConstants.tenantFamilyPrefix) && RouteSettings.getRouteSalesLimit() == 17)) {
                                if (LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_JOR") || LocationSettings.getTenantCode().equalsIgnoreCase("GFI_OMN")) {
                                    // Tenant settings are prepared for these two tenants before
                                    // language and tenant values are read again below.
                                    LocationSettings.prepareTenantSettings();
                                }
                                String configLabel;
                                // Language is tested before tenant, so an Arabic or Thai setting
                                // overrides the tenant-specific choices. These two branches, and
                                // the next tenant branch, set their own label and skip the
                                // empty-label override further down.
                                if (LocationSettings.getLanguage().equalsIgnoreCase("Arabic")) {
                                    bytes = PrinterHelper.encodeThaiUtf8(printerHelper, PrinterHelper.getContent(printerHelper));
                                    configLabel = "! U1 SETLP MAlt12PT.cpf 0 10 \r\n";
                                } else if (LocationSettings.getLanguage().equalsIgnoreCase("Thai")) {
                                    bytes = PrinterHelper.encodeThaiUtf8Alt(printerHelper, PrinterHelper.getContent(printerHelper));
                                    configLabel = "! U1 SETLP Ang12pt.cpf 0 30 \r\n";
                                } else if (LocationSettings.getTenantCode().equals("UMP_TR")) {
                                    AppUtils.setLocale(PrinterHelper.getContext(printerHelper), PrinterHelper.getContext(printerHelper).getString(R.string.LblText_Turkey));
                                    // This tenant gets its locale set from a string resource and
                                    // its text encoded as ISO-8859-9 instead of the default
                                    // charset.
                                    bytes = PrinterHelper.getContent(printerHelper).getBytes("ISO-8859-9");
                                    configLabel = "! U1 SETLP 0 2 17 ! U1 SETSP 2 ! U1 LMARGIN 20 ! U1 SETBOLD 1 ! U1 PH 1015 \r\n ";
                                } else {
                                    // Uses default-charset encoding. The label is then picked by
                                    // the first matching tenant and route-limit test.
                                    bytes = PrinterHelper.getContent(printerHelper).getBytes();
                                    if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantSmallFont)) {
                                        configLabel = "! U1 SETLP 7 0 12  ! U1 SETSP 2 ! U1 LMARGIN 20 ! U1 SETBOLD 1 ! U1 PH 1015 \r\n ";
                                    } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantCompactFont) && RouteSettings.getRouteSalesLimit() == 13) {
                                        configLabel = "! U1 SETLP 2 2 12  ! U1 SETSP 2 ! U1 LMARGIN 20 ! U1 SETBOLD 1 ! U1 PH 1015 \r\n ";
                                    } else if ((LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantWideMargin) || LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantWideMarginAlt)) && RouteSettings.getRouteSalesLimit() == 16) {
                                        configLabel = "! U1 SETLP 0 2 17  ! U1 SETSP 2 ! U1 LMARGIN 40 ! U1 SETBOLD 1 ! U1 PH 1015 \r\n ";
                                    } else if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantModelLogo) && RouteSettings.getRouteSalesLimit() != 15) {
                                        configLabel = "! U1 SETLP 2 2 17 ! U1 SETSP 2 ! U1 LMARGIN 20 ! U1 SETBOLD 1 ! U1 PH 1015 \r\n ";
                                    } else if (!LocationSettings.getTenantCode().equalsIgnoreCase("DITRA") && !LocationSettings.getTenantCode().equalsIgnoreCase("IBFI")) {
                                        if (!LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantInvoiceFooter) && !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantPlainInvoice)) {
                                            AppHelper.writeLogWithLevel(4, "default cpclConfigLabel" + bytes, ReportPrintTask.class.getSimpleName(), "NAV");
                                            configLabel = "! U1 SETLP 0 2 17 ! U1 SETSP 2 ! U1 LMARGIN 20 ! U1 SETBOLD 1 ! U1 PH 1015 \r\n ";
                                        } else {
                                            // The null never reaches getBytes, because both of
                                            // these tenants are in the empty-label list just below
                                            // and get "" instead.
                                            configLabel = null;
                                        }
                                    } else {
                                        configLabel = "! U1 SETLP 0 2 17 ! U1 SETSP 2 ! U1 LMARGIN 10 ! U1 SETBOLD 1 ! U1 PH 1015 \r\n ";
                                    }
                                    // These four tenants always send an empty label, overriding
                                    // any choice above, so configLabelBytes is zero-length for
                                    // them.
                                    if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantNoLabel) || LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantNoLabelAlt) || LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantInvoiceFooter) || LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantPlainInvoice)) {
                                        configLabel = "";
                                    }
                                }
                                byte[] configLabelBytes = configLabel.getBytes();
                                AppHelper.writeLogWithLevel(4, "configLabel...." + configLabel + configLabelBytes, ReportPrintTask.class.getSimpleName(), "NAV");
                                boolean isCompactFontTenant = LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantCompactFont);
                                // Two separate gates each decide whether to write the same label
                                // bytes, so a tenant passing both has the label sent twice and one
                                // passing neither gets none. This first gate excludes a fixed list
                                // of tenants, family-prefix tenants at route limit 27, and any
                                // tenant at route limit 29.
                                if (!isCompactFontTenant && !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantSkipLabel) && !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantSkipLabelAlt) && !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantModelLogo) && !LocationSettings.getTenantCode().contains(AppConstants.tenantGroupPrefix) && !LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_DXB") && !LocationSettings.getTenantCode().equalsIgnoreCase("GULF_INTERNATIONAL") && !LocationSettings.getTenantCode().equalsIgnoreCase("GTFL") && !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantRouteLabel) && !LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_UAE") && !LocationSettings.getTenantCode().equals("AUJAN_QTR") && !LocationSettings.getTenantCode().equalsIgnoreCase("IBFI") && !LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_OMN") && (!LocationSettings.getTenantCode().contains(AppConstants.tenantFamilyPrefix) || RouteSettings.getRouteSalesLimit() != 27) && RouteSettings.getRouteSalesLimit() != 29) {
                                    bluetoothPrinterConnection.write(configLabelBytes);
                                    AppHelper.writeLogWithLevel(2, "PrintAdapter - printReport - configLabel 1 " + configLabel, ReportPrintTask.class.getSimpleName(), "NAV");
                                }
                                // The negated group writes the label when any one of its clauses
                                // is false. For example, take the tenant in the group's first
                                // clause at route limit 5. That clause is false because 5 is not
                                // 21, so the negation is true and the label is written. The first
                                // gate excludes that tenant, so the label is sent once.
                                if ((LocationSettings.getTenantCode().contains(AppConstants.tenantGroupPrefix) && (RouteSettings.getRouteSalesLimit() == 17 || RouteSettings.getRouteSalesLimit() == 7 || RouteSettings.getRouteSalesLimit() == 34))
                                        || ((LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantModelLogo) || LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantRouteLabel)) && RouteSettings.getRouteSalesLimit() == 15)
                                        || !((!LocationSettings.getTenantCode().equalsIgnoreCase("GULF_INTERNATIONAL") || RouteSettings.getRouteSalesLimit() == 21)
                                                && (!LocationSettings.getTenantCode().contains(AppConstants.tenantFamilyPrefix) || LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_DXB") || RouteSettings.getRouteSalesLimit() == 27)
                                                && (!LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_DXB") && !LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_UAE") && !LocationSettings.getTenantCode().equals("AUJAN_QTR") || RouteSettings.getRouteSalesLimit() == 18)
                                                && !LocationSettings.getTenantCode().equalsIgnoreCase("DITRA")
                                                && !LocationSettings.getTenantCode().equalsIgnoreCase("IBFI"))
                                        || (LocationSettings.getTenantCode().equalsIgnoreCase("GFI_OMN") && RouteSettings.getRouteSalesLimit() == 17)) {
                                    bluetoothPrinterConnection.write(configLabelBytes);
                                    AppHelper.writeLogWithLevel(2, "PrintAdapter - printReport - configLabel 2 " + configLabel, ReportPrintTask.class.getSimpleName(), "NAV");
                                }
                                // Content and TLV QR code are separated by "~~##"
                                if (LocationSettings.getTenantCode().contains("AUJAN_KSA") && PrinterHelper.getContent(printerHelper).contains("~~##")) {
                                    AppHelper.writeLogWithLevel(2, "Printing TLV QRCode: " + LocationSettings.getTenantCode(), ReportPrintTask.class.getSimpleName(), "TRACE");
                                    String[] qrParts = PrinterHelper.getContent(printerHelper).split("~~##");
                                    String reportPart = qrParts[0];
                                    // The helper's content is replaced by the report part, so
                                    // later getContent calls and log lines see the text without
                                    // the QR data.
                                    PrinterHelper.setContent(printerHelper, reportPart);
                                    String tlvQrCode = qrParts[1];
                                    // bytes is rebuilt with the default charset, replacing
                                    // whatever encoding was chosen above. Only Arabic gets its
                                    // special encoding back.
                                    bytes = PrinterHelper.getContent(printerHelper).getBytes();
                                    PrinterHelper.printQrCode(printerHelper, tlvQrCode, bluetoothPrinterConnection);
                                    if (LocationSettings.getLanguage().equalsIgnoreCase("Arabic")) {
                                        bytes = PrinterHelper.encodeThaiUtf8(printerHelper, PrinterHelper.getContent(printerHelper));
                                    }
                                }
                                // With printMode "1" and a non-empty qrCode (the constructor's
                                // content string), a QR code is added. Most tenants print it
                                // before the report, while the invoice footer and plain invoice
                                // tenants print the report first.
                                if (LocationSettings.printMode.equals("1") && !qrCode.isEmpty()) {
                                    if (!LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantInvoiceFooter) && !LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantPlainInvoice)) {
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter - printReport - QRCode " + qrCode, ReportPrintTask.class.getSimpleName(), "NAV");
                                        PrinterHelper.printQrCode(printerHelper, qrCode, bluetoothPrinterConnection);
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter - printReport - Report " + PrinterHelper.getContent(printerHelper), ReportPrintTask.class.getSimpleName(), "NAV");
                                        bluetoothPrinterConnection.write(bytes);
                                    } else {
                                        bluetoothPrinterConnection.write(bytes);
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter - printReport - Report " + PrinterHelper.getContent(printerHelper), ReportPrintTask.class.getSimpleName(), "NAV");
                                        AppHelper.writeLogWithLevel(2, "PrintAdapter - printReport - QRCode " + qrCode, ReportPrintTask.class.getSimpleName(), "NAV");
                                        // Only the invoice footer tenant sends the wrapped QR
                                        // payload and the fixed footer text. The plain invoice
                                        // tenant sends the report alone, and its QR code is only
                                        // logged.
                                        if (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantInvoiceFooter)) {
                                            bluetoothPrinterConnection.write(PrinterHelper.wrapPayload(printerHelper, qrCode));
                                            bluetoothPrinterConnection.write("\r\n".getBytes());
                                            bluetoothPrinterConnection.write("                          This is a system generated invoice\r\n                        Thank you for purchasing Example Products\r\n                      Any enquiry contact us on +000 0000 000 000\r\n".getBytes());
                                            bluetoothPrinterConnection.write("\r\n".getBytes());
                                            bluetoothPrinterConnection.write("\r\n".getBytes());
                                        }
                                    }
                                } else {
                                    AppHelper.writeLogWithLevel(2, "PrintAdapter - printReport - Report " + PrinterHelper.getContent(printerHelper), ReportPrintTask.class.getSimpleName(), "NAV");
                                    bluetoothPrinterConnection.write(bytes);
                                    // At route limit 17 this tenant appends a footer image after
                                    // the report. The image is copied from assets with the same
                                    // delete-and-copy steps as the logo, printed through a new
                                    // CPCL printer object, and followed by four blank lines.
                                    if (LocationSettings.getTenantCode().equalsIgnoreCase("GFI_OMN") && RouteSettings.getRouteSalesLimit() == 17) {
                                        InputStream footerInput = PrinterHelper.getContext(printerHelper).getAssets().open("gfi_oman_footer_logo.jpg");
                                        try {
                                            File file2 = new File(AppConstants.storagePath + "/gfi_oman_footer_logo.jpg");
                                            if (file2.exists()) {
                                                file2.delete();
                                            }
                                            FileOutputStream fileOutputStream2 = new FileOutputStream(file2);
                                            try {
                                                byte[] footerBuffer = new byte[1024];
                                                while (true) {
                                                    int read2 = footerInput.read(footerBuffer);
                                                    if (read2 <= 0) {
                                                        break;
                                                    }
                                                    fileOutputStream2.write(footerBuffer, 0, read2);
                                                }
                                            } finally {
                                                fileOutputStream2.close();
                                            }
                                        } finally {
                                            footerInput.close();
                                        }
                                        printerHelper.printer = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, bluetoothPrinterConnection);
                                        PrinterHelper.getPrinter(printerHelper).getToolsUtil().sendCommand("! U1 JOURNAL\r\n! U1 SETFF 50 2\r\n");
                                        PrinterHelper.getPrinter(printerHelper).getToolsUtil().sendCommand("! U1 setvar \"media.feed_length\" \"1\"");
                                        PrinterHelper.getPrinter(printerHelper).getGraphicsUtil().printImage(AppConstants.storagePath + "/gfi_oman_footer_logo.jpg", 70, 0, 658, 200, false);
                                        bluetoothPrinterConnection.write("\r\n".getBytes());
                                        bluetoothPrinterConnection.write("\r\n".getBytes());
                                        bluetoothPrinterConnection.write("\r\n".getBytes());
                                        bluetoothPrinterConnection.write("\r\n".getBytes());
                                    }
                                }
                            } else {
                                // The split path always uses this fixed label and ignores the
                                // tenant-specific label choices above.
                                byte[] labelBytes = "! U1 SETLP 0 2 17 ! U1 SETSP 2 ! U1 LMARGIN 20 ! U1 SETBOLD 1 ! U1 PH 1015 \r\n ".getBytes();
                                if (!PrinterHelper.getContent(printerHelper).contains("~")) {
                                    bytes = PrinterHelper.getContent(printerHelper).getBytes();
                                    bluetoothPrinterConnection.write(labelBytes);
                                    bluetoothPrinterConnection.write(bytes);
                                } else {
                                    // Content is split on "~" into text parts and image paths
                                    String[] contentParts = PrinterHelper.getContent(printerHelper).split("~");
                                    byte[] firstPart = contentParts[0].getBytes();
                                    // At route limit 29 the first part goes out without a leading
                                    // label; every later part written below gets one.
                                    if (RouteSettings.getRouteSalesLimit() != 29) {
                                        bluetoothPrinterConnection.write(labelBytes);
                                    }
                                    bluetoothPrinterConnection.write(firstPart);
                                    String lastPart;
                                    if (LocationSettings.getTenantCode().contains(AppConstants.tenantFamilyPrefix)) {
                                        // The loop visits indices 1 to length-2 and skips empty
                                        // parts. Odd indices are image paths printed at 150 by
                                        // 150; even indices are text sent after a label. For
                                        // "H~/a.png~Mid~/b.png~T", indices 1 and 3 print images,
                                        // index 2 sends Mid, and T follows after the loop. The
                                        // last element is always sent as text, so "H~/a.png" sends
                                        // /a.png as text.
                                        for (int index = 0; index < contentParts.length - 1; index++) {
                                            if (index != 0 && !contentParts[index].isEmpty()) {
                                                if (index % 2 == 0) {
                                                    byte[] textPart = contentParts[index].getBytes();
                                                    bluetoothPrinterConnection.write(labelBytes);
                                                    bluetoothPrinterConnection.write(textPart);
                                                } else {
                                                    // A fresh CPCL printer object and the two setup
                                                    // commands are issued before each image.
                                                    printerHelper.printer = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, bluetoothPrinterConnection);
                                                    PrinterHelper.getPrinter(printerHelper).getToolsUtil().sendCommand("! U1 JOURNAL\r\n! U1 SETFF 50 2\r\n");
                                                    PrinterHelper.getPrinter(printerHelper).getToolsUtil().sendCommand("! U1 setvar \"media.feed_length\" \"1\"");
                                                    // The three tenants listed here place the image at x
                                                    // 30; all others place it at x 180.
                                                    if (!LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_KSA") && !LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_DXB") && !LocationSettings.getTenantCode().equalsIgnoreCase("AUJAN_BHR")) {
                                                        PrinterHelper.getPrinter(printerHelper).getGraphicsUtil().printImage(contentParts[index], 180, 0, 150, 150, false);
                                                    } else {
                                                        PrinterHelper.getPrinter(printerHelper).getGraphicsUtil().printImage(contentParts[index], 30, 0, 150, 150, false);
                                                    }
                                                }
                                            }
                                        }
                                        byte[] tailPart = contentParts[contentParts.length - 1].getBytes();
                                        bluetoothPrinterConnection.write(labelBytes);
                                        bluetoothPrinterConnection.write(tailPart);
                                        // Because lastPart is empty here, the shared write below
                                        // sends only one more label.
                                        lastPart = "";
                                    } else {
                                        // Exactly text~image~text is expected here. With a
                                        // trailing empty part, such as "A~img~", split() returns
                                        // two elements, contentParts[2] throws, and the task ends with
                                        // state 1.
                                        String imagePath = contentParts[1];
                                        // Elements after the third are never sent.
                                        lastPart = contentParts[2];
                                        printerHelper.printer = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, bluetoothPrinterConnection);
                                        PrinterHelper.getPrinter(printerHelper).getToolsUtil().sendCommand("! U1 JOURNAL\r\n! U1 SETFF 50 2\r\n");
                                        PrinterHelper.getPrinter(printerHelper).getToolsUtil().sendCommand("! U1 setvar \"media.feed_length\" \"1\"");
                                        PrinterHelper.getPrinter(printerHelper).getGraphicsUtil().printImage(imagePath, 100, 0, 100, 100, false);
                                    }
                                    // In the family branch this sends a label with no text; in the
                                    // other branch it sends the third element after a label.
                                    bytes = lastPart.getBytes();
                                    bluetoothPrinterConnection.write(labelBytes);
                                    bluetoothPrinterConnection.write(bytes);
                                }
                            }
                            // Give the printer time to consume the data before closing
                            if ((bytes != null && (LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantWideMargin) || LocationSettings.getTenantCode().equalsIgnoreCase(AppConstants.tenantWideMarginAlt))) || (bytes != null && LocationSettings.getTenantCode().equalsIgnoreCase("DITRA"))) {
                                Thread.sleep(bytes.length);
                            } else {
                                Thread.sleep(1000L);
                            }
                            // State 2 is set only after every write has succeeded. The finally
                            // block calls close again afterwards and only prints any exception
                            // from it.
                            printerHelper.connectionState = 2;
                            bluetoothPrinterConnection.close();
                            Looper.myLooper().quit();
                        }
                    }
                } catch (ZebraPrinterConnectionException | InterruptedException connectionError) {
                    printerHelper.connectionState = 0;
                    AppHelper.writeLogWithLevel(2, "PrintAdapter - printReport - PRINT_STATUS " + PrinterHelper.getConnectionState(printerHelper), ReportPrintTask.class.getSimpleName(), "NAV");
                    connectionError.printStackTrace();
                } catch (Exception error) {
                    printerHelper.connectionState = 1;
                    AppHelper.writeLogWithLevel(2, "PrintAdapter - printReport - PRINT_STATUS " + PrinterHelper.getConnectionState(printerHelper), ReportPrintTask.class.getSimpleName(), "NAV");
                    error.printStackTrace();
                } finally {
                    // Runs on every exit, including states 4 and 5 where no connection exists.
                    // Close errors are printed and not rethrown, so the broadcast below is still
                    // sent.
                    if (bluetoothPrinterConnection != null) {
                        try {
                            bluetoothPrinterConnection.close();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The broadcast carries whichever state was set last, together with the
                    // caller's print tag. printReady is set back to true even after a failure.
                    AppUtils.sendPrintResultBroadcast(PrinterHelper.getContext(printerHelper), PrinterHelper.getConnectionState(printerHelper), printTag);
                    PrintTransaction.printReady = true;
                }
                return;
            }
            case 1: {
                // The proxy's callback field is cast to CaptureCallback and given the session,
                // request and result that the camera constructor stored.
                CaptureCallbackProxy captureCallbackProxy = (CaptureCallbackProxy) this.owner;
                ((CameraCaptureSession.CaptureCallback) captureCallbackProxy.callback).onCaptureProgressed((CameraCaptureSession) this.sessionOrQrCode, (CaptureRequest) this.requestOrTag, (CaptureResult) this.dialogOrResult);
                break;
            }
            default: {
                // Any kind other than 0 and 1 lands here, so dialogOrResult must hold a
                // CaptureFailure.
                CaptureCallbackProxy captureCallbackProxy = (CaptureCallbackProxy) this.owner;

                ((CameraCaptureSession.CaptureCallback) captureCallbackProxy.callback)
                        .onCaptureFailed(
                                (CameraCaptureSession) this.sessionOrQrCode,
                                (CaptureRequest) this.requestOrTag,
                                (CaptureFailure) this.dialogOrResult
                        );

                break;
            }

        }

    }
}
