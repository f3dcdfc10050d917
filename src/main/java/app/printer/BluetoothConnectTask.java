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

	public BluetoothConnectTask(final Object o, final Serializable s, final Object o2) {
		this.connection = o;
		this.address = s;
		this.command = o2;
	}

	public void connect() {
		final String str = (String)this.command;
		final BluetoothFiscalPrinter bluetoothFiscalPrinter = (BluetoothFiscalPrinter)this.connection;
		BluetoothSocket createRfcommSocketToServiceRecord = null;
		try {
			if (bluetoothFiscalPrinter.bluetoothAdapter.isEnabled()) {
				createRfcommSocketToServiceRecord = bluetoothFiscalPrinter.bluetoothAdapter.getRemoteDevice((String)this.address).createRfcommSocketToServiceRecord(BluetoothFiscalPrinter.SPP_UUID);
				createRfcommSocketToServiceRecord.connect();
				bluetoothFiscalPrinter.bluetoothSocket = createRfcommSocketToServiceRecord;
				final InputStream inputStream = createRfcommSocketToServiceRecord.getInputStream();
				final OutputStream outputStream = createRfcommSocketToServiceRecord.getOutputStream();
				bluetoothFiscalPrinter.printer = new FMP10KEN(inputStream, outputStream);

				for (int i = 0; i < 2; ++i) {
					bluetoothFiscalPrinter.printFiscalReceipt(str);
				}
			}

			bluetoothFiscalPrinter.disconnect();
		} catch (final IllegalArgumentException ex) {
			closeSocket(createRfcommSocketToServiceRecord);
			bluetoothFiscalPrinter.resultCode = 0;
			bluetoothFiscalPrinter.showMessage(str);

			AppHelper.logException("connect", ex, BluetoothConnectTask.class.getSimpleName());

		} catch (final Exception ex) {
			closeSocket(createRfcommSocketToServiceRecord);
			bluetoothFiscalPrinter.resultCode = 0;
			bluetoothFiscalPrinter.showMessage(str);

			AppHelper.logException("connect", ex, BluetoothConnectTask.class.getSimpleName());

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
	public void onItemSelected(final int position) {
		final AssetSurveys assetSurveys = (AssetSurveys)this.connection;
		assetSurveys.surveyData.entries = ((ArrayList)this.address).get(position).toString();
		((OptionMenuPopup)this.command).hideMenu();
		assetSurveys.frostThickSpinner.setText((CharSequence)((ArrayList)this.address).get(position));
	}
}
