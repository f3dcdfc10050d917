package com.mirivo.fiscalprinter.bgr;

import androidx.appcompat.app.m0_2;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import app.error.ViewUtils2;

/**
 * Builds and sends fiscal printer commands. Each method checks its string arguments only when
 * input checks are on, and can cut text fields to their maximum length. It then joins the fields
 * with the separators that command uses. Error numbers in the messages: -10500 null or empty,
 * -10502 too long, -10505 not a decimal number, -10506 price or percent too high, -10508 quantity
 * too high, -10507 percent too low, -10511 integer too high, -10512 integer too low.
 */
public class BGRDP55KL extends FPBase 
{
	/** Вписване на продажба с нестандартна цена,количество и стойност-процент
	 * сторно с дефинирами против коя позиция са направени и с артикул по избор.
	 * <br/><br/>
	 * Пример: cmd49v5b1("A restriction","2","1.45","-50");
	 * 
	 * @param name Наименование на артикул (низ до 30 символа).
	 * @param index Номер на отдел (от 1 до 60).
	 * @param price Цена (число до 99 999 999).
	 * @param quantity Стойност или процент (число до 99 999 999).
	 * @return Връща информация за статуса на принтера и фискалния касов апарат.
	 * @throws IOException
	 */
	public FiscalResponse cmd49v5b1(java.lang.String name, java.lang.String index, java.lang.String price, 
			java.lang.String quantity) throws java.io.IOException
	{
		// Every rule below sits behind this switch. With checks off, nothing is rejected before
		// the command is built, and a null argument is not caught here.
		if(getChkInputParams())
		{
			if ( name == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( name.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (name.length() > 30)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10502)");

			if ( index == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( index.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			// The accepted range is 1 to 60 inclusive. -10511 means too high and -10512 means too
			// low.
			if(toInt(index) > 60)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10511)");
			if(toInt(index) < 1)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10512)");

			if ( price == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( price.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Only the upper limit is enforced, so negative values pass. The documented examples
			// rely on this for the last field, for example "-50".
			if(toDouble(price) > 99999999.00)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10506)");

			if ( quantity == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( quantity.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(quantity) > 99999999.00)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10508)");

		}

		// With checks on, a name over 30 characters was already rejected above. This cut therefore
		// only takes effect when checks are off and auto-cut is on.
		if(getAutoCutInputParams())
		{
			if(name.length() > 30)
			{
				name = m0_2.q(name, 0, 30, new StringBuilder(""));
			}
		}else
		{
			name = ViewUtils2.concat("", name);
		}
		// The fields are joined in this order: name, tab, index, tab, price, '*', quantity. The
		// result is sent as command 49.
		java.lang.String results = java.lang.String.valueOf(name).concat("\t");
		results = ViewUtils2.appendWithSuffix(new StringBuilder(results), index, "\t");
		results = ViewUtils2.appendWithSuffix(new StringBuilder(results), price, "*");
		return ViewUtils2.appendAndSend(new StringBuilder(results), quantity, this, 49, 0);
	}

	/** Вписване на продажба с нестандартна цена,количество и стойност-процент
	 * с дефинирами против коя позиция са направени и с артикул по избор с първи ред допълнителен.
	 * <br/><br/>
	 * Пример: cmd49v5b2("Additional text","2","2.50","-0.02");
	 * 
	 * @param name Допълнителен текст (низ до 30 символа).
	 * @param tax_grp Номер на данъчна група (от 1 до 60).
	 * @param price Цена (число до 99 999 999).
	 * @param quantity Стойност или процент (число до 99 999 999).
	 * @return Връща информация за статуса на принтера и фискалния касов апарат.
	 * @throws IOException
	 */
	public FiscalResponse cmd49v5b2(java.lang.String name, java.lang.String tax_grp, java.lang.String price,
			java.lang.String quantity) throws java.io.IOException
	{
		if(getChkInputParams())
		{
			if ( name == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( name.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (name.length() > 30)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10502)");

			if ( tax_grp == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( tax_grp.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toInt(tax_grp) > 60)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10511)");
			if(toInt(tax_grp) < 1)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10512)");

			if ( price == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( price.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(price) > 99999999.00)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10506)");

			if ( quantity == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( quantity.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(quantity) > 99999999.00)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10508)");

		}

		// Допълнителният текст се предава след нов ред
		java.lang.String results;
		// All three branches start the string with "\n", whether or not the text was cut. The
		// newline always comes before the extra text.
		if(getAutoCutInputParams())
		{
			if(name.length() > 30)
			{
				results = m0_2.q(name, 0, 30, new StringBuilder("\n"));
			}else
			{
				results = "\n".concat(name);
			}
		}else
		{
			results = new StringBuilder("\n").append(name).toString();
		}
		results = results.concat("\t");
		// From here on the layout matches cmd49v5b1. Only the leading "\n" differs.
		results = ViewUtils2.appendWithSuffix(new StringBuilder(results), tax_grp, "\t");
		results = ViewUtils2.appendWithSuffix(new StringBuilder(results), price, "*");
		return ViewUtils2.appendAndSend(new StringBuilder(results), quantity, this, 49, 0);
	}

	/** Четене на фискален спомен за данъчни суми от интервал от дати.
	 * <br/><br/>
	 * Пример: cmd50v0b0("150420","160420");
	 * 
	 * @param d1 Начална дата от която ще се четат данните от фиск.спомен
	 * 		(дата във формат ddmmyy,от dd-01 до dd-31,от mm-01 до mm-12 и от yy-00 до yy-99).
	 * @param d2 Крайна дата от която ще се четат данните от фиск.спомен
	 * 		(дата във формат ddmmyy,от dd-01 до dd-31,от mm-01 до mm-12 и от yy-00 до yy-99).
	 * @return Връща информация за статуса на принтера и данните за фискалния спомен.
	 * @throws IOException
	 */
	public FiscalResponse cmd50v0b0( java.lang.String d1, java.lang.String d2) throws java.io.IOException
	{
		if(getChkInputParams())
		{
			if ( d1 == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( d1.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Only the length is checked here. This method checks neither the ddmmyy format nor
			// the order of the two dates.
			if (d1.length() > 6)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10502)");

			if ( d2 == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( d2.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (d2.length() > 6)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10502)");

		}

		if(getAutoCutInputParams())
		{
			if(d1.length() > 6)
			{
				d1 = m0_2.q(d1, 0, 6, new StringBuilder(""));
			}
		}else
		{
			d1 = ViewUtils2.concat("", d1);
		}
		// A single comma joins the start and end dates, so ("150420","160420") gives the data
		// "150420,160420" for command 50.
		java.lang.String results = java.lang.String.valueOf(d1).concat(",");

		if(getAutoCutInputParams())
		{
			if(d2.length() > 6)
			{
				results = m0_2.q(d2, 0, 6, new StringBuilder(results));
			}else
			{
				results = results.concat(d2);
			}
		}else
		{
			results = new StringBuilder(results).append(d2).toString();
		}

		java.lang.String resText = customCommand(50, results);
		// The reply must split into at least nine comma-separated fields. Indexing params[8]
		// throws ArrayIndexOutOfBoundsException on a shorter reply. An empty first field makes
		// substring(0, 1) throw StringIndexOutOfBoundsException.
		java.lang.String[] params = split(resText, new java.lang.String[]{","});
		FiscalResponse results_ = new FiscalResponse(10);
		// The first field holds two values. Its first character goes to F_RESULT and the rest to
		// AA, so "F123" gives "F" and "123".
		results_.put("F_RESULT", params[0].substring(0, 1));
		results_.put("AA", params[0].substring(1));
		results_.put("BB", params[1].substring(0));
		results_.put("CC", params[2].substring(0));
		results_.put("DD", params[3].substring(0));
		results_.put("EE", params[4].substring(0));
		results_.put("FF", params[5].substring(0));
		results_.put("GG", params[6].substring(0));
		results_.put("HH", params[7].substring(0));
		results_.put("DDMMYY", params[8].substring(0));
		return results_;
	}

	/** Отчет "Z" за 24 часа - при sFlag = 0; Отчет "X" - при sFlag = 1
	 * <br/><br/>
	 * Пример: cmd51v0b0("1","1");
	 * 
	 * @param sFlag X или Z репорт: "0" - "Z", "1" - "X".
	 * @param sClear Изчистване на паметта след Z рапорта: "0" - без изчистване, "1" - с изчистване.
	 * @return Връща информация за статуса на принтера и данъчните ставки на ФФЕЕ.
	 * @throws IOException
	 */
	public FiscalResponse cmd51v0b0( java.lang.String sFlag, java.lang.String sClear) throws java.io.IOException
	{
		if(getChkInputParams())
		{
			if ( sFlag == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( sFlag.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Only values above 1 are rejected. There is no lower bound, so a negative value
			// passes this check.
			if(toInt(sFlag) > 1)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10511)");

			if ( sClear == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( sClear.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toInt(sClear) > 1)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10511)");

		}

		java.lang.String results = ViewUtils2.concat("", sFlag);

		// Command 51 returns the reply text instead of a FiscalResponse. The text is parsed below
		// into the subtotal and eight tax values, A to H.
		java.lang.String resText = ViewUtils2.appendAndQuery(new StringBuilder(results), sClear, this, 51);
		// Nine fields are expected. A shorter reply makes params[8] throw
		// ArrayIndexOutOfBoundsException.
		java.lang.String[] params = split(resText, new java.lang.String[]{","});
		FiscalResponse results_ = new FiscalResponse(9);
		results_.put("SubTotal", params[0]);
		results_.put("TaxA", params[1]);
		results_.put("TaxB", params[2]);
		results_.put("TaxC", params[3]);
		results_.put("TaxD", params[4]);
		results_.put("TaxE", params[5]);
		results_.put("TaxF", params[6]);
		results_.put("TaxG", params[7]);
		results_.put("TaxH", params[8]);
		return results_;
	}

	/** Отчет "Z" за 24 часа - при sFlag = 0; Отчет "X" - при sFlag = 1
	 * <br/><br/>
	 * Пример: cmd51v0b1("0","-2","2");
	 * 
	 * @param sFlag Константата "0" или "1". При "0" се извежда "Z" отчета при "1" - "X" отчета.
	 * @param sMonth Цяло число, не по-голямо от 1.
	 * @param sYear Година (непразен низ).
	 * @return Връща информация за статуса на принтера и данъчните ставки на ФФЕЕ.
	 * @throws IOException
	 */
	public FiscalResponse cmd51v0b1( java.lang.String sFlag, java.lang.String sMonth, java.lang.String sYear) throws java.io.IOException
	{
		if(getChkInputParams())
		{
			if ( sFlag == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( sFlag.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toInt(sFlag) > 1)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10511)");

			if ( sMonth == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( sMonth.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			// The month is bounded only from above by 1, which matches the documented "-2"
			// example. The year only has to be non-empty.
			if(toInt(sMonth) > 1)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10511)");

			if ( sYear == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( sYear.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");

		}

		java.lang.String results = ViewUtils2.concat("", sFlag);
		// A comma separates month and year here. cmd51v0b2 uses ";" at the same place, and the two
		// must stay distinct.
		results = ViewUtils2.appendWithSuffix(new StringBuilder(results), sMonth, ",");

		java.lang.String resText = ViewUtils2.appendAndQuery(new StringBuilder(results), sYear, this, 51);
		java.lang.String[] params = split(resText, new java.lang.String[]{","});
		FiscalResponse results_ = new FiscalResponse(9);
		results_.put("SubTotal", params[0]);
		results_.put("TaxA", params[1]);
		results_.put("TaxB", params[2]);
		results_.put("TaxC", params[3]);
		results_.put("TaxD", params[4]);
		results_.put("TaxE", params[5]);
		results_.put("TaxF", params[6]);
		results_.put("TaxG", params[7]);
		results_.put("TaxH", params[8]);
		return results_;
	}

	/** Отчет "Z" за 24 часа - при sFlag = 0; Отчет "X" - при sFlag = 1.
	 * <br/><br/>
	 *  Пример: cmd51v0b2("0","1","10");
	 * 
	 * @param sFlag Константата "0" или "1". При "0" се извежда "Z" отчета при "1" - "X" отчета.
	 * @param sSectCnt Цяло число, не по-голямо от 1.
	 * @param sStartSect Начален номер на секцията с която да започне разпечатването.
	 * @return Връща информация за статуса на принтера и данъчните ставки на ФФЕЕ.
	 * @throws IOException
	 */
	public FiscalResponse cmd51v0b2( java.lang.String sFlag, java.lang.String sSectCnt, java.lang.String sStartSect) throws java.io.IOException
	{
		if(getChkInputParams())
		{
			if ( sFlag == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( sFlag.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toInt(sFlag) > 1)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10511)");

			if ( sSectCnt == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( sSectCnt.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			// The section count is bounded only from above by 1. The start section only has to be
			// non-empty.
			if(toInt(sSectCnt) > 1)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10511)");

			if ( sStartSect == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( sStartSect.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");

		}

		java.lang.String results = ViewUtils2.concat("", sFlag);
		// ";" separates the section count from the start section, where cmd51v0b1 uses ",".
		results = ViewUtils2.appendWithSuffix(new StringBuilder(results), sSectCnt, ";");

		java.lang.String resText = ViewUtils2.appendAndQuery(new StringBuilder(results), sStartSect, this, 51);
		java.lang.String[] params = split(resText, new java.lang.String[]{","});
		FiscalResponse results_ = new FiscalResponse(9);
		results_.put("SubTotal", params[0]);
		results_.put("TaxA", params[1]);
		results_.put("TaxB", params[2]);
		results_.put("TaxC", params[3]);
		results_.put("TaxD", params[4]);
		results_.put("TaxE", params[5]);
		results_.put("TaxF", params[6]);
		results_.put("TaxG", params[7]);
		results_.put("TaxH", params[8]);
		return results_;
	}

	/** Вписване на продажба с нестандартна цена,количество и стойност-процент
	 * с артикул по избор, котирано или некотирано.
	 * <br/><br/>
	 * Пример: cmd52v0b0("A restriction","C","1.45","2.40","16.67");
	 * 
	 * @param name Допълнителен текст (низ до 20 символа).
	 * @param flag Флаг за котиран (C) / некотиран (P) (един символ).
	 * @param price Цена (число до 99 999 999).
	 * @param quantity Количество (число до 99 999 999).
	 * @param rate_percent Процент (от -99 до 99).
	 * @return Връща информация за статуса на принтера и фискалния касов апарат.
	 * @throws IOException
	 */
	public FiscalResponse cmd52v0b0( java.lang.String name, java.lang.String flag, 
			java.lang.String price, java.lang.String quantity, java.lang.String rate_percent) throws java.io.IOException
	{
		if(getChkInputParams())
		{
			if ( name == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( name.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (name.length() > 20)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10502)");

			if ( flag == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( flag.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Only the length is checked. Nothing here limits the value to C or P.
			if (flag.length() > 1)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10502)");

			if ( price == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( price.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(price) > 99999999.00)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10506)");

			if ( quantity == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( quantity.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(quantity) > 99999999.00)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10508)");

			if ( rate_percent == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( rate_percent.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			// The percent must lie between -99 and 99 inclusive. -10506 is shared with the price
			// limit, so that number alone does not tell which field failed.
			if(toDouble(rate_percent) > 99.00)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(toDouble(rate_percent) < -99.00)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10507)");

		}

		// As with the name in command 49, the cut to 20 characters only has an effect when input
		// checks are off.
		if(getAutoCutInputParams())
		{
			if(name.length() > 20)
			{
				name = m0_2.q(name, 0, 20, new StringBuilder(""));
			}
		}else
		{
			name = ViewUtils2.concat("", name);
		}
		java.lang.String results = java.lang.String.valueOf(name).concat("\t");

		// A flag longer than one character was already rejected when checks are on. This cut only
		// matters with checks off.
		if(getAutoCutInputParams())
		{
			if(flag.length() > 1)
			{
				results = m0_2.q(flag, 0, 1, new StringBuilder(results));
			}else
			{
				// No separator comes between the tab after the name and the flag. The flag is
				// followed directly by the price field.
				results = results.concat(flag);
			}
		}else
		{
			results = new StringBuilder(results).append(flag).toString();
		}

		results = ViewUtils2.appendWithSuffix(new StringBuilder(results), price, "*");
		// A comma introduces the percent in this form. cmd52v0b1 uses ";" at this point, so the
		// two separators must not be swapped.
		results = ViewUtils2.appendWithSuffix(new StringBuilder(results), quantity, ",");
		return ViewUtils2.appendAndSend(new StringBuilder(results), rate_percent, this, 52, 0);
	}

	/** Вписване на продажба с нестандартна цена,количество и стойност-процент
	 * с артикул по избор, котирано или некотирано, с дефинирами против коя позиция
	 * са направени.
	 * <br/><br/>
	 * Пример: cmd52v0b1("A restriction","C","1.45","-2.40","16");
	 * 
	 * @param name Допълнителен текст(низ до 20 символа).
	 * @param flag Флага за котиран(C) / некотиран(P) (един символ).
	 * @param price Цена (число до 99 999 999).
	 * @param quantity Количество (число до 99 999 999).
	 * @param percent Процент (десетично число).
	 * @return Връща информация за статуса на принтера и фискалния касов апарат.
	 * @throws IOException
	 */
	public FiscalResponse cmd52v0b1( java.lang.String name, java.lang.String flag, 
			java.lang.String price, java.lang.String quantity, java.lang.String percent) throws java.io.IOException
	{
		if(getChkInputParams())
		{
			if ( name == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( name.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (name.length() > 20)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10502)");

			if ( flag == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( flag.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (flag.length() > 1)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10502)");

			if ( price == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( price.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(price) > 99999999.00)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10506)");

			if ( quantity == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( quantity.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(quantity) > 99999999.00)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10508)");

			if ( percent == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( percent.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			// This percent has no range limit. It only has to parse as a decimal number, otherwise
			// -10505 is thrown.
			if(notDbl(percent))
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10505)");

		}

		if(getAutoCutInputParams())
		{
			if(name.length() > 20)
			{
				name = m0_2.q(name, 0, 20, new StringBuilder(""));
			}
		}else
		{
			name = ViewUtils2.concat("", name);
		}
		java.lang.String results = java.lang.String.valueOf(name).concat("\t");

		if(getAutoCutInputParams())
		{
			if(flag.length() > 1)
			{
				results = m0_2.q(flag, 0, 1, new StringBuilder(results));
			}else
			{
				results = results.concat(flag);
			}
		}else
		{
			results = new StringBuilder(results).append(flag).toString();
		}

		results = ViewUtils2.appendWithSuffix(new StringBuilder(results), price, "*");
		// ";" comes before the percent here, where cmd52v0b0 and cmd52v1b0 use ",".
		results = ViewUtils2.appendWithSuffix(new StringBuilder(results), quantity, ";");
		return ViewUtils2.appendAndSend(new StringBuilder(results), percent, this, 52, 0);
	}

	/** Вписване на продажба с нестандартна цена,количество и стойност-процент
	 * с артикул по избор, котирано или некотирано, с допълнителен текст
	 * на първия ред от касовия бон.
	 * <br/><br/>
	 * Пример: cmd52v0b2("Additional text","C","0.02","-1");
	 * 
	 * @param info_text Допълнителен текст на първия ред (низ до 20 символа).
	 * @param flag Флагът за котиран (C) / некотиран (P) (един символ).
	 * @param price Единична цена (число до 99 999 999).
	 * @param quantity Количество (число до 99 999 999).
	 * @return Връща информация за статуса на принтера и фискалния касов апарат.
	 * @throws IOException
	 */
	public FiscalResponse cmd52v0b2( java.lang.String info_text, java.lang.String flag, 
			java.lang.String price, java.lang.String quantity) throws java.io.IOException
	{
		if(getChkInputParams())
		{
			if ( info_text == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( info_text.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (info_text.length() > 20)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10502)");

			if ( flag == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( flag.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (flag.length() > 1)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10502)");

			if ( price == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( price.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(price) > 99999999.00)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10506)");

			if ( quantity == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( quantity.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(quantity) > 99999999.00)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10508)");

		}

		if(getAutoCutInputParams())
		{
			if(info_text.length() > 20)
			{
				info_text = m0_2.q(info_text, 0, 20, new StringBuilder(""));
			}
		}else
		{
			info_text = ViewUtils2.concat("", info_text);
		}
		java.lang.String results = java.lang.String.valueOf(info_text).concat("\t");

		if(getAutoCutInputParams())
		{
			if(flag.length() > 1)
			{
				results = m0_2.q(flag, 0, 1, new StringBuilder(results));
			}else
			{
				results = results.concat(flag);
			}
		}else
		{
			results = new StringBuilder(results).append(flag).toString();
		}

		results = ViewUtils2.appendWithSuffix(new StringBuilder(results), price, "*");
		// This form has no percent field, so quantity is the last value sent with command 52.
		return ViewUtils2.appendAndSend(new StringBuilder(results), quantity, this, 52, 0);
	}

	/** Вписване на продажба с нестандартна цена,количество и стойност-процент
	 * с дефинирани данъчна група и артикул по избор.
	 * <br/><br/>
	 * Пример: cmd52v1b0("A restriction","2","1.45","2.40","16.67");
	 * 
	 * @param name Допълнителен текст (низ до 20 символа).
	 * @param tax_grp Номер на данъчна група (от 1 до 60).
	 * @param price Цена (число до 99 999 999).
	 * @param quantity Количество (число до 99 999 999).
	 * @param rate_percent Процент (от -99 до 99).
	 * @return Връща информация за статуса на принтера и фискалния касов апарат.
	 * @throws IOException
	 */
	public FiscalResponse cmd52v1b0( java.lang.String name, java.lang.String tax_grp, 
			java.lang.String price, java.lang.String quantity, java.lang.String rate_percent) throws java.io.IOException
	{
		if(getChkInputParams())
		{
			if ( name == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( name.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (name.length() > 20)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10502)");

			if ( tax_grp == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( tax_grp.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			// The tax group must be 1 to 60 inclusive, the same bounds and error numbers as the
			// index in command 49.
			if(toInt(tax_grp) > 60)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10511)");
			if(toInt(tax_grp) < 1)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10512)");

			if ( price == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( price.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(price) > 99999999.00)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10506)");

			if ( quantity == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( quantity.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(quantity) > 99999999.00)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10508)");

			if ( rate_percent == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( rate_percent.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(rate_percent) > 99.00)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(toDouble(rate_percent) < -99.00)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10507)");

		}

		if(getAutoCutInputParams())
		{
			if(name.length() > 20)
			{
				name = m0_2.q(name, 0, 20, new StringBuilder(""));
			}
		}else
		{
			name = ViewUtils2.concat("", name);
		}
		java.lang.String results = java.lang.String.valueOf(name).concat("\t");
		// The tax group is followed by a tab passed as its suffix. In cmd52v0b0 the flag in this
		// position gets no separator of its own.
		results = ViewUtils2.appendWithSuffix(new StringBuilder(results), tax_grp, "\t");
		results = ViewUtils2.appendWithSuffix(new StringBuilder(results), price, "*");
		results = ViewUtils2.appendWithSuffix(new StringBuilder(results), quantity, ",");
		// The comma before the percent matches cmd52v0b0, not the ";" form of cmd52v0b1.
		return ViewUtils2.appendAndSend(new StringBuilder(results), rate_percent, this, 52, 0);
	}
}
