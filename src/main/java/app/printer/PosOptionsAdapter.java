/*
 * Serves two uses, depending on what the constructor is given. With a BluetoothFiscalPrinter3
 * manager, a MAC string address and an apiName label, connect opens an RFCOMM socket, builds an
 * FMP10KEN on its streams, prints the receipt and disconnects. With an AssetSurveys manager, a
 * list of options and an OptionMenuPopup label, onItemSelected records the chosen option. The
 * casts fail if a method is called on the other kind of setup.
 */
package app.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;

import com.mirivo.fiscalprinter.ken.FMP10KEN;
import com.evdenor.xnapppresales.forms.AssetSurveys;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public final class PosOptionsAdapter implements ItemSelectListener {

	public final Object manager;
	public final Object label;
	public final Serializable address;

	public PosOptionsAdapter(Object manager, Serializable address, Object label)
	{
		this.manager = manager;
		this.address = address;
		this.label = label;
	}

	public void connect() {
		String label = (String) this.label;
		BluetoothFiscalPrinter3 fiscalPrinter = (BluetoothFiscalPrinter3) this.manager;

		BluetoothSocket socket = null;
		try {
			// With Bluetooth off, nothing is printed and no status is sent from here; disconnect
			// still runs.
			if (fiscalPrinter.bluetoothAdapter.isEnabled()) {
					BluetoothDevice btDevice = fiscalPrinter.bluetoothAdapter.getRemoteDevice((String) address);
					socket = btDevice.createRfcommSocketToServiceRecord(BluetoothFiscalPrinter3.SERIAL_PORT_UUID);
					socket.connect();
					// Stored on the printer so its disconnect can close the socket after printing.
					fiscalPrinter.socket = socket;

					InputStream is = socket.getInputStream();
					OutputStream os = socket.getOutputStream();

					fiscalPrinter.printer = new FMP10KEN(is, os);

					fiscalPrinter.printFiscalReceipt(label);
			}
			fiscalPrinter.disconnect();

		} catch (IllegalArgumentException e) {
			// On failure the local socket is closed here, and status 0 is set and shown with the
			// label.
			closeSocket(socket);
			fiscalPrinter.status = 0;
			fiscalPrinter.showStatus(label);
			AppHelper.logException("connect", e, PosOptionsAdapter.class.getSimpleName());
		} catch (Exception e) {
			closeSocket(socket);
			fiscalPrinter.status = 0;
			fiscalPrinter.showStatus(label);
			AppHelper.logException("connect", e, PosOptionsAdapter.class.getSimpleName());
		}
	}

	private static void closeSocket(BluetoothSocket socket) {
		if (socket == null) {
			return;
		}
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}

	/**
	 * Stores the selected POS option, hides the menu and shows the option.
	 */
	@Override
	public void onItemSelected(int index) {
		AssetSurveys assetSurveys = (AssetSurveys) this.manager;
		ArrayList<String> options = (ArrayList<String>) this.address;

		assetSurveys.surveyData.primaryItems = options.get(index).toString();
		OptionMenuPopup optionMenuPopup = (OptionMenuPopup) this.label;
		optionMenuPopup.hideMenu();
		assetSurveys.posSpinner.setText(options.get(index));
	}
}
