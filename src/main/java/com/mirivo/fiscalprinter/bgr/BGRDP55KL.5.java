package com.mirivo.fiscalprinter.bgr;

import androidx.appcompat.app.m0_2;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

import app.error.ViewUtils2;

/**
 * Builds the text payloads for printer command 49 in several layouts. Every method passes 49 and 0
 * as the last two arguments of bgrCustomCommandResponse. The v3 methods put a comma before the
 * last field, the v4 methods a semicolon, and cmd49v5b0 has no last field.
 */
public class BGRDP55KL extends FPBase
{
 
    /**
     * Two text lines (s, s1), an integer s2 from 1 to 60, two amounts s3 and s4 up to 99999999,
     * and s5 from -99 to 99. Example payload start: s="ABC", s1="DEF" gives "ABC\nDEF\t" before s2
     * is added.
     */
    public FiscalResponse cmd49v3b0(String s, String s1, String s2, String s3, String s4, 
            String s5)
        throws IOException
    {
        // The checks run only when getChkInputParams() is true. With checking off, a null text
        // reaches s.length() below and throws NullPointerException whenever auto-cut is on.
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
            // Both bounds parse s2 again, so the range is 1..60 inclusive. 60 passes and 61 fails
            // with -10511. 0 fails with -10512.
            if(toInt(s2) > 60)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if(toInt(s2) < 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if(s3 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if(s3.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // Only an upper bound is enforced for s3 and s4, so negative amounts pass. s3 reports
            // -10506 and s4 reports -10508 for the same limit.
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
            // The range is -99..99 inclusive. -10506 is reused here for the upper bound, and
            // -10507 is the lower one.
            if(toDouble(s5) > 99D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            if(toDouble(s5) < -99D)
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
        }
        // With checking on, s is already at most 30 long, so this trim only acts when checking is
        // off and auto-cut is on. A 35-character s is then passed to m0_2.q with 0, 30 and an
        // empty builder.
        if(getAutoCutInputParams())
        {
            if(s.length() > 30)
                s = m0_2.q(s, 0, 30, new StringBuilder(""));
        } else
        {
            s = ViewUtils2.concatTwo("", s);
        }
        // The newline ends the first text line, so s and s1 print as two separate lines.
        String s6 = String.valueOf(s).concat("\n");
        String s7;
        if(getAutoCutInputParams())
        {
            // The builder passed in already holds s6, so the result keeps the first line in front
            // of s1. The short-value branch and the non-auto-cut branch build the same s6 + s1.
            if(s1.length() > 30)
                s1 = m0_2.q(s1, 0, 30, new StringBuilder(String.valueOf(s6)));
            else
                s1 = String.valueOf(s6).concat(s1);
        } else
        {
            s1 = (new StringBuilder(String.valueOf(s6))).append(s1).toString();
        }
        // The fields after the text follow in the order of these calls, and the separator given to
        // each call is tab, tab, "*" and then ",".
        s1 = String.valueOf(s1).concat("\t");
        s1 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s1)), s2, "\t");
        s1 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s1)), s3, "*");
        s7 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s1)), s4, ",");
        // s5 is not joined into the string here; it goes as a separate argument next to the built
        // payload.
        return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(String.valueOf(s7)), s5, this, 49, 0);
    }

    /**
     * One-line variant of cmd49v3b0 with no newline in the text, so s is followed directly by a
     * tab. Its numeric fields have the same ranges and error numbers, shifted down one parameter.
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
        // Example: s="ABC" gives "ABC\t" before s1 is added.
        String s5 = String.valueOf(s).concat("\t");
        s5 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s5)), s1, "\t");
        s5 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s5)), s2, "*");
        s5 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s5)), s3, ",");
        return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(String.valueOf(s5)), s4, this, 49, 0);
    }

    /**
     * Like cmd49v3b1, but the text starts with a newline, so the payload begins with "\n" on every
     * path.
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
        if(getAutoCutInputParams())
        {
            // The "\n" prefix is passed in the builder, so a trimmed value keeps the leading
            // newline just as the short-value branch does.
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
     * Same layout as cmd49v3b0, except that ";" comes before the last field and s5 has no range.
     * s5 is only required to pass notDbl, which fails with -10505.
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
            // Unlike the v3 methods, there is no -99..99 bound here, so any value that notDbl
            // accepts is passed on.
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
        // A semicolon takes the place of the comma used by the v3 layouts.
        s7 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s1)), s4, ";");
        return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(String.valueOf(s7)), s5, this, 49, 0);
    }

    /**
     * One-line variant of cmd49v4b0: s, then a tab, then s1, s2 and s3, with ";" before s4. s4 is
     * checked only with notDbl.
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
        s5 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s5)), s3, ";");
        return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(String.valueOf(s5)), s4, this, 49, 0);
    }

    /**
     * Like cmd49v4b1, but with a leading newline before the text, built the same way as in
     * cmd49v3b2.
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
     * Two text lines followed by s2 and s3. s4 is the last argument and has the same 99999999
     * upper bound as s3, with no lower bound.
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
        // "*" is the last separator joined into the string here, and s4 is passed on separately.
        s6 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(s1)), s3, "*");
        return ViewUtils2.bgrCustomCommandResponse(new StringBuilder(String.valueOf(s6)), s4, this, 49, 0);
    }

   
}
