package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Printer-specific commands built on FPBase. Each cmd method checks its arguments only while
 * getChkInputParams() is on, and trims them only while getAutoCutInputParams() is on. It then
 * joins the arguments with commas into the single payload string given to customCommand. Error
 * numbers used here: -10500 null or empty, -10502 too long, -10504 not an allowed value, -10510
 * not an integer, -10511 above the maximum, -10512 below the minimum.
 */
public class FMP10BG extends FPBase {

    private int deviceDealerCode;
    private int countryCode;
    private int modelType;
    private int oMajorVersion;
    private int oBuildNumber;
    private String serialNumber;
    private String deviceName;
    private int deviceType;

    public int getDealerCode() {
        return deviceDealerCode;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public int getModelType() {
        return modelType;
    }

    public int getOMajorVersion() {
        return oMajorVersion;
    }

    public int getOBuildNumber() {
        return oBuildNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }


    /**
     *  Command code: 85
     *  Version: 0
     *  Bit: 1
     */
    public FiscalResponse cmd85v0b1(String pause) throws IOException{
        //   pause = one of I, J, K

        if (getChkInputParams()) {
            // pause must be exactly one character and one of I, J or K.
            if (pause == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (pause.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (pause.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            } else {
                String pauseArray[] ={"I","J", "K"};
                boolean found = false;
                for(String currentPause:pauseArray)
                {
                    if (currentPause.equals(pause)){
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
                }
            }
        }
        // Auto-cut keeps only the first character of a longer value.
        if(getAutoCutInputParams()){
            if(pause.length()>1)
                pause = pause.substring(0,1);
        } else {
            pause = "" + pause;
        }


        // The raw reply is returned unparsed under a single key.
        FiscalResponse response = new FiscalResponse(1);
        response.put("OUTPUT_NAME", customCommand(85, pause));

        return response;
    }

    /**
     *  Command code: 86
     *  Description: Check Date/Time
     *  Version: 0
     *  Bit: 0
     */
    public FiscalResponse cmd86v0b0() throws IOException{

        String code = "T";

        // The raw date/time reply is returned unparsed; cmd86v0b1 splits it into fields.
        FiscalResponse response = new FiscalResponse(1);
        response.put("LFMR_DT", customCommand(86, code));

        return response;
    }

    /**
     *  Command code: 86
     *  Description: Check Date/Time
     *  Version: 0
     *  Bit: 1
     */
    public FiscalResponse cmd86v0b1() throws IOException{

        String code = "T";

        String tmpS[] = split(customCommand(86, code),new String[]{","});

        FiscalResponse response = new FiscalResponse(6);

        // The reply's first comma field is read by fixed offsets, so it must be at least 19
        // characters in the layout DD?MM?YYYY?HH?MM?SS. The characters at offsets 2, 5, 10, 13 and
        // 16 are separators and are skipped. A shorter field throws
        // StringIndexOutOfBoundsException.
        response.put("DD", tmpS[0].substring(0,2));
        response.put("MM", tmpS[0].substring(3,5));
        response.put("YYYY", tmpS[0].substring(6,10));
        response.put("HH", tmpS[0].substring(11,13));
        response.put("MMM", tmpS[0].substring(14,16));
        response.put("SS", tmpS[0].substring(17,19));

        return response;
    }

    /**
     *  Command code: 87
     *  Version: 0
     *  Bit: 0
     */
    public FiscalResponse cmd87v0b0(String cashierNumber, String password, String firstLine, String secondLine)throws IOException {
        // cashierNumber = 1..60
        // firstLine = Up to 28 symbols
        // secondLine = Up to 34 symbols

        if (getChkInputParams()) {
            if (cashierNumber == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (cashierNumber.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(cashierNumber)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            } else if (toInt(cashierNumber)<1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }else if (toInt(cashierNumber)>60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }else
            if (password== null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (password.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (firstLine == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (firstLine.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (firstLine.length() > 28) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            } else if (secondLine == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (secondLine.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (secondLine.length() > 34) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }
        // Each variable is reused to hold everything built so far, so the order of these steps
        // fixes the payload order. With cashier "5", password "0000", lines "A" and "B", the
        // payload becomes "5,0000,A\nB".
        cashierNumber = "" + cashierNumber;
        cashierNumber = cashierNumber + ",";


        password = cashierNumber + password;
        password = password + ",";

        // The cut branch can only trim when input checks are off, because with checks on a line
        // longer than 28 has already been rejected.
        if(getAutoCutInputParams()){
            if(firstLine.length() > 28)
                firstLine = password + firstLine.substring(0,28);
            else firstLine = password + firstLine;
        } else{
            firstLine = password + firstLine;
        }

        // The newline divides the two text lines inside one payload; cmd87v0b1 sends only the
        // first line and has no newline.
        firstLine = firstLine + "\n";

        // Same rule as above with a limit of 34: trimming only happens when checks are off.
        if(getAutoCutInputParams()){
            if(secondLine.length() > 34)
                secondLine = firstLine + secondLine.substring(0,34);
            else secondLine = firstLine + secondLine;
        } else{
            secondLine = firstLine + secondLine;
        }


        // The reply is ignored; an empty response is returned.
        customCommand(87, secondLine);

        return new FiscalResponse(0);
    }

    /**
     *  Command code: 87
     *  Version: 0
     *  Bit: 1
     */
    public FiscalResponse cmd87v0b1(String cashierNumber, String password, String firstLine)throws IOException {
        // cashierNumber = 1..60
        // firstLine = Up to 28 symbols

        if (getChkInputParams()) {
            if (cashierNumber == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (cashierNumber.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(cashierNumber)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            } else if (toInt(cashierNumber)<1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }else if (toInt(cashierNumber)>60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else
            if (password== null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (password.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (firstLine == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (firstLine.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (firstLine.length() > 28) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        // Payload is "cashier,password,firstLine"; for example "5,0000,A".
        cashierNumber = "" + cashierNumber;
        cashierNumber = cashierNumber + ",";


        password = cashierNumber + password;
        password = password + ",";

        if(getAutoCutInputParams()){
            if(firstLine.length() > 28)
                firstLine = password + firstLine.substring(0,28);
            else
                firstLine = password + firstLine;
        } else{
            firstLine = password + firstLine;
        }


        customCommand(87, firstLine);

        return new FiscalResponse(0);
    }

    /**
     *  Command code: 88
     *  Version: 0
     *  Bit: 0
     */
    public FiscalResponse cmd88v0b0(String typeQRCode) throws IOException{

        if (getChkInputParams()) {
            // typeQRCode must be non-empty and fall in 1..60.
            if (typeQRCode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (typeQRCode.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(typeQRCode)<1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }else if (toInt(typeQRCode)>60) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
        }


        typeQRCode = "" + typeQRCode;

        // The reply is split on both "," and "#10". At least seven fields are needed or indexing
        // throws ArrayIndexOutOfBoundsException.
        String tmpS[] = split(customCommand(88, typeQRCode),new String[]{",","#10"});

        FiscalResponse response = new FiscalResponse(8);          //put 8 fields in map

        // The first field packs two values: its first character is the exit code and the remainder
        // is the tax group.
        response.put("ExitCode", tmpS[0].substring(0,1));
        response.put("TaxGr", tmpS[0].substring(1));
        response.put("RecSales", tmpS[1].substring(0));
        response.put("RecSum", tmpS[2].substring(0));
        response.put("TotSales", tmpS[3].substring(0));
        response.put("TotSum", tmpS[4].substring(0));
        response.put("Line1", tmpS[5].substring(0));
        response.put("Line2", tmpS[6].substring(0));

        return response;
    }

    /**
     *  Command code: 90
     *  Version: 0
     *  Bit: 0
     */
    public FiscalResponse cmd90v0b0()throws IOException {

        // The command always sends the fixed parameter "1".
        String usedParameter = "1";

        // Splitting on both comma and space means the reply must yield at least eight tokens; any
        // extra space inside a value shifts every later field.
        String[] tmpS = split(customCommand(90, usedParameter),new String[]{",", " "});

        FiscalResponse response = new FiscalResponse(8);          //put 8 fields in map

        response.put("PrinterName", tmpS[0]);
        response.put("FwRev", tmpS[1]);
        response.put("FwDate", tmpS[2]);
        response.put("FwTime", tmpS[3]);
        response.put("Chk", tmpS[4]);
        response.put("Sw", tmpS[5]);
        response.put("Serial", tmpS[6]);
        response.put("FM", tmpS[7]);

        return response;

    }

    /**
     *  Command code: 92
     *  Version: 0
     *  Bit: 0
     */
    public FiscalResponse cmd92v0b0(String receiptType) throws IOException{
       // receiptType - 1 or 2

        if (getChkInputParams()) {
            // receiptType must be exactly "1" or "2"; anything else fails with -10504.
            if (receiptType == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (receiptType.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                String pauseArray[] ={"1","2"};
                boolean found = false;
                for(String currentStr:pauseArray)
                {
                    if (currentStr.equals(receiptType)){
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
                }
            }
        }

        // The value is sent as given and the reply is ignored.
        customCommand(92, "" + receiptType);

        return new FiscalResponse(0);
    }

    /**
     *  Command code: 94
     *  Version: 0
     *  Bit: 0
     */
    public FiscalResponse cmd94v0b0(String number, String sum) throws IOException{

        if (getChkInputParams()) {
            // number and sum must each be 1..6 characters; only length is checked, not content.
            if (number == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (number.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (number.length() > 6) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }else
            if (sum == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (sum.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (sum.length() > 6) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        // As elsewhere, cutting to 6 characters matters only when checks are off.
        if(getAutoCutInputParams()){
            if(number.length()>6)
                number = "" + number.substring(0, 6);
        } else{
                number = "" + number;
        }
        // Payload is "number,sum"; for example number "12" and sum "500" give "12,500".
        number = number + ",";

        if(getAutoCutInputParams()){
            if(sum.length()>6)
                sum = number + sum.substring(0, 6);
            else
                sum = number + sum;
        } else{
            sum = number + sum;
        }


        // The reply is ignored; an empty response is returned.
        customCommand(94, sum);

        return new FiscalResponse(0);
    }

    /**
     *  Command code: 95
     *  Version: 0
     *  Bit: 0
     */
    public FiscalResponse cmd95v0b0(String z, String sum)throws IOException{

        if (getChkInputParams()) {
            // Both z and sum must be non-empty integers; no range is enforced.
            if (z == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (z.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(z)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            } else if (sum == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (sum.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(sum)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }

        // Payload is "z,sum"; sum is appended without trimming.
        z = "" + z;
        z = z + ",";

        // The reply is ignored; an empty response is returned.
        customCommand(95, z + sum);

        return new FiscalResponse(0);
    }

    /**
     *  Command code: 97
     *  Description: Available taxes A
     *  Version: 0
     *  Bit: 0
     */
    public FiscalResponse cmd97v0b0()throws IOException {

        // The eight comma-separated reply values map in order to TaxA..TaxH; fewer than eight
        // throws ArrayIndexOutOfBoundsException.
        String[] tmpS = split(customCommand(97, ""),new String[]{","});

        FiscalResponse response = new FiscalResponse(8);          //put 8 fields in map

        response.put("TaxA", tmpS[0]);
        response.put("TaxB", tmpS[1]);
        response.put("TaxC", tmpS[2]);
        response.put("TaxD", tmpS[3]);
        response.put("TaxE", tmpS[4]);
        response.put("TaxF", tmpS[5]);
        response.put("TaxG", tmpS[6]);
        response.put("TaxH", tmpS[7]);

        return response;
    }

    /**
     *  Command code: 99
     *  Description: EIK
     *  Version: 0
     *  Bit: 0
     */
    public FiscalResponse cmd99v0b0()throws IOException {

        // The reply needs at least two comma-separated fields, mapped in order to EIK_Text and
        // EIK_Name.
        String[] tmpS = split(customCommand(99, ""),new String[]{","});

        FiscalResponse response = new FiscalResponse(2);          //put 2 fields in map

        response.put("EIK_Text", tmpS[0]);
        response.put("EIK_Name", tmpS[1]);

        return response;
    }

    /**
     *  Command code: 48
     *  Description: Open a fiscal check
     *  Version: 0
     *  Bit: 0
     */
    private FiscalResponse openFiscalCheck(String operator, String password, String tillNmb)throws IOException {

        // Limits: operator 1..16, password at most 99999999, till number at most 99999. Fields are
        // checked in that order, and the first failure throws.
        if (getChkInputParams()) {
            if (operator==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (operator.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else
            if(toInt(operator) > 16){
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }else
            if(toInt(operator) < 1){
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            } else if (password==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (password.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }else
            if(toInt(password) > 99999999){
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (tillNmb==null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (tillNmb.length()==0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }else
            if(toInt(tillNmb) > 99999){
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
        }

        // Payload is "operator,password,till"; for example "1,0000,1".
        operator = "" + operator;
        operator = operator + ",";


        password = operator + password;
        password = password + ",";

        String opFisCh = customCommand(48, password + tillNmb);

        // The first two comma-separated reply fields are returned as Allreceipt and FiscReceipt.
        String tmpS[] = split(opFisCh,new String[]{","});

        FiscalResponse response = new FiscalResponse(2);

        response.put("Allreceipt", tmpS[0]);
        response.put("FiscReceipt", tmpS[1]);

        return response;
    }

    /**
     * Translates a the status byte into a readable status bit description
     *
     * @param byteIndex the status byte number
     * @param bitIndex the status bit number
     * @return status bit description
     */
    public String getStatusBitEnStr(int byteIndex, int bitIndex) {
        // An empty string is returned for every bit of byte 6 and for any byteIndex outside 0..6
        // or bitIndex outside 0..7.
        String outStr = "";

        switch (byteIndex) {
            case 0 : {
                switch(bitIndex) {
                    case 0 : {
                        outStr = "Incoming data has syntax error.";
                        break;
                    }
                    case 1 : {
                        outStr = "Code of incoming command is invalid.";
                        break;
                    }
                    case 2 : {
                        outStr = "The clock needs setting.";
                        break;
                    }
                    case 3 : {
                        outStr = "Not used.";
                        break;
                    }
                    case 4 : {
                        outStr = "Failure in printing mechanism.";
                        break;
                    }
                    case 5 : {
                        // Byte 0 bit 5 is an aggregate of the other byte 0 errors, so it is set
                        // whenever any of them is set.
                        outStr = "General error OR of all errors marked with ‘#’.";
                        break;
                    }
                    case 6 : {
                        outStr = "Printer cover is opened.";
                        break;
                    }
                    case 7 : {
                        outStr = "Reserved.";
                        break;
                    }
                }
                break;
            }
            case 1 : {
                switch(bitIndex) {
                    case 0 : {
                        outStr = "If during command some of the fields for the sums overflow";
                        break;
                    }
                    case 1 : {
                        outStr = "If command cannot be performed in the current fiscal mode";
                        break;
                    }
                    case 2 : {
                        outStr = "Operational memory was cleared";
                        break;
                    }
                    case 3 : {
                        outStr = "Low battery (the clock is in reset state)";
                        break;
                    }
                    case 4 : {
                        outStr = "RAM failure after switch ON";
                        break;
                    }
                    case 5 : {
                        outStr = "It is opened an official receipt with 90 degree rotated text";
                        break;
                    }
                    case 6 : {
                        outStr = "The internal tax terminal does not respond";
                        break;
                    }
                    case 7 : {
                        outStr = "Reserved";
                        break;
                    }
                }
                break;
            }
            case 2 : {
                switch(bitIndex) {
                    case 0 : {
                        outStr = "No paper";
                        break;
                    }
                    case 1 : {
                        outStr = "Not enough paper";
                        break;
                    }
                    case 2 : {
                        outStr = "End of KLEN";
                        break;
                    }
                    case 3 : {
                        outStr = "A fiscal receipt is opened";
                        break;
                    }
                    case 4 : {
                        outStr = "Coming end of KLEN (10MB free)";
                        break;
                    }
                    case 5 : {
                        outStr = "A non fiscal receipt is opened";
                        break;
                    }
                    case 6 : {
                        outStr = "Not used";
                        break;
                    }
                    case 7 : {
                        outStr = "Reserved";
                        break;
                    }
                }
                break;
            }
            case 3 : {
                switch(bitIndex) {
                    case 0 : {
                        // Byte 3 reports switch positions, not errors.
                        outStr = "SW1 state";
                        break;
                    }
                    case 1 : {
                        outStr = "SW2 state";
                        break;
                    }
                    case 2 : {
                        outStr = "SW3 state";
                        break;
                    }
                    case 3 : {
                        outStr = "SW4 state";
                        break;
                    }
                    case 4 : {
                        outStr = "SW5 state";
                        break;
                    }
                    case 5 : {
                        outStr = "SW6 state";
                        break;
                    }
                    case 6 : {
                        outStr = "SW7 state";
                        break;
                    }
                    case 7 : {
                        outStr = "Reserved";
                        break;
                    }
                }
                break;
            }
            case 4 : {
                switch(bitIndex) {
                    case 0 : {
                        outStr = "There is an error during entry in the fiscal memory";
                        break;
                    }
                    case 1 : {
                        outStr = "EIK (Unified Identification Code) is set";
                        break;
                    }
                    case 2 : {
                        outStr = "An individual number and number of the printer's fiscal memory are set.";
                        break;
                    }
                    case 3 : {
                        outStr = "If there is space for not more than 50 entries in the FM";
                        break;
                    }
                    case 4 : {
                        outStr = "Fiscal memory is fully engaged";
                        break;
                    }
                    case 5 : {
                        // Byte 4 bit 5 is an aggregate of the fiscal memory errors in bytes 4 and
                        // 5.
                        outStr = "OR of all mistakes marked by ‘*’ from bytes 4 and 5";
                        break;
                    }
                    case 6 : {
                        outStr = "Not used";
                        break;
                    }
                    case 7 : {
                        outStr = "Reserved";
                        break;
                    }
                }
                break;
            }
            case 5 : {
                switch(bitIndex) {
                    case 0 : {
                        outStr = "The fiscal memory is in the “readonly” mode";
                        break;
                    }
                    case 1 : {
                        outStr = "The fiscal memory is formatted";
                        break;
                    }
                    case 2 : {
                        outStr = "The last record in the fiscal memory is not successful";
                        break;
                    }
                    case 3 : {
                        outStr = "The printer is in a fiscal mode";
                        break;
                    }
                    case 4 : {
                        outStr = "Tax rates have been entered at least once";
                        break;
                    }
                    case 5 : {
                        outStr = "Error during reading from the fiscal memory";
                        break;
                    }
                    case 6 : {
                        outStr = "Not used";
                        break;
                    }
                    case 7 : {
                        outStr = "Reserved";
                        break;
                    }
                }
                break;
            }
            case 6 : {
                switch(bitIndex) {
                    case 0 : {
                        // Byte 6 has no descriptions; every bit yields an empty string.
                        outStr = "";
                        break;
                    }
                    case 1 : {
                        outStr = "";
                        break;
                    }
                    case 2 : {
                        outStr = "";
                        break;
                    }
                    case 3 : {
                        outStr = "";
                        break;
                    }
                    case 4 : {
                        outStr = "";
                        break;
                    }
                    case 5 : {
                        outStr = "";
                        break;
                    }
                    case 6 : {
                        outStr = "";
                        break;
                    }
                    case 7 : {
                        outStr = "";
                        break;
                    }
                }
                break;
            }
        }
        return outStr;
    }
}
