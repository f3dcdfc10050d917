/*
 * Rebuilds SDK value objects from Android parcels through a single Parcelable.Creator whose
 * integer kind picks the target class. Kinds 0 to 9 each map to one class, and any other value
 * falls through to KPOSResult, in both createFromParcel and newArray. Most kinds read one Bundle
 * and copy each field out by string key, so a key missing from the bundle leaves that field at the
 * Bundle default: null, 0, false or '\0'. KDCDeviceInfo instead reads raw parcel values in a fixed
 * order. Enum fields are restored from stored ordinals through values()[i].
 */
package pelvatia.kdc.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public final class KdcParcelCreator implements Parcelable.Creator {
   /**
    * Values outside 0 to 9 select KPOSResult, so a creator built with a wrong kind returns the
    * wrong class instead of failing.
    */
   public final int kind;

   @Override
   public final Object createFromParcel(Parcel parcel) {

      switch (this.kind) {
         case 0: {
            KPOSCardDataEncSpec2 spec = new KPOSCardDataEncSpec2();
            spec.encrypted = null;
            spec.rawData = null;
            // Keys must match the ones the writer put into this bundle; an absent _isEncrypted or
            // _rawData still leaves the field null.
            Bundle bundle = parcel.readBundle(KPOSCardDataEncSpec2.class.getClassLoader());
            spec.encrypted = bundle.getString("_isEncrypted");
            spec.rawData = bundle.getByteArray("_rawData");
            return spec;
         }
         case 1: {
            KPOSData data = new KPOSData();
            // Every preallocated buffer and default set here, such as posEntryMode 144 and
            // emvFallbackType -1, is reassigned by a bundle read below, which gives a null array
            // or 0 when the key is absent, so none of these starting values survives on its own.
            data.track1Data = new byte[256];
            data.track2Data = new byte[256];
            data.track3Data = new byte[256];
            data.encryptionSpec = 1;
            data.maskedTrack1Data = new byte[256];
            data.maskedTrack2Data = new byte[256];
            data.maskedTrack3Data = new byte[256];
            data.encryptedTrack1Data = new byte[512];
            data.encryptedTrack2Data = new byte[512];
            data.encryptedTrack3Data = new byte[512];
            data.encryptedPANData = new byte[512];
            data.track1Digest = new byte[128];
            data.track2Digest = new byte[128];
            data.track3Digest = new byte[128];
            data.panDigest = new byte[128];
            data.posEntryMode = 144;
            data.emvFallbackType = -1;
            data.paypassUIRequestData = new byte[128];
            data.paypassOutcomeData = new byte[128];
            data.ssgEncodedPanData = new byte[32];
            // The class loader lets the bundle unparcel the nested Parcelables read further down,
            // such as the tag lists and the array elements.
            Bundle bundle = parcel.readBundle(KPOSData.class.getClassLoader());
            // getShort returns 0 for an absent key, so a short field here cannot tell an absent
            // key from a stored zero.
            data.commandCode = bundle.getShort("_commandCode");
            data.eventCode = bundle.getShort("_eventCode");
            data.eventData = bundle.getByteArray("_eventData");
            data.rawData = bundle.getByteArray("_rawData");
            data.nfcUID = bundle.getString("_nfcUID");
            data.nfcUIDReversed = bundle.getString("_nfcUIDReversed");
            data.nfcData = bundle.getString("_nfcData");
            data.nfcRawData = bundle.getByteArray("_nfcRawData");
            data.barcodeData = bundle.getByteArray("_barcodeData");
            data.nfcType = bundle.getShort("_nfcType");
            data.track1Data = bundle.getByteArray("_track1Data");
            data.track2Data = bundle.getByteArray("_track2Data");
            data.track3Data = bundle.getByteArray("_track3Data");
            data.pinblockData = bundle.getByteArray("_pinblockData");
            data.ksnPINBlock = bundle.getByteArray("_ksnPINBlock");
            data.errorCode = bundle.getShort("_errorCode");
            data.deviceSerialNumber = bundle.getByteArray("_deviceSerialNumber");
            data.encryptionSpec = bundle.getShort("_encryptionSpec");
            data.encryptionType = bundle.getShort("_encryptionType");
            data.encryptedDataSize = bundle.getInt("_encryptedDataSize");
            data.ksnCardData = bundle.getByteArray("_ksnCardData");
            data.unencryptedTrack1Length = bundle.getShort("_unencryptedTrack1Length");
            data.unencryptedTrack2Length = bundle.getShort("_unencryptedTrack2Length");
            data.unencryptedTrack3Length = bundle.getShort("_unencryptedTrack3Length");
            data.unencryptedPANLength = bundle.getShort("_unencryptedPANLength");
            data.maskedTrack1Data = bundle.getByteArray("_maskedTrack1Data");
            data.maskedTrack2Data = bundle.getByteArray("_maskedTrack2Data");
            data.maskedTrack3Data = bundle.getByteArray("_maskedTrack3Data");
            data.encryptedTrack1Length = bundle.getShort("_encryptedTrack1Length");
            data.encryptedTrack2Length = bundle.getShort("_encryptedTrack2Length");
            data.encryptedTrack3Length = bundle.getShort("_encryptedTrack3Length");
            data.encryptedPANLength = bundle.getShort("_encryptedPANLength");
            data.encryptedTrack1Data = bundle.getByteArray("_encryptedTrack1Data");
            data.encryptedTrack2Data = bundle.getByteArray("_encryptedTrack2Data");
            data.encryptedTrack3Data = bundle.getByteArray("_encryptedTrack3Data");
            data.encryptedPANData = bundle.getByteArray("_encryptedPANData");
            data.digestType = bundle.getShort("_digestType");
            data.track1DigestLength = bundle.getShort("_track1DigestLength");
            data.track2DigestLength = bundle.getShort("_track2DigestLength");
            data.track3DigestLength = bundle.getShort("_track3DigestLength");
            data.panDigestLength = bundle.getShort("_panDigestLength");
            data.track1Digest = bundle.getByteArray("_track1Digest");
            data.track2Digest = bundle.getByteArray("_track2Digest");
            data.track3Digest = bundle.getByteArray("_track3Digest");
            data.panDigest = bundle.getByteArray("_panDigest");
            data.posEntryMode = bundle.getShort("_posEntryMode");
            data.valueEntered = bundle.getByteArray("_valueEntered");
            data.autoAppSelection = bundle.getBoolean("_isAutoAppSelection");
            data.numberOfAIDs = bundle.getShort("_numberOfAIDs");
            // getParcelableArray returns a Parcelable[], which cannot be cast to
            // KPOSEMVApplication[]; toTypedArray copies it into an array of the right component
            // type and keeps null when the key is absent.
            data.emvApps = toTypedArray(bundle.getParcelableArray("_emvApps"), KPOSEMVApplication[].class);
            // This is a direct cast, so a parcelable of another class under this key throws
            // ClassCastException, while an absent key gives null.
            data.tagList = (KPOSEMVTagList)bundle.getParcelable("_tagList");
            data.emvResultCode = bundle.getShort("_emvResultCode");
            data.emvFallbackType = bundle.getShort("_emvFallbackType");
            data.keyPressed = bundle.getChar("_keyPressed");
            data.batteryStatus = bundle.getShort("_batteryStatus");
            data.paypassUIRequestDataLength = bundle.getShort("_paypassUIRequestDataLength");
            data.paypassUIRequestData = bundle.getByteArray("_paypassUIRequestData");
            data.paypassOutcomeDataLength = bundle.getShort("_paypassOutcomeDataLength");
            data.paypassOutcomeData = bundle.getByteArray("_paypassOutcomeData");
            data.paypassDataRecordLength = bundle.getShort("_paypassDataRecordLength");
            data.paypassDataRecord = (KPOSEMVTagList)bundle.getParcelable("_paypassDataRecord");
            data.paypassDiscretionaryDataLength = bundle.getShort("_paypassDiscretionaryDataLength");
            data.paypassDiscretionaryData = (KPOSEMVTagList)bundle.getParcelable("_paypassDiscretionaryData");
            data.paywaveTransactionResult = bundle.getShort("_paywaveTransactionResult");
            data.ssgEncodedPanData = bundle.getByteArray("_SSG_encodedPanData");
            data.cardDataEncSpec2List = toTypedArray(bundle.getParcelableArray("_cardDataEncSpec2List"), KPOSCardDataEncSpec2[].class);
            data.numberOfAccounts = bundle.getShort("_numberOfAccounts");
            data.icCashAccounts = toTypedArray(bundle.getParcelableArray("_icCashAccounts"), KPOSICCashAccount[].class);
            data.icCashCard = (KPOSICCashCard)bundle.getParcelable("_icCashCard");
            data.selectItemIdx = bundle.getShort("_selectItemIdx");
            return data;
         }
         case 2: {
            KDCData data = new KDCData();
            // Both coordinates start at -1 but are reassigned at the _longitude and _latitude
            // reads, which return 0.0 when those keys are absent.
            data.longitude = -1.0F;
            data.latitude = -1.0F;
            Bundle bundle = parcel.readBundle(KDCData.class.getClassLoader());
            // Here _isEncrypted is read as a boolean, while the kind 0 branch reads the same key
            // as a String; the bundles are separate, so the two uses do not clash.
            data.encrypted = bundle.getBoolean("_isEncrypted");
            data.dataLength = bundle.getInt("_dataLength");
            data.rawData = bundle.getByteArray("_rawData");
            data.data = bundle.getString("_data");
            data.gpsData = bundle.getString("_gpsData");
            data.record = bundle.getString("_record");
            data.nfcUid = bundle.getString("_nfcUID");
            data.nfcUidReversed = bundle.getString("_nfcUIDReversed");
            data.nfcData = bundle.getString("_nfcData");
            data.nfcRawData = bundle.getByteArray("_nfcRawData");
            data.msrData = bundle.getString("_msrData");
            data.msrRawData = bundle.getByteArray("_msrRawData");
            // getSerializable returns the stored object; an absent key gives null, and any other
            // Serializable type throws ClassCastException.
            data.timestamp = (Date)bundle.getSerializable("_timestamp");
            // Enums travel as ordinals, so reordering or inserting constants in DataType,
            // Symbology, NfcTagType, Compliance or TagDataType changes what a stored int means. An
            // out-of-range int throws ArrayIndexOutOfBoundsException, and an absent key gives 0,
            // the first constant, which is UNKNOWN here.
            data.dataType = DataType.values()[bundle.getInt("_dataType")];
            data.barcodeSymbology = Symbology.values()[bundle.getInt("_barcodeSymbology")];
            // This uses the ordinal, not NfcTagType's own code, so an absent key maps to index 0,
            // which is NDEF_TYPE1 and not UNDEFINED, the last constant.
            data.nfcTag = NfcTagType.values()[bundle.getInt("_nfcTag")];
            data.keyEvent = bundle.getString("_keyEvent");
            data.appStep = bundle.getInt("_appStep");
            data.appDataType = Compliance.values()[bundle.getInt("_appDataType")];
            data.appQuantity = bundle.getInt("_appQuantity");
            data.longitude = bundle.getFloat("_longitude");
            data.latitude = bundle.getFloat("_latitude");
            data.uhfDataType = TagDataType.values()[bundle.getInt("_uhfDataType")];
            // This list and uhfRssiList stay null when their keys are absent, unlike
            // uhfFrequencyList, which is always a new list.
            data.uhfList = bundle.getStringArrayList("_uhfList");
            data.uhfRssiList = bundle.getIntegerArrayList("_uhfRssiList");
            // Frequencies are stored as a primitive double[] and boxed one by one into the list; a
            // missing array leaves the list empty rather than null.
            data.uhfFrequencyList = new ArrayList();
            double[] frequencies = bundle.getDoubleArray("_uhfFrequencyList");
            if(frequencies != null) {
               for(int index = 0; index < frequencies.length; ++index) {
                  data.uhfFrequencyList.add(Double.valueOf(frequencies[index]));
               }
            }

            return data;
         }
         case 3: {
            KDCDevice device = new KDCDevice<>(0);
            // The string reads below replace both UNKNOWN defaults, with null when a key is
            // absent; this bundle uses keys without the leading underscore.
            device.type = "UNKNOWN";
            device.subType = "UNKNOWN";
            Bundle bundle = parcel.readBundle(KDCDevice.class.getClassLoader());
            device.type = bundle.getString("type");
            device.subType = bundle.getString("subtype");
            device.deviceName = bundle.getString("deviceName");
            device.kdcName = bundle.getString("kdcName");
            // Holds the platform device object itself; UsbReaderConnection.connect casts it to
            // UsbDevice for entries of type USB.
            device.device = bundle.getParcelable("device");
            return device;
         }
         case 4: {
            // Values are read by position, so the writer must emit six flag-and-string pairs in
            // this order, then one byte for legacyNfc and two ints; any shift misaligns every
            // later read. Each string keeps its default unless its flag byte equals 1.
            KDCDeviceInfo info = new KDCDeviceInfo();
            info.serialNumber = "";
            info.firmwareVersion = "";
            info.address = "";
            info.model = "";
            info.manufacturer = "";
            info.sdkVersion = "";
            info.interfaceType = DataFormat.PACKET_DATA;
            info.deviceModel = KdcModel.UNKNOWN;
            info.legacyNfc = false;
            // each optional string is preceded by a presence flag
            if(parcel.readByte() == 1) {
               info.serialNumber = parcel.readString();
            }

            if(parcel.readByte() == 1) {
               info.firmwareVersion = parcel.readString();
            }

            if(parcel.readByte() == 1) {
               info.address = parcel.readString();
            }

            if(parcel.readByte() == 1) {
               info.model = parcel.readString();
            }

            if(parcel.readByte() == 1) {
               info.manufacturer = parcel.readString();
            }

            if(parcel.readByte() == 1) {
               info.sdkVersion = parcel.readString();
            }

            // Only the byte value 1 counts as true; any other byte gives false.
            info.legacyNfc = parcel.readByte() == 1;
            // These two ordinals are read without a flag, so the defaults set above are always
            // replaced, and an int outside an enum's range throws ArrayIndexOutOfBoundsException.
            info.interfaceType = DataFormat.values()[parcel.readInt()];
            info.deviceModel = KdcModel.values()[parcel.readInt()];
            return info;
         }
         case 5: {
            // Kinds 5 to 9 each copy a few keyed fields; absent shorts become 0 and absent arrays
            // become null.
            KPOSEMVApplication application = new KPOSEMVApplication();
            Bundle bundle = parcel.readBundle(KPOSEMVApplication.class.getClassLoader());
            application.index = bundle.getShort("_index");
            application.priority = bundle.getShort("_priority");
            application.name = bundle.getByteArray("_name");
            return application;
         }
         case 6: {
            KPOSEMVTagList tagList = new KPOSEMVTagList();
            Bundle bundle = parcel.readBundle(KPOSEMVTagList.class.getClassLoader());
            tagList.tlvsLength = bundle.getShort("_tlvsLength");
            tagList.tlvs = bundle.getByteArray("_tlvs");
            tagList.cardBrand = bundle.getChar("_cardBrand");
            return tagList;
         }
         case 7: {
            KPOSICCashAccount account = new KPOSICCashAccount();
            Bundle bundle = parcel.readBundle(KPOSICCashAccount.class.getClassLoader());
            account.index = bundle.getShort("_index");
            account.info = bundle.getByteArray("_info");
            return account;
         }
         case 8: {
            KPOSICCashCard card = new KPOSICCashCard();
            Bundle bundle = parcel.readBundle(KPOSICCashCard.class.getClassLoader());
            // This bundle's keys have no leading underscore, unlike its neighbours, and the writer
            // must use the same names.
            card.issuerCode = bundle.getByteArray("issuerCode");
            card.track3Data = bundle.getByteArray("track3Data");
            card.cardSerialNumber = bundle.getByteArray("cardSerialNumber");
            card.bypassPIN = bundle.getByteArray("bypassPIN");
            card.encryptedData = bundle.getByteArray("encryptedData");
            return card;
         }
         case 9: {
            KPOSKeyCheckValue value = new KPOSKeyCheckValue();
            Bundle bundle = parcel.readBundle(KPOSKeyCheckValue.class.getClassLoader());
            value.slotNumber = bundle.getShort("_slotNumber");
            value.kcv = bundle.getByteArray("_kcv");
            value.vanCode = bundle.getByteArray("_vanCode");
            return value;
         }
         default: {
            // Reached for every kind outside 0 to 9, so negative or large kinds also produce a
            // KPOSResult.
            KPOSResult result = new KPOSResult();
            Bundle bundle = parcel.readBundle(KPOSResult.class.getClassLoader());
            result.retCode = bundle.getInt("_retCode");
            result.cardTarget = bundle.getShort("_cardTarget");
            result.serialNumber = bundle.getString("_serialNumber");
            result.loaderVersion = bundle.getString("_loaderVersion");
            result.firmwareVersion = bundle.getString("_firmwareVersion");
            result.applicationVersion = bundle.getString("_applicationVersion");
            result.stringVersion = bundle.getString("_stringVersion");
            result.bluetoothVersion = bundle.getString("_bluetoothVersion");
            result.barcodeType = bundle.getShort("_barcodeType");
            result.msrCapability = bundle.getShort("_msrCapability");
            result.batteryStatus = bundle.getShort("_batteryStatus");
            result.keyToneVolume = bundle.getShort("_keyToneVolume");
            result.beepVolume = bundle.getShort("_beepVolume");
            result.beepSoundFlag = bundle.getShort("_beepSoundFlag");
            result.beepPowerOn = bundle.getShort("_beepPowerOn");
            result.beepBarcodeScan = bundle.getShort("_beepBarcodeScan");
            result.beepConnection = bundle.getShort("_beepConnection");
            result.track1NullAllow = bundle.getShort("_track1NullAllow");
            result.track2NullAllow = bundle.getShort("_track2NullAllow");
            result.track3NullAllow = bundle.getShort("_track3NullAllow");
            result.numOfEMVBatchData = bundle.getInt("_numOfEMVBatchData");
            result.btName = bundle.getString("_btName");
            result.msrEnabled = bundle.getBoolean("_msrEnabled");
            result.nfcEnabled = bundle.getBoolean("_nfcEnabled");
            result.messageFormat = bundle.getShort("_messageFormat");
            result.keypadMenuEntryEnabled = bundle.getBoolean("_keypadMenuEntryEnabled");
            result.emvFallbackCondition = bundle.getShort("_emvFallbackCondition");
            // _date holds a Serializable Calendar; an absent key gives null.
            result.date = (Calendar)bundle.getSerializable("_date");
            result.rklSerialNumber = bundle.getByteArray("_rklSerialNumber");
            // The signature keys add _Signature to the base key, so they differ from the field
            // names and must match the writer exactly.
            result.rklSerialNumberSignature = bundle.getByteArray("_rklSerialNumber_Signature");
            result.kdcPublicKey = bundle.getByteArray("_kdcPublicKey");
            result.kdcPublicKeySignature = bundle.getByteArray("_kdcPublicKey_Signature");
            result.randomNumber = bundle.getByteArray("_randomNumber");
            result.ktcHWModelNumber = bundle.getByteArray("_ktcHWModelNumber");
            result.kiccSessionKey = bundle.getByteArray("_kiccSessionKey");
            // Key check values come back as a Parcelable[] and need the same typed copy as the
            // other arrays.
            result.kcvs = toTypedArray(bundle.getParcelableArray("_kcvs"), KPOSKeyCheckValue[].class);
            // getByte gives 0 when _locales is absent.
            result.locales = bundle.getByte("_locales");
            return result;
         }
      }
   }

   @Override
   public final Object[] newArray(int size) {

      switch (this.kind) {
         case 0:
            return new KPOSCardDataEncSpec2[size];
         case 1:
            return new KPOSData[size];
         case 2:
            return new KDCData[size];
         case 3:
            return new KDCDevice[size];
         case 4:
            return new KDCDeviceInfo[size];
         case 5:
            return new KPOSEMVApplication[size];
         case 6:
            return new KPOSEMVTagList[size];
         case 7:
            return new KPOSICCashAccount[size];
         case 8:
            return new KPOSICCashCard[size];
         case 9:
            return new KPOSKeyCheckValue[size];
         default:
            return new KPOSResult[size];
      }
   }

   /**
    * kind is final, so each instance serves exactly one target class for its whole life.
    */
   public KdcParcelCreator(int kind) {
      this.kind = kind;
   }

   /**
    * Passes null through. Otherwise Arrays.copyOf builds an array of the same length with the
    * requested component type and throws ArrayStoreException if any element is not of that type.
    * Example: a Parcelable[2] holding two KPOSKeyCheckValue objects becomes a
    * KPOSKeyCheckValue[2].
    */
   private static <T> T[] toTypedArray(Parcelable[] source, Class<T[]> type) {
      return source == null ? null : Arrays.copyOf(source, source.length, type);
   }
}
