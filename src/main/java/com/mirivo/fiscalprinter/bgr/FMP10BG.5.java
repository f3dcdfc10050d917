package com.mirivo.fiscalprinter.bgr;

import androidx.appcompat.app.m0_2;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

import app.error.ViewUtils2;

/**
 * Thin wrappers over numbered commands sent through customCommand. When getChkInputParams() is on,
 * arguments are checked before anything is sent, and the first failing check sets the code: -10500
 * null or empty, -10502 too long, -10511 above the maximum, -10512 below the minimum, -10506
 * amount or discount above the maximum, -10507 discount below the minimum, -10508 quantity above
 * the maximum.
 */
public class FMP10BG extends FPBase {

    public FiscalResponse cmd36v0b1() throws IOException {
        // The reply must split into at least four comma-separated fields. A shorter reply makes
        // split2[3] throw ArrayIndexOutOfBoundsException before anything is returned.
        String split2[] = split(customCommand(36, "P"), new String[]{","});
        FiscalResponse r = new FiscalResponse(4);
        r.put("Left", split2[0]);
        r.put("RegDtTm", split2[1]);
        r.put("EndDate", split2[2]);
        r.put("EIK", split2[3]);
        return r;
    }

    public FiscalResponse cmd38v0b0() throws IOException {
        // Needs at least two comma-separated fields in the reply, or split[1] throws
        // ArrayIndexOutOfBoundsException.
        String split[] = split(customCommand(38, ""), new String[]{","});
        FiscalResponse r = new FiscalResponse(2);
        r.put("Allreceipt", split[0]);
        r.put("ErrCode", split[1]);
        return r;
    }

    public FiscalResponse cmd39v0b0() throws IOException {
        return ViewUtils2.newFiscalResponseWithField(1, "AllReceipt\t", customCommand(39, ""));
    }

    public FiscalResponse cmd41v0b0(String Zone) throws IOException {
        // Over 8 characters is an error only when checking is on. Otherwise, with auto-cut on, a
        // longer zone goes through m0_2.q with bounds 0 and 8 below.
        if (getChkInputParams() && Zone.length() > 8) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        } else {
            if (getAutoCutInputParams()) {
                if (Zone.length() > 8) {
                    Zone = m0_2.q(Zone, 0, 8, new StringBuilder(""));
                }
            } else {
                Zone = ViewUtils2.concatTwo("", Zone);
            }
            // The reply of command 41 is not read; the response carries no fields.
            customCommand(41, Zone);
            return new FiscalResponse(0);
        }
    }

    public FiscalResponse cmd41v0b1() throws IOException {
        // Sends command 41 with an empty payload and ignores the reply.
        customCommand(41, "");
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd42v0b0(String Txt) throws IOException {
        // Null and empty text are rejected only while input checking is on. With it off, nothing
        // in this method stops them.
        if (getChkInputParams()) {
            if (Txt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Txt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Txt.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }
        // The check above already throws for text over 30 characters while checking is on. So this
        // cut path only changes the text when checking is off.
        if (getAutoCutInputParams()) {
            if (Txt.length() > 30) {
                Txt = m0_2.q(Txt, 0, 30, new StringBuilder(""));
            }
        } else {
            Txt = ViewUtils2.concatTwo("", Txt);
        }
        customCommand(42, Txt);
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd43v0b0(String Font, String Txt) throws IOException {
        if (getChkInputParams()) {
            if (Font == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Font.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
        }
        // Only Font is checked; Txt is passed on with no check of its own.
        String Font2 = ViewUtils2.concatTwo("", Font);
        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(Font2)), Txt, this, 43, 0);
    }

    public FiscalResponse cmd43v0b1(String Txt) throws IOException {
        if (getChkInputParams()) {
            if (Txt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Txt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
        }
        // Uses a fixed "I" where cmd43v0b0 takes a caller font, and keeps the reply under
        // OUTP_STR.
        return ViewUtils2.newFiscalResponseWithField(1, "OUTP_STR", ViewUtils2.fmp10CustomCommand(new StringBuilder(String.valueOf("I")), Txt, this, 43));
    }

    public FiscalResponse cmd44v0b0(String Nzad) throws IOException {
        if (getChkInputParams()) {
            if (Nzad == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Nzad.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(Nzad) > 99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(Nzad) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        customCommand(44, "" + Nzad);
        return new FiscalResponse(0);
    }

    public FiscalResponse cmd48v0b0(String UNP, String UNS, String UID) throws IOException {
        if (getChkInputParams()) {
            if (UNP == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (UNP.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(UNP) > 16) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(UNP) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            } else if (UNS == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (UNS.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(UNS) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (UID == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (UID.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(UID) > 99999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
        }
        String Txt = ViewUtils2.concatWithBuilderThree("", UNP, ",");
        String Txt2 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(Txt)), UNS, ",");
        // The reply needs at least two comma-separated fields for the two puts below.
        String split[] = split(ViewUtils2.fmp10CustomCommand(new StringBuilder(String.valueOf(Txt2)), UID, this, 48), new String[]{","});
        FiscalResponse r = new FiscalResponse(2);
        r.put("Allreceipt", split[0]);
        r.put("FiscReceipt", split[1]);
        return r;
    }

    public FiscalResponse cmd48v0b1(String UNP, String UNS, String UID) throws IOException {
        if (getChkInputParams()) {
            if (UNP == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (UNP.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(UNP) > 16) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(UNP) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            } else if (UNS == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (UNS.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(UNS) > 99999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (UID == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (UID.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(UID) > 99999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
        }
        String Txt = ViewUtils2.concatWithBuilderThree("", UNP, ",");
        String Txt2 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(Txt)), UNS, ",");
        // Same prefix as cmd48v0b0, but built inline, with UID and then ",I" appended after Txt2.
        String split[] = split(customCommand(48,
                String.valueOf(new StringBuilder(String.valueOf(Txt2)).append(UID).toString()).concat(",I")),
                new String[]{","});
        FiscalResponse r = new FiscalResponse(2);
        r.put("Allreceipt", split[0]);
        r.put("FiscReceipt", split[1]);
        return r;
    }

    public FiscalResponse cmd49v0b0(String Desc, String Desc1, String NAlt, String Amt, String Qtty, String DiscSur) throws IOException {
        if (getChkInputParams()) {
            if (Desc == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Desc.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Desc.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            } else if (Desc1 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Desc1.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Desc1.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            } else if (NAlt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (NAlt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (NAlt.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            } else if (Amt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Amt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(Amt) > 9.9999999E7d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            } else if (Qtty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Qtty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(Qtty) > 9.9999999E7d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            } else if (DiscSur == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (DiscSur.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(DiscSur) > 99.0d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            } else if (toDouble(DiscSur) < -99.0d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
        }
        if (getAutoCutInputParams()) {
            // Only text over 30 characters goes through m0_2.q. Shorter text is kept as it is.
            if (Desc.length() > 30) {
                Desc = m0_2.q(Desc, 0, 30, new StringBuilder(""));
            }
        } else {
            Desc = ViewUtils2.concatTwo("", Desc);
        }
        // Desc and Desc1 are joined by "\n", then "\t" comes before NAlt. The payload order is
        // Desc, Desc1, NAlt, Amt, Qtty, DiscSur.
        String Txt = String.valueOf(Desc).concat("\n");
        if (getAutoCutInputParams()) {
            if (Desc1.length() > 30) {
                // Here Txt is passed in as the starting builder, so Desc1 lands after the "\n",
                // unlike Desc, which starts from an empty builder.
                Txt = m0_2.q(Desc1, 0, 30, new StringBuilder(String.valueOf(Txt)));
            } else {
                Txt = String.valueOf(Txt).concat(Desc1);
            }
        } else {
            Txt = new StringBuilder(String.valueOf(Txt)).append(Desc1).toString();
        }
        Txt = String.valueOf(Txt).concat("\t");
        if (getAutoCutInputParams()) {
            if (NAlt.length() > 1) {
                Txt = m0_2.q(NAlt, 0, 1, new StringBuilder(String.valueOf(Txt)));
            } else {
                Txt = String.valueOf(Txt).concat(NAlt);
            }
        } else {
            Txt = new StringBuilder(String.valueOf(Txt)).append(NAlt).toString();
        }
        // Amt and Qtty are added in this order after NAlt, and DiscSur is added last by the call
        // below.
        String Txt2 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(Txt)), Amt, "*");
        String Txt3 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(Txt2)), Qtty, ",");
        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(Txt3)), DiscSur, this, 49, 0);
    }

    public FiscalResponse cmd49v0b1(String Desc, String NAlt, String Amt, String Qtty, String DiscSur) throws IOException {
        if (getChkInputParams()) {
            if (Desc == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Desc.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Desc.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            } else if (NAlt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (NAlt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (NAlt.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            } else if (Amt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Amt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(Amt) > 9.9999999E7d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            } else if (Qtty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Qtty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(Qtty) > 9.9999999E7d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            } else if (DiscSur == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (DiscSur.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(DiscSur) > 99.0d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            } else if (toDouble(DiscSur) < -99.0d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
        }
        if (getAutoCutInputParams()) {
            if (Desc.length() > 30) {
                Desc = m0_2.q(Desc, 0, 30, new StringBuilder(""));
            }
        } else {
            Desc = ViewUtils2.concatTwo("", Desc);
        }
        // A single description line, then "\t" and NAlt. Amt, Qtty and DiscSur follow as in
        // cmd49v0b0.
        String Txt = String.valueOf(Desc).concat("\t");
        if (getAutoCutInputParams()) {
            if (NAlt.length() > 1) {
                Txt = m0_2.q(NAlt, 0, 1, new StringBuilder(String.valueOf(Txt)));
            } else {
                Txt = String.valueOf(Txt).concat(NAlt);
            }
        } else {
            Txt = new StringBuilder(String.valueOf(Txt)).append(NAlt).toString();
        }
        String Txt2 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(Txt)), Amt, "*");
        String Txt3 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(Txt2)), Qtty, ",");
        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(Txt3)), DiscSur, this, 49, 0);
    }

    public FiscalResponse cmd49v0b2(String Desc, String NAlt, String Amt, String Qtty, String DiscSur) throws IOException {
        if (getChkInputParams()) {
            if (Desc == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Desc.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Desc.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            } else if (NAlt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (NAlt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (NAlt.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            } else if (Amt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Amt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(Amt) > 9.9999999E7d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            } else if (Qtty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Qtty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(Qtty) > 9.9999999E7d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            } else if (DiscSur == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (DiscSur.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(DiscSur) > 99.0d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            } else if (toDouble(DiscSur) < -99.0d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
        }
        String Txt;
        if (getAutoCutInputParams()) {
            if (Desc.length() > 30) {
                // The payload starts with "\n" before Desc, unlike cmd49v0b1, which starts with
                // Desc itself.
                Txt = m0_2.q(Desc, 0, 30, new StringBuilder(String.valueOf("\n")));
            } else {
                Txt = String.valueOf("\n").concat(Desc);
            }
        } else {
            Txt = new StringBuilder(String.valueOf("\n")).append(Desc).toString();
        }
        Txt = String.valueOf(Txt).concat("\t");
        if (getAutoCutInputParams()) {
            if (NAlt.length() > 1) {
                Txt = m0_2.q(NAlt, 0, 1, new StringBuilder(String.valueOf(Txt)));
            } else {
                Txt = String.valueOf(Txt).concat(NAlt);
            }
        } else {
            Txt = new StringBuilder(String.valueOf(Txt)).append(NAlt).toString();
        }
        String Txt2 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(Txt)), Amt, "*");
        String Txt3 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(Txt2)), Qtty, ",");
        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(Txt3)), DiscSur, this, 49, 0);
    }

    public FiscalResponse cmd49v0b3(String NAlt, String Amt, String Qtty, String DiscSur) throws IOException {
        if (getChkInputParams()) {
            if (NAlt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (NAlt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (NAlt.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            } else if (Amt == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Amt.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(Amt) > 9.9999999E7d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            } else if (Qtty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Qtty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(Qtty) > 9.9999999E7d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            } else if (DiscSur == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (DiscSur.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(DiscSur) > 99.0d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            } else if (toDouble(DiscSur) < -99.0d) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
        }
        String Txt;
        // No description at all; the payload starts with "\t" followed by NAlt.
        if (getAutoCutInputParams()) {
            if (NAlt.length() > 1) {
                Txt = m0_2.q(NAlt, 0, 1, new StringBuilder(String.valueOf("\t")));
            } else {
                Txt = String.valueOf("\t").concat(NAlt);
            }
        } else {
            Txt = new StringBuilder(String.valueOf("\t")).append(NAlt).toString();
        }
        String Txt2 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(Txt)), Amt, "*");
        String Txt3 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(Txt2)), Qtty, ",");
        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(Txt3)), DiscSur, this, 49, 0);
    }
}
