/*
 * Connects over the Serial Port Profile to the first bonded Bluetooth device whose name contains a
 * given fragment. The socket is kept in a field so that a later call can replace it.
 */
package app.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public final class BluetoothSocketConnector {
	public final static UUID serviceUuid;
	public BluetoothSocket socket;

	static {
		serviceUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");//Standard SerialPortService ID
	}

	public final void connectToDeviceNamed(final String nameFragment) throws IOException {
		// Discovery is cancelled first because an active scan slows down RFCOMM connections.
		BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		final Set<BluetoothDevice> bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
		final Iterator<BluetoothDevice> iterator = bondedDevices.iterator();
		BluetoothDevice device;
		while (true) {
			final boolean hasNext = iterator.hasNext();
			// Reset on each pass, so running out of devices leaves device null rather than the
			// last one examined.
			device = null;
			if (!hasNext) {
				break;
			}
			device = iterator.next();
			if (device.getName() != null && device.getName().contains(nameFragment)) {
				break;
			}
		}
		// Close any previously opened socket.
		if (this.socket != null) {
			this.socket.close();
		}
		this.socket = device.createInsecureRfcommSocketToServiceRecord(BluetoothSocketConnector.serviceUuid);
		// Fall back to the hidden createInsecureRfcommSocket method.
		if (this.socket == null) {
			try {
				final Method getDeclaredMethod = device.getClass().getMethod("createInsecureRfcommSocket", Integer.TYPE);
				// Channel 1 is passed to the reflective method, and any reflection failure returns
				// without connecting.
				this.socket = (BluetoothSocket)getDeclaredMethod.invoke(device, 1);
			} catch (Exception ignored) {
				return;
			}
		}
		// No socket could be created.
		if (this.socket == null) {
			return;
		}
		// Blocks until the link is up and throws IOException if it cannot be made.
		this.socket.connect();
	}
}
