package com.mirivo.fiscalprinter.bgr;

import androidx.appcompat.app.m0_2;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

import app.error.ViewUtils2;

/**
 * This class covers commands 107 to 114. Each method can validate its inputs, send one command,
 * and read the comma-separated reply by fixed position into a FiscalResponse.
 */
public class BGRDP55KL extends FPBase {

    /**
     * Информация за артикул по код
     * Information about article by code
     *
     * @param ItemCode Код на артикул Item code; <1–999999999>
     * @return FiscalResponse
     * @throws IOException            IO Error
     */
    public FiscalResponse cmd107v7b0(String ItemCode) throws IOException {
        // The checks run only while input checking is enabled. With it off, ItemCode is passed on
        // exactly as given, including null or empty. The error numbers used across this class are:
        // -10500 for a missing or empty value, -10510 for a non-integer, -10511 for a value above
        // the maximum, -10512 for a value below the minimum, -10502 for a value that is too long,
        // and -10504 for a value outside the allowed set.
        if (getChkInputParams()) {
            if (ItemCode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (ItemCode.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // The integer test comes before both range tests, so toInt below is reached only with
            // a string that notInt accepted.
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
        // Sub-command "L" and the item code are both handed over for command 107. cmd107v9b0 uses
        // "f" with the same code, and cmd107v8b0 sends "N" with no code.
        String data = ViewUtils2.bgrCustomCommand(new StringBuilder(String.valueOf(frameCmd)), ItemCode, this, 107);
        // The fields are read by fixed position 0 to 8. If split returns fewer than nine entries,
        // the indexing below throws ArrayIndexOutOfBoundsException instead of returning a partial
        // response.
        String[] lineData = split(data, new String[]{","});
        // The 9 matches the nine fields put below. Keep the two in step when a field is added or
        // removed.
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
        // No item code is sent here. The reply is read with the same nine-field layout as
        // cmd107v7b0, so the same short-reply exception applies.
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
        // This has the same checks and reply layout as cmd107v7b0. Only the sub-command differs:
        // "f" instead of "L".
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
            // Only "0" is accepted. Any other type is rejected with -10504, even when it is a
            // valid integer.
            if (!new String[]{"0"}[0].equals(IEType)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
        }
        // The type is placed first in the data, and IENomFROM follows it. IENomFROM has no checks
        // at all, even with input checking on.
        String input = ViewUtils2.concatTwo("", IEType);
        String[] arr = split(ViewUtils2.bgrCustomCommand(new StringBuilder(String.valueOf(input)), IENomFROM, this, 108), new String[]{","});
        // Ten fields are read by position: Closure, FM_Total, then the totals for groups A to H. A
        // reply with fewer than ten fields throws.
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
            // The range is 1 to 1, so "1" is the only value accepted.
            if (toInt(typeTXT) > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(typeTXT) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        // The reply text is discarded. This method always returns a response with no fields,
        // whatever the printer answers.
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
		// Command 110 carries no data. The ten reply fields are read by position, ending with the
		// closure and receipt numbers.
		String data = customCommand(110,"");
		String[] rows = split(data, new String[]{","});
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
        // The fields are checked in the order they are sent: type, storno, amount. The amount has
        // an upper bound of 999999999 but no lower bound, so 0 passes.
        if (getChkInputParams()) {
            if (receiptTypeFiscal == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (receiptTypeFiscal.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // With checks on, a type longer than one character stops here. The auto-cut branch
            // below can therefore change the type only when checking is off.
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
        }
        // The inner branch runs only for a type longer than one character. While input checking is
        // on, the -10502 check above has already rejected such a type. When auto-cut is off, the
        // type goes through concatTwo with an empty first part.
        if (getAutoCutInputParams()) {
            if (receiptTypeFiscal.length() > 1) {
                receiptTypeFiscal = m0_2.q(receiptTypeFiscal, 0, 1, new StringBuilder(""));
            }
        } else {
            receiptTypeFiscal = ViewUtils2.concatTwo("", receiptTypeFiscal);
        }
        // The storno is added after the type with "," as the separator. The amount is passed last,
        // together with command 111.
        String receiptTypeFiscal2 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(receiptTypeFiscal)), storno, ",");
        // The whole reply is stored unsplit under ErrorCode, so any extra fields in it stay inside
        // that one value.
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
        // These checks match cmd111v0b0, plus a 1 to 99 range check on change.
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
        // The data order is type, storno, amount, then change. Each part after the type is added
        // with "," as the separator.
        String receiptTypeFiscal2 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(receiptTypeFiscal)), storno, ",");
        String receiptTypeFiscal3 = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(receiptTypeFiscal2)), cashPaymentAmount, ",");
        // As in cmd111v0b0, the whole reply becomes the single ErrorCode field.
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
        // This is the same auto-cut handling as the other command 111 variants.
        if (getAutoCutInputParams()) {
            if (receiptTypeFiscal.length() > 1) {
                receiptTypeFiscal = m0_2.q(receiptTypeFiscal, 0, 1, new StringBuilder(""));
            }
        } else {
            receiptTypeFiscal = ViewUtils2.concatTwo("", receiptTypeFiscal);
        }
        // Only the type is sent, with no storno, amount or change.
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
            // optionPrint must lie within 1 to 30.
            if (toInt(optionPrint) > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(optionPrint) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        data = customCommand(112, "" + optionPrint);
        // Both "," and ";" count as separators, so the eleven fields are read by position
        // whichever separator comes before each one.
        String[] lineData = split(data, new String[]{",", ";"});
        // The 11 matches the eleven fields put below. A shorter reply throws
        // ArrayIndexOutOfBoundsException.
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
        // The reply is not split. The whole text is stored under DocNum.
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
        // The report number is checked only for being an integer. No range is enforced, so 0 or
        // any other integer is sent as given.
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
        // Register type "0" follows the report number after a comma. For example, report "15"
        // gives the data "15,0".
        data = customCommand(114, ViewUtils2.concatFour("", reportnumber, ",", "0"));
        String[] lineData = split(data, new String[]{","});
        // The type 0 layout has nine fields, starting with ErrorCode and ending with DT.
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
        // Register type "1". For example, report "15" gives "15,1". The reply layout has eleven
        // fields, with totals for groups A to H.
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
        // This builds report number, ",1," and then LF. For example, report "15" gives "15,1,"
        // before LF is added. LF is checked only for being an integer.
        String data2 = String.valueOf(String.valueOf(String.valueOf("" + reportnumber).concat(",")).concat("1")).concat(",");
        data = ViewUtils2.bgrCustomCommand(new StringBuilder(String.valueOf(data2)), LF, this, 114);
        String[] lineData = split(data, new String[]{","});
        // This is the same eleven-field layout as cmd114v1b0.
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
        // Register type "2". For example, report "15" gives "15,2". The reply carries the net
        // amounts for groups A to H.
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
        // This builds report number, ",2," and then LF. For example, report "15" gives "15,2,"
        // before LF is added.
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
        // Register type "3". For example, report "15" gives "15,3". The reply carries the tax
        // amounts for groups A to H.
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
        // This builds report number, ",3," and then LF. For example, report "15" gives "15,3,"
        // before LF is added.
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
        // Register type "4". For example, report "15" gives "15,4".
        data = customCommand(114, ViewUtils2.concatFour("", reportnumber, ",", "4"));
        String[] lineData = split(data, new String[]{","});
        // The type 4 layout has only six fields, ending with DT. Code reading eleven fields as
        // with types 1 to 3 would throw on this reply.
        FiscalResponse response = new FiscalResponse(6);
        response.put("ErrorCode", lineData[0]);
        response.put("Closure", lineData[1]);
        response.put("DecRec", lineData[2]);
        response.put("ResetRec", lineData[3]);
        response.put("KLEN_NUM", lineData[4]);
        response.put("DT", lineData[5]);
        return response;
    }

}
