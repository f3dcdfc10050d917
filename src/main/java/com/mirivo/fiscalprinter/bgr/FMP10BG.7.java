package com.mirivo.fiscalprinter.bgr;

import androidx.appcompat.app.m0_2;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

import app.error.ViewUtils2;

/**
 * Builds the text fields of one fixed command per method. Each value is checked, optionally cut,
 * and joined onto a growing string whose separators decide where the field lands. The result goes
 * out through the shared response helper.
 */
public class FMP10BG extends FPBase{


	
/**
 * Output is numKD, a tab, chkNumKD, then password, barcode and rateCD joined with "*" and ";".
 * With auto-cut off, numKD "12" and chkNumKD "A" give "12\tA" before the helper calls.
 */
public FiscalResponse cmd49v1b1(String numKD, String chkNumKD, String password, String barcode, String rateCD) throws IOException {
		// The checks run only when input checking is on. With it off, a null argument reaches the
		// auto-cut length test and throws NullPointerException there.
		if (this.getChkInputParams() == true) {
			if(numKD == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKD.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKD.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(chkNumKD == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (chkNumKD.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (chkNumKD.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(password == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (password.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(password) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			
			if(barcode == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (barcode.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(barcode) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
		
			if(rateCD == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (rateCD.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (notDbl(rateCD))
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		// An empty prefix means this variant starts directly with numKD and has no leading
		// separator.
		String sProp = "";
		// With auto-cut on, over-long values are cut to the field's maximum length
		if (this.getAutoCutInputParams() == true) {
			// A value of 30 characters or fewer is left as it is. Concatenating with the empty
			// prefix would not change it anyway.
			if (numKD.length() > 30)
				 numKD = m0_2.q(numKD, 0, 30, new StringBuilder(sProp));
		} else {
			 numKD = ViewUtils2.concatTwo(sProp, numKD);
		}
		 numKD += "\t";
		// The cut call's builder is seeded with the text built so far, so chkNumKD becomes the
		// whole prefix plus its own value. Every later step appends to it.
		if (this.getAutoCutInputParams() == true) {
			if (chkNumKD.length() > 1)
				chkNumKD = m0_2.q(chkNumKD, 0, 1, new StringBuilder(numKD));
			else
				chkNumKD = numKD + chkNumKD;
		} else {
			chkNumKD = numKD + chkNumKD;
		}
		// Password and barcode are added in this order, each with its own separator. Swapping the
		// calls changes the field order in the sent string.
		chkNumKD = ViewUtils2.appendAndConcat(new StringBuilder(chkNumKD),  password, "*");
		chkNumKD = ViewUtils2.appendAndConcat(new StringBuilder(chkNumKD),  barcode, ";");
		// Every variant passes 49 and 0 here. Only the built string and the last value tell the
		// variants apart.
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(chkNumKD),  rateCD,  this,  49,  0);
	}

	/**
	 * Same layout as cmd49v1b1, except the string opens with a newline. With auto-cut off, Price
	 * "5" and NamePLU "A" give "\n5\tA".
	 */
	public FiscalResponse cmd49v1b2(String Price, String NamePLU, String Department, String DiscAddit, String Auxiliary) throws IOException {
		if (this.getChkInputParams() == true) {
			if(Price == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (Price.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (Price.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			// NamePLU may be exactly one character, the same limit chkNumKD has in the other
			// variants.
			if(NamePLU == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (NamePLU.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (NamePLU.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(Department == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (Department.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(Department) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			
			if(DiscAddit == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (DiscAddit.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(DiscAddit) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
		
			if(Auxiliary == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (Auxiliary.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (notDbl(Auxiliary))
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		// The leading newline is kept in every branch, including the cut path, where it seeds the
		// builder.
		String sProp = "\n";
		if (this.getAutoCutInputParams() == true) {
			if (Price.length() > 30)
				 Price = m0_2.q(Price, 0, 30, new StringBuilder(sProp));
			else
				 Price = sProp + Price;
		} else {
			 Price = sProp + Price;
		}
		 // The tab goes after Price whether or not Price was cut, so NamePLU always follows a tab.
		 Price += "\t";
		if (this.getAutoCutInputParams() == true) {
			if (NamePLU.length() > 1)
				NamePLU = m0_2.q(NamePLU, 0, 1, new StringBuilder(Price));
			else
				NamePLU = Price + NamePLU;
		} else {
			NamePLU = Price + NamePLU;
		}
		NamePLU = ViewUtils2.appendAndConcat(new StringBuilder(NamePLU),  Department, "*");
		NamePLU = ViewUtils2.appendAndConcat(new StringBuilder(NamePLU),  DiscAddit, ";");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(NamePLU),  Auxiliary,  this,  49,  0);
	}

	/**
	 * Starts with a tab and no first field, so NamePLU "A" gives "\tA" before Department and
	 * DiscAddit are added.
	 */
	public FiscalResponse cmd49v1b3(String NamePLU, String Department, String DiscAddit, String Auxiliary) throws IOException {
		if (this.getChkInputParams() == true) {
			if(NamePLU == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (NamePLU.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (NamePLU.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(Department == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (Department.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(Department) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			
			
			if(DiscAddit == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (DiscAddit.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(DiscAddit) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
		
			if(Auxiliary == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (Auxiliary.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (notDbl(Auxiliary))
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		// With auto-cut on and a one-character NamePLU, the result is the tab plus the value, the
		// same as with auto-cut off.
		String sProp = "\t";
		if (this.getAutoCutInputParams() == true) {
			if (NamePLU.length() > 1)
				NamePLU = m0_2.q(NamePLU, 0, 1, new StringBuilder(sProp));
			else
				NamePLU = sProp + NamePLU;
		} else {
			NamePLU = sProp + NamePLU;
		}
		NamePLU = ViewUtils2.appendAndConcat(new StringBuilder(NamePLU),  Department, "*");
		NamePLU = ViewUtils2.appendAndConcat(new StringBuilder(NamePLU),  DiscAddit, ";");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(NamePLU),  Auxiliary,  this,  49,  0);
	}

	/**
	 * Two leading fields separated by a newline, then a tab. With auto-cut off, numKD "12", numKKM
	 * "34" and chkNumKD "A" give "12\n34\tA" before password and barcode.
	 */
	public FiscalResponse cmd49v2b0(String numKD, String numKKM, String chkNumKD, String password, String barcode) throws IOException {
		if (this.getChkInputParams() == true) {
			if(numKD == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKD.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKD.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(numKKM == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKKM.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKKM.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(chkNumKD == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (chkNumKD.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (chkNumKD.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(password == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (password.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(password) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
		
			if(barcode == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (barcode.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(barcode) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
		}
		String sProp = "";
		if (this.getAutoCutInputParams() == true) {
			if (numKD.length() > 30)
				 numKD = m0_2.q(numKD, 0, 30, new StringBuilder(sProp));
		} else {
			 numKD = ViewUtils2.concatTwo(sProp, numKD);
		}
		 // This newline separates numKD from numKKM. It is added after any cut, so the
		 // 30-character limit applies to the value alone.
		 numKD += "\n";
		// From here on, sProp holds everything built so far. Each following field is prefixed with
		// it rather than with a bare separator.
		sProp = numKD;
		if (this.getAutoCutInputParams() == true) {
			if (numKKM.length() > 30)
				 numKKM = m0_2.q(numKKM, 0, 30, new StringBuilder(sProp));
			else
				 numKKM = sProp + numKKM;
		} else {
			 numKKM = sProp + numKKM;
		}
		 numKKM += "\t";
		sProp = numKKM;
		if (this.getAutoCutInputParams() == true) {
			if (chkNumKD.length() > 1)
				chkNumKD = m0_2.q(chkNumKD, 0, 1, new StringBuilder(sProp));
			else
				chkNumKD = sProp + chkNumKD;
		} else {
			chkNumKD = sProp + chkNumKD;
		}
		chkNumKD = ViewUtils2.appendAndConcat(new StringBuilder(chkNumKD),  password, "*");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(chkNumKD),  barcode,  this,  49,  0);
	}

	/**
	 * Like cmd49v2b0 without numKKM, so numKD is followed directly by a tab.
	 */
	public FiscalResponse cmd49v2b1(String numKD, String chkNumKD, String password, String barcode) throws IOException {
		if (this.getChkInputParams() == true) {
			if(numKD == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKD.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKD.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(chkNumKD == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (chkNumKD.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (chkNumKD.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(password == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (password.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(password) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
		
			if(barcode == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (barcode.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(barcode) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
		}
		String sProp = "";
		if (this.getAutoCutInputParams() == true) {
			if (numKD.length() > 30)
				 numKD = m0_2.q(numKD, 0, 30, new StringBuilder(sProp));
		} else {
			 numKD = ViewUtils2.concatTwo(sProp, numKD);
		}
		 numKD += "\t";
		sProp = numKD;
		if (this.getAutoCutInputParams() == true) {
			if (chkNumKD.length() > 1)
				chkNumKD = m0_2.q(chkNumKD, 0, 1, new StringBuilder(sProp));
			else
				chkNumKD = sProp + chkNumKD;
		} else {
			chkNumKD = sProp + chkNumKD;
		}
		chkNumKD = ViewUtils2.appendAndConcat(new StringBuilder(chkNumKD),  password, "*");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(chkNumKD),  barcode,  this,  49,  0);
	}

	/**
	 * Like cmd49v2b0 without numKD. The leading newline keeps numKKM in the position it has when
	 * numKD is present.
	 */
	public FiscalResponse cmd49v2b2(String numKKM, String chkNumKD, String password, String barcode) throws IOException {
		if (this.getChkInputParams() == true) {
			if(numKKM == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKKM.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKKM.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(chkNumKD == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (chkNumKD.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (chkNumKD.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(password == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (password.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(password) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
		
			if(barcode == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (barcode.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(barcode) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
		}
		String sProp = "\n";
		if (this.getAutoCutInputParams() == true) {
			if (numKKM.length() > 30)
				 numKKM = m0_2.q(numKKM, 0, 30, new StringBuilder(sProp));
			else
				 numKKM = sProp + numKKM;
		} else {
			 numKKM = sProp + numKKM;
		}
		 numKKM += "\t";
		sProp = numKKM;
		if (this.getAutoCutInputParams() == true) {
			if (chkNumKD.length() > 1)
				chkNumKD = m0_2.q(chkNumKD, 0, 1, new StringBuilder(sProp));
			else
				chkNumKD = sProp + chkNumKD;
		} else {
			chkNumKD = sProp + chkNumKD;
		}
		chkNumKD = ViewUtils2.appendAndConcat(new StringBuilder(chkNumKD),  password, "*");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(chkNumKD),  barcode,  this,  49,  0);
	}

	/**
	 * Only the tab prefix remains. chkNumKD "A" gives "\tA" before password and barcode are added.
	 */
	public FiscalResponse cmd49v2b3(String chkNumKD, String password, String barcode) throws IOException {
		if (this.getChkInputParams() == true) {
			if(chkNumKD == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (chkNumKD.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (chkNumKD.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(password == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (password.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(password) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
		
			if(barcode == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (barcode.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(barcode) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
		}
		String sProp = "\t";
		if (this.getAutoCutInputParams() == true) {
			if (chkNumKD.length() > 1)
				chkNumKD = m0_2.q(chkNumKD, 0, 1, new StringBuilder(sProp));
			else
				chkNumKD = sProp + chkNumKD;
		} else {
			chkNumKD = sProp + chkNumKD;
		}
		chkNumKD = ViewUtils2.appendAndConcat(new StringBuilder(chkNumKD),  password, "*");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(chkNumKD),  barcode,  this,  49,  0);
	}

	/**
	 * Unlike the other variants, chkNumKD here is a number rather than a single character. Barcode
	 * is joined with "," instead of ";".
	 */
	public FiscalResponse cmd49v3b0(String numKD, String numKKM, String chkNumKD, String password, String barcode, String rateCD) throws IOException {
		if (this.getChkInputParams() == true) {
			if(numKD == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKD.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKD.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			if(numKKM == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKKM.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (numKKM.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			
			// Range is 1 to 60 inclusive, so "60" and "1" pass. The length is not checked, and the
			// value is never cut, even with auto-cut on.
			if(chkNumKD == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (chkNumKD.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toInt(chkNumKD) > 60)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			else if (toInt(chkNumKD) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			
			if(password == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (password.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(password) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
		
			if(barcode == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (barcode.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(barcode) > 99999999.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
			
			// Accepted range is -99 to 99 inclusive. Values above give -10506 and values below
			// give -10507.
			if(rateCD == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (rateCD.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			else if (toDouble(rateCD) > 99.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			else if (toDouble(rateCD) < -99.00)
				throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
		}
		String sProp = "";
		if (this.getAutoCutInputParams() == true) {
			if (numKD.length() > 30)
				 numKD = m0_2.q(numKD, 0, 30, new StringBuilder(sProp));
		} else {
			 numKD = ViewUtils2.concatTwo(sProp, numKD);
		}
		 numKD += "\n";
		sProp = numKD;
		if (this.getAutoCutInputParams() == true) {
			if (numKKM.length() > 30)
				 numKKM = m0_2.q(numKKM, 0, 30, new StringBuilder(sProp));
			else
				 numKKM = sProp + numKKM;
		} else {
			 numKKM = sProp + numKKM;
		}
		 numKKM += "\t";
		sProp = numKKM;
		// chkNumKD is appended uncut with its tab. The earlier range check is its only limit, and
		// it runs only when input checking is on.
		sProp = ViewUtils2.appendAndConcat(new StringBuilder(sProp),  chkNumKD,  "\t");
		sProp = ViewUtils2.appendAndConcat(new StringBuilder(sProp),  password, "*");
		// The comma marks the barcode field in this variant. The other variants use ";" at this
		// point.
		sProp = ViewUtils2.appendAndConcat(new StringBuilder(sProp),  barcode, ",");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(sProp),  rateCD,  this,  49,  0);
	}

}
