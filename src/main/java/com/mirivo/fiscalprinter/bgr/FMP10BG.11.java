package com.mirivo.fiscalprinter.bgr;

import androidx.appcompat.app.m0_2;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

import app.error.ViewUtils2;

/**
 * Wrappers for printer commands 51, 53, 54, 56, 57 and 58. Each validates its arguments when input
 * checking is on, builds the command text, sends it and maps the comma-separated reply into a
 * FiscalResponse. Error codes in the messages are: -10500 null or empty, -10502 too long, -10503
 * too short, -10504 not an allowed value, -10505 not a number, -10506 or -10511 above the upper
 * limit, -10507 below the lower limit, -10510 not an integer, and -10512 below 1.
 */
public class FMP10BG extends FPBase {
    /**
     * Option and Type may not exceed 1, and Amount only has to be non-empty. Returns SubTotal
     * followed by TaxA to TaxH.
     */
    public FiscalResponse cmd51v0b1(String Option, String Type, String Amount) throws IOException {
        // All checks below run only when getChkInputParams() is true. When it is false, the
        // arguments go into the command unchecked, and a null reaching the string building below
        // throws NullPointerException.
        if (getChkInputParams()) {
            if (Option == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Option.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Only values above 1 are rejected. Option and Type have no lower bound here.
            if (toInt(Option) > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (Type == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Type.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toInt(Type) > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (Amount == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Amount.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
        }
        String inputInfo = ViewUtils2.concatTwo("", Option);
        inputInfo = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(inputInfo))), Type, ",");
        inputInfo = ViewUtils2.fmp10CustomCommand((new StringBuilder(String.valueOf(inputInfo))), Amount, this, 51);
        // The reply must hold at least nine comma-separated fields. With fewer, reading temp[8]
        // throws ArrayIndexOutOfBoundsException and nothing is returned.
        String temp[] = split(inputInfo, new String[]{","});
        FiscalResponse fiscalRes = new FiscalResponse(9);
        fiscalRes.put("SubTotal", temp[0]);
        fiscalRes.put("TaxA", temp[1]);
        fiscalRes.put("TaxB", temp[2]);
        fiscalRes.put("TaxC", temp[3]);
        fiscalRes.put("TaxD", temp[4]);
        fiscalRes.put("TaxE", temp[5]);
        fiscalRes.put("TaxF", temp[6]);
        fiscalRes.put("TaxG", temp[7]);
        fiscalRes.put("TaxH", temp[8]);
        return fiscalRes;
    }

     public FiscalResponse cmd51v0b2(String Option, String Type, String Amount) throws IOException {
        if (getChkInputParams()) {
            if (Option == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Option.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toInt(Option) > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (Type == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Type.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toInt(Type) > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (Amount == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Amount.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
        }
        String inputInfo = ViewUtils2.concatTwo("", Option);
        // The only difference from cmd51v0b1 is the ";" passed here instead of ",". The reply is
        // still split on "," below.
        inputInfo = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(inputInfo))), Type, ";");
        inputInfo = ViewUtils2.fmp10CustomCommand((new StringBuilder(String.valueOf(inputInfo))), Amount, this, 51);
        String temp[] = split(inputInfo, new String[]{","});
        FiscalResponse fiscalRes = new FiscalResponse(9);
        fiscalRes.put("SubTotal", temp[0]);
        fiscalRes.put("TaxA", temp[1]);
        fiscalRes.put("TaxB", temp[2]);
        fiscalRes.put("TaxC", temp[3]);
        fiscalRes.put("TaxD", temp[4]);
        fiscalRes.put("TaxE", temp[5]);
        fiscalRes.put("TaxF", temp[6]);
        fiscalRes.put("TaxG", temp[7]);
        fiscalRes.put("TaxH", temp[8]);
        return fiscalRes;
    }

    /**
     * Command 53 with a payer name and a second name line ahead of the payment type and amount.
     * Returns PaidCode and Amount_Out.
     */
    public FiscalResponse cmd53v0b0(String PaidName, String HVTypeName, String TypePay, String PaidAmount) throws IOException {
         if (getChkInputParams()) {
            // PaidName and HVTypeName must be non-null, since length() throws NullPointerException
            // on null. Empty names pass.
            if (PaidName.length() > 36) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (HVTypeName.length() > 36) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (TypePay == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (TypePay.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // TypePay must equal one of these single letters exactly. Matching is case-sensitive,
            // so "p" is rejected with -10504.
            String[] param = {"P", "N", "C", "D", "I", "J", "K"};
            boolean found = false;
            for (int i = 0; i < param.length; i++) {
                if (param[i].equals(TypePay)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
            if (PaidAmount == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PaidAmount.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(PaidAmount) > 999999999L) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (notDbl(PaidAmount)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        String inputParam = "";
        String input = "";
        // With checks on, a name over 36 characters has already been rejected. So the m0_2.q
        // branch is reached only when checks are off and auto-cut is on.
        if (getAutoCutInputParams()) {
            if (PaidName.length() > 36) {
                input = m0_2.q(PaidName, 0, 36, new StringBuilder(inputParam));
                // The "\n" ends the first name line. The second name follows directly and is
                // closed by the tab before TypePay, so keep this order.
                input = (new StringBuilder(input)).append("\n").toString();
            } else {
                input = (new StringBuilder(input)).append(PaidName).append("\n").toString();
            }
        } else {
            input = ViewUtils2.concatTwo(inputParam, PaidName);
            input = (new StringBuilder(input)).append("\n").toString();
        }
        if (getAutoCutInputParams()) {
            if (HVTypeName.length() > 36) {
                input = m0_2.q(HVTypeName, 0, 36, new StringBuilder(input));
            } else {
               input = (new StringBuilder(input)).append(HVTypeName).toString();
            }
        } else {
            input = (new StringBuilder(input)).append(HVTypeName).toString();
        }
        input = (new StringBuilder(input)).append("\t").toString();
        input = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(input))), TypePay, "+");
        String output = ViewUtils2.fmp10CustomCommand((new StringBuilder(String.valueOf(input))), PaidAmount, this, 53);
        String temp[] = split(output, new String[]{","});
        FiscalResponse fiscalRes = new FiscalResponse(2);
        // The first reply field carries the paid code in its first character and the amount in the
        // rest, e.g. "P12.50" gives PaidCode "P" and Amount_Out "12.50". An empty first field
        // makes substring(0, 1) throw StringIndexOutOfBoundsException.
        fiscalRes.put("PaidCode", temp[0].substring(0, 1));
        fiscalRes.put("Amount_Out", temp[0].substring(1));
        return fiscalRes;
    }

     /**
      * Command 53 without the two name lines: only TypePay and PaidAmount are sent.
      */
     public FiscalResponse cmd53v0b1(String TypePay, String PaidAmount) throws IOException {
        if (getChkInputParams()) {
            if (TypePay == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (TypePay.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            String[] param = {"P", "N", "C", "D", "I", "J", "K"};
            boolean found = false;
            for (int i = 0; i < param.length; i++) {
                if (param[i].equals(TypePay)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
            if (PaidAmount == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (PaidAmount.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toDouble(PaidAmount) > 999999999L) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
            if (notDbl(PaidAmount)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        String input = "";
       // input is empty at this point, so after this line it holds a single tab, and TypePay
       // follows it with no name fields in front.
       input += (new StringBuilder(String.valueOf(input))).append("\t").toString();
        input = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(input))), TypePay, "+");
        String output = ViewUtils2.fmp10CustomCommand((new StringBuilder(String.valueOf(input))), PaidAmount, this, 53);
        String temp[] = split(output, new String[]{","});
        FiscalResponse fiscalRes = new FiscalResponse(2);
        // Same split as cmd53v0b0: the first character is PaidCode and the rest is Amount_Out. An
        // empty first field throws StringIndexOutOfBoundsException.
        fiscalRes.put("PaidCode", temp[0].substring(0, 1));
        fiscalRes.put("Amount_Out", temp[0].substring(1));
        return fiscalRes;
    }

     public FiscalResponse cmd54v0b0(String s) throws IOException {
        String inputParam = "";
         if (getChkInputParams()) {
            if (s == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (s.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // With checks on, the text must be 1 to 30 characters.
            if (s.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }
        // Text over 30 characters is rejected when checks are on, so the m0_2.q branch is reached
        // only when checks are off.
        if (getAutoCutInputParams()) {
            if (s.length() > 30) {
                inputParam = m0_2.q(s, 0, 30, new StringBuilder(inputParam));
            } else {
                inputParam = (new StringBuilder(inputParam)).append(s).toString();
            }
        } else {
            inputParam = ViewUtils2.concatTwo(inputParam, s);
        }
        // The reply is not read, and the returned FiscalResponse is empty.
        customCommand(54, inputParam);
        FiscalResponse fiscalRes = new FiscalResponse(0);
        return fiscalRes;
    }

    public FiscalResponse cmd56v0b0() throws IOException {
        // Takes no input. The reply must have at least two comma-separated fields, or temp[1]
        // throws ArrayIndexOutOfBoundsException.
        String output = customCommand(56, "");
        String temp[] = split(output, new String[]{","});
        FiscalResponse fiscalRes = new FiscalResponse(2);
        fiscalRes.put("Allreceipt", temp[0]);
        fiscalRes.put("FiscReceipt", temp[1]);
        return fiscalRes;
    }

    public FiscalResponse cmd57v0b0(String ID, String HVOwner, String HVPOAddress, String HVPostCode, String HVPOName, String HVCountry, String OfficeAddress) throws IOException {
        String inputParam = "";
         if (getChkInputParams()) {
            if (ID == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ID.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // ID must be 9 to 14 characters long: 8 characters gives -10503 and 15 gives -10502.
            if (ID.length() > 14) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (ID.length() < 9) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
            }
            if (HVOwner == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (HVOwner.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (HVPOAddress == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (HVPOAddress.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (HVPostCode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (HVPostCode.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (HVPOName == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (HVPOName.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (HVCountry == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (HVCountry.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (OfficeAddress == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (OfficeAddress.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
        }
        if (getAutoCutInputParams()) {
            if (ID.length() > 14) {
                inputParam = m0_2.q(ID, 0, 14, new StringBuilder(inputParam));
            } else {
                inputParam = (new StringBuilder(inputParam)).append(ID).toString();
            }
        } else {
            inputParam = ViewUtils2.concatTwo(inputParam, ID);
        }
        // The fields go in this order, separated by tabs. HVCountry is followed by "\n", and
        // OfficeAddress comes last.
        String input = (new StringBuilder(String.valueOf(inputParam))).append("\t").toString();
        input = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(input))), HVOwner, "\t");
        input = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(input))), HVPOAddress, "\t");
        input = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(input))), HVPostCode, "\t");
        input = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(input))), HVPOName, "\t");
        input = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(input))), HVCountry, "\n");
        return ViewUtils2.fmp10CustomCommandResponse((new StringBuilder(String.valueOf(input))), OfficeAddress, this, 57, 0);
    }

     public FiscalResponse cmd57v0b1(String ID) throws IOException {
        String inputParam = "";
         if (getChkInputParams()) {
            if (ID == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ID.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ID.length() > 14) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (ID.length() < 9) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10503)");
            }
        }
        if (getAutoCutInputParams()) {
            if (ID.length() > 14) {
                inputParam = m0_2.q(ID, 0, 14, new StringBuilder(inputParam));
            } else {
                inputParam = (new StringBuilder(inputParam)).append(ID).toString();
            }
        } else {
            inputParam = ViewUtils2.concatTwo(inputParam, ID);
        }
        // Sends only the ID. The reply is not read, and the returned FiscalResponse is empty.
        customCommand(57, inputParam);
        FiscalResponse fiscalRes = new FiscalResponse(0);
        return fiscalRes;
    }

    /**
     * Command 58 with Discount sent after Price behind ",". When checks are on, Name, Quantity,
     * Price and Discount are validated as numbers.
     */
    public FiscalResponse cmd58v0b0(String TaxGroup, String Name, String Quantity, String Price, String Discount) throws IOException {
        if (getChkInputParams() == true) {
            // TaxGroup may be empty but not longer than one character. A null TaxGroup throws
            // NullPointerException at length().
            if (TaxGroup.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (Name == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Name.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Name must parse as an integer from 1 to 999999999.
            if (notInt(Name)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(Name) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(Name) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (Quantity == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Quantity.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(Quantity)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            // Quantity must be an integer from 1 to 60, so "0" gives -10512 and "61" gives -10511.
            if (toInt(Quantity) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(Quantity) > 60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (Price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(Price)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (Discount == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Discount.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(Discount)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            // Discount is limited to -99 through 99 inclusive. "-99" and "99" pass, while "99.5"
            // is rejected with -10506.
            if (toDouble(Discount) < -99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
            if (toDouble(Discount) > 99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
        }
        String input = "";
        if (getAutoCutInputParams()) {
            if (TaxGroup.length() > 1) {
                input = m0_2.q(TaxGroup, 0, 1, new StringBuilder("D"));
            } else {
                // The command text starts with "D" followed by the tax group. An empty TaxGroup
                // leaves just "D".
                input = (new StringBuilder("D")).append(TaxGroup).toString();
            }
        } else {
            input = (new StringBuilder("D")).append(TaxGroup).toString();
        }
        input = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(input))), Name, "\t");
        // Quantity is appended directly, then a tab and "*" come before Price, so keep this order.
        input = (new StringBuilder(input)).append(Quantity).toString();
        input = (new StringBuilder(input)).append("\t").toString();
        input = (new StringBuilder(input)).append("*").toString();
        // cmd58v0b0 passes "," before Discount and cmd58v0b1 passes ";". The rest of the layout is
        // the same.
        input = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(input))), Price, ",");
        FiscalResponse output = ViewUtils2.fmp10CustomCommandResponse((new StringBuilder(String.valueOf(input))), Discount, this, 58, 0);
        return output;
    }

    public FiscalResponse cmd58v0b1(String TaxGroup, String Name, String Quantity, String Price, String Discount) throws IOException {
         if (getChkInputParams()) {
            if (TaxGroup.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (Name == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Name.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(Name)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(Name) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(Name) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (Quantity == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Quantity.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(Quantity)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(Quantity) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(Quantity) > 60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (Price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(Price)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (Discount == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Discount.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(Discount)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        String input = "";
        if (getAutoCutInputParams()) {
            if (TaxGroup.length() > 1) {
                input = m0_2.q(TaxGroup, 0, 1, new StringBuilder("D"));
            } else {
              input = (new StringBuilder("D")).append(TaxGroup).toString();
            }
        } else {
           input = (new StringBuilder("D")).append(TaxGroup).toString();
        }
        input = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(input))), Name, "\t");
        input = (new StringBuilder(input)).append(Quantity).toString();
        input = (new StringBuilder(input)).append("\t").toString();
        input = (new StringBuilder(input)).append("*").toString();
        // The ";" here sets this variant apart from cmd58v0b0. Discount has only a number-format
        // check in this variant, with no range limit.
        input = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(input))), Price, ";");
        FiscalResponse output = ViewUtils2.fmp10CustomCommandResponse((new StringBuilder(String.valueOf(input))), Discount, this, 58, 0);
        return output;
    }

    /**
     * Same layout as cmd58v0b0 but without Discount. Price is validated only for format.
     */
    public FiscalResponse cmd58v0b2(String TaxGroup, String Name, String Quantity, String Price) throws IOException {
         if (getChkInputParams()) {
            if (TaxGroup.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (Name == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Name.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(Name)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(Name) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(Name) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (Quantity == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Quantity.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(Quantity)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(Quantity) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(Quantity) > 60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (Price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (Price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(Price)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        String input = "";
         if (getAutoCutInputParams()) {
            if (TaxGroup.length() > 1) {
                input = m0_2.q(TaxGroup, 0, 1, new StringBuilder("D"));
            } else {
               input = (new StringBuilder("D")).append(TaxGroup).toString();
            }
        } else {
            input = (new StringBuilder("D")).append(TaxGroup).toString();
        }
        input = ViewUtils2.appendAndConcat((new StringBuilder(String.valueOf(input))), Name, "\t");
        input = (new StringBuilder(input)).append(Quantity).toString();
        input = (new StringBuilder(input)).append("\t").toString();
       input = (new StringBuilder(input)).append("*").toString();
        // Price is the last field in this variant.
        return ViewUtils2.fmp10CustomCommandResponse((new StringBuilder(String.valueOf(input))), Price, this, 58, 0);
    }
}
