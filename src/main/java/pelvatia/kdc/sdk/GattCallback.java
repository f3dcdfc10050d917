/*
 * Turns Android GATT callbacks into updates of the owning BleConnection. A successful connection
 * stores the device and, 100 ms later, starts service discovery. Discovery picks the UART RX
 * characteristic for writes, enables TX notifications and sets connection state 3. TX data goes to
 * dataCallback and successful writes signal writeDone. Failures go to errorCallback when one is
 * set, and a disconnect or failed state change closes the GATT and sets state 4.
 */
package pelvatia.kdc.sdk;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

/**
 * Feeds GATT events into the owning BleConnection. Received packets are posted to owner.handler,
 * so the data callback runs on that handler's thread.
 */
public final class GattCallback extends BluetoothGattCallback
{
	public final BleConnection owner;

	public GattCallback(BleConnection bleConnection)
	{
		super();
		owner = bleConnection;
	}

	@Override
	public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
	{
		if (BleConnection.UART_TX_UUID.equals(characteristic.getUuid()))
		{
			LogFilter.logCategory(LogCategory.KDC_LE_SMART);

			// The value is read now rather than inside the posted lambda, so the handler receives
			// the array this callback saw.
			final byte[] data = characteristic.getValue();

			owner.handler.post(() -> owner.dataCallback.onDataReceived(data.length, data));
		}
	}

	@Override
	public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
	{
		// Unlike notifications, a failed read of any characteristic is reported, while successful
		// reads of characteristics other than TX are ignored.
		if (status == BluetoothGatt.GATT_SUCCESS)
		{
			if (BleConnection.UART_TX_UUID.equals(characteristic.getUuid()))
			{
				final byte[] data = characteristic.getValue();

				owner.handler.post(() -> owner.dataCallback.onDataReceived(data.length, data));
			}
		}
		else
		{
			if (owner.errorCallback != null)
				owner.errorCallback.onStateChanged(owner.device, BleConnection.COMMAND_CODES.get(status, 61440));
		}
	}

	@Override
	public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
	{
		LogFilter.logCategory(LogCategory.KDC_LE_SMART);

		if (status == BluetoothGatt.GATT_SUCCESS)
			try
			{
				// Only a successful write signals writeDone, with writeLock held around the
				// signal; a failed write reports instead and leaves waiters unsignalled.
				owner.writeLock.lock();
				owner.writeDone.signalAll();
			}
			finally
			{
				owner.writeLock.unlock();
			}
		else
		{
			if (owner.errorCallback != null)
				owner.errorCallback.onStateChanged(owner.device, BleConnection.COMMAND_CODES.get(status, 61440));

			// Authentication or encryption failures also stop the connection through
			// owner.stop(false); other write failures are only reported.
			if ((status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION) || (status == BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION))
				owner.stop(false);
		}
	}

	@Override
	public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
	{
		LogFilter.logCategory(LogCategory.KDC_LE_SMART);

		if (status == BluetoothGatt.GATT_SUCCESS)
		{
			if (newState == BluetoothProfile.STATE_CONNECTED)
			{
				// An existing KDCDevice only has its BluetoothDevice replaced; otherwise a new one
				// is built from "SMART" and the GATT's device.
				if (owner.device != null)
					owner.device.device = gatt.getDevice();
				else
					owner.device = new KDCDevice("SMART", gatt.getDevice());
				owner.connected = true;
				// Discovery is posted only when the handler exists and its thread is alive;
				// otherwise nothing here starts it and state 3 is not reached.
				if (owner.handler != null)
					if ((owner.handlerThread != null) && owner.handlerThread.isAlive())
						owner.handler.postDelayed(() -> owner.gatt.discoverServices(), 100);
			}
			else
				if (newState == BluetoothProfile.STATE_DISCONNECTED)
				{
					if (owner.gatt != null)
						owner.gatt.close();
					owner.setConnectionState(4);
				}
		}
		else
		{
			// Any non-success status, whatever newState is, disconnects and closes the GATT before
			// state 4 is set.
			if (owner.gatt != null)
			{
				owner.gatt.disconnect();
				owner.gatt.close();
			}
			owner.setConnectionState(4);
		}
	}

	@Override
	public final void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
	{
		super.onDescriptorRead(gatt, descriptor, status);
		LogFilter.logCategory(LogCategory.KDC_LE_SMART);
	}

	@Override
	public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
	{
		super.onDescriptorWrite(gatt, descriptor, status);
		LogFilter.logCategory(LogCategory.KDC_LE_SMART);
	}

	@Override
	public final void onServicesDiscovered(BluetoothGatt gatt, int status)
	{
		gatt.getDevice();

		if (status == BluetoothGatt.GATT_SUCCESS)
		{
			BluetoothGattService bleService = owner.gatt.getService(BleConnection.UART_SERVICE_UUID);

			if (bleService != null)
			{
				// The write target is stored even when RX is missing; state 3 below depends on it
				// being non-null.
				owner.writeCharacteristic = bleService.getCharacteristic(BleConnection.UART_RX_UUID);

				bleService = owner.gatt.getService(BleConnection.UART_SERVICE_UUID);

				if (bleService != null)
				{
					BluetoothGattCharacteristic bleCharacteristic = bleService.getCharacteristic(BleConnection.UART_TX_UUID);

					if (bleCharacteristic != null)
					{
						// enable notifications for incoming data
						owner.gatt.setCharacteristicNotification(bleCharacteristic, true);

						LogFilter.logCategory(LogCategory.KDC_LE_SMART);

						// setCharacteristicNotification only enables delivery on the phone;
						// writing ENABLE_NOTIFICATION_VALUE to the client configuration descriptor
						// asks the peripheral to start sending.
						BluetoothGattDescriptor descriptor = bleCharacteristic.getDescriptor(BleConnection.CLIENT_CONFIG_UUID);
						descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						owner.gatt.writeDescriptor(descriptor);

						LogFilter.logCategory(LogCategory.KDC_LE_SMART);
					}
				}

				if (owner.writeCharacteristic != null)
				{
					// Writes use the no-response type, and onCharacteristicWrite still reports
					// each one, releasing waiters on writeDone.
					owner.writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

					// State 3 depends only on RX being found, whether or not TX notifications were
					// set up.
					owner.setConnectionState(3);
				}
			}
		}
		else
		{
			if (owner.errorCallback != null)
				owner.errorCallback.onStateChanged(owner.device, BleConnection.COMMAND_CODES.get(status, 61440));
		}
	}
}
