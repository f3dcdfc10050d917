/*
 * Backs two unrelated callbacks, and each reads the three fields differently. connect takes a
 * BluetoothFiscalPrinter, a device address string and a message. It opens an RFCOMM link, attaches
 * an FMP10KEN driver, prints the message twice and disconnects; on failure it closes the socket,
 * sets resultCode to 0 and shows the message. onItemSelected takes an AssetSurveys form, a list of
 * choices and the OptionMenuPopup that listed them.
 */
package app.printer;

import android.bluetooth.BluetoothSocket;

import com.mirivo.fiscalprinter.ken.FMP10KEN;
import com.evdenor.xnapppresales.forms.AssetSurveys;

import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public final class BluetoothConnectTask implements ItemSelectListener {
	public final Object connection;
	public final Serializable address;
	public final Object command;

	public BluetoothConnectTask(final Object connection, final Serializable address, final Object command) {
		this.connection = connection;
		this.address = address;
		this.command = command;
	}

	public void connect() {
		final String message = (String)this.command;
		final BluetoothFiscalPrinter bluetoothFiscalPrinter = (BluetoothFiscalPrinter)this.connection;
		BluetoothSocket socket = null;
		try {
			if (bluetoothFiscalPrinter.bluetoothAdapter.isEnabled()) {
				socket = bluetoothFiscalPrinter.bluetoothAdapter.getRemoteDevice((String)this.address).createRfcommSocketToServiceRecord(BluetoothFiscalPrinter.SPP_UUID);
				socket.connect();
				bluetoothFiscalPrinter.bluetoothSocket = socket;
				final InputStream inputStream = socket.getInputStream();
				final OutputStream outputStream = socket.getOutputStream();
				bluetoothFiscalPrinter.printer = new FMP10KEN(inputStream, outputStream);

				// Prints the message twice; a failure on the second copy still takes the failure
				// path.
				for (int i = 0; i < 2; ++i) {
					bluetoothFiscalPrinter.printFiscalReceipt(message);
				}
			}

			bluetoothFiscalPrinter.disconnect();
		} catch (final IllegalArgumentException ex) {
			closeSocket(socket);
			bluetoothFiscalPrinter.resultCode = 0;
			bluetoothFiscalPrinter.showMessage(message);

			AppHelper.logException("connect", ex, BluetoothConnectTask.class.getSimpleName());

		} catch (final Exception ex) {
			closeSocket(socket);
			bluetoothFiscalPrinter.resultCode = 0;
			bluetoothFiscalPrinter.showMessage(message);

			AppHelper.logException("connect", ex, BluetoothConnectTask.class.getSimpleName());

		}
	}

	/**
	 * Ignores a null socket and swallows close errors, so cleanup cannot replace the failure
	 * already being handled.
	 */
	private static void closeSocket(BluetoothSocket socket) {
		if (socket == null) {
			return;
		}
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}

	@Override
	public void onItemSelected(final int position) {
		final AssetSurveys assetSurveys = (AssetSurveys)this.connection;
		// Stores the element's string form, but gives the spinner the element cast to
		// CharSequence, so elements must be CharSequence and position a valid index.
		assetSurveys.surveyData.entries = ((ArrayList)this.address).get(position).toString();
		((OptionMenuPopup)this.command).hideMenu();
		assetSurveys.frostThickSpinner.setText((CharSequence)((ArrayList)this.address).get(position));
	}
}
