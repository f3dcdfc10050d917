/*
 * Builds the text of four end-of-day reports (deposit summary, sales summary, route summary and
 * stock summary) and writes each one to a named text file through printReport. The data comes from
 * SQLite queries on the application's database, from reportDao, and from static values kept by
 * other classes such as Denomination, RouteSettings, SalesmanRepository and PrintTransaction. Each
 * section method appends to the StringBuilder it is given, and most of them catch and log their
 * own exceptions, so a failing section stops only itself. Some state has to be loaded first:
 * getDSChequeDetails fills collectionRows and loadEndStockReports fills stockItems before the
 * reports that read them. The static chequeTotal and denominationTotal carry a figure from a
 * details method to the line that prints it.
 */
package app.report;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.Denomination;
import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnappsales.R;

import app.data.DbOpenHelper;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesReportRepository;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.model2.ReportRow;
import app.print.SalesStockReportDao;
import app.ui2.FormHelpers;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.AppConstants;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the layout positions, the loaded rows and the running totals that the report methods
 * share. This class reads context, reportDao, reportText, stockItems, collectionRows, the quantity
 * lists, the titles and the column fields but never assigns them, so they must be set before the
 * methods that use them run.
 */
public final class ReportPrinter2 extends androidx.fragment.app.q0_2 {
    /**
     * Sum of the amount array, reset and rebuilt by getDSCashDetails. generateDSCashDetails
     * subtracts it from cashTotal right after that call to get the cash variance.
     */
    public static double denominationTotal = 0.0;
    /**
     * chequeTotal is reset by generateDSChequeDetails and assigned while a cheque row is printed.
     * With no cheque rows it is 0.0.
     */
    public static double chequeTotal = 0.0;
    /**
     * Cash received figure that generateDSCashDetails reads for both of its total lines and for
     * the variance. Nothing in this class assigns it, so it holds whatever was set on the class
     * before the deposit report runs.
     */
    public static double cashTotal = 0.0;
    /**
     * Section titles that generateSalesSummaryReport prints above the cash sales, credit sales,
     * cheque and cash collection blocks, each one only when its list has rows.
     */
    public String cashSalesTitle;
    public String creditSalesTitle;
    public String chequeTitle;
    public String cashCollectionTitle;
    /**
     * Used for string resources, to reach the application instance that exposes the database, and
     * by the UOM helper in loadEndStockReports.
     */
    public Context context;
    /**
     * Source of the end-stock cursor, the tax percentage, prices, free goods counts, visit counts,
     * route times, and the sales and collection totals.
     */
    public SalesStockReportDao reportDao;
    /**
     * Filled by loadEndStockReports and read by printEndInventorySummary, so the load must run
     * first for the stock report to show any items.
     */
    public ArrayList stockItems;
    /**
     * Working lists of UOM quantity strings, one per movement. printEndInventorySummary clears
     * them and adds one entry per item to build its running totals.
     */
    public ArrayList loadQtyList;
    public ArrayList saleQtyList;
    public ArrayList returnQtyList;
    public ArrayList stockQtyList;
    public ArrayList transferOutQtyList;
    /**
     * The last running totals written by printEndInventorySummary, which its total line then
     * prints.
     */
    public String totalLoadQty;
    public String totalSaleQty;
    public String totalReturnQty;
    public String totalTransferOutQty;
    public String totalStockVarianceQty;
    /**
     * The builder that every report in printReport appends to. It is not cleared there, so text
     * from earlier reports stays in front of later ones in the written file.
     */
    public StringBuilder reportText;
    /**
     * Base positions for the layout. The report methods pass these, or fixed offsets from them
     * such as col4X - 55, along with every piece of text.
     */
    public int marginX;
    public int col1X;
    public int col2X;
    public int col3X;
    public int col4X;
    public int col5X;
    public int col6X;
    public int col7X;
    /**
     * Collection rows appended by getDSChequeDetails. generateCashDetails prints the rows whose
     * typeCode is not 2, and generateDSChequeDetails prints those whose typeCode is not 1.
     */
    public ArrayList collectionRows;
    /**
     * Replaced with new lists on each getCashOrCreditDetails call, split on PaymentType 0 and 1.
     */
    public ArrayList cashSalesRows;
    public ArrayList creditSalesRows;

    /** Appends the text in lines of at most 63 characters, breaking at the last space. */
    public final void appendWrapped(String s, StringBuilder builder) {
        // The cast to double makes the division floating, so a remainder past a multiple of 63
        // still counts toward the window count i. iStart and iEnd mark the current 63-character
        // window of s.
        int i = (int) AppUtils.roundUp((double) s.length() / 63);
        int iStart = 0;
        int iEnd = 63;
        int index = 0;

        // Each pass prints one window of s. Only the last window may be longer than 63 characters,
        // because the characters carried from earlier windows push into it.
        for (int j = 0; j < i; j++) {
            int margin = this.marginX;
            // The last window takes everything from iStart onward, so no text is dropped even when
            // carries have made it longer than 63.
            if (j == i - 1) {
                String sub = s.substring(iStart);
                // An over-long last window is cut at exactly 63 with no search for a space, and
                // the rest goes on one more line. A 65-character tail gives lines of 63 and 2.
                if (sub.length() > 63) {
                    builder.append(c(margin, sub.substring(0, 63), false, true));
                    builder.append(c(margin, sub.substring(63), false, true));
                } else {
                    builder.append(c(margin, s.substring(iStart), false, true));
                }
            } else {
                String sub = s.substring(iStart, iEnd);
                // A window before the last breaks at its last space. Without one, the whole
                // window is printed and nothing is carried.
                int cut = sub.lastIndexOf(" ") >= 0 ? sub.lastIndexOf(" ") : sub.length();
                String line = sub.substring(0, cut);
                // index is the number of characters after the space. They begin the next window,
                // and the space itself is skipped.
                index = (cut < sub.length() ? sub.substring(cut + 1) : "").length();
                builder.append(c(margin, line, false, true));
            }

            // The window advances by 63 minus the carry, which puts the next start just after the
            // space. For a 126-character text read as two windows with the first space break at
            // 60: 60 characters print, 2 are carried, iStart becomes 61, and the last window holds
            // the 65 characters from 61 onward.
            int length = 63 - index;
            iStart += length;
            iEnd += length;
        }
    }

    /**
     * Prints the stock summary: the header, column titles, one block per item of stockItems, a
     * total row built from running totals, and the footer. It reads stockItems as
     * loadEndStockReports left them and runs no query of its own.
     */
    public final void printEndInventorySummary(StringBuilder builder) {
        int col2X = this.col2X;
        int col6X = this.col6X;
        int col5X = this.col5X;
        int col4X = this.col4X;
        int col3X = this.col3X;
        int col1X = this.col1X;

        // i is declared outside the loop and reused as its index.
        int i = 0;

        try {
            AppHelper.writeLogWithLevel(3, "PrintEndInventorySummary", ReportPrinter2.class.getSimpleName(), "TRACE");
            ArrayList batchno = new ArrayList<>();
            d();
            getHeader(builder);
            builder.append(c(230, " END INVENTORY SUMMARY ", false, false));
            d();
            d();
            String slno = context.getString(R.string.LblTXT_SL);
            builder.append(c(marginX, slno, false, false));

            // Titles sit at offsets from the column fields. Item rows reuse itemCodeX, uomX and
            // loadedX, but print sales and transfer out at col4X and returns at col5X + 15 instead
            // of at the title offsets.
            int itemCodeX = col1X - 30;
            builder.append(c(itemCodeX, "Item Code", false, false));
            int uomX = col2X + 5;
            builder.append(c(uomX, "Uom", false, false));
            int loadedX = col3X - 20;
            builder.append(c(loadedX, "Loaded", false, false));
            int salesX = col4X + 5;
            builder.append(c(salesX, "Sales", false, false));
            int returnX = col5X + 20;
            builder.append(c(returnX, "Return", false, false));
            builder.append(c(col7X, "Foc", false, false));
            d();
            d();
            builder.append(c(itemCodeX, context.getString(R.string.AdvList_Description), false, false));
            builder.append(c(salesX, "Transfer", false, false));
            d();
            builder.append(c(salesX, "Out", false, false));
            d();
            // lineWidth, col6X - 10, sets the length of every dashed rule in this report.
            int lineWidth = col6X - 10;
            String line = AppUtils.repeatString(lineWidth, "-");
            builder.append(c(10, line, false, true));
            d();

            // With no items, the lists are not cleared and the total fields keep the values from
            // an earlier call.
            if (stockItems.size() > 0) {
                this.loadQtyList.clear();
                this.transferOutQtyList.clear();
                this.saleQtyList.clear();
                this.returnQtyList.clear();
                this.stockQtyList.clear();
                for (i = 0; i < stockItems.size(); ++i) {
                    StockItem item = (StockItem) stockItems.get(i);
                    StringBuilder sb = new StringBuilder();
                    sb.append("");
                    // Serial numbers start at 1 for the first item.
                    sb.append(i + 1);
                    String sl = sb.toString();
                    builder.append(c(marginX, sl, false, false));
                    builder.append(c(itemCodeX, String.valueOf(item.itemCode), false, false));
                    // The conversion is padded to width 6 and each quantity to 12. The total row
                    // uses the same width 12, so its figures take the same form as the item
                    // figures above them.
                    String s5 = AppUtils.padText(item.conversion, 6, 'L');
                    builder.append(c(uomX, s5, false, false));
                    String s6 = AppUtils.padText(item.loadQtyUom, 12, 'L');
                    builder.append(c(loadedX, s6, false, false));
                    String s7 = AppUtils.padText(item.saleQtyUom, 12, 'L');
                    builder.append(c(this.col4X, s7, false, false));
                    String s8 = AppUtils.padText(item.returnQtyUom, 12, 'L');
                    builder.append(c(col5X + 15, s8, false, false));
                    // The Foc column is always the literal 0/0, for each item and for the total
                    // row.
                    builder.append(c(col7X, "0/0", false, false));
                    d();
                    String s9 = AppUtils.padText(item.transferOutQtyUom, 12, 'L');
                    builder.append(c(this.col4X, s9, false, false));
                    d();
                    builder.append(c(itemCodeX, item.description, false, false));
                    d();
                    // batchno is local, so the variance total restarts on every call. loadQtyList
                    // and the other quantity lists are fields cleared before the loop, so they
                    // also restart on every call.
                    batchno.add(item.stockVarianceQtyUom);
                    // Each total is worked out again by CommonMethods.calculateStockTotalQty from
                    // the whole list so far. With three items, the list holds three strings when
                    // the final total is taken, so that total covers every item.
                    item.totalStockVarianceQty = CommonMethods.calculateStockTotalQty(batchno);
                    this.loadQtyList.add(item.loadQtyUom);
                    item.totalLoadQty = CommonMethods.calculateStockTotalQty(this.loadQtyList);
                    this.transferOutQtyList.add(item.transferOutQtyUom);
                    item.totalTransferOutQty = CommonMethods.calculateStockTotalQty(this.transferOutQtyList);
                    this.saleQtyList.add(item.saleQtyUom);
                    item.totalSaleQty = CommonMethods.calculateStockTotalQty(this.saleQtyList);
                    this.returnQtyList.add(item.returnQtyUom);
                    item.totalReturnQty = CommonMethods.calculateStockTotalQty(this.returnQtyList);
                    this.stockQtyList.add(item.stockQtyUom);
                    item.totalStockQty = CommonMethods.calculateStockTotalQty(this.stockQtyList);
                    // These are copied to the fields on every pass, so the total row after the
                    // loop prints the values from the last item.
                    this.totalStockVarianceQty = item.totalStockVarianceQty;
                    this.totalLoadQty = item.totalLoadQty;
                    this.totalTransferOutQty = item.totalTransferOutQty;
                    this.totalSaleQty = item.totalSaleQty;
                    this.totalReturnQty = item.totalReturnQty;
                    d();
                }
            }

            // Every part of a separated total must be numeric, else the totals are not printed
            if (this.totalStockVarianceQty.contains(LocationSettings.getPathSeparator())) {
                // The separator is put inside brackets so that split treats it as a one-character
                // class and not as a regex of its own. A part that fails Double.parseDouble throws
                // NumberFormatException, and the catch below logs it.
                String[] strArr = this.totalStockVarianceQty.split("[" + LocationSettings.getPathSeparator() + "]");
                for (String part : strArr) {
                    Double.parseDouble(part);
                }
            }

            // The total row uses the same offsets as the item rows, apart from its label at col1X
            // + 20.
            String line2 = AppUtils.repeatString(lineWidth, "-");
            builder.append(c(10, line2, false, true));
            d();
            String string3 = context.getResources().getString(R.string.PrintLable_CR_Total);
            int totalLabelX = col1X + 20;
            builder.append(c(totalLabelX, string3, false, false));
            String s16 = AppUtils.padText(totalLoadQty, 12, 'L');
            builder.append(c(loadedX, s16, false, false));
            String s18 = AppUtils.padText(totalSaleQty, 12, 'L');
            builder.append(c(this.col4X, s18, false, false));
            String s21 = AppUtils.padText(totalReturnQty, 12, 'L');
            int returnTotalX = col5X + 15;
            builder.append(c(returnTotalX, s21, false, false));
            builder.append(c(col7X, "0/0", false, false));
            d();
            d();
            String s23 = AppUtils.padText(totalTransferOutQty, 12, 'L');
            builder.append(c(this.col4X, s23, false, false));
            d();
            String line3 = AppUtils.repeatString(lineWidth, "-");
            builder.append(c(10, line3, false, true));
            getFooter(builder);
        } catch (Exception e) {
            // Any exception ends the report where it was reached, and text already appended stays
            // in the builder.
            AppHelper.logException("PrintEndInventorySummary", e, ReportPrinter2.class.getSimpleName());
        }

    }

    /**
     * Lists cash collections from collectionRows: each row whose typeCode is not 2, with its
     * transaction number, customer code, amount and upper-case name, followed by a total. For rows
     * loaded by getDSChequeDetails, which are TypeCode 1 or 2, that means typeCode 1.
     */
    public final void generateCashDetails(StringBuilder builder) {
        double grand = 0.0;
        int col6X = this.col6X;
        int col4X = this.col4X;

        try {
            ArrayList rows = this.collectionRows;
            Iterator iterator = rows.iterator();

            while (iterator.hasNext()) {
                ReportRow item = (ReportRow) iterator.next();
                if (item.typeCode != 2) {
                    String name = item.customerName;
                    double totalAmnt = item.amount;
                    // grand sums the unrounded amounts and is rounded once when the total prints.
                    // It can therefore differ slightly from the sum of the rounded row amounts.
                    grand += totalAmnt;
                    String slno = item.transactionNumber;
                    builder.append(c(marginX, slno, false, false));
                    String customerCode = item.customerCode;
                    builder.append(c(col4X - 55, customerCode, false, false));
                    // Every amount in this class is rounded with StartupLoader.version as the
                    // second argument, so all printed amounts round the same way.
                    String customerAmount = AppUtils.padText(String.valueOf(AppUtils.formatAmount(AppUtils.roundValue(item.amount, StartupLoader.version))), 35, 'L');
                    builder.append(c(col6X, customerAmount, false, false));
                    d();
                    // A row with a null or empty name prints no name text.
                    if (name != null && !name.isEmpty()) {
                        String s11 = name.toUpperCase();
                        appendWrapped(s11, builder);
                    }

                    d();
                }
            }

            // The rule and total print even when no row matched, and the total then shows the
            // formatted 0.0.
            int lineWidth = col6X - 10;
            String line3 = AppUtils.repeatString(lineWidth, "-");
            builder.append(c(10, line3, false, true));
            String totAmnt = context.getString(R.string.PrintLable_ALGURG_TOTALAMOUNT);
            builder.append(c(marginX, totAmnt, false, false));
            String tot = AppUtils.formatAmount(AppUtils.roundValue(grand, StartupLoader.version));
            String g = AppUtils.padText(tot, 35, 'L');
            builder.append(c(col6X, g, false, false));
            d();
        } catch (Exception e) {
            AppHelper.logException("generateCashDetails", e, ReportPrinter2.class.getSimpleName());
        }
    }

    /**
     * Header rows for the cash collection listing. The transaction number and customer code titles
     * use the same positions as generateCashDetails, and the amount title is at col7X - 35.
     */
    public final void generateCashHeader(StringBuilder builder) {
        try {
            String transactionNumber = "Transaction No.";
            builder.append(c(marginX, transactionNumber, false, false));
            String customerCode = "Customer Code";
            builder.append(c(col4X - 55, customerCode, false, false));
            int amountX = col7X - 35;
            String cashAmnt = "Cash Amount";
            builder.append(c(amountX, cashAmnt, false, false));
            d();
            String custName = "Customer Name";
            builder.append(c(marginX, custName, false, false));
        } catch (Exception e) {
            AppHelper.logException("generateCashHeader", e, ReportPrinter2.class.getSimpleName());
        }
    }

    /**
     * Two-row header for the cheque listing, with each title split across the rows, for example
     * Cheque over Number and Bank over Name. It has no catch of its own, so an exception goes to
     * the caller: generateDSChequeHeader or generateSalesSummaryReport, and both of them catch.
     */
    public final void generateChequeHeader(StringBuilder builder) {
        int col6X = this.col6X;
        int col4X = this.col4X;
        int col3X = this.col3X;
        int col5X = this.col5X;
        String line1 = "Transaction No.";
        builder.append(c(marginX, line1, false, false));
        int customerX = col3X - 120;
        String line2 = "Customer";
        builder.append(c(customerX, line2, false, false));
        int chequeNoX = col4X - 55;
        String line3 = "Cheque";
        builder.append(c(chequeNoX, line3, false, false));
        int chequeDateX = col5X - 35;
        String line4 = "Cheque";
        builder.append(c(chequeDateX, line4, false, false));
        String line5 = "Bank";
        builder.append(c(col6X + 35, line5, false, false));
        int amountX = col7X;
        String line6 = "Cheque";
        builder.append(c(amountX, line6, false, false));
        d();
        String line7 = "Customer Name";
        builder.append(c(marginX, line7, false, false));
        String line8 = "Code";
        builder.append(c(customerX, line8, false, false));
        String line9 = "Number";
        builder.append(c(chequeNoX, line9, false, false));
        String line10 = "Date";
        builder.append(c(chequeDateX, line10, false, false));
        String line11 = "Name";
        builder.append(c(col6X + 35, line11, false, false));
        String line12 = "Amount";
        builder.append(c(amountX, line12, false, false));
    }

    /**
     * First part of the deposit summary: header and title, cash received, the denomination table
     * when Denomination holds all three arrays, the cash collection total, and the variance of
     * cashTotal against the counted denominations.
     */
    public final void generateDSCashDetails(StringBuilder builder) {
        double diff = 0.0;
        int col6X = this.col6X;

        try {
            getHeader(builder);
            d();
            builder.append(c(260, " DEPOSIT SUMMARY ", false, false));
            d();
            d();
            String line2 = context.getString(R.string.PrintLable_ALGURG_CASH);
            builder.append(c(marginX, line2, false, false));
            String line3 = AppUtils.repeatString(5, "_");
            builder.append(c(marginX, line3, false, false));
            d();
            String cur = AppUtils.formatAmount(AppUtils.roundValue(cashTotal, StartupLoader.version));
            String totCashRcvd = context.getString(R.string.PrintLable_ALGURG_TOTALCASH) + cur;
            builder.append(c(260, totCashRcvd, false, false));
            d();
            int lineWidth = col6X - 10;
            String line4 = AppUtils.repeatString(lineWidth, "-");
            builder.append(c(10, line4, false, true));
            d();
            // All three arrays must be non-null. If any is null, the table is skipped and diff
            // stays 0.0, so the variance line shows zero.
            if (Denomination.denomination != null && Denomination.denomNumericQty != null && Denomination.denomAmount != null) {
                getDSCashDetails(Denomination.denomination, Denomination.denomNumericQty, Denomination.denomAmount, builder);
                // Read right after getDSCashDetails rebuilds denominationTotal. For cashTotal
                // 500.0 and denomination amounts summing to 480.0 the variance is 20.0, and a
                // count above cashTotal gives a negative figure.
                diff = cashTotal - denominationTotal;
                String line5 = AppUtils.repeatString(lineWidth, "-");
                builder.append(c(10, line5, false, true));
            }

            // Both total lines print cashTotal; only their labels and positions differ.
            String cur2 = AppUtils.formatAmount(AppUtils.roundValue(cashTotal, StartupLoader.version));
            String totCashCollection = context.getString(R.string.PrintLable_ALGURG_TOTALCASHRCVD) + cur2;
            builder.append(c(200, totCashCollection, false, false));
            d();
            d();
            // The variance is rounded and formatted like the other amounts.
            String diff2 = AppUtils.formatAmount(AppUtils.roundValue(diff, StartupLoader.version));
            String cashVar = context.getString(R.string.PrintLable_ALGURG_CASHVARINCE) + " " + diff2;
            builder.append(c(200, cashVar, false, false));
            d();
        } catch (Exception e) {
            AppHelper.logException("generateDSCashDetails", e, ReportPrinter2.class.getSimpleName());
        }
    }

    /**
     * Prints the cheque rows of collectionRows, those whose typeCode is not 1, and returns how
     * many it printed. Each row carries the transaction number, customer code, cheque number and
     * date, bank, amount and upper-case name, and a total follows.
     */
    public final int generateDSChequeDetails(StringBuilder builder) {
        double pre = 0.0;
        int cnt = 0;
        chequeTotal = 0.0;
        int col6X = this.col6X;
        int col4X = this.col4X;

        try {
            ArrayList rows = this.collectionRows;
            Iterator iterator = rows.iterator();

            while (iterator.hasNext()) {
                ReportRow item = (ReportRow) iterator.next();
                if (item.typeCode != 1) {
                    String name = item.customerName;
                    double totalAmnt = item.amount;
                    pre += totalAmnt;
                    // Gets the running sum after each row, so after the loop it equals pre. If a
                    // row throws, chequeTotal and cnt cover only the rows before it, and cnt is
                    // still returned.
                    chequeTotal = pre;
                    String slno = item.transactionNumber;
                    builder.append(c(marginX, slno, false, false));
                    String customerCode = item.customerCode;
                    int customerX = this.col3X - 130;
                    builder.append(c(customerX, customerCode, false, false));
                    String chequeNo = item.chequeNumber;
                    int chequeNoX = col4X - 55;
                    builder.append(c(chequeNoX, chequeNo, false, false));
                    String date = item.chequeDate;
                    int dateX = col5X - 35;
                    builder.append(c(dateX, date, false, false));
                    String bank = item.bankDetails;
                    // Bank and amount are both passed with col6X; only padString width 10 and
                    // padText width 35 set them apart.
                    String bank2 = AppUtils.padString(bank, 10, 'L');
                    builder.append(c(col6X, bank2, false, false));
                    String tot = AppUtils.formatAmount(AppUtils.roundValue(item.amount, StartupLoader.version));
                    String g = AppUtils.padText(tot, 35, 'L');
                    builder.append(c(col6X, g, false, true));
                    if (name != null && !name.isEmpty()) {
                        String s11 = name.toUpperCase();
                        appendWrapped(s11, builder);
                    }

                    d();
                    ++cnt;
                }
            }

            // This total is printed from pre. generateDSChequeHeader prints the same sum again
            // from chequeTotal, together with the count.
            int lineWidth = col6X - 10;
            String line4 = AppUtils.repeatString(lineWidth, "-");
            builder.append(c(10, line4, false, true));
            String totAmnt = context.getString(R.string.PrintLable_ALGURG_TOTALAMOUNT);
            builder.append(c(marginX, totAmnt, false, false));
            String tot3 = AppUtils.formatAmount(AppUtils.roundValue(pre, StartupLoader.version));
            String g3 = AppUtils.padText(tot3, 35, 'L');
            builder.append(c(col6X, g3, false, false));
            d();
        } catch (Exception e) {
            AppHelper.logException("generateDSChequeDetails", e, ReportPrinter2.class.getSimpleName());
        }

        return cnt;
    }

    /**
     * Prints the whole cheque part of the deposit summary, not just its header: the section title,
     * the column header, the rows through generateDSChequeDetails, then the total and count lines.
     */
    public final void generateDSChequeHeader(StringBuilder builder) {
        int col3X = this.col3X;
        int col6X = this.col6X;

        try {
            d();
            String name = context.getString(R.string.PrintLable_ALGURG_CHEQUE);
            builder.append(c(marginX, name, false, false));
            String cheqUnderline = AppUtils.repeatString(8, "_");
            builder.append(c(marginX, cheqUnderline, false, false));
            d();
            generateChequeHeader(builder);
            d();
            int lineWidth = col6X - 10;
            String line3 = AppUtils.repeatString(lineWidth, "-");
            builder.append(c(10, line3, false, true));
            // Must run before the total line below, because this call sets chequeTotal and returns
            // the count. Three printed cheques make the count line end in ': 3'.
            int cnt = generateDSChequeDetails(builder);
            String line4 = AppUtils.repeatString(lineWidth, "-");
            builder.append(c(10, line4, false, true));
            String s8 = context.getString(R.string.PrintLable_ALGURG_TOTALCHEQUE);
            // Labels go at col3X - 60 and values at col6X - 30, with a colon in front of each
            // value.
            int labelX = col3X - 60;
            builder.append(c(labelX, s8, false, false));
            String total = AppUtils.formatAmount(AppUtils.roundValue(chequeTotal, StartupLoader.version));
            String tot = ": " + total;
            int valueX = col6X - 30;
            builder.append(c(valueX, tot, false, false));
            d();
            d();
            String disp = context.getString(R.string.PrintLable_ALGURG_TOTAL_NO_CHEQUE);
            builder.append(c(labelX, disp, false, false));
            String cnt2 = ": " + cnt;
            builder.append(c(valueX, cnt2, false, false));
            d();
        } catch (Exception e) {
            AppHelper.logException("generateDSChequeHeader", e, ReportPrinter2.class.getSimpleName());
        }
    }

    /**
     * Signature labels with dashed lines for salesman, supervisor and cashier, then a copy label
     * chosen by PrintTransaction.printRequestCode.
     */
    public final void generateDSFooter(StringBuilder builder) {
        int marginX = this.marginX;
        int col1X = this.col1X;
        int col3X = this.col3X;
        int col4X = this.col4X;
        int col6X = this.col6X;

        try {
            d();
            d();
            d();
            d();
            String name = context.getString(R.string.PrintLable_ALGURG_SALESMAN);
            builder.append(c(marginX, name, false, false));
            String salesLine = AppUtils.repeatString(18, "-");
            int salesLineX = col1X + 50;
            builder.append(c(salesLineX, salesLine, false, false));
            String name6 = context.getString(R.string.PrintLable_ALGURG_SUPERVISOR);
            int supervisorX = col3X - 80;
            builder.append(c(supervisorX, name6, false, false));
            String supervisorLine = AppUtils.repeatString(18, "-");
            int supervisorLineX = col4X - 40;
            builder.append(c(supervisorLineX, supervisorLine, false, false));
            String name9 = context.getString(R.string.PrintLable_ALGURG_ACCOUNTCASHIER);
            int cashierX = col6X - 70;
            builder.append(c(cashierX, name9, false, false));
            String accountLine = AppUtils.repeatString(20, "-");
            int accountLineX = col7X - 20;
            builder.append(c(accountLineX, accountLine, false, false));
            // A run of 80 spaces passed with true, as in the other footers, comes before the copy
            // label.
            String line12 = AppUtils.repeatString(80, " ");
            builder.append(c(10, line12, false, true));
            d();
            // Zero or below gives ORIGINAL COPY and any positive code gives DUPLICATE COPY.
            // getFooter and generateSalesSummaryReport use the same rule.
            if (PrintTransaction.printRequestCode <= 0) {
                String line13 = "ORIGINAL COPY";
                builder.append(c(380, line13, false, false));
                d();
            } else {
                String line14 = "DUPLICATE COPY";
                builder.append(c(380, line14, false, false));
                d();
            }

        } catch (Exception e) {
            AppHelper.logException("generateDSFooter", e, ReportPrinter2.class.getSimpleName());
        }
    }

    /**
     * Prints the cash or credit rows of the sales summary and a total row. isCash picks
     * cashSalesRows, otherwise creditSalesRows; getCashOrCreditDetails fills both.
     */
    public final void generateSalesCashOrCreditDetailsFormat(StringBuilder builder, boolean isCash) {
        int col6X = this.col6X;

        try {
            String n2 = "-";
            int lineWidth = col6X - 10;
            String line2 = AppUtils.repeatString(lineWidth, n2);
            builder.append(c(10, line2, false, true));
        } catch (Exception e) {
            AppHelper.logException("generateSalesCashOrCreditDetailsFormat", e, ReportPrinter2.class.getSimpleName());
            // If the opening rule fails, nothing else is printed for this section.
            return;
        }

        int col3X = this.col3X;

        try {
            // The four totals are sales, good returns, VAT (ret2) and total amount.
            double sales = 0.0;
            double ret = 0.0;
            double ret2 = 0.0;
            double ba = 0.0;
            if (isCash) {
                ArrayList rows = this.cashSalesRows;
                Iterator iterator = rows.iterator();

                while (iterator.hasNext()) {
                    ReportRow item = (ReportRow) iterator.next();
                    sales += item.salesAmount;
                    ret += item.goodReturnAmount;
                    double totalVat = item.totalVat;
                    // VAT is summed from the rounded, formatted value parsed back to a double, so
                    // the VAT total matches the printed row figures. Sales, returns and totals sum
                    // raw values instead. formatAmount's text must parse as a double, or the catch
                    // ends the section.
                    double npret = Double.parseDouble(AppUtils.formatAmount(AppUtils.roundValue(totalVat, StartupLoader.version)));
                    ret2 += npret;
                    ba += item.totalAmount;
                    String slno = item.transactionNumber + " ";
                    builder.append(c(marginX, slno, false, false));
                    String customerCode = item.customerCode;
                    // Sales and good returns are both passed at col3X, with pad widths 16 and 35.
                    builder.append(c(col3X - 120, customerCode, false, false));
                    String salVl = AppUtils.padText(AppUtils.formatAmount(AppUtils.roundValue(item.salesAmount, StartupLoader.version)), 16, 'L');
                    builder.append(c(this.col3X, salVl, false, false));
                    String greVl = AppUtils.padText(AppUtils.formatAmount(AppUtils.roundValue(item.goodReturnAmount, StartupLoader.version)), 35, 'L');
                    builder.append(c(this.col3X, greVl, false, false));
                    String vatVl = AppUtils.padText(AppUtils.formatAmount(AppUtils.roundValue(item.totalVat, StartupLoader.version)), 24, 'L');
                    builder.append(c(col5X, vatVl, false, false));
                    String totalVl = AppUtils.padText(AppUtils.formatAmount(AppUtils.roundValue(item.totalAmount, StartupLoader.version)), 35, 'L');
                    builder.append(c(this.col6X, totalVl, false, true));
                    String s17 = item.customerName;
                    if (s17 != null && !s17.isEmpty()) {
                        String customerName = item.customerName.toUpperCase();
                        appendWrapped(customerName, builder);
                    }

                    d();
                }
            } else {
                // Credit rows are built and printed in the same way as cash rows.
                Iterator iterator = this.creditSalesRows.iterator();

                while (iterator.hasNext()) {
                    ReportRow item = (ReportRow) iterator.next();
                    sales += item.salesAmount;
                    ret += item.goodReturnAmount;
                    double totalVat = item.totalVat;

                    double npret = Double.parseDouble(AppUtils.formatAmount(AppUtils.roundValue(totalVat, StartupLoader.version)));
                    ret2 += npret;
                    ba += item.totalAmount;
                    String slno = item.transactionNumber + " ";
                    builder.append(c(marginX, slno, false, false));
                    String customerCode = item.customerCode;
                    builder.append(c(col3X - 120, customerCode, false, false));
                    String salAmnt = AppUtils.padText(AppUtils.formatAmount(AppUtils.roundValue(item.salesAmount, StartupLoader.version)), 16, 'L');
                    builder.append(c(this.col3X, salAmnt, false, false));
                    String s7 = AppUtils.padText(AppUtils.formatAmount(AppUtils.roundValue(item.goodReturnAmount, StartupLoader.version)), 35, 'L');
                    builder.append(c(this.col3X, s7, false, false));
                    String s8 = AppUtils.padText(AppUtils.formatAmount(AppUtils.roundValue(item.totalVat, StartupLoader.version)), 24, 'L');
                    builder.append(c(col5X, s8, false, false));
                    String s9 = AppUtils.padText(AppUtils.formatAmount(AppUtils.roundValue(item.totalAmount, StartupLoader.version)), 35, 'L');
                    builder.append(c(this.col6X, s9, false, true));
                    String s10 = item.customerName;
                    if (s10 != null && !s10.isEmpty()) {
                        String name = item.customerName.toUpperCase();
                        appendWrapped(name, builder);
                    }

                    d();
                }
            }

            // The total row repeats the row positions and pad widths, with a space after each
            // value.
            int lineWidth = col6X - 10;
            String line12 = AppUtils.repeatString(lineWidth, "-");
            builder.append(c(10, line12, false, true));
            String totalAmnt = context.getString(R.string.PrintLable_ALGURG_TOTALAMOUNT) + " ";
            builder.append(c(marginX, totalAmnt, false, false));
            String sumSales = AppUtils.padText(AppUtils.formatAmount(AppUtils.roundValue(sales, StartupLoader.version)), 16, 'L') + " ";
            builder.append(c(col3X, sumSales, false, false));
            String sumRet = AppUtils.padText(AppUtils.formatAmount(AppUtils.roundValue(ret, StartupLoader.version)), 35, 'L') + " ";
            builder.append(c(col3X, sumRet, false, false));
            String sumRet2 = AppUtils.padText(AppUtils.formatAmount(AppUtils.roundValue(ret2, StartupLoader.version)), 24, 'L') + " ";
            builder.append(c(col5X, sumRet2, false, false));
            String sumTotal = AppUtils.padText(AppUtils.formatAmount(AppUtils.roundValue(ba, StartupLoader.version)), 35, 'L') + " ";
            builder.append(c(col6X, sumTotal, false, true));
            String line7 = AppUtils.repeatString(lineWidth, "-");
            builder.append(c(10, line7, false, true));
            d();
        } catch (Exception e) {
            AppHelper.logException("generateSalesCashOrCreditDetailsFormat", e, ReportPrinter2.class.getSimpleName());
        }

    }

    /**
     * Three header rows placed above both the cash and the credit sales listings. Titles are split
     * across the rows, with '(Value)' on the third row under the sales title.
     */
    public final void generateSalesSummaryDetailsHeaderCash(StringBuilder builder) {
        int col7X = this.col7X;
        int col6X = this.col6X;
        int col5X = this.col5X;
        int col3X = this.col3X;
        int col4X = this.col4X;

        try {
            String line2 = "Transaction No.";
            builder.append(c(marginX, line2, false, false));
            int customerX = col3X - 110;
            String line3 = "Customer";
            builder.append(c(customerX, line3, false, false));
            int salesX = col4X - 65;
            String line4 = "Sales";
            builder.append(c(salesX, line4, false, false));
            int returnX = col5X - 45;
            String line5 = "G.Return";
            builder.append(c(returnX, line5, false, false));
            int vatX = col6X + 35;
            String line6 = "Total";
            builder.append(c(vatX, line6, false, false));
            int totalX = col7X + 10;
            String line7 = "Total";
            builder.append(c(totalX, line7, false, false));
            d();
            String line8 = "Customer Name";
            builder.append(c(marginX, line8, false, false));
            String line9 = "Code";
            builder.append(c(customerX, line9, false, false));
            String line10 = "Amount";
            builder.append(c(salesX, line10, false, false));
            String line11 = "Amount";
            builder.append(c(returnX, line11, false, false));
            String line12 = "VAT";
            builder.append(c(vatX, line12, false, false));
            String line13 = "Amount";
            builder.append(c(totalX, line13, false, false));
            d();
            String line14 = "(Value)";
            builder.append(c(salesX, line14, false, false));
            d();
        } catch (Exception e) {
            AppHelper.logException("generateSalesSummaryDetailsHeaderCash", e, ReportPrinter2.class.getSimpleName());
        }
    }

    /**
     * Builds the sales summary: header and title, then up to four sections, each printed only when
     * its list has rows, followed by signature lines and the copy label.
     */
    public final void generateSalesSummaryReport(StringBuilder builder) {
        try {
            getHeader(builder);
            d();
            String line2 = context.getString(R.string.PrintLable_ALGURG_SALESSUMMARY);
            builder.append(c(330, line2, false, false));
            d();
            d();
            // Reloads cashSalesRows and creditSalesRows from the database on every call.
            // collectionRows is not reloaded here and must already hold the rows from
            // getDSChequeDetails.
            getCashOrCreditDetails();
            if (this.cashSalesRows != null && this.cashSalesRows.size() > 0) {
                String cash = cashSalesTitle;
                int margin = this.marginX;

                String line6 = cashSalesTitle;
                // Each title is passed twice, at marginX and at marginX + 1, then underlined with
                // a run of underscores.
                builder.append(c(this.marginX, cash, false, false));
                builder.append(c(margin + 1, line6, false, false));
                String line8 = AppUtils.repeatString(14, "_");
                builder.append(c(this.marginX, line8, false, false));
                d();
                generateSalesSummaryDetailsHeaderCash(builder);
                generateSalesCashOrCreditDetailsFormat(builder, true);
            }

            if (this.creditSalesRows != null && this.creditSalesRows.size() > 0) {
                String credit = creditSalesTitle;
                int margin = this.marginX;

                String line12 = creditSalesTitle;
                builder.append(c(this.marginX, credit, false, false));
                builder.append(c(margin + 1, line12, false, false));
                String line14 = AppUtils.repeatString(15, "_");
                builder.append(c(this.marginX, line14, false, false));
                d();
                generateSalesSummaryDetailsHeaderCash(builder);
                generateSalesCashOrCreditDetailsFormat(builder, false);
            }

            // The cheque and cash collection sections both test only whether collectionRows is
            // non-empty, and each prints only its own typeCode. When every row has one type, the
            // other section still shows its header and a zero total.
            if (this.collectionRows != null && this.collectionRows.size() > 0) {
                String cheqAmnt = chequeTitle;
                int margin = this.marginX;

                String line18 = chequeTitle;
                builder.append(c(this.marginX, cheqAmnt, false, false));
                builder.append(c(margin + 1, line18, false, false));
                String line20 = AppUtils.repeatString(22, "_");
                builder.append(c(this.marginX, line20, false, false));
                d();
                generateChequeHeader(builder);
                d();
                int lineWidth = this.col6X - 10;
                String line22 = AppUtils.repeatString(lineWidth, "-");
                builder.append(c(10, line22, false, true));
                // Also resets and sets the static chequeTotal. The returned count is not used
                // here.
                generateDSChequeDetails(builder);
                String line26 = AppUtils.repeatString(lineWidth, "-");
                builder.append(c(10, line26, false, true));
                d();
            }

            if (this.collectionRows != null && this.collectionRows.size() > 0) {
                String cashAmnt = cashCollectionTitle;
                int margin = this.marginX;

                String line30 = cashCollectionTitle;
                builder.append(c(this.marginX, cashAmnt, false, false));
                builder.append(c(margin + 1, line30, false, false));
                String line32 = AppUtils.repeatString(18, "_");
                builder.append(c(this.marginX, line32, false, false));
                d();
                generateCashHeader(builder);
                d();
                int lineWidth = this.col6X - 10;
                String line34 = AppUtils.repeatString(lineWidth, "-");
                builder.append(c(10, line34, false, true));
                generateCashDetails(builder);
                String line37 = AppUtils.repeatString(lineWidth, "-");
                builder.append(c(10, line37, false, true));
            }

            // The signature block follows even when no section printed.
            d();
            d();
            d();
            d();
            String salesman = "SALESMAN";
            builder.append(c(this.marginX, salesman, false, false));
            String line41 = AppUtils.repeatString(38, "-");
            int salesmanLineX = col2X - 55;
            builder.append(c(salesmanLineX, line41, false, false));
            String supervisor = "SUPERVISOR";
            int supervisorX = col4X;
            builder.append(c(supervisorX, supervisor, false, false));
            String line45 = AppUtils.repeatString(110, "-");
            int supervisorLineX = col5X + 25;
            builder.append(c(supervisorLineX, line45, false, false));
            String line47 = AppUtils.repeatString(80, " ");
            builder.append(c(10, line47, false, true));
            d();
            if (PrintTransaction.printRequestCode <= 0) {
                String line49 = "ORIGINAL COPY";
                builder.append(c(350, line49, false, false));
                d();
            } else {
                String line50 = "DUPLICATE COPY";
                builder.append(c(350, line50, false, false));
                d();
            }

            d();
            d();
            d();
            d();
        } catch (Exception e) {
            AppHelper.logException("generateSalesSummaryReport", e, ReportPrinter2.class.getSimpleName());
        }
    }

    /**
     * Replaces both sales lists with one row per document from the database, split by PaymentType:
     * 0 goes to cashSalesRows, 1 to creditSalesRows, and any other value is read but not kept.
     */
    public final void getCashOrCreditDetails() {
        this.cashSalesRows = new ArrayList<>();
        this.creditSalesRows = new ArrayList<>();

        try {
            VelmetixPreSalesMain applicationContext = (VelmetixPreSalesMain) this.context.getApplicationContext();
            {
                String repairPath = AppConstants.rootPath + "/Repair/";
                String string = repairPath + "/VelmetixPresalesDB_Repair.s3db";
                // The helper is created and dropped, so only its constructor runs. The query below
                // goes through applicationContext.database.
                new DbOpenHelper(this.context, string, null, 1, 1);
            }
            Cursor cursor = null;

            try {
                // For each document, SalesAmount sums quantity times (price less promotion) over
                // its detail lines. GReturnAmount is TotalCreditSales when above zero, else 0.
                // TotalVat sums excise tax times quantity, and TotalAmount is the header's
                // BalanceDueAmount. For lines of 3 at 10.0 with 1.0 promotion and 2 at 5.0 with
                // none, SalesAmount is 27.0 + 10.0 = 37.0.
                cursor = applicationContext.database.executeQuery("SELECT DISTINCT CTH.DocumentPrefix || '' || DocumentNumber AS TransactionNumber,C.CustomerCode,C.CustomerName, SUM(CTD.ItemQuantity * (CTD.ItemPrice - CTD.ItemTotalPromotion)) AS SalesAmount, COALESCE (CASE WHEN CTH.TotalCreditSales > 0 THEN CTH.TotalCreditSales END,0) AS GReturnAmount, COALESCE(CASE WHEN CTH.TotalDamagedReturns > 0 THEN CTH.TotalDamagedReturns END,0) AS DReturnAmount,CTH.PaymentType, SUM(CTD.ItemExciseTax * CTD.ItemQuantity) AS TotalVat, (CTH.BalanceDueAmount) AS TotalAmount FROM RtCstTrnHeader AS CTH INNER JOIN RtCustomer AS C ON CTH.CustomerId = C.CustomerId INNER JOIN RtCstTrnDetail AS CTD ON (CTH.TransactionKey = CTD.TransactionKey AND CTH.RouteKey = CTD. RouteKey) AND CTH.VisitKey = CTD.VisitKey GROUP BY DocumentNumber ");
            } catch (Exception e) {
                // A failed query leaves cursor null, so both lists stay empty and the method
                // returns without an error.
                AppHelper.logException("getEndDayCashOrCreditOnlyInvoice", e, SalesReportRepository.class.getSimpleName());
            }

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ReportRow reportRow = new ReportRow();
                    // This first PaymentType read throws away its result.
                    cursor.getInt(cursor.getColumnIndexOrThrow("PaymentType"));
                    String transac = cursor.getString(cursor.getColumnIndexOrThrow("TransactionNumber"));
                    reportRow.transactionNumber = transac;
                    String custID = cursor.getString(cursor.getColumnIndexOrThrow("CustomerCode"));
                    reportRow.customerCode = custID;
                    String custName = cursor.getString(cursor.getColumnIndexOrThrow("CustomerName"));
                    reportRow.customerName = custName;
                    double salesAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("SalesAmount"));
                    reportRow.salesAmount = salesAmount;
                    double gret = cursor.getDouble(cursor.getColumnIndexOrThrow("GReturnAmount"));
                    reportRow.goodReturnAmount = gret;
                    double dret = cursor.getDouble(cursor.getColumnIndexOrThrow("DReturnAmount"));
                    reportRow.damagedReturnAmount = dret;
                    double totVT = cursor.getDouble(cursor.getColumnIndexOrThrow("TotalVat"));
                    reportRow.totalVat = totVT;
                    double amnt = cursor.getDouble(cursor.getColumnIndexOrThrow("TotalAmount"));
                    reportRow.totalAmount = amnt;

                    // PaymentType is read again here to choose the list for the row.
                    int cpay = cursor.getInt(cursor.getColumnIndexOrThrow("PaymentType"));
                    if (cpay == 0) {
                        this.cashSalesRows.add(reportRow);
                    } else {
                        int cpay2 = cursor.getInt(cursor.getColumnIndexOrThrow("PaymentType"));
                        if (cpay2 == 1) {
                            this.creditSalesRows.add(reportRow);
                        }
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            AppHelper.logException("getCashORCreditDetails", e, ReportPrinter2.class.getSimpleName());
        }

    }

    /**
     * Prints one row per denomination from three parallel arrays and rebuilds denominationTotal
     * from amnt. The loop runs to den.length, so cnt and amnt must be at least as long. A shorter
     * array throws ArrayIndexOutOfBoundsException, which is caught after the rows already printed.
     */
    public final void getDSCashDetails(double[] den, int[] cnt, double[] amnt, StringBuilder builder) {
        int col4X = this.col4X;
        int col3X = this.col3X;

        try {
            // Reset first so that repeated calls do not add to an old total.
            denominationTotal = 0.0;

            for (int i = 0; i < den.length; ++i) {
                double deno = den[i];
                int noten = cnt[i];
                double tot = amnt[i];
                // The total sums the given amounts, not den[i] times cnt[i], so the caller's
                // amounts decide the figure.
                denominationTotal += tot;
                // String.valueOf on a double prints 100 as 100.0, unlike the formatted amount at
                // the end of the row.
                String s11 = String.valueOf(deno);
                builder.append(c(col3X - 90, s11, false, false));
                String gap = "  ";
                int gapCount = 2;
                String gapText = AppUtils.repeatString(gapCount, gap);
                builder.append(c(col3X - 60, gapText, false, false));
                String times = "X  ";
                int timesCount = 1;
                String timesText = AppUtils.repeatString(timesCount, times);
                builder.append(c(col3X - 10, timesText, false, false));
                String s13 = noten + " ";
                builder.append(c(col4X - 40, s13, false, false));
                int spaceCount = 3;
                String s14 = AppUtils.repeatString(spaceCount, " ");
                builder.append(c(col4X - 30, s14, false, false));
                // A row for 3 notes of 100.0 with an amount of 300.0 shows 100.0, an X, 3 and the
                // formatted 300.0.
                String cur = AppUtils.formatAmount(AppUtils.roundValue(tot, StartupLoader.version));
                String amountText = cur + " ";
                int amountX = this.col5X - 60;
                builder.append(c(amountX, amountText, false, false));
                d();
            }
        } catch (Exception e) {
            AppHelper.logException("getDSCashDetails", e, ReportPrinter2.class.getSimpleName());
        }

    }

    /**
     * Loads the collection rows with TypeCode 1 or 2 for every transaction into collectionRows.
     * Rows are appended without clearing the list, so each call adds to what it already holds, and
     * the list must not be null.
     */
    public final void getDSChequeDetails() {
        try {
            Context ctx = this.context;
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) ctx.getApplicationContext();
            {
                String s2 = AppConstants.rootPath + "/Repair/";
                String s5 = s2 + "/VelmetixPresalesDB_Repair.s3db";
                // As in getCashOrCreditDetails, only the helper's constructor runs; the query goes
                // through app.database.
                new DbOpenHelper(ctx, s5, null, 1, 1);
            }
            Cursor cursor = null;

            try {
                // Header and collection rows are matched on transaction, route and visit keys, and
                // customers on CustomerID.
                String query = "SELECT (CTH.DocumentPrefix || '' || CTH.DocumentNumber) As TrnNumber, C.CustomerName, C.CustomerCode, CCD.PaymentIndicator, CCD.CheckNumber ,CCD.CheckDate,CCD.BankDetails,CCD.Amount, CCD.TypeCode From RtCstTrnHeader as CTH INNER JOIN RtCustomer as C on (CTH.CustomerID = C.CustomerID) INNER JOIN RtCCD as CCD on (CTH.TransactionKey = CCD.TransactionKey And CTH.RouteKey = CCD.RouteKey And CTH.VisitKey  = CCD.VisitKey) where CCD.TypeCode IN (1,2) ";
                cursor = app.database.executeQuery(query);
            } catch (Exception e) {
                // A failed query leaves cursor null, and collectionRows is left unchanged.
                AppHelper.logException("getEndDayARDataCheque", e, SalesReportRepository.class.getSimpleName());
            }

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ReportRow t = new ReportRow();
                    String t2 = cursor.getString(cursor.getColumnIndexOrThrow("TrnNumber"));
                    t.transactionNumber = t2;
                    String t4 = cursor.getString(cursor.getColumnIndexOrThrow("CustomerName"));
                    t.customerName = t4;
                    String t6 = cursor.getString(cursor.getColumnIndexOrThrow("CustomerCode"));
                    t.customerCode = t6;
                    String t8 = cursor.getString(cursor.getColumnIndexOrThrow("CheckNumber"));
                    t.chequeNumber = t8;
                    String t10 = cursor.getString(cursor.getColumnIndexOrThrow("CheckDate"));
                    t.chequeDate = t10;
                    String t12 = cursor.getString(cursor.getColumnIndexOrThrow("BankDetails"));
                    t.bankDetails = t12;
                    double t14 = cursor.getDouble(cursor.getColumnIndexOrThrow("Amount"));
                    t.amount = t14;
                    int t16 = cursor.getInt(cursor.getColumnIndexOrThrow("TypeCode"));
                    t.typeCode = t16;
                    // PaymentIndicator is read and thrown away; the row does not keep it.
                    cursor.getString(cursor.getColumnIndexOrThrow("PaymentIndicator"));
                    this.collectionRows.add(t);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            AppHelper.logException("getDSChequeDetails", e, ReportPrinter2.class.getSimpleName());
        }

    }

    /**
     * Signature labels for store keeper and salesman, then the copy label.
     * printEndInventorySummary uses it as its closing block.
     */
    public final void getFooter(StringBuilder builder) {
        try {
            d();
            d();
            d();
            d();
            String line2 = "STORE KEEPER";
            builder.append(c(marginX, line2, false, false));
            String line3 = AppUtils.repeatString(35, "-");
            int storeKeeperLineX = col2X - 30;
            builder.append(c(storeKeeperLineX, line3, false, false));
            String line5 = "SALESMAN";
            int salesmanX = col4X;
            builder.append(c(salesmanX, line5, false, false));
            String line6 = AppUtils.repeatString(120, "-");
            int salesmanLineX = col5X + 30;
            builder.append(c(salesmanLineX, line6, false, false));
            String line8 = AppUtils.repeatString(80, " ");
            builder.append(c(10, line8, false, true));
            d();
            if (PrintTransaction.printRequestCode <= 0) {
                String line10 = "ORIGINAL COPY";
                builder.append(c(350, line10, false, false));
                d();
            } else {
                String line11 = "DUPLICATE COPY";
                builder.append(c(350, line11, false, false));
                d();
            }

        } catch (Exception e) {
            AppHelper.logException("getFooter", e, ReportPrinter2.class.getSimpleName());
        }
    }

    /**
     * Common report header: the current date and time, route code and name from RouteSettings, and
     * salesman code and name from SalesmanRepository, each line joined with ' - '.
     */
    public final void getHeader(StringBuilder builder) {
        try {
            d();
            d();
            d();
            String dateLabel = context.getResources().getString(R.string.LblText_Date);
            // The date uses dd/MM/yyyy and the time hh:mm aa, which is a 12-hour clock with an
            // AM/PM marker.
            String date = dateLabel.toUpperCase() + " : " + AppUtils.formatCurrentDate("dd/MM/yyyy") + " (" + AppUtils.formatCurrentDate("hh:mm aa") + ") ";
            builder.append(b(date, 520, false, true, 22));
            String route = context.getResources().getString(R.string.PrintLable_Route);
            String routes = route.toUpperCase() + " " + RouteSettings.routeCode + " - " + RouteSettings.routeName;
            builder.append(c(5, routes, false, true));
            String salesm = context.getResources().getString(R.string.PrintLable_SALESMAN);
            String salesman2 = salesm + " " + SalesmanRepository.salesmanCode + " - " + SalesmanRepository.salesmanName;
            builder.append(c(5, salesman2, false, true));
            String doc = context.getResources().getString(R.string.PrintLable_CR_DocNo);
            String docNum = doc.toUpperCase() + " " + SalesmanRepository.salesmanCode + " - " + SalesmanRepository.salesmanName;
            builder.append(c(5, docNum, false, true));

        } catch (Exception e) {
            AppHelper.logException("getHeader", e, ReportPrinter2.class.getSimpleName());
        }
    }

    /**
     * Inventory block of the route summary. It sums quantities and priced values over
     * SalesStockReportDao.loadInventoryDetails, passes each value sum through
     * FormHelpers.scaleAndOffset with the tax percentage, and prints one row per movement and a
     * variance row.
     */
    public final void getInventoryData(StringBuilder builder) {
        int col6X = this.col6X;
        int col4X = this.col4X;

        try {
            ArrayList inventory = SalesStockReportDao.loadInventoryDetails(this.context);
            double taxPercentage = this.reportDao.getTaxPercentage();
            SalesStockReportDao dao = this.reportDao;
            dao.loadDefaultDebitPrice(dao.getLastPricingKey());
            double openQty = 0.0;
            double load = 0.0;
            double outQty = 0.0;
            double return_ = 0.0;
            double sales = 0.0;
            double openValue = 0.0;
            double loadValue = 0.0;
            double unloadValue = 0.0;
            double returnValue = 0.0;
            double salesValue = 0.0;
            double discountValue = 0.0;
            if (inventory.size() > 0) {
                Iterator iterator = inventory.iterator();

                while (iterator.hasNext()) {
                    StockItem item = (StockItem) iterator.next();
                    openQty += item.openingQty;
                    load += item.loadQty;
                    outQty += item.unloadQty;
                    return_ += item.returnQty;
                    sales += item.saleQty;
                    // Each value is quantity times defaultDebitPrice, summed per movement. An item
                    // with a load of 10 at 2.5 adds 25.0 to the load value.
                    openValue += item.openingQty * item.defaultDebitPrice;
                    loadValue += item.loadQty * item.defaultDebitPrice;
                    unloadValue += item.unloadQty * item.defaultDebitPrice;
                    returnValue += item.returnQty * item.defaultDebitPrice;
                    salesValue += item.saleQty * item.defaultDebitPrice;
                    // The discount value uses the free goods count for this item number, while the
                    // discount quantity printed below uses the count taken without an item number.
                    discountValue += this.reportDao.getFreeGoodsCount(item.itemNumber) * item.defaultDebitPrice;
                }
            }

            // Each value goes through scaleAndOffset with the same tax percentage, 100.0 and
            // itself. The printed values and the value variance use these results, not the raw
            // sums.
            double lavl = FormHelpers.scaleAndOffset(openValue, taxPercentage, 100.0, openValue);
            double osvl = FormHelpers.scaleAndOffset(returnValue, taxPercentage, 100.0, returnValue);
            double fvl = FormHelpers.scaleAndOffset(discountValue, taxPercentage, 100.0, discountValue);
            double out = FormHelpers.scaleAndOffset(unloadValue, taxPercentage, 100.0, unloadValue);
            double ret2 = FormHelpers.scaleAndOffset(salesValue, taxPercentage, 100.0, salesValue);
            double loadVl = FormHelpers.scaleAndOffset(loadValue, taxPercentage, 100.0, loadValue);
            // The quantity variance is opening plus loaded plus returns, less sales and unload: 10
            // + 50 + 2 - 40 - 5 = 17.
            double qtyVariance = openQty + load - sales + return_ - outQty;
            double valueVariance = lavl + loadVl - ret2 + osvl - out;
            builder.append(c(this.marginX, "INVENTORY", false, false));
            int qtyX = col4X + 10;
            builder.append(c(qtyX, "QTY", false, false));
            String line9 = "VALUE";
            int valueX = col6X + 25;
            builder.append(c(valueX, line9, false, false));
            d();
            String n = "-";
            String line13 = AppUtils.repeatString(18, n);
            builder.append(c(this.marginX, line13, false, false));
            String line15 = "-";
            String line16 = AppUtils.repeatString(6, line15);
            builder.append(c(qtyX, line16, false, false));
            String line18 = "-";
            int valueLineX = col6X + 20;
            String line19 = AppUtils.repeatString(10, line18);
            builder.append(c(valueLineX, line19, false, false));
            d();
            builder.append(c(this.marginX, "OPENING", false, false));
            // Quantities print after an int cast, which drops fractions toward zero: 12.7 prints
            // as 12.
            String openText = String.valueOf((int) openQty);
            String val = AppUtils.padText(openText, 10, 'L');
            int qtyValueX = col4X - 20;
            builder.append(c(qtyValueX, val, false, false));
            String ovl = AppUtils.padText(AppUtils.formatAmount(AppUtils.roundValue(lavl, StartupLoader.version)), 25, 'L');
            builder.append(c(this.col6X, ovl, false, false));
            d();
            builder.append(c(this.marginX, "LOADED", false, false));
            String loadText = String.valueOf((int) load);
            String s2 = AppUtils.padText(loadText, 10, 'L');
            builder.append(c(qtyValueX, s2, false, false));
            String varn = AppUtils.padText(AppUtils.formatAmount(AppUtils.roundValue(loadVl, StartupLoader.version)), 25, 'L');
            builder.append(c(this.col6X, varn, false, false));
            d();
            builder.append(c(this.marginX, "SALES & FREE", false, false));
            String salesText = String.valueOf((int) sales);
            String saleVl = AppUtils.padText(salesText, 10, 'L');
            builder.append(c(qtyValueX, saleVl, false, false));
            String varnl = AppUtils.padText(AppUtils.formatAmount(AppUtils.roundValue(ret2, StartupLoader.version)), 25, 'L');
            builder.append(c(this.col6X, varnl, false, false));
            d();
            builder.append(c(this.marginX, "RETURNS", false, false));
            String returnText = String.valueOf((int) return_);
            String retVl = AppUtils.padText(returnText, 10, 'L');
            builder.append(c(qtyValueX, retVl, false, false));
            String varn2 = AppUtils.padText(AppUtils.formatAmount(AppUtils.roundValue(osvl, StartupLoader.version)), 25, 'L');
            builder.append(c(this.col6X, varn2, false, false));
            d();
            builder.append(c(this.marginX, "DISCOUNT GIVEN", false, false));
            String focText = String.valueOf((int) this.reportDao.getFreeGoodsCount());
            String focVl = AppUtils.padText(focText, 10, 'L');
            builder.append(c(qtyValueX, focVl, false, false));
            String varn3 = AppUtils.padText(AppUtils.formatAmount(AppUtils.roundValue(fvl, StartupLoader.version)), 25, 'L');
            builder.append(c(this.col6X, varn3, false, false));
            d();
            builder.append(c(this.marginX, "UNLOAD ", false, false));
            String unloadText = String.valueOf((int) outQty);
            String uvl = AppUtils.padText(unloadText, 10, 'L');
            builder.append(c(qtyValueX, uvl, false, false));
            String varn4 = AppUtils.padText(AppUtils.formatAmount(AppUtils.roundValue(out, StartupLoader.version)), 25, 'L');
            builder.append(c(this.col6X, varn4, false, false));
            d();
            builder.append(c(this.marginX, "TOTAL INVENTORY VARIANCE ", false, false));
            String varianceText = String.valueOf((int) qtyVariance);
            String s33 = AppUtils.padText(varianceText, 10, 'L');
            builder.append(c(qtyValueX, s33, false, false));
            String varn5 = AppUtils.padText(AppUtils.formatAmount(AppUtils.roundValue(valueVariance, StartupLoader.version)), 25, 'L');
            builder.append(c(this.col6X, varn5, false, false));
            d();
        } catch (Exception e) {
            AppHelper.logException("getInventoryData", e, ReportPrinter2.class.getSimpleName());
        }

    }

    /**
     * Sales and collection block of the route summary. Every figure comes from reportDao and is
     * rounded and padded to width 20.
     */
    public final void getSalesCollectionData(StringBuilder builder) {
        int col2X = this.col2X;

        try {
            String title = "SALES/COLLECTION ";
            builder.append(c(col2X, title, false, false));
            d();
            String dash = "-";
            int dashCount = 30;
            String line8 = AppUtils.repeatString(dashCount, dash);
            builder.append(c(this.col2X, line8, false, false));
            d();
            String line10 = "TODAYS SALES ";
            builder.append(c(this.marginX, line10, false, false));
            double salesAmnt = reportDao.getTotalSales();
            String salesText = AppUtils.formatAmount(AppUtils.roundValue(salesAmnt, StartupLoader.version));
            String valCnt = AppUtils.padText(salesText, 20, 'L');
            builder.append(c(this.col4X, valCnt, false, false));
            d();
            builder.append(c(this.col1X, "CASH SALES ", false, false));
            // Payment type 0 is printed as cash sales and 1 as credit sales, the same codes
            // getCashOrCreditDetails uses to split rows.
            double cashSale = reportDao.getTotalSalesByPaymentType(0);
            String val = AppUtils.formatAmount(AppUtils.roundValue(cashSale, StartupLoader.version));
            String varn0 = AppUtils.padText(val, 20, 'L');
            // Sub-item values go at col2X + 50, while headline values go at col4X.
            int left = col2X + 50;
            builder.append(c(left, varn0, false, false));
            d();
            builder.append(c(this.col1X, "CREDIT SALES ", false, false));
            double credit = reportDao.getTotalSalesByPaymentType(1);
            String value = AppUtils.formatAmount(AppUtils.roundValue(credit, StartupLoader.version));
            String varn = AppUtils.padText(value, 20, 'L');
            builder.append(c(left, varn, false, false));
            d();
            // Indicator D is printed as cash, and C plus P as cheque. COLLECTIONS is the sum of
            // both, so D 200.0, C 100.0 and P 50.0 give 150.0 for cheque and 350.0 in total.
            double colAmt = reportDao.getCollectionByPaymentIndicator('D');
            double chequeAmt = reportDao.getCollectionByPaymentIndicator('C') + reportDao.getCollectionByPaymentIndicator('P');
            double total = colAmt + chequeAmt;
            builder.append(c(this.marginX, "COLLECTIONS ", false, false));
            String tot = AppUtils.formatAmount(AppUtils.roundValue(total, StartupLoader.version));
            String tots = AppUtils.padText(tot, 20, 'L');
            builder.append(c(this.col4X, tots, false, false));
            d();
            builder.append(c(this.col1X, "CASH ", false, false));
            String col = AppUtils.formatAmount(AppUtils.roundValue(colAmt, StartupLoader.version));
            String colAmts = AppUtils.padText(col, 20, 'L');
            builder.append(c(left, colAmts, false, false));
            d();
            builder.append(c(this.col1X, "CHEQUE ", false, false));
            String chq = AppUtils.formatAmount(AppUtils.roundValue(chequeAmt, StartupLoader.version));
            String chqText = AppUtils.padText(chq, 20, 'L');
            builder.append(c(left, chqText, false, false));
            d();
            builder.append(c(this.marginX, "TOTAL VAT APPLIED  ", false, false));
            // The VAT figure is a separate reportDao total, not derived from the sales figures
            // above.
            double applied = reportDao.getTotalVatApplied();
            String total1 = AppUtils.formatAmount(AppUtils.roundValue(applied, StartupLoader.version));
            String vats = AppUtils.padText(total1, 20, 'L');
            builder.append(c(this.col4X, vats, false, false));
            d();
        } catch (Exception e) {
            AppHelper.logException("getSalesCollectionData", e, ReportPrinter2.class.getSimpleName());
        }

    }

    /**
     * Visit counts and route times. Counts come from reportDao as strings and print as they are,
     * except the planned count (from the route sequence) and the not-visited figure.
     */
    public final void getVisitDetails(StringBuilder builder) {
        int col6X = this.col6X;
        int col7X = this.col7X;
        int col4X = this.col4X;
        int col3X = this.col3X;

        try {
            String cd = "VISIT DETAIL";
            builder.append(c(col2X, cd, false, false));
            d();
            String line6 = "-";
            int dashCount = 18;
            String line7 = AppUtils.repeatString(dashCount, line6);
            builder.append(c(col2X, line7, false, false));
            d();
            builder.append(c(this.marginX, "PLANNED ", false, false));
            // The customers planned for the route's week and day (InRoutePlan 1 in the sequence).
            String custRoute = String.valueOf(DatabaseUtils.longForQuery((SQLiteDatabase) ((VelmetixPreSalesMain) this.context.getApplicationContext()).database.db,
                    "SELECT COUNT(DISTINCT CustomerID) FROM RtRouteSequence WHERE SequenceWeek = ? AND SequenceDay = ? AND InRoutePlan = 1",
                    new String[]{Integer.toString(RouteControlRepository.getRouteWeekNumber()), Integer.toString(RouteControlRepository.getRouteDayNumber())}));
            int countX = col3X - 20;
            builder.append(c(countX, custRoute, false, false));
            String pc = "PRODUCTIVE CALLS ";
            int callsLabelX = col4X - 30;
            builder.append(c(callsLabelX, pc, false, false));
            String produc = reportDao.countCallsByTransactionType(2);
            int callsX = col7X + 40;
            builder.append(c(callsX, produc, false, false));
            d();
            builder.append(c(this.marginX, "UNPLANNED ", false, false));
            // The UNPLANNED and UNPLANNED VISITED rows both print
            // countCustomersInRoutePlan(false).
            String uin = reportDao.countCustomersInRoutePlan(false);
            builder.append(c(countX, uin, false, false));
            String pplc = "PLANNED PRODUCTIVE CALLS ";
            builder.append(c(callsLabelX, pplc, false, false));
            String ppp = reportDao.countPlannedCallsByTransactionType(true);
            builder.append(c(callsX, ppp, false, false));
            d();
            builder.append(c(this.marginX, "PLANNED VISITED ", false, false));
            String plannedVisited = reportDao.countCustomersInRoutePlan(true);
            builder.append(c(countX, plannedVisited, false, false));
            String upp = "UNPLANNED PRODUCTIVE CALLS ";
            builder.append(c(callsLabelX, upp, false, false));
            String uui = reportDao.countPlannedCallsByTransactionType(false);
            builder.append(c(callsX, uui, false, false));
            d();
            builder.append(c(this.marginX, "UNPLANNED VISITED ", false, false));
            String uu = reportDao.countCustomersInRoutePlan(false);
            builder.append(c(countX, uu, false, false));
            String st = "START TIME :";
            builder.append(c(callsLabelX, st, false, false));
            // The start time comes from reportDao, and the end time is the current clock in
            // 24-hour HH:mm:ss.
            String ste = reportDao.getRouteTime(true);
            int timeX = col6X - 20;
            builder.append(c(timeX, ste, false, false));
            d();
            // Not visited is the planned count less the planned customers visited.
            String inRoute = custRoute;
            String inRo = reportDao.countCustomersInRoutePlan(true);
            // Both strings must parse as ints, or NumberFormatException stops the block before NOT
            // VISITED. With 20 planned and 15 visited, 5 prints.
            Integer notVisit = Integer.parseInt(inRoute) - Integer.parseInt(inRo);
            builder.append(c(this.marginX, "NOT VISITED ", false, false));
            String notVid = String.valueOf(notVisit);
            builder.append(c(countX, notVid, false, false));
            String end = "END TIME   :";
            builder.append(c(callsLabelX, end, false, false));
            String first = AppUtils.formatCurrentDate("HH:mm:ss");
            builder.append(c(timeX, first, false, false));
            d();
        } catch (Exception e) {
            AppHelper.logException("getVisitDetails", e, ReportPrinter2.class.getSimpleName());
        }

    }

    /**
     * Rebuilds stockItems from reportDao.queryEndStockWithImages, one StockItem per cursor row,
     * with raw quantities and UOM strings from AppHelper.getAutoUomCore. printEndInventorySummary
     * prints the result.
     */
    public final void loadEndStockReports() {
        try {
            AppHelper.writeLogWithLevel(3, "loadEndStockReports", ReportPrinter2.class.getSimpleName(), "TRACE");
            this.stockItems.clear();
            String column = "ItemDescription";
            String column1 = "ItemDescriptionA";
            String temp = "";
            // When a language is set and it is not the English label, ItemDescriptionA becomes the
            // first choice and ItemDescription the fallback. With no language set, the English
            // order is kept.
            if (AppHelper.language != null && AppHelper.language.length() != 0) {
                String langEn = context.getString(R.string.LblText_English);
                if (!AppHelper.language.equalsIgnoreCase(langEn)) {
                    temp = column1;
                    column1 = column;
                    column = temp;
                }
            }

            Cursor data = this.reportDao.queryEndStockWithImages();
            if (data != null) {
                try {
                if (data.moveToFirst()) {
                    do {
                        StockItem endstock = new StockItem();
                        String icde = data.getString(data.getColumnIndexOrThrow("ItemCode"));
                        endstock.itemCode = icde;
                        String desc = data.getString(data.getColumnIndexOrThrow(column));
                        // A null or empty description in the first column falls back to the other
                        // column, which may itself be null.
                        if (desc != null && desc.length() != 0) {
                            desc = data.getString(data.getColumnIndexOrThrow(column));
                            endstock.description = desc;
                        } else {
                            desc = data.getString(data.getColumnIndexOrThrow(column1));
                            endstock.description = desc;
                        }

                        String qtyText = data.getString(data.getColumnIndexOrThrow("Qty"));
                        double calQty = AppUtils.toDouble(qtyText);
                        // quantity keeps Qty truncated toward zero, while the UOM string is built
                        // from the full double.
                        endstock.quantity = (int) calQty;
                        // Each getAutoUomCore call gets the field's current value as its last
                        // argument; on a new StockItem that is the field's initial value.
                        endstock.stockQtyUom = AppHelper.getAutoUomCore(context, icde, 0, 0, 0, calQty, 0, endstock.stockQtyUom);
                        String string1 = data.getString(data.getColumnIndexOrThrow("DMGQty"));
                        double dmgQty = AppUtils.toDouble(string1);
                        endstock.damagedQtyUom = AppHelper.getAutoUomCore(context, icde, 0, 0, 0, dmgQty, 0, endstock.damagedQtyUom);
                        String uom = data.getString(data.getColumnIndexOrThrow("UnitsOfMeasure"));
                        endstock.unitsOfMeasure = uom;
                        String itemNumberText = data.getString(data.getColumnIndexOrThrow("ItemNumber"));
                        // A non-numeric ItemNumber throws here. The finally closes the cursor, the
                        // outer catch logs, and stockItems keeps the items added before the
                        // failing row.
                        int itemNo2 = Integer.parseInt(itemNumberText);
                        endstock.itemNumber = itemNo2;
                        double loadQty = data.getDouble(data.getColumnIndexOrThrow("LoadQty"));
                        endstock.loadQty = loadQty;
                        double saleQty = data.getDouble(data.getColumnIndexOrThrow("SaleQty"));
                        endstock.saleQty = saleQty;
                        double retQty = data.getDouble(data.getColumnIndexOrThrow("ReturnQty"));
                        endstock.returnQty = retQty;
                        double defPrice = data.getDouble(data.getColumnIndexOrThrow("DefaultDebitPrice"));
                        endstock.defaultDebitPrice = defPrice;
                        double transferOut = data.getDouble(data.getColumnIndexOrThrow("TransferOut"));
                        endstock.transferOutQty = transferOut;
                        double usableQtyEOD = data.getDouble(data.getColumnIndexOrThrow("StockVarianceQty"));
                        endstock.stockVarianceQty = usableQtyEOD;
                        String conv = data.getString(data.getColumnIndexOrThrow("Conversion1"));
                        endstock.conversion = conv;
                        String batchNo = data.getString(data.getColumnIndexOrThrow("BatchNumber"));
                        endstock.batchNumber = batchNo;
                        // These UOM strings are what printEndInventorySummary prints and totals.
                        endstock.loadQtyUom = AppHelper.getAutoUomCore(context, icde, 0, 0, 0, endstock.loadQty, 0, endstock.loadQtyUom);
                        endstock.saleQtyUom = AppHelper.getAutoUomCore(context, icde, 0, 0, 0, endstock.saleQty, 0, endstock.saleQtyUom);
                        endstock.returnQtyUom = AppHelper.getAutoUomCore(context, icde, 0, 0, 0, endstock.returnQty, 0, endstock.returnQtyUom);
                        endstock.transferOutQtyUom = AppHelper.getAutoUomCore(context, icde, 0, 0, 0, endstock.transferOutQty, 0, endstock.transferOutQtyUom);
                        endstock.stockVarianceQtyUom = AppHelper.getAutoUomCore(context, icde, 0, 0, 0, endstock.stockVarianceQty, 0, endstock.stockVarianceQtyUom);
                        this.stockItems.add(endstock);
                    } while (data.moveToNext());
                }
                } finally {
                // Runs whether the loop finishes or throws, so the cursor is closed in both cases.
                data.close();
                }
            }
        } catch (Exception e) {
            AppHelper.logException("loadEndRequest", e, ReportPrinter2.class.getSimpleName());
        }

    }

    /**
     * Builds one report into reportText and writes the builder's whole text to a file: code 0 is
     * the deposit summary, 1 the sales summary, 2 the route summary and 3 the stock summary. Any
     * other code does nothing.
     */
    public final void printReport(int printTypeCode) {
        try {
            switch (printTypeCode) {
                case 0:
                    try {
                        AppHelper.writeLogWithLevel(4, "printReport - DepositSummaryReport", ReportPrinter2.class.getSimpleName(), "NAV");
                        StringBuilder printBuilder = this.reportText;
                        // Each deposit part also catches its own exceptions, so a failure in one
                        // still lets the next part run and the file be written.
                        try {
                            generateDSCashDetails(printBuilder);
                            generateDSChequeHeader(printBuilder);
                            generateDSFooter(printBuilder);
                        } catch (Exception e) {
                            AppHelper.logException("generateDSReport", e, ReportPrinter2.class.getSimpleName());
                        }
                        // printBuilder is set again to the same field, so the file gets everything
                        // appended to reportText, including any earlier report.
                        printBuilder = this.reportText;
                        String fileName = "DepositSummaryReport.txt";
                        AppUtils.writeToFile(printBuilder.toString(), fileName);
                    } catch (Exception e) {
                        AppHelper.logException("printReport", e, ReportPrinter2.class.getSimpleName());
                    }
                    break;
                case 1:
                    try {
                        AppHelper.writeLogWithLevel(4, "printReport - SalesSummaryReport", ReportPrinter2.class.getSimpleName(), "NAV");
                        StringBuilder printBuilder = this.reportText;
                        generateSalesSummaryReport(printBuilder);
                        printBuilder = this.reportText;
                        String fileName = "SalesSummaryReport.txt";
                        AppUtils.writeToFile(printBuilder.toString(), fileName);
                    } catch (Exception e) {
                        AppHelper.logException("printReport", e, ReportPrinter2.class.getSimpleName());
                    }
                    break;
                case 2:
                    try {
                        AppHelper.writeLogWithLevel(4, "printReport - RouteSummaryReport", ReportPrinter2.class.getSimpleName(), "NAV");
                        StringBuilder printBuilder = this.reportText;
                        routeSummaryReport(printBuilder);
                        printBuilder = this.reportText;
                        String fileName = "RouteSummaryReport.txt";
                        AppUtils.writeToFile(printBuilder.toString(), fileName);
                    } catch (Exception e) {
                        AppHelper.logException("printReport", e, ReportPrinter2.class.getSimpleName());
                    }
                    break;
                case 3:
                    try {
                        AppHelper.writeLogWithLevel(4, "printReport - StockSummaryReport", ReportPrinter2.class.getSimpleName(), "NAV");
                        StringBuilder printBuilder = this.reportText;
                        // Prints stockItems as they stand. loadEndStockReports is not called here,
                        // so it must run before code 3.
                        printEndInventorySummary(printBuilder);
                        printBuilder = this.reportText;
                        String fileName = "StockSummaryReport.txt";
                        AppUtils.writeToFile(printBuilder.toString(), fileName);
                    } catch (Exception e) {
                        AppHelper.logException("printReport", e, ReportPrinter2.class.getSimpleName());
                    }
            }
        } catch (Exception e) {
            AppHelper.logException("printReport", e, ReportPrinter2.class.getSimpleName());
        }

    }

    /**
     * Route summary: header and title, then the visit, inventory, and sales and collection blocks,
     * then a salesman signature line. Each block catches its own exceptions, so one failing block
     * does not stop the ones after it.
     */
    public final void routeSummaryReport(StringBuilder builder) {
        try {
            AppHelper.writeLogWithLevel(3, "RouteSummaryReportEODReports", ReportPrinter2.class.getSimpleName(), "TRACE");
            getHeader(builder);
            d();
            // padString is given width 20 with 'C' for a title that is already 20 characters long.
            String line4 = AppUtils.padString("ROUTE SUMMARY REPORT", 20, 'C');
            builder.append(c(260, line4, false, false));
            d();
            d();
            getVisitDetails(builder);
            d();
            d();
            getInventoryData(builder);
            d();
            d();
            getSalesCollectionData(builder);
            d();
            d();
            String line10 = "SALESMAN";
            builder.append(c(this.marginX, line10, false, false));
            String line11 = AppUtils.repeatString(35, "-");
            int salesmanLineX = col2X - 30;
            builder.append(c(salesmanLineX, line11, false, false));
            d();
            d();
            d();
        } catch (Exception e) {
            AppHelper.logException("routeSummaryReport", e, ReportPrinter2.class.getSimpleName());
        }

    }

    // Label length handed to the Zebra printer with the finished report.
    public int printerConfig;
}
