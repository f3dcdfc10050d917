package com.mirivo.fiscalprinter.bgr;

import androidx.appcompat.app.m0_2;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

import app.error.ViewUtils2;

/**
 * Each method sends one numbered device command through customCommand or a ViewUtils2 helper with
 * this instance. Methods that read a reply split it on commas and store the fields by position, so
 * the field order in the reply fixes the key each value gets.
 */
public class BGRDP55KL extends FPBase {


    /**
     * Sends command 114 with param1 followed by "," and "5", and reads eight reply fields. param1
     * must be an integer string when input checking is on.
     */
    public FiscalResponse cmd114v5b0(String param1) throws IOException {
        String[] Enc;
        String Buffer;
        // Input is checked only while getChkInputParams() is true. With checking off, null or
        // malformed values reach the command unchanged.
        if (getChkInputParams())
        {
            if (param1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(param1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }
        Buffer = customCommand (114, ViewUtils2.concatFour("", param1, ",","5"));
        Enc = split (Buffer, new String[]{","});
        // The eight fields are read by position. A reply with fewer than eight comma-separated
        // parts throws ArrayIndexOutOfBoundsException here.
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


    /**
     * Same request as cmd114v5b0 but with trailing "6". Only ErrorCode and DT are read, so the
     * reply must have at least two fields.
     */
    public FiscalResponse cmd114v6b0(String param1) throws IOException {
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
        Buffer = customCommand (114, ViewUtils2.concatFour("", param1, ",","6"));
        Enc = split (Buffer, new String[]{","});
        FiscalResponse fr = new FiscalResponse(2);
        fr.put("ErrorCode", Enc[0]);
        fr.put("DT", Enc[1]);
        return fr;
    }


    /**
     * param1 must be an integer from 0 to 95 inclusive. param2 is only required to be non-empty
     * and is passed separately to the helper.
     */
    public FiscalResponse cmd115v0b0(String param1, String param2) throws IOException {
        if (getChkInputParams())
        {
            if (param1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // The upper bound (-10511) is tested before the lower bound (-10512), so the code
            // reports which side of the range failed.
            if (toInt(param1) > 95)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if (toInt(param1) < 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (param2 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param2.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        String smd = ViewUtils2.concatWithBuilderThree("", param1, ",");
        return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(smd), param2,this, 115, 0);
    }

    /**
     * Same range rule for param1 as cmd115v0b0 (0 to 95). The request starts with "R", and the
     * whole reply becomes the single field RowData.
     */
    public FiscalResponse cmd115v1b0(String param1) throws IOException {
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

    /**
     * param1 must be exactly "0". param2 is not checked and may be null or empty.
     */
    public FiscalResponse cmd117v0b0(String param1, String param2) throws IOException {
        String[] Enc;
        String Buffer;
        if (getChkInputParams())
        {
            if (param1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // Any value other than "0", including "00" or " 0", fails with -10504.
            if (!(new String[]{"0"})[0].equals(param1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
        }
        StringBuilder cc = new StringBuilder(ViewUtils2.concatTwo("", param1));
        Buffer = ViewUtils2.bgrCustomCommand(cc, param2,this, 117);
        Enc = split (Buffer, new String[]{","});
        // Ten fields are read by position (Closure, FM_Total, TotA to TotH). A shorter reply
        // throws ArrayIndexOutOfBoundsException.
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


    /**
     * Same input rule and reply layout as cmd117v0b0. Only the command number, 118, differs.
     */
    public FiscalResponse cmd118v0b0(String param1, String param2) throws IOException {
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


    /**
     * param1 must be one of the letters A, F, N, R, S or X, matched case-sensitively. param2 and
     * param3 must be non-empty.
     */
    public FiscalResponse cmd119v2b3(String param1, String param2, String param3) throws IOException {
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
            if (param2 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param2.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param3 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param3.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }
        // The request begins with "R," and then param1, before param2 and param3 are added. The
        // first element is fixed and is not taken from the caller.
        smd = String.valueOf("R");
        smd = smd.concat(",");
        smd = new StringBuilder(smd).append(param1).toString();
        smd = ViewUtils2.appendAndConcat(new StringBuilder(smd), param2, ",");
        Buffer = ViewUtils2.bgrCustomCommand(new StringBuilder(smd), param3,this, 119);
        Enc = split (Buffer, new String[]{","});
        FiscalResponse fr = new FiscalResponse(2);
        fr.put("F_RESULT", Enc[0]);
        fr.put("THE_TEXT", Enc[1]);
        return fr;
    }


    /**
     * Takes no input and always sends "N" as the data of command 119. The reply is read as
     * F_RESULT and THE_TEXT.
     */
    public FiscalResponse cmd119v3b0() throws IOException {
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
     * Any reply text is discarded, so the caller only learns whether customCommand threw.
     */
    public FiscalResponse cmd33v0b0() throws IOException {
        StringBuilder cc = new StringBuilder("");
        customCommand (33, cc.toString());
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd35v0b0(String param1) throws IOException {
        if (getChkInputParams())
        {
            if (param1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() > 20)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }
        // Auto-cut applies only to strings over 20 characters. When input checking is also on,
        // those have already been rejected above, so this branch matters only with checking off.
        if (getAutoCutInputParams())
        {
            if (param1.length() > 20)
                param1 = m0_2.q(param1, 0, 20, new StringBuilder(""));
        }
        else
        {
            // Without auto-cut the value is sent at its full length, even over 20 characters when
            // checking is off.
            param1 = ViewUtils2.concatTwo("", param1);
        }
        customCommand (35, param1);
        return new FiscalResponse(0);
    }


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


    public FiscalResponse cmd39v0b0() throws IOException {
        StringBuilder cc = new StringBuilder("");
        // The field key is "AllReceipt" followed by a tab character, so lookups must use that
        // exact key. It differs from the "Allreceipt" key used by cmd38v0b0.
        return ViewUtils2.newFiscalResponseWithField(1,"AllReceipt\t",customCommand (39, cc.toString()));
    }


    /**
     * Same pattern as cmd35v0b0, with a limit of 46 characters and command 42.
     */
    public FiscalResponse cmd42v0b0(String param1) throws IOException {
        if (getChkInputParams())
        {
            if (param1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (param1.length() > 46)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }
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


    /**
     * Only param1 is checked. param2 goes to the helper unvalidated.
     */
    public FiscalResponse cmd43v0b0(String param1, String param2) throws IOException {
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

    /**
     * The request starts with "I", and param1 is added by the helper. The whole reply becomes the
     * single field OUTP_STR.
     */
    public FiscalResponse cmd43v0b1(String param1) throws IOException {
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

    /**
     * param1 must be an integer from 1 to 99 inclusive. For example, "0" fails with -10512 and
     * "100" fails with -10511.
     */
    public FiscalResponse cmd44v0b0(String param1) throws IOException {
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


    /**
     * Same length rule and auto-cut handling as cmd35v0b0, sent as command 47.
     */
    public FiscalResponse cmd47v0b0(String param1) throws IOException {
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


    /**
     * param1 must be 1 to 16. param2 is capped at 99999999 and param3 at 99999. Neither param2 nor
     * param3 has a lower bound here.
     */
    public FiscalResponse cmd48v0b0(String param1, String param2, String param3) throws IOException {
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
            // Only the maximum is enforced, so negative values pass this check.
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
        Buffer = ViewUtils2.bgrCustomCommand(new StringBuilder(smd), param3,this, 48);
        Enc = split (Buffer, new String[]{","});
        FiscalResponse fr = new FiscalResponse(2);
        fr.put("Allreceipt", Enc[0]);
        fr.put("FiscReceipt", Enc[1]);
        return fr;
    }


    /**
     * Same checks as cmd48v0b0, but ",I" is appended after param3 and the string is sent directly
     * with customCommand instead of through the helper.
     */
    public FiscalResponse cmd48v0b1(String param1, String param2, String param3) throws IOException {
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
        Buffer = customCommand (48, cc.toString());
        Enc = split (Buffer, new String[]{","});
        FiscalResponse fr = new FiscalResponse(2);
        fr.put("Allreceipt", Enc[0]);
        fr.put("FiscReceipt", Enc[1]);
        return fr;
    }


    /**
     * Two text lines of up to 30 characters each, a one-character code, two amounts up to
     * 99,999,999, and a final value within -99 to 99 inclusive.
     */
    public FiscalResponse cmd49v0b0(String param1, String param2, String param3, String param4, String param5, String param6) throws IOException {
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
            // 9.9999999E7 equals 99,999,999. Values such as 99999999.5 are rejected. Amounts are
            // compared only against this maximum, so negatives are not refused here.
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
            // The range -99 to 99 is inclusive. For example, "99" passes and "99.01" fails with
            // -10506.
            if (toDouble(param6) > 99.0D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if (toDouble(param6) < -99.0D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
        }
        // As in the single-field commands, cutting to 30 characters can only apply when checking
        // is off, because checking rejects longer values first.
        if (getAutoCutInputParams())
        {
            if (param1.length() > 30)
                param1 = m0_2.q(param1, 0, 30, new StringBuilder(""));
        }
        else
            param1 = ViewUtils2.concatTwo("", param1);
        // The request layout so far is param1, newline, param2, tab, param3. The amounts and the
        // last value are then added by the helpers with "*" and "," as the separators given.
        String smd = param1.concat("\n");
        if (getAutoCutInputParams())
        {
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
        smd = ViewUtils2.appendAndConcat(new StringBuilder(smd), param4, "*");
        smd = ViewUtils2.appendAndConcat(new StringBuilder(smd), param5, ",");
        return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(smd), param6,this, 49, 0);
    }


    /**
     * Single-line form of cmd49v0b0. It has no second text line, so param1 is followed directly by
     * a tab and the one-character code.
     */
    public FiscalResponse cmd49v0b1(String param1, String param2, String param3, String param4, String param5) throws IOException {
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
        // The tab goes straight after the first text. There is no newline and second line as in
        // cmd49v0b0.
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

}
