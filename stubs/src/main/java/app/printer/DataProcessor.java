// Stand-in for the printer SDK's port connection (a vendor SDK not served on Maven Central): writes the
// bytes to the stream it was given and closes it; printerInfo describes the port.
package app.printer;

import java.io.IOException;
import java.io.OutputStream;

import app.print.SalesStockReportDao;
import app.util5.PrinterError;

public class DataProcessor {
    public Object printerInfo;
    public OutputStream out;

    public SalesStockReportDao sendData(int length, byte[] data) {
        try {
            out.write(data, 0, length);
            out.flush();
            return new SalesStockReportDao(PrinterError.WriteDataSuccess, 0);
        } catch (IOException | RuntimeException e) {
            return new SalesStockReportDao(PrinterError.WriteDataFailed, 0);
        }
    }

    public SalesStockReportDao closePort() {
        try {
            if (out != null) {
                out.close();
            }
            return new SalesStockReportDao(PrinterError.ClosePortSuccess, 0);
        } catch (IOException e) {
            return new SalesStockReportDao(PrinterError.ClosePortFailed, 0);
        }
    }
}
