// Stand-in for the KDC reader SDK's KPOSResult (the SDK is bundled with the app, but this class of it is
// missing): only the fields this project reads and writes, carried through a Parcel as the Bundle that
// KdcParcelCreator(any kind above 9) reads back.
package pelvatia.kdc.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class KPOSResult implements Parcelable {

    public static final Parcelable.Creator<KPOSResult> CREATOR = new KdcParcelCreator(10);

    public int retCode;
    public short cardTarget;
    public String serialNumber;
    public String loaderVersion;
    public String firmwareVersion;
    public String applicationVersion;
    public String stringVersion;
    public String bluetoothVersion;
    public short barcodeType;
    public short msrCapability;
    public short batteryStatus;
    public short keyToneVolume;
    public short beepVolume;
    public short beepSoundFlag;
    public short beepPowerOn;
    public short beepBarcodeScan;
    public short beepConnection;
    public short track1NullAllow;
    public short track2NullAllow;
    public short track3NullAllow;
    public int numOfEMVBatchData;
    public String btName;
    public boolean msrEnabled;
    public boolean nfcEnabled;
    public short messageFormat;
    public boolean keypadMenuEntryEnabled;
    public short emvFallbackCondition;
    public Calendar date;
    public byte[] rklSerialNumber;
    public byte[] rklSerialNumberSignature;
    public byte[] kdcPublicKey;
    public byte[] kdcPublicKeySignature;
    public byte[] randomNumber;
    public byte[] ktcHWModelNumber;
    public byte[] kiccSessionKey;
    public KPOSKeyCheckValue[] kcvs;
    public byte locales;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putInt("_retCode", retCode);
        bundle.putShort("_cardTarget", cardTarget);
        bundle.putString("_serialNumber", serialNumber);
        bundle.putString("_loaderVersion", loaderVersion);
        bundle.putString("_firmwareVersion", firmwareVersion);
        bundle.putString("_applicationVersion", applicationVersion);
        bundle.putString("_stringVersion", stringVersion);
        bundle.putString("_bluetoothVersion", bluetoothVersion);
        bundle.putShort("_barcodeType", barcodeType);
        bundle.putShort("_msrCapability", msrCapability);
        bundle.putShort("_batteryStatus", batteryStatus);
        bundle.putShort("_keyToneVolume", keyToneVolume);
        bundle.putShort("_beepVolume", beepVolume);
        bundle.putShort("_beepSoundFlag", beepSoundFlag);
        bundle.putShort("_beepPowerOn", beepPowerOn);
        bundle.putShort("_beepBarcodeScan", beepBarcodeScan);
        bundle.putShort("_beepConnection", beepConnection);
        bundle.putShort("_track1NullAllow", track1NullAllow);
        bundle.putShort("_track2NullAllow", track2NullAllow);
        bundle.putShort("_track3NullAllow", track3NullAllow);
        bundle.putInt("_numOfEMVBatchData", numOfEMVBatchData);
        bundle.putString("_btName", btName);
        bundle.putBoolean("_msrEnabled", msrEnabled);
        bundle.putBoolean("_nfcEnabled", nfcEnabled);
        bundle.putShort("_messageFormat", messageFormat);
        bundle.putBoolean("_keypadMenuEntryEnabled", keypadMenuEntryEnabled);
        bundle.putShort("_emvFallbackCondition", emvFallbackCondition);
        bundle.putSerializable("_date", date);
        bundle.putByteArray("_rklSerialNumber", rklSerialNumber);
        bundle.putByteArray("_rklSerialNumber_Signature", rklSerialNumberSignature);
        bundle.putByteArray("_kdcPublicKey", kdcPublicKey);
        bundle.putByteArray("_kdcPublicKey_Signature", kdcPublicKeySignature);
        bundle.putByteArray("_randomNumber", randomNumber);
        bundle.putByteArray("_ktcHWModelNumber", ktcHWModelNumber);
        bundle.putByteArray("_kiccSessionKey", kiccSessionKey);
        bundle.putParcelableArray("_kcvs", kcvs);
        bundle.putByte("_locales", locales);
        dest.writeBundle(bundle);
    }
}
