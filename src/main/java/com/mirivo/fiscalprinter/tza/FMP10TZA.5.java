package com.mirivo.fiscalprinter.tza;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Builds the text payloads of command 49 in several field layouts and sends them through
 * customCommand. Each method validates only while getChkInputParams() is true, and shortens text
 * fields only while getAutoCutInputParams() is true.
 */
public class FMP10TZA extends FPBase {

    public FiscalResponse cmd49v0b4(String Sell_Flag, String Artikel, String Warengruppe,
                                    String Artikelcode, String Preis) throws IOException {        
        // With checks off, nothing in this block runs. A null field is then appended as the text
        // "null" by string concatenation, and a null Artikelcode throws NullPointerException at
        // the auto-cut length test.
        if (getChkInputParams()) 
        {       
            // Every field reports -10500 for null or empty. Fields are checked in parameter order,
            // so the first bad field decides which error is thrown.
            if(Sell_Flag == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }           
            if(Sell_Flag.length()  == 0)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            // only the sell flags A to E are accepted
            String[] SellFlgTblArr= {"A","B","C","D","E",};
			boolean bMask_State=false;
			// The bound 5 matches the five table entries. The comparison is exact and
			// case-sensitive, so "a", " A" or "AB" fail with -10504.
			for (int i=0; i<5; i++)
			{
				if (SellFlgTblArr[i].equals(Sell_Flag))
				{
                    bMask_State=true;
                    break;
				}
			}
			if (false==bMask_State)
			{
				throw new IllegalArgumentException("Wrong input data. Error number(-10504)");				
			}
            if(Artikel == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikel.length()  == 0)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {
                // Only an upper bound is enforced, so negative values pass, and 99999999 itself is
                // accepted.
                if(toDouble(Artikel) > 99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                }
            }
            if(Warengruppe == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Warengruppe.length()  == 0)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {
                if(toDouble(Warengruppe) > 99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
                }
            }
            if(Artikelcode == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikelcode.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikelcode.length() > 8)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if(Preis == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Preis.length() == 0)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {
                // Preis must lie in -99999999..99999999, both ends included. Values above throw
                // -10506 and values below throw -10507.
                if(toDouble(Preis) > 99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                }
                if(toDouble(Preis) < -99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
                }
            }
        }
		// Sell_Flag is followed directly by Artikel with no separator, so the one-character flag
		// rule above is what keeps the first character after the tab readable as the flag. For
		// example, flag "A", Artikel "12", Warengruppe "3", Artikelcode "X1" and Preis "9.99" give
		// "\tA12*3#X1;9.99".
		String strCmd = "\t" +Sell_Flag; 
		strCmd += Artikel + "*"; 
		strCmd += Warengruppe + "#"; 
        // Truncation only takes effect when input checks are off, because with checks on a code
        // longer than 8 characters has already been rejected with -10502. It keeps the first 8
        // characters, so "ABCDEFGHIJ" becomes "ABCDEFGH".
        if(getAutoCutInputParams())
        {     
            if(Artikelcode.length() > 8)
            {
                StringBuilder StingBuilNameOfItem = new StringBuilder(Artikelcode);
                Artikelcode = StingBuilNameOfItem.substring(0, 8);
            }
            strCmd += Artikelcode + ";"; 
        }
        else   
        {   
            strCmd += Artikelcode + ";"; 
        }
		
		strCmd += Preis; 
        // The reply of customCommand is not read here. The method returns FiscalResponse(0)
        // whenever customCommand returns without throwing.
        customCommand(49, strCmd);
        return new FiscalResponse(0);
    }

    /**
     * Same fields as cmd49v0b4, with a leading "\n" and Verkaufsname (at most 28 characters)
     * before the tab. Name "Shop", flag "B", Artikel "1", Warengruppe "2", code "C" and Preis "5"
     * give "\nShop\tB1*2#C;5".
     */
    public FiscalResponse cmd49v0b5(String Verkaufsname, String Sell_Flag, String Artikel, String Warengruppe,
        String Artikelcode, String Preis) throws IOException {        
        if (getChkInputParams()) 
        {  
            if(Verkaufsname == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Verkaufsname.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Verkaufsname.length() > 28)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if(Sell_Flag == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Sell_Flag.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else
            {       
                String[] SellFlgTblArr= {"A","B","C","D","E",};
			    boolean bMask_State=false;
			    for (int i=0; i<5; i++)
			    {
    				if (SellFlgTblArr[i].equals(Sell_Flag))
	    			{
                        bMask_State=true;
                        break;
	    			}
		    	}
			    if (false==bMask_State)
			    {
				    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");				
			    }
            }
            if(Artikel == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikel.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else
            {
                if(toDouble(Artikel) > 99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                }
            }
            if(Warengruppe == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Warengruppe.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else
            {
                if(toDouble(Warengruppe) > 99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
                }
            }
            if(Artikelcode == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikelcode.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikelcode.length() > 8)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if(Preis == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Preis.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else
            {
                if(toDouble(Preis) > 99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                }
                if(toDouble(Preis) < -99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
                }
            }
        }        
		String strCmd = "";
        // Reached with a name over 28 characters only when checks are off; the first 28 characters
        // are kept. With checks off and auto-cut on, a null Verkaufsname throws
        // NullPointerException here.
        if(getAutoCutInputParams())
        {     
            if(Verkaufsname.length() > 28)
            {
                StringBuilder StringBuilBraNm = new StringBuilder(Verkaufsname);
                Verkaufsname = StringBuilBraNm.substring(0, 28);
            }
            // The payload of this variant starts with "\n", unlike cmd49v0b6 and cmd49v0b9.
            strCmd += "\n"+ Verkaufsname; 
        }
        else
        {
		    strCmd += "\n"+ Verkaufsname; 
        }
        strCmd += "\t"; 
		strCmd += Sell_Flag; 
		strCmd += Artikel + "*"; 
		strCmd += Warengruppe + "#"; 
        if(getAutoCutInputParams())
        {     
            if(Artikelcode.length() > 8)
            {
                StringBuilder StingBuilArtNo = new StringBuilder(Artikelcode);
                Artikelcode = StingBuilArtNo.substring(0, 8);
            }
            strCmd += Artikelcode + ";"; 
        }
        else   
        {   
            strCmd += Artikelcode + ";";
        }
		strCmd +=  Preis; 
		customCommand(49, strCmd);
        
        return new FiscalResponse(0);
    }

    /**
     * Layout is Verkaufsname, tab, flag, Artikel, "*", Warengruppe, "#", Artikelcode, ",", Preis,
     * with no leading newline. Preis is limited to -99..99 here rather than eight digits.
     */
    public FiscalResponse cmd49v0b6(String Verkaufsname, String Sell_Flag, String Artikel, String Warengruppe,
        String Artikelcode, String Preis) throws IOException {        
        if (getChkInputParams()) 
        {    
            if(Verkaufsname == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Verkaufsname.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Verkaufsname.length() > 28)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if(Sell_Flag == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Sell_Flag.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else
            {       
                String[] SellFlgTblArr= {"A","B","C","D","E",};
			    boolean bMask_State=false;
			    for (int i=0; i<5; i++)
			    {
    				if (SellFlgTblArr[i].equals(Sell_Flag))
	    			{
                        bMask_State=true;
                        break;
	    			}
		    	}
			    if (false==bMask_State)
			    {
				    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");				
			    }
            }
            if(Artikel == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikel.length() == 0)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {
                if(toDouble(Artikel) > 99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                }
            }
            if(Warengruppe == null)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Warengruppe.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {
                if(toDouble(Warengruppe) > 99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
                }
            }
            if(Artikelcode == null)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikelcode.length() == 0)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikelcode.length() > 8)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if(Preis == null)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Preis.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {
                // Both ends are included, so 99 passes while 99.01 throws -10506, and -99.01
                // throws -10507.
                if(toDouble(Preis) > 99)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                }
                if(toDouble(Preis) < -99)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
                }
            }
        }        
		String strCmd = "";
        // Verkaufsname is placed first with no leading "\n"; this is the only difference from
        // cmd49v0b7.
        if(getAutoCutInputParams())
        {
            if(Verkaufsname.length() > 28)
            {
                StringBuilder StringBuilSellTyp = new StringBuilder(Verkaufsname);
                Verkaufsname = StringBuilSellTyp.substring(0, 28);
            }
            strCmd += Verkaufsname; 
        }
        else
        {
		    strCmd += Verkaufsname; 
        }
        strCmd += "\t"; 
		strCmd += Sell_Flag; 
		strCmd += Artikel + "*"; 
		strCmd += Warengruppe + "#"; 
        if(getAutoCutInputParams())
        {     
            if(Artikelcode.length() > 8)
            {
                StringBuilder StingBuilbraCod = new StringBuilder(Artikelcode);
                Artikelcode = StingBuilbraCod.substring(0, 8);
            }
            strCmd += Artikelcode;
        }
        else 
        {
            strCmd += Artikelcode; 
        }
		// This variant puts "," between Artikelcode and Preis, where cmd49v0b4 and cmd49v0b5 use
		// ";".
		strCmd += ","; 
		strCmd += Preis; 
				
		customCommand(49, strCmd);

        return new FiscalResponse(0);
    }

    /**
     * Same layout and limits as cmd49v0b6, with "\n" before Verkaufsname. Name "Shop", flag "A",
     * Artikel "1", Warengruppe "2", code "C" and Preis "5" give "\nShop\tA1*2#C,5".
     */
    public FiscalResponse cmd49v0b7(String Verkaufsname, String Sell_Flag, String Artikel, String Warengruppe,
        String Artikelcode, String Preis) throws IOException {        
        if (getChkInputParams()) 
        {
            if(Verkaufsname == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Verkaufsname.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Verkaufsname.length() > 28)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if(Sell_Flag == null)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Sell_Flag.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else
            {       
                String[] SellFlgTblArr= {"A","B","C","D","E",};
			    boolean bMask_State=false;
			    for (int i=0; i<5; i++)
			    {
    				if (SellFlgTblArr[i].equals(Sell_Flag))
	    			{
                        bMask_State=true;
                        break;
	    			}
		    	}
			    if (false==bMask_State)
			    {
				    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");				
			    }
            }
            if(Artikel == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikel.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else
            {
                if(toDouble(Artikel) > 99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                }
            }
            if(Warengruppe == null)
            {
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Warengruppe.length() == 0)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {	
                if(toDouble(Warengruppe) > 99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
                }
            }
            if(Artikelcode == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikelcode.length() == 0)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikelcode.length() > 8)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if(Preis == null)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Preis.length() == 0)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {
                // Preis is limited to -99..99 inclusive, as in cmd49v0b6.
                if(toDouble(Preis) > 99)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                }
                if(toDouble(Preis) < -99)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
                }
            }
        }        
		String strCmd = "";
        if(getAutoCutInputParams())
        {
           if(Verkaufsname.length() > 28)
            {
                StringBuilder StringBuilSlTy = new StringBuilder(Verkaufsname);
                Verkaufsname = StringBuilSlTy.substring(0, 28);
            }
            strCmd += "\n"+ Verkaufsname; 
        }
        else
        {
		    strCmd += "\n"+ Verkaufsname; 
        }
        strCmd += "\t"; 
		strCmd += Sell_Flag; 
		strCmd += Artikel + "*"; 
		strCmd += Warengruppe + "#"; 
        if(getAutoCutInputParams())
        {     
            if(Artikelcode.length() > 8)
            {
                StringBuilder StingBilArtNo = new StringBuilder(Artikelcode);
                Artikelcode = StingBilArtNo.substring(0, 8);
            }
            strCmd += Artikelcode; 
        }
        else 
        {
            strCmd += Artikelcode; 
        }
		strCmd += ","; 
		strCmd += Preis; 
        customCommand(49, strCmd);
        
        return new FiscalResponse(0);
    }

    /**
     * cmd49v0b4 layout with "," before Preis and a Preis range of -99..99. Flag "A", Artikel "1",
     * Warengruppe "2", code "C" and Preis "5" give "\tA1*2#C,5".
     */
    public FiscalResponse cmd49v0b8(String Sell_Flag, String Artikel, String Warengruppe,
        String Artikelcode, String Preis) throws IOException {        
        if (getChkInputParams()) 
		{ 
            if(Sell_Flag == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Sell_Flag.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else
            {    
                String[] SellFlgTblArr= {"A","B","C","D","E",};
			    boolean bMask_State=false;
			    for (int i=0; i<5; i++)
			    {
    				if (SellFlgTblArr[i].equals(Sell_Flag))
	    			{
				    	bMask_State=true;
					    break;
				    }
			    }
                if (false==bMask_State)
			    {
				    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");				
			    }
            }
            if(Artikel == null)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikel.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {
				if(toDouble(Artikel) > 99999999)
				{
                    throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                }
            }
            if(Warengruppe == null)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Warengruppe.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {
				if(toDouble(Warengruppe) > 99999999)
				{
                    throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
                }
            }
            if(Artikelcode == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikelcode.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikelcode.length() > 8)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if(Preis == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Preis.length()  == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {
				if(toDouble(Preis) > 99)
				{
                    throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                }
				if(toDouble(Preis) < -99)
				{
                    throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
                }
            }
        }
		// As in cmd49v0b4, the flag must be exactly one character for Artikel to start right after
		// it.
		String strCmd = "\t" + Sell_Flag; 
		strCmd += Artikel + "*"; 
		strCmd += Warengruppe + "#"; 
        if(getAutoCutInputParams())
        {  
            if(Artikelcode.length() > 8)
            {
                StringBuilder StringBilArtNo = new StringBuilder(Artikelcode);
                Artikelcode = StringBilArtNo.substring(0, 8);
            }
            strCmd += Artikelcode; 
        }
        else
        {
            strCmd += Artikelcode; 
        }
		strCmd += ","; 
		strCmd += Preis; 
		customCommand(49, strCmd);
        
        return new FiscalResponse(0);
    }

    /**
     * Sends no price. The payload is Verkaufsname, "\n", VerkaufsYyp, tab, flag, Artikel, "*",
     * Warengruppe, "#", Artikelcode, and it ends with the code without a trailing separator. Names
     * "Shop" and "X", flag "A", Artikel "1", Warengruppe "2" and code "C" give "Shop\nX\tA1*2#C".
     */
    public FiscalResponse cmd49v0b9(String Verkaufsname, String VerkaufsYyp, String Sell_Flag, String Artikel,
        String Warengruppe, String Artikelcode) throws IOException {        
        // With checks off, a null Verkaufsname, VerkaufsYyp or Artikelcode is either appended as
        // "null" or, when auto-cut is on, throws NullPointerException at its length test.
        if (getChkInputParams()) 
        {            
            if(Verkaufsname == null)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Verkaufsname.length() == 0)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Verkaufsname.length() > 28)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            // VerkaufsYyp follows the same rules as Verkaufsname: not null, not empty, at most 28
            // characters.
            if(VerkaufsYyp == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(VerkaufsYyp.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(VerkaufsYyp.length() > 28)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if(Sell_Flag == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Sell_Flag.length() == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else
            {    
                String[] SellFlgTblArr= {"A","B","C","D","E",};
			    boolean bMask_State=false;
			    for (int i=0; i<5; i++)
			    {
    				if (SellFlgTblArr[i].equals(Sell_Flag))
	    			{
				    	bMask_State=true;
					    break;
				    }
			    }
                if (false==bMask_State)
			    {
				    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");				
			    }
            }
            if(Artikel == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikel.length()  == 0)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {  
                if(toDouble(Artikel) > 99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                }
            }
            if(Warengruppe == null)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Warengruppe.length()  == 0)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } 
            else
            {
                if(toDouble(Warengruppe) > 99999999)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
                }
            }
            if(Artikelcode == null)
            {
               throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikelcode.length() == 0)
            {
            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            else if(Artikelcode.length() > 8)
            {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }        
		String strCmd = "";
        // Verkaufsname has no leading "\n" here; the "\n" separates it from VerkaufsYyp instead.
        if(getAutoCutInputParams())
        {     
            if(Verkaufsname.length() > 28)
            {
                StringBuilder StingBuilNameOfItem = new StringBuilder(Verkaufsname);
                Verkaufsname = StingBuilNameOfItem.substring(0, 28);
            }
            strCmd += Verkaufsname; 
        }
        else
        {
		    strCmd += Verkaufsname; 
        }
        strCmd += "\n"; 
        // Each text field is cut to 28 characters on its own, so the part before the tab is at
        // most 28 + 1 + 28 = 57 characters.
        if(getAutoCutInputParams())
        { 
            if(VerkaufsYyp.length() > 28)
            {
                StringBuilder StringBilBraCod = new StringBuilder(VerkaufsYyp);
                VerkaufsYyp = StringBilBraCod.substring(0, 28);
            }
            strCmd += VerkaufsYyp; 
        }
        else
        {
            strCmd += VerkaufsYyp; 
        }
        strCmd += "\t"; 
		strCmd += Sell_Flag; 
		strCmd += Artikel + "*"; 
		strCmd += Warengruppe + "#"; 
        if(getAutoCutInputParams())
        {         
            if(Artikelcode.length() > 8)
            {
                StringBuilder StingBuilArtNo = new StringBuilder(Artikelcode);
                Artikelcode = StingBuilArtNo.substring(0, 8);
            }
            strCmd += Artikelcode; 
        }
        else
        {
            strCmd += Artikelcode; 
        }
        customCommand(49, strCmd);

        return new FiscalResponse(0);
    }
}
