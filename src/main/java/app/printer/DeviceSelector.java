/*
 * Serves two unrelated callbacks, and which one applies depends on how the object is built. With a
 * BluetoothFiscalPrinter2, a device address and a message, connect() opens an RFCOMM socket to
 * that address. It hands the socket's streams to a new printer driver stored on the printer
 * object, prints the message and then disconnects; any failure closes the socket, sets status 0
 * and shows the message. With an AssetSurveys screen, a list of strings and an OptionMenuPopup,
 * onItemSelected() records the chosen string, hides the menu and shows the choice in the cabinet
 * spinner.
 */
package app.printer;

import android.bluetooth.BluetoothSocket;

import app.data.ThreadSafeCollections;
import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;

import com.mirivo.fiscalprinter.ken.FMP10KEN;
import com.evdenor.xnapppresales.forms.AssetSurveys;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import app.util4.AppHelper;

public final class DeviceSelector implements ItemSelectListener {
    /**
     * The three fields are loosely typed and are cast at each use to match whichever method is
     * called, so the constructor arguments must be paired for that method.
     */
    public final Object screen;
    public final Serializable items;
    public final Object listener;

    public DeviceSelector(Object screen, Serializable items, Object listener) {
        this.screen = screen;
        this.items = items;
        this.listener = listener;
    }

    public void connect() {
        String message = (String) this.listener;
        BluetoothFiscalPrinter2 fiscalPrinter = (BluetoothFiscalPrinter2) this.screen;
        BluetoothSocket socket = null;
        try {
            // When Bluetooth is off, nothing is opened and control falls straight to the
            // disconnect call, so the message is not printed and no status is set here.
            if (fiscalPrinter.bluetoothAdapter.isEnabled()) {
                socket = fiscalPrinter.bluetoothAdapter.getRemoteDevice((String) items).createRfcommSocketToServiceRecord(BluetoothFiscalPrinter2.SPP_UUID);
                socket.connect();
                // The socket is stored on the printer object right after it connects and before
                // the driver is built on its streams.
                fiscalPrinter.bluetoothSocket = socket;
                InputStream inputStream = socket.getInputStream();
                OutputStream outputStream = socket.getOutputStream();
                fiscalPrinter.printer = new FMP10KEN(inputStream, outputStream);
                fiscalPrinter.printFiscalReceipt(message);
            }
            // This is reached only when printing returns normally. The handlers below set status 0
            // and show the message, and they close the socket.
            fiscalPrinter.disconnect();
        } catch (IllegalArgumentException e) {
            // The local socket is closed here directly, because the failure may come from
            // connect() before the socket was stored on the printer.
            closeSocket(socket);
            fiscalPrinter.status = 0;
            fiscalPrinter.showMessage(message);
            AppHelper.logException("connect", e, DeviceSelector.class.getSimpleName());
        } catch (Exception e) {
            closeSocket(socket);
            fiscalPrinter.status = 0;
            fiscalPrinter.showMessage(message);
            AppHelper.logException("connect", e, DeviceSelector.class.getSimpleName());
        }
    }

    /**
     * Closes the socket only if it is non-null and swallows IOException, so cleanup in the
     * handlers cannot throw over the error being logged.
     */
    private static void closeSocket(BluetoothSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
    @Override
    public void onItemSelected(int position) {
        AssetSurveys surveys = (AssetSurveys) screen;
        ThreadSafeCollections collections = surveys.surveyData;
        ArrayList items = (ArrayList) this.items;
        // The selected string is stored on the survey data before the popup is hidden; position
        // must be a valid index into the list, or get throws IndexOutOfBoundsException.
        collections.lock = ((String) items.get(position)).toString();
        ((OptionMenuPopup) listener).hideMenu();
        surveys.cabinetSpinner.setText((CharSequence) items.get(position));
    }
}
