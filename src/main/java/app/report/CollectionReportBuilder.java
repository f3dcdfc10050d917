/*
 * Builds an 80-column plain-text receipt or allocation voucher from payment and invoice maps plus
 * static session data, returned as one string with CRLF line endings. generateCollectionReport
 * drives the work. It picks the title from the first payment and loads and orders the invoice
 * lines into lineRecords. It then appends the header, column header, detail rows and footer in
 * that order. The append methods share mutable fields: rowsOnPage counts lines on the current
 * page, isFirstPage, currentPage and lastPage steer page breaks and page markers, and runningTotal
 * collects the paid figures the footer prints. Each method logs and swallows its own exceptions,
 * so a failure leaves only the text appended before it.
 */
package app.report;

import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.forms.PrintTransaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Per-report state lives in public fields that nothing resets, so a second report on the same
 * instance appends to lineRecords again and continues from the previous page counters and total.
 */
public final class CollectionReportBuilder {
    /**
     * Pattern for document dates in detail rows and for the footer date; the header timestamp uses
     * its own pattern with the time of day.
     */
    private static final String FORMAT_DDMMYYYY = "dd/MM/yyyy";
    /**
     * Printed centred in the header only when no division code is set; otherwise companyName is
     * overwritten with the division description.
     */
    private static final String DEFAULT_COMPANY = "ACME TRADING COMPANY";
    /**
     * Replaced by ALLOCATION NOTE in generateCollectionReport when the first payment amount is
     * zero.
     */
    private static final String DEFAULT_TITLE   = "RECEIPT VOUCHER";

    /**
     * Invoice lines in print order, with negative paid amounts first; filled by loadCollectionData
     * and read by appendDetails and by every page marker, which passes its size to getPageCount.
     */
    public final ArrayList<CustomerInfo> lineRecords = new ArrayList<>();

    public String  companyName  = DEFAULT_COMPANY;
    public String  voucherTitle = DEFAULT_TITLE;
    /**
     * Label for TypeCode 1 payment rows; set to ALLOC for allocation notes, which also stops
     * appendDetails from subtracting the already-paid figure.
     */
    public String  paymentType  = "CASH";
    /**
     * Lines emitted on the current page; reset to zero at page breaks and used by appendFooter to
     * pad the last page to 65 lines.
     */
    public int     rowsOnPage   = 0;
    /**
     * isFirstPage, currentPage and lastPage are page state shared by appendDetails,
     * appendColumnHeader and appendFooter; lastPage tells appendFooter to start a fresh page
     * before the totals.
     */
    public boolean isFirstPage  = true;
    public int     currentPage  = 1;
    public boolean lastPage     = false;
    /**
     * Sum of the signed paid figure of every detail row, printed as the footer total.
     */
    public double  runningTotal = 0;

    /**
     * Returns the voucher text; if an exception escapes one of the steps it is logged here and the
     * text built so far is returned.
     */
    public final String generateCollectionReport(HashMap<Integer, HashMap<String, String>> paymentDetails, HashMap<String, HashMap<String, String>> invoiceDetails, HashMap<String, String> total) {

        StringBuilder _return = new StringBuilder();

        try {

            // A zero amount on the first payment marks the document as an allocation note
            Iterator<Integer> iter = paymentDetails.keySet().iterator();
            // Only the first key the map's iterator yields is checked, which for a HashMap is hash
            // order rather than insertion order. An empty map keeps the receipt title and the CASH
            // label.
            if (iter.hasNext()) {
                Integer paymentCode = iter.next();
                HashMap<String, String> data = paymentDetails.get(paymentCode);
                double paid = AppUtils.toDouble(data.get("Amount"));
                if (paid == 0d) {
                    voucherTitle = "ALLOCATION NOTE";
                    paymentType = "ALLOC";
                }
            }

            // Must run before appendHeader, because the header's page marker reads
            // lineRecords.size() to compute the page count.
            loadCollectionData(invoiceDetails);

            appendHeader(_return, total, paymentDetails);
            // This call supplies page one's column header. appendDetails prints no second one
            // there, because its first-page branch clears printColHead before checking it.
            appendColumnHeader(_return);
            appendDetails(_return);
            appendFooter(_return);

        } catch (Exception e) {
            AppHelper.logException("generateCollectionReport", e, this.getClass().getSimpleName());
        }

        return _return.toString();
    }

    /**
     * Splits invoices by the sign of PaidAmount, orders each group and appends the groups to
     * lineRecords. The CustomerInfo fields are reused as slots: customerName holds InvoicePrefix,
     * customerAddress BalanceAmount, customerCity AlreadyPaid, customerPhone PaidAmount,
     * customerVatNumber InvoiceNumber and customerRegion InvoiceDate.
     */
    public final void loadCollectionData(HashMap<String, HashMap<String, String>> invoiceDetails) {
        try {
            ArrayList<CustomerInfo> lineRecordsNeg = new ArrayList<>();
            ArrayList<CustomerInfo> lineRecordsPos = new ArrayList<>();

            for (String invId : invoiceDetails.keySet()) {
                HashMap<String, String> data = invoiceDetails.get(invId);
                CustomerInfo customerInfo = new CustomerInfo();

                // Double.parseDouble throws on a missing or non-numeric PaidAmount. The catch then
                // logs it, and because records join lineRecords only after the loop, none of them
                // are added. A PaidAmount of exactly zero goes to the positive group.
                double paid = Double.parseDouble(data.get("PaidAmount"));
                if (paid < 0) {
                    customerInfo.customerName      = data.get("InvoicePrefix");
                    customerInfo.customerAddress   = data.get("BalanceAmount");
                    customerInfo.customerCity      = data.get("AlreadyPaid");
                    customerInfo.customerPhone     = data.get("PaidAmount");
                    customerInfo.customerVatNumber = data.get("InvoiceNumber");
                    customerInfo.customerRegion    = data.get("InvoiceDate");
                    String amount = data.get("TotalInvoiceAmount");
                    lineRecordsNeg.add(customerInfo);
                } else {
                    customerInfo.customerName      = data.get("InvoicePrefix");
                    customerInfo.customerAddress   = data.get("BalanceAmount");
                    customerInfo.customerCity      = data.get("AlreadyPaid");
                    customerInfo.customerPhone     = data.get("PaidAmount");
                    customerInfo.customerVatNumber = data.get("InvoiceNumber");
                    customerInfo.customerRegion    = data.get("InvoiceDate");
                    String amount = data.get("TotalInvoiceAmount");
                    lineRecordsPos.add(customerInfo);
                }
            }

            if (lineRecordsNeg.size() > 0) {
                // Sorting with RecordDateComparator(1) and then reversing gives that comparator's
                // order backwards within each group.
                java.util.Collections.sort(lineRecordsNeg, new RecordDateComparator(1));
                java.util.Collections.reverse(lineRecordsNeg);
            }
            if (lineRecordsPos.size() > 0) {
                java.util.Collections.sort(lineRecordsPos, new RecordDateComparator(1));
                java.util.Collections.reverse(lineRecordsPos);
            }

            // Negative-paid lines go ahead of all positive ones; addAll appends, so any records
            // already in lineRecords stay in front.
            this.lineRecords.addAll(lineRecordsNeg);
            this.lineRecords.addAll(lineRecordsPos);

        } catch (Exception e) {
            AppHelper.logException("loadCollectionData", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Emits the top block: seven blank lines, the page marker, company or division lines, title
     * and optional duplicate banner. Receipt, date, salesman, route and customer lines follow,
     * then a payment table and the lead-in to the invoice list. Every emitted line raises
     * rowsOnPage so the footer padding stays right.
     */
    public final void appendHeader(StringBuilder _return, HashMap<String, String> total, HashMap<Integer, HashMap<String, String>> paymentDetails) {
        try {
            String prefix = total.get("DocumentPrefix");
            int receiptNo = AppUtils.toInt(total.get("DocumentNumber"));
            // The receipt date is the current time when the text is built, not a value taken from
            // the maps.
            String receiptDate = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss");

            _return.append("\r\n");
            _return.append("\r\n");
            _return.append("\r\n");
            _return.append("\r\n");
            _return.append("\r\n");
            _return.append("\r\n");
            _return.append("\r\n");
            rowsOnPage += 7;

            _return.append(AppUtils.replicateSpaces(70));
            // The page total comes from getPageCount on the number of invoice lines; for example,
            // 40 lines give 2.
            _return.append(AppUtils.padString("Page :" + currentPage + "/" + this.getPageCount(this.lineRecords.size()), 10, 'L'));
            _return.append("\r\n");
            rowsOnPage++;

            String divisionCode = LocationSettings.divisionCode;
            // A non-blank division code switches to the division description and remark lines.
            // divisionCode must be non-null, or trim() throws and the header stops here.
            if (!divisionCode.trim().equals("")) {
                companyName = DivisionInfo.divisionDescription;
                if (companyName != null && !companyName.isEmpty()) {
                    // Centres within 80 columns by adding half the unused width to the text
                    // length; for example, a 20-character name is padded to 50.
                    int space = (80 - companyName.length()) / 2;
                    _return.append(AppUtils.padString(companyName, companyName.length() + space, 'L'));
                    _return.append("\r\n");
                    rowsOnPage++;
                }

                if (DivisionInfo.divisionRemarks != null && !DivisionInfo.divisionRemarks.isEmpty()) {
                    String remarks = DivisionInfo.divisionRemarks;
                    // Splits on CRLF, CR or LF, so remarks stored with any line ending print as
                    // one centred line each.
                    String[] lines = remarks.split("\r\n|\r|\n");
                    for (String line : lines) {
                        int space = (80 - line.length()) / 2;
                        _return.append(AppUtils.padString(line, line.length() + space, 'L'));
                        _return.append("\r\n");
                        rowsOnPage++;
                    }
                }
            } else {
                // Without a division code, the default company name is printed followed by three
                // fixed address lines.
                int space = (80 - companyName.length()) / 2;
                _return.append(AppUtils.padString(companyName, companyName.length() + space, 'L'));
                _return.append("\r\n");
                rowsOnPage++;

                _return.append(AppUtils.padString("PO Box: 1234, PH: 00-0000000, Fax:00-0000001", 62, 'L'));
                _return.append("\r\n");
                rowsOnPage++;

                _return.append(AppUtils.padString("Reg off : PO Box 5678, PH 00-0000002 Fax :00-0000003/0000004", 70, 'L'));
                _return.append("\r\n");
                rowsOnPage++;

                _return.append(AppUtils.padString("Sample City, Country", 46, 'L'));
                _return.append("\r\n");
                rowsOnPage++;
            }

            int space = (80 - voucherTitle.length()) / 2;
            _return.append(AppUtils.padString(voucherTitle, voucherTitle.length() + space, 'L'));
            _return.append("\r\n");
            _return.append("\r\n");
            rowsOnPage += 2;

            // A positive print request code adds a three-line boxed DUPLICATE COPY banner plus one
            // blank line.
            if (PrintTransaction.printRequestCode > 0) {
                _return.append(AppUtils.replicateSpaces(21));
                _return.append(AppUtils.replicateString(42, "*"));
                _return.append("\r\n");
                rowsOnPage++;

                _return.append(AppUtils.padString("DUPLICATE COPY", 47, 'L'));
                _return.append("\r\n");
                rowsOnPage++;

                _return.append(AppUtils.replicateSpaces(21));
                _return.append(AppUtils.replicateString(42, "*"));
                _return.append("\r\n");
                _return.append("\r\n");
                rowsOnPage += 2;
            }

            _return.append(AppUtils.padString("Receipt NO : ", 13, 'R'));
            _return.append(AppUtils.padString(prefix + "-" + receiptNo, 67, 'R'));
            _return.append("\r\n");
            rowsOnPage++;

            _return.append(AppUtils.padString("DATE       : ", 13, 'R'));
            _return.append(AppUtils.padString("" + receiptDate, 67, 'R'));
            _return.append("\r\n");
            rowsOnPage++;

            _return.append(AppUtils.padString("SALESMAN   : ", 13, 'R'));
            _return.append(AppUtils.padString(SalesmanRepository.salesmanCode + "," + SalesmanRepository.getDisplayName(), 42, 'R'));
            _return.append(AppUtils.replicateSpaces(1));
            _return.append(AppUtils.padString("Ph: " + AppUtils.nullToEmpty(SalesmanRepository.phone), 17, 'L'));
            _return.append("\r\n");
            rowsOnPage++;

            _return.append(AppUtils.padString("ROUTE      : ", 13, 'R'));
            _return.append(AppUtils.padString(RouteSettings.routeCode + "," + RouteSettings.routeName, 67, 'R'));
            _return.append("\r\n");
            rowsOnPage++;

            String customerName = CustomerData.customerName;
            customerName = AppUtils.trimCustomerSuffix(customerName);

            _return.append(AppUtils.padString("CUSTOMER   : ", 13, 'R'));
            _return.append(AppUtils.padString(customerName, 67, 'R'));
            _return.append("\r\n");
            rowsOnPage++;

            _return.append(AppUtils.replicateString(13, " "));
            // The 13 spaces put the customer code and address under the value column of the labels
            // above; the three address parts are joined with no separator.
            _return.append(AppUtils.padString(CustomerData.customerCode + "," + CustomerData.address1 + CustomerData.address2 + CustomerData.address3, 67, 'R'));
            _return.append("\r\n");
            _return.append("\r\n");
            rowsOnPage += 2;

            // These two rows title the payment table; their widths and gaps match the cheque rows
            // printed below.
            _return.append(AppUtils.padString("Payment", 8, 'R'));
            _return.append(AppUtils.spaces(2));
            _return.append(AppUtils.padString("Cheque", 12, 'R'));
            _return.append(AppUtils.spaces(1));
            _return.append(AppUtils.padString("Cheque", 10, 'R'));
            _return.append(AppUtils.spaces(1));
            _return.append(AppUtils.padString("Amount", 10, 'L'));
            _return.append(AppUtils.spaces(2));
            _return.append(AppUtils.padString("Bank & Branch", 34, 'R'));
            _return.append("\r\n");
            rowsOnPage++;

            _return.append(AppUtils.padString("Mode", 8, 'R'));
            _return.append(AppUtils.spaces(2));
            _return.append(AppUtils.padString("No.", 12, 'R'));
            _return.append(AppUtils.spaces(1));
            _return.append(AppUtils.padString("Date", 10, 'R'));
            _return.append("\r\n");
            rowsOnPage++;

            _return.append(AppUtils.replicateString(80, "-"));
            _return.append("\r\n");
            rowsOnPage++;

            // Only TypeCode 1, labelled with paymentType, and TypeCode 2, a cheque row, print
            // anything; other codes add no line. Double.valueOf throws on a missing or non-numeric
            // Amount, which ends the header at that point through the catch.
            for (Integer key : paymentDetails.keySet()) {
                HashMap<String, String> detail = paymentDetails.get(key);
                int type = AppUtils.toInt(detail.get("TypeCode"));
                if (type == 1) {
                    double amount = Double.valueOf(detail.get("Amount"));
                    _return.append(AppUtils.padString(this.paymentType, 8, 'R'));
                    // The 26 spaces cover the mode gap, cheque number, gap, cheque date and gap
                    // (2+12+1+10+1), so the amount lands in the cheque amount column.
                    _return.append(AppUtils.replicateString(26, " "));
                    _return.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(amount, StartupLoader.version), 10, 'L'));
                    _return.append("\r\n");
                    rowsOnPage++;
                }
                if (AppUtils.toInt(detail.get("TypeCode")) == 2) {
                    String checkNo = detail.get("CheckNumber");
                    String bankDetails = detail.get("BankDetails");
                    // The formatter passed in uses dd/MM/yyyy with an English locale.
                    String checkDate = AppUtils.formatDateWithYear(detail.get("CheckDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
                    double amount = Double.valueOf(detail.get("Amount"));
                    _return.append(AppUtils.padString("Cheque", 8, 'R'));
                    _return.append(AppUtils.spaces(2));
                    _return.append(AppUtils.padString(checkNo, 12, 'R'));
                    _return.append(AppUtils.spaces(1));
                    _return.append(AppUtils.padString(checkDate, 10, 'R'));
                    _return.append(AppUtils.spaces(1));
                    _return.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(amount, StartupLoader.version), 10, 'L'));
                    _return.append(AppUtils.spaces(2));
                    _return.append(AppUtils.padString(bankDetails, 34, 'R'));
                    _return.append("\r\n");
                    rowsOnPage++;
                }
            }

            _return.append(AppUtils.replicateString(80, "-"));
            _return.append("\r\n");
            _return.append("\r\n");
            rowsOnPage += 2;

            _return.append(AppUtils.padString("towards the following outstanding :", 35, 'R'));
            _return.append("\r\n");
            rowsOnPage++;

            _return.append("\r\n");
            rowsOnPage++;

        } catch (Exception e) {
            AppHelper.logException("generateCollectionHeader", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Adds two lines to rowsOnPage, or three when it also prints a page marker; its column titles
     * head the rows that appendDetails writes.
     */
    public final void appendColumnHeader(StringBuilder _return) {
        try {
            // Page markers after the first come from here, and from appendFooter when it opens its
            // own page, so currentPage rises once for each call made while isFirstPage is false.
            if (!this.isFirstPage) {
                currentPage++;
                _return.append(AppUtils.replicateSpaces(70));
                _return.append(AppUtils.padString("Page :" + currentPage + "/" + this.getPageCount(this.lineRecords.size()), 10, 'L'));
                _return.append("\r\n");
                rowsOnPage++;
            }

            _return.append(AppUtils.padString("Sr", 2, 'R'));
            _return.append(AppUtils.spaces(1));
            _return.append(AppUtils.padString("Doc No.", 20, 'R'));
            _return.append(AppUtils.spaces(1));
            _return.append(AppUtils.padString("Doc Date.", 10, 'R'));
            _return.append(AppUtils.spaces(1));
            _return.append(AppUtils.padString("Amount", 13, 'L'));
            _return.append(AppUtils.spaces(1));
            _return.append(AppUtils.padString("Paid", 13, 'L'));
            _return.append(AppUtils.spaces(1));
            _return.append(AppUtils.padString("Balance", 12, 'L'));
            _return.append("\r\n");
            rowsOnPage++;

            _return.append(AppUtils.replicateString(80, "-"));
            _return.append("\r\n");
            rowsOnPage++;

        } catch (Exception e) {
            AppHelper.logException("printListHeader", e, this.getClass().getSimpleName());
        }
    }


    /**
     * Writes one row per lineRecords entry and inserts page breaks, each followed by a fresh
     * column header. totalRecords indexes lineRecords, recordsPrinted counts rows since the last
     * break, and recordsLeft holds the number still to come when a later page begins.
     */
    public final StringBuilder appendDetails(StringBuilder _return) {
        int totalRecords = 0;
        int recordsPrinted = 0;
        int recordsLeft = 0;
        boolean printColHead = true;

        try {

            // The first page takes up to 30 records, following pages up to 44
            while (totalRecords < lineRecords.size()) {
                recordsPrinted++;

                // Example with 100 records: rows 1 to 30 fill page one, and the 30th sets
                // lastPage. Row 31 finds recordsPrinted at 31, breaks the page, clears lastPage,
                // sets recordsLeft to 69 and resets recordsPrinted to 0, so row 31 opens page two
                // uncounted.
                if (isFirstPage) {
                    if (recordsPrinted <= 30) {
                        if ((totalRecords + 1) == 30) {
                            lastPage = true;
                            // rowsOnPage is zeroed on the 30th record before that row itself is
                            // counted.
                            rowsOnPage = 0;
                        }
                        printColHead = false;
                    } else {
                        // Eighteen line breaks end the current page before the next page's marker
                        // and column header.
                        _return.append(AppUtils.replicateString(18, "\r\n"));
                        rowsOnPage = 0;
                        isFirstPage = false;
                        recordsLeft = lineRecords.size() - recordsPrinted;
                        lastPage = false;
                        recordsPrinted = 0;
                        printColHead = true;
                    }
                } else {
                    // Continuing the example, rows 32 to 75 count 1 to 44, and row 76 reaches 45,
                    // breaks again and sets recordsLeft to 24. Once recordsLeft is 30 or less no
                    // further breaks occur, so rows 76 to 100 stay on page three. With exactly 30
                    // records lastPage stays true, so appendFooter opens its own page.
                    if (recordsLeft > 30) {
                        if (recordsPrinted <= 44) {
                            if (recordsPrinted == recordsLeft) {
                                lastPage = true;
                                rowsOnPage = 0;
                            }
                        } else {
                            _return.append(AppUtils.replicateString(18, "\r\n"));
                            rowsOnPage = 0;
                            recordsLeft = lineRecords.size() - totalRecords - 1;
                            lastPage = false;
                            recordsPrinted = 0;
                            printColHead = true;
                        }
                    }
                }

                // After any break isFirstPage is already false, so appendColumnHeader also raises
                // currentPage and prints the next page marker.
                if (printColHead) {
                    appendColumnHeader(_return);
                    printColHead = false;
                }

                CustomerInfo ci = lineRecords.get(totalRecords);

                String prefix = ci.customerName;
                // Any prefix that is empty or contains the text null anywhere prints as
                // On-Account.
                if (prefix == null ||
                        prefix.equalsIgnoreCase("null") ||
                        prefix.contains("null") ||
                        prefix.length() == 0) {
                    prefix = "On-Account";
                }
                int invNum = AppUtils.toInt(ci.customerVatNumber);
                // A zero invoice number adds no suffix; otherwise, for example, prefix INV with
                // number 57 prints INV-57.
                prefix = prefix + (invNum == 0 ? "" : ("-" + invNum));

                // The Paid column is PaidAmount less AlreadyPaid, except for allocation notes,
                // where PaidAmount is used as is. Example: PaidAmount 150, AlreadyPaid 50 and
                // balance 200 give Paid 100 and Amount 300, since the Amount column is the
                // absolute paid figure plus the balance.
                double invAmount = AppUtils.toDouble(ci.customerPhone);
                double balAmount = AppUtils.toDouble(ci.customerAddress);
                if (!this.paymentType.equalsIgnoreCase("ALLOC")) {
                    invAmount -= AppUtils.toDouble(ci.customerCity);
                }
                double absAmount = Math.abs(invAmount);

                String docDate = AppUtils.formatDateWithYear(ci.customerRegion,
                        new SimpleDateFormat(FORMAT_DDMMYYYY, new Locale("en")),
                        true);

                _return.append(AppUtils.padString(String.valueOf(totalRecords + 1), 2, 'R'));
                _return.append(AppUtils.spaces(1));
                _return.append(AppUtils.padString(prefix, 20, 'R'));
                _return.append(AppUtils.spaces(1));
                _return.append(AppUtils.padString(docDate, 10, 'R'));
                _return.append(AppUtils.spaces(1));
                _return.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(absAmount + balAmount, StartupLoader.version), 13, 'L'));
                _return.append(AppUtils.spaces(1));
                _return.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(invAmount, StartupLoader.version), 13, 'L'));
                _return.append(AppUtils.spaces(1));
                _return.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(balAmount, StartupLoader.version), 13, 'L'));
                _return.append("\r\n");
                rowsOnPage++;
                // runningTotal takes the signed paid figure, so negative-paid lines reduce the
                // footer total.
                runningTotal += invAmount;
                totalRecords++;
            }

        } catch (Exception e) {
            AppHelper.logException("generateCollectionDetails", e, this.getClass().getSimpleName());
        }
        return _return;
    }

    /**
     * Writes the total box, the signature line and the generation timestamp. When appendDetails
     * left lastPage set, it first starts a new page with its own marker, raising currentPage as
     * appendColumnHeader does.
     */
    public final void appendFooter(StringBuilder _return) {

        try {
            if (this.lastPage) {
                // The same 18-line break as in appendDetails separates the totals page from the
                // last detail rows.
                _return.append(AppUtils.replicateString(18, "\r\n"));
                currentPage++;
                _return.append(AppUtils.replicateSpaces(70));
                _return.append(AppUtils.padString("Page :" + currentPage + "/" + this.getPageCount(this.lineRecords.size()), 10, 'R'));
                _return.append("\r\n");
                rowsOnPage++;
            }

            _return.append(AppUtils.replicateString(24, " "));
            _return.append(AppUtils.replicateString(40, "-"));
            _return.append("\r\n");
            rowsOnPage++;

            _return.append(AppUtils.replicateString(24, " "));
            _return.append(AppUtils.padString("Total", 10, 'R'));
            _return.append(AppUtils.replicateSpaces(10));
            _return.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(runningTotal, StartupLoader.version), 18, 'L'));
            _return.append("\r\n");
            rowsOnPage++;

            _return.append(AppUtils.replicateString(24, " "));
            _return.append(AppUtils.replicateString(40, "-"));
            _return.append("\r\n");
            _return.append("\r\n");
            _return.append("\r\n");
            rowsOnPage += 3;

            _return.append(AppUtils.padString("Salesman Signature", 18, 'R'));
            _return.append(AppUtils.replicateString(44, " "));
            _return.append(AppUtils.padString("Customer Signature", 18, 'L'));
            _return.append("\r\n");
            _return.append("\r\n");
            rowsOnPage += 2;

            // Prints the date and a 12-hour time with an AM/PM marker. The footer block adds eight
            // lines, nine with a page marker, so starting from 50 rows it ends at 58 and the
            // padding below adds 7 line breaks.
            String dt = AppUtils.formatCurrentDate(FORMAT_DDMMYYYY);
            String tm = AppUtils.formatCurrentDate("hh:mm aa");
            _return.append(AppUtils.padString("Computer generated document on", 31, 'R'));
            _return.append(AppUtils.padString(dt, 10, 'R'));
            _return.append(AppUtils.padString(" at ", 4, 'R'));
            _return.append(AppUtils.padString(tm, 8, 'R'));
            _return.append("\r\n");
            rowsOnPage++;

            // Pad the page out to 65 lines
            _return.append(AppUtils.replicateString(65 - rowsOnPage, "\r\n"));

        } catch (Exception e) {
            AppHelper.logException("printListHeader", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Rounds the record count up to whole pages of 39: 0 gives 0, 39 gives 1 and 40 gives 2. This
     * count labels every page marker and is computed apart from the 30- and 44-row limits that
     * appendDetails uses to break pages.
     */
    public static int getPageCount(int totalRecords) {
        int pages = 0;
        try {
            pages = ((int) (totalRecords / 39));
            int rem = totalRecords % 39;
            pages = (rem > 0) ? pages + 1 : pages;
        } catch (Exception e) {
            AppHelper.logException("getPageCount", e, CollectionReportBuilder.class.getSimpleName());
        }
        return pages;
    }
}
