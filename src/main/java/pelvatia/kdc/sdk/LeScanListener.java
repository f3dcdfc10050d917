/*
 * Adds scanned BLE devices whose name starts with "KDC" to the owner reader's discoveredDevices,
 * once each, as BLUETOOTH/SMART KDCDevice entries. When reader.handler exists, each new entry is
 * also posted to reader.notifyDeviceFound on that handler. Results are ignored while owner.reader
 * is null or the device reports no name.
 */
package pelvatia.kdc.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import java.util.ArrayList;

public final class LeScanListener implements BluetoothAdapter.LeScanCallback
{
	public final BleConnection owner;

	public LeScanListener(BleConnection bleConnection)
	{
		owner = bleConnection;
	}

	@Override
	public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
	{
		if (owner.reader != null)
		{
			if (device.getName() != null)
			{
				device.getName();
				LogFilter.logCategory(LogCategory.KDC_LE_SMART);
				ReaderController reader = owner.reader;
				String name = device.getName();
				// only KDC devices are listed
				if (device.getName() != null && device.getName().startsWith("KDC"))
				{
					ArrayList<KDCDevice> devices = reader.discoveredDevices;
					// Duplicates are detected with BluetoothDevice.equals, which compares hardware
					// addresses.
					for (KDCDevice known : devices)
					{
						// already listed
						if (known.device.equals(device))
							return;
					}
					KDCDevice kdcDevice = new KDCDevice<>();
					kdcDevice.type = "BLUETOOTH";
					kdcDevice.subType = "SMART";
					kdcDevice.kdcName = name;
					kdcDevice.deviceName = name;
					kdcDevice.device = device;
					devices.add(kdcDevice);
					Handler handler = reader.handler;
					if (handler != null)
						handler.post(() -> reader.notifyDeviceFound(kdcDevice));
				}
			}
		}
	}
}
