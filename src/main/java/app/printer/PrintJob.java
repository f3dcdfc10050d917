/*
 * Runs one of two background jobs chosen by kind, with the three Object fields cast to whatever
 * that kind expects. Kind 0 prints a report through a PosPrinterHelper on a Bluetooth printer and
 * always broadcasts the resulting helper state. Any other kind writes a request body into a
 * PipedOutputStream and then closes it so the reading end sees end of stream.
 */
package app.printer;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.stream.BodyRequest;
import app.stream.BodyWriter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.IOException;
import java.io.PipedOutputStream;

public final class PrintJob implements Runnable {

	public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object extra;

    public PrintJob(Object primary, int kind, Object secondary, Object extra) {
        this.kind = kind;
        this.primary = primary;
		this.secondary = secondary;
		this.extra = extra;
	}

	@Override
	public final void run() {
		// Kind 0 expects primary to be a PosPrinterHelper, secondary the report text and extra the
		// report name; other kinds expect a BodyRequest, a BodyWriter and a PipedOutputStream, and
		// a wrong type fails at the cast.
		switch (this.kind) {
			case 0 :
				PosPrinterHelper helper = (PosPrinterHelper)this.primary;
				String reportName = (String)this.extra;
				boolean successPrint = false;

				try {
					try {
						BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
						// State 4 is set with no Bluetooth adapter, 5 with no paired device, 1
						// after a failed open, print or exception, and 2 after a successful print.
						if (adapter == null) {
							helper.state = 4;
						} else if (adapter.getBondedDevices().size() == 0) {
							helper.state = 5;
						} else if (!PosPrinterHelper.openPrinter(helper)) {
							helper.state = 1;
						} else {
							// A thread may prepare only one Looper, so running this on a thread
							// that already has one throws, and the catch below sets state 1.
							Looper.prepare();
							String reportText = (String)this.secondary;
							boolean printAsText = false;
							// Plain text is used when the tenant type or the route printer setting
							// match; otherwise the same report text goes to printPdf.
							if(LocationSettings.tenantType.equalsIgnoreCase("IBFI") || RouteSettings.routePrinter == 40)
								printAsText = true;
							if(printAsText)
							successPrint = PosPrinterHelper.printText(helper, reportText);
							else
								successPrint = PosPrinterHelper.printPdf(helper, reportText);
							if (successPrint) {
								helper.state = 2;
							} else {
								helper.state = 1;
							}

							Thread.sleep(10000);
							Looper.myLooper().quit();
						}
					} catch (Exception e) {
						helper.state = 1;
						AppHelper.logException("printReport", e, PrintJob.class.getSimpleName());
					}
				} finally {
					// Runs on every path, so a broadcast goes out even when the adapter checks
					// stop early, and closePrinter is called even if the printer never opened.
					AppUtils.sendPrintResultBroadcast(helper.context, helper.state, reportName);
					PosPrinterHelper.closePrinter(helper);
				}

				return;
			default:
				PipedOutputStream outputStream = (PipedOutputStream)this.extra;

				try {
					BodyWriter requestBody = (BodyWriter)this.secondary;
					BodyRequest requestDelegate = (BodyRequest)this.primary;
					requestBody.writeTo(requestDelegate.content, requestDelegate.contentType, outputStream);
				} catch (IOException ignored) {
					// write failures are ignored; the pipe is closed below
				} finally {
					try {
						// Closing the pipe even after a failed write lets the reader finish
						// instead of waiting for more data.
						outputStream.close();
					} catch (IOException ignored) {
					}

				}

		}
	}
}
