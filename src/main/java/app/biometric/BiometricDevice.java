/*
 * Base for a fingerprint device driver that uses a byte-command protocol. A subclass supplies
 * transmit. Each command method builds a request that starts with a single opcode byte in the
 * 0xA1–0xAC range, sends it and passes the reply through checkResponse. checkResponse reads a
 * leading ASCII decimal status. It returns the bytes after the status when the status is 0 and
 * throws ErrorLogger2 with a mapped message otherwise. Callers then read that payload as text, as
 * decimal numbers or as raw bytes. getIdentity is the only multi-step exchange: it first asks for
 * an image length, then pulls the image in chunks of at most 2044 bytes.
 */
package app.biometric;

import androidx.appcompat.app.m0_2;

import app.exception.ErrorLogger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class BiometricDevice {
    /**
     * The groups reuse the same small values (IMAGE_COMPRESSION_NONE, IMAGE_SIZE_SMALL,
     * IMAGE_FORMAT_ANSI and TEMPLATE_FORMAT_NATIVE are all 0), so a bare int cannot show which
     * group it came from. getIdentity sends the format and size values as single bytes.
     */
    public static final int IMAGE_COMPRESSION_NONE = 0;
    public static final int IMAGE_SIZE_SMALL = 0;
    public static final int IMAGE_SIZE_LARGE = 1;
    public static final int IMAGE_FORMAT_ANSI = 0;
    public static final int IMAGE_FORMAT_ISO = 1;
    public static final int TEMPLATE_FORMAT_NATIVE = 0;
    public static final int TEMPLATE_FORMAT_ANSI = 1;
    public static final int TEMPLATE_FORMAT_ISO_FMR = 2;
    public static final int TEMPLATE_FORMAT_ISO_FMC_N = 3;
    public static final int TEMPLATE_FORMAT_ISO_FMC_C = 4;

    /**
     * Sends one encoded command to the device and returns its raw reply. The command methods below
     * never read the raw reply themselves; they always pass it to checkResponse first.
     */
    public abstract byte[] transmit(byte[] command) throws IOException;

    /**
     * Skips any non-digit bytes up to the first ASCII digit, then adds up the consecutive digits
     * as a decimal status. Example: the reply "0,ABC" gives status 0 and returns "ABC". The reply
     * "1050:" gives status 1050, is looked up as -1050 and throws "Timeout for biometric operation
     * has expired".
     */
    public static byte[] checkResponse(byte[] response) throws ErrorLogger2 {
        int long_param;
        int i;
        for(i = 0; i < response.length; ++i) {
            int b = response[i] & 255;
            // The first digit found starts the status. The inner loop reuses i, so it begins at
            // this same digit.
            if (b >= 48 && b <= 57) {
                int error_code;
                for(error_code = 0; i < response.length; ++i) {
                    long_param = response[i] & 255;
                    // The first non-digit ends the status and is skipped as a separator, so the
                    // payload starts one byte later. If the digits run to the end of the reply, i
                    // equals the length and the payload is empty.
                    if (long_param < 48 || long_param > 57) {
                        ++i;
                        break;
                    }

                    error_code = error_code * 10 + (long_param - 48);
                }

                String error_message;
                // Status 0 means success. The bytes after the separator are copied into a new
                // array, so the caller gets only the payload.
                if (error_code == 0) {
                    byte[] payload = new byte[response.length - i];
                    System.arraycopy(response, i, payload, 0, payload.length);
                    return payload;
                }

                // The reply carries the status as a positive number, but the cases list negative
                // values, hence the switch on the negated code. The list has gaps such as -30004,
                // -1047, -1048 and -1011 to -1032, and those codes fall to the default case.
                switch(-error_code) {
                    case -30099:
                        error_message = "Internal error";
                        break;
                    case -30013:
                        error_message = "Templates or images cannot be combined";
                        break;
                    case -30012:
                        error_message = "Missing information";
                        break;
                    case -30011:
                        error_message = "Error in data format";
                        break;
                    case -30010:
                        error_message = "Error in output encoding";
                        break;
                    case -30009:
                        error_message = "Error in input decoding";
                        break;
                    case -30008:
                        error_message = "Unknown data type was provided or requested";
                        break;
                    case -30007:
                        error_message = "Unknown envelope type was provided or requested";
                        break;
                    case -30006:
                        error_message = "Provided buffer is too small";
                        break;
                    case -30005:
                        error_message = "Functionality is not supported by this library version";
                        break;
                    case -30003:
                        error_message = "Bad parameter was provided";
                        break;
                    case -30002:
                        error_message = "Memory allocation failure";
                        break;
                    case -30001:
                        error_message = "Generic error";
                        break;
                    case -1099:
                        error_message = "No data found";
                        break;
                    case -1098:
                        error_message = "Last match data don't exist";
                        break;
                    case -1097:
                        error_message = "Used wrong finger data access rights";
                        break;
                    case -1096:
                        error_message = "Device is already opened for exclusive access by somebody else";
                        break;
                    case -1095:
                        error_message = "HW random number generator initialization failed";
                        break;
                    case -1094:
                        error_message = "Bad symmetric key used";
                        break;
                    case -1093:
                        error_message = "Key too long case probably due to the export regulations";
                        break;
                    case -1092:
                        error_message = "Padding error detected during crypto operation";
                        break;
                    case -1091:
                        error_message = "Requested cryptographic mechanism is not supported";
                        break;
                    case -1090:
                        error_message = "General crypto error";
                        break;
                    case -1089:
                        error_message = "Attempt to access non-existing internal NVM file";
                        break;
                    case -1088:
                        error_message = "NVM read operation failed";
                        break;
                    case -1087:
                        error_message = "NVM write operation failed";
                        break;
                    case -1086:
                        error_message = "General NVM error";
                        break;
                    case -1085:
                        error_message = "Overflow of One Time Password sequence number";
                        break;
                    case -1084:
                        error_message = "Secure channel has been already established";
                        break;
                    case -1083:
                        error_message = "Session was not authenticated yet";
                        break;
                    case -1082:
                        error_message = "Sensor hardware error occurred";
                        break;
                    case -1081:
                        error_message = "Firmware is missing or corrupted, device is running in safe mode";
                        break;
                    case -1080:
                        error_message = "Sensor is not calibrated";
                        break;
                    case -1079:
                        error_message = "Host hardware doesn't support requested communication speed";
                        break;
                    case -1078:
                        error_message = "Device doesn't work as expected";
                        break;
                    case -1077:
                        error_message = "Device not found";
                        break;
                    case -1076:
                        error_message = "Connection interrupted because of suspend request";
                        break;
                    case -1075:
                        error_message = "Attempt to upgrade to older firmware version";
                        break;
                    case -1074:
                        error_message = "Asynchronous power shut down";
                        break;
                    case -1073:
                        error_message = "Gain offset calibration error";
                        break;
                    case -1072:
                        error_message = "Sensor is not repairable";
                        break;
                    case -1071:
                        error_message = "Too many bad lines";
                        break;
                    case -1070:
                        error_message = "The measured values are out of allowable limits";
                        break;
                    case -1069:
                        error_message = "No sensor";
                        break;
                    case -1068:
                        error_message = "Attempt to upgrade to same firmware version";
                        break;
                    case -1067:
                        error_message = "Diagnostics failed";
                        break;
                    case -1066:
                        error_message = "Sensor latch-up event detected";
                        break;
                    case -1065:
                        error_message = "Anti spoofing data were not captured";
                        break;
                    case -1064:
                        error_message = "Calibration failed";
                        break;
                    case -1063:
                        error_message = "Requested functionality or value of parameter is not supported";
                        break;
                    case -1062:
                        error_message = "Finger swipe is too bad for image reconstruction";
                        break;
                    case -1061:
                        error_message = "Purpose parameter or BIR's purpose is invalid for given operation";
                        break;
                    case -1060:
                        error_message = "I2C EEPROM error occurred";
                        break;
                    case -1059:
                        error_message = "Touch chip error occurred";
                        break;
                    case -1058:
                        error_message = "Session was terminated";
                        break;
                    case -1057:
                        error_message = "General communication error";
                        break;
                    case -1056:
                        error_message = "Function or service is not implemented";
                        break;
                    case -1055:
                        error_message = "Power off attempt failed";
                        break;
                    case -1054:
                        error_message = "Unknown command";
                        break;
                    case -1053:
                        error_message = "Authentication failed";
                        break;
                    case -1052:
                        error_message = "Biometric operation canceled";
                        break;
                    case -1051:
                        error_message = "Failure of template consolidation";
                        break;
                    case -1050:
                        error_message = "Timeout for biometric operation has expired";
                        break;
                    case -1049:
                        error_message = "No template was captured in current session";
                        break;
                    case -1046:
                        error_message = "Access to operation is denied";
                        break;
                    case -1045:
                        error_message = "Attempt to import anti spoofing info to TFM";
                        break;
                    case -1044:
                        error_message = " Attempt to export anti spoofing info from TFM";
                        break;
                    case -1043:
                        error_message = "Requested slot was not found";
                        break;
                    case -1042:
                        error_message = "Bad biometric template";
                        break;
                    case -1041:
                        error_message = "Timeout elapsed";
                        break;
                    case -1040:
                        error_message = "Cannot connect to TFM";
                        break;
                    case -1039:
                        error_message = "Connection is already opened";
                        break;
                    case -1038:
                        error_message = "Not enough memory on TFM to process given operation";
                        break;
                    case -1037:
                        error_message = "TFM has returned wrong or unexpected response";
                        break;
                    case -1036:
                        error_message = "Invalid form of PT_INPUT_BIR structure";
                        break;
                    case -1033:
                        error_message = "Function failed";
                        break;
                    case -1010:
                        error_message = "There is more data to return than the supplied buffer can contain";
                        break;
                    case -1009:
                        error_message = "Not enough permanent memory to store data";
                        break;
                    case -1008:
                        error_message = "Passed data are too large";
                        break;
                    case -1007:
                        error_message = "Failure of external memory allocation function";
                        break;
                    case -1006:
                        error_message = "Not enough memory to process given operation";
                        break;
                    case -1005:
                        error_message = "Invalid handle error";
                        break;
                    case -1004:
                        error_message = "Invalid parameter error";
                        break;
                    case -1003:
                        error_message = "PerfectTrust API has been already initialized";
                        break;
                    case -1002:
                        error_message = "PerfectTrust API wasn't initialized";
                        break;
                    case -1001:
                        error_message = "General or unknown error status";
                        break;
                    case -6:
                        error_message = "Not enough internal memory for the requested operation";
                        break;
                    case -5:
                        error_message = "No data";
                        break;
                    case -4:
                        error_message = "Invalid command parameter";
                        break;
                    case -3:
                        error_message = "Identify error";
                        break;
                    case -2:
                        error_message = "Invalid command length";
                        break;
                    case -1:
                        error_message = "Invalid command";
                        break;
                    case 0:
                        error_message = "Success return status";
                        break;
                    default:
                        // Any code with no case of its own lands here.
                        error_message = m0_2.m(-error_code, "Unspecify error code ");
                }

                // Every nonzero status ends in this throw, so the command methods only go on to
                // parse payloads from successful replies.
                throw new ErrorLogger2(error_message);
            }
        }

        // No status digits at all: empty payload.
        return new byte[0];
    }

    /**
     * Sends the lone opcode 0xA8 with no arguments. The payload is discarded, so the only sign of
     * success is that checkResponse does not throw.
     */
    public        void           wipeIdentity            ()                                                            throws IOException
	{
		final ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0xA8);
		checkResponse(transmit(o.toByteArray()));
	}

    /**
     * Sends opcode 0xA2 followed by code as one byte. ByteArrayOutputStream.write keeps only the
     * low 8 bits, so a code of 258 goes out as 2.
     */
    public        void           deleteIdentity          (int code)                                                    throws IOException
	{
		final ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0xA2);
		o.write(code);
		checkResponse(transmit(o.toByteArray()));
	}

    /**
     * Sends opcode 0xA4 and reads the payload as comma-separated decimal numbers. Example: the
     * payload "1,4,7" gives {1, 4, 7}.
     */
    public          int[]        listSlots               ()                                                            throws IOException
	{
		final ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0xA4);
		byte[] slots = checkResponse(transmit(o.toByteArray()));
		// new String uses the platform default charset. An empty payload splits into one empty
		// string, which Integer.parseInt rejects with NumberFormatException. A space next to a
		// comma has the same effect.
		String[] s = new String(slots).split(",");
		int[]    i = new int[s.length];
		for (int c = 0;c < s.length;c++) i[c] = Integer.parseInt(s[c]);
		return i;
	}

    /**
     * Sends opcode 0xA3 and splits the payload the way checkResponse splits a status: leading
     * decimal digits become slot, one separator byte is skipped and the rest is copied into
     * identity. Example: "12:ABC" gives slot 12 and the identity bytes "ABC".
     */
    public      Identity           checkIdentity           ()                                                            throws IOException
	{
		final ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0xA3);
		final byte[]   response = checkResponse(transmit(o.toByteArray()));
		final Identity      i   = new Identity();
		int c = 0;
		for (c = 0;c < response.length;c++) {
			int b = response[c] & 255;
			// If the payload starts with a non-digit, slot stays 0 and that first byte is still
			// dropped as the separator.
			if (b < 48 || b > 57) { c++; break; }
			i.slot = i.slot * 10 + (b - 48);
		}
		// When every byte is a digit, c equals the length and identity is an empty array rather
		// than null.
		i.identity = new byte[response.length - c];
		System.arraycopy(response, c, i.identity, 0, i.identity.length);
		return i;
	}

    /**
     * Fetches a finger image in two phases. One 0xA6 request carrying slot, format and size bytes
     * returns the total length. Repeated 0xA7 requests then fill a preallocated array piece by
     * piece. When pl is not null, onProgress is called once after the length is known and once
     * after each chunk.
     */
    public     ImageFormat         getIdentity             (
            int  slot, int  format, int  size,
            ItemClickListener pl)                   throws IOException
	{
		final int i;
		ByteArrayOutputStream b = new ByteArrayOutputStream();

		// send: command + slot + format + size

		b.write(0xA6);
		b.write(slot);
		b.write(format);
		b.write(size);
		byte[] response = checkResponse(transmit(b.toByteArray()));

		// rsp: image size

		if (response.length < 4) {
			throw new IOException("Image size missing from response");
		}
		// The first four payload bytes give the image length, big-endian, and any bytes after them
		// are ignored. Example: 00 00 13 88 gives 5000.
		i = (((int) response[0] & 255) << 24) |
			(((int) response[1] & 255) << 16) |
			(((int) response[2] & 255) << 8) |
			(((int) response[3] & 255));

		// If the top bit of the first byte is set, the int is negative and new byte[i] would
		// throw, so the length is rejected here with an IOException.
		if (i < 0) {
			throw new IOException("Invalid image size: " + i);
		}
		final byte[] image = new byte[i];
		if (pl != null) pl.onProgress();

		// send: get chunk

		int    pt = 0;
		// Loops until the whole length is filled. A length of 0 skips the loop and returns an
		// empty image.
		while (pt < i) {
			// Each request asks for at most 2044 bytes. Example: for 5000 bytes, full replies give
			// offsets 0, 2044 and 4088 with lengths 2044, 2044 and 912.
			int    tp = Math.min(i - pt, 2044);
			b = new ByteArrayOutputStream();
			b.write(0xA7);
			// The offset and then the length each go out as four big-endian bytes; write keeps the
			// low 8 bits of each shifted value.
			b.write((int) (pt >> 24));
			b.write((int) (pt >> 16));
			b.write((int) (pt >> 8));
			b.write((int) (pt));
			b.write((int) (tp >> 24));
			b.write((int) (tp >> 16));
			b.write((int) (tp >> 8));
			b.write((int) (tp));
			response = checkResponse(transmit(b.toByteArray()));
			// A reply may be shorter than requested, and pt then advances only by the bytes that
			// came back. An empty reply would never advance pt, and an overlong one would write
			// past the requested range, so both are rejected.
			if (response.length == 0 || response.length > tp) {
				throw new IOException("Invalid image chunk length: " + response.length);
			}
			System.arraycopy(response, 0, image, pt, response.length);
			pt += response.length;
			if (pl != null) pl.onProgress();
		}

		final ImageFormat f = new ImageFormat();
		// iso comes from the requested format, not from anything in the reply.
		f.iso = (format == BiometricDevice.IMAGE_FORMAT_ISO);
		f.image = image;
		return f;
	}

    /**
     * Encodes the string with the platform default charset. The 100-byte limit applies to the
     * encoded bytes, so a multi-byte character counts more than once.
     */
    public             int            enrolIdentity           (String str)                                          throws IOException
	{
		return enrolIdentity(str.getBytes());
	}

    /**
     * Sends opcode 0xA1, a one-byte length and the identity bytes; the 100-byte cap keeps the
     * length within that single byte. The decimal payload is parsed into the returned int, so a
     * non-numeric reply throws NumberFormatException.
     */
    public             int            enrolIdentity           (byte[]   arr)                                        throws IOException
	{
		if (arr.length > 100){
			throw new IllegalArgumentException("The parameter 'identity' contains too much data");
		}
		final ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(0xA1);
		b.write(arr.length);
		b.write(arr);
		final byte[] response = checkResponse(transmit(b.toByteArray()));
		return Integer.parseInt(new String(response));
	}


	/**
	 * Sends opcode 0xA9 and returns the whole payload decoded with the platform default charset.
	 */
	public              String        getLibraryInformation   ()                                                        throws IOException
	{
		final ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(0xA9);
		byte[] response = checkResponse(transmit(b.toByteArray()));
		return new String(response);
	}

	/**
	 * Sends opcode 0xAA with a one-byte slot and returns the payload unchanged.
	 */
	public              byte[]        getTemplate             (int slot)                                              throws IOException
	{
		final ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(0xAA);
		b.write(slot);
		final byte[] response = checkResponse(transmit(b.toByteArray()));
		return response;
	}

	/**
	 * Sends opcode 0xAB. The slot byte goes before the type byte, the reverse of the parameter
	 * order.
	 */
	public              byte[]        getTemplate             (int type, int slot)                                    throws IOException
	{
		final ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(0xAB);
		b.write(slot);
		b.write(type);
		return checkResponse(transmit(b.toByteArray()));
	}

	/**
	 * Sends opcode 0xAC, a one-byte slot, the template length as four big-endian bytes and then
	 * the template itself. The decimal payload is parsed into the returned int; for example, the
	 * payload "3" gives 3.
	 */
	public              int           setTemplate             (int slot, byte[] template)                             throws IOException
	{
		final ByteArrayOutputStream b = new ByteArrayOutputStream();

		b.write(0xAC);
		b.write(slot);
		b.write(template.length >> 24);
		b.write(template.length >> 16);
		b.write(template.length >> 8);
		b.write(template.length);
		b.write(template);

		final byte[] response = checkResponse(transmit(b.toByteArray()));
		return Integer.parseInt(new String(response));
	}

}
