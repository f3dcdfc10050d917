/*
 * Sends commands to a fiscal printer and turns its text replies into named fields. Most public cmd
 * methods follow one path. When FPBase's input-checking flag is on, they validate their string
 * arguments and throw IllegalArgumentException with a numbered error text. When the auto-cut flag
 * is on, they shorten text that is too long. They then join the fields with the separators the
 * command expects and send the result under a numeric command code, either through customCommand
 * or through the ViewUtils2 helpers that receive this instance. Finally they split the reply on
 * commas into a FiscalResponse. INIT sets both flags, which every call reads. CHECK_STATUS and
 * getStatusBitEnStr both interpret the status bytes kept in mSB.
 */
package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalPrinterException;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import androidx.appcompat.app.m0_2;
import app.error.ViewUtils2;

public class BGRDP55KL extends FPBase {

    /**
     * Passes both streams and the fixed value 1251 to the FPBase constructor and keeps no state of
     * its own, so each command afterwards depends only on FPBase and the two flags set through
     * INIT.
     */
    public BGRDP55KL(InputStream in, OutputStream out, int timeout) {
        super(in, out, 1251);
    }

    @Override
    public void CHECK_STATUS() throws FiscalPrinterException {
        // Reads indexes 0, 1, 2 and 4 only, so the array must hold at least five bytes. With
        // fewer, an ArrayIndexOutOfBoundsException replaces the intended status error.
        byte[] mSB = this.mSB;
        // Each test masks one bit. The byte is widened to int before the AND, so the result is
        // either 0 or the mask itself, and the greater-than-zero test stays exact even when the
        // byte is negative, as it is whenever its top bit is set.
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
        // Byte 1 is checked after byte 0, so a syntax or command-code error in byte 0 always hides
        // an overflow or fiscal-mode problem reported at the same time.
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
        // Byte 2 bit 0x04 is tested before bit 0x01, so when both are set the KLEN message is
        // thrown rather than the paper message.
        if((mSB[2] & 0x04) > 0)
        {
            throw new FiscalPrinterException("End of KLEN (less than 1 MB of KLEN free)", mSB);
        }
        if((mSB[2] & 0x01) > 0)
        {
            throw new FiscalPrinterException("No paper.", mSB);
        }
        // Byte 4 comes last. Its summary bit 0x20 is tested before the full-fiscal-memory bit
        // 0x10, so a value of 0x30 produces the summary message, not the full-memory one.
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
        // With checking on, a null or empty line throws -10500 and a line longer than 40
        // characters throws -10502, both before anything reaches the printer.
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
        // When auto cut is on, a line longer than 40 characters is reduced to its first 40;
        // otherwise the line is sent unchanged. With checking on, a long line never gets this far
        // because of the -10502 test, so the cut only matters when checking is off. Example:
        // checking off, auto cut on and a 45-character line give its first 40 characters.
        str += getAutoCutInputParams()?(cliche_line.length()>40?cliche_line.substring(0,40):"" + cliche_line):"" + cliche_line;
        // The reply string is dropped and an empty FiscalResponse is returned, so callers learn of
        // problems only through exceptions thrown while the command is sent.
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
            // toInt is called once for each bound. font_num must lie within 1..30 inclusive, so
            // "30" passes, "31" throws -10511 and "0" throws -10512.
            if(toInt(font_num)>30)
              throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(toInt(font_num)<1)
              throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if(pos == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(pos.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // pos and text are each limited to 8 characters, with -10502 for anything longer.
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
        // font_num is appended with its comma directly. No auto-cut step applies to it, so its
        // text reaches the printer exactly as validated.
        str += font_num + ",";
        // pos and text are cut to 8 characters only when auto cut is on and they are longer. With
        // checking on they cannot be longer, so the cut matters only when checking is off, e.g.
        // "123456789" becomes "12345678".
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
            // text is limited to 24 characters here, three times the limit for pos. The 24 is also
            // the cut length used below, so the check and the cut agree.
            if(text.length()>24)
              throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }

        String str = "";
        str += font_num + ",";
        str += getAutoCutInputParams()?(pos.length()>8?pos.substring(0,8):"" + pos):"" + pos;
        str += ",";
        // Uses the same 24-character limit as the check above, so text cut here would already have
        // passed validation.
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
        String str = customCommand(103, "");
        // The reply must split into at least 11 parts. With fewer, the indexing below throws
        // ArrayIndexOutOfBoundsException before a response is built; extra parts are ignored.
        String[] fields = split(str, new String[]{","});

        // The 11 given to FiscalResponse equals the number of fields put below; change both
        // together when adding or removing a field.
        FiscalResponse resp = new FiscalResponse(11);

        resp.put("CanVd",fields[0]);
        resp.put("TaxA",fields[1]);
        resp.put("TaxB",fields[2]);
        resp.put("TaxC",fields[3]);
        resp.put("TaxD",fields[4]);
        resp.put("TaxE",fields[5]);
        resp.put("TaxF",fields[6]);
        resp.put("TaxG",fields[7]);
        resp.put("TaxH",fields[8]);
        resp.put("Inv",fields[9]);
        resp.put("InvNmb",fields[10]);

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
            if(toInt(sl)>100)
              throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(toInt(sl)<5)
              throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
        }

        String str = "";
        // sl is appended to an empty string unchanged. When checking is off, a null sl becomes the
        // text "null", because string concatenation turns null into that word.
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
        String str = customCommand(107, "I");
        String[] fields = split(str, new String[]{","});

        FiscalResponse resp = new FiscalResponse(4);

        resp.put("ErrorCode",fields[0]);
        resp.put("Total",fields[1]);
        resp.put("Progr",fields[2]);
        resp.put("Len",fields[3]);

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
            // notInt runs before the range tests, so toInt only sees strings that notInt accepts.
            // The allowed range 1..999999999 fits within a Java int.
            if(notInt(number))
              throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if(toInt(number)>999999999)
              throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(toInt(number)<1)
              throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
        }

        String str = "l";
        str += number;
        // The reply must split into at least nine parts, mapped in order. Here ErrorCode is the
        // whole first part, whereas the R and F requests split their first part into a
        // one-character code and a PLU.
        String[] fields = split(customCommand(107, str), new String[]{","});

        FiscalResponse resp = new FiscalResponse(9);

        resp.put("ErrorCode",fields[0]);
        resp.put("ANSWER_PLU",fields[1]);
        resp.put("TaxGr",fields[2]);
        resp.put("Group",fields[3]);
        resp.put("SPrice",fields[4]);
        resp.put("Total",fields[5]);
        resp.put("Sold",fields[6]);
        resp.put("Available",fields[7]);
        resp.put("ItemName",fields[8]);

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
        String str = customCommand(107, "n");
        String[] fields = split(str, new String[]{","});

        FiscalResponse resp = new FiscalResponse(9);

        resp.put("ErrorCode",fields[0]);
        resp.put("ANSWER_PLU",fields[1]);
        resp.put("TaxGr",fields[2]);
        resp.put("Group",fields[3]);
        resp.put("SPrice",fields[4]);
        resp.put("Total",fields[5]);
        resp.put("Sold",fields[6]);
        resp.put("Available",fields[7]);
        resp.put("ItemName",fields[8]);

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

        String str = "X";
        str += number;
        String[] fields = split(customCommand(107, str), new String[]{","});

        // Two fields are read, so a reply with a single part throws ArrayIndexOutOfBoundsException
        // at index 1.
        FiscalResponse resp = new FiscalResponse(2);

        resp.put("ErrorCode",fields[0]);
        resp.put("ANSWER_PLU",fields[1]);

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

        String str = "x";
        str += number;
        String[] fields = split(customCommand(107, str), new String[]{","});

        FiscalResponse resp = new FiscalResponse(2);

        resp.put("ErrorCode",fields[0]);
        resp.put("ANSWER_PLU",fields[1]);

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
            if(TaxGr.length()>1)
              throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(Group == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(Group.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // Group goes straight to toInt without a notInt test first and must lie within
            // 1..999999999.
            if(toInt(Group)>999999999)
              throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(toInt(Group)<1)
              throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if(SPrice == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(SPrice.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // SPrice is treated as an integer within 1..99, although it is appended as the caller
            // gave it.
            if(toInt(SPrice)>99)
              throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(toInt(SPrice)<1)
              throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if(Total == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(Total.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // Total is compared as a double against 999999.99. There is no lower bound, so zero
            // and negative totals pass.
            if(toDouble(Total)>999999.99)
              throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            // Sold is only length-checked, so an empty Sold passes and puts nothing between
            // Total's comma and Available.
            if(Sold.length()>1)
              throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(Available == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(Available.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // Available only has to be parseable by notDbl; no range is applied.
            if(notDbl(Available))
              throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            if(ItemName == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(ItemName.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(ItemName.length()>22)
              throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }

        // TaxGr and Group, and Sold and Available, are sent without a separator between them.
        String str = "P";
        // Only TaxGr, Sold and ItemName are cut to width, to 1, 1 and 22 characters. Group,
        // SPrice, Total and Available are always sent exactly as passed.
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
        // Every validated value reaches the data in a fixed order: the letter P, then the TaxGr
        // and Group run, SPrice, Total, the Sold and Available run, and finally ItemName.
        String reply = customCommand(107, str);

        // The reply is stored whole under ErrorCode without being split, so any commas in it stay
        // inside that one value.
        FiscalResponse resp = new FiscalResponse(1);

        resp.put("ErrorCode",reply);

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
            // n goes to toInt for its 1..999999999 range without a notInt test first, unlike the
            // number arguments of the l, X and R requests.
            if(toInt(n)>999999999)
              throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(toInt(n)<1)
              throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if(amount == null)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(amount.length()==0)
              throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // amount only has to be numeric per notDbl; it has no range, so negative amounts pass.
            if(notDbl(amount))
              throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
        }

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

        String str = "R";
        str += number;
        // At least eight comma-separated parts are needed, since index 7 is the last one read;
        // fewer throw ArrayIndexOutOfBoundsException.
        String[] fields = split(customCommand(107, str), new String[]{","});

        FiscalResponse resp = new FiscalResponse(9);

        // The first field holds the one-character error code followed by the PLU.
        resp.put("ErrorCode",fields[0].substring(0,1));
        // For a first part "P42", ErrorCode is "P" and ANSWER_PLU is "42". An empty first part
        // makes substring(0,1) throw StringIndexOutOfBoundsException.
        resp.put("ANSWER_PLU",fields[0].substring(1));
        // substring(0) returns the whole part, so TaxGr through ItemName pass through unchanged.
        resp.put("TaxGr",fields[1].substring(0));
        resp.put("Group",fields[2].substring(0));
        resp.put("SPrice",fields[3].substring(0));
        resp.put("Total",fields[4].substring(0));
        resp.put("Sold",fields[5].substring(0));
        resp.put("Available",fields[6].substring(0));
        resp.put("ItemName",fields[7].substring(0));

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

        String str = "F";
        str += number;
        String[] fields = split(customCommand(107, str), new String[]{","});

        FiscalResponse resp = new FiscalResponse(9);

        // The first field holds the one-character error code followed by the PLU.
        resp.put("ErrorCode",fields[0].substring(0,1));
        // With a first part of "X9", ANSWER_PLU becomes "9"; substring(1) of a one-character part
        // yields an empty PLU rather than an exception.
        resp.put("ANSWER_PLU",fields[0].substring(1));
        resp.put("TaxGr",fields[1].substring(0));
        resp.put("Group",fields[2].substring(0));
        resp.put("SPrice",fields[3].substring(0));
        resp.put("Total",fields[4].substring(0));
        resp.put("Sold",fields[5].substring(0));
        resp.put("Available",fields[6].substring(0));
        resp.put("ItemName",fields[7].substring(0));

        return resp;
    }


    // ---- moved from BGRDP55KL.2.java ----

    /**
     * Информация за артикул по код
     * Information about article by code
     *
     * @param ItemCode Код на артикул Item code; <1–999999999>
     * @return FiscalResponse
     * @throws IOException            IO Error
     */
    public FiscalResponse cmd107v7b0(String ItemCode) throws IOException {
        if (getChkInputParams()) {
            if (ItemCode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemCode.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(ItemCode)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(ItemCode) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(ItemCode) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        String frameCmd = "L";
        String data = ViewUtils2.bgrCustomCommand(new StringBuilder(String.valueOf(frameCmd)), ItemCode, this, 107);
        // Nine parts are read, with ErrorCode taken as the whole first part. This differs from the
        // R and F requests, which split that part into a code letter and a PLU.
        String[] lineData = split(data, new String[]{","});
        FiscalResponse response = new FiscalResponse(9);
        response.put("ErrorCode", lineData[0]);
        response.put("ANSWER_PLU", lineData[1]);
        response.put("TaxGr", lineData[2]);
        response.put("Group", lineData[3]);
        response.put("SPrice", lineData[4]);
        response.put("Total", lineData[5]);
        response.put("Sold", lineData[6]);
        response.put("Available", lineData[7]);
        response.put("ItemName", lineData[8]);
        return response;
    }

    /**
     * Следваи артикул по код
     * Next article by code
     *
     * @return FiscalResponse
     * @throws IOException            IO Error
     */
    public FiscalResponse cmd107v8b0() throws IOException {
        String[] lineData = split(customCommand(107, "N"), new String[]{","});
        FiscalResponse response = new FiscalResponse(9);
        response.put("ErrorCode", lineData[0]);
        response.put("ANSWER_PLU", lineData[1]);
        response.put("TaxGr", lineData[2]);
        response.put("Group", lineData[3]);
        response.put("SPrice", lineData[4]);
        response.put("Total", lineData[5]);
        response.put("Sold", lineData[6]);
        response.put("Available", lineData[7]);
        response.put("ItemName", lineData[8]);
        return response;
    }

    /**
     * Информация за артикул по код
     * Information about article by code
     *
     * @param ItemCode Код на артикул Item code; <1–999999999>
     * @return FiscalResponse
     * @throws IOException            IO Error
     */
    public FiscalResponse cmd107v9b0(String ItemCode) throws IOException {
        if (getChkInputParams()) {
            if (ItemCode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemCode.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(ItemCode)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(ItemCode) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(ItemCode) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        String frameCmd = "f";
        String data = ViewUtils2.bgrCustomCommand(new StringBuilder(String.valueOf(frameCmd)), ItemCode, this, 107);
        String[] lineData = split(data, new String[]{","});
        FiscalResponse response = new FiscalResponse(9);
        response.put("ErrorCode", lineData[0]);
        response.put("ANSWER_PLU", lineData[1]);
        response.put("TaxGr", lineData[2]);
        response.put("Group", lineData[3]);
        response.put("SPrice", lineData[4]);
        response.put("Total", lineData[5]);
        response.put("Sold", lineData[6]);
        response.put("Available", lineData[7]);
        response.put("ItemName", lineData[8]);
        return response;
    }

    /**
     * Сумиране на документи
     * Document totals
     *
     * @param IEType    По тип документи IE type; only "0"
     * @param IENomFROM appended to the command data
     * @return Closure FM_Total TotA TotB TotC TotD TotE TotF TotG TotH
     * @throws IOException            IO Error
     */
    public FiscalResponse cmd108v0b0(String IEType, String IENomFROM) throws IOException {
        if (getChkInputParams()) {
            if (IEType == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (IEType.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Building a one-element array and taking its first entry is the same as comparing
            // IEType with the literal "0". Calling equals on the constant returns false rather
            // than throwing for unexpected input.
            if (!new String[]{"0"}[0].equals(IEType)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
        }
        // concatTwo receives an empty first piece and IEType, and its result seeds the builder
        // passed with IENomFROM and code 108.
        String input = ViewUtils2.concatTwo("", IEType);
        // The helper's result is split on commas and must give at least ten parts, mapped to
        // Closure, FM_Total and TotA through TotH.
        String[] arr = split(ViewUtils2.bgrCustomCommand(new StringBuilder(String.valueOf(input)), IENomFROM, this, 108), new String[]{","});
        FiscalResponse response = new FiscalResponse(10);
        response.put("Closure", arr[0]);
        response.put("FM_Total", arr[1]);
        response.put("TotA", arr[2]);
        response.put("TotB", arr[3]);
        response.put("TotC", arr[4]);
        response.put("TotD", arr[5]);
        response.put("TotE", arr[6]);
        response.put("TotF", arr[7]);
        response.put("TotG", arr[8]);
        response.put("TotH", arr[9]);
        return response;
    }

    /**
     * Sends command 109.
     *
     * @param typeTXT
     *            only 1
     * @return empty FiscalResponse
     * @throws IOException
     *             IO Error
     */
    public FiscalResponse cmd109v0b0(String typeTXT) throws IOException {
        if (getChkInputParams()) {
            if (typeTXT == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (typeTXT.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toInt(typeTXT) > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(typeTXT) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        // typeTXT is the whole data of code 109, and the reply is not read.
        customCommand(109, "" + typeTXT);
        return new FiscalResponse(0);
    }

    /**
     * Плащания
     * @return FiscalResponse
     * @throws IOException
     *             IO Error
     */
	public FiscalResponse cmd110v0b0() throws IOException {
		String data = customCommand(110,"");
		String[] rows = split(data, new String[]{","});
		// The ten given to FiscalResponse matches the ten fields read, and the reply must have at
		// least that many parts.
		FiscalResponse response = new FiscalResponse(10);
		response.put("Cash", rows[0]);
		response.put("Credit", rows[1]);
		response.put("Debit", rows[2]);
		response.put("Cheque", rows[3]);
		response.put("Pay1", rows[4]);
		response.put("Pay2", rows[5]);
		response.put("Pay3", rows[6]);
		response.put("Pay4", rows[7]);
		response.put("Closure", rows[8]);
		response.put("Receipt", rows[9]);
		return response;
	}

    /**
     * Отпечатване на сторно в бележка
     *
     * @param receiptTypeFiscal  документ Receipt type; only "S"
     * @param storno             сторно Storno; >= 1
     * @param cashPaymentAmount  integer; <= 999999999
     * @return ErrorCode
     * @throws IOException            IO Error
     */
    public FiscalResponse cmd111v0b0(String receiptTypeFiscal, String storno, String cashPaymentAmount) throws IOException {
        if (getChkInputParams()) {
            if (receiptTypeFiscal == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (receiptTypeFiscal.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (receiptTypeFiscal.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            // After the length test only "S" passes. Lowercase "s", or any other single character,
            // throws -10504.
            if (!new String[]{"S"}[0].equals(receiptTypeFiscal)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
            if (storno == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (storno.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(storno)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            // storno has a lower bound only, so large values pass as long as notInt accepts them.
            if (toInt(storno) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (cashPaymentAmount == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (cashPaymentAmount.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(cashPaymentAmount)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(cashPaymentAmount) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
        }
        // The cut branch runs only when auto cut is on and the type is longer than one character,
        // which cannot happen with checking on because of the -10502 test. With auto cut off, the
        // type goes through ViewUtils2.concatTwo with an empty first piece.
        if (getAutoCutInputParams()) {
            if (receiptTypeFiscal.length() > 1) {
                receiptTypeFiscal = m0_2.q(receiptTypeFiscal, 0, 1, new StringBuilder(""));
            }
        } else {
            receiptTypeFiscal = ViewUtils2.concatTwo("", receiptTypeFiscal);
        }
        // ViewUtils2.appendAndConcat combines the type, storno and a comma separator. That result,
        // cashPaymentAmount and code 111 then go to bgrCustomCommand, and the returned string is
        // wrapped whole as the single field ErrorCode.
        String receiptTypeFiscal2 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(receiptTypeFiscal)), storno, ",");
        return ViewUtils2.newFiscalResponseWithField(1, "ErrorCode", ViewUtils2.bgrCustomCommand(new StringBuilder(String.valueOf(receiptTypeFiscal2)), cashPaymentAmount, this, 111));
    }

    /**
     * Отпечатване на сторно в бележка
     *
     * @param receiptTypeFiscal  документ Receipt type; only "S"
     * @param storno             сторно Storno; >= 1
     * @param cashPaymentAmount  integer; <= 999999999
     * @param change             <1–99>
     * @return ErrorCode
     * @throws IOException            IO Error
     */
    public FiscalResponse cmd111v1b0(String receiptTypeFiscal, String storno, String cashPaymentAmount, String change) throws IOException {
        if (getChkInputParams()) {
            if (receiptTypeFiscal == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (receiptTypeFiscal.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (receiptTypeFiscal.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (!new String[]{"S"}[0].equals(receiptTypeFiscal)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
            if (storno == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (storno.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(storno)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(storno) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (cashPaymentAmount == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (cashPaymentAmount.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(cashPaymentAmount)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(cashPaymentAmount) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (change == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (change.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // change goes to toInt for its range without a notInt test first.
            if (toInt(change) > 99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(change) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        if (getAutoCutInputParams()) {
            if (receiptTypeFiscal.length() > 1) {
                receiptTypeFiscal = m0_2.q(receiptTypeFiscal, 0, 1, new StringBuilder(""));
            }
        } else {
            receiptTypeFiscal = ViewUtils2.concatTwo("", receiptTypeFiscal);
        }
        // Two appendAndConcat steps with comma separators add storno and then cashPaymentAmount
        // before change is handed over as the final piece.
        String receiptTypeFiscal2 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(receiptTypeFiscal)), storno, ",");
        String receiptTypeFiscal3 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(receiptTypeFiscal2)), cashPaymentAmount, ",");
        return ViewUtils2.newFiscalResponseWithField(1, "ErrorCode", ViewUtils2.bgrCustomCommand(new StringBuilder(String.valueOf(receiptTypeFiscal3)), change, this, 111));
    }

    /**
     * Отпечатване на сторно в бележка
     *
     * @param receiptTypeFiscal  документ Receipt type; only "S"
     * @return ErrorCode
     * @throws IOException            IO Error
     */
    public FiscalResponse cmd111v2b0(String receiptTypeFiscal) throws IOException {
        if (getChkInputParams()) {
            if (receiptTypeFiscal == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (receiptTypeFiscal.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (receiptTypeFiscal.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (!new String[]{"S"}[0].equals(receiptTypeFiscal)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
        }
        if (getAutoCutInputParams()) {
            if (receiptTypeFiscal.length() > 1) {
                receiptTypeFiscal = m0_2.q(receiptTypeFiscal, 0, 1, new StringBuilder(""));
            }
        } else {
            receiptTypeFiscal = ViewUtils2.concatTwo("", receiptTypeFiscal);
        }
        // Unlike the other two code 111 forms, no ViewUtils2 send helper is used here; the
        // one-character type is the entire data.
        return ViewUtils2.newFiscalResponseWithField(1, "ErrorCode", customCommand(111, receiptTypeFiscal));
    }

    /**
     * Информация за дневен оборот
     * Information for daily turnover
     *
     * @param optionPrint <1–30>
     * @return FiscalResponse
     * @throws IOException            IO Error
     */
    public FiscalResponse cmd112v0b0(String optionPrint) throws IOException {
        String data;
        if (getChkInputParams()) {
            if (optionPrint == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (optionPrint.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(optionPrint)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(optionPrint) > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(optionPrint) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        // optionPrint is the whole data. With checking off, a null value is sent as the text
        // "null".
        data = customCommand(112, "" + optionPrint);
        // split receives both "," and ";" as separators, and at least eleven resulting parts are
        // indexed. Operator name and password come last, at indexes 9 and 10.
        String[] lineData = split(data, new String[]{",", ";"});
        FiscalResponse response = new FiscalResponse(11);
        response.put("ReceiptsNumber", lineData[0]);
        response.put("RegisteredSalesNumber", lineData[1]);
        response.put("TotalAccumulatedSum", lineData[2]);
        response.put("DiscountsNumber", lineData[3]);
        response.put("TotalDiscounts", lineData[4]);
        response.put("SurchargeNumber", lineData[5]);
        response.put("TotalSurcharge", lineData[6]);
        response.put("VoidsNumber", lineData[7]);
        response.put("VoidsTotal", lineData[8]);
        response.put("OperatorName", lineData[9]);
        response.put("OperatorPassword", lineData[10]);
        return response;
    }

    /**
     * Получаване на посл.номер на документ
     *
     * @return DocNum
     * @throws IOException            IO Error
     */
    public FiscalResponse cmd113v0b0() throws IOException {
        return ViewUtils2.newFiscalResponseWithField(1, "DocNum", customCommand(113, ""));
    }

    /**
     * Препрочитане на регистри на фискалната памет по номер на Z отчет
     * Repeat of fiscal memory registers by Z report number
     *
     * @param reportnumber Номер RAPORT Report number
     * @return FiscalResponse
     * @throws IOException            IO Error
     */
    public FiscalResponse cmd114v0b0(String reportnumber) throws IOException {
        String data;
        if (getChkInputParams()) {
            if (reportnumber == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (reportnumber.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Only notInt is applied, so zero or negative report numbers are not rejected before
            // sending.
            if (notInt(reportnumber)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        // The fourth piece, "0", chooses the register set; the sibling methods pass "1" to "6" in
        // the same position and map different fields.
        data = customCommand(114, ViewUtils2.concatFour("", reportnumber, ",", "0"));
        String[] lineData = split(data, new String[]{","});
        FiscalResponse response = new FiscalResponse(9);
        response.put("ErrorCode", lineData[0]);
        response.put("DecRec", lineData[1]);
        response.put("DecimalsCount", lineData[2]);
        response.put("VATEnabled", lineData[3]);
        response.put("PercA", lineData[4]);
        response.put("PercB", lineData[5]);
        response.put("PercC", lineData[6]);
        response.put("PercD", lineData[7]);
        response.put("DT", lineData[8]);
        return response;
    }

    /**
     * Препрочитане на регистри на фискалната памет по номер на Z отчет
     * Repeat of fiscal memory registers by Z report number
     *
     * @param reportnumber Номер RAPORT Report number
     * @return FiscalResponse
     * @throws IOException            IO Error
     */
    public FiscalResponse cmd114v1b0(String reportnumber) throws IOException {
        // Register type "1". The reply gives eleven parts: error code, closure, receipts and eight
        // totals named TotA to TotH.
        String data;
        if (getChkInputParams()) {
            if (reportnumber == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (reportnumber.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(reportnumber)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        // Same call shape as type 0 with the digit "1", which changes the reply layout the mapping
        // below expects.
        data = customCommand(114, ViewUtils2.concatFour("", reportnumber, ",", "1"));
        String[] lineData = split(data, new String[]{","});
        FiscalResponse response = new FiscalResponse(11);
        response.put("ErrorCode", lineData[0]);
        response.put("Closure", lineData[1]);
        response.put("Receipts", lineData[2]);
        response.put("TotA", lineData[3]);
        response.put("TotB", lineData[4]);
        response.put("TotC", lineData[5]);
        response.put("TotD", lineData[6]);
        response.put("TotE", lineData[7]);
        response.put("TotF", lineData[8]);
        response.put("TotG", lineData[9]);
        response.put("TotH", lineData[10]);
        return response;
    }

    /**
     * Препрочитане на регистри на фискалната памет по номер на Z отчет
     * Repeat of fiscal memory registers by Z report number
     *
     * @param reportnumber Номер RAPORT Report number
     * @param LF integer appended after the register type
     * @return FiscalResponse
     * @throws IOException            IO Error
     */
    public FiscalResponse cmd114v1b1(String reportnumber, String LF) throws IOException {
        // Adds LF after the register type. The prefix is built inline as the report number
        // followed by ",1,", e.g. "15,1," for report "15", and LF goes to bgrCustomCommand as the
        // final piece.
        String data;
        if (getChkInputParams()) {
            if (reportnumber == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (reportnumber.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(reportnumber)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (LF == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (LF.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // LF must pass notInt but has no range check.
            if (notInt(LF)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        // String.valueOf on a String returns that same string, so the nested calls reduce to plain
        // concatenation. The trailing comma leaves room for LF after the type digit.
        String data2 = String.valueOf(String.valueOf(String.valueOf("" + reportnumber).concat(",")).concat("1")).concat(",");
        data = ViewUtils2.bgrCustomCommand(new StringBuilder(String.valueOf(data2)), LF, this, 114);
        String[] lineData = split(data, new String[]{","});
        FiscalResponse response = new FiscalResponse(11);
        response.put("ErrorCode", lineData[0]);
        response.put("Closure", lineData[1]);
        response.put("Receipts", lineData[2]);
        response.put("TotA", lineData[3]);
        response.put("TotB", lineData[4]);
        response.put("TotC", lineData[5]);
        response.put("TotD", lineData[6]);
        response.put("TotE", lineData[7]);
        response.put("TotF", lineData[8]);
        response.put("TotG", lineData[9]);
        response.put("TotH", lineData[10]);
        return response;
    }

    /**
     * Препрочитане на регистри на фискалната памет по номер на Z отчет
     * Repeat of fiscal memory registers by Z report number
     *
     * @param reportnumber Номер RAPORT Report number
     * @return FiscalResponse
     * @throws IOException            IO Error
     */
    public FiscalResponse cmd114v2b0(String reportnumber) throws IOException {
        // Register type "2" uses the same positions as type 1 but names the eight amounts NetA to
        // NetH.
        String data;
        if (getChkInputParams()) {
            if (reportnumber == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (reportnumber.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(reportnumber)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        // Type digit "2" selects the net-amount registers.
        data = customCommand(114, ViewUtils2.concatFour("", reportnumber, ",", "2"));
        String[] lineData = split(data, new String[]{","});
        FiscalResponse response = new FiscalResponse(11);
        response.put("ErrorCode", lineData[0]);
        response.put("Closure", lineData[1]);
        response.put("Receipts", lineData[2]);
        response.put("NetA", lineData[3]);
        response.put("NetB", lineData[4]);
        response.put("NetC", lineData[5]);
        response.put("NetD", lineData[6]);
        response.put("NetE", lineData[7]);
        response.put("NetF", lineData[8]);
        response.put("NetG", lineData[9]);
        response.put("NetH", lineData[10]);
        return response;
    }

    /**
     * Препрочитане на регистри на фискалната памет по номер на Z отчет
     * Repeat of fiscal memory registers by Z report number
     *
     * @param reportnumber Номер RAPORT Report number
     * @param LF integer appended after the register type
     * @return FiscalResponse
     * @throws IOException            IO Error
     */
    public FiscalResponse cmd114v2b1(String reportnumber, String LF) throws IOException {
        // Type 2 with LF, using the inline prefix of report number followed by ",2,". The reply
        // mapping matches cmd114v2b0.
        String data;
        if (getChkInputParams()) {
            if (reportnumber == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (reportnumber.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(reportnumber)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (LF == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (LF.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(LF)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        // Only the digit between the commas differs from the type 1 prefix.
        String data2 = String.valueOf(String.valueOf(String.valueOf("" + reportnumber).concat(",")).concat("2")).concat(",");
        data = ViewUtils2.bgrCustomCommand(new StringBuilder(String.valueOf(data2)), LF, this, 114);
        String[] lineData = split(data, new String[]{","});
        FiscalResponse response = new FiscalResponse(11);
        response.put("ErrorCode", lineData[0]);
        response.put("Closure", lineData[1]);
        response.put("Receipts", lineData[2]);
        response.put("NetA", lineData[3]);
        response.put("NetB", lineData[4]);
        response.put("NetC", lineData[5]);
        response.put("NetD", lineData[6]);
        response.put("NetE", lineData[7]);
        response.put("NetF", lineData[8]);
        response.put("NetG", lineData[9]);
        response.put("NetH", lineData[10]);
        return response;
    }

    /**
     * Препрочитане на регистри на фискалната памет по номер на Z отчет
     * Repeat of fiscal memory registers by Z report number
     *
     * @param reportnumber Номер RAPORT Report number
     * @return FiscalResponse
     * @throws IOException            IO Error
     */
    public FiscalResponse cmd114v3b0(String reportnumber) throws IOException {
        // Register type "3" maps the eight amounts as TaxA to TaxH after the error code, closure
        // and receipts.
        String data;
        if (getChkInputParams()) {
            if (reportnumber == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (reportnumber.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(reportnumber)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        // Type digit "3" selects the tax-amount registers.
        data = customCommand(114, ViewUtils2.concatFour("", reportnumber, ",", "3"));
        String[] lineData = split(data, new String[]{","});
        FiscalResponse response = new FiscalResponse(11);
        response.put("ErrorCode", lineData[0]);
        response.put("Closure", lineData[1]);
        response.put("Receipts", lineData[2]);
        response.put("TaxA", lineData[3]);
        response.put("TaxB", lineData[4]);
        response.put("TaxC", lineData[5]);
        response.put("TaxD", lineData[6]);
        response.put("TaxE", lineData[7]);
        response.put("TaxF", lineData[8]);
        response.put("TaxG", lineData[9]);
        response.put("TaxH", lineData[10]);
        return response;
    }

    /**
     * Препрочитане на регистри на фискалната памет по номер на Z отчет
     * Repeat of fiscal memory registers by Z report number
     *
     * @param reportnumber Номер RAPORT Report number
     * @param LF integer appended after the register type
     * @return FiscalResponse
     * @throws IOException            IO Error
     */
    public FiscalResponse cmd114v3b1(String reportnumber, String LF) throws IOException {
        // Type 3 with LF, using the prefix of report number followed by ",3,".
        String data;
        if (getChkInputParams()) {
            if (reportnumber == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (reportnumber.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(reportnumber)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (LF == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (LF.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(LF)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        // Same prefix pattern as the other LF forms, with "3" between the commas.
        String data2 = String.valueOf(String.valueOf(String.valueOf("" + reportnumber).concat(",")).concat("3")).concat(",");
        data = ViewUtils2.bgrCustomCommand(new StringBuilder(String.valueOf(data2)), LF, this, 114);
        String[] lineData = split(data, new String[]{","});
        FiscalResponse response = new FiscalResponse(11);
        response.put("ErrorCode", lineData[0]);
        response.put("Closure", lineData[1]);
        response.put("Receipts", lineData[2]);
        response.put("TaxA", lineData[3]);
        response.put("TaxB", lineData[4]);
        response.put("TaxC", lineData[5]);
        response.put("TaxD", lineData[6]);
        response.put("TaxE", lineData[7]);
        response.put("TaxF", lineData[8]);
        response.put("TaxG", lineData[9]);
        response.put("TaxH", lineData[10]);
        return response;
    }

    /**
     * Препрочитане на регистри на фискалната памет по номер на Z отчет
     * Repeat of fiscal memory registers by Z report number
     *
     * @param reportnumber Номер RAPORT Report number
     * @return FiscalResponse
     * @throws IOException            IO Error
     */
    public FiscalResponse cmd114v4b0(String reportnumber) throws IOException {
        // Register type "4" returns six parts: error code, closure, DecRec, ResetRec, KLEN_NUM and
        // a DT value.
        String data;
        if (getChkInputParams()) {
            if (reportnumber == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (reportnumber.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(reportnumber)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        // Type digit "4". The reply is shorter, so FiscalResponse is sized for six fields.
        data = customCommand(114, ViewUtils2.concatFour("", reportnumber, ",", "4"));
        String[] lineData = split(data, new String[]{","});
        FiscalResponse response = new FiscalResponse(6);
        response.put("ErrorCode", lineData[0]);
        response.put("Closure", lineData[1]);
        response.put("DecRec", lineData[2]);
        response.put("ResetRec", lineData[3]);
        response.put("KLEN_NUM", lineData[4]);
        response.put("DT", lineData[5]);
        return response;
    }


    // ---- moved from BGRDP55KL.3.java ----


    public FiscalResponse cmd114v5b0(String param1) throws IOException {
        // Register type "5" maps eight parts. Compared with type 0 it has no DecRec field, so
        // DecimalsCount follows straight after ErrorCode.
        String[] Enc;
        String Buffer;
        if (getChkInputParams())
        {
            if (param1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(param1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }
        // Same concatFour layout as the other types, with "5" as the register digit.
        Buffer = customCommand (114, ViewUtils2.concatFour("", param1, ",","5"));
        Enc = split (Buffer, new String[]{","});
        FiscalResponse fr = new FiscalResponse(8);
        fr.put("ErrorCode", Enc[0]);
        fr.put("DecimalsCount", Enc[1]);
        fr.put("VATEnabled", Enc[2]);
        fr.put("PercA", Enc[3]);
        fr.put("PercB", Enc[4]);
        fr.put("PercC", Enc[5]);
        fr.put("PercD", Enc[6]);
        fr.put("DT", Enc[7]);
        return fr;
    }


    public FiscalResponse cmd114v6b0(String param1) throws IOException {
        // Register type "6" reads only ErrorCode and DT from the first two reply parts.
        String[] Enc;
        String Buffer;
        if (getChkInputParams())
        {
            if (param1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(param1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }
        // Type digit "6"; a reply with a single part throws ArrayIndexOutOfBoundsException at
        // index 1.
        Buffer = customCommand (114, ViewUtils2.concatFour("", param1, ",","6"));
        Enc = split (Buffer, new String[]{","});
        FiscalResponse fr = new FiscalResponse(2);
        fr.put("ErrorCode", Enc[0]);
        fr.put("DT", Enc[1]);
        return fr;
    }


    public FiscalResponse cmd115v0b0(String param1, String param2) throws IOException {
        // param1 must lie within 0..95 inclusive, and param2 only has to be non-empty.
        if (getChkInputParams())
        {
            if (param1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toInt(param1) > 95)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(param1) < 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (param2 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param2.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        // ViewUtils2.concatWithBuilderThree builds the data from param1 and a comma.
        // bgrCustomCommandResponse then receives it with param2 and code 115, and its
        // FiscalResponse is returned as is.
        String smd = ViewUtils2.concatWithBuilderThree("", param1, ",");
        return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(smd), param2,this, 115, 0);
    }

    public FiscalResponse cmd115v1b0(String param1) throws IOException {
        // Reads back using a builder that starts with "R" plus param1, which must be within 0..95.
        // The returned string is stored whole as RowData.
        if (getChkInputParams())
        {
            if (param1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toInt(param1) > 95)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(param1) < 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
        }
        StringBuilder cc = new StringBuilder("R");
        return ViewUtils2.newFiscalResponseWithField(1,"RowData",ViewUtils2.bgrCustomCommand(cc, param1,this, 115));
    }

    public FiscalResponse cmd117v0b0(String param1, String param2) throws IOException {
        // param1 must be "0", and param2 is not validated. The reply is mapped to the same ten
        // names as command 108: Closure, FM_Total and TotA to TotH.
        String[] Enc;
        String Buffer;
        if (getChkInputParams())
        {
            if (param1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (!(new String[]{"0"})[0].equals(param1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
        }
        // concatTwo with an empty first piece produces the starting text of the builder that
        // carries param2 to the helper.
        StringBuilder cc = new StringBuilder(ViewUtils2.concatTwo("", param1));
        Buffer = ViewUtils2.bgrCustomCommand(cc, param2,this, 117);
        Enc = split (Buffer, new String[]{","});
        FiscalResponse fr = new FiscalResponse(10);
        fr.put("Closure", Enc[0]);
        fr.put("FM_Total", Enc[1]);
        fr.put("TotA", Enc[2]);
        fr.put("TotB", Enc[3]);
        fr.put("TotC", Enc[4]);
        fr.put("TotD", Enc[5]);
        fr.put("TotE", Enc[6]);
        fr.put("TotF", Enc[7]);
        fr.put("TotG", Enc[8]);
        fr.put("TotH", Enc[9]);
        return fr;
    }


    public FiscalResponse cmd118v0b0(String param1, String param2) throws IOException {
        // Same validation and ten-field mapping as cmd117v0b0, sent under code 118 instead.
        String[] Enc;
        String Buffer;
        if (getChkInputParams())
        {
            if (param1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (!(new String[]{"0"})[0].equals(param1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
        }
        StringBuilder cc = new StringBuilder(ViewUtils2.concatTwo("", param1));
        Buffer = ViewUtils2.bgrCustomCommand(cc, param2,this, 118);
        Enc = split (Buffer, new String[]{","});
        FiscalResponse fr = new FiscalResponse(10);
        fr.put("Closure", Enc[0]);
        fr.put("FM_Total", Enc[1]);
        fr.put("TotA", Enc[2]);
        fr.put("TotB", Enc[3]);
        fr.put("TotC", Enc[4]);
        fr.put("TotD", Enc[5]);
        fr.put("TotE", Enc[6]);
        fr.put("TotF", Enc[7]);
        fr.put("TotG", Enc[8]);
        fr.put("TotH", Enc[9]);
        return fr;
    }


    public FiscalResponse cmd119v2b3(String param1, String param2, String param3) throws IOException {
        // param1 chooses an option among A, F, N, R, S and X. The data always starts with the
        // fixed "R,", so param1 "A" gives the prefix "R,A", after which param2, a comma and param3
        // are added through the helpers.
        String[] Enc;
        String Buffer;
        String smd;
        if (getChkInputParams())
        {
            if (param1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // param1 must be one of the allowed option letters
            boolean found = false;
            // The loop stops at the first match. equals is case-sensitive, so "a" is rejected with
            // -10504.
            for (String allowed : new String[]{"A","F","N","R","S","X"})
            {
                if (allowed.equals(param1))
                {
                    found = true;
                    break;
                }
            }
            if (!found)
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            // param2 and param3 are only required to be non-empty; their content is not examined.
            if (param2 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param2.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param3 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param3.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        // String.valueOf on the literal returns it, so the prefix is the constant "R," whatever
        // param1 is.
        smd = String.valueOf("R");
        smd = smd.concat(",");
        smd = new StringBuilder(smd).append(param1).toString();
        smd = ViewUtils2.appendAndConcat(new StringBuilder(smd), param2, ",");
        Buffer = ViewUtils2.bgrCustomCommand(new StringBuilder(smd), param3,this, 119);
        // Two parts are read, F_RESULT and THE_TEXT, so the reply must contain at least one comma.
        Enc = split (Buffer, new String[]{","});
        FiscalResponse fr = new FiscalResponse(2);
        fr.put("F_RESULT", Enc[0]);
        fr.put("THE_TEXT", Enc[1]);
        return fr;
    }


    public FiscalResponse cmd119v3b0() throws IOException {
        // Sends "N" alone and reads F_RESULT and THE_TEXT, the same two-part mapping as the R
        // request.
        String[] Enc;
        String Buffer;
        StringBuilder cc = new StringBuilder("N");
        Buffer = customCommand (119, cc.toString());
        Enc = split (Buffer, new String[]{","});
        FiscalResponse fr = new FiscalResponse(2);
        fr.put("F_RESULT", Enc[0]);
        fr.put("THE_TEXT", Enc[1]);
        return fr;
    }


    /**
     * Sends code 33 with empty data, drops the reply and returns an empty response.
     */
    public FiscalResponse cmd33v0b0() throws IOException {
        StringBuilder cc = new StringBuilder("");
        customCommand (33, cc.toString());
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd35v0b0(String param1) throws IOException {
        // param1 must be 1..20 characters and is the entire data of code 35. The reply is not
        // read.
        if (getChkInputParams())
        {
            if (param1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() > 20)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }
        // With auto cut on and text of 20 characters or fewer, param1 is left as it is. With auto
        // cut off, it goes through ViewUtils2.concatTwo with an empty first piece. Text longer
        // than 20 reaches the cut branch only when checking is off.
        if (getAutoCutInputParams())
        {
            if (param1.length() > 20)
                param1 = m0_2.q(param1, 0, 20, new StringBuilder(""));
        }
        else
        {
            param1 = ViewUtils2.concatTwo("", param1);
        }
        customCommand (35, param1);
        return new FiscalResponse(0);
    }


    /**
     * Reads two parts, Allreceipt and ErrCode, from the reply to code 38, which is sent with empty
     * data.
     */
    public FiscalResponse cmd38v0b0() throws IOException {
        String[] Enc;
        String Buffer;
        StringBuilder cc = new StringBuilder("");
        Buffer = customCommand (38, cc.toString());
        Enc = split (Buffer, new String[]{","});
        FiscalResponse fr = new FiscalResponse(2);
        fr.put("Allreceipt", Enc[0]);
        fr.put("ErrCode", Enc[1]);
        return fr;
    }


    /**
     * Stores the whole reply to code 39 under the key "AllReceipt\t", which ends in a tab
     * character, so callers must look it up with exactly that key.
     */
    public FiscalResponse cmd39v0b0() throws IOException {
        StringBuilder cc = new StringBuilder("");
        return ViewUtils2.newFiscalResponseWithField(1,"AllReceipt\t",customCommand (39, cc.toString()));
    }


    public FiscalResponse cmd42v0b0(String param1) throws IOException {
        // Same shape as cmd35v0b0 but with a 46-character limit and code 42.
        if (getChkInputParams())
        {
            if (param1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() > 46)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }
        // The 46 used by the cut branch matches the limit checked above.
        if (getAutoCutInputParams())
        {
            if (param1.length() > 46)
                param1 = m0_2.q(param1, 0, 46, new StringBuilder(""));
        }
        else
        {
            param1 = ViewUtils2.concatTwo("", param1);
        }
        customCommand (42, param1);
        return new FiscalResponse(0);
    }


    public FiscalResponse cmd43v0b0(String param1, String param2) throws IOException {
        // param1 must be non-empty. param2 is never checked and goes to bgrCustomCommandResponse
        // after the concatTwo result of param1.
        if (getChkInputParams())
        {
            if (param1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        StringBuilder cc = new StringBuilder(ViewUtils2.concatTwo("", param1));
        return ViewUtils2.bgrCustomCommandResponse(cc, param2,this, 43, 0);
    }

    public FiscalResponse cmd43v0b1(String param1) throws IOException {
        // Prefixes "I" to param1 and returns the helper's string whole as OUTP_STR.
        if (getChkInputParams())
        {
            if (param1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        StringBuilder cc = new StringBuilder("I");
        return ViewUtils2.newFiscalResponseWithField(1,"OUTP_STR",ViewUtils2.bgrCustomCommand(cc, param1,this, 43));
    }

    public FiscalResponse cmd44v0b0(String param1) throws IOException {
        // param1 must lie within 1..99. The StringBuilder round trip leaves the string unchanged,
        // and it then becomes the data of code 44.
        if (getChkInputParams())
        {
            if (param1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toInt(param1) > 99)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(param1) < 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
        }
        StringBuilder cc = new StringBuilder("");
        cc = cc.append(param1);
        param1 = cc.toString();
        customCommand (44, param1);
        return new FiscalResponse(0);
    }


    public FiscalResponse cmd47v0b0(String param1) throws IOException {
        // Same rules as code 35: 1..20 characters, with auto cut applied only to longer text.
        if (getChkInputParams())
        {
            if (param1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() > 20)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }
        if (getAutoCutInputParams())
        {
            if (param1.length() > 20)
                param1 = m0_2.q(param1, 0, 20, new StringBuilder(""));
        }
        else
        {
            param1 = ViewUtils2.concatTwo("", param1);
        }
        customCommand (47, param1);
        return new FiscalResponse(0);
    }


    public FiscalResponse cmd48v0b0(String param1, String param2, String param3) throws IOException {
        // param1 must lie within 1..16, param2 be at most 99999999 and param3 at most 99999. None
        // has a lower bound or a notInt test. The reply gives Allreceipt and FiscReceipt.
        String[] Enc;
        String Buffer;
        if (getChkInputParams())
        {
            if (param1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toInt(param1) > 16)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(param1) < 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (param2 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param2.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toInt(param2) > 99999999)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (param3 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param3.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toInt(param3) > 99999)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
        }
        // concatWithBuilderThree adds param1 and a comma, appendAndConcat adds param2 with a
        // comma, and param3 is the final piece passed with code 48.
        String smd = ViewUtils2.concatWithBuilderThree("", param1, ",");
        smd = ViewUtils2.appendAndConcat(new StringBuilder(smd), param2, ",");
        Buffer = ViewUtils2.bgrCustomCommand(new StringBuilder(smd), param3,this, 48);
        Enc = split (Buffer, new String[]{","});
        FiscalResponse fr = new FiscalResponse(2);
        fr.put("Allreceipt", Enc[0]);
        fr.put("FiscReceipt", Enc[1]);
        return fr;
    }


    public FiscalResponse cmd48v0b1(String param1, String param2, String param3) throws IOException {
        // Same checks as cmd48v0b0, but the tail is built here: param3, a comma and "I" are
        // appended directly, and the data goes through customCommand rather than the ViewUtils2
        // send helper.
        String[] Enc;
        String Buffer;
        if (getChkInputParams())
        {
            if (param1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toInt(param1) > 16)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(param1) < 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (param2 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param2.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toInt(param2) > 99999999)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (param3 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param3.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toInt(param3) > 99999)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
        }
        String smd = ViewUtils2.concatWithBuilderThree("", param1, ",");
        smd = ViewUtils2.appendAndConcat(new StringBuilder(smd), param2, ",");
        StringBuilder cc = new StringBuilder(smd);
        cc = cc.append(param3);
        cc = cc.append(",");
        cc = cc.append("I");
        // The trailing "I" is the only difference in the data from cmd48v0b0, where param3 ends
        // the string.
        Buffer = customCommand (48, cc.toString());
        Enc = split (Buffer, new String[]{","});
        FiscalResponse fr = new FiscalResponse(2);
        fr.put("Allreceipt", Enc[0]);
        fr.put("FiscReceipt", Enc[1]);
        return fr;
    }


    public FiscalResponse cmd49v0b0(String param1, String param2, String param3, String param4, String param5, String param6) throws IOException {
        // Takes two text lines of up to 30 characters each, a one-character tax group, a price, a
        // quantity and a percentage within -99..99. A newline joins the texts and a tab precedes
        // the tax group. The remaining values go to ViewUtils2.appendAndConcat with "*" and ",",
        // and the percentage is passed last to bgrCustomCommandResponse under code 49.
        if (getChkInputParams())
        {
            if (param1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (param2 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param2.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param2.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (param3 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param3.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param3.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (param4 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param4.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // 9.9999999E7 is 99999999, the ceiling shared by price and quantity across the code 49
            // forms. A price above it throws -10506 and a quantity above it throws -10508.
            if (toDouble(param4) > 9.9999999E7D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (param5 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param5.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(param5) > 9.9999999E7D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            if (param6 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param6.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // The percentage must lie within -99..99 inclusive: "99" passes, "99.5" throws -10506
            // and "-100" throws -10507.
            if (toDouble(param6) > 99.0D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (toDouble(param6) < -99.0D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
        }
        if (getAutoCutInputParams())
        {
            if (param1.length() > 30)
                param1 = m0_2.q(param1, 0, 30, new StringBuilder(""));
        }
        else
            param1 = ViewUtils2.concatTwo("", param1);
        // The newline goes between the two text values, and a tab follows the second value before
        // the tax group.
        String smd = param1.concat("\n");
        if (getAutoCutInputParams())
        {
            // Only when auto cut is on and param2 exceeds 30 characters is m0_2.q given the text
            // built so far. Otherwise param2 is appended unchanged.
            if (param2.length() > 30)
                smd = m0_2.q(param2, 0, 30, new StringBuilder(smd));
            else
                smd = smd.concat(param2);
        }
        else
        {
            smd = new StringBuilder(smd).append(param2).toString();
        }
        smd = smd.concat("\t");
        if (getAutoCutInputParams())
        {
            if (param3.length() > 1)
                smd = m0_2.q(param3, 0, 1, new StringBuilder(smd));
            else
                smd = smd.concat(param3);
        }
        else
        {
            smd = new StringBuilder(smd).append(param3).toString();
        }
        // appendAndConcat receives the price with "*" and then the quantity with ","; the
        // percentage is not part of this string and goes to the response helper separately.
        smd = ViewUtils2.appendAndConcat(new StringBuilder(smd), param4, "*");
        smd = ViewUtils2.appendAndConcat(new StringBuilder(smd), param5, ",");
        return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(smd), param6,this, 49, 0);
    }


    public FiscalResponse cmd49v0b1(String param1, String param2, String param3, String param4, String param5) throws IOException {
        // Single-text form of cmd49v0b0: one text of up to 30 characters, a tab and the
        // one-character tax group, then price with "*", quantity with "," and the percentage last.
        if (getChkInputParams())
        {
            if (param1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (param2 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param2.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param2.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if (param3 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param3.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(param3) > 9.9999999E7D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (param4 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param4.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(param4) > 9.9999999E7D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            if (param5 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param5.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (toDouble(param5) > 99.0D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (toDouble(param5) < -99.0D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
        }
        if (getAutoCutInputParams())
        {
            if (param1.length() > 30)
                param1 = m0_2.q(param1, 0, 30, new StringBuilder(""));
        }
        else
            param1 = ViewUtils2.concatTwo("", param1);
        // With no second text there is no newline; the tab after the only text marks where the tax
        // group starts.
        String smd = param1.concat("\t");
        if (getAutoCutInputParams())
        {
            if (param2.length() > 1)
                smd = m0_2.q(param2, 0, 1, new StringBuilder(smd));
            else
                smd = smd.concat(param2);
        }
        else
        {
            smd = new StringBuilder(smd).append(param2).toString();
        }
        smd = ViewUtils2.appendAndConcat(new StringBuilder(smd), param3, "*");
        smd = ViewUtils2.appendAndConcat(new StringBuilder(smd), param4, ",");
        return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(smd), param5,this, 49, 0);
    }


    // ---- moved from BGRDP55KL.4.java ----

	//region command 49
	// Each variant checks its arguments when input checking is on, cuts text fields to their
	// maximum length when auto cut is on, joins the fields with their separators and hands the
	// data on with command code 49.
	public FiscalResponse cmd49v0b2(String label1, String label2, String label3, String label4, String label5) throws IOException
	{
		// Like cmd49v0b1, but a newline is placed in front of label1, so label1 "Extra" starts the
		// data with a newline, "Extra" and a tab.
		if (getChkInputParams()) {
			if (null == label1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label1.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label1.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label2)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label2.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label2.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label3)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label3.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label3) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (null == label4)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label4.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label4) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

			if (null == label5)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label5.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label5) > 99.0d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
			if (toDouble(label5) < -99.0d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10507)");

		}

		// s holds the leading newline that ends up in front of label1 in all three branches.
		String s = "\n";


		if (getAutoCutInputParams()) {
			if (label1.length() > 30) {
				label1 = m0_2.q(label1, 0, 30, new StringBuilder().append(s));
			} else {
				label1 = new StringBuilder().append(s).append(label1).toString();
			}
		} else {
			label1 = new StringBuilder().append(s).append(label1).toString();
		}

		// The tab after the text comes before the one-character tax group in label2.
		label1 = new StringBuilder().append(label1).append("\t").toString();


		if (getAutoCutInputParams()) {
			if (label2.length() > 1) {
				label1 = m0_2.q(label2, 0, 1, new StringBuilder().append(label1));
			} else {
				label1 = new StringBuilder().append(label1).append(label2).toString();
			}
		} else {
			label1 = new StringBuilder().append(label1).append(label2).toString();
		}


		// label1 is reused to hold the growing data string, which by now includes the newline,
		// text, tab and tax group.
		label1 = ViewUtils2.appendAndConcat(new StringBuilder().append(label1), label3, "*");


		label1 = ViewUtils2.appendAndConcat(new StringBuilder().append(label1), label4, ",");


		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder().append(label1), label5, this, 49, 0);
	}
	/**
	 * Same two-text layout as cmd49v0b0, but the quantity is followed by ";" instead of ",", and
	 * the last value only has to be numeric per notDbl, with no -99..99 range.
	 */
	public FiscalResponse cmd49v1b0(String label1, String label2, String label3, String label4, String label5, String label6) throws IOException
	{
		if (getChkInputParams()) {
			if (null == label1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label1.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label1.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label2)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label2.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label2.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label3)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label3.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label3.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label4)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label4.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label4) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (null == label5)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label5.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label5) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

			if (null == label6)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label6.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (notDbl(label6))
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");

		}

		if (getAutoCutInputParams()) {
			if (label1.length() > 30) {
				label1 = m0_2.q(label1, 0, 30, new StringBuilder(""));
			}
		} else {
			label1 = ViewUtils2.concatTwo("", label1);
		}

		// A newline joins the first and second texts, exactly as in the v0 two-text form.
		String s = new StringBuilder().append(label1).append("\n").toString();


		if (getAutoCutInputParams()) {
			if (label2.length() > 30) {
				s = m0_2.q(label2, 0, 30, new StringBuilder().append(s));
			} else {
				s = new StringBuilder().append(s).append(label2).toString();
			}
		} else {
			s = new StringBuilder().append(s).append(label2).toString();
		}

		s = new StringBuilder().append(s).append("\t").toString();


		if (getAutoCutInputParams()) {
			if (label3.length() > 1) {
				s = m0_2.q(label3, 0, 1, new StringBuilder().append(s));
			} else {
				s = new StringBuilder().append(s).append(label3).toString();
			}
		} else {
			s = new StringBuilder().append(s).append(label3).toString();
		}


		s = ViewUtils2.appendAndConcat(new StringBuilder().append(s), label4, "*");


		// The semicolon is what sets the v1 forms apart from the v0 forms, which pass "," at this
		// point.
		s = ViewUtils2.appendAndConcat(new StringBuilder().append(s), label5, ";");


		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder().append(s), label6, this, 49, 0);
	}
	/**
	 * Single-text v1 form: text, tab and tax group, then price with "*", quantity with ";" and a
	 * numeric last value.
	 */
	public FiscalResponse cmd49v1b1(String label1, String label2, String label3, String label4, String label5) throws IOException
	{
		if (getChkInputParams()) {
			if (null == label1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label1.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label1.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label2)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label2.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label2.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label3)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label3.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label3) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (null == label4)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label4.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label4) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

			if (null == label5)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label5.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (notDbl(label5))
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");

		}

		if (getAutoCutInputParams()) {
			if (label1.length() > 30) {
				label1 = m0_2.q(label1, 0, 30, new StringBuilder(""));
			}
		} else {
			label1 = ViewUtils2.concatTwo("", label1);
		}

		String s = new StringBuilder().append(label1).append("\t").toString();


		if (getAutoCutInputParams()) {
			if (label2.length() > 1) {
				s = m0_2.q(label2, 0, 1, new StringBuilder().append(s));
			} else {
				s = new StringBuilder().append(s).append(label2).toString();
			}
		} else {
			s = new StringBuilder().append(s).append(label2).toString();
		}


		s = ViewUtils2.appendAndConcat(new StringBuilder().append(s), label3, "*");


		// ";" here, unlike "," in cmd49v0b1, goes with the quantity before the final value.
		s = ViewUtils2.appendAndConcat(new StringBuilder().append(s), label4, ";");


		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder().append(s), label5, this, 49, 0);
	}
	/**
	 * Single text with a leading newline, as in cmd49v0b2, combined with the v1 ";" separator and
	 * an unbounded numeric last value.
	 */
	public FiscalResponse cmd49v1b2(String label1, String label2, String label3, String label4, String label5) throws IOException
	{
		if (getChkInputParams()) {
			if (null == label1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label1.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label1.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label2)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label2.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label2.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label3)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label3.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label3) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (null == label4)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label4.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label4) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

			if (null == label5)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label5.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (notDbl(label5))
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");

		}

		// The leading newline is placed in front of label1 in every branch, the same as cmd49v0b2.
		String s = "\n";


		if (getAutoCutInputParams()) {
			if (label1.length() > 30) {
				label1 = m0_2.q(label1, 0, 30, new StringBuilder().append(s));
			} else {
				label1 = new StringBuilder().append(s).append(label1).toString();
			}
		} else {
			label1 = new StringBuilder().append(s).append(label1).toString();
		}

		label1 = new StringBuilder().append(label1).append("\t").toString();


		if (getAutoCutInputParams()) {
			if (label2.length() > 1) {
				label1 = m0_2.q(label2, 0, 1, new StringBuilder().append(label1));
			} else {
				label1 = new StringBuilder().append(label1).append(label2).toString();
			}
		} else {
			label1 = new StringBuilder().append(label1).append(label2).toString();
		}


		label1 = ViewUtils2.appendAndConcat(new StringBuilder().append(label1), label3, "*");


		label1 = ViewUtils2.appendAndConcat(new StringBuilder().append(label1), label4, ";");


		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder().append(label1), label5, this, 49, 0);
	}
	/**
	 * Two texts and a tax group as in cmd49v0b0, but only price and quantity follow: the price is
	 * passed with "*" and the quantity is the last piece, with no percentage.
	 */
	public FiscalResponse cmd49v2b0(String label1, String label2, String label3, String label4, String label5) throws IOException
	{
		if (getChkInputParams()) {
			if (null == label1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label1.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label1.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label2)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label2.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label2.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label3)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label3.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label3.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label4)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label4.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label4) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (null == label5)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label5.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label5) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

		}

		if (getAutoCutInputParams()) {
			if (label1.length() > 30) {
				label1 = m0_2.q(label1, 0, 30, new StringBuilder(""));
			}
		} else {
			label1 = ViewUtils2.concatTwo("", label1);
		}

		String s = new StringBuilder().append(label1).append("\n").toString();


		if (getAutoCutInputParams()) {
			if (label2.length() > 30) {
				s = m0_2.q(label2, 0, 30, new StringBuilder().append(s));
			} else {
				s = new StringBuilder().append(s).append(label2).toString();
			}
		} else {
			s = new StringBuilder().append(s).append(label2).toString();
		}

		s = new StringBuilder().append(s).append("\t").toString();


		if (getAutoCutInputParams()) {
			if (label3.length() > 1) {
				s = m0_2.q(label3, 0, 1, new StringBuilder().append(s));
			} else {
				s = new StringBuilder().append(s).append(label3).toString();
			}
		} else {
			s = new StringBuilder().append(s).append(label3).toString();
		}


		// Only one appendAndConcat step follows the tax group; label5 itself goes straight to the
		// response helper.
		s = ViewUtils2.appendAndConcat(new StringBuilder().append(s), label4, "*");


		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder().append(s), label5, this, 49, 0);
	}
	/**
	 * Single-text v2 form: text, tab, tax group, price with "*", and quantity last.
	 */
	public FiscalResponse cmd49v2b1(String label1, String label2, String label3, String label4) throws IOException
	{
		if (getChkInputParams()) {
			if (null == label1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label1.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label1.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label2)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label2.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label2.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label3)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label3.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label3) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (null == label4)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label4.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label4) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

		}

		if (getAutoCutInputParams()) {
			if (label1.length() > 30) {
				label1 = m0_2.q(label1, 0, 30, new StringBuilder(""));
			}
		} else {
			label1 = ViewUtils2.concatTwo("", label1);
		}

		String s = new StringBuilder().append(label1).append("\t").toString();


		if (getAutoCutInputParams()) {
			if (label2.length() > 1) {
				s = m0_2.q(label2, 0, 1, new StringBuilder().append(s));
			} else {
				s = new StringBuilder().append(s).append(label2).toString();
			}
		} else {
			s = new StringBuilder().append(s).append(label2).toString();
		}


		// No separator follows the quantity because it is the final piece handed over.
		s = ViewUtils2.appendAndConcat(new StringBuilder().append(s), label3, "*");


		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder().append(s), label4, this, 49, 0);
	}
	/**
	 * Leading-newline v2 form, combining cmd49v0b2's text layout with price and quantity only.
	 */
	public FiscalResponse cmd49v2b2(String label1, String label2, String label3, String label4) throws IOException
	{
		if (getChkInputParams()) {
			if (null == label1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label1.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label1.length() > 30)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label2)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label2.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (label2.length() > 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

			if (null == label3)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label3.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label3) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if (null == label4)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (0 == label4.length())
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toDouble(label4) > 9.9999999E7d)
				throw new IllegalArgumentException("Wrong input data. Error number(-10508)");

		}

		// The newline in s goes before label1 in every branch.
		String s = "\n";


		if (getAutoCutInputParams()) {
			if (label1.length() > 30) {
				label1 = m0_2.q(label1, 0, 30, new StringBuilder().append(s));
			} else {
				label1 = new StringBuilder().append(s).append(label1).toString();
			}
		} else {
			label1 = new StringBuilder().append(s).append(label1).toString();
		}

		label1 = new StringBuilder().append(label1).append("\t").toString();


		if (getAutoCutInputParams()) {
			if (label2.length() > 1) {
				label1 = m0_2.q(label2, 0, 1, new StringBuilder().append(label1));
			} else {
				label1 = new StringBuilder().append(label1).append(label2).toString();
			}
		} else {
			label1 = new StringBuilder().append(label1).append(label2).toString();
		}


		label1 = ViewUtils2.appendAndConcat(new StringBuilder().append(label1), label3, "*");


		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder().append(label1), label4, this, 49, 0);
	}
	//endregion


    // ---- moved from BGRDP55KL.5.java ----
 
    public FiscalResponse cmd49v3b0(String s, String s1, String s2, String s3, String s4, 
            String s5)
        throws IOException
    {
        // The v3 forms replace the one-character tax group with a number within 1..60, checked
        // through toInt only. The data is text1, newline, text2 and tab, then s2 passed with a
        // tab, the price with "*", the quantity with ",", and finally the percentage.
        if(getChkInputParams())
        {
            if(s == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(s1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s1.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(s2 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s2.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // s2 must lie within 1..60 inclusive; it is a number, not the single character the v0
            // to v2 forms take.
            if(toInt(s2) > 60)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(toInt(s2) < 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if(s3 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s3.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(s3) > 99999999D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if(s4 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s4.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(s4) > 99999999D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            if(s5 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s5.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(s5) > 99D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if(toDouble(s5) < -99D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
        }
        if(getAutoCutInputParams())
        {
            if(s.length() > 30)
                s = m0_2.q(s, 0, 30, new StringBuilder(""));
        } else
        {
            s = ViewUtils2.concatTwo("", s);
        }
        // String.valueOf on a String returns the same text, so this is simply the first text
        // followed by a newline.
        String s6 = String.valueOf(s).concat("\n");
        String s7;
        if(getAutoCutInputParams())
        {
            if(s1.length() > 30)
                s1 = m0_2.q(s1, 0, 30, new StringBuilder(String.valueOf(s6)));
            else
                s1 = String.valueOf(s6).concat(s1);
        } else
        {
            s1 = (new StringBuilder(String.valueOf(s6))).append(s1).toString();
        }
        s1 = String.valueOf(s1).concat("\t");
        // s2 is handed over with a tab separator, taking the place of the one-character tax group
        // used by the v0 to v2 forms.
        s1 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s1)), s2, "\t");
        s1 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s1)), s3, "*");
        s7 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s1)), s4, ",");
        return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(String.valueOf(s7)), s5, this, 49, 0);
    }

    /**
     * Single-text v3 form: text and tab, then the 1..60 number with a tab, price with "*",
     * quantity with ",", and a percentage within -99..99 last.
     */
    public FiscalResponse cmd49v3b1(String s, String s1, String s2, String s3, String s4)
        throws IOException
    {
        if(getChkInputParams())
        {
            if(s == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(s1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toInt(s1) > 60)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(toInt(s1) < 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if(s2 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s2.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(s2) > 99999999D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if(s3 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s3.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(s3) > 99999999D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            if(s4 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s4.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(s4) > 99D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if(toDouble(s4) < -99D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
        }
        if(getAutoCutInputParams())
        {
            if(s.length() > 30)
                s = m0_2.q(s, 0, 30, new StringBuilder(""));
        } else
        {
            s = ViewUtils2.concatTwo("", s);
        }
        // There is only one text, so the tab follows it directly with no newline.
        String s5 = String.valueOf(s).concat("\t");
        s5 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s5)), s1, "\t");
        s5 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s5)), s2, "*");
        s5 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s5)), s3, ",");
        return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(String.valueOf(s5)), s4, this, 49, 0);
    }

    /**
     * Leading-newline v3 form: newline, text, tab, the 1..60 number with a tab, price with "*",
     * quantity with ",", and the percentage last.
     */
    public FiscalResponse cmd49v3b2(String s, String s1, String s2, String s3, String s4)
        throws IOException
    {
        if(getChkInputParams())
        {
            if(s == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(s1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toInt(s1) > 60)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(toInt(s1) < 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if(s2 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s2.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(s2) > 99999999D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if(s3 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s3.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(s3) > 99999999D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            if(s4 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s4.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(s4) > 99D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if(toDouble(s4) < -99D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
        }
        String s5;
        // All three branches put the newline in front of s; only the over-30 branch with auto cut
        // on goes through m0_2.q.
        if(getAutoCutInputParams())
        {
            if(s.length() > 30)
                s = m0_2.q(s, 0, 30, new StringBuilder("\n"));
            else
                s = String.valueOf("\n").concat(s);
        } else
        {
            s = (new StringBuilder("\n")).append(s).toString();
        }
        s = String.valueOf(s).concat("\t");
        s = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s)), s1, "\t");
        s = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s)), s2, "*");
        s5 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s)), s3, ",");
        return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(String.valueOf(s5)), s4, this, 49, 0);
    }

    /**
     * v4 matches v3's two-text layout but passes the quantity with ";", and the last value only
     * needs to be numeric per notDbl.
     */
    public FiscalResponse cmd49v4b0(String s, String s1, String s2, String s3, String s4, 
            String s5)
        throws IOException
    {
        if(getChkInputParams())
        {
            if(s == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(s1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s1.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(s2 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s2.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toInt(s2) > 60)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(toInt(s2) < 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if(s3 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s3.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(s3) > 99999999D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if(s4 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s4.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(s4) > 99999999D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            if(s5 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s5.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(notDbl(s5))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
        }
        if(getAutoCutInputParams())
        {
            if(s.length() > 30)
                s = m0_2.q(s, 0, 30, new StringBuilder(""));
        } else
        {
            s = ViewUtils2.concatTwo("", s);
        }
        String s6 = String.valueOf(s).concat("\n");
        String s7;
        if(getAutoCutInputParams())
        {
            if(s1.length() > 30)
                s1 = m0_2.q(s1, 0, 30, new StringBuilder(String.valueOf(s6)));
            else
                s1 = String.valueOf(s6).concat(s1);
        } else
        {
            s1 = (new StringBuilder(String.valueOf(s6))).append(s1).toString();
        }
        s1 = String.valueOf(s1).concat("\t");
        s1 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s1)), s2, "\t");
        s1 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s1)), s3, "*");
        // The semicolon after the quantity is the only change in the data from cmd49v3b0.
        s7 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s1)), s4, ";");
        return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(String.valueOf(s7)), s5, this, 49, 0);
    }

    /**
     * Single-text v4 form: text, tab, 1..60 number with a tab, price with "*", quantity with ";",
     * and an unbounded numeric last value.
     */
    public FiscalResponse cmd49v4b1(String s, String s1, String s2, String s3, String s4)
        throws IOException
    {
        if(getChkInputParams())
        {
            if(s == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(s1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toInt(s1) > 60)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(toInt(s1) < 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if(s2 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s2.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(s2) > 99999999D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if(s3 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s3.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(s3) > 99999999D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            if(s4 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s4.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(notDbl(s4))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
        }
        if(getAutoCutInputParams())
        {
            if(s.length() > 30)
                s = m0_2.q(s, 0, 30, new StringBuilder(""));
        } else
        {
            s = ViewUtils2.concatTwo("", s);
        }
        String s5 = String.valueOf(s).concat("\t");
        s5 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s5)), s1, "\t");
        s5 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s5)), s2, "*");
        // ";" follows the quantity here, where the v3 single-text form passes ",".
        s5 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s5)), s3, ";");
        return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(String.valueOf(s5)), s4, this, 49, 0);
    }

    /**
     * Leading-newline v4 form, pairing cmd49v3b2's text layout with the ";" separator and a
     * numeric last value.
     */
    public FiscalResponse cmd49v4b2(String s, String s1, String s2, String s3, String s4)
        throws IOException
    {
        if(getChkInputParams())
        {
            if(s == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(s1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toInt(s1) > 60)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(toInt(s1) < 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if(s2 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s2.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(s2) > 99999999D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if(s3 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s3.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(s3) > 99999999D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            if(s4 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s4.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(notDbl(s4))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
        }
        // s5 holds the final string, which goes to the response helper with s4 as the last piece.
        String s5;
        if(getAutoCutInputParams())
        {
            if(s.length() > 30)
                s = m0_2.q(s, 0, 30, new StringBuilder("\n"));
            else
                s = String.valueOf("\n").concat(s);
        } else
        {
            s = (new StringBuilder("\n")).append(s).toString();
        }
        s = String.valueOf(s).concat("\t");
        s = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s)), s1, "\t");
        s = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s)), s2, "*");
        s5 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s)), s3, ";");
        return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(String.valueOf(s5)), s4, this, 49, 0);
    }

    /**
     * v5 two-text form: the texts, the 1..60 number with a tab, the price with "*", and the
     * quantity last, with no percentage or trailing separator.
     */
    public FiscalResponse cmd49v5b0(String s, String s1, String s2, String s3, String s4)
        throws IOException
    {
        if(getChkInputParams())
        {
            if(s == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(s1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s1.length() > 30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            if(s2 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s2.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toInt(s2) > 60)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(toInt(s2) < 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if(s3 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s3.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(s3) > 99999999D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if(s4 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s4.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(s4) > 99999999D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
        }
        if(getAutoCutInputParams())
        {
            if(s.length() > 30)
                s = m0_2.q(s, 0, 30, new StringBuilder(""));
        } else
        {
            s = ViewUtils2.concatTwo("", s);
        }
        String s5 = String.valueOf(s).concat("\n");
        String s6;
        if(getAutoCutInputParams())
        {
            if(s1.length() > 30)
                s1 = m0_2.q(s1, 0, 30, new StringBuilder(String.valueOf(s5)));
            else
                s1 = String.valueOf(s5).concat(s1);
        } else
        {
            s1 = (new StringBuilder(String.valueOf(s5))).append(s1).toString();
        }
        s1 = String.valueOf(s1).concat("\t");
        s1 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s1)), s2, "\t");
        // The price is the last value appended here, and s4 then goes directly to
        // bgrCustomCommandResponse.
        s6 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s1)), s3, "*");
        return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(String.valueOf(s6)), s4, this, 49, 0);
    }

   

    // ---- moved from BGRDP55KL.6.java ----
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
		// Validates like the single-text v3 form but without a percentage: the data is name and
		// tab, then index with a tab, price with "*", and the quantity last. These pieces go
		// through ViewUtils2.appendWithSeparator rather than appendAndConcat.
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
			// index must lie within 1..60 and is checked through toInt only.
			if(toInt(index) > 60)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10511)");
			if(toInt(index) < 1)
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

		if(getAutoCutInputParams())
		{
			if(name.length() > 30)
			{
				name = m0_2.q(name, 0, 30, new StringBuilder(""));
			}
		}else
		{
			name = ViewUtils2.concatTwo("", name);
		}
		// The tab after the name separates it from the numeric index in the data.
		java.lang.String results = java.lang.String.valueOf(name).concat("\t");
		results = ViewUtils2.appendWithSeparator(new StringBuilder(results), index, "\t");
		results = ViewUtils2.appendWithSeparator(new StringBuilder(results), price, "*");
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(results), quantity, this, 49, 0);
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
		// Leading-newline form of cmd49v5b1: the text gets a newline in front, then tax_grp with a
		// tab, the price with "*", and the quantity last.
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
		// The tab is added after the text in every branch, so the layout does not depend on the
		// auto-cut flag.
		results = results.concat("\t");
		results = ViewUtils2.appendWithSeparator(new StringBuilder(results), tax_grp, "\t");
		results = ViewUtils2.appendWithSeparator(new StringBuilder(results), price, "*");
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(results), quantity, this, 49, 0);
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
		// Both dates must be one to six characters; their digits and format are not examined here.
		// The two dates are joined by a comma and sent under code 50.
		if(getChkInputParams())
		{
			if ( d1 == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( d1.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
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
			d1 = ViewUtils2.concatTwo("", d1);
		}
		// With auto cut on and the Javadoc example "150420" and "160420", d1 is left as it is and
		// the data becomes "150420,160420".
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

		// The reply must split into at least nine comma-separated parts, with the date at index 8.
		java.lang.String resText = customCommand(50, results);
		java.lang.String[] params = split(resText, new java.lang.String[]{","});
		FiscalResponse results_ = new FiscalResponse(10);
		// The first part holds a one-character result code followed by the first amount: "X12.50"
		// gives F_RESULT "X" and AA "12.50". An empty first part makes substring throw.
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
		// sFlag and sClear are checked only against an upper bound of 1, so negative values pass.
		// The flag goes through concatTwo, and sClear is passed last to bgrCustomCommand with code
		// 51.
		if(getChkInputParams())
		{
			if ( sFlag == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( sFlag.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toInt(sFlag) > 1)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10511)");

			if ( sClear == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( sClear.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toInt(sClear) > 1)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10511)");

		}

		java.lang.String results = ViewUtils2.concatTwo("", sFlag);

		java.lang.String resText = ViewUtils2.bgrCustomCommand(new StringBuilder(results), sClear, this, 51);
		// Nine parts come back: SubTotal followed by TaxA to TaxH.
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
		// Three-value form with "," between the flag and sMonth. sYear only has to be non-empty
		// and is the last piece handed over.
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
			if(toInt(sMonth) > 1)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10511)");

			if ( sYear == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( sYear.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");

		}

		java.lang.String results = ViewUtils2.concatTwo("", sFlag);
		// The comma separator argument goes with sMonth, so the flag and month end up separated by
		// a comma ahead of sYear.
		results = ViewUtils2.appendWithSeparator(new StringBuilder(results), sMonth, ",");

		java.lang.String resText = ViewUtils2.bgrCustomCommand(new StringBuilder(results), sYear, this, 51);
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
		// Like cmd51v0b1, but the flag and section count are joined with ";", and sStartSect is
		// passed last. The reply mapping is the same nine fields.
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
			if(toInt(sSectCnt) > 1)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10511)");

			if ( sStartSect == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( sStartSect.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");

		}

		java.lang.String results = ViewUtils2.concatTwo("", sFlag);
		// A semicolon here, where cmd51v0b1 uses a comma, is the only difference in how the data
		// is built.
		results = ViewUtils2.appendWithSeparator(new StringBuilder(results), sSectCnt, ";");

		java.lang.String resText = ViewUtils2.bgrCustomCommand(new StringBuilder(results), sStartSect, this, 51);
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
		// Same layout as the two-text code 49 form but under code 52 with a single name of up to
		// 20 characters: name, tab, one-character flag, price with "*", quantity with ",", and
		// rate_percent within -99..99 last. The flag's value is not checked against particular
		// letters.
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

			if ( rate_percent == null)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if ( rate_percent.length() == 0)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(toDouble(rate_percent) > 99.00)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10506)");
			if(toDouble(rate_percent) < -99.00)
				throw new java.lang.IllegalArgumentException("Wrong input data. Error number(-10507)");

		}

		// The name limit of 20 applies both to the -10502 check and to the cut branch.
		if(getAutoCutInputParams())
		{
			if(name.length() > 20)
			{
				name = m0_2.q(name, 0, 20, new StringBuilder(""));
			}
		}else
		{
			name = ViewUtils2.concatTwo("", name);
		}
		java.lang.String results = java.lang.String.valueOf(name).concat("\t");

		// The flag is cut to one character only when auto cut is on and it is longer; with
		// checking on it cannot be longer.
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

		// appendWithSeparator receives the price with "*" and the quantity with ",", before
		// rate_percent goes last with code 52.
		results = ViewUtils2.appendWithSeparator(new StringBuilder(results), price, "*");
		results = ViewUtils2.appendWithSeparator(new StringBuilder(results), quantity, ",");
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(results), rate_percent, this, 52, 0);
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
		// Same as cmd52v0b0 except that the quantity is followed by ";" and the last value only
		// needs to be numeric.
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
			name = ViewUtils2.concatTwo("", name);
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

		results = ViewUtils2.appendWithSeparator(new StringBuilder(results), price, "*");
		// The semicolon is the only difference in the data from cmd52v0b0.
		results = ViewUtils2.appendWithSeparator(new StringBuilder(results), quantity, ";");
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(results), percent, this, 52, 0);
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
		// No percentage: the quantity is the final piece, after the price passed with "*".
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
			info_text = ViewUtils2.concatTwo("", info_text);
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

		// Only the price gets a separator here; the quantity follows it as the last piece.
		results = ViewUtils2.appendWithSeparator(new StringBuilder(results), price, "*");
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(results), quantity, this, 52, 0);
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
		// Uses a tax group number within 1..60, placed between tabs, instead of the one-character
		// flag. Then come the price with "*", the quantity with ",", and rate_percent within
		// -99..99.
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
			name = ViewUtils2.concatTwo("", name);
		}
		java.lang.String results = java.lang.String.valueOf(name).concat("\t");
		// tax_grp is passed with a tab, so the data reads name, tab, tax group, tab, before the
		// price.
		results = ViewUtils2.appendWithSeparator(new StringBuilder(results), tax_grp, "\t");
		results = ViewUtils2.appendWithSeparator(new StringBuilder(results), price, "*");
		results = ViewUtils2.appendWithSeparator(new StringBuilder(results), quantity, ",");
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(results), rate_percent, this, 52, 0);
	}

    // ---- moved from BGRDP55KL.7.java ----

	/***************************************************************************
	 * bgrCmd52
	 **************************************************************************/
	public FiscalResponse cmd52v1b1 (String CODE, String QTY, String PRICE, String AMOUNT, String VATCODE) throws IOException
	{
		// Builds the data inline so its layout is visible: CODE "Bread", QTY "2", PRICE "1.20",
		// AMOUNT "3" and VATCODE "5" give "Bread\t2\t1.20*3;5". The reply is dropped and an empty
		// response returned.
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
			if(notDbl(VATCODE))															// Проверка VATCODE да е число
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
		}

		// Only CODE is ever shortened. QTY, PRICE, AMOUNT and VATCODE go out exactly as passed,
		// even when checking is off.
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
		// VATCODE is appended in the call itself, so the final data ends with the semicolon and
		// VATCODE.
		customCommand(52, cmd + VATCODE);
		return new FiscalResponse(0);
	}

	/**
	 * Shorter form without AMOUNT: CODE, tab, QTY, tab, PRICE, "*" and VATCODE, e.g.
	 * "Bread\t2\t1.20*5". Here VATCODE has an upper bound of 99999999 instead of a numeric test.
	 */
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
        // The value after "*" is VATCODE itself, not an amount as in cmd52v1b1.
        customCommand(52, cmd + VATCODE);
        return new FiscalResponse(0);
    }

	/***************************************************************************
	 * bgrCmd53
	 * 
	 **************************************************************************/
	public FiscalResponse cmd53v0b0(String Text_1, String Text_2, String PaidCode, String AMOUNT) throws IOException
	{
		// A payment with two text lines. Text_1 and Text_2 may be empty but each is limited to 36
		// characters. PaidCode must be one of P, N, C, D, I, J or K, and AMOUNT at most 999999999.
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

			// The seven allowed payment letters; comparison is exact and case-sensitive, so "p" is
			// rejected with -10504.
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

			// The ceiling of 999999999 is ten times the one used for prices in codes 49 and 52.
			if(toDouble(AMOUNT)>999999999.0)										// Проверка за макс сума
				throw new IllegalArgumentException("Wrong input data. Error number(-10506)");

			if(notDbl(AMOUNT)) throw new IllegalArgumentException("Wrong input data. Error number(-10505)");

		// ПРОВЕРКИТЕ ПРИКЛЮЧВАТ!!! ЗАПОЧВА СТРОГОСТТА
		}																					

		// Each text is cut to 36 characters separately, and only when auto cut is on.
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

		// Example: "Thanks", "", "P" and "10.00" give "Thanks\n\tP+10.00". The "+" sits between
		// the payment letter and the amount.
		String cmd = Text_1+"\n";
		cmd = cmd + Text_2;
		cmd = cmd + "\t";
		cmd = cmd + PaidCode;
		cmd = cmd + "+";
		cmd = customCommand(53, cmd + AMOUNT);
		// The reply's first part holds the payment letter followed by the amount: "P5.00" gives
		// PaidCode "P" and Amount_Out "5.00". Only that part is read.
		String[] CmdParser = split(cmd, new String[]{","});

		FiscalResponse result = new FiscalResponse(2);
    	result.put("PaidCode",CmdParser[0].substring(0, 1));
    	result.put("Amount_Out",CmdParser[0].substring(1));
    	return result;
	}

	/**
	 * Text-free payment: the data is a tab, PaidCode, "+" and AMOUNT, e.g. "\tC+20" for code C and
	 * amount 20. The leading tab stands where cmd53v0b0 puts its text lines.
	 */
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

		// Starting with a tab keeps the same position for PaidCode as in the two-text form, where
		// the tab follows the second line.
		String cmd ="\t";
		cmd = cmd + PaidCode;
		cmd = cmd + "+";
		cmd = customCommand(53, cmd + AMOUNT);
		String[] CmdParser = split(cmd, new String[]{","});

		FiscalResponse result = new FiscalResponse(2);
		// The reply is parsed exactly as in cmd53v0b0, with the first character split off as
		// PaidCode.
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
		// TEXT must be 1..42 characters. It is the whole data of code 54, and the reply is
		// dropped.
		if(getChkInputParams()) // Започват проверки
		{
			if(TEXT==null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

			if(TEXT.length()==0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

			if(TEXT.length()>42)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");			// Проверка за дължина <=42
		// ПРОВЕРКИТЕ ПРИКЛЮЧВАТ!!! ЗАПОЧВА СТРОГОСТТА
		}

		// The 42-character cut applies only when auto cut is on; with it off, TEXT is sent
		// unchanged.
		if(getAutoCutInputParams()) 
		{
			if(TEXT.length() > 42) 
				TEXT = (TEXT.substring(0, 42));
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
		// Reads Allreceipt and FiscReceipt from the first two parts of the reply to code 54's
		// sibling code 56, which is sent with empty data.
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
		// Six tab-separated values: Num of 9..14 characters, DateAndTime of 10..14, and Artickle,
		// Qty, Price and Cashier of up to 36 each. The data reads Num, tab, Artickle, tab, Qty,
		// tab, Price, tab, DateAndTime, tab, Cashier.
		if(getChkInputParams())
		{   // Започват проверки
			if(Num == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if(Num.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			// Num has an upper length bound of 14 (-10502) and a lower one of 9 (-10503), so an
			// eight-character value throws -10503.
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
			// DateAndTime must be 10..14 characters; its content is not parsed.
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
		// Each value is cut separately to its own limit when auto cut is on. Values shorter than
		// the minimum lengths are never padded.
		if(getAutoCutInputParams()) 
		{
			if(Num.length() > 14) 
				Num = (Num.substring(0, 14));
		} else 
			Num = (""+ Num);


		String cmd = (Num + "\t");

		if(getAutoCutInputParams()) 
		{
			if(Artickle.length() > 36) 
				cmd = (cmd + Artickle.substring(0, 36));
			else
				cmd = (cmd + Artickle);
		} else 
			cmd = (cmd + Artickle);

		cmd = (cmd + "\t");

		if(getAutoCutInputParams()) 
		{
			if(Qty.length() > 36) 
				cmd = (cmd + Qty.substring(0, 36));
			else
				cmd = (cmd + Qty);
		} else 
			cmd = (cmd + Qty);

		cmd = (cmd + "\t");

		if(getAutoCutInputParams()) 
		{
			if(Price.length() > 36) 
				cmd = (cmd + Price.substring(0, 36));
			else
				cmd = (cmd + Price);
		} else 
			cmd = (cmd + Price);

		cmd = (cmd + "\t");

		if(getAutoCutInputParams()) 
		{
			if(DateAndTime.length() > 14) 
				cmd = (cmd + DateAndTime.substring(0, 14));
			else
				cmd = (cmd + DateAndTime);
		} else 
			cmd = (cmd + DateAndTime);

		cmd = (cmd + "\t");

		if(getAutoCutInputParams()) 
		{
			if(Cashier.length() > 36) 
				cmd = (cmd + Cashier.substring(0, 36));
			else
				cmd = (cmd + Cashier);
		} else 
			cmd = (cmd + Cashier);

		// The reply is not read, and an empty response is returned.
		customCommand(57, cmd);
		return new FiscalResponse(0);
	}

	public FiscalResponse cmd57v0b1(String Num) throws IOException
	{
		// Sends Num alone under code 57, with the same 9..14 character rule.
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
				Num = (Num.substring(0, 14));
		} else 
			Num = (""+ Num);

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
			// Text may be empty but at most one character. pct must be an integer within
			// 1..999999999, amt_ptc an integer within 1..60, amt numeric, and tax_grp numeric
			// within -99..99.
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
	    	if(toDouble(tax_grp)<-99)
	    		throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
	    	if(toDouble(tax_grp)>99)
	    		throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
		}
		// ПРОВЕРКИТЕ ПРИКЛЮЧВАТ!!! ЗАПОЧВА СТРОГОСТТА

    	if(getAutoCutInputParams()){													
    		// A "D" prefix is added in every branch, so Text "" gives "D" and Text "x" gives "Dx".
    		Text=Text.length()>1?"D"+Text.substring(0, 1):"D"+Text;		
    	}else{																		
    		Text="D"+Text;																
    	}
		
		// Example: Text "", pct "5", amt_ptc "2", amt "1.50" and tax_grp "10" give
		// "D5\t2\t*1.50,10". Note the tab right before the "*".
		String cmd = Text;
		cmd = cmd+pct;
		cmd = cmd+"\t";
		cmd = cmd+amt_ptc;
		cmd = cmd+"\t";
		cmd = cmd+"*";
		cmd = cmd+amt;
		cmd = cmd+",";
		customCommand(58, cmd + tax_grp);
		return new FiscalResponse(0);
	}
	
	public FiscalResponse cmd58v0b1(String Text, String pct, String amt_ptc, String amt, String tax_grp) throws IOException
	{
		   // Започват проверки
		if(getChkInputParams())
		{
	    	// Same as cmd58v0b0 except that amt is followed by ";", and tax_grp only has to be
	    	// numeric, with no -99..99 range.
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
	    // The semicolon replaces the comma of cmd58v0b0, e.g. "D5\t2\t*1.50;10".
	    cmd = cmd + ";";
	    customCommand(58, cmd + tax_grp);
	    return new FiscalResponse(0);
	}


    // ---- moved from BGRDP55KL.8.java ----

	public FiscalResponse cmd58v0b2(String autocut, String operNumber, String invoiceNumber, String percent_discount) throws IOException {
		// The checks run in nested else-if chains, so each argument's tests stop at its first
		// failure. operNumber is an integer within 1..999999999 and invoiceNumber an integer
		// within 1..60. percent_discount only has to be numeric.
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
		
		// A "D" prefix is always added, whether or not auto cut is on.
		if(this.getAutoCutInputParams()) {
		    if(autocut.length() > 1)
			    autocut = "D" + autocut.substring(0, 1);
		    else
				autocut = "D" + autocut;
		}else
			autocut = "D" + autocut;

		// Example: autocut "", operNumber "3" and invoiceNumber "2" give "D3\t2\t*" before
		// percent_discount is handed over with code 58.
		String command = autocut + operNumber + "\t" + invoiceNumber + "\t" + "*";
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(command), percent_discount, this, 58, 0);
	}

	/**
	 * The data is "D", autocut, operNumber, "*", invoiceNumber and ",", e.g. "D3*1.5,".
	 * percent_discount, within -99..99, is passed last. Here invoiceNumber may be any number
	 * accepted by notDbl.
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
			    autocut = "D" + autocut.substring(0, 1);
		    else
				autocut = "D" + autocut;
		}else
			autocut = "D" + autocut;

		// No tabs in this form; "*" directly follows operNumber.
		String command = autocut + operNumber + "*" + invoiceNumber + ",";
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(command), percent_discount, this, 58, 0);
	}

	/**
	 * Like cmd58v1b0, with ";" after invoiceNumber and no range on percent_discount, e.g.
	 * "D3*1.5;".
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

		String command = autocut + operNumber + "*" + invoiceNumber + ";";
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(command), percent_discount, this, 58, 0);
	}

	/**
	 * Only "D", autocut, operNumber and "*" are built here; invoiceNumber is the last piece given
	 * to the helper.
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

		// For operNumber "3" and an empty autocut, the prefix is "D3*".
		String command = autocut + operNumber + "*";
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(command), invoiceNumber, this, 58, 0);
	}

	/**
	 * Adds a quantity and, unlike the v0 and v1 forms, prepends no "D". The data is autocut,
	 * operNumber, tab, invoiceNumber, tab, "*", quantity and ",", e.g. "3\t2\t*1.5," for an empty
	 * autocut, followed by percent_discount within -99..99.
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
		
		// autocut is only cut to one character here; no letter is added in either branch.
		if(this.getAutoCutInputParams()) {
		    if(autocut.length() > 1)
			    autocut = autocut.substring(0, 1);
		} else
			autocut = "" + autocut;

		// A one-character autocut is the first character of the data, e.g. "x" gives
		// "x3\t2\t*1.5,".
		String command = autocut + operNumber + "\t" + invoiceNumber + "\t" + "*" + quantity + ",";
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(command), percent_discount, this, 58, 0);
	}

	/**
	 * Same as cmd58v2b0 but with ";" after the quantity and no range on percent_discount.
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
		
		if(this.getAutoCutInputParams()) {
		    if(autocut.length() > 1)
			    autocut = autocut.substring(0, 1);
		} else
			autocut = "" + autocut;

		// The semicolon after the quantity is the only change in the data from cmd58v2b0.
		String command = autocut + operNumber + "\t" + invoiceNumber + "\t" + "*" + quantity + ";";
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(command), percent_discount, this, 58, 0);
	}

	/**
	 * No quantity: autocut, operNumber, tab, invoiceNumber, tab and "*", then percent_discount,
	 * which only has to be numeric. Compared with cmd58v0b2, this form lacks the "D" prefix.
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

		String command = autocut + operNumber + "\t" + invoiceNumber + "\t" + "*";
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(command), percent_discount, this, 58, 0);
	}

	/**
	 * Without "D": autocut, operNumber, "*", invoiceNumber and ",", then percent_discount within
	 * -99..99.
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

		// e.g. autocut "", operNumber "3" and invoiceNumber "1.5" give "3*1.5,".
		String command = autocut + operNumber + "*" + invoiceNumber + ",";
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(command), percent_discount, this, 58, 0);
	}

	/**
	 * As cmd58v3b0, but with ";" and an unbounded numeric percent_discount.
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

		String command = autocut + operNumber + "*" + invoiceNumber + ";";
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(command), percent_discount, this, 58, 0);
	}

    // ---- moved from BGRDP55KL.9.java ----
    // Command methods that validate their input, build a command string, send it through the printer
    // and map the reply to a response.

	public FiscalResponse cmd58v3b2(String ITM_SIGN, String QUANT, String VALUE) throws IOException {
		// ITM_SIGN may be empty but not longer than one character. QUANT must be an integer within
		// 1..999999999 and VALUE numeric. ITM_SIGN and QUANT are combined with "*" through
		// appendAndConcat, and VALUE goes last under code 58.
		if (getChkInputParams()) {
			if (ITM_SIGN.length() > 1) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
			if (QUANT == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (QUANT.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notInt(QUANT)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			} else if (toInt(QUANT) < 1) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			} else if (toInt(QUANT) > 999999999) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			}
			if (VALUE == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (VALUE.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notDbl(VALUE)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
		}

		// Overlong input is cut to the field width instead of being rejected
		if (getAutoCutInputParams()) {
			if (ITM_SIGN.length() > 1) {
				ITM_SIGN = m0_2.q(ITM_SIGN, 0, 1, new StringBuilder(""));
			}
		} else {
			ITM_SIGN = ViewUtils2.concatTwo("", ITM_SIGN);
		}
		// Unlike the other code 58 forms, no operator or tab fields are involved; only the sign,
		// QUANT and VALUE make up the data.
		ITM_SIGN = ViewUtils2.appendAndConcat(new StringBuilder(ITM_SIGN), QUANT, "*");

		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(ITM_SIGN), VALUE, this, 58, 0);
	}

	/**
	 * Sends code 60 with empty data and drops the reply.
	 */
	public FiscalResponse cmd60v0b0() throws IOException {
		customCommand(60, "");
		return new FiscalResponse(0);
	}

	/**
	 * ITEM and NUMBER must each be 1..8 characters. They are sent joined by a single space, e.g.
	 * "A1" and "7" give "A1 7".
	 */
	public FiscalResponse cmd61v0b0(String ITEM, String NUMBER) throws IOException {
		if (getChkInputParams()) {
			if (ITEM == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (ITEM.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (ITEM.length() > 8) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
			if (NUMBER == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (NUMBER.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (NUMBER.length() > 8) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
		}

		if (getAutoCutInputParams()) {
			if (ITEM.length() > 8) {
				ITEM = m0_2.q(ITEM, 0, 8, new StringBuilder(""));
			}
		} else {
			ITEM = ViewUtils2.concatTwo("", ITEM);
		}
		// The space is added after any cutting, so it always follows ITEM at most eight characters
		// in.
		ITEM += " ";

		// The nested conditional mirrors the ITEM branch for NUMBER, using ITEM with its trailing
		// space as the starting text.
		customCommand(61, (getAutoCutInputParams() ? ((NUMBER.length() > 8) ? m0_2.q(NUMBER, 0, 8, new StringBuilder(ITEM)) : ITEM + NUMBER) : (ITEM + NUMBER)));

		return new FiscalResponse(0);
	}


	/**
	 * Returns the raw reply to code 62 as FP_ANSWER.
	 */
	public FiscalResponse cmd62v0b0() throws IOException {
		return ViewUtils2.newFiscalResponseWithField(1, "FP_ANSWER", customCommand(62, ""));
	}

	/**
	 * Slices the first reply part at fixed positions: two characters each at offsets 0, 3, 6, 9,
	 * 12 and 15, skipping one separator character between fields. The part must therefore be at
	 * least 17 characters long, or substring throws StringIndexOutOfBoundsException.
	 */
	public FiscalResponse cmd62v0b1() throws IOException {
		String command = customCommand(62, "");
		String[] result = split(command, new String[] { "," });
		FiscalResponse f = new FiscalResponse(6);
		f.put("DD", result[0].substring(0, 2));
		f.put("MM", result[0].substring(3, 5));
		f.put("YY", result[0].substring(6, 8));
		f.put("HH", result[0].substring(9, 11));
		f.put("MMM", result[0].substring(12, 14));
		f.put("SS", result[0].substring(15, 17));
		return f;
	}

	/**
	 * Sends code 63 with empty data and drops the reply.
	 */
	public FiscalResponse cmd63v0b0() throws IOException {
		customCommand(63, "");
		return new FiscalResponse(0);
	}

	/**
	 * Eleven parts: ErrCode, LastFiscNum, six totals TotA to TotF, then two values stored under
	 * TaxG and TaxH, and ClosureDate last.
	 */
	public FiscalResponse cmd64v0b0() throws IOException {
		String command = customCommand(64, "");
		String[] result = split(command, new String[] { "," });
		FiscalResponse f = new FiscalResponse(11);
		f.put("ErrCode", result[0]);
		f.put("LastFiscNum", result[1]);
		f.put("TotA", result[2]);
		f.put("TotB", result[3]);
		f.put("TotC", result[4]);
		f.put("TotD", result[5]);
		f.put("TotE", result[6]);
		f.put("TotF", result[7]);
		f.put("TaxG", result[8]);
		f.put("TaxH", result[9]);
		f.put("ClosureDate", result[10]);
		return f;
	}

	/**
	 * NULLINPUT must be exactly "0" when checking is on. It is sent as the data, and eight amounts
	 * come back.
	 */
	public FiscalResponse cmd65v0b0(String NULLINPUT) throws IOException {
		if (getChkInputParams()) {
			if (NULLINPUT == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (NULLINPUT.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (!(new String[] { "0" })[0].equals(NULLINPUT)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
			}
		}

		String command = customCommand(65, "" + NULLINPUT);
		String[] result = split(command, new String[] { "," });
		FiscalResponse f = new FiscalResponse(8);
		f.put("TotA", result[0]);
		f.put("TotB", result[1]);
		f.put("TotC", result[2]);
		f.put("TotD", result[3]);
		f.put("TotE", result[4]);
		f.put("TotF", result[5]);
		f.put("TaxG", result[6]);
		f.put("TaxH", result[7]);
		return f;
	}

	/**
	 * Both numbers must pass notInt. concatWithBuilderThree builds START_NUM and a comma, and
	 * END_NUM goes last to the helper with code 66.
	 */
	public FiscalResponse cmd66v0b0(String START_NUM, String END_NUM) throws IOException {
		if (getChkInputParams()) {
			if (START_NUM == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (START_NUM.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notInt(START_NUM)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			}
			if (END_NUM == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (END_NUM.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notInt(END_NUM)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			}
		}

		String value = "";
		value = ViewUtils2.concatWithBuilderThree(value, START_NUM, ",");
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(value), END_NUM, this, 66, 0);
	}

	/**
	 * Reads the range back, with no request data, as START_NUM, END_NUM and CURRENT.
	 */
	public FiscalResponse cmd66v0b1() throws IOException {
		String command = customCommand(66, "");
		String[] result = split(command, new String[] { "," });
		FiscalResponse f = new FiscalResponse(3);
		f.put("START_NUM", result[0]);
		f.put("END_NUM", result[1]);
		f.put("CURRENT", result[2]);
		return f;
	}


	/**
	 * Returns the whole reply to code 68 as the field Logical.
	 */
	public FiscalResponse cmd68v0b0() throws IOException {
		return ViewUtils2.newFiscalResponseWithField(1, "Logical", customCommand(68, ""));
	}

	/**
	 * PBSTR1 must be "0", and PBSTR2 is not checked. The ten-part reply maps like command 108:
	 * Closure, FM_Total and TotA to TotH.
	 */
	public FiscalResponse cmd69v0b0(String PBSTR1, String PBSTR2) throws IOException {
		if (getChkInputParams()) {
			if (PBSTR1 == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (PBSTR1.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (!(new String[] { "0" })[0].equals(PBSTR1)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
			}
		}

		String value = "";
		value = ViewUtils2.concatTwo(value, PBSTR1);
		value = ViewUtils2.bgrCustomCommand(new StringBuilder(value), PBSTR2, this, 69);

		String[] result = split(value, new String[] { "," });
		FiscalResponse f = new FiscalResponse(10);
		f.put("Closure", result[0]);
		f.put("FM_Total", result[1]);
		f.put("TotA", result[2]);
		f.put("TotB", result[3]);
		f.put("TotC", result[4]);
		f.put("TotD", result[5]);
		f.put("TotE", result[6]);
		f.put("TotF", result[7]);
		f.put("TotG", result[8]);
		f.put("TotH", result[9]);
		return f;
	}

	/**
	 * Only a numeric test applies, and only when checking is on. The value is sent as given, and
	 * four parts come back: ExitCode, CashSum, ServIn and ServOut.
	 */
	public FiscalResponse cmd70v0b0(String NULLINPUT) throws IOException {
		if (getChkInputParams()) {
			if (notDbl(NULLINPUT)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
		}

		String command = customCommand(70, "" + NULLINPUT);
		String[] result = split(command, new String[] { "," });
		FiscalResponse f = new FiscalResponse(4);
		f.put("ExitCode", result[0]);
		f.put("CashSum", result[1]);
		f.put("ServIn", result[2]);
		f.put("ServOut", result[3]);
		return f;
	}

	/**
	 * Sends code 71 with empty data and drops the reply.
	 */
	public FiscalResponse cmd71v0b0() throws IOException {
		customCommand(71, "");
		return new FiscalResponse(0);
	}

	/**
	 * Both values must pass notInt. PBSTR1 and a comma are built first, and PBSTR2 is passed last
	 * to the response helper with code 73.
	 */
	public FiscalResponse cmd73v0b0(String PBSTR1, String PBSTR2) throws IOException {
		if (getChkInputParams()) {
			if (PBSTR1 == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (PBSTR1.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notInt(PBSTR1)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			}
			if (PBSTR2 == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (PBSTR2.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notInt(PBSTR2)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			}
		}

		String value = "";
		value = ViewUtils2.concatWithBuilderThree(value, PBSTR1, ",");
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(value), PBSTR2, this, 73, 0);
	}

	/**
	 * Sends "T" under code 76 and reads four parts named FT_Opened, Sales_Num, Amount and Tender.
	 */
	public FiscalResponse cmd76v0b0() throws IOException {
		String command = customCommand(76, "T");
		String[] result = split(command, new String[] { "," });
		FiscalResponse f = new FiscalResponse(4);
		f.put("FT_Opened", result[0]);
		f.put("Sales_Num", result[1]);
		f.put("Amount", result[2]);
		f.put("Tender", result[3]);
		return f;
	}

	/**
	 * TAX1 and TAX2 must each be 1..6 characters. The data is TAX1, a comma and TAX2, e.g. "1" and
	 * "2" give "1,2".
	 */
	public FiscalResponse cmd79v0b0(String TAX1, String TAX2) throws IOException {
		if (getChkInputParams()) {
			if (TAX1 == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (TAX1.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (TAX1.length() > 6) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
			if (TAX2 == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (TAX2.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (TAX2.length() > 6) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
		}

		if (getAutoCutInputParams()) {
			if (TAX1.length() > 6) {
				TAX1 = m0_2.q(TAX1, 0, 6, new StringBuilder(""));
			}
		} else {
			TAX1 = ViewUtils2.concatTwo("", TAX1);
		}
		TAX1 += ",";

		// The same conditional cut applied to TAX1 above is written inline for TAX2, starting from
		// TAX1 with its comma.
		customCommand(79, getAutoCutInputParams() ? ((TAX2.length() > 6) ? m0_2.q(TAX2, 0, 6, new StringBuilder(TAX1)) : TAX1 + TAX2) : TAX1 + TAX2);

		return new FiscalResponse(0);
	}


	/**
	 * No checks: "" + NULLINPUT sends the text "null" for a null argument, and the reply is
	 * dropped.
	 */
	public FiscalResponse cmd80v0b0(String NULLINPUT) throws IOException {
		customCommand(80, "" + NULLINPUT);
		return new FiscalResponse(0);
	}

	/**
	 * Writes a comma-separated list in the order Index, PBSTR2, Multiplier, Decimals, Currency,
	 * EnabledT and TaxA to TaxF, then reads back twelve parts, including TaxG and TaxH, which are
	 * not sent.
	 */
	public FiscalResponse cmd83v0b0(String Index, String PBSTR2, String Multiplier, String Decimals, String Currency, String EnabledT, String TaxA, String TaxB, String TaxC, String TaxD, String TaxE, String TaxF) throws IOException {
		if (getChkInputParams()) {
			if (Index == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (Index.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (toInt(Index) < 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			} else if (toInt(Index) > 3) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			}
			if (PBSTR2 == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (PBSTR2.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (!(new String[] { "0" })[0].equals(PBSTR2)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
			}
			if (Multiplier == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (Multiplier.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (Multiplier.length() > 6) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
			if (Decimals == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (Decimals.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (Decimals.length() > 8) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
			if (Currency == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (Currency.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notDbl(Currency)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
			if (EnabledT == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (EnabledT.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notDbl(EnabledT)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
			if (TaxA == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (TaxA.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notDbl(TaxA)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
			if (TaxB == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (TaxB.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notDbl(TaxB)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
			if (TaxC == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (TaxC.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notDbl(TaxC)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
			if (TaxD == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (TaxD.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notDbl(TaxD)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
			if (TaxE == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (TaxE.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notDbl(TaxE)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
			if (TaxF == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (TaxF.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (notDbl(TaxF)) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
			}
		}

		// Multiplier and Decimals are the only values cut to width, to 6 and 8 characters; every
		// numeric value is sent as passed.
		String value = "";
		value = ViewUtils2.concatWithBuilderThree(value, Index, ",");
		value = ViewUtils2.appendAndConcat(new StringBuilder(value), PBSTR2, ",");
		String value1 = getAutoCutInputParams() ? (Multiplier.length() > 6) ? m0_2.q(Multiplier, 0, 6, new StringBuilder(value)) : (value + Multiplier) : new StringBuilder(value).append(Multiplier).toString();
		String value2 = value1.concat(",");
		// The comma after Decimals is added in every branch, so the Currency value always starts a
		// new field.
		String value3 = (getAutoCutInputParams() ? (Decimals.length() > 8) ? m0_2.q(Decimals, 0, 8, new StringBuilder(value2)) : (value2 + Decimals) : new StringBuilder(value2).append(Decimals).toString()).concat(",");
		String value4 = ViewUtils2.appendAndConcat(new StringBuilder(value3), Currency, ",");
		String value5 = ViewUtils2.appendAndConcat(new StringBuilder(value4), EnabledT, ",");
		String value6 = ViewUtils2.appendAndConcat(new StringBuilder(value5), TaxA, ",");
		String value7 = ViewUtils2.appendAndConcat(new StringBuilder(value6), TaxB, ",");
		String value8 = ViewUtils2.appendAndConcat(new StringBuilder(value7), TaxC, ",");
		String value9 = ViewUtils2.appendAndConcat(new StringBuilder(value8), TaxD, ",");
		String value10 = ViewUtils2.appendAndConcat(new StringBuilder(value9), TaxE, ",");

		// TaxF is the final piece handed to bgrCustomCommand with code 83, and the reply must hold
		// at least twelve parts.
		String command = ViewUtils2.bgrCustomCommand(new StringBuilder(value10), TaxF, this, 83);
		String[] result = split(command, new String[] { "," });
		FiscalResponse f = new FiscalResponse(12);
		f.put("OUTPUT_Multiplier", result[0]);
		f.put("OUTPUT_Decimals", result[1]);
		f.put("OUTPUT_Currency", result[2]);
		f.put("OUTPUT_EnabledT", result[3]);
		f.put("OUTPUT_TaxA", result[4]);
		f.put("OUTPUT_TaxB", result[5]);
		f.put("OUTPUT_TaxC", result[6]);
		f.put("OUTPUT_TaxD", result[7]);
		f.put("OUTPUT_TaxE", result[8]);
		f.put("OUTPUT_TaxF", result[9]);
		f.put("OUTPUT_TaxG", result[10]);
		f.put("OUTPUT_TaxH", result[11]);
		return f;
	}

	/**
	 * Sends empty data and reads the same twelve parts as the write form.
	 */
	public FiscalResponse cmd83v0b1() throws IOException {
		String command = customCommand(83, "");
		String[] result = split(command, new String[] { "," });
		FiscalResponse f = new FiscalResponse(12);
		f.put("OUTPUT_Multiplier", result[0]);
		f.put("OUTPUT_Decimals", result[1]);
		f.put("OUTPUT_Currency", result[2]);
		f.put("OUTPUT_EnabledT", result[3]);
		f.put("OUTPUT_TaxA", result[4]);
		f.put("OUTPUT_TaxB", result[5]);
		f.put("OUTPUT_TaxC", result[6]);
		f.put("OUTPUT_TaxD", result[7]);
		f.put("OUTPUT_TaxE", result[8]);
		f.put("OUTPUT_TaxF", result[9]);
		f.put("OUTPUT_TaxG", result[10]);
		f.put("OUTPUT_TaxH", result[11]);
		return f;
	}

	/**
	 * TYPE must be one letter among N, C, D and I, and NAME up to 24 characters. The data is TYPE,
	 * a comma and NAME, e.g. "N,Cashier". Only the first character of the first reply part is
	 * kept, as FP_RESULT.
	 */
	public FiscalResponse cmd85v0b0(String TYPE, String NAME) throws IOException {
		if (getChkInputParams()) {
			if (TYPE == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (TYPE.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (TYPE.length() > 1) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			} else {
				boolean MEMCHK_BOOL = false;
				final String[] MEMCHK_ARRAY = { "N", "C", "D", "I" };
				int MEMCHK_I = 0;
				// The while loop scans the four allowed letters and stops at the first match; if
				// none matches, -10504 is thrown.
				while (MEMCHK_I < 4) {
					if (MEMCHK_ARRAY[MEMCHK_I].equals(TYPE)) {
						MEMCHK_BOOL = true;
						break;
					} else {
						MEMCHK_I++;
					}
				}
				if (!MEMCHK_BOOL) {
					throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
				}
			}
			if (NAME == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (NAME.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (NAME.length() > 24) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			}
		}

		if (getAutoCutInputParams()) {
			if (TYPE.length() > 1) {
				TYPE = m0_2.q(TYPE, 0, 1, new StringBuilder(""));
			}
		} else {
			TYPE = ViewUtils2.concatTwo("", TYPE);
		}
		TYPE += ",";
		// NAME is cut to 24 characters inline when auto cut is on, starting from TYPE with its
		// comma.
		String value = customCommand(85, getAutoCutInputParams() ? ((NAME.length() > 24) ? m0_2.q(NAME, 0, 24, new StringBuilder(TYPE)) : TYPE + NAME) : TYPE + NAME);

		String[] result = split(value, new String[] { "," });
		FiscalResponse f = new FiscalResponse(1);
		f.put("FP_RESULT", result[0].substring(0, 1));
		return f;
	}

	/**
	 * Sends the one-letter type alone and returns the whole reply as OUTPUT_NAME.
	 */
	public FiscalResponse cmd85v0b1(String PB1) throws IOException {
		if (getChkInputParams()) {
			if (PB1 == null) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (PB1.length() == 0) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			} else if (PB1.length() > 1) {
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			} else {
				boolean MEMCHK_BOOL = false;
				final String[] MEMCHK_ARRAY = { "N", "C", "D", "I" };
				int MEMCHK_I = 0;
				while (MEMCHK_I < 4) {
					if (MEMCHK_ARRAY[MEMCHK_I].equals(PB1)) {
						MEMCHK_BOOL = true;
						break;
					} else {
						MEMCHK_I++;
					}
				}
				if (!MEMCHK_BOOL) {
					throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
				}
			}
		}

		if (getAutoCutInputParams()) {
			if (PB1.length() > 1) {
				PB1 = m0_2.q(PB1, 0, 1, new StringBuilder(""));
			}
		} else {
			PB1 = ViewUtils2.concatTwo("", PB1);
		}

		String value = (PB1);
		return ViewUtils2.newFiscalResponseWithField(1, "OUTPUT_NAME", customCommand(85, value));
	}


    // ---- moved from BGRDP55KL.10.java ----
    // Command methods that build and parse fiscal printer requests and responses, plus a lookup
    // that turns status bits into descriptive text.

	public FiscalResponse cmd86v0b0() throws IOException
	{
		// Sends "T" under code 86 and returns the raw reply as LFMR_DT.
		FiscalResponse response;
		String s = customCommand(86, "T");
		response = ViewUtils2.newFiscalResponseWithField(1, "LFMR_DT", s);
		return response;
	}

	public FiscalResponse cmd86v0b1() throws IOException
	{
		// Fixed offsets with a four-digit year: DD 0-2, MM 3-5, YYYY 6-10, HH 11-13, MMM 14-16, SS
		// 17-19. The first part needs at least 19 characters.
		String s = customCommand(86, "T");
		String ss[] = split(s, new String[]{","});
		FiscalResponse r = new FiscalResponse(6);
		r.put("DD", ss[0].substring(0, 2));
		r.put("MM", ss[0].substring(3, 5));
		r.put("YYYY", ss[0].substring(6, 10));
		r.put("HH", ss[0].substring(11, 13));
		r.put("MMM", ss[0].substring(14, 16));
		r.put("SS", ss[0].substring(17, 19));
		return r;
	}

	public FiscalResponse cmd87v0b0(String num, String title, String pLine1, String pLine2) throws IOException
	{
		// num must lie within 1..60, title be non-empty, pLine1 be up to 28 characters and pLine2
		// up to 34. The data is num and title, each followed by a comma through the helpers, then
		// pLine1, a newline and pLine2.
		if ((getChkInputParams()))
		{
			if (num == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (num.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (notInt(num))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			if (toInt(num) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if (toInt(num) > 60)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (title == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (title.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (pLine1 == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (pLine1.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (pLine1.length() > 28)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if (pLine2 == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (pLine2.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (pLine2.length() > 34)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
		}

		String params = "";
		params = ViewUtils2.concatWithBuilderThree(params, num, ",");
		params = ViewUtils2.appendAndConcat(new StringBuilder(params), title, ",");

		if (getAutoCutInputParams())
		{
			if (pLine1.length() > 28)
			{
				params = m0_2.q(pLine1, 0, 28, new StringBuilder(params));
			} else
			{
				params = params + pLine1;
			}
		} else
		{
			params = params + pLine1;
		}
		// The newline separates the two printed lines and is added whatever the auto-cut setting
		// is.
		params = params + ("\n");

		if (getAutoCutInputParams())
		{
			if (pLine2.length() > 34)
			{
				params = m0_2.q(pLine2, 0, 34, new StringBuilder(params));
			} else
			{
				params = params + pLine2;
			}
		} else
		{
			params = params + pLine2;
		}
		customCommand(87, params);

		return new FiscalResponse(0);
	}

	public FiscalResponse cmd87v0b1(String SerialBarCode, String ErrorCode, String AdditionalText) throws IOException
	{
		// SerialBarCode must be an integer within 1..60, ErrorCode non-empty and AdditionalText up
		// to 28 characters. The data is SerialBarCode, ErrorCode and the text, joined by commas,
		// sent under code 87.
		if ((getChkInputParams()))
		{
			if (SerialBarCode == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (SerialBarCode.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (notInt(SerialBarCode))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			if (toInt(SerialBarCode) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if (toInt(SerialBarCode) > 60)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
			if (ErrorCode == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (ErrorCode.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (AdditionalText == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (AdditionalText.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (AdditionalText.length() > 28)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
		}

		String params = "";
		params = ViewUtils2.concatWithBuilderThree(params, SerialBarCode, ",");
		params = ViewUtils2.appendAndConcat(new StringBuilder(params), ErrorCode, ",");

		if (getAutoCutInputParams())
		{
			if (AdditionalText.length() > 28)
			{
				params = m0_2.q(AdditionalText, 0, 28, new StringBuilder(params));
			} else
			{
				params = params + AdditionalText;
			}
		} else
		{
			params = params + AdditionalText;
		}
		customCommand(87, params);

		return new FiscalResponse(0);
	}

	public FiscalResponse cmd88v0b0(String LineCount) throws IOException
	{
		FiscalResponse response;
		// LineCount must lie within 1..60, checked through toInt only.
		if ((getChkInputParams()))
		{
			if (LineCount == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (LineCount.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (toInt(LineCount) < 1)
				throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
			if (toInt(LineCount) > 60)
				throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
		}

		String params = "";
		params = params + (LineCount);
		String s = customCommand(88, params);
		// The reply is split using "," and the three-character string "#10" as separators. Seven
		// parts are indexed, and the first yields a one-character ExitCode followed by TaxGr.
		String ss[] = split(s, new String[]{",", "#10"});

		response = new FiscalResponse(8);

		response.put("ExitCode", ss[0].substring(0, 1));
		response.put("TaxGr", ss[0].substring(1));
		response.put("RecSales", ss[1].substring(0));
		response.put("RecSum", ss[2].substring(0));
		response.put("TotSales", ss[3].substring(0));
		response.put("TotSum", ss[4].substring(0));
		response.put("Line1", ss[5].substring(0));
		response.put("Line2", ss[6].substring(0));

		return response;
	}

	public FiscalResponse cmd90v0b0() throws IOException
	{
		FiscalResponse response;
		// The fixed data "1" is sent. The reply is split on commas and spaces, and eight parts are
		// read.
		String params = "";
		params = params + ("1");
		String s = customCommand(90, params);
		String ss[] = split(s, new String[]{",", " "});

		response = new FiscalResponse(8);

		response.put("PrinterName", ss[0]);
		response.put("FwRev", ss[1]);
		response.put("FwDate", ss[2]);
		response.put("FwTime", ss[3]);
		response.put("Chk", ss[4]);
		response.put("Sw", ss[5]);
		response.put("Serial", ss[6]);
		response.put("FM", ss[7]);

		return response;
	}

	public FiscalResponse cmd92v0b0(String pMode) throws IOException
	{
		// pMode must be "1" or "2"; the loop bound of 2 matches the array length.
		if ((getChkInputParams()))
		{
			if (pMode == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (pMode.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			String[] stringArray = new String[]{"1", "2"};
			boolean bArrayTest = false;
			for (int i = 0; i < 2; i++)
			{
				if (stringArray[i].equals(pMode))
				{
					bArrayTest = true;
					break;
				}
			}
			if (!bArrayTest) throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
		}

		String params = "";
		params = params + (pMode);
		customCommand(92, params);

		return new FiscalResponse(0);
	}

	public FiscalResponse cmd94v0b0(String left, String right) throws IOException
	{
		// left and right must each be 1..6 characters. They are sent as left, a comma and right,
		// e.g. "100" and "200" give "100,200".
		if ((getChkInputParams()))
		{
			if (left == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (left.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (left.length() > 6)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
			if (right == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (right.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (right.length() > 6)
				throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
		}

		String params = "";
		if (getAutoCutInputParams())
		{
			if (left.length() > 6)
			{
				left = m0_2.q(left, 0, 6, new StringBuilder(params));
			}
		} else
		{
			left = ViewUtils2.concatTwo(params, left);
		}
		// The comma always follows left, whether or not it was cut.
		params = left + (",");

		if (getAutoCutInputParams())
		{
			if (right.length() > 6)
			{
				params = m0_2.q(right, 0, 6, new StringBuilder(params));
			} else
			{
				params = params + right;
			}
		} else
		{
			params = params + right;
		}
		customCommand(94, params);

		return new FiscalResponse(0);
	}

	public FiscalResponse cmd95v0b0(String pixel, String feed) throws IOException
	{
		// pixel and feed must both pass notInt. pixel and a comma are built first, and feed is
		// passed last to the response helper with code 95.
		if ((getChkInputParams()))
		{
			if (pixel == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (pixel.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (notInt(pixel))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
			if (feed == null)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (feed.length() == 0)
				throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
			if (notInt(feed))
				throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
		}

		String params = "";
		params = ViewUtils2.concatWithBuilderThree(params, pixel, ",");
		return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(params), feed, this, 95, 0);
	}

	public FiscalResponse cmd97v0b0() throws IOException
	{
		FiscalResponse response;
		String s = customCommand(97, "");
		String ss[] = split(s, new String[]{","});

		response = new FiscalResponse(8);

		response.put("TaxA", ss[0]);
		response.put("TaxB", ss[1]);
		response.put("TaxC", ss[2]);
		response.put("TaxD", ss[3]);
		response.put("TaxE", ss[4]);
		response.put("TaxF", ss[5]);
		response.put("TaxG", ss[6]);
		response.put("TaxH", ss[7]);

		return response;
	}

	public FiscalResponse cmd99v0b0() throws IOException
	{
		FiscalResponse response;
		String s = customCommand(99, "");
		String ss[] = split(s, new String[]{","});

		response = new FiscalResponse(2);

		response.put("EIK_Text", ss[0]);
		response.put("EIK_Name", ss[1]);

		return response;
	}

	/**
	 * Returns the text for one bit of one status byte. byteNum 0..5 and bitNum 0..7 are covered,
	 * and any other combination returns the empty string. Reserved bits report their fixed value,
	 * e.g. byte 3 bit 7 gives "Reserved – always 1".
	 */
	public String getStatusBitEnStr(int byteNum, int bitNum)
	{
		String res = "";
		switch (byteNum)
		{
			// The bits CHECK_STATUS tests carry largely the same wording here as the exceptions
			// thrown there, so a text changed in one place should be checked in the other.
			case 0:
				switch (bitNum)
				{
					case 0:
					{
						res = "Incoming data has syntax error";
						break;
					}
					case 1:
					{
						res = "Code of incoming command is invalid";
						break;
					}
					case 2:
					case 4:
					case 6:
					{
						res = "Reserved \u2013 always 0";
						break;
					}
					case 3:
					{
						res = "Not connected a customer display";
						break;
					}
					case 5:
					{
						res = "General error - OR of all errors marked with \u2018#\u2019";
						break;
					}
					case 7:
					{
						res = "Reserved \u2013 always 1";
						break;
					}
				}
				break;
			case 1:
				switch (bitNum)
				{
					case 0:
					{
						res = "If during command some of the fields for the sums overflow.";
						break;
					}
					case 1:
					{
						res = "If command cannot be performed in the current fiscal mode";
						break;
					}
					case 2:
					case 3:
					case 4:
					case 5:
					case 7:
					{
						res = "Reserved \u2013 always 0";
						break;
					}
					case 6:
					{
						res = "The internal tax terminal does not respond";
						break;
					}
				}
				break;
			// Byte 2 also describes states CHECK_STATUS never throws for, such as an open fiscal
			// receipt at bit 3 and an open non-fiscal receipt at bit 5.
			case 2:
				switch (bitNum)
				{
					case 0:
					{
						res = "No paper";
						break;
					}
					case 1:
					{
						res = "Reserved \u2013 always 0";
						break;
					}
					case 2:
					{
						res = "End of KLEN (less than 1 MB of KLEN free)";
						break;
					}
					case 3:
					{
						res = "A fiscal receipt is opened";
						break;
					}
					case 4:
					{
						res = "Coming end of KLEN (10MB free)";
						break;
					}
					case 5:
					{
						res = "A non-fiscal receipt is opened";
						break;
					}
					case 6:
					{
						res = "Not used";
						break;
					}
					case 7:
					{
						res = "Reserved \u2013 always 1";
						break;
					}
				}
				break;
			case 3:
				switch (bitNum)
				{
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					{
						res = "Reserved \u2013 always 0";
						break;
					}
					case 7:
					{
						res = "Reserved \u2013 always 1";
						break;
					}
				}
				break;
			// Byte 4 bits 1 to 3 describe set-up and capacity states that are informational here,
			// while bits 4 and 5 match the two byte-4 errors CHECK_STATUS throws.
			case 4:
				switch (bitNum)
				{
					case 0:
					{
						res = "Reserved \u2013 always 0";
						break;
					}
					case 1:
					{
						res = "EIK - Unified Identification Code is set";
						break;
					}
					case 2:
					{
						res = "The serial number and fiscal memory number are set";
						break;
					}
					case 3:
					{
						res = "There is space for not more than 50 entries in the FM.";
						break;
					}
					case 4:
					{
						res = "Fiscal memory is full.";
						break;
					}
					case 5:
					{
						res = "OR of all mistakes marked by \u2018*\u2019 from bytes 4 and 5";
						break;
					}
					case 6:
					{
						res = "Not used";
						break;
					}
					case 7:
					{
						res = "Reserved \u2013 always 1";
						break;
					}
				}
				break;
			// Byte 5 carries only informational states and reserved bits; CHECK_STATUS does not
			// test this byte at all.
			case 5:
				switch (bitNum)
				{
					case 0:
					case 2:
					case 5:
					{
						res = "Reserved \u2013 always 0";
						break;
					}
					case 1:
					{
						res = "The fiscal memory is formatted";
						break;
					}
					case 3:
					{
						res = "The cash register is in a fiscal mode";
						break;
					}
					case 4:
					{
						res = "Tax rates have been entered at least once";
						break;
					}
					case 6:
					{
						res = "Not used";
						break;
					}
					case 7:
					{
						res = "Reserved \u2013 always 1";
						break;
					}
				}
				break;
		}// switch(byteNum)
		return res;
	}

	public FiscalResponse detectDevice()
	{
		return null;
	}
}
