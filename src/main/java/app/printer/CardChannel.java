/*
 * Encodes qrContent as a QR image, turns it into raster bytes and writes them with a five-byte
 * header to the link held in connection, then reports by broadcast. printReport stores the texts,
 * opens that link through CardReader.connect and broadcasts AppConstants.printStatus. printQrCode
 * needs connection to be set and reads qrContent and message. connect throws when the link or its
 * handler is missing.
 */
package app.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.device.card.CardReader;
import app.imaging.RasterConverter;

public final class CardChannel {

	public final VelmetixBaseActivity activity;

	public String message;
	public String qrContent;
	public String title;

	public int[] rasterData;
	public int lineBytes;
	public int lineCount;

	/**
	 * Set by printReport. If it is null when printQrCode sends, the failure is logged and the
	 * broadcast still goes out.
	 */
	public CardReader connection;
	public CardChannel(VelmetixBaseActivity activity) {
		this.activity = activity;
	}

	public final void printQrCode() {
		VelmetixBaseActivity act = this.activity;
		try {
			QRCodeWriter qrCodeWriter = new QRCodeWriter();

			BitMatrix bitMatrix = qrCodeWriter.encode(qrContent,
					BarcodeFormat.QR_CODE, 300, 300);
			// Sizes are read back from the matrix, so the bitmap matches whatever size encode
			// returned.
			int w = bitMatrix.getWidth(), h = bitMatrix.getHeight();
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			for (int x = 0; x < w; x++) {
				for (int y = 0; y < h; y++) {
					bitmap.setPixel(x, y,
							bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
			RasterConverter converter = new RasterConverter();
			rasterData = converter.convert(bitmap, bitmap.getWidth());
			// Read from the converter after convert, which sets them.
			lineBytes = converter.lineBytes;
			lineCount = converter.lineCount;
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.sendPrintResultBroadcast(act, 1, message);
			return;
		}
		try {
			int[] qrVar = rasterData;
			byte[] byteVar = new byte[qrVar.length + 5];

			// header: ESC '#', bytes per line, line count (high byte, low byte)
			byteVar[0] = 27;
			byteVar[1] = 35;
			byteVar[2] = (byte) lineBytes;
			// The line count goes big-endian in two bytes, so up to 65535 lines fit; 300 lines
			// gives 1 and 44. Only the low eight bits of lineBytes are sent.
			byteVar[3] = (byte) (lineCount / 256);
			byteVar[4] = (byte) (lineCount % 256);
			for (int i = 0; true; i++) {
				if (!(i < rasterData.length))
					break;
				// The array is five longer than the raster, so each raster byte lands right after
				// the header; only the low byte of each entry is kept.
				byteVar[5 + i] = (byte) (rasterData[i] & 255);
			}

			connection.write(0, byteVar);

		} catch (Exception e) {
			AppHelper.logException("Problems reading from or writing to serial port.", e, CardChannel.class.getSimpleName());
		} finally {
			// Runs after a send whether it worked or not, broadcasting status 1 with message.
			AppUtils.sendPrintResultBroadcast(act, 1, message);
		}
	}

	public final void printReport(String title, String footerText, String qrContent) {
		VelmetixBaseActivity activity = this.activity;
		try {
			BluetoothAdapter BTAdapter = BluetoothAdapter.getDefaultAdapter();

			this.message = footerText;
			this.title = title;
			this.qrContent = qrContent;
			// getDefaultAdapter gives null on a device without Bluetooth; the resulting exception
			// is caught and logged.
			BluetoothDevice btDevice = BTAdapter.getRemoteDevice(AppHelper.btPrinterAddress);
			connection = new CardReader();

			connection.connect(btDevice, this);
		} catch (Exception ex) {
			AppHelper.logException("printReport", ex, CardChannel.class.getSimpleName());
		} finally {
			// Runs even when connecting threw, so a broadcast is sent on each normal and
			// exceptional exit.
			AppUtils.sendPrintResultBroadcast(activity, AppConstants.printStatus, message);
		}
	}

	/** Checks that printReport opened the link; BackgroundTask prints the receipt on it. */
	public final void connect() throws java.io.IOException {
		if (connection == null || connection.handler == null) {
			throw new java.io.IOException("NOT CONNECTED");
		}
	}
}
