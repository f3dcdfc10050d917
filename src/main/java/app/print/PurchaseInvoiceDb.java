/*
 * Does one of two jobs, depending on which constructor built it. Built with a Context, it reads
 * purchase invoices from the application database. getInvoiceCount counts old headers,
 * getInvoiceList loads every header, and getInvoiceItems loads the detail lines of one header,
 * keyed by the internal document number that getInvoiceList stores in supplierId. Built with the
 * two-argument constructor, doWork points the connection's printer service at a Bluetooth address,
 * tries to open an RFCOMM socket, and stores the outcome on the service. A static helper decodes
 * animated images.
 */
package app.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

import app.data.LocationSettings;
import app.decode.HeaderDecodedListener;
import app.device.PrinterDevice;
import app.image.Options;
import app.model.UnitOfMeasure;
import app.port.BluetoothPort;
import app.util5.ConnectionType;
import app.port.PortSettings;
import app.util5.PrinterError;
import app.printer.BluetoothPrinterConnection2;
import app.resource.DrawableResource;
import app.tasks.BackgroundWork;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.structures.PurchaseInvoiceDetails;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.UUID;

import net.posprinter.service.PosprinterService;

/**
 * Fields are typed Object because the two constructors store different kinds of value. The Context
 * constructor stores the application and is used by the database methods. The two-argument
 * constructor is used by doWork, with a BluetoothPrinterConnection2 and a printer address
 * string.
 */
public final class PurchaseInvoiceDb implements BackgroundWork {

    public final Object context;
    public final Object app;

    /**
     * No casting happens here; doWork casts app to BluetoothPrinterConnection2 and context to the
     * address String, so a mismatched argument throws ClassCastException there.
     */
    public PurchaseInvoiceDb(Object app, Object context) {
        this.app = app;
        this.context = context;
    }

    public PurchaseInvoiceDb(Context context) {
        this.context = context;
        Object application = null;
        try {
            // If the application is not VelmetixPreSalesMain, app stays null. The database methods
            // then fail inside their try blocks and return -1 or an empty list.
            application = (VelmetixPreSalesMain) context.getApplicationContext();
        } catch (Exception e) {
            AppHelper.logException("DbPurchaseInvoice", e, PurchaseInvoiceDb.class.getSimpleName());
        }
        app = application;
    }

    /**
     * Decodes an animated image; fails if the decoded drawable is not animated.
     */
    public static DrawableResource decodeAnimatedDrawable(ImageDecoder.Source source, int width, int height, Options options) throws IOException {
        // The header listener is given the requested size and options for decoding. Any
        // non-animated result, such as a still image, is rejected with an IOException naming the
        // drawable.
        Drawable drawable = ImageDecoder.decodeDrawable(source, new HeaderDecodedListener(width, height, options));
        if (!(drawable instanceof AnimatedImageDrawable)) {
            throw new IOException("Received unexpected drawable type for animated image, failing: " + drawable);
        }
        return new DrawableResource((AnimatedImageDrawable) drawable, 2);
    }

    public int getInvoiceCount() {
        try {
            // Selects headers whose DocumentDate is more than pendingInvoiceDays days before now,
            // as a julianday difference. E.g. with 7 days, a document dated 10 days ago counts and
            // one dated 5 days ago does not.
            String query = "SELECT COUNT(*) FROM xdPurchaseHeader WHERE  (julianday('now') - julianday(DocumentDate)) > " + LocationSettings.pendingInvoiceDays;
            return (int) ((VelmetixPreSalesMain) this.app).database.getCount(query);
        } catch (Exception e) {
            AppHelper.logException("getPurchaseInvoiceCount", e, PurchaseInvoiceDb.class.getSimpleName());
        }
        // -1 marks failure, including a null app or a query error, and stays distinct from a real
        // count of 0.
        return -1;
    }

    /**
     * Loads the item lines of the purchase invoice with the given internal document number.
     */
    public ArrayList getInvoiceItems(int invoiceNo) {
        final ArrayList<PurchaseInvoiceDetails> invoices = new ArrayList<PurchaseInvoiceDetails>();
        Cursor cursor = null;
        try {
            // The LEFT JOIN keeps detail lines with no matching product. COALESCE prefers the
            // detail's own description and code and falls back to the product's, while MRP,
            // BaseUOM and Conversion1 come only from the product.
            final String query = "SELECT COALESCE(PD.ItemDescription, P.ItemDescription) AS ItemDescription, COALESCE(PD.ItemCode, P.ItemCode) AS ItemCode, ItemPrice, ReceivedQuantity, P.MRP, ItemQuantity, P.BaseUOM AS BaseUOM , P.Conversion1 AS Conversion1 FROM xdPurchaseDetail AS PD LEFT JOIN RtProduct AS P ON P.ItemNumber = PD.ItemNumber WHERE InternalDocumentNo = " + invoiceNo;
            cursor = ((VelmetixPreSalesMain) this.app).database.rawQuery(query);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ArrayList<UnitOfMeasure> itemUomList;
                    final PurchaseInvoiceDetails invoice = new PurchaseInvoiceDetails();
                    // Fields are reused: invoiceDate holds the trimmed item description,
                    // invoiceNumber the item code, subtotal the quantity and taxAmount the MRP.
                    invoice.invoiceDate = AppUtils.trimOrEmpty(cursor.getString(cursor.getColumnIndexOrThrow("ItemDescription")));
                    invoice.invoiceNumber = cursor.getString(cursor.getColumnIndexOrThrow("ItemCode"));
                    invoice.subtotal = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemQuantity"));
                    cursor.getDouble(cursor.getColumnIndexOrThrow("ItemPrice"));
                    cursor.getDouble(cursor.getColumnIndexOrThrow("ReceivedQuantity"));
                    invoice.taxAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("MRP"));
                    // status holds the quantity converted to a display unit; how depends on
                    // uomMode, and mode 0 hands the whole conversion to getAutoUomCore.
                    if (LocationSettings.uomMode > 0) {
                        // Fetches the UOM entries for the row's item code; the zero arguments are
                        // passed as they stand.
                        itemUomList = AppHelper.getAllBuomByItemCode(0, 0, 0, 0, (Context) context, cursor.getString(cursor.getColumnIndexOrThrow("ItemCode")));

                        if (itemUomList.size() >= 1) {
                            // The first matching UOM decides status; without a match, the last
                            // entry does. An empty list leaves status unassigned.
                            for (int i = 0; i < itemUomList.size(); i++) {
                                if (LocationSettings.uomMode == 1) {
                                    if (itemUomList.get(i).uomCode.equalsIgnoreCase(AppHelper.defaultUom.toUpperCase())) {
                                        // For example, quantity 24 with numerator 1 and denominator
                                        // 12 gives "2.0".
                                        invoice.status = String.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("ItemQuantity")) * itemUomList.get(i).numerator / itemUomList.get(i).denominator);
                                        break;
                                    } else {
                                        invoice.status = AppHelper.getAutoUomCore((Context) context, invoice.invoiceNumber, 0, 0, 0, invoice.subtotal, 0, "");
                                    }
                                } else {
                                    // In positive modes other than 1, the match is against the
                                    // product's BaseUOM and the quantity is divided by
                                    // Conversion1, e.g. 48 with Conversion1 12 gives "4.0".
                                    String uom = cursor.getString(cursor.getColumnIndexOrThrow("BaseUOM"));
                                    if (itemUomList.get(i).uomCode.equalsIgnoreCase(uom)) {
                                        double qty = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemQuantity")) / cursor.getDouble(cursor.getColumnIndexOrThrow("Conversion1"));
                                        invoice.status = String.valueOf(qty);
                                        break;
                                    } else {
                                        invoice.status = AppHelper.getAutoUomCore((Context) context, invoice.invoiceNumber, 0, 0, 0, invoice.subtotal, 0, "");
                                    }
                                }
                            }
                        }
                    } else {
                        invoice.status = (AppHelper.getAutoUomCore((Context) context, invoice.invoiceNumber, 0, 0, 0, invoice.subtotal, 0, ""));
                    }
                    // Each cursor row adds exactly one entry, whether or not status was set.
                    invoices.add(invoice);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failure, such as a column missing for getColumnIndexOrThrow, is logged and the
            // rows read so far are returned; the cursor is closed in finally either way.
            AppHelper.logException("getInvoiceItemsList", e, PurchaseInvoiceDb.class.getSimpleName());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return invoices;
    }

    public ArrayList getInvoiceList() {
        final Context context = (Context) this.context;
        final ArrayList<PurchaseInvoiceDetails> invoices = new ArrayList<PurchaseInvoiceDetails>();
        Cursor cursor = null;
        // The OlderPI column is appended only when the ToShowPendingPurchaseInvoices setting is on
        // and pendingInvoiceDays is positive. It is 1 for headers older than that many days and 0
        // otherwise.
        String query = "SELECT DocumentNumber, DocumentStatus, DocumentAmount, DocumentDate, InternalDocumentNo, LocationID, LRNumber, LRDate, VehicleCode, TransportName";
        try {
            if (AppUtils.getBooleanSetting(context, "ToShowPendingPurchaseInvoices")) {
                if (LocationSettings.pendingInvoiceDays > 0)
                    query += ", CASE WHEN (julianday('now') - julianday(DocumentDate)) >  " + LocationSettings.pendingInvoiceDays + " THEN 1  ELSE 0 END AS OlderPI";
            }
            // There is no WHERE clause, so every purchase header becomes one entry.
            query += " FROM  xdPurchaseHeader";
            cursor = ((VelmetixPreSalesMain) this.app).database.rawQuery(query);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final PurchaseInvoiceDetails invoice = new PurchaseInvoiceDetails();
                    // Fields are reused: dueDate holds DocumentNumber, supplierName DocumentDate,
                    // invoiceId DocumentStatus, totalAmount DocumentAmount, supplierId
                    // InternalDocumentNo and itemCount LocationID.
                    invoice.dueDate = cursor.getString(cursor.getColumnIndex("DocumentNumber"));
                    invoice.supplierName = cursor.getString(cursor.getColumnIndex("DocumentDate"));
                    invoice.invoiceId = cursor.getInt(cursor.getColumnIndex("DocumentStatus"));
                    invoice.totalAmount = cursor.getDouble(cursor.getColumnIndex("DocumentAmount"));
                    invoice.supplierId = cursor.getInt(cursor.getColumnIndex("InternalDocumentNo"));
                    invoice.itemCount = cursor.getInt(cursor.getColumnIndex("LocationID"));
                    // These four lookups use getColumnIndexOrThrow, so a missing column ends the
                    // loop in the catch block.
                    invoice.notes = cursor.getString(cursor.getColumnIndexOrThrow("LRNumber"));
                    invoice.termsText = cursor.getString(cursor.getColumnIndexOrThrow("LRDate"));
                    invoice.reference = cursor.getString(cursor.getColumnIndexOrThrow("VehicleCode"));
                    invoice.paymentMode = cursor.getString(cursor.getColumnIndexOrThrow("TransportName"));
                    // The AppConfig preference is read on every row. OlderPI is looked up only
                    // when this preference is true and pendingInvoiceDays is positive; otherwise
                    // paymentStatus keeps its default.
                    final SharedPreferences sharedPreferences = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
                    if (sharedPreferences.getBoolean("ToShowPendingPurchaseInvoices", false)) {
                        if (LocationSettings.pendingInvoiceDays > 0) {
                            invoice.paymentStatus = (cursor.getInt(cursor.getColumnIndexOrThrow("OlderPI")));
                        }
                    }
                    invoices.add(invoice);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppHelper.logException("getPurchaseInvoiceList", e, PurchaseInvoiceDb.class.getSimpleName());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // The list is empty when there are no headers or when the first row fails.
        return invoices;
    }

    /**
     * Opens a Bluetooth port to the printer address passed to the two-argument constructor.
     */
    @Override
    public boolean doWork() {
        boolean connectStatus = false;

        // app must be the BluetoothPrinterConnection2 and context the printer address string, as
        // given to the two-argument constructor.
        BluetoothPrinterConnection2 connection = (BluetoothPrinterConnection2) this.app;
        PosprinterService printerService = connection.service;
        ConnectionType bluetooth = ConnectionType.Bluetooth;
        // A fresh device with Bluetooth settings at that address, and no port yet, replaces the
        // service's current device.
        PrinterDevice newDevice = new PrinterDevice(0);
        PortSettings newSettings = new PortSettings();
        newDevice.settings = newSettings;
        newDevice.port = null;
        newSettings.connectionType = bluetooth;
        newSettings.address = (String) context;
        printerService.a = newDevice;

        // Reads the device back from the service, so the switch below sees the Bluetooth settings
        // just set.
        PosprinterService currentService = connection.service;
        PrinterDevice device = currentService.a;
        PortSettings settings = (PortSettings) device.settings;
        PortResult result;
        // Only the Bluetooth branch can produce OpenPortSuccess; every other branch records
        // OpenPortFailed or UnknownError.
        switch ((ConnectionType) settings.connectionType) {
            case USB: {
                if (((String) settings.usbDevice).equals("")) {
                    ConnectionType type = (ConnectionType) settings.connectionType;
                    device.closePort();
                    if (type != ConnectionType.USB) {
                        result = new PortResult(PrinterError.OpenPortFailed);
                    } else {
                        result = new PortResult(PrinterError.OpenPortFailed);
                    }
                } else {
                    ConnectionType type = (ConnectionType) settings.connectionType;
                    device.closePort();
                    if (type != ConnectionType.USB) {
                        result = new PortResult(PrinterError.OpenPortFailed);
                    } else {
                        result = new PortResult(PrinterError.OpenPortFailed);
                    }
                }
                break;
            }
            case Bluetooth: {
                ConnectionType type = (ConnectionType) settings.connectionType;
                String address = (String) settings.address;
                // Any port already open on the device is closed before a new one is built.
                device.closePort();
                if (type != bluetooth) {
                    result = new PortResult(PrinterError.OpenPortFailed);
                } else if (!BluetoothAdapter.checkBluetoothAddress(address)) {
                    result = new PortResult(PrinterError.OpenPortFailed);
                } else {
                    PortSettings portSettings = (PortSettings) device.settings;
                    portSettings.address = address;
                    portSettings.connectionType = bluetooth;
                    // The new port is attached to the device before opening, so it stays attached
                    // even when opening fails.
                    BluetoothPort port = new BluetoothPort(device, portSettings);
                    device.port = port;
                    PortSettings openSettings = (PortSettings) port.settings;
                    // The port's settings must report ready before the adapter is used.
                    if (!openSettings.ready) {
                        result = new PortResult(PrinterError.OpenPortFailed);
                    } else {
                        BluetoothAdapter adapter = (BluetoothAdapter) port.adapter;
                        try {
                            if (adapter == null) {
                                result = new PortResult(PrinterError.OpenPortFailed);
                            } else if (!adapter.isEnabled()) {
                                result = new PortResult(PrinterError.OpenPortFailed);
                            } else {
                                // Discovery is cancelled first because an ongoing discovery slows
                                // a connection attempt.
                                adapter.cancelDiscovery();
                                BluetoothSocket socket = adapter.getRemoteDevice((String) openSettings.address)
                                        .createRfcommSocketToServiceRecord((UUID) port.serviceUuid);
                                port.socket = socket;
                                // connect blocks until the RFCOMM link to the port's service UUID
                                // is made, or it throws; any exception in this block marks the
                                // open as failed.
                                socket.connect();
                                port.outputStream = null;
                                // The streams are taken only after a successful connect, and then
                                // the port is flagged as connected.
                                port.outputStream = ((BluetoothSocket) port.socket).getOutputStream();
                                port.inputStream = null;
                                port.inputStream = ((BluetoothSocket) port.socket).getInputStream();
                                port.connected = true;
                                result = new PortResult(PrinterError.OpenPortSuccess);
                            }
                        } catch (Exception e) {
                            e.toString();
                            result = new PortResult(PrinterError.OpenPortFailed);
                        }
                    }
                }
                break;
            }
            case Ethernet: {
                ConnectionType type = (ConnectionType) settings.connectionType;
                String ipAddress = (String) settings.ipAddress;
                device.closePort();
                if (type != ConnectionType.Ethernet) {
                    result = new PortResult(PrinterError.OpenPortFailed);
                } else {
                    try {
                        InetAddress.getByName(ipAddress);
                        result = new PortResult(PrinterError.OpenPortFailed);
                    } catch (Exception e) {
                        result = new PortResult(PrinterError.OpenPortFailed);
                    }
                }
                break;
            }
            default: {
                // Unrecognised connection types get a PortResult with status UnknownError.
                result = new PortResult();
                result.status = PrinterError.UnknownError;
                break;
            }
        }
        // The outcome is kept on the service for later callers, and the method returns true only
        // for OpenPortSuccess.
        currentService.b = result;
        if (((PrinterError) currentService.b.status).equals(PrinterError.OpenPortSuccess)) {
            connectStatus = true;
        }
        return connectStatus;
    }
}
