package app.printer;

import android.bluetooth.BluetoothSocket;

import com.mirivo.fiscalprinter.tza.FMP10TZA;

import java.io.IOException;

/**
 * Connects a FiscalPrintManager to the fiscal printer at address over the serial port profile and
 * prints message as a fiscal receipt. Connection and printer failures reach the caller, which
 * decides whether to disconnect.
 */
public final class ReceiptTask {
    public final FiscalPrintManager manager;
    public final String address;
    public final String message;

    public ReceiptTask(FiscalPrintManager manager, String address, String message) {
        this.manager = manager;
        this.address = address;
        this.message = message;
    }

    public void execute() throws IOException {
        FiscalPrintManager manager = this.manager;
        if (manager.adapter.isEnabled()) {
            BluetoothSocket socket = manager.adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(FiscalPrintManager.SPP_UUID);
            socket.connect();
            manager.socket = socket;
            manager.printer = new FMP10TZA(socket.getInputStream(), socket.getOutputStream());
            manager.printFiscalReceipt(message);
        }
        manager.disconnect();
    }
}
