package com.mirivo.fiscalprinter.tza;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

import app.error.ViewUtils2;

/**
 * Command wrapper for this printer model. Each method checks its arguments only when
 * getChkInputParams() is true, and shortens over-long text arguments only when
 * getAutoCutInputParams() is true. Parsing methods read fixed positions from the comma-split
 * reply, so a reply with fewer fields throws ArrayIndexOutOfBoundsException.
 */
public class FMP10TZA extends FPBase {

	private String serialNumber;
	
	private int oMajorVersion;
	
	private int oBuildNumber;
	
	private int deviceType;
	
	private String deviceName;
	
	private int countryCode;
	
	private int modelType;
	
	private int deviceDealerCode;
	
	public int getDeviceType() {
		return deviceType;
	}
	
	private String defaultOpCode;

	private String defaultOpPass;
	
	private String defaultTillNumber;
	
	public int getCountryCode() {
		return countryCode;
	}
	
	public int getDealerCode() {
		return deviceDealerCode;
	}
	
	public String getDeviceName() {
		return deviceName;
	}

	public int getModelType() {
		return modelType;
	}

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
	 * Sends command 85 with a one-character argument. With checking on, only "I", "J" or "K" pass;
	 * null and empty fail with -10500, longer text with -10502, any other letter with -10504.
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

		// With checking on, length is already at most 1, so this cut only changes anything when
		// checking is off.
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

		return ViewUtils2.singleFieldResponse(outItemsName.length, outItemsName[0],  customCommand(85, information));
	}

	 public FiscalResponse cmd86v0b0() throws java.io.IOException
	{
		String[] outItemsName = {"LFMR_DT"};

		return ViewUtils2.singleFieldResponse(outItemsName.length, outItemsName[0],  customCommand(86, "T"));
	}

	/**
	 * Same command as cmd86v0b0, but the first reply field is split by fixed offsets. It is read
	 * as two-digit day, month, hour, minute and second, a four-digit year, and single separators
	 * at 2, 5, 10, 13 and 16, which are skipped. A field shorter than 19 characters throws
	 * StringIndexOutOfBoundsException.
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
	 * Needs at least five comma-separated reply fields.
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
	 * Only "1" or "2" pass when checking is on; null or empty gives -10500, anything else -10504.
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
	 * Payload is Data, then department, a comma, then price. With auto-cut on, department and
	 * price are each cut to 6 characters, e.g. department "1234567" and price "12.50" give
	 * "123456,12.50". With checking on, length above 6 is rejected before that cut.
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
		Data = ViewUtils2.concat("", Data);
		if (getAutoCutInputParams()) {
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
		
		return ViewUtils2.sendCommand(this, 94, Data, 0);
	}
	/**
	 * date_time must be one character, and data and data1 must pass notInt, which fails with
	 * -10510 otherwise. The one-character cut only matters when checking is off.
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
			date_time = ViewUtils2.concat("", date_time);
		}
		
		date_time = ViewUtils2.append(new StringBuilder(date_time), data, ",");
		customCommand(95, date_time + data1);
		return new FiscalResponse(0);
	}

	/**
	 * Reads six tax fields in order A to F; the reply must have at least six fields.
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
	 * Reads TIN first, then VRN.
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
		// Returns the empty string for a byte outside 0..5 or a bit outside 0..7.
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
						// This bit summarises the bits whose text starts with '#'. Keep the marks
						// in line with it.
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
						// This bit summarises the '*' bits of bytes 4 and 5. Keep the marks in
						// line with it.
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

			default:
		}

		return res;
	}

	/**
	 * Opens a receipt with command 48, using operator code, password and till number joined by
	 * commas. The reply must hold at least two fields.
	 */
	public FiscalResponse openFiscalCheck() throws java.io.IOException
	{
		String pLine = "";

		pLine += defaultOpCode + ",";
		pLine += defaultOpPass + ",";
		pLine += defaultTillNumber;
		String[] response = split(customCommand(48, pLine), new String[]{","});
		FiscalResponse fr = new FiscalResponse(2);
		fr.put("RecCnt",response[0]);
		fr.put("GlobRecCnt",response[1]);
		return fr;
	}

	/**
	 * Sells one line with command 49. Tax group is one character. Price and quantity must be
	 * non-empty and at most 9.9999999E07 (99,999,999), failing with -10506 and -10508. Only the
	 * upper limit is checked.
	 */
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

		article = ViewUtils2.concatAll("", article, "\t");

		if (getAutoCutInputParams())
		{
			// With checking on, the tax group is already one character, so this cut only acts when
			// checking is off.
			if (sTaxGroup.length() > 1)
			{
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


		price = toDouble(sPrice);

		String pLine = sTaxGroup;
		// Price is sent with two decimals and quantity with three, joined by '*'. For example,
		// price "12.5" and quantity "2" give "12.50*2.000". String.format without a Locale uses
		// the default locale, so the decimal separator follows it.
		pLine += String.format("%.2f", price);

		price = toDouble(sQuantity);

		pLine += "*";
		pLine += String.format("%.3f", price);
		customCommand(49, pLine);
		return new FiscalResponse(0);
	}

	/**
	 * Command 53. The first character of the first reply field is the payment code, and the rest
	 * is the amount. For example, "P150.00" gives "P" and "150.00". An empty first field throws
	 * StringIndexOutOfBoundsException.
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
