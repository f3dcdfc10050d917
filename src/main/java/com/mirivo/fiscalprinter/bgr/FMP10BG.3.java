package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Each method builds the parameter text for one numbered printer command, sends it through
 * customCommand, and maps the reply fields by position into a FiscalResponse. The field order in
 * each method is the contract. Reordering the put calls changes which value each key gets.
 */
public class FMP10BG extends FPBase{
    
    /**
     * Both bounds on activate are checked, so only a value that toInt reads as exactly 1 passes.
     * The reply is discarded, and the caller always gets an empty FiscalResponse(0).
     */
    public FiscalResponse cmd109v0b0(String activate) throws IOException{
        // Validation runs only when getChkInputParams() is true. When it is off, any value is sent
        // as given. A null parameter goes out as the text "null" through String.valueOf.
        if (getChkInputParams()) {
            // Checking param activate; value(1)
            if ((activate == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((activate.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((toInt(activate) > 1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if ((toInt(activate) < 1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
        }


        String command = String.valueOf("");
        command = command.concat(String.valueOf(activate));

        customCommand(109, command);
        return new FiscalResponse(0);
    }
    
    /**
     * The reply must hold at least ten comma-separated fields in this order. With fewer, o[i++]
     * throws ArrayIndexOutOfBoundsException before anything is returned. Any extra fields are
     * ignored.
     */
    public FiscalResponse cmd110v0b0() throws IOException{
        String command = String.valueOf("");

        String[] o = split(customCommand(110, command), new String[]{","});
        FiscalResponse fiscalresponse = new FiscalResponse(10);
        int i = 0;
        
        fiscalresponse.put("Cash"    , o[i++]);
        fiscalresponse.put("Credit"  , o[i++]);
        fiscalresponse.put("Debit"   , o[i++]);
        fiscalresponse.put("Cheque"  , o[i++]);
        fiscalresponse.put("Pay1"    , o[i++]);
        fiscalresponse.put("Pay2"    , o[i++]);
        fiscalresponse.put("Pay3"    , o[i++]);
        fiscalresponse.put("Pay4"    , o[i++]);
        fiscalresponse.put("Closure" , o[i++]);
        fiscalresponse.put("Receipt" , o[i++]);
        
        return fiscalresponse;
    }
    
    /**
     * Sends command 111 as the option letter followed directly by the receipt number, then a comma
     * and the total. For example, "S", "12", "1500" gives "S12,1500". The raw reply is returned
     * unsplit under ErrorCode.
     */
    public FiscalResponse cmd111v0b0(String option, String numReceipt, String total) throws IOException{
        if (getChkInputParams()) {
            // Checking param option; value(S)
            if ((option == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((option.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // With checks on, only the single letter "S" is accepted. Longer values fail here,
            // before the auto-cut branch below.
            if ((option.length() > 1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            String options[] = {"S"};
            if ((!options[0].equals(option)))
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");

            // Checking param numReceipt; range(1..)
            if ((numReceipt == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((numReceipt.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(numReceipt))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if ((toInt(numReceipt) < 1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");

            // Checking param total; range(..999 999 999)
            if ((total == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((total.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(total))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            // Only an upper bound of 999999999 is checked for total. Zero is accepted.
            if ((toInt(total) > 999999999))
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
        }


        String command = String.valueOf("");
        // Auto-cut keeps only the first character of option. With checks on, longer values have
        // already been rejected, so the cut only takes effect when checks are off. A null option
        // throws NullPointerException here, because length() is called on it.
        if (getAutoCutInputParams()) {
            if (option.length() > 1) option = option.substring(0, 0 + 1);
            command = (new StringBuilder(String.valueOf(command))).append(option).toString();
        }
        else
        {
            command = String.valueOf(command).concat(String.valueOf(option));
        }
        // No separator goes between the option letter and the receipt number. The comma appears
        // only before the total.
        command = String.valueOf(command).concat(String.valueOf(numReceipt));
        command = String.valueOf(command).concat(",");
        command = String.valueOf(command).concat(String.valueOf(total));

        FiscalResponse fiscalresponse = new FiscalResponse(1);
        fiscalresponse.put("ErrorCode", customCommand(111, command));
        return fiscalresponse;
    }
    
    /**
     * Same command 111 as cmd111v0b0, with a payment type appended as a third field. For example,
     * "S", "12", "1500", "2" gives "S12,1500,2". The payment type must lie in 1..99 when checks
     * are on.
     */
    public FiscalResponse cmd111v1b0(String cmd, String receiptNumber, String amount, String paymentType) throws IOException {
        if (getChkInputParams()) {
            // Checking param cmd; value(S)
            if ((cmd == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((cmd.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((cmd.length() > 1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            String options[] = {"S"};
            if ((!options[0].equals(cmd)))
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");

            // Checking param receiptNumber; range(1..)
            if ((receiptNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((receiptNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(receiptNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if ((toInt(receiptNumber) < 1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");

            // Checking param amount; range(..999 999 999)
            if ((amount == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((amount.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(amount))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if ((toInt(amount) > 999999999))
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");

            // Checking param paymentType; range(1..99)
            if ((paymentType == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((paymentType.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((toInt(paymentType) > 99))
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if ((toInt(paymentType) < 1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
        }


        String command = String.valueOf("");
        if (getAutoCutInputParams()) {
            // As in cmd111v0b0, the cut only matters with checks off. A null cmd throws
            // NullPointerException here.
            if (cmd.length() > 1) cmd = cmd.substring(0, 0 + 1);
            command = (new StringBuilder(String.valueOf(command))).append(cmd).toString();
        }
        else
        {
            command = String.valueOf(command).concat(String.valueOf(cmd));
        }
        command = String.valueOf(command).concat(String.valueOf(receiptNumber));
        command = String.valueOf(command).concat(",");
        command = String.valueOf(command).concat(String.valueOf(amount));
        command = String.valueOf(command).concat(",");
        // The payment type is always the last field. A receipt number or amount containing a comma
        // would shift the fields the printer sees.
        command = String.valueOf(command).concat(String.valueOf(paymentType));

        FiscalResponse fiscalresponse = new FiscalResponse(1);
        fiscalresponse.put("ErrorCode", customCommand(111, command));
        return fiscalresponse;
    }

    /**
     * Sends command 111 with just the single letter "S" and no further fields. The raw reply is
     * returned under ErrorCode.
     */
    public FiscalResponse cmd111v2b0(String operator) throws IOException {

        if (getChkInputParams()) {
            // Checking param operator; value(S)
            if ((operator == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((operator.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((operator.length() > 1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            String options[] = {"S"};
            if ((!options[0].equals(operator)))
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
        }


        String command = String.valueOf("");
        if (getAutoCutInputParams()) {
            // The cut to one character only matters with checks off. A null operator throws
            // NullPointerException here.
            if (operator.length() > 1) operator = operator.substring(0, 0 + 1);
            command = (new StringBuilder(String.valueOf(command))).append(operator).toString();
        }
        else
        {
            command = String.valueOf(command).concat(String.valueOf(operator));
        }

        FiscalResponse fiscalresponse = new FiscalResponse(1);
        fiscalresponse.put("ErrorCode", customCommand(111, command));
        return fiscalresponse;
    }   
    
    /**
     * The receipt number is limited to 1..16 here, narrower than the 1.. range used by command
     * 111.
     */
    public FiscalResponse cmd112v0b0(String receiptNumber) throws IOException{
        // Total

        if (getChkInputParams()) {
            // Checking param receiptNumber; range(1..16)
            if ((receiptNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((receiptNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(receiptNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if ((toInt(receiptNumber) > 16))
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            if ((toInt(receiptNumber) < 1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
        }


        String command = String.valueOf("");
        command = String.valueOf(command).concat(String.valueOf(receiptNumber));

        // The reply is split on both "," and ";". Eleven fields are read whichever separator the
        // printer uses between them. Fewer than eleven throws ArrayIndexOutOfBoundsException.
        String[] o = split(customCommand(112, command), new String[]{",", ";"});
        FiscalResponse fiscalresponse = new FiscalResponse(11);
        int i = 0;
        // Keys follow the reply order. ReceiptsNumber is the first field, and OperatorPassword the
        // eleventh.
        fiscalresponse.put("ReceiptsNumber", o[i++]);
        fiscalresponse.put("RegisteredSalesNumber", o[i++]);
        fiscalresponse.put("TotalAccumulatedSum", o[i++]);
        fiscalresponse.put("DiscountsNumber", o[i++]);
        fiscalresponse.put("TotalDiscounts", o[i++]);
        fiscalresponse.put("SurchargeNumber", o[i++]);
        fiscalresponse.put("TotalSurcharge", o[i++]);
        fiscalresponse.put("VoidsNumber", o[i++]);
        fiscalresponse.put("VoidsTotal", o[i++]);
        fiscalresponse.put("OperatorName", o[i++]);
        fiscalresponse.put("OperatorPassword", o[i++]);
        return fiscalresponse;
    }
    
    /**
     * Command 113 takes no parameters. The whole reply is stored unsplit under DocNum.
     */
    public FiscalResponse cmd113v0b0() throws IOException{
        String command = String.valueOf("");

        FiscalResponse fiscalresponse = new FiscalResponse(1);
        fiscalresponse.put("DocNum", customCommand(113, command));
        return fiscalresponse;
    }

    /**
     * All cmd114 methods send "<blocks>,<mode>", where the literal mode 0..6 picks the reply
     * layout. For example, blocks "3" in mode 0 sends "3,0". Each method parses only the layout of
     * its own mode.
     */
    public FiscalResponse cmd114v0b0(String bloksNumber) throws IOException{
        String command = String.valueOf("");
        if (getChkInputParams()) {
            // bloksNumber must be a non-empty integer, but no range is checked.
            if ((bloksNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((bloksNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(bloksNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }
        command = command.concat(String.valueOf(bloksNumber));
        command = command.concat(",");
        command = command.concat("0");  // Readout mode

        // Mode 0 must return at least thirteen fields. ErrorCode comes first, and the date and
        // time come last.
        String[] o = split(customCommand(114, command), new String[]{","});
        FiscalResponse f = new FiscalResponse(13);
        int i = 0;
        f.put("ErrorCode"     , o[i++]); // Error Code
        f.put("DecRec"        , o[i++]);
        f.put("DecimalsCount" , o[i++]);
        f.put("VATEnabled"    , o[i++]); // VAT enable / disable
        f.put("PercA"         , o[i++]); // % on A Group
        f.put("PercB"         , o[i++]); // % on B Group
        f.put("PercC"         , o[i++]); // % on C Group
        f.put("PercD"         , o[i++]); // % on D Group
        f.put("PercE"         , o[i++]); // % on E Group
        f.put("PercF"         , o[i++]); // % on F Group
        f.put("PercG"         , o[i++]); // % on G Group
        f.put("PercH"         , o[i++]); // % on H Group
        f.put("DT"            , o[i++]); // Date and time
        return f;
    }
    
    /**
     * Mode 1 returns the closure number, the receipt count and totals for groups A to H. That is
     * eleven fields.
     */
    public FiscalResponse cmd114v1b0(String bloksNumber) throws IOException{
        String command = String.valueOf("");
        if (getChkInputParams()) {
            if ((bloksNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((bloksNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(bloksNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }
        command = command.concat(String.valueOf(bloksNumber));
        command = command.concat(",");
        command = command.concat("1");  // Readout mode

        String[] o = split(customCommand(114, command), new String[]{","});
        FiscalResponse f = new FiscalResponse(11);
        int i = 0;
        // ErrorCode is the first field in every mode. The remaining fields shift if it is missing.
        f.put("ErrorCode"  , o[i++]); // Error Code
        f.put("Closure"    , o[i++]); // Closure number
        f.put("Receipts"   , o[i++]); // Receipts
        f.put("TotA"       , o[i++]); // Totals A
        f.put("TotB"       , o[i++]); // Totals B
        f.put("TotC"       , o[i++]); // Totals C
        f.put("TotD"       , o[i++]); // Totals D
        f.put("TotE"       , o[i++]); // Totals E
        f.put("TotF"       , o[i++]); // Totals F
        f.put("TotG"       , o[i++]); // Totals G
        f.put("TotH"       , o[i++]); // Totals H
        return f;
    }
    
    /**
     * Same reply layout as cmd114v1b0. The closure number is sent as a third field, for example
     * "3,1,7".
     */
    public FiscalResponse cmd114v1b1(String bloksNumber, String closureNumber) throws IOException{
        String command = String.valueOf("");
        if (getChkInputParams()) {
            if ((bloksNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((bloksNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(bloksNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            // The closure number gets the same checks as bloksNumber: non-null, non-empty,
            // integer, with no range.
            if ((closureNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((closureNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(closureNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }
        command = command.concat(String.valueOf(bloksNumber));
        command = command.concat(",");
        command = command.concat("1");  // Readout mode
        command = command.concat(",");
        command = command.concat(String.valueOf(closureNumber));  // Closure number

        String[] o = split(customCommand(114, command), new String[]{","});
        FiscalResponse f = new FiscalResponse(11);
        int i = 0;
        f.put("ErrorCode"  , o[i++]); // Error Code
        f.put("Closure"    , o[i++]); // Closure number
        f.put("Receipts"   , o[i++]); // Receipts
        f.put("TotA"       , o[i++]); // Totals A
        f.put("TotB"       , o[i++]); // Totals B
        f.put("TotC"       , o[i++]); // Totals C
        f.put("TotD"       , o[i++]); // Totals D
        f.put("TotE"       , o[i++]); // Totals E
        f.put("TotF"       , o[i++]); // Totals F
        f.put("TotG"       , o[i++]); // Totals G
        f.put("TotH"       , o[i++]); // Totals H
        return f;
    }
    
    /**
     * Mode 2 returns the closure number, the receipt count and net amounts for groups A to H. That
     * is eleven fields.
     */
    public FiscalResponse cmd114v2b0(String bloksNumber) throws IOException{
        String command = String.valueOf("");
        if (getChkInputParams()) {
            if ((bloksNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((bloksNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(bloksNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }
        command = command.concat(String.valueOf(bloksNumber));
        command = command.concat(",");
        command = command.concat("2");  // Readout mode

        String[] o = split(customCommand(114, command), new String[]{","});
        FiscalResponse f = new FiscalResponse(11);
        int i = 0;
        f.put("ErrorCode"  , o[i++]); // Error Code
        f.put("Closure"    , o[i++]); // Closure number
        f.put("Receipts"   , o[i++]); // Receipts
        f.put("NetA"       , o[i++]); // Net A
        f.put("NetB"       , o[i++]); // Net B
        f.put("NetC"       , o[i++]); // Net C
        f.put("NetD"       , o[i++]); // Net D
        f.put("NetE"       , o[i++]); // Net E
        f.put("NetF"       , o[i++]); // Net F
        f.put("NetG"       , o[i++]); // Net G
        f.put("NetH"       , o[i++]); // Net H
        return f;
    }
    
    /**
     * Same reply layout as cmd114v2b0, with the closure number as a third field, for example
     * "3,2,7".
     */
    public FiscalResponse cmd114v2b1(String bloksNumber, String closureNumber) throws IOException{
        String command = String.valueOf("");
        if (getChkInputParams()) {
            if ((bloksNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((bloksNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(bloksNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if ((closureNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((closureNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(closureNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }
        command = command.concat(String.valueOf(bloksNumber));
        command = command.concat(",");
        command = command.concat("2");  // Readout mode
        command = command.concat(",");
        command = command.concat(String.valueOf(closureNumber));  // Closure number

        String[] o = split(customCommand(114, command), new String[]{","});
        FiscalResponse f = new FiscalResponse(11);
        int i = 0;
        f.put("ErrorCode"  , o[i++]); // Error Code
        f.put("Closure"    , o[i++]); // Closure number
        f.put("Receipts"   , o[i++]); // Receipts
        f.put("NetA"       , o[i++]); // Net A
        f.put("NetB"       , o[i++]); // Net B
        f.put("NetC"       , o[i++]); // Net C
        f.put("NetD"       , o[i++]); // Net D
        f.put("NetE"       , o[i++]); // Net E
        f.put("NetF"       , o[i++]); // Net F
        f.put("NetG"       , o[i++]); // Net G
        f.put("NetH"       , o[i++]); // Net H
        return f;
    }
    
    /**
     * Mode 3 returns the closure number, the receipt count and tax amounts for groups A to H. That
     * is eleven fields.
     */
    public FiscalResponse cmd114v3b0(String bloksNumber) throws IOException{
        String command = String.valueOf("");
        if (getChkInputParams()) {
            if ((bloksNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((bloksNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(bloksNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }
        command = command.concat(String.valueOf(bloksNumber));
        command = command.concat(",");
        command = command.concat("3");  // Readout mode

        String[] o = split(customCommand(114, command), new String[]{","});
        FiscalResponse f = new FiscalResponse(11);
        int i = 0;
        f.put("ErrorCode"  , o[i++]); // Error Code
        f.put("Closure"    , o[i++]); // Closure number
        f.put("Receipts"   , o[i++]); // Receipts
        f.put("TaxA"       , o[i++]); // Tax A
        f.put("TaxB"       , o[i++]); // Tax B
        f.put("TaxC"       , o[i++]); // Tax C
        f.put("TaxD"       , o[i++]); // Tax D
        f.put("TaxE"       , o[i++]); // Tax E
        f.put("TaxF"       , o[i++]); // Tax F
        f.put("TaxG"       , o[i++]); // Tax G
        f.put("TaxH"       , o[i++]); // Tax H
        return f;
    }
    
    /**
     * Same reply layout as cmd114v3b0, with the closure number as a third field, for example
     * "3,3,7".
     */
    public FiscalResponse cmd114v3b1(String bloksNumber, String closureNumber) throws IOException{
        String command = String.valueOf("");
        if (getChkInputParams()) {
            if ((bloksNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((bloksNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(bloksNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            if ((closureNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((closureNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(closureNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }
        command = command.concat(String.valueOf(bloksNumber));
        command = command.concat(",");
        command = command.concat("3");  // Readout mode
        command = command.concat(",");
        command = command.concat(String.valueOf(closureNumber));  // Closure number

        String[] o = split(customCommand(114, command), new String[]{","});
        FiscalResponse f = new FiscalResponse(11);
        int i = 0;
        f.put("ErrorCode"  , o[i++]); // Error Code
        f.put("Closure"    , o[i++]); // Closure number
        f.put("Receipts"   , o[i++]); // Receipts
        f.put("TaxA"       , o[i++]); // Tax A
        f.put("TaxB"       , o[i++]); // Tax B
        f.put("TaxC"       , o[i++]); // Tax C
        f.put("TaxD"       , o[i++]); // Tax D
        f.put("TaxE"       , o[i++]); // Tax E
        f.put("TaxF"       , o[i++]); // Tax F
        f.put("TaxG"       , o[i++]); // Tax G
        f.put("TaxH"       , o[i++]); // Tax H
        return f;
    }
    
    /**
     * Mode 4 returns six fields, with the date and time last.
     */
    public FiscalResponse cmd114v4b0(String bloksNumber) throws IOException{
        String command = String.valueOf("");
        if (getChkInputParams()) {
            if ((bloksNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((bloksNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(bloksNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }
        command = command.concat(String.valueOf(bloksNumber));
        command = command.concat(",");
        command = command.concat("4");  // Readout mode

        String[] o = split(customCommand(114, command), new String[]{","});
        FiscalResponse f = new FiscalResponse(6);
        int i = 0;
        f.put("ErrorCode"  , o[i++]); // Error Code
        f.put("Closure"    , o[i++]); // Closure number
        f.put("DecRec"     , o[i++]); // Decimal Rec
        f.put("ResetRec"   , o[i++]); // Reset Rec
        f.put("KLEN_NUM"   , o[i++]);
        f.put("DT"         , o[i++]); // Date and time
        return f;
    }
    
    /**
     * Mode 5 carries percentages for groups A to D only. A reply with groups E to H would leave DT
     * holding the E value.
     */
    public FiscalResponse cmd114v5b0(String bloksNumber) throws IOException{
        String command = String.valueOf("");
        if (getChkInputParams()) {
            if ((bloksNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((bloksNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(bloksNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }
        command = command.concat(String.valueOf(bloksNumber));
        command = command.concat(",");
        command = command.concat("5");  // Readout mode

        String[] o = split(customCommand(114, command), new String[]{","});
        FiscalResponse f = new FiscalResponse(8);
        int i = 0;
        f.put("ErrorCode"      , o[i++]); // Error Code
        f.put("DecimalsCount"  , o[i++]);
        f.put("VATEnabled"     , o[i++]); // VAT enable / disable
        f.put("PercA"          , o[i++]); // % on A Group
        f.put("PercB"          , o[i++]); // % on B Group
        f.put("PercC"          , o[i++]); // % on C Group
        f.put("PercD"          , o[i++]); // % on D Group
        f.put("DT"             , o[i++]); // Date and time
        return f;
    }
    
    /**
     * Mode 6 returns only the error code and the date and time.
     */
    public FiscalResponse cmd114v6b0(String bloksNumber) throws IOException{
        String command = String.valueOf("");
        if (getChkInputParams()) {
            if ((bloksNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((bloksNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(bloksNumber))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
        }
        command = command.concat(String.valueOf(bloksNumber));
        command = command.concat(",");
        command = command.concat("6");  // Readout mode

        String[] o = split(customCommand(114, command), new String[]{","});
        FiscalResponse f = new FiscalResponse(2);
        int i = 0;
        f.put("ErrorCode"  , o[i++]); // Error Code
        f.put("DT"         , o[i++]); // Date and time
        return f;
    }

    /**
     * Sends command 115 as "<receiptNumber>,<text>", for example "5,Hello". The reply is
     * discarded. The text is appended unchanged, and only emptiness is checked, not length.
     */
    public FiscalResponse cmd115v0b0(String receiptNumber, String text) throws IOException{

        if (getChkInputParams()) {
            // Checking param receiptNumber; range(0..95)
            if ((receiptNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((receiptNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // The receipt number must lie in 0..95 when checks are on. Zero is allowed here,
            // unlike command 111.
            if ((toInt(receiptNumber) > 95))
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
             if ((toInt(receiptNumber) < 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");

            // Checking param text; not empty
            if ((text == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((text.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
        }


        String command = String.valueOf("");
        // The receipt number comes first and the text last. Any commas inside the text therefore
        // stay after the first separator.
        command = String.valueOf(command).concat(String.valueOf(receiptNumber));
        command = String.valueOf(command).concat(",");
        command = String.valueOf(command).concat(String.valueOf(text));

        customCommand(115, command);
        return new FiscalResponse(0);
    }
    
    /**
     * Sends command 115 with a leading "R" before the receipt number, for example "R5". That
     * prefix is the only difference from the text form in cmd115v0b0. The reply is returned
     * unsplit under RowData.
     */
    public FiscalResponse cmd115v1b0(String receiptNumber) throws IOException{

        if (getChkInputParams()) {
            // Checking param receiptNumber; range(0..95)
            if ((receiptNumber == null))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if ((receiptNumber.length() == 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // The same 0..95 bounds as cmd115v0b0 apply.
            if ((toInt(receiptNumber) > 95))
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
             if ((toInt(receiptNumber) < 0))
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
        }


        // The "R" must stay directly in front of the number, with no comma between them.
        String command = "R";
        command = String.valueOf(command).concat(String.valueOf(receiptNumber));
        
        FiscalResponse fiscalresponse = new FiscalResponse(1);
        fiscalresponse.put("RowData", customCommand(115, command));
        return fiscalresponse;
    }

}
