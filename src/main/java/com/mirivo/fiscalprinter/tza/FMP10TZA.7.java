package com.mirivo.fiscalprinter.tza;

import androidx.appcompat.app.m0_2;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

import app.error.ViewUtils2;

/**
 * A class which maintains FMP-10TZA protocol.
 * 
 */
public class FMP10TZA extends FPBase {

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
			// These checks run only while input checking is on. With it off, any value, null
			// included, is sent as given, and "" + null becomes the text "null".
			if (printDevState == null) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (printDevState.length() == 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			// This list has one element, so "0" is the only accepted value. Any other nonempty
			// text fails with -10504.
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
		// The answer must hold at least eight comma-separated fields. A shorter answer makes the
		// indexing below throw ArrayIndexOutOfBoundsException.
		String[] values = split(response, new String[] { "," });
		// Capacity 8 matches the eight keys put below.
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
		// At least six fields are needed. Totals start at index 0 because this answer has no
		// closure number, unlike command 64.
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
		return ViewUtils2.toResponse(1, "Logical", customCommand(68, ""));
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
			// Only printOption is checked. reportType and printDevState reach the command
			// unchecked even with checking on.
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

		String allCommand = ViewUtils2.join("", printOption) + reportType;
		// reportType follows printOption with no separator. printDevState is passed to
		// appendAndExecute along with this printer and command number 69.
		String response = ViewUtils2.appendAndExecute(
				new StringBuilder(allCommand), printDevState, this, 69);
		// Seven fields are read: the closure number at index 0, then totals A to F.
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
			// length() is called with no null test first, so printDevState must not be null while
			// checking or auto-cut is on.
			if (printDevState.length() > 9) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10502)");
			}
			// The length test runs first, so a value that is both too long and non-numeric reports
			// -10502, not -10505.
			if (notDbl(printDevState)) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10505)");
			}
		}
		// With auto-cut on, only values over 9 characters go through m0_2.q. Shorter ones are sent
		// unchanged.
		if (getAutoCutInputParams()) {
			if (printDevState.length() > 9) {
				StringBuilder sbPrintDevState = new StringBuilder("");
				printDevState = m0_2.q(printDevState, 0, 9,
						sbPrintDevState);
			}
		} else {
			printDevState = ViewUtils2.join("", printDevState);
		}
		// End of check input parameters

		String response = customCommand(70, printDevState);
		String[] values = split(response, new String[] { "," });

		FiscalResponse data = new FiscalResponse(4);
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
		return ViewUtils2.executeCommand(this, 71, "", 0);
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
			// operation is length-tested without a null test, so it must not be null. An empty
			// operation passes.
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
			// notInt runs before the length test, so "12a45" reports -10510 while "12345" reports
			// -10502.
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
			operation = ViewUtils2.join("", operation);
		}

		// The builder starts with operation, so numberPart already holds the operation followed
		// directly by the number, with no separator.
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

		// Only a comma separates the number from strText. For operation "A", strNumber "12" and
		// strText "34" on the auto-cut path, the command text is "A12,34".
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

		return ViewUtils2.executeCommand(this, 73, allCommand, 0);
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
			// displayLine has no null or empty test. An empty string passes, and null must not be
			// given while checking or auto-cut is on.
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
			displayLine = ViewUtils2.join("", displayLine);
		}
		// End of check input parameters

		String response = customCommand(76, displayLine);
		// At least four comma-separated fields are needed, or the indexing below throws
		// ArrayIndexOutOfBoundsException.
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
			// operation is never checked, only joined. strSettings and strFullDate must each be 1
			// to 6 characters.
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

		String allCommand = ViewUtils2.join("", operation);
		// The operation text prefixes the settings with no separator, and one comma separates the
		// settings from strFullDate. If the operation gives "S", settings "1" and date "2" produce
		// "S1,2".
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

		return ViewUtils2.executeCommand(this, 79, finalString, 0);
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
		// The printer's answer to command 80 is discarded, so the result is always an empty
		// response.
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

			if (infoType == null) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			if (infoType.length() == 0) {
				throw new IllegalArgumentException(
						"Wrong input data. Error number(-10500)");
			}
			// infoType must give toInt a value from 0 to 3. Negatives report -10512 and values
			// above 3 report -10511.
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
			// multiplier must be exactly "0".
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
		String allCommand = ViewUtils2.joinWithSeparator("", infoType, ",");

		// Request fields go in the order infoType, multiplier, enabledSwitches, then taxA to taxF.
		// taxF is handed to appendAndExecute with command 83.
		allCommand = ViewUtils2.appendWithSeparator(new StringBuilder(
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

		// This comma separates the switches from taxA, because the switch text itself is appended
		// without one.
		String finalString = switchesPart + ",";

		allCommand = ViewUtils2.appendWithSeparator(new StringBuilder(finalString), taxA, ",");
		allCommand = ViewUtils2.appendWithSeparator(new StringBuilder(allCommand), taxB, ",");
		allCommand = ViewUtils2.appendWithSeparator(new StringBuilder(allCommand), taxC, ",");
		allCommand = ViewUtils2.appendWithSeparator(new StringBuilder(allCommand), taxD, ",");
		allCommand = ViewUtils2.appendWithSeparator(new StringBuilder(allCommand), taxE, ",");
		String response = ViewUtils2.appendAndExecute(new StringBuilder(allCommand), taxF, this, 83);
		String[] values = split(response, new String[] { "," });

		FiscalResponse data = new FiscalResponse(9);
		// The answer layout differs from the request: index 1 is the decimals count, and no
		// infoType field is returned.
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
		// The parsing is the same as in cmd83v0b0. Keep the keys in both methods identical so
		// callers can read either result the same way.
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
			// operation must be one of "1" to "4". The length test above already rejects anything
			// longer than one character.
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
			operation = ViewUtils2.join("", operation);
		}
		// The fields are comma-separated here, while cmd84v0b1 sends the same fields with a
		// semicolon. On the auto-cut path, operation "1" and text "AB" give "1,AB".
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
		return ViewUtils2.executeCommand(this, 84, finalString, 0);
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
			allCommand = ViewUtils2.join("", allCommand);
		}
		// The semicolon is the only difference from cmd84v0b0.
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
		return ViewUtils2.executeCommand(this, 84, finalString, 0);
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
			// diagnosticState must be one of "I", "J" or "K".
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
			// apacs must be 1 to 24 characters.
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
			allCommand = ViewUtils2.join("", allCommand);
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
		// Only the first character of the first field is kept. An empty first field makes
		// substring throw StringIndexOutOfBoundsException.
		String substring = values[0].substring(0, 1);
		data.put("FP_RESULT", substring);

		return data;
	}

}
