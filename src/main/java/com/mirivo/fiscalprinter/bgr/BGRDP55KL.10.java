package com.mirivo.fiscalprinter.bgr;

import androidx.appcompat.app.m0_2;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

import app.error.ViewUtils2;

// Command methods that build and parse fiscal printer requests and responses, plus a lookup
// that turns status bits into descriptive text.
public class BGRDP55KL extends FPBase
{

	public FiscalResponse cmd86v0b0() throws IOException
	{
		FiscalResponse response;
		String s = customCommand(86, "T");
		response = ViewUtils2.newFiscalResponseWithField(1, "LFMR_DT", s);
		return response;
	}

	public FiscalResponse cmd86v0b1() throws IOException
	{
		String s = customCommand(86, "T");
		String ss[] = split(s, new String[]{","});
		FiscalResponse r = new FiscalResponse(6);
		// The first field must hold at least 19 characters in a fixed layout. The characters at
		// offsets 2, 5, 10, 13 and 16 are separators and are skipped. For example,
		// "DD?MM?YYYY?HH?MM?SS" maps each pair to its key. A shorter field throws
		// StringIndexOutOfBoundsException.
		r.put("DD", ss[0].substring(0, 2));
		r.put("MM", ss[0].substring(3, 5));
		r.put("YYYY", ss[0].substring(6, 10));
		r.put("HH", ss[0].substring(11, 13));
		r.put("MMM", ss[0].substring(14, 16));
		r.put("SS", ss[0].substring(17, 19));
		return r;
	}

	public FiscalResponse cmd87v0b0(String num, String title, String pLine1, String pLine2) throws IOException
	{
		// Validation runs only when getChkInputParams() is on. num must parse as an integer from 1
		// to 60. pLine1 may have at most 28 characters and pLine2 at most 34. Each check throws
		// IllegalArgumentException with the error number in its message.
		if ((getChkInputParams()))
		{
			if (num == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (num.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (notInt(num))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			if (toInt(num) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if (toInt(num) > 60)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (title == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (title.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (pLine1 == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (pLine1.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (pLine1.length() > 28)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if (pLine2 == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (pLine2.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (pLine2.length() > 34)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
		}

		// The parameters are built as num, then a comma, then title, then a comma, then pLine1,
		// then a newline, then pLine2.
		String params = "";
		params = ViewUtils2.concatWithBuilderThree(params, num, ",");
		params = ViewUtils2.appendAndConcat(new StringBuilder(params), title, ",");

		// With checks on, a pLine1 over 28 characters is already rejected above. So the m0_2.q
		// path is reached only when checks are off and auto-cut is on.
		if (getAutoCutInputParams())
		{
			if (pLine1.length() > 28)
			{
				params = m0_2.q(pLine1, 0, 28, new StringBuilder(params));
			} else
			{
				params = params + pLine1;
			}
		} else
		{
			params = params + pLine1;
		}
		params = params + ("\n");

		// The same rule applies to pLine2 with a bound of 34 instead of 28.
		if (getAutoCutInputParams())
		{
			if (pLine2.length() > 34)
			{
				params = m0_2.q(pLine2, 0, 34, new StringBuilder(params));
			} else
			{
				params = params + pLine2;
			}
		} else
		{
			params = params + pLine2;
		}
		customCommand(87, params);

		return new FiscalResponse(0);
	}

	public FiscalResponse cmd87v0b1(String SerialBarCode, String ErrorCode, String AdditionalText) throws IOException
	{
		// SerialBarCode is held to the same integer range of 1 to 60 as num in cmd87v0b0.
		// AdditionalText may have at most 28 characters.
		if ((getChkInputParams()))
		{
			if (SerialBarCode == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (SerialBarCode.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (notInt(SerialBarCode))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			if (toInt(SerialBarCode) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if (toInt(SerialBarCode) > 60)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (ErrorCode == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (ErrorCode.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (AdditionalText == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (AdditionalText.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (AdditionalText.length() > 28)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
		}

		// The parameters are built as SerialBarCode, then a comma, then ErrorCode, then a comma,
		// then AdditionalText. This uses the same command code 87 as cmd87v0b0.
		String params = "";
		params = ViewUtils2.concatWithBuilderThree(params, SerialBarCode, ",");
		params = ViewUtils2.appendAndConcat(new StringBuilder(params), ErrorCode, ",");

		if (getAutoCutInputParams())
		{
			if (AdditionalText.length() > 28)
			{
				params = m0_2.q(AdditionalText, 0, 28, new StringBuilder(params));
			} else
			{
				params = params + AdditionalText;
			}
		} else
		{
			params = params + AdditionalText;
		}
		customCommand(87, params);

		return new FiscalResponse(0);
	}

	public FiscalResponse cmd88v0b0(String LineCount) throws IOException
	{
		FiscalResponse response;
		// The range checks parse LineCount with toInt, and it must be from 1 to 60.
		if ((getChkInputParams()))
		{
			if (LineCount == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (LineCount.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(LineCount) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if (toInt(LineCount) > 60)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
		}

		String params = "";
		params = params + (LineCount);
		String s = customCommand(88, params);
		// The reply is split on both "," and "#10". At least seven pieces are expected, or
		// indexing throws ArrayIndexOutOfBoundsException.
		String ss[] = split(s, new String[]{",", "#10"});

		response = new FiscalResponse(8);

		// The first piece packs two values: its first character is ExitCode and the rest is TaxGr.
		response.put("ExitCode", ss[0].substring(0, 1));
		response.put("TaxGr", ss[0].substring(1));
		response.put("RecSales", ss[1].substring(0));
		response.put("RecSum", ss[2].substring(0));
		response.put("TotSales", ss[3].substring(0));
		response.put("TotSum", ss[4].substring(0));
		response.put("Line1", ss[5].substring(0));
		response.put("Line2", ss[6].substring(0));

		return response;
	}

	public FiscalResponse cmd90v0b0() throws IOException
	{
		FiscalResponse response;
		String params = "";
		// This method always sends the fixed parameter "1".
		params = params + ("1");
		String s = customCommand(90, params);
		// Spaces also split the reply, so space-separated parts of the reply become separate
		// fields. At least eight pieces are expected.
		String ss[] = split(s, new String[]{",", " "});

		response = new FiscalResponse(8);

		response.put("PrinterName", ss[0]);
		response.put("FwRev", ss[1]);
		response.put("FwDate", ss[2]);
		response.put("FwTime", ss[3]);
		response.put("Chk", ss[4]);
		response.put("Sw", ss[5]);
		response.put("Serial", ss[6]);
		response.put("FM", ss[7]);

		return response;
	}

	public FiscalResponse cmd92v0b0(String pMode) throws IOException
	{
		if ((getChkInputParams()))
		{
			if (pMode == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (pMode.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// The match uses equals, so only the exact strings "1" or "2" pass. For example, " 1"
			// or "01" is rejected with -10504.
			String[] stringArray = new String[]{"1", "2"};
			boolean bArrayTest = false;
			for (int i = 0; i < 2; i++)
			{
				if (stringArray[i].equals(pMode))
				{
					bArrayTest = true;
					break;
				}
			}
			if (!bArrayTest) throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
		}

		String params = "";
		params = params + (pMode);
		customCommand(92, params);

		return new FiscalResponse(0);
	}

	public FiscalResponse cmd94v0b0(String left, String right) throws IOException
	{
		// Each side must have from 1 to 6 characters when checks are on.
		if ((getChkInputParams()))
		{
			if (left == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (left.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (left.length() > 6)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if (right == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (right.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (right.length() > 6)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
		}

		String params = "";
		// With auto-cut on and left at most 6 characters, left is sent unchanged.
		if (getAutoCutInputParams())
		{
			if (left.length() > 6)
			{
				left = m0_2.q(left, 0, 6, new StringBuilder(params));
			}
		} else
		{
			left = ViewUtils2.concatTwo(params, left);
		}
		// The comma separating left from right is always appended after left.
		params = left + (",");

		if (getAutoCutInputParams())
		{
			if (right.length() > 6)
			{
				params = m0_2.q(right, 0, 6, new StringBuilder(params));
			} else
			{
				params = params + right;
			}
		} else
		{
			params = params + right;
		}
		customCommand(94, params);

		return new FiscalResponse(0);
	}

	public FiscalResponse cmd95v0b0(String pixel, String feed) throws IOException
	{
		// Both values only have to parse as integers; no range is enforced here.
		if ((getChkInputParams()))
		{
			if (pixel == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (pixel.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (notInt(pixel))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			if (feed == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (feed.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (notInt(feed))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
		}

		String params = "";
		params = ViewUtils2.concatWithBuilderThree(params, pixel, ",");
		// The call sends pixel, a comma and feed under command code 95.
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(params), feed, this, 95, 0);
	}

	public FiscalResponse cmd97v0b0() throws IOException
	{
		FiscalResponse response;
		String s = customCommand(97, "");
		// The eight comma-separated fields map in order to tax groups A to H. A reply with fewer
		// than eight fields throws ArrayIndexOutOfBoundsException.
		String ss[] = split(s, new String[]{","});

		response = new FiscalResponse(8);

		response.put("TaxA", ss[0]);
		response.put("TaxB", ss[1]);
		response.put("TaxC", ss[2]);
		response.put("TaxD", ss[3]);
		response.put("TaxE", ss[4]);
		response.put("TaxF", ss[5]);
		response.put("TaxG", ss[6]);
		response.put("TaxH", ss[7]);

		return response;
	}

	public FiscalResponse cmd99v0b0() throws IOException
	{
		FiscalResponse response;
		String s = customCommand(99, "");
		// Exactly two comma-separated fields are read, so a reply with fewer throws.
		String ss[] = split(s, new String[]{","});

		response = new FiscalResponse(2);

		response.put("EIK_Text", ss[0]);
		response.put("EIK_Name", ss[1]);

		return response;
	}

	/**
	 * This method returns the empty string when byteNum is outside 0 to 5 or bitNum is outside 0
	 * to 7. Byte 3 holds only reserved bits. In every byte whose bit 7 is listed, bit 7 is "always
	 * 1".
	 */
	public String getStatusBitEnStr(int byteNum, int bitNum)
	{
		String res = "";
		switch (byteNum)
		{
			case 0:
				switch (bitNum)
				{
					case 0:
					{
						res = "Incoming data has syntax error";
						break;
					}
					case 1:
					{
						res = "Code of incoming command is invalid";
						break;
					}
					case 2:
					case 4:
					case 6:
					{
						res = "Reserved \u2013 always 0";
						break;
					}
					case 3:
					{
						res = "Not connected a customer display";
						break;
					}
					case 5:
					{
						// The marker ‘#’ in this text refers to the bits that feed this summary
						// bit.
						res = "General error - OR of all errors marked with \u2018#\u2019";
						break;
					}
					case 7:
					{
						res = "Reserved \u2013 always 1";
						break;
					}
				}
				break;
			case 1:
				switch (bitNum)
				{
					case 0:
					{
						res = "If during command some of the fields for the sums overflow.";
						break;
					}
					case 1:
					{
						res = "If command cannot be performed in the current fiscal mode";
						break;
					}
					case 2:
					case 3:
					case 4:
					case 5:
					case 7:
					{
						res = "Reserved \u2013 always 0";
						break;
					}
					case 6:
					{
						res = "The internal tax terminal does not respond";
						break;
					}
				}
				break;
			case 2:
				switch (bitNum)
				{
					case 0:
					{
						res = "No paper";
						break;
					}
					case 1:
					{
						res = "Reserved \u2013 always 0";
						break;
					}
					case 2:
					{
						res = "End of KLEN (less than 1 MB of KLEN free)";
						break;
					}
					case 3:
					{
						res = "A fiscal receipt is opened";
						break;
					}
					case 4:
					{
						res = "Coming end of KLEN (10MB free)";
						break;
					}
					case 5:
					{
						res = "A non-fiscal receipt is opened";
						break;
					}
					case 6:
					{
						res = "Not used";
						break;
					}
					case 7:
					{
						res = "Reserved \u2013 always 1";
						break;
					}
				}
				break;
			case 3:
				switch (bitNum)
				{
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					{
						res = "Reserved \u2013 always 0";
						break;
					}
					case 7:
					{
						res = "Reserved \u2013 always 1";
						break;
					}
				}
				break;
			case 4:
				switch (bitNum)
				{
					case 0:
					{
						res = "Reserved \u2013 always 0";
						break;
					}
					case 1:
					{
						res = "EIK - Unified Identification Code is set";
						break;
					}
					case 2:
					{
						res = "The serial number and fiscal memory number are set";
						break;
					}
					case 3:
					{
						res = "There is space for not more than 50 entries in the FM.";
						break;
					}
					case 4:
					{
						res = "Fiscal memory is full.";
						break;
					}
					case 5:
					{
						// This bit summarizes the ‘*’-marked bits of both byte 4 and byte 5.
						res = "OR of all mistakes marked by \u2018*\u2019 from bytes 4 and 5";
						break;
					}
					case 6:
					{
						res = "Not used";
						break;
					}
					case 7:
					{
						res = "Reserved \u2013 always 1";
						break;
					}
				}
				break;
			case 5:
				switch (bitNum)
				{
					case 0:
					case 2:
					case 5:
					{
						res = "Reserved \u2013 always 0";
						break;
					}
					case 1:
					{
						res = "The fiscal memory is formatted";
						break;
					}
					case 3:
					{
						res = "The cash register is in a fiscal mode";
						break;
					}
					case 4:
					{
						res = "Tax rates have been entered at least once";
						break;
					}
					case 6:
					{
						res = "Not used";
						break;
					}
					case 7:
					{
						res = "Reserved \u2013 always 1";
						break;
					}
				}
				break;
		}// switch(byteNum)
		return res;
	}

	@Override
	public FiscalResponse detectDevice()
	{
		return null;
	}
}
