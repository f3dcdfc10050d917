/*
 * Builds the text of a printed collection receipt by appending formatted pieces to one
 * StringBuilder. generateCollectionReport stores the activity and then runs two steps. The header
 * step reads the summary map and the static customer, location, salesman and route settings. The
 * detail step lists each payment row and sums them, lists each invoice row with its paid and
 * unpaid amounts, and spells the invoice total out digit by digit. Each step catches its own
 * exceptions, so a failure ends only that step and the caller still gets whatever text was
 * appended before it.
 */
package app.print;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.q0_2;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;

import app.util4.AppHelper;
import app.util4.AppUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public final class CollectionReportBuilder extends q0_2 {
    /**
     * Set on each generateCollectionReport call and read by the header step for the division
     * lookup, so the header must run after it is assigned.
     */
    public FragmentActivity activity;


    /**
     * Returns the receipt text, which is never null and may be partial after a logged failure.
     * mCollectionMap must have Integer keys mapping to payment rows. mExchangeDiffList must have
     * String keys, printed as invoice numbers, mapping to invoice rows. mCollectionSummaryMap must
     * hold String values for the document fields.
     */
    public final String generateCollectionReport(FragmentActivity activity, HashMap mCollectionMap, HashMap mExchangeDiffList, HashMap mCollectionSummaryMap) {
        StringBuilder _strBuilderCollectionReport = new StringBuilder();
        try {
            // Assigned first because appendCollectionHeader passes this field to the division
            // lookup; assigning it later would hand that lookup the activity from a previous call,
            // or null on the first call.
            this.activity = activity;

            //HEADER SECTION
            appendCollectionHeader(_strBuilderCollectionReport, mCollectionSummaryMap);

            //DETAIL SECTION
            d();
            appendCollectionDetails(_strBuilderCollectionReport, mCollectionMap, mExchangeDiffList);
        } catch (Exception e) {
            // Both append methods catch their own exceptions, so this catch sees only failures
            // outside them, and the partial text is still returned below.
            AppHelper.logException("generateCollectionReport", e, CollectionReportBuilder.class.getSimpleName());
        }
        return _strBuilderCollectionReport.toString();
    }

    /**
     * Writes the payment table, the received sum, the invoice table, the total in words and the
     * signature lines. Payment rows carry string fields TypeCode, Amount and Comment, plus
     * PaymentIndicator, CheckNumber, CheckDate and BankDetails for cheques and cards. Invoice rows
     * carry PaidAmount, AlreadyPaid, BalanceAmount, InvoiceDate, InvoicePrefix and Comment.
     */
    public final void appendCollectionDetails(StringBuilder _strBuilderCollectionReport, HashMap mCollectionMap, HashMap mExchangeDiffList) {
        final String enLocale;
        try {
            double strPaidAmount;
            double strBalanceAmount;
            // cheque holds each payment's amount in turn. totalPaidAmount sums the payment rows
            // and is later overwritten with the invoice total. amount sums only the newly paid
            // part of each invoice.
            double cheque = 0, strAlreadyPaidAmount = 0, totalPaidAmount = 0, amount = 0;
            String strExchangeDate;
            // The English locale is given to every date pattern below so that formatting does not
            // follow the device locale.
            enLocale = "en";
            // remark gathers the Comment of every payment and invoice row; string concatenation
            // turns a missing Comment into the text null, which later suppresses the remark line.
            String previousBalance, remark = "";
            _strBuilderCollectionReport.append(c(10, "Payment", false, false));
            _strBuilderCollectionReport.append(c(200, "Cheque", false, false));
            _strBuilderCollectionReport.append(c(350, "Date", false, false));
            _strBuilderCollectionReport.append(c(500, "Amount", false, false));
            _strBuilderCollectionReport.append(c(600, "Bank & Branch", false, true));
            _strBuilderCollectionReport.append(c(10, AppUtils.replicateString(120, "-"), false, true));
            // HashMap gives no ordering guarantee, so payment rows print in whatever order the map
            // iterates.
            for (Object o : mCollectionMap.keySet()) {
                int key = (Integer) o;
                HashMap headerList = (HashMap) mCollectionMap.get(key);
                // A row whose code is not 1, 2 or 6 prints nothing and adds nothing to the total.
                int typeCode = AppUtils.toInt((String) headerList.get("TypeCode"));//1==cash,2==cheque, 6== card

                /*CASH SECTION*/
                if (typeCode == 1) {
                    // Double.valueOf throws on a missing or non-numeric Amount. The catch at the
                    // end then stops the whole details section, so later rows, the totals and the
                    // signature lines are not written.
                    cheque = Double.valueOf((String) headerList.get("Amount"));
                    _strBuilderCollectionReport.append(c(10, "CASH", false, false));
                    _strBuilderCollectionReport.append(c(450, AppUtils.formatDouble(AppUtils.roundDecimal((cheque), StartupLoader.version), StartupLoader.version), false, true));
                    remark += headerList.get("Comment");
                    totalPaidAmount = totalPaidAmount + cheque;
                }
                //CHEQUE SECTION
                if (AppUtils.toInt(((String) headerList.get("TypeCode"))) == 2) {

                    //if current cheque then show as CUR CHQ
                    if (((String) headerList.get("PaymentIndicator")).equals("C")) {

                        //CHEQUE DETAIL
                        String strChequeNo = (String) headerList.get("CheckNumber");
                        String strBank = (String) headerList.get("BankDetails");
                        String strChequeDate = (String) headerList.get("CheckDate");

                        // Current cheques and card payments use the date-and-time pattern, while
                        // post-dated cheques and invoices use the date-only pattern. A
                        // PaymentIndicator other than C or P prints no row, and a null indicator
                        // throws and ends the section.
                        final String dbFormat = "dd/MM/yyyy HH:mm:ss";
                        strChequeDate = AppUtils.formatDate(strChequeDate, new SimpleDateFormat(dbFormat, new Locale(enLocale)));
                        cheque = Double.valueOf((String) headerList.get("Amount"));
                        remark += headerList.get("Comment");

                        //ADD TO CASH REPORT
                        _strBuilderCollectionReport.append(c(10, "CUR CHQ", false, false));
                        _strBuilderCollectionReport.append(c(250, strChequeNo, false, false));
                        _strBuilderCollectionReport.append(c(350, strChequeDate, false, false));
                        _strBuilderCollectionReport.append(c(450, AppUtils.formatDouble(AppUtils.roundDecimal((cheque), StartupLoader.version), StartupLoader.version), false, false));
                        _strBuilderCollectionReport.append(c(550, strBank, false, true));


                        //ADD TO TOTAL
                        totalPaidAmount = totalPaidAmount + cheque;
                    }
                    //if Post Dated cheque then show as PD CHQ
                    if (((String) headerList.get("PaymentIndicator")).equals("P")) {
                        //CHEQUE DETAIL
                        String strChequeNo = (String) headerList.get("CheckNumber");
                        String strBank = (String) headerList.get("BankDetails");
                        String strChequeDate = (String) headerList.get("CheckDate");


                        strChequeDate = AppUtils.formatDate(strChequeDate, new SimpleDateFormat("dd/MM/yyyy", new Locale(enLocale)));
                        cheque = Double.valueOf((String) headerList.get("Amount"));

                        //ADD TO CASH REPORT
                        _strBuilderCollectionReport.append(c(10, "PD CHQ", false, false));
                        _strBuilderCollectionReport.append(c(250, strChequeNo, false, false));
                        _strBuilderCollectionReport.append(c(350, strChequeDate, false, false));
                        _strBuilderCollectionReport.append(c(450, AppUtils.formatDouble(AppUtils.roundDecimal((cheque), StartupLoader.version), StartupLoader.version), false, false));
                        _strBuilderCollectionReport.append(c(550, strBank, false, true));
                        // Only post-dated cheque comments are joined with a leading space; the
                        // other payment kinds append their Comment to remark directly.
                        remark = remark + " " + headerList.get("Comment");

                        //ADD TO TOTAL
                        totalPaidAmount = totalPaidAmount + cheque;
                    }
                }//END CHEQUE
                //CARD SECTION
                if (AppUtils.toInt((String) headerList.get("TypeCode")) == 6) {
                    // Card rows need indicator B; other indicators under code 6 are skipped
                    // without adding to the total.
                    if (((String) headerList.get("PaymentIndicator")).equals("B")) {
                        //CARD DETAIL
                        String strChequeNo = (String) headerList.get("CheckNumber");
                        String strBank = (String) headerList.get("BankDetails");
                        String strChequeDate = (String) headerList.get("CheckDate");

                        strChequeDate = AppUtils.formatDate(strChequeDate, new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale(enLocale)));
                        cheque = Double.valueOf((String) headerList.get("Amount"));

                        //ADD TO TOTAL
                        totalPaidAmount = totalPaidAmount + cheque;
                        remark = remark + headerList.get("Comment");

                        _strBuilderCollectionReport.append(c(10, "Card Pay", false, false));
                        _strBuilderCollectionReport.append(c(200, strChequeNo, false, false));
                        _strBuilderCollectionReport.append(c(350, strChequeDate, false, false));
                        _strBuilderCollectionReport.append(c(500, AppUtils.formatDouble(AppUtils.roundDecimal((cheque), StartupLoader.version), StartupLoader.version), false, false));
                        _strBuilderCollectionReport.append(c(600, strBank, false, true));

                    }
                }//END CARD
            }

            _strBuilderCollectionReport.append(c(10, AppUtils.replicateString(120, "-"), false, true));
            _strBuilderCollectionReport.append(c(10, "Received with thanks the sum of ", false, false));
            // This sum covers only the payment rows printed above; the figure spelled out in words
            // later comes from the invoice rows instead.
            _strBuilderCollectionReport.append(c(500, AppUtils.formatDouble(AppUtils.roundDecimal((totalPaidAmount), StartupLoader.version), StartupLoader.version), false, true));
            _strBuilderCollectionReport.append(c(10, "towards the following outstanding :", false, true));
            _strBuilderCollectionReport.append(c(10, AppUtils.replicateString(60, "-"), false, true));

            //FETCH DATA FROM INVOICE LIST
            _strBuilderCollectionReport.append(c(10, "Invoice No.", false, false));
            _strBuilderCollectionReport.append(c(200, "Invoice Date", false, false));
            _strBuilderCollectionReport.append(c(350, "Amount", false, false));
            _strBuilderCollectionReport.append(c(500, "Paid", false, false));
            _strBuilderCollectionReport.append(c(600, "Unpaid", false, true));
            _strBuilderCollectionReport.append(c(10, AppUtils.replicateString(120, "-"), false, true));
            // Keys are the invoice numbers printed in the first column, and rows again follow
            // HashMap iteration order.
            for (Object o : mExchangeDiffList.keySet()) {
                String key = (String) o;
                HashMap headerList = (HashMap) mExchangeDiffList.get(key);
                String strInvoiceNo = (String) headerList.get("InvoicePrefix");
                remark = remark + " " + (String) headerList.get("Comment");
                if (!(strInvoiceNo == null) && !(strInvoiceNo.equalsIgnoreCase("null"))) {
                    if (!strInvoiceNo.contains("null")) {
                        if (strInvoiceNo.length() > 0) {
                        }
                    }
                }
                strPaidAmount = AppUtils.toDouble((String) headerList.get("PaidAmount"));
                strAlreadyPaidAmount = AppUtils.toDouble((String) headerList.get("AlreadyPaid"));
                strBalanceAmount = AppUtils.toDouble((String) headerList.get("BalanceAmount"));
                strExchangeDate = (String) headerList.get("InvoiceDate");
                strExchangeDate = AppUtils.formatDate(strExchangeDate, new SimpleDateFormat("dd/MM/yyyy", new Locale(enLocale)));
                _strBuilderCollectionReport.append(c(10, key, false, false));
                _strBuilderCollectionReport.append(c(200, strExchangeDate, false, false));
                // Amount is balance plus paid, Paid is paid minus already paid, and Unpaid is the
                // balance. For example, PaidAmount 150, AlreadyPaid 100 and BalanceAmount 50 print
                // 200, 50 and 50.
                _strBuilderCollectionReport.append(c(350, AppUtils.formatDouble(AppUtils.roundDecimal((strBalanceAmount + strPaidAmount), StartupLoader.version), StartupLoader.version), false, false));
                _strBuilderCollectionReport.append(c(500, AppUtils.formatDouble(AppUtils.roundDecimal((strPaidAmount - strAlreadyPaidAmount), StartupLoader.version), StartupLoader.version), false, false));
                _strBuilderCollectionReport.append(c(600, AppUtils.formatDouble(AppUtils.roundDecimal((strBalanceAmount), StartupLoader.version), StartupLoader.version), false, true));
                // Adds only this receipt's share of each invoice, 50 in that example, so the TOTAL
                // line and the words below reflect new payments against invoices.
                amount = amount + strPaidAmount - strAlreadyPaidAmount;
            }

            _strBuilderCollectionReport.append(c(200, AppUtils.replicateString(120, "-"), false, true));
            _strBuilderCollectionReport.append(c(200, "TOTAL", false, false));
            _strBuilderCollectionReport.append(c(500, AppUtils.formatDouble(AppUtils.roundDecimal((amount), StartupLoader.version), StartupLoader.version), false, true));
            // The total is rounded, formatted and parsed back, so the words match the printed
            // TOTAL. parseDouble needs formatDouble to return plain digits with a dot; any other
            // text throws and ends the section before the words are written.
            totalPaidAmount = Double.parseDouble(AppUtils.formatDouble(AppUtils.roundDecimal((amount), StartupLoader.version), StartupLoader.version));

            // Whole part for the words: 1234.5 gives 1234. The cast to int caps larger totals at
            // Integer.MAX_VALUE.
            int printableNumber = (int) Math.floor(totalPaidAmount);
            // The plain decimal form drops trailing zeros (12.50 becomes "12.5") but keeps at
            // least one decimal digit and never uses exponent form, however large the total.
            String printableDecimal = BigDecimal.valueOf(totalPaidAmount).setScale(Math.max(BigDecimal.valueOf(totalPaidAmount).scale(), 1)).toPlainString();
            String printableDecimalString;
            // Keeps the digits after the point. 1234.5 gives "1234.5", then ".5", then "5". 1200
            // gives "1200.0" and so "0", because the scale is at least 1 and the point is always
            // present.
            printableDecimalString = printableDecimal.substring(printableDecimal.indexOf("."));
            printableDecimalString = printableDecimalString.replace(".", "");
            // Words for the whole part are followed by " . " as the spoken point.
            String strTotalPaid = AppHelper.numberToEnglishWords(printableNumber) + " . ";
            // split("") breaks the fraction into single characters, so each digit is spelled
            // separately: .25 gives one call for 2 and one for 5, never one for 25.
            String[] strPostDecimal = printableDecimalString.split("");
            // Skips a leading empty element when split yields one, so Integer.valueOf never
            // receives an empty string; otherwise every element is a single digit.
            if (strPostDecimal[0].equals("")) {
                for (int i = 1; i < strPostDecimal.length; i++) {
                    strTotalPaid += AppHelper.numberToEnglishWords(Integer.valueOf(strPostDecimal[i])) + " ";
                }
            } else {
                for (int i = 0; i < strPostDecimal.length; i++) {
                    strTotalPaid += AppHelper.numberToEnglishWords(Integer.valueOf(strPostDecimal[i])) + " ";
                }
            }
            strTotalPaid = strTotalPaid.toUpperCase();
            d();
            // The words come from the invoice total, so they can differ from the sum on the
            // "Received with thanks" line when payments and invoice shares differ.
            _strBuilderCollectionReport.append(c(10, "Total: " + strTotalPaid, false, true));

            // The extra dashed line is added only when the gathered comments are non-empty and
            // contain no null text, so one row without a Comment suppresses it.
            if (!(remark == null) && !(remark.equalsIgnoreCase("null"))) {
                if (!remark.contains("null")) {
                    if (remark.length() > 0) {
                        if (remark.length() > 80) {
                            previousBalance = remark.substring(0, 80);

                            remark = remark.substring(81);
                        }

                        _strBuilderCollectionReport.append(c(10, AppUtils.replicateString(110, "-"), false, true));
                    }
                }
            }
            _strBuilderCollectionReport.append(c(10, AppUtils.replicateString(110, "-"), false, true));

            d();
            d();

            _strBuilderCollectionReport.append(c(10, "CUSTOMER SIGN:" + AppUtils.replicateString(20, "_"), false, false));
            _strBuilderCollectionReport.append(c(400, "SALESMAN SIGN:" + AppUtils.replicateString(20, "_"), false, true));

            d();
            d();

        } catch (Exception e) {
            AppHelper.logException("generateCollectionDetails", e, CollectionReportBuilder.class.getSimpleName());
        }
    }

    /**
     * Writes the receipt title, company and branch, customer block, route, salesman and division
     * line, and receipt number with date. Customer, location, salesman and route values come from
     * static fields loaded elsewhere. The summary map supplies TransactionDateTime,
     * DocumentPrefix, DocumentNumber and DivisionID as strings.
     */
    public final void appendCollectionHeader(StringBuilder _strBuilderCollectionReport, HashMap mCollectionSummaryMap) {
        final String enLocale;

        try {
            enLocale = "en";
            final String dbFormat = "dd/MM/yyyy HH:mm:ss";

            String customerCode = CustomerData.customerCode;
            String customerName = CustomerData.customerName;

            d();
            d();
            String strTransactionDateTime = (String) mCollectionSummaryMap.get("TransactionDateTime");
            strTransactionDateTime = AppUtils.formatDate(strTransactionDateTime, new SimpleDateFormat(dbFormat, new Locale(enLocale)));
            final String strDocumentPrefix = (String) mCollectionSummaryMap.get("DocumentPrefix");
            final int strDocumentNo = AppUtils.toInt((String) mCollectionSummaryMap.get("DocumentNumber"));
            final int currentDivisionID = AppUtils.toInt((String) mCollectionSummaryMap.get("DivisionID"));
            // Needs the activity field set by generateCollectionReport; the division comes from
            // the summary map's DivisionID, not from current settings.
            String divisionDescription = DbCommon.getDivisionDescription(currentDivisionID, activity);

            _strBuilderCollectionReport.append(c(10, AppUtils.replicateString(120, "-"), false, true));
            _strBuilderCollectionReport.append(c(350, "RECEIPT", false, true));
            final String locationNameStr = LocationSettings.locationName;
            String locationName = null;
            // A null locationName throws here and ends the header; names over 45 characters are
            // cut to their first 45.
            if (locationNameStr.length() > 45) {
                locationName = locationNameStr.substring(0, 45);
            } else {
                locationName = locationNameStr;
            }

            _strBuilderCollectionReport.append(c(10, "Company Name: ACME DRINKS LTD", true, true));
            _strBuilderCollectionReport.append(c(10, "BRANCH: " + locationName, true, false));
            _strBuilderCollectionReport.append(c(500, "PHONE: " + LocationSettings.phone, false, true));

            //RECEIPT PRINT SECTION
            String customerPhone = CustomerData.phone;
            String customerContact = CustomerData.contactPerson;
            _strBuilderCollectionReport.append(c(10, AppUtils.replicateString(120, "-"), false, true));//DASH LINE
            // Null customer fields are concatenated as the text null, except address2 and
            // address3, which are replaced by empty strings below.
            _strBuilderCollectionReport.append(c(10, "CUSTOMER: " + customerCode + " - " + customerName, true, true));
            _strBuilderCollectionReport.append(c(10, "TEL     : " + customerPhone, false, false));
            _strBuilderCollectionReport.append(c(450, "CONTACT NAME : " + customerContact, true, true));
            String address1 = CustomerData.address1;
            _strBuilderCollectionReport.append(c(10, "ADDRESS : " + address1, true, true));
            _strBuilderCollectionReport.append(c(110, (CustomerData.address2 != null ? CustomerData.address2 : "") + " " + (CustomerData.address3 != null ? CustomerData.address3 : ""), true, true));

            _strBuilderCollectionReport.append(c(10, AppUtils.replicateString(120, "-"), false, true));

            String salesmanSR = SalesmanRepository.salesmanCode;
            String salesmanName = SalesmanRepository.getDisplayName();
            String vehicleno = RouteSettings.routeCode;
            String salesman = salesmanSR + " - " + salesmanName;
            // Caps code plus name at 21 characters: code S01 with a 20-character name makes 26
            // characters, of which only the first 21 print.
            if (salesman.length() > 21) {
                salesman = salesman.substring(0, 21);
            }
            _strBuilderCollectionReport.append(c(10, "ROUTE NO: " + vehicleno, false, false));
            _strBuilderCollectionReport.append(c(180, "SALESMAN: " + salesman, false, false));
            _strBuilderCollectionReport.append(c(600, "DIVISION: " + divisionDescription, false, true));

            _strBuilderCollectionReport.append(c(10, "RECEIPT NO: " + strDocumentPrefix + "-" + strDocumentNo, false, false));
            _strBuilderCollectionReport.append(c(520, "DATE: " + strTransactionDateTime, false, true));
            _strBuilderCollectionReport.append(c(10, AppUtils.replicateString(120, "-"), false, true));//DASH LINE
        } catch (Exception e) {
            AppHelper.logException("generateCollectionHeader", e, CollectionReportBuilder.class.getSimpleName());
        }
    }


}
