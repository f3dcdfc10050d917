package app.print;

import app.device.PrinterDevice;
import app.printer.BluetoothPrinterConnection2;
import app.tasks.BackgroundWork;
import app.util5.PrinterError;

/**
 * Sends the bytes of a document to the printer port of the bound print service; succeeds when the
 * port took them.
 */
public final class PrinterWriteAction implements BackgroundWork {
    public final BluetoothPrinterConnection2 connection;
    public final byte[] data;

    public PrinterWriteAction(BluetoothPrinterConnection2 connection, byte[] data) {
        this.connection = connection;
        this.data = data;
    }

    @Override
    public boolean doWork() {
        PrinterDevice device = connection.service.a;
        if (device == null) {
            return false;
        }
        return device.writeData(data).status == PrinterError.WriteDataSuccess;
    }
}
