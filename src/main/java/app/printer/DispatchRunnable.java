/*
 * Runs one of three background jobs, chosen by mode, and casts the target object to the type that
 * mode expects. Mode 0 polls a BluetoothReportPrinter's input stream and collects the bytes into
 * lines. Mode 1 switches a ReportsMain window, reached through an ActionTimerTask's host, to full
 * screen. Any other mode drains a reference queue held by a ReceiptPrinter4.
 */
package app.printer;

import android.view.WindowManager;

import com.evdenor.xnapppresales.forms.ReportsMain;

import app.cache.TrackedReference;
import app.report.ReceiptPrinter4;
import app.ui2.ActionTimerTask;
import app.util4.AppHelper;

import java.io.IOException;
import java.lang.ref.ReferenceQueue;

public final class DispatchRunnable implements Runnable {

	public final int mode;
	public final Object target;

	public DispatchRunnable(Object target, int mode) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0: {
				BluetoothReportPrinter key = (BluetoothReportPrinter) this.target;
				try {
					AppHelper.writeLogWithLevel(3, "beginListenForData:", DispatchRunnable.class.getSimpleName(), "TRACE");
					// The loop ends only when the thread is interrupted or the stream throws. An
					// IOException sets the printer's printStatus to 0.
					while (!Thread.currentThread().isInterrupted()) {
						int bytesAvailable = key.inputStream.available();
						if (bytesAvailable > 0) {
							byte[] packetBytes = new byte[bytesAvailable];
							key.inputStream.read(packetBytes);
							for (int i = 0; i < bytesAvailable; i++) {
								byte b = packetBytes[i];
								// a line feed completes the buffered line
								if (b == 10) {
									// For example, receiving 'O', 'K', 10 stores two bytes, copies
									// those two out and resets readPosition to 0. The line feed
									// itself is never stored, while a 13 is kept like any other
									// byte.
									byte[] encodedBytes = new byte[key.readPosition];
									System.arraycopy(key.readBuffer, 0, encodedBytes, 0, encodedBytes.length);
									key.readPosition = 0;
								} else {
									key.readBuffer[key.readPosition++] = b;
								}
							}
						}
					}
				} catch (IOException ex) {
					key.printStatus = 0;
					AppHelper.logException("beginListenForData-1", ex, key.activity.getClass().getSimpleName());
				}
				return;
			}
			case 1: {
				ActionTimerTask key = (ActionTimerTask) this.target;
				((ReportsMain) key.host).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				((ReportsMain) key.host).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				return;
			}
			default: {
				ReceiptPrinter4 key = (ReceiptPrinter4) this.target;
				// hands every reference taken from the queue on to the owner
				while (true) {
					try {
						// remove() blocks until a reference is enqueued, so the thread waits here
						// between cleared references.
						key.onReferenceCleared((TrackedReference) ((ReferenceQueue) key.title).remove());
					} catch (InterruptedException e2) {
						// Restores the interrupt flag and stops watching.
						Thread.currentThread().interrupt();
						return;
					}
				}
			}
		}
	}
}
