/*
 * Parcelable description of a connected KDC device: address, serial number, firmware, model,
 * manufacturer and SDK version, plus the legacy NFC flag, the interface type and the model enum.
 */
package pelvatia.kdc.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class KDCDeviceInfo implements Parcelable {
	public String address;
	public String serialNumber;
	public String firmwareVersion;
	public String sdkVersion;
	public String model;
	public String manufacturer;
	public boolean legacyNfc;
	public KdcModel deviceModel;
	public DataFormat interfaceType;

	public static final Parcelable.Creator<KDCDeviceInfo> CREATOR = new KdcParcelCreator(4);

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel out, int flags) {
		// Each string is written as a presence byte, either 1 followed by the string or 0 alone.
		// The order is serial, firmware, address, model, manufacturer, SDK, and reading must
		// follow the same order.
		if(serialNumber != null) {
			out.writeByte((byte) 1);
			out.writeString(serialNumber);
		} else{
			out.writeByte((byte) 0);
		}
		if(firmwareVersion != null) {
			out.writeByte((byte) 1);
			out.writeString(firmwareVersion);
		} else{
			out.writeByte((byte) 0);
		}
		if(address != null) {
			out.writeByte((byte) 1);
			out.writeString(address);
		} else{
			out.writeByte((byte) 0);
		}
		if(model != null) {
			out.writeByte((byte) 1);
			out.writeString(model);
		} else{
			out.writeByte((byte) 0);
		}
		if(manufacturer != null) {
			out.writeByte((byte) 1);
			out.writeString(manufacturer);
		} else{
			out.writeByte((byte) 0);
		}
		if(sdkVersion != null) {
			out.writeByte((byte) 1);
			out.writeString(sdkVersion);
		} else{
			out.writeByte((byte) 0);
		}
		out.writeByte((byte) (legacyNfc ? 1 : 0));
		// Both enums are written as ordinals after the NFC flag byte and must be non-null, or
		// ordinal() throws.
		out.writeInt(interfaceType.ordinal());
		out.writeInt(deviceModel.ordinal());
	}

}
