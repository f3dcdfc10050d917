/*
 * Does the same work as PosOptionsAdapter, but for the Malawi printer. With a MalawiPrintAdapter
 * manager, a MAC string address and an apiName label, connect opens an RFCOMM socket on sppUuid
 * and builds an FMP10TZA on its streams. It then lets printFiscalReceipt print and broadcast, and
 * disconnects. With an AssetSurveys manager, an option list and an OptionMenuPopup label,
 * onItemSelected records the choice. Each method casts the fields to the kind it expects.
 */
package app.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;

import com.mirivo.fiscalprinter.tza.FMP10TZA;
import com.evdenor.xnapppresales.forms.AssetSurveys;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public final class RangeCardOptionsAdapter implements ItemSelectListener {

	public final Object manager;
	public final Object label;
	public final Serializable address;

	public RangeCardOptionsAdapter(Object manager, Serializable address, Object label)
	{
		this.manager = manager;
		this.address = address;
		this.label = label;
	}

	public void connect() {
		String label = (String) this.label;
		MalawiPrintAdapter fiscalPrinter = (MalawiPrintAdapter) this.manager;
		BluetoothSocket socket = null;

		try {
			// With Bluetooth off, nothing is printed and no status is broadcast from here;
			// disconnect still runs.
			if (fiscalPrinter.bluetoothAdapter.isEnabled()) {
					BluetoothDevice btDevice = fiscalPrinter.bluetoothAdapter.getRemoteDevice((String) address);
					socket = btDevice.createRfcommSocketToServiceRecord(MalawiPrintAdapter.sppUuid);
					socket.connect();
					// Stored so MalawiPrintAdapter.disconnect can close it after printing.
					fiscalPrinter.socket = socket;

					InputStream is = socket.getInputStream();
					OutputStream os = socket.getOutputStream();

					fiscalPrinter.printer = new FMP10TZA(is, os);

					fiscalPrinter.printFiscalReceipt(label);
			}
			fiscalPrinter.disconnect();

		} catch (IllegalArgumentException e) {
			// Failures close the local socket, set status 0 and broadcast it with the label.
			closeSocket(socket);
			fiscalPrinter.status = 0;
			fiscalPrinter.notifyStatus(label);
			AppHelper.logException("connect", e, RangeCardOptionsAdapter.class.getSimpleName());
		} catch (Exception e) {
			closeSocket(socket);
			fiscalPrinter.status = 0;
			fiscalPrinter.notifyStatus(label);
			AppHelper.logException("connect", e, RangeCardOptionsAdapter.class.getSimpleName());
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

	@Override
	public void onItemSelected(int index) {
		// index must fall within the option list. The choice goes to secondaryItems and the range
		// card spinner, and the menu is hidden.
		AssetSurveys assetSurveys = (AssetSurveys) this.manager;
		ArrayList<String> options = (ArrayList<String>) this.address;

		assetSurveys.surveyData.secondaryItems = options.get(index).toString();
		OptionMenuPopup optionMenuPopup = (OptionMenuPopup) this.label;
		optionMenuPopup.hideMenu();
		assetSurveys.rangeCardSpinner.setText(options.get(index));
	}
}
