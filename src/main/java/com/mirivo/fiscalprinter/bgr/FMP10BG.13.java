package com.mirivo.fiscalprinter.bgr;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * FMP10 BG fiscal printer implementation class.
 *
 */
public class FMP10BG extends FPBase {

    /**
     * Read date and time
     *
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd62v0b1() throws IOException {

        String resp = customCommand(62, "");



        // Only the first field of the reply is used; any others are ignored.
        String[] fields = split(resp, new String[]{","});

        FiscalResponse fr = new FiscalResponse(6);


        // The first reply field is cut at fixed character offsets: two characters per part, with
        // one skipped character between parts (0-1, 3-4, 6-7, 9-10, 12-13, 15-16). The field must
        // be at least 17 characters long, or substring throws StringIndexOutOfBoundsException. For
        // "ab/cd/ef gh:ij:kl", DD is "ab", MM "cd", YY "ef", HH "gh", MMM "ij" and SS "kl".
        fr.put("DD",
                fields[0].substring(0, 2));
        fr.put("MM",
                fields[0].substring(3, 5));
        fr.put("YY",
                fields[0].substring(6, 8));
        fr.put("HH",
                fields[0].substring(9, 11));
        fr.put("MMM",
                fields[0].substring(12, 14));
        fr.put("SS",
                fields[0].substring(15, 17));

        return fr;
    }


    /**
     * Read last fiscal closure data
     *
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd64v0b0() throws IOException {

        String resp = customCommand(64, "");

        String[] fields = split(resp, new String[]{","});

        FiscalResponse fr = new FiscalResponse(11);


        // The first field holds two values. Its first character goes to ErrCode and the rest goes
        // to LastFiscNum, so "X1234" gives ErrCode "X" and LastFiscNum "1234". An empty first
        // field makes substring(0, 1) throw. Ten fields are read, up to ClosureDate at index 9.
        fr.put("ErrCode",
                fields[0].substring(
                        0, 1));
        fr.put("LastFiscNum",
                fields[0].substring(
                        1));
        // substring(0) returns the whole field, so TotA through ClosureDate are copied unchanged.
        fr.put("TotA",
                fields[1].substring(
                        0));
        fr.put("TotB",
                fields[2].substring(
                        0));
        fr.put("TotC",
                fields[3].substring(
                        0));
        fr.put("TotD",
                fields[4].substring(
                        0));
        fr.put("TotE",
                fields[5].substring(
                        0));
        fr.put("TotF",
                fields[6].substring(
                        0));
        fr.put("TaxG",
                fields[7].substring(
                        0));
        fr.put("TaxH",
                fields[8].substring(
                        0));
        fr.put("ClosureDate",
                fields[9].substring(
                        0));
        return fr;
    }


    /**
     * Taxes report
     *
     * @param ZNum zreport number
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd65v0b0(String ZNum) throws IOException {

        // The checks below run only when getChkInputParams() is true; otherwise ZNum is sent
        // unchanged. Each rule has a fixed error number: -10500 for null or empty, -10502 for too
        // long, -10504 for a value outside the allowed list, -10505 for a non-decimal number and
        // -10510 for a non-integer.
        if (getChkInputParams()) {
            if (ZNum == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (ZNum.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            // The only report number accepted is the exact string "0". Any other value, including
            // "00" or "1", fails with -10504.
            final String[] lstSucc = {
                    "0"
            };
            boolean chkSec = false;
            for (int i = 0; i < lstSucc.length; i++)
                if (lstSucc[i].equals(ZNum)) {
                    chkSec = true;
                    break;
                }

            if (!chkSec)
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
        }

        String resp = customCommand(65, "" + ZNum);

        // Unlike command 64, this reply starts directly with TotA, with no error code or closure
        // number before it. At least eight fields are read.
        String[] fields = split(resp, new String[]{","});

        FiscalResponse fr = new FiscalResponse(8);


        fr.put("TotA",
                fields[0]);
        fr.put("TotB",
                fields[1]);
        fr.put("TotC",
                fields[2]);
        fr.put("TotD",
                fields[3]);
        fr.put("TotE",
                fields[4]);
        fr.put("TotF",
                fields[5]);
        fr.put("TaxG",
                fields[6]);

        fr.put("TaxH",
                fields[7]);


        return fr;
    }

    /**
     * Command 66 with two integer parameters
     *
     * @param date1 first parameter
     * @param date2 second parameter
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd66v0b0(String date1, String date2) throws IOException {

        if (getChkInputParams()) {
            if (date1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (date1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (notInt(date1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");


            if (date2 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (date2.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(date2))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

        }

        StringBuilder sb;
        String args;


        sb = new StringBuilder("");

        sb.append(date1);
        sb.append(",");


        args = sb.toString();

        // The data is "date1,date2". With checks on, both must be integers. The reply is not read,
        // so the returned response holds no values.
        customCommand(66, args + date2);

        FiscalResponse fr = new FiscalResponse(0);


        return fr;
    }

    /**
     * Fiscal reading
     *
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd66v0b1() throws IOException {

        // With empty data, command 66 returns three values. cmd66v0b0 sends data with the same
        // command and ignores the reply.
        String resp = customCommand(66, "");



        String[] fields = split(resp, new String[]{","});

        FiscalResponse fr = new FiscalResponse(3);


        fr.put("START_NUM",
                fields[0]);
        fr.put("END_NUM",
                fields[1]);
        fr.put("CURRENT",
                fields[2]);
        return fr;
    }

    /**
     * Device check
     *
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd68v0b0() throws IOException {

        String resp = customCommand(68, "");

        FiscalResponse fr = new FiscalResponse(1);
        fr.put("Logical", resp);
        return fr;
    }


    /**
     * VAT rates and closure data
     *
     * @param ZNum Zreport number
     * @param fiscMemory value appended to the command data
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd69v0b0(String ZNum, final String fiscMemory) throws IOException {

        if (getChkInputParams()) {
            if (ZNum == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (ZNum.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            // Same rule as cmd65v0b0: with checks on, only the exact string "0" passes.
            final String[] lstSucc = {
                    "0"
            };
            boolean chkSec = false;
            for (int i = 0; i < lstSucc.length; i++)
                if (lstSucc[i].equals(ZNum)) {
                    chkSec = true;
                    break;
                }

            if (!chkSec)
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
        }

        StringBuilder sb;
        String args;


        sb = new StringBuilder("");

        sb.append(ZNum);


        args = sb.toString();

        // ZNum and fiscMemory are joined with no separator, so ZNum "0" and fiscMemory "M" send
        // "0M". fiscMemory is never checked, even when input checks are on.
        final String resp = customCommand(69, args + fiscMemory);

        // The reply must carry at least ten fields: Closure, FM_Total and the eight totals A to H.
        String[] fields = split(resp, new String[]{","});

        FiscalResponse fr = new FiscalResponse(10);


        fr.put("Closure",
                fields[0]);
        fr.put("FM_Total",
                fields[1]);
        fr.put("TotA",
                fields[2]);
        fr.put("TotB",
                fields[3]);
        fr.put("TotC",
                fields[4]);
        fr.put("TotD",
                fields[5]);
        fr.put("TotE",
                fields[6]);
        fr.put("TotF",
                fields[7]);
        fr.put("TotG",
                fields[8]);
        fr.put("TotH",
                fields[9]);
        return fr;
    }


    /**
     * Set Exit Code
     *
     * @param ExitCode code to set
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd70v0b0(String ExitCode) throws IOException {

        if (getChkInputParams()) {
            // Only the decimal-number check runs here. Unlike the other parameters in this class,
            // ExitCode has no null or empty check.
            if (notDbl(ExitCode))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
        }

        String resp = customCommand(70, "" + ExitCode);

        String[] fields = split(resp, new String[]{","});

        FiscalResponse fr = new FiscalResponse(4);


        fr.put("ExitCode",
                fields[0]);
        fr.put("CashSum",
                fields[1]);
        fr.put("ServIn",
                fields[2]);
        fr.put("ServOut",
                fields[3]);
        return fr;
    }


    /**
     * Clear the custom EXIT_CODE field
     *
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd71v0b0() throws IOException {


        customCommand(71, "");
        FiscalResponse fr = new FiscalResponse(0);


        return fr;
    }

    /**
     * Command 73 with two integer parameters
     *
     * @param Num1 first parameter
     * @param Num2 second parameter
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd73v0b0(String Num1, String Num2) throws IOException {

        if (getChkInputParams()) {
            if (Num1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (Num1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (notInt(Num1))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");


            if (Num2 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (Num2.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notInt(Num2))
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");

        }

        StringBuilder sb;
        String args;


        sb = new StringBuilder("");

        sb.append(Num1);
        sb.append(",");


        args = sb.toString();

        // The layout matches cmd66v0b0: "Num1,Num2" is sent and the reply is discarded.
        customCommand(73, args + Num2);

        FiscalResponse fr = new FiscalResponse(0);


        return fr;
    }

    /**
     * Fiscal transaction status
     *
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd76v0b0() throws IOException {

        // The data is always the single letter "T". The reply must hold at least four fields.
        String resp = customCommand(76, "T");

        String[] fields = split(resp, new String[]{","});

        FiscalResponse fr = new FiscalResponse(4);


        fr.put("FT_Opened",
                fields[0]);
        fr.put("Sales_Num",
                fields[1]);
        fr.put("Amount",
                fields[2]);
        fr.put("Tender",
                fields[3]);
        return fr;
    }

    /**
     * Set seller and client ID numbers for factura
     *
     * @param field1 seller ID
     * @param field2 client ID
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd79v0b0(String field1, String field2) throws IOException {

        if (getChkInputParams()) {
            if (field1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field1.length() > 6)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");


            if (field2 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field2.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field2.length() > 6)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

        }

        StringBuilder sb;
        String args;


        sb = new StringBuilder("");
        if (getAutoCutInputParams()) {
            sb = (field1.length() > 6) ? sb.append(field1.substring(0, 6)) : sb.append(field1);

        } else
            sb.append(field1);

        sb.append(",");

        field1 = sb.toString();
        {
            sb = new StringBuilder(field1);
            // Truncation to six characters happens only when auto-cut is on. With input checks
            // also on, a longer value has already failed with -10502, so truncation matters only
            // when checks are off. For example, "ABCDEFGH" is sent as "ABCDEF".
            sb = (getAutoCutInputParams()) ? ((field2.length() > 6) ? sb.append(field2.substring(0, 6)) : sb.append(field2)) : sb.append(field2);
            args = sb.toString();
        }

        customCommand(79, args);

        FiscalResponse fr = new FiscalResponse(0);


        return fr;
    }

    /**
     * Set name and address for factura
     *
     * @param field name
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd80v0b0(String field) throws IOException {


        // The text is sent as given, with no validation or length limit in this method.
        customCommand(80, "" + field);

        FiscalResponse fr = new FiscalResponse(0);


        return fr;
    }

    /**
     * Set multiplier, decimals, currency, enabled tax groups and tax rates
     *
     * @param field1  multiplier 0 .. 3
     * @param field2  decimals
     * @param field3  currency, up to 6 characters
     * @param field4  enabled tax groups, up to 8 characters
     * @param field5  tax rate A
     * @param field6  tax rate B
     * @param field7  tax rate C
     * @param field8  tax rate D
     * @param field9  tax rate E
     * @param field10 tax rate F
     * @param field11 tax rate G
     * @param field12 tax rate H
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd83v0b0(String field1, String field2, String field3, String field4, String field5, String field6, String field7, String field8, String field9, String field10, String field11, String field12) throws IOException {

        if (getChkInputParams()) {
            if (field1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // The multiplier must convert to an integer from 0 to 3 inclusive. Below 0 it fails
            // with -10512, above 3 with -10511.
            if (toInt(field1) < 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            if (toInt(field1) > 3)
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");


            if (field2 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field2.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            // Decimals is accepted only as the exact string "0", so "00" or " 0" fail with -10504.
            final String[] lstSucc = {
                    "0"
            };
            boolean chkSec = false;
            for (int i = 0; i < lstSucc.length; i++)
                if (lstSucc[i].equals(field2)) {
                    chkSec = true;
                    break;
                }

            if (!chkSec)
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");


            if (field3 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field3.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field3.length() > 6)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");


            if (field4 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field4.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field4.length() > 8)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");


            if (field5 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field5.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(field5))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");


            if (field6 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field6.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(field6))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");


            if (field7 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field7.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(field7))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");


            if (field8 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field8.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(field8))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");


            if (field9 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field9.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(field9))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");


            if (field10 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field10.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(field10))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");


            if (field11 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field11.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(field11))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");


            if (field12 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (field12.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            if (notDbl(field12))
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");

        }

        StringBuilder sb;
        String args;


        sb = new StringBuilder("");

        sb.append(field1);
        sb.append(",");

        // From here on, field1 no longer holds the caller's value. It is reused for the text built
        // so far, "field1,". Each block below copies the accumulated text into a new
        // StringBuilder, appends one value and one comma, and stores the result back in args.
        field1 = sb.toString();
        {
            sb = new StringBuilder(field1);
            sb.append(field2);
            sb.append(",");
            args = sb.toString();
        }

        sb = new StringBuilder(args);
        // Auto-cut truncates only the currency and the enabled tax groups, to 6 and 8 characters.
        // The multiplier, decimals and rates are sent exactly as given.
        sb = (getAutoCutInputParams()) ? ((field3.length() > 6) ? sb.append(field3.substring(0, 6)) : sb.append(field3)) : sb.append(field3);
        sb.append(",");

        args = sb.toString();
        {
            sb = new StringBuilder(args);
            sb = (getAutoCutInputParams()) ? ((field4.length() > 8) ? sb.append(field4.substring(0, 8)) : sb.append(field4)) : sb.append(field4);
            sb.append(",");
            args = sb.toString();
        }

        {
            sb = new StringBuilder(args);
            sb.append(field5);
            sb.append(",");
            args = sb.toString();
        }

        {
            sb = new StringBuilder(args);
            sb.append(field6);
            sb.append(",");
            args = sb.toString();
        }

        {
            sb = new StringBuilder(args);
            sb.append(field7);
            sb.append(",");
            args = sb.toString();
        }

        {
            sb = new StringBuilder(args);
            sb.append(field8);
            sb.append(",");
            args = sb.toString();
        }

        {
            sb = new StringBuilder(args);
            sb.append(field9);
            sb.append(",");
            args = sb.toString();
        }

        {
            sb = new StringBuilder(args);
            sb.append(field10);
            sb.append(",");
            args = sb.toString();
        }

        {
            sb = new StringBuilder(args);
            sb.append(field11);
            sb.append(",");
            args = sb.toString();
        }

        // The command data is all twelve values in parameter order, separated by commas, with no
        // comma after field12. An example is "0,0,XYZ,AB,20,9,0,0,0,0,0,0".
        final String resp = customCommand(83, args + field12);
        String[] fields = split(resp, new String[]{","});

        FiscalResponse fr = new FiscalResponse(12);


        // The reply is read by position in parameter order, so it must hold at least twelve fields
        // or indexing throws ArrayIndexOutOfBoundsException.
        fr.put("OUTPUT_Multiplier",
                fields[0]);
        fr.put("OUTPUT_Decimals",
                fields[1]);
        fr.put("OUTPUT_Currency",
                fields[2]);
        fr.put("OUTPUT_EnabledT",
                fields[3]);
        fr.put("OUTPUT_TaxA",
                fields[4]);
        fr.put("OUTPUT_TaxB",
                fields[5]);
        fr.put("OUTPUT_TaxC",
                fields[6]);
        fr.put("OUTPUT_TaxD",
                fields[7]);
        fr.put("OUTPUT_TaxE",
                fields[8]);
        fr.put("OUTPUT_TaxF",
                fields[9]);
        fr.put("OUTPUT_TaxG",
                fields[10]);
        fr.put("OUTPUT_TaxH",
                fields[11]);
        return fr;
    }


    /**
     * Read multiplier, decimals, currency, enabled tax groups and tax rates
     *
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd83v0b1() throws IOException {

        // The same command 83 with empty data only reads the current settings back. The reply
        // layout and keys match cmd83v0b0.
        String resp = customCommand(83, "");



        String[] fields = split(resp, new String[]{","});

        FiscalResponse fr = new FiscalResponse(12);


        fr.put("OUTPUT_Multiplier",
                fields[0]);
        fr.put("OUTPUT_Decimals",
                fields[1]);
        fr.put("OUTPUT_Currency",
                fields[2]);
        fr.put("OUTPUT_EnabledT",
                fields[3]);
        fr.put("OUTPUT_TaxA",
                fields[4]);
        fr.put("OUTPUT_TaxB",
                fields[5]);
        fr.put("OUTPUT_TaxC",
                fields[6]);
        fr.put("OUTPUT_TaxD",
                fields[7]);
        fr.put("OUTPUT_TaxE",
                fields[8]);
        fr.put("OUTPUT_TaxF",
                fields[9]);
        fr.put("OUTPUT_TaxG",
                fields[10]);
        fr.put("OUTPUT_TaxH",
                fields[11]);
        return fr;
    }

    /**
     * Set Currency symbol
     *
     * @param field1        sign 1 .. 4
     * @param FirOpInvoice1 text, up to 32 characters
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd84v0b0(String field1, String FirOpInvoice1) throws IOException {

        if (getChkInputParams()) {
            if (field1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (field1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (field1.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

            // field1 must be exactly one of "1" to "4". The length check above rejects longer
            // values before this list is searched.
            final String[] lstSucc = {
                    "1",
                    "2",
                    "3",
                    "4"
            };
            boolean chkSec = false;
            for (int i = 0; i < lstSucc.length; i++)
                if (lstSucc[i].equals(field1)) {
                    chkSec = true;
                    break;
                }

            if (!chkSec)
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");


            if (FirOpInvoice1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (FirOpInvoice1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (FirOpInvoice1.length() > 32)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

        }

        StringBuilder sb;
        String args;


        sb = new StringBuilder("");
        if (getAutoCutInputParams()) {
            sb = (field1.length() > 1) ? sb.append(field1.substring(0, 1)) : sb.append(field1);

        } else
            sb.append(field1);

        sb.append(",");

        field1 = sb.toString();
        {
            sb = new StringBuilder(field1);
            // The text is truncated to 32 characters only under auto-cut. With checks on, longer
            // text has already failed with -10502.
            sb = (getAutoCutInputParams()) ? ((FirOpInvoice1.length() > 32) ? sb.append(FirOpInvoice1.substring(0, 32)) : sb.append(FirOpInvoice1)) : sb.append(FirOpInvoice1);
            args = sb.toString();
        }

        customCommand(84, args);

        FiscalResponse fr = new FiscalResponse(0);


        return fr;
    }

    /**
     * Set Currency symbol, separated by a semicolon
     *
     * @param field1        sign 1 .. 4
     * @param FirOpInvoice1 text, up to 32 characters
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd84v0b1(String field1, String FirOpInvoice1) throws IOException {

        if (getChkInputParams()) {
            if (field1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (field1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (field1.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

            final String[] lstSucc = {
                    "1",
                    "2",
                    "3",
                    "4"
            };
            boolean chkSec = false;
            for (int i = 0; i < lstSucc.length; i++)
                if (lstSucc[i].equals(field1)) {
                    chkSec = true;
                    break;
                }

            if (!chkSec)
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");


            if (FirOpInvoice1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (FirOpInvoice1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (FirOpInvoice1.length() > 32)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

        }

        StringBuilder sb;
        String args;


        sb = new StringBuilder("");
        if (getAutoCutInputParams()) {
            sb = (field1.length() > 1) ? sb.append(field1.substring(0, 1)) : sb.append(field1);

        } else
            sb.append(field1);

        // This differs from cmd84v0b0 only in the separator. Field1 "2" and text "abc" send
        // "2;abc" here and "2,abc" there.
        sb.append(";");

        field1 = sb.toString();
        {
            sb = new StringBuilder(field1);
            sb = (getAutoCutInputParams()) ? ((FirOpInvoice1.length() > 32) ? sb.append(FirOpInvoice1.substring(0, 32)) : sb.append(FirOpInvoice1)) : sb.append(FirOpInvoice1);
            args = sb.toString();
        }

        customCommand(84, args);

        FiscalResponse fr = new FiscalResponse(0);


        return fr;
    }

    /**
     * Operator password modification
     *
     * @param field1        operation I, J or K
     * @param FirOpInvoice1 password, up to 24 characters
     * @return response.
     * @throws IOException in case of I/O errors.
     */
    public FiscalResponse cmd85v0b0(String field1, String FirOpInvoice1) throws IOException {

        if (getChkInputParams()) {
            if (field1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (field1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (field1.length() > 1)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

            // The operation must be the single upper-case letter I, J or K; lower-case letters
            // fail with -10504.
            final String[] lstSucc = {
                    "I",
                    "J",
                    "K"
            };
            boolean chkSec = false;
            for (int i = 0; i < lstSucc.length; i++)
                if (lstSucc[i].equals(field1)) {
                    chkSec = true;
                    break;
                }

            if (!chkSec)
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");


            if (FirOpInvoice1 == null)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (FirOpInvoice1.length() == 0)
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");

            if (FirOpInvoice1.length() > 24)
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");

        }

        StringBuilder sb;
        String args;


        sb = new StringBuilder("");
        if (getAutoCutInputParams()) {
            sb = (field1.length() > 1) ? sb.append(field1.substring(0, 1)) : sb.append(field1);

        } else
            sb.append(field1);

        sb.append(",");

        field1 = sb.toString();
        {
            sb = new StringBuilder(field1);
            // The password is truncated to 24 characters only under auto-cut. With checks on, a
            // longer password has already failed with -10502.
            sb = (getAutoCutInputParams()) ? ((FirOpInvoice1.length() > 24) ? sb.append(FirOpInvoice1.substring(0, 24)) : sb.append(FirOpInvoice1)) : sb.append(FirOpInvoice1);
            args = sb.toString();
        }

        String resp = customCommand(85, args);
        String[] fields = split(resp, new String[]{","});

        FiscalResponse fr = new FiscalResponse(1);

        // Only the first character of the first reply field is returned. An empty first field
        // makes substring(0, 1) throw StringIndexOutOfBoundsException.
        fr.put("FP_RESULT",
                fields[0].substring(
                        0, 1));
        return fr;
    }

}
