/*
 * Builds a fixed-width physical inventory check printout and returns it as text with CRLF line
 * endings. The header takes the print date, route, salesman and van from static fields of
 * RouteSettings, SalesmanRepository and VehicleOilPrompt. A caption and dash rule follow, then one
 * row per ReportRow with code, name, unit and quantity, a total of the quantities, and SalesMan
 * and Supervisor signature lines. The finished text is written to inventoryCheck.txt before it is
 * returned. getColumnIndexSafe is a standalone cursor helper that the report method does not call.
 */
package app.report;

import android.database.Cursor;

import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.VehicleOilPrompt;
import app.print.ReportRow;
import app.print.StringHelper;
import app.util4.AppUtils;

import java.util.ArrayList;

public abstract class InventoryCheckReport {

	/**
	 * Looks the column up by its plain name first; when the cursor reports -1 it retries with the
	 * name wrapped in backticks, e.g. Qty becomes `Qty`, and getColumnIndexOrThrow raises if that
	 * is also absent.
	 */
	public static int getColumnIndexSafe(Cursor cursor, String columnName) {
		int index = cursor.getColumnIndex(columnName);
		return index >= 0 ? index : cursor.getColumnIndexOrThrow("`" + columnName + "`");
	}

	/**
	 * Every element of stockInventory is cast to ReportRow, so any other element type fails the
	 * cast; an empty list still yields the full header, captions and a zero total.
	 */
	public static String generateInventoryCheck(ArrayList stockInventory) {
		StringBuilder reportLead = new StringBuilder("\r\n");

		// REPORT HEADER
		StringBuilder reportContents = new StringBuilder("PHYSICAL INVENTORY CHECK\r\n");

		reportContents.append(AppUtils.replicateString(48, "-") + "\r\n");

		StringBuilder item = new StringBuilder();
		StringHelper.appendFieldPadded(item, AppUtils.padString("Print Date", 11, 'R'), ":", 2, 'R');
		reportContents.append(item.append(AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a")).append("\r\n").toString());

		item = new StringBuilder();
		StringHelper.appendFieldPadded(item, AppUtils.padString("Route     ", 11, 'R'), ":", 2, 'R');
		reportContents.append(item.append(RouteSettings.routeCode).append(" - ").append(RouteSettings.routeName).append("\r\n").toString());

		item = new StringBuilder();
		reportContents.append(item.append(AppUtils.padString(StringHelper.appendPaddedAndReset(AppUtils.padString("Salesman  ", 11, 'R'), 2, 'R', item, ":")
				.append(SalesmanRepository.salesmanCode).append(" - ").append(SalesmanRepository.getDisplayName()).toString(), 67, 'R')).append("\r\n").toString());

		item = new StringBuilder();
		StringHelper.appendFieldPadded(item, AppUtils.padString("Van Code  ", 11, 'R'), ":", 2, 'R');
		reportContents.append(item.append(VehicleOilPrompt.vehicleNumber).append(" - ").append(VehicleOilPrompt.vehicleName).append("\r\n\r\n").toString());

		// REPORT CONTENTS
		StringBuilder caption = new StringBuilder();
		// Widths 8, 35, 6 and 10 here must match the dash rule below and the per-row padding in
		// the loop, or the columns stop lining up.
		StringHelper.appendFieldPadded(caption, AppUtils.padString("Item", 8, 'R'), "", 2, 'R');
		StringHelper.appendFieldPadded(caption, AppUtils.padString("Description", 35, 'R'), "", 2, 'R');
		StringHelper.appendFieldPadded(caption, AppUtils.padString("UOM", 6, 'R'), "", 2, 'R');
		reportContents.append(androidx.appcompat.app.m0_2.p("Qty", 10, 'L', caption, "\r\n"));

		caption = new StringBuilder();
		StringHelper.appendFieldPadded(caption, AppUtils.replicateString(8, "-"), "", 2, 'R');
		StringHelper.appendFieldPadded(caption, AppUtils.replicateString(35, "-"), "", 2, 'R');
		StringHelper.appendFieldPadded(caption, AppUtils.replicateString(6, "-"), "", 2, 'R');
		reportContents.append(caption.append(AppUtils.replicateString(10, "-")).append("\r\n").toString());

		double totalQty = 0;
		for(int i = 0; i < stockInventory.size(); i++) {
			ReportRow row = (ReportRow) stockInventory.get(i);

			String itemCode = row.code;
			String itemDesc = row.name;
			// The row's totalValue is what gets printed as the quantity and summed into totalQty.
			double itemQty  = row.totalValue;

			caption = new StringBuilder();
			StringHelper.appendFieldPadded(caption, AppUtils.padString(itemCode, 8, 'R'), "", 2, 'R');
			StringHelper.appendFieldPadded(caption, AppUtils.padString(itemDesc, 35, 'R'), "", 2, 'R');
			StringHelper.appendFieldPadded(caption, AppUtils.padString(row.unit, 6, 'R'), "", 2, 'R');
			reportContents.append(caption.append(AppUtils.padString(AppUtils.formatDecimal(itemQty), 10, 'L')).append("\r\n").toString());

			totalQty += itemQty;
		}

		// TOTAL OF QTY
		reportContents.append(AppUtils.padString("", 38, 'R') + AppUtils.replicateString(28, "-") + "\r\n");
		caption = new StringBuilder();
		// The Total Qty label starts after 52 blank columns, and appendPaddedDouble then adds the
		// summed quantity.
		StringHelper.appendFieldPadded(caption, AppUtils.padString("", 52, 'R'), "Total Qty", 9, 'R');
		StringHelper.appendPaddedDouble(totalQty, 5, 'L', caption);
		reportContents.append(caption.append("\r\n").toString())
				.append(AppUtils.padString("", 38, 'R') + AppUtils.replicateString(28, "=")).append("\r\n\r\n");

		caption = new StringBuilder("\r\n");
		StringHelper.appendPaddedField("SalesMan:  ", 11, 'R', caption, " ");
		reportContents.append(caption.append(AppUtils.replicateString(25, "")).append("\r\n\r\n").toString());

		caption = new StringBuilder();
		StringHelper.appendPaddedField("Supervisor:", 11, 'R', caption, " ");
		reportContents.append(caption.append(AppUtils.replicateString(25, "")).append("\r\n\r\n").toString())
				.append(AppUtils.padString(" ", 100, 'R'));

		String report = reportLead.append(reportContents.toString()).toString();

		// SAVE TO BUFFER TEXT FILE FOR PRINTING
		AppUtils.writeToFile(report, "inventoryCheck.txt");
		return report;
	}
}
