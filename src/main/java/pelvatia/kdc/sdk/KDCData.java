/*
 * Parcelable record of one reading from a KDC device: barcode text, GPS position, NFC tag fields,
 * MSR data or UHF tag lists. The parse methods fill fields in place from the data or rawData
 * already set. parseGpsData splits a trailing GPS section off data, parseNfcData fills the UID and
 * payload fields, and parseUhfData appends to three UHF lists that must already exist.
 * writeToParcel packs the fields into a Bundle under fixed keys and stores enums by ordinal.
 */
package pelvatia.kdc.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class KDCData implements Parcelable {
	public int dataLength;
	public byte[] rawData;
	public String data;
	public String gpsData;
	public String record;

	public String nfcUid;
	public String nfcUidReversed;
	public String nfcData;
	public byte[] nfcRawData;

	public String msrData;
	public byte[] msrRawData;

	public Date timestamp;
	public DataType dataType;
	public Symbology barcodeSymbology;
	public NfcTagType nfcTag;
	public String keyEvent;

	public Compliance appDataType;
	public int appQuantity;
	public int appStep;


	public float longitude;
	public float latitude;

	public TagDataType uhfDataType;
	public ArrayList<String> uhfList;
	public ArrayList<Integer> uhfRssiList;
	public ArrayList<Double> uhfFrequencyList;

	public boolean encrypted;

	/**
	 * Two uppercase hex digits per byte, so masking with 0xff prints a byte of -1 as FF; an empty
	 * array gives an empty string.
	 */
	public static String toHexString(byte[] buffer) {
		StringBuilder sb = new StringBuilder();
		for (byte b : buffer)
			sb.append(String.format("%02X", b & 0xff));
		return sb.toString();
	}

	/**
	 * Turns degrees-and-minutes into decimal degrees: 4807.038 gives deg 48 and minutes 7.038, so
	 * 48 + 7.038/60 ≈ 48.1173. Null input yields 0, and non-numeric text throws
	 * NumberFormatException.
	 */
	public static float parseCoordinate(String data) {
		float coordinate = data != null ? Float.valueOf(data.trim()) : 0;
		int deg = (int) coordinate / 100;
		coordinate -= (deg * 100);
		coordinate /= 60;
		coordinate += deg;
		return coordinate;
	}

	/**
	 * Needs data to be non-null; for example "ABC<G|P/S]4807.038,N;01131.000,E;" leaves data as
	 * "ABC", with latitude about 48.1173 and longitude about 11.5167. If a comma or semicolon is
	 * missing, indexOf returns -1 and substring throws.
	 */
	public final void parseGpsData() {
		int gpsBeginIndex = data.indexOf("<G|P/S]");

		if (gpsBeginIndex > -1) {
			String gpsStr = data.substring(gpsBeginIndex);
			this.data = data.substring(0, gpsBeginIndex);
			gpsStr = gpsStr.substring(gpsStr.indexOf("]") + 1);

			int nextCommaIdx = gpsStr.indexOf(",");
			String latitude = gpsStr.substring(0, nextCommaIdx);
			gpsStr = gpsStr.substring(nextCommaIdx + 1);
			nextCommaIdx = gpsStr.indexOf(";");
			// Any field other than N, such as S or an empty field, makes the latitude negative;
			// only W makes the longitude negative.
			boolean latitudeIsNorth = "N".equalsIgnoreCase(gpsStr.substring(0, nextCommaIdx));
			gpsStr = gpsStr.substring(nextCommaIdx + 1);
			nextCommaIdx = gpsStr.indexOf(",");
			String longitude = gpsStr.substring(0, nextCommaIdx);
			gpsStr = gpsStr.substring(nextCommaIdx + 1);
			nextCommaIdx = gpsStr.indexOf(";");
			boolean longitudeIsWest = "W".equalsIgnoreCase(gpsStr.substring(0, nextCommaIdx));

			this.latitude = parseCoordinate(latitude);
			this.longitude = parseCoordinate(longitude);
			if (!latitudeIsNorth) this.latitude = -this.latitude;
			if (longitudeIsWest) this.longitude = -this.longitude;

			// Locale.US keeps the dot as decimal separator, and %f writes six decimals, as in
			// "48.117300,11.516667".
			this.gpsData = String.format(Locale.US, "%f,%f", this.latitude, this.longitude);
		}
	}

	public final void parseNfcData(KDCDeviceInfo deviceInfo) {
		// For these devices the whole raw payload is the NFC data, and the UID fields stay unset.
		if (deviceInfo != null && (deviceInfo.deviceModel == KdcModel.KDC450UHF || deviceInfo.legacyNfc)) {
			// KDC450UHF has NFC data look different
			this.nfcRawData = new byte[rawData.length];
			System.arraycopy(rawData, 0, this.nfcRawData, 0, rawData.length);
			this.nfcData = toHexString(nfcRawData);
		} else {
			// UID - Byte 0: uid length, Byte 1~: UID
			if (rawData.length < 1) {
				return;
			}
			byte uidLength = rawData[0];
			// Byte 0 must be 0 to 127 and fit in the bytes after it, so a 5-byte rawData allows at
			// most 4; otherwise every NFC field stays unset.
			if (uidLength < 0 || uidLength > rawData.length - 1) {
				return;
			}
			byte[] uid = new byte[uidLength];
			System.arraycopy(rawData, 1, uid, 0, uidLength);
			this.nfcUid = toHexString(uid);

			// Reversed UID
			for (int i = 0, j = uid.length - 1; i < j; ++i, --j) {
				byte temp = uid[i];
				uid[i] = uid[j];
				uid[j] = temp;
			}
			// The reversal works in place on the copy after nfcUid was already built, so a UID 01
			// 02 03 gives "010203" and then "030201".
			this.nfcUidReversed = toHexString(uid);

			// NFC Raw Data
			if (rawData.length <= 16) {
				return;
			}
			this.nfcRawData = new byte[rawData.length - 16]; // Byte 16~ contains NFC Raw Data
			// src, srcPos, dst, dstPos, length
			System.arraycopy(rawData, 16, this.nfcRawData, 0, rawData.length - 16);
			this.nfcData = toHexString(nfcRawData);
		}
	}

	public final void parseUhfData() {
		if (rawData == null) return;

		if (rawData.length >= 1) {
			// Byte 0 is the data type code; an unrecognised code keeps the current uhfDataType.
			TagDataType parsedType = TagDataType.getDataType(rawData[0] & 0xFF);
			this.uhfDataType = parsedType == null ? uhfDataType : parsedType;
		}

		int rawOffset = 1;
		while (rawOffset < rawData.length) {
			// Length byte counts RSSI (1 byte) + frequency (2 bytes) + EPC
			final int dataLength = (rawData[rawOffset]) - 3;
			rawOffset++;
			if (dataLength < 0 || (rawOffset + dataLength + 3) > rawData.length) {
				break;
			}
			// An RSSI of -1 is stored as 0
			uhfRssiList.add(rawData[rawOffset] == -1 ? 0 : (int) rawData[rawOffset]);
			rawOffset++;
			// Big-endian: the bytes 0x03 0x84 give 900.
			double frequency = ((rawData[rawOffset] & 0xFF) << 8) + (rawData[rawOffset + 1] & 0xFF);
			uhfFrequencyList.add(frequency);
			rawOffset += 2;
			StringBuilder epc = new StringBuilder();
			// The bound check above makes this hold here, so the EPC is the next dataLength bytes
			// written as hex.
			if (rawOffset + dataLength <= rawData.length) {
				for (int i = 0; i < dataLength; i++)
					epc.append(String.format("%02X", rawData[rawOffset + i] & 0xff));
			}
			uhfList.add(epc.toString());
			rawOffset += dataLength;
		}
	}

	/**
	 * Standard symbologies in a fixed order, where UNDEFINED fills the positions that have no
	 * symbology.
	 */
	public static final Symbology[] BARCODE_SYMBOLOGIES = {
			Symbology.EAN13,
			Symbology.EAN8,
			Symbology.UPCA,
			Symbology.UPCE,
			Symbology.CODE39,
			Symbology.ITF14,
			Symbology.CODE128,
			Symbology.I2OF5,
			Symbology.CODABAR,
			Symbology.GS1128,
			Symbology.CODE93,
			Symbology.CODE35,
			Symbology.UNDEFINED,
			Symbology.UNDEFINED,
			Symbology.BOOKLANDEAN,
			Symbology.GS1_OMNI,
			Symbology.GS1_LIMITED,
			Symbology.GS1_EXPANDED,
			Symbology.UNDEFINED,
	};

	/**
	 * Extended set of symbologies, some of which also appear in the standard table at different
	 * positions.
	 */
	public static final Symbology[] BARCODE_SYMBOLOGIES_EXTENDED = {
			Symbology.CODE32,
			Symbology.TRIOPTIC,
			Symbology.KOREA_POST,
			Symbology.AUSTRALIAN_POST,
			Symbology.BRITISH_POST,

			Symbology.CANADIAN_POST,
			Symbology.EAN8,
			Symbology.UPCE,
			Symbology.GS1128,
			Symbology.JAPANESE_POST,

			Symbology.KIX_POST,
			Symbology.PLANET_CODE,
			Symbology.OCR,
			Symbology.POSTNET,
			Symbology.CHINA_POST,

			Symbology.MICROPDF417,
			Symbology.TLC39,
			Symbology.POSICODE,
			Symbology.CODABAR,
			Symbology.CODE39,

			Symbology.UPCA,
			Symbology.EAN13,
			Symbology.I2OF5,
			Symbology.S2OF5IATA,
			Symbology.MSI,

			Symbology.CODE11,
			Symbology.CODE93,
			Symbology.CODE128,
			Symbology.CODE49,
			Symbology.MATRIX2OF5,

			Symbology.PLESSEY_CODE,
			Symbology.CODE16K,
			Symbology.CODABLOCK_F,
			Symbology.PDF417,
			Symbology.QR_CODE,

			Symbology.TELEPEN,
			Symbology.VERICODE,
			Symbology.DATA_MATRIX,
			Symbology.MAXICODE,
			Symbology.GS1_OMNI,

			Symbology.GS1_LIMITED,
			Symbology.AZTEC_CODE,
			Symbology.GS1_EXPANDED,
			Symbology.HANXIN,
			Symbology.UNDEFINED,

			Symbology.DRIVER_LICENSE,
	};

	/**
	 * NFC tag types in a fixed order, ending with UNDEFINED.
	 */
	public static final NfcTagType[] NFC_TAGS = {
			NfcTagType.NDEF_TYPE1,
			NfcTagType.NDEF_TYPE2,
			NfcTagType.RFID,
			NfcTagType.CALYPSO,
			NfcTagType.MIFARE_4K,
			NfcTagType.TYPE_A,
			NfcTagType.TYPE_B,
			NfcTagType.FELICA,
			NfcTagType.JEWEL,
			NfcTagType.MIFARE_1K,
			NfcTagType.MIFARE_UL_C,
			NfcTagType.MIFARE_UL,
			NfcTagType.MIFARE_DESFIRE,
			NfcTagType.ISO15693,
			NfcTagType.UNDEFINED,
	};

	public static final Parcelable.Creator<KDCData> CREATOR = new KdcParcelCreator(2);


	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// Fields go into a Bundle under string keys, so the reading side finds them by key and not
		// by write order.
		Bundle bundle = new Bundle();
		bundle.putBoolean("_isEncrypted", encrypted);
		bundle.putInt("_dataLength", dataLength);
		bundle.putByteArray("_rawData", rawData);
		bundle.putString("_data", data);
		bundle.putString("_gpsData", gpsData);
		bundle.putString("_record", record);
		bundle.putString("_nfcUID", nfcUid);
		bundle.putString("_nfcUIDReversed", nfcUidReversed);
		bundle.putString("_nfcData", nfcData);
		bundle.putByteArray("_nfcRawData", nfcRawData);
		bundle.putString("_msrData", msrData);
		bundle.putByteArray("_msrRawData", msrRawData);
		bundle.putSerializable("_timestamp", timestamp);
		// Enums are stored by ordinal, so reordering an enum changes what stored data decodes to;
		// a null enum field makes ordinal() throw.
		bundle.putInt("_dataType", dataType.ordinal());
		bundle.putInt("_barcodeSymbology", barcodeSymbology.ordinal());
		bundle.putInt("_nfcTag", nfcTag.ordinal());
		bundle.putString("_keyEvent", keyEvent);
		bundle.putInt("_appStep", appStep);
		bundle.putInt("_appDataType", appDataType.ordinal());
		bundle.putInt("_appQuantity", appQuantity);
		bundle.putFloat("_longitude", longitude);
		bundle.putFloat("_latitude", latitude);
		bundle.putInt("_uhfDataType", uhfDataType.ordinal());
		bundle.putStringArrayList("_uhfList", uhfList);
		bundle.putIntegerArrayList("_uhfRssiList", uhfRssiList);
		// The frequencies are copied into a double array and written only when the list is
		// non-empty, so with no frequencies the key is absent. The list itself must not be null.
		if (uhfFrequencyList.size() > 0) {
			double[] frequency = new double[uhfFrequencyList.size()];
			for (int i = 0; i < uhfFrequencyList.size(); i++) {
				frequency[i] = uhfFrequencyList.get(i);
			}
			bundle.putDoubleArray("_uhfFrequencyList", frequency);
		}
		dest.writeBundle(bundle);
	}
}
