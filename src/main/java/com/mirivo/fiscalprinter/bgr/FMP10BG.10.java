package com.mirivo.fiscalprinter.bgr;

import androidx.appcompat.app.m0_2;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

import app.error.ViewUtils2;

/**
 * Builds parameter text for printer commands 49, 50 and 51. Every method checks its inputs only
 * when getChkInputParams() is on and takes the auto-cut branch only when getAutoCutInputParams()
 * is on. It then joins the fields in a fixed order using tabs, newlines, commas or semicolons.
 */
@SuppressWarnings("unused")
public class FMP10BG extends FPBase {

    /**
     * Sends command 49 built from "\t", the one-character TBDT1, AAA1 joined with ",", then AAA2.
     */
    public FiscalResponse cmd49v7b3(String TBDT1, String AAA1, String AAA2) throws IOException {
        // The checks run only when getChkInputParams() is on. With them off, a null TBDT1 throws
        // NullPointerException at length() if auto-cut is on, and is appended as the text "null"
        // if auto-cut is off.
        if (getChkInputParams()) {
            // Each null test must come before its length test, because length() on null throws.
            // -10500 means missing or empty, -10502 too long, -10506 above the maximum and -10507
            // below the minimum.
            if(TBDT1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(TBDT1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // TBDT1 must be exactly one character.
            if(TBDT1.length()>1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            if(AAA1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(AAA1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // The bound is inclusive: 99999999 passes and 99999999.01 is rejected. No lower bound
            // is checked for this amount.
            if(toDouble(AAA1)>99999999.00000) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }

            if(AAA2==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if(AAA2.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // AAA2 must lie between -99 and 99 inclusive. 99 and -99 pass; 99.5 and -99.5 fail.
            if(toDouble(AAA2)>99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if(toDouble(AAA2)<-99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
        }

        // TBDT1
        String params = getAutoCutInputParams()
                ? TBDT1.length() > 1 ? m0_2.q(TBDT1, 0, 1, new StringBuilder("\t"))
                : "\t".concat(TBDT1) : new StringBuilder("\t").append(TBDT1).toString();

        // AAA1
        params = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf(params)), AAA1, ",");

        // AAA2
        return ViewUtils2.appendAndExecute(new StringBuilder(String.valueOf(params)), AAA2, this, 49, 0);
    }

    /**
     * Builds TBDT1, "\n", TBDT2, "\t", TBDT3, then TBDT4 joined with ";" and finally TBDT5, and
     * sends it as command 49. For TBDT1 "A", TBDT2 "B" and TBDT3 "1", the text before TBDT4 is
     * "A\nB\t1".
     */
    public FiscalResponse cmd49v8b0(String TBDT1,String TBDT2,String TBDT3,String TBDT4,String TBDT5) throws IOException {

        if (getChkInputParams()) 
        {
            if(TBDT1==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(TBDT1.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(TBDT1.length()>30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
    
            if(TBDT2==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(TBDT2.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(TBDT2.length()>30)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
    
            if(TBDT3==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(TBDT3.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(TBDT3.length()>1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
    
            if(TBDT4==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(TBDT4.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(toDouble(TBDT4)>99999999.00000)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
    
            if(TBDT5==null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(TBDT5.length()==0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // TBDT5 is only tested for being numeric. Unlike TBDT4, it has no upper bound.
            if(notDbl(TBDT5))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
        }

        // TBDT1
        if (getAutoCutInputParams()) {
            // With checks on, a TBDT1 longer than 30 characters has already been rejected, so this
            // branch only changes the value when getChkInputParams() is off.
            if(TBDT1.length()>30) {
                TBDT1 = m0_2.q(TBDT1, 0, 30, new StringBuilder(""));
            }
        }
        else {
            TBDT1 = ViewUtils2.concat("", TBDT1);
        }

        // TBDT2
        String params = String.valueOf(TBDT1).concat("\n");
        // The "\t" is added after TBDT2 in every branch, so TBDT3 always follows a tab.
        params = String.valueOf(getAutoCutInputParams()
                ? TBDT2.length() > 30 ? m0_2.q(TBDT2, 0, 30, new StringBuilder(params))
                : params.concat(TBDT2) : new StringBuilder(params).append(TBDT2).toString())
                .concat("\t");

        // TBDT3
        params = getAutoCutInputParams()
                ? TBDT3.length() > 1 ? m0_2.q(TBDT3, 0, 1, new StringBuilder(params))
                : params.concat(TBDT3) : new StringBuilder(params).append(TBDT3).toString();

        // TBDT4
        params = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf(params)), TBDT4, ";");

        // TBDT5
        return ViewUtils2.appendAndExecute(new StringBuilder(String.valueOf(params)), TBDT5, this, 49, 0);
    }

    /**
     * Layout: TBDT1, "\t", the one-character TBDT2, TBDT3 joined with ";", then AAA1. Unlike
     * cmd49v8b0, there is no "\n" field.
     */
    public FiscalResponse cmd49v8b1(String TBDT1,String TBDT2,String TBDT3,String AAA1) throws IOException {
        if (getChkInputParams()) 
        {
            if(TBDT1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT1.length()>30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            if(TBDT2==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT2.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT2.length()>1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            if(TBDT3==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT3.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(toDouble(TBDT3)>99999999.00000) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }

            if(AAA1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(AAA1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(notDbl(AAA1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }

        }

        // TBDT1
        if (getAutoCutInputParams()) {
            if(TBDT1.length()>30) {
                TBDT1 = m0_2.q(TBDT1, 0, 30, new StringBuilder(""));
            }
        }
        else {
            TBDT1 = ViewUtils2.concat("", TBDT1);
        }

        // TBDT2
        String params = String.valueOf(TBDT1).concat("\t");
        params = getAutoCutInputParams()
                ? TBDT2.length() > 1 ? m0_2.q(TBDT2, 0, 1, new StringBuilder(params))
                : params.concat(TBDT2) : new StringBuilder(params).append(TBDT2).toString();

        // TBDT3
        params = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf(params)), TBDT3, ";");

        // AAA1
        return ViewUtils2.appendAndExecute(new StringBuilder(String.valueOf(params)), AAA1, this, 49, 0);
    }

    /**
     * There is no TBDT1, but the text still begins with "\n", so TBDT2 follows the same separator
     * as in cmd49v8b0. For TBDT2 "B" and TBDT3 "1", the text before TBDT4 is "\nB\t1".
     */
    public FiscalResponse cmd49v8b2(String TBDT2,String TBDT3,String TBDT4,String AAA1) throws IOException {

        if (getChkInputParams()) 
        {
            if(TBDT2==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT2.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT2.length()>30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            if(TBDT3==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT3.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT3.length()>1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            if(TBDT4==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT4.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(toDouble(TBDT4)>99999999.00000) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }

            if(AAA1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(AAA1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(notDbl(AAA1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }

        }

        // TBDT2
        String params = String.valueOf(getAutoCutInputParams()
                ? TBDT2.length() > 30 ? m0_2.q(TBDT2, 0, 30, new StringBuilder("\n"))
                : "\n".concat(TBDT2) : new StringBuilder("\n").append(TBDT2).toString())
                .concat("\t");

        // TBDT3
        params = getAutoCutInputParams()
                ? TBDT3.length() > 1 ? m0_2.q(TBDT3, 0, 1, new StringBuilder(params))
                : params.concat(TBDT3) : new StringBuilder(params).append(TBDT3).toString();

        // TBDT4
        params = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf(params)), TBDT4, ";");

        // AAA1
        return ViewUtils2.appendAndExecute(new StringBuilder(String.valueOf(params)), AAA1, this, 49, 0);
    }

    /**
     * Starts with "\t" and has neither the "\n" nor the 30-character fields: "\t", the
     * one-character TBDT3, TBDT4 joined with ";", then AAA1.
     */
    public FiscalResponse cmd49v8b3(String TBDT3,String TBDT4,String AAA1) throws IOException {
        if (getChkInputParams()) 
        {
            if(TBDT3==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT3.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT3.length()>1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            if(TBDT4==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT4.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(toDouble(TBDT4)>99999999.00000) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }

            if(AAA1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(AAA1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(notDbl(AAA1)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }

        }

        // TBDT3
        String params = getAutoCutInputParams()
                ? TBDT3.length() > 1 ? m0_2.q(TBDT3, 0, 1, new StringBuilder("\t"))
                : "\t".concat(TBDT3) : new StringBuilder("\t").append(TBDT3).toString();

        // TBDT4
        params = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf(params)), TBDT4, ";");

        // AAA1
        return ViewUtils2.appendAndExecute(new StringBuilder(String.valueOf(params)), AAA1, this, 49, 0);
    }

    /**
     * Layout: TBDT1, "\n", TBDT2, "\t", then TBDT3 and AAA1 joined with "\t" instead of the ";"
     * used by the 8 variants.
     */
    public FiscalResponse cmd49v9b0(String TBDT1,String TBDT2,String TBDT3,String AAA1) throws IOException {
        if (getChkInputParams()) 
        {
            if(TBDT1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT1.length()>30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            if(TBDT2==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT2.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT2.length()>30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            if(TBDT3==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT3.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            // TBDT3 must be a whole number from 1 to 60 inclusive. -10511 marks a value above the
            // range and -10512 a value below it.
            if(toInt(TBDT3)>60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }

            if(toInt(TBDT3)<1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }

            if(AAA1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(AAA1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(toDouble(AAA1)>99999999.00000) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }

        }

        // TBDT1
        if (getAutoCutInputParams()) {
            if(TBDT1.length()>30) {
                TBDT1 = m0_2.q(TBDT1, 0, 30, new StringBuilder(""));
            }
        }
        else {
            TBDT1 = ViewUtils2.concat("", TBDT1);
        }

        // TBDT2
        String params = String.valueOf(TBDT1).concat("\n");
        params = String.valueOf(getAutoCutInputParams()
                ? TBDT2.length() > 30 ? m0_2.q(TBDT2, 0, 30, new StringBuilder(params))
                : params.concat(TBDT2) : new StringBuilder(params).append(TBDT2).toString())
                .concat("\t");

        // TBDT3
        params = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf(params)), TBDT3, "\t");

        // AAA1
        return ViewUtils2.appendAndExecute(new StringBuilder(String.valueOf(params)), AAA1, this, 49, 0);
    }

    /**
     * Same as cmd49v9b0 without TBDT2 and its "\n": TBDT1, "\t", TBDT3, then AAA1.
     */
    public FiscalResponse cmd49v9b1(String TBDT1,String TBDT3,String AAA1) throws IOException {
        if (getChkInputParams()) 
        {
            if(TBDT1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT1.length()>30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            if(TBDT3==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT3.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(toInt(TBDT3)>60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }

            if(toInt(TBDT3)<1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }

            if(AAA1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(AAA1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(toDouble(AAA1)>99999999.00000) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }

        }

        // TBDT1
        if (getAutoCutInputParams()) {
            if(TBDT1.length()>30) {
                TBDT1 = m0_2.q(TBDT1, 0, 30, new StringBuilder(""));
            }
        }
        else {
            TBDT1 = ViewUtils2.concat("", TBDT1);
        }

        // TBDT3
        String params = String.valueOf(TBDT1).concat("\t");
        params = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf(params)), TBDT3, "\t");

        // AAA1
        return ViewUtils2.appendAndExecute(new StringBuilder(String.valueOf(params)), AAA1, this, 49, 0);
    }

    /**
     * There is no TBDT1, but the text still starts with "\n" before TBDT2, matching cmd49v9b0.
     */
    public FiscalResponse cmd49v9b2(String TBDT2,String TBDT3,String AAA1) throws IOException {
        if (getChkInputParams()) 
        {
            if(TBDT2==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT2.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT2.length()>30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            if(TBDT3==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT3.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(toInt(TBDT3)>60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }

            if(toInt(TBDT3)<1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }

            if(AAA1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(AAA1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(toDouble(AAA1)>99999999.00000) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }

        }

        // TBDT2
        String params = String.valueOf(getAutoCutInputParams()
                ? TBDT2.length() > 30 ? m0_2.q(TBDT2, 0, 30, new StringBuilder("\n"))
                : "\n".concat(TBDT2) : new StringBuilder("\n").append(TBDT2).toString())
                .concat("\t");

        // TBDT3
        params = ViewUtils2.appendWithSeparator(new StringBuilder(String.valueOf(params)), TBDT3, "\t");

        // AAA1
        return ViewUtils2.appendAndExecute(new StringBuilder(String.valueOf(params)), AAA1, this, 49, 0);
    }

    /**
     * Carries only TBDT3 and AAA1. The text starts with "\t" and has neither the "\n" nor any text
     * field.
     */
    public FiscalResponse cmd49v9b3(String TBDT3,String AAA1) throws IOException {
        if (getChkInputParams()) 
        {
            if(TBDT3==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(TBDT3.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(toInt(TBDT3)>60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }

            if(toInt(TBDT3)<1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }

            if(AAA1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(AAA1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(toDouble(AAA1)>99999999.00000) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }

        }

        // TBDT3
        String params = ViewUtils2.appendWithSeparator(new StringBuilder("\t"), TBDT3, "\t");

        // AAA1
        return ViewUtils2.appendAndExecute(new StringBuilder(String.valueOf(params)), AAA1, this, 49, 0);
    }

    /**
     * Command 50,0.
     *
     * @return FiscalResponse containing the keys F_RESULT, AA, BB, CC, DD, EE, FF, GG, HH and DDMMYY
     */
    public FiscalResponse cmd50v0b0(String AAAAAA,String BBBBBB) throws IOException {

        // Each field accepts 1 to 6 characters, and the two are sent joined by ",". Nothing here
        // checks their content beyond length.
        if (getChkInputParams()) 
        {
            if(AAAAAA==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(AAAAAA.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(AAAAAA.length()>6) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            if(BBBBBB==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(BBBBBB.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(BBBBBB.length()>6) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

        }

        // AAAAAA
        if (getAutoCutInputParams()) {
            if(AAAAAA.length()>6) {
                AAAAAA = m0_2.q(AAAAAA, 0, 6, new StringBuilder(""));
            }
        }
        else {
            AAAAAA = ViewUtils2.concat("", AAAAAA);
        }

        // BBBBBB
        String params = String.valueOf(AAAAAA).concat(",");
        // Unlike the command 49 methods, this sends through customCommand and parses the reply
        // text into named fields.
        String[] droperation = split(customCommand(50,
                getAutoCutInputParams()
                ? BBBBBB.length() > 6 ? m0_2.q(BBBBBB, 0, 6, new StringBuilder(params))
                : params.concat(BBBBBB) : new StringBuilder(params).append(BBBBBB).toString()),
                new String[]{","});

        // The reply must split into at least nine comma-separated parts, and the first part must
        // not be empty. Otherwise the indexing below throws ArrayIndexOutOfBoundsException or
        // StringIndexOutOfBoundsException and no response is returned.
        FiscalResponse response = new FiscalResponse(10);
        // The first part holds two values: its first character becomes F_RESULT and the rest
        // becomes AA. For example, a first part "P1234" gives F_RESULT "P" and AA "1234".
        response.put("F_RESULT", droperation[0].substring(0,1));
        response.put("AA", droperation[0].substring(1));
        response.put("BB", droperation[1].substring(0));
        response.put("CC", droperation[2].substring(0));
        response.put("DD", droperation[3].substring(0));
        response.put("EE", droperation[4].substring(0));
        response.put("FF", droperation[5].substring(0));
        response.put("GG", droperation[6].substring(0));
        response.put("HH", droperation[7].substring(0));
        response.put("DDMMYY", droperation[8].substring(0));

        return response;
    }

    /**
     * Command 51,0.
     *
     * @return FiscalResponse containing the keys SubTotal and TaxA to TaxH
     */
    public FiscalResponse cmd51v0b0(String AAA1,String BBB2) throws IOException {
        if (getChkInputParams()) 
        {
            if(AAA1==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(AAA1.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            // Only an upper bound of 1 is checked: 0 and 1 pass, 2 fails, and no lower bound is
            // tested.
            if(toInt(AAA1)>1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }

            if(BBB2==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(BBB2.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }

            if(toInt(BBB2)>1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }

        }

        // AAA1
        String params = ViewUtils2.concat("", AAA1);
        // BBB2
        String[] droperation = split(ViewUtils2.appendAndCommand(new StringBuilder(String.valueOf(params)), BBB2, this, 51),
                new String[]{","});

        // Fields map by position: part 0 is SubTotal and parts 1 to 8 are TaxA to TaxH. A reply
        // with fewer than nine parts throws ArrayIndexOutOfBoundsException.
        FiscalResponse response = new FiscalResponse(9);
        response.put("SubTotal", droperation[0]);
        response.put("TaxA", droperation[1]);
        response.put("TaxB", droperation[2]);
        response.put("TaxC", droperation[3]);
        response.put("TaxD", droperation[4]);
        response.put("TaxE", droperation[5]);
        response.put("TaxF", droperation[6]);
        response.put("TaxG", droperation[7]);
        response.put("TaxH", droperation[8]);
        return response;
    }
}
