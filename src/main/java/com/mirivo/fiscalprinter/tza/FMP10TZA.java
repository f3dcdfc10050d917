/*
 * Drives a fiscal printer over a pair of streams. Each numbered protocol command gets its text
 * parameter built here and is sent through the inherited customCommand, either directly or through
 * ViewUtils2 helpers, and comma-separated replies are unpacked into named FiscalResponse fields.
 * Construction runs INIT, which stores the input-checking and auto-cut flags, identifies the
 * device with detectDevice and, for one recognised model, loads default operator values; the
 * detected modelType then decides which status bits CHECK_STATUS turns into exceptions. Nearly all
 * cmd methods follow one order: validate arguments only while getChkInputParams() is true, shorten
 * over-long text only while getAutoCutInputParams() is true, join the pieces with the protocol
 * separators, send, and split the answer by position. Higher-level helpers such as
 * checkAndResolve, openFiscalCheck, sellThis and totalInCash chain these commands to clear an open
 * receipt or to run a simple sale.
 */
package com.mirivo.fiscalprinter.tza;

import androidx.appcompat.app.m0_2;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalPrinterException;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import app.error.ViewUtils2;

/**
 * Holds the identity values detectDevice reads back from the printer and the default operator
 * code, password and till number that openFiscalCheck sends; the cmd methods share the base class
 * connection and its mSB status bytes, so calls on one instance go through one connection in the
 * order they are made.
 */
public class FMP10TZA extends FPBase {
	/**
	 * Stays -1 until detection sets it. It becomes 2 when the short device name contains FMP or
	 * DP, and on devices that answer the extended query it is replaced by the first field of that
	 * reply. CHECK_STATUS treats a value of 0 as the case that needs only the two command-error
	 * bits.
	 */
	private int deviceType;
	/**
	 * Fourth field of the extended identity reply; it keeps -1 when the device is treated as old,
	 * because only the extended branch of detectDevice assigns it.
	 */
	private int deviceDealerCode;
	/**
	 * Second field of the extended identity reply. Together with deviceType 2 and the exact name
	 * FMP10, a value of 21 is what selects model 0x30d41 in detectDevice.
	 */
	private int countryCode;
	/**
	 * First filled from field 0 of the short reply and then overwritten by field 2 of the extended
	 * reply when the device is not old; the FMP and DP name tests in detectDevice run on the
	 * short-reply value.
	 */
	private String deviceName;
	/**
	 * Field 6 of the short reply, replaced by field 7 of the extended reply on newer devices, so
	 * the two queries must place the serial at those positions.
	 */
	private String serialNumber;
	/**
	 * Fifth and sixth extended fields; both keep -1 on old devices, which lets callers of the
	 * getters tell an unknown firmware version from a reported one.
	 */
	private int oMajorVersion;
	private int oBuildNumber;
	/**
	 * Set when either identity query is rejected with bit 0 or bit 1 of status byte 0; while it is
	 * true the extended fields are skipped and the values from the short reply stay in place.
	 */
	private boolean isOldDevice;
	/**
	 * Holds -1, 100002 or 200001; the hex literal 0x30d41 used in this class is the same number
	 * 200001. Only that value enables the full CHECK_STATUS table, the default operator values and
	 * the first case of the switch in checkAndResolve.
	 */
	private int modelType;
	/**
	 * These three defaults stay unset unless setModelRestrictions runs for model 200001;
	 * openFiscalCheck joins them with commas into the parameter of command 48.
	 */
	private String defaultOpCode;
	private String defaultOpPass;
	private String defaultTillNumber;

	/**
	 * Passes both streams and the number 1252 to FPBase, then runs INIT with false for the
	 * checking flag and true for the auto-cut flag. A fresh instance therefore skips every
	 * argument check and throws no IllegalArgumentException until the checking flag is turned on,
	 * while over-long strings are still shortened on the auto-cut paths.
	 */
	public FMP10TZA(InputStream in, OutputStream out) throws IOException {
		super(in, out, 1252);

		try {
			this.INIT(false, true);
		} catch (IOException e) {
			// A failed identification calls close() before the exception goes to the caller, so
			// the streams are not left in use by an object that was never returned; detectDevice
			// has already called close() for transport errors, so this can be the second call.
			this.close();
			throw e;
		}

	}

	/**
	 * Identifies the device with two queries sent as command char 'Z': parameter 1 returns a short
	 * description split at commas and spaces, parameter # an extended comma list. A rejection
	 * flagged by bit 0 or bit 1 of status byte 0 marks the device as old instead of failing; any
	 * other FiscalPrinterException is rethrown and an IOException closes the connection first. The
	 * short-reply fields are returned, while type, country, dealer, versions, name, serial and
	 * modelType are left in the instance fields for INIT and the getters.
	 */
	private FiscalResponse detectDevice() throws IOException {
		String data = "";
		String[] info = null;
		FiscalResponse state = null;
		// Reset on each run so a repeated INIT starts by assuming a newer device again; only the
		// catch blocks below can set it back to true.
		isOldDevice = false;

		state = new FiscalResponse(7);
		try {
			// The char 'Z' has code 90, the same number and parameter 1 that cmd90v0b0 passes
			// through the int overload; this request returns the device name, firmware data,
			// checksum, switches and serial.
			data = customCommand('Z', "1");
		} catch (FiscalPrinterException e) {
			// In getStatusBitEnStr, bit 1 (0x02) of byte 0 is the invalid-command flag and bit 0
			// (0x01) the syntax-error flag. A device that rejects the query with either one is
			// kept as old and identification carries on; a set bit elsewhere is rethrown.
			if ((e.getStatusBytes()[0] & 0x02) > 0) {
				isOldDevice = true;
			} else if ((e.getStatusBytes()[0] & 0x01) > 0) {
				isOldDevice = true;
			} else {
				throw e;
			}
		} catch (IOException e) {
			// A transport failure closes the connection here and is rethrown; the constructor then
			// calls close() again before rethrowing to its caller.
			close();
			throw e;
		}
		// Splitting at both commas and spaces puts name, firmware revision, firmware date, time,
		// checksum, switches and serial into seven fields. A shorter result, such as the empty
		// data left when the first query was rejected, is replaced by seven empty strings so the
		// seven puts below never index past the end.
		info = split(data, new String[] { ",", " " });
		if (info.length < 7) info = new String[] { "", "", "", "", "", "", "" };
		state.put("DeviceName", info[0]);
		state.put("FwRev", info[1]);
		state.put("FwDate", info[2]);
		state.put("FwTime", info[3]);
		state.put("Chk", info[4]);
		state.put("Sw", info[5]);
		state.put("Serial", info[6]);
		// Every identity number starts at -1 so any value that no branch below assigns reads as
		// unknown to the getters and to INIT, which tests modelType > 0.
		this.deviceType = -1;
		this.countryCode = -1;
		this.deviceDealerCode = -1;
		this.oMajorVersion = -1;
		this.oBuildNumber = -1;
		this.deviceName = state.get("DeviceName");
		this.serialNumber = state.get("Serial");
		this.modelType = -1;
		// Name matching gives a provisional model for devices that cannot answer the extended
		// query; 200001 here is the same value as the 0x30d41 that CHECK_STATUS and
		// setModelRestrictions test.
		if (this.deviceName.contains("FMP")) {
			this.modelType = 200001;
			this.deviceType = 2;
		}
		// This test runs after the FMP test, so a short name containing both FMP and DP ends with
		// model 100002 and device type 2.
		if (this.deviceName.contains("DP")) {
			this.modelType = 100002;
			this.deviceType = 2;
		}
		// Extended device info; a device rejecting it is treated as an old device
		try {
			// The # query returns the extended comma list. If it is rejected with bit 0 or bit 1,
			// data still holds the short reply, but it is not parsed again because isOldDevice is
			// now true.
			data = customCommand('Z', "#");
		} catch (FiscalPrinterException e) {
			if ((e.getStatusBytes()[0] & 0x02) > 0) {
				isOldDevice = true;
			} else if ((e.getStatusBytes()[0] & 0x01) > 0) {
				isOldDevice = true;
			} else {
				throw e;
			}
		} catch (IOException e) {
			close();
			throw e;
		}
		// Newer devices take fields 0 to 5 as type, country, name, dealer, major version and
		// build, and field 7 as the serial; field 6 is not read, and the reply needs at least
		// eight fields. modelType is reset to -1, dropping the name-based guess, and becomes
		// 0x30d41 only for type 2, country 21 and the exact name FMP10, so a DP or other FMP model
		// reporting itself through this query ends with -1.
		if (!isOldDevice) {
			info = split(data, new String[] { "," });
			deviceType = toInt(info[0]);
			countryCode = toInt(info[1]);
			deviceName = info[2];
			deviceDealerCode = toInt(info[3]);
			oMajorVersion = toInt(info[4]);
			oBuildNumber = toInt(info[5]);
			serialNumber = info[7];
			modelType = -1;
			if (deviceType == 2 && countryCode == 21 && deviceName.equals("FMP10")) {
				modelType = 0x30d41;
			}
		}
		// Only the short-reply fields are returned; the extended values live in the instance
		// fields and are read through the getters further down.
		return state;
	}

	/**
	 * Loads the defaults that openFiscalCheck sends as command 48, which for this model gives the
	 * parameter 1,0000,1; any other model leaves all three fields unset because no other branch
	 * assigns them.
	 */
	private void setModelRestrictions() {
		if (modelType == 0x30d41) {
			defaultOpCode = "1";
			defaultOpPass = "0000";
			defaultTillNumber = "1";
		}
	}

	/**
	 * Turns bits of the inherited mSB status bytes into a FiscalPrinterException, testing in a
	 * fixed order so only the first set bit is reported. For example, with mSB[0] equal to 0x21 on
	 * model 0x30d41, bit 5 (0x20) is tested before bit 0 (0x01) and the general-error message is
	 * thrown. A deviceType of 0 tests only the two command-error bits; any other device type tests
	 * the full table only for model 0x30d41 and otherwise throws nothing.
	 */
	@Override
	public void CHECK_STATUS() throws FiscalPrinterException {
		if (getDeviceType() == 0) {
			// (1 << 1) is 0x02 and (1 << 0) is 0x01, the same two bits detectDevice tolerates
			// while it identifies an old device.
			if ((mSB[0] & (1 << 1)) > 0) {
				throw new FiscalPrinterException("Code of incoming command is invalid", mSB);
			}
			if ((mSB[0] & (1 << 0)) > 0) {
				throw new FiscalPrinterException("Incoming data has syntax error.", mSB);
			}
		} else {
			if (modelType == 0x30d41) {
				// Byte 0 bits 6 and 3 are not tested, so a printer cover reported open (bit 6 in
				// getStatusBitEnStr) does not throw on its own; bit 5, the OR of the errors marked
				// with #, comes first.
				if ((mSB[0] & (1 << 5)) > 0) {
					throw new FiscalPrinterException("General error OR of all errors marked with ‘#’", mSB);
				}
				if ((mSB[0] & (1 << 4)) > 0) {
					throw new FiscalPrinterException("Failure in printing mechanism", mSB);
				}
				if ((mSB[0] & (1 << 2)) > 0) {
					throw new FiscalPrinterException("The clock needs setting", mSB);
				}
				if ((mSB[0] & (1 << 1)) > 0) {
					throw new FiscalPrinterException("Code of incoming command is invalid", mSB);
				}
				if ((mSB[0] & (1 << 0)) > 0) {
					throw new FiscalPrinterException("Incoming data has syntax error.", mSB);
				}
				// Byte 1 bit 3, low battery in getStatusBitEnStr, is not tested; bits 4, 2, 1 and
				// 0 throw in that order, so a RAM failure is reported ahead of an overflow set in
				// the same byte.
				if ((mSB[1] & (1 << 4)) > 0) {
					throw new FiscalPrinterException("RAM failure after switch ON", mSB);
				}
				if ((mSB[1] & (1 << 2)) > 0) {
					throw new FiscalPrinterException("Operational memory was cleared", mSB);
				}
				if ((mSB[1] & (1 << 1)) > 0) {
					throw new FiscalPrinterException("If command cannot be performed in the current fiscal mode", mSB);
				}
				if ((mSB[1] & (1 << 0)) > 0) {
					throw new FiscalPrinterException("If during command some of the fields for the sums overflow", mSB);
				}
				// From byte 2 only bit 0, no paper, throws. Bits 3 and 5, which checkAndResolve
				// reads to find an open fiscal or non-fiscal receipt, never raise an exception
				// here.
				if ((mSB[2] & (1 << 0)) > 0) {
					throw new FiscalPrinterException("No paper", mSB);
				}
				// Byte 3 holds switch states and is never tested. Bytes 4 and 5 report fiscal
				// memory faults, and the group bit 5 of byte 4, the OR of the faults marked with
				// *, is checked before the individual bits.
				if ((mSB[4] & (1 << 5)) > 0) {
					throw new FiscalPrinterException(
							"OR of all mistakes marked by ‘*’ from bytes 4 and 5", mSB);
				}
				if ((mSB[4] & (1 << 4)) > 0) {
					throw new FiscalPrinterException("Fiscal memory is fully engaged", mSB);
				}
				if ((mSB[4] & (1 << 0)) > 0) {
					throw new FiscalPrinterException("There is an error during entry in the fiscal memory", mSB);
				}
				if ((mSB[5] & (1 << 5)) > 0) {
					throw new FiscalPrinterException("Error during reading from the fiscal memory", mSB);
				}
				if ((mSB[5] & (1 << 2)) > 0) {
					throw new FiscalPrinterException("The last record in the fiscal memory is not successful", mSB);
				}
				if ((mSB[5] & (1 << 0)) > 0) {
					throw new FiscalPrinterException("The fiscal memory is in the “readonly” mode", mSB);
				}
			}
		}
	}

	/**
	 * Order matters here. The checking and auto-cut flags are stored before detectDevice sends
	 * anything, so the identity queries already run under the chosen flags, and
	 * setModelRestrictions must run after detection because it reads modelType. The modelType > 0
	 * test filters out the -1 of an unknown device.
	 */
	@Override
	public void INIT(boolean expe, boolean acp) throws IOException {
		setAutoCutInputParams(acp);
		setChkInputParams(expe);
		// Language index 0 is set again on each INIT, so a later INIT call undoes any index a
		// caller set in between.
		setLanguageIndex(0);
		detectDevice();
		if (modelType > 0) {
			setModelRestrictions();
		}
	}

	/**
	 * Brings the printer back to a state with no open receipt and reports whether that state was
	 * reached. It reads receipt status with command 'L' and T; FT_Opened 0 means nothing is open
	 * and success is returned at once. FT_Opened 1 reads byte 2 bits 3 and 5 and tries to end the
	 * fiscal and then the non-fiscal receipt. For example, a reply of 1,2,5.00,0.00 with bit 3 set
	 * sends command 60, and if the printer rejects it, pays in cash and closes the receipt.
	 */
	public boolean checkAndResolve() throws IOException {
		boolean success = false;
		// 'L' has char code 76, and the reply has the same four fields cmd76v0b0 reads: FT_Opened,
		// Sales_Num, Amount and Tender. At least four comma fields must come back or the indexing
		// below throws.
		String data = customCommand('L', "T");
		String[] state_arr = split(data, new String[] { "," });
		FiscalResponse state = new FiscalResponse(4);
		state.put("FT_Opened", state_arr[0]);
		state.put("Sales_Num", state_arr[1]);
		state.put("Amount", state_arr[2]);
		state.put("Tender", state_arr[3]);

		int FT_Opened = toInt(state.get("FT_Opened"));
		// Success starts true only for FT_Opened 0. Any value other than 0 or 1 falls through the
		// switch with success false and sends nothing more.
		success = ((FT_Opened == 0)) ? true : success;
		switch (FT_Opened) {
		case 1: {
			boolean IsStornoReceiptOpened = false;
			boolean safeForOpeningInvoice = false;
			// Both switch arms read the same two bits. In getStatusBitEnStr, byte 2 bit 3 is "A
			// fiscal receipt is opened" and bit 5 is "A non fiscal receipt is opened".
			switch (modelType) {
			case 200001:
				IsStornoReceiptOpened = getStatusBitBol(2, 3);
				safeForOpeningInvoice = getStatusBitBol(2, 5);
				break;
			default:
				IsStornoReceiptOpened = getStatusBitBol(2, 3);
				safeForOpeningInvoice = getStatusBitBol(2, 5);
			}
			// An open fiscal receipt is first sent command 60 through cmd60v0b0. If the printer
			// rejects it with a FiscalPrinterException, the receipt is paid with command 53 and
			// empty data through totalInCash and then closed with command '8' through
			// closeFiscalCheck. Exceptions thrown by these two fallback calls propagate to the
			// caller, and success turns true once either path has completed.
			if ((IsStornoReceiptOpened)) {
				try {
					cmd60v0b0();
				} catch (FiscalPrinterException error) {
					totalInCash();
					closeFiscalCheck();
				}
				success = true;
			}
			// For an open non-fiscal receipt command 39 is sent. A FiscalPrinterException is
			// swallowed and leaves success as it was, so when both bits are set the result can
			// still be true from the fiscal block above.
			if ((safeForOpeningInvoice)) {
				try {
					cmd39v0b0();
					success = true;
				} catch (FiscalPrinterException e) {

				}
			}
			break;

		}
		}
		return success;
	}

	/**
	 * '8' has char code 56, the number cmd56v0b0 sends through the int overload. The first two
	 * comma fields of the reply become the receipt counter and the global receipt counter, and the
	 * reply must carry both.
	 */
	public FiscalResponse closeFiscalCheck() throws IOException {
		String data = customCommand('8', "");
		String[] state_arr = split(data, new String[] { "," });
		FiscalResponse state = new FiscalResponse(2);
		state.put("RecCnt", state_arr[0]);
		state.put("GlobRecCnt", state_arr[1]);
		return state;
	}

	/**
	 * Sends char 'e', code 101. With checks on, ID must be a number from 1 to 16 and OpCode and
	 * OpPwd must each be 4 to 8 characters. With checks off nothing is validated, so callers then
	 * have to supply non-null OpCode and OpPwd themselves, because both are read with length() in
	 * the build below.
	 */
	public FiscalResponse cmd101v0b0(String ID, String OpCode, String OpPwd) throws IOException {
		if (getChkInputParams()) {
			if (ID == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (ID.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			// The range tests run after the null and empty tests, so toInt never receives null or
			// an empty string here. An ID outside 1 to 16 throws -10511 above and -10512 below.
			if (toInt(ID) > 16) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			}
			if (toInt(ID) < 1) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			}
			if (OpCode == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (OpCode.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (OpCode.length() > 8) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
			if (OpCode.length() < 4) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
			}
			if (OpPwd == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (OpPwd.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (OpPwd.length() > 8) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
			if (OpPwd.length() < 4) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
			}
		}
		// ID and a comma go through concatWithBuilderThree; OpCode, another comma and OpPwd are
		// appended next, so the fields reach the printer in the order ID, OpCode, OpPwd.
		String str = ViewUtils2.concatWithBuilderThree("", ID, ",");
		// The m0_2.q branch is taken only when auto-cut is on and OpCode is longer than 8
		// characters. The checks above already reject such values, so this branch matters only
		// while checking is off; a shorter OpCode is appended whole in either mode.
		str = ((getAutoCutInputParams())
				? ((OpCode.length() > 8) ? m0_2.q(OpCode, 0, 8, new StringBuilder(str)) : str.concat(OpCode))
				: str + OpCode) + ",";
		// OpPwd follows the same rule with the same limit of 8; no comma is added after it, so the
		// password ends the parameter.
		str = (getAutoCutInputParams())
				? ((OpPwd.length() > 8) ? m0_2.q(OpPwd, 0, 8, new StringBuilder(str)) : str.concat(OpPwd))
				: str + OpPwd;
		// The reply is not parsed here. tzaCustomCommandResponse receives this printer, the
		// command char, the built parameter and 0, and whatever it returns goes straight back to
		// the caller.
		return ViewUtils2.tzaCustomCommandResponse(this, 'e', str, 0);
	}

	/**
	 * Same layout as cmd101v0b0, sent as char 'f', code 102, with one difference: OpPwd may be up
	 * to 24 characters and has no lower bound, and the auto-cut limit for it is 24 as well. ID is
	 * still 1 to 16 and OpCode 4 to 8 characters.
	 */
	public FiscalResponse cmd102v0b0(String ID, String OpCode, String OpPwd) throws IOException {
		if (getChkInputParams()) {
			if (ID == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (ID.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (toInt(ID) > 16) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			}
			if (toInt(ID) < 1) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			}
			if (OpCode == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (OpCode.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (OpCode.length() > 8) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
			if (OpCode.length() < 4) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
			}
			if (OpPwd == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (OpPwd.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			// A password of 1 to 3 characters is accepted here, whereas cmd101v0b0 rejects it with
			// -10503.
			if (OpPwd.length() > 24) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
		}
		String str = ViewUtils2.concatWithBuilderThree("", ID, ",");
		str = ((getAutoCutInputParams())
				? ((OpCode.length() > 8) ? m0_2.q(OpCode, 0, 8, new StringBuilder(str)) : str.concat(OpCode))
				: str + OpCode) + ",";
		str = (getAutoCutInputParams())
				? ((OpPwd.length() > 24) ? m0_2.q(OpPwd, 0, 24, new StringBuilder(str)) : str.concat(OpPwd))
				: str + OpPwd;
		return ViewUtils2.tzaCustomCommandResponse(this, 'f', str, 0);
	}

	/**
	 * Sends 'g', char code 103, with no data. The reply must carry at least seven comma fields:
	 * CanVd first, then the six values for tax groups A to F.
	 */
	public FiscalResponse cmd103v0b0() throws IOException {
		String data = customCommand('g', "");
		String[] state_arr = split(data, new String[] { "," });
		FiscalResponse state = new FiscalResponse(7);
		state.put("CanVd", state_arr[0]);
		state.put("TaxA", state_arr[1]);
		state.put("TaxB", state_arr[2]);
		state.put("TaxC", state_arr[3]);
		state.put("TaxD", state_arr[4]);
		state.put("TaxE", state_arr[5]);
		state.put("TaxF", state_arr[6]);
		return state;
	}

	/**
	 * Sends 'i', char code 105, with empty data and returns whatever tzaCustomCommandResponse
	 * builds from the answer.
	 */
	public FiscalResponse cmd105v0b0() throws IOException {
		return ViewUtils2.tzaCustomCommandResponse(this, 'i', "", 0);
	}

	public FiscalResponse cmd107v0b0() throws IOException {
		String data = customCommand('k', "I");
		String[] state_arr = split(data, new String[] { "," });
		FiscalResponse state = new FiscalResponse(4);
		state.put("ErrorCode", state_arr[0]);
		state.put("Total", state_arr[1]);
		state.put("Progr", state_arr[2]);
		state.put("Len", state_arr[3]);
		return state;
	}

	/**
	 * With checks on, DATA_PLU must be whole-number text from 1 to 999999999. notInt runs before
	 * toInt, so the range tests only see text that passed the integer test. The prefix l and
	 * DATA_PLU go to tzaCustomCommand with command number 107, and its answer is split into the
	 * nine fields of an item record.
	 */
	public FiscalResponse cmd107v10b0(String DATA_PLU) throws IOException {
		if (getChkInputParams()) {
			if (DATA_PLU == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (DATA_PLU.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (notInt(DATA_PLU)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			}
			if (toInt(DATA_PLU) > 999999999) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			}
			if (toInt(DATA_PLU) < 1) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			}
		}
		// The prefix is held in a StringBuilder and DATA_PLU is passed beside it; the printer and
		// the number 107 complete the arguments.
		String data = ViewUtils2.tzaCustomCommand(new StringBuilder("l"), DATA_PLU, this, 107);

		// Nine fields are read, indexes 0 to 8, from ErrorCode to ItemName; a shorter reply makes
		// the indexing throw ArrayIndexOutOfBoundsException.
		String[] state_arr = split(data, new String[] { "," });
		FiscalResponse state = new FiscalResponse(9);
		state.put("ErrorCode", state_arr[0]);
		state.put("ANSWER_PLU", state_arr[1]);
		state.put("TaxGr", state_arr[2]);
		state.put("Group", state_arr[3]);
		state.put("SPrice", state_arr[4]);
		state.put("Total", state_arr[5]);
		state.put("Sold", state_arr[6]);
		state.put("Available", state_arr[7]);
		state.put("ItemName", state_arr[8]);		
		return state;
	}

	/**
	 * Option n takes no argument and is sent with 'k'; it returns the same nine-field record as
	 * cmd107v10b0, with ErrorCode and ANSWER_PLU as separate fields.
	 */
	public FiscalResponse cmd107v11b0() throws IOException {
		String data = customCommand('k', "n");
		String[] state_arr = split(data, new String[] { "," });
		FiscalResponse state = new FiscalResponse(9);
		state.put("ErrorCode", state_arr[0]);
		state.put("ANSWER_PLU", state_arr[1]);
		state.put("TaxGr", state_arr[2]);
		state.put("Group", state_arr[3]);
		state.put("SPrice", state_arr[4]);
		state.put("Total", state_arr[5]);
		state.put("Sold", state_arr[6]);
		state.put("Available", state_arr[7]);
		state.put("ItemName", state_arr[8]);
		return state;
	}

	/**
	 * Same checks as cmd107v10b0, but the prefix is X and only the first two reply fields, the
	 * error code and the item number, are read back.
	 */
	public FiscalResponse cmd107v12b0(String DATA_PLU) throws IOException {
		if (getChkInputParams()) {
			if (DATA_PLU == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (DATA_PLU.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (notInt(DATA_PLU)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			}
			if (toInt(DATA_PLU) > 999999999) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			}
			if (toInt(DATA_PLU) < 1) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			}
		}
		String data = ViewUtils2.tzaCustomCommand(new StringBuilder("X"), DATA_PLU, this, 107);
		String[] state_arr = split(data, new String[] { "," });
		FiscalResponse state = new FiscalResponse(2);
		state.put("ErrorCode", state_arr[0]);
		state.put("ANSWER_PLU", state_arr[1]);
		return state;
	}

	/**
	 * Differs from cmd107v12b0 only in the lower-case prefix x; the checks and the two-field reply
	 * are the same.
	 */
	public FiscalResponse cmd107v12b1(String DATA_PLU) throws IOException {
		if (getChkInputParams()) {
			if (DATA_PLU == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (DATA_PLU.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (notInt(DATA_PLU)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			}
			if (toInt(DATA_PLU) > 999999999) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			}
			if (toInt(DATA_PLU) < 1) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			}
		}
		String data = ViewUtils2.tzaCustomCommand(new StringBuilder("x"), DATA_PLU, this, 107);

		String[] state_arr = split(data, new String[] { "," });
		FiscalResponse state = new FiscalResponse(2);
		state.put("ErrorCode", state_arr[0]);
		state.put("ANSWER_PLU", state_arr[1]);
		return state;
	}

	/**
	 * With checks on: TaxGr one of A to E, Group 1 to 999999999, SPrice 1 to 99, TaxCode at most
	 * 999999.99, SType at most one character, TaxState accepted by notDbl, and ItemName 1 to 36
	 * characters. The parameter starts with P and the tax group letter, then the remaining values
	 * follow in argument order, and it is sent with 'k', command 107.
	 */
	public FiscalResponse cmd107v1b0(String TaxGr, String Group, String SPrice, String TaxCode, String SType,
			String TaxState, String ItemName) throws IOException {
		if (getChkInputParams()) {
			if (TaxGr == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (TaxGr.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (TaxGr.length() > 1) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
			// A linear search that stops at the first match. equals is case-sensitive, so a
			// lower-case a fails with -10504.
			String[] opCodeList = { "A", "B", "C", "D", "E" };
			boolean opCode = false;
			for (int i = 0; i < opCodeList.length; i++) {
				if (opCodeList[i].equals(TaxGr)) {
					opCode = true;
					break;
				}
			}
			if (opCode == false) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
			}
			if (Group == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (Group.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (toInt(Group) > 999999999) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			}
			if (toInt(Group) < 1) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			}
			if (SPrice == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (SPrice.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (toInt(SPrice) > 99) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			}
			if (toInt(SPrice) < 1) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			}
			if (TaxCode == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (TaxCode.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (toDouble(TaxCode) > 999999.99) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			}
			// SType has only a length test, so an empty SType passes and adds nothing between
			// TaxCode and TaxState in the parameter.
			if (SType.length() > 1) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
			if (TaxState == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (TaxState.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (notDbl(TaxState)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
			if (ItemName == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (ItemName.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			if (ItemName.length() > 36) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
		}
		// Only a TaxGr longer than one character takes the m0_2.q branch; a one-letter group is
		// appended right after P, so group A starts the parameter with PA.
		String str = (getAutoCutInputParams())
				? ((TaxGr.length() > 1) ? m0_2.q(TaxGr, 0, 1, new StringBuilder("P")) : "P".concat(TaxGr))
				: "P" + TaxGr;
		// Group, SPrice and TaxCode each go through appendTwo with a comma, and so does TaxState
		// below; SType and ItemName are added with plain concatenation and no separator of their
		// own.
		str = ViewUtils2.appendTwo(new StringBuilder(str), Group, ",");
		str = ViewUtils2.appendTwo(new StringBuilder(str), SPrice, ",");
		str = ViewUtils2.appendTwo(new StringBuilder(str), TaxCode, ",");
		str = (getAutoCutInputParams())
				? ((SType.length() > 1) ? m0_2.q(SType, 0, 1, new StringBuilder(str)) : str.concat(SType))
				: str + SType;
		str = ViewUtils2.appendTwo(new StringBuilder(str), TaxState, ",");
		str = (getAutoCutInputParams())
				? ((ItemName.length() > 36) ? m0_2.q(ItemName, 0, 36, new StringBuilder(str)) : str.concat(ItemName))
				: str + ItemName;
		// The first two comma fields of the reply fill ErrorCode and FreeItemsNumber; a reply with
		// one field makes the second index throw.
		String data = customCommand('k', str);
		String[] state_arr = split(data, new String[] { "," });
		FiscalResponse state = new FiscalResponse(2);
		state.put("ErrorCode", state_arr[0]);
		state.put("FreeItemsNumber", state_arr[1]);
		return state;
	}

	

    // ---- moved from FMP10TZA.2.java ----
    /**
     * Commands for interacting with the fiscal printer.
     */

    /**
     * Cmd 107, option "A".
     */
    public FiscalResponse cmd107v2b0(String Reset,
            String Immediately) throws IOException {
        // With checks on, Reset must be 1 to 999999999 and Immediately must pass notDbl. The
        // parameter is A, Reset, a comma and Immediately: Reset 5 and Immediately 1 give A5,1. The
        // whole reply is stored unsplit under ErrorCode.
        String cmd = "A";
        if (getChkInputParams()) {
            // The else-if chain stops at the first failing test, so toInt is reached only for
            // non-null, non-empty text.
            if (Reset == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Reset.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(Reset) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(Reset) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }

            if (Immediately == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Immediately.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notDbl(Immediately)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }

        }
        cmd += Reset + ",";
        FiscalResponse fiscalResponse = new FiscalResponse(1);
        // cmd + Immediately is built inside the call, so the separator comma added on the line
        // above sits between the two values.
        fiscalResponse.put("ErrorCode", customCommand(107, cmd + Immediately));
        return fiscalResponse;
    }

    /**
     * Cmd 107, option "C".
     */
    public FiscalResponse cmd107v3b0(String Reset,
            String SetsCounter) throws IOException {
        // Option C: Reset, a comma and SetsCounter, so 7 and 2.5 give C7,2.5. SetsCounter must
        // pass notDbl and be no more than 999999.99, while Reset has the same 1 to 999999999 range
        // as option A.
        String cmd = "C";
        if (getChkInputParams()) {
            if (Reset == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Reset.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(Reset) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(Reset) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }

            if (SetsCounter == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (SetsCounter.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notDbl(SetsCounter)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            } else if (toDouble(SetsCounter) > 999999.99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }

        }
        cmd += Reset + ",";
        FiscalResponse fiscalResponse = new FiscalResponse(1);
        fiscalResponse.put("ErrorCode", customCommand(107, cmd + SetsCounter));
        return fiscalResponse;
    }

    /**
     * Cmd 107, option "DA".
     */
    public FiscalResponse cmd107v4b0() throws IOException {
        // Sends the fixed option DA with no argument and stores the unsplit reply under ErrorCode.
        FiscalResponse fiscalResponse = new FiscalResponse(1);
        fiscalResponse.put("ErrorCode", customCommand(107, "D" + "A"));
        return fiscalResponse;
    }

    /**
     * Cmd 107, option "D" with one value.
     */
    public FiscalResponse cmd107v4b1(String TotalAcum) throws IOException {
        // Sends D followed by TotalAcum. With checks on TotalAcum must be integer text, so this
        // method cannot produce the DA form that cmd107v4b0 sends.
        String cmd = "D";
        String Part2 = TotalAcum;
        if (getChkInputParams()) {
            if (Part2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Part2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(Part2)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        FiscalResponse fiscalResponse = new FiscalResponse(1);
        fiscalResponse.put("ErrorCode", customCommand(107, cmd + Part2));
        return fiscalResponse;
    }

    /**
     * Cmd 107, option "D" with two values.
     */
    public FiscalResponse cmd107v4b2(String TotalAcum,
            String TotalWithDevice) throws IOException {
        // D, TotalAcum, a comma and TotalWithDevice, both integer text: 10 and 3 give D10,3.
        // Neither value has a range test, only the integer test.
        String cmd = "D";
        if (getChkInputParams()) {
            if (TotalAcum == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (TotalAcum.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(TotalAcum)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }

            if (TotalWithDevice == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (TotalWithDevice.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(TotalWithDevice)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        cmd += TotalAcum + ",";
        FiscalResponse fiscalResponse = new FiscalResponse(1);
        fiscalResponse.put("ErrorCode", customCommand(107, cmd + TotalWithDevice));
        return fiscalResponse;
    }

    /**
     * Cmd 107, option "R": reads a PLU record.
     */
    public FiscalResponse cmd107v5b0(String KeyboarNumber) throws IOException {
        // Option R with a number from 1 to 999999999; the reply is split at commas and its first
        // field is taken apart by position.
        String cmd = "R";
        String Part2 = KeyboarNumber;
        if (getChkInputParams()) {
            if (Part2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Part2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(Part2)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            } else if (toInt(Part2) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(Part2) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        String[] raw = split(customCommand(107, cmd + Part2), new String[]{","});
        FiscalResponse response = new FiscalResponse(9);
        // The first reply field packs the error code as its first character and the item number as
        // characters 1 to 9, so it must be at least ten characters long or substring throws
        // StringIndexOutOfBoundsException. For 0000000042 this gives ErrorCode 0 and ANSWER_PLU
        // 000000042.
        response.put("ErrorCode", raw[0].substring(0, 1));
        response.put("ANSWER_PLU", raw[0].substring(1, 10));
        // substring(0) returns the same text, so the remaining seven fields are stored whole;
        // eight comma fields in all must be present.
        response.put("TaxGr", raw[1].substring(0));
        response.put("Group", raw[2].substring(0));
        response.put("SPrice", raw[3].substring(0));
        response.put("Total", raw[4].substring(0));
        response.put("Sold", raw[5].substring(0));
        response.put("Available", raw[6].substring(0));
        response.put("ItemName", raw[7].substring(0));

        return response;
    }

    /**
     * Cmd 107, option "F": reads a PLU record.
     */
    public FiscalResponse cmd107v6b0(String ProdNumber) throws IOException {
        // Option F has the same checks and layout as option R, except ANSWER_PLU takes every
        // character after the first, so its length is not fixed at nine.
        String cmd = "F";
        String Part2 = ProdNumber;
        if (getChkInputParams()) {
            if (Part2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Part2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(Part2)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            } else if (toInt(Part2) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(Part2) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        String[] raw = split(customCommand(107, cmd + Part2), new String[]{","});
        FiscalResponse response = new FiscalResponse(9);
        response.put("ErrorCode", raw[0].substring(0, 1));
        response.put("ANSWER_PLU", raw[0].substring(1));
        response.put("TaxGr", raw[1].substring(0));
        response.put("Group", raw[2].substring(0));
        response.put("SPrice", raw[3].substring(0));
        response.put("Total", raw[4].substring(0));
        response.put("Sold", raw[5].substring(0));
        response.put("Available", raw[6].substring(0));
        response.put("ItemName", raw[7].substring(0));

        return response;
    }

    /**
     * Cmd 107, option "L": reads a PLU record.
     */
    public FiscalResponse cmd107v7b0(String CSVitemName) throws IOException {
        // Unlike options R and F, this reply keeps ErrorCode and ANSWER_PLU in separate fields, so
        // nine fields with indexes 0 to 8 are read. CSVitemName is still checked as a whole number
        // from 1 to 999999999.
        String cmd = "L";
        String Part2 = CSVitemName;
        if (getChkInputParams()) {
            if (Part2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Part2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(Part2)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            } else if (toInt(Part2) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(Part2) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        String[] raw = split(customCommand(107, cmd + Part2), new String[]{","});
        FiscalResponse response = new FiscalResponse(9);
        response.put("ErrorCode", raw[0]);
        response.put("ANSWER_PLU", raw[1]);
        response.put("TaxGr", raw[2]);
        response.put("Group", raw[3]);
        response.put("SPrice", raw[4]);
        response.put("Total", raw[5]);
        response.put("Sold", raw[6]);
        response.put("Available", raw[7]);
        response.put("ItemName", raw[8]);

        return response;
    }

    /**
     * Cmd 107, option "N": reads a PLU record.
     */
    public FiscalResponse cmd107v8b0() throws IOException {
        // Option N takes no argument; its reply is read with the same nine-field layout as option
        // L.
        String[] raw = split(customCommand(107, "N"), new String[]{","});
        FiscalResponse response = new FiscalResponse(9);
        response.put("ErrorCode", raw[0]);
        response.put("ANSWER_PLU", raw[1]);
        response.put("TaxGr", raw[2]);
        response.put("Group", raw[3]);
        response.put("SPrice", raw[4]);
        response.put("Total", raw[5]);
        response.put("Sold", raw[6]);
        response.put("Available", raw[7]);
        response.put("ItemName", raw[8]);

        return response;
    }

    /**
     * Cmd 107, option "f": reads a PLU record.
     */
    public FiscalResponse cmd107v9b0(String n) throws IOException {
        // Lower-case option f with a number from 1 to 999999999; the reply uses the same
        // nine-field layout as options L and N.
        String cmd = "f";
        String Part2 = n;
        if (getChkInputParams()) {
            if (Part2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Part2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(Part2)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            } else if (toInt(Part2) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(Part2) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }

        String[] raw = split(customCommand(107, cmd + Part2), new String[]{","});
        FiscalResponse response = new FiscalResponse(9);
        response.put("ErrorCode", raw[0]);
        response.put("ANSWER_PLU", raw[1]);
        response.put("TaxGr", raw[2]);
        response.put("Group", raw[3]);
        response.put("SPrice", raw[4]);
        response.put("Total", raw[5]);
        response.put("Sold", raw[6]);
        response.put("Available", raw[7]);
        response.put("ItemName", raw[8]);

        return response;
    }

    /**
     * Cmd 109.
     */
    public FiscalResponse cmd109vb0(String number) throws IOException {
        // With checks on, the upper test rejects values above 1 and the lower test values below 1,
        // so only text that toInt reads as 1 passes. The reply is discarded and an empty
        // FiscalResponse is returned.
        if (getChkInputParams()) {
            if (number == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (number.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(number) > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(number) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }

        customCommand(109, "" + number);
        return new FiscalResponse(0);
    }

    /**
     * Cmd 110: payment amounts.
     */
    public FiscalResponse cmd110vb0() throws IOException {
        String[] raw = split(customCommand(110, ""), new String[]{","});
        FiscalResponse response = new FiscalResponse(10);
        response.put("Cash", raw[0]);
        response.put("Credit", raw[1]);
        response.put("Debit", raw[2]);
        response.put("Cheque", raw[3]);
        response.put("Pay_I", raw[4]);
        response.put("Pay_J", raw[5]);
        response.put("Pay_K", raw[6]);
        response.put("Pay_L", raw[7]);
        response.put("Closure", raw[8]);
        response.put("Receipt", raw[9]);

        return response;
    }

    /**
     * Cmd 111 with option, mode and text.
     */
    public FiscalResponse cmd111vb0(String printSummary, String printMode,
            String text) throws IOException {
        // With checks on, printSummary must be exactly S, printMode integer text of at least 1,
        // and text integer text of at most 28 characters. The parameter is printSummary, comma,
        // printMode, comma, text, so S, 2 and 15 give S,2,15.
        String cmd = "";
        if (getChkInputParams()) {
            if (printSummary == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (printSummary.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (printSummary.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            String[] printSummaryValues = {"S"};
            boolean saved = false;
            // The list holds one value, which the loop bound 1 covers; any other letter, including
            // a lower-case s, throws -10504.
            for (int i = 0; i < 1; i++) {
                if (printSummaryValues[i].equals(printSummary)) {
                    saved = true;
                }
            }
            if (!saved) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }

            if (printMode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (printMode.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(printMode)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            } else if (toInt(printMode) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }

            if (text == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (text.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(text)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            } else if (text.length() > 28) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        // With checks on a printSummary longer than one character was already rejected, so the
        // substring cut acts only when checking is off and auto-cut is on.
        if (getAutoCutInputParams()) {
            if (printSummary.length() > 1) {
                cmd += printSummary.substring(0, 1);
            } else {
                cmd += printSummary;
            }
        } else {
            cmd += printSummary;
        }
        cmd += ",";
        // printMode has no auto-cut step and is appended as given between the two commas.
        cmd += printMode;
        cmd += ",";
        if (getAutoCutInputParams()) {
            if (text.length() > 28) {
                cmd += text.substring(0, 28);
            } else {
                cmd += text;
            }
        } else {
            cmd += text;
        }
        FiscalResponse fiscalResponse = new FiscalResponse(1);
        // The whole reply is stored unsplit under ErrorCode, so callers get the raw answer text.
        fiscalResponse.put("ErrorCode", customCommand(111, cmd));
        return fiscalResponse;
    }

    /**
     * Cmd 111 with option and one value.
     */
    public FiscalResponse cmd111vb1(String printSummary,
            String CSVtext) throws IOException {
        // S, a comma and CSVtext, for example S,4. CSVtext must be integer text of at least 1, and
        // the summary letter follows the same S-only rule as cmd111vb0.
        String cmd = "";
        if (getChkInputParams()) {
            if (printSummary == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (printSummary.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (printSummary.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            String[] printSummaryValues = {"S"};
            boolean saved = false;
            for (int i = 0; i < 1; i++) {
                if (printSummaryValues[i].equals(printSummary)) {
                    saved = true;
                }
            }
            if (!saved) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }

            if (CSVtext == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (CSVtext.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(CSVtext)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            } else if (toInt(CSVtext) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }

            if (toInt(CSVtext) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }

        }

        if (getAutoCutInputParams()) {
            if (printSummary.length() > 1) {
                cmd += printSummary.substring(0, 1);
            } else {
                cmd += printSummary;
            }
        } else {
            cmd += printSummary;
        }
        cmd += ",";
        FiscalResponse fiscalResponse = new FiscalResponse(1);
        fiscalResponse.put("ErrorCode", customCommand(111, cmd + CSVtext));
        return fiscalResponse;
    }

    /**
     * Cmd 111 with option only.
     */
    public FiscalResponse cmd111vb2(String printSummary) throws IOException {
        // Sends only the summary letter, which must be S when checks are on, as command 111; the
        // raw reply becomes ErrorCode.
        String cmd = "";
        if (getChkInputParams()) {
            if (printSummary == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (printSummary.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (printSummary.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            String[] printSummaryValues = {"S"};
            boolean saved = false;
            for (int i = 0; i < 1; i++) {
                if (printSummaryValues[i].equals(printSummary)) {
                    saved = true;
                }
            }
            if (!saved) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
        }

        if (getAutoCutInputParams()) {
            if (printSummary.length() > 1) {
                cmd += printSummary.substring(0, 1);
            } else {
                cmd += printSummary;
            }
        } else {
            cmd += printSummary;
        }
        FiscalResponse fiscalResponse = new FiscalResponse(1);
        fiscalResponse.put("ErrorCode", customCommand(111, cmd));
        return fiscalResponse;
    }

    /**
     * Cmd 112: operator data.
     */
    public FiscalResponse cmd112vb0(String TillNumber) throws IOException {
        // TillNumber must be integer text from 1 to 16. The reply has eleven fields of
        // per-operator counts and sums, ending with the operator name and password, and all eleven
        // must be present.
        if (getChkInputParams()) {
            if (TillNumber == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (TillNumber.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(TillNumber)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            } else if (toInt(TillNumber) > 16) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(TillNumber) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }

        }
        String[] raw = split(customCommand(112, "" + TillNumber), new String[]{","});
        FiscalResponse response = new FiscalResponse(11);
        response.put("ReceiptsNumber", raw[0]);
        response.put("RegisteredSalesNumber", raw[1]);
        response.put("TotalAccumulatedSum", raw[2]);
        response.put("DiscountsNumber", raw[3]);
        response.put("TotalDiscountsNumber", raw[4]);
        response.put("MarkUpNumber", raw[5]);
        response.put("TotalMarkUpNumber", raw[6]);
        response.put("VoidNumber", raw[7]);
        response.put("VoidsTotal", raw[8]);
        response.put("OperatorName", raw[9]);
        response.put("OperatorPassword", raw[10]);

        return response;
    }

    /**
     * Cmd 113: counters.
     */
    public FiscalResponse cmd113vb0() throws IOException {
        // Three counters come back in the order fiscal, non-fiscal and document.
        String[] raw = split(customCommand(113, ""), new String[]{","});
        FiscalResponse response = new FiscalResponse(3);
        response.put("Fiscal", raw[0]);
        response.put("NonFiscal", raw[1]);
        response.put("Document", raw[2]);

        return response;
    }

    /**
     * Cmd 114, type "0": tax rates.
     */
    public FiscalResponse cmd114vb0(String TaxNumber) throws IOException {
        // Command 114 takes the number first and the report type second, so TaxNumber 5 gives 5,0.
        // Type 0 returns eleven fields, from ErrorCode through DecRec, the decimals count, the VAT
        // flag and six percentages to DT.
        String cmd = "0";
        String Part2 = TaxNumber;
        if (getChkInputParams()) {
            if (Part2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Part2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(Part2)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        // The leading empty string only starts string concatenation; the parameter is Part2, a
        // comma and cmd.
        String[] raw = split(customCommand(114, "" + Part2 + "," + cmd), new String[]{","});
        FiscalResponse response = new FiscalResponse(11);
        response.put("ErrorCode", raw[0]);
        response.put("DecRec", raw[1]);
        response.put("DecimalsCount", raw[2]);
        response.put("VATEnabled", raw[3]);
        response.put("PercA", raw[4]);
        response.put("PercB", raw[5]);
        response.put("PercC", raw[6]);
        response.put("PercD", raw[7]);
        response.put("PercE", raw[8]);
        response.put("PercF", raw[9]);
        response.put("DT", raw[10]);
        return response;
    }

    /**
     * Cmd 114, type "1": totals by tax group.
     */
    public FiscalResponse cmd114vb1(String TaxNumber) throws IOException {
        // Type 1 keeps the same number-first order, so 5 gives 5,1; nine fields follow: error
        // code, closure count, fiscal count and six totals A to F.
        String cmd = "1";
        String Part2 = TaxNumber;
        if (getChkInputParams()) {
            if (Part2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Part2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(Part2)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        String[] raw = split(customCommand(114, "" + Part2 + "," + cmd), new String[]{","});
        FiscalResponse response = new FiscalResponse(9);
        response.put("ErrorCode", raw[0]);
        response.put("Clos", raw[1]);
        response.put("Fisc", raw[2]);
        response.put("TotA", raw[3]);
        response.put("TotB", raw[4]);
        response.put("TotC", raw[5]);
        response.put("TotD", raw[6]);
        response.put("TotE", raw[7]);
        response.put("TotF", raw[8]);

        return response;
    }

    /**
     * Cmd 114, type "7": header line.
     */
    public FiscalResponse cmd114vb10(String TaxNumber, String RepType) throws IOException {
        // Type 7 carries a third field, RepType, which must be one of 0 to 4: 5, 7 and 2 give
        // 5,7,2. The reply holds an error code, DT and one header line.
        String cmd = "7";
        String Part3 = RepType;
        if (getChkInputParams()) {
            if (TaxNumber == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (TaxNumber.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(TaxNumber)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            } else if (Part3 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Part3.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            String[] RepTypeValues = {"0", "1", "2", "3", "4"};
            boolean saved = false;
            // The loop has no break, so it visits all five values; the outcome is the same as
            // stopping at the first match.
            for (int i = 0; i < 5; i++) {
                if (RepTypeValues[i].equals(Part3)) {
                    saved = true;
                }
            }
            if (!saved) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }

        }
        String[] raw = split(customCommand(114, "" + TaxNumber + "," + cmd + "," + Part3), new String[]{","});
        FiscalResponse response = new FiscalResponse(3);
        response.put("ErrorCode", raw[0]);
        response.put("DT", raw[1]);
        response.put("HeaderLine", raw[2]);

        return response;
    }

    // ---- moved from FMP10TZA.3.java ----
       
    public FiscalResponse cmd114vb11 (
        String AReturnValue
        ) throws IOException {
  
      // Type 8: AReturnValue, a comma and 8 are passed to concatFour, and the two reply fields
      // become ErrorCode and DT.
      if (getChkInputParams() == true) {
        if (AReturnValue == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AReturnValue.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (notInt(AReturnValue) == true) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }            
      }
      
      AReturnValue = ViewUtils2.concatFour("", AReturnValue, ",", "8");
    
      String ASource = customCommand(114, AReturnValue);
    
      String[] strings2 = split(ASource, new String[]{","});
    
      FiscalResponse r = new FiscalResponse(2);
      r.put("ErrorCode", strings2[0]);
      r.put("DT", strings2[1]);
      return r;
    }
          
    /**
     * Two-argument form of type 1. The prefix is AReportType, comma, 1, comma, so 3 gives 3,1, and
     * AEKLZChk is passed beside it to tzaCustomCommand for command 114. The reply layout matches
     * cmd114vb1.
     */
    public FiscalResponse cmd114vb2 (
        String AReportType,
        String AEKLZChk
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (AReportType == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AReportType.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (notInt(AReportType) == true) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }            
        if (AEKLZChk == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AEKLZChk.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (notInt(AEKLZChk) == true) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }            
      }
      
      // String.valueOf of a String returns that string, so only the concat calls add characters;
      // the nesting yields the report type, a comma, the type digit and a trailing comma.
      String prefix = 
                 String.valueOf(
                 String.valueOf(
                 String.valueOf("" + AReportType).concat(",")).concat(
                 "1")).concat(",");
      String ASource = ViewUtils2.tzaCustomCommand(
              new StringBuilder(String.valueOf(prefix)), AEKLZChk, this, 114);
    
      String[] strings2 = split(ASource, new String[]{","});
    
      FiscalResponse r = new FiscalResponse(9);
      r.put("ErrorCode", strings2[0]);
      r.put("Clos", strings2[1]);
      r.put("Fisc", strings2[2]);
      r.put("TotA", strings2[3]);
      r.put("TotB", strings2[4]);
      r.put("TotC", strings2[5]);
      r.put("TotD", strings2[6]);
      r.put("TotE", strings2[7]);
      r.put("TotF", strings2[8]);
      return r;
    }
          
    /**
     * Type 2 through concatFour with a single number; the nine fields carry net amounts per tax
     * group where type 1 carries totals.
     */
    public FiscalResponse cmd114vb3 (
        String AReturnValue
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (AReturnValue == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AReturnValue.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (notInt(AReturnValue) == true) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }            
      }
      
      AReturnValue = ViewUtils2.concatFour("", AReturnValue, ",", "2");
    
      String ASource = customCommand(114, AReturnValue);
    
      String[] strings2 = split(ASource, new String[]{","});
    
      FiscalResponse r = new FiscalResponse(9);
      r.put("ErrorCode", strings2[0]);
      r.put("Clos", strings2[1]);
      r.put("Fisc", strings2[2]);
      r.put("NetA", strings2[3]);
      r.put("NetB", strings2[4]);
      r.put("NetC", strings2[5]);
      r.put("NetD", strings2[6]);
      r.put("NetE", strings2[7]);
      r.put("NetF", strings2[8]);
      return r;
    }
          
    /**
     * Two-argument form of type 2; the prefix ends with ,2, and the reply has the same net-amount
     * layout as cmd114vb3.
     */
    public FiscalResponse cmd114vb4 (
        String AReportType,
        String AEKLZChk
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (AReportType == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AReportType.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (notInt(AReportType) == true) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }            
        if (AEKLZChk == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AEKLZChk.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (notInt(AEKLZChk) == true) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }            
      }
      
      String prefix = 
                 String.valueOf(
                 String.valueOf(
                 String.valueOf("" + AReportType).concat(",")).concat(
                 "2")).concat(",");
      String ASource = ViewUtils2.tzaCustomCommand(
              new StringBuilder(String.valueOf(prefix)), AEKLZChk, this, 114);
    
      String[] strings2 = split(ASource, new String[]{","});
    
      FiscalResponse r = new FiscalResponse(9);
      r.put("ErrorCode", strings2[0]);
      r.put("Clos", strings2[1]);
      r.put("Fisc", strings2[2]);
      r.put("NetA", strings2[3]);
      r.put("NetB", strings2[4]);
      r.put("NetC", strings2[5]);
      r.put("NetD", strings2[6]);
      r.put("NetE", strings2[7]);
      r.put("NetF", strings2[8]);
      return r;
    }
          
    /**
     * Type 3 through concatFour; the nine fields hold per-group tax amounts A to F after the error
     * code, closure count and fiscal count.
     */
    public FiscalResponse cmd114vb5 (
        String AReturnValue
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (AReturnValue == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AReturnValue.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (notInt(AReturnValue) == true) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }            
      }
      
      AReturnValue = ViewUtils2.concatFour("", AReturnValue, ",", "3");
    
      String ASource = customCommand(114, AReturnValue);
    
      String[] strings2 = split(ASource, new String[]{","});
    
      FiscalResponse r = new FiscalResponse(9);
      r.put("ErrorCode", strings2[0]);
      r.put("Clos", strings2[1]);
      r.put("Fisc", strings2[2]);
      r.put("TaxA", strings2[3]);
      r.put("TaxB", strings2[4]);
      r.put("TaxC", strings2[5]);
      r.put("TaxD", strings2[6]);
      r.put("TaxE", strings2[7]);
      r.put("TaxF", strings2[8]);
      return r;
    }
          
    /**
     * Two-argument form of type 3; the prefix ends with ,3, and the reply layout matches
     * cmd114vb5.
     */
    public FiscalResponse cmd114vb6 (
        String AReportType,
        String AEKLZChk
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (AReportType == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AReportType.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (notInt(AReportType) == true) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }            
        if (AEKLZChk == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AEKLZChk.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (notInt(AEKLZChk) == true) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }            
      }
      
      String prefix = 
                 String.valueOf(
                 String.valueOf(
                 String.valueOf("" + AReportType).concat(",")).concat(
                 "3")).concat(",");
      String ASource = ViewUtils2.tzaCustomCommand(
              new StringBuilder(String.valueOf(prefix)), AEKLZChk, this, 114);
    
      String[] strings2 = split(ASource, new String[]{","});
    
      FiscalResponse r = new FiscalResponse(9);
      r.put("ErrorCode", strings2[0]);
      r.put("Clos", strings2[1]);
      r.put("Fisc", strings2[2]);
      r.put("TaxA", strings2[3]);
      r.put("TaxB", strings2[4]);
      r.put("TaxC", strings2[5]);
      r.put("TaxD", strings2[6]);
      r.put("TaxE", strings2[7]);
      r.put("TaxF", strings2[8]);
      return r;
    }
          
    /**
     * Type 4 returns eight fields: error code, closure count and the DecRec, ResetRec, HeaderRec,
     * TechIntervRec, FMDisc and PRNDisc counts.
     */
    public FiscalResponse cmd114vb7 (
        String AReturnValue
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (AReturnValue == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AReturnValue.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (notInt(AReturnValue) == true) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }            
      }
      
      AReturnValue = ViewUtils2.concatFour("", AReturnValue, ",", "4");
    
      String ASource = customCommand(114, AReturnValue);
    
      String[] strings2 = split(ASource, new String[]{","});
    
      FiscalResponse r = new FiscalResponse(8);
      r.put("ErrorCode", strings2[0]);
      r.put("Clos", strings2[1]);
      r.put("DecRec", strings2[2]);
      r.put("ResetRec", strings2[3]);
      r.put("HeaderRec", strings2[4]);
      r.put("TechIntervRec", strings2[5]);
      r.put("FMDisc", strings2[6]);
      r.put("PRNDisc", strings2[7]);
      return r;
    }
          
    /**
     * Type 5 returns the same decimals count, VAT flag and percentages as type 0 but without
     * DecRec, so DT moves to field 9 and ten fields are read.
     */
    public FiscalResponse cmd114vb8 (
        String AReturnValue
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (AReturnValue == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AReturnValue.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (notInt(AReturnValue) == true) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }            
      }
      
      AReturnValue = ViewUtils2.concatFour("", AReturnValue, ",", "5");
    
      String ASource = customCommand(114, AReturnValue);
    
      String[] strings2 = split(ASource, new String[]{","});
    
      FiscalResponse r = new FiscalResponse(10);
      r.put("ErrorCode", strings2[0]);
      r.put("DecimalsCount", strings2[1]);
      r.put("VATEnabled", strings2[2]);
      r.put("PercA", strings2[3]);
      r.put("PercB", strings2[4]);
      r.put("PercC", strings2[5]);
      r.put("PercD", strings2[6]);
      r.put("PercE", strings2[7]);
      r.put("PercF", strings2[8]);
      r.put("DT", strings2[9]);
      return r;
    }
          
    /**
     * Type 6 returns only an error code and DT, the same two-field layout as type 8.
     */
    public FiscalResponse cmd114vb9 (
        String AReturnValue
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (AReturnValue == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AReturnValue.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (notInt(AReturnValue) == true) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
          }            
      }
      
      AReturnValue = ViewUtils2.concatFour("", AReturnValue, ",", "6");
    
      String ASource = customCommand(114, AReturnValue);
    
      String[] strings2 = split(ASource, new String[]{","});
    
      FiscalResponse r = new FiscalResponse(2);
      r.put("ErrorCode", strings2[0]);
      r.put("DT", strings2[1]);
      return r;
    }
          
    /**
     * ALine must be 0 to 95 and ALineText non-empty. ALine and a comma go through
     * concatWithBuilderThree, the text is appended and the result is sent as command 115; the
     * reply is ignored.
     */
    public FiscalResponse cmd115vb0 (
        String ALine,
        String ALineText
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (ALine == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (ALine.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          // toInt runs only after the null and empty tests; the lower bound here is 0, not the 1
          // used by most other number checks in this class.
          if (toInt(ALine) > 95) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }            
          if (toInt(ALine) < 0) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
          }            
        if (ALineText == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (ALineText.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
      }
      
      ALine = ViewUtils2.concatWithBuilderThree("", ALine, ",");
      customCommand(115, new StringBuilder(String.valueOf(ALine)).append(ALineText).toString());
      return new FiscalResponse(0);
    }
          
    /**
     * Reads a line back. The prefix R and ALine go to tzaCustomCommand for command 115, and its
     * result is stored whole under RowData.
     */
    public FiscalResponse cmd115vb1 (
        String ALine
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (ALine == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (ALine.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (toInt(ALine) > 95) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }            
          if (toInt(ALine) < 0) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
          }            
      }
      
      ALine = ViewUtils2.tzaCustomCommand(
              new StringBuilder(String.valueOf("R")), ALine, this, 115);
      return ViewUtils2.newFiscalResponseWithField(1, "RowData", ALine);
    }
          
    /**
     * Command 38 with no data; the first two reply fields are the receipt counter and the global
     * counter.
     */
    public FiscalResponse cmd38v0b0 (
       ) throws IOException {
  
      String ASource = customCommand(38, "");
    
      String[] strings2 = split(ASource, new String[]{","});
    
      FiscalResponse r = new FiscalResponse(2);
      r.put("RecCnt", strings2[0]);
      r.put("GlobRecCnt", strings2[1]);
      return r;
    }
          
    /**
     * Same request and reply handling as cmd38v0b0 for command 39; checkAndResolve sends it when
     * byte 2 bit 5 of the status is set.
     */
    public FiscalResponse cmd39v0b0 (
       ) throws IOException {
  
      String ASource = customCommand(39, "");
    
      String[] strings2 = split(ASource, new String[]{","});
    
      FiscalResponse r = new FiscalResponse(2);
      r.put("RecCnt", strings2[0]);
      r.put("GlobRecCnt", strings2[1]);
      return r;
    }
          
    /**
     * With checks on, only a logo longer than 8 characters throws. With auto-cut on, a logo of 8
     * or fewer characters is sent unchanged and only a longer one takes the m0_2.q branch; with
     * auto-cut off concatTwo is applied.
     */
    public FiscalResponse cmd41v0b0 (
        String ALogo
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (ALogo.length() > 8) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }
      }
      
      if (getAutoCutInputParams() == true) {
        if (ALogo.length() > 8) {
          StringBuilder b = new StringBuilder("");
          ALogo = m0_2.q(ALogo, 0, 8, b);
        }
      } else {
        ALogo = ViewUtils2.concatTwo("", ALogo);
      }
      return ViewUtils2.tzaCustomCommandResponse(this, 41, ALogo, 0);
    }
          
    /**
     * Command 41 with empty data, read through tzaCustomCommandResponse like the one-argument
     * form.
     */
    public FiscalResponse cmd41v0b1 (
       ) throws IOException {
  
      return ViewUtils2.tzaCustomCommandResponse(this, 41, "", 0);
    }
          
    /**
     * ALogo must be 1 to 28 characters when checks are on; auto-cut handles a longer text through
     * the m0_2.q branch, with the limit 28 instead of 8.
     */
    public FiscalResponse cmd42v0b0 (
        String ALogo
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (ALogo == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (ALogo.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (ALogo.length() > 28) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }
      }
      
      if (getAutoCutInputParams() == true) {
        if (ALogo.length() > 28) {
          StringBuilder b = new StringBuilder("");
          ALogo = m0_2.q(ALogo, 0, 28, b);
        }
      } else {
        ALogo = ViewUtils2.concatTwo("", ALogo);
      }
      return ViewUtils2.tzaCustomCommandResponse(this, 42, ALogo, 0);
    }
          
    /**
     * ALineID and ALine only need to be non-empty; ALineID and a comma go through
     * concatWithBuilderThree, ALine is appended, and the reply is discarded.
     */
    public FiscalResponse cmd43v0b0 (
        String ALineID,
        String ALine
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (ALineID == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (ALineID.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (ALine == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (ALine.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
      }
      
      ALineID = ViewUtils2.concatWithBuilderThree("", ALineID, ",");
      customCommand(43, new StringBuilder(String.valueOf(ALineID)).append(ALine).toString());
      return new FiscalResponse(0);
    }
          
    /**
     * Sends the line identifier alone as command 43 and stores the raw reply under FP_ANSWER.
     */
    public FiscalResponse cmd43v0b1 (
        String ALineID
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (ALineID == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (ALineID.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
      }
      
      String AReturnValue = customCommand(43, "" + ALineID);
      return ViewUtils2.newFiscalResponseWithField(1, "FP_ANSWER", AReturnValue);
    }
          
    /**
     * ALineID must be 1 to 99; the reply is ignored and an empty FiscalResponse returned.
     */
    public FiscalResponse cmd44v0b0 (
        String ALineID
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (ALineID == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (ALineID.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (toInt(ALineID) > 99) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }            
          if (toInt(ALineID) < 1) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
          }            
      }
      
      customCommand(44, "" + ALineID);
      return new FiscalResponse(0);
    }
          
    /**
     * ADepartmentNum 1 to 16, AOpNum at most 99999999 and AOpPass at most 99999, with no lower
     * bound on the last two. The three values are chained through concatWithBuilderThree,
     * appendAndConcat and tzaCustomCommand for command 48, the same command openFiscalCheck sends
     * with its defaults.
     */
    public FiscalResponse cmd48v0b0 (
        String ADepartmentNum,
        String AOpNum,
        String AOpPass
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (ADepartmentNum == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (ADepartmentNum.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (toInt(ADepartmentNum) > 16) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }            
          if (toInt(ADepartmentNum) < 1) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
          }            
        if (AOpNum == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AOpNum.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (toInt(AOpNum) > 99999999) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }            
        if (AOpPass == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AOpPass.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (toInt(AOpPass) > 99999) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }            
      }
      
      
      // Each helper receives the text built so far together with the next value and a comma, so
      // the values are passed in the order department, operator number, password.
      ADepartmentNum = ViewUtils2.concatWithBuilderThree("", ADepartmentNum, ",");
      AOpNum = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(ADepartmentNum)), AOpNum, ",");
      AOpPass = ViewUtils2.tzaCustomCommand(
              new StringBuilder(String.valueOf(AOpNum)), AOpPass, this, 48);
    
      String ASource = AOpPass;
    
      // The reply needs at least two comma fields, stored as RecCnt and GlobRecCnt like the other
      // receipt-opening replies.
      String[] strings2 = split(ASource, new String[]{","});
    
      FiscalResponse r = new FiscalResponse(2);
      r.put("RecCnt", strings2[0]);
      r.put("GlobRecCnt", strings2[1]);
      return r;
    }
          
    /**
     * Eight values sent as command 48. AID is 1 to 16, AOpPass at most 99999999 and AStartDate at
     * most 99999; the end date, both times, the separator and the text only need to be present.
     */
    public FiscalResponse cmd48v0b1 (
        String AID,
        String AOpPass,
        String AStartDate,
        String AEndDate,
        String AStartTime,
        String AEndTime,
        String ASeparator,
        String AText
        ) throws IOException {
  
      if (getChkInputParams() == true) {
        if (AID == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AID.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (toInt(AID) > 16) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }            
          if (toInt(AID) < 1) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
          }            
        if (AOpPass == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AOpPass.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (toInt(AOpPass) > 99999999) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }            
        if (AStartDate == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AStartDate.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
          if (toInt(AStartDate) > 99999) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
          }            
        if (AEndDate == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AEndDate.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AStartTime == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AStartTime.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AEndTime == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AEndTime.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (ASeparator == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (ASeparator.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AText == null) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        if (AText.length() == 0) {
          throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
      }
      
      
      // Each step passes the text built so far, the next value and a comma, so the values reach
      // command 48 in argument order with AText handed to tzaCustomCommand last.
      AID = ViewUtils2.concatWithBuilderThree("", AID, ",");
      AOpPass = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(AID)), AOpPass, ",");
      AStartDate = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(AOpPass)), AStartDate, ",");
      AEndDate = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(AStartDate)), AEndDate, ",");
      AStartTime = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(AEndDate)), AStartTime, ",");
      AEndTime = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(AStartTime)), AEndTime, ",");
      ASeparator = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(AEndTime)), ASeparator, ",");
      AText = ViewUtils2.tzaCustomCommand(
              new StringBuilder(String.valueOf(ASeparator)), AText, this, 48);
    
      String ASource = AText;
    
      String[] strings2 = split(ASource, new String[]{","});
    
      FiscalResponse r = new FiscalResponse(2);
      r.put("RecCnt", strings2[0]);
      r.put("GlobRecCnt", strings2[1]);
      return r;
    }    

    // ---- moved from FMP10TZA.4.java ----

/*
		Input:
		 argCode - A, B, C, D or E
		 argDiscount - double MAX 99999999

	Cmd: CTRL+I code1 opt1
*/

public FiscalResponse cmd49v0b0(String argCode, String argDiscount) throws IOException {
 if(getChkInputParams()){
  if(argCode == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
  if(argCode.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
  String[] allowedValues = {"A", "B", "C", "D", "E"};
  boolean isAllowedValue = false;
  for(int i = 0; i < allowedValues.length; i++)
  {
   if(allowedValues[i].equals(argCode)){isAllowedValue = true;break;}
  }
  if(!isAllowedValue) throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
  if(argDiscount == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
  if(argDiscount.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
  // Only the upper bound is tested; a negative discount passes the checks.
  if(toDouble(argDiscount) > 99999999) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
 }
  String argName0 = new StringBuilder(String.valueOf("\t")).append(argCode).toString();
  this.customCommand(49, new StringBuilder(argName0).append(argDiscount).toString());
  return new FiscalResponse(0);
}



/*
		Input:
		 argName - Text1 length 28
		 argName2 - Text2 length 28
		 argCode - A, B, C, D or E
		 argOpt1 - double  MAX 99999999
		 argOpt2 - double  MAX 99999999
		 argOpt3 - text length 8
		 argOpt4 - a numeric value from -99 to 99
		 
	Cmd: Text1 LF Text2 CTRL+I code1 opt1 * opt2 # opt3 , opt4
*/

    public FiscalResponse cmd49v0b1(
		String argName,			String argName2,		String argCode,			String argOpt1,			String argOpt2,
		String argOpt3,			String argOpt4)
		throws IOException 
	{
  
 
  // Builds two text lines, the code after a tab, then the numbers joined by the separators held in
  // argName3 to argName8, following the pattern in the block comment. argOpt4 must lie between -99
  // and 99 and follows a comma, while cmd49v0b2 allows -99999999 to 99999999 after a semicolon.
  String argName0=argName;
  String argName3="\n";
  String argName4="\t";
  String argName5="*";
  String argName6="#";
  String argName8=",";
  FiscalResponse response = null;
 if(getChkInputParams()){
     if(argName == null)
		{ throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
     else
	 if(argName.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argName.length() > 28) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

	  if(argName2 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argName2.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argName2.length() > 28) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

 	 if(argCode == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argCode.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }

	  String[] allowedValues = {"A", "B", "C", "D", "E"};
	  boolean isAllowedValue = false;
	  
	  for(int i = 0; i < allowedValues.length; i++)
	  {
		if(allowedValues[i].equals(argCode)){isAllowedValue = true;break;}
	  }

     if(!isAllowedValue) { throw new IllegalArgumentException("Wrong input data. Error number(-10504)"); }
	 
	 if(argOpt1 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if(argOpt1.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if(toDouble(argOpt1) > 99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); }

	 if(argOpt2 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if(argOpt2.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 // argOpt2 reports -10508 on overflow where argOpt1 reports -10506, so a caller can tell from
	 // the number which of the two was too large.
	 if(toDouble(argOpt2) > 99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10508)"); }

	 if(argOpt3 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if((argOpt3.length() == 0)) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if((argOpt3.length() > 8)) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

	 if(argOpt4 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if((argOpt4.length() == 0)) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if(toDouble(argOpt4) > 99) { throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); }
	 if(toDouble(argOpt4) < -99) { throw new IllegalArgumentException("Wrong input data. Error number(-10507)"); }
 }

 // With auto-cut on and argName of 28 or fewer characters, argName0 keeps its initial value
 // argName; only a longer name takes the m0_2.q branch, and with auto-cut off concatTwo is used.
 if(getAutoCutInputParams()){
	 if(argName.length() > 28){
		argName0 = m0_2.q(argName, 0, 28, new StringBuilder(""));
	 }
  } else {
	argName0 = ViewUtils2.concatTwo("", argName);
  }

  // The line feed is added unconditionally, so the second text always follows a line break in the
  // parameter.
  argName0+=(argName3);
  
  // The second line is appended to the text built so far in each branch; only a line longer than
  // 28 characters with auto-cut on takes the m0_2.q branch.
  if(this.getAutoCutInputParams()){
	if(argName2.length() > 28){
		argName0 = m0_2.q(argName2, 0, 28, new StringBuilder(argName0));
	}
	else
		argName0 += argName2;
  }
  else
	{argName0 = new StringBuilder(argName0).append(argName2).toString();}
   argName0+=(argName4);
  
  // argCode has no auto-cut step, so with checks off a code of any length reaches the printer
  // after the tab.
  argName0 = new StringBuilder(argName0).append(argCode).toString();
 
  // appendAndConcat receives the built text, argOpt1 and the asterisk, then argOpt2 and the hash,
  // so the two numbers keep the order of the pattern above.
  argName0 =  ViewUtils2.appendAndConcat(new StringBuilder(argName0), argOpt1, argName5);
  argName0 =  ViewUtils2.appendAndConcat(new StringBuilder(argName0), argOpt2, argName6);

  if(this.getAutoCutInputParams()){
	if(argOpt3.length() > 8){
		argName0 = m0_2.q(argOpt3, 0, 8, new StringBuilder(argName0));
	} else {
		argName0 += argOpt3;
	}	
  }
  else
	{argName0 = new StringBuilder(argName0).append(argOpt3).toString();}
  
  // The comma here is the separator that pairs with the -99 to 99 range of argOpt4; cmd49v0b2 puts
  // a semicolon at this place.
  argName0 +=(argName8);
  
  argName0 = new StringBuilder(argName0).append(argOpt4).toString();
  
  
  // The reply is ignored and an empty FiscalResponse is returned, unlike cmd49v0b10, which returns
  // the result of tzaCustomCommandResponse.
  this.customCommand(49, argName0);
 
	response = new FiscalResponse(0);
 return response;
 
 }

/*
		argName - Text1 length 28
		argName2 - Text2 length 28
		argCode - A to E char
		argOpt1 double MAX 99999999
		argOpt2 double MAX 99999999
		argOpt3 text length 8

	Cmd:  Text1 LF Text2 CTRL+I code1 opt1 * opt2 # opt3

	*/

   public FiscalResponse cmd49v0b10(
		String argName,			String argName2,		String argCode,			String argOpt1,			String argOpt2,
		String argOpt3)
		throws IOException 
	{
  
 
  // Same checks and layout as cmd49v0b1 without argOpt4 and its comma. The result comes from
  // tzaCustomCommandResponse instead of an empty FiscalResponse.
  String argName0=argName;
  String argName3="\n";
  String argName4="\t";
  String argName5="*";
  String argName6="#";
 if(getChkInputParams()){
     if(argName == null)
		{ throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
     else
	 if(argName.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argName.length() > 28) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

	  if(argName2 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argName2.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argName2.length() > 28) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

 	 if(argCode == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argCode.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }

	  String[] allowedValues = {"A", "B", "C", "D", "E"};
	  boolean isAllowedValue = false;
	  
	  for(int i = 0; i < allowedValues.length; i++)
	  {
		if(allowedValues[i].equals(argCode)){isAllowedValue = true;break;}
	  }

     if(!isAllowedValue) { throw new IllegalArgumentException("Wrong input data. Error number(-10504)"); }
	 
	 if(argOpt1 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); } // alowed 99999999
	 if(argOpt1.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if(toDouble(argOpt1) > 99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); }

	 if(argOpt2 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); } // alowed 99999999
	 if(argOpt2.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if(toDouble(argOpt2) > 99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10508)"); }

	 if(argOpt3 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if((argOpt3.length() == 0)) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if((argOpt3.length() > 8)) {  throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }
 }

 // The same auto-cut rule as cmd49v0b1 applies: a name of 28 or fewer characters leaves argName0
 // at its initial value.
 if(getAutoCutInputParams()){
	 if(argName.length() > 28){
		argName0 = m0_2.q(argName, 0, 28, new StringBuilder(""));
	 }
  } else {
	argName0 = ViewUtils2.concatTwo("", argName);
  }

  argName0+=(argName3);
  
  if(this.getAutoCutInputParams()){
	if(argName2.length() > 28){
		argName0 = m0_2.q(argName2, 0, 28, new StringBuilder(argName0));
	}
	else
		argName0 += argName2;
  }
  else
	{argName0 = new StringBuilder(argName0).append(argName2).toString();}
   argName0+=(argName4);
  
  argName0 = new StringBuilder(argName0).append(argCode).toString();
 
  argName0 =  ViewUtils2.appendAndConcat(new StringBuilder(argName0), argOpt1, argName5);
  argName0 =  ViewUtils2.appendAndConcat(new StringBuilder(argName0), argOpt2, argName6);
 
      if(this.getAutoCutInputParams()){
		if(argOpt3.length() > 8){
			argName0 = m0_2.q(argOpt3, 0, 8, new StringBuilder(argName0));
		}
		else
			argName0 += argOpt3;
      }
      else
	    {argName0 = new StringBuilder(argName0).append(argOpt3).toString();}
	// The parameter ends with argOpt3; tzaCustomCommandResponse receives the printer, command 49,
	// the parameter and 0.
	return ViewUtils2.tzaCustomCommandResponse(this,49,argName0, 0);

 }

/*
		argName - Text1 length 28
		argCode - A to E char
		argOpt1 double MAX 99999999
		argOpt2 double MAX 99999999
		argOpt3 text length 8

	Cmd:  Text1 CTRL+I code1 opt1 * opt2 # opt3

	*/

 public FiscalResponse cmd49v0b11(
		String argName,			String argCode,			String argOpt1,			String argOpt2,	String argOpt3)
		throws IOException 
	{
  
 
  // One text line only: there is no line feed and no second text, and the rest follows cmd49v0b10
  // from the tab onward.
  String argName0=argName;
  String argName4="\t";
  String argName5="*";
  String argName6="#";
 if(getChkInputParams()){
     if(argName == null)
		{ throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
     else
	 if(argName.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argName.length() > 28) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

 	 if(argCode == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argCode.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }

	  String[] allowedValues = {"A", "B", "C", "D", "E"};
	  boolean isAllowedValue = false;
	  
	  for(int i = 0; i < allowedValues.length; i++)
	  {
		if(allowedValues[i].equals(argCode)){isAllowedValue = true;break;}
	  }

     if(!isAllowedValue) { throw new IllegalArgumentException("Wrong input data. Error number(-10504)"); }
	 
	 if(argOpt1 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); } // alowed 99999999
	 if(argOpt1.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if(toDouble(argOpt1) > 99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); }

	 if(argOpt2 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); } // alowed 99999999
	 if(argOpt2.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if(toDouble(argOpt2) > 99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10508)"); }

	 if(argOpt3 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if((argOpt3.length() == 0)) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if((argOpt3.length() > 8)) {  throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }
 }


 if(getAutoCutInputParams()){
	 if(argName.length() > 28){
		argName0 = m0_2.q(argName, 0, 28, new StringBuilder(""));
	 }
  } else {
	argName0 = ViewUtils2.concatTwo("", argName);
  }

  // The tab comes straight after the single text line, so the code character directly follows the
  // name.
  argName0+=(argName4);
  
	argName0 = new StringBuilder(argName0).append(argCode).toString();
 
   argName0 =  ViewUtils2.appendAndConcat(new StringBuilder(argName0), argOpt1, argName5);
   argName0 =  ViewUtils2.appendAndConcat(new StringBuilder(argName0), argOpt2, argName6);
 
      if(this.getAutoCutInputParams()){
		if(argOpt3.length() > 8){
			argName0 = m0_2.q(argOpt3, 0, 8, new StringBuilder(argName0));
		}
		else
			argName0 += argOpt3;
      }
      else
	    {argName0 = new StringBuilder(argName0).append(argOpt3).toString();}
	return ViewUtils2.tzaCustomCommandResponse(this,49,argName0, 0);

 }


   /*
		argName - Text1 length 28
		argName2 - Text2 length 28
		argCode - A to E char
		argOpt1 double MAX 99999999
		argOpt2 double MAX 99999999
		argOpt3 text length 8
		argOpt4 double from -99999999 to 99999999

	Cmd:  Text1 LF Text2 CTRL+I code1 opt1 * opt2 # opt3 ; opt4

	*/

    public FiscalResponse cmd49v0b2(
		String argName,			String argName2,		String argCode,			String argOpt1,			String argOpt2,
		String argOpt3,			String argOpt4)
		throws IOException 
	{
  
 
  // As cmd49v0b1, but the last value follows a semicolon and may range from -99999999 to 99999999,
  // with -10506 above and -10507 below that range.
  String argName0=argName;
  String argName3="\n";
  String argName4="\t";
  String argName5="*";
  String argName6="#";
  String argName8=";";
  FiscalResponse response = null;
 if(getChkInputParams()){
     if(argName == null)
		{ throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
     else
	 if(argName.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argName.length() > 28) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

	  if(argName2 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argName2.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argName2.length() > 28) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

 	 if(argCode == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argCode.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }

	  String[] allowedValues = {"A", "B", "C", "D", "E"};
	  boolean isAllowedValue = false;
	  
	  for(int i = 0; i < allowedValues.length; i++)
	  {
		if(allowedValues[i].equals(argCode)){isAllowedValue = true;break;}
	  }

     if(!isAllowedValue) { throw new IllegalArgumentException("Wrong input data. Error number(-10504)"); }
	 
	 if(argOpt1 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); } // alowed 99999999
	 if(argOpt1.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if(toDouble(argOpt1) > 99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); }

	 if(argOpt2 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); } // alowed 99999999
	 if(argOpt2.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if(toDouble(argOpt2) > 99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10508)"); }

	 if(argOpt3 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if((argOpt3.length() == 0)) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if((argOpt3.length() > 8)) {  throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

	 if(argOpt4 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if((argOpt4.length() == 0)) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if(toDouble(argOpt4) > 99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); }
	 if(toDouble(argOpt4) < -99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10507)"); }
 }

 if(getAutoCutInputParams()){
	 if(argName.length() > 28){
		argName0 = m0_2.q(argName, 0, 28, new StringBuilder(""));
	 }
  } else {
	argName0 = ViewUtils2.concatTwo("", argName);
  }

  argName0+=(argName3);
  
  if(this.getAutoCutInputParams()){
	if(argName2.length() > 28){
		argName0 = m0_2.q(argName2, 0, 28, new StringBuilder(argName0));
	}
	else
		argName0 += argName2;
  }
  else
	{argName0 = new StringBuilder(argName0).append(argName2).toString();}
   argName0+=(argName4);
    
  argName0 = new StringBuilder(argName0).append(argCode).toString();
 
  argName0 =  ViewUtils2.appendAndConcat(new StringBuilder(argName0), argOpt1, argName5);
  argName0 =  ViewUtils2.appendAndConcat(new StringBuilder(argName0), argOpt2, argName6);
 
      if(this.getAutoCutInputParams()){
		if(argOpt3.length() > 8){
			argName0 = m0_2.q(argOpt3, 0, 8, new StringBuilder(argName0));
		}
		else
			argName0 += argOpt3;
      }
      else
	    {argName0 = new StringBuilder(argName0).append(argOpt3).toString();}
   
        // The semicolon marks the wide-range form; compare the comma that cmd49v0b1 uses for its
        // -99 to 99 value.
        argName0 +=(argName8);

  argName0 = new StringBuilder(argName0).append(argOpt4).toString();
  
  this.customCommand(49, argName0);
 
	response = new FiscalResponse(0);
 return response;
 
 }


	
   /*
		argName - Text1 length 28
		argCode - A to E char
		argOpt1 double MAX 99999999
		argOpt2 double MAX 99999999
		argOpt3 text length 8
		argOpt4 double from -99999999 to 99999999

	Cmd:  Text1 CTRL+I code1 opt1 * opt2 # opt3 ; opt4

	*/

 public FiscalResponse cmd49v0b3(
		String argName,			String argCode,			String argOpt1,			String argOpt2,	String argOpt3, String argOpt4)
		throws IOException 
	{
  
 
  // One-line form of cmd49v0b2: a name, the tab and code, the two numbers, the text, a semicolon
  // and a value from -99999999 to 99999999.
  String argName0=argName;
  String argName4="\t";
  String argName5="*";
  String argName6="#";
  String argName8=";";
  FiscalResponse response = null;
  
  if(getChkInputParams()){
     if(argName == null)
		{ throw new IllegalArgumentException("Wrong input data. Error number(-10500)");}
     else
	 if(argName.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argName.length() > 28) { throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

 	 if(argCode == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
     else
	 if(argCode.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }

	  String[] allowedValues = {"A", "B", "C", "D", "E"};
	  boolean isAllowedValue = false;
	  
	  for(int i = 0; i < allowedValues.length; i++)
	  {
		if(allowedValues[i].equals(argCode)){isAllowedValue = true;break;}
	  }

     if(!isAllowedValue) { throw new IllegalArgumentException("Wrong input data. Error number(-10504)"); }
	 
	 if(argOpt1 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); } // alowed 99999999
	 if(argOpt1.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if(toDouble(argOpt1) > 99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); }

	 if(argOpt2 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); } // alowed 99999999
	 if(argOpt2.length() == 0) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if(toDouble(argOpt2) > 99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10508)"); }

	 if(argOpt3 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if((argOpt3.length() == 0)) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if((argOpt3.length() > 8)) {  throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); }

	 if(argOpt4 == null) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if((argOpt4.length() == 0)) { throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); }
	 if(toDouble(argOpt4) > 99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); }
	 if(toDouble(argOpt4) < -99999999) { throw new IllegalArgumentException("Wrong input data. Error number(-10507)"); }
 }
 if(getAutoCutInputParams()){
	 if(argName.length() > 28){
		argName0 = m0_2.q(argName, 0, 28, new StringBuilder(""));
	 }
  } else {
	argName0 = ViewUtils2.concatTwo("", argName);
  }

  argName0+=(argName4);
  
	argName0 = new StringBuilder(argName0).append(argCode).toString();
 
   argName0 =  ViewUtils2.appendAndConcat(new StringBuilder(argName0), argOpt1, argName5);
   argName0 =  ViewUtils2.appendAndConcat(new StringBuilder(argName0), argOpt2, argName6);
 
      if(this.getAutoCutInputParams()){
		if(argOpt3.length() > 8){
			argName0 = m0_2.q(argOpt3, 0, 8, new StringBuilder(argName0));
		}
		else
			argName0 += argOpt3;
      }
      else
	    {argName0 = new StringBuilder(argName0).append(argOpt3).toString();}
   
        argName0 +=(argName8);

  argName0 = new StringBuilder(argName0).append(argOpt4).toString();
  
  // Sent as command 49; the reply is ignored and an empty FiscalResponse returned.
  this.customCommand(49, argName0);
 
	response = new FiscalResponse(0);
 return response;
 
 }


    // ---- moved from FMP10TZA.5.java ----

    public FiscalResponse cmd49v0b4(String Sell_Flag, String Artikel, String Warengruppe,
                                    String Artikelcode, String Preis) throws IOException {        
        // Sell_Flag must be A to E, Artikel and Warengruppe at most 99999999, Artikelcode 1 to 8
        // characters and Preis between -99999999 and 99999999. The parameter is a tab, the flag,
        // Artikel, an asterisk, Warengruppe, a hash, Artikelcode, a semicolon and Preis: A, 2.50,
        // 3, ABC and 1 give a tab followed by A2.50*3#ABC;1.
        if (getChkInputParams()) 
        {       
            if(Sell_Flag == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }           
            if(Sell_Flag.length()  == 0)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            // only the sell flags A to E are accepted
            String[] SellFlgTblArr= {"A","B","C","D","E",};
			boolean bMask_State=false;
			for (int i=0; i<5; i++)
			{
				if (SellFlgTblArr[i].equals(Sell_Flag))
				{
                    bMask_State=true;
                    break;
				}
			}
			if (false==bMask_State)
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10504)");				
			}
            if(Artikel == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikel.length()  == 0)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {
                // Only an upper bound is tested for Artikel and Warengruppe, so negative values
                // pass the checks.
                if(toDouble(Artikel) > 99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                }
            }
            if(Warengruppe == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Warengruppe.length()  == 0)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {
                if(toDouble(Warengruppe) > 99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
                }
            }
            if(Artikelcode == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikelcode.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikelcode.length() > 8)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if(Preis == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Preis.length() == 0)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {
                if(toDouble(Preis) > 99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                }
                if(toDouble(Preis) < -99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
                }
            }
        }
		String strCmd = "\t" +Sell_Flag; 
		strCmd += Artikel + "*"; 
		strCmd += Warengruppe + "#"; 
        // Both branches append Artikelcode and the semicolon; the only difference is that auto-cut
        // shortens a code longer than 8 to its first 8 characters.
        if(getAutoCutInputParams())
        {     
            if(Artikelcode.length() > 8)
            {
                StringBuilder StingBuilNameOfItem = new StringBuilder(Artikelcode);
                Artikelcode = StingBuilNameOfItem.substring(0, 8);
            }
            strCmd += Artikelcode + ";"; 
        }
        else   
        {   
            strCmd += Artikelcode + ";"; 
        }
		
		strCmd += Preis; 
        customCommand(49, strCmd);
        return new FiscalResponse(0);
    }

    /**
     * Same fields and ranges as cmd49v0b4, preceded by a line feed and Verkaufsname of 1 to 28
     * characters, so the parameter begins with a newline before any text.
     */
    public FiscalResponse cmd49v0b5(String Verkaufsname, String Sell_Flag, String Artikel, String Warengruppe,
        String Artikelcode, String Preis) throws IOException {        
        if (getChkInputParams()) 
        {  
            if(Verkaufsname == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Verkaufsname.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Verkaufsname.length() > 28)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if(Sell_Flag == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Sell_Flag.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else
            {       
                String[] SellFlgTblArr= {"A","B","C","D","E",};
			    boolean bMask_State=false;
			    for (int i=0; i<5; i++)
			    {
    				if (SellFlgTblArr[i].equals(Sell_Flag))
	    			{
                        bMask_State=true;
                        break;
	    			}
		    	}
			    if (false==bMask_State)
			    {
				    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");				
			    }
            }
            if(Artikel == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikel.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else
            {
                if(toDouble(Artikel) > 99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                }
            }
            if(Warengruppe == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Warengruppe.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else
            {
                if(toDouble(Warengruppe) > 99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
                }
            }
            if(Artikelcode == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikelcode.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikelcode.length() > 8)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if(Preis == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Preis.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else
            {
                if(toDouble(Preis) > 99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                }
                if(toDouble(Preis) < -99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
                }
            }
        }        
		String strCmd = "";
        // A Verkaufsname longer than 28 characters is cut to its first 28 with substring when
        // auto-cut is on; otherwise it is appended as given after the line feed.
        if(getAutoCutInputParams())
        {     
            if(Verkaufsname.length() > 28)
            {
                StringBuilder StringBuilBraNm = new StringBuilder(Verkaufsname);
                Verkaufsname = StringBuilBraNm.substring(0, 28);
            }
            strCmd += "\n"+ Verkaufsname; 
        }
        else
        {
		    strCmd += "\n"+ Verkaufsname; 
        }
        strCmd += "\t"; 
		strCmd += Sell_Flag; 
		strCmd += Artikel + "*"; 
		strCmd += Warengruppe + "#"; 
        if(getAutoCutInputParams())
        {     
            if(Artikelcode.length() > 8)
            {
                StringBuilder StingBuilArtNo = new StringBuilder(Artikelcode);
                Artikelcode = StingBuilArtNo.substring(0, 8);
            }
            strCmd += Artikelcode + ";"; 
        }
        else   
        {   
            strCmd += Artikelcode + ";";
        }
		strCmd +=  Preis; 
		customCommand(49, strCmd);
        
        return new FiscalResponse(0);
    }

    /**
     * Here Verkaufsname leads without a line feed, Artikelcode is followed by a comma instead of a
     * semicolon, and Preis is limited to -99 to 99. Across the command 49 builders the comma form
     * goes with the -99 to 99 range and the semicolon form with -99999999 to 99999999.
     */
    public FiscalResponse cmd49v0b6(String Verkaufsname, String Sell_Flag, String Artikel, String Warengruppe,
        String Artikelcode, String Preis) throws IOException {        
        if (getChkInputParams()) 
        {    
            if(Verkaufsname == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Verkaufsname.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Verkaufsname.length() > 28)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if(Sell_Flag == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Sell_Flag.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else
            {       
                String[] SellFlgTblArr= {"A","B","C","D","E",};
			    boolean bMask_State=false;
			    for (int i=0; i<5; i++)
			    {
    				if (SellFlgTblArr[i].equals(Sell_Flag))
	    			{
                        bMask_State=true;
                        break;
	    			}
		    	}
			    if (false==bMask_State)
			    {
				    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");				
			    }
            }
            if(Artikel == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikel.length() == 0)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {
                if(toDouble(Artikel) > 99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                }
            }
            if(Warengruppe == null)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Warengruppe.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {
                if(toDouble(Warengruppe) > 99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
                }
            }
            if(Artikelcode == null)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikelcode.length() == 0)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikelcode.length() > 8)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if(Preis == null)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Preis.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {
                // Preis has the narrow range of the comma form; a value such as 150 that cmd49v0b4
                // accepts throws -10506 here.
                if(toDouble(Preis) > 99)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                }
                if(toDouble(Preis) < -99)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
                }
            }
        }        
		String strCmd = "";
        if(getAutoCutInputParams())
        {
            if(Verkaufsname.length() > 28)
            {
                StringBuilder StringBuilSellTyp = new StringBuilder(Verkaufsname);
                Verkaufsname = StringBuilSellTyp.substring(0, 28);
            }
            strCmd += Verkaufsname; 
        }
        else
        {
		    strCmd += Verkaufsname; 
        }
        strCmd += "\t"; 
		strCmd += Sell_Flag; 
		strCmd += Artikel + "*"; 
		strCmd += Warengruppe + "#"; 
        if(getAutoCutInputParams())
        {     
            if(Artikelcode.length() > 8)
            {
                StringBuilder StingBuilbraCod = new StringBuilder(Artikelcode);
                Artikelcode = StingBuilbraCod.substring(0, 8);
            }
            strCmd += Artikelcode;
        }
        else 
        {
            strCmd += Artikelcode; 
        }
		// The comma is appended in both auto-cut modes, so Preis always follows Artikelcode after
		// a comma.
		strCmd += ","; 
		strCmd += Preis; 
				
		customCommand(49, strCmd);

        return new FiscalResponse(0);
    }

    /**
     * As cmd49v0b6 with a leading line feed before Verkaufsname; the comma form and the -99 to 99
     * range for Preis stay the same.
     */
    public FiscalResponse cmd49v0b7(String Verkaufsname, String Sell_Flag, String Artikel, String Warengruppe,
        String Artikelcode, String Preis) throws IOException {        
        if (getChkInputParams()) 
        {
            if(Verkaufsname == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Verkaufsname.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Verkaufsname.length() > 28)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if(Sell_Flag == null)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Sell_Flag.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else
            {       
                String[] SellFlgTblArr= {"A","B","C","D","E",};
			    boolean bMask_State=false;
			    for (int i=0; i<5; i++)
			    {
    				if (SellFlgTblArr[i].equals(Sell_Flag))
	    			{
                        bMask_State=true;
                        break;
	    			}
		    	}
			    if (false==bMask_State)
			    {
				    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");				
			    }
            }
            if(Artikel == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikel.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else
            {
                if(toDouble(Artikel) > 99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                }
            }
            if(Warengruppe == null)
            {
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Warengruppe.length() == 0)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {	
                if(toDouble(Warengruppe) > 99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
                }
            }
            if(Artikelcode == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikelcode.length() == 0)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikelcode.length() > 8)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if(Preis == null)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Preis.length() == 0)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {
                if(toDouble(Preis) > 99)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                }
                if(toDouble(Preis) < -99)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
                }
            }
        }        
		String strCmd = "";
        if(getAutoCutInputParams())
        {
           if(Verkaufsname.length() > 28)
            {
                StringBuilder StringBuilSlTy = new StringBuilder(Verkaufsname);
                Verkaufsname = StringBuilSlTy.substring(0, 28);
            }
            strCmd += "\n"+ Verkaufsname; 
        }
        else
        {
		    strCmd += "\n"+ Verkaufsname; 
        }
        strCmd += "\t"; 
		strCmd += Sell_Flag; 
		strCmd += Artikel + "*"; 
		strCmd += Warengruppe + "#"; 
        if(getAutoCutInputParams())
        {     
            if(Artikelcode.length() > 8)
            {
                StringBuilder StingBilArtNo = new StringBuilder(Artikelcode);
                Artikelcode = StingBilArtNo.substring(0, 8);
            }
            strCmd += Artikelcode; 
        }
        else 
        {
            strCmd += Artikelcode; 
        }
		strCmd += ","; 
		strCmd += Preis; 
        customCommand(49, strCmd);
        
        return new FiscalResponse(0);
    }

    /**
     * No name at all: a tab, the flag, Artikel*Warengruppe#Artikelcode, a comma and Preis from -99
     * to 99.
     */
    public FiscalResponse cmd49v0b8(String Sell_Flag, String Artikel, String Warengruppe,
        String Artikelcode, String Preis) throws IOException {        
        if (getChkInputParams()) 
		{ 
            if(Sell_Flag == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Sell_Flag.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else
            {    
                String[] SellFlgTblArr= {"A","B","C","D","E",};
			    boolean bMask_State=false;
			    for (int i=0; i<5; i++)
			    {
    				if (SellFlgTblArr[i].equals(Sell_Flag))
	    			{
				    	bMask_State=true;
					    break;
				    }
			    }
                if (false==bMask_State)
			    {
				    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");				
			    }
            }
            if(Artikel == null)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikel.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {
				if(toDouble(Artikel) > 99999999)
				{
                    throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                }
            }
            if(Warengruppe == null)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Warengruppe.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {
				if(toDouble(Warengruppe) > 99999999)
				{
                    throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
                }
            }
            if(Artikelcode == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikelcode.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikelcode.length() > 8)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if(Preis == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Preis.length()  == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {
				if(toDouble(Preis) > 99)
				{
                    throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                }
				if(toDouble(Preis) < -99)
				{
                    throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
                }
            }
        }
		// The parameter starts with the tab, so the flag is the first visible character sent.
		String strCmd = "\t" + Sell_Flag; 
		strCmd += Artikel + "*"; 
		strCmd += Warengruppe + "#"; 
        if(getAutoCutInputParams())
        {  
            if(Artikelcode.length() > 8)
            {
                StringBuilder StringBilArtNo = new StringBuilder(Artikelcode);
                Artikelcode = StringBilArtNo.substring(0, 8);
            }
            strCmd += Artikelcode; 
        }
        else
        {
            strCmd += Artikelcode; 
        }
		strCmd += ","; 
		strCmd += Preis; 
		customCommand(49, strCmd);
        
        return new FiscalResponse(0);
    }

    /**
     * Two name lines, each 1 to 28 characters and joined by a line feed, then the tab block ending
     * with Artikelcode and no price part; there is no Preis argument.
     */
    public FiscalResponse cmd49v0b9(String Verkaufsname, String VerkaufsYyp, String Sell_Flag, String Artikel,
        String Warengruppe, String Artikelcode) throws IOException {        
        if (getChkInputParams()) 
        {            
            if(Verkaufsname == null)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Verkaufsname.length() == 0)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Verkaufsname.length() > 28)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if(VerkaufsYyp == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(VerkaufsYyp.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(VerkaufsYyp.length() > 28)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if(Sell_Flag == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Sell_Flag.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else
            {    
                String[] SellFlgTblArr= {"A","B","C","D","E",};
			    boolean bMask_State=false;
			    for (int i=0; i<5; i++)
			    {
    				if (SellFlgTblArr[i].equals(Sell_Flag))
	    			{
				    	bMask_State=true;
					    break;
				    }
			    }
                if (false==bMask_State)
			    {
				    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");				
			    }
            }
            if(Artikel == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikel.length()  == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {  
                if(toDouble(Artikel) > 99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                }
            }
            if(Warengruppe == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Warengruppe.length()  == 0)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {
                if(toDouble(Warengruppe) > 99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
                }
            }
            if(Artikelcode == null)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikelcode.length() == 0)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikelcode.length() > 8)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }        
		String strCmd = "";
        if(getAutoCutInputParams())
        {     
            if(Verkaufsname.length() > 28)
            {
                StringBuilder StingBuilNameOfItem = new StringBuilder(Verkaufsname);
                Verkaufsname = StingBuilNameOfItem.substring(0, 28);
            }
            strCmd += Verkaufsname; 
        }
        else
        {
		    strCmd += Verkaufsname; 
        }
        // The line feed separates Verkaufsname from VerkaufsYyp and is added whatever the auto-cut
        // setting.
        strCmd += "\n"; 
        if(getAutoCutInputParams())
        { 
            if(VerkaufsYyp.length() > 28)
            {
                StringBuilder StringBilBraCod = new StringBuilder(VerkaufsYyp);
                VerkaufsYyp = StringBilBraCod.substring(0, 28);
            }
            strCmd += VerkaufsYyp; 
        }
        else
        {
            strCmd += VerkaufsYyp; 
        }
        strCmd += "\t"; 
		strCmd += Sell_Flag; 
		strCmd += Artikel + "*"; 
		strCmd += Warengruppe + "#"; 
        if(getAutoCutInputParams())
        {         
            if(Artikelcode.length() > 8)
            {
                StringBuilder StingBuilArtNo = new StringBuilder(Artikelcode);
                Artikelcode = StingBuilArtNo.substring(0, 8);
            }
            strCmd += Artikelcode; 
        }
        else
        {
            strCmd += Artikelcode; 
        }
        customCommand(49, strCmd);

        return new FiscalResponse(0);
    }

    // ---- moved from FMP10TZA.6.java ----



    public FiscalResponse cmd50v0b0(String z_rep_set, String EOD_type) throws IOException {
        // z_rep_set and EOD_type, each 1 to 6 characters, are joined by a comma and sent as
        // command 50, so 10 and 2 give 10,2.
        if (getChkInputParams()) {
            if (z_rep_set == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (z_rep_set.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (z_rep_set.length() > 6) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (EOD_type == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (EOD_type.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (EOD_type.length() > 6) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        //INPUT DATA
        if (getAutoCutInputParams()) {
            // The cut to six characters applies only while auto-cut is on; with checks on a longer
            // value has already thrown -10502.
            if (z_rep_set.length() > 6) {
                z_rep_set = z_rep_set.substring(0, 6);
            }
        } else {
            z_rep_set = "" + z_rep_set;
        }
        //INPUT DATA
		String s = "" + z_rep_set;

		if (getAutoCutInputParams()) {
			if (EOD_type.length() > 6) {
				EOD_type = EOD_type.substring(0, 6);
			}
			s = s + "," + EOD_type;
		} else {
			s = s + "," + EOD_type;
		}
		String s_response = customCommand(50, s);


        //SPLIT DATA
        String[] f_answer = split(s_response, new String[]{","});
        int data_field = 0;

        //OUTPUT DATA
        FiscalResponse response = new FiscalResponse(6);
        // Reply field 0 packs F_RESULT as its first character and AA as the rest, so 0123 gives
        // F_RESULT 0 and AA 123. Fields 1 to 4 follow whole; the reply needs at least five fields
        // and a non-empty first field.
        response.put("F_RESULT", f_answer[data_field].substring(0, 1));
        response.put("AA", f_answer[data_field].substring(1));
        ++data_field;
        response.put("BB", f_answer[data_field].substring(0));
        ++data_field;
        response.put("CC", f_answer[data_field].substring(0));
        ++data_field;
        response.put("DD", f_answer[data_field].substring(0));
        ++data_field;
        response.put("DDMMYY", f_answer[data_field].substring(0));
        return response;
    }


    /**
     * rp has only an upper bound of 1 when checks are on. The seven reply fields are the subtotal
     * followed by the tax amounts for groups A to F.
     */
    public FiscalResponse cmd51v0b0(String rp) throws IOException {
        if (getChkInputParams()) {
            if (rp == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (rp.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(rp) > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
        }

        //INPUT DATA
        String s = "" + rp ;
        String s_response = customCommand(51, s);


        //SPLIT DATA
        String[] serial_number = split(s_response, new String[]{","});
        int data_field = 0;

        //OUTPUT DATA
        FiscalResponse response = new FiscalResponse(7);
        response.put("SubTotal", serial_number[data_field]);
        ++data_field;
        response.put("TaxA", serial_number[data_field]);
        ++data_field;
        response.put("TaxB", serial_number[data_field]);
        ++data_field;
        response.put("TaxC", serial_number[data_field]);
        ++data_field;
        response.put("TaxD", serial_number[data_field]);
        ++data_field;
        response.put("TaxE", serial_number[data_field]);
        ++data_field;
        response.put("TaxF", serial_number[data_field]);
        return response;
    }


    /**
     * rp, a comma and total_value; total_value is only checked for presence, not for form or
     * range.
     */
    public FiscalResponse cmd51v0b1(String rp, String total_value) throws IOException {
        if (getChkInputParams()) {
            if (rp == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (rp.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(rp) > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }if (total_value == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (total_value.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
        }

        //INPUT DATA
        String s = "" + rp + ",";
        s = s + total_value ;
        String s_response = customCommand(51, s);


        //SPLIT DATA
        String[] serial_number = split(s_response, new String[]{","});
        int data_field = 0;

        //OUTPUT DATA
        FiscalResponse response = new FiscalResponse(7);
        response.put("SubTotal", serial_number[data_field]);
        ++data_field;
        response.put("TaxA", serial_number[data_field]);
        ++data_field;
        response.put("TaxB", serial_number[data_field]);
        ++data_field;
        response.put("TaxC", serial_number[data_field]);
        ++data_field;
        response.put("TaxD", serial_number[data_field]);
        ++data_field;
        response.put("TaxE", serial_number[data_field]);
        ++data_field;
        response.put("TaxF", serial_number[data_field]);
        return response;
    }


    /**
     * Same as cmd51v0b1 but rp and total_value are joined by a semicolon; the reply keeps the
     * seven-field subtotal and tax layout.
     */
    public FiscalResponse cmd51v0b2(String rp, String total_value) throws IOException {
        if (getChkInputParams()) {
            if (rp == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (rp.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(rp) > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }if (total_value == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (total_value.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
        }

        //INPUT DATA
        String s = "" + rp + ";";
        s = s + total_value ;
        String s_response = customCommand(51, s);


        //SPLIT DATA
        String[] serial_number = split(s_response, new String[]{","});
        int data_field = 0;

        //OUTPUT DATA
        FiscalResponse response = new FiscalResponse(7);
        response.put("SubTotal", serial_number[data_field]);
        ++data_field;
        response.put("TaxA", serial_number[data_field]);
        ++data_field;
        response.put("TaxB", serial_number[data_field]);
        ++data_field;
        response.put("TaxC", serial_number[data_field]);
        ++data_field;
        response.put("TaxD", serial_number[data_field]);
        ++data_field;
        response.put("TaxE", serial_number[data_field]);
        ++data_field;
        response.put("TaxF", serial_number[data_field]);
        return response;
    }


    /**
     * pay_code must be one of P, N, C, D, I, J or K, and amount at most 999999999.00. The
     * parameter is the code, a plus sign and the amount, so P and 100.00 give P+100.00.
     */
    public FiscalResponse cmd53v0b0(String pay_code, String amount) throws IOException {
        if (getChkInputParams()) {
            if (pay_code == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (pay_code.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                boolean is_correct_pay_code = false;
                String[] pay_code_arr = {"P", "N", "C", "D", "I", "J", "K"};
                for (int i = 0; i < 7; i++) {
                    if (pay_code_arr[i].equals(pay_code)) {
                        is_correct_pay_code = true;
                        break;
                    }
                }
                if (!is_correct_pay_code) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
                }
            }if (amount == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (amount.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(amount) > 999999999.00) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
        }

        //INPUT DATA
        String s = "" + pay_code + "+";
        s = s + amount ;
        String s_response = customCommand(53, s);

        //SPLIT DATA
        String[] pay_info = split(s_response, new String[]{","});
        int data_field = 0;

        //OUTPUT DATA
        FiscalResponse response = new FiscalResponse(2);
        // The first reply field holds the paid code as one character followed by the amount, so
        // P12.50 gives PaidCode P and Amount_Out 12.50. An empty first field makes substring throw
        // StringIndexOutOfBoundsException.
        response.put("PaidCode", pay_info[data_field].substring(0, 1));
        response.put("Amount_Out", pay_info[data_field].substring(1));
        return response;
    }


    /**
     * No data is sent; the reply is handled the same way as in totalInCash, which sends the same
     * empty command 53.
     */
    public FiscalResponse cmd53v0b1() throws IOException {


        String s_response = customCommand(53, "");

        //SPLIT DATA
        String[] pay_info = split(s_response, new String[]{","});
        int data_field = 0;

        //OUTPUT DATA
        FiscalResponse response = new FiscalResponse(2);
        response.put("PaidCode", pay_info[data_field].substring(0, 1));
        response.put("Amount_Out", pay_info[data_field].substring(1));
        return response;
    }


    /**
     * Sends only the payment code, checked against the same seven letters as cmd53v0b0, and reads
     * the code and amount back from the first reply field.
     */
    public FiscalResponse cmd53v0b2(String pay_code) throws IOException {
        if (getChkInputParams()) {
            if (pay_code == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (pay_code.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                boolean is_correct_pay_code = false;
                String[] pay_code_arr = {"P", "N", "C", "D", "I", "J", "K"};
                for (int i = 0; i < 7; i++) {
                    if (pay_code_arr[i].equals(pay_code)) {
                        is_correct_pay_code = true;
                        break;
                    }
                }
                if (!is_correct_pay_code) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
                }
            }
        }

        //INPUT DATA
        String s = "" + pay_code ;
        String s_response = customCommand(53, s);


        //SPLIT DATA
        String[] pay_info = split(s_response, new String[]{","});
        int data_field = 0;
        //OUTPUT DATA
        FiscalResponse response = new FiscalResponse(2);
        response.put("PaidCode", pay_info[data_field].substring(0, 1));
        response.put("Amount_Out", pay_info[data_field].substring(1));
        return response;
    }


    /**
     * Sends only the amount, at most 999999999.00; the printer's reply carries the code and amount
     * in one field, split as in cmd53v0b0.
     */
    public FiscalResponse cmd53v0b3(String amount) throws IOException {
        if (getChkInputParams()) {
            if (amount == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (amount.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(amount) > 999999999.00) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
        }

        //INPUT DATA
        String s = "" + amount ;
        String s_response = customCommand(53, s);


        //SPLIT DATA
        String[] pay_info = split(s_response, new String[]{","});
        int data_field = 0;

        //OUTPUT DATA
        FiscalResponse response = new FiscalResponse(2);
        response.put("PaidCode", pay_info[data_field].substring(0, 1));
        response.put("Amount_Out", pay_info[data_field].substring(1));
        return response;
    }


    /**
     * text must be 1 to 28 characters; auto-cut keeps the first 28 with substring. The reply is
     * ignored.
     */
    public FiscalResponse cmd54v0b0(String text) throws IOException {
        if (getChkInputParams()) {
            if (text == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (text.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (text.length() > 28) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        //INPUT DATA
        if (getAutoCutInputParams()) {
            if (text.length() > 28) {
                text = text.substring(0, 28);
            }
        } else {
            text = "" + text;
        }
        customCommand(54, text);

        //OUTPUT DATA AND RETURN
        return new FiscalResponse(0);
    }


    /**
     * Command 56 with no data, the same number closeFiscalCheck sends as '8'; the two reply fields
     * are the receipt counters.
     */
    public FiscalResponse cmd56v0b0() throws IOException {


        String s_response = customCommand(56, "");

        //SPLIT DATA
        String[] cnt_info = split(s_response, new String[]{","});
        int data_field = 0;

        //OUTPUT DATA
        FiscalResponse response = new FiscalResponse(2);
        response.put("RecCnt", cnt_info[data_field]);
        ++data_field;
        response.put("GlobRecCnt", cnt_info[data_field]);
        return response;
    }


    /**
     * unique_sale_nbr 1 to 999999999, price from 0.001 to 99999999, qty 1 to 8 characters and
     * percent between -99 and 99. The parameter is nbr*price#qty,percent, so 12, 3.50, 2 and -10
     * give 12*3.50#2,-10.
     */
    public FiscalResponse cmd58v0b0(String unique_sale_nbr, String price, String qty, String percent) throws IOException {
        if (getChkInputParams()) {
            if (unique_sale_nbr == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (unique_sale_nbr.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(unique_sale_nbr) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(unique_sale_nbr) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(price) > 99999999.00) {
                // Price reports -10508 when too large and -10509 when below 0.001, so a zero price
                // throws when checks are on.
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            } else if (toDouble(price) < 0.001) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10509)");
            }if (qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (qty.length() > 8) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }if (percent == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (percent.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(percent) < -99.00) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            } else if (toDouble(percent) > 99.00) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
        }

        //INPUT DATA
        String s = "" + unique_sale_nbr + "*";
        s = s + price ;
        s = s + "#";
        if (getAutoCutInputParams()) {
            if (qty.length() > 8) {
                qty = qty.substring(0, 8);
            }
            s = s + qty;
        } else {
            s = s + qty ;
        }
        s = s + "," ;
        s = s + percent ;
        customCommand(58, s);

        //OUTPUT DATA AND RETURN
        return new FiscalResponse(0);
    }


    /**
     * Same first three parts as cmd58v0b0, then a semicolon and money, which is only
     * length-checked to 1 to 8 characters.
     */
    public FiscalResponse cmd58v0b1(String unique_sale_nbr, String price, String qty, String money) throws IOException {
        if (getChkInputParams()) {
            if (unique_sale_nbr == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (unique_sale_nbr.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(unique_sale_nbr) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(unique_sale_nbr) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(price) > 99999999.00) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            } else if (toDouble(price) < 0.001) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10509)");
            }if (qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (qty.length() > 8) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }if (money == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (money.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (money.length() > 8) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        //INPUT DATA
        String s = "" + unique_sale_nbr + "*";
        s = s + price ;
        s = s + "#";
        if (getAutoCutInputParams()) {
            if (qty.length() > 8) {
                qty = qty.substring(0, 8);
            }
            s = s + qty ;
        } else {
            s = s + qty ;
        }
        s = s + ";" ;
        if (getAutoCutInputParams()) {
            if (money.length() > 8) {
                money = money.substring(0, 8);
            }
            s = s + money ;
        } else {
            s = s + money ;
        }
        customCommand(58, s);

        //OUTPUT DATA AND RETURN
        return new FiscalResponse(0);
    }


    /**
     * nbr*price#percent, where percent takes the place that qty has in cmd58v0b0 and is only
     * length-checked to 1 to 8 characters.
     */
    public FiscalResponse cmd58v0b2(String unique_sale_nbr, String price, String percent) throws IOException {
        if (getChkInputParams()) {
            if (unique_sale_nbr == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (unique_sale_nbr.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(unique_sale_nbr) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(unique_sale_nbr) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(price) > 99999999.00) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            } else if (toDouble(price) < 0.001) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10509)");
            }if (percent == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (percent.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (percent.length() > 8) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        //INPUT DATA
        String s = "" + unique_sale_nbr + "*";
        s = s + price ;
        s = s + "#";
        if (getAutoCutInputParams()) {
            if (percent.length() > 8) {
                percent = percent.substring(0, 8);
            }
            s = s + percent ;
        } else {
            s = s + percent ;
        }
        customCommand(58, s);

        //OUTPUT DATA AND RETURN
        return new FiscalResponse(0);
    }


    /**
     * Sends only the sale number and price joined by an asterisk, with the same ranges as the
     * longer forms.
     */
    public FiscalResponse cmd58v0b3(String unique_sale_nbr, String price) throws IOException {
        if (getChkInputParams()) {
            if (unique_sale_nbr == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (unique_sale_nbr.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(unique_sale_nbr) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(unique_sale_nbr) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(price) > 99999999.00) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            } else if (toDouble(price) < 0.001) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10509)");
            }
        }

        //INPUT DATA
        String s = "" + unique_sale_nbr + "*";
        s = s + price ;
        customCommand(58, s);

        //OUTPUT DATA AND RETURN
        return new FiscalResponse(0);
    }


    /**
     * Sends the sale number alone, 1 to 999999999, as command 58.
     */
    public FiscalResponse cmd58v0b4(String unique_sale_nbr) throws IOException {
        if (getChkInputParams()) {
            if (unique_sale_nbr == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (unique_sale_nbr.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(unique_sale_nbr) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(unique_sale_nbr) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }

        //INPUT DATA
        String s = "" + unique_sale_nbr ;
        customCommand(58, s);

        //OUTPUT DATA AND RETURN
        return new FiscalResponse(0);
    }


    /**
     * Sends command 60 with no data. checkAndResolve calls it first for an open fiscal receipt and
     * falls back to payment and closing when it throws a FiscalPrinterException.
     */
    public FiscalResponse cmd60v0b0() throws IOException {


        customCommand(60, "");

        //OUTPUT DATA AND RETURN
        return new FiscalResponse(0);
    }


    /**
     * art_code and barcode, 1 to 8 characters each, joined by one space, so ABC and 123 give ABC
     * 123.
     */
    public FiscalResponse cmd61v0b0(String art_code, String barcode) throws IOException {
        if (getChkInputParams()) {
            if (art_code == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (art_code.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (art_code.length() > 8) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }if (barcode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (barcode.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (barcode.length() > 8) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        //INPUT DATA
        if (getAutoCutInputParams()) {
            if (art_code.length() > 8) {
                art_code = art_code.substring(0, 8);
            }
            art_code = art_code + " ";
        } else {
            art_code = "" + art_code + " ";
        }
        if (getAutoCutInputParams()) {
            if (barcode.length() > 8) {
                barcode = barcode.substring(0, 8);
            }
            // art_code already carries its trailing space from the step above, so the barcode is
            // appended directly after it.
            barcode = art_code + barcode;
        } else {
            barcode = art_code + barcode ;
        }
        customCommand(61, barcode);

        //OUTPUT DATA AND RETURN
        return new FiscalResponse(0);
    }


    /**
     * Sends command 62 with no data and keeps the whole reply unsplit under FP_ANSWER.
     */
    public FiscalResponse cmd62v0b0() throws IOException {


        String s_response = customCommand(62, "");

        //OUTPUT DATA AND RETURN
        FiscalResponse rsp = new FiscalResponse(1);
        rsp.put("FP_ANSWER", s_response);
        return rsp;
    }


    /**
     * Slices the first reply field at fixed offsets 0-1, 3-4, 6-7, 9-10, 12-13 and 15-16, skipping
     * one separator character between pairs, so the field must be at least 17 characters long. The
     * keys read day, month, two-digit year, hour, minutes and seconds.
     */
    public FiscalResponse cmd62v0b1() throws IOException {


        String s_response = customCommand(62, "");

        //SPLIT DATA
        String[] error_data = split(s_response, new String[]{","});
        int data_field = 0;

        //OUTPUT DATA
        FiscalResponse response = new FiscalResponse(6);
        response.put("DD", error_data[data_field].substring(0, 2));
        response.put("MM", error_data[data_field].substring(3, 5));
        response.put("YY", error_data[data_field].substring(6, 8));
        response.put("HH", error_data[data_field].substring(9, 11));
        response.put("MINUTES", error_data[data_field].substring(12, 14));
        response.put("SS", error_data[data_field].substring(15, 17));
        return response;
    }


    // ---- moved from FMP10TZA.7.java ----
    /**
     * A class which maintains FMP-10TZA protocol.
     * 
     */

	/**
	 * Sends command 64 and returns the closure number, totals and closure date.
	 * 
	 * @param printDevState
	 *            only "0" is accepted when input checking is on
	 * @throws IOException
	 */
	public FiscalResponse cmd64v0b0(String printDevState)
			throws IOException {
		// Check input parameters
		if (getChkInputParams()) {
			// printDevState must be exactly 0 when checks are on. The eight reply fields are the
			// closure number, totals A to F and ClosureDate.
			if (printDevState == null) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (printDevState.length() == 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			String arr[] = { "0" };
			boolean isInList = false;
			for (int i = 0; i < arr.length; i++) {
				if (arr[i].equals(printDevState)) {
					isInList = true;
					break;
				}
			}

			if (!isInList)
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10504)");
		}
		// End of check input parameters

		String response = customCommand(64, "" + printDevState);
		String[] values = split(response, new String[] { "," });
		FiscalResponse data = new FiscalResponse(8);
		data.put("Closure", values[0]);
		data.put("TotA", values[1]);
		data.put("TotB", values[2]);
		data.put("TotC", values[3]);
		data.put("TotD", values[4]);
		data.put("TotE", values[5]);
		data.put("TotF", values[6]);
		data.put("ClosureDate", values[7]);
		return data;
	}

	/**
	 * Sends command 65 and returns the totals A to F.
	 * 
	 * @throws IOException
	 */
	public FiscalResponse cmd65v0b0(String printDevState)
			throws IOException {
		// Check input parameters
		if (getChkInputParams()) {
			// Same check as cmd64v0b0, where printDevState must be 0; the reply has no closure
			// number, so the six totals A to F start at field 0.
			if (printDevState == null) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (printDevState.length() == 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			String arr[] = { "0" };
			boolean isInList = false;
			for (int i = 0; i < arr.length; i++) {
				if (arr[i].equals(printDevState)) {
					isInList = true;
					break;
				}
			}

			if (!isInList)
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10504)");
		}
		// End of check input parameters

		String response = customCommand(65, "" + printDevState);
		String[] values = split(response, new String[] { "," });

		FiscalResponse data = new FiscalResponse(6);
		data.put("TotA", values[0]);
		data.put("TotB", values[1]);
		data.put("TotC", values[2]);
		data.put("TotD", values[3]);
		data.put("TotE", values[4]);
		data.put("TotF", values[5]);
		return data;
	}

	/**
	 * Sends command 68 and returns its answer under the key "Logical".
	 * 
	 * @throws IOException
	 */
	public FiscalResponse cmd68v0b0() throws IOException {
		// Sends command 68 with no data and stores the raw reply under the key Logical.
		return ViewUtils2.newFiscalResponseWithField(1, "Logical", customCommand(68, ""));
	}

	/**
	 * Sends command 69 and returns the closure number and totals A to F.
	 * 
	 * @throws IOException
	 */
	public FiscalResponse cmd69v0b0(String printOption, String reportType,
			String printDevState) throws IOException {
		// Check input parameters
		if (getChkInputParams()) {
			// Only printOption is checked and must be 0; reportType and printDevState are sent
			// unchecked. Seven reply fields are read: the closure number and totals A to F.
			if (printOption == null) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (printOption.length() == 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			String arr[] = { "0" };
			boolean isInList = false;
			for (int i = 0; i < arr.length; i++) {
				if (arr[i].equals(printOption)) {
					isInList = true;
					break;
				}
			}

			if (!isInList)
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10504)");
		}
		// End of check input parameters

		String allCommand = ViewUtils2.concatTwo("", printOption) + reportType;
		// reportType follows printOption with no separator. printDevState is passed to
		// tzaCustomCommand along with this printer and command number 69.
		String response = ViewUtils2.tzaCustomCommand(
				new StringBuilder(allCommand), printDevState, this, 69);
		String[] values = split(response, new String[] { "," });

		FiscalResponse data = new FiscalResponse(7);
		data.put("Closure", values[0]);
		data.put("TotA", values[1]);
		data.put("TotB", values[2]);
		data.put("TotC", values[3]);
		data.put("TotD", values[4]);
		data.put("TotE", values[5]);
		data.put("TotF", values[6]);
		return data;
	}

	/**
	 * Sends command 70 with an amount of up to 9 characters.
	 * 
	 * @param printDevState
	 * @throws IOException
	 */
	public FiscalResponse cmd70v0b0(String printDevState)
			throws IOException {
		// Check input parameters
		if (getChkInputParams()) {
			// With checks on, printDevState must be at most 9 characters and pass notDbl; no null
			// or empty test comes before length(), so callers must pass a value. With auto-cut on
			// a value of 9 or fewer characters is sent unchanged.
			if (printDevState.length() > 9) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10502)");
			}
			if (notDbl(printDevState)) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10505)");
			}
		}
		if (getAutoCutInputParams()) {
			if (printDevState.length() > 9) {
				StringBuilder sbPrintDevState = new StringBuilder("");
				printDevState = m0_2.q(printDevState, 0, 9,
						sbPrintDevState);
			}
		} else {
			printDevState = ViewUtils2.concatTwo("", printDevState);
		}
		// End of check input parameters

		String response = customCommand(70, printDevState);
		String[] values = split(response, new String[] { "," });

		FiscalResponse data = new FiscalResponse(4);
		// Four reply fields come back: an exit code, the cash sum, and the service-in and
		// service-out amounts.
		data.put("ExitCode", values[0]);
		data.put("CashSum", values[1]);
		data.put("ServIn", values[2]);
		data.put("ServOut", values[3]);

		return data;
	}

	/**
	 * Sends command 71 without parameters.
	 * 
	 * @throws IOException
	 */
	public FiscalResponse cmd71v0b0() throws IOException {
		// Sends command 71 with empty data through tzaCustomCommandResponse.
		return ViewUtils2.tzaCustomCommandResponse(this, 71, "", 0);
	}

	/**
	 * Sends command 73 with an operation and two numbers of up to 4 digits.
	 * 
	 * @param operation
	 * @param strNumber
	 * @param strText
	 * @throws IOException
	 */
	public FiscalResponse cmd73v0b0(String operation, String strNumber,
			String strText) throws IOException {
		// Check input parameters
		if (getChkInputParams()) {
			// operation must be at most one character, and strNumber and strText integer text of
			// up to 4 digits each. The parameter is operation, strNumber, a comma and strText, so
			// 1, 12 and 34 give 112,34: the operation character and the number run together.
			if (operation.length() > 1) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10502)");
			}
			if (strNumber == null) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (strNumber.length() == 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (notInt(strNumber)) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10510)");
			}
			if (strNumber.length() > 4) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10502)");
			}
			if (strText == null) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (strText.length() == 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (notInt(strText)) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10510)");
			}
			if (strText.length() > 4) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10502)");
			}
		}
		if (getAutoCutInputParams()) {
			if (operation.length() > 1) {
				StringBuilder sbOperation = new StringBuilder("");
				operation = m0_2.q(operation, 0, 1, sbOperation);
			}
		} else {
			operation = ViewUtils2.concatTwo("", operation);
		}

		// sbStrNumber already holds operation, so each branch below appends the number to it
		// rather than starting a new string.
		StringBuilder sbStrNumber = new StringBuilder(String.valueOf(operation));
		String numberPart;

		if (getAutoCutInputParams()) {
			if (strNumber.length() > 4) {
				numberPart = m0_2.q(strNumber, 0, 4, sbStrNumber);
			} else {
				numberPart = sbStrNumber.append(strNumber).toString();
			}
		} else {
			numberPart = sbStrNumber.append(strNumber).toString();
		}

		// The comma separates the number part from the text part; sbStrText then starts from that
		// text.
		String finalString = numberPart + ",";

		StringBuilder sbStrText = new StringBuilder(finalString);
		String allCommand;
		if (getAutoCutInputParams()) {
			if (strText.length() > 4) {
				allCommand = m0_2.q(strText, 0, 4, sbStrText);
			} else {
				allCommand = sbStrText.append(strText).toString();
			}
		} else {
			allCommand = sbStrText.append(strText).toString();
		}

		return ViewUtils2.tzaCustomCommandResponse(this, 73, allCommand, 0);
	}

	/**
	 * Sends command 76 and returns the FT_Opened, Sales_Num, Amount and
	 * Tender values.
	 * 
	 * @throws IOException
	 */
	public FiscalResponse cmd76v0b0(String displayLine) throws IOException {
		// Check input parameters
		if (getChkInputParams()) {
			// displayLine is length-checked to one character only. The four reply fields are
			// FT_Opened, Sales_Num, Amount and Tender, the layout checkAndResolve reads from 'L',
			// char code 76, with T.
			if (displayLine.length() > 1) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10502)");
			}
		}
		if (getAutoCutInputParams()) {
			if (displayLine.length() > 1) {
				StringBuilder sbDisplayLine = new StringBuilder("");
				displayLine = m0_2.q(displayLine, 0, 1, sbDisplayLine);
			}
		} else {
			displayLine = ViewUtils2.concatTwo("", displayLine);
		}
		// End of check input parameters

		String response = customCommand(76, displayLine);
		String[] values = split(response, new String[] { "," });
		FiscalResponse data = new FiscalResponse(4);
		data.put("FT_Opened", values[0]);
		data.put("Sales_Num", values[1]);
		data.put("Amount", values[2]);
		data.put("Tender", values[3]);

		return data;
	}

	/**
	 * Sends command 79 with an operation and two values of up to 6
	 * characters.
	 * 
	 * @param operation
	 * @param strSettings
	 * @param strFullDate
	 * @throws IOException
	 */
	public FiscalResponse cmd79v0b0(String operation, String strSettings,
			String strFullDate) throws IOException {
		// Check input parameters
		if (getChkInputParams()) {
			// operation is not checked; strSettings and strFullDate are 1 to 6 characters each.
			// The parameter is operation, the settings, a comma and the date.
			if (strSettings == null) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (strSettings.length() == 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (strSettings.length() > 6) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10502)");
			}
			if (strFullDate == null) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (strFullDate.length() == 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (strFullDate.length() > 6) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10502)");
			}
		}
		// End of check input parameters

		String allCommand = ViewUtils2.concatTwo("", operation);
		// The settings are appended straight after operation with no separator, and the only comma
		// comes after them.
		StringBuilder sbOperation = new StringBuilder(String.valueOf(allCommand));
		String settingsPart;
		if (getAutoCutInputParams()) {
			if (strSettings.length() > 6) {
				settingsPart = m0_2.q(strSettings, 0, 6, sbOperation);
			} else {
				settingsPart = sbOperation.append(strSettings).toString();
			}

		} else {
			settingsPart = sbOperation.append(strSettings).toString();
		}
		String finalSettings = settingsPart + ",";

		StringBuilder sbFullDate = new StringBuilder(finalSettings);
		String finalString;
		if (getAutoCutInputParams()) {
			if (strFullDate.length() > 6) {
				finalString = m0_2.q(strFullDate, 0, 6, sbFullDate);
			} else {
				finalString = sbFullDate.append(strFullDate).toString();
			}
		} else {
			finalString = sbFullDate.append(strFullDate).toString();
		}

		return ViewUtils2.tzaCustomCommandResponse(this, 79, finalString, 0);
	}

	/**
	 * Sends command 80 with the given settings.
	 * 
	 * @param taxTerminalSettings
	 * @throws IOException
	 */
	public FiscalResponse cmd80v0b0(String taxTerminalSettings)
			throws IOException {
		// Check input parameters
		if (getChkInputParams()) {
			// taxTerminalSettings only needs to be present; it is sent as given and the reply is
			// ignored.
			if (taxTerminalSettings == null) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (taxTerminalSettings.length() == 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}

		}
		// End of check input parameters

		customCommand(80, "" + taxTerminalSettings);
		return new FiscalResponse(0);
	}

	/**
	 * Sends command 83 with tax settings and returns the resulting values.
	 * 
	 * @param infoType
	 * @param multiplier
	 * @param enabledSwitches
	 * @param taxA
	 * @param taxB
	 * @param taxC
	 * @param taxD
	 * @param taxE
	 * @param taxF
	 * @throws IOException
	 */
	public FiscalResponse cmd83v0b0(String infoType, String multiplier,
			String enabledSwitches, String taxA, String taxB, String taxC,
			String taxD, String taxE, String taxF) throws IOException {
		// Check input parameters
		if (getChkInputParams()) {

			// With checks on: infoType 0 to 3, multiplier exactly 0, enabledSwitches 1 to 6
			// characters, and each tax rate A to F between 0 and 99. The nine reply fields echo
			// the multiplier, decimals, switches and the six rates.
			if (infoType == null) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (infoType.length() == 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (toInt(infoType) < 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10512)");
			}
			if (toInt(infoType) > 3) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10511)");
			}

			if (multiplier == null) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (multiplier.length() == 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			String arr[] = { "0" };
			boolean isInList = false;
			for (int i = 0; i < arr.length; i++) {
				if (arr[i].equals(multiplier)) {
					isInList = true;
					break;
				}
			}

			if (!isInList)
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10504)");

			if (enabledSwitches == null) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (enabledSwitches.length() == 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (enabledSwitches.length() > 6) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10502)");
			}

			if (taxA == null) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (taxA.length() == 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (toDouble(taxA) < 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10507)");
			}
			if (toDouble(taxA) > 99) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10506)");
			}

			if (taxB == null) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (taxB.length() == 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (toDouble(taxB) < 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10507)");
			}
			if (toDouble(taxB) > 99) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10506)");
			}

			if (taxC == null) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (taxC.length() == 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (toDouble(taxC) < 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10507)");
			}
			if (toDouble(taxC) > 99) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10506)");
			}

			if (taxD == null) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (taxD.length() == 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (toDouble(taxD) < 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10507)");
			}
			if (toDouble(taxD) > 99) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10506)");
			}

			if (taxE == null) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (taxE.length() == 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (toDouble(taxE) < 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10507)");
			}
			if (toDouble(taxE) > 99) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10506)");
			}

			if (taxF == null) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (taxF.length() == 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (toDouble(taxF) < 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10507)");
			}
			if (toDouble(taxF) > 99) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10506)");
			}

		}
		// End of check input parameters
		String allCommand = ViewUtils2.concatThree("", infoType, ",");

		// The fields are chained in the order infoType, multiplier, switches and taxes A to E,
		// each followed by a comma; taxF is passed last to tzaCustomCommand for command 83.
		allCommand = ViewUtils2.appendTwo(new StringBuilder(
				String.valueOf(allCommand)), multiplier, ",");

		StringBuilder sbAllCommand = new StringBuilder(String.valueOf(allCommand));
		String switchesPart;

		if (getAutoCutInputParams()) {
			if (enabledSwitches.length() > 6) {
				switchesPart = m0_2.q(enabledSwitches, 0, 6, sbAllCommand);
			} else {
				switchesPart = sbAllCommand.append(enabledSwitches).toString();
			}
		} else {
			switchesPart = sbAllCommand.append(enabledSwitches).toString();
		}

		String finalString = switchesPart + ",";

		allCommand = ViewUtils2.appendTwo(new StringBuilder(finalString), taxA, ",");
		allCommand = ViewUtils2.appendTwo(new StringBuilder(allCommand), taxB, ",");
		allCommand = ViewUtils2.appendTwo(new StringBuilder(allCommand), taxC, ",");
		allCommand = ViewUtils2.appendTwo(new StringBuilder(allCommand), taxD, ",");
		allCommand = ViewUtils2.appendTwo(new StringBuilder(allCommand), taxE, ",");
		String response = ViewUtils2.tzaCustomCommand(new StringBuilder(allCommand), taxF, this, 83);
		String[] values = split(response, new String[] { "," });

		FiscalResponse data = new FiscalResponse(9);
		data.put("OUTPUT_Multiplier", values[0]);
		data.put("OUTPUT_Decimals", values[1]);
		data.put("OUTPUT_EnabledSwitches", values[2]);
		data.put("OUTPUT_TaxA", values[3]);
		data.put("OUTPUT_TaxB", values[4]);
		data.put("OUTPUT_TaxC", values[5]);
		data.put("OUTPUT_TaxD", values[6]);
		data.put("OUTPUT_TaxE", values[7]);
		data.put("OUTPUT_TaxF", values[8]);
		return data;
	}

	/**
	 * Sends command 83 without parameters and returns the current tax
	 * settings.
	 * 
	 * @throws IOException
	 */
	public FiscalResponse cmd83v0b1() throws IOException {
		// Command 83 with no data returns the same nine-field layout as cmd83v0b0, so the current
		// settings can be read without sending new ones.
		String response = customCommand(83, "");
		String[] values = split(response, new String[] { "," });

		FiscalResponse data = new FiscalResponse(9);
		data.put("OUTPUT_Multiplier", values[0]);
		data.put("OUTPUT_Decimals", values[1]);
		data.put("OUTPUT_EnabledSwitches", values[2]);
		data.put("OUTPUT_TaxA", values[3]);
		data.put("OUTPUT_TaxB", values[4]);
		data.put("OUTPUT_TaxC", values[5]);
		data.put("OUTPUT_TaxD", values[6]);
		data.put("OUTPUT_TaxE", values[7]);
		data.put("OUTPUT_TaxF", values[8]);
		return data;

	}

	/**
	 * Sends command 84 with an operation and a text of up to 32 characters,
	 * separated by a comma.
	 * 
	 * @param operation
	 * @param infoString
	 * @throws IOException
	 */
	public FiscalResponse cmd84v0b0(String operation, String infoString)
			throws IOException {
		// Check input parameters
		if (getChkInputParams()) {
			// operation must be one character from 1 to 4, and infoString 1 to 32 characters; the
			// parameter is operation, a comma and the text.
			if (operation == null) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (operation.length() == 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (operation.length() > 1) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10502)");
			}
			boolean inList = false;
			String arr[] = { "1", "2", "3", "4" };

			for (int i = 0; i < arr.length; i++) {
				if (arr[i].equals(operation)) {
					inList = true;
					break;
				}
			}

			if (!inList)
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10504)");

			if (infoString == null) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (infoString.length() == 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (infoString.length() > 32) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10502)");
			}
		}
		// End of check input parameters
		if (getAutoCutInputParams()) {
			if (operation.length() > 1) {
				StringBuilder sbOperation = new StringBuilder("");
				operation = m0_2.q(operation, 0, 1, sbOperation);
			}
		} else {
			operation = ViewUtils2.concatTwo("", operation);
		}
		// The comma goes between the operation digit and the text; cmd84v0b1 uses a semicolon at
		// this place.
		String prefix = operation + ",";
		StringBuilder sbInfo = new StringBuilder(prefix);
		String finalString;
		if (getAutoCutInputParams()) {
			if (infoString.length() > 32) {
				finalString = m0_2.q(infoString, 0, 32, sbInfo);
			} else {
				finalString = sbInfo.append(infoString).toString();
			}
		} else {
			finalString = sbInfo.append(infoString).toString();
		}
		return ViewUtils2.tzaCustomCommandResponse(this, 84, finalString, 0);
	}

	/**
	 * Sends command 84 with an operation and a text of up to 32 characters,
	 * separated by a semicolon.
	 * 
	 * @param operation
	 * @param infoString
	 * @throws IOException
	 */
	public FiscalResponse cmd84v0b1(String operation, String infoString)
			throws IOException {
		// Check input parameters
		if (getChkInputParams()) {
			// Same checks and auto-cut rules as cmd84v0b0, with a semicolon instead of a comma
			// between operation and infoString.
			if (operation == null) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (operation.length() == 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (operation.length() > 1) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10502)");
			}
			boolean inList = false;
			String arr[] = { "1", "2", "3", "4" };

			for (int i = 0; i < arr.length; i++) {
				if (arr[i].equals(operation)) {
					inList = true;
					break;
				}
			}

			if (!inList)
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10504)");

			if (infoString == null) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (infoString.length() == 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (infoString.length() > 32) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10502)");
			}
		}
		// End of check input parameters
		String allCommand = operation;
		if (getAutoCutInputParams()) {
			if (allCommand.length() > 1) {
				StringBuilder sbAllCommand = new StringBuilder("");
				allCommand = m0_2.q(allCommand, 0, 1, sbAllCommand);
			}
		} else {
			allCommand = ViewUtils2.concatTwo("", allCommand);
		}
		String prefix = allCommand + ";";
		StringBuilder sbInfo = new StringBuilder(prefix);
		String finalString;
		if (getAutoCutInputParams()) {
			if (infoString.length() > 32) {
				finalString = m0_2.q(infoString, 0, 32, sbInfo);
			} else {
				finalString = sbInfo.append(infoString).toString();
			}
		} else {
			finalString = sbInfo.append(infoString).toString();
		}
		return ViewUtils2.tzaCustomCommandResponse(this, 84, finalString, 0);
	}

	/**
	 * Sends command 85 and returns the first character of its answer.
	 * 
	 * @throws IOException
	 */
	public FiscalResponse cmd85v0b0(String diagnosticState, String apacs)
			throws IOException {
		// Check input parameters
		if (getChkInputParams()) {
			// diagnosticState must be I, J or K, and apacs 1 to 24 characters. The parameter is
			// the state letter, a comma and apacs.
			if (diagnosticState == null) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (diagnosticState.length() == 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (diagnosticState.length() > 1) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10502)");
			}
			boolean inList = false;
			String arr[] = { "I", "J", "K" };

			for (int i = 0; i < arr.length; i++) {
				if (arr[i].equals(diagnosticState)) {
					inList = true;
					break;
				}
			}

			if (!inList)
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10504)");

			if (apacs == null) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (apacs.length() == 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (apacs.length() > 24) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10502)");
			}

		}
		// End of check input parameters
		String allCommand = diagnosticState;
		if (getAutoCutInputParams()) {
			if (allCommand.length() > 1) {
				StringBuilder sbState = new StringBuilder("");
				allCommand = m0_2.q(allCommand, 0, 1, sbState);
			}
		} else {
			allCommand = ViewUtils2.concatTwo("", allCommand);
		}
		StringBuilder sbAllCommand = new StringBuilder(allCommand + ",");
		String finalString;
		if (getAutoCutInputParams()) {
			if (apacs.length() > 24) {
				finalString = m0_2.q(apacs, 0, 24, sbAllCommand);
			} else {
				finalString = sbAllCommand.append(apacs).toString();
			}
		} else {
			finalString = sbAllCommand.append(apacs).toString();
		}

		String response = customCommand(85, finalString);
		String[] values = split(response, new String[] { "," });
		FiscalResponse data = new FiscalResponse(1);
		// Only the first character of the first reply field is kept as FP_RESULT; an empty first
		// field makes substring throw StringIndexOutOfBoundsException.
		String substring = values[0].substring(0, 1);
		data.put("FP_RESULT", substring);

		return data;
	}


    // ---- moved from FMP10TZA.8.java ----

	
	
	
	
	
	
	
	
	public int getDeviceType() {
		// -1 until detection, 2 from the name test, or the first field of the extended reply; a
		// value of 0 switches CHECK_STATUS to its two-bit test.
		return deviceType;
	}
	

	
	
	/**
	 * -1 on old devices or before detection; otherwise the second extended identity field.
	 */
	public int getCountryCode() {
		return countryCode;
	}
	
	public int getDealerCode() {
		return deviceDealerCode;
	}
	
	/**
	 * The extended name when the device answered the # query, otherwise field 0 of the short
	 * reply.
	 */
	public String getDeviceName() {
		return deviceName;
	}

	/**
	 * -1, 100002 or 200001; only 200001 unlocks the model defaults and the full status table.
	 */
	public int getModelType() {
		return modelType;
	}

	/**
	 * Field 7 of the extended reply or field 6 of the short reply, depending on isOldDevice.
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	public int getOMajorVersion() {
		return oMajorVersion;
	}
	
	public int getOBuildNumber() {
		return oBuildNumber;
	}
	
	/**
	 * information must be I, J or K; auto-cut keeps the first character of a longer value. The
	 * whole reply is stored under OUTPUT_NAME, and the one-element array supplies both the field
	 * count 1 and the key.
	 */
	public FiscalResponse cmd85v0b1(String information) throws java.io.IOException
	{
		if (getChkInputParams())
		{
			if (information == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (information.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (information.length() > 1) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			} else {
				String[] allowed = {"I", "J", "K"};
				boolean found = false;
				for (int i = 0; i < allowed.length; i++) {
					if (allowed[i].equals(information)) {
						found = true;
						break;
					}
				}
				if (!found) {
					throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
				}
			}
		}

		if (getAutoCutInputParams())
		{
			if (information.length() > 1) {
				information = information.substring(0, 1);
			}
		}
		else
		{
			information = "" + information;
		}
		String[] outItemsName = {"OUTPUT_NAME"};

		return ViewUtils2.newFiscalResponseWithField(outItemsName.length, outItemsName[0],  customCommand(85, information));
	}

	 /**
	  * Sends command 86 with T and keeps the whole reply under LFMR_DT.
	  */
	 public FiscalResponse cmd86v0b0() throws java.io.IOException
	{
		String[] outItemsName = {"LFMR_DT"};

		return ViewUtils2.newFiscalResponseWithField(outItemsName.length, outItemsName[0],  customCommand(86, "T"));
	}

	/**
	 * Slices the first reply field at offsets 0-1, 3-4, 6-9, 11-12, 14-15 and 17-18, with a
	 * four-digit year, so the field must be at least 19 characters; the keys are DD, MM, YYYY, HH,
	 * MMM and SS.
	 */
	public FiscalResponse cmd86v0b1() throws java.io.IOException
	{
		String data = customCommand(86, "T");
		String[] ss = split(data, new String[]{","});
		FiscalResponse fr = new FiscalResponse(6);
		fr.put("DD",ss[0].substring(0,2));
		fr.put("MM",ss[0].substring(3,5));
		fr.put("YYYY",ss[0].substring(6,10));
		fr.put("HH",ss[0].substring(11,13));
		fr.put("MMM",ss[0].substring(14,16));
		fr.put("SS",ss[0].substring(17,19));
		return fr;
	}

	
	/**
	 * Sends command 90 with 1, the same request detectDevice issues as 'Z'. This method splits
	 * only at commas, so revision and date stay together in FwRev_FwDate, while detectDevice also
	 * splits at spaces and gets seven fields.
	 */
	public FiscalResponse cmd90v0b0() throws java.io.IOException {
		String[] response = split(customCommand(90, "1"), new String[] { "," });
		FiscalResponse fr = new FiscalResponse(5);
		fr.put("PrinterName", response[0]);
		fr.put("FwRev_FwDate", response[1]);
		fr.put("Chk", response[2]);
		fr.put("ConfigSwitches", response[3]);
		fr.put("Serial", response[4]);
		return fr;
	}

	/**
	 * eftposId must be 1 or 2 when checks are on; the value is sent as command 92 and the reply is
	 * ignored.
	 */
	public FiscalResponse cmd92v0b0(String eftposId) throws java.io.IOException
	{
		if (getChkInputParams()) {
			if (eftposId == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (eftposId.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else {
				String[] allowed = {"1", "2"};
				boolean found = false;
				for (int i = 0; i < allowed.length; i++) {
					if (allowed[i].equals(eftposId)) {
						found = true;
						break;
					}
				}
				if (!found) {
					throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
				}
			}
		}
		customCommand(92, String.valueOf("" + eftposId));
		return new FiscalResponse(0);
	}

	/**
	 * Four fields: count and sum of discounts, then count and sum of markups.
	 */
	public FiscalResponse cmd93v0b0() throws java.io.IOException
	{
		String[] response = split(customCommand(93, ""), new String[]{","});
		FiscalResponse fr = new FiscalResponse(4);
		fr.put("DiscountsCnt",response[0]);
		fr.put("DiscountsSum",response[1]);
		fr.put("MarkupsCnt",response[2]);
		fr.put("MarkupsSum",response[3]);
		return fr;
	}

	/**
	 * Data is not checked; department and price must be 1 to 6 characters each. The parameter is
	 * Data, department, a comma and price.
	 */
	public FiscalResponse cmd94v0b0(String Data,String department,String price) throws IOException {
		if (getChkInputParams()) {
			if (department == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (department.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (department.length() > 6) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
			if (price == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (price.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (price.length() > 6) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
		}
		Data = ViewUtils2.concatTwo("", Data);
		if (getAutoCutInputParams()) {
			// A department longer than six characters is cut to its first six with substring; a
			// shorter one is appended whole.
			Data = department.length() > 6 ? Data + department.substring(0, 6) : Data.concat(department);
		} else {
			Data = Data + department;
		}
		Data = Data + ",";
		if (getAutoCutInputParams()) {
			Data = price.length() > 6 ? Data + price.substring(0, 6) : Data.concat(price);
		} else {
			Data = Data + price;
		}
		
		return ViewUtils2.tzaCustomCommandResponse(this, 94, Data, 0);
	}
	/**
	 * date_time must be one character, and data and data1 integer text. date_time and data go
	 * through appendWithSeparator with a comma, and data1 is appended last in the call to command
	 * 95.
	 */
	public FiscalResponse cmd95v0b0(String date_time, String data, String data1) throws IOException {

		if (getChkInputParams()) {
			if (date_time == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (date_time.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (date_time.length() > 1) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
			if (data == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (data.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notInt(data)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			}
			if (data1 == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (data1.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notInt(data1)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			}
		}
		if (getAutoCutInputParams()) {
			if (date_time.length() > 1) {
				date_time = date_time.substring(0, 1);
			}
		} else {
			date_time = ViewUtils2.concatTwo("", date_time);
		}
		
		date_time = ViewUtils2.appendWithSeparator(new StringBuilder(date_time), data, ",");
		customCommand(95, date_time + data1);
		return new FiscalResponse(0);
	}

	/**
	 * Six fields read as the tax values for groups A to F.
	 */
	public FiscalResponse cmd97v0b0() throws java.io.IOException
	{
		String[] response = split(customCommand(97, ""), new String[]{","});
		FiscalResponse fr = new FiscalResponse(6);
		fr.put("TaxA",response[0]);
		fr.put("TaxB",response[1]);
		fr.put("TaxC",response[2]);
		fr.put("TaxD",response[3]);
		fr.put("TaxE",response[4]);
		fr.put("TaxF",response[5]);
		return fr;
	}

	/**
	 * Two fields: TIN first, then VRN.
	 */
	public FiscalResponse cmd99v0b0() throws java.io.IOException
	{
		String[] response = split(customCommand(99, ""), new String[]{","});
		FiscalResponse fr = new FiscalResponse(2);
		fr.put("TIN",response[0]);
		fr.put("VRN",response[1]);
		return fr;
	}

	// Describes one status bit, addressed by status byte and bit number.
	public String getStatusBitEnStr( int byteNumber,  int bitNumber )
	{
		// Maps status byte 0 to 5 and bit 0 to 7 to a description; any other byte or bit returns
		// the empty string. A leading # marks byte 0 errors summed in bit 5 of byte 0, and a
		// leading * marks fiscal memory errors summed in bit 5 of byte 4. Byte 2 bits 3 and 5 are
		// the open-receipt flags that checkAndResolve acts on.
		String res = "";

		switch (byteNumber)
		{
			case 0:

				switch (bitNumber)
				{
					case 0:
						res = "# Incoming data has syntax error.";
						break;
					case 1:
						res = "# Code of incoming command is invalid.";
						break;
					case 2:
						res = "The clock needs setting.";
						break;
					case 3:
						res = "Not used.";
						break;
					case 4:
						res = "Failure in printing mechanism.";
						break;
					case 5:
						res = "General error OR of all errors marked with ‘#’.";
						break;
					case  6:
						res = "Printer cover is opened.";
						break;
					case 7:
						res = "Reserved.";
						break;
					default:
						res = "";
						break;
				}
				break;

			case 1:

				switch (bitNumber)
				{
					case 0:
						res = "If during command some of the fields for the sums overflow";
						break;
					case 1:
						res = "If command cannot be performed in the current fiscal mode";
						break;
					case 2:
						res = "Operational memory was cleared";
						break;
					case 3:
						res = "Low battery (the clock is in reset state)";
						break;
					case 4:
						res = "RAM failure after switch ON";
						break;
					case 5:
						res = "Not used";
						break;
					case 6:
						res = "Not used";
						break;
					case 7:
						res = "Reserved";
						break;
					default:
						res = "";
						break;
				}
				break;

			case 2:

				switch (bitNumber)
				{
					case 0:
						res = "No paper";
						break;
					case 1:
						res = "Not enough paper";
						break;
					case 2:
						res = "Electronic journal end";
						break;
					case 3:
						res = "A fiscal receipt is opened";
						break;
					case 4:
						res = "Electronic journal near end";
						break;
					case 5:
						res = "A non fiscal receipt is opened";
						break;
					case 6:
						res = "Electronic journal is not empty";
						break;
					case 7:
						res = "Reserved";
						break;
					default:
						res = "";
						break;
				}
				break;

			case 3:

				switch (bitNumber)
				{
					case 0:
						res = "SW1 state";
						break;
					case 1:
						res = "SW2 state";
						break;
					case 2:
						res = "SW3 state";
						break;
					case 3:
						res = "SW4 state";
						break;
					case 4:
						res = "SW5 state";
						break;
					case 5:
						res = "SW6 state";
						break;
					case 6:
						res = "SW7 state";
						break;
					case 7:
						res = "Reserved";
						break;
					default:
						res = "";
						break;
				}
				break;

			case 4:

				switch (bitNumber)
				{
					case 0:
						res = "* When there is an error during entry in the fiscal memory";
						break;
					case 1:
						res = "TIN and VRN numbers set";
						break;
					case 2:
						res = "Serial number set.";
						break;
					case 3:
						res = "If there is space for not more than 30 entries in the FM";
						break;
					case 4:
						res = "Fiscal memory is fully engaged";
						break;
					case 5:
						res = "OR of all mistakes marked by ‘*’ from bytes 4 and 5";
						break;
					case 6:
						res = "Reserved";
						break;
					case 7:
						res = "Reserved";
						break;
					default:
						res = "";
						break;
				}
				break;

			case 5:

				switch (bitNumber)
				{
					case 0:
						res = "* If the fiscal memory is in read-only mode";
						break;
					case 1:
						res = "If the fiscal memory has been formatted";
						break;
					case 2:
						res = "Last fiscal closure not OK";
						break;
					case 3:
						res = "The printer is in a fiscal mode";
						break;
					case 4:
						res = "Tax rates have been entered at least once";
						break;
					case 5:
						res = "Error during reading from the fiscal memory";
						break;
					case 6:
						res = "Reserved";
						break;
					case 7:
						res = "Reserved";
						break;
					default:
						res = "";
						break;
				}
				break;

			// A byte number outside 0 to 5 matches no case and leaves res as the empty string.
			default:
		}

		return res;
	}

	/**
	 * Joins the default operator code, password and till number with commas and sends them as
	 * command 48; for model 200001 this gives 1,0000,1. Only setModelRestrictions assigns these
	 * defaults, so the values come from INIT having detected that model.
	 */
	public FiscalResponse openFiscalCheck() throws java.io.IOException
	{
		String pLine = "";

		pLine += defaultOpCode + ",";
		pLine += defaultOpPass + ",";
		pLine += defaultTillNumber;
		// The reply must carry at least two comma fields, stored as RecCnt and GlobRecCnt like the
		// replies of cmd48v0b0.
		String[] response = split(customCommand(48, pLine), new String[]{","});
		FiscalResponse fr = new FiscalResponse(2);
		fr.put("RecCnt",response[0]);
		fr.put("GlobRecCnt",response[1]);
		return fr;
	}

	public FiscalResponse sellThis(String article,String sTaxGroup, String sPrice, String sQuantity) throws java.io.IOException
	{
		double price;

		if (getChkInputParams())
		{
			if ((sTaxGroup == null))
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

			}
			else if (!(sTaxGroup.length() >= 1))
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			}
			else if (sTaxGroup.length() > 1)
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}

			if ((sPrice == null) )
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

			}
			else if (!(sPrice.length() >= 1))
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

			}
			else if (toDouble(sPrice) > 9.9999999E07)
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			}

			if ((sQuantity == null) )
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

			}
			else if (!(sQuantity.length() >= 1))
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

			}
			else if (toDouble(sQuantity) > 9.9999999E07)
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

			}

		}

		article = ViewUtils2.concatThree("", article, "\t");

		if (getAutoCutInputParams())
		{
			if (sTaxGroup.length() > 1)
			{
				// With auto-cut on a longer tax group keeps only its first character, so ABC
				// becomes A after the article and tab.
				sTaxGroup = article + sTaxGroup.substring(0, 1);
			}
			else {
				sTaxGroup = article.concat(sTaxGroup);
			}
		}
		else
		{
			sTaxGroup = article + sTaxGroup;
		}


		// The price variable is reused for the quantity further down, so the formatted price must
		// be appended before it is overwritten.
		price = toDouble(sPrice);

		String pLine = sTaxGroup;
		// Price is sent with two decimals and quantity with three, joined by '*'. For example,
		// price "12.5" and quantity "2" give "12.50*2.000". String.format is given Locale.ROOT,
		// so the decimal separator is always a point.
		pLine += String.format(Locale.ROOT, "%.2f", price);

		price = toDouble(sQuantity);

		pLine += "*";
		pLine += String.format(Locale.ROOT, "%.3f", price);
		// Sent as command 49, the same command the cmd49 builders use; the reply is ignored and an
		// empty FiscalResponse returned.
		customCommand(49, pLine);
		return new FiscalResponse(0);
	}

	/**
	 * Command 53 with no data, as cmd53v0b1. The first character of the first reply field becomes
	 * PaidCode and the rest Amount_Out; checkAndResolve calls this to pay an open receipt before
	 * closing it.
	 */
	public FiscalResponse totalInCash() throws java.io.IOException
	{
		String[] response = split(customCommand(53, ""), new String[]{","});
		FiscalResponse fr = new FiscalResponse(2);
		fr.put("PaidCode",response[0].substring(0, 1));
		fr.put("Amount_Out",response[0].substring(1));
		return fr;
	}


}
