/*
 * Holds an owner, a serializable payload and an extra object whose types depend on the method
 * used. connect casts them to a fiscal printer, a device address and receipt text, opens an RFCOMM
 * socket, stores it and an FMP10TZA wrapper on the printer, prints and disconnects. onItemSelected
 * casts them to an image popup, a list of menu labels and the option menu.
 */
package app.printer;

import android.Manifest;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.provider.MediaStore;

import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import com.mirivo.fiscalprinter.FiscalPrinterException;
import com.mirivo.fiscalprinter.tza.FMP10TZA;
import com.evdenor.xnapppresales.forms.SalesManImagePopUp;
import com.evdenor.xnappsales.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

// Shared by the fiscal printer connection (owner is the printer) and the image source menu (owner is the popup).
public final class ConnectTask implements ItemSelectListener {
    public final Object owner;
    public final Serializable payload;
    public final Object extra;

    public ConnectTask(Object owner, Serializable payload, Object extra) {
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * With the adapter disabled nothing is opened but disconnect still runs. Every Exception is
     * caught here, so a failure reaches callers as status 0 through notifyResult rather than as a
     * thrown error.
     */
    public void connect() throws FiscalPrinterException {
        String receiptData = (String) this.extra;
        FiscalReceiptPrinter fiscalReceiptPrinter = (FiscalReceiptPrinter) this.owner;
        BluetoothSocket socket = null;
        try {
            if (fiscalReceiptPrinter.adapter.isEnabled()) {
                socket = fiscalReceiptPrinter.adapter.getRemoteDevice((String) this.payload).createRfcommSocketToServiceRecord(FiscalReceiptPrinter.SERIAL_PORT_UUID);
                socket.connect();
                fiscalReceiptPrinter.socket = socket;
                InputStream inputStream = socket.getInputStream();
                OutputStream outputStream = socket.getOutputStream();
                fiscalReceiptPrinter.printer = new FMP10TZA(inputStream, outputStream);
                fiscalReceiptPrinter.printFiscalReceipt(receiptData);
            }
            fiscalReceiptPrinter.disconnect();
        } catch (Exception e) {
            // Closes the local socket because a failure in socket.connect happens before it is
            // stored on the printer.
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception closeError) {
                    AppHelper.logException("connect", closeError, ConnectTask.class.getSimpleName());
                }
            }
            fiscalReceiptPrinter.status = 0;
            fiscalReceiptPrinter.notifyResult(receiptData);
            AppHelper.logException("connect", e, ConnectTask.class.getSimpleName());
        }
    }

    @Override
    public void onItemSelected(int i) {
        // The chosen index is matched against the localised camera and gallery labels; an index
        // matching neither only hides the menu.
        if (((ArrayList) this.payload).get(i).equals(((SalesManImagePopUp) this.owner).getString(R.string.Chat_LblText_camera))) {
            // captureImage runs only when requestMissingPermissions returns true for the camera
            // permission, requested with code 2.
            if (CommonMethods.requestMissingPermissions((SalesManImagePopUp) this.owner, new String[]{Manifest.permission.CAMERA}, 2)) {
                Handler handler = SalesManImagePopUp.handler;
                ((SalesManImagePopUp) this.owner).captureImage();
            }
        } else if (((ArrayList) this.payload).get(i).equals(((SalesManImagePopUp) this.owner).getString(R.string.Chat_LblText_gellery))) {
            ((SalesManImagePopUp) this.owner).startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ((SalesManImagePopUp) this.owner).galleryRequestCode);
        }
        ((OptionMenuPopup) this.extra).hideMenu();
    }
}
