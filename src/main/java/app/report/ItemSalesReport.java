/*
 * Builds a fixed-width, 80-column item-wise sales summary as text in a caller-supplied
 * StringBuilder, with CRLF line ends. appendOrderHeader writes the company, salesman, route and
 * date lines, and appendDetailsHeader writes the list title and the column captions.
 * appendItemTrnDetails loads item rows through loadSalesRows, then writes one line per item, a
 * totals line and a generation stamp. The caption widths and the row widths are the same numbers,
 * so a change to one needs the same change to the other. The report field must be set before
 * loading, since it supplies the repository context and the English label.
 */
package app.report;

import android.database.Cursor;

import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesReportRepository;
import app.data.SalesmanRepository;
import app.data.DivisionInfo;
import app.data.StartupLoader;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.forms.SalesAchievementReport;
import com.evdenor.xnappsales.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public final class ItemSalesReport {

    /**
     * Filled by loadSalesRows. The SummaryRecord fields are reused for item data: customerCode
     * holds ItemCode, customerName the chosen description, subtotal ItemQuantity, discountAmount
     * TotalValue, itemCount FocQty, taxAmount FocAmount and sequence ItemTypeCode.
     */
    public ArrayList salesRows;
    /**
     * Running totals added to by appendItemTrnDetails. They start at zero on a new instance, and
     * no method here resets them.
     */
    public double totalFocAmount;
    public double totalValue;
    public int totalQty;
    /**
     * Holds the quantity text of every row, so the quantity total is computed from the same
     * strings the rows show.
     */
    public ArrayList amountTexts;
    /**
     * Set from the division description when a division code exists; otherwise the header prints
     * whatever value this already holds.
     */
    public String companyName;
    public SalesAchievementReport report;

    /**
     * Replaces salesRows with one record per cursor row. A null cursor leaves the list empty, and
     * an exception is logged with the rows read so far kept. The cursor is closed inside the try
     * and again in finally if it is still open, so it is closed on every path.
     */
    public final void loadSalesRows() {
        Cursor cursor = null;
        String column1 = "";
        String column2 = "";
        try {

            cursor = new SalesReportRepository(report).getPrintSalesAchievementData();
            salesRows = new ArrayList();
            column1 = "ItemDescription";
            column2 = "ItemDescriptionA";
            // Swap the description columns when the app language is not English
            if (!(
                    AppHelper.language == null ||
                            AppHelper.language.length() == 0 ||
                            AppHelper.language.equalsIgnoreCase(report.getString(R.string.LblText_English))
            )) {
                column1 = "ItemDescriptionA";
                column2 = "ItemDescription";
            }

            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    do {
                        SummaryRecord record = new SummaryRecord();
                        record.customerCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        record.customerName = cursor.getString(cursor.getColumnIndex(column1));
                        cursor.getString(cursor.getColumnIndex(column2));
                        cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
                        record.subtotal = cursor.getDouble(
                                cursor.getColumnIndex("ItemQuantity")
                        );
                        record.discountAmount = cursor.getDouble(
                                cursor.getColumnIndex("TotalValue")
                        );
                        record.itemCount = cursor.getInt(cursor.getColumnIndex("FocQty"));
                        record.taxAmount = cursor.getDouble(cursor.getColumnIndex("FocAmount"));
                        record.sequence = cursor.getInt(cursor.getColumnIndex("ItemTypeCode"));
                        salesRows.add(record);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            AppHelper.logException("getSalesAchivementDetails", e, ItemSalesReport.class.getSimpleName());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Reloads the rows and appends one line per item. The field widths,
     * 2+1+12+1+28+2+9+1+7+1+6+1+9, sum to 80, which matches the dash rules. output2 is the same
     * builder as output, so every append lands in one string in call order.
     */
    public final void appendItemTrnDetails(StringBuilder output) {

        try {
            this.loadSalesRows();

            StringBuilder output2 = output;
            int count = 1;

            amountTexts = new ArrayList();
            int startIndex = 0;
            int stopLength = 1;
            for (; startIndex < this.salesRows.size(); ++startIndex) {
                SummaryRecord row = (SummaryRecord) this.salesRows.get(startIndex);
                String code = row.customerCode;
                String description = row.customerName;


                // Holds the item quantity taken from subtotal, which is used below for the Qty
                // column.
                double discountAmount = (double) row.subtotal;
                // The Net column is TotalValue rounded with StartupLoader.version as the second
                // argument, then formatted, with commas removed so a grouping separator cannot
                // widen the 7-character field.
                String discountAmountText = String.valueOf(
                        AppUtils.formatDecimal(
                                AppUtils.roundDecimal(row.discountAmount, StartupLoader.version)
                        )
                ).replace(",", "");

                String itemCount = String.valueOf(row.itemCount);
                String taxAmountText = String.valueOf(
                        AppUtils.formatDecimal(AppUtils.roundDecimal((double) row.taxAmount, StartupLoader.version))
                ).replace(",", "");

                double netAmount = ((SummaryRecord) this.salesRows.get(startIndex)).subtotal;
                this.totalValue += ((SummaryRecord) this.salesRows.get(startIndex)).discountAmount;
                this.totalQty += ((SummaryRecord) this.salesRows.get(startIndex)).itemCount;
                this.totalFocAmount += (double) ((SummaryRecord) this.salesRows.get(startIndex)).taxAmount;
                // The default Qty is the whole-number part, e.g. 12.7 becomes "12", because the
                // cast truncates rather than rounds.
                String quantityText = String.valueOf(String.valueOf((int) discountAmount));

                // With at least one company and the UOM feature enabled, the quantity text comes
                // from AppHelper.getAutoUomCore instead, which is given the item code,
                // ItemTypeCode and quantity.
                if (LocationSettings.companyCount > 0) {
                    if (LocationSettings.enabledFeatures.contains(AppConstants.UOM_FEATURE)) {
                        quantityText = AppHelper.getAutoUomCore(report, row.customerCode, row.sequence, 0, 0, row.subtotal, 0, "");
                    }
                }

                this.amountTexts.add(quantityText);
                // Sr numbers start at 1 and count the rows written.
                output.append(AppUtils.padString(String.valueOf(count), 2, 'R'));
                output.append(AppUtils.replicateSpaces(1));
                output.append(AppUtils.padString(code, 12, 'R'));
                output.append(AppUtils.replicateSpaces(stopLength));
                output.append(AppUtils.padString(description, 28, 'R'));
                output.append(AppUtils.replicateSpaces(stopLength));
                output.append(AppUtils.replicateSpaces(stopLength));
                output2.append(AppUtils.padString(quantityText, 9, 'L'));
                output.append(AppUtils.replicateSpaces(stopLength));
                output.append(AppUtils.padString(discountAmountText, 7, 'L'));
                output.append(AppUtils.replicateSpaces(stopLength));
                output.append(AppUtils.padString(itemCount, 6, 'L'));
                output.append(AppUtils.replicateSpaces(stopLength));
                output.append(AppUtils.padString(taxAmountText, 9, 'L'));
                output2.append("\r\n");
                ++count;
            }
            output2.append(AppUtils.replicateString(80, "-"));
            output.append("\r\n");
            // Each row's Qty field ends at column 2+1+12+1+28+2+9 = 55. Here 32 spaces, the
            // 11-wide label and 2 spaces put the 10-wide quantity total in columns 46 to 55, so
            // both end at the same column.
            output.append(AppUtils.replicateSpaces(32));
            output.append(AppUtils.padString("Total Value", 11, 'R'));
            output.append(AppUtils.replicateSpaces(2));

            output2.append(AppUtils.padString(CommonMethods.calculateStockTotalQty(this.amountTexts), 10, 'L'));

            output.append(AppUtils.replicateSpaces(stopLength));
            output.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(this.totalValue, StartupLoader.version)), 7, 'L'));
            output.append(AppUtils.replicateSpaces(stopLength));
            output.append(AppUtils.padString(String.valueOf(this.totalQty), 6, 'L'));
            output2.append(AppUtils.replicateSpaces(stopLength));
            output.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(this.totalFocAmount, StartupLoader.version)), 9, 'L'));
            output.append("\r\n");
            // Date and 12-hour time with an AM/PM marker for the stamp. The date is appended
            // between the label and " at ", so the line reads label, date, at, time.
            String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            String currentTime = AppUtils.formatCurrentDate("hh:mm aa");
            output2.append("\r\n");
            output.append("\r\n");
            output2.append(AppUtils.padString("Computer generated document on", 31, 'R'));
            output.append(AppUtils.padString(String.valueOf(currentDate), 10, 'R'));
            output2.append(AppUtils.padString(" at ", 4, 'R'));
            output2.append(AppUtils.padString(String.valueOf(currentTime), 8, 'R'));
            output2.append("\r\n");
            output2.append("\r\n");
            output2.append("\r\n");
            output2.append("\r\n");
            output2.append("\r\n");
            output2.append("\r\n");

        } catch (Exception e) {
            // The builder keeps everything appended before the failure.
            AppHelper.logException("generateItemTrnDetails", e, ItemSalesReport.class.getSimpleName());
        }

    }

    /**
     * Appends the title block, with the current time formatted in the device's default locale.
     * With a non-blank division code, the division description and each remark line are centred.
     * Otherwise the companyName field and fixed address lines are printed.
     */
    public final void appendOrderHeader(StringBuilder output) {
        try {
            String date = "";
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            date = df.format(c.getTime());

            if (!LocationSettings.divisionCode.trim().equals("")) {

                this.companyName = DivisionInfo.divisionDescription;
                if ((this.companyName == null) || (this.companyName.isEmpty())) {
                } else {
                    // The width ((80 - len) / 2) + len centres text that is padded on the left: a
                    // 20-character name gets width 50, which leaves 30 spaces before it.
                    output.append(AppUtils.padString(String.valueOf(this.companyName), ((80 - this.companyName.length()) / 2) + this.companyName.length(), 'L'));
                    output.append("\r\n");
                }

                if ((DivisionInfo.divisionRemarks == null) || DivisionInfo.divisionRemarks.isEmpty()) {
                } else {
                    // Splits on CRLF, a lone CR or a lone LF, so remarks entered with any line-end
                    // style print one line each.
                    String[] remarkLines = DivisionInfo.divisionRemarks.split("\r\n|\r|\n");
                    for (String remarkLine : remarkLines) {
                        output.append(AppUtils.padString(String.valueOf(remarkLine), ((80 - remarkLine.length()) / 2) + remarkLine.length(), 'L'));
                        output.append("\r\n");
                    }
                }
            } else {
                // This branch uses companyName as already set on the instance; nothing assigns it
                // here.
                output.append(AppUtils.padString(String.valueOf(this.companyName), ((80 - this.companyName.length()) / 2) + this.companyName.length(), 'L'));
                output.append("\r\n");
                output.append(AppUtils.padString("PO Box: 1234, PH: 00-5550100, Fax:00-5550101", 62, 'L'));
                output.append("\r\n");
                output.append(AppUtils.padString("Reg off : PO Box 54321, PH 00-5550200 Fax :00-5550201/5550202", 70, 'L'));
                output.append("\r\n");
                output.append(AppUtils.padString("Example City", 46, 'L'));
                output.append("\r\n");
            }


            output.append(AppUtils.padString("ITEMWISE SUMMARY REPORT", 51, 'L'));
            output.append("\r\n");
            output.append("\r\n");
            output.append("\r\n");
            output.append(AppUtils.padString("SALESMAN  : ", 12, 'R'));
            // Salesman code and display name, joined by a comma, fill a 49-wide field after the
            // 12-wide label.
            output.append(AppUtils.padString(String.valueOf(SalesmanRepository.salesmanCode + ", " + SalesmanRepository.getDisplayName()), 49, 'R'));
            output.append(AppUtils.replicateSpaces(1));
            output.append("\r\n");
            output.append(AppUtils.padString("ROUTE     : ", 12, 'R'));
            output.append(AppUtils.padString(String.valueOf(RouteSettings.routeCode + ", " + RouteSettings.routeName), 68, 'R'));

            output.append("\r\n");
            output.append(AppUtils.padString("DATE      : ", 12, 'R'));
            output.append(AppUtils.padString("" + date, 40, 'R'));

            output.append("\r\n");
            output.append("\r\n");

        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, ItemSalesReport.class.getSimpleName());
        }
    }

    /**
     * Static; writes the list title and the column captions, using the same widths as the rows in
     * appendItemTrnDetails and an 80-dash rule to match.
     */
    public static void appendDetailsHeader(StringBuilder output) {

        try {

            String headerTitle = "INVOICE LIST";
            // Route type 4 titles the list as orders; every other route type titles it as
            // invoices.
            if (RouteControlRepository.routeType == 4) {
                headerTitle = "ORDER LIST";
            }
            output.append(AppUtils.padString(String.valueOf(headerTitle), 15, 'R'));
            output.append("\r\n");
            output.append(AppUtils.replicateString(12, "-"));
            output.append("\r\n");
            output.append("\r\n");


//			headers/caption of detailed section
            output.append(AppUtils.padString("Sr", 2, 'R'));
            output.append(AppUtils.replicateSpaces(1));
            output.append(AppUtils.padString("Item Code", 12, 'R'));
            output.append(AppUtils.replicateSpaces(1));
            output.append(AppUtils.padString("Item Description", 28, 'R'));
            output.append(AppUtils.replicateSpaces(1));
            output.append(AppUtils.replicateSpaces(1));
            // Qty, Net, FocQty and FocAmount use 'L' padding like their row values, so each
            // caption aligns with the numbers under it.
            output.append(AppUtils.padString("Qty", 9, 'L'));
            output.append(AppUtils.replicateSpaces(1));
            output.append(AppUtils.padString("Net", 7, 'L'));
            output.append(AppUtils.replicateSpaces(1));
            output.append(AppUtils.padString("FocQty", 6, 'L'));
            output.append(AppUtils.replicateSpaces(1));
            output.append(AppUtils.padString("FocAmount", 9, 'L'));
            output.append("\r\n");
            output.append(AppUtils.replicateString(80, "-"));
            output.append("\r\n");

        } catch (Exception e) {
            AppHelper.logException("generateReportDetailsPage", e, ItemSalesReport.class.getSimpleName());
        }
    }

}
