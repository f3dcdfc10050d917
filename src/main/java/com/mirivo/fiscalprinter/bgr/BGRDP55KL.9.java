package com.mirivo.fiscalprinter.bgr;

import androidx.appcompat.app.m0_2;

import app.error.ViewUtils2;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

// Command methods that validate their input, build a command string, send it through the printer
// and map the reply to a response.
public class BGRDP55KL extends FPBase {

	/**
	 * Sells or corrects QUANT units at price VALUE with command 58. The error codes are shared by
	 * every method here: -10500 null or empty, -10502 too long, -10504 not an allowed value,
	 * -10505 not a decimal, -10510 not an integer, -10511 above the maximum, -10512 below the
	 * minimum.
	 */
	public FiscalResponse cmd58v3b2(String ITM_SIGN, String QUANT, String VALUE) throws IOException {
		if (getChkInputParams()) {
			// An empty sign passes this check; only a length above one is rejected.
			if (ITM_SIGN.length() > 1) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
			if (QUANT == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (QUANT.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notInt(QUANT)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			} else if (toInt(QUANT) < 1) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			} else if (toInt(QUANT) > 999999999) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			}
			if (VALUE == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (VALUE.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notDbl(VALUE)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
		}

		// Overlong input is cut to the field width instead of being rejected
		if (getAutoCutInputParams()) {
			if (ITM_SIGN.length() > 1) {
				ITM_SIGN = m0_2.q(ITM_SIGN, 0, 1, new StringBuilder(""));
			}
		} else {
			// Without auto-cut, an overlong value goes out unchanged, so only the check above can
			// stop it.
			ITM_SIGN = ViewUtils2.concatTwo("", ITM_SIGN);
		}
		ITM_SIGN = ViewUtils2.appendAndConcat(new StringBuilder(ITM_SIGN), QUANT, "*");

		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(ITM_SIGN), VALUE, this, 58, 0);
	}

	public FiscalResponse cmd60v0b0() throws IOException {
		customCommand(60, "");
		return new FiscalResponse(0);
	}

	public FiscalResponse cmd61v0b0(String ITEM, String NUMBER) throws IOException {
		if (getChkInputParams()) {
			if (ITEM == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (ITEM.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (ITEM.length() > 8) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
			if (NUMBER == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (NUMBER.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (NUMBER.length() > 8) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
		}

		if (getAutoCutInputParams()) {
			if (ITEM.length() > 8) {
				ITEM = m0_2.q(ITEM, 0, 8, new StringBuilder(""));
			}
		} else {
			ITEM = ViewUtils2.concatTwo("", ITEM);
		}
		ITEM += " ";

		// Auto-cut is read again here. A NUMBER of 8 chars or fewer is joined directly after ITEM
		// and its separating space.
		customCommand(61, (getAutoCutInputParams() ? ((NUMBER.length() > 8) ? m0_2.q(NUMBER, 0, 8, new StringBuilder(ITEM)) : ITEM + NUMBER) : (ITEM + NUMBER)));

		return new FiscalResponse(0);
	}


	public FiscalResponse cmd62v0b0() throws IOException {
		// The reply is stored whole, so any commas stay inside the single field.
		return ViewUtils2.newFiscalResponseWithField(1, "FP_ANSWER", customCommand(62, ""));
	}

	/**
	 * Reads the printer clock and splits the first reply field at fixed offsets.
	 */
	public FiscalResponse cmd62v0b1() throws IOException {
		String command = customCommand(62, "");
		String[] result = split(command, new String[] { "," });
		FiscalResponse f = new FiscalResponse(6);
		// The offsets assume six two-digit parts, each followed by one separator character, giving
		// 17 characters in all. A shorter first field throws StringIndexOutOfBoundsException.
		f.put("DD", result[0].substring(0, 2));
		f.put("MM", result[0].substring(3, 5));
		f.put("YY", result[0].substring(6, 8));
		f.put("HH", result[0].substring(9, 11));
		f.put("MMM", result[0].substring(12, 14));
		f.put("SS", result[0].substring(15, 17));
		return f;
	}

	public FiscalResponse cmd63v0b0() throws IOException {
		customCommand(63, "");
		return new FiscalResponse(0);
	}

	/**
	 * Reads eleven comma-separated reply fields by position. A reply with fewer fields throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public FiscalResponse cmd64v0b0() throws IOException {
		String command = customCommand(64, "");
		String[] result = split(command, new String[] { "," });
		FiscalResponse f = new FiscalResponse(11);
		// ErrCode is only stored, so callers must inspect it themselves.
		f.put("ErrCode", result[0]);
		f.put("LastFiscNum", result[1]);
		f.put("TotA", result[2]);
		f.put("TotB", result[3]);
		f.put("TotC", result[4]);
		f.put("TotD", result[5]);
		f.put("TotE", result[6]);
		f.put("TotF", result[7]);
		f.put("TaxG", result[8]);
		f.put("TaxH", result[9]);
		f.put("ClosureDate", result[10]);
		return f;
	}

	public FiscalResponse cmd65v0b0(String NULLINPUT) throws IOException {
		if (getChkInputParams()) {
			if (NULLINPUT == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (NULLINPUT.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (!(new String[] { "0" })[0].equals(NULLINPUT)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
			}
		}

		String command = customCommand(65, "" + NULLINPUT);
		String[] result = split(command, new String[] { "," });
		FiscalResponse f = new FiscalResponse(8);
		f.put("TotA", result[0]);
		f.put("TotB", result[1]);
		f.put("TotC", result[2]);
		f.put("TotD", result[3]);
		f.put("TotE", result[4]);
		f.put("TotF", result[5]);
		f.put("TaxG", result[6]);
		f.put("TaxH", result[7]);
		return f;
	}

	/**
	 * Both bounds must be integers, but nothing requires START_NUM to be at most END_NUM.
	 */
	public FiscalResponse cmd66v0b0(String START_NUM, String END_NUM) throws IOException {
		if (getChkInputParams()) {
			if (START_NUM == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (START_NUM.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notInt(START_NUM)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			}
			if (END_NUM == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (END_NUM.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notInt(END_NUM)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			}
		}

		String value = "";
		value = ViewUtils2.concatWithBuilderThree(value, START_NUM, ",");
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(value), END_NUM, this, 66, 0);
	}

	/**
	 * Sending command 66 with no data reads the current range back as three fields. The setter
	 * variant above does not parse its reply.
	 */
	public FiscalResponse cmd66v0b1() throws IOException {
		String command = customCommand(66, "");
		String[] result = split(command, new String[] { "," });
		FiscalResponse f = new FiscalResponse(3);
		f.put("START_NUM", result[0]);
		f.put("END_NUM", result[1]);
		f.put("CURRENT", result[2]);
		return f;
	}


	public FiscalResponse cmd68v0b0() throws IOException {
		// The reply is stored whole under Logical without splitting.
		return ViewUtils2.newFiscalResponseWithField(1, "Logical", customCommand(68, ""));
	}

	/**
	 * PBSTR1 must be "0" when checks are on. PBSTR2 is passed on with no check.
	 */
	public FiscalResponse cmd69v0b0(String PBSTR1, String PBSTR2) throws IOException {
		if (getChkInputParams()) {
			if (PBSTR1 == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (PBSTR1.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (!(new String[] { "0" })[0].equals(PBSTR1)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
			}
		}

		String value = "";
		value = ViewUtils2.concatTwo(value, PBSTR1);
		value = ViewUtils2.bgrCustomCommand(new StringBuilder(value), PBSTR2, this, 69);

		String command = value;
		// The reply is expected to hold ten fields; fewer throws ArrayIndexOutOfBoundsException.
		String[] result = split(command, new String[] { "," });
		FiscalResponse f = new FiscalResponse(10);
		f.put("Closure", result[0]);
		f.put("FM_Total", result[1]);
		f.put("TotA", result[2]);
		f.put("TotB", result[3]);
		f.put("TotC", result[4]);
		f.put("TotD", result[5]);
		f.put("TotE", result[6]);
		f.put("TotF", result[7]);
		f.put("TotG", result[8]);
		f.put("TotH", result[9]);
		return f;
	}

	public FiscalResponse cmd70v0b0(String NULLINPUT) throws IOException {
		if (getChkInputParams()) {
			// This is the only check: a null or empty value is not rejected separately from the
			// decimal test.
			if (notDbl(NULLINPUT)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
		}

		String command = customCommand(70, "" + NULLINPUT);
		String[] result = split(command, new String[] { "," });
		FiscalResponse f = new FiscalResponse(4);
		f.put("ExitCode", result[0]);
		f.put("CashSum", result[1]);
		f.put("ServIn", result[2]);
		f.put("ServOut", result[3]);
		return f;
	}

	public FiscalResponse cmd71v0b0() throws IOException {
		customCommand(71, "");
		return new FiscalResponse(0);
	}

	/**
	 * Both arguments must be integers; there is no range or order check between them.
	 */
	public FiscalResponse cmd73v0b0(String PBSTR1, String PBSTR2) throws IOException {
		if (getChkInputParams()) {
			if (PBSTR1 == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (PBSTR1.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notInt(PBSTR1)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			}
			if (PBSTR2 == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (PBSTR2.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notInt(PBSTR2)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			}
		}

		String value = "";
		value = ViewUtils2.concatWithBuilderThree(value, PBSTR1, ",");
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(value), PBSTR2, this, 73, 0);
	}

	public FiscalResponse cmd76v0b0() throws IOException {
		// The data is always the fixed "T"; callers cannot choose it.
		String command = customCommand(76, "T");
		String[] result = split(command, new String[] { "," });
		FiscalResponse f = new FiscalResponse(4);
		f.put("FT_Opened", result[0]);
		f.put("Sales_Num", result[1]);
		f.put("Amount", result[2]);
		f.put("Tender", result[3]);
		return f;
	}

	/**
	 * Each tax value is limited to 6 characters, and the two values are sent separated by a comma.
	 */
	public FiscalResponse cmd79v0b0(String TAX1, String TAX2) throws IOException {
		if (getChkInputParams()) {
			if (TAX1 == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (TAX1.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (TAX1.length() > 6) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
			if (TAX2 == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (TAX2.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (TAX2.length() > 6) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
		}

		if (getAutoCutInputParams()) {
			if (TAX1.length() > 6) {
				TAX1 = m0_2.q(TAX1, 0, 6, new StringBuilder(""));
			}
		} else {
			TAX1 = ViewUtils2.concatTwo("", TAX1);
		}
		TAX1 += ",";

		customCommand(79, getAutoCutInputParams() ? ((TAX2.length() > 6) ? m0_2.q(TAX2, 0, 6, new StringBuilder(TAX1)) : TAX1 + TAX2) : TAX1 + TAX2);

		return new FiscalResponse(0);
	}


	/**
	 * Nothing is validated here; the argument goes into the command data as given.
	 */
	public FiscalResponse cmd80v0b0(String NULLINPUT) throws IOException {
		customCommand(80, "" + NULLINPUT);
		return new FiscalResponse(0);
	}

	/**
	 * Writes the twelve setting fields with command 83, then parses the reply the same way as
	 * cmd83v0b1.
	 */
	public FiscalResponse cmd83v0b0(String Index, String PBSTR2, String Multiplier, String Decimals, String Currency, String EnabledT, String TaxA, String TaxB, String TaxC, String TaxD, String TaxE, String TaxF) throws IOException {
		if (getChkInputParams()) {
			if (Index == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (Index.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (toInt(Index) < 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			} else if (toInt(Index) > 3) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			}
			if (PBSTR2 == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (PBSTR2.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (!(new String[] { "0" })[0].equals(PBSTR2)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
			}
			if (Multiplier == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (Multiplier.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (Multiplier.length() > 6) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
			if (Decimals == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (Decimals.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (Decimals.length() > 8) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
			if (Currency == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (Currency.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notDbl(Currency)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
			if (EnabledT == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (EnabledT.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notDbl(EnabledT)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
			if (TaxA == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (TaxA.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notDbl(TaxA)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
			if (TaxB == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (TaxB.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notDbl(TaxB)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
			if (TaxC == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (TaxC.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notDbl(TaxC)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
			if (TaxD == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (TaxD.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notDbl(TaxD)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
			if (TaxE == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (TaxE.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notDbl(TaxE)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
			if (TaxF == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (TaxF.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notDbl(TaxF)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
		}

		// The data keeps the order of the parameters: Index, PBSTR2, Multiplier, Decimals,
		// Currency, EnabledT, then TaxA to TaxF. Reordering these steps changes what the printer
		// receives.
		String value = "";
		value = ViewUtils2.concatWithBuilderThree(value, Index, ",");
		value = ViewUtils2.appendAndConcat(new StringBuilder(value), PBSTR2, ",");
		// Multiplier is limited to 6 characters; with auto-cut on, only longer values take the
		// m0_2.q path.
		String value1 = getAutoCutInputParams() ? (Multiplier.length() > 6) ? m0_2.q(Multiplier, 0, 6, new StringBuilder(value)) : (value + Multiplier) : new StringBuilder(value).append(Multiplier).toString();
		String value2 = value1.concat(",");
		// Decimals is limited to 8 characters and is followed by a comma like every field except
		// TaxF.
		String value3 = (getAutoCutInputParams() ? (Decimals.length() > 8) ? m0_2.q(Decimals, 0, 8, new StringBuilder(value2)) : (value2 + Decimals) : new StringBuilder(value2).append(Decimals).toString()).concat(",");
		String value4 = ViewUtils2.appendAndConcat(new StringBuilder(value3), Currency, ",");
		String value5 = ViewUtils2.appendAndConcat(new StringBuilder(value4), EnabledT, ",");
		String value6 = ViewUtils2.appendAndConcat(new StringBuilder(value5), TaxA, ",");
		String value7 = ViewUtils2.appendAndConcat(new StringBuilder(value6), TaxB, ",");
		String value8 = ViewUtils2.appendAndConcat(new StringBuilder(value7), TaxC, ",");
		String value9 = ViewUtils2.appendAndConcat(new StringBuilder(value8), TaxD, ",");
		String value10 = ViewUtils2.appendAndConcat(new StringBuilder(value9), TaxE, ",");

		String command = ViewUtils2.bgrCustomCommand(new StringBuilder(value10), TaxF, this, 83);
		String[] result = split(command, new String[] { "," });
		// The reply starts with Multiplier and does not echo Index or PBSTR2. It also carries TaxG
		// and TaxH, which cannot be set here.
		FiscalResponse f = new FiscalResponse(12);
		f.put("OUTPUT_Multiplier", result[0]);
		f.put("OUTPUT_Decimals", result[1]);
		f.put("OUTPUT_Currency", result[2]);
		f.put("OUTPUT_EnabledT", result[3]);
		f.put("OUTPUT_TaxA", result[4]);
		f.put("OUTPUT_TaxB", result[5]);
		f.put("OUTPUT_TaxC", result[6]);
		f.put("OUTPUT_TaxD", result[7]);
		f.put("OUTPUT_TaxE", result[8]);
		f.put("OUTPUT_TaxF", result[9]);
		f.put("OUTPUT_TaxG", result[10]);
		f.put("OUTPUT_TaxH", result[11]);
		return f;
	}

	/**
	 * Reads the settings back with empty data. The keys and positions must stay in step with
	 * cmd83v0b0.
	 */
	public FiscalResponse cmd83v0b1() throws IOException {
		String command = customCommand(83, "");
		String[] result = split(command, new String[] { "," });
		FiscalResponse f = new FiscalResponse(12);
		f.put("OUTPUT_Multiplier", result[0]);
		f.put("OUTPUT_Decimals", result[1]);
		f.put("OUTPUT_Currency", result[2]);
		f.put("OUTPUT_EnabledT", result[3]);
		f.put("OUTPUT_TaxA", result[4]);
		f.put("OUTPUT_TaxB", result[5]);
		f.put("OUTPUT_TaxC", result[6]);
		f.put("OUTPUT_TaxD", result[7]);
		f.put("OUTPUT_TaxE", result[8]);
		f.put("OUTPUT_TaxF", result[9]);
		f.put("OUTPUT_TaxG", result[10]);
		f.put("OUTPUT_TaxH", result[11]);
		return f;
	}

	/**
	 * Sends TYPE and NAME with command 85. TYPE must be one of N, C, D or I, and NAME is at most
	 * 24 characters.
	 */
	public FiscalResponse cmd85v0b0(String TYPE, String NAME) throws IOException {
		if (getChkInputParams()) {
			if (TYPE == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (TYPE.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (TYPE.length() > 1) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			} else {
				boolean MEMCHK_BOOL = false;
				// The loop bound 4 must match this array's length; adding a letter without raising
				// it leaves the new letter unreachable.
				final String[] MEMCHK_ARRAY = { "N", "C", "D", "I" };
				int MEMCHK_I = 0;
				while (MEMCHK_I < 4) {
					if (MEMCHK_ARRAY[MEMCHK_I].equals(TYPE)) {
						MEMCHK_BOOL = true;
						break;
					} else {
						MEMCHK_I++;
					}
				}
				if (!MEMCHK_BOOL) {
					throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
				}
			}
			if (NAME == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (NAME.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (NAME.length() > 24) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
		}

		if (getAutoCutInputParams()) {
			if (TYPE.length() > 1) {
				TYPE = m0_2.q(TYPE, 0, 1, new StringBuilder(""));
			}
		} else {
			TYPE = ViewUtils2.concatTwo("", TYPE);
		}
		// The comma separates TYPE from NAME and is added in both auto-cut and plain modes.
		TYPE += ",";
		String value = customCommand(85, getAutoCutInputParams() ? ((NAME.length() > 24) ? m0_2.q(NAME, 0, 24, new StringBuilder(TYPE)) : TYPE + NAME) : TYPE + NAME);

		String command = value;
		String[] result = split(command, new String[] { "," });
		FiscalResponse f = new FiscalResponse(1);
		// Only the first character of the first reply field is kept, so an empty first field
		// throws StringIndexOutOfBoundsException.
		f.put("FP_RESULT", result[0].substring(0, 1));
		return f;
	}

	/**
	 * Uses the same TYPE letters as cmd85v0b0 but sends no name. The whole reply is returned
	 * unsplit as OUTPUT_NAME.
	 */
	public FiscalResponse cmd85v0b1(String PB1) throws IOException {
		if (getChkInputParams()) {
			if (PB1 == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (PB1.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (PB1.length() > 1) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			} else {
				boolean MEMCHK_BOOL = false;
				final String[] MEMCHK_ARRAY = { "N", "C", "D", "I" };
				int MEMCHK_I = 0;
				while (MEMCHK_I < 4) {
					if (MEMCHK_ARRAY[MEMCHK_I].equals(PB1)) {
						MEMCHK_BOOL = true;
						break;
					} else {
						MEMCHK_I++;
					}
				}
				if (!MEMCHK_BOOL) {
					throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
				}
			}
		}

		if (getAutoCutInputParams()) {
			if (PB1.length() > 1) {
				PB1 = m0_2.q(PB1, 0, 1, new StringBuilder(""));
			}
		} else {
			PB1 = ViewUtils2.concatTwo("", PB1);
		}

		String value = (PB1);
		return ViewUtils2.newFiscalResponseWithField(1, "OUTPUT_NAME", customCommand(85, value));
	}

}
