package pelvatia.kdc.sdk;

import android.os.Handler;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * The reader side of a BLE scan: the devices found so far, the handler that delivers the news and
 * whoever wants to hear of each new device.
 */
public final class ReaderController
{
	public final ArrayList<KDCDevice> discoveredDevices = new ArrayList<>();
	public Handler handler;
	public Consumer<KDCDevice> deviceFoundListener;

	public final void notifyDeviceFound(KDCDevice device)
	{
		if (deviceFoundListener != null)
			deviceFoundListener.accept(device);
	}
}
