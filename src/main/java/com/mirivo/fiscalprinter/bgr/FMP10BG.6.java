package com.mirivo.fiscalprinter.bgr;

import androidx.appcompat.app.m0_2;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

import app.error.ViewUtils2;

/**
 * Every method builds command 49 text. The variants differ only in which text lines they include,
 * the Quantity check and the separator passed with Price.
 */
public class FMP10BG extends FPBase {

	/**
	 * Full form with two text lines, tax group, price and quantity. With checks on, both text
	 * fields must be 1 to 30 characters long.
	 */
	public FiscalResponse cmd49v10b0(String NamePriceQuantity , String IntAndFracFormat , String TaxGroup , String Price , String Quantity) throws IOException {

		// These checks run only when getChkInputParams() is true; otherwise none of the limits
		// below is enforced here.
		if(getChkInputParams()) {
			// Each field's null test comes before its length test, so length() is never called on
			// null while checks are on.
			if(NamePriceQuantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(NamePriceQuantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(NamePriceQuantity.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if(IntAndFracFormat == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(IntAndFracFormat.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(IntAndFracFormat.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if(TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// TaxGroup must be a whole number from 1 to 60; above 60 gives -10511, below 1 gives
			// -10512.
			if(toInt(TaxGroup) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if(toInt(TaxGroup) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if(Price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// 9.9999999E07 is 99,999,999, so "99999999" passes and "100000000" fails; Price has no
			// lower bound check.
			if(toDouble(Price) > 9.9999999E07) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(Quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Quantity must lie between -99.0 and 99.0 inclusive, so "99" passes and "99.5" fails
			// with -10506.
			if(toDouble(Quantity) > 99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(toDouble(Quantity) < -99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
		}
		// With auto-cut on, text fields longer than 30 characters are truncated
		if(getAutoCutInputParams()) {
			// Only strings over 30 characters are cut; shorter ones are left as they are.
			if(NamePriceQuantity.length() > 30)
				NamePriceQuantity = m0_2.q(NamePriceQuantity, 0, 30, new StringBuilder(""));
		} else
			NamePriceQuantity = ViewUtils2.concatTwo("", NamePriceQuantity);
		// The first text line ends in "\n" so IntAndFracFormat lands on a second line; the b1
		// variants end it in "\t" instead, as no second line follows.
		String firstLine = String.valueOf(NamePriceQuantity).concat("\n");
		// With auto-cut off, IntAndFracFormat is appended at any length; only the input check
		// keeps it to 30 characters.
		String secondLine = String.valueOf(getAutoCutInputParams()
				? IntAndFracFormat.length() > 30 ? m0_2.q(IntAndFracFormat, 0, 30, new StringBuilder(String.valueOf(firstLine)))
				: String.valueOf(firstLine).concat(IntAndFracFormat) : new StringBuilder(String.valueOf(firstLine)).append(IntAndFracFormat).toString())
				.concat("\t");
		// Each step wraps the previous result, so the field order is fixed: text, TaxGroup, Price,
		// then Quantity; reordering these calls changes the command text.
		String withTaxGroup = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf(secondLine)), TaxGroup, "\t");
		String withPrice = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf(withTaxGroup)), Price, ",");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(withPrice)), Quantity, this, 49, 0);
	}

	/**
	 * Same as cmd49v10b0 without the second text line; the single text line is followed directly
	 * by "\t".
	 */
	public FiscalResponse cmd49v10b1(String NamePriceQuantity , String TaxGroup , String Price , String Quantity) throws IOException {

		if(getChkInputParams()) {
			if(NamePriceQuantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(NamePriceQuantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(NamePriceQuantity.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if(TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toInt(TaxGroup) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if(toInt(TaxGroup) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if(Price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(Price) > 9.9999999E07) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(Quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(Quantity) > 99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(toDouble(Quantity) < -99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
		}
		if(getAutoCutInputParams()) {
			if(NamePriceQuantity.length() > 30)
				NamePriceQuantity = m0_2.q(NamePriceQuantity, 0, 30, new StringBuilder(""));
		} else
			NamePriceQuantity = ViewUtils2.concatTwo("", NamePriceQuantity);
		// "\t" rather than "\n" here, because TaxGroup follows straight after the only text line.
		String firstLine = String.valueOf(NamePriceQuantity).concat("\t");
		String withTaxGroup = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf(firstLine)), TaxGroup, "\t");
		String withPrice = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf(withTaxGroup)), Price, ",");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(withPrice)), Quantity, this, 49, 0);
	}

	/**
	 * Same checks as cmd49v10b0, minus NamePriceQuantity.
	 */
	public FiscalResponse cmd49v10b2(String IntAndFracFormat , String TaxGroup , String Price , String Quantity) throws IOException {

		if(getChkInputParams()) {
			if(IntAndFracFormat == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(IntAndFracFormat.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(IntAndFracFormat.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if(TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toInt(TaxGroup) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if(toInt(TaxGroup) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if(Price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(Price) > 9.9999999E07) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(Quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(Quantity) > 99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(toDouble(Quantity) < -99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
		}
		// Only the second text line is sent, after an empty first line
		String secondLine = String.valueOf(getAutoCutInputParams()
				? IntAndFracFormat.length() > 30 ? m0_2.q(IntAndFracFormat, 0, 30, new StringBuilder(String.valueOf("\n")))
				: String.valueOf("\n").concat(IntAndFracFormat) : new StringBuilder(String.valueOf("\n")).append(IntAndFracFormat).toString())
				.concat("\t");
		String withTaxGroup = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf(secondLine)), TaxGroup, "\t");
		String withPrice = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf(withTaxGroup)), Price, ",");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(withPrice)), Quantity, this, 49, 0);
	}

	/**
	 * No text lines at all: the command text starts with "\t" and then carries tax group, price
	 * and quantity.
	 */
	public FiscalResponse cmd49v10b3(String TaxGroup , String Price , String Quantity) throws IOException {
		if(getChkInputParams()) {
			if(TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toInt(TaxGroup) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if(toInt(TaxGroup) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if(Price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(Price) > 9.9999999E07) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(Quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(Quantity) > 99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(toDouble(Quantity) < -99.0) throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
		}
		// The leading "\t" keeps TaxGroup in the same position it has when a text line comes
		// before it.
		String withTaxGroup = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf("\t")), TaxGroup, "\t");
		String withPrice = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf(withTaxGroup)), Price, ",");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(withPrice)), Quantity, this, 49, 0);
	}

	/**
	 * Same text checks and layout as cmd49v10b0; differs only in the Quantity check and the ";"
	 * passed with Price.
	 */
	public FiscalResponse cmd49v11b0( String NamePriceQuantity , String IntAndFracFormat , String TaxGroup , String Price , String Quantity) throws IOException {

		if(getChkInputParams()) {
			if(NamePriceQuantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(NamePriceQuantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(NamePriceQuantity.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if(IntAndFracFormat == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(IntAndFracFormat.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(IntAndFracFormat.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if(TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toInt(TaxGroup) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if(toInt(TaxGroup) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if(Price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(Price) > 9.9999999E07) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(Quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Unlike the v10 variants, Quantity here only has to parse as a number; no range of
			// -99 to 99 is applied.
			if(notDbl(Quantity)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		if(getAutoCutInputParams()) {
			if(NamePriceQuantity.length() > 30)
				NamePriceQuantity = m0_2.q(NamePriceQuantity, 0, 30, new StringBuilder(""));
		} else
			NamePriceQuantity = ViewUtils2.concatTwo("", NamePriceQuantity);
		String firstLine = String.valueOf(NamePriceQuantity).concat("\n");
		String secondLine = String.valueOf(getAutoCutInputParams()
				? IntAndFracFormat.length() > 30 ? m0_2.q(IntAndFracFormat, 0, 30, new StringBuilder(String.valueOf(firstLine)))
				: String.valueOf(firstLine).concat(IntAndFracFormat) : new StringBuilder(String.valueOf(firstLine)).append(IntAndFracFormat).toString())
				.concat("\t");
		String withTaxGroup = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf(secondLine)), TaxGroup, "\t");
		// The v11 variants pass ";" with Price where the v10 variants pass ","; the rest of the
		// layout matches cmd49v10b0.
		String withPrice = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf(withTaxGroup)), Price, ";");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(withPrice)), Quantity, this, 49, 0);
	}

	/**
	 * Counterpart of cmd49v10b1, with the v11 Quantity check and ";" with Price.
	 */
	public FiscalResponse cmd49v11b1( String NamePriceQuantity , String TaxGroup , String Price , String Quantity) throws IOException {

		if(getChkInputParams()) {
			if(NamePriceQuantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(NamePriceQuantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(NamePriceQuantity.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if(TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toInt(TaxGroup) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if(toInt(TaxGroup) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if(Price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(Price) > 9.9999999E07) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(Quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(notDbl(Quantity)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		if(getAutoCutInputParams()) {
			if(NamePriceQuantity.length() > 30)
				NamePriceQuantity = m0_2.q(NamePriceQuantity, 0, 30, new StringBuilder(""));
		} else
			NamePriceQuantity = ViewUtils2.concatTwo("", NamePriceQuantity);
		String firstLine = String.valueOf(NamePriceQuantity).concat("\t");
		String withTaxGroup = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf(firstLine)), TaxGroup, "\t");
		String withPrice = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf(withTaxGroup)), Price, ";");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(withPrice)), Quantity, this, 49, 0);
	}

	/**
	 * Counterpart of cmd49v10b2, with the v11 Quantity check and ";" with Price.
	 */
	public FiscalResponse cmd49v11b2( String IntAndFracFormat , String TaxGroup , String Price , String Quantity) throws IOException {

		if(getChkInputParams()) {
			if(IntAndFracFormat == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(IntAndFracFormat.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(IntAndFracFormat.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if(TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toInt(TaxGroup) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if(toInt(TaxGroup) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if(Price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(Price) > 9.9999999E07) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(Quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(notDbl(Quantity)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		String secondLine = String.valueOf(getAutoCutInputParams()
				? IntAndFracFormat.length() > 30 ? m0_2.q(IntAndFracFormat, 0, 30, new StringBuilder(String.valueOf("\n")))
				: String.valueOf("\n").concat(IntAndFracFormat) : new StringBuilder(String.valueOf("\n")).append(IntAndFracFormat).toString())
				.concat("\t");
		String withTaxGroup = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf(secondLine)), TaxGroup, "\t");
		String withPrice = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf(withTaxGroup)), Price, ";");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(withPrice)), Quantity, this, 49, 0);
	}

	/**
	 * Counterpart of cmd49v10b3, with the v11 Quantity check and ";" with Price.
	 */
	public FiscalResponse cmd49v11b3( String TaxGroup , String Price , String Quantity) throws IOException {

		if(getChkInputParams()) {
			if(TaxGroup == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(TaxGroup.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toInt(TaxGroup) > 60) throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if(toInt(TaxGroup) < 1) throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if(Price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(Price) > 9.9999999E07) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(Quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(notDbl(Quantity)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		String withTaxGroup = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf("\t")), TaxGroup, "\t");
		String withPrice = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf(withTaxGroup)), Price, ";");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(withPrice)), Quantity, this, 49, 0);
	}

	/**
	 * Variant with PLU and IsDepartment in place of TaxGroup. Separators "*" and ";" are passed
	 * with IsDepartment and Price.
	 */
	public FiscalResponse cmd49v1b0( String NamePriceQuantity , String IntAndFracFormat , String PLU , String IsDepartment , String Price , String Quantity) throws IOException {

		if(getChkInputParams()) {
			if(NamePriceQuantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(NamePriceQuantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(NamePriceQuantity.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if(IntAndFracFormat == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(IntAndFracFormat.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(IntAndFracFormat.length() > 30) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if(PLU == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(PLU.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// With checks on, PLU must be exactly one character long.
			if(PLU.length() > 1) throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if(IsDepartment == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(IsDepartment.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// IsDepartment is tested as a number up to 99,999,999 and reports -10506, the code
			// other variants use for Price.
			if(toDouble(IsDepartment) > 9.9999999E07) throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(Price == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Price.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Here an over-large Price reports -10508, not -10506, because this method already
			// uses -10506 for IsDepartment.
			if(toDouble(Price) > 9.9999999E07) throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
			if(Quantity == null) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Quantity.length() == 0) throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(notDbl(Quantity)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}
		if(getAutoCutInputParams()) {
			if(NamePriceQuantity.length() > 30)
				NamePriceQuantity = m0_2.q(NamePriceQuantity, 0, 30, new StringBuilder(""));
		} else
			NamePriceQuantity = ViewUtils2.concatTwo("", NamePriceQuantity);
		String firstLine = String.valueOf(NamePriceQuantity).concat("\n");
		String secondLine = String.valueOf(getAutoCutInputParams()
				? IntAndFracFormat.length() > 30 ? m0_2.q(IntAndFracFormat, 0, 30, new StringBuilder(String.valueOf(firstLine)))
				: String.valueOf(firstLine).concat(IntAndFracFormat) : new StringBuilder(String.valueOf(firstLine)).append(IntAndFracFormat).toString())
				.concat("\t");
		// The single-character field is cut to one character when auto-cut is on
		String withPlu = getAutoCutInputParams()
				? PLU.length() > 1 ? m0_2.q(PLU, 0, 1, new StringBuilder(String.valueOf(secondLine)))
				: String.valueOf(secondLine).concat(PLU) : new StringBuilder(String.valueOf(secondLine)).append(PLU).toString();
		// PLU sits right after the "\t" that ends the text part, with no separator of its own
		// before it.
		String withDepartment = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf(withPlu)), IsDepartment, "*");
		String withPrice = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf(withDepartment)), Price, ";");
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(withPrice)), Quantity, this, 49, 0);
	}

}
