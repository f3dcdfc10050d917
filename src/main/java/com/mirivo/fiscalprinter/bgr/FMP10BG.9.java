package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Builds and sends the variants of command 49. Each method optionally validates its string
 * arguments and joins them with the separators listed in its header comment. It then passes the
 * text to fmp10CustomCommandResponse with command number 49. Values are sent as given, with no
 * number formatting here.
 */
public class FMP10BG extends FPBase {

    // CMD 49v5b1: Name TAB QuantForm TAB QuantTo '*' PluPrice
    public  FiscalResponse cmd49v5b1(String sName,String sQuantForm,String sQuantTo,String sPluPrice) throws IOException
    {
        // All checks sit inside this block. With input checking off, nothing below is validated,
        // and any argument, including null, goes straight into the assembly code. A rejected
        // argument throws IllegalArgumentException before anything is sent.
        if (getChkInputParams())
        {
            // In every field, null is tested before length() so the length test cannot throw
            // NullPointerException. Null and empty both report -10500.
            if (sName == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // Over-long text reports -10502. With checks on, a name longer than 30 characters
            // never reaches the auto-cut branch below.
            if (sName.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sQuantForm == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sQuantForm.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // This is parsed twice, once per bound, and the accepted range is 1 to 60 inclusive. A
            // value above the range reports -10511 and one below reports -10512. The empty test
            // above must run first so toInt never sees an empty string.
            if (toInt(sQuantForm) > 60)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(sQuantForm) < 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (sQuantTo == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sQuantTo.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // Only an upper bound is applied to quantity and price, so zero and negative values
            // pass. 99999999.0 itself is accepted.
            if (toDouble(sQuantTo) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (sPluPrice == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sPluPrice.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // The price limit reports -10508, unlike the -10506 used for the quantity above.
            if (toDouble(sPluPrice) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
        }

        String cmdParams = "";
        // Cutting to 30 characters only changes anything when checks are off, because with checks
        // on a longer name has already thrown. With auto-cut on, sName must not be null, or
        // length() throws NullPointerException.
        if (getAutoCutInputParams())
        {
            // Assigning here instead of appending is correct only because cmdParams is still
            // empty.
            if (sName.length() > 30)
                cmdParams = sName.substring(0,30);
            else cmdParams = sName;
        }
        else
        {
            cmdParams = cmdParams + sName;
        }
        // Example: "Bread", "2", "1.000", "1.50" yields "Bread\t2\t1.000*1.50".
        cmdParams = cmdParams + '\t';

        cmdParams = cmdParams + sQuantForm;
        cmdParams = cmdParams + '\t';

        cmdParams = cmdParams + sQuantTo;
        cmdParams = cmdParams + '*';

        cmdParams = cmdParams + sPluPrice;

        return fmp10CustomCommandResponse (cmdParams, 49, 0);
    }

    // CMD 49v5b2: LF Name TAB QuantForm TAB QuantTo '*' PluPrice
    public  FiscalResponse cmd49v5b2(String sName,String sQuantForm,String sQuantTo, String sPluPrice) throws IOException
    {
        if (getChkInputParams())
        {
            if (sName == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sQuantForm == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sQuantForm.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toInt(sQuantForm) > 60)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(sQuantForm) < 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (sQuantTo == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sQuantTo.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(sQuantTo) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (sPluPrice == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sPluPrice.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(sPluPrice) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
        }

        // The leading LF is the only difference from the cmd49v5b1 layout. Everything after it is
        // built the same way.
        String cmdParams = "\n";
        if (getAutoCutInputParams())
        {
            // Both branches append so the leading LF is kept.
            if (sName.length() > 30)
                cmdParams = cmdParams + sName.substring(0,30);
            else cmdParams =cmdParams + sName;
        }
        else
        {
            cmdParams = cmdParams + sName;
        }
        // Example: "Bread", "2", "1.000", "1.50" yields "\nBread\t2\t1.000*1.50".
        cmdParams = cmdParams + '\t';

        cmdParams = cmdParams + sQuantForm;
        cmdParams = cmdParams + '\t';

        cmdParams = cmdParams + sQuantTo;
        cmdParams = cmdParams + '*';

        cmdParams = cmdParams + sPluPrice;

        return fmp10CustomCommandResponse (cmdParams, 49, 0);
    }

    // CMD 49v5b3: TAB DepNo TAB QuantTo '*' PluPrice
    public  FiscalResponse cmd49v5b3(String sDepNo,String sQuantTo,String sPluPrice) throws IOException
    {
        if (getChkInputParams())
        {
            if (sDepNo == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sDepNo.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // The department number uses the same 1 to 60 range and error codes as the QuantForm
            // field of the other 49v5 variants.
            if (toInt(sDepNo) > 60)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(sDepNo) < 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (sQuantTo == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sQuantTo.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(sQuantTo) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (sPluPrice == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sPluPrice.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(sPluPrice) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
        }

        // This layout starts with a TAB and has no name field. Example: "3", "1.000", "1.50"
        // yields "\t3\t1.000*1.50".
        String cmdParams = "\t";

        cmdParams = cmdParams + sDepNo;
        cmdParams = cmdParams + '\t';

        cmdParams = cmdParams + sQuantTo;
        cmdParams = cmdParams + '*';

        cmdParams = cmdParams +sPluPrice;

        return fmp10CustomCommandResponse (cmdParams, 49, 0);
    }

    // CMD 49v6b0: Name LF TypeOfAct TAB OptionChar DiscountPrice
    public  FiscalResponse cmd49v6b0(String sName,String sTypeOfAct,String sOptionChar, String sDiscountPrice) throws IOException
    {
        if (getChkInputParams())
        {
            if (sName == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sTypeOfAct == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sTypeOfAct.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // The second text field has the same 30-character limit and error code as the name.
            if (sTypeOfAct.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sOptionChar == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // The option must be exactly one character because it is written directly in front of
            // the discount with no separator between them.
            if (sOptionChar.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sDiscountPrice == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sDiscountPrice.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // A discount over the limit reports -10506, not the -10508 used for prices in the 49v5
            // variants.
            if (toDouble(sDiscountPrice) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
        }

        String cmdParams = "";
        if (getAutoCutInputParams())
        {
            if (sName.length() > 30)
                cmdParams = sName.substring(0,30);
            else cmdParams = sName;
        }
        else
        {
            cmdParams = cmdParams + sName;
        }
        cmdParams = cmdParams + '\n';

        // Each text field is cut separately, so the name and the second field can each reach 30
        // characters.
        if (getAutoCutInputParams())
        {
            if (sTypeOfAct.length() > 30)
                cmdParams = cmdParams + sTypeOfAct.substring(0,30);
            else cmdParams = cmdParams + sTypeOfAct;
        }
        else
        {
            cmdParams = cmdParams + sTypeOfAct;
        }
        cmdParams = cmdParams + '\t';

        // Cutting to one character keeps extra option characters out of the discount. Without it,
        // with checks off, "ab" and "2.00" would be sent as "ab2.00".
        if (getAutoCutInputParams())
        {
            if (sOptionChar.length() > 1)
                cmdParams = cmdParams + sOptionChar.substring(0,1);
            else cmdParams = cmdParams + sOptionChar;
        }
        else
        {
            cmdParams = cmdParams + sOptionChar;
        }

        // Example: "Bread", "Act", "X", "2.00" yields "Bread\nAct\tX2.00".
        cmdParams = cmdParams + sDiscountPrice;

        return fmp10CustomCommandResponse (cmdParams, 49, 0);
    }

    // CMD 49v6b1: Name TAB OptionChar DiscountPrice
    public  FiscalResponse cmd49v6b1(String sName,String sOptionChar, String sDiscountPrice) throws IOException
    {
        if (getChkInputParams())
        {
            if (sName == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sOptionChar == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sDiscountPrice == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sDiscountPrice.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(sDiscountPrice) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
        }

        String cmdParams = "";
        if (getAutoCutInputParams())
        {
            if (sName.length() > 30)
                cmdParams = sName.substring(0,30);
            else cmdParams = sName;
        }
        else
        {
            cmdParams = cmdParams + sName;
        }
        cmdParams = cmdParams + '\t';

        if (getAutoCutInputParams())
        {
            if (sOptionChar.length() > 1)
                cmdParams = cmdParams + sOptionChar.substring(0,1);
            else cmdParams = cmdParams + sOptionChar;
        }
        else
        {
            cmdParams = cmdParams + sOptionChar;
        }

        // Example: "Bread", "X", "2.00" yields "Bread\tX2.00".
        cmdParams = cmdParams + sDiscountPrice;

        return fmp10CustomCommandResponse (cmdParams, 49, 0);
    }

    // CMD 49v6b2: LF Name TAB OptionChar DiscountPrice
    public  FiscalResponse cmd49v6b2(String sName,String sOptionChar, String sDiscountPrice) throws IOException
    {
        if (getChkInputParams())
        {
            if (sName == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sOptionChar == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sDiscountPrice == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sDiscountPrice.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(sDiscountPrice) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
        }

        // The leading LF is the only difference from the cmd49v6b1 layout.
        String cmdParams = "\n";
        if (getAutoCutInputParams())
        {
            // Both branches append so the leading LF is kept.
            if (sName.length() > 30)
                cmdParams = cmdParams + sName.substring(0,30);
            else cmdParams =cmdParams + sName;
        }
        else
        {
            cmdParams = cmdParams + sName;
        }
        cmdParams = cmdParams + '\t';

        if (getAutoCutInputParams())
        {
            if (sOptionChar.length() > 1)
                cmdParams = cmdParams + sOptionChar.substring(0,1);
            else cmdParams = cmdParams + sOptionChar;
        }
        else
        {
            cmdParams = cmdParams + sOptionChar;
        }

        // Example: "Bread", "X", "2.00" yields "\nBread\tX2.00".
        cmdParams = cmdParams + sDiscountPrice;

        return fmp10CustomCommandResponse (cmdParams, 49, 0);
    }

    // CMD 49v6b3: TAB OptionChar DiscountPrice
    public  FiscalResponse cmd49v6b3(String sOptionChar, String sDiscountPrice) throws IOException
    {
        if (getChkInputParams())
        {
            if (sOptionChar == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sDiscountPrice == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sDiscountPrice.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(sDiscountPrice) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
        }

        // No name is sent; only the TAB precedes the option. Example: "X", "2.00" yields
        // "\tX2.00".
        String cmdParams = "\t";
        if (getAutoCutInputParams())
        {
            if (sOptionChar.length() > 1)
                cmdParams = cmdParams + sOptionChar.substring(0,1);
            else cmdParams = cmdParams + sOptionChar;
        }
        else
        {
            cmdParams = cmdParams + sOptionChar;
        }

        cmdParams = cmdParams + sDiscountPrice;

        return fmp10CustomCommandResponse (cmdParams, 49, 0);
    }

    // CMD 49v7b0: Name LF TypeOfAct TAB OptionChar DiscountPrice ',' TaxNo
    public  FiscalResponse cmd49v7b0(String sName,String sTypeOfAct,String sOptionChar, String sDiscountPrice, String sTaxNo) throws IOException
    {
        if (getChkInputParams())
        {
            if (sName == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sTypeOfAct == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sTypeOfAct.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sTypeOfAct.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sOptionChar == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sDiscountPrice == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sDiscountPrice.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(sDiscountPrice) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (sTaxNo == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sTaxNo.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // The tax number is accepted from -99 to 99 inclusive. A value above reports -10506
            // and one below reports -10507, both compared as doubles.
            if (toDouble(sTaxNo) > 99.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (toDouble(sTaxNo) < -99.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
        }

        String cmdParams = "";
        if (getAutoCutInputParams())
        {
            if (sName.length() > 30)
                cmdParams = sName.substring(0,30);
            else cmdParams = sName;
        }
        else
        {
            cmdParams = cmdParams + sName;
        }
        cmdParams = cmdParams + '\n';

        if (getAutoCutInputParams())
        {
            if (sTypeOfAct.length() > 30)
                cmdParams = cmdParams + sTypeOfAct.substring(0,30);
            else cmdParams = cmdParams + sTypeOfAct;
        }
        else
        {
            cmdParams = cmdParams + sTypeOfAct;
        }
        cmdParams = cmdParams + '\t';

        if (getAutoCutInputParams())
        {
            if (sOptionChar.length() > 1)
                cmdParams = cmdParams + sOptionChar.substring(0,1);
            else cmdParams = cmdParams + sOptionChar;
        }
        else
        {
            cmdParams = cmdParams + sOptionChar;
        }

        cmdParams = cmdParams + sDiscountPrice;
        // This comma is the only separator between the discount and the tax number, since the
        // option and discount run together. Example: "Bread", "Act", "X", "2.00", "1" yields
        // "Bread\nAct\tX2.00,1".
        cmdParams = cmdParams + ',';

        cmdParams = cmdParams + sTaxNo;

        return fmp10CustomCommandResponse (cmdParams, 49, 0);
    }

    // CMD 49v7b1: Name TAB OptionChar DiscountPrice ',' TaxNo
    public  FiscalResponse cmd49v7b1(String sName,String sOptionChar, String sDiscountPrice, String sTaxNo) throws IOException
    {
        if (getChkInputParams())
        {
            if (sName == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sOptionChar == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sDiscountPrice == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sDiscountPrice.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(sDiscountPrice) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (sTaxNo == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sTaxNo.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(sTaxNo) > 99.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (toDouble(sTaxNo) < -99.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
        }

        String cmdParams = "";
        if (getAutoCutInputParams())
        {
            if (sName.length() > 30)
                cmdParams = sName.substring(0,30);
            else cmdParams = sName;
        }
        else
        {
            cmdParams = cmdParams + sName;
        }
        cmdParams = cmdParams + '\t';

        if (getAutoCutInputParams())
        {
            if (sOptionChar.length() > 1)
                cmdParams = cmdParams + sOptionChar.substring(0,1);
            else cmdParams = cmdParams + sOptionChar;
        }
        else
        {
            cmdParams = cmdParams + sOptionChar;
        }

        cmdParams = cmdParams + sDiscountPrice;
        // Example: "Bread", "X", "2.00", "1" yields "Bread\tX2.00,1".
        cmdParams = cmdParams + ',';

        cmdParams = cmdParams + sTaxNo;

        return fmp10CustomCommandResponse (cmdParams, 49, 0);
    }

    // CMD 49v7b2: LF Name TAB OptionChar DiscountPrice ',' TaxNo
    public  FiscalResponse cmd49v7b2(String sName,String sOptionChar, String sDiscountPrice, String sTaxNo) throws IOException
    {
        if (getChkInputParams())
        {
            if (sName == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sName.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sOptionChar == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sOptionChar.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (sDiscountPrice == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sDiscountPrice.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(sDiscountPrice) > 99999999.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (sTaxNo == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (sTaxNo.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(sTaxNo) > 99.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (toDouble(sTaxNo) < -99.0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
        }

        // The leading LF is the only difference from the cmd49v7b1 layout.
        String cmdParams = "\n";
        if (getAutoCutInputParams())
        {
            // Both branches append so the leading LF is kept.
            if (sName.length() > 30)
                cmdParams = cmdParams + sName.substring(0,30);
            else cmdParams = cmdParams + sName;
        }
        else
        {
            cmdParams = cmdParams + sName;
        }
        cmdParams = cmdParams + '\t';

        if (getAutoCutInputParams())
        {
            if (sOptionChar.length() > 1)
                cmdParams = cmdParams +  sOptionChar.substring(0,1);
            else cmdParams = cmdParams + sOptionChar;
        }
        else
        {
            cmdParams = cmdParams + sOptionChar;
        }

        cmdParams = cmdParams +  sDiscountPrice;
        cmdParams = cmdParams + ',';

        // Example: "Bread", "X", "2.00", "1" yields "\nBread\tX2.00,1".
        cmdParams = cmdParams + sTaxNo;

        return fmp10CustomCommandResponse (cmdParams, 49, 0);
    }
}
