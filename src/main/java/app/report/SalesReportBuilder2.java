/*
 * Builds two fixed-width, CRLF-separated text reports for a page-oriented printout: an item-level
 * order or invoice list, and a per-document sales summary. Each build method appends a report
 * header, a column header, the detail rows and a footer to one StringBuilder, in that order. The
 * footer prints totals that the detail pass accumulates and pads the page using the running line
 * count. Pagination and totals live in instance fields that nothing in the class resets, so page
 * numbers, totals and line counts carry over if one instance builds a second report. Every method
 * catches and logs its own exceptions, so a failure leaves partial output instead of propagating.
 */
package app.report;

import app.data.DivisionInfo;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.model.CustomerRecord;
import app.util4.AppHelper;
import app.util4.AppUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public final class SalesReportBuilder2 {
    /**
     * Per-row scratch fields: appendOrderDetails overwrites them from each record before
     * formatting that row, so after a build they hold the last row's values.
     */
    public int documentNumber;
    public String documentPrefix;
    public String customerName;
    public String itemDescription;
    public String uom;
    public int quantity;
    public double discount;
    public double rate;
    public int transactionType;
    public double netAmount;

    /**
     * Running totals added to by the detail methods and read by appendFooter; they start at zero
     * only for a new instance.
     */
    public double damagesTotal = 0;
    public double returnsTotal = 0;
    public double salesTotal = 0;
    public double cashTotal = 0;
    public double creditTotal = 0;
    /**
     * Printed centred in the header when the location has no division code; with a division code
     * the header methods overwrite it with the division description, which may be null.
     */
    public String companyName = "EXAMPLE TRADING COMPANY LLC";

    /**
     * Lines written on the current page. The header and detail methods add to it and page breaks
     * reset it to 0; appendFooter uses it to work out how many blank lines fill the page.
     */
    public int lineCount = 0;
    /**
     * True until the detail loop breaks past the first 36 rows. While true the header methods
     * print no "Page :" line, and the footer pads to 66 lines instead of 59.
     */
    public boolean firstPage = true;
    /**
     * Set when the 36th row is written and cleared by the following page break, so it stays true
     * only when the list ends exactly on the first page's last row; the footer then starts with 18
     * blank lines.
     */
    public boolean pageBreakPending = false;
    /**
     * Shown as the first part of "Page :n/total". The column-header methods add one each time they
     * run after the first page.
     */
    public int pageNumber = 1;

    /**
     * Pages needed at 36 rows on page one and 44 on each later page, rounded up: 0 gives 0, 36
     * gives 1, 37 gives 2, 80 gives 2.
     */
    public static int computePageCount(int totalItems) {
        int pageCount = 0;

        try {
            int linesPerPage = 36;
            // A list longer than one first page uses up the first 36 rows and counts that page,
            // then measures the rest in 44-row pages: 100 items leave 64, 64 / 44 = 1, remainder
            // 20 adds one more, for 3 pages.
            if (totalItems > linesPerPage) {
                totalItems = totalItems - linesPerPage;
                pageCount = 1;
                linesPerPage = 44;
            }
            pageCount = pageCount + totalItems / linesPerPage;

            int remainder = totalItems % linesPerPage;
            if (remainder > 0) {
                pageCount = pageCount + 1;
            }

        } catch (Exception e) {
            AppHelper.logException("getPageCount", e, SalesReportBuilder2.class.getSimpleName());
        }
        return pageCount;
    }

    /**
     * Builds the item-level report from a list of CustomerRecord objects. It returns the text
     * built so far even when a step throws, and returns null only if the builder was never
     * created.
     */
    public final String buildOrderReport(ArrayList listItems) {
        StringBuilder orderBuilder = null;
        String reportText = null;

        try {
            orderBuilder = new StringBuilder();

            // The order matters: the report header prints page 1 while firstPage is still true,
            // the details add to the totals and move to later pages, and the footer prints those
            // totals and pads using lineCount.
            appendReportHeader(orderBuilder, listItems);
            appendPageHeader(orderBuilder, listItems);
            appendOrderDetails(orderBuilder, listItems);
            appendFooter(orderBuilder, false);

        } catch (Exception e) {
            AppHelper.logException("generateOrderReport", e, SalesReportBuilder2.class.getSimpleName());
        }

        if (orderBuilder != null) {
            reportText = orderBuilder.toString();
        }
        return reportText;
    }

    /**
     * Writes one summary row per element of listItems, each a HashMap of string values keyed by
     * column name, breaking pages like appendOrderDetails and adding each balance to the damage,
     * return, sales, cash and credit totals. A missing key or a non-numeric PaymentType throws;
     * the catch then logs it and ends the loop, so the rows already written stay in the builder.
     */
    public final StringBuilder appendTransactionDetails(StringBuilder outputBuilder, ArrayList listItems) {
        try {
            int pageItemCount = 0;
            int remainingItems = 0;
            boolean renderHeader = true;
            String paymentLabel = "";

            // paymentLabel lives outside the loop, so a PaymentType other than 0 or 1 reprints the
            // previous row's label, or an empty one on the first row.
            for (int index = 0; index < listItems.size(); ++index) {
                ++pageItemCount;

                // The first page holds 36 rows; following pages break after 44 rows
                if (firstPage) {
                    // On the first page the initial renderHeader is cleared here, so
                    // buildSummaryReport must write the first column header itself. An empty list
                    // never enters the loop and writes no rows.
                    if (pageItemCount <= 36) {
                        if (index + 1 == 36) {
                            pageBreakPending = true;
                        }
                        renderHeader = false;
                    } else {
                        // Row 37 starts the second page: 18 blank lines push output past the
                        // current page, lineCount restarts, and the column header is written
                        // before this row. With 40 items remainingItems becomes 40 - 37 = 3.
                        outputBuilder.append(AppUtils.replicateString(18, "\r\n"));
                        lineCount = 0;
                        firstPage = false;
                        remainingItems = listItems.size() - pageItemCount;
                        pageBreakPending = false;
                        pageItemCount = 0;
                        renderHeader = true;
                    }
                } else if (remainingItems > 31 && pageItemCount > 44) {
                    outputBuilder.append(AppUtils.replicateString(18, "\r\n"));
                    lineCount = 0;
                    remainingItems = listItems.size() - pageItemCount;
                    pageBreakPending = false;
                    pageItemCount = 0;
                    renderHeader = true;
                }

                if (renderHeader) {
                    appendTransactionHeader(outputBuilder, listItems);
                    renderHeader = false;
                }

                // The date is parsed from TransactionDateTime and printed as dd/MM/yy, e.g.
                // 05/03/24, which fits the 10-character Date column.
                String docPrefix = (String) ((HashMap) listItems.get(index)).get("DocumentPrefix");
                int docNumber = AppUtils.toInt((String) ((HashMap) listItems.get(index)).get("DocumentNumber"));
                SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yy", new Locale("en"));
                String txnDate = AppUtils.formatDate((String) ((HashMap) listItems.get(index)).get("TransactionDateTime"), dateFormatter);
                String custName = (String) ((HashMap) listItems.get(index)).get("CustomerName");
                double docBalance = AppUtils.toDouble((String) ((HashMap) listItems.get(index)).get("BalanceDueAmount"));
                String custCode = (String) ((HashMap) listItems.get(index)).get("CustomerCode");
                String calculatedTypeLabel;

                // TransactionType "3" is a DAMAGE row and "2" a RETURN row; any other value,
                // including unexpected codes, counts as SALES and goes to salesTotal.
                if (((String) ((HashMap) listItems.get(index)).get("TransactionType")).equalsIgnoreCase(String.valueOf(3))) {
                    calculatedTypeLabel = "DAMAGE";
                    damagesTotal += docBalance;
                } else if (((String) ((HashMap) listItems.get(index)).get("TransactionType")).equalsIgnoreCase(String.valueOf(2))) {
                    calculatedTypeLabel = "RETURN";
                    returnsTotal += docBalance;
                } else {
                    salesTotal += docBalance;
                    calculatedTypeLabel = "SALES";
                }

                // Cash and credit totals include only SALES rows. A credit return or damage is
                // still labelled CREDIT but adds nothing to creditTotal.
                int paymentKind = Integer.parseInt((String) ((HashMap) listItems.get(index)).get("PaymentType"));
                if (paymentKind == 1) {
                    if (calculatedTypeLabel.equals("SALES")) {
                        paymentLabel = "CREDIT";
                        creditTotal += docBalance;
                    } else {
                        paymentLabel = "CREDIT";
                    }
                } else if (paymentKind == 0) {
                    if (calculatedTypeLabel.equals("SALES")) {
                        cashTotal += docBalance;
                    }
                    paymentLabel = "CASH";
                }

                // Column widths 12, 10, 10, 15, 11, 8 and 8, each separated by one space, match
                // the header and dash lines written by appendTransactionHeader; changing one means
                // changing both.
                outputBuilder.append(AppUtils.padString(docPrefix + "-" + String.valueOf(docNumber), 12, 'R'));
                outputBuilder.append(AppUtils.replicateSpaces(1));
                outputBuilder.append(AppUtils.padString(txnDate, 10, 'R'));
                outputBuilder.append(AppUtils.replicateSpaces(1));
                outputBuilder.append(AppUtils.padString(custCode, 10, 'R'));
                outputBuilder.append(AppUtils.replicateSpaces(1));
                outputBuilder.append(AppUtils.padString(custName, 15, 'R'));
                outputBuilder.append(AppUtils.replicateSpaces(1));
                outputBuilder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(docBalance, StartupLoader.version)), 11, 'L'));
                outputBuilder.append(AppUtils.replicateSpaces(1));
                outputBuilder.append(AppUtils.padString(paymentLabel, 8, 'R'));
                outputBuilder.append(AppUtils.replicateSpaces(1));
                outputBuilder.append(AppUtils.padString(calculatedTypeLabel, 8, 'R'));
                outputBuilder.append("\r\n");
                ++lineCount;
            }
        } catch (Exception e) {
            AppHelper.logException("generateItemTrnDetails", e, SalesReportBuilder2.class.getSimpleName());
        }
        return outputBuilder;
    }

    /**
     * Writes one line per CustomerRecord in listItems, using the same page breaks as
     * appendTransactionDetails and adding each net amount to the damage, return or sales total.
     * Any element that is not a CustomerRecord throws ClassCastException; the catch logs it and
     * stops the loop.
     */
    public final StringBuilder appendOrderDetails(StringBuilder outputBuilder, ArrayList listItems) {
        try {
            int pageItemCount = 0;
            int remainingItems = 0;
            boolean renderHeader = true;

            for (int index = 0; index < listItems.size(); ++index) {
                ++pageItemCount;

                // The first page holds 36 rows; following pages break after 44 rows
                if (firstPage) {
                    if (pageItemCount <= 36) {
                        if (index + 1 == 36) {
                            pageBreakPending = true;
                        }
                        renderHeader = false;
                    } else {
                        outputBuilder.append(AppUtils.replicateString(18, "\r\n"));
                        lineCount = 0;
                        firstPage = false;
                        remainingItems = listItems.size() - pageItemCount;
                        pageBreakPending = false;
                        pageItemCount = 0;
                        renderHeader = true;
                    }
                } else if (remainingItems > 31 && pageItemCount > 44) {
                    outputBuilder.append(AppUtils.replicateString(18, "\r\n"));
                    lineCount = 0;
                    remainingItems = listItems.size() - pageItemCount;
                    pageBreakPending = false;
                    pageItemCount = 0;
                    renderHeader = true;
                }

                if (renderHeader) {
                    appendPageHeader(outputBuilder, listItems);
                    renderHeader = false;
                }

                CustomerRecord record =
                        (CustomerRecord) listItems.get(index);

                // The record's fields are copied into the row fields as shown, so each printed
                // column comes from the record field named on the right-hand side here, not from
                // the field with the matching name.
                documentNumber = record.customerType;
                documentPrefix = record.customerCode;
                customerName = record.customerName;
                itemDescription = record.address;
                uom = String.valueOf(record.priceLevel);
                quantity = record.creditLimit;
                discount = record.balance;
                rate = record.discount;
                transactionType = record.paymentTerms;
                netAmount = record.taxRate;

                // Rows whose email field is "1" add nothing to any total. Otherwise paymentTerms 3
                // goes to damages, 2 to returns, and every other value to sales.
                if (transactionType == 3 && !record.email.equals("1")) {
                    damagesTotal += netAmount;
                } else if (transactionType == 2 && !record.email.equals("1")) {
                    returnsTotal += netAmount;
                } else if (!record.email.equals("1")) {
                    salesTotal += netAmount;
                }

                // Commas are removed from the formatted numbers, so a value shown as 1,234.50
                // prints as 1234.50 and needs one column fewer in the narrow Rate, Disc and Net
                // fields.
                String formattedRate = AppUtils.formatDecimal(AppUtils.roundDecimal(rate, StartupLoader.version)).replace(",", "");
                String formattedNet = AppUtils.formatDecimal(AppUtils.roundDecimal(netAmount, StartupLoader.version)).replace(",", "");
                String formattedDiscount = AppUtils.formatDecimal(AppUtils.roundDecimal(discount, StartupLoader.version)).replace(",", "");

                // Only the printed Net gets a leading minus for returns and damages; the totals
                // keep the unsigned amount.
                if (transactionType == 2 || transactionType == 3) {
                    formattedNet = "-" + formattedNet;
                }

                // Rows whose email field is "1" print zero rate, discount and net, and this
                // replaces the minus sign added above.
                if (record.email.equals("1")) {
                    formattedRate = "0.00";
                    formattedDiscount = "0.00";
                    formattedNet = "0.00";
                }

                // Widths 11, 15, 16, 3, 7, 6, 6 and 9 must stay in step with the header and dash
                // lines in appendPageHeader.
                outputBuilder.append(AppUtils.padString(documentPrefix + "-" + String.valueOf(documentNumber), 11, 'R'));
                outputBuilder.append(AppUtils.replicateSpaces(1));
                outputBuilder.append(AppUtils.padString(AppUtils.trimCustomerSuffix(customerName), 15, 'R'));
                outputBuilder.append(AppUtils.replicateSpaces(1));
                outputBuilder.append(AppUtils.padString(itemDescription, 16, 'R'));
                outputBuilder.append(AppUtils.replicateSpaces(1));
                outputBuilder.append(AppUtils.padString(uom, 3, 'R'));
                outputBuilder.append(AppUtils.replicateSpaces(1));
                outputBuilder.append(AppUtils.padString(String.valueOf(quantity), 7, 'L'));
                outputBuilder.append(AppUtils.replicateSpaces(1));
                outputBuilder.append(AppUtils.padString(formattedRate, 6, 'L'));
                outputBuilder.append(AppUtils.replicateSpaces(1));
                outputBuilder.append(AppUtils.padString(formattedDiscount, 6, 'L'));
                outputBuilder.append(AppUtils.replicateSpaces(1));
                outputBuilder.append(AppUtils.padString(formattedNet, 9, 'L'));
                outputBuilder.append("\r\n");
                ++lineCount;
            }
        } catch (Exception e) {
            AppHelper.logException("generateItemTrnDetails", e, SalesReportBuilder2.class.getSimpleName());
        }
        return outputBuilder;
    }

    /**
     * Column header for the item-level report. It runs once from buildOrderReport and again from
     * appendOrderDetails after each page break.
     */
    public final void appendPageHeader(StringBuilder outputBuilder, ArrayList listItems) {
        try {
            // After the first page each new page starts with a right-aligned "Page :n/total" line,
            // where n is raised first, so the first break prints page 2.
            if (!firstPage) {
                ++pageNumber;
                outputBuilder.append(AppUtils.replicateSpaces(70));
                outputBuilder.append(AppUtils.padString("Page :" + pageNumber + "/" + computePageCount(listItems.size()), 10, 'L'));
                outputBuilder.append("\r\n");
                ++lineCount;
            }

            boolean didIfTrigger = false;

            // Route type 4 labels the first column "Order No."; every other route type labels it
            // "Invoice No.".
            if (RouteControlRepository.routeType == 4) {
                didIfTrigger = true;
            } else {
                didIfTrigger = false;
            }

            String headerLabel = didIfTrigger ? "Order No." : "Invoice No.";
            outputBuilder.append(AppUtils.padString(headerLabel, 11, 'R'));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.padString("Customer Name", 15, 'R'));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.padString("Item Description", 16, 'R'));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.padString("UOM", 3, 'R'));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.padString("Qty", 7, 'L'));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.padString("Rate", 6, 'L'));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.padString("Disc", 6, 'L'));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.padString("Net", 9, 'L'));
            outputBuilder.append("\r\n");
            ++lineCount;

            // The dash line repeats each column width so the underline matches the header text
            // above it.
            outputBuilder.append(AppUtils.replicateString(11, "-"));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.replicateString(15, "-"));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.replicateString(16, "-"));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.replicateString(3, "-"));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.replicateString(7, "-"));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.replicateString(6, "-"));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.replicateString(6, "-"));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.replicateString(9, "-"));
            outputBuilder.append("\r\n");
            ++lineCount;
        } catch (Exception e) {
            AppHelper.logException("generateReportDetailsPage", e, SalesReportBuilder2.class.getSimpleName());
        }
    }

    /**
     * Writes the top block of the item-level report: seven blank lines, a company or division
     * block, the title, page 1 of the total, salesman, route, the current date and time, and the
     * list label, adding every line it writes to lineCount.
     */
    public final void appendReportHeader(StringBuilder outputBuilder, ArrayList listItems) {
        try {
            int i = 80;
            Calendar now = Calendar.getInstance();

            SimpleDateFormat timestampFormatter =
                    new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            String timestampValue = timestampFormatter.format(now.getTime());
            outputBuilder.append("\r\n");
            outputBuilder.append("\r\n");
            outputBuilder.append("\r\n");
            outputBuilder.append("\r\n");
            outputBuilder.append("\r\n");
            outputBuilder.append("\r\n");
            outputBuilder.append("\r\n");

            lineCount = lineCount + 7;
            // With a non-blank division code the division description and each line of its remarks
            // are centred; a null or empty description or remarks value is skipped. With a blank
            // code the default company name and fixed address lines are printed.
            if (!LocationSettings.divisionCode.trim().equals("")) {
                companyName = DivisionInfo.divisionDescription;
                if (companyName != null && !companyName.isEmpty()) {
                    // startPoint is the left margin that centres the text in the 80-column width:
                    // a 20-character name gives (80 - 20) / 2 = 30, so the padded field is 50
                    // wide.
                    int startPoint = (i - companyName.length()) / 2;
                    outputBuilder.append(AppUtils.padString(companyName, startPoint + companyName.length(), 'L'));
                    outputBuilder.append("\r\n");
                    ++lineCount;
                }
                if (DivisionInfo.divisionRemarks != null && !DivisionInfo.divisionRemarks.isEmpty()) {
                    // The remarks are split on CRLF, CR or LF, so text saved with any of these
                    // line endings prints one centred line per remark line.
                    for (String remarksLine : DivisionInfo.divisionRemarks.split("\r\n|\r|\n")) {
                        int startPoint2 = (i - remarksLine.length()) / 2;
                        outputBuilder.append(AppUtils.padString(remarksLine, startPoint2 + remarksLine.length(), 'L'));
                        outputBuilder.append("\r\n");
                        ++lineCount;
                    }
                }
            } else {
                int startPoint = (i - companyName.length()) / 2;
                outputBuilder.append(AppUtils.padString(companyName, startPoint + companyName.length(), 'L'));
                outputBuilder.append("\r\n");
                ++lineCount;

                outputBuilder.append(AppUtils.padString("PO Box: 1234, PH: 00-0000000, Fax:00-0000001", 62, 'L'));
                outputBuilder.append("\r\n");
                ++lineCount;

                outputBuilder.append(AppUtils.padString("Reg off : PO Box 11111, PH 00-0000002 Fax :00-0000003/0000004", 70, 'L'));
                outputBuilder.append("\r\n");
                ++lineCount;

                outputBuilder.append(AppUtils.padString("Example City", 46, 'L'));
                outputBuilder.append("\r\n");
                ++lineCount;
            }

            // The title line gets no line count of its own; the "+ 3" below covers the title, the
            // page line and the blank line after it.
            String reportTitle = "DAILY SALES REPORT";
            outputBuilder.append(AppUtils.padString(reportTitle, 49, 'L'));
            outputBuilder.append("\r\n");

            outputBuilder.append(AppUtils.replicateSpaces(70));
            // This always shows pageNumber, which is 1 for a new instance, over the count from
            // computePageCount: 40 items print "Page :1/2".
            outputBuilder.append(AppUtils.padString("Page :" + pageNumber + "/" + computePageCount(listItems.size()), 10, 'L'));
            outputBuilder.append("\r\n");
            outputBuilder.append("\r\n");
            lineCount = lineCount + 3;

            outputBuilder.append(AppUtils.padString("SALESMAN  : ", 12, 'R'));
            // The salesman code and display name share one 49-character field, followed by one
            // space.
            outputBuilder.append(AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 49, 'R'));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append("\r\n");
            ++lineCount;

            outputBuilder.append(AppUtils.padString("ROUTE     : ", 12, 'R'));
            outputBuilder.append(AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 68, 'R'));
            outputBuilder.append("\r\n");
            ++lineCount;

            outputBuilder.append(AppUtils.padString("DATE      : ", 12, 'R'));
            outputBuilder.append(AppUtils.padString("" + timestampValue, 40, 'R'));
            outputBuilder.append("\r\n");
            outputBuilder.append("\r\n");
            lineCount = lineCount + 2;

            // Route type 4 labels the section "ORDER LIST"; every other route type labels it
            // "INVOICE LIST".
            boolean didElseTrigger = false;
            if (RouteControlRepository.routeType == 4) {
                didElseTrigger = true;
            } else {
                didElseTrigger = false;
            }

            String sectionLabel = didElseTrigger ? "ORDER LIST" : "INVOICE LIST";
            outputBuilder.append(AppUtils.padString(sectionLabel, 15, 'R'));
            outputBuilder.append("\r\n");
            ++lineCount;

            outputBuilder.append(AppUtils.replicateString(12, "-"));
            outputBuilder.append("\r\n");

            outputBuilder.append("\r\n");
            // Counts the dash line and the blank line after it; the earlier lines are counted in
            // the steps above.
            lineCount = lineCount + 2;
        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, SalesReportBuilder2.class.getSimpleName());
        }
    }

    /**
     * Builds the per-document summary from a list of HashMap rows. The first column header is
     * written here, because the detail loop writes one only after a page break. The footer is
     * called with true so that it adds the Cash and Credit lines.
     */
    public final String buildSummaryReport(ArrayList listItems) {
        StringBuilder summaryBuilder = null;
        String reportText = null;

        try {
            summaryBuilder = new StringBuilder();

            appendSummaryHeader(summaryBuilder, listItems);
            appendTransactionHeader(summaryBuilder, listItems);
            appendTransactionDetails(summaryBuilder, listItems);
            appendFooter(summaryBuilder, true);

        } catch (Exception e) {
            AppHelper.logException("generateSummaryReport", e, SalesReportBuilder2.class.getSimpleName());
        }

        if (summaryBuilder != null) {
            reportText = summaryBuilder.toString();
        }
        return reportText;
    }

    /**
     * Column header for the summary report. After the first page it first prints the "Page
     * :n/total" line and raises pageNumber, as appendPageHeader does.
     */
    public final void appendTransactionHeader(StringBuilder outputBuilder, ArrayList listItems) {
        try {
            if (!firstPage) {
                ++pageNumber;
                outputBuilder.append(AppUtils.replicateSpaces(70));
                outputBuilder.append(AppUtils.padString("Page :" + pageNumber + "/" + computePageCount(listItems.size()), 10, 'L'));
                outputBuilder.append("\r\n");
                ++lineCount;
            }

            outputBuilder.append(AppUtils.padString("Document No.", 12, 'R'));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.padString("Date", 10, 'R'));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.padString("Code", 10, 'R'));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.padString("Customer Name", 15, 'R'));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.padString("Net", 11, 'R'));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.padString("Type", 8, 'R'));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.padString("Trx Type", 8, 'R'));
            outputBuilder.append("\r\n");
            ++lineCount;

            // Dash widths 12, 10, 10, 15, 11, 8 and 8 match the header fields above and the row
            // layout in appendTransactionDetails.
            outputBuilder.append(AppUtils.replicateString(12, "-"));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.replicateString(10, "-"));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.replicateString(10, "-"));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.replicateString(15, "-"));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.replicateString(11, "-"));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.replicateString(8, "-"));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append(AppUtils.replicateString(8, "-"));
            outputBuilder.append("\r\n");
            ++lineCount;
        } catch (Exception e) {
            AppHelper.logException("generateReportDetailsPage", e, SalesReportBuilder2.class.getSimpleName());
        }
    }

    /**
     * Writes the same top block as appendReportHeader, with the summary title padded to 50 columns
     * instead of 49; a change to one header layout needs the same change in the other.
     */
    public final void appendSummaryHeader(StringBuilder outputBuilder, ArrayList listItems) {
        try {
            int i = 80;
            Calendar now = Calendar.getInstance();

            SimpleDateFormat timestampFormatter =
                    new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            String timestampValue = timestampFormatter.format(now.getTime());
            outputBuilder.append("\r\n");
            outputBuilder.append("\r\n");
            outputBuilder.append("\r\n");
            outputBuilder.append("\r\n");
            outputBuilder.append("\r\n");
            outputBuilder.append("\r\n");
            outputBuilder.append("\r\n");

            lineCount = lineCount + 7;
            // The same division and default branches as the order header, with the same 80-column
            // centring and line counting.
            if (!LocationSettings.divisionCode.trim().equals("")) {
                companyName = DivisionInfo.divisionDescription;
                if (companyName != null && !companyName.isEmpty()) {
                    int startPoint = (i - companyName.length()) / 2;
                    outputBuilder.append(AppUtils.padString(companyName, startPoint + companyName.length(), 'L'));
                    outputBuilder.append("\r\n");
                    ++lineCount;
                }
                if (DivisionInfo.divisionRemarks != null && !DivisionInfo.divisionRemarks.isEmpty()) {
                    for (String remarksLine : DivisionInfo.divisionRemarks.split("\r\n|\r|\n")) {
                        int startPoint2 = (i - remarksLine.length()) / 2;
                        outputBuilder.append(AppUtils.padString(remarksLine, startPoint2 + remarksLine.length(), 'L'));
                        outputBuilder.append("\r\n");
                        ++lineCount;
                    }
                }
            } else {
                int startPoint = (i - companyName.length()) / 2;
                outputBuilder.append(AppUtils.padString(companyName, startPoint + companyName.length(), 'L'));
                outputBuilder.append("\r\n");
                ++lineCount;

                outputBuilder.append(AppUtils.padString("PO Box: 1234, PH: 00-0000000, Fax:00-0000001", 62, 'L'));
                outputBuilder.append("\r\n");
                ++lineCount;

                outputBuilder.append(AppUtils.padString("Reg off : PO Box 11111, PH 00-0000002 Fax :00-0000003/0000004", 70, 'L'));
                outputBuilder.append("\r\n");
                ++lineCount;

                outputBuilder.append(AppUtils.padString("Example City", 46, 'L'));
                outputBuilder.append("\r\n");
                ++lineCount;
            }

            String reportTitle = "SALES SUMMARY REPORT";
            outputBuilder.append(AppUtils.padString(reportTitle, 50, 'L'));
            outputBuilder.append("\r\n");

            outputBuilder.append(AppUtils.replicateSpaces(70));
            // The page total counts the summary rows with the same 36 and 44 row page sizes used
            // for the item rows.
            outputBuilder.append(AppUtils.padString("Page :" + pageNumber + "/" + computePageCount(listItems.size()), 10, 'L'));
            outputBuilder.append("\r\n");
            outputBuilder.append("\r\n");
            lineCount = lineCount + 3;

            outputBuilder.append(AppUtils.padString("SALESMAN  : ", 12, 'R'));
            outputBuilder.append(AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 49, 'R'));
            outputBuilder.append(AppUtils.replicateSpaces(1));
            outputBuilder.append("\r\n");
            ++lineCount;

            outputBuilder.append(AppUtils.padString("ROUTE     : ", 12, 'R'));
            outputBuilder.append(AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 68, 'R'));
            outputBuilder.append("\r\n");
            ++lineCount;

            outputBuilder.append(AppUtils.padString("DATE      : ", 12, 'R'));
            outputBuilder.append(AppUtils.padString("" + timestampValue, 40, 'R'));
            outputBuilder.append("\r\n");
            outputBuilder.append("\r\n");
            lineCount = lineCount + 2;

            // The label depends only on the route type, so a summary built on a type 4 route is
            // also labelled "ORDER LIST".
            boolean didElseTrigger = false;
            if (RouteControlRepository.routeType == 4) {
                didElseTrigger = true;
            } else {
                didElseTrigger = false;
            }

            String sectionLabel = didElseTrigger ? "ORDER LIST" : "INVOICE LIST";
            outputBuilder.append(AppUtils.padString(sectionLabel, 15, 'R'));
            outputBuilder.append("\r\n");
            ++lineCount;

            outputBuilder.append(AppUtils.replicateString(12, "-"));
            outputBuilder.append("\r\n");

            outputBuilder.append("\r\n");
            lineCount = lineCount + 2;
        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, SalesReportBuilder2.class.getSimpleName());
        }
    }

    /**
     * Prints the totals collected by the detail pass and then fills the rest of the page with
     * blank lines, so it must run after the details. The Cash and Credit lines are added only when
     * isSummaryReport is true.
     */
    public final void appendFooter(StringBuilder outputBuilder, boolean isSummaryReport) {
        try {
            String formattedSalesTotal = AppUtils.formatDecimal(AppUtils.roundDecimal(salesTotal, StartupLoader.version)).replace(",", "");
            String formattedReturnsTotal = AppUtils.formatDecimal(AppUtils.roundDecimal(returnsTotal, StartupLoader.version)).replace(",", "");
            String formattedDamagesTotal = AppUtils.formatDecimal(AppUtils.roundDecimal(damagesTotal, StartupLoader.version)).replace(",", "");

            // When the list filled the first page exactly, 18 blank lines move the totals to the
            // next page, as a detail page break would.
            if (pageBreakPending) {
                outputBuilder.append(AppUtils.replicateString(18, "\r\n"));
            }

            outputBuilder.append("\r\n");
            outputBuilder.append("\r\n");
            lineCount = lineCount + 2;

            outputBuilder.append(AppUtils.replicateSpaces(53));
            outputBuilder.append(AppUtils.padString("Sales", 15, 'R'));
            outputBuilder.append(AppUtils.padString(formattedSalesTotal, 12, 'L'));
            outputBuilder.append("\r\n");
            ++lineCount;

            outputBuilder.append(AppUtils.replicateSpaces(53));
            outputBuilder.append(AppUtils.padString("Returns", 15, 'R'));
            // Any minus sign is removed from the formatted returns and damages totals, so they
            // print as positive amounts.
            outputBuilder.append(AppUtils.padString(formattedReturnsTotal.replace("-", ""), 12, 'L'));
            outputBuilder.append("\r\n");
            ++lineCount;

            outputBuilder.append(AppUtils.replicateSpaces(53));
            outputBuilder.append(AppUtils.padString("Damages", 15, 'R'));
            outputBuilder.append(AppUtils.padString(formattedDamagesTotal.replace("-", ""), 12, 'L'));
            outputBuilder.append("\r\n");
            ++lineCount;

            // Cash and credit use roundValue and keep any commas from formatDecimal, unlike the
            // three totals above, which use roundDecimal and have commas removed.
            if (isSummaryReport) {
                outputBuilder.append(AppUtils.replicateSpaces(53));
                outputBuilder.append(AppUtils.padString("Cash", 15, 'R'));
                outputBuilder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(cashTotal, StartupLoader.version)), 12, 'L'));
                outputBuilder.append("\r\n");
                ++lineCount;

                outputBuilder.append(AppUtils.replicateSpaces(53));
                outputBuilder.append(AppUtils.padString("Credit", 15, 'R'));
                outputBuilder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(creditTotal, StartupLoader.version)), 12, 'L'));
                outputBuilder.append("\r\n");
                ++lineCount;
            }

            String printedDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            String printedTime = AppUtils.formatCurrentDate("hh:mm aa");
            // The target page length in lines. Pages after the first get 7 fewer, since they skip
            // the seven leading blank lines of the report header.
            int footerLines = 66;

            outputBuilder.append("\r\n");
            ++lineCount;
            outputBuilder.append("\r\n");
            ++lineCount;

            String footerMessage = "Computer generated document on";
            outputBuilder.append(AppUtils.padString(footerMessage, 31, 'R'));
            outputBuilder.append(AppUtils.padString(printedDate, 10, 'R'));
            outputBuilder.append(AppUtils.padString(" at ", 4, 'R'));
            outputBuilder.append(AppUtils.padString(printedTime, 8, 'R'));
            outputBuilder.append("\r\n");
            ++lineCount;

            // Pad the rest of the page with blank lines
            if (firstPage) {
                // A one-page report with 50 counted lines gets 66 - 50 = 16 blank lines. After a
                // break lineCount counts only the current page, so 30 lines there give 59 - 30 =
                // 29.
                footerLines = footerLines - lineCount;
            } else {
                footerLines = (footerLines - 7) - lineCount;
            }

            outputBuilder.append(AppUtils.replicateString(footerLines, "\r\n"));
        } catch (Exception e) {
            AppHelper.logException("getFooterData", e, SalesReportBuilder2.class.getSimpleName());
        }
    }
}
