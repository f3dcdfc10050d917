package pelvatia.kdc.sdk;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import java.util.UUID;

public class KDCDevice<T extends Parcelable> implements Parcelable {
	/**
	 * Constructs a device of unknown type and sub type.
	 */
	public KDCDevice(){
		type = "UNKNOWN";
		subType = "UNKNOWN";
	}

	/** The devices type, ex: BLUETOOTH */
	public String type;
	/** The devices sub type, ex: CLASSIC */
	public String subType;
	/** The name used in user interface. */
	public String deviceName;
	/** The KDC name of the device. */
	public String kdcName;
	/** The source device. */
	public Parcelable device;


	/**
	 * Constructs the KDCDevice from a {@link BluetoothDevice}.
	 *
	 * <ul>
	 * <li> LE and dual mode devices are SMART.
	 * <li> Devices of unknown type are SMART unless they offer the SPP UUID.
	 * <li> All other devices are CLASSIC.
	 * </ul>
	 */
	public KDCDevice(BluetoothDevice sourceDevice){
		// A null sourceDevice leaves type and subType as UNKNOWN and the other fields null.
		this();
		if(sourceDevice != null) {
			type = "BLUETOOTH";
			this.device = sourceDevice;
			deviceName = sourceDevice.getName();
			kdcName = sourceDevice.getName();
			subType = "CLASSIC";

			int bluetoothType = sourceDevice.getType();
			LogFilter.logCategory(LogCategory.KDC_DEVICE);
			switch (bluetoothType) {
				case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
					// Unknown type: SMART unless the device offers the SPP UUID
					UUID SPP = BluetoothConnection.SPP_UUID;
					boolean isBluetoothDevice = false;
					ParcelUuid[] remoteUuidArray = sourceDevice.getUuids();
					if (null != remoteUuidArray) {
						for (ParcelUuid remoteUuid : remoteUuidArray) {
							// compareTo returns 0 only for an equal UUID, so one SPP match keeps
							// the device CLASSIC.
							if (0 == BluetoothConnection.SPP_UUID.compareTo(remoteUuid.getUuid())) {
								isBluetoothDevice = true;
								break;
							}
						}
					}
					if (!isBluetoothDevice) {
						subType = "SMART";
					}
					break;
				case BluetoothDevice.DEVICE_TYPE_DUAL:
					//fall thru
				case BluetoothDevice.DEVICE_TYPE_LE:
					subType = "SMART";
					break;
				case BluetoothDevice.DEVICE_TYPE_CLASSIC:
				default:
					break;
			}
		}
	}

	/**
	 * The String argument becomes subType, not type, which is always BLUETOOTH. deviceName and
	 * kdcName stay null.
	 */
	public KDCDevice(String type, BluetoothDevice device){
		this.type = "BLUETOOTH";
		this.subType = type;
		this.device = device;
	}

	/** Leaves all fields unset. */
	public KDCDevice(int i) {}

	public static final Parcelable.Creator<KDCDevice> CREATOR = new KdcParcelCreator(3);


	@Override
	public final int describeContents() {
		return 0;
	}

	/**
	 * Fields go into a Bundle under these keys, and device is written as a Parcelable.
	 */
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle();
		bundle.putString("type",type);
		bundle.putString("subType",subType);
		bundle.putString("deviceName",deviceName);
		bundle.putString("kdcName",kdcName);
		bundle.putParcelable("device",device);
		dest.writeBundle(bundle);
	}
}
