/*
 * Runs one of two unrelated jobs over three untyped fields, and each method casts those fields
 * differently. onItemSelected reads owner, address and payload as a HotelClaimsActivity, an
 * ArrayList of choices and an OptionMenuPopup. connect reads them as a FiscalPrinter, a device
 * address String and the receipt data String. An object built for one method throws
 * ClassCastException if the other is called.
 */
package app.printer;

import android.bluetooth.BluetoothSocket;
import android.widget.TextView;

import com.mirivo.fiscalprinter.tza.FMP10TZA;
import com.evdenor.xnapppresales.forms.HotelClaimsActivity;

import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public final class DeviceConnectTask implements ItemSelectListener {
    public final Object owner;
    public final Serializable address;
    public final Object payload;

    public DeviceConnectTask(Object owner, Serializable address, Object payload) {
        this.owner = owner;
        this.address = address;
        this.payload = payload;
    }

    @Override
    public void onItemSelected(int which) {
        HotelClaimsActivity activity = (HotelClaimsActivity) this.owner;
        TextView textView = activity.totalNightsView;
        ArrayList list = (ArrayList) this.address;
        // The chosen entry is shown in totalNightsView and also kept in selectedValue, so list
        // entries must be Strings.
        textView.setText((CharSequence) list.get(which));
        activity.selectedValue = (String) list.get(which);
        ((OptionMenuPopup) payload).hideMenu();
    }

    public void connect() {
        String data = (String) this.payload;
        FiscalPrinter fiscalPrinter = (FiscalPrinter) this.owner;
        BluetoothSocket socket = null;

        try {
            // With the adapter off, no socket is opened and only disconnect runs. The socket is
            // stored on the printer only after connect succeeds.
            if (fiscalPrinter.adapter.isEnabled()) {
                socket = fiscalPrinter.adapter.getRemoteDevice((String) address).createRfcommSocketToServiceRecord(FiscalPrinter.SPP_UUID);
                socket.connect();
                fiscalPrinter.socket = socket;
                InputStream inputStream = socket.getInputStream();
                OutputStream outputStream = socket.getOutputStream();
                fiscalPrinter.printerDriver = new FMP10TZA(inputStream, outputStream);
                fiscalPrinter.printReceipt(data);
            }
            fiscalPrinter.disconnect();
        } catch (Exception ex) {
            // A failure here or in disconnect closes the socket opened here, sets status to 0 and
            // shows it with the receipt data.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            fiscalPrinter.status = 0;
            fiscalPrinter.showStatus(data);
            AppHelper.logException("connect", ex, DeviceConnectTask.class.getSimpleName());
        }
    }
}
