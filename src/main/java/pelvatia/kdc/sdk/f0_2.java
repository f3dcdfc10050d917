/*
 * Drives a reader device over a pluggable KDCConnection: it chooses and swaps the transport,
 * identifies the attached model, sends text commands and waits for their replies, and turns
 * incoming bytes into KDCData records or KPOSData events. Bytes from the connection enter through
 * onDataReceived, which uses a framed parser with a CRC check for POS models and the byte-wise p()
 * state machine for all others. Both parsers either hand a command reply to the thread blocked in
 * v() through p and condition e, or decode unsolicited data. Connection progress enters through
 * onStateChanged, which queues events, runs identification in k() and wakes l() through condition
 * c. currentReaderState and currentCommandState are shared by the sending and receiving threads
 * and decide where each received packet goes.
 */
package pelvatia.kdc.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.impl.d1_2;

import app.data.TaxCalculator;
import app.ui4.ImageClickHandler4;
import app.ui5.ConnectThread;
import app.ui5.DeviceConnectThread;

import com.evdenor.xnapppresales.forms.AssetTracking;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements KdcReader so the connection objects created in f() call back into onDataReceived and
 * onStateChanged; the public fields are shared between the caller, the connection callbacks and
 * the threads started here.
 */
public final class f0_2 implements KdcReader {
    /**
     * Thread started for the latest decoded barcode when assetTracking is set; starting a new one
     * interrupts the previous one first.
     */
    public ConnectThread connectThread;
    /**
     * Length that n.b must reach for a framed POS packet, read from header bytes 2 and 3; zeroed
     * after each packet and before each command write.
     */
    public int B;
    public DeviceConnectThread deviceConnectThread;
    /**
     * Reply bytes of the last command, written by the receive paths and taken by n(); every access
     * holds the monitor o.
     */
    public byte[] p;
    /**
     * Last record decoded in WEDGE_STATE; its data type decides whether a ConnectThread is started
     * when the packet's final byte arrives.
     */
    public KDCData latestData;
    /**
     * Current device, read and written only through the synchronized o() and u().
     */
    public KDCDevice u;
    /**
     * Active connection; replaced by f() and set to null by j().
     */
    public KDCConnection v;
    /**
     * Result of identification in k() and cleared by m(); d() and e() read its model, so it
     * decides the parsing path and the command timeout.
     */
    public KDCDeviceInfo deviceInfo;
    /**
     * b and c track completion of a connection attempt: l() waits on c, and onStateChanged after
     * identification, m(true) and t() signal it.
     */
    public final ReentrantLock b = new ReentrantLock();
    public final Condition c = b.newCondition();
    /**
     * d and e carry command replies: v() and the wake loop in n() wait on e while holding d, and
     * both receive paths signal e after storing the command state and p.
     */
    public final ReentrantLock d = new ReentrantLock();
    public final Condition e = d.newCondition();
    /**
     * f and g are signalled only from t() in this class.
     */
    public final ReentrantLock f = new ReentrantLock();
    public final Condition g = f.newCondition();
    /**
     * h, i and j are parallel queues of connection, device and action that onStateChanged fills
     * and drains in step.
     */
    public final Vector h = new Vector<>();
    public final Vector i = new Vector<>();
    public final Vector j = new Vector<>();
    /**
     * Receive buffer shared by both parsers; each parser compares n.b against its expected length
     * to decide when a packet is complete.
     */
    public final d1_2 n;
    /**
     * Monitor guarding p between the receiving thread and n().
     */
    public final Object o;
    public ReaderState currentReaderState;
    public CommandState currentCommandState;
    /**
     * Flags set from the first byte of a wedge packet in p(); retryCount holds the expected length
     * read from bytes 1 to 3.
     */
    public final ReaderFlags t_2;
    public final ArrayList G;
    /**
     * Weak reference to the context, read by f() for the feature checks that the BLE and USB
     * connections need.
     */
    public final WeakReference E;
    public ConnectionType currentConnectionType;
    /**
     * Output settings read by q(): field c is the data delimiter, d the record delimiter and b
     * whether GPS data is appended.
     */
    public final com.bumptech.glide.manager.t z;
    public Handler mainHandler;
    /**
     * Flag set holding AUTO_CONNECTION_MODE, AUTO_USB_RECONNECTION and ACTIVATED; ACTIVATED must
     * be present for n() and v() to write anything.
     */
    public final ImageClickHandler4 w;
    public final boolean C;
    /**
     * Must be non-null before a decoded barcode starts a ConnectThread in p().
     */
    public AssetTracking assetTracking;
    /**
     * Stop flag: m() sets it, and b(), l() and the constructor clear it under this object's
     * monitor before connecting.
     */
    public volatile boolean a;

    /**
     * Builds the buffers, locks and default settings, selects classic Bluetooth as the transport
     * and starts that connection listening.
     */
    public f0_2(AssetTracking context) {
        d1_2 buffer = new d1_2(4);
        // onDataReceived copies packet bodies straight into this array at offset n.b, so its size
        // bounds a framed packet.
        buffer.c = new byte[4195328];
        n = buffer;
        o = new Object();
        // Starting in IDLE_STATE with COMMAND_INIT means unsolicited bytes are decoded as data
        // until the first command is sent.
        currentReaderState = ReaderState.IDLE_STATE;
        currentCommandState = CommandState.COMMAND_INIT;

        // All four flags start cleared; the first byte of every wedge packet sets them again in
        // p().
        ReaderFlags stateFlags = new ReaderFlags();
        stateFlags.verbose = false;
        stateFlags.autoReconnect = false;
        stateFlags.keepAlive = false;
        stateFlags.retryCount = 0;
        t_2 = stateFlags;

        G = new ArrayList<>();
        E = new WeakReference<>(context);
        currentConnectionType = ConnectionType.NONE;

        // Semicolon between fields, CR LF after each record, and GPS data appended; q() reads
        // these fields for every record it formats.
        com.bumptech.glide.manager.t settings = new com.bumptech.glide.manager.t(4);
        settings.c = DataDelimiter.SEMICOLON;
        settings.d = RecordDelimiter.CRnLF;
        settings.b = true;
        z = settings;

        mainHandler = new Handler(Looper.getMainLooper());

        ImageClickHandler4 features = new ImageClickHandler4();
        features.fragment = new ArrayList<>();
        w = features;
        // AUTO_CONNECTION_MODE lets s() switch the transport to match each device's subtype.
        w.addUnique(ConnectionFlag.AUTO_CONNECTION_MODE);
        w.addUnique(ConnectionFlag.AUTO_USB_RECONNECTION);

        C = true;

        u(new KDCDevice<>());
        // currentConnectionType is still NONE here, so f() creates a BluetoothConnection and sets
        // v; the start call below depends on that.
        f(ConnectionType.BLUETOOTH_CLASSIC);
        // Stored after the transport is set up; the barcode path in p() reads it.
        assetTracking = context;

        if (C) {
            KDCConnection connection = v;
            if (connection != null) {
                connection.start();
            }
        } else {
            ArrayList<BluetoothDevice> pairedDevices = new ArrayList<>();

            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                for (BluetoothDevice bondedDevice : adapter.getBondedDevices()) {
                    if (bondedDevice != null && bondedDevice.getName() != null && bondedDevice.getName().startsWith("KDC")) {
                        pairedDevices.add(bondedDevice);
                    }
                }
            }

            try {
                for (BluetoothDevice pairedDevice : pairedDevices) {

                    boolean isBle = pairedDevice.getType() == BluetoothDevice.DEVICE_TYPE_DUAL || pairedDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE;

                    KDCDevice device = new KDCDevice<>(isBle ? "SMART" : "CLASSIC", pairedDevice);
                    device.deviceName = pairedDevice.getName();
                    device.kdcName = pairedDevice.getName();

                    u(device);

                    if (l(o())) {
                        return;
                    }

                    if (a || Thread.currentThread().isInterrupted()) {
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            m(true);

            if (w.containsItem(ConnectionFlag.AUTO_CONNECTION_MODE) && currentConnectionType != ConnectionType.EZVSP) {
                f(ConnectionType.BLUETOOTH_CLASSIC);
            }

            synchronized (this) {
                u(new KDCDevice<>());
                a = false;
                KDCConnection connection = v;
                if (connection != null) {
                    connection.start();
                }
            }
        }
    }

    /**
     * Decodes the payload of a POS event packet into the fields of data, selected by eventCode.
     * Each case first checks that rawData is long enough for its fixed part and returns otherwise;
     * codes with no payload and unknown codes leave data as it is. Exceptions from out-of-range
     * copies are caught and printed, so a malformed packet can leave data partly filled.
     */
    public static void r(KPOSData data) {
        // scratch buffers for big-endian two-byte fields
        byte[] lengthBytes = new byte[2];
        byte[] valueBytes = new byte[2];
        try {
            // The codes in this first group carry nothing to decode here.
            switch (data.eventCode) {
                case 257:
                case 258:
                case 264:
                case 287:
                case 290:
                case 513:
                case 514:
                case 769:
                case 770:
                    break;
                case 291: {
                    byte[] bytes = data.rawData;
                    if (bytes.length < 1) {
                        return;
                    }
                    data.emvFallbackType = (short) bytes[0];
                    break;
                }
                case 259: {
                    byte[] bytes = data.rawData;
                    // The fixed layout needs 243 bytes: three lengths, then track 1 from offset 3,
                    // track 2 from 83 and track 3 from 131.
                    if (bytes.length < 243) {
                        return;
                    }
                    byte firstLength = bytes[0];
                    byte secondLength = bytes[1];
                    byte thirdLength = bytes[2];
                    // Each capped copy stays before the next slot: 3 + 79 = 82 ≤ 83, 83 + 40 = 123
                    // ≤ 131 and 131 + 107 = 238 ≤ 243. A length byte above 127 reads as negative,
                    // passes the caps, fails the > 0 tests below, and that track is skipped.
                    if (firstLength > 79 || secondLength > 40 || thirdLength > 107) {
                        return;
                    }
                    try {
                        if (firstLength > 0) {
                            System.arraycopy(bytes, 3, data.track1Data, 0, firstLength);
                        }
                        if (secondLength > 0) {
                            System.arraycopy(data.rawData, 83, data.track2Data, 0, secondLength);
                        }
                        if (thirdLength > 0) {
                            System.arraycopy(data.rawData, 131, data.track3Data, 0, thirdLength);
                        }
                    } catch (Exception ex) {
                        return;
                    }
                    byte[] tail = data.rawData;
                    // The entry mode byte at 243 is read only when at least two bytes follow it,
                    // so rawData must be at least 246 bytes long.
                    if (tail.length - 2 > 243) {
                        data.posEntryMode = (short) (tail[243] & 0xff);
                    }
                    break;
                }
                case 260: {
                    byte[] bytes = data.rawData;
                    if (bytes.length < 2) {
                        return;
                    }
                    // Layout: auto-selection flag, AID count, then for each AID its index,
                    // priority, name length and name bytes.
                    data.autoAppSelection = bytes[0] == 1;
                    // The count is a signed byte, so a value of 128 or more reads as negative and
                    // no array is built.
                    short count = (short) bytes[1];
                    data.numberOfAIDs = count;
                    if (count > 0) {
                        data.emvApps = new KPOSEMVApplication[count];
                        // Example: for rawData 01 02 | 00 01 03 'A' 'B' 'C' | 01 02 00,
                        // autoAppSelection is true, the first AID gets a three-byte name as offset
                        // moves 2 to 5 to 8, and the second AID ends with no name at offset 11.
                        int offset = 2;
                        for (int index = 0; index < data.numberOfAIDs; index++) {
                            KPOSEMVApplication application = new KPOSEMVApplication();
                            data.emvApps[index] = application;
                            byte[] source = data.rawData;
                            application.index = (short) source[offset];
                            application.priority = (short) source[offset + 1];
                            short size = (short) source[offset + 2];
                            offset += 3;
                            // A zero or negative name length leaves name unset and moves the
                            // offset only past the three header bytes.
                            if (size > 0) {
                                byte[] value = new byte[size];
                                System.arraycopy(source, offset, value, 0, size);
                                data.emvApps[index].name = value;
                                offset += size;
                            }
                        }
                    }
                    break;
                }
                case 262: {
                    byte[] bytes = data.rawData;
                    if (bytes.length < 2) {
                        // Too short leaves errorCode unchanged; break and return end the same way
                        // in this method.
                        break;
                    }
                    System.arraycopy(bytes, 0, valueBytes, 0, 2);
                    data.errorCode = m0_2.d(valueBytes);
                    break;
                }
                case 263: {
                    byte[] bytes = data.rawData;
                    // Needs the 16-byte PIN block plus the KSN length byte at offset 16.
                    if (bytes.length < 17) {
                        return;
                    }
                    byte[] head = data.pinblockData = new byte[16];
                    System.arraycopy(bytes, 0, head, 0, 16);
                    byte[] source = data.rawData;
                    short size = (short) source[16];
                    if (size > 0) {
                        // The KSN length is a signed byte; if rawData is shorter than 17 plus that
                        // length, the copy throws into the catch.
                        System.arraycopy(source, 17, data.ksnPINBlock = new byte[size], 0, size);
                    }
                    break;
                }
                case 267: {
                    byte[] bytes = data.rawData;
                    if (bytes.length < 4) {
                        return;
                    }
                    // Bytes 2 and 3 hold the barcode length; bytes 0 and 1 are not read.
                    lengthBytes[0] = bytes[2];
                    lengthBytes[1] = bytes[3];
                    int length = m0_2.c(lengthBytes);
                    if (length > 0) {
                        byte[] source = data.rawData;
                        // Copied only when the whole barcode fits after the four-byte header;
                        // otherwise barcodeData stays as it was.
                        if (length <= source.length - 4) {
                            System.arraycopy(source, 4, data.barcodeData = new byte[length], 0, length);
                        }
                    }
                    break;
                }
                case 268: {
                    byte[] bytes = data.rawData;
                    if (bytes.length < 16) {
                        return;
                    }
                    // Layout: type at 0, UID length at 1, UID from 2 with room up to offset 13,
                    // data length at 14 and 15, data from 16.
                    data.nfcType = (short) bytes[0];
                    byte coreLength = bytes[1];
                    // UID lengths outside 1 to 12 leave both UID strings unset, but the data part
                    // is still read.
                    if (coreLength > 0 && coreLength <= 12) {
                        byte[] core = new byte[coreLength];
                        System.arraycopy(bytes, 2, core, 0, coreLength);
                        data.nfcUID = KDCData.toHexString(core);
                        // reverse the bytes in place
                        for (int high = coreLength - 1, low = 0; high > low; high--, low++) {
                            byte swap = core[high];
                            core[high] = core[low];
                            core[low] = swap;
                        }
                        // Example: UID bytes 04 A1 B2 give nfcUID as the hex of 04 A1 B2 and
                        // nfcUIDReversed as the hex of B2 A1 04.
                        data.nfcUIDReversed = KDCData.toHexString(core);
                    }
                    byte[] source = data.rawData;
                    lengthBytes[0] = source[14];
                    lengthBytes[1] = source[15];
                    int dateLength = m0_2.c(lengthBytes);
                    if (dateLength > 0) {
                        byte[] current = data.rawData;
                        // The data is copied only if it fits after the 16-byte header.
                        if (dateLength <= current.length - 16) {
                            data.nfcRawData = new byte[dateLength];
                            System.arraycopy(current, 16, data.nfcRawData, 0, dateLength);
                            data.nfcData = KDCData.toHexString(data.nfcRawData);
                        }
                    }
                    break;
                }
                case 269: {
                    byte[] bytes = data.rawData;
                    if (bytes.length < 1) {
                        return;
                    }
                    data.eventStatus = (short) bytes[0];
                    break;
                }
                case 270: {
                    byte[] bytes = data.rawData;
                    if (bytes.length < 1) {
                        return;
                    }
                    // Masked to 0..255, so a length byte above 127 still counts, and a zero length
                    // leaves valueEntered unset.
                    int size = bytes[0] & 0xff;
                    if (size > 0 && size <= 255) {
                        System.arraycopy(bytes, 1, data.valueEntered = new byte[size], 0, size);
                    }
                    break;
                }
                case 276: {
                    byte[] bytes = data.rawData;
                    // Layout: PIN block, KSN, two-byte tag-list length and tags, then optionally
                    // an encryption spec, two-byte size and encrypted data; offset advances past
                    // each part.
                    if (bytes.length < 22) {
                        return;
                    }
                    System.arraycopy(bytes, 0, data.pinblockData = new byte[16], 0, 16);
                    byte[] source = data.rawData;
                    short size = (short) source[16];
                    int offset = 17;
                    if (size > 0) {
                        System.arraycopy(source, 17, data.ksnPINBlock = new byte[size], 0, size);
                        offset = 17 + size;
                    }
                    byte[] current = data.rawData;
                    // Example: a 5-byte KSN puts the tag-list length at 22 and 23 and the tags
                    // from 24.
                    lengthBytes[0] = current[offset];
                    lengthBytes[1] = current[offset + 1];
                    offset += 2;
                    short tagLength = m0_2.d(lengthBytes);
                    if (tagLength > 0) {
                        byte[] tagBytes = new byte[tagLength];
                        System.arraycopy(data.rawData, offset, tagBytes, 0, tagLength);
                        data.tagList = new KPOSEMVTagList(tagBytes, tagLength);
                        offset += tagLength;
                    }
                    byte[] rest = data.rawData;
                    // The encrypted section is read only when at least three bytes remain from
                    // offset, enough for the spec and the two size bytes.
                    if (rest.length - 2 > offset) {
                        data.encryptionSpec = (short) rest[offset];
                        lengthBytes[0] = rest[offset + 1];
                        lengthBytes[1] = rest[offset + 2];
                        int dataOffset = offset + 3;
                        // data.a runs only for a positive size and receives the offset just past
                        // the three-byte header, the spec and the whole buffer.
                        if ((data.encryptedDataSize = m0_2.c(lengthBytes)) > 0) {
                            data.a(dataOffset, data.encryptionSpec, data.rawData);
                        }
                    }
                    break;
                }
                case 277: {
                    byte[] bytes = data.rawData;
                    if (bytes.length < 2) {
                        return;
                    }
                    valueBytes[0] = bytes[0];
                    valueBytes[1] = bytes[1];
                    data.emvResultCode = m0_2.d(valueBytes);
                    break;
                }
                case 278: {
                    byte[] bytes = data.rawData;
                    // Fixed 80-byte layout: 20-byte serial, entry mode at 76, spec at 77, size at
                    // 78 and 79, encrypted data from 80; bytes 20 to 75 are not read.
                    if (bytes.length < 80) {
                        return;
                    }
                    System.arraycopy(bytes, 0, data.deviceSerialNumber = new byte[20], 0, 20);
                    byte[] source = data.rawData;
                    data.posEntryMode = (short) (source[76] & 0xff);
                    data.encryptionSpec = (short) (source[77] & 0xff);
                    lengthBytes[0] = source[78];
                    lengthBytes[1] = source[79];
                    if ((data.encryptedDataSize = m0_2.c(lengthBytes)) > 0) {
                        data.a(80, data.encryptionSpec, data.rawData);
                    }
                    break;
                }
                case 281:
                case 282:
                case 286: {
                    byte[] bytes = data.rawData;
                    // Three event codes share this layout: tag-list length and tags, then spec and
                    // size; the 5-byte minimum covers an empty tag list.
                    if (bytes.length < 5) {
                        return;
                    }
                    lengthBytes[0] = bytes[0];
                    lengthBytes[1] = bytes[1];
                    short tagLength = m0_2.d(lengthBytes);
                    int offset = 2;
                    if (tagLength > 0) {
                        byte[] tagBytes = new byte[tagLength];
                        System.arraycopy(data.rawData, 2, tagBytes, 0, tagLength);
                        data.tagList = new KPOSEMVTagList(tagBytes, tagLength);
                        offset = 2 + tagLength;
                    }
                    byte[] source = data.rawData;
                    // Example: a 10-byte tag list puts the spec at 12, the size at 13 and 14, and
                    // the encrypted data from 15.
                    data.encryptionSpec = (short) (source[offset] & 0xff);
                    lengthBytes[0] = source[offset + 1];
                    lengthBytes[1] = source[offset + 2];
                    if ((data.encryptedDataSize = m0_2.c(lengthBytes)) > 0) {
                        data.a(offset + 3, data.encryptionSpec, data.rawData);
                    }
                    break;
                }
                case 283: {
                    byte[] bytes = data.rawData;
                    if (bytes.length < 1) {
                        return;
                    }
                    short size = (short) bytes[0];
                    data.paypassUIRequestDataLength = size;
                    if (size > 128) {
                        return;
                    }
                    if (size > 0) {
                        // Copies into the existing paypassUIRequestData array; a zero or negative
                        // length skips the copy but keeps the stored length.
                        System.arraycopy(bytes, 1, data.paypassUIRequestData, 0, size);
                    }
                    break;
                }
                case 284: {
                    byte[] bytes = data.rawData;
                    // Layout: outcome length and data, two-byte data-record length and tags,
                    // two-byte discretionary length and tags, then spec and size, each part
                    // starting where the previous one ended.
                    if (bytes.length < 8) {
                        return;
                    }
                    short size = (short) bytes[0];
                    data.paypassOutcomeDataLength = size;
                    if (size > 128) {
                        return;
                    }
                    int offset;
                    if (size > 0) {
                        System.arraycopy(bytes, 1, data.paypassOutcomeData, 0, size);
                        // Example: an outcome length of 4 puts the data-record length at 5 and 6.
                        offset = data.paypassOutcomeDataLength + 1;
                    } else {
                        offset = 1;
                    }
                    byte[] source = data.rawData;
                    lengthBytes[0] = source[offset];
                    lengthBytes[1] = source[offset + 1];
                    offset += 2;
                    short fallbackLength = m0_2.d(lengthBytes);
                    data.paypassDataRecordLength = fallbackLength;
                    if (fallbackLength > 0) {
                        byte[] fallbackTagBytes = new byte[fallbackLength];
                        System.arraycopy(data.rawData, offset, fallbackTagBytes, 0, fallbackLength);
                        data.paypassDataRecord = new KPOSEMVTagList(fallbackTagBytes, data.paypassDataRecordLength);
                        offset += data.paypassDataRecordLength;
                    }
                    byte[] current = data.rawData;
                    lengthBytes[0] = current[offset];
                    lengthBytes[1] = current[offset + 1];
                    offset += 2;
                    short initLength = m0_2.d(lengthBytes);
                    data.paypassDiscretionaryDataLength = initLength;
                    if (initLength > 0) {
                        byte[] initTagBytes = new byte[initLength];
                        System.arraycopy(data.rawData, offset, initTagBytes, 0, initLength);
                        data.paypassDiscretionaryData = new KPOSEMVTagList(initTagBytes, data.paypassDiscretionaryDataLength);
                        offset += data.paypassDiscretionaryDataLength;
                    }
                    byte[] rest = data.rawData;
                    data.encryptionSpec = (short) (rest[offset] & 0xff);
                    lengthBytes[0] = rest[offset + 1];
                    lengthBytes[1] = rest[offset + 2];
                    if ((data.encryptedDataSize = m0_2.c(lengthBytes)) > 0) {
                        data.a(offset + 3, data.encryptionSpec, data.rawData);
                    }
                    break;
                }
                case 285: {
                    byte[] bytes = data.rawData;
                    // Layout: result byte, two-byte tag length at 1 and 2, tags from 3, then spec
                    // and size.
                    if (bytes.length < 6) {
                        return;
                    }
                    data.paywaveTransactionResult = (short) bytes[0];
                    lengthBytes[0] = bytes[1];
                    lengthBytes[1] = bytes[2];
                    short tagLength = m0_2.d(lengthBytes);
                    int offset;
                    if (tagLength > 0) {
                        byte[] tagBytes = new byte[tagLength];
                        System.arraycopy(data.rawData, 3, tagBytes, 0, tagLength);
                        data.tagList = new KPOSEMVTagList(tagBytes, tagLength);
                        offset = tagLength + 3;
                    } else {
                        offset = 3;
                    }
                    byte[] source = data.rawData;
                    data.encryptionSpec = (short) (source[offset] & 0xff);
                    lengthBytes[0] = source[offset + 1];
                    lengthBytes[1] = source[offset + 2];
                    if ((data.encryptedDataSize = m0_2.c(lengthBytes)) > 0) {
                        data.a(offset + 3, data.encryptionSpec, data.rawData);
                    }
                    break;
                }
                case 293: {
                    byte[] bytes = data.rawData;
                    if (bytes.length < 1) {
                        return;
                    }
                    data.keyPressed = (char) bytes[0];
                    break;
                }
                case 294: {
                    byte[] bytes = data.rawData;
                    if (bytes.length < 1) {
                        return;
                    }
                    data.batteryStatus = (short) bytes[0];
                    break;
                }
                case 295: {
                    // Fixed 183-byte layout, 3 + 30 + 16 + 2 + 132 bytes at offsets 0, 3, 33, 49
                    // and 51; a shorter rawData throws inside the copies, is caught, and
                    // icCashCard stays unset.
                    byte[] ret_1 = new byte[3];
                    byte[] ret_2 = new byte[30];
                    byte[] ret_5 = new byte[16];
                    byte[] ret_3 = new byte[2];
                    byte[] ret_4 = new byte[132];

                    System.arraycopy(data.rawData, 0, ret_1, 0, 3);
                    System.arraycopy(data.rawData, 3, ret_2, 0, 30);
                    System.arraycopy(data.rawData, 33, ret_5, 0, 16);
                    System.arraycopy(data.rawData, 49, ret_3, 0, 2);
                    System.arraycopy(data.rawData, 51, ret_4, 0, 132);

                    KPOSICCashCard data_u0 = new KPOSICCashCard();
                    data_u0.issuerCode = ret_1;
                    data_u0.track3Data = ret_2;
                    data_u0.cardSerialNumber = ret_5;
                    data_u0.bypassPIN = ret_3;
                    data_u0.encryptedData = ret_4;

                    data.icCashCard = data_u0;
                    break;
                }
                case 296: {
                    byte[] bytes = data.rawData;
                    if (bytes.length < 3) {
                        return;
                    }
                    // Layout: account count, then for each account its index, info length and info
                    // bytes; a zero info length stores null info.
                    short count = (short) bytes[0];
                    data.numberOfAccounts = count;
                    if (count > 0) {
                        data.icCashAccounts = new KPOSICCashAccount[count];
                        int offset = 1;
                        // Example: for 02 | 00 02 'x' 'y' | 01 00, account 0 gets two info bytes
                        // and account 1 gets null, with offset going 1 to 5 to 7.
                        for (int index = 0; index < data.numberOfAccounts; index++) {
                            byte[] source = data.rawData;
                            short sub1 = (short) source[offset];
                            short sub2 = (short) source[offset + 1];
                            offset += 2;

                            byte[] sub_byte;
                            if (sub2 > 0) {
                                sub_byte = new byte[sub2];
                                System.arraycopy(source, offset, sub_byte, 0, sub2);
                                offset += sub2;
                            } else {
                                sub_byte = null;
                            }

                            KPOSICCashAccount account = new KPOSICCashAccount();
                            account.index = sub1;
                            account.info = sub_byte;
                            data.icCashAccounts[index] = account;
                        }
                    }
                    break;
                }
                default:
                    // Unknown codes leave data untouched.
                    return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onDataReceived(int length, byte[] bytes) {
        if (e()) {
            if (LogFilter.isCategoryEnabled(LogCategory.KDC_READER_READ)) {
                for (int index = 0; index < length; index++) {
                    String.format("[%d][%d:%x]", Integer.valueOf(index), Byte.valueOf(bytes[index]), Byte.valueOf(bytes[index]));
                }
                String.format("[State: " + currentReaderState + "][Length: %d]", Integer.valueOf(length));
            }
            // framed packets: 0x02, 'S' or 'E', two length bytes, payload, CRC-16
            int offset = 0;
            // The header is read one byte at a time and the body in bulk copies; n.b picks the
            // step, so a packet split across several calls resumes where it stopped.
            while (length > offset) {
                d1_2 buffer = n;
                int received = buffer.b;
                switch (received) {
                    case 0: {
                        byte value = bytes[offset];
                        // Anything other than 0x02 in the first position is dropped, and n.f()
                        // runs before the next byte is examined.
                        if (value != 2) {
                            LogCategory category = LogCategory.KDC_READER;
                            String.format(Locale.US, "Invalid Data Received(0) [%d:0x%x]", Byte.valueOf(value),
                                    Byte.valueOf(bytes[offset]));
                            LogFilter.logCategory(category);
                            n.f();
                        } else {
                            buffer.h(value);
                        }
                        break;
                    }
                    case 1: {
                        byte value = bytes[offset];
                        // Later code routes 'S' (83) packets as command replies and 'E' (69)
                        // packets to r().
                        if (value != 83 && value != 69) {
                            String.format(Locale.US, "Invalid Data Received(1) [%d:0x%x]", Byte.valueOf(value),
                                    Byte.valueOf(bytes[offset]));
                            n.f();
                        } else {
                            buffer.h(value);
                        }
                        break;
                    }
                    case 2: {
                        buffer.h(bytes[offset]);
                        break;
                    }
                    case 3: {
                        // After the fourth byte, B is decoded from bytes 2 and 3; offset is
                        // advanced here, and continue skips the shared increment at the bottom.
                        buffer.h(bytes[offset]);
                        offset++;
                        byte[] content = (byte[]) n.c;
                        B = m0_2.c(new byte[]{content[2], content[3]});
                        continue;
                    }
                    default: {
                        // Copies as much of the body as this chunk holds, up to B - n.b bytes.
                        // Example: B = 12, n.b = 4 and 20 bytes left gives 8 bytes copied.
                        int count = Math.min(length - offset, B - received);
                        LogCategory category = LogCategory.KDC_READER;
                        int position = n.b;
                        LogFilter.logCategory(category);

                        if (count > 0) {
                            d1_2 target = n;
                            int start = target.b;
                            System.arraycopy(bytes, offset, (byte[]) target.c, start, count);
                            int end = start + count;
                            int current = target.b;
                            if (end > current) {
                                target.b = end - current + current;
                            }
                            offset += count;
                        } else {
                            // With nothing to copy, one byte is skipped so the loop still
                            // advances.
                            offset++;
                        }

                        d1_2 packet = n;
                        int size = packet.b;
                        int expected = B;
                        if (size == expected) {
                            // the last two bytes carry a CRC-16 over the rest of the packet
                            int crcLength = size - 2;
                            short crc = 0;
                            byte[] content = (byte[]) packet.c;
                            for (int index = 0; index < crcLength; index++) {
                                crc = (short) (m0_2.a[(crc >> 8 ^ content[index]) & 0xff] ^ crc << 8);
                            }
                            byte[] checksum = {(byte) (crc >> 8 & 0xff), (byte) (crc & 0xff)};
                            int packetSize = packet.b;

                            if (checksum[0] == content[packetSize - 2] && checksum[1] == content[packetSize - 1]) {
                                ReaderState state = currentReaderState;
                                if (state == ReaderState.COMMAND_STATE) {
                                    d1_2 response = n;
                                    // An 'S' packet in COMMAND_STATE is the reply the waiting
                                    // command wants: state goes idle and successful, the packet is
                                    // copied to p under o, and e is signalled under lock d so v()
                                    // wakes with the result in place.
                                    if (((byte[]) response.c)[1] == 83) {
                                        i(ReaderState.IDLE_STATE);
                                        h(CommandState.COMMAND_SUCCESSFUL);
                                        synchronized (o) {
                                            p = n.g(0, B);
                                        }
                                        n.f();
                                        B = 0;
                                        d.lock();
                                        try {
                                            e.signalAll();
                                        } finally {
                                            d.unlock();
                                        }
                                        continue;
                                    }
                                    // 'E' packets are events and go to r() even while a command is
                                    // pending; the command keeps waiting for its own reply.
                                    byte[] packetBytes = response.g(0, response.b);
                                    n.f();
                                    B = 0;
                                    r(new KPOSData(packetBytes, packetBytes.length));
                                    continue;
                                }
                                if (state == ReaderState.IDLE_STATE) {
                                    d1_2 response = n;
                                    // An 'S' packet arriving with no command pending is discarded.
                                    if (((byte[]) response.c)[1] == 83) {
                                        response.f();
                                        B = 0;
                                        continue;
                                    }
                                    byte[] packetBytes = response.g(0, response.b);
                                    n.f();
                                    B = 0;
                                    r(new KPOSData(packetBytes, packetBytes.length));
                                    continue;
                                }
                                // In any other reader state a valid packet is discarded.
                                n.f();
                                B = 0;
                                Objects.toString(currentReaderState);
                                continue;
                            }
                            // A CRC mismatch discards the whole packet.
                            n.f();
                            B = 0;
                            continue;
                        }
                        // n.b past B cannot complete a packet, so the buffer is restarted.
                        if (size > expected) {
                            packet.f();
                            B = 0;
                        }
                        continue;
                    }
                }
                offset++;
            }
        } else {
            // Non-POS models and readers not yet identified use the byte-wise state machine.
            p(length, bytes);
        }
    }

    /**
     * Connects to a chosen Bluetooth device without waiting: m(true) first drops any current link
     * and wakes an l() waiter, then a new device record is stored, the transport is matched to it
     * and connect is called. A null device still ends with the disconnect.
     */
    public final void b(BluetoothDevice bluetoothDevice) {
        m(true);

        if (bluetoothDevice == null) {
            return;
        }
        // Dual-mode and LE devices are tagged SMART, which s() maps to the BLE transport; all
        // others are tagged CLASSIC.
        boolean isBle = bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_DUAL || bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE;

        // Held so the stop flag, device and transport change together with respect to m() and l(),
        // which use the same monitor.
        synchronized (this) {
            a = false;
            KDCDevice device = new KDCDevice<>(isBle ? "SMART" : "CLASSIC", bluetoothDevice);
            device.deviceName = bluetoothDevice.getName();
            device.kdcName = bluetoothDevice.getName();
            u(device);
            s(device);

            KDCConnection connection = v;
            if (connection != null) {
                connection.connect(o());
            }
        }
    }

    /**
     * True only when a connection exists and reports itself connected.
     */
    public final boolean c() {
        KDCConnection connection = v;
        return connection != null && connection.isConnected();
    }

    /**
     * 2D models widen the barcode type range and use the two-byte length field in p(); false while
     * no model is identified.
     */
    public final boolean d() {
        KDCDeviceInfo info = this.deviceInfo;
        return info != null && info.deviceModel.Is2DModel();
    }

    /**
     * POS models use framed packets, a 10 s command timeout and skip the text configuration in
     * k(); false until k() identifies the model.
     */
    public final boolean e() {
        KDCDeviceInfo info = this.deviceInfo;
        return info != null && info.deviceModel.IsPOS();
    }

    /**
     * Switches the transport. Nothing happens if the type is unchanged or the new connection
     * cannot be created (BLE or USB without a live context or the feature, or any other type);
     * 61952 marks that case and the old connection stays in place. On success j() tears down the
     * old connection and wakes waiters before v is replaced. The new connection is not started
     * here.
     */
    public final void f(ConnectionType connectionType) {
        if (currentConnectionType != connectionType) {
            int errorCode = 0;
            KDCConnection con;
            switch (connectionType) {
                case BLUETOOTH_CLASSIC: {
                    con = new BluetoothConnection(this, this);
                    // ACTIVATED lets n() and v() send commands on this transport.
                    w.addUnique(ConnectionFlag.ACTIVATED);
                    break;
                }
                case BLUETOOTH_SMART: {
                    con = null;
                    Context context = (Context) E.get();
                    // The context is weakly held; once it is collected, BLE can no longer be
                    // selected.
                    if (context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        con = new BleConnection(context, this, this, this, this);
                        w.addUnique(ConnectionFlag.ACTIVATED);
                        break;
                    }
                    errorCode = 61952;
                    break;
                }
                case EZVSP: {
                    con = new RemoteConnection(this, this);
                    ImageClickHandler4 features = w;
                    ConnectionFlag flag = ConnectionFlag.ACTIVATED;
                    // EZVSP removes ACTIVATED under the flag set's monitor, so n() and v() refuse
                    // to send commands on it.
                    synchronized (features) {
                        ((ArrayList) features.fragment).remove(flag);
                    }
                    break;
                }
                case USB_HOST: {
                    con = null;
                    Context context = (Context) E.get();
                    if (context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
                        con = new UsbReaderConnection(context, this, this);
                        w.addUnique(ConnectionFlag.ACTIVATED);
                        break;
                    }
                    errorCode = 61952;
                    break;
                }
                default: {
                    con = null;
                    errorCode = 61952;
                    break;
                }
            }

            // Without this check a failed creation would replace v with null.
            if (errorCode == 0) {
                connectionType.toString();
                j();
                currentConnectionType = connectionType;
                v = con;
            }
        }
    }

    @Override
    public final void onStateChanged(KDCDevice device, int action) {
        this.i.add(device);
        j.add(Integer.valueOf(action));
        // The connection is recorded when the event arrives, so a later transport switch does not
        // change which connection the event refers to.
        h.add(v);

        while (!j.isEmpty()) {
            int currentAction;
            KDCConnection con;
            KDCDevice dev;
            try {
                currentAction = (Integer) j.remove(0);
                con = (KDCConnection) h.remove(0);
                dev = (KDCDevice) this.i.remove(0);
            } catch (ArrayIndexOutOfBoundsException ex) {
                return;
            }

            if (dev != null && dev.type.equals("BLUETOOTH")) {
                try {
                    BluetoothDevice bdev = (BluetoothDevice) dev.device;
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                }
            }

            if (currentAction != 0) {
                if (currentAction == 3) {
                    if (con != null) {
                        u(con.getDevice());
                    }
                    // Any earlier config thread is interrupted before a new one replaces it in
                    // deviceConnectThread.
                    Thread thread = deviceConnectThread;
                    if (thread != null) {
                        thread.interrupt();
                    }
                    DeviceConnectThread configThread = new DeviceConnectThread();
                    configThread.setName("ConfigThread");
                    configThread.socket = new WeakReference<>(this);
                    configThread.extra = con;
                    configThread.owner = dev;
                    deviceConnectThread = configThread;
                    configThread.start();
                    continue;
                }
                if (currentAction != 4 && currentAction != 5) {
                    if (currentAction != 6) {
                        continue;
                    }
                    // Identification runs on the thread that delivered the event; c is signalled
                    // afterwards whatever k() returned, so l() can return and check isConnected.
                    k(con);
                    b.lock();
                    try {
                        c.signalAll();
                    } finally {
                        b.unlock();
                    }
                    continue;
                }
            }

            // Actions 0, 4 and 5 reach here; dropping the connection's cached info makes the next
            // k() query the reader again.
            if (con != null) {
                con.setDeviceInfo(null);
            }

            // Action 0 interrupts the config thread and wakes every waiter through t().
            if (currentAction == 0) {
                Thread thread = deviceConnectThread;
                if (thread != null) {
                    thread.interrupt();
                }
                System.currentTimeMillis();
                LogCategory category = LogCategory.KDC_READER_LOCK;
                d.getHoldCount();
                b.getHoldCount();
                LogFilter.logCategory(category);
                t();
                System.currentTimeMillis();
                LogFilter.logCategory(category);
                continue;
            }

            // Action 4 does the same and also clears the stop flag under this object's monitor.
            if (currentAction == 4) {
                Thread thread = deviceConnectThread;
                if (thread != null) {
                    thread.interrupt();
                }
                System.currentTimeMillis();
                LogCategory category = LogCategory.KDC_READER_LOCK;
                d.getHoldCount();
                b.getHoldCount();
                LogFilter.logCategory(category);
                t();
                System.currentTimeMillis();
                LogFilter.logCategory(category);
                synchronized (this) {
                    a = false;
                }
                continue;
            }

            // Action 5 only wakes the waiters.
            System.currentTimeMillis();
            LogCategory category = LogCategory.KDC_READER_LOCK;
            d.getHoldCount();
            b.getHoldCount();
            LogFilter.logCategory(category);
            t();
            System.currentTimeMillis();
            LogFilter.logCategory(category);
        }
    }

    /**
     * Records the outcome of the pending command; n() and v() read it to decide success.
     */
    public final void h(CommandState commandState) {
        if (commandState != currentCommandState) {
            currentCommandState = commandState;
        }
    }

    /**
     * Changing into COMMAND_STATE resets the command state to COMMAND_INIT, so a result left from
     * an earlier command cannot be taken for the new one; setting the current state again does
     * nothing.
     */
    public final void i(ReaderState readerState) {
        if (readerState != currentReaderState) {
            currentReaderState = readerState;
            if (readerState == ReaderState.COMMAND_STATE) {
                h(CommandState.COMMAND_INIT);
            }
        }
    }

    /**
     * Flushes, closes, stops and releases the active connection in that order, clears v,
     * interrupts the config thread and calls t() so threads waiting on any of the three conditions
     * wake.
     */
    public final void j() {
        if (v != null) {
            Context context = (Context) E.get();

            v.flush();
            v.close();
            v.stop(true);
            v.release();
        }
        v = null;

        Thread thread = deviceConnectThread;
        if (thread != null) {
            thread.interrupt();
        }

        System.currentTimeMillis();
        LogCategory category = LogCategory.KDC_READER_LOCK;
        d.getHoldCount();
        b.getHoldCount();
        LogFilter.logCategory(category);
        t();
        System.currentTimeMillis();
        LogFilter.logCategory(category);
    }

    /**
     * Identifies the reader after a connection and configures it. A known model cached on the
     * active connection is reused; otherwise the "M" query is sent up to four times and its reply
     * mapped to a KdcModel. Non-POS models then receive firmware, format and feature commands, and
     * Bluetooth details are filled in. Returns false as soon as the link drops, ACTIVATED is
     * missing, the thread is interrupted or no model is found; on success the info is stored on
     * the active connection.
     */
    public final boolean k(KDCConnection connection) {
        LogCategory category = LogCategory.KDC_READER;
        LogFilter.logCategory(category);
        n.f();

        KDCConnection current = v;
        if (current != null) {
            KDCDeviceInfo info = current.getDeviceInfo();
            this.deviceInfo = info;
            if (info != null) {
                // A cached UNKNOWN model is removed from the connection so the loop below queries
                // again.
                if (info.deviceModel != KdcModel.UNKNOWN) {
                    LogFilter.logCategory(category);
                    return true;
                }
                LogFilter.logCategory(category);
                v.setDeviceInfo(null);
            }
        }

        LogFilter.logCategory(category);

        // query the model number, up to four attempts
        for (int attempt = 0; attempt < 4; attempt++) {
            boolean connected = connection.isConnected();
            ImageClickHandler4 features = w;
            if (!connected || !features.containsItem(ConnectionFlag.ACTIVATED)) {
                c();
                connection.isConnected();
                features.containsItem(ConnectionFlag.ACTIVATED);
                return false;
            }

            // n() blocks for the wake-up and the reply; result.a is true only when the reply was
            // successful.
            g_2 result = n(new TaxCalculator("M"));
            byte[] response;
            String string;
            if (result.a && (response = (byte[]) result.b) != null) {
                string = new String(response);
            } else {
                string = null;
            }

            if (Thread.currentThread().isInterrupted()) {
                return false;
            }

            if (string != null) {
                KDCDeviceInfo deviceInfo = new KDCDeviceInfo();
                deviceInfo.serialNumber = "";
                deviceInfo.firmwareVersion = "";
                deviceInfo.manufacturer = "";
                deviceInfo.address = "";
                deviceInfo.sdkVersion = "";
                deviceInfo.model = "";
                deviceInfo.interfaceType = DataFormat.PACKET_DATA;
                deviceInfo.deviceModel = KdcModel.UNKNOWN;
                deviceInfo.legacyNfc = false;

                // Only a 10-character reply is parsed, and its third character is the model
                // number. Example: a reply "XY3ABCDEFG" sets model to "3" and picks the KdcModel
                // whose GetModelNumber() is "3"; any other length leaves the model UNKNOWN and the
                // loop retries.
                if (string.length() == 10) {
                    deviceInfo.serialNumber = string;
                    deviceInfo.model = string.substring(2, 3);

                    boolean found = false;
                    for (KdcModel kdcModelType : KdcModel.values()) {
                        if (kdcModelType.GetModelNumber().equals(deviceInfo.model)) {
                            deviceInfo.deviceModel = kdcModelType;
                            kdcModelType.GetModelName();
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        deviceInfo.deviceModel.GetModelName();
                    }
                }

                this.deviceInfo = deviceInfo;
                if (deviceInfo.deviceModel != KdcModel.UNKNOWN) {
                    break;
                }
                // An unrecognised reply leaves deviceInfo null between attempts, so d() and e()
                // stay false.
                this.deviceInfo = null;
            }
        }

        KDCDeviceInfo identified = this.deviceInfo;
        // After four failed attempts the method fails; deviceInfo may be null at this point.
        if (identified == null || identified.deviceModel == KdcModel.UNKNOWN) {
            return false;
        }

        // The configuration commands below go only to non-POS models, and each is preceded by a
        // connection check.
        if (!e()) {
            if (!connection.isConnected()) {
                return false;
            }

            // The firmware string comes from the reply bytes whether or not the command succeeded;
            // no reply stores null.
            byte[] array = (byte[]) n(new TaxCalculator("V")).b;
            String version = array != null ? new String(array) : null;

            KDCDeviceInfo withVersion = this.deviceInfo;
            if (withVersion != null) {
                withVersion.firmwareVersion = version;
            }

            if (!connection.isConnected()) {
                return false;
            }

            DataFormat dataFormat = DataFormat.PACKET_DATA;
            // The packet data format is sent as its ordinal and recorded regardless of the reply.
            n(new TaxCalculator("w", dataFormat.ordinal()));
            KDCDeviceInfo withFormat = this.deviceInfo;
            if (withFormat != null) {
                withFormat.interfaceType = dataFormat;
            }

            if (withFormat != null) {
                if (withFormat.deviceModel.IsMSR()) {
                    if (!connection.isConnected()) {
                        return false;
                    }
                    MsrDataType msrDataType = MsrDataType.PACKET;
                    // Only MSR models get this command, again carrying an ordinal.
                    n(new TaxCalculator("GnMDS", msrDataType.ordinal()));
                }
                KDCDeviceInfo latest = this.deviceInfo;
                latest.interfaceType = dataFormat;
                if (latest.deviceModel.IsNFC()) {
                    if (!connection.isConnected()) {
                        return false;
                    }

                    // This command is built by setting fields rather than through a constructor;
                    // its reply is not checked.
                    TaxCalculator userData = new TaxCalculator();
                    userData.helper = "#";
                    userData.context = "GRFS";
                    userData.tax_Master_Data = "1";

                    n(userData);
                }

                if (this.deviceInfo.deviceModel.IsUHF()) {
                    if (!connection.isConnected()) {
                        return false;
                    }
                    KDCDeviceInfo uhfInfo = this.deviceInfo;
                    // UHF models record in legacyNfc whether the "GRUQ" command succeeded.
                    uhfInfo.legacyNfc = uhfInfo != null && uhfInfo.deviceModel.IsUHF() ? n(new TaxCalculator("GRUQ")).a : false;
                }
            }
        }

        KDCDeviceInfo info = this.deviceInfo;
        // KBMXP67 models keep the manufacturer, address and SDK values set earlier.
        if (info != null && info.deviceModel != KdcModel.KBMXP67) {
            boolean named = false;
            try {
                KDCDevice device = o();
                // For Bluetooth devices the device name fills manufacturer and the hardware
                // address fills address; a ClassCastException from any other device object is
                // caught and the fields are blanked below.
                if (device != null && device.type.equals("BLUETOOTH")) {
                    BluetoothDevice bluetoothDevice = (BluetoothDevice) device.device;
                    this.deviceInfo.manufacturer = bluetoothDevice.getName();
                    this.deviceInfo.address = bluetoothDevice.getAddress();

                    if (!e()) {
                        if (!connection.isConnected()) {
                            return false;
                        }

                        KDCDeviceInfo deviceInfo2 = this.deviceInfo;
                        byte[] array = (byte[]) n(new TaxCalculator("bTV")).b;
                        deviceInfo2.sdkVersion = array != null ? new String(array) : null;
                    }
                    named = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Non-Bluetooth devices and failures end with blank values rather than leftover ones.
            if (!named) {
                KDCDeviceInfo cleared = this.deviceInfo;
                cleared.manufacturer = "";
                cleared.address = "";
                if (!e()) {
                    this.deviceInfo.sdkVersion = "";
                }
            }
        }

        KDCConnection active = v;
        if (active != null) {
            // Caching the info on the connection lets the next k() call skip the queries.
            active.setDeviceInfo(this.deviceInfo);
        }
        return true;
    }

    /**
     * Connects to device and blocks until the attempt finishes. Lock b is taken before connect and
     * kept past the synchronized block, so the signal from onStateChanged, m(true) or t() cannot
     * arrive before await starts. Returns whether the link is up afterwards; with no connection,
     * or when connect reports failure, it returns false at once.
     */
    public final boolean l(KDCDevice device) {
        if (v == null) {
            return false;
        }

        synchronized (this) {
            v.stop(true);
            v.setDeviceInfo(null);
            a = false;
            // s() can switch the transport and replace v, so connect below runs on the connection
            // that matches this device's subtype.
            s(device);
            b.lock();
            boolean started = false;
            try {
                started = v.connect(device);
            } finally {
                // Only a failed or throwing connect releases the lock here; after a successful
                // start it stays held for await.
                if (!started) {
                    b.unlock();
                }
            }
            if (!started) {
                return false;
            }
        }

        try {
            // Waits without a time limit; an interrupt restores the thread's interrupt flag and
            // falls through to the status check.
            c.await();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            Thread.currentThread().interrupt();
        } finally {
            b.unlock();
        }

        KDCConnection connection = v;
        return connection != null && connection.isConnected();
    }

    /**
     * Disconnects: sets the stop flag, stops a connected link, then sleeps 1000 ms after stopping
     * or 500 ms if nothing was connected, before clearing deviceInfo. With isNeedSignal it wakes a
     * thread blocked in l() through c. The sleep runs outside the monitor, so other synchronized
     * methods are not held up by it.
     */
    public final void m(boolean isNeedSignal) {
        long delay;
        synchronized (this) {
            a = true;
            KDCConnection connection = v;
            int millis;
            if (connection != null && connection.isConnected()) {
                v.stop(true);
                v.setDeviceInfo(null);
                millis = 1000;
            } else {
                millis = 500;
            }
            delay = millis;
        }

        try {
            Thread.sleep(delay);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            Thread.currentThread().interrupt();
        }
        // Cleared after the pause, so d() and e() report false from here until k() runs again.
        deviceInfo = null;

        if (isNeedSignal) {
            b.lock();
            try {
                c.signalAll();
            } finally {
                b.unlock();
            }
        }
    }

    /**
     * Sends one command and collects its reply. It first wakes the reader, then writes
     * cmd.buildKey() through v() and waits up to 10 s for POS models or 3 s otherwise. The
     * returned g_2 carries in a whether the command state ended COMMAND_SUCCESSFUL and in b the
     * reply bytes left in p. Without a connection or ACTIVATED nothing is written and a is false.
     */
    public final g_2 n(TaxCalculator cmd) {
        long timeout = e() ? 10000L : 3000L;
        KDCConnection connection = v;
        boolean success = true;
        int ready;

        if (connection != null && w.containsItem(ConnectionFlag.ACTIVATED)) {
            // A connection that reports not available skips the wake-up, and the command is sent
            // at once.
            if (!v.isAvailable()) {
                ready = 1;
            } else {
                // wake the reader first: up to 3 seconds in 500 ms steps
                int attempts = 3000 / (int) 500L;
                n.f();
                i(ReaderState.COMMAND_STATE);

                ReentrantLock lock = this.d;
                lock.lock();
                try {
                    KDCConnection current = v;
                    Condition condition = this.e;
                    if (current != null && current.isConnected()) {
                        byte[] padding = new byte[5];
                        Arrays.fill(padding, (byte) 0);
                        // Five zero bytes go out first, with one 500 ms wait before probing.
                        v.write(padding);
                        condition.await(500L, TimeUnit.MILLISECONDS);
                    }

                    // Each round writes "W" and waits up to 500 ms on e; the receive path sets the
                    // command state and signals e when a reply arrives. With 3000 / 500 there are
                    // at most six rounds. Example: a reply after the third write leaves sent = 3.
                    int sent = 0;
                    ready = 0;
                    KDCConnection active;
                    do {
                        KDCConnection writer = v;
                        if (writer != null && writer.isConnected()) {
                            LogFilter.logCategory(LogCategory.KDC_READER);
                            if (v.write("W".getBytes())) {
                                sent++;
                            }
                            System.currentTimeMillis();
                            condition.await(500L, TimeUnit.MILLISECONDS);
                            LogCategory category = LogCategory.KDC_READER_LOCK;
                            System.currentTimeMillis();
                            LogFilter.logCategory(category);
                        }

                        CommandState state = currentCommandState;
                        if (state == CommandState.COMMAND_SUCCESSFUL) {
                            // drain the replies to the extra wake-up bytes
                            while (sent > 1 && v.isConnected()) {
                                sent--;
                                // Re-entering COMMAND_STATE resets the state to COMMAND_INIT so a
                                // further reply can be told apart. With sent = 3 up to two more
                                // replies are awaited, stopping at the first wait that brings
                                // none.
                                i(ReaderState.COMMAND_STATE);
                                System.currentTimeMillis();
                                condition.await(500L, TimeUnit.MILLISECONDS);
                                LogCategory category = LogCategory.KDC_READER_LOCK;
                                System.currentTimeMillis();
                                LogFilter.logCategory(category);

                                if (currentCommandState == CommandState.COMMAND_INIT) {
                                    break;
                                }
                            }
                            // ready is set on success even when the drain stopped early.
                            ready = 1;
                        } else if (state == CommandState.COMMAND_FAILED) {
                            // A failed probe resets to COMMAND_INIT for the next round.
                            i(ReaderState.COMMAND_STATE);
                        }
                        attempts--;
                        active = v;
                    } while (active != null && active.isConnected() && attempts > 0 && ready == 0);
                } catch (IOException | NullPointerException ex) {
                    ex.printStackTrace();
                    // I/O errors and a connection that vanishes mid-loop count as not ready; an
                    // interrupt is also not ready and is re-asserted on the thread.
                    ready = 0;
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                    ready = 0;
                } finally {
                    lock.unlock();
                }
                // Returning to IDLE here makes the i(COMMAND_STATE) call below reset the command
                // state to COMMAND_INIT.
                i(ReaderState.IDLE_STATE);
            }
        } else {
            ready = 0;
        }

        synchronized (o) {
            // Clears any reply left from the wake-up so only the command's own reply is returned.
            p = null;
        }
        i(ReaderState.COMMAND_STATE);

        if (ready != 0) {
            try {
                // I/O errors are printed and interrupts re-asserted; either way the command state
                // read below reflects what happened.
                v(cmd.buildKey(), timeout);
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }

        g_2 response = new g_2();
        response.b = null;
        response.a = false;
        // success is never cleared, so a depends only on the command state.
        response.a = currentCommandState != CommandState.COMMAND_SUCCESSFUL ? false : success;
        synchronized (o) {
            response.b = p;
            p = null;
        }
        // Still being in COMMAND_STATE means no reply ended the command; the partial buffer is
        // dropped and the reader goes idle so later bytes are read as data.
        if (currentReaderState == ReaderState.COMMAND_STATE) {
            n.f();
            i(ReaderState.IDLE_STATE);
        }
        return response;
    }

    /**
     * Synchronized with u() so readers on other threads see the latest device.
     */
    public final synchronized KDCDevice o() {
        return u;
    }

    /**
     * Byte-wise parser for non-POS readers. Every byte is passed to n.h first, then handled by
     * reader state: in COMMAND_STATE a trailing '@' or '!' finishes the reply, in IDLE_STATE a
     * start byte picks the packet kind and moves to WEDGE_STATE, and in WEDGE_STATE the length is
     * read and the record decoded once complete.
     */
    public final void p(int length, byte[] bytes) {
        int offset = 0;
        while (length > offset) {
            byte value = bytes[offset];
            n.h(value);
            LogCategory category = LogCategory.KDC_READER_READ;
            if (LogFilter.isCategoryEnabled(category)) {
                String.format("Received: [" + currentReaderState + "][%d][%d:0x%x]", Integer.valueOf(n.b), Byte.valueOf(value),
                        Byte.valueOf(value));
            }
            switch (currentReaderState) {
                case COMMAND_STATE: {
                    // '!' (33) ends a failed command, '@' (64) a successful one
                    if (value != 33 && value != 64 || length != offset + 1) {
                        break;
                    }
                    // The terminator counts only as the last byte of a chunk, so an '@' or '!'
                    // inside reply text does not end the command.
                    d1_2 buffer = n;
                    int size = buffer.b;
                    if (size > 4) {
                        byte[] content = (byte[]) buffer.c;
                        byte header = content[0];
                        // A buffer that already holds a whole wedge packet, that is a start byte,
                        // a 24-bit length in bytes 1 to 3 and two more bytes, is data arriving
                        // during the command rather than its reply, and is discarded. Example: AA
                        // 00 00 05 needs n.b of at least 7.
                        if ((header == -86 || header == 3 || header == 7)
                                && ((content[1] & 0xff) << 16 | (content[2] & 0xff) << 8 | content[3] & 0xff) + 2 <= size) {
                            buffer.f();
                            continue;
                        }
                    }
                    i(ReaderState.IDLE_STATE);
                    h(value == 64 ? CommandState.COMMAND_SUCCESSFUL : CommandState.COMMAND_FAILED);
                    synchronized (o) {
                        d1_2 response = n;
                        int responseSize = response.b;
                        // The reply leaves out the terminator; a lone terminator gives null.
                        p = responseSize > 1 ? response.g(0, responseSize - 1) : null;
                    }
                    n.f();
                    // Signalled under lock d so the thread waiting in v() or n() wakes with the
                    // state already set.
                    this.d.lock();
                    try {
                        this.e.signalAll();
                    } finally {
                        this.d.unlock();
                    }
                    break;
                }
                case IDLE_STATE: {
                    // a packet starts with 0xAA, 0x03 or 0x07
                    if (value != -86 && value != 3 && value != 7) {
                        // Bytes outside a packet or a command reply are discarded one at a time.
                        n.f();
                        break;
                    }
                    i(ReaderState.WEDGE_STATE);
                    ReaderFlags stateFlags = this.t_2;
                    // 0x07 sets keepAlive, which later marks the record as a UHF list; 0xAA sets
                    // autoReconnect, which selects the two-byte length, the type byte at 6 and NFC
                    // parsing; 0x03 sets neither. All three set verbose, which WEDGE_STATE
                    // requires.
                    switch (value) {
                        case 7: {
                            stateFlags.verbose = true;
                            stateFlags.autoReconnect = false;
                            stateFlags.keepAlive = true;
                            break;
                        }
                        case 3: {
                            stateFlags.verbose = true;
                            stateFlags.autoReconnect = false;
                            stateFlags.keepAlive = false;
                            break;
                        }
                        case -86: {
                            stateFlags.verbose = true;
                            stateFlags.autoReconnect = true;
                            stateFlags.keepAlive = false;
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    // retryCount stays zero until the length bytes arrive.
                    stateFlags.retryCount = 0;
                    break;
                }
                case WEDGE_STATE: {
                    ReaderFlags stateFlags = this.t_2;
                    if (stateFlags.verbose) {
                        d1_2 buffer = n;
                        int size = buffer.b;
                        // At n.b = 4, bytes 1 to 3 give the 24-bit length; for example 00 01 02
                        // gives 258.
                        if (size == 4) {
                            byte[] content = (byte[]) buffer.c;
                            int high = (content[1] & 0xff) << 16 | (content[2] & 0xff) << 8;
                            stateFlags.retryCount = content[3] & 0xff | high;
                        }
                        int expected = stateFlags.retryCount;
                        if (expected > 0) {
                            // The record is decoded when n.b reaches the length plus one, and the
                            // packet is finished on the next byte by the branch below.
                            if (size == expected + 1) {
                                KDCData data = new KDCData();
                                data.longitude = -1.0F;
                                data.latitude = -1.0F;
                                data.dataType = DataType.UNKNOWN;
                                data.appDataType = Compliance.UNKNOWN;
                                data.barcodeSymbology = Symbology.UNDEFINED;
                                data.nfcTag = NfcTagType.UNDEFINED;
                                data.uhfDataType = TagDataType.EPC;
                                data.uhfList = new ArrayList<>();
                                data.uhfRssiList = new ArrayList<>();
                                data.uhfFrequencyList = new ArrayList<>();

                                ReaderFlags currentFlags = this.t_2;
                                d1_2 packet = n;
                                if (currentFlags.keepAlive) {
                                    data.dataType = DataType.UHF_LIST;
                                    data.nfcTag = NfcTagType.RFID;
                                } else {
                                    byte type;
                                    // The type byte sits at 5 after a one-byte length and at 6
                                    // after a two-byte one.
                                    if (!d() && !currentFlags.autoReconnect) {
                                        type = ((byte[]) packet.c)[5];
                                    } else {
                                        type = ((byte[]) packet.c)[6];
                                    }
                                    boolean twoDimensional = d();
                                    int code = type & 0xff;
                                    // Type ranges: barcode up to 61 on 2D models or 29 otherwise,
                                    // NFC 112 to 125 indexing NFC_TAGS from 0, MSR 126, encrypted
                                    // MSR 254, GPS 62 or 30, key event 63. Example: 115 gives
                                    // NFC_TAGS[3].
                                    if (twoDimensional ? code <= 61 : code <= 29) {
                                        data.dataType = DataType.BARCODE;
                                        if (d()) {
                                            data.barcodeSymbology = KDCData.BARCODE_SYMBOLOGIES_EXTENDED[type];
                                        } else {
                                            data.barcodeSymbology = KDCData.BARCODE_SYMBOLOGIES[type];
                                        }
                                    } else if (code >= 112 && code <= 125) {
                                        data.dataType = DataType.NFC;
                                        data.nfcTag = KDCData.NFC_TAGS[type - 112];
                                    } else if (code == 126) {
                                        data.dataType = DataType.MSR;
                                    } else if (code == 254) {
                                        data.dataType = DataType.MSR;
                                        data.encrypted = true;
                                    } else if (d() ? code == 62 : code == 30) {
                                        data.dataType = DataType.GPS;
                                    } else if (code == 63) {
                                        data.dataType = DataType.KEY_EVENT;
                                    } else {
                                        data.dataType = DataType.UNKNOWN;
                                        // Display models may mark a barcode in a two-byte trailer
                                        // whose first byte is 0xFF.
                                        KDCDeviceInfo info = this.deviceInfo;
                                        if (info != null && info.deviceModel.IsDisp()) {
                                            byte[] trailer = packet.g(m0_2.c(packet.g(1, 3)) - 2, 2);
                                            boolean twoDimensionalDisp = d();
                                            if (trailer != null && trailer.length == 2 && trailer[0] == -1) {
                                                data.dataType = DataType.BARCODE;
                                                // The low six bits of the type pick the symbology
                                                // and the top two the step. Example: type 0x45 gives
                                                // symbology 5 and step 1, and trailer byte 0x83
                                                // gives NONCOMPLIANT with quantity 3.
                                                if (twoDimensionalDisp) {
                                                    data.barcodeSymbology = KDCData.BARCODE_SYMBOLOGIES_EXTENDED[type & 0x3f];
                                                } else {
                                                    data.barcodeSymbology = KDCData.BARCODE_SYMBOLOGIES[type & 0x3f];
                                                }
                                                data.appStep = (type & 0xc0) >> 6;
                                                byte compliance = trailer[1];
                                                data.appDataType = (compliance & ~0x7f) != 0 ? Compliance.NONCOMPLIANT : Compliance.COMPLIANT;
                                                data.appQuantity = compliance & 0x7f;
                                            }
                                        }
                                    }
                                }

                                try {
                                    int dataLength;
                                    int lengthSize;
                                    if (data.dataType == DataType.UHF_LIST) {
                                        // UHF lists take their length from the header minus 3; for
                                        // example retryCount 20 gives 17 bytes from offset 4.
                                        dataLength = currentFlags.retryCount - 3;
                                        lengthSize = -1;
                                    } else if (!this.deviceInfo.deviceModel.Is2DModel() && !currentFlags.autoReconnect) {
                                        byte[] lengthField = packet.g(4, 1);
                                        dataLength = m0_2.c(lengthField) + 1;
                                        lengthSize = lengthField.length;
                                    } else {
                                        byte[] lengthField = packet.g(4, 2);
                                        dataLength = m0_2.c(lengthField);
                                        lengthSize = lengthField.length;
                                    }

                                    if (data.dataType == DataType.UHF_LIST) {
                                        data.dataLength = dataLength;
                                        data.rawData = packet.g(4, dataLength);
                                        data.parseUhfData();
                                    } else {
                                        // Example with a two-byte length: if m0_2.c returns 20,
                                        // the payload starts at 7 and is 20 - 2 - 5 = 13 bytes
                                        // long, followed by a 4-byte timestamp; records with a
                                        // compliance trailer lose two more bytes.
                                        int start = lengthSize + 5;
                                        int remaining = dataLength - lengthSize;
                                        data.dataLength = remaining - 5;
                                        if (data.appDataType != Compliance.UNKNOWN) {
                                            data.dataLength = remaining - 7;
                                        }
                                        byte[] payload = packet.g(start, data.dataLength);
                                        data.rawData = payload;
                                        if (payload != null) {
                                            data.data = new String(payload);
                                        }
                                        data.timestamp = m0_2.a(packet.g(start + data.dataLength, 4));
                                        if (data.dataType == DataType.MSR) {
                                            data.msrRawData = data.rawData;
                                            data.msrData = data.data;
                                        }
                                        if (currentFlags.autoReconnect) {
                                            data.parseNfcData(this.deviceInfo);
                                        }
                                        data.parseGpsData();
                                        byte[] raw;
                                        if (data.dataType == DataType.KEY_EVENT && (raw = data.rawData) != null) {
                                            data.keyEvent = new String(raw);
                                        } else {
                                            data.keyEvent = null;
                                        }
                                    }
                                    // q() builds the formatted record string before the data is
                                    // stored as latestData.
                                    q(data);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // A parse failure still stores the record, typed UNKNOWN.
                                    data.dataType = DataType.UNKNOWN;
                                }
                                latestData = data;
                                break;
                            }
                            // The byte after the decoded record finishes the packet: n.f() runs, a
                            // barcode record starts a ConnectThread that receives it, and the
                            // reader returns to IDLE_STATE for the next packet.
                            if (size >= expected + 2) {
                                if (LogFilter.isCategoryEnabled(category)) {
                                    int bufferSize = n.b;
                                    int packetLength = this.t_2.retryCount;
                                }
                                n.f();
                                KDCData lastData = latestData;
                                if (lastData != null) {
                                    switch (lastData.dataType) {
                                        case BARCODE: {
                                            // Only with assetTracking set; a running thread is
                                            // interrupted before the new one replaces it.
                                            if (assetTracking == null) {
                                                break;
                                            }
                                            Thread thread = connectThread;
                                            if (thread != null) {
                                                thread.interrupt();
                                            }
                                            ConnectThread barcodeThread = new ConnectThread();
                                            barcodeThread.socket = new WeakReference<>(this);
                                            barcodeThread.owner = lastData;
                                            connectThread = barcodeThread;
                                            barcodeThread.start();
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                }
                                i(ReaderState.IDLE_STATE);
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            offset++;
        }
    }

    /**
     * Formats data.record: the payload chosen by data type, fields joined by the data delimiter,
     * optional GPS, then the record delimiter. With the constructor's settings a barcode "123"
     * with GPS "G" becomes "123;G\r\n".
     */
    public final void q(KDCData data) {
        StringBuilder sb = new StringBuilder();
        com.bumptech.glide.manager.t settings = this.z;
        DataDelimiter dataDelim = (DataDelimiter) settings.c;
        String s = "";
        String string;
        if (dataDelim != null) {
            switch (dataDelim) {
                case TAB:
                    string = "\t";
                    break;
                case SPACE:
                    string = " ";
                    break;
                case COMMA:
                    string = ",";
                    break;
                case SEMICOLON:
                    string = ";";
                    break;
                default:
                    string = "";
                    break;
            }
        } else {
            string = "";
        }
        switch (data.dataType) {
            case UHF_LIST: {
                ArrayList t2 = data.uhfList;
                TagDataType s2 = data.uhfDataType;
                TagDataType rssi_EPC = TagDataType.RSSI_EPC;
                int v = 0;
                // Plain EPC lists are joined by the delimiter; the RSSI variants put each RSSI
                // before its EPC. Example with ";": EPCs A and B with RSSIs r1 and r2 give
                // "r1;A;r2;B".
                if (s2 != rssi_EPC && s2 != TagDataType.RSSI_PC_EPC) {
                    while (v < t2.size()) {
                        sb.append((String) t2.get(v));
                        if (t2.size() > ++v) {
                            sb.append(string);
                        }
                    }
                    break;
                }
                ArrayList u = data.uhfRssiList;
                while (v < t2.size()) {
                    sb.append(u.get(v));
                    sb.append(string);
                    sb.append((String) t2.get(v));
                    if (t2.size() > ++v) {
                        sb.append(string);
                    }
                }
                break;
            }
            case NFC: {
                String h = data.nfcUid;
                // The delimiter separates UID and data only when both are present.
                if (h != null) {
                    sb.append(h);
                    if (data.nfcData != null) {
                        sb.append(string);
                    }
                }
                String i = data.nfcData;
                if (i != null) {
                    sb.append(i);
                }
                break;
            }
            case MSR: {
                sb.append(data.msrData);
                break;
            }
            default: {
                sb.append(data.data);
                break;
            }
        }
        // Appended only when GPS output is enabled and the record has GPS data.
        if (settings.b && data.gpsData != null) {
            sb.append(string);
            sb.append(data.gpsData);
        }
        Compliance compliance = Compliance.UNKNOWN;
        RecordDelimiter recordDelim = (RecordDelimiter) settings.d;
        if (recordDelim != null) {
            switch (recordDelim) {
                case LF:
                    s = "\n";
                    break;
                case CR:
                    s = "\r";
                    break;
                case CRnLF:
                    s = "\r\n";
                    break;
                case TAB:
                    s = "\t";
                    break;
                default:
                    break;
            }
        }
        data.record = sb.append(s).toString();
    }

    /**
     * Picks the transport from the device subtype when AUTO_CONNECTION_MODE is set and the current
     * type is not EZVSP, and otherwise leaves it alone. A null subType throws NullPointerException
     * from the string switch.
     */
    public final void s(KDCDevice kdcDevice) {
        if (w.containsItem(ConnectionFlag.AUTO_CONNECTION_MODE) && currentConnectionType != ConnectionType.EZVSP) {
            String b = kdcDevice.subType;
            switch (b) {
                case "USBDEVICE": {
                    f(ConnectionType.USB_HOST);
                    break;
                }
                case "SMART": {
                    f(ConnectionType.BLUETOOTH_SMART);
                    break;
                }
                default: {
                    // Any other subtype, CLASSIC included, uses classic Bluetooth.
                    f(ConnectionType.BLUETOOTH_CLASSIC);
                    break;
                }
            }
        }
    }

    /**
     * Wakes every thread waiting on e, c and g, each under its own lock as Condition requires;
     * disconnect events and teardown call it so blocked callers of v(), n() and l() return.
     */
    public final void t() {
        ReentrantLock dataLock = this.d;
        dataLock.lock();
        try {
            e.signalAll();
        } finally {
            dataLock.unlock();
        }

        ReentrantLock connectionLock = this.b;
        connectionLock.lock();
        try {
            c.signalAll();
        } finally {
            connectionLock.unlock();
        }

        ReentrantLock statusLock = f;
        statusLock.lock();
        try {
            g.signalAll();
        } finally {
            statusLock.unlock();
        }
    }

    /**
     * Pairs with o() on the same monitor.
     */
    public final synchronized void u(KDCDevice kdcDevice) {
        this.u = kdcDevice;
    }

    /**
     * Writes a raw command and blocks until the receive path signals e or timeout ms pass. Lock d
     * is held from before the write until await releases it, so a reply cannot signal before the
     * wait begins. A failed write or a timeout sets COMMAND_FAILED, while a reply leaves the state
     * the receive path set. Without a connected link or a command array it returns without
     * touching any state.
     */
    public final void v(byte[] array, long timeout) throws IOException, InterruptedException {
        boolean signalled = false;
        KDCConnection connection = v;

        if (connection != null && array != null && connection.isConnected()) {
            // n.f() runs only for non-POS readers, whose replies p() collects byte by byte.
            if (!e()) {
                n.f();
            }

            if (LogFilter.isCategoryEnabled(LogCategory.KDC_READER_WRITE)) {
                for (int index = 0; index < array.length; index++) {
                    String.format(Locale.US, "WriteCommandToDevice : [%d][%d:%x]", Integer.valueOf(index),
                            Byte.valueOf(array[index]), Byte.valueOf(array[index]));
                }
            }

            // Without ACTIVATED, as after switching to EZVSP, the command fails without being
            // written.
            if (!w.containsItem(ConnectionFlag.ACTIVATED)) {
                h(CommandState.COMMAND_FAILED);
                return;
            }

            ReentrantLock lock = this.d;
            lock.lock();
            try {
                i(ReaderState.COMMAND_STATE);

                // B is zeroed so the framed parser waits for a fresh length.
                B = 0;

                if (v.write(array)) {
                    Condition condition = this.e;
                    // -1 waits without a time limit
                    if (timeout == -1L) {
                        condition.await();
                        signalled = true;
                    } else {
                        System.currentTimeMillis();
                        signalled = condition.await(timeout, TimeUnit.MILLISECONDS);
                        LogCategory category = LogCategory.KDC_READER_LOCK;
                        System.currentTimeMillis();
                        LogFilter.logCategory(category);
                    }
                }
            } finally {
                // A write that returns false also arrives here unsignalled, so it is recorded as
                // failed.
                if (!signalled) {
                    h(CommandState.COMMAND_FAILED);
                }
                lock.unlock();
            }
            CommandState commandState = CommandState.COMMAND_INIT;
        }
    }
}
