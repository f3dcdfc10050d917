package com.mirivo.fiscalprinter.tza;

import androidx.appcompat.app.m0_2;

import util.CommandHelpers;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalPrinterException;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Driver for the FMP10 model, using code page 1252. The model is identified once at construction,
 * and its type then drives status checking and the default operator values.
 */
public class FMP10TZA extends FPBase {
	private int deviceType;
	private int deviceDealerCode;
	private int countryCode;
	private String deviceName;
	private String serialNumber;
	private int oMajorVersion;
	private int oBuildNumber;
	private boolean isOldDevice;
	private int modelType;
	private String defaultOpCode;
	private String defaultOpPass;
	private String defaultTillNumber;

	/**
	 * Construction runs INIT with input checks off and auto-cut on. If detection throws an
	 * IOException, close() is called before the exception propagates.
	 */
	public FMP10TZA(InputStream in, OutputStream out) throws IOException {
		super(in, out, 1252);

		try {
			this.INIT(false, true);
		} catch (IOException e) {
			this.close();
			throw e;
		}

	}

	/**
	 * Reads the basic identity first and the extended identity second. The basic values stay in
	 * effect when the extended query is rejected.
	 */
	private FiscalResponse detectDevice() throws IOException {
		String data = "";
		String[] info = null;
		FiscalResponse state = null;
		// Reset on every call so that a repeated detection does not keep a stale old-device flag.
		isOldDevice = false;

		state = new FiscalResponse(7);
		try {
			data = customCommand('Z', "1");
		} catch (FiscalPrinterException e) {
			// Status bit 1 or bit 0 of byte 0 (invalid command code or syntax error, as reported
			// in CHECK_STATUS) marks the device as old instead of failing. Any other status error
			// propagates.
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
		// The basic identity splits on both comma and space into seven fields, with the name first
		// and the serial last.
		info = split(data, new String[] { ",", " " });
		state.put("DeviceName", info[0]);
		state.put("FwRev", info[1]);
		state.put("FwDate", info[2]);
		state.put("FwTime", info[3]);
		state.put("Chk", info[4]);
		state.put("Sw", info[5]);
		state.put("Serial", info[6]);
		// -1 marks each value as unknown until a response fills it.
		this.deviceType = -1;
		this.countryCode = -1;
		this.deviceDealerCode = -1;
		this.oMajorVersion = -1;
		this.oBuildNumber = -1;
		this.deviceName = state.get("DeviceName");
		this.serialNumber = state.get("Serial");
		this.modelType = -1;
		if (this.deviceName.contains("FMP")) {
			this.modelType = 200001;
			this.deviceType = 2;
		}
		// This is checked after "FMP", so a name containing both strings ends up with model
		// 100002.
		if (this.deviceName.contains("DP")) {
			this.modelType = 100002;
			this.deviceType = 2;
		}
		// Extended device info; a device rejecting it is treated as an old device
		try {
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
		// The extended identity replaces the name, serial and type. Field 6 is not read.
		if (!isOldDevice) {
			info = split(data, new String[] { "," });
			deviceType = toInt(info[0]);
			countryCode = toInt(info[1]);
			deviceName = info[2];
			deviceDealerCode = toInt(info[3]);
			oMajorVersion = toInt(info[4]);
			oBuildNumber = toInt(info[5]);
			serialNumber = info[7];
			// Cleared so that only the exact combination of type 2, country 21 and name "FMP10"
			// yields a model here. Any other extended answer leaves -1.
			modelType = -1;
			// 0x30d41 equals 200001, the same value set for an "FMP" name. An old device whose
			// name contains "FMP" therefore gets the same restrictions and status checks.
			if (deviceType == 2 && countryCode == 21 && deviceName.equals("FMP10")) {
				modelType = 0x30d41;
			}
		}
		return state;
	}

	/**
	 * Only model 0x30d41 gets defaults. For other models these fields keep whatever they held
	 * before.
	 */
	private void setModelRestrictions() {
		if (modelType == 0x30d41) {
			defaultOpCode = "1";
			defaultOpPass = "0000";
			defaultTillNumber = "1";
		}
	}

	/**
	 * Raises on the first set error bit in the order checked, so when several bits are set only
	 * the first message is reported. Device type 0 checks only the two command errors. Other types
	 * are checked only for model 0x30d41 and never raise otherwise.
	 */
	@Override
	public void CHECK_STATUS() throws FiscalPrinterException {
		if (getDeviceType() == 0) {
			if ((mSB[0] & (1 << 1)) > 0) {
				throw new FiscalPrinterException("Code of incoming command is invalid", mSB);
			}
			if ((mSB[0] & (1 << 0)) > 0) {
				throw new FiscalPrinterException("Incoming data has syntax error.", mSB);
			}
		} else {
			if (modelType == 0x30d41) {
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
				if ((mSB[2] & (1 << 0)) > 0) {
					throw new FiscalPrinterException("No paper", mSB);
				}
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
	 * The input-check flag, auto-cut flag and language are set before detection sends its
	 * commands. modelType stays -1 when the model is unknown, and then no restrictions apply.
	 */
	@Override
	public void INIT(boolean expe, boolean acp) throws IOException {
		setAutoCutInputParams(acp);
		setChkInputParams(expe);
		setLanguageIndex(0);
		detectDevice();
		if (modelType > 0) {
			setModelRestrictions();
		}
	}

	/**
	 * Queries the open fiscal receipt state with 'L' "T" and tries to close the receipt. Returns
	 * true when no receipt is open or a close step succeeded. Any state other than 0 or 1 returns
	 * false.
	 */
	public boolean checkAndResolve() throws IOException {
		boolean success = false;
		String data = customCommand('L', "T");
		String[] state_arr = split(data, new String[] { "," });
		FiscalResponse state = new FiscalResponse(4);
		state.put("FT_Opened", state_arr[0]);
		state.put("Sales_Num", state_arr[1]);
		state.put("Amount", state_arr[2]);
		state.put("Tender", state_arr[3]);

		int FT_Opened = toInt(state.get("FT_Opened"));
		success = ((FT_Opened == 0)) ? true : success;
		switch (FT_Opened) {
		case 1: {
			boolean IsStornoReceiptOpened = false;
			boolean safeForOpeningInvoice = false;
			// Both branches read the same bits: byte 2 bit 3 and byte 2 bit 5.
			switch (modelType) {
			case 200001:
				IsStornoReceiptOpened = getStatusBitBol(2, 3);
				safeForOpeningInvoice = getStatusBitBol(2, 5);
				break;
			default:
				IsStornoReceiptOpened = getStatusBitBol(2, 3);
				safeForOpeningInvoice = getStatusBitBol(2, 5);
			}
			if ((IsStornoReceiptOpened)) {
				try {
					cmd60v0b0();
				} catch (FiscalPrinterException error) {
					// If cmd60v0b0 is refused, the receipt is paid in cash and closed instead.
					// Success is reported either way, but an error in this fallback propagates.
					totalInCash();
					closeFiscalCheck();
				}
				success = true;
			}
			// A refused cmd39v0b0 is ignored and leaves success unchanged.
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
	 * Returns the receipt counter and the global receipt counter.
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
	 * Input checks run only when enabled: ID must be 1..16, and OpCode and OpPwd must be 4 to 8
	 * characters. Sends 'e' with "ID,OpCode,OpPwd", for example "1,0001,0000".
	 */
	public FiscalResponse cmd101v0b0(String ID, String OpCode, String OpPwd) throws IOException {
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
			if (OpPwd.length() > 8) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
			if (OpPwd.length() < 4) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
			}
		}
		String str = CommandHelpers.concatWithBuilderThree("", ID, ",");
		// With auto-cut off, OpCode is appended as given whatever its length. With checks off, a
		// null OpCode throws NullPointerException when auto-cut is on and is sent as the text
		// "null" otherwise.
		str = ((getAutoCutInputParams())
				? ((OpCode.length() > 8) ? m0_2.q(OpCode, 0, 8, new StringBuilder(str)) : str.concat(OpCode))
				: str + OpCode) + ",";
		str = (getAutoCutInputParams())
				? ((OpPwd.length() > 8) ? m0_2.q(OpPwd, 0, 8, new StringBuilder(str)) : str.concat(OpPwd))
				: str + OpPwd;
		return CommandHelpers.tzaCustomCommandResponse(this, 'e', str, 0);
	}

	/**
	 * Same as cmd101v0b0, but sends 'f', and OpPwd may be 1 to 24 characters with no lower bound
	 * beyond being non-empty.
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
			if (OpPwd.length() > 24) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
		}
		String str = CommandHelpers.concatWithBuilderThree("", ID, ",");
		str = ((getAutoCutInputParams())
				? ((OpCode.length() > 8) ? m0_2.q(OpCode, 0, 8, new StringBuilder(str)) : str.concat(OpCode))
				: str + OpCode) + ",";
		str = (getAutoCutInputParams())
				? ((OpPwd.length() > 24) ? m0_2.q(OpPwd, 0, 24, new StringBuilder(str)) : str.concat(OpPwd))
				: str + OpPwd;
		return CommandHelpers.tzaCustomCommandResponse(this, 'f', str, 0);
	}

	/**
	 * Reads seven fields: CanVd followed by tax groups A to F.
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

	public FiscalResponse cmd105v0b0() throws IOException {
		return CommandHelpers.tzaCustomCommandResponse(this, 'i', "", 0);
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
	 * The PLU must be an integer in 1..999999999. notInt is tested before toInt, so a non-numeric
	 * value reports -10510 rather than a range error.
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
		String data = CommandHelpers.tzaCustomCommand(new StringBuilder("l"), DATA_PLU, this, 107);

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
	 * Same nine fields as cmd107v10b0, read with 'k' "n" and no PLU argument.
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
	 * Sends "X" with the PLU and reads back only the error code and the echoed PLU.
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
		String data = CommandHelpers.tzaCustomCommand(new StringBuilder("X"), DATA_PLU, this, 107);
		String[] state_arr = split(data, new String[] { "," });
		FiscalResponse state = new FiscalResponse(2);
		state.put("ErrorCode", state_arr[0]);
		state.put("ANSWER_PLU", state_arr[1]);
		return state;
	}

	/**
	 * Same as cmd107v12b0, but with the lowercase "x" prefix.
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
		String data = CommandHelpers.tzaCustomCommand(new StringBuilder("x"), DATA_PLU, this, 107);

		String[] state_arr = split(data, new String[] { "," });
		FiscalResponse state = new FiscalResponse(2);
		state.put("ErrorCode", state_arr[0]);
		state.put("ANSWER_PLU", state_arr[1]);
		return state;
	}

	/**
	 * Programs an item through 'k' with "P" plus TaxGr followed by the other fields. Returns the
	 * error code and FreeItemsNumber.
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
			// The tax group must be a single letter A to E. F is rejected here, although
			// cmd103v0b0 reports TaxF.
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
			// SPrice is limited to 1..99, and TaxCode, read as a decimal, to at most 999999.99.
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
			// SType has no null or empty check. An empty SType passes and adds nothing to the
			// command.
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
		String str = (getAutoCutInputParams())
				? ((TaxGr.length() > 1) ? m0_2.q(TaxGr, 0, 1, new StringBuilder("P")) : "P".concat(TaxGr))
				: "P" + TaxGr;
		str = CommandHelpers.appendWithSeparator(new StringBuilder(str), Group, ",");
		str = CommandHelpers.appendWithSeparator(new StringBuilder(str), SPrice, ",");
		str = CommandHelpers.appendWithSeparator(new StringBuilder(str), TaxCode, ",");
		str = (getAutoCutInputParams())
				? ((SType.length() > 1) ? m0_2.q(SType, 0, 1, new StringBuilder(str)) : str.concat(SType))
				: str + SType;
		str = CommandHelpers.appendWithSeparator(new StringBuilder(str), TaxState, ",");
		str = (getAutoCutInputParams())
				? ((ItemName.length() > 36) ? m0_2.q(ItemName, 0, 36, new StringBuilder(str)) : str.concat(ItemName))
				: str + ItemName;
		String data = customCommand('k', str);
		String[] state_arr = split(data, new String[] { "," });
		FiscalResponse state = new FiscalResponse(2);
		state.put("ErrorCode", state_arr[0]);
		state.put("FreeItemsNumber", state_arr[1]);
		return state;
	}

	
}
