/*
 * Builds a plain-text daily collection report from a list of receipt maps, as lines of up to 80
 * columns ending in CRLF, with pages filled out to 65 lines. buildReport sets the order: a full
 * page header, column headings, one row per receipt with page breaks between, a paid-amount total,
 * then a second page header and a summary page of cash, CDC and PDC totals with a blank
 * denominations grid and signature lines. The row pass adds into instance totals that the footer
 * and summary read later, and every part adds the lines it writes to lineCount, which each page
 * fill subtracts from 65. Header text comes from static settings in DivisionInfo,
 * LocationSettings, SalesmanRepository and RouteSettings, and the decimal places for amounts from
 * StartupLoader. Each method logs and swallows its own exceptions, so a failure cuts that section
 * short and the rest of the report is still built.
 */
package app.report;

import app.data.DivisionInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.util4.AppHelper;
import app.util4.AppUtils;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class DailyCollectionReport3 {

    /**
     * Used as is only when no division code is set; appendPageHeader otherwise overwrites it with
     * DivisionInfo.divisionDescription, and the new value stays for later header calls on this
     * instance.
     */
    public String companyName = "EXAMPLE TRADING ENTERPRISES";
    /**
     * Running totals that appendOrderRows fills and that appendFooterTotal and
     * appendCollectionSummary read. Nothing in the class resets them, so a second buildReport on
     * the same instance starts from the first run's sums and page counter.
     */
    public double cashTotal = 0.0;
    public double cdcTotal = 0.0;
    public double pdcTotal = 0.0;
    /**
     * Sum of AmountPaid over every row that got this far, whatever its mode, while the cash, CDC
     * and PDC totals take only rows whose mode1 matches.
     */
    public double totalPaid = 0.0;
    /**
     * Lines written on the current page. Every part adds the lines it appends, and each page fill
     * pads with 65 minus this value and then sets it back to 0.
     */
    public int lineCount = 0;
    public int carryLines;
    /**
     * Stays true until the first page break; while it is true appendOrderRows applies the
     * first-page row limit instead of the continuation rules.
     */
    public boolean firstPage = true;
    /**
     * Starts at 1 and is raised before each new page's number is printed, including once in
     * buildReport for the summary page.
     */
    public int pageNumber = 1;
    /**
     * First-page row limit when there are more than 33 records; appendOrderRows lowers it to the
     * record count when that count is 34 to 37.
     */
    public int pageSize = 38;
    /**
     * Each element is a HashMap whose String values appendOrderRows reads by key; buildReport
     * replaces this with its argument.
     */
    public ArrayList records = new ArrayList();
    /**
     * Set by appendOrderRows when the current row ends a page; the same iteration pads the page,
     * writes the next page number and clears it.
     */
    public boolean pageBreak = false;

    /**
     * Returns null only if the exception came before the builder was created; otherwise it returns
     * whatever text was built, since each helper catches its own errors. pageNumber is raised
     * before the second header because the footer has already padded the row page to its end, so
     * the summary starts a new page.
     */
    public final String buildReport(ArrayList records) {
        String reportText = null;
        StringBuilder result = null;
        try {
            // Stored before any header is written, because appendPageHeader and appendPageNumber
            // take the page total from its size.
            this.records = records;
            result = new StringBuilder();
            appendPageHeader(result);
            appendColumnHeaders(result);
            appendOrderRows(result);
            // The footer fills the row page to 65 lines and resets lineCount, so the header that
            // follows counts from zero.
            result = appendFooterTotal(result);
            pageNumber++;            
            appendPageHeader(result);
            result = appendCollectionSummary(result);
        } catch (Exception e) {
             AppHelper.logError("generateOrderReport", e, DailyCollectionReport3.class.getSimpleName());
        }
        if (result != null) {
            reportText = result.toString();
        }
        return reportText;
    }

    /**
     * Writes the full page header and adds every line to lineCount. With no division code that is
     * 19 lines: 7 blank, name and 2 address lines, a blank, page, title, a blank, salesman, route,
     * date and 2 blank. With a division the count depends on how many remark lines there are.
     */
    public final void appendPageHeader(StringBuilder result) {
        try {
            String printDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            // Seven blank lines form the top margin; the next line counts them together.
            result.append("\r\n").append("\r\n").append("\r\n").append("\r\n").append("\r\n").append("\r\n").append("\r\n");
            lineCount = lineCount + 7;
            // A blank division code keeps the fixed name and two address lines; any other code
            // takes the name and remark lines from DivisionInfo. A null code throws here, and the
            // catch leaves the header at only the seven blank lines.
            if (!LocationSettings.divisionCode.trim().equals("")) {
                this.companyName = DivisionInfo.divisionDescription;
                if ((companyName != null) && !companyName.isEmpty()) {
                    // Centres the name on an 80-column line: offset is half the spare width and
                    // the pad width is offset plus length. For example, a 30-character name gives
                    // offset 25 and width 55.
                    int offset = (80 - companyName.length()) / 2;
                    result.append(AppUtils.padString(companyName, offset + companyName.length(), 'L')).append("\r\n");
                    lineCount++;
                }
                if ((DivisionInfo.divisionRemarks != null) && !DivisionInfo.divisionRemarks.isEmpty()) {
                    // Splits on CRLF, CR or LF so each remark line is centred and counted on its
                    // own; CRLF is tried first, so it is not split into two breaks.
                    String parts[] = DivisionInfo.divisionRemarks.split("\r\n|\r|\n");
                    for (String part : parts) {
                        int labelOffset = (80 - part.length()) / 2;
                        result.append(AppUtils.padString(part, labelOffset + part.length(), 'L')).append("\r\n");
                        lineCount++;
                    }
                }
            } else {
                int offset = (80 - companyName.length()) / 2;
                result.append(AppUtils.padString(companyName, offset + companyName.length(), 'L')).append("\r\n");
                lineCount++;
                // Fixed address lines with hard-coded widths rather than the centring used for the
                // name.
                result.append(AppUtils.padString("XYZ", 41, 'L')).append("\r\n");
                lineCount++;
                result.append(AppUtils.padString("Anytown", 43, 'L')).append("\r\n");
                lineCount++;
            }
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(70, " "));
            // The page text takes the 10 columns after 70 spaces. The total comes from countPages
            // on the record count plus 43, the same call appendPageNumber makes, so every page
            // shows the same total.
            result.append(AppUtils.padString("Page :" + pageNumber + "/" + DailyCollectionReport3.countPages(records.size() + 43), 10, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.padString("DAILY COLLECTION REPORT", 41 + 10, 'L')).append("\r\n");
            lineCount++;
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.padString("Salesman  :", 12, 'R'));
            // After the 12-column label, code and name take 45 columns and the phone takes 20.
            result.append(AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 45, 'R'));
            result.append(AppUtils.padString("Ph: " + AppUtils.nullToEmpty(SalesmanRepository.phone), 20, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.padString("Route     :", 12, 'R'));
            // A null route name leaves this line with only its label.
            if (RouteSettings.routeName != null) {
                result.append(AppUtils.padString(RouteSettings.routeName, 60, 'R'));
            }
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.padString("Print Date:", 12, 'R'));
            result.append(AppUtils.padString(printDate, 10, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append("\r\n");
            lineCount++;
            result.append("\r\n");
            lineCount++;
        } catch (Exception e) {
             AppHelper.logError("generateOrderHeader", e, DailyCollectionReport3.class.getSimpleName());
        }
    }

    /**
     * Writes the heading line and its underline and adds both to lineCount. The widths 11, 14, 1,
     * 3, 6, 8, 9, 10 and 9, with one space between them, come to 79 columns. Each row pads its
     * fields to the same widths, so values sit under their headings, and Paid Amt starts at column
     * 70.
     */
    public final void appendColumnHeaders(StringBuilder result) {
        try {
            // Column headings
            result.append(AppUtils.padString("Rcpt No", 11, 'R')).append(AppUtils.replicateSpaces(1));
            result.append(AppUtils.padString("CUSTOMER NAME", 14, 'R')).append(AppUtils.replicateSpaces(1));
            result.append(AppUtils.padString("M", 1, 'R')).append(AppUtils.replicateSpaces(1));
            result.append(AppUtils.padString("BNK", 3, 'R')).append(AppUtils.replicateSpaces(1));
            result.append(AppUtils.padString("Chq.", 6, 'R')).append(AppUtils.replicateSpaces(1));
            result.append(AppUtils.padString("Chq.Date", 8, 'R')).append(AppUtils.replicateSpaces(1));
            result.append(AppUtils.padString("Rcpt Amt", 9, 'R')).append(AppUtils.replicateSpaces(1));
            result.append(AppUtils.padString("Inv. No", 10, 'R')).append(AppUtils.replicateSpaces(1));
            result.append(AppUtils.padString("Paid Amt", 9, 'R'));//paid amount            
            result.append("\r\n");
            lineCount++;
            // The dashed underline repeats the same widths so it lines up with the headings column
            // by column.
            result.append(AppUtils.replicateString(11, "-")).append(AppUtils.replicateSpaces(1));
            result.append(AppUtils.replicateString(14, "-")).append(AppUtils.replicateSpaces(1));
            result.append(AppUtils.replicateString(1, "-")).append(AppUtils.replicateSpaces(1));
            result.append(AppUtils.replicateString(3, "-")).append(AppUtils.replicateSpaces(1));
            result.append(AppUtils.replicateString(6, "-")).append(AppUtils.replicateSpaces(1));
            result.append(AppUtils.replicateString(8, "-")).append(AppUtils.replicateSpaces(1));
            result.append(AppUtils.replicateString(9, "-")).append(AppUtils.replicateSpaces(1));
            result.append(AppUtils.replicateString(10, "-")).append(AppUtils.replicateSpaces(1));
            result.append(AppUtils.replicateString(9, "-"));
            result.append("\r\n");
            lineCount++;
        } catch (Exception e) {
            AppHelper.logError("getHeaderLabels", e, DailyCollectionReport3.class.getSimpleName());
        }
    }

    /**
     * Writes one line per record and breaks pages with counters kept across iterations: lineIndex
     * counts the rows on the current page and toolReference holds the rows left after page one. Up
     * to 33 records never break. From 34 to 38 records, all rows stay on page one and the page
     * breaks after the last row. With more than 38, page one takes 38 rows and the rest go on
     * continuation pages, each opened by a page-number line and the column headings.
     */
    public final StringBuilder appendOrderRows(StringBuilder result) {
        try {
            // addHeader and newPage carry a pending heading or page number from the paging checks
            // to the writes below; addHeader also carries a page break at the end of one iteration
            // into the next.
            boolean addHeader = true;
            boolean newPage = false;
            int toolReference = 0;
            int lineIndex = 0;
            for (int i = 0; i < records.size(); i++) {
                lineIndex += 1;
                // With at most 33 records everything fits under the first header, so no break is
                // ever set and firstPage stays true.
                if ((firstPage) && (records.size() <= 33)) {
                    addHeader = false;
                } else if ((firstPage) && (records.size() > 33)) {
                    // For 34 to 37 records the limit shrinks to the count, so the break falls
                    // after the last row.
                    if (records.size() < pageSize) {
                        pageSize = records.size();
                    }
                    // With 50 records: at the 38th row toolReference becomes 12 and lineIndex goes
                    // to -1, and it reaches 0 on the next row, the first row of page two.
                    if (lineIndex == pageSize) {
                        carryLines = 38 - pageSize;
                        pageBreak = true;
                        toolReference = records.size() - lineIndex;
                        lineIndex = -1;
                    }
                    addHeader = false;
                } else {
                    // Continuation pages break again only if more than 38 rows were left after
                    // page one.
                    if (toolReference > 38) {
                        // With more than 44 left, a page breaks each time lineIndex reaches 44.
                        // The count then restarts at -1, so the next row is 0 and each such page
                        // holds 45 rows. For example, 100 records split as 38, 45 and 17.
                        if (toolReference > 44) {
                            if (lineIndex > 44) {
                                // This path and the one below open a page with 19 blank lines
                                // rather than padding from lineCount, then set newPage so the page
                                // number and headings follow.
                                result.append(AppUtils.replicateString(19, "\r\n"));
                                addHeader = true;
                                lineCount = 0;
                                toolReference = records.size() - lineIndex;
                                lineIndex = 0;
                                newPage = true;
                            }
                            if (lineIndex == 44) {
                                carryLines = 1;
                                pageBreak = true;
                                lineIndex = -1;
                            }
                        } else {
                            // Here the break waits for lineIndex to equal the number of rows left
                            // after page one.
                            if (lineIndex == toolReference) {
                                result.append(AppUtils.replicateString(19, "\r\n"));
                                addHeader = true;
                                lineCount = 0;
                                toolReference = records.size() - lineIndex;
                                lineIndex = 0;
                                newPage = true;
                            }
                        }
                    }
                }
                // A new page opens with its number, then the headings, then the row that triggered
                // it.
                if (newPage) {
                    pageNumber++;
                    appendPageNumber(result);
                    newPage = false;
                }
                if (addHeader) {
                    appendColumnHeaders(result);
                    addHeader = false;
                }
                try {
                    // Every key read below must be present and hold a String. A missing or
                    // non-String entry throws, and the catch below skips that row; the rows after
                    // it still print and add to the totals.
                    HashMap Data = (HashMap) records.get(i);
                    String customerName;                 

                    // A prefix or number of "0" stands for none and is left out; otherwise prefix
                    // and number are joined with no separator, so prefix R and number 105 give
                    // R105.
                    String documentNumber = "";                
                    if (!((String) Data.get("DocumentPrefix")).equals("0")) {
                        documentNumber = (String) Data.get("DocumentPrefix");
                    }                
                    if (!((String) Data.get("DocumentNumber")).equals("0")) {
                        documentNumber += (String) Data.get("DocumentNumber");
                    }
                    customerName = (String) Data.get("customerName");                
                    // mode is the one-letter value printed in the M column; mode1 is the word that
                    // picks which total the row joins.
                    String mode = (String) Data.get("mode");
                    String modeCode = (String) Data.get("mode1");
                    String bank = (String) Data.get("BankDetails");
                    String chequeNumber = (String) Data.get("CheckNumber");
                    String invoiceNo = "";                
                    if (!((String) Data.get("InvoicePrefix")).equals("0")) {
                        invoiceNo = (String) Data.get("InvoicePrefix");
                    }                
                    if (!((String) Data.get("InvoiceNumber")).equals("0")) {
                        invoiceNo += (String) Data.get("InvoiceNumber");
                    }
                    // Commas are stripped so parseDouble reads 1,250.00 as 1250.0. The amount
                    // joins totalPaid before the mode checks, so a row that throws further down
                    // still counts in the footer TOTAL but prints no line.
                    String amountPaid = ((String) Data.get("AmountPaid")).replace(",", "");
                    totalPaid = totalPaid + Double.parseDouble(amountPaid);
                    String chequeDate = "";                
                    // Matching ignores case. A mode1 that is neither cash nor cheque joins no
                    // summary total and prints an empty cheque date.
                    if ((modeCode.equalsIgnoreCase("Cash")) || modeCode.equalsIgnoreCase("Adv Cash")) {
                        cashTotal = cashTotal + Double.parseDouble(amountPaid);
                    } else if ((modeCode.equalsIgnoreCase("Chq")) || (modeCode.equalsIgnoreCase("Adv Chq"))) {
                        // CheckDate is the date shown and CheckDate1 the date compared; both are
                        // parsed as yyyy-MM-dd.
                        chequeDate = (String) Data.get("CheckDate");
                        String compareChequeDate = (String) Data.get("CheckDate1");
                        String todaysDate = AppUtils.formatCurrentDate("yyyy-MM-dd");
                        // Both strings are parsed with the same pattern and so fall at midnight,
                        // which lets after() compare whole days: a cheque dated today is not after
                        // today and goes to CDC, while one dated tomorrow goes to PDC.
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date chequeDate1 = dateFormat.parse(compareChequeDate);
                        Date todaysDate1 = dateFormat.parse(todaysDate);
                        // Post-dated cheques count as PDC, the rest as CDC
                        if (chequeDate1.after(todaysDate1)) {
                            // A null or blank mode stays blank; any other mode becomes P here, or
                            // D in the other branch, whatever letter it held before.
                            if ((mode == null) || mode.trim().equalsIgnoreCase("")) {
                                mode = "";
                            } else {
                                mode = "P";
                            }
                            pdcTotal = pdcTotal + Double.parseDouble(amountPaid);
                        } else {
                            if ((mode == null) || mode.trim().equalsIgnoreCase("")) {
                                mode = "";
                            } else {
                                mode = "D";
                            }
                            cdcTotal = cdcTotal + Double.parseDouble(amountPaid);
                        }
                        // Rewrites the shown date from yyyy-MM-dd to dd-MM-yy so it fits the
                        // 8-column Chq.Date field.
                        if ((chequeDate != null) && !chequeDate.trim().equalsIgnoreCase("")) {
                            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(chequeDate);
                            chequeDate = new SimpleDateFormat("dd-MM-yy").format(date);
                        }                    
                    }                
                    // Read from the key RecieptAmount. An empty value leaves the Rcpt Amt column
                    // blank. Otherwise StartupLoader.version gives the decimal-place count, the
                    // same source the paid column, footer and summary use.
                    String receiptAmountE = ((String) Data.get("RecieptAmount")).replace(",", "");                
                    String receiptAmount = "";
                    if ((receiptAmountE != null) && !receiptAmountE.equals("")) {
                        int noOfPlaces = StartupLoader.version;
                        receiptAmount = AppUtils.formatDoubleNoGroup(Double.parseDouble(receiptAmountE), noOfPlaces);
                    }
                    // Each field is padded to its heading's width. Text fields use 'R', while the
                    // cheque number and both amounts use 'L', as the footer amount does.
                    result.append(AppUtils.padString(documentNumber, 11, 'R')).append(AppUtils.replicateSpaces(1));
                    result.append(AppUtils.padString(AppUtils.trimCustomerSuffix(customerName), 14, 'R')).append(AppUtils.replicateSpaces(1));
                    // For cheques this holds P, D or blank; for any other mode it holds mode as
                    // read.
                    result.append(AppUtils.padString(mode, 1, 'R')).append(AppUtils.replicateSpaces(1));
                    result.append(AppUtils.padString(bank, 3, 'R')).append(AppUtils.replicateSpaces(1));
                    result.append(AppUtils.padString(chequeNumber, 6, 'L')).append(AppUtils.replicateSpaces(1));//chequeNumber
                    result.append(AppUtils.padString(chequeDate, 8, 'R')).append(AppUtils.replicateSpaces(1));
                    result.append(AppUtils.padString(receiptAmount, 9, 'L')).append(AppUtils.replicateSpaces(1));
                    result.append(AppUtils.padString(invoiceNo, 10, 'R')).append(AppUtils.replicateSpaces(1));
                    int noOfPlaces = StartupLoader.version;
                    String paidAmount = AppUtils.formatDoubleNoGroup(Double.parseDouble(amountPaid), noOfPlaces);
                    result.append(AppUtils.padString(paidAmount, 9, 'L'));//paid amount                
                    result.append("\r\n");
                    lineCount++;
                } catch (Exception e) {
                    AppHelper.logError("generateOrderHeader", e, DailyCollectionReport3.class.getSimpleName());
                }
                if (pageBreak) {
                    // 65 is the page length that the footer and summary also fill to. The page is
                    // padded from the lines counted since it began.
                    result.append(AppUtils.replicateString(65 - lineCount, "\r\n"));
                    lineCount = 0;
                    pageNumber++;
                    appendPageNumber(result);
                    pageBreak = false;
                    // Clearing firstPage moves later rows onto the continuation rules, and
                    // addHeader makes the next row write the column headings under the new page
                    // number.
                    firstPage = false;
                    addHeader = true;
                }
            }
        } catch (Exception e) {
            AppHelper.logError("generateOrderHeader", e, DailyCollectionReport3.class.getSimpleName());
        }
        return result;
    }

    /**
     * Writes an 18-dash rule and a TOTAL line that start at column 61, so the 9-column amount
     * after TOTAL and 4 spaces starts at column 70, under Paid Amt. It then fills the page to 65
     * lines and resets lineCount, so the summary page counts from zero.
     */
    public final StringBuilder appendFooterTotal(StringBuilder result) {
        try {
            // With 34 to 38 records the row pass has already broken after the last row, so this
            // total prints on a page that holds only the page number.
            result.append(AppUtils.replicateString(18 + 43, " "));
            result.append(AppUtils.replicateString(18, "-"));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 43, " "));
            result.append(AppUtils.padString("TOTAL", 5, 'R'));
            result.append(AppUtils.replicateSpaces(4));
            int noOfPlaces = StartupLoader.version;
            result.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(totalPaid, noOfPlaces), 9, 'L'));//paid amount            
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(65 - lineCount, "\r\n"));
            lineCount = 0;
        } catch (Exception e) {
            AppHelper.logError("getFooterTotal", e, DailyCollectionReport3.class.getSimpleName());
        }
        return result;
    }

    /**
     * The left block has four labelled amounts, each label 23 columns and each amount 18. The
     * right block starts at column 44 (23+18+3) and is a denomination grid: a 6-column label, then
     * three bars spaced 9 apart, with a bare row between denominations.
     */
    public final StringBuilder appendCollectionSummary(StringBuilder result) {
        try {
            result.append(AppUtils.padString("C) Collection as Cash ", 23, 'R'));
            int noOfPlaces = StartupLoader.getVersion();
            result.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(cashTotal, noOfPlaces), 18, 'L'));
            result.append(AppUtils.replicateSpaces(3));
            // The heading is padded to 27, the width of one grid row (6+1+9+1+9+1).
            result.append(AppUtils.padString("DENOMINATIONS", 18 + 9, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.padString("D) Collection as CDC ", 23, 'R'));
            noOfPlaces = StartupLoader.getVersion();
            result.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(cdcTotal, noOfPlaces), 18, 'L'));
            result.append(AppUtils.replicateSpaces(3));
            result.append(AppUtils.replicateString(6, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.padString("P) Collection as PDC ", 23, 'R'));
            noOfPlaces = StartupLoader.getVersion();
            result.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(pdcTotal, noOfPlaces), 18, 'L'));
            result.append(AppUtils.replicateSpaces(3));
            result.append(AppUtils.padString("1000* ", 6, 'R'));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.padString("Total Amount Collected", 23, 'R'));
            noOfPlaces = StartupLoader.getVersion();
            // Sums only the three mode totals, so a row whose mode1 is neither cash nor cheque
            // counts in the footer TOTAL but not here.
            result.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(cashTotal + cdcTotal + pdcTotal, noOfPlaces), 18, 'L'));
            result.append(AppUtils.replicateSpaces(3));
            result.append(AppUtils.replicateString(6, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            // Rows with no left-hand label start with 18 + 26 = 44 spaces, the column where the
            // grid starts on labelled rows.
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.padString(" 500* ", 6, 'R'));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.replicateString(6, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.padString(" 200* ", 6, 'R'));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.replicateString(6, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.padString(" 100* ", 6, 'R'));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.replicateString(6, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.padString("  50* ", 6, 'R'));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.replicateString(6, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.padString("  20* ", 6, 'R'));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.replicateString(6, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.padString("  10* ", 6, 'R'));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.replicateString(6, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.padString("   5* ", 6, 'R'));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.replicateString(6, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.padString("   1* ", 6, 'R'));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.replicateString(6, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.padString("0.50* ", 6, 'R'));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.replicateString(6, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.padString("0.25* ", 6, 'R'));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.replicateString(6, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.padString("0.20* ", 6, 'R'));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.replicateString(6, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.padString("0.10* ", 6, 'R'));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.replicateString(6, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.padString("COINS ", 6, 'R'));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.replicateString(6, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            lineCount++;
            // The rule spans the 27 grid columns.
            result.append(AppUtils.replicateString(18 + 26, " "));
            result.append(AppUtils.replicateString(27, "-"));
            result.append("\r\n");
            lineCount++;
            // 51 spaces and TOTAL in 9 columns put its bars at columns 60 and 70, the second and
            // third grid bars, leaving one box for the counted total.
            result.append(AppUtils.replicateString(18 + 33, " "));
            result.append(AppUtils.padString("TOTAL    ", 9, 'R'));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append(AppUtils.replicateString(9, " "));
            result.append(AppUtils.padString("|", 1, 'R'));
            result.append("\r\n");
            // This second CRLF adds a blank line that lineCount does not count here; the += 2 at
            // the end makes up for it.
            result.append("\r\n");
            lineCount++;
            // Three 12-underscore signature rules at columns 0, 23 and 61, with Salesman,
            // Supervisor and Cashier printed under each.
            result.append(AppUtils.replicateString(12, "_"));
            result.append(AppUtils.replicateString(11, " "));
            result.append(AppUtils.replicateString(12, "_"));
            result.append(AppUtils.replicateString(26, " "));
            result.append(AppUtils.replicateString(12, "_"));
            result.append("\r\n");
            lineCount++;
            result.append(AppUtils.padString("Salesman", 12, 'R'));
            result.append(AppUtils.replicateString(11, " "));
            result.append(AppUtils.padString("Supervisor", 12, 'R'));
            result.append(AppUtils.replicateString(26, " "));
            result.append(AppUtils.padString("Cashier", 12, 'R'));
            result.append("\r\n");
            lineCount++;
            String printDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            // hh:mm aa is 12-hour time with an AM/PM marker, 8 characters, matching the width it
            // is padded to below.
            String printTime = AppUtils.formatCurrentDate("hh:mm aa");
            result.append(AppUtils.padString("Computer generated document on", 20 + 11, 'R'));
            result.append(AppUtils.padString(printDate, 10, 'R'));
            result.append(AppUtils.padString(" at ", 4, 'R'));
            result.append(AppUtils.padString(printTime, 8, 'R'));
            result.append("\r\n");
            // The += 2 adds the uncounted blank line after TOTAL and this last line, so the
            // padding ends the page at 65. With the 19-line default header the summary takes 36
            // lines, giving 55, and 10 newlines follow.
            result.append(AppUtils.replicateString(65 - (lineCount += 2), "\r\n"));
        } catch (Exception e) {
             AppHelper.logError("generateReportDetailsPage2", e, DailyCollectionReport3.class.getSimpleName());
        }
        return result;
    }

    /**
     * Short header for continuation pages: only the page number at column 70, counted as one line.
     * Callers increment pageNumber before calling it.
     */
    public final void appendPageNumber(StringBuilder result) {
        try {
            result.append(AppUtils.replicateSpaces(70));
            // Same page text and total as the full header, but padded with 'L' within its 10
            // columns.
            result.append(AppUtils.padString("Page :" + pageNumber + "/" + DailyCollectionReport3.countPages(records.size() + 43), 10, 'L'));
            result.append("\r\n");
            lineCount++;
        } catch (Exception e) {
             AppHelper.logError("printPageNo", e, DailyCollectionReport3.class.getSimpleName());
        }
    }

    /**
     * Returns ceil((itemCount + 5) / 44) when itemCount is at least 32, otherwise 1, and 0 only if
     * the outer catch runs. Both calls in this class pass the record count plus 43. With 20
     * records that is 63, and 68 / 44 is 1 with remainder 24, giving 2 pages. With 100 records it
     * is 143, and 148 / 44 is 3 with remainder 16, giving 4 pages: rows split 38, 45 and 17, then
     * the summary.
     */
    public static int countPages(int itemCount) {
        int pageCount = 1;
        try {
            if (itemCount >= 32) {
                try {
                    pageCount = 0 + (itemCount + 5) / 44;
                    if (((itemCount + 5) % 44) > 0) {
                        if (((itemCount + 5) % 44) > 44) {
                            pageCount += 2;
                        } else {
                            pageCount += 1;
                        }
                    }
                } catch (Exception ex) {
                    AppHelper.logError("getLineCount", ex, DailyCollectionReport3.class.getSimpleName());
                }
            }
        } catch (Exception ex) {
            AppHelper.logError("getTotalPageCount", ex, DailyCollectionReport3.class.getSimpleName());
            return 0;
        }
        return pageCount;
    }
}
