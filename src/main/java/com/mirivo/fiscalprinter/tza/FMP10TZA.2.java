package com.mirivo.fiscalprinter.tza;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Commands for interacting with the fiscal printer.
 */
public class FMP10TZA extends FPBase {

    /**
     * Cmd 107, option "A".
     */
    public FiscalResponse cmd107v2b0(String Reset,
            String Immediately) throws IOException {
        // Validation runs only when getChkInputParams() is true. Otherwise both arguments go into
        // the frame exactly as given. The frame is "A" + Reset + "," + Immediately, so Reset "5"
        // and Immediately "1" send "A5,1".
        String cmd = "A";
        if (getChkInputParams()) {
            if (Reset == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Reset.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(Reset) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(Reset) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }

            if (Immediately == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Immediately.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notDbl(Immediately)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }

        }
        cmd += Reset + ",";
        FiscalResponse fiscalResponse = new FiscalResponse(1);
        // For this write command, the raw reply string is stored as ErrorCode without being
        // parsed.
        fiscalResponse.put("ErrorCode", customCommand(107, cmd + Immediately));
        return fiscalResponse;
    }

    /**
     * Cmd 107, option "C".
     */
    public FiscalResponse cmd107v3b0(String Reset,
            String SetsCounter) throws IOException {
        // The frame is "C" + Reset + "," + SetsCounter, so Reset "2" and SetsCounter "10.50" send
        // "C2,10.50".
        String cmd = "C";
        if (getChkInputParams()) {
            if (Reset == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Reset.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(Reset) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(Reset) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }

            if (SetsCounter == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (SetsCounter.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notDbl(SetsCounter)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            } else if (toDouble(SetsCounter) > 999999.99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }

        }
        cmd += Reset + ",";
        FiscalResponse fiscalResponse = new FiscalResponse(1);
        fiscalResponse.put("ErrorCode", customCommand(107, cmd + SetsCounter));
        return fiscalResponse;
    }

    /**
     * Cmd 107, option "DA".
     */
    public FiscalResponse cmd107v4b0() throws IOException {
        FiscalResponse fiscalResponse = new FiscalResponse(1);
        // This option takes no arguments and always sends the fixed text "DA".
        fiscalResponse.put("ErrorCode", customCommand(107, "D" + "A"));
        return fiscalResponse;
    }

    /**
     * Cmd 107, option "D" with one value.
     */
    public FiscalResponse cmd107v4b1(String TotalAcum) throws IOException {
        String cmd = "D";
        // A single value follows "D" directly with no comma, so "100" sends "D100". The two-value
        // variant inserts a comma.
        String Part2 = TotalAcum;
        if (getChkInputParams()) {
            if (Part2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Part2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(Part2)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        FiscalResponse fiscalResponse = new FiscalResponse(1);
        fiscalResponse.put("ErrorCode", customCommand(107, cmd + Part2));
        return fiscalResponse;
    }

    /**
     * Cmd 107, option "D" with two values.
     */
    public FiscalResponse cmd107v4b2(String TotalAcum,
            String TotalWithDevice) throws IOException {
        String cmd = "D";
        if (getChkInputParams()) {
            if (TotalAcum == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (TotalAcum.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(TotalAcum)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }

            if (TotalWithDevice == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (TotalWithDevice.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(TotalWithDevice)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        // The two values are comma separated after "D", so "100" and "20" send "D100,20".
        cmd += TotalAcum + ",";
        FiscalResponse fiscalResponse = new FiscalResponse(1);
        fiscalResponse.put("ErrorCode", customCommand(107, cmd + TotalWithDevice));
        return fiscalResponse;
    }

    /**
     * Cmd 107, option "R": reads a PLU record.
     */
    public FiscalResponse cmd107v5b0(String KeyboarNumber) throws IOException {
        // Option letter and PLU number are sent together, so "R" with "15" sends "R15".
        String cmd = "R";
        String Part2 = KeyboarNumber;
        if (getChkInputParams()) {
            if (Part2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Part2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(Part2)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            } else if (toInt(Part2) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(Part2) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        // The reply must split into at least 8 comma-separated fields. A shorter reply throws
        // ArrayIndexOutOfBoundsException before a response is returned.
        String[] raw = split(customCommand(107, cmd + Part2), new String[]{","});
        FiscalResponse response = new FiscalResponse(9);
        // In this option the first field holds the error code and the PLU number with no comma
        // between them. The first character is the code and characters 1 to 9 are the PLU. For
        // example, "0000000015" gives ErrorCode "0" and ANSWER_PLU "000000015". A first field
        // shorter than 10 characters makes substring throw.
        response.put("ErrorCode", raw[0].substring(0, 1));
        response.put("ANSWER_PLU", raw[0].substring(1, 10));
        response.put("TaxGr", raw[1].substring(0));
        response.put("Group", raw[2].substring(0));
        response.put("SPrice", raw[3].substring(0));
        response.put("Total", raw[4].substring(0));
        response.put("Sold", raw[5].substring(0));
        response.put("Available", raw[6].substring(0));
        response.put("ItemName", raw[7].substring(0));

        return response;
    }

    /**
     * Cmd 107, option "F": reads a PLU record.
     */
    public FiscalResponse cmd107v6b0(String ProdNumber) throws IOException {
        String cmd = "F";
        String Part2 = ProdNumber;
        if (getChkInputParams()) {
            if (Part2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Part2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(Part2)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            } else if (toInt(Part2) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(Part2) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        String[] raw = split(customCommand(107, cmd + Part2), new String[]{","});
        FiscalResponse response = new FiscalResponse(9);
        // Here the code is again only the first character, but ANSWER_PLU takes everything after
        // it with no fixed length. This differs from option "R".
        response.put("ErrorCode", raw[0].substring(0, 1));
        response.put("ANSWER_PLU", raw[0].substring(1));
        response.put("TaxGr", raw[1].substring(0));
        response.put("Group", raw[2].substring(0));
        response.put("SPrice", raw[3].substring(0));
        response.put("Total", raw[4].substring(0));
        response.put("Sold", raw[5].substring(0));
        response.put("Available", raw[6].substring(0));
        response.put("ItemName", raw[7].substring(0));

        return response;
    }

    /**
     * Cmd 107, option "L": reads a PLU record.
     */
    public FiscalResponse cmd107v7b0(String CSVitemName) throws IOException {
        String cmd = "L";
        String Part2 = CSVitemName;
        if (getChkInputParams()) {
            if (Part2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Part2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(Part2)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            } else if (toInt(Part2) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(Part2) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        // Options "L", "N" and "f" get the error code as its own field. Every name therefore
        // shifts by one index, and 9 fields are needed.
        String[] raw = split(customCommand(107, cmd + Part2), new String[]{","});
        FiscalResponse response = new FiscalResponse(9);
        response.put("ErrorCode", raw[0]);
        response.put("ANSWER_PLU", raw[1]);
        response.put("TaxGr", raw[2]);
        response.put("Group", raw[3]);
        response.put("SPrice", raw[4]);
        response.put("Total", raw[5]);
        response.put("Sold", raw[6]);
        response.put("Available", raw[7]);
        response.put("ItemName", raw[8]);

        return response;
    }

    /**
     * Cmd 107, option "N": reads a PLU record.
     */
    public FiscalResponse cmd107v8b0() throws IOException {
        // This option sends no argument and expects the same 9-field layout as "L" and "f".
        String[] raw = split(customCommand(107, "N"), new String[]{","});
        FiscalResponse response = new FiscalResponse(9);
        response.put("ErrorCode", raw[0]);
        response.put("ANSWER_PLU", raw[1]);
        response.put("TaxGr", raw[2]);
        response.put("Group", raw[3]);
        response.put("SPrice", raw[4]);
        response.put("Total", raw[5]);
        response.put("Sold", raw[6]);
        response.put("Available", raw[7]);
        response.put("ItemName", raw[8]);

        return response;
    }

    /**
     * Cmd 107, option "f": reads a PLU record.
     */
    public FiscalResponse cmd107v9b0(String n) throws IOException {
        String cmd = "f";
        String Part2 = n;
        if (getChkInputParams()) {
            if (Part2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Part2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(Part2)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            } else if (toInt(Part2) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(Part2) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }

        String[] raw = split(customCommand(107, cmd + Part2), new String[]{","});
        FiscalResponse response = new FiscalResponse(9);
        response.put("ErrorCode", raw[0]);
        response.put("ANSWER_PLU", raw[1]);
        response.put("TaxGr", raw[2]);
        response.put("Group", raw[3]);
        response.put("SPrice", raw[4]);
        response.put("Total", raw[5]);
        response.put("Sold", raw[6]);
        response.put("Available", raw[7]);
        response.put("ItemName", raw[8]);

        return response;
    }

    /**
     * Cmd 109.
     */
    public FiscalResponse cmd109vb0(String number) throws IOException {
        // The range checks let through only the value 1. Any other number fails with -10511 or
        // -10512.
        if (getChkInputParams()) {
            if (number == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (number.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(number) > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(number) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }

        // The reply is discarded, so the returned response carries no fields.
        customCommand(109, "" + number);
        return new FiscalResponse(0);
    }

    /**
     * Cmd 110: payment amounts.
     */
    public FiscalResponse cmd110vb0() throws IOException {
        // The reply must hold at least 10 comma-separated fields in this fixed order. Fewer fields
        // throw ArrayIndexOutOfBoundsException.
        String[] raw = split(customCommand(110, ""), new String[]{","});
        FiscalResponse response = new FiscalResponse(10);
        response.put("Cash", raw[0]);
        response.put("Credit", raw[1]);
        response.put("Debit", raw[2]);
        response.put("Cheque", raw[3]);
        response.put("Pay_I", raw[4]);
        response.put("Pay_J", raw[5]);
        response.put("Pay_K", raw[6]);
        response.put("Pay_L", raw[7]);
        response.put("Closure", raw[8]);
        response.put("Receipt", raw[9]);

        return response;
    }

    /**
     * Cmd 111 with option, mode and text.
     */
    public FiscalResponse cmd111vb0(String printSummary, String printMode,
            String text) throws IOException {
        String cmd = "";
        if (getChkInputParams()) {
            if (printSummary == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (printSummary.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (printSummary.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            // The loop bound matches the single allowed value, so "S" is the only option accepted
            // when checks are on.
            String[] printSummaryValues = {"S"};
            boolean saved = false;
            for (int i = 0; i < 1; i++) {
                if (printSummaryValues[i].equals(printSummary)) {
                    saved = true;
                }
            }
            if (!saved) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }

            if (printMode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (printMode.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(printMode)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            } else if (toInt(printMode) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }

            if (text == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (text.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(text)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            } else if (text.length() > 28) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        // With checks on, a longer printSummary has already thrown. This truncation to one
        // character only changes anything when checks are off.
        if (getAutoCutInputParams()) {
            if (printSummary.length() > 1) {
                cmd += printSummary.substring(0, 1);
            } else {
                cmd += printSummary;
            }
        } else {
            cmd += printSummary;
        }
        // The frame is option, mode and text joined by commas, for example "S,2,12345".
        cmd += ",";
        cmd += printMode;
        cmd += ",";
        if (getAutoCutInputParams()) {
            // With auto-cut on and checks off, a 30-character text is sent as its first 28
            // characters.
            if (text.length() > 28) {
                cmd += text.substring(0, 28);
            } else {
                cmd += text;
            }
        } else {
            cmd += text;
        }
        FiscalResponse fiscalResponse = new FiscalResponse(1);
        fiscalResponse.put("ErrorCode", customCommand(111, cmd));
        return fiscalResponse;
    }

    /**
     * Cmd 111 with option and one value.
     */
    public FiscalResponse cmd111vb1(String printSummary,
            String CSVtext) throws IOException {
        String cmd = "";
        if (getChkInputParams()) {
            if (printSummary == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (printSummary.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (printSummary.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            String[] printSummaryValues = {"S"};
            boolean saved = false;
            for (int i = 0; i < 1; i++) {
                if (printSummaryValues[i].equals(printSummary)) {
                    saved = true;
                }
            }
            if (!saved) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }

            if (CSVtext == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (CSVtext.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(CSVtext)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            } else if (toInt(CSVtext) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }

            // This repeats the lower-bound test from the chain above and rejects the same values.
            if (toInt(CSVtext) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }

        }

        if (getAutoCutInputParams()) {
            if (printSummary.length() > 1) {
                cmd += printSummary.substring(0, 1);
            } else {
                cmd += printSummary;
            }
        } else {
            cmd += printSummary;
        }
        // The frame is the option, a comma, then CSVtext, for example "S,3".
        cmd += ",";
        FiscalResponse fiscalResponse = new FiscalResponse(1);
        fiscalResponse.put("ErrorCode", customCommand(111, cmd + CSVtext));
        return fiscalResponse;
    }

    /**
     * Cmd 111 with option only.
     */
    public FiscalResponse cmd111vb2(String printSummary) throws IOException {
        String cmd = "";
        if (getChkInputParams()) {
            if (printSummary == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (printSummary.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (printSummary.length() > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }

            String[] printSummaryValues = {"S"};
            boolean saved = false;
            for (int i = 0; i < 1; i++) {
                if (printSummaryValues[i].equals(printSummary)) {
                    saved = true;
                }
            }
            if (!saved) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
        }

        if (getAutoCutInputParams()) {
            if (printSummary.length() > 1) {
                cmd += printSummary.substring(0, 1);
            } else {
                cmd += printSummary;
            }
        } else {
            // Only the option letter is sent, with no comma or following value.
            cmd += printSummary;
        }
        FiscalResponse fiscalResponse = new FiscalResponse(1);
        fiscalResponse.put("ErrorCode", customCommand(111, cmd));
        return fiscalResponse;
    }

    /**
     * Cmd 112: operator data.
     */
    public FiscalResponse cmd112vb0(String TillNumber) throws IOException {
        if (getChkInputParams()) {
            if (TillNumber == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (TillNumber.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(TillNumber)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            } else if (toInt(TillNumber) > 16) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(TillNumber) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }

        }
        // The reply must carry at least 11 fields. OperatorName and OperatorPassword are the last
        // two fields.
        String[] raw = split(customCommand(112, "" + TillNumber), new String[]{","});
        FiscalResponse response = new FiscalResponse(11);
        response.put("ReceiptsNumber", raw[0]);
        response.put("RegisteredSalesNumber", raw[1]);
        response.put("TotalAccumulatedSum", raw[2]);
        response.put("DiscountsNumber", raw[3]);
        response.put("TotalDiscountsNumber", raw[4]);
        response.put("MarkUpNumber", raw[5]);
        response.put("TotalMarkUpNumber", raw[6]);
        response.put("VoidNumber", raw[7]);
        response.put("VoidsTotal", raw[8]);
        response.put("OperatorName", raw[9]);
        response.put("OperatorPassword", raw[10]);

        return response;
    }

    /**
     * Cmd 113: counters.
     */
    public FiscalResponse cmd113vb0() throws IOException {
        // The reply must hold at least 3 comma-separated fields in this order.
        String[] raw = split(customCommand(113, ""), new String[]{","});
        FiscalResponse response = new FiscalResponse(3);
        response.put("Fiscal", raw[0]);
        response.put("NonFiscal", raw[1]);
        response.put("Document", raw[2]);

        return response;
    }

    /**
     * Cmd 114, type "0": tax rates.
     */
    public FiscalResponse cmd114vb0(String TaxNumber) throws IOException {
        // In command 114 the number comes first and the type code second, so TaxNumber "3" sends
        // "3,0".
        String cmd = "0";
        String Part2 = TaxNumber;
        if (getChkInputParams()) {
            if (Part2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Part2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(Part2)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        // Type "0" expects at least 11 reply fields, with the tax percentages for A to F at
        // indexes 4 to 9.
        String[] raw = split(customCommand(114, "" + Part2 + "," + cmd), new String[]{","});
        FiscalResponse response = new FiscalResponse(11);
        response.put("ErrorCode", raw[0]);
        response.put("DecRec", raw[1]);
        response.put("DecimalsCount", raw[2]);
        response.put("VATEnabled", raw[3]);
        response.put("PercA", raw[4]);
        response.put("PercB", raw[5]);
        response.put("PercC", raw[6]);
        response.put("PercD", raw[7]);
        response.put("PercE", raw[8]);
        response.put("PercF", raw[9]);
        response.put("DT", raw[10]);
        return response;
    }

    /**
     * Cmd 114, type "1": totals by tax group.
     */
    public FiscalResponse cmd114vb1(String TaxNumber) throws IOException {
        String cmd = "1";
        String Part2 = TaxNumber;
        if (getChkInputParams()) {
            if (Part2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Part2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(Part2)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        // Type "1" expects at least 9 reply fields, with the totals for A to F at indexes 3 to 8.
        String[] raw = split(customCommand(114, "" + Part2 + "," + cmd), new String[]{","});
        FiscalResponse response = new FiscalResponse(9);
        response.put("ErrorCode", raw[0]);
        response.put("Clos", raw[1]);
        response.put("Fisc", raw[2]);
        response.put("TotA", raw[3]);
        response.put("TotB", raw[4]);
        response.put("TotC", raw[5]);
        response.put("TotD", raw[6]);
        response.put("TotE", raw[7]);
        response.put("TotF", raw[8]);

        return response;
    }

    /**
     * Cmd 114, type "7": header line.
     */
    public FiscalResponse cmd114vb10(String TaxNumber, String RepType) throws IOException {
        // This variant sends number, type and report type, so TaxNumber "3" with RepType "2" sends
        // "3,7,2".
        String cmd = "7";
        String Part3 = RepType;
        if (getChkInputParams()) {
            if (TaxNumber == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (TaxNumber.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (notInt(TaxNumber)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            } else if (Part3 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (Part3.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // RepType must be exactly one of "0" to "4". Other strings, including ones with spaces
            // or leading zeros, throw -10504.
            String[] RepTypeValues = {"0", "1", "2", "3", "4"};
            boolean saved = false;
            for (int i = 0; i < 5; i++) {
                if (RepTypeValues[i].equals(Part3)) {
                    saved = true;
                }
            }
            if (!saved) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }

        }
        // Only the first 3 reply fields are read. A reply with fewer fields throws
        // ArrayIndexOutOfBoundsException.
        String[] raw = split(customCommand(114, "" + TaxNumber + "," + cmd + "," + Part3), new String[]{","});
        FiscalResponse response = new FiscalResponse(3);
        response.put("ErrorCode", raw[0]);
        response.put("DT", raw[1]);
        response.put("HeaderLine", raw[2]);

        return response;
    }
}
