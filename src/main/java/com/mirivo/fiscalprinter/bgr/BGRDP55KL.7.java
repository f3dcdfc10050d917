package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Each public method builds the text for one numbered device command and passes it to
 * customCommand. The number in the method name matches the command number. getChkInputParams
 * enables argument checks, and getAutoCutInputParams enables truncation of over-long text. The two
 * flags are independent.
 */
public class BGRDP55KL extends FPBase
{

	/***************************************************************************
	 * bgrCmd52
	 **************************************************************************/
	public FiscalResponse cmd52v1b1 (String CODE, String QTY, String PRICE, String AMOUNT, String VATCODE) throws IOException
	{
		// Checks run only when getChkInputParams is on. Otherwise the arguments go into the frame
		// as given, apart from the auto-cut below.
		if(getChkInputParams()) // Проверки 
		{
			if(CODE==null) 																// Проверка за наличие на CODE
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
			if(CODE.length() == 0) 														// Проверка за не празен CODE
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
			if(CODE.length() > 20) 														// Проверка за дължина max 20 cимвола в CODE
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); 
			if(QTY==null)																// Проверка за наличие на QTY
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(QTY.length() == 0) 														// Проверка за не празен QTY
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
			// QTY must be an integer from 1 to 60. Above 60 gives -10511, below 1 gives -10512.
			if(toInt(QTY) > 60) 														// Проверка QTY да е <= 60
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); 
			if(toInt(QTY) < 1)															// Проверка QTY да е целочислено >=1
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); 
			if(PRICE==null) 															// Проверка за присъствие на PRICE 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
			if(PRICE.length()==0) 														// Проверка за не празен PRICE
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
			// Only an upper bound is enforced for PRICE. Values above 99999999 are rejected with
			// -10506.
			if(toDouble(PRICE)>99999999.0) 												// Проверка праз PRICE да е <= 99999999 
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); 
			if(AMOUNT==null) 															// Проверка за присъствие на AMOUNT 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
			if(AMOUNT.length()==0) 														// Проверка за празен AMOUNT
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
			if(toDouble(AMOUNT)>99999999.0)												// Проверка на AMOUNT да е <= 99999999
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
			if(VATCODE==null) 															// Проверка на VATCODE за наличие
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(VATCODE.length()==0) 													// Проверка на VATCODE дали е непразна
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// VATCODE is checked only for being numeric, not for a range.
			if(notDbl(VATCODE))															// Проверка VATCODE да е число
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}

		// Truncation is controlled separately from the checks above. With checks on, a CODE over
		// 20 characters has already been rejected, so this cut only changes anything when checks
		// are off.
		if(getAutoCutInputParams())																								// Проверка за строгост при подаване на параметри
		{
			 if(CODE.length() > 20)																								// if		Ако дължината на CODE да е<= 20 изпращаме в оригинал
				 CODE = CODE.substring(0, 20)+ "";																				// else		Ако дължината на CODE > 20 на изпращаме до 20тия символ
		}else
			CODE = ""+ CODE;		
			
		String cmd = CODE;                                                                              // Code
		cmd = cmd + "\t";                                                                               // 09 TAB
		cmd = cmd + QTY;                                                                                // Quantity
		cmd = cmd + "\t";                                                                               // 09 TAB
		cmd = cmd + PRICE;                                                                              // Price
		cmd = cmd + "*";

		cmd = cmd + AMOUNT;
		cmd = cmd + ";";           
		// Frame order is CODE, TAB, QTY, TAB, PRICE, "*", AMOUNT, ";", VATCODE. For CODE "A1", QTY
		// "2", PRICE "1.50", AMOUNT "3.00" and VATCODE "1" it is "A1\t2\t1.50*3.00;1".
		customCommand(52, cmd + VATCODE);
		return new FiscalResponse(0);
	}

	public FiscalResponse cmd52v1b2 (String CODE, String QTY, String PRICE, String VATCODE) throws IOException
	{
		if(getChkInputParams()) // Проверки 
		{
			if(CODE==null) 																// Проверка за наличие на CODE
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
			if(CODE.length() == 0) 														// Проверка за не празен CODE
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
			if(CODE.length() > 20) 														// Проверка за дължина max 20 cимвола в CODE
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)"); 
			if(QTY==null)																// Проверка за наличие на QTY
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(QTY.length() == 0) 														// Проверка за не празен QTY
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
			if(toInt(QTY) > 60) 														// Проверка QTY да е <= 60
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)"); 
			if(toInt(QTY) < 1)															// Проверка QTY да е целочислено >=1
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)"); 
			if(PRICE==null) 															// Проверка за присъствие на PRICE 
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
			if(PRICE.length()==0) 														// Проверка за не празен PRICE
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
			if(toDouble(PRICE)>99999999.0) 												// Проверка праз PRICE да е <= 99999999 
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)"); 
			if(VATCODE==null) 															// Проверка на VATCODE за наличие
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(VATCODE.length()==0) 													// Проверка на VATCODE дали е не празна
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)"); 
			// In this variant VATCODE gets a numeric ceiling check with -10508 instead of the
			// numeric-format check of cmd52v1b1.
			if(toDouble(VATCODE)>99999999.0)											// Проверка на VATCODE да е <= 99999999
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
		}

		if(getAutoCutInputParams()) 																							// Проверка за строгост при подаване на параметри
		{
			if(CODE.length() > 20)																								// if		Ако дължината на CODE да е<= 20 изпращаме в оригинал
				CODE = CODE.substring(0, 20)+ "";																				// else		Ако дължината на CODE > 20 на изпращаме до 20тия символ
		} else
			CODE = ""+ CODE;																						


        String cmd = CODE;                                                                              // Code
        cmd = cmd + "\t";                                                                               // 09 TAB
        cmd = cmd + QTY;                                                                                // Quantity
        cmd = cmd + "\t";                                                                               // 09 TAB
        cmd = cmd + PRICE;                                                                              // Price
        cmd = cmd + "*";
        // Same layout as cmd52v1b1 without the AMOUNT field. VATCODE follows "*" directly, as in
        // "A1\t2\t1.50*1".
        customCommand(52, cmd + VATCODE);
        return new FiscalResponse(0);
    }

	/***************************************************************************
	 * bgrCmd53
	 * 
	 **************************************************************************/
	public FiscalResponse cmd53v0b0(String Text_1, String Text_2, String PaidCode, String AMOUNT) throws IOException
	{
		if(getChkInputParams()) // Започват проверки
		{
			if(Text_1.length()>36)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");			// Проверка за дължина <=36

			if(Text_2.length()>36)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");			// Проверка за дължина <=36

			if(PaidCode==null)														// Проверка за налично PaidCode
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

			if (PaidCode.length()==0)													// Проверка за празен PaidCode
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

			// PaidCode must equal one of these seven letters exactly. equals is case-sensitive, so
			// "p" is rejected with -10504.
			String[] PType = { "P", "N", "C", "D", "I", "J", "K" };				// Задаваме валидни РаidCode

			boolean Flag_PType = false;
			for (int i = 0; i < PType.length; i++)
			{
				if (PType[i].equals(PaidCode))
				{
					Flag_PType = true;
					break;
				}
			}

			if (!Flag_PType)
				throw new IllegalArgumentException("Wrong input data. Error number(-10504)");	// Проверка дали е подаден правилен PaidCode

			if(AMOUNT==null)// Проверка за налична сума
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

			if(AMOUNT.length()==0)													// Проверка за празна сума
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

			// The ceiling here is 999999999, one digit more than the 99999999 used by the command
			// 52 methods.
			if(toDouble(AMOUNT)>999999999.0)										// Проверка за макс сума
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if(notDbl(AMOUNT)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");

		// ПРОВЕРКИТЕ ПРИКЛЮЧВАТ!!! ЗАПОЧВА СТРОГОСТТА
		}																					

		if(getAutoCutInputParams())
		{
			if(Text_1.length()> 36)
				Text_1 = Text_1.substring(0, 36)+ "";
		}else
			Text_1 = ""+ Text_1;

		if(getAutoCutInputParams())
		{
			if(Text_2.length()> 36)
				Text_2 = Text_2.substring(0, 36)+ "";
		}else
			Text_2 = Text_2 + "";

		String cmd = Text_1+"\n";
		cmd = cmd + Text_2;
		cmd = cmd + "\t";
		cmd = cmd + PaidCode;
		cmd = cmd + "+";
		// Frame is Text_1, a newline, Text_2, TAB, PaidCode, "+", AMOUNT, for example
		// "A\nB\tP+10.00".
		cmd = customCommand(53, cmd + AMOUNT);
		// The reply is split on commas and only the first field is read. Its first character
		// becomes PaidCode and the rest becomes Amount_Out, so a reply starting "P12.50," gives
		// "P" and "12.50". substring(0, 1) needs that field to hold at least one character.
		String[] CmdParser = split(cmd, new String[]{","});

		FiscalResponse result = new FiscalResponse(2);
    	result.put("PaidCode",CmdParser[0].substring(0, 1));
    	result.put("Amount_Out",CmdParser[0].substring(1));
    	return result;
	}

	public FiscalResponse cmd53v0b1(String PaidCode, String AMOUNT) throws IOException
	{
		if(getChkInputParams()) // Започват проверки
		{
			if(PaidCode==null)	// Проверка за налично PaidCode
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

			if (PaidCode.length()==0)	// Проверка за празен PaidCode
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

			String[] PType = { "P", "N", "C", "D", "I", "J", "K" };	// Задаваме валидни РаidCode

			boolean Flag_PType = false;
			for (int i = 0; i < PType.length; i++)
			{
				if (PType[i].equals(PaidCode))
				{
					Flag_PType = true;
					break;
				}
			}

			if (!Flag_PType)
				throw new IllegalArgumentException("Wrong input data. Error number(-10504)");	// Проверка дали е подаден правилен PaidCode

			if(AMOUNT==null)// Проверка за налична сума
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

			if(AMOUNT.length()==0)	// Проверка за празна сума
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

			if(toDouble(AMOUNT)>999999999.0)	// Проверка за макс сума
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if(notDbl(AMOUNT)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");

		// ПРОВЕРКИТЕ ПРИКЛЮЧВАТ!!! ЗАПОЧВА СТРОГОСТТА
		}																					

		// Without text lines the frame starts with the TAB, for example "\tP+10.00".
		String cmd ="\t";
		cmd = cmd + PaidCode;
		cmd = cmd + "+";
		cmd = customCommand(53, cmd + AMOUNT);
		// Same reply parsing as the two-text variant: the first comma field is split into a
		// one-letter code and the amount after it.
		String[] CmdParser = split(cmd, new String[]{","});

		FiscalResponse result = new FiscalResponse(2);
		result.put("PaidCode",CmdParser[0].substring(0, 1));
		result.put("Amount_Out",CmdParser[0].substring(1));
		return result;
	}

	/***************************************************************************
	 * bgrCmd54
	 * 
	 **************************************************************************/
	public FiscalResponse cmd54v0b0 (String TEXT) throws IOException
	{
		if(getChkInputParams()) // Започват проверки
		{
			if(TEXT==null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

			if(TEXT.length()==0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

			// TEXT must hold 1 to 42 characters. With auto-cut on, longer text is cut to its first
			// 42.
			if(TEXT.length()>42)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");			// Проверка за дължина <=42
		// ПРОВЕРКИТЕ ПРИКЛЮЧВАТ!!! ЗАПОЧВА СТРОГОСТТА
		}

		if(getAutoCutInputParams()) 
		{
			if(TEXT.length() > 42) 
				TEXT = ((String) TEXT.substring(0, 42));
		} else
			TEXT = (""+ TEXT);

		customCommand(54,TEXT);

		return new FiscalResponse(0);
	}
     
	/***************************************************************************
	 * bgrCmd56
	 * 
	 **************************************************************************/
	public FiscalResponse cmd56v0b0 () throws IOException
	{
		// The reply must hold at least two comma-separated fields. Index 1 is read without a
		// length check.
		String[] CmdParser = split(customCommand(56,""),new String[]{","});
															
		FiscalResponse _fr = new FiscalResponse(2);
		_fr.put("Allreceipt",CmdParser[0]);
		_fr.put("FiscReceipt",CmdParser[1]);
		return _fr;
	}

	/***************************************************************************
	 * bgrCmd57
	 *
	 **************************************************************************/
	public FiscalResponse cmd57v0b0(String Num, String Artickle, String Qty, String Price, String DateAndTime, String Cashier) throws IOException
	{
		if(getChkInputParams())
		{   // Започват проверки
			if(Num == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Num.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Num must hold 9 to 14 characters. Auto-cut only shortens Num to 14 and never pads a
			// short one.
			if (Num.length() > 14)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if (Num.length() < 9)
				throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
			if (Artickle == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (Artickle.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (Artickle.length() > 36)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if (Qty == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (Qty.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Qty and Price are checked only by length, up to 36 characters, not as numbers.
			if (Qty.length() > 36)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if (Price == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (Price.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (Price.length() > 36)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if (DateAndTime == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (DateAndTime.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// DateAndTime must hold 10 to 14 characters. Auto-cut keeps only the first 14.
			if (DateAndTime.length() > 14)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if (DateAndTime.length() < 10)
				throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
			if (Cashier == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (Cashier.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (Cashier.length() > 36)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			// ПРОВЕРКИТЕ ПРИКЛЮЧВАТ!!! ЗАПОЧВА СТРОГОСТТА
		}
		if(getAutoCutInputParams()) 
		{
			if(Num.length() > 14) 
				Num = ((String) Num.substring(0, 14));
		} else 
			Num = (""+ Num);


		String cmd = (Num + "\t");

		// Each of the remaining fields is cut to its maximum only when auto-cut is on. The cut
		// happens while appending, and the arguments themselves are left unchanged.
		if(getAutoCutInputParams()) 
		{
			if(Artickle.length() > 36) 
				cmd = ((String) cmd + Artickle.substring(0, 36));
			else
				cmd = ((String) cmd + Artickle);
		} else 
			cmd = ((String) cmd + Artickle);

		cmd = ((String) cmd + "\t");

		if(getAutoCutInputParams()) 
		{
			if(Qty.length() > 36) 
				cmd = ((String) cmd + Qty.substring(0, 36));
			else
				cmd = ((String) cmd + Qty);
		} else 
			cmd = ((String) cmd + Qty);

		cmd = ((String) cmd + "\t");

		if(getAutoCutInputParams()) 
		{
			if(Price.length() > 36) 
				cmd = ((String) cmd + Price.substring(0, 36));
			else
				cmd = ((String) cmd + Price);
		} else 
			cmd = ((String) cmd + Price);

		cmd = ((String) cmd + "\t");

		if(getAutoCutInputParams()) 
		{
			if(DateAndTime.length() > 14) 
				cmd = ((String) cmd + DateAndTime.substring(0, 14));
			else
				cmd = ((String) cmd + DateAndTime);
		} else 
			cmd = ((String) cmd + DateAndTime);

		cmd = ((String) cmd + "\t");

		if(getAutoCutInputParams()) 
		{
			if(Cashier.length() > 36) 
				cmd = ((String) cmd + Cashier.substring(0, 36));
			else
				cmd = ((String) cmd + Cashier);
		} else 
			cmd = ((String) cmd + Cashier);

		// Six fields joined by TAB in this order: Num, Artickle, Qty, Price, DateAndTime, Cashier.
		// No trailing separator follows Cashier.
		customCommand(57, cmd);
		return new FiscalResponse(0);
	}

	public FiscalResponse cmd57v0b1(String Num) throws IOException
	{
		if(getChkInputParams())
		{   // Започват проверки
			if(Num == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Num.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (Num.length() > 14)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if (Num.length() < 9)
				throw new IllegalArgumentException("Wrong input data. Error number(-10503)");

			// ПРОВЕРКИТЕ ПРИКЛЮЧВАТ!!! ЗАПОЧВА СТРОГОСТТА
		}
		if(getAutoCutInputParams()) 
		{
			if(Num.length() > 14) 
				Num = ((String) Num.substring(0, 14));
		} else 
			Num = (""+ Num);

		// Only Num is sent, with no TAB or further fields.
		customCommand(57, Num);
		return new FiscalResponse(0);
	}


	/***************************************************************************
	 * bgrCmd58
	 * 
	 **************************************************************************/
	public FiscalResponse cmd58v0b0(String Text, String pct, String amt_ptc, String amt,String tax_grp) throws IOException
	{
		   // Започват проверки
		if(getChkInputParams())
		{
			// Text may be at most one character. An empty Text passes.
			if(Text.length()>1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if(pct==null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(pct.length()==0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(notInt(pct))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			// pct must be an integer from 1 to 999999999.
			if(toInt(pct)<1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if(toInt(pct)>999999999)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if(amt_ptc==null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(amt_ptc.length()==0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(notInt(amt_ptc))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			// amt_ptc must be an integer from 1 to 60.
			if(toInt(amt_ptc)<1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if(toInt(amt_ptc)>60)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if(amt==null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	    	if(amt.length()==0)
	    		throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	    	if(notDbl(amt))
	    		throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			if(tax_grp==null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	    	if(tax_grp.length()==0)
	    		throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	    	if(notDbl(tax_grp))
	    		throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
	    	// tax_grp must be numeric and within -99 to 99. Below that gives -10507, above it
	    	// -10506.
	    	if(toDouble(tax_grp)<-99)
	    		throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
	    	if(toDouble(tax_grp)>99)
	    		throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
		}
		// ПРОВЕРКИТЕ ПРИКЛЮЧВАТ!!! ЗАПОЧВА СТРОГОСТТА

    	if(getAutoCutInputParams()){													
    		// Text is always prefixed with "D", and at most one character of it follows. Auto-cut
    		// keeps only the first character, so "AB" is sent as "DA".
    		Text=Text.length()>1?"D"+Text.substring(0, 1):"D"+Text;		
    	}else{																		
    		Text="D"+Text;																
    	}
		
		String cmd = Text;
		cmd = cmd+pct;
		cmd = cmd+"\t";
		cmd = cmd+amt_ptc;
		cmd = cmd+"\t";
		cmd = cmd+"*";
		cmd = cmd+amt;
		cmd = cmd+",";
		// Frame: "D", Text, pct, TAB, amt_ptc, TAB, "*", amt, ",", tax_grp. For Text "A", pct "5",
		// amt_ptc "2", amt "1.00" and tax_grp "10" it is "DA5\t2\t*1.00,10". An empty Text leaves
		// only the "D" before pct.
		customCommand(58, cmd + tax_grp);
		return new FiscalResponse(0);
	}
	
	public FiscalResponse cmd58v0b1(String Text, String pct, String amt_ptc, String amt, String tax_grp) throws IOException
	{
		   // Започват проверки
		if(getChkInputParams())
		{
	    	if(Text.length()>1)
	    		throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
	    	if(pct==null)
	    		throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	    	if(pct.length()==0)
	    		throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(notInt(pct))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			if(toInt(pct)<1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if(toInt(pct)>999999999)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
	    	if(amt_ptc==null)
	    		throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	    	if(amt_ptc.length()==0)
	    		throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(notInt(amt_ptc))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			if(toInt(amt_ptc)<1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if(toInt(amt_ptc)>60)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
	    	if(amt==null)
	    		throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	    	if(amt.length()==0)
	    		throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	    	if(notDbl(amt))
	    		throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
	    	if(tax_grp==null)
	    		throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	    	if(tax_grp.length()==0)
	    		throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
	    	if(notDbl(tax_grp))
	    		throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}

		if(getAutoCutInputParams()){													
			Text=Text.length()>1?"D"+Text.substring(0, 1):"D"+Text;		
		}else{																		
			Text="D"+Text;																
	    }
		
		String cmd = Text;												
	    
	    cmd = cmd + pct;									
	    cmd = cmd+"\t";                    		
	    cmd = cmd + amt_ptc;							
	    cmd = cmd+"\t";
	    cmd = cmd+"*";                      	
	    cmd = cmd + amt;								
	    cmd = cmd + ";";
	    // This variant ends the frame with ";" before tax_grp, where cmd58v0b0 uses ",". Its
	    // checks also set no -99..99 range on tax_grp. With the same inputs as the other variant
	    // the frame is "DA5\t2\t*1.00;10".
	    customCommand(58, cmd + tax_grp);
	    return new FiscalResponse(0);
	}

}
