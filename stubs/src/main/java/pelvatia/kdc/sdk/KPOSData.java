// Stand-in for the KDC reader SDK's KPOSData (the SDK is bundled with the app, but this class of it is
// missing): only the fields this project reads and writes, carried through a Parcel as the Bundle that
// KdcParcelCreator(1) reads back.
package pelvatia.kdc.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one card reader event. The packet constructor takes the command code from byte 1 and the
 * big-endian event code from bytes 4 and 5, then copies length minus 8 bytes from offset 6 as
 * rawData; for length 12 that is packet[6..9], leaving out the two trailing CRC bytes. a() keeps
 * encryptedDataSize bytes from the offset, or fewer where source ends. writeToParcel puts the
 * fields into one Bundle under keys with a leading underscore, which KdcParcelCreator(1) reads
 * back.
 */
public class KPOSData implements Parcelable {

    public static final Parcelable.Creator<KPOSData> CREATOR = new KdcParcelCreator(1);

    public short commandCode;
    public short eventCode;
    public byte[] eventData;
    public byte[] rawData;
    public String nfcUID;
    public String nfcUIDReversed;
    public String nfcData;
    public byte[] nfcRawData;
    public byte[] barcodeData;
    public short nfcType;
    public byte[] track1Data = new byte[256];
    public byte[] track2Data = new byte[256];
    public byte[] track3Data = new byte[256];
    public byte[] pinblockData;
    public byte[] ksnPINBlock;
    public short errorCode;
    public byte[] deviceSerialNumber;
    public short encryptionSpec = 1;
    public short encryptionType;
    public int encryptedDataSize;
    public byte[] ksnCardData;
    public short unencryptedTrack1Length;
    public short unencryptedTrack2Length;
    public short unencryptedTrack3Length;
    public short unencryptedPANLength;
    public byte[] maskedTrack1Data = new byte[256];
    public byte[] maskedTrack2Data = new byte[256];
    public byte[] maskedTrack3Data = new byte[256];
    public short encryptedTrack1Length;
    public short encryptedTrack2Length;
    public short encryptedTrack3Length;
    public short encryptedPANLength;
    public byte[] encryptedTrack1Data = new byte[512];
    public byte[] encryptedTrack2Data = new byte[512];
    public byte[] encryptedTrack3Data = new byte[512];
    public byte[] encryptedPANData = new byte[512];
    public short digestType;
    public short track1DigestLength;
    public short track2DigestLength;
    public short track3DigestLength;
    public short panDigestLength;
    public byte[] track1Digest = new byte[128];
    public byte[] track2Digest = new byte[128];
    public byte[] track3Digest = new byte[128];
    public byte[] panDigest = new byte[128];
    public short posEntryMode = 144;
    public byte[] valueEntered;
    public boolean autoAppSelection;
    public short numberOfAIDs;
    public KPOSEMVApplication[] emvApps;
    public KPOSEMVTagList tagList;
    public short emvResultCode;
    public short emvFallbackType = -1;
    public char keyPressed;
    public short batteryStatus;
    public short paypassUIRequestDataLength;
    public byte[] paypassUIRequestData = new byte[128];
    public short paypassOutcomeDataLength;
    public byte[] paypassOutcomeData = new byte[128];
    public short paypassDataRecordLength;
    public KPOSEMVTagList paypassDataRecord;
    public short paypassDiscretionaryDataLength;
    public KPOSEMVTagList paypassDiscretionaryData;
    public short paywaveTransactionResult;
    public byte[] ssgEncodedPanData = new byte[32];
    public KPOSCardDataEncSpec2[] cardDataEncSpec2List;
    public short numberOfAccounts;
    public KPOSICCashAccount[] icCashAccounts;
    public KPOSICCashCard icCashCard;
    public short selectItemIdx;

    /** The one-byte status that event 269 reports. */
    public short eventStatus;

    public KPOSData() {
    }

    /**
     * One framed packet of length bytes: 0x02, 'S' or 'E', two length bytes, the two-byte event code,
     * the event's data and a two-byte CRC. The data without header and CRC becomes rawData.
     */
    public KPOSData(byte[] packet, int length) {
        commandCode = packet[1];
        eventCode = (short) ((packet[4] & 0xff) << 8 | (packet[5] & 0xff));
        int size = Math.max(0, length - 8);
        rawData = new byte[size];
        System.arraycopy(packet, 6, rawData, 0, size);
    }

    /**
     * Keeps the encrypted card data block of encryptedDataSize bytes that starts at offset in source,
     * with its encryption spec; the block is cut short where source ends.
     */
    public void a(int offset, short spec, byte[] source) {
        encryptionSpec = spec;
        int size = Math.max(0, Math.min(encryptedDataSize, source.length - offset));
        eventData = new byte[size];
        System.arraycopy(source, offset, eventData, 0, size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putShort("_commandCode", commandCode);
        bundle.putShort("_eventCode", eventCode);
        bundle.putByteArray("_eventData", eventData);
        bundle.putByteArray("_rawData", rawData);
        bundle.putString("_nfcUID", nfcUID);
        bundle.putString("_nfcUIDReversed", nfcUIDReversed);
        bundle.putString("_nfcData", nfcData);
        bundle.putByteArray("_nfcRawData", nfcRawData);
        bundle.putByteArray("_barcodeData", barcodeData);
        bundle.putShort("_nfcType", nfcType);
        bundle.putByteArray("_track1Data", track1Data);
        bundle.putByteArray("_track2Data", track2Data);
        bundle.putByteArray("_track3Data", track3Data);
        bundle.putByteArray("_pinblockData", pinblockData);
        bundle.putByteArray("_ksnPINBlock", ksnPINBlock);
        bundle.putShort("_errorCode", errorCode);
        bundle.putByteArray("_deviceSerialNumber", deviceSerialNumber);
        bundle.putShort("_encryptionSpec", encryptionSpec);
        bundle.putShort("_encryptionType", encryptionType);
        bundle.putInt("_encryptedDataSize", encryptedDataSize);
        bundle.putByteArray("_ksnCardData", ksnCardData);
        bundle.putShort("_unencryptedTrack1Length", unencryptedTrack1Length);
        bundle.putShort("_unencryptedTrack2Length", unencryptedTrack2Length);
        bundle.putShort("_unencryptedTrack3Length", unencryptedTrack3Length);
        bundle.putShort("_unencryptedPANLength", unencryptedPANLength);
        bundle.putByteArray("_maskedTrack1Data", maskedTrack1Data);
        bundle.putByteArray("_maskedTrack2Data", maskedTrack2Data);
        bundle.putByteArray("_maskedTrack3Data", maskedTrack3Data);
        bundle.putShort("_encryptedTrack1Length", encryptedTrack1Length);
        bundle.putShort("_encryptedTrack2Length", encryptedTrack2Length);
        bundle.putShort("_encryptedTrack3Length", encryptedTrack3Length);
        bundle.putShort("_encryptedPANLength", encryptedPANLength);
        bundle.putByteArray("_encryptedTrack1Data", encryptedTrack1Data);
        bundle.putByteArray("_encryptedTrack2Data", encryptedTrack2Data);
        bundle.putByteArray("_encryptedTrack3Data", encryptedTrack3Data);
        bundle.putByteArray("_encryptedPANData", encryptedPANData);
        bundle.putShort("_digestType", digestType);
        bundle.putShort("_track1DigestLength", track1DigestLength);
        bundle.putShort("_track2DigestLength", track2DigestLength);
        bundle.putShort("_track3DigestLength", track3DigestLength);
        bundle.putShort("_panDigestLength", panDigestLength);
        bundle.putByteArray("_track1Digest", track1Digest);
        bundle.putByteArray("_track2Digest", track2Digest);
        bundle.putByteArray("_track3Digest", track3Digest);
        bundle.putByteArray("_panDigest", panDigest);
        bundle.putShort("_posEntryMode", posEntryMode);
        bundle.putByteArray("_valueEntered", valueEntered);
        bundle.putBoolean("_isAutoAppSelection", autoAppSelection);
        bundle.putShort("_numberOfAIDs", numberOfAIDs);
        bundle.putParcelableArray("_emvApps", emvApps);
        bundle.putParcelable("_tagList", tagList);
        bundle.putShort("_emvResultCode", emvResultCode);
        bundle.putShort("_emvFallbackType", emvFallbackType);
        bundle.putChar("_keyPressed", keyPressed);
        bundle.putShort("_batteryStatus", batteryStatus);
        bundle.putShort("_paypassUIRequestDataLength", paypassUIRequestDataLength);
        bundle.putByteArray("_paypassUIRequestData", paypassUIRequestData);
        bundle.putShort("_paypassOutcomeDataLength", paypassOutcomeDataLength);
        bundle.putByteArray("_paypassOutcomeData", paypassOutcomeData);
        bundle.putShort("_paypassDataRecordLength", paypassDataRecordLength);
        bundle.putParcelable("_paypassDataRecord", paypassDataRecord);
        bundle.putShort("_paypassDiscretionaryDataLength", paypassDiscretionaryDataLength);
        bundle.putParcelable("_paypassDiscretionaryData", paypassDiscretionaryData);
        bundle.putShort("_paywaveTransactionResult", paywaveTransactionResult);
        bundle.putByteArray("_SSG_encodedPanData", ssgEncodedPanData);
        bundle.putParcelableArray("_cardDataEncSpec2List", cardDataEncSpec2List);
        bundle.putShort("_numberOfAccounts", numberOfAccounts);
        bundle.putParcelableArray("_icCashAccounts", icCashAccounts);
        bundle.putParcelable("_icCashCard", icCashCard);
        bundle.putShort("_selectItemIdx", selectItemIdx);
        dest.writeBundle(bundle);
    }
}
