package com.mirivo.fiscalprinter.bgr;

import androidx.appcompat.app.m0_2;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

import app.error.ViewUtils2;

/**
 * Builds the parameter strings for commands 58, 60, 61 and 62 and sends them through customCommand
 * or the ViewUtils2 helpers. The cmd58 variants differ only in which fields they take and which
 * separators go between them.
 */
public class FMP10BG extends FPBase {

    /**
     * Command 58 with a "D" prefix, a serial number, an NRA value and a VAT value. NRA goes in
     * between with "," after it, and VATNumber is passed on separately.
     */
    public FiscalResponse cmd58v1b0(String writeOnceSymbol, String serialNumber, String NRA, String VATNumber) throws IOException {
        // Validation runs only when getChkInputParams() is true; otherwise every value below is
        // sent as given. Error codes used here: -10500 missing or empty, -10502 too long, -10505
        // not a number, -10506/-10507 above/below the decimal limit, -10510 not an integer,
        // -10511/-10512 above/below the integer limit.
        if (getChkInputParams()) {
            // An empty symbol passes this check. Only lengths of two or more are rejected, so the
            // symbol is zero or one character.
            if (writeOnceSymbol.length() > 1){//maxlenlimit
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (serialNumber == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (serialNumber.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // notInt runs before the two toInt range checks, so they only ever see text that
            // passed the integer test.
            if (notInt(serialNumber)){ //int
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            // The allowed range is 1 to 999999999 inclusive, at most nine digits, which stays
            // inside the int range.
            if (toInt(serialNumber) < 1){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(serialNumber) > 999999999){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (NRA == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (NRA.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(NRA)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (VATNumber == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (VATNumber.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(VATNumber)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            // The VAT value must lie between -99 and 99 inclusive. Only the b0 variants apply this
            // range; b1 and b2 check only that the value is numeric.
            if (toDouble(VATNumber) < -99){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
            if (toDouble(VATNumber) > 99){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
        }
        // Every path here puts "D" in front of the symbol, so the string always begins with "D".
        if (getAutoCutInputParams()) {
            // With checking on, a symbol longer than one character has already been rejected
            // above, so this branch only takes effect when checking is off.
            if (writeOnceSymbol.length() > 1) {
                writeOnceSymbol = m0_2.q(writeOnceSymbol, 0, 1, new StringBuilder("D"));
            } else {
                // For example, "" becomes "D" and "A" becomes "DA".
                writeOnceSymbol = "D".concat(writeOnceSymbol);
            }
        } else {
            writeOnceSymbol = "D" + writeOnceSymbol;
        }
        // The order of these calls sets the order of the fields: the prefixed symbol, then
        // serialNumber with "*", then NRA with ",".
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), serialNumber, "*");
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), NRA, ",");
        // The same command number, 58, is used by all nine cmd58 variants; only the assembled text
        // and VATNumber differ.
        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(writeOnceSymbol)), VATNumber, this, 58, 0);
    }
    /**
     * Same as cmd58v1b0, except that zFreports takes NRA's place with ";" in place of ",", and
     * VATNumber has no range limit.
     */
    public FiscalResponse cmd58v1b1(String writeOnceSymbol, String serialNumber, String zFreports, String VATNumber) throws IOException {
        if (getChkInputParams()) {
            if (writeOnceSymbol.length() > 1){//maxlenlimit
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (serialNumber == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (serialNumber.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(serialNumber)){ //int
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(serialNumber) < 1){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(serialNumber) > 999999999){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (zFreports == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (zFreports.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // zFreports only has to parse as a decimal; no minimum or maximum is applied.
            if (notDbl(zFreports)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (VATNumber == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (VATNumber.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Here VATNumber is only checked to be numeric, with no -99..99 range.
            if (notDbl(VATNumber)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        if (getAutoCutInputParams()) {
            if (writeOnceSymbol.length() > 1) {
                writeOnceSymbol = m0_2.q(writeOnceSymbol, 0, 1, new StringBuilder("D"));
            } else {
                writeOnceSymbol = "D".concat(writeOnceSymbol);
            }
        } else {
            writeOnceSymbol = "D" + writeOnceSymbol;
        }
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), serialNumber, "*");
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), zFreports, ";");
        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(writeOnceSymbol)), VATNumber, this, 58, 0);
    }
    /**
     * Same as cmd58v1b0 but with no field between the serial number's "*" and VATNumber, and no
     * VAT range check.
     */
    public FiscalResponse cmd58v1b2(String writeOnceSymbol, String serialNumber, String VATNumber) throws IOException {
        if (getChkInputParams()) {
            if (writeOnceSymbol.length() > 1){//maxlenlimit
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (serialNumber == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (serialNumber.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(serialNumber)){ //int
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(serialNumber) < 1){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(serialNumber) > 999999999){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (VATNumber == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (VATNumber.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(VATNumber)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        if (getAutoCutInputParams()) {
            if (writeOnceSymbol.length() > 1) {
                writeOnceSymbol = m0_2.q(writeOnceSymbol, 0, 1, new StringBuilder("D"));
            } else {
                writeOnceSymbol = "D".concat(writeOnceSymbol);
            }
        } else {
            writeOnceSymbol = "D" + writeOnceSymbol;
        }
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), serialNumber, "*");

        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(writeOnceSymbol)), VATNumber, this, 58, 0);
    }
    /**
     * Command 58 without the "D" prefix. name and address are separated by tabs, then "*", then
     * NRA with ",", and VATNumber is passed separately.
     */
    public FiscalResponse cmd58v2b0(String writeOnceSymbol, String name, String address, String NRA, String VATNumber) throws IOException {
        if (getChkInputParams()) {
            if (writeOnceSymbol.length() > 1){//maxlenlimit
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (name == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (name.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // Despite its name, name must be an integer string from 1 to 999999999.
            if (notInt(name)){ //int
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(name) < 1){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(name) > 999999999){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (address == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (address.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(address)){ //int
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(address) < 1){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            // address must be an integer from 1 to 60 inclusive.
            if (toInt(address) > 60){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (NRA == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (NRA.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(NRA)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (VATNumber == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (VATNumber.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(VATNumber)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (toDouble(VATNumber) < -99){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
            if (toDouble(VATNumber) > 99){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
        }
        // No prefix is added in any path. A symbol of zero or one character is left exactly as
        // given when auto-cut is on.
        if (getAutoCutInputParams()) {
            // With checking on, a symbol longer than one character has already thrown, so this
            // only matters when checking is off.
            if (writeOnceSymbol.length() > 1) {
                writeOnceSymbol = m0_2.q(writeOnceSymbol, 0, 1, new StringBuilder(""));
            } 
        } else {
            writeOnceSymbol = ViewUtils2.concat("", writeOnceSymbol);
        }
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), name, "\t");
        // address is joined with plain string concatenation after the name and its tab, so it is
        // sent as the caller wrote it.
        writeOnceSymbol = writeOnceSymbol + address;
        writeOnceSymbol = writeOnceSymbol + "\t";
        // The "*" follows the tab after address. This puts a tab on both sides of address.
        writeOnceSymbol = writeOnceSymbol + "*";
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), NRA, ",");

        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(writeOnceSymbol)), VATNumber, this, 58, 0);
    }

    /**
     * Same layout as cmd58v2b0, except that zeroFP with ";" replaces NRA with ",", and VATNumber
     * has no range limit.
     */
    public FiscalResponse cmd58v2b1(String writeOnceSymbol, String name, String address, String zeroFP, String VATNumber) throws IOException {
        if (getChkInputParams()) {
            if (writeOnceSymbol.length() > 1){//maxlenlimit
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (name == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (name.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(name)){ //int
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(name) < 1){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(name) > 999999999){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (address == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (address.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(address)){ //int
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(address) < 1){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(address) > 60){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (zeroFP == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (zeroFP.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // zeroFP only has to parse as a decimal, with no range.
            if (notDbl(zeroFP)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (VATNumber == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (VATNumber.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(VATNumber)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        if (getAutoCutInputParams()) {
            if (writeOnceSymbol.length() > 1) {
                writeOnceSymbol = m0_2.q(writeOnceSymbol, 0, 1, new StringBuilder(""));
            } 
        } else {
            writeOnceSymbol = ViewUtils2.concat("", writeOnceSymbol);
        }
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), name, "\t");
        writeOnceSymbol = writeOnceSymbol + address;
        writeOnceSymbol = writeOnceSymbol + "\t";
        writeOnceSymbol = writeOnceSymbol + "*";
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), zeroFP, ";");


        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(writeOnceSymbol)), VATNumber, this, 58, 0);
    }
    /**
     * Same layout as cmd58v2b0, but nothing follows the "*" before VATNumber, and there is no VAT
     * range check.
     */
    public FiscalResponse cmd58v2b2(String writeOnceSymbol, String name, String address, String VATNumber) throws IOException {
        if (getChkInputParams()) {
            if (writeOnceSymbol.length() > 1){//maxlenlimit
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (name == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (name.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(name)){ //int
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(name) < 1){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(name) > 999999999){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (address == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (address.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(address)){ //int
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(address) < 1){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(address) > 60){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (VATNumber == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (VATNumber.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(VATNumber)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        if (getAutoCutInputParams()) {
            if (writeOnceSymbol.length() > 1) {
                writeOnceSymbol = m0_2.q(writeOnceSymbol, 0, 1, new StringBuilder(""));
            } 
        } else {
            writeOnceSymbol = ViewUtils2.concat("", writeOnceSymbol);
        }
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), name, "\t");
        writeOnceSymbol = writeOnceSymbol + address;
        writeOnceSymbol = writeOnceSymbol + "\t";
        writeOnceSymbol = writeOnceSymbol + "*";


        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(writeOnceSymbol)), VATNumber, this, 58, 0);
    }
    /**
     * Command 58 without a prefix and without the tab fields. name is followed by "*", then NRA
     * with ",", and VATNumber is passed separately.
     */
    public FiscalResponse cmd58v3b0(String writeOnceSymbol, String name, String NRA, String VATNumber) throws IOException {
        if (getChkInputParams()) {
            if (writeOnceSymbol.length() > 1){//maxlenlimit
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (name == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (name.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(name)){ //int
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(name) < 1){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(name) > 999999999){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (NRA == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (NRA.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(NRA)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (VATNumber == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (VATNumber.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(VATNumber)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (toDouble(VATNumber) < -99){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            }
            if (toDouble(VATNumber) > 99){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
        }
        if (getAutoCutInputParams()) {
            if (writeOnceSymbol.length() > 1) {
                writeOnceSymbol = m0_2.q(writeOnceSymbol, 0, 1, new StringBuilder(""));
            } 
        } else {
            writeOnceSymbol = ViewUtils2.concat("", writeOnceSymbol);
        }
        // In the v3 variants, name carries the "*" directly; there is no address field in between.
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), name, "*");
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), NRA, ",");

        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(writeOnceSymbol)), VATNumber, this, 58, 0);
    }
    /**
     * Same as cmd58v3b0, except that zeroFP with ";" replaces NRA with ",", and VATNumber is only
     * checked to be numeric.
     */
    public FiscalResponse cmd58v3b1(String writeOnceSymbol, String name, String zeroFP, String VATNumber) throws IOException {
        if (getChkInputParams()) {
            if (writeOnceSymbol.length() > 1){//maxlenlimit
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (name == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (name.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(name)){ //int
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(name) < 1){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(name) > 999999999){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (zeroFP == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (zeroFP.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(zeroFP)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
            if (VATNumber == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (VATNumber.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(VATNumber)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        if (getAutoCutInputParams()) {
            if (writeOnceSymbol.length() > 1) {
                writeOnceSymbol = m0_2.q(writeOnceSymbol, 0, 1, new StringBuilder(""));
            } 
        } else {
            writeOnceSymbol = ViewUtils2.concat("", writeOnceSymbol);
        }
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), name, "*");
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), zeroFP, ";");


        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(writeOnceSymbol)), VATNumber, this, 58, 0);
    }
    /**
     * Same as cmd58v3b0 with nothing between name's "*" and VATNumber, and no VAT range check.
     */
    public FiscalResponse cmd58v3b2(String writeOnceSymbol, String name, String VATNumber) throws IOException {
        if (getChkInputParams()) {
            if (writeOnceSymbol.length() > 1){//maxlenlimit
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (name == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (name.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notInt(name)){ //int
                throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
            }
            if (toInt(name) < 1){ //min
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
            if (toInt(name) > 999999999){ //max
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
            if (VATNumber == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (VATNumber.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (notDbl(VATNumber)){ //dbl
                throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
            }
        }
        if (getAutoCutInputParams()) {
            if (writeOnceSymbol.length() > 1) {
                writeOnceSymbol = m0_2.q(writeOnceSymbol, 0, 1, new StringBuilder(""));
            } 
        } else {
            writeOnceSymbol = ViewUtils2.concat("", writeOnceSymbol);
        }
        writeOnceSymbol = ViewUtils2.appendAndConcat(new StringBuilder(String.valueOf(writeOnceSymbol)), name, "*");


        return ViewUtils2.fmp10CustomCommandResponse(new StringBuilder(String.valueOf(writeOnceSymbol)), VATNumber, this, 58, 0);
    }
    /**
     * Sends command 60 with empty data. Whatever customCommand returns is dropped, and the result
     * is always a FiscalResponse built from 0.
     */
    public FiscalResponse cmd60v0b0() throws IOException {
        customCommand(60, "");
        return new FiscalResponse(0);
    }
    /**
     * Sends command 61 with index and graphicLogoString joined by one space. Both must be 1 to 8
     * characters when checking is on.
     */
    public FiscalResponse cmd61v0b0(String index, String graphicLogoString) throws IOException {
        if (getChkInputParams()) {
            if (index == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (index.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            // The 8-character limit matches the auto-cut length used below for index.
            if (index.length() > 8){//maxlenlimit
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (graphicLogoString == null){//isdef
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (graphicLogoString.length() == 0){//mustnotempty
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
            if (graphicLogoString.length() > 8){//maxlenlimit
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }
        if (getAutoCutInputParams()) {
            // With checking on, an index over 8 characters has already thrown, so this branch only
            // acts when checking is off.
            if (index.length() > 8) {
                index = m0_2.q(index, 0, 8, new StringBuilder(""));
            } 
        } else {
            index = ViewUtils2.concat("", index);
        }
        // Exactly one space separates the two values. For example, with auto-cut on, index "3" and
        // logo "ABCD" give "3 ABCD".
        String inc = index + " ";
        if (getAutoCutInputParams()) {
            // As with index, this branch is only reached with checking off, because longer values
            // are rejected above.
            if (graphicLogoString.length() > 8) {
                inc = m0_2.q(graphicLogoString, 0, 8, new StringBuilder(inc));
            } else {
                inc = inc.concat(graphicLogoString);
            } 
        } else {
            inc = inc + graphicLogoString;
        }
        
        // The reply from customCommand is not used. The method always returns a FiscalResponse
        // built from 0.
        customCommand(61, inc);

        return new FiscalResponse(0);
    }
    /**
     * Sends command 62 with empty data and, unlike cmd60 and cmd61, returns its reply, stored
     * under the field name "FP_ANSWER".
     */
    public FiscalResponse cmd62v0b0() throws IOException {
        return ViewUtils2.newFiscalResponseWithField(
            1,
            "FP_ANSWER",
            customCommand(62, "")
        );
    }
}
