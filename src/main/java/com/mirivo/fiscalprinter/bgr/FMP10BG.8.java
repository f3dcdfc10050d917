package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

import app.error.ViewUtils2;

/**
 * Each method checks its string arguments when checking is enabled, builds the text part of
 * command 49 and sends it with this instance through ViewUtils2.fmp10CustomCommandResponse. Error
 * numbers: -10500 null or empty, -10502 text over 30 symbols, -10511 and -10512 quantity out of
 * range, -10506 and -10508 price and sum over the limit, -10505 and -10507 tax group.
 */
public class FMP10BG extends FPBase {

	/**
	 * Checks the arguments and sends command 49 with the article text and values.
	 * <br>
	 * 
	 * <br>
	 * Опция: $ChkParams / $AutoCut
	 * <br>
	 * 
	 * @param sArticleText - Text to print. (if $ChkParams = Yes, not to exceed 30 symbols). 
	 * @param sItemCount - Quantity. 
	 * @param sItemPrice - Price. 
	 * @param sItemSum - Amount. 
	 * @param sTaxBit - Tax group. 
	 * <br>
	 * @return Returns the printer response.
	 * @throws IOException
	 */
	public FiscalResponse cmd49v3b1(String sArticleText, String sItemCount, String sItemPrice, String sItemSum, String sTaxBit) throws IOException{
		if(getChkInputParams()) {
			if (sArticleText == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText.length() > 30) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (sItemCount == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemCount.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Quantity must be 1..60 inclusive: above 60 gives -10511, below 1 gives -10512.
			if (toInt(sItemCount) > 60) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(sItemCount) < 1) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");

			if (sItemPrice == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemPrice.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Price and sum get only an upper limit of 99999999.0, so zero and negative values
			// pass.
			if (toDouble(sItemPrice) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (sItemSum == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemSum.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemSum) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

			if (sTaxBit == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sTaxBit.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// The tax group must lie in -99..99 inclusive. Code -10506 is shared with the
			// price-limit error, so the code alone does not tell which argument failed.
			if (toDouble(sTaxBit) > 99) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if (toDouble(sTaxBit) < -99) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10507)");

		}
		// When checks are on, a text over 30 symbols has already thrown -10502, so the cut only
		// changes anything when checks are off. It keeps the first 30 characters: a 35-symbol text
		// loses its last 5.
		if(getAutoCutInputParams()) {
			if (sArticleText.length() > 30) 
				sArticleText = sArticleText.substring(0, 30); 
		} else {
			// Without AutoCut the text is sent at full length, so a text over 30 symbols reaches
			// the printer only when checks are also off.
			sArticleText = "" + sArticleText;
		}

// Payload layout is text, tab, quantity, tab, price, "*", sum, ",". For "Bread", "2", "1.50",
// "3.00" this gives "Bread\t2\t1.50*3.00,".
sArticleText += "\t";
		sArticleText += sItemCount;
		sArticleText += "\t";
		sArticleText += sItemPrice;
		sArticleText += "*";
		sArticleText += sItemSum;
		sArticleText += ",";

		// Only the text part goes in the StringBuilder. The tax group is passed separately, and
		// every method here passes command code 49 and 0 as the last two arguments.
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(sArticleText), sTaxBit, this, 49, 0);
	}

	/**
	 * Checks the arguments and sends command 49 with the article text, preceded by a line feed, and values.
	 * <br>
	 * 
	 * <br>
	 * Опция: $ChkParams / $AutoCut
	 * <br>
	 * 
	 * @param sArticleText - Text to print. (if $ChkParams = Yes, not to exceed 30 symbols). 
	 * @param sItemCount - Quantity. 
	 * @param sItemPrice - Price. 
	 * @param sItemSum - Amount. 
	 * @param sTaxBit - Tax group. 
	 * <br>
	 * @return Returns the printer response.
	 * @throws IOException
	 */
	public FiscalResponse cmd49v3b2(String sArticleText, String sItemCount, String sItemPrice, String sItemSum, String sTaxBit) throws IOException{
		if(getChkInputParams()) {
			if (sArticleText == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText.length() > 30) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (sItemCount == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemCount.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(sItemCount) > 60) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(sItemCount) < 1) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");

			if (sItemPrice == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemPrice.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemPrice) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (sItemSum == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemSum.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemSum) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

			if (sTaxBit == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sTaxBit.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sTaxBit) > 99) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if (toDouble(sTaxBit) < -99) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10507)");

		}
		// In both branches the text part starts with "\n" before the article text. "Bread" with
		// "2", "1.50", "3.00" gives "\nBread\t2\t1.50*3.00,".
		String prefixedText = "";

		if(getAutoCutInputParams()) {
			String lineFeed = "\n";
			if (sArticleText.length() > 30) 
				prefixedText = lineFeed + sArticleText.substring(0, 30); 
else
 prefixedText = lineFeed + sArticleText;

		} else {
			prefixedText = "\n" + sArticleText;
		}
		sArticleText = prefixedText;
		sArticleText += "\t";
		sArticleText += sItemCount;
		sArticleText += "\t";
		sArticleText += sItemPrice;
		sArticleText += "*";
		sArticleText += sItemSum;
		sArticleText += ",";

		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(sArticleText), sTaxBit, this, 49, 0);
	}

	/**
	 * Checks the arguments and sends command 49 without article text.
	 * <br>
	 * 
	 * <br>
	 * Опция: $ChkParams
	 * <br>
	 * 
	 * @param sItemCount - Quantity. 
	 * @param sItemPrice - Price. 
	 * @param sItemSum - Amount. 
	 * @param sTaxBit - Tax group. 
	 * <br>
	 * @return Returns the printer response.
	 * @throws IOException
	 */
	public FiscalResponse cmd49v3b3(String sItemCount, String sItemPrice, String sItemSum, String sTaxBit) throws IOException{
		if(getChkInputParams()) {

			if (sItemCount == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemCount.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(sItemCount) > 60) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(sItemCount) < 1) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");

			if (sItemPrice == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemPrice.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemPrice) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (sItemSum == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemSum.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemSum) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

			if (sTaxBit == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sTaxBit.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sTaxBit) > 99) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if (toDouble(sTaxBit) < -99) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10507)");

		}
		// This variant has no article text, so the payload starts with the tab, e.g.
		// "\t2\t1.50*3.00,".
		String prefixedText = "";

		String sArticleText = prefixedText;
		sArticleText += "\t";
		sArticleText += sItemCount;
		sArticleText += "\t";
		sArticleText += sItemPrice;
		sArticleText += "*";
		sArticleText += sItemSum;
		sArticleText += ",";

		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(sArticleText), sTaxBit, this, 49, 0);
	}

	/**
	 * Checks the arguments and sends command 49 with two lines of article text and values.
	 * <br>
	 * 
	 * <br>
	 * Опция: $ChkParams / $AutoCut
	 * <br>
	 * 
	 * @param sArticleText - Text to print. (if $ChkParams = Yes, not to exceed 30 symbols). 
	 * @param sArticleText2 - Additional text to print. 
	 * @param sItemCount - Quantity. 
	 * @param sItemPrice - Price. 
	 * @param sItemSum - Amount. 
	 * @param sTaxBit - Tax group. 
	 * <br>
	 * @return Returns the printer response.
	 * @throws IOException
	 */
	public FiscalResponse cmd49v4b0(String sArticleText, String sArticleText2, String sItemCount, String sItemPrice, String sItemSum, String sTaxBit) throws IOException{
		if(getChkInputParams()) {
			if (sArticleText == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText.length() > 30) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			// The second text must meet the same rules as the first: not null, not empty, at most
			// 30 symbols.
			if (sArticleText2 == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText2.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText2.length() > 30) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (sItemCount == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemCount.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(sItemCount) > 60) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(sItemCount) < 1) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");

			if (sItemPrice == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemPrice.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemPrice) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (sItemSum == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemSum.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemSum) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

			if (sTaxBit == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sTaxBit.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Unlike the v3 checks, the tax group here is only tested by notDbl (error -10505). No
			// range of -99 to 99 is applied.
			if (notDbl(sTaxBit)) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");

		}
		if(getAutoCutInputParams()) {
			if (sArticleText.length() > 30) 
				sArticleText = sArticleText.substring(0, 30); 
		} else {
			sArticleText = "" + sArticleText;
		}

		// The two texts are joined by one line feed. Under AutoCut each is cut to 30 symbols on
		// its own, so the joined text can reach 61 characters. "Bread" and "Milk" with "2",
		// "1.50", "3.00" give "Bread\nMilk\t2\t1.50*3.00;".
		sArticleText += "\n";
		if(getAutoCutInputParams()) {
			if (sArticleText2.length() > 30) 
				sArticleText += sArticleText2.substring(0, 30); 
else
 sArticleText += sArticleText2;

		} else {
			sArticleText += sArticleText2;
		}
		sArticleText += "\t";
		sArticleText += sItemCount;
		sArticleText += "\t";
		sArticleText += sItemPrice;
		sArticleText += "*";
		sArticleText += sItemSum;
		// The v4 methods close the item with ";" where the v3 methods use ",". Keep the terminator
		// matched to the method family when copying code between them.
		sArticleText += ";";

		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(sArticleText), sTaxBit, this, 49, 0);
	}

	/**
	 * Checks the arguments and sends command 49 with the article text and values.
	 * <br>
	 * 
	 * <br>
	 * Опция: $ChkParams / $AutoCut
	 * <br>
	 * 
	 * @param sArticleText - Text to print. (if $ChkParams = Yes, not to exceed 30 symbols). 
	 * @param sItemCount - Quantity. 
	 * @param sItemPrice - Price. 
	 * @param sItemSum - Amount. 
	 * @param sTaxBit - Tax group. 
	 * <br>
	 * @return Returns the printer response.
	 * @throws IOException
	 */
	public FiscalResponse cmd49v4b1(String sArticleText, String sItemCount, String sItemPrice, String sItemSum, String sTaxBit) throws IOException{
		if(getChkInputParams()) {
			if (sArticleText == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText.length() > 30) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (sItemCount == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemCount.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(sItemCount) > 60) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(sItemCount) < 1) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");

			if (sItemPrice == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemPrice.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemPrice) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (sItemSum == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemSum.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemSum) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

			if (sTaxBit == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sTaxBit.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (notDbl(sTaxBit)) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");

		}
		if(getAutoCutInputParams()) {
			if (sArticleText.length() > 30) 
				sArticleText = sArticleText.substring(0, 30); 
		} else {
			sArticleText = "" + sArticleText;
		}

		// Same layout as cmd49v3b1 except for the closing ";": "Bread\t2\t1.50*3.00;".
		sArticleText += "\t";
		sArticleText += sItemCount;
		sArticleText += "\t";
		sArticleText += sItemPrice;
		sArticleText += "*";
		sArticleText += sItemSum;
		sArticleText += ";";

		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(sArticleText), sTaxBit, this, 49, 0);
	}

	/**
	 * Checks the arguments and sends command 49 with the article text, preceded by a line feed, and values.
	 * <br>
	 * 
	 * <br>
	 * Опция: $ChkParams / $AutoCut
	 * <br>
	 * 
	 * @param sArticleText - Text to print. (if $ChkParams = Yes, not to exceed 30 symbols). 
	 * @param sItemCount - Quantity. 
	 * @param sItemPrice - Price. 
	 * @param sItemSum - Amount. 
	 * @param sTaxBit - Tax group. 
	 * <br>
	 * @return Returns the printer response.
	 * @throws IOException
	 */
	public FiscalResponse cmd49v4b2(String sArticleText, String sItemCount, String sItemPrice, String sItemSum, String sTaxBit) throws IOException{
		if(getChkInputParams()) {
			if (sArticleText == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText.length() > 30) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (sItemCount == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemCount.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(sItemCount) > 60) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(sItemCount) < 1) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");

			if (sItemPrice == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemPrice.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemPrice) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (sItemSum == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemSum.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemSum) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

			if (sTaxBit == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sTaxBit.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (notDbl(sTaxBit)) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");

		}
		// Same prefixing as cmd49v3b2, closed with ";": "\nBread\t2\t1.50*3.00;".
		String prefixedText = "";

		if(getAutoCutInputParams()) {
			String lineFeed = "\n";
			if (sArticleText.length() > 30) 
				prefixedText = lineFeed + sArticleText.substring(0, 30); 
else
 prefixedText = lineFeed + sArticleText;

		} else {
			prefixedText = "\n" + sArticleText;
		}
		sArticleText = prefixedText;
		sArticleText += "\t";
		sArticleText += sItemCount;
		sArticleText += "\t";
		sArticleText += sItemPrice;
		sArticleText += "*";
		sArticleText += sItemSum;
		sArticleText += ";";

		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(sArticleText), sTaxBit, this, 49, 0);
	}

	/**
	 * Checks the arguments and sends command 49 without article text.
	 * <br>
	 * 
	 * <br>
	 * Опция: $ChkParams
	 * <br>
	 * 
	 * @param sItemCount - Quantity. 
	 * @param sItemPrice - Price. 
	 * @param sItemSum - Amount. 
	 * @param sTaxBit - Tax group. 
	 * <br>
	 * @return Returns the printer response.
	 * @throws IOException
	 */
	public FiscalResponse cmd49v4b3(String sItemCount, String sItemPrice, String sItemSum, String sTaxBit) throws IOException{
		if(getChkInputParams()) {

			if (sItemCount == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemCount.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(sItemCount) > 60) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(sItemCount) < 1) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");

			if (sItemPrice == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemPrice.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemPrice) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (sItemSum == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemSum.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemSum) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

			if (sTaxBit == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sTaxBit.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (notDbl(sTaxBit)) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");

		}
		// No article text, so the payload starts with the tab, e.g. "\t2\t1.50*3.00;".
		String prefixedText = "";

		String sArticleText = prefixedText;
		sArticleText += "\t";
		sArticleText += sItemCount;
		sArticleText += "\t";
		sArticleText += sItemPrice;
		sArticleText += "*";
		sArticleText += sItemSum;
		sArticleText += ";";

		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(sArticleText), sTaxBit, this, 49, 0);
	}

	/**
	 * Checks the arguments and sends command 49 with two lines of article text and values.
	 * <br>
	 * 
	 * <br>
	 * Опция: $ChkParams / $AutoCut
	 * <br>
	 * 
	 * @param sArticleText - Text to print. (if $ChkParams = Yes, not to exceed 30 symbols). 
	 * @param sArticleText2 - Additional text to print. 
	 * @param sItemCount - Quantity. 
	 * @param sItemPrice - Price. 
	 * @param sItemSum - Amount. 
	 * <br>
	 * @return Returns the printer response.
	 * @throws IOException
	 */
	public FiscalResponse cmd49v5b0(String sArticleText, String sArticleText2, String sItemCount, String sItemPrice, String sItemSum) throws IOException{
		if(getChkInputParams()) {
			if (sArticleText == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText.length() > 30) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if (sArticleText2 == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText2.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sArticleText2.length() > 30) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (sItemCount == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemCount.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(sItemCount) > 60) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (toInt(sItemCount) < 1) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");

			if (sItemPrice == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemPrice.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(sItemPrice) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (sItemSum == null) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (sItemSum.length() == 0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// This variant takes no tax group, so the checks stop at the sum.
			if (toDouble(sItemSum) > 99999999.0) 
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

		}
		if(getAutoCutInputParams()) {
			if (sArticleText.length() > 30) 
				sArticleText = sArticleText.substring(0, 30); 
		} else {
			sArticleText = "" + sArticleText;
		}

		sArticleText += "\n";
		if(getAutoCutInputParams()) {
			if (sArticleText2.length() > 30) 
				sArticleText += sArticleText2.substring(0, 30); 
else
 sArticleText += sArticleText2;

		} else {
			sArticleText += sArticleText2;
		}
		sArticleText += "\t";
		sArticleText += sItemCount;
		sArticleText += "\t";
		sArticleText += sItemPrice;
		sArticleText += "*";

		// In this variant the sum is not placed in the text. The payload ends at "*", and sItemSum
		// goes as the separate argument that the other variants use for sTaxBit. For "Bread",
		// "Milk", "2", "1.50", "3.00" the text is "Bread\nMilk\t2\t1.50*".
		return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(sArticleText), sItemSum, this, 49, 0);
	}

}
