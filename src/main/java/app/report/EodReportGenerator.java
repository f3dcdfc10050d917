/*
 * Builds an end-of-day sales report as fixed-width text lines ending in CRLF, writes it to a file
 * and returns it. generateReport binds the context and repository, creates fresh lists and then
 * runs the header, the cash/credit/collections section and the brand summary, in that order, into
 * one StringBuilder. The header step also loads every list and the return and credit totals that
 * the later sections read. The cash section reloads the invoice and void lists partway through for
 * its collections block, so the sections depend on this order. Each step catches and logs its own
 * exceptions, so a failing section leaves its partial text behind and the report carries on.
 */
package app.report;

import android.content.Context;
import android.database.Cursor;

import app.data.DashboardQuery;
import app.data.RouteControlRepository;
import app.data.SalesReportRepository;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.VehicleOilPrompt;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Keeps state for a single report run in public fields: the loaders fill them and the section
 * builders read them. The instance is reusable, because generateReport replaces every list before
 * it builds anything.
 */
public final class EodReportGenerator
{
    /**
     * Width of the QTY and VALUE columns in the brand summary. Together with the 32-character
     * brand column and two 2-space gaps, it gives the 56-character rules under that table.
     */
    private final static int ColumnWidth = 10;

    /**
     * Set by generateReport. The header also uses it to build a DashboardQuery.
     */
    public Context context;
    /**
     * Created by generateReport from the context. Every loader reads through it, so it must be set
     * before any append or load method runs.
     */
    public SalesReportRepository db;
    /**
     * The application object, taken from the context in generateReport. It supplies the stored
     * queries for the call summary.
     */
    public VelmetixPreSalesMain app ;
    /**
     * Invoice rows of ReportRow type. loadArInvoices fills this list for the cash-sales pass, and
     * loadInvoices later replaces its contents for the collections pass.
     */
    public ArrayList invoices;
    /**
     * ReportLine rows from loadPaymentDetails. Both invoice passes match them to invoices by
     * transactionKey.
     */
    public ArrayList payments;
    /**
     * DocumentInfo rows for void invoices. The header fills it with getEndDayArInvoices(2), and
     * the cash section later swaps in getEndDayArInvoices(3).
     */
    public ArrayList voidedInvoices;
    /**
     * CreditSale rows listed under CREDIT SALES.
     */
    public ArrayList customerCredits;
    /**
     * BrandSalesRow rows whose quantity and value are numeric strings, parsed when the brand table
     * is printed.
     */
    public ArrayList brandSummaries;
    /**
     * Taken from the TOTALCREDITSALES column of payment type 1. It keeps 0 when that query yields
     * no cursor or no row.
     */
    public double creditReturns;
    /**
     * Taken from the TOTALDEBITSALES column of payment type 1. It is used in the credit-sales
     * total and in the overall SALE line.
     */
    public double creditSales;
    /**
     * Taken from the TOTALCREDITSALES column of payment type 0. It is printed as cash RETURNS and
     * added into the overall RETURNS line.
     */
    public double cashReturns;


    /**
     * Leaves every field null. Calling an append method before generateReport fails inside that
     * method's try block, and the failure is only logged.
     */
    public EodReportGenerator()
    {

    }

    /**
     * Writes the title, salesman and vehicle lines and the month-to-date goal block. It then reads
     * the return and credit totals and runs all five list loaders that the later sections depend
     * on. An exception at any point skips the remaining loads, so later sections print from empty
     * lists and zero totals.
     */
    public final void appendHeader(StringBuilder eod) {
        try {
            // The pattern has no separators, so the date prints as eight digits, unlike the
            // dd/MM/yyyy dates used elsewhere in the report.
            String dateString = AppUtils.formatCurrentDate("ddMMyyyy");
            String reportCaption = "DAILY SALES ACTIVITY REPORT";

            eod.append("\r\n");
            eod.append(reportCaption+"\r\n");
            eod.append(AppUtils.replicateString(80, "-") + "\r\n");
            eod.append(AppUtils.padString("Date      : " + dateString, 70, 'R') + "\r\n");
            eod.append(AppUtils.padString("Sales Man : " + SalesmanRepository.getDisplayName(), 70, 'R') + "\r\n");
            eod.append(AppUtils.padString("Sales Code: " + SalesmanRepository.salesmanCode, 70, 'R') + "\r\n");
            eod.append(AppUtils.padString("Vehicle Code: " + VehicleOilPrompt.vehicleNumber, 70, 'R') + "\r\n");
            // All four start at 0, so a missing cursor or an empty result prints zeros instead of
            // failing.
            double MTDGoal = 0, MTDAchieved = 0, PercentAchievement = 0, BalanceDue = 0;
            DashboardQuery dbLoader =new DashboardQuery( context);
            // Each cursor is checked for null, read only when moveToFirst finds a row, and closed
            // whether or not it had a row.
            Cursor gmac = dbLoader.getEndDayMtdGoals();
            if (gmac != null) {
                if (gmac.moveToFirst()) {
                    // Both MTD figures are rounded through AppUtils.roundDecimal with
                    // StartupLoader.version as its second argument.
                    MTDGoal = AppUtils.roundDecimal(gmac.getDouble(gmac.getColumnIndex("QuotaGoalMonthly")), StartupLoader.version);
                    MTDAchieved = AppUtils.roundDecimal(gmac.getDouble(gmac.getColumnIndex("QuotaAchievedMonthly")), StartupLoader.version);
                }
                gmac.close();
            }
            // The same variable is reused for the second query. The first cursor was already
            // closed above.
            gmac = dbLoader.getEndDayMtdHeaders();
            if (gmac != null) {
                if (gmac.moveToFirst()) {
                    BalanceDue = AppUtils.roundDecimal(gmac.getDouble(gmac.getColumnIndex("BalanceDueAmount")), StartupLoader.version);

                }
                gmac.close();
            }
            // The balance due counts toward achievement. For example, goal 1000, achieved 400 and
            // balance 100 give achieved 500 and 50.0 %.
            MTDAchieved += BalanceDue;
            // Guards against dividing by zero. A zero goal prints 0 % whatever was achieved.
            if (MTDGoal != 0)
                PercentAchievement = AppUtils.roundDecimal((100 * MTDAchieved) / MTDGoal, 2);
            else
                PercentAchievement = 0;
            eod.append(AppUtils.replicateString(80, "-") + "\r\n");
            eod.append(AppUtils.padString("MTD Goal: " + MTDGoal, 25, 'R') + "  "
                    + AppUtils.padString("MTD Achieved: " + MTDAchieved, 25, 'R') + "  "
                    + AppUtils.padString("% Achievement: " + PercentAchievement, 25, 'R') + "\r\n");
            eod.append(AppUtils.replicateString(80, "-") + "\r\n\r\n");

            // For payment type 1, TOTALCREDITSALES goes into creditReturns and TOTALDEBITSALES
            // into creditSales.
            Cursor c = db.getSalesDataWithPaymentType(1);
            if(c != null) {
                if(c.moveToFirst()) {
                    creditReturns = c.getDouble(c.getColumnIndex("TOTALCREDITSALES"));
                    creditSales = c.getDouble(c.getColumnIndex("TOTALDEBITSALES"));
                }
                c.close();
            }

            // For payment type 0, only TOTALCREDITSALES is stored, and it goes into cashReturns.
            Cursor debit = db.getSalesDataWithPaymentType(0);
            if(debit != null) {
                if(debit.moveToFirst()) {
                    cashReturns = debit.getDouble(debit.getColumnIndex("TOTALCREDITSALES"));
                    debit.getDouble(debit.getColumnIndex("TOTALDEBITSALES"));
                }
                debit.close();
            }

            // These loaders append into the lists that generateReport just created.
            // appendCashSalesSection and appendBrandSummary only read what is loaded here, apart
            // from the two reloads inside the cash section.
            loadArInvoices();
            loadPaymentDetails();
            loadVoidedCreditInvoices();
            loadCustomerCredits();
            loadBrandSales();
        }
        catch (Exception ex) {
           AppHelper.logException("generateEODHeader" , ex, EodReportGenerator.class.getSimpleName());
        }
    }
    /**
     * Prints the brand table from brandSummaries with running totals, then the location footer. It
     * must run after appendHeader has loaded brandSummaries, or it prints an empty table with
     * totals of 0.
     */
    public final void appendBrandSummary(StringBuilder eod ) {
        try {
            double totalValue = 0;
            double totalQty = 0;
            eod.append("\r\n");
            eod.append(AppUtils.padString("Brandwise Sales Summary", 70, 'R') + "\r\n");
            eod.append(AppUtils.replicateString(24, "-") + "\r\n");
            // The print date and the route share one line, and the line break comes after the
            // route.
            eod.append(AppUtils.padString("Print Date: ", 11, 'R') + AppUtils.padString(AppUtils.formatCurrentDate("dd/MM/yyyy"), 25, 'R'));
            eod.append(AppUtils.padString("Route: " + RouteSettings.routeCode + "-" + RouteSettings.routeName, 40, 'R') + "\r\n");
            eod.append(AppUtils.padString("Salesman: " + SalesmanRepository.salesmanCode + "-" + SalesmanRepository.getDisplayName(), 80, 'R') + "\r\n\r\n\r\n");

            eod.append(AppUtils.padString("BRAND",32, 'R') + AppUtils.replicateSpaces(2)
                    + AppUtils.padString("QTY", ColumnWidth, 'R') + AppUtils.replicateSpaces(2)
                    + AppUtils.padString("VALUE", ColumnWidth, 'R') + "\r\n"
            );

            eod.append(AppUtils.replicateString(32, "-") + AppUtils.replicateSpaces(2) +
                    AppUtils.replicateString(ColumnWidth, "-") + AppUtils.replicateSpaces(2) +
                    AppUtils.replicateString(ColumnWidth, "-") + "\r\n");

            // Each row's quantity and value strings go through Double.parseDouble. A null value
            // throws NullPointerException and a non-numeric one throws NumberFormatException;
            // either stops the table at that row, and the totals and footer are never printed.
            for (int i = 0; i < brandSummaries.size(); i++) {
                eod.append(AppUtils.padString(((BrandSalesRow) brandSummaries.get(i)).categoryDescription, 32, 'R') + AppUtils.replicateSpaces(2) +
                        AppUtils.padString(AppUtils.formatDecimal(Double.parseDouble(((BrandSalesRow) brandSummaries.get(i)).quantity)), ColumnWidth, 'R') + AppUtils.replicateSpaces(2) +
                        AppUtils.padString(AppUtils.formatDecimal(Double.parseDouble(((BrandSalesRow) brandSummaries.get(i)).value)), ColumnWidth, 'R') + "\r\n"
                );
                // The strings are parsed again for the totals, so the printed totals always equal
                // the sum of the printed rows.
                totalQty += Double.parseDouble(((BrandSalesRow) brandSummaries.get(i)).quantity);
                totalValue += Double.parseDouble(((BrandSalesRow) brandSummaries.get(i)).value);
            }

            // The rule length is 32 + 10 + 10 + 4 = 56, the width of the three columns and their
            // two 2-space gaps.
            eod.append(AppUtils.replicateString(32 + ColumnWidth + ColumnWidth + 4, "-") + "\r\n");
            eod.append(AppUtils.padString("TOTAL", 32, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString(String.valueOf(AppUtils.formatDecimal(totalQty)), ColumnWidth, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString(String.valueOf(AppUtils.formatDecimal(totalValue)), ColumnWidth, 'R') + "\r\n");
            eod.append(AppUtils.replicateString(32 + ColumnWidth + ColumnWidth + 4, "-"));
            eod.append("\r\n\r\n\r\n"+ AppUtils.replicateString(80,"-")+"\r\n");
            eod.append(AppUtils.padString("For "+ LocationSettings.locationName,80,'R')+"\r\n");
            eod.append(AppUtils.replicateString(80,"-")+"\r\n");
            eod.append("\r\n" + "\r\n" + "\r\n" + "\r\n");

        } catch (Exception ex) {
            AppHelper.logException("getBrandSummarydata" , ex, EodReportGenerator.class.getSimpleName());
        }
    }

    /**
     * Builds four blocks in order: cash sales from loadArInvoices rows, credit sales from
     * customerCredits, collections from a reloaded invoice list, and the overall totals. It then
     * appends the call summary and signature lines. Text is assembled in local strings and
     * appended to eod only where a block has content. If getPaymentIndicator() returns null for a
     * type-2 payment, equalsIgnoreCase throws and everything after that point in this method is
     * skipped.
     */
    public final void appendCashSalesSection(StringBuilder eod) {
        try {
            boolean cashSalesVisible = false;

            LinkedHashMap<String, String> replacementQueryParams = new LinkedHashMap<String, String>();
            replacementQueryParams.put("\\?RouteKey", Integer.toString(RouteControlRepository.getRouteKey()));

            // totalCollections and totalCashInvoiceAmount come from the cash-sales pass.
            // totalReceivables is also summed there but is printed only later, as the PDC figure.
            double totalCollections = 0, totalCashInvoiceAmount = 0, totalReceivables = 0;
            String CashInvoices = "";
            int InvoiceNumber = 0, TransactionKey = 0;
            String prefix, InvoiceDate;
            double totalAmount = 0, BalanceDue = 0, CashCollections;
            String OACashInvoiceString = "";

            // First pass, over the rows from loadArInvoices.
            for (int i = 0; i < invoices.size(); i++) {
                TransactionKey = ((ReportRow) invoices.get(i)).transactionKey;
                // The loaders store the prefix column in documentNumber and the number column in
                // documentPrefix. Here the prefix decides whether the row is an invoice line or an
                // on-account line.
                prefix = ((ReportRow) invoices.get(i)).documentNumber;

                // A null, empty or whitespace-only prefix sends the row to the on-account branch.
                if (prefix != null && !prefix.equalsIgnoreCase("") && prefix.trim().length() > 0) {
                    InvoiceNumber = ((ReportRow) invoices.get(i)).documentPrefix;
                    InvoiceDate = ((ReportRow) invoices.get(i)).transactionDate;
                    InvoiceDate = AppUtils.formatDate(InvoiceDate, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                    totalAmount = ((ReportRow) invoices.get(i)).amountPaid;
                    // The label is the prefix followed by "-" and the number, for example
                    // "INV-1042".
                    prefix = ((ReportRow) invoices.get(i)).documentNumber + "-" + InvoiceNumber;
                    CashCollections = 0;
                    // On route type 4, the collection is the row's own amount and no payments are
                    // consulted. That amount came from BalanceDueAmount in loadArInvoices' inline
                    // query.
                    if (RouteControlRepository.getRouteType() == 4) {
                        BalanceDue = 0;
                        CashCollections = ((ReportRow) invoices.get(i)).amountPaid;
                    } else {
                        BalanceDue = 0;
                        // If several payments match the invoice, the last matching one of each
                        // kind wins, because these are assignments rather than sums.
                        for (int k = 0; k < payments.size(); k++) {
                            if (TransactionKey == ((ReportLine) payments.get(k)).transactionKey) {
                                if (((ReportLine) payments.get(k)).getTransactionType() == 1 || ((ReportLine) payments.get(k)).getTransactionType() == 3) {
                                    CashCollections = ((ReportLine) payments.get(k)).getAmount();
                                } else if (((ReportLine) payments.get(k)).getTransactionType() == 2 && ((ReportLine) payments.get(k)).getPaymentIndicator().equalsIgnoreCase("P")) {
                                    BalanceDue = ((ReportLine) payments.get(k)).getAmount();
                                }
                            }
                        }
                    }

                    // for returns (negative totals) a collection at or below the total is capped to the total
                    if (totalAmount < 0) {
                        if (!(CashCollections > totalAmount)) {
                            CashCollections = totalAmount;
                        }
                    } else {
                        if (CashCollections > totalAmount) {
                            CashCollections = totalAmount;
                        }
                    }

                    // Caps the balance at the magnitude of the total while keeping the total's
                    // sign. For example, a total of -50 with a balance of 80 stores -50.
                    if (BalanceDue > Math.abs(totalAmount)) {
                        BalanceDue = totalAmount;
                    }

                    totalCollections += CashCollections;
                    totalReceivables += BalanceDue;
                    // The columns are 30, 20, 13 and 13 characters wide, separated by single
                    // spaces, so the Cash column starts at character 52.
                    CashInvoices += AppUtils.padString(prefix, 30, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(InvoiceDate, 20, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(CashCollections), 13, 'L') + AppUtils.replicateSpaces(1) +
                            AppUtils.padString(AppUtils.formatDecimal(totalAmount), 13, 'L') + "\r\n";
                    totalCashInvoiceAmount += totalAmount;
                } else {
                    // This scan assigns values, but the printed line below always carries four
                    // zero amounts, and nothing is added to any total for these rows.
                    for (int k = 0; k < payments.size(); k++) {
                        if (TransactionKey == ((ReportLine) payments.get(k)).transactionKey) {
                            if (((ReportLine) payments.get(k)).getTransactionType() == 1 || ((ReportLine) payments.get(k)).getTransactionType() == 3) {
                                CashCollections = ((ReportLine) payments.get(k)).getAmount();
                            } else if (((ReportLine) payments.get(k)).getTransactionType() == 2 && ((ReportLine) payments.get(k)).getPaymentIndicator().equalsIgnoreCase("C")) {
                                BalanceDue = ((ReportLine) payments.get(k)).getAmount();
                            } else if (((ReportLine) payments.get(k)).getTransactionType() == 2 && ((ReportLine) payments.get(k)).getPaymentIndicator().equalsIgnoreCase("P")) {
                                BalanceDue = ((ReportLine) payments.get(k)).getAmount();
                            }
                        }
                    }
                    // Each on-account row adds one zero line, indented by 26 spaces.
                    OACashInvoiceString += AppUtils.replicateString(26, " ") + AppUtils.padString(AppUtils.formatDecimal(0), 13, 'L') + AppUtils.replicateSpaces(1) +
                            AppUtils.padString(AppUtils.formatDecimal(0), 13, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(0), 12, 'L') + AppUtils.replicateSpaces(1) +
                            AppUtils.padString(AppUtils.formatDecimal(0), 13, 'L') + "\r\n";
                }
            }

            // With no invoice lines but some on-account lines, the block becomes an "ON ACCOUNT"
            // heading dated today, followed by the zero lines. With neither, the block stays empty
            // and no totals are added.
            if (CashInvoices.equalsIgnoreCase("") == true) {
                if (OACashInvoiceString.equalsIgnoreCase("") == true) {
                    CashInvoices = "";
                } else {
                    CashInvoices = AppUtils.formatCurrentDate("dd/MM/yyyy");
                    CashInvoices = "\r\n" + AppUtils.padString("ON ACCOUNT", 10, 'R') + AppUtils.replicateSpaces(3) +
                            AppUtils.padString(CashInvoices, 12, 'R') + AppUtils.replicateSpaces(1) + "\r\n" + "" + OACashInvoiceString;
                    cashSalesVisible = true;
                }
            } else {
                cashSalesVisible = true;
            }

            if (cashSalesVisible) {
                // The 52 leading spaces line the dashes up under the Cash and TOTAL AMT columns
                // (30 + 1 + 20 + 1).
                CashInvoices += AppUtils.replicateSpaces(52) + AppUtils.replicateString(13, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(13, "-") + "\r\n";
                // Forty spaces plus "TOTAL" padded to 11 plus one space also reach character 52,
                // so both totals sit under their columns.
                CashInvoices += AppUtils.replicateSpaces(40) + AppUtils.padString("TOTAL", 11, 'R') + AppUtils.replicateSpaces(1) +
                        AppUtils.padString(AppUtils.formatDecimal(totalCollections), 13, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(totalCashInvoiceAmount), 13, 'L') + "\r\n";
            }

            // At this point voidedInvoices still holds the rows loaded in the header with
            // getEndDayArInvoices(2).
            String CashVoidInvoices = "";
            for (int i = 0; i < voidedInvoices.size(); i++) {
                prefix = ((DocumentInfo) voidedInvoices.get(i)).documentNumber;
                InvoiceDate = ((DocumentInfo) voidedInvoices.get(i)).transactionDate;
                InvoiceDate = AppUtils.formatDate(InvoiceDate, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                CashVoidInvoices += AppUtils.padString(prefix, 13, 'R') + AppUtils.replicateSpaces(1) +
                        AppUtils.padString(InvoiceDate, 11, 'R') + AppUtils.replicateSpaces(1) +
                        AppUtils.padString("*******VOID********", 25, 'R') + "\r\n";
            }

            // Void rows make CashInvoices non-empty, so the CASH SALES heading below is printed
            // even when there were no cash-sales lines.
            if (CashVoidInvoices.equalsIgnoreCase("") == false) {

                CashInvoices = CashInvoices + "\r\n\r\n" + AppUtils.padString("INVOICE NO.", 13, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("INVOICE DT.", 11, 'R') + "\r\n";
                CashInvoices += AppUtils.replicateString(13, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(11, "-") + "\r\n";
                CashInvoices += CashVoidInvoices;
                CashInvoices += AppUtils.replicateString(13, "=") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(13, "=") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(19, "=") + "\r\n\r\n\r\n";
            } else if (cashSalesVisible) {
                CashInvoices += AppUtils.replicateSpaces(52) + AppUtils.replicateString(13, "=") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(13, "=") + "\r\n\r\n\r\n";
            }

            // The heading, the column headers and the summary are printed only when some
            // cash-block text exists.
            if (!CashInvoices.equalsIgnoreCase("")) {
                eod.append(AppUtils.padString("CASH SALES", 40, 'R') + "\r\n");
                eod.append(AppUtils.replicateString(18, "-") + "\r\n");
                eod.append(AppUtils.padString("INVOICE NO.", 30, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("INVOICE DT.", 20, 'R') +
                        AppUtils.replicateSpaces(1) + AppUtils.padString("Cash", 13, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("TOTAL AMT", 13, 'R') + "\r\n");
                eod.append(AppUtils.replicateString(30, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(20, "-") +
                        AppUtils.replicateSpaces(1) + AppUtils.replicateString(13, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(13, "-") + "\r\n");
                eod.append(CashInvoices);

                eod.append("CASH SALES SUMMARY" + "\r\n");
                eod.append(AppUtils.replicateString(25, "-") + "\r\n");
                eod.append(AppUtils.padString("SALES     = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(totalCollections), 10, 'L') + "\r\n");
                eod.append(AppUtils.padString("RETURNS   = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(cashReturns), 10, 'L') + "\r\n");
                // NET SALES prints the summed invoice totals, while SALES prints the summed,
                // capped collections.
                eod.append(AppUtils.padString("NET SALES = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(totalCashInvoiceAmount), 10, 'L') + "\r\n\r\n");
            }

            // Builds one line per CreditSale. The code, name, "prefix-number" and amount columns
            // are each 15, 27, 15 and 15 characters wide.
            int count = customerCredits.size();
            String ORDINVOICEList = "";
            boolean isCreditSaleAvailable = false;

            if (count > 0) {
                for (int n = 0; n < customerCredits.size(); n++) {
                    ORDINVOICEList += AppUtils.padString(((CreditSale) customerCredits.get(n)).getCustomerCode(), 15, 'R') + AppUtils.replicateSpaces(1) +
                            AppUtils.padString(((CreditSale) customerCredits.get(n)).getCustomerName(), 27, 'R') + AppUtils.replicateSpaces(1) +
                            AppUtils.padString(((CreditSale) customerCredits.get(n)).getDocPrefix() + "-" + ((CreditSale) customerCredits.get(n)).getDocNum(), 15, 'R') + AppUtils.replicateSpaces(1) +
                            AppUtils.padString(AppUtils.formatDecimal(((CreditSale) customerCredits.get(n)).getTotalInvoiceAmount()), 15, 'R') + "\r\n";
                    isCreditSaleAvailable = true;
                }
            }

            // Headings and summary wrap the lines only when at least one credit sale exists.
            // Otherwise the credit block is empty.
            if (isCreditSaleAvailable) {
                ORDINVOICEList = "\r\n" + AppUtils.padString("CREDIT SALES", 20, 'R') + "\r\n" + AppUtils.replicateString(16, "-") + "\r\n" +
                        AppUtils.padString("CUSTOMER CODE", 15, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("CUSTOMER NAME", 27, 'R') + AppUtils.replicateSpaces(1) +
                        AppUtils.padString("INVOICE NO." , 15, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("INVOICE AMOUNT", 15, 'R') + "\r\n" +
                        AppUtils.replicateString(15, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(27, "-") + AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(15, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(15, "-") + "\r\n" + ORDINVOICEList + "\r\n" +
                        AppUtils.replicateSpaces(60) + AppUtils.replicateString(15, "-") + "\r\n" +
                        AppUtils.replicateString(60, " ") + AppUtils.padString("Total = ", 9, 'R') + AppUtils.padString(AppUtils.formatDecimal(creditSales-creditReturns), 8, 'R') + "\r\n" +
                        AppUtils.replicateSpaces(59) + AppUtils.replicateSpaces(1) + AppUtils.replicateString(15, "=") + "\r\n" +
                        AppUtils.padString("CREDIT SALES SUMMARY", 22, 'R') + "\r\n" +
                        AppUtils.replicateString(30, "-") + "\r\n" +
                        AppUtils.padString("SALES = ", 13, 'R') + AppUtils.padString(AppUtils.formatDecimal(creditSales), 15, 'R') + "\r\n" +
                        AppUtils.padString("RETURNS = ", 13, 'R') + AppUtils.padString(AppUtils.formatDecimal(creditReturns), 15, 'R') + "\r\n" +
                        AppUtils.padString("NET SALES = ", 13, 'R') + AppUtils.padString(AppUtils.formatDecimal(creditSales-creditReturns), 15, 'R') + "\r\n";
            } else
                ORDINVOICEList = "";

            // Replaces the invoice list with getEndDayArDetails rows for the current route key.
            // The cash-sales pass above must be finished first, since it read the old contents.
            loadInvoices();
            // CashInvoices is cleared here and reused to collect the collection lines.
            CashInvoices = "";
            double Collections, PreDatedCollections, TotalAmount;
            double pdcTotal = 0, TotalInvoiceAmount = 0;
            double CashCollectionsTotal = 0, ChequeCollectionsTotal = 0;
            double creditOutstandingCollectionsTotal = 0;

            for (int i = 0; i < invoices.size(); i++) {
                TransactionKey = ((ReportRow) invoices.get(i)).transactionKey;
                InvoiceDate = ((ReportRow) invoices.get(i)).transactionDate;
                InvoiceDate = AppUtils.formatDate(InvoiceDate, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                prefix = ((ReportRow) invoices.get(i)).documentNumber + "-" + ((ReportRow) invoices.get(i)).documentPrefix;
                Collections = 0;
                PreDatedCollections = 0;
                // Reset for each invoice, so each line shows only that invoice's current-cheque
                // amount, despite the name.
                creditOutstandingCollectionsTotal = 0;
                TotalAmount = 0;

                // Type 1 or 3 counts as cash, type 2 with indicator "C" as a current cheque, and
                // type 2 with "P" as a post-dated cheque. Later matches overwrite earlier ones.
                for (int k = 0; k < payments.size(); k++) {
                    if (TransactionKey == ((ReportLine) payments.get(k)).transactionKey) {
                        if (((ReportLine) payments.get(k)).getTransactionType() == 1 || ((ReportLine) payments.get(k)).getTransactionType() == 3) {
                            Collections = ((ReportLine) payments.get(k)).getAmount();
                        } else if (((ReportLine) payments.get(k)).getTransactionType() == 2 && ((ReportLine) payments.get(k)).getPaymentIndicator().equalsIgnoreCase("C")) {
                            creditOutstandingCollectionsTotal = ((ReportLine) payments.get(k)).getAmount();
                        } else if (((ReportLine) payments.get(k)).getTransactionType() == 2 && ((ReportLine) payments.get(k)).getPaymentIndicator().equalsIgnoreCase("P")) {
                            PreDatedCollections = ((ReportLine) payments.get(k)).getAmount();
                        }
                        // TotalAmount is set only when at least one payment matches. An invoice
                        // with no payments prints zeros and adds nothing to TotalInvoiceAmount.
                        TotalAmount = ((ReportRow) invoices.get(i)).amountPaid;
                    }
                }

                // Caps the cash at the invoice amount. The two cheque amounts are capped by
                // magnitude, keeping the invoice's sign, as in the cash pass.
                if(Collections > TotalAmount )
                    Collections = TotalAmount;

                if(PreDatedCollections > Math.abs(TotalAmount) )
                    PreDatedCollections = TotalAmount;

                if(creditOutstandingCollectionsTotal > Math.abs(TotalAmount)  )
                    creditOutstandingCollectionsTotal = TotalAmount;

                CashCollectionsTotal = CashCollectionsTotal + Collections;
                ChequeCollectionsTotal = ChequeCollectionsTotal + creditOutstandingCollectionsTotal;
                pdcTotal = pdcTotal + PreDatedCollections;
                TotalInvoiceAmount = TotalInvoiceAmount + TotalAmount;

                // The columns are 22, 10, 10, 10, 10 and 11 characters wide with single-space
                // gaps, matching the COLLECTIONS headings built further down.
                CashInvoices += AppUtils.padString(prefix, 22, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(InvoiceDate, 10, 'R') +
                        AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(Collections), 10, 'L') +
                        AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimal(creditOutstandingCollectionsTotal), 10, 'L') + AppUtils.replicateSpaces(1) +
                        AppUtils.padString(AppUtils.formatDecimal(PreDatedCollections), 10, 'L') + AppUtils.replicateSpaces(1) +
                        AppUtils.padString(AppUtils.formatDecimal(TotalAmount), 11, 'L') + "\r\n";
            }

            // Swaps in the getEndDayArInvoices(3) rows. CashVoidInvoices is not reset, so the AR
            // void list shows the earlier void rows first, then these in narrower 12/12 columns.
            loadVoidedCashInvoices();
            for (int i = 0; i < voidedInvoices.size(); i++) {
                prefix = ((DocumentInfo) voidedInvoices.get(i)).documentNumber;
                InvoiceDate = ((DocumentInfo) voidedInvoices.get(i)).transactionDate;
                InvoiceDate = AppUtils.formatDate(InvoiceDate, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                CashVoidInvoices += AppUtils.padString(prefix, 12, 'R') + AppUtils.replicateSpaces(1) +
                        AppUtils.padString(InvoiceDate, 12, 'R') + AppUtils.replicateSpaces(1) +
                        AppUtils.padString("*******VOID********", 25, 'R') + "\r\n";
            }

            boolean Collectionsvisible = false;

            // The collections block is visible only when at least one invoice from loadInvoices
            // produced a line.
            if (CashInvoices.equalsIgnoreCase("") == true) {
                CashInvoices = "";
                Collectionsvisible = false;
            } else {
                Collectionsvisible = true;
            }

            if (Collectionsvisible) {
                // Twenty-three spaces skip the receipt-number column and its gap, so the rules and
                // totals sit under the four amount columns.
                CashInvoices = CashInvoices + AppUtils.replicateSpaces(23) + AppUtils.replicateString(10, "-") + AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(10, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(10, "-") + AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(10, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(11, "-") + "\r\n";

                CashInvoices = CashInvoices + AppUtils.replicateSpaces(23) + AppUtils.padString("TOTAL", 10, 'R') + AppUtils.replicateSpaces(1) +
                        AppUtils.padString(AppUtils.formatDecimal(CashCollectionsTotal), 10, 'L') + AppUtils.replicateSpaces(1) +
                        AppUtils.padString(AppUtils.formatDecimal(ChequeCollectionsTotal), 10, 'L') + AppUtils.replicateSpaces(1) +
                        AppUtils.padString(AppUtils.formatDecimal(pdcTotal), 10, 'L') + AppUtils.replicateSpaces(1) +
                        AppUtils.padString(AppUtils.formatDecimal(TotalInvoiceAmount), 11, 'L') + "\r\n\r\n";

                CashInvoices = CashInvoices + AppUtils.replicateSpaces(23) + AppUtils.replicateString(10, "=") + AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(10, "=") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(10, "=") + AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(10, "=") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(11, "=") + "\r\n\r\n";
            }

            // The AR void rows go into CashInvoices, which reaches the report only through the
            // visible branch below. With no collection lines, they are never printed.
            if (CashVoidInvoices.equalsIgnoreCase("") == false) {

                CashInvoices = CashInvoices + AppUtils.padString("AR NO.", 10, 'R') + AppUtils.replicateSpaces(7) + AppUtils.padString("AR DT.", 10, 'R') + "\r\n";
                CashInvoices += AppUtils.replicateString(12, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(12, "-") + "\r\n";
                CashInvoices += CashVoidInvoices + "\r\n";
                CashInvoices += AppUtils.replicateString(12, "=") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(12, "=") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(19, "=") + "\r\n";
            }


            // Headings and lines are appended after any credit-sales text, so both blocks go out
            // in the single append below.
            if (Collectionsvisible) {
                ORDINVOICEList = ORDINVOICEList + "\r\n" + AppUtils.padString("COLLECTIONS", 15, 'R') + "\r\n";
                ORDINVOICEList = ORDINVOICEList + AppUtils.replicateString(15, "-") + "\r\n";
                ORDINVOICEList = ORDINVOICEList + AppUtils.padString("RECEIPT NO.", 22, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("RECEIPT DT.", 10, 'R') + AppUtils.replicateSpaces(1) +
                        AppUtils.padString("CASH", 10, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("CUR CHQ", 10, 'R') + AppUtils.replicateSpaces(1) +
                        AppUtils.padString("PD CHQ", 10, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("TOTAL AMT", 11, 'R') + "\r\n";
                ORDINVOICEList = ORDINVOICEList + AppUtils.replicateString(22, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(10, "-") + AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(10, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(10, "-") + AppUtils.replicateSpaces(1) +
                        AppUtils.replicateString(10, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(11, "-") + "\r\n";

                ORDINVOICEList += CashInvoices + "\r\n";
            }

            // For example, collections 300, credit sales 500 and collected invoices 200 give a
            // SALE of 1000. With returns 40 + 50, NET SALE is 910.
            double totalSaleSummary = totalCollections + creditSales + TotalInvoiceAmount;

            eod.append(ORDINVOICEList);
            eod.append(AppUtils.padString("TOTAL COLLECTION", 20, 'R') + AppUtils.replicateString(15, " ") + AppUtils.padString("TOTAL SALES SUMMARY", 20, 'R') + "\r\n");
            eod.append(AppUtils.replicateString(20, "-") + AppUtils.replicateString(15, " ") + AppUtils.replicateString(20, "-") + "\r\n");
            // CASH combines the capped collections from both passes.
            eod.append(AppUtils.padString("CASH   = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(totalCollections+CashCollectionsTotal), 10, 'L') +
                    AppUtils.replicateString(15, " ") +
                    AppUtils.padString("SALE     = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(totalSaleSummary), 10, 'L') + "\r\n");
            eod.append(AppUtils.padString("CHEQUE = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(ChequeCollectionsTotal), 10, 'L') +
                    AppUtils.replicateString(15, " ") +
                    AppUtils.padString("RETURNS  = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(cashReturns+creditReturns), 10, 'L') + "\r\n");
            // PDC prints totalReceivables, the "P" balances from the cash-sales pass, not pdcTotal
            // from the collections pass.
            eod.append(AppUtils.padString("PDC    = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(totalReceivables), 10, 'L') +
                    AppUtils.replicateString(15, " ") +
                    AppUtils.padString("NET SALE = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(totalSaleSummary-(cashReturns+creditReturns)), 10, 'L') + "\r\n");
            // TOTAL is the sum of the CASH, CHEQUE and PDC figures printed above it.
            eod.append(AppUtils.padString("TOTAL  = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimal(totalCollections + CashCollectionsTotal + ChequeCollectionsTotal + totalReceivables), 10, 'L') + "\r\n");

            // Clearing first means only the week and day parameters go to the total-calls query,
            // and the earlier route-key entry does not.
            replacementQueryParams.clear();
            replacementQueryParams.put("\\?SequenceWeek", Integer.toString(RouteControlRepository.getRouteWeekNumber()));
            replacementQueryParams.put("\\?SequenceDay", Integer.toString(RouteControlRepository.getRouteDayNumber()));
            double holdAttendedCalls = 0;
            // An empty query text skips execution, and Total Calls then prints 0.
            final String query_holdAttendedCalls = app.database.getQueryTextWithParams("clsEndOfDayReport_TotalCalls", replacementQueryParams);
            if (!query_holdAttendedCalls.equals("")) {
                holdAttendedCalls = app.database.executeScalar(query_holdAttendedCalls);
            }

            // Attended calls are counted as the rows the stored query returns, not read from a
            // column.
            Cursor endDayAttendedCalls = null;
            String query0 = app.database.getQueryText("clsEndOfDayReport_AttendedCalls");
            if (!query0.equals("")) {
                endDayAttendedCalls = app.database.rawQuery(query0);
            }

            double attendedCalls = 0, productcalls = 0;

            if (endDayAttendedCalls != null) {
                if (endDayAttendedCalls.moveToFirst()) {
                    do {
                        attendedCalls += 1;
                    } while (endDayAttendedCalls.moveToNext());
                }
                endDayAttendedCalls.close();
            }

            // The productive-calls query reuses the cursor variable. The first cursor was closed
            // above.
            query0 = app.database.getQueryText("clsEndOfDayReport_ProductiveCalls");

            endDayAttendedCalls = null;
            if (!query0.equals("")) {
                endDayAttendedCalls = app.database.rawQuery(query0);
            }

            if (endDayAttendedCalls != null) {
                if (endDayAttendedCalls.moveToFirst() == true) {
                    do {
                        productcalls += 1;
                    } while (endDayAttendedCalls.moveToNext());
                }
                endDayAttendedCalls.close();
            }

            eod.append("\r\n" + "\r\n");
            eod.append("CALL SUMMARY" + "\r\n");
            eod.append(AppUtils.replicateString(12, "-") + "\r\n");
            // The counts are doubles, so String.valueOf prints them with a decimal, such as "8.0".
            eod.append(AppUtils.padString("Total Calls   = ", 20, 'R') + String.valueOf(holdAttendedCalls) + "\r\n");
            eod.append(AppUtils.padString("Productive    = ", 20, 'R') + String.valueOf(productcalls) + "\r\n");
            // Unproductive is attended minus productive. For example, 8 attended and 6 productive
            // print 2.0.
            eod.append(AppUtils.padString("UnProductive  = ", 20, 'R') + String.valueOf(attendedCalls-productcalls) + "\r\n");
            // A zero attended count prints 0 instead of dividing. Six of 8 gives 6 * 100 / 8 =
            // 75.0.
            eod.append(AppUtils.padString("% Productive  = ", 20, 'R') + String.valueOf(attendedCalls != 0 ? AppUtils.roundDecimal((productcalls * 100 / attendedCalls), 2) : 0) + "\r\n\r\n");

            eod.append("\r\n" + "\r\n" + "\r\n" + "\r\n");
            // "Salesman Signature" is 18 characters, and 22 spaces bring "Received by" to
            // character 40, directly under the second 30-dash rule.
            eod.append(AppUtils.replicateString(30, "-") + AppUtils.replicateString(10, " ") + AppUtils.replicateString(30, "-") + "\r\n");
            eod.append("Salesman Signature" + AppUtils.replicateString(30 - 8, " ") + "Received by" + "\r\n");
            eod.append(AppUtils.replicateString(80, " ") + "\r\n\r\n");

        }
        catch (Exception e) {
            AppHelper.logException("generateEODDetails" , e, EodReportGenerator.class.getSimpleName());
        }
    }

    /**
     * Runs one complete report: it resets all state, builds the sections in dependency order,
     * saves the text and returns it. The string is returned even after a failure, holding whatever
     * had been appended up to that point.
     */
    public final String generateReport(Context context) {
        StringBuilder eod = new StringBuilder();

        try {
            this.context = context;
            // Every loader queries through this repository, so it is created before any section
            // runs.
            db = new SalesReportRepository(this.context);
            // The application context must be VelmetixPreSalesMain. Otherwise the cast throws, the
            // catch logs it and an empty string is returned.
            app = (VelmetixPreSalesMain) this.context.getApplicationContext();
            // Fresh lists on each call matter, because loadArInvoices, loadPaymentDetails and
            // loadCustomerCredits append without clearing. Reusing old lists would duplicate their
            // rows.
            invoices = new ArrayList();
            payments = new ArrayList();
            customerCredits = new ArrayList();
            voidedInvoices = new ArrayList();
            brandSummaries = new ArrayList();

            // The header loads the data the other two sections read, and the brand summary closes
            // the report with the location footer.
            appendHeader(eod);
            appendCashSalesSection(eod);
            appendBrandSummary(eod);

            // A failure while writing is logged, and the text is still returned.
            AppUtils.writeToFile(eod.toString(),"EndDayReport.txt");
        }
        catch (Exception ex){
            AppHelper.logException("generateEODReport" ,  ex, EodReportGenerator.class.getSimpleName());
        }

        return eod.toString();
    }

    /**
     * Appends one ReportRow per invoice row. Route type 4 uses an inline query, and other routes
     * use getCustomerArDetails. Nothing is cleared first, so each call adds to what is already in
     * the list.
     */
    public final void loadArInvoices() {

        try {
            Cursor c = null;
            // Reads RouteControlRepository.routeType directly, while the cash section tests
            // getRouteType() for the same value 4.
            if (RouteControlRepository.routeType == 4) {
                try {
                    // Joins header, detail and customer rows, and keeps type-1, non-void
                    // transactions with positive, non-free quantities for customers in sales mode
                    // 0. Grouping by transaction gives one row per invoice even when it has
                    // several detail lines. BalanceDueAmount is returned under the AMOUNTPAID
                    // alias.
                    c = ((VelmetixPreSalesMain) db.context).database.rawQuery("SELECT  CTH.TransactionKey AS TRANSACTIONKEY,CTH.DocumentPrefix As INVOICEPREFIX,CTH.DocumentNumber As INVOICENUMBER, CTH.TransactionDateTime AS INVOICEDATE,CTH.BalanceDueAmount AS AMOUNTPAID FROM  RtCstTrnHeader AS CTH INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey INNER JOIN RtCustomer AS C ON C.CustomerID = CTH.CustomerID WHERE CTH.TransactionType = 1 AND CTD.TransactionType = 1 AND CTH.VoidIndicator = 0 AND CTD.ItemQuantity > 0 AND CTD.IsFreeGood = 0 AND C.SalesMode = 0 GROUP BY CTH.TransactionKey, CTH.VisitKey, CTH.BalanceDueAmount ORDER BY CTH.VisitKey");
                } catch (Exception ex) {
                    // A failing query is logged and leaves the cursor null, so the list gets no
                    // rows instead of the method ending early.
                    AppHelper.logException("getEndDayARData", ex, SalesReportRepository.class.getSimpleName());
                    c = null;
                }
            } else {
                c = db.getCustomerArDetails();
            }
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        ReportRow tempRow = new ReportRow();
                        tempRow.transactionKey = c.getInt(c.getColumnIndex("TRANSACTIONKEY"));
                        // The number column goes into documentPrefix as an int and the prefix
                        // column into documentNumber. The report code reads the fields that way
                        // round.
                        tempRow.documentPrefix = c.getInt(c.getColumnIndex("INVOICENUMBER"));
                        tempRow.transactionDate = c.getString(c.getColumnIndex("INVOICEDATE"));
                        tempRow.documentNumber = c.getString(c.getColumnIndex("INVOICEPREFIX"));
                        tempRow.amountPaid = c.getDouble(c.getColumnIndex("AMOUNTPAID"));
                        invoices.add(tempRow);
                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getARList", ex, EodReportGenerator.class.getSimpleName());
        }
    }

    /**
     * Appends one ReportLine per payment row from getCcdPayments, without clearing. Both invoice
     * passes look up their payments here by transactionKey.
     */
    public final void loadPaymentDetails() {

        try {
            Cursor c = null;
            c = db.getCcdPayments();

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        ReportLine tempRow = new ReportLine();
                        tempRow.transactionKey = c.getInt(c.getColumnIndex("TRANSACTIONKEY"));
                        // The sections classify payments by types 1, 2 and 3 through
                        // getTransactionType(), and by indicators "C" and "P" for type 2.
                        tempRow.transactionType = c.getInt(c.getColumnIndex("TYPECODE"));
                        tempRow.paymentIndicator = c.getString(c.getColumnIndex("PAYMENTINDICATOR"));
                        tempRow.amount = c.getDouble(c.getColumnIndex("AMOUNT"));

                        payments.add(tempRow);
                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getCCDList", ex, EodReportGenerator.class.getSimpleName());
        }

    }

    /**
     * Replaces the invoice list with this route's rows from getEndDayArDetails for the collections
     * pass. The column names are mixed case here, unlike the upper-case aliases read in
     * loadArInvoices.
     */
    public final void loadInvoices() {
        try {
            invoices.clear();

            Cursor c = null;

            c = db.getEndDayArDetails(RouteControlRepository.routeKey);

            if (c != null) {
                if (c.moveToFirst() == true) {
                    do {
                        ReportRow tempRow = new ReportRow();
                        tempRow.transactionKey = c.getInt(c.getColumnIndex("TransactionKey"));
                        // The field assignment is swapped in the same way as in loadArInvoices:
                        // the number goes into documentPrefix and the prefix into documentNumber.
                        tempRow.documentPrefix = c.getInt(c.getColumnIndex("DocumentNumber"));
                        tempRow.transactionDate = c.getString(c.getColumnIndex("TransactionDateTime"));
                        tempRow.documentNumber = c.getString(c.getColumnIndex("DocumentPrefix"));
                        tempRow.amountPaid = c.getDouble(c.getColumnIndex("AmountPaid"));

                        invoices.add(tempRow);

                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getCCDList", ex, EodReportGenerator.class.getSimpleName());
        }

    }

    /**
     * Replaces voidedInvoices with the rows from getEndDayArInvoices(3). Only the number and date
     * are kept for the AR void list.
     */
    public final void loadVoidedCashInvoices() {
        try {
            voidedInvoices.clear();

            Cursor c = null;
            c = db.getEndDayArInvoices(3);

            if (c != null) {
                if (c.moveToFirst() == true) {
                    do {
                        DocumentInfo tempRow = new DocumentInfo();
                        tempRow.documentNumber = c.getString(c.getColumnIndex("INVOICENUMBER"));
                        tempRow.transactionDate = c.getString(c.getColumnIndex("TransactionDateTime"));
                        int VoidIndicator = c.getInt(c.getColumnIndex("VoidIndicator"));
                        voidedInvoices.add(tempRow);
                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getCCDList", ex, EodReportGenerator.class.getSimpleName());
        }
    }

    /**
     * Appends one CreditSale per row of getOverdueInvoices, without clearing. The CREDIT SALES
     * block is printed only when this leaves at least one row.
     */
    public final void loadCustomerCredits() {
        try {
            Cursor tmpReader;

            tmpReader = db.getOverdueInvoices();

            if (tmpReader != null) {
                if (tmpReader.moveToFirst() == true) {
                    do {
                        CreditSale tempRow = new CreditSale();
                        tempRow.customerCode = tmpReader.getString(tmpReader.getColumnIndex("CUSTOMERCODE"));
                        tempRow.customerName = tmpReader.getString(tmpReader.getColumnIndex("CUSTOMERNAME"));
                        tempRow.totalInvoiceAmount = tmpReader.getDouble(tmpReader.getColumnIndex("TOTALINVOICEAMOUNT"));
                        tempRow.docNum = tmpReader.getString(tmpReader.getColumnIndex("DOCNUM"));
                        tempRow.docPrefix = tmpReader.getString(tmpReader.getColumnIndex("DOCPREFIX"));
                        customerCredits.add(tempRow);

                    } while (tmpReader.moveToNext());
                }
                tmpReader.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getCCDList", ex, EodReportGenerator.class.getSimpleName());
        }
    }

    /**
     * Replaces voidedInvoices with the rows from getEndDayArInvoices(2). The header runs this
     * before the cash section lists them.
     */
    public final void loadVoidedCreditInvoices() {
        try {
            voidedInvoices.clear();

            Cursor c = null;
            c = db.getEndDayArInvoices(2);

            if (c != null) {
                if (c.moveToFirst() == true) {
                    do {
                        DocumentInfo tempRow = new DocumentInfo();
                        tempRow.documentNumber = c.getString(c.getColumnIndex("INVOICENUMBER"));
                        // This call reads upper-case column names, while loadVoidedCashInvoices
                        // reads mixed case from the same repository method.
                        tempRow.transactionDate = c.getString(c.getColumnIndex("TRANSACTIONDATETIME"));
                        int VoidIndicator = c.getInt(c.getColumnIndex("VOIDINDICATOR"));
                        voidedInvoices.add(tempRow);
                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getCCDList", ex, EodReportGenerator.class.getSimpleName());
        }
    }

    /**
     * Replaces brandSummaries with one row per category description, holding summed quantity and
     * value.
     */
    public final void loadBrandSales() {
        try {
            brandSummaries.clear();

            Cursor c = null;
            try {
                // Joins detail rows to non-void headers and to type-2 product categories through
                // CategoryCode2. VALUE sums quantity times price less promotion; for example, 3
                // units at 10 with a promotion of 2 add 24.
                c = ((VelmetixPreSalesMain) db.context).database.rawQuery("SELECT PC.CategoryDescription,SUM(CTD.ItemQuantity) as QTY,SUM(CTD.ItemQuantity*(CTD.ItemPrice - CTD.ItemTotalPromotion)) as VALUE FROM RtCstTrnDetail CTD INNER JOIN RtCstTrnHeader CTH on CTD.routekey=CTH.routekey and CTD.visitkey=CTH.visitkey and CTD.transactionkey = CTH.transactionkey INNER JOIN RtProduct P on CTD.ItemNumber=P.ItemNumber INNER JOIN RtProductCategory PC ON P.CategoryCode2 = PC.CategoryNumber WHERE(PC.CategoryType = 2) and (CTH.voidindicator=0) GROUP BY  PC.CategoryDescription");
            } catch (Exception ex) {
                // A failing query is logged and leaves the cursor null, so the brand table prints
                // with no rows and totals of 0.
                AppHelper.logException("getPrintSalesAchievementData", ex, SalesReportRepository.class.getSimpleName());
                c = null;
            }

            if (c != null) {
                if (c.moveToFirst() == true) {
                    do {
                        BrandSalesRow tempRow = new BrandSalesRow();
                        tempRow.categoryDescription = c.getString(c.getColumnIndex("CategoryDescription"));
                        // Quantity and value are stored as strings and converted only when
                        // appendBrandSummary parses them.
                        tempRow.quantity = c.getString(c.getColumnIndex("QTY"));
                        tempRow.value = c.getString(c.getColumnIndex("VALUE"));
                        brandSummaries.add(tempRow);
                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getBrandingList", ex, EodReportGenerator.class.getSimpleName());
        }
    }

}
