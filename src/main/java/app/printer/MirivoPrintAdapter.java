/*
 * Sends tagged text to a Mirivo printer over Bluetooth. printReport checks the adapter and either
 * broadcasts a failure status or calls runWithProgress. runWithProgress shows a blocking dialog
 * and starts a thread that runs ApiResponseTask in mode 0, with a ConnectTask2 built from the
 * address, apiName and data. printTagged prints on the printer field, so that field must be set
 * before it runs.
 */
package app.printer;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import androidx.fragment.app.FragmentActivity;

import app.util4.AppHelper;
import app.util4.AppUtils;

import com.mirivo.api.printer.Printer;
import com.mirivo.api.printer.ProtocolAdapter;

import java.io.IOException;
import java.util.UUID;

/**
 * Prints tagged text on a Mirivo printer over Bluetooth and reports status by broadcast. Status 2
 * means printed, 1 a print failure, 4 no adapter and 5 no bonded devices.
 */
public final class MirivoPrintAdapter {
	public final FragmentActivity activity;
	public BluetoothAdapter bluetoothAdapter;
	public BluetoothSocket socket;

	public int status;

	public ProtocolAdapter.Channel channel;
	public Printer printer;

	public static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public MirivoPrintAdapter(FragmentActivity activity) {
		this.activity = activity;
	}

	/**
	 * Resets the printer, prints the data, feeds 110 and flushes. Status 2 is set only if all four
	 * calls return; any failure, including a null printer, gives status 1. The finally broadcasts
	 * either outcome.
	 */
	public static void printTagged(MirivoPrintAdapter datacsPrintAdapter, String apiName, String data) {
		try {
			datacsPrintAdapter.printer.reset();
			datacsPrintAdapter.printer.printTaggedText(data);
			datacsPrintAdapter.printer.feedPaper(110);
			datacsPrintAdapter.printer.flush();
			datacsPrintAdapter.status = 2;

		} catch (Exception ex) {
			datacsPrintAdapter.status = 1;
			AppHelper.logException("printReportELIM", ex, MirivoPrintAdapter.class.getSimpleName());
		} finally {
			datacsPrintAdapter.notifyStatus(apiName);
		}
	}

	public final void notifyStatus(String apiName){
		AppUtils.sendPrintResultBroadcast(activity, status, apiName);
	}

	public final void runWithProgress(String mac, String apiName, String data) {
		ConnectTask2 printTask = new ConnectTask2(this, mac, apiName, data);
		try {
			ProgressDialog progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("Please wait...");
			// If building the dialog throws, the thread never starts and no status is broadcast.
			progressDialog.setOnKeyListener(new BackKeyBlocker(1));
			progressDialog.show();

			Thread t = new Thread(new ApiResponseTask(this, 0, printTask, progressDialog));
			t.start();
		} catch (Exception e) {
			AppHelper.logException("invokeHelper", e, MirivoPrintAdapter.class.getSimpleName());
		}
	}

	/**
	 * Synchronized so callers close the socket one at a time. Only the socket is closed here, and
	 * a failure is only logged.
	 */
	public final synchronized void disconnect() {
		try {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException ex) {
					AppHelper.logException("disconnect", ex, MirivoPrintAdapter.class.getSimpleName());
				}
			}
		} catch (Exception e) {
			AppHelper.logException("disconnect", e, MirivoPrintAdapter.class.getSimpleName());
		}
	}

	public final void printReport(String data, String apiName) {
		try {
			// The address comes from AppHelper.btPrinterAddress, and the two checks below run
			// before any dialog is shown.
			String mac = AppHelper.btPrinterAddress;
			this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			if (bluetoothAdapter == null) {
				this.status = 4;
				notifyStatus(apiName);
			} else if (bluetoothAdapter.getBondedDevices().size() == 0) {
				this.status = 5;
				notifyStatus(apiName);
			} else {
				runWithProgress(mac, apiName, data);
			}
		} catch (Exception e) {
			AppHelper.logException("printReport", e, MirivoPrintAdapter.class.getSimpleName());
		}
	}

}
