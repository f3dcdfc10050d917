/*
 * Builds a fixed-width, CRLF-terminated text report of one salesman's daily collections into a
 * StringBuilder that the caller passes in. appendReportHeader writes company or division lines,
 * the title, the salesman, the route and the print date. appendReceipts writes a column header,
 * one line per receipt map and a TOTAL line. appendCollectionSummary writes cash, CDC and PDC
 * subtotals beside an empty denomination grid, followed by signature lines. The subtotals are
 * instance fields that appendReceipts only adds to and the summary only reads, so receipts must be
 * appended before the summary, and each report needs fresh totals. Every public append method
 * except appendSeparator catches and logs its own exceptions, so on a failure the buffer keeps
 * whatever text was already appended.
 */
package app.report;

import app.data.LocationSettings;
import app.data.SalesmanRepository;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import static app.data.DivisionInfo.divisionDescription;
import static app.data.DivisionInfo.divisionRemarks;
import static app.data.LocationSettings.version;
import static app.data.RouteSettings.routeName;
import static app.data.SalesmanRepository.salesmanCode;
import static app.data.LocationSettings.divisionCode;
import static app.util4.AppHelper.logException;
import static app.util4.AppUtils.formatCurrentDate;
import static app.util4.AppUtils.formatDoubleNoGroup;
import static app.util4.AppUtils.nullToEmpty;
import static app.util4.AppUtils.padString;
import static app.util4.AppUtils.replicateSpaces;
import static app.util4.AppUtils.replicateString;
import static app.util4.AppUtils.trimCustomerSuffix;

/**
 * Instances carry state between calls: companyName feeds the header, and the four totals grow with
 * every row that appendReceipts parses. Nothing in this class sets the totals back to zero.
 */
public final class DailyCollectionReport {
    /**
     * When divisionCode is blank, the header prints this value as it stands, so it must be
     * non-null by then. Otherwise the length call throws, and the catch drops the whole header.
     */
    public String companyName;
    /**
     * Sum of AmountPaid over every row that parses at the first amount step. The add happens
     * before the cheque handling, so a row that fails later still counts here even though its line
     * is not printed.
     */
    public double totalPaid;
    /**
     * cashTotal takes Cash and Adv Cash rows. cdcTotal takes cheque rows whose CheckDate1 is today
     * or earlier, and pdcTotal takes cheque rows dated after today. A row with any other mode1
     * goes only into totalPaid, so the summary's collected total can be lower than the receipts
     * TOTAL.
     */
    public double cashTotal, cdcTotal, pdcTotal;

    /**
     * Centers each company and title line within 83 columns by giving padString a width of the
     * text length plus half the spare space. For example, the 23-character title gets (83 - 23) /
     * 2 + 23 = 53.
     */
    public final void appendReportHeader(StringBuilder contentBuf) {
        try {
            // The date is read once, before any appending, and printed on the Print Date line.
            String currentDate = formatCurrentDate("dd/MM/yyyy");
            // A non-blank divisionCode selects the division's own name and remark lines. A blank
            // one selects the fixed fallback lines. If divisionCode is null, trim throws and
            // nothing is appended.
            if (!divisionCode.trim().equals("")) {
                // On this path, any companyName set by the caller is replaced by the division
                // description.
                companyName = divisionDescription;
                if (!(companyName == null || companyName.isEmpty())) {
                    // Integer division drops the odd half column. A 10-character name gets 73 / 2
                    // = 36, plus 10, giving a width of 46.
                    contentBuf.append(padString(companyName, (83 - companyName.length()) / 2 + companyName.length(), 'L'));
                    contentBuf.append("\r\n");
                }
                if (!(divisionRemarks == null || divisionRemarks.isEmpty())) {
                    // The pattern tries \r\n before the single characters, so a Windows line break
                    // counts as one break and produces no empty item in between. Each remark line
                    // is then centered on its own.
                    String divRe[] = divisionRemarks.split("\r\n|\r|\n");
                    for (String itm : divRe) {
                        // Same centering rule as the name. A 20-character remark line gets 20 + 63
                        // / 2 = 51.
                        contentBuf.append(padString(itm, itm.length() + (83 - itm.length()) / 2, 'L'));
                        contentBuf.append("\r\n");
                    }
                }
            } else {
                // Fallback header: companyName is used without a null check here (see the field's
                // note).
                contentBuf.append(padString(companyName, (83 - companyName.length()) / 2 + companyName.length(), 'L'));
                contentBuf.append("\r\n");
                // The widths 43 and 45 follow the same centering rule: (83 - 4) / 2 + 4 = 43 for
                // the four-letter word, and (83 - 7) / 2 + 7 = 45 for the seven-letter city.
                contentBuf.append(padString("ACME", 43, 'L'));
                contentBuf.append("\r\n");
                contentBuf.append(padString("Sharjah", 45, 'L'));
                contentBuf.append("\r\n");
            }
            contentBuf.append("\r\n");
            contentBuf.append(padString("DAILY COLLECTION REPORT", 53, 'L'));
            contentBuf.append("\r\n");
            contentBuf.append("\r\n");
            // Every label is padded to 12 columns, so the values on the Salesman, Route and Print
            // Date lines start in the same column.
            contentBuf.append(padString("Salesman  :", 12, 'R'));
            // String concatenation turns a null salesmanCode into the text "null" rather than
            // throwing.
            contentBuf.append(padString(salesmanCode + " - " + SalesmanRepository.getDisplayName(), 45, 'R'));
            contentBuf.append(padString("Ph: " + nullToEmpty(SalesmanRepository.phone), 20, 'R'));
            contentBuf.append("\r\n");
            contentBuf.append(padString("Route     :", 12, 'R'));
            // With no route, the Route label line is still ended, so the line count of the header
            // stays the same.
            if (routeName != null) {
                contentBuf.append(padString(routeName, 60, 'R'));
            }
            contentBuf.append("\r\n");
            contentBuf.append(padString("Print Date:", 12, 'R'));
            contentBuf.append(padString(currentDate, 10, 'R'));
            contentBuf.append("\r\n");
            contentBuf.append("\r\n");
            contentBuf.append("\r\n");
        } catch (Exception ex) {
            // Every catch in this class logs under the same tag, so a log entry does not show
            // which append method failed.
            logException("generateOrderHeader", ex, DailyCollectionReport.class.getSimpleName());
        }
    }

    /**
     * Writes a nine-column table that is 79 characters wide: the widths 11, 14, 1, 3, 6, 8, 9, 10
     * and 9 sum to 71, plus eight single-space gaps. Each map in detailList becomes one line, and
     * totalPaid is printed at the end.
     */
    public final void appendReceipts(StringBuilder contentBuf, ArrayList<HashMap<String, String>> detailList) {
        try {
            // CUSTOMER HEADER
            contentBuf.append(padString("Rcpt No", 11, 'R'));
            contentBuf.append(replicateSpaces(1));

            contentBuf.append(padString("CUSTOMER NAME", 14, 'R'));
            contentBuf.append(replicateSpaces(1));

            contentBuf.append(padString("M", 1, 'R'));
            contentBuf.append(replicateSpaces(1));

            contentBuf.append(padString("BNK", 3, 'R'));
            contentBuf.append(replicateSpaces(1));

            contentBuf.append(padString("Chq.", 6, 'R'));
            contentBuf.append(replicateSpaces(1));

            contentBuf.append(padString("Chq.Date", 8, 'R'));
            contentBuf.append(replicateSpaces(1));

            contentBuf.append(padString("Rcpt Amt", 9, 'R'));
            contentBuf.append(replicateSpaces(1));

            contentBuf.append(padString("Inv. No", 10, 'R'));
            contentBuf.append(replicateSpaces(1));

            contentBuf.append(padString("Paid Amt", 9, 'R'));
            contentBuf.append("\r\n");

            // The dash row repeats the header widths exactly. Resizing a column means changing the
            // header, this row and the matching row append below together.
            contentBuf.append(replicateString(11, "-"));
            contentBuf.append(replicateSpaces(1));

            contentBuf.append(replicateString(14, "-"));
            contentBuf.append(replicateSpaces(1));

            contentBuf.append(replicateString(1, "-"));
            contentBuf.append(replicateSpaces(1));

            contentBuf.append(replicateString(3, "-"));
            contentBuf.append(replicateSpaces(1));

            contentBuf.append(replicateString(6, "-"));
            contentBuf.append(replicateSpaces(1));

            contentBuf.append(replicateString(8, "-"));
            contentBuf.append(replicateSpaces(1));

            contentBuf.append(replicateString(9, "-"));
            contentBuf.append(replicateSpaces(1));

            contentBuf.append(replicateString(10, "-"));
            contentBuf.append(replicateSpaces(1));

            contentBuf.append(replicateString(9, "-"));
            contentBuf.append("\r\n");


            // ------------------------------------------------------------------------------------------------------------------------------

            for (int cur_ctr = 0; cur_ctr < detailList.size(); cur_ctr++) {
                // The per-row try lets one bad map be logged and skipped while the loop moves on
                // to the next row.
                try {
                    // Every row must hold DocumentPrefix, DocumentNumber, InvoicePrefix,
                    // InvoiceNumber, AmountPaid, RecieptAmount and mode1. A missing key throws, and
                    // the catch below skips that row; later rows and the TOTAL line still print.
                    HashMap<String, String> ctrMap = detailList.get(cur_ctr);
                    // Receipt no
                    String receiptNo = "";
                    // A value of "0" means the part is absent. Prefix "RC" with number "0012"
                    // gives "RC0012", prefix "0" with number "15" gives "15", and both "0" gives
                    // an empty receipt number.
                    if (!ctrMap.get("DocumentPrefix").equals("0")) {

                        receiptNo = ctrMap.get("DocumentPrefix");
                    }
                    if (!ctrMap.get("DocumentNumber").equals("0")) {
                        receiptNo += ctrMap.get("DocumentNumber");
                    }

                    // Customer Name
                    String custName = ctrMap.get("customerName");

                    // M
                    String mVal = ctrMap.get("mode");

                    // Payment Type
                    String payType = ctrMap.get("mode1");

                    // BNK
                    String bankName = ctrMap.get("BankDetails");

                    // Chq
                    String chequeNo = ctrMap.get("CheckNumber");

                    // Invoice no
                    String invoiceNo = ctrMap.get("InvoicePrefix");
                    if (!invoiceNo.equals("0")) {
                        invoiceNo = ctrMap.get("InvoicePrefix");
                    } else {
                        invoiceNo = "";
                    }
                    // The invoice number is built the same way. InvoicePrefix "0" with
                    // InvoiceNumber "345" gives "345", and "INV" with "0" gives "INV".
                    if (!ctrMap.get("InvoiceNumber").equals("0")) {
                        invoiceNo += ctrMap.get("InvoiceNumber");
                    }

                    // Paid Amount
                    String amountPaid = ctrMap.get("AmountPaid").replace(",", "");
                    // Commas are stripped first, so "1,250.50" parses as 1250.5. A value that
                    // still fails to parse throws before any total changes, and the row is
                    // skipped.
                    totalPaid += Double.parseDouble(amountPaid);

                    String chequeDate = "";
                    // The mode match ignores case, so "CASH" and "adv cash" both count as cash. A
                    // mode that matches neither branch leaves chequeDate empty and the M value
                    // unchanged.
                    if (payType.equalsIgnoreCase("Cash") || payType.equalsIgnoreCase("Adv Cash")) {
                        cashTotal += Double.parseDouble(amountPaid);
                    } else if (payType.equalsIgnoreCase("Chq") || payType.equalsIgnoreCase("Adv Chq")) {
                        // Cheque Date
                        chequeDate = ctrMap.get("CheckDate");
                        // CheckDate1 drives the post-dated test, while CheckDate is only
                        // reformatted for display. Both are read as yyyy-MM-dd.
                        String chequeDate1 = ctrMap.get("CheckDate1");


                        // Today's date goes through the same yyyy-MM-dd text and parser as CheckDate1.
                        // This drops the time of day, so the comparison is by calendar day only.
                        // CheckDate1 must be in that format, or the parse throws and the row is
                        // skipped.
                        String strDtm = formatCurrentDate("yyyy-MM-dd");
                        DateFormat dtFrm = new SimpleDateFormat("yyyy-MM-dd");
                        Date dt1 = dtFrm.parse(chequeDate1);
                        Date dt2 = dtFrm.parse(strDtm);

                        // Post-dated cheques are marked P, current-dated ones D
                        if (dt1.after(dt2)) {
                            // The P or D marker replaces the mode only when the row already has a
                            // non-blank mode. A null or blank mode prints empty, but the amount
                            // still goes to the cheque total.
                            if (mVal != null && !mVal.trim().equalsIgnoreCase("")) {
                                mVal = "P";
                            } else {
                                mVal = "";
                            }
                            pdcTotal += Double.parseDouble(amountPaid);
                        } else {
                            if (mVal != null && !mVal.trim().equalsIgnoreCase("")) {
                                mVal = "D";
                            } else {
                                mVal = "";
                            }
                            cdcTotal += Double.parseDouble(amountPaid);
                        }

                        // Reformats a yyyy-MM-dd cheque date to dd-MM-yy, which is exactly 8
                        // characters and fits the Chq.Date column. A blank date prints blank. A
                        // date that fails to parse skips the row after its amount has already gone
                        // into totalPaid and the cheque total.
                        if (chequeDate != null && !chequeDate.trim().equalsIgnoreCase("")) {
                            Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(chequeDate);
                            SimpleDateFormat df2 = new SimpleDateFormat("dd-MM-yy");
                            chequeDate = df2.format(date1);
                        }
                    }

                    // Receipt Amount
                    String receiptAmt = ctrMap.get("RecieptAmount").replace(",", "");
                    double amt_ttl = 0.0;
                    // An empty receipt amount prints as a blank cell. Otherwise it is parsed and
                    // printed again through formatDoubleNoGroup with the same version argument as
                    // the paid amount.
                    if (receiptAmt != null && !receiptAmt.equals("")) {
                        amt_ttl = Double.parseDouble(receiptAmt);

                        receiptAmt = formatDoubleNoGroup(amt_ttl, version);
                    } else {
                        receiptAmt = "";
                    }


                    // The row widths and padding sides here must match the header above, or the
                    // columns drift.
                    contentBuf.append(padString(receiptNo, 11, 'R'));
                    contentBuf.append(replicateSpaces(1));

                    contentBuf.append(padString(trimCustomerSuffix(custName), 14, 'R'));
                    contentBuf.append(replicateSpaces(1));

                    contentBuf.append(padString(mVal, 1, 'R'));
                    contentBuf.append(replicateSpaces(1));

                    contentBuf.append(padString(bankName, 3, 'R'));
                    contentBuf.append(replicateSpaces(1));

                    // The cheque number and both amount columns use 'L' padding, like the TOTAL
                    // amount. The text columns use 'R'.
                    contentBuf.append(padString(chequeNo, 6, 'L'));
                    contentBuf.append(replicateSpaces(1));

                    contentBuf.append(padString(chequeDate, 8, 'R'));
                    contentBuf.append(replicateSpaces(1));

                    contentBuf.append(padString(receiptAmt, 9, 'L'));
                    contentBuf.append(replicateSpaces(1));

                    contentBuf.append(padString(invoiceNo, 10, 'R'));
                    contentBuf.append(replicateSpaces(1));

                    // AmountPaid is parsed a second time only for display. It cannot fail here,
                    // because the same string already parsed before the totals were updated.
                    contentBuf.append(padString(formatDoubleNoGroup(Double.parseDouble(amountPaid), version), 9, 'L'));
                    contentBuf.append("\r\n");
                } catch (Exception ex) {
                    // A failing row is logged and dropped from the printout. Totals added earlier
                    // in that same row stay added.
                    logException("generateOrderHeader", ex, DailyCollectionReport.class.getSimpleName());
                }
            }

            // 61 spaces plus 18 dashes end at column 79, the right edge of the table, underlining
            // the Inv. No and Paid Amt area.
            contentBuf.append(replicateString(61, " "));
            contentBuf.append(replicateString(18, "-"));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(61, " "));
            // 61 spaces, the 5-letter word and 4 spaces bring the amount to column 70, which is
            // where the Paid Amt column starts (0-based). The two amounts therefore line up.
            contentBuf.append(padString("TOTAL", 5, 'R'));
            contentBuf.append(replicateSpaces(4));
            // totalPaid includes rows from any earlier appendReceipts call on this instance,
            // because nothing here clears it.
            contentBuf.append(padString(formatDoubleNoGroup(totalPaid, version), 9, 'L'));
            contentBuf.append("\r\n");

        } catch (Exception ex) {
            // Reached only if the header rows or the TOTAL lines fail. Row failures are caught
            // inside the loop.
            logException("generateOrderHeader", ex, DailyCollectionReport.class.getSimpleName());
        }
    }

    /**
     * Needs appendReceipts to have run first, because it only reads the totals. Each line has a
     * 44-column left block (a 23-column label, an 18-column amount and 3 spaces) followed by a
     * 27-column grid. The grid is a 6-column denomination label and three bars separated by 9
     * spaces, so the bars fall at columns 50, 60 and 70.
     */
    public final void appendCollectionSummary(StringBuilder contentBuf) {
        try {
            contentBuf.append(padString("C) Collection as Cash ", 23, 'R'));
            // The subtotals are formatted with LocationSettings.getDecimalCount(), while the
            // receipt table uses version.
            contentBuf.append(padString(formatDoubleNoGroup(cashTotal, LocationSettings.getDecimalCount()), 18, 'L'));
            contentBuf.append(replicateSpaces(3));

            // The heading is padded to 27, the same width as the grid below it.
            contentBuf.append(padString("DENOMINATIONS", 27, 'R'));
            contentBuf.append("\r\n");
            contentBuf.append(padString("D) Collection as CDC ", 23, 'R'));
            contentBuf.append(padString(formatDoubleNoGroup(cdcTotal, LocationSettings.getDecimalCount()), 18, 'L'));
            contentBuf.append(replicateSpaces(3));

            // Six spaces leave the denomination label cell empty on this row, keeping the bars
            // aligned with the labelled rows.
            contentBuf.append(replicateString(6, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");


            contentBuf.append(padString("P) Collection as PDC ", 23, 'R'));
            contentBuf.append(padString(formatDoubleNoGroup(pdcTotal, LocationSettings.getDecimalCount()), 18, 'L'));
            contentBuf.append(replicateSpaces(3));

            // From here down, each denomination row has a 6-character label ending in "* ",
            // right-aligned by its own leading spaces, such as " 500* " and "0.50* ".
            contentBuf.append(padString("1000* ", 6, 'R'));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");


            contentBuf.append(padString("Total Amount Collected", 23, 'R'));
            // The collected total is the sum of the three subtotals only, so rows with an
            // unmatched mode are not included.
            contentBuf.append(padString(formatDoubleNoGroup((cashTotal + cdcTotal + pdcTotal), LocationSettings.getDecimalCount()), 18, 'L'));
            contentBuf.append(replicateSpaces(3));

            contentBuf.append(replicateString(6, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            // Once the four subtotal lines are written, the left block is empty. Each grid row
            // starts with 44 spaces to stay under the columns above, and labelled rows alternate
            // with blank spacer rows.
            contentBuf.append(replicateString(44, " "));
            contentBuf.append(padString(" 500* ", 6, 'R'));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(44, " "));
            contentBuf.append(replicateString(6, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(44, " "));
            contentBuf.append(padString(" 200* ", 6, 'R'));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(44, " "));
            contentBuf.append(replicateString(6, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(44, " "));
            contentBuf.append(padString(" 100* ", 6, 'R'));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(44, " "));
            contentBuf.append(replicateString(6, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(44, " "));
            contentBuf.append(padString("  50* ", 6, 'R'));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(44, " "));
            contentBuf.append(replicateString(6, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(44, " "));
            contentBuf.append(padString("  20* ", 6, 'R'));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(44, " "));
            contentBuf.append(replicateString(6, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(44, " "));
            contentBuf.append(padString("  10* ", 6, 'R'));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(44, " "));
            contentBuf.append(replicateString(6, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(44, " "));
            contentBuf.append(padString("   5* ", 6, 'R'));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(44, " "));
            contentBuf.append(replicateString(6, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(44, " "));
            contentBuf.append(padString("   1* ", 6, 'R'));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(44, " "));
            contentBuf.append(replicateString(6, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(44, " "));
            contentBuf.append(padString("0.50* ", 6, 'R'));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(44, " "));
            contentBuf.append(replicateString(6, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(44, " "));
            contentBuf.append(padString("0.25* ", 6, 'R'));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(44, " "));
            contentBuf.append(replicateString(6, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(44, " "));
            contentBuf.append(padString("0.20* ", 6, 'R'));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(44, " "));
            contentBuf.append(replicateString(6, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(44, " "));
            contentBuf.append(padString("0.10* ", 6, 'R'));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(44, " "));
            contentBuf.append(replicateString(6, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(44, " "));
            contentBuf.append(padString("COINS ", 6, 'R'));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append(replicateString(44, " "));
            contentBuf.append(replicateString(6, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");


            // The rule runs the 27-column width of the grid, from column 44 to column 70.
            contentBuf.append(replicateString(44, " "));
            contentBuf.append(replicateString(27, "-"));
            contentBuf.append("\r\n");

            // 51 spaces plus the 9-character label put the two bars at columns 60 and 70, under
            // the grid's second and third bars.
            contentBuf.append(replicateString(51, " "));
            contentBuf.append(padString("TOTAL    ", 9, 'R'));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append(replicateString(9, " "));
            contentBuf.append(padString("|", 1, 'R'));
            contentBuf.append("\r\n");

            contentBuf.append("\r\n");
            // Three 12-character signature lines separated by 11 and 26 spaces. The labels below
            // use the same widths, so each name sits under its own line.
            contentBuf.append(replicateString(12, "_"));
            contentBuf.append(replicateString(11, " "));
            contentBuf.append(replicateString(12, "_"));
            contentBuf.append(replicateString(26, " "));
            contentBuf.append(replicateString(12, "_"));
            contentBuf.append("\r\n");
            contentBuf.append(padString("Salesman", 12, 'R'));
            contentBuf.append(replicateString(11, " "));
            contentBuf.append(padString("Supervisor", 12, 'R'));
            contentBuf.append(replicateString(26, " "));
            contentBuf.append(padString("Cashier", 12, 'R'));
            contentBuf.append("\r\n");

            // Date and time are read here, separately from the header's print date, for the footer
            // line.
            String currDate = formatCurrentDate("dd/MM/yyyy");
            String currTime = formatCurrentDate("hh:mm aa");

            contentBuf.append(padString("Computer generated document on", 31, 'R'));
            contentBuf.append(padString(currDate, 10, 'R'));
            contentBuf.append(padString(" at ", 4, 'R'));
            // Width 8 fits the 'hh:mm aa' pattern: a two-digit 12-hour time, a space and a
            // two-letter AM/PM marker.
            contentBuf.append(padString(currTime, 8, 'R'));

            // Trailing blank lines end the summary section.
            contentBuf.append("\r\n");
            contentBuf.append("\r\n");
            contentBuf.append("\r\n");
            contentBuf.append("\r\n");


            contentBuf.append("\r\n");
            contentBuf.append("\r\n");
        } catch (Exception ex) {
            // Any failure here is logged, and the summary stays cut off at the point of failure.
            logException("generateOrderHeader", ex, DailyCollectionReport.class.getSimpleName());
        }
    }

    /** A full-width dashed line across the 83-column report. */
    public final void appendSeparator(StringBuilder contentBuf) {
        // 83 matches the header's centering width, so this line is four columns wider than the
        // 79-column receipt table.
        contentBuf.append(replicateString(83, "-")).append("\r\n");
    }
}
