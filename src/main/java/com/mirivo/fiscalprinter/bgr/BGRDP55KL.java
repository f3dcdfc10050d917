package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalPrinterException;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Each command method builds its data as comma-separated text, sends it with customCommand, and
 * maps the comma-split reply by position into named FiscalResponse fields. Reply indexing assumes
 * the full field count. A shorter reply throws ArrayIndexOutOfBoundsException and extra fields are
 * dropped.
 */
public class BGRDP55KL extends FPBase {

    public BGRDP55KL(InputStream in, OutputStream out, int timeout) {
        // The timeout argument is not passed to the base class.
        super(in, out, 1251);
    }

    @Override
    public void CHECK_STATUS() throws FiscalPrinterException {
        // Bits are tested in a fixed order and the first set bit throws, so only one message is
        // ever reported. The general-error bit of byte 0 is tested before the specific bits of
        // that byte, so it hides them when both are set. Bytes 3 and 5 are never examined. mSB
        // must hold at least five bytes, or the byte 4 test throws ArrayIndexOutOfBoundsException.
        byte[] mSB = this.mSB;
        if((mSB[0] & 0x20) > 0)
        {
            throw new FiscalPrinterException("General error OR of all errors marked with \u2018#\u2019", mSB);
        }
        if((mSB[0] & 0x02) > 0)
        {
            throw new FiscalPrinterException("Code of incoming command is invalid", mSB);
        }
        if((mSB[0] & 0x01) > 0)
        {
            throw new FiscalPrinterException("Incoming data has syntax error", mSB);
        }
        if((mSB[1] & 0x40) > 0)
        {
            throw new FiscalPrinterException("The internal tax terminal does not respond", mSB);
        }
        if((mSB[1] & 0x02) > 0)
        {
            throw new FiscalPrinterException("If command cannot be performed in the current fiscal mode", mSB);
        }
        if((mSB[1] & 0x01) > 0)
        {
            throw new FiscalPrinterException("If during command some of the fields for the sums overflow.", mSB);
        }
        if((mSB[2] & 0x04) > 0)
        {
            throw new FiscalPrinterException("End of KLEN (less than 1 MB of KLEN free)", mSB);
        }
        if((mSB[2] & 0x01) > 0)
        {
            throw new FiscalPrinterException("No paper.", mSB);
        }
        if((mSB[4] & 0x20) > 0)
        {
            throw new FiscalPrinterException("OR of all mistakes marked by \u2018*\u2019 from bytes 4 and 5", mSB);
        }
        if((mSB[4] & 0x10) > 0)
        {
            throw new FiscalPrinterException("Fiscal memory is full.", mSB);
        }
    }

    @Override
    public void INIT(boolean chkInputParams, boolean AutoCut) {
        setAutoCutInputParams(AutoCut);
        setChkInputParams(chkInputParams);
        setLanguageIndex(0);
    }

    /**
     * Sends command 100 with the given text line.
     * If request parameters checking is enabled, the following errors may occure:
     *  1) Wrong request parameters (empty or null or zero length) so that number(-10500);
     *  2) Text length is more than 40 characters so that number(-10502);
     * @param cliche_line line of printed text. If automatic cutting is enabled and text length is more than 40, it will be cut.
     * @return Void.
     */
    public FiscalResponse cmd100v0b0(String cliche_line) throws IOException {
        // All range and length checks run only when checking is enabled. With it off the raw text
        // is sent as given.
        if(getChkInputParams())
        {
            if(cliche_line == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(cliche_line.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if(cliche_line.length()>40)
              throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }

        String str = "";
        // When checking is on, lines over 40 characters are rejected above, so the cut only takes
        // effect with checking off. A 45-character line is then sent as its first 40 characters.
        // With checking off, a null line throws NullPointerException here when auto-cut is on and
        // is sent as the text "null" when it is off.
        str += getAutoCutInputParams()?(cliche_line.length()>40?cliche_line.substring(0,40):"" + cliche_line):"" + cliche_line;
        customCommand(100, str);

        return new FiscalResponse(0);
    }

    /**
     * Sends command 101 with the three parameters separated by commas.
     * If request parameters checking is enabled, the following errors may occure:
     *  1) Wrong request parameters (empty or null or zero length) so that number(-10500);
     *  2) Request font_num is above 30 so that number (-10511);
     *  3) Request font_num is below 1 so that number (-10512);
     *  4) Request pos or text length is more than 8 characters so that number (-10502);
     * @param font_num number from 1 to 30.
     * @param pos second parameter. If automatic cutting is enabled and its length is more than 8, it will be cut.
     * @param text third parameter. If automatic cutting is enabled and its length is more than 8, it will be cut.
     * @return Void.
     */
    public FiscalResponse cmd101v0b0(String font_num, String pos, String text) throws IOException {
        if(getChkInputParams())
        {
            if(font_num == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(font_num.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toInt(font_num)>30)
              throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(toInt(font_num)<1)
              throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if(pos == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(pos.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(pos.length()>8)
              throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(pos.length()<1)
              throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
            if(text == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(text.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(text.length()>8)
              throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(text.length()<1)
              throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
        }

        String str = "";
        // Example: font "3", pos "AB" and text "HELLO" give "3,AB,HELLO". font_num is sent as
        // given and is never cut.
        str += font_num + ",";
        // Checking rejects values over 8 characters, so the cut only applies with checking off. A
        // 10-character pos is then sent as its first 8.
        str += getAutoCutInputParams()?(pos.length()>8?pos.substring(0,8):"" + pos):"" + pos;
        str += ",";
        str += getAutoCutInputParams()?(text.length()>8?text.substring(0,8):"" + text):"" + text;
        customCommand(101, str);

        return new FiscalResponse(0);
    }

    /**
     * Sends command 102 with the three parameters separated by commas.
     * If request parameters checking is enabled, the following errors may occure:
     *  1) Wrong request parameters (empty or null or zero length) so that number(-10500);
     *  2) Request font_num is above 30 so that number (-10511);
     *  3) Request font_num is below 1 so that number (-10512);
     *  4) Request pos length is more than 8 characters so that number (-10502);
     *  5) Request text length is more than 24 characters so that number (-10502);
     * @param font_num number from 1 to 30.
     * @param pos second parameter. If automatic cutting is enabled and its length is more than 8, it will be cut.
     * @param text third parameter. If automatic cutting is enabled and its length is more than 24, it will be cut.
     * @return Void.
     */
    public FiscalResponse cmd102v0b0(String font_num, String pos, String text) throws IOException {
        if(getChkInputParams())
        {
            if(font_num == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(font_num.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // font_num must lie in 1..30 inclusive. Values above 30 give -10511 and values below 1
            // give -10512.
            if(toInt(font_num)>30)
              throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(toInt(font_num)<1)
              throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if(pos == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(pos.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(pos.length()>8)
              throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(pos.length()<1)
              throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
            if(text == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(text.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(text.length()>24)
              throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }

        String str = "";
        // Same layout as command 101: "3,AB,TOTAL" for font "3", pos "AB" and text "TOTAL". Only
        // the text limit differs, at 24 characters instead of 8.
        str += font_num + ",";
        str += getAutoCutInputParams()?(pos.length()>8?pos.substring(0,8):"" + pos):"" + pos;
        str += ",";
        // With checking off and auto-cut on, a 30-character text is sent as its first 24
        // characters.
        str += getAutoCutInputParams()?(text.length()>24?text.substring(0,24):"" + text):"" + text;
        customCommand(102, str);

        return new FiscalResponse(0);
    }

    /**
     * Request of the status of tax groups.
     * If request parameters checking is enabled, the following errors may occure:
     *  Non.
     * @return Field name             Data format
                CanVd                      a
                TaxA                       a
                TaxB                       a
                TaxC                       a
                TaxD                       a
                TaxE                       a
                TaxF                       a
                TaxG                       a
                TaxH                       a
                Inv                        N
                InvNmb                     N
     */
    public FiscalResponse cmd103v0b0() throws IOException {
        // The request carries no data. The reply must hold at least 11 comma-separated fields,
        // mapped in order from CanVd to InvNmb.
        String str = customCommand(103, "");
        String[] str1 = split(str, new String[]{","});

        FiscalResponse resp = new FiscalResponse(11);

        resp.put("CanVd",str1[0]);
        resp.put("TaxA",str1[1]);
        resp.put("TaxB",str1[2]);
        resp.put("TaxC",str1[3]);
        resp.put("TaxD",str1[4]);
        resp.put("TaxE",str1[5]);
        resp.put("TaxF",str1[6]);
        resp.put("TaxG",str1[7]);
        resp.put("TaxH",str1[8]);
        resp.put("Inv",str1[9]);
        resp.put("InvNmb",str1[10]);

        return resp;
    }

    /**
     * Sends command 105 without data.
     * If request parameters checking is enabled, the following errors may occure:
     *  Non.
     * @return Void.
     */
    public FiscalResponse cmd105v0b0() throws IOException {
        customCommand(105, "");
        return new FiscalResponse(0);
    }

    /**
     * Sends command 106 with the given value.
     * If request parameters checking is enabled, the following errors may occure:
     *  1) Wrong request parameters (empty or null or zero length) so that number(-10500);
     *  2) Request SL is above 100 so that number (-10511);
     *  3) Request SL is below 5 so that number (-10512);
     * @param sl value from 5 to 100.
     * @return Void.
     */
    public FiscalResponse cmd106v0b0(String sl) throws IOException {
        if(getChkInputParams())
        {
            if(sl == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(sl.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // sl must lie in 5..100 inclusive. It is sent unchanged, so "05" and "5" go out as
            // different text.
            if(toInt(sl)>100)
              throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(toInt(sl)<5)
              throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
        }

        String str = "";
        str += sl;
        customCommand(106, str);

        return new FiscalResponse(0);
    }

    /**
     * Sends command 107 with request ‘I’.
     * If request parameters checking is enabled, the following errors may occure:
     *  Non.
     * @return Field name             Data format
                ErrorCode                  N
                Total                      a
                Progr                      a
                Len                        N
     */
    public FiscalResponse cmd107v0b0() throws IOException {
        // The letter 'I' alone is the request, and the reply must hold at least four fields.
        String str = customCommand(107, "I");
        String[] str1 = split(str, new String[]{","});

        FiscalResponse resp = new FiscalResponse(4);

        resp.put("ErrorCode",str1[0]);
        resp.put("Total",str1[1]);
        resp.put("Progr",str1[2]);
        resp.put("Len",str1[3]);

        return resp;
    }

    /**
     * Reading of all fields for particular article with request ‘l’.
     * If request parameters checking is enabled, the following errors may occure:
     *  1) Wrong request parameters (empty or null or zero length) so that number(-10500);
     *  2) Request Number is not number so that number (-10510);
     *  3) Request Number is above 999999999 so that number (-10511);
     *  4) Request Number is below 1 so that number (-10512);
     * @param number Serial Number or the code of the particular article.
     * @return Field name             Data format
                ErrorCode                  N
                ANSWER_PLU                 a
                TaxGr                      N
                Group                      N
                SPrice                     a
                Total                      a
                Sold                       a
                Available                  a
                ItemName                   a
     */
    public FiscalResponse cmd107v10b0(String number) throws IOException {
        if(getChkInputParams())
        {
            if(number == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(number.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // notInt runs before toInt, so the range checks only see numeric text. The upper bound
            // 999999999 fits in an int.
            if(notInt(number))
              throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if(toInt(number)>999999999)
              throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(toInt(number)<1)
              throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
        }

        // Example: number "123" gives the request "l123".
        String str = "l";
        str += number;
        // This reply has a separate error-code field followed by the PLU, so it is expected to
        // hold nine fields.
        String[] str1 = split(customCommand(107, str), new String[]{","});

        FiscalResponse resp = new FiscalResponse(9);

        resp.put("ErrorCode",str1[0]);
        resp.put("ANSWER_PLU",str1[1]);
        resp.put("TaxGr",str1[2]);
        resp.put("Group",str1[3]);
        resp.put("SPrice",str1[4]);
        resp.put("Total",str1[5]);
        resp.put("Sold",str1[6]);
        resp.put("Available",str1[7]);
        resp.put("ItemName",str1[8]);

        return resp;
    }

    /**
     * Reading of all fields for an article with request ‘n’.
     * If request parameters checking is enabled, the following errors may occure:
     *  Non.
     * @return Field name             Data format
                ErrorCode                  N
                ANSWER_PLU                 a
                TaxGr                      N
                Group                      N
                SPrice                     a
                Total                      a
                Sold                       a
                Available                  a
                ItemName                   a
     */
    public FiscalResponse cmd107v11b0() throws IOException {
        // The 'n' request carries no article number, and its reply uses the same nine-field layout
        // as 'l'.
        String str = customCommand(107, "n");
        String[] str1 = split(str, new String[]{","});

        FiscalResponse resp = new FiscalResponse(9);

        resp.put("ErrorCode",str1[0]);
        resp.put("ANSWER_PLU",str1[1]);
        resp.put("TaxGr",str1[2]);
        resp.put("Group",str1[3]);
        resp.put("SPrice",str1[4]);
        resp.put("Total",str1[5]);
        resp.put("Sold",str1[6]);
        resp.put("Available",str1[7]);
        resp.put("ItemName",str1[8]);

        return resp;
    }

    /**
     * Sends command 107 with request ‘X’ for a particular article.
     * If request parameters checking is enabled, the following errors may occure:
     *  1) Wrong request parameters (empty or null or zero length) so that number(-10500);
     *  2) Request Number is not number so that number (-10510);
     *  3) Request Number is above 999999999 so that number (-10511);
     *  4) Request Number is below 1 so that number (-10512);
     * @param number Serial Number or the code of the particular article.
     * @return Field name             Data format
                ErrorCode                  N
                ANSWER_PLU                 a
     */
    public FiscalResponse cmd107v12b0(String number) throws IOException {
        if(getChkInputParams())
        {
            if(number == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(number.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(notInt(number))
              throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if(toInt(number)>999999999)
              throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(toInt(number)<1)
              throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
        }

        // Example: "X123". This method differs from cmd107v12b1 only in the upper-case request
        // letter.
        String str = "X";
        str += number;
        String[] str1 = split(customCommand(107, str), new String[]{","});

        FiscalResponse resp = new FiscalResponse(2);

        resp.put("ErrorCode",str1[0]);
        resp.put("ANSWER_PLU",str1[1]);

        return resp;
    }

    /**
     * Sends command 107 with request ‘x’ for a particular article.
     * If request parameters checking is enabled, the following errors may occure:
     *  1) Wrong request parameters (empty or null or zero length) so that number(-10500);
     *  2) Request Number is not number so that number (-10510);
     *  3) Request Number is above 999999999 so that number (-10511);
     *  4) Request Number is below 1 so that number (-10512);
     * @param number Serial Number or the code of the particular article.
     * @return Field name             Data format
                ErrorCode                  N
                ANSWER_PLU                 a
     */
    public FiscalResponse cmd107v12b1(String number) throws IOException {
        if(getChkInputParams())
        {
            if(number == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(number.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(notInt(number))
              throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if(toInt(number)>999999999)
              throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(toInt(number)<1)
              throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
        }

        // Example: "x123". The lower-case letter is what distinguishes this request from the 'X'
        // one.
        String str = "x";
        str += number;
        String[] str1 = split(customCommand(107, str), new String[]{","});

        FiscalResponse resp = new FiscalResponse(2);

        resp.put("ErrorCode",str1[0]);
        resp.put("ANSWER_PLU",str1[1]);

        return resp;
    }

    /**
     * Sends command 107 with request ‘P’ built from the given fields.
     * If request parameters checking is enabled, the following errors may occure:
     *  1) Wrong request parameters (empty or null or zero length) so that number(-10500);
     *  2) Request TaxGr length is more than 1 so that number (-10502);
     *  3) Request Group is above 999999999 so that number (-10511);
     *  4) Request Group is below 1 so that number (-10512);
     *  5) Request SPrice is above 99 so that number (-10511);
     *  6) Request SPrice is below 1 so that number (-10512);
     *  7) Request Total is above 999999.99 so that number (-10506);
     *  8) Request Sold length is more than 1 so that number (-10502);
     *  9) Request Available is not a number so that number (-10505);
     *  10) Request ItemName length is more than 22 so that number (-10502)
     * @param TaxGr one character. If automatic cutting is enabled, it is cut to 1 character.
     * @param Group number from 1 to 999999999.
     * @param SPrice number from 1 to 99.
     * @param Total number not above 999999.99.
     * @param Sold one character. If automatic cutting is enabled, it is cut to 1 character.
     * @param Available number.
     * @param ItemName up to 22 characters. If automatic cutting is enabled, it is cut to 22 characters.
     * @return Field name             Data format
                ErrorCode                  N
     */
    public FiscalResponse cmd107v1b0(String TaxGr, String Group, String SPrice, String Total, String Sold, String Available, String ItemName) throws IOException {
        if(getChkInputParams())
        {
            if(TaxGr == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(TaxGr.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // TaxGr and Sold have no separator after them, so each must be exactly one character
            // for the device to find where Group and Available begin.
            if(TaxGr.length()>1)
              throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(Group == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(Group.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toInt(Group)>999999999)
              throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(toInt(Group)<1)
              throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if(SPrice == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(SPrice.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toInt(SPrice)>99)
              throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(toInt(SPrice)<1)
              throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if(Total == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(Total.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // Total has only an upper bound of 999999.99. Zero and negative values pass this
            // check.
            if(toDouble(Total)>999999.99)
              throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if(Sold.length()>1)
              throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(Available == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(Available.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(notDbl(Available))
              throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            if(ItemName == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(ItemName.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // ItemName is the last field, so the check allows up to 22 characters and auto-cut
            // trims longer names to 22.
            if(ItemName.length()>22)
              throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }

        // TaxGr and Group, and Sold and Available, are sent without a separator between them.
        String str = "P";
        // Example: TaxGr "A", Group "1", SPrice "2", Total "1.50", Sold "1", Available "10" and
        // ItemName "Milk" give "PA1,2,1.50,110,Milk". Sold and Available run together as "110", so
        // their boundary is fixed only by Sold being one character.
        str += getAutoCutInputParams()?(TaxGr.length()>1?TaxGr.substring(0,1):"" + TaxGr):"" + TaxGr;
        str += Group;
        str += ",";
        str += SPrice;
        str += ",";
        str += Total;
        str += ",";
        str += getAutoCutInputParams()?(Sold.length()>1?Sold.substring(0,1):"" + Sold):"" + Sold;
        str += Available;
        str += ",";
        str += getAutoCutInputParams()?(ItemName.length()>22?ItemName.substring(0,22):"" + ItemName):"" + ItemName;
        // The reply is not split, so the whole reply text, commas included, is stored as
        // ErrorCode.
        String str1 = customCommand(107, str);

        FiscalResponse resp = new FiscalResponse(1);

        resp.put("ErrorCode",str1);

        return resp;
    }

    /**
     * Sends command 107 with request ‘A’, the number and the amount.
     * If request parameters checking is enabled, the following errors may occure:
     *  1) Wrong request parameters (empty or null or zero length) so that number(-10500);
     *  2) Request n is above 999999999 so that number (-10511);
     *  3) Request n is below 1 so that number (-10512);
     *  4) Request amount is not a number so that number (-10505)
     * @param n Serial number of PLU.
     * @param amount number.
     * @return Field name             Data format
                ErrorCode                  N
     */
    public FiscalResponse cmd107v2b0(String n, String amount) throws IOException {
        if(getChkInputParams())
        {
            if(n == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(n.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toInt(n)>999999999)
              throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(toInt(n)<1)
              throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if(amount == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(amount.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(notDbl(amount))
              throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
        }

        // Example: n "5" and amount "2.5" give "A5,2.5". The whole reply is stored as ErrorCode.
        String str = "A";
        str += n;
        str += ",";
        str += amount;
        FiscalResponse resp = new FiscalResponse(1);
        resp.put("ErrorCode", customCommand(107, str));
        return resp;
    }

    /**
     * Sends command 107 with request ‘DA’.
     * If request parameters checking is enabled, the following errors may occure:
     *  Non.
     * @return Field name             Data format
                ErrorCode                  N
     */
    public FiscalResponse cmd107v4b0() throws IOException {
        // The resulting request is the fixed text "DA", with no article number.
        String str = "D";
        str += "A";
        FiscalResponse resp = new FiscalResponse(1);
        resp.put("ErrorCode", customCommand(107, str));
        return resp;
    }

    /**
     * Sends command 107 with request ‘D’ and the number.
     * If request parameters checking is enabled, the following errors may occure:
     *  1) Wrong request parameters (empty or null or zero length) so that number(-10500);
     *  2) Request Number is not number so that number (-10510);
     * @param number Serial Number or the code of the particular article.
     * @return Field name             Data format
                ErrorCode                  N
     */
    public FiscalResponse cmd107v4b1(String number) throws IOException {
        if(getChkInputParams())
        {
            if(number == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(number.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(notInt(number))
              throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }

        String str = "D";
        // The number follows 'D' with no separator, so with checking off the number "A" builds the
        // same "DA" payload as cmd107v4b0. With checking on, notInt rejects it. No range check is
        // made here, unlike the other single-article requests.
        str += number;
        FiscalResponse resp = new FiscalResponse(1);
        resp.put("ErrorCode", customCommand(107, str));
        return resp;
    }

    /**
     * Sends command 107 with request ‘D’, the number and the quantity.
     * If request parameters checking is enabled, the following errors may occure:
     *  1) Wrong request parameters (empty or null or zero length) so that number(-10500);
     *  2) Request Number is not number so that number (-10510);
     *  3) Request Quantity is not number so that number (-10510);
     * @param number Serial number of PLU.
     * @param quantity integer number.
     * @return Field name             Data format
                ErrorCode                  N
     */
    public FiscalResponse cmd107v4b2(String number, String quantity) throws IOException {
        if(getChkInputParams())
        {
            if(number == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(number.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(notInt(number))
              throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if(quantity == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(quantity.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(notInt(quantity))
              throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }

        // Example: number "12" and quantity "3" give "D12,3". Both values must be integers when
        // checking is on.
        String str = "D";
        str += number;
        str += ",";
        str += quantity;
        FiscalResponse resp = new FiscalResponse(1);
        resp.put("ErrorCode", customCommand(107, str));
        return resp;
    }

    /**
     * Reading of all fields for particular article with request ‘R’.
     * If request parameters checking is enabled, the following errors may occure:
     *  1) Wrong request parameters (empty or null or zero length) so that number(-10500);
     *  2) Request Number is not number so that number (-10510);
     *  3) Request Number is above 999999999 so that number (-10511);
     *  4) Request Number is below 1 so that number (-10512);
     * @param number Serial Number or the code of the particular article.
     * @return Field name             Data format
                ErrorCode                  N
                ANSWER_PLU                 a
                TaxGr                      N
                Group                      N
                SPrice                     a
                Total                      a
                Sold                       a
                Available                  a
                ItemName                   a
     */
    public FiscalResponse cmd107v5b0(String number) throws IOException {
        if(getChkInputParams())
        {
            if(number == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(number.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(notInt(number))
              throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if(toInt(number)>999999999)
              throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(toInt(number)<1)
              throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
        }

        // Example: number "123" gives the request "R123".
        String str = "R";
        str += number;
        String[] str1 = split(customCommand(107, str), new String[]{","});

        FiscalResponse resp = new FiscalResponse(9);

        // The first field holds the one-character error code followed by the PLU.
        resp.put("ErrorCode",str1[0].substring(0,1));
        resp.put("ANSWER_PLU",str1[0].substring(1));
        resp.put("TaxGr",str1[1].substring(0));
        resp.put("Group",str1[2].substring(0));
        resp.put("SPrice",str1[3].substring(0));
        resp.put("Total",str1[4].substring(0));
        resp.put("Sold",str1[5].substring(0));
        resp.put("Available",str1[6].substring(0));
        resp.put("ItemName",str1[7].substring(0));

        return resp;
    }

    /**
     * Reading of all fields for particular article with request ‘F’.
     * If request parameters checking is enabled, the following errors may occure:
     *  1) Wrong request parameters (empty or null or zero length) so that number(-10500);
     *  2) Request Number is not number so that number (-10510);
     *  3) Request Number is above 999999999 so that number (-10511);
     *  4) Request Number is below 1 so that number (-10512);
     * @param number Serial Number or the code of the particular article.
     * @return Field name             Data format
                ErrorCode                  N
                ANSWER_PLU                 a
                TaxGr                      N
                Group                      N
                SPrice                     a
                Total                      a
                Sold                       a
                Available                  a
                ItemName                   a
     */
    public FiscalResponse cmd107v6b0(String number) throws IOException {
        if(getChkInputParams())
        {
            if(number == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(number.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(notInt(number))
              throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if(toInt(number)>999999999)
              throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(toInt(number)<1)
              throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
        }

        // Example: number "123" gives the request "F123".
        String str = "F";
        str += number;
        String[] str1 = split(customCommand(107, str), new String[]{","});

        FiscalResponse resp = new FiscalResponse(9);

        // The first field holds the one-character error code followed by the PLU.
        resp.put("ErrorCode",str1[0].substring(0,1));
        resp.put("ANSWER_PLU",str1[0].substring(1));
        resp.put("TaxGr",str1[1].substring(0));
        resp.put("Group",str1[2].substring(0));
        resp.put("SPrice",str1[3].substring(0));
        resp.put("Total",str1[4].substring(0));
        resp.put("Sold",str1[5].substring(0));
        resp.put("Available",str1[6].substring(0));
        resp.put("ItemName",str1[7].substring(0));

        return resp;
    }

}
