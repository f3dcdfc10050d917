package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

import app.error.ViewUtils2;

/**
 * Each method here checks its string arguments when input checking is on, builds the text of
 * command 58 from them, and passes that text plus one separate value to
 * ViewUtils2.bgrCustomCommandResponse.
 */
public class BGRDP55KL extends FPBase {

	/**
	 * Command 58 with operNumber and invoiceNumber separated by tabs, a trailing "*", and
	 * percent_discount as the separate value.
	 */
	public FiscalResponse cmd58v0b2(String autocut, String operNumber, String invoiceNumber, String percent_discount) throws IOException {
		// When getChkInputParams() is false, nothing is validated and the arguments go into the
		// command text as given. Java concatenation writes a null argument as "null".
		if (this.getChkInputParams()) {
			// autocut has its length() read before any null check, so it must not be null. At most
			// one character passes.
			if (autocut.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			else {
				// The else-if chain stops at the first failure, so toInt only runs on text that
				// notInt accepted. operNumber must be an integer from 1 to 999999999 inclusive.
				if (operNumber == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (operNumber.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notInt(operNumber))
					throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
				else if (this.toInt(operNumber) < 1)
					throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
				else if (this.toInt(operNumber) > 999999999)
					throw new IllegalArgumentException("Wrong input data. Error number(-10511)");

				// invoiceNumber must be an integer from 1 to 60. Fields are checked in parameter
				// order, so the first bad field decides which error number is thrown.
				if (invoiceNumber == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (invoiceNumber.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notInt(invoiceNumber))
					throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
				else if (this.toInt(invoiceNumber) < 1)
					throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
				else if (this.toInt(invoiceNumber) > 60)
					throw new IllegalArgumentException("Wrong input data. Error number(-10511)");

				// Here percent_discount only has to parse as a number. No range is enforced,
				// unlike cmd58v1b0.
				if (percent_discount == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (percent_discount.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notDbl(percent_discount))
					throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
		}
		
		// With checking on, an autocut longer than one character has already thrown, so the
		// substring branch only matters when checking is off. Both paths prepend exactly one "D".
		if(this.getAutoCutInputParams()) {
		    if(autocut.length() > 1)
			    autocut = "D" + autocut.substring(0, 1);
		    else
				autocut = "D" + autocut;
		}else
			autocut = "D" + autocut;

		// Example: autocut "1", operNumber "5", invoiceNumber "3" give "D15\t3\t*".
		// percent_discount is not part of this text; it goes to the call below as its own
		// argument.
		String command = autocut + operNumber + "\t" + invoiceNumber + "\t" + "*";
		// All methods pass 58 and 0 as the last two arguments. Only the text and the separate
		// value differ between variants.
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(command), percent_discount, this, 58, 0);
	}

	/**
	 * Command 58 laid out as "D" + operNumber + "*" + invoiceNumber + ",", with percent_discount
	 * bounded to plus or minus 99.
	 */
	public FiscalResponse cmd58v1b0(String autocut, String operNumber, String invoiceNumber, String percent_discount) throws IOException {
		if (this.getChkInputParams()) {
			if (autocut.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			else {
				if (operNumber == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (operNumber.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notInt(operNumber))
					throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
				else if (this.toInt(operNumber) < 1)
					throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
				else if (this.toInt(operNumber) > 999999999)
					throw new IllegalArgumentException("Wrong input data. Error number(-10511)");

				// In this variant invoiceNumber only needs to parse as a double, with no integer
				// or range check.
				if (invoiceNumber == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (invoiceNumber.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notDbl(invoiceNumber))
					throw new IllegalArgumentException("Wrong input data. Error number(-10505)");

				// percent_discount must lie in -99.00..99.00 inclusive. For example, -99.5 gives
				// -10507 and 99.01 gives -10506.
				if (percent_discount == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (percent_discount.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notDbl(percent_discount))
					throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
				else if (this.toDouble(percent_discount) < -99.00)
					throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
				else if (this.toDouble(percent_discount) > 99.00)
					throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			}
		}
		
		// Same prefixing as in cmd58v0b2: one "D" in front of at most one autocut character.
		if(this.getAutoCutInputParams()) {
		    if(autocut.length() > 1)
			    autocut = "D" + autocut.substring(0, 1);
		    else
				autocut = "D" + autocut;
		}else
			autocut = "D" + autocut;

		// Example: autocut "", operNumber "2", invoiceNumber "10" give "D2*10,".
		String command = autocut + operNumber + "*" + invoiceNumber + ",";
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(command), percent_discount, this, 58, 0);
	}

	/**
	 * Same as cmd58v1b0 except that the text ends in ';' and percent_discount has no range check.
	 */
	public FiscalResponse cmd58v1b1(String autocut, String operNumber, String invoiceNumber, String percent_discount) throws IOException {
		if (this.getChkInputParams()) {
			if (autocut.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			else {
				if (operNumber == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (operNumber.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notInt(operNumber))
					throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
				else if (this.toInt(operNumber) < 1)
					throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
				else if (this.toInt(operNumber) > 999999999)
					throw new IllegalArgumentException("Wrong input data. Error number(-10511)");

				if (invoiceNumber == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (invoiceNumber.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notDbl(invoiceNumber))
					throw new IllegalArgumentException("Wrong input data. Error number(-10505)");

				if (percent_discount == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (percent_discount.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notDbl(percent_discount))
					throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
		}
		
		if(this.getAutoCutInputParams()) {
		    if(autocut.length() > 1)
			    autocut = "D" + autocut.substring(0, 1);
		    else
				autocut = "D" + autocut;
		}else
			autocut = "D" + autocut;

		// The only difference in the text from cmd58v1b0 is the final ';' instead of ','.
		String command = autocut + operNumber + "*" + invoiceNumber + ";";
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(command), percent_discount, this, 58, 0);
	}

	/**
	 * Like cmd58v1b1 but with no percent_discount. invoiceNumber takes its place as the separate
	 * value.
	 */
	public FiscalResponse cmd58v1b2(String autocut, String operNumber, String invoiceNumber) throws IOException {
		if (this.getChkInputParams()) {
			if (autocut.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			else {
				if (operNumber == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (operNumber.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notInt(operNumber))
					throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
				else if (this.toInt(operNumber) < 1)
					throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
				else if (this.toInt(operNumber) > 999999999)
					throw new IllegalArgumentException("Wrong input data. Error number(-10511)");

				if (invoiceNumber == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (invoiceNumber.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notDbl(invoiceNumber))
					throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
		}
		
		if(this.getAutoCutInputParams()) {
		    if(autocut.length() > 1)
			    autocut = "D" + autocut.substring(0, 1);
		    else
				autocut = "D" + autocut;
		}else
			autocut = "D" + autocut;

		// Only operNumber and "*" go into the text. invoiceNumber is passed as the separate value
		// argument, the slot the other methods use for percent_discount.
		String command = autocut + operNumber + "*";
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(command), invoiceNumber, this, 58, 0);
	}

	/**
	 * Tab-separated variant without the "D" prefix. It adds quantity after "*" and bounds
	 * percent_discount to plus or minus 99.
	 */
	public FiscalResponse cmd58v2b0(String autocut, String operNumber, String invoiceNumber, String quantity, String percent_discount) throws IOException {
		if (this.getChkInputParams()) {
			if (autocut.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			else {
				if (operNumber == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (operNumber.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notInt(operNumber))
					throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
				else if (this.toInt(operNumber) < 1)
					throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
				else if (this.toInt(operNumber) > 999999999)
					throw new IllegalArgumentException("Wrong input data. Error number(-10511)");

				if (invoiceNumber == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (invoiceNumber.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notInt(invoiceNumber))
					throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
				else if (this.toInt(invoiceNumber) < 1)
					throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
				else if (this.toInt(invoiceNumber) > 60)
					throw new IllegalArgumentException("Wrong input data. Error number(-10511)");

				// quantity only has to parse as a number. Its sign and size are not checked.
				if (quantity == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (quantity.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notDbl(quantity))
					throw new IllegalArgumentException("Wrong input data. Error number(-10505)");

				if (percent_discount == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (percent_discount.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notDbl(percent_discount))
					throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
				else if (this.toDouble(percent_discount) < -99.00)
					throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
				else if (this.toDouble(percent_discount) > 99.00)
					throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			}
		}
		
		// Unlike the v0 and v1 methods, these variants prepend no "D". A longer autocut is cut to
		// its first character only when auto-cut trimming is on.
		if(this.getAutoCutInputParams()) {
		    if(autocut.length() > 1)
			    autocut = autocut.substring(0, 1);
		} else
			autocut = "" + autocut;

		// Example: autocut "1", operNumber "7", invoiceNumber "2", quantity "1.5" give
		// "17\t2\t*1.5,".
		String command = autocut + operNumber + "\t" + invoiceNumber + "\t" + "*" + quantity + ",";
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(command), percent_discount, this, 58, 0);
	}

	/**
	 * Same as cmd58v2b0 except for the final ';' and the lack of a range check on
	 * percent_discount.
	 */
	public FiscalResponse cmd58v2b1(String autocut, String operNumber, String invoiceNumber, String quantity, String percent_discount) throws IOException {
		if (this.getChkInputParams()) {
			if (autocut.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			else {
				if (operNumber == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (operNumber.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notInt(operNumber))
					throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
				else if (this.toInt(operNumber) < 1)
					throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
				else if (this.toInt(operNumber) > 999999999)
					throw new IllegalArgumentException("Wrong input data. Error number(-10511)");

				if (invoiceNumber == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (invoiceNumber.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notInt(invoiceNumber))
					throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
				else if (this.toInt(invoiceNumber) < 1)
					throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
				else if (this.toInt(invoiceNumber) > 60)
					throw new IllegalArgumentException("Wrong input data. Error number(-10511)");

				if (quantity == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (quantity.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notDbl(quantity))
					throw new IllegalArgumentException("Wrong input data. Error number(-10505)");

				if (percent_discount == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (percent_discount.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notDbl(percent_discount))
					throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
		}
		
		// A one-character or empty autocut is used as given. Only a longer one is trimmed, and
		// only when trimming is on.
		if(this.getAutoCutInputParams()) {
		    if(autocut.length() > 1)
			    autocut = autocut.substring(0, 1);
		} else
			autocut = "" + autocut;

		// Differs from cmd58v2b0 only in ending with ';' instead of ','.
		String command = autocut + operNumber + "\t" + invoiceNumber + "\t" + "*" + quantity + ";";
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(command), percent_discount, this, 58, 0);
	}

	/**
	 * Builds the same text as cmd58v0b2 without the "D" prefix.
	 */
	public FiscalResponse cmd58v2b2(String autocut, String operNumber, String invoiceNumber, String percent_discount) throws IOException {
		if (this.getChkInputParams()) {
			if (autocut.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			else {
				if (operNumber == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (operNumber.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notInt(operNumber))
					throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
				else if (this.toInt(operNumber) < 1)
					throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
				else if (this.toInt(operNumber) > 999999999)
					throw new IllegalArgumentException("Wrong input data. Error number(-10511)");

				if (invoiceNumber == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (invoiceNumber.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notInt(invoiceNumber))
					throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
				else if (this.toInt(invoiceNumber) < 1)
					throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
				else if (this.toInt(invoiceNumber) > 60)
					throw new IllegalArgumentException("Wrong input data. Error number(-10511)");

				if (percent_discount == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (percent_discount.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notDbl(percent_discount))
					throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
		}
		
		if(this.getAutoCutInputParams()) {
		    if(autocut.length() > 1)
			    autocut = autocut.substring(0, 1);
		} else
			autocut = "" + autocut;

		// Example: autocut "", operNumber "4", invoiceNumber "12" give "4\t12\t*".
		String command = autocut + operNumber + "\t" + invoiceNumber + "\t" + "*";
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(command), percent_discount, this, 58, 0);
	}

	/**
	 * Like cmd58v1b0 but without the "D" prefix. invoiceNumber is a number of any range, and
	 * percent_discount is limited to plus or minus 99.
	 */
	public FiscalResponse cmd58v3b0(String autocut, String operNumber, String invoiceNumber, String percent_discount) throws IOException {
		if (this.getChkInputParams()) {
			if (autocut.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			else {
				if (operNumber == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (operNumber.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notInt(operNumber))
					throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
				else if (this.toInt(operNumber) < 1)
					throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
				else if (this.toInt(operNumber) > 999999999)
					throw new IllegalArgumentException("Wrong input data. Error number(-10511)");

				if (invoiceNumber == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (invoiceNumber.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notDbl(invoiceNumber))
					throw new IllegalArgumentException("Wrong input data. Error number(-10505)");

				if (percent_discount == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (percent_discount.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notDbl(percent_discount))
					throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
				else if (this.toDouble(percent_discount) < -99.00)
					throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
				else if (this.toDouble(percent_discount) > 99.00)
					throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			}
		}
		
		if(this.getAutoCutInputParams()) {
		    if(autocut.length() > 1)
			    autocut = autocut.substring(0, 1);
		} else
			autocut = "" + autocut;

		// Example: autocut "", operNumber "3", invoiceNumber "4.5" give "3*4.5,".
		String command = autocut + operNumber + "*" + invoiceNumber + ",";
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(command), percent_discount, this, 58, 0);
	}

	/**
	 * Same as cmd58v3b0 except for the final ';' and no range check on percent_discount.
	 */
	public FiscalResponse cmd58v3b1(String autocut, String operNumber, String invoiceNumber, String percent_discount) throws IOException {
		if (this.getChkInputParams()) {
			if (autocut.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			else {
				if (operNumber == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (operNumber.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notInt(operNumber))
					throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
				else if (this.toInt(operNumber) < 1)
					throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
				else if (this.toInt(operNumber) > 999999999)
					throw new IllegalArgumentException("Wrong input data. Error number(-10511)");

				if (invoiceNumber == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (invoiceNumber.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notDbl(invoiceNumber))
					throw new IllegalArgumentException("Wrong input data. Error number(-10505)");

				if (percent_discount == null)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (percent_discount.length() == 0)
					throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
				else if (this.notDbl(percent_discount))
					throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
		}
		
		if(this.getAutoCutInputParams()) {
		    if(autocut.length() > 1)
			    autocut = autocut.substring(0, 1);
		} else
			autocut = "" + autocut;

		// The only difference in the text from cmd58v3b0 is the final ';'.
		String command = autocut + operNumber + "*" + invoiceNumber + ";";
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(command), percent_discount, this, 58, 0);
	}
}
