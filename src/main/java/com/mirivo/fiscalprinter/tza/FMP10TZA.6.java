package com.mirivo.fiscalprinter.tza;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalResponse;

import java.io.IOException;

/**
 * Command wrappers for this device. Each method optionally validates its inputs, builds a data
 * string, passes it to customCommand with a fixed command number, and reads reply fields at fixed
 * positions after splitting on commas.
 */
public class FMP10TZA extends FPBase {



    /**
     * Sends z_rep_set and EOD_type joined by a comma, e.g. "A" and "B" give "A,B". The reply's
     * first field packs a one-character result followed by AA.
     */
    public FiscalResponse cmd50v0b0(String z_rep_set, String EOD_type) throws IOException {
        // Validation runs before any trimming. With checks on, values over 6 characters throw
        // here, so the trimming below only takes effect when checks are off.
        if (getChkInputParams()) {
            if (z_rep_set == null) {
                // A null is rejected before length() is called. Without checks, inputs reach the
                // string building unvalidated.
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (z_rep_set.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (z_rep_set.length() > 6) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
            if (EOD_type == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (EOD_type.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (EOD_type.length() > 6) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        //INPUT DATA
        if (getAutoCutInputParams()) {
            // Trimming keeps the first 6 characters, e.g. "ABCDEFGH" becomes "ABCDEF".
            if (z_rep_set.length() > 6) {
                z_rep_set = z_rep_set.substring(0, 6);
            }
        } else {
            z_rep_set = "" + z_rep_set;
        }
        //INPUT DATA
		String s = "" + z_rep_set;

		if (getAutoCutInputParams()) {
			if (EOD_type.length() > 6) {
				EOD_type = EOD_type.substring(0, 6);
			}
			// Both branches append EOD_type the same way. Only the trimming differs.
			s = s + "," + EOD_type;
		} else {
			s = s + "," + EOD_type;
		}
		String s_response = customCommand(50, s);


        //SPLIT DATA
        String[] f_answer = split(s_response, new String[]{","});
        int data_field = 0;

        //OUTPUT DATA
        FiscalResponse response = new FiscalResponse(6);
        // The result code is the first character of field 0, and AA is the rest of that field. An
        // empty first field makes substring(0, 1) throw StringIndexOutOfBoundsException.
        response.put("F_RESULT", f_answer[data_field].substring(0, 1));
        response.put("AA", f_answer[data_field].substring(1));
        ++data_field;
        // Fields are read by position. A reply with fewer than five comma-separated fields throws
        // ArrayIndexOutOfBoundsException.
        response.put("BB", f_answer[data_field].substring(0));
        ++data_field;
        response.put("CC", f_answer[data_field].substring(0));
        ++data_field;
        response.put("DD", f_answer[data_field].substring(0));
        ++data_field;
        response.put("DDMMYY", f_answer[data_field].substring(0));
        return response;
    }


    /**
     * Sends rp alone as command 51 and reads seven reply fields: a subtotal followed by TaxA to
     * TaxF.
     */
    public FiscalResponse cmd51v0b0(String rp) throws IOException {
        if (getChkInputParams()) {
            if (rp == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (rp.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(rp) > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }
        }

        //INPUT DATA
        String s = "" + rp ;
        String s_response = customCommand(51, s);


        //SPLIT DATA
        String[] serial_number = split(s_response, new String[]{","});
        int data_field = 0;

        //OUTPUT DATA
        FiscalResponse response = new FiscalResponse(7);
        // Despite its name, serial_number holds the subtotal and tax fields in reply order. At
        // least seven fields must come back.
        response.put("SubTotal", serial_number[data_field]);
        ++data_field;
        response.put("TaxA", serial_number[data_field]);
        ++data_field;
        response.put("TaxB", serial_number[data_field]);
        ++data_field;
        response.put("TaxC", serial_number[data_field]);
        ++data_field;
        response.put("TaxD", serial_number[data_field]);
        ++data_field;
        response.put("TaxE", serial_number[data_field]);
        ++data_field;
        response.put("TaxF", serial_number[data_field]);
        return response;
    }


    /**
     * Same command as cmd51v0b0, with total_value appended after a comma, e.g. "1,100.00".
     */
    public FiscalResponse cmd51v0b1(String rp, String total_value) throws IOException {
        if (getChkInputParams()) {
            if (rp == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (rp.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(rp) > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }if (total_value == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (total_value.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
        }

        //INPUT DATA
        String s = "" + rp + ",";
        s = s + total_value ;
        String s_response = customCommand(51, s);


        //SPLIT DATA
        String[] serial_number = split(s_response, new String[]{","});
        int data_field = 0;

        //OUTPUT DATA
        FiscalResponse response = new FiscalResponse(7);
        response.put("SubTotal", serial_number[data_field]);
        ++data_field;
        response.put("TaxA", serial_number[data_field]);
        ++data_field;
        response.put("TaxB", serial_number[data_field]);
        ++data_field;
        response.put("TaxC", serial_number[data_field]);
        ++data_field;
        response.put("TaxD", serial_number[data_field]);
        ++data_field;
        response.put("TaxE", serial_number[data_field]);
        ++data_field;
        response.put("TaxF", serial_number[data_field]);
        return response;
    }


    /**
     * Same command as cmd51v0b1, but rp and total_value are joined by a semicolon, e.g.
     * "1;100.00".
     */
    public FiscalResponse cmd51v0b2(String rp, String total_value) throws IOException {
        if (getChkInputParams()) {
            if (rp == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (rp.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(rp) > 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            }if (total_value == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (total_value.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            }
        }

        //INPUT DATA
        String s = "" + rp + ";";
        s = s + total_value ;
        String s_response = customCommand(51, s);


        //SPLIT DATA
        String[] serial_number = split(s_response, new String[]{","});
        int data_field = 0;

        //OUTPUT DATA
        FiscalResponse response = new FiscalResponse(7);
        response.put("SubTotal", serial_number[data_field]);
        ++data_field;
        response.put("TaxA", serial_number[data_field]);
        ++data_field;
        response.put("TaxB", serial_number[data_field]);
        ++data_field;
        response.put("TaxC", serial_number[data_field]);
        ++data_field;
        response.put("TaxD", serial_number[data_field]);
        ++data_field;
        response.put("TaxE", serial_number[data_field]);
        ++data_field;
        response.put("TaxF", serial_number[data_field]);
        return response;
    }


    /**
     * Sends pay_code and amount joined by "+", e.g. "P" and "10.00" give "P+10.00". The reply's
     * first field is a one-character paid code followed by an amount.
     */
    public FiscalResponse cmd53v0b0(String pay_code, String amount) throws IOException {
        if (getChkInputParams()) {
            if (pay_code == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (pay_code.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                boolean is_correct_pay_code = false;
                // Only these seven single letters are accepted. equals is case-sensitive, so "p"
                // is rejected.
                String[] pay_code_arr = {"P", "N", "C", "D", "I", "J", "K"};
                for (int i = 0; i < 7; i++) {
                    if (pay_code_arr[i].equals(pay_code)) {
                        is_correct_pay_code = true;
                        break;
                    }
                }
                if (!is_correct_pay_code) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
                }
            }if (amount == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (amount.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(amount) > 999999999.00) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
        }

        //INPUT DATA
        String s = "" + pay_code + "+";
        s = s + amount ;
        String s_response = customCommand(53, s);

        //SPLIT DATA
        String[] pay_info = split(s_response, new String[]{","});
        int data_field = 0;

        //OUTPUT DATA
        FiscalResponse response = new FiscalResponse(2);
        // PaidCode is the first character of field 0, and Amount_Out is the rest. An empty field
        // makes substring(0, 1) throw.
        response.put("PaidCode", pay_info[data_field].substring(0, 1));
        response.put("Amount_Out", pay_info[data_field].substring(1));
        return response;
    }


    /**
     * Sends command 53 with empty data and parses the reply the same way as the other command 53
     * forms.
     */
    public FiscalResponse cmd53v0b1() throws IOException {


        String s_response = customCommand(53, "");

        //SPLIT DATA
        String[] pay_info = split(s_response, new String[]{","});
        int data_field = 0;

        //OUTPUT DATA
        FiscalResponse response = new FiscalResponse(2);
        response.put("PaidCode", pay_info[data_field].substring(0, 1));
        response.put("Amount_Out", pay_info[data_field].substring(1));
        return response;
    }


    /**
     * Sends only the pay code, validated against the same seven letters as cmd53v0b0.
     */
    public FiscalResponse cmd53v0b2(String pay_code) throws IOException {
        if (getChkInputParams()) {
            if (pay_code == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (pay_code.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else {
                boolean is_correct_pay_code = false;
                String[] pay_code_arr = {"P", "N", "C", "D", "I", "J", "K"};
                for (int i = 0; i < 7; i++) {
                    if (pay_code_arr[i].equals(pay_code)) {
                        is_correct_pay_code = true;
                        break;
                    }
                }
                if (!is_correct_pay_code) {
                    throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
                }
            }
        }

        //INPUT DATA
        String s = "" + pay_code ;
        String s_response = customCommand(53, s);


        //SPLIT DATA
        String[] pay_info = split(s_response, new String[]{","});
        int data_field = 0;
        //OUTPUT DATA
        FiscalResponse response = new FiscalResponse(2);
        response.put("PaidCode", pay_info[data_field].substring(0, 1));
        response.put("Amount_Out", pay_info[data_field].substring(1));
        return response;
    }


    /**
     * Sends only the amount, with the same 999999999.00 upper bound as cmd53v0b0.
     */
    public FiscalResponse cmd53v0b3(String amount) throws IOException {
        if (getChkInputParams()) {
            if (amount == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (amount.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(amount) > 999999999.00) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
        }

        //INPUT DATA
        String s = "" + amount ;
        String s_response = customCommand(53, s);


        //SPLIT DATA
        String[] pay_info = split(s_response, new String[]{","});
        int data_field = 0;

        //OUTPUT DATA
        FiscalResponse response = new FiscalResponse(2);
        response.put("PaidCode", pay_info[data_field].substring(0, 1));
        response.put("Amount_Out", pay_info[data_field].substring(1));
        return response;
    }


    /**
     * Sends text of 1 to 28 characters as command 54. Any reply is discarded and an empty response
     * is returned.
     */
    public FiscalResponse cmd54v0b0(String text) throws IOException {
        if (getChkInputParams()) {
            if (text == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (text.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (text.length() > 28) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        //INPUT DATA
        if (getAutoCutInputParams()) {
            // Trimming only matters when checks are off. It keeps the first 28 characters.
            if (text.length() > 28) {
                text = text.substring(0, 28);
            }
        } else {
            text = "" + text;
        }
        customCommand(54, text);

        //OUTPUT DATA AND RETURN
        FiscalResponse response = new FiscalResponse(0);
        return response;
    }


    /**
     * Reads two counters from the first two reply fields. A reply without a comma throws
     * ArrayIndexOutOfBoundsException.
     */
    public FiscalResponse cmd56v0b0() throws IOException {


        String s_response = customCommand(56, "");

        //SPLIT DATA
        String[] cnt_info = split(s_response, new String[]{","});
        int data_field = 0;

        //OUTPUT DATA
        FiscalResponse response = new FiscalResponse(2);
        response.put("RecCnt", cnt_info[data_field]);
        ++data_field;
        response.put("GlobRecCnt", cnt_info[data_field]);
        return response;
    }


    /**
     * Builds "nbr*price#qty,percent", e.g. 5, 1.50, 2 and -10 give "5*1.50#2,-10".
     */
    public FiscalResponse cmd58v0b0(String unique_sale_nbr, String price, String qty, String percent) throws IOException {
        if (getChkInputParams()) {
            if (unique_sale_nbr == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (unique_sale_nbr.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(unique_sale_nbr) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(unique_sale_nbr) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(price) > 99999999.00) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            } else if (toDouble(price) < 0.001) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10509)");
            }if (qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (qty.length() > 8) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }if (percent == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (percent.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(percent) < -99.00) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
            } else if (toDouble(percent) > 99.00) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
            }
        }

        //INPUT DATA
        String s = "" + unique_sale_nbr + "*";
        s = s + price ;
        s = s + "#";
        if (getAutoCutInputParams()) {
            // qty is limited to its first 8 characters. The limit applies to length only, not to
            // its numeric value.
            if (qty.length() > 8) {
                qty = qty.substring(0, 8);
            }
            s = s + qty;
        } else {
            s = s + qty ;
        }
        // A comma here marks the last value as a percent. cmd58v0b1 uses a semicolon to mark an
        // amount instead.
        s = s + "," ;
        s = s + percent ;
        customCommand(58, s);

        //OUTPUT DATA AND RETURN
        FiscalResponse response = new FiscalResponse(0);
        return response;
    }


    /**
     * Builds "nbr*price#qty;money", e.g. 5, 1.50, 2 and 3.00 give "5*1.50#2;3.00". money is
     * limited to 8 characters, with no range check.
     */
    public FiscalResponse cmd58v0b1(String unique_sale_nbr, String price, String qty, String money) throws IOException {
        if (getChkInputParams()) {
            if (unique_sale_nbr == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (unique_sale_nbr.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(unique_sale_nbr) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(unique_sale_nbr) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(price) > 99999999.00) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            } else if (toDouble(price) < 0.001) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10509)");
            }if (qty == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (qty.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (qty.length() > 8) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }if (money == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (money.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (money.length() > 8) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        //INPUT DATA
        String s = "" + unique_sale_nbr + "*";
        s = s + price ;
        s = s + "#";
        if (getAutoCutInputParams()) {
            if (qty.length() > 8) {
                qty = qty.substring(0, 8);
            }
            s = s + qty ;
        } else {
            s = s + qty ;
        }
        s = s + ";" ;
        if (getAutoCutInputParams()) {
            if (money.length() > 8) {
                money = money.substring(0, 8);
            }
            s = s + money ;
        } else {
            s = s + money ;
        }
        customCommand(58, s);

        //OUTPUT DATA AND RETURN
        FiscalResponse response = new FiscalResponse(0);
        return response;
    }


    /**
     * Builds "nbr*price#percent" with no quantity. Here percent is only length-limited to 8
     * characters, not range-checked as in cmd58v0b0.
     */
    public FiscalResponse cmd58v0b2(String unique_sale_nbr, String price, String percent) throws IOException {
        if (getChkInputParams()) {
            if (unique_sale_nbr == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (unique_sale_nbr.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(unique_sale_nbr) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(unique_sale_nbr) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(price) > 99999999.00) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            } else if (toDouble(price) < 0.001) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10509)");
            }if (percent == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (percent.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (percent.length() > 8) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        //INPUT DATA
        String s = "" + unique_sale_nbr + "*";
        s = s + price ;
        s = s + "#";
        if (getAutoCutInputParams()) {
            if (percent.length() > 8) {
                percent = percent.substring(0, 8);
            }
            s = s + percent ;
        } else {
            s = s + percent ;
        }
        customCommand(58, s);

        //OUTPUT DATA AND RETURN
        FiscalResponse response = new FiscalResponse(0);
        return response;
    }


    /**
     * Builds "nbr*price", e.g. 5 and 1.50 give "5*1.50", with the same bounds as the longer forms.
     */
    public FiscalResponse cmd58v0b3(String unique_sale_nbr, String price) throws IOException {
        if (getChkInputParams()) {
            if (unique_sale_nbr == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (unique_sale_nbr.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(unique_sale_nbr) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(unique_sale_nbr) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }if (price == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (price.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toDouble(price) > 99999999.00) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
            } else if (toDouble(price) < 0.001) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10509)");
            }
        }

        //INPUT DATA
        String s = "" + unique_sale_nbr + "*";
        s = s + price ;
        customCommand(58, s);

        //OUTPUT DATA AND RETURN
        FiscalResponse response = new FiscalResponse(0);
        return response;
    }


    /**
     * Sends only the sale number, which must parse to 1 to 999999999.
     */
    public FiscalResponse cmd58v0b4(String unique_sale_nbr) throws IOException {
        if (getChkInputParams()) {
            if (unique_sale_nbr == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (unique_sale_nbr.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (toInt(unique_sale_nbr) > 999999999) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
            } else if (toInt(unique_sale_nbr) < 1) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
            }
        }

        //INPUT DATA
        String s = "" + unique_sale_nbr ;
        customCommand(58, s);

        //OUTPUT DATA AND RETURN
        FiscalResponse response = new FiscalResponse(0);
        return response;
    }


    /**
     * Sends command 60 with empty data. The reply is discarded.
     */
    public FiscalResponse cmd60v0b0() throws IOException {


        customCommand(60, "");

        //OUTPUT DATA AND RETURN
        FiscalResponse response = new FiscalResponse(0);
        return response;
    }


    /**
     * Sends "art_code barcode" with a single space between them, e.g. "A1 1234". Each part is
     * limited to 8 characters.
     */
    public FiscalResponse cmd61v0b0(String art_code, String barcode) throws IOException {
        if (getChkInputParams()) {
            if (art_code == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (art_code.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (art_code.length() > 8) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }if (barcode == null) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (barcode.length() == 0) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
            } else if (barcode.length() > 8) {
                throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
            }
        }

        //INPUT DATA
        if (getAutoCutInputParams()) {
            if (art_code.length() > 8) {
                art_code = art_code.substring(0, 8);
            }
            // The space is added after trimming, so cutting art_code to 8 characters never removes
            // the separator.
            art_code = art_code + " ";
        } else {
            art_code = "" + art_code + " ";
        }
        if (getAutoCutInputParams()) {
            if (barcode.length() > 8) {
                barcode = barcode.substring(0, 8);
            }
            // barcode is reused to hold the whole data string, art_code plus space plus barcode,
            // which is what gets sent.
            barcode = art_code + barcode;
        } else {
            barcode = art_code + barcode ;
        }
        customCommand(61, barcode);

        //OUTPUT DATA AND RETURN
        FiscalResponse response = new FiscalResponse(0);
        return response;
    }


    /**
     * Returns the raw, unsplit command 62 reply under FP_ANSWER.
     */
    public FiscalResponse cmd62v0b0() throws IOException {


        String s_response = customCommand(62, "");

        //OUTPUT DATA AND RETURN
        FiscalResponse rsp = new FiscalResponse(1);
        rsp.put("FP_ANSWER", s_response);
        return rsp;
    }


    /**
     * Slices a date and time out of the first reply field at fixed offsets. That field must be at
     * least 17 characters long, or substring throws StringIndexOutOfBoundsException.
     */
    public FiscalResponse cmd62v0b1() throws IOException {


        String s_response = customCommand(62, "");

        //SPLIT DATA
        String[] error_data = split(s_response, new String[]{","});
        int data_field = 0;

        //OUTPUT DATA
        FiscalResponse response = new FiscalResponse(6);
        // Layout is DD?MM?YY?HH?MM?SS, where each ? is a one-character separator at index 2, 5, 8,
        // 11 and 14 that is skipped.
        response.put("DD", error_data[data_field].substring(0, 2));
        response.put("MM", error_data[data_field].substring(3, 5));
        response.put("YY", error_data[data_field].substring(6, 8));
        response.put("HH", error_data[data_field].substring(9, 11));
        response.put("MINUTES", error_data[data_field].substring(12, 14));
        response.put("SS", error_data[data_field].substring(15, 17));
        return response;
    }

}
