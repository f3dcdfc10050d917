/*
 * Drives a fiscal printer over a pair of byte streams by building command data strings, sending
 * them through the inherited customCommand, and splitting the reply text into named fields of a
 * FiscalResponse. Construction runs INIT, which resets the default operator code, password and
 * till number. INIT then probes the device with command 90 to fill the model, type, name and
 * serial fields that CHECK_STATUS and checkAndResolve later branch on. Most public methods share
 * one pattern: argument checks when the check flag is set, routing of long text through m0_2.q
 * when the auto-cut flag is set, then one command. Status bytes inherited as mSB become exceptions
 * in CHECK_STATUS and text in getStatusBitEnStr, which both use the same byte and bit layout.
 */
package com.mirivo.fiscalprinter.ken;

import androidx.appcompat.app.m0_2;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalPrinterException;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import app.error.ViewUtils2;

/**
 * Every command method relies on the flag getters set in INIT and on customCommand, and the
 * identity fields below keep the values detectDevice gave them until INIT runs again on the same
 * instance.
 */
public class FMP10KEN extends FPBase{
    /**
     * Seventh part of the command 90 reply as parsed by detectDevice; for an old device this is an
     * empty string.
     */
    private String serialNumber;
    /**
     * BuildNumber, MajorVersion, countryCode and deviceDealerCode are private and only ever
     * assigned -1, in detectDevice, so their getters return -1 after construction.
     */
    private int BuildNumber;
    private int MajorVersion;
    private int countryCode;
    /**
     * Set by detectDevice to 200001 when the device name contains FMP, 100002 when it contains DP,
     * otherwise -1; CHECK_STATUS, INIT and checkAndResolve compare it with 200001.
     */
    private int modelType;
    private int deviceDealerCode;
    /**
     * Set by detectDevice to 2 for either recognised name and to -1 otherwise; CHECK_STATUS tests
     * it against 0 before looking at modelType.
     */
    private int deviceType;
    private String deviceName;
    /**
     * True when command 90 was rejected with byte 0 bit 0 or bit 1 set; it only decides whether
     * the reply fields are replaced by empty strings, and detectDevice resets it on every run.
     */
    private boolean isOldDevice;
    /**
     * Operator code, password and till number that openFiscalCheckWithDefaultValues sends; INIT
     * writes 1, 0000 and 1 into them before each detection.
     */
    private String defaultOpCode;
    private String defaultOpPass;
    private String defaultTillNumber;

    /**
     * Passes the two streams and 1252 to FPBase, then runs INIT with argument checks off and
     * auto-cut on. If INIT fails with an IOException, close() is called before the exception
     * leaves, since a constructor that throws hands no object back that the caller could close.
     */
    public FMP10KEN(InputStream aInputStream, OutputStream aOutputStream) throws IOException {
        super(aInputStream, aOutputStream, 1252);
        try {
            INIT(false,true);
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    /**
     * Turns the inherited status bytes into a FiscalPrinterException carrying those bytes, testing
     * bits in a fixed order so the first set bit decides the message. For device type 0 only byte
     * 0 bits 1 and 0 are tested; for model 200001 the longer list below is; any other combination
     * of type and model raises nothing here.
     */
    @Override
    public void CHECK_STATUS() throws FiscalPrinterException {
        if(getDeviceType() == 0){
            // Mask 2 is bit 1 and mask 1 is bit 0 of byte 0, the invalid-code and syntax-error
            // bits in getStatusBitEnStr; when both are set the invalid-code message wins because
            // it is tested first.
            if((this.mSB[0] & 2) > 0){
                throw new FiscalPrinterException("Code of incoming command is invalid",this.mSB);
            }
            if((this.mSB[0] & 1) > 0){
                throw new FiscalPrinterException("Incoming data has syntax error.",this.mSB);
            }
        }
        else if(modelType == 200001){
            if((this.mSB[0] & 32) > 0){
                throw new FiscalPrinterException("General error OR of all errors marked with \u2018#\u2019",this.mSB);
            }
            if((this.mSB[0] & 4) > 0){
                throw new FiscalPrinterException("The clock needs setting",this.mSB);
            }
            if((this.mSB[0] & 2) > 0){
                throw new FiscalPrinterException("# Code of incoming command is invalid",this.mSB);
            }
            if((this.mSB[0] & 1) > 0){
                throw new FiscalPrinterException("# Incoming data has syntax error.",this.mSB);
            }
            // Byte 1 bits 2, 1 and 0 are tested in that order. mSB must hold at least six bytes,
            // as indices up to 5 are read in this branch.
            if((this.mSB[1] & 4) > 0){
                throw new FiscalPrinterException("# Operational memory was cleared",this.mSB);
            }
            if((this.mSB[1] & 2) > 0){
                throw new FiscalPrinterException("# If command cannot be performed in the current fiscal mode",this.mSB);
            }
            if((this.mSB[1] & 1) > 0){
                throw new FiscalPrinterException("# If during command some of the fields for the sums overflow",this.mSB);
            }
            // Byte 2 bit 0 is the paper bit; the receipt-open bits 3 and 5 of this byte never
            // raise here and are read by checkAndResolve instead.
            if((this.mSB[2] & 1) > 0){
                throw new FiscalPrinterException("# No paper",this.mSB);
            }
            // Byte 4 bit 5 is described as the OR of the starred bits in bytes 4 and 5, so it is
            // tested before the individual bits 4 and 0 and hides their messages when set.
            if((this.mSB[4] & 32) > 0){
                throw new FiscalPrinterException("OR of all mistakes marked by \u2018*\u2019 from bytes 4 and 5",this.mSB);
            }
            if((this.mSB[4] & 16) > 0){
                throw new FiscalPrinterException("* Fiscal memory is fully engaged",this.mSB);
            }
            if((this.mSB[4] & 1) > 0){
                throw new FiscalPrinterException("* There is an error during entry in the fiscal memory",this.mSB);
            }
            // Byte 5 bit 2 is tested before bit 0, so when both are set the last-record message is
            // thrown.
            if((this.mSB[5] & 4) > 0){
                throw new FiscalPrinterException("The last record in the fiscal memory is not successful",this.mSB);
            }
            if((this.mSB[5] & 1) > 0){
                throw new FiscalPrinterException("* The fiscal memory is in the \u201creadonly\u201d mode",this.mSB);
            }
        }
    }

    /**
     * Sets both flags and the defaults and then re-runs detection, so calling INIT again on a live
     * instance refreshes the identity fields. The defaults are written before detectDevice so an
     * unrecognised device keeps them, and setModelRestrictions runs only for a recognised model
     * because modelType is -1 otherwise.
     */
    @Override
    public void INIT(boolean chkParams, boolean autoCutParams) throws IOException {
        setAutoCutInputParams(autoCutParams);
        setChkInputParams(chkParams);
        setLanguageIndex(0);
        defaultOpCode = "1";
        defaultOpPass = "0000";
        defaultTillNumber = "1";
        // The FiscalResponse returned by detectDevice is not kept; INIT uses only the fields that
        // detection sets.
        detectDevice();
        if(modelType >0){
            setModelRestrictions();
        }
    }
    
    /**
     * Sends command 90 with data 1, splits the reply on commas and spaces, and stores the eight
     * parts under DeviceName through FM in the returned response. The device name and serial come
     * from parts 0 and 6, and the name alone decides modelType and deviceType.
     */
    private FiscalResponse detectDevice() throws IOException{
        // Reset before the query so a later INIT cannot keep an old-device result from an earlier
        // run.
        this.isOldDevice = false;
        String wsTmp = "";
        FiscalResponse fiscalResponse = new FiscalResponse(8);
        try {
            wsTmp = customCommand(90, "1");
        } catch (FiscalPrinterException fpe) {
            // Older devices reject the diagnostic command with an invalid-command or syntax-error status
            byte[] m_SB_old = fpe.getStatusBytes();
            // Only the invalid-code and syntax-error bits of byte 0 mark an old device; a
            // rejection with neither bit set is rethrown unchanged and INIT stops there.
            if ((m_SB_old[0] & 2) > 0) {
                this.isOldDevice = true;
            }
            else if ((m_SB_old[0] & 1) > 0) {
                this.isOldDevice = true;
            }
            else {
                throw fpe;
            }
        } catch (IOException e) {
            // close() runs before the rethrow; when this is reached from the constructor, the
            // constructor's own handler calls close() as well.
            close();
            throw e;
        }
        // For a device that answered, the reply must split into at least eight parts, since
        // indices 0 to 7 are read below without a length test.
        String[] encoderObject = split(wsTmp, new String[] { ",", " " });
        if (this.isOldDevice) {
            // An old device gives no reply text, so every field is left empty.
            encoderObject = new String[] { "", "", "", "", "", "", "", "" };
        }
        fiscalResponse.put("DeviceName", encoderObject[0]);
        fiscalResponse.put("FwRev", encoderObject[1]);
        fiscalResponse.put("FwDate", encoderObject[2]);
        fiscalResponse.put("FwTime", encoderObject[3]);
        fiscalResponse.put("Chk", encoderObject[4]);
        fiscalResponse.put("Sw", encoderObject[5]);
        fiscalResponse.put("Serial", encoderObject[6]);
        fiscalResponse.put("FM", encoderObject[7]);
        // Every detection resets the identity fields to -1; only modelType and deviceType can move
        // away from -1 after this point.
        modelType = -1;
        deviceType = -1;
        countryCode = -1;
        deviceName = fiscalResponse.get("DeviceName");
        deviceDealerCode = -1;
        MajorVersion = -1;
        BuildNumber = -1;
        serialNumber = fiscalResponse.get("Serial");
        // The two tests are independent and DP is checked last, so a name containing both FMP and
        // DP ends as 100002. An old device has an empty name, matches neither, and keeps -1, which
        // makes INIT skip setModelRestrictions.
        if(deviceName.contains("FMP")){
            modelType = 200001;
            deviceType = 2;
        }
        if(deviceName.contains("DP")){
           modelType=100002;
           deviceType = 2;
        }
        return fiscalResponse;
    }

    /**
     * For model 200001 this writes the same values INIT set just before detection, so the data
     * sent by openFiscalCheckWithDefaultValues is built from 1, 0000 and 1 in every case.
     */
    private void setModelRestrictions() {
        if (modelType == 200001) {
            defaultOpCode = "1";
            defaultOpPass = "0000";
            defaultTillNumber = "1";
        }
    }

    /**
     * Tries to bring the device back to having no open receipt. It reads the receipt state with
     * command 76 and data T and returns true at once when the first field is 0. When it is 1 it
     * closes an open fiscal receipt and then an open non-fiscal one as the status bits show. It
     * returns false for any other first field, when neither bit is set, or when only a non-fiscal
     * receipt was open and command 39 failed.
     */
    public boolean checkAndResolve() throws IOException {
        boolean methodRet = false;
        FiscalResponse fiscalResponse;
        {
            // Same query and field layout as command76Variant0Version0; the reply needs at least
            // four comma fields, and a FiscalPrinterException from this query is not caught.
            String[] encoderObject = split(customCommand(76, "T"), new String[] { "," });
            fiscalResponse = new FiscalResponse(4);
            fiscalResponse.put("receiptIsOpened", encoderObject[0]);
            fiscalResponse.put("countOfRegisteredSales", encoderObject[1]);
            fiscalResponse.put("lastFiscalReceiptAmount", encoderObject[2]);
            fiscalResponse.put("lastFiscalReceiptTender", encoderObject[3]);
        }
        boolean isOpen;
        {
            // A first field of 0 returns true without sending any further command.
            isOpen = toInt(fiscalResponse.get("receiptIsOpened")) == 0;
            if (isOpen) {
                methodRet = true;
                return methodRet;
            }
        }
        if (toInt(fiscalResponse.get("receiptIsOpened")) == 1) {
            boolean nonFiscalReceiptOpened = false;
            boolean fiscalReceiptOpened = false;
            // Both branches read byte 2 bits 3 and 5, which getStatusBitEnStr labels as a fiscal
            // and a non-fiscal receipt being open, so the model does not change the outcome here.
            if (modelType != 200001) {
                fiscalReceiptOpened = getStatusBitBol(2, 3);
                nonFiscalReceiptOpened = getStatusBitBol(2, 5);
            }
            else {
                fiscalReceiptOpened = getStatusBitBol(2, 3);
                nonFiscalReceiptOpened = getStatusBitBol(2, 5);
            }
            // First tries command 60; if the device rejects it, tries totalInCash and ignores that
            // failure, then sends closeFiscalCheck, whose failure does propagate. methodRet
            // becomes true once this block ends without an exception.
            if (fiscalReceiptOpened) {
                try {
                    command60Variant0Version0();
                }
                catch (FiscalPrinterException ex) {
                    try {
                        totalInCash();
                    }
                    catch (FiscalPrinterException ex2) {}
                    closeFiscalCheck();
                }
                methodRet = true;
            }
            // A successful command 39 returns true immediately; a failure is swallowed and
            // methodRet keeps the value from the fiscal branch, for example true when a fiscal
            // receipt was closed just before.
            if (nonFiscalReceiptOpened) {
                try {
                    command39Variant0Version0();
                    methodRet = true;
                    return methodRet;
                }
                catch (FiscalPrinterException ex3) {}
            }
        }
        return methodRet;
    }
    
    /**
     * Opens a receipt with command 48, building the data from the three default fields through
     * ViewUtils2.appendAndConcat with commas and a final append of the till number. The first two
     * comma fields of the reply become RecCnt and GlobRecCnt, so the reply must carry at least
     * two.
     */
    public FiscalResponse openFiscalCheckWithDefaultValues() throws IOException{
        String lResWS;
        lResWS = ViewUtils2.appendAndConcat(new StringBuilder(""), defaultOpCode, ",");
        lResWS = ViewUtils2.appendAndConcat(new StringBuilder(lResWS), defaultOpPass, ",");
        lResWS += defaultTillNumber;
        String[] splitted = split(customCommand(48, lResWS), new String[] { "," });
        FiscalResponse fiscalResponse = new FiscalResponse(2);
        fiscalResponse.put("RecCnt", splitted[0]);
        fiscalResponse.put("GlobRecCnt", splitted[1]);
        return fiscalResponse;
    }
    
    /**
     * Sends aReqParam unchanged as command 109 data. With checks on it must be non-null and
     * non-empty (-10500) and pass notInt (-10510); with checks off nothing is tested, and a null
     * argument turns into the text null through string concatenation.
     */
    public FiscalResponse command109Variant0Version0(String aReqParam) throws IOException {
        if (getChkInputParams()) {
            if (aReqParam == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (aReqParam.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(aReqParam)) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
        }
        String ws;
        ws = "";
        ws += aReqParam;
        try {
            customCommand(109, ws);
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        return new FiscalResponse(0);
    }
    
    /**
     * Stores the whole command 113 reply, unsplit, under lastDocumentNumber.
     */
    public FiscalResponse command113Variant0Version0() throws IOException {
        FiscalResponse fiscalResponse;
        try {
            fiscalResponse = ViewUtils2.newFiscalResponseWithField(1, "lastDocumentNumber", customCommand(113, ""));
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        return fiscalResponse;
    }
    
    public FiscalResponse command120Variant0Version0() throws IOException {
        FiscalResponse fiscalResponse;
        try {
            String wsTmp = customCommand(120, "I");
            String[] encoderObject = split(wsTmp, new String[] { ",", ";", "#10", "#9", " " });
            fiscalResponse = new FiscalResponse(6);
            fiscalResponse.put("journalNumber", encoderObject[0]);
            fiscalResponse.put("jnumberAfterLastZ", encoderObject[1]);
            fiscalResponse.put("nextJournalNumber", encoderObject[2]);
            fiscalResponse.put("totalJLinesAfterErase", encoderObject[3]);
            fiscalResponse.put("freeBytesCount", encoderObject[4]);
            fiscalResponse.put("totalBytesCount", encoderObject[5]);
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        return fiscalResponse;
    }
    
    /**
     * Reads with data F. The first reply character becomes errorCode and the text starts at index
     * 2, skipping the character at index 1; a reply 0,LINE gives errorCode 0 and journalLineText
     * LINE. A one-character reply gives empty text, and the reply must not be empty because
     * substring(0, 1) runs first.
     */
    public FiscalResponse command120Variant1Version0() throws IOException {
        FiscalResponse fiscalResponse;
        try {
            String wsTmp = customCommand(120, "F");
            fiscalResponse = new FiscalResponse(2);
            fiscalResponse.put("errorCode", wsTmp.substring(0, 1));
            if (wsTmp.length() > 1) {
                fiscalResponse.put("journalLineText", wsTmp.substring(2));
            }
            else {
                fiscalResponse.put("journalLineText", "");
            }
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        return fiscalResponse;
    }
    
    /**
     * Same parsing as the F read but with data N; the text is taken only when the reply is longer
     * than two characters, so a reply such as 0, also gives empty text.
     */
    public FiscalResponse command120Variant1Version1() throws IOException {
        FiscalResponse fiscalResponse;
        try {
            String wsTmp = customCommand(120, "N");
            fiscalResponse = new FiscalResponse(2);
            fiscalResponse.put("errorCode", wsTmp.substring(0, 1));
            if (wsTmp.length() > 2) {
                fiscalResponse.put("journalLineText", wsTmp.substring(2));
            }
            else {
                fiscalResponse.put("journalLineText", "");
            }
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        return fiscalResponse;
    }
    
    /**
     * Sends E, followed by aReqParam; with checks on only null or empty input is rejected
     * (-10500), and no format test is made.
     */
    public FiscalResponse command120Variant2Version0(String aReqParam) throws IOException {
        if (getChkInputParams()) {
            if (aReqParam == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (aReqParam.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
        }
        String ws = "E,";
        ws += aReqParam;
        try {
            customCommand(120, ws);
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        return new FiscalResponse(0);
    }
    
    /**
     * Stores the whole command 122 reply under fiscalPrinterAnswer without splitting it.
     */
    public FiscalResponse command122Variant0Version0() throws IOException {
        FiscalResponse fiscalResponse;
        try {
            fiscalResponse = ViewUtils2.newFiscalResponseWithField(1, "fiscalPrinterAnswer", customCommand(122, ""));
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        return fiscalResponse;
    }
    
    /**
     * Stores the whole command 38 reply under Allreceipt without splitting it.
     */
    public FiscalResponse command38Variant0Version0() throws IOException {
        FiscalResponse fiscalResponse;
        try {
            fiscalResponse = ViewUtils2.newFiscalResponseWithField(1, "Allreceipt", customCommand(38, ""));
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        return fiscalResponse;
    }
    
    /**
     * Command 39 with no data; checkAndResolve uses it for an open non-fiscal receipt. The key
     * contains a trailing tab, so a lookup must use that exact string.
     */
    public FiscalResponse command39Variant0Version0() throws IOException {
        FiscalResponse fiscalResponse;
        try {
            fiscalResponse = ViewUtils2.newFiscalResponseWithField(1, "AllReceipt\t", customCommand(39, ""));
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        return fiscalResponse;
    }
    
    /**
     * Sends one text of at most 26 characters as command 42. With checks on, null or empty gives
     * -10500 and over 26 gives -10502, so the auto-cut branch only meets long text when checks are
     * off. With auto-cut on, text over 26 goes through m0_2.q with 0 and 26; shorter text is sent
     * unchanged.
     */
    public FiscalResponse command42Variant0Version0(String text) throws IOException {
        if (getChkInputParams()) {
            if (text == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (text.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (text.length() > 26) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }
        // With auto-cut on the length is read without a null test, so a null text with checks off
        // raises NullPointerException here.
        if (getAutoCutInputParams()) {
            if (text.length() > 26) {
                text = m0_2.q(text, 0, 26, new StringBuilder(new String("")));
            }
        }
        else {
            // With auto-cut off the text goes through ViewUtils2.concatTwo with an empty prefix,
            // and when checks are also off no length limit applies.
            text = ViewUtils2.concatTwo("", text);
        }
        try {
            customCommand(42, text);
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        return new FiscalResponse(0);
    }
    
    /**
     * Sends an integer from 1 to 99 as command 44 data. For example 100 fails with -10511 and 0
     * with -10512; both tests use toInt, so non-numeric text is judged by whatever toInt returns
     * for it.
     */
    public FiscalResponse command44Variant0Version0(String aReqParam) throws IOException {
        if (getChkInputParams()) {
            if (aReqParam == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (aReqParam.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (toInt(aReqParam) > 99) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (toInt(aReqParam) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }
        String ws = "";
        ws += aReqParam;
        try {
            customCommand(44, ws);
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        return new FiscalResponse(0);
    }
    
    /**
     * Command 51 with data 1; the first six comma fields of the reply are the subtotal and the tax
     * groups A to E, so the reply must carry at least six.
     */
    public FiscalResponse command51Variant0Version0() throws IOException {
        FiscalResponse fiscalResponse;
        try {
            String wsTmp = customCommand(51, "1");
            String[] encoderObject = split(wsTmp, new String[] { "," });
            fiscalResponse = new FiscalResponse(6);
            fiscalResponse.put("subTotal", encoderObject[0]);
            fiscalResponse.put("taxGroupA", encoderObject[1]);
            fiscalResponse.put("taxGroupB", encoderObject[2]);
            fiscalResponse.put("taxGroupC", encoderObject[3]);
            fiscalResponse.put("taxGroupD", encoderObject[4]);
            fiscalResponse.put("taxGroupE", encoderObject[5]);
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        return fiscalResponse;
    }
    
    /**
     * Sends 1, followed by aReqParam without any checks, so 5 is sent as 1,5; the reply is parsed
     * as for the plain query.
     */
    public FiscalResponse command51Variant0Version1(String aReqParam) throws IOException {
        FiscalResponse fiscalResponse;
        {
            String ws = "1,";
            ws += aReqParam;
            try {
                String wsTmp = customCommand(51, ws);
                String[] encoderObject = split(wsTmp, new String[] { "," });
                fiscalResponse = new FiscalResponse(6);
                fiscalResponse.put("subTotal", encoderObject[0]);
                fiscalResponse.put("taxGroupA", encoderObject[1]);
                fiscalResponse.put("taxGroupB", encoderObject[2]);
                fiscalResponse.put("taxGroupC", encoderObject[3]);
                fiscalResponse.put("taxGroupD", encoderObject[4]);
                fiscalResponse.put("taxGroupE", encoderObject[5]);
            }
            catch (FiscalPrinterException ex) {
                throw ex;
            }
        }
        return fiscalResponse;
    }
    
    /**
     * Differs from the previous form only in the separator: 1; followed by aReqParam, for example
     * 1;5.
     */
    public FiscalResponse command51Variant0Version2(String aReqParam) throws IOException {
        FiscalResponse fiscalResponse;
        {
            String ws = "1;";
            ws += aReqParam;
            try {
                String wsTmp = customCommand(51, ws);
                String[] encoderObject = split(wsTmp, new String[] { "," });
                fiscalResponse = new FiscalResponse(6);
                fiscalResponse.put("subTotal", encoderObject[0]);
                fiscalResponse.put("taxGroupA", encoderObject[1]);
                fiscalResponse.put("taxGroupB", encoderObject[2]);
                fiscalResponse.put("taxGroupC", encoderObject[3]);
                fiscalResponse.put("taxGroupD", encoderObject[4]);
                fiscalResponse.put("taxGroupE", encoderObject[5]);
            }
            catch (FiscalPrinterException ex) {
                throw ex;
            }
        }
        return fiscalResponse;
    }
    
    /**
     * Data 2 instead of 1, with the same six-field parsing.
     */
    public FiscalResponse command51Variant1Version0() throws IOException {
        FiscalResponse fiscalResponse;
        try {
            String wsTmp = customCommand(51, "2");
            String[] encoderObject = split(wsTmp, new String[] { "," });
            fiscalResponse = new FiscalResponse(6);
            fiscalResponse.put("subTotal", encoderObject[0]);
            fiscalResponse.put("taxGroupA", encoderObject[1]);
            fiscalResponse.put("taxGroupB", encoderObject[2]);
            fiscalResponse.put("taxGroupC", encoderObject[3]);
            fiscalResponse.put("taxGroupD", encoderObject[4]);
            fiscalResponse.put("taxGroupE", encoderObject[5]);
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        return fiscalResponse;
    }
    
    /**
     * Sends 2, followed by aReqParam, unchecked, with the same six-field parsing.
     */
    public FiscalResponse command51Variant1Version1(String aReqParam) throws IOException {
        FiscalResponse fiscalResponse;
        {
            String ws = "2,";
            ws += aReqParam;
            try {
                String wsTmp = customCommand(51, ws);
                String[] encoderObject = split(wsTmp, new String[] { "," });
                fiscalResponse = new FiscalResponse(6);
                fiscalResponse.put("subTotal", encoderObject[0]);
                fiscalResponse.put("taxGroupA", encoderObject[1]);
                fiscalResponse.put("taxGroupB", encoderObject[2]);
                fiscalResponse.put("taxGroupC", encoderObject[3]);
                fiscalResponse.put("taxGroupD", encoderObject[4]);
                fiscalResponse.put("taxGroupE", encoderObject[5]);
            }
            catch (FiscalPrinterException ex) {
                throw ex;
            }
        }
        return fiscalResponse;
    }
    
    /**
     * Sends 2; followed by aReqParam; this reply is read as seven fields with the seventh under
     * specialTax, so it must carry at least seven.
     */
    public FiscalResponse command51Variant1Version2(String aReqParam) throws IOException {
        FiscalResponse fiscalResponse;
        {
            String ws = "2;";
            ws += aReqParam;
            try {
                String wsTmp = customCommand(51, ws);
                String[] encoderObject = split(wsTmp, new String[] { "," });
                fiscalResponse = new FiscalResponse(7);
                fiscalResponse.put("subTotal", encoderObject[0]);
                fiscalResponse.put("taxGroupA", encoderObject[1]);
                fiscalResponse.put("taxGroupB", encoderObject[2]);
                fiscalResponse.put("taxGroupC", encoderObject[3]);
                fiscalResponse.put("taxGroupD", encoderObject[4]);
                fiscalResponse.put("taxGroupE", encoderObject[5]);
                fiscalResponse.put("specialTax", encoderObject[6]);
            }
            catch (FiscalPrinterException ex) {
                throw ex;
            }
        }
        return fiscalResponse;
    }
    
    /**
     * Pays with one code and amount as command 53: a tab, then the code and a plus sign through
     * ViewUtils2.appendAndConcat, then the amount. With checks on the code must be one of P, N, C,
     * D, I, J, K (else -10504) and the amount non-empty, at most 999,999,999 (-10506), not
     * negative (-10507) and numeric by notDbl (-10505).
     */
    public FiscalResponse command53Variant0Version0(String aReqParam, String aReqParam2) throws IOException {
        if (getChkInputParams()) {
            if (aReqParam == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (aReqParam.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            boolean tmp = true;
            String[] availableValues = { "P", "N", "C", "D", "I", "J", "K" };
            // The loop stops at the first matching code, and only a match runs the amount checks,
            // so an unknown code reports -10504 after the loop whatever the amount is.
            for (int i = 0; i < 7; ++i) {
                if (availableValues[i].equals(aReqParam)) {
                    tmp = false;
                    if (aReqParam2 == null) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                    }
                    if (aReqParam2.length() == 0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                    }
                    if (toDouble(aReqParam2) > 9.99999999E8) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                    }
                    if (toDouble(aReqParam2) < 0.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
                    }
                    if (notDbl(aReqParam2)) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
                    }
                    break;
                }
            }
            if (tmp) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
        }
        String ws = "";
        ws += "\t";
        ws = ViewUtils2.appendAndConcat(new StringBuilder(ws), aReqParam, "+");
        ws += aReqParam2;
        String[] splitted;
        try {
            splitted = split(customCommand(53, ws), new String[] { "," });
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        FiscalResponse fiscalResponse = new FiscalResponse(2);
        // paidCode is the first character of the first reply field and amountOut the rest; a first
        // field D12.50 gives D and 12.50. That first field must not be empty.
        fiscalResponse.put("paidCode", splitted[0].substring(0, 1));
        fiscalResponse.put("amountOut", splitted[0].substring(1));
        return fiscalResponse;
    }
    
    /**
     * Like the plain payment but puts a text line first: a newline, aReqParam, a tab, then the
     * code with plus and the amount. With checks on, the text length is read without a null test
     * and over 26 gives -10502; the code and amount follow the same rules as the plain form.
     */
    public FiscalResponse command53Variant0Version1(String aReqParam, String aReqParam2, String aReqParam3) throws IOException {
        if (getChkInputParams()) {
            if (aReqParam.length() > 26) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (aReqParam2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (aReqParam2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            boolean tmp = true;
            String[] availableValues = { "P", "N", "C", "D", "I", "J", "K" };
            for (int i = 0; i < 7; ++i) {
                if (availableValues[i].equals(aReqParam2)) {
                    tmp = false;
                    if (aReqParam3 == null) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                    }
                    if (aReqParam3.length() == 0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                    }
                    if (toDouble(aReqParam3) > 9.99999999E8) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                    }
                    if (toDouble(aReqParam3) < 0.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
                    }
                    if (notDbl(aReqParam3)) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
                    }
                    break;
                }
            }
            if (tmp) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
        }
        // The newline is the starting text, and in the auto-cut path it is handed to m0_2.q as the
        // initial content of the StringBuilder along with aReqParam, 0 and 26.
        String text = "\n";
        if (getAutoCutInputParams()) {
            if (aReqParam.length() > 26) {
                text = m0_2.q(aReqParam, 0, 26, new StringBuilder(new String(text)));
            }
            else {
                text += aReqParam;
            }
        }
        else {
            text += aReqParam;
        }
        String ws = "";
        ws += text;
        ws += "\t";
        ws = ViewUtils2.appendAndConcat(new StringBuilder(ws), aReqParam2, "+");
        ws += aReqParam3;
        String[] splitted;
        try {
            splitted = split(customCommand(53, ws), new String[] { "," });
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        FiscalResponse fiscalResponse = new FiscalResponse(2);
        fiscalResponse.put("paidCode", splitted[0].substring(0, 1));
        fiscalResponse.put("amountOut", splitted[0].substring(1));
        return fiscalResponse;
    }
    
    /**
     * Same checks as the newline form, but the text line has no leading newline; with auto-cut off
     * it goes through ViewUtils2.concatTwo with an empty prefix.
     */
    public FiscalResponse command53Variant0Version2(String aReqParam, String aReqParam2, String aReqParam3) throws IOException {
        if (getChkInputParams()) {
            if (aReqParam.length() > 26) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (aReqParam2 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (aReqParam2.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            boolean tmp = true;
            String[] availableValues = { "P", "N", "C", "D", "I", "J", "K" };
            for (int i = 0; i < 7; ++i) {
                if (availableValues[i].equals(aReqParam2)) {
                    tmp = false;
                    if (aReqParam3 == null) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                    }
                    if (aReqParam3.length() == 0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                    }
                    if (toDouble(aReqParam3) > 9.99999999E8) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                    }
                    if (toDouble(aReqParam3) < 0.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
                    }
                    if (notDbl(aReqParam3)) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
                    }
                    break;
                }
            }
            if (tmp) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
        }
        String text = "";
        if (getAutoCutInputParams()) {
            if (aReqParam.length() > 26) {
                text = m0_2.q(aReqParam, 0, 26, new StringBuilder(new String(text)));
            }
            else {
                text += aReqParam;
            }
        }
        else {
            text = ViewUtils2.concatTwo(text, aReqParam);
        }
        String ws = "";
        ws += text;
        ws += "\t";
        ws = ViewUtils2.appendAndConcat(new StringBuilder(ws), aReqParam2, "+");
        ws += aReqParam3;
        String[] splitted;
        try {
            splitted = split(customCommand(53, ws), new String[] { "," });
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        FiscalResponse fiscalResponse = new FiscalResponse(2);
        fiscalResponse.put("paidCode", splitted[0].substring(0, 1));
        fiscalResponse.put("amountOut", splitted[0].substring(1));
        return fiscalResponse;
    }
    
    /**
     * Two text lines of up to 26 characters each joined by a newline, then a tab, the code with
     * plus, and the amount. Here notDbl is tested before the range, so a non-numeric amount
     * reports -10505 before any range test runs.
     */
    public FiscalResponse command53Variant0Version4(String aReqParam, String aReqParam2, String aReqParam3, String aReqParam4) throws IOException {
        if (getChkInputParams()) {
            if (aReqParam.length() > 26) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (aReqParam2.length() > 26) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (aReqParam3 == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (aReqParam3.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            boolean notFound = true;
            String[] availableValues = { "P", "N", "C", "D", "I", "J", "K" };
            for (int i = 0; i < 7; ++i) {
                if (availableValues[i].equals(aReqParam3)) {
                    notFound = false;
                    if (aReqParam4 == null) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                    }
                    if (aReqParam4.length() == 0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                    }
                    if (notDbl(aReqParam4)) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
                    }
                    if (toDouble(aReqParam4) < 0.0) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
                    }
                    if (toDouble(aReqParam4) > 9.99999999E8) {
                        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                    }
                    break;
                }
            }
            if (notFound) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
            }
        }
        String mText = "";
        if (getAutoCutInputParams()) {
            if (aReqParam.length() > 26) {
                mText = m0_2.q(aReqParam, 0, 26, new StringBuilder(new String(mText)));
            }
            else {
                mText += aReqParam;
            }
        }
        else {
            mText = ViewUtils2.concatTwo(mText, aReqParam);
        }
        String ws = "";
        // The second line's auto-cut path passes ws, already holding the first line and the
        // newline, as the builder's initial content to m0_2.q.
        ws += mText + "\n";
        if (getAutoCutInputParams()) {
            if (aReqParam2.length() > 26) {
                ws = m0_2.q(aReqParam2, 0, 26, new StringBuilder(new String(ws)));
            }
            else {
                ws += aReqParam2;
            }
        }
        else {
            ws += aReqParam2;
        }
        ws += "\t";
        ws = ViewUtils2.appendAndConcat(new StringBuilder(ws), aReqParam3, "+");
        ws += aReqParam4;
        String[] splitted;
        try {
            splitted = split(customCommand(53, ws), new String[] { "," });
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        FiscalResponse fiscalResponse = new FiscalResponse(2);
        fiscalResponse.put("paidCode", splitted[0].substring(0, 1));
        fiscalResponse.put("amountOut", splitted[0].substring(1));
        return fiscalResponse;
    }
    
    /**
     * Sends only a tab, so no payment code or amount is given; the reply is read like the other
     * command 53 replies and its first field must not be empty.
     */
    public FiscalResponse command53Variant1Version0() throws IOException {
        FiscalResponse fiscalResponse;
        try {
            String ws = "\t";
            String[] splitted = split(customCommand(53, ws), new String[] { "," });
            fiscalResponse = new FiscalResponse(2);
            fiscalResponse.put("paidCode", splitted[0].substring(0, 1));
            fiscalResponse.put("amountOut", splitted[0].substring(1));
        }
        catch (FiscalPrinterException ex2) {
            throw ex2;
        }
        return fiscalResponse;
    }
    
    /**
     * Sends a newline, one text line and a tab, with no code or amount. Only the length is
     * checked; with either flag on a null text raises NullPointerException, and with both off it
     * becomes the text null.
     */
    public FiscalResponse command53Variant1Version1(String aReqParam) throws IOException {
        if (getChkInputParams() && aReqParam.length() > 26) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }
        String text = "";
        if (getAutoCutInputParams()) {
            if (aReqParam.length() > 26) {
                text = m0_2.q(aReqParam, 0, 26, new StringBuilder(new String(text)));
            }
            else {
                text += aReqParam;
            }
        }
        else {
            text += aReqParam;
        }
        String ws = "";
        ws += "\n";
        ws += text;
        ws += "\t";
        String[] splitted;
        try {
            splitted = split(customCommand(53, ws), new String[] { "," });
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        FiscalResponse fiscalResponse = new FiscalResponse(2);
        fiscalResponse.put("paidCode", splitted[0].substring(0, 1));
        fiscalResponse.put("amountOut", splitted[0].substring(1));
        return fiscalResponse;
    }
    
    /**
     * Sends the text line and a tab with no leading newline; with auto-cut off the text goes
     * through ViewUtils2.concatTwo with an empty prefix.
     */
    public FiscalResponse command53Variant1Version2(String aReqParam) throws IOException {
        if (getChkInputParams() && aReqParam.length() > 26) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
        }
        String text = "";
        if (getAutoCutInputParams()) {
            if (aReqParam.length() > 26) {
                text = m0_2.q(aReqParam, 0, 26, new StringBuilder(new String(text)));
            }
            else {
                text += aReqParam;
            }
        }
        else {
            text = ViewUtils2.concatTwo(text, aReqParam);
        }
        String ws = "";
        ws += text;
        ws += "\t";
        String[] splitted;
        try {
            splitted = split(customCommand(53, ws), new String[] { "," });
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        FiscalResponse fiscalResponse = new FiscalResponse(2);
        fiscalResponse.put("paidCode", splitted[0].substring(0, 1));
        fiscalResponse.put("amountOut", splitted[0].substring(1));
        return fiscalResponse;
    }
    
    /**
     * Two text lines joined by a newline and followed by a tab, with no code or amount; each line
     * is limited to 26 characters when checks are on.
     */
    public FiscalResponse command53Variant1Version3(String aReqParam, String aReqParam2) throws IOException {
        if (getChkInputParams()) {
            if (aReqParam.length() > 26) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (aReqParam2.length() > 26) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }
        String text = "";
        if (getAutoCutInputParams()) {
            if (aReqParam.length() > 26) {
                text = m0_2.q(aReqParam, 0, 26, new StringBuilder(new String(text)));
            }
            else {
                text += aReqParam;
            }
        }
        else {
            text = ViewUtils2.concatTwo(text, aReqParam);
        }
        String ws = "";
        ws += text + "\n";
        if (getAutoCutInputParams()) {
            if (aReqParam2.length() > 26) {
                ws = m0_2.q(aReqParam2, 0, 26, new StringBuilder(new String(ws)));
            }
            else {
                ws += aReqParam2;
            }
        }
        else {
            ws += aReqParam2;
        }
        ws += "\t";
        String[] splitted;
        try {
            splitted = split(customCommand(53, ws), new String[] { "," });
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        FiscalResponse fiscalResponse = new FiscalResponse(2);
        fiscalResponse.put("paidCode", splitted[0].substring(0, 1));
        fiscalResponse.put("amountOut", splitted[0].substring(1));
        return fiscalResponse;
    }
    
    /**
     * Sends a payment name of at most 30 characters as command 54, using the same flag pattern as
     * the 26-character texts but with 30 for both the check and the m0_2.q call.
     */
    public FiscalResponse command54Variant0Version0(String aPaymentName) throws IOException {
        if (getChkInputParams()) {
            if (aPaymentName == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (aPaymentName.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (aPaymentName.length() > 30) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }
        String text = "";
        if (getAutoCutInputParams()) {
            if (aPaymentName.length() > 30) {
                text = m0_2.q(aPaymentName, 0, 30, new StringBuilder(new String(text)));
            }
            else {
                text += aPaymentName;
            }
        }
        else {
            text = ViewUtils2.concatTwo(text, aPaymentName);
        }
        String ws = "";
        ws += text;
        try {
            customCommand(54, ws);
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        return new FiscalResponse(0);
    }
    
    /**
     * Command 56 with no data; the first two comma fields become allReceipt and fiscalReceipt.
     * closeFiscalCheck sends the same command with identical parsing.
     */
    public FiscalResponse command56Variant0Version0() throws IOException {
        FiscalResponse fiscalResponse;
        try {
            String wsTmp = customCommand(56, "");
            String[] encoderObject = split(wsTmp, new String[] { "," });
            fiscalResponse = new FiscalResponse(2);
            fiscalResponse.put("allReceipt", encoderObject[0]);
            fiscalResponse.put("fiscalReceipt", encoderObject[1]);
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        return fiscalResponse;
    }
    
    /**
     * Command 60 with no data and no parsed reply; checkAndResolve calls it first when a fiscal
     * receipt is open and falls back to totalInCash and closeFiscalCheck if it fails.
     */
    public FiscalResponse command60Variant0Version0() throws IOException {
        try {
            customCommand(60, "");
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        return new FiscalResponse(0);
    }
    
    /**
     * Sends a login name and password, each at most 8 characters, joined by one space. With checks
     * on, null or empty gives -10500 and over 8 gives -10502.
     */
    public FiscalResponse command61Variant0Version0(String aLoginName, String aLoginPassword) throws IOException {
        if (getChkInputParams()) {
            if (aLoginName == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (aLoginName.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (aLoginName.length() > 8) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (aLoginPassword == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (aLoginPassword.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (aLoginPassword.length() > 8) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }
        String text = "";
        if (getAutoCutInputParams()) {
            if (aLoginName.length() > 8) {
                text = m0_2.q(aLoginName, 0, 8, new StringBuilder(new String(text)));
            }
            else {
                text += aLoginName;
            }
        }
        else {
            text = ViewUtils2.concatTwo(text, aLoginName);
        }
        String ws = "";
        ws += text;
        ws += " ";
        // The password's auto-cut test is one combined condition, so with auto-cut off the
        // password is appended whole whatever its length.
        if (getAutoCutInputParams() && aLoginPassword.length() > 8) {
            ws = m0_2.q(aLoginPassword, 0, 8, new StringBuilder(new String(ws)));
        }
        else {
            ws += aLoginPassword;
        }
        try {
            customCommand(61, ws);
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        return new FiscalResponse(0);
    }
    
    /**
     * Stores the whole command 62 reply under outputText without splitting it.
     */
    public FiscalResponse command62Variant0Version0() throws IOException {
        FiscalResponse fiscalResponse;
        try {
            fiscalResponse = ViewUtils2.newFiscalResponseWithField(1, "outputText", customCommand(62, ""));
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        return fiscalResponse;
    }
    
    /**
     * Sends aReqParam and reads seven comma fields: a record number, the total for the day and the
     * totals for tax groups A to E.
     */
    public FiscalResponse command69Variant0Version0(String aReqParam) throws IOException {
        if (getChkInputParams()) {
            if (aReqParam == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (aReqParam.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
        }
        String ws = "";
        ws += aReqParam;
        String[] a69;
        try {
            String wsTmp = customCommand(69, ws);
            a69 = split(wsTmp, new String[] { "," });
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        FiscalResponse fiscalResponse = new FiscalResponse(7);
        fiscalResponse.put("fiscalRecordNumber", a69[0]);
        fiscalResponse.put("totalSumForTheDay", a69[1]);
        fiscalResponse.put("totalSumInTaxGroupA", a69[2]);
        fiscalResponse.put("totalSumInTaxGroupB", a69[3]);
        fiscalResponse.put("totalSumInTaxGroupC", a69[4]);
        fiscalResponse.put("totalSumInTaxGroupD", a69[5]);
        fiscalResponse.put("totalSumInTaxGroupE", a69[6]);
        return fiscalResponse;
    }
    
    /**
     * Sends aSum, tested only by notDbl when checks are on (-10505), and reads four fields: exit
     * code, cash in the register, total of inputs and total of outputs.
     */
    public FiscalResponse command70Variant0Version0(String aSum) throws IOException {
        if (getChkInputParams() && notDbl(aSum)) {
            throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
        }
        String ws = "";
        ws += aSum;
        String[] encoderObject;
        try {
            String wsTmp = customCommand(70, ws);
            encoderObject = split(wsTmp, new String[] { "," });
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        FiscalResponse fiscalResponse = new FiscalResponse(4);
        fiscalResponse.put("exitCode", encoderObject[0]);
        fiscalResponse.put("sumInCashRegister", encoderObject[1]);
        fiscalResponse.put("totalForAllInputs", encoderObject[2]);
        fiscalResponse.put("totalForOutputs", encoderObject[3]);
        return fiscalResponse;
    }
    
    /**
     * Same command and parsing as the form above, with empty data.
     */
    public FiscalResponse command70Variant0Version1() throws IOException {
        String[] encoderObject;
        try {
            String wsTmp = customCommand(70, "");
            encoderObject = split(wsTmp, new String[] { "," });
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        FiscalResponse fiscalResponse = new FiscalResponse(4);
        fiscalResponse.put("exitCode", encoderObject[0]);
        fiscalResponse.put("sumInCashRegister", encoderObject[1]);
        fiscalResponse.put("totalForAllInputs", encoderObject[2]);
        fiscalResponse.put("totalForOutputs", encoderObject[3]);
        return fiscalResponse;
    }
    
    /**
     * Command 71 with no data and no parsed reply.
     */
    public FiscalResponse command71Variant0Version0() throws IOException {
        try {
            customCommand(71, "");
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        return new FiscalResponse(0);
    }
    
    /**
     * Two integers, each non-null, non-empty and passing notInt when checks are on, sent as the
     * first one and a comma through ViewUtils2.concatThree, then the second.
     */
    public FiscalResponse command73Variant0Version0(String aReqParam, String aReqParam2) throws IOException {
        FiscalResponse fiscalResponse;
        {
            if (getChkInputParams()) {
                if (aReqParam == null) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (aReqParam.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (notInt(aReqParam)) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
                }
                if (aReqParam2 == null) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (aReqParam2.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (notInt(aReqParam2)) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
                }
            }
            String ws = ViewUtils2.concatThree("", aReqParam, ",");
            ws += aReqParam2;
            try {
                customCommand(73, ws);
            }
            catch (FiscalPrinterException ex) {
                throw ex;
            }
            fiscalResponse = new FiscalResponse(0);
        }
        return fiscalResponse;
    }
    
    /**
     * Receipt-state query with T; fields in reply order are the receipt-open flag, the sales
     * count, the last receipt amount and the last tender. checkAndResolve parses the same reply
     * inline and treats a first field of 0 and 1 differently.
     */
    public FiscalResponse command76Variant0Version0() throws IOException {
        FiscalResponse fiscalResponse;
        try {
            String wsTmp = customCommand(76, "T");
            String[] encoderObject = split(wsTmp, new String[] { "," });
            fiscalResponse = new FiscalResponse(4);
            fiscalResponse.put("receiptIsOpened", encoderObject[0]);
            fiscalResponse.put("countOfRegisteredSales", encoderObject[1]);
            fiscalResponse.put("lastFiscalReceiptAmount", encoderObject[2]);
            fiscalResponse.put("lastFiscalReceiptTender", encoderObject[3]);
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        return fiscalResponse;
    }
    
    /**
     * Command 53 with empty data, whereas command53Variant1Version0 sends a tab; the reply is
     * parsed like the other payment replies. checkAndResolve calls it when command 60 fails on an
     * open fiscal receipt.
     */
    public FiscalResponse totalInCash() throws IOException {
        FiscalResponse fiscalResponse;
        try {
            String wsTmp = customCommand(53, "");
            String[] encoderObject = split(wsTmp, new String[] { "," });
            fiscalResponse = new FiscalResponse(2);
            fiscalResponse.put("paidCode", encoderObject[0].substring(0, 1));
            fiscalResponse.put("amountOut", encoderObject[0].substring(1));
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        return fiscalResponse;
    }
    
    /**
     * Command 56 with no data, parsed exactly like command56Variant0Version0; checkAndResolve uses
     * it to finish an open fiscal receipt, and its failure propagates from there.
     */
    public FiscalResponse closeFiscalCheck() throws IOException {
        FiscalResponse fiscalResponse;
        try {
            String wsTmp = customCommand(56, "");
            String[] encoderObject = split(wsTmp, new String[] { "," });
            fiscalResponse = new FiscalResponse(2);
            fiscalResponse.put("allReceipt", encoderObject[0]);
            fiscalResponse.put("fiscalReceipt", encoderObject[1]);
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        return fiscalResponse;
    }

    /**
     * Two values of at most 6 characters each joined by a comma. With checks on, null or empty
     * gives -10500 and over 6 gives -10502; the second value's auto-cut test is one combined
     * condition, so with auto-cut off it is appended whole.
     */
    public FiscalResponse command79Variant0Version0(String aCashStart,
            String aBonusAmount) throws IOException {
        FiscalResponse fiscalResponse;
        {
            if (getChkInputParams()) {
                if (aCashStart == null) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (aCashStart.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (aCashStart.length() > 6) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                }
                if (aBonusAmount == null) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (aBonusAmount.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (aBonusAmount.length() > 6) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                }
            }
            String text = "";
            if (getAutoCutInputParams()) {
                if (aCashStart.length() > 6) {
                    text = m0_2.q(aCashStart, 0, 6, new StringBuilder(new String(text)));
                }
                else {
                    text += aCashStart;
                }
            }
            else {
                text = ViewUtils2.concatTwo(text, aCashStart);
            }
            String ws = "";
            ws += text;
            ws += ",";
            if (getAutoCutInputParams() && aBonusAmount.length() > 6) {
                ws = m0_2.q(aBonusAmount, 0, 6, new StringBuilder(new String(ws)));
            }
            else {
                ws += aBonusAmount;
            }
            try {
                customCommand(79, ws);
            }
            catch (FiscalPrinterException ex) {
                throw ex;
            }
            fiscalResponse = new FiscalResponse(0);
        }
        return fiscalResponse;
    }

    /**
     * A number of exactly one character and a text, joined by a comma. The text has no length
     * limit and no auto-cut; only the number goes through m0_2.q when longer than 1.
     */
    public FiscalResponse command84Variant0Version0(String aNumber,
            String aText) throws IOException {
        FiscalResponse fiscalResponse;
        {
            if (getChkInputParams()) {
                if (aNumber == null) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (aNumber.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (aNumber.length() > 1) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                }
                if (aText == null) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (aText.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
            }
            String text = "";
            if (getAutoCutInputParams()) {
                if (aNumber.length() > 1) {
                    text = m0_2.q(aNumber, 0, 1, new StringBuilder(new String(text)));
                }
                else {
                    text += aNumber;
                }
            }
            else {
                text = ViewUtils2.concatTwo(text, aNumber);
            }
            String ws = "";
            ws += text;
            ws += ",";
            ws += aText;
            try {
                customCommand(84, ws);
            }
            catch (FiscalPrinterException ex) {
                throw ex;
            }
            fiscalResponse = new FiscalResponse(0);
        }
        return fiscalResponse;
    }

    /**
     * Sends a payment letter I, J or K (-10504) and a text of 1 to 24 characters when checks are
     * on, as number, comma, text. The response holds only the first character of the first reply
     * field under outputText.
     */
    public FiscalResponse command85Variant0Version0(String aNumber,
            String aText) throws IOException {
        {
            if (getChkInputParams()) {
                if (aNumber == null) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (aNumber.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (aNumber.length() > 1) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                }
                boolean notFound = true;
                // A length above 1 is rejected before this loop, so only single letters reach it,
                // and the text tests run only after a match.
                String[] availableValues = { "I", "J", "K" };
                for (int i = 0; i < 3; ++i) {
                    if (availableValues[i].equals(aNumber)) {
                        notFound = false;
                        if (aText == null) {
                            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                        }
                        if (aText.length() == 0) {
                            throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                        }
                        if (aText.length() > 24) {
                            throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                        }
                        break;
                    }
                }
                if (notFound) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
                }
            }
            String mText = "";
            if (getAutoCutInputParams()) {
                if (aNumber.length() > 1) {
                    mText = m0_2.q(aNumber, 0, 1, new StringBuilder(new String(mText)));
                }
                else {
                    mText += aNumber;
                }
            }
            else {
                mText = ViewUtils2.concatTwo(mText, aNumber);
            }
            String ws = "";
            ws += mText;
            ws += ",";
            // Same auto-cut rule in one expression: text over 24 with auto-cut on goes through
            // m0_2.q with ws in the builder; otherwise the text is appended whole.
            ws = ((getAutoCutInputParams() && aText.length() > 24) ? m0_2.q(aText, 0, 24, new StringBuilder(new String(ws))) : ws + aText);
            String[] encoderObject;
            try {
                String wsTmp = customCommand(85, ws);
                encoderObject = split(wsTmp, new String[] { "," });
            }
            catch (FiscalPrinterException ex) {
                throw ex;
            }
            FiscalResponse fiscalResponse = new FiscalResponse(1);
            fiscalResponse.put("outputText", encoderObject[0].substring(0, 1));
            return fiscalResponse;
        }
    }

    /**
     * Sends only the letter I, J or K and keeps the whole reply, unsplit, under
     * outputAdditionalPaymentName.
     */
    public FiscalResponse command85Variant0Version1(String aPaymentNumber) throws IOException {
        FiscalResponse fiscalResponse;
        {
            if (getChkInputParams()) {
                if (aPaymentNumber == null) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (aPaymentNumber.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (aPaymentNumber.length() > 1) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                }
                boolean notFound = true;
                String[] availableValues = { "I", "J", "K" };
                for (int i = 0; i < 3; ++i) {
                    if (availableValues[i].equals(aPaymentNumber)) {
                        notFound = false;
                        break;
                    }
                }
                if (notFound) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
                }
            }
            String mText = "";
            if (getAutoCutInputParams()) {
                if (aPaymentNumber.length() > 1) {
                    mText = m0_2.q(aPaymentNumber, 0, 1, new StringBuilder(new String(mText)));
                }
                else {
                    mText += aPaymentNumber;
                }
            }
            else {
                mText = ViewUtils2.concatTwo(mText, aPaymentNumber);
            }
            String ws = "";
            ws += mText;
            try {
                String wsTmp = customCommand(85, ws);
                fiscalResponse = ViewUtils2.newFiscalResponseWithField(1, "outputAdditionalPaymentName", wsTmp);
            }
            catch (FiscalPrinterException ex) {
                throw ex;
            }
        }
        return fiscalResponse;
    }

    /**
     * Stores the whole command 86 reply under lastFiscalMemoryDate without splitting it.
     */
    public FiscalResponse command86Variant0Version0() throws IOException {
        FiscalResponse fiscalResponse;
        try {
            fiscalResponse = ViewUtils2.newFiscalResponseWithField(1, "lastFiscalMemoryDate", customCommand(86, ""));
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        return fiscalResponse;
    }

    /**
     * Same command 90 query and split as detectDevice, but any device error propagates, the keys
     * are named differently and no identity field is updated.
     */
    public FiscalResponse command90Variant0Version0() throws IOException {
        FiscalResponse fiscalResponse;
        {
            try {
                String ws = "1";
                String wsTmp = customCommand(90, ws);
                String[] encoderObject = split(wsTmp, new String[] { ",", " " });
                fiscalResponse = new FiscalResponse(8);
                fiscalResponse.put("printerName", encoderObject[0]);
                fiscalResponse.put("firmwareRevision", encoderObject[1]);
                fiscalResponse.put("firmwareDate", encoderObject[2]);
                fiscalResponse.put("firmwareTime", encoderObject[3]);
                fiscalResponse.put("checkSum", encoderObject[4]);
                fiscalResponse.put("softwareSwitches", encoderObject[5]);
                fiscalResponse.put("serialNumber", encoderObject[6]);
                fiscalResponse.put("fiscalMemoryNumber", encoderObject[7]);
            }
            catch (FiscalPrinterException ex) {
                throw ex;
            }
        }
        return fiscalResponse;
    }

    /**
     * Same checks, auto-cut handling and comma layout as command79Variant0Version0, sent as
     * command 94.
     */
    public FiscalResponse command94Variant0Version0(String aCashStart,
            String aBonusAmount) throws IOException {
        FiscalResponse fiscalResponse;
        {
            if (getChkInputParams()) {
                if (aCashStart == null) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (aCashStart.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (aCashStart.length() > 6) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                }
                if (aBonusAmount == null) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (aBonusAmount.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (aBonusAmount.length() > 6) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                }
            }
            String text = "";
            if (getAutoCutInputParams()) {
                if (aCashStart.length() > 6) {
                    text = m0_2.q(aCashStart, 0, 6, new StringBuilder(new String(text)));
                }
                else {
                    text += aCashStart;
                }
            }
            else {
                text = ViewUtils2.concatTwo(text, aCashStart);
            }
            String ws = "";
            ws += text;
            ws += ",";
            if (getAutoCutInputParams() && aBonusAmount.length() > 6) {
                ws = m0_2.q(aBonusAmount, 0, 6, new StringBuilder(new String(ws)));
            }
            else {
                ws += aBonusAmount;
            }
            try {
                customCommand(94, ws);
            }
            catch (FiscalPrinterException ex) {
                throw ex;
            }
            fiscalResponse = new FiscalResponse(0);
        }
        return fiscalResponse;
    }

    /**
     * Two integers joined by a comma, checked the same way as in command73Variant0Version0 and
     * sent as command 95.
     */
    public FiscalResponse command95Variant0Version0(String aReceiptTotal,
            String aLocation) throws IOException {
        FiscalResponse fiscalResponse;
        {
            if (getChkInputParams()) {
                if (aReceiptTotal == null) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (aReceiptTotal.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (notInt(aReceiptTotal)) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
                }
                if (aLocation == null) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (aLocation.length() == 0) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (notInt(aLocation)) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
                }
            }
            String ws = ViewUtils2.concatThree("", aReceiptTotal, ",");
            ws += aLocation;
            try {
                customCommand(95, ws);
            }
            catch (FiscalPrinterException ex) {
                throw ex;
            }
            fiscalResponse = new FiscalResponse(0);
        }
        return fiscalResponse;
    }

    /**
     * Reads four comma fields, the tax groups A to D, so the reply must carry at least four.
     */
    public FiscalResponse command97Variant0Version0() throws IOException {
        FiscalResponse fiscalResponse;
        try {
            String wsTmp = customCommand(97, "");
            String[] encoderObject = split(wsTmp, new String[] { "," });
            fiscalResponse = new FiscalResponse(4);
            fiscalResponse.put("taxGroupA", encoderObject[0]);
            fiscalResponse.put("taxGroupB", encoderObject[1]);
            fiscalResponse.put("taxGroupC", encoderObject[2]);
            fiscalResponse.put("taxGroupD", encoderObject[3]);
        }
        catch (FiscalPrinterException ex) {
            throw ex;
        }
        return fiscalResponse;
    }

    /**
     * Always -1 after detection, as are getCountryCode, getDealerCode and getMajorVersion.
     */
    public int getBuildNumber() {
        return BuildNumber;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public int getDealerCode() {
        return deviceDealerCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * 2 for a recognised FMP or DP name and -1 otherwise; CHECK_STATUS compares it with 0.
     */
    public int getDeviceType() {
        return deviceType;
    }

    public int getMajorVersion() {
        return MajorVersion;
    }

    /**
     * One of 200001, 100002 or -1, as set by detectDevice.
     */
    public int getModelType() {
        return modelType;
    }

    /**
     * Empty string when detection found an old device.
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    // Describes a single status bit; aByte is the status byte index, aBit the bit within it
    public String getStatusBitEnStr(int aByte, int aBit) {
        // Bytes 0 to 5 and bits 0 to 7 have text; any other index, including a negative one,
        // returns an empty string. Bit n matches mask 1 << n in CHECK_STATUS, so mask 32 there is
        // bit 5 here, and byte 0 bit 5 and byte 4 bit 5 are described as the OR of the entries
        // marked with # and *.
        switch (aByte) {
            case 0:
                // Every case in each inner switch returns, default included, so control never
                // falls through into the next byte's switch.
                switch (aBit) {
                    case 0: return "# Incoming data has syntax error.";
                    case 1: return "# Code of incoming command is invalid.";
                    case 2: return "The clock needs setting.";
                    case 3:
                    case 4: return "Not used.";
                    case 5: return "General error OR of all errors marked with \u2018#\u2019.";
                    case 6: return "Over 24 hours after last fiscal receipt";
                    case 7: return "Reserved.";
                    default: return "";
                }
            case 1:
                switch (aBit) {
                    case 0: return "# If during command some of the fields for the sums overflow";
                    case 1: return "# If command cannot be performed in the current fiscal mode";
                    case 2: return "# Operational memory was cleared";
                    case 3: return "Electronic journal is not empty";
                    case 4: return "Battery is low";
                    case 5: return "Rotated non-fiscal receipt is open";
                    case 6:
                    case 7: return "Reserved";
                    default: return "";
                }
            case 2:
                switch (aBit) {
                    case 0: return "No paper";
                    case 1: return "Not used.";
                    case 2: return "Electronic journal end";
                    case 3: return "A fiscal receipt is opened";
                    case 4: return "Electronic journal near end";
                    case 5: return "A non fiscal receipt is opened";
                    case 6:
                    case 7: return "Reserved";
                    default: return "";
                }
            case 3:
                switch (aBit) {
                    case 0: return "SW1 state";
                    case 1: return "SW2 state";
                    case 2: return "SW3 state";
                    case 3: return "SW4 state";
                    case 4: return "SW5 state";
                    case 5: return "SW6 state";
                    case 6: return "SW7 state";
                    case 7: return "Reserved";
                    default: return "";
                }
            case 4:
                switch (aBit) {
                    case 0: return "* When there is an error during entry in the fiscal memory";
                    case 1: return "Fiscal memory format invalid";
                    case 2: return "Tax number programmed";
                    case 3: return "If there is space for not more than 30 entries in the FM";
                    case 4: return "* Fiscal memory is fully engaged";
                    case 5: return "OR of all mistakes marked by \u2018*\u2019 from bytes 4 and 5";
                    case 6:
                    case 7: return "Reserved";
                    default: return "";
                }
            case 5:
                switch (aBit) {
                    case 0: return "* If the fiscal memory is in read-only mode";
                    case 1: return "If the fiscal memory has been formatted";
                    case 2: return "Last fiscal closure not OK";
                    case 3: return "The printer is in a fiscal mode";
                    case 4: return "Tax rates have been entered at least once";
                    case 5: return "Serial number is programmed";
                    case 6:
                    case 7: return "Reserved";
                    default: return "";
                }
            default:
                return "";
        }
    }
    
    /**
     * Sells one item with command 49: text, tab, tax code, price with two decimals, a star,
     * quantity with three decimals. With checks on the tax code must be exactly one character, the
     * price at most 99,999,999 (-10506) and the quantity at most 99,999,999 (-10508); neither
     * number has a lower bound or numeric test, and aTextN is never checked.
     */
    public FiscalResponse sellThisWithQuantity(String aTextN,
            String aTaxCode,
            String aPriceUnitP,
            String aQuantCount) throws IOException
    {
        if(getChkInputParams())
        {
                if (aTaxCode == null)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (aTaxCode.length() == 0)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (aTaxCode.length() > 1)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
                }
                if (aPriceUnitP == null)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (aPriceUnitP.length() == 0)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (toDouble(aPriceUnitP) > 9.9999999E7)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
                }
                if (aQuantCount == null)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (aQuantCount.length() == 0)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
                }
                if (toDouble(aQuantCount) > 9.9999999E7)
                {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
                }
        }
        // aTextN and the tab go through ViewUtils2.concatThree with an empty prefix; the item text
        // has no length limit and no auto-cut.
        String lTextN = ViewUtils2.concatThree("", aTextN, "\t");
        if (getAutoCutInputParams())
        {
            // Only the tax code is subject to auto-cut, through m0_2.q with 0 and 1.
            if (aTaxCode.length() > 1)
            {
                lTextN = m0_2.q(aTaxCode, 0, 1, new StringBuilder(new String(lTextN)));
            }
            else
            {
                lTextN += aTaxCode;
            }
        }
        else
        {
            lTextN += aTaxCode;
        }
        // String.format uses Locale.ROOT, so the decimal separator is always a dot. For example,
        // price "12.5" and quantity "2" are sent as "12.50*2.000" after the text, tab and tax
        // code.
        lTextN += String.format(Locale.ROOT, "%.2f", toDouble(aPriceUnitP));
        lTextN += "*";
        lTextN += String.format(Locale.ROOT, "%.3f", toDouble(aQuantCount));
        try
        {
            // A device error from the sale reaches the caller unchanged, and no fields are parsed
            // from the reply.
            customCommand(49, lTextN);
        }
        catch (FiscalPrinterException ex)
        {
                throw ex;
        }
        return new FiscalResponse(0);
    }
}
