/*
 * Builds the plain-text load-out report from a list of row maps, giving each line's value
 * including tax. buildLoadSheetText first stores a PrintDataQuery and a TaxCalculator2 for the
 * load sheet in the two public fields. For each row it then reads the debit price through the
 * stored query object and the tax percentage through a static TaxCalculator2 call. Rows are laid
 * out in fixed-width columns with padString and replicateSpaces, followed by total quantity and
 * value rows and signature lines. isReadyToPrint inspects the same two fields, so its answer
 * changes once a report has been built.
 */
package app.print;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator2;
import app.data.LoyaltyManager;
import app.report.PrintDataQuery;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.forms.inventory.LoadSheet;

import java.util.ArrayList;
import java.util.HashMap;

public final class LoadSheetPrinter {
	/**
	 * Both are typed Object; buildLoadSheetText assigns them and casts the first back to
	 * PrintDataQuery when it looks up prices.
	 */
	public Object printDataQueryService;		
	public Object taxCalculatorService;	

	/**
	 * Leaves both fields null, so isReadyToPrint returns true until buildLoadSheetText runs.
	 */
	public LoadSheetPrinter() {}
	
	/**
	 * Returns true only when both fields are null or empty. Fields holding other types count as
	 * not empty.
	 */
	public boolean isReadyToPrint() {
		// After buildLoadSheetText has run, the first field holds a PrintDataQuery, which is
		// neither null nor a String, so from then on this returns false.
		Object value = printDataQueryService;
		if (value == null || (value instanceof String && ((String) value).isEmpty())) {
			Object holder = taxCalculatorService;
			if (holder == null || (holder instanceof LoyaltyManager && ((LoyaltyManager) holder).hasNoValue())) {
				return true;
			}
		}
		return false;
	}
	
	public String buildLoadSheetText(LoadSheet loadSheet, ArrayList<HashMap<String,String>> allDataRows) {
		printDataQueryService = new PrintDataQuery(loadSheet);
		taxCalculatorService = new TaxCalculator2(loadSheet);
		
		StringBuilder result = new StringBuilder();		
		// This leading line break stays in the output even when an exception cuts the report
		// short, because both return paths append to result.
		result.append("\r\n");

		String loadSheetText = "";
		String printCodeDescription = "";
		
		ArrayList<String> itemQuantityList = new ArrayList<String>();
		try {			
			String inventoryPrefix = RtDocumentPrinter.inventoryPrefix;
			// The printed document number is the next one, inventoryNumber plus 1, and it is not
			// stored back; with inventoryNumber 41 the Document line shows the prefix, a dash and
			// 42. LoadSheetRepository.setTransactionControl saves this same next number before it
			// advances the counter.
			int inventoryNo = RtDocumentPrinter.inventoryNumber + 1;
			
			loadSheetText += AppUtils.replicateSpaces(4)
							+ "LOAD OUT REPORT"
							+ "\r\n"
							+ AppUtils.replicateSpaces(4)
							+ AppUtils.replicateString(30, "-")
							+ "\r\n";
			loadSheetText += AppUtils.replicateSpaces(4)
							+ AppUtils.padString("Print Date", 11, 'R')
							+ AppUtils.padString(":", 2, 'R')
							+ AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a")
							+ "\r\n";
			loadSheetText += AppUtils.replicateSpaces(4)
							+ AppUtils.padString("Salesman  ", 11, 'R')
							+ AppUtils.padString(":", 2, 'R')
							+ AppUtils.padString(SalesmanRepository.salesmanCode + " - "
									+ SalesmanRepository.getDisplayName(), 67, 'R')
							+ "\r\n";
			loadSheetText += AppUtils.replicateSpaces(4)
							+ AppUtils.padString("Route     ", 11, 'R')
							+ AppUtils.padString(":", 2, 'R')
							+ AppUtils.padString(RouteSettings.routeCode + " - "
									+ RouteSettings.routeName, 67, 'R') + "\r\n";

			loadSheetText += AppUtils.replicateSpaces(4)
							+ AppUtils.padString("Document  ", 11, 'R')
							+ AppUtils.padString(":", 2, 'R') + inventoryPrefix + "-"
							+ inventoryNo + "\r\n\r\n";

			loadSheetText += AppUtils.replicateSpaces(4)
							+ AppUtils.padString("Item", 8, 'R')
							+ AppUtils.padString("", 2, 'R')
							+ AppUtils.padString("Description", 30, 'R')
							+ AppUtils.padString("", 1, 'R')
							+ AppUtils.padString("Qty", 6, 'L')
							+ AppUtils.padString("", 5, 'R')
							+ AppUtils.padString("Value Incl Tax", 15, 'L')
							+ AppUtils.padString("", 1, 'R') + "\r\n";
			loadSheetText += AppUtils.replicateSpaces(4)
							+ AppUtils.replicateString(8, "-")
							+ AppUtils.padString("", 2, 'R')
							+ AppUtils.replicateString(30, "-")
							+ AppUtils.padString("", 2, 'R')
							+ AppUtils.replicateString(6, "-")
							+ AppUtils.padString("", 5, 'R')
							+ AppUtils.replicateString(15, "-") + "\r\n";
			
			double lineItemQuantity = 0;
			double lineItemValue = 0;
			double totalValue = 0;
			double lineItemDebitPrice = 0;
			double itemTaxPercent = 0;

			String lineItemCode = "";
			String lineItemDescription = "";
			String lineItemQuantityD = "";
			for (int i = 0; i < allDataRows.size(); i++) {
				HashMap<String,String> currentRow = allDataRows.get(i);
				lineItemCode = currentRow.get("ItemCode");
				lineItemDescription = currentRow.get("Desc") == null ? "" : currentRow.get("Desc");

				AppUtils.toDouble(currentRow.get("AlternativeQty"));

				// ItemNumber is parsed with Integer.parseInt for both lookups; a missing or
				// non-numeric value throws, and the catch at the end returns only the rows already
				// finished.
				lineItemDebitPrice = ((PrintDataQuery) printDataQueryService).getDebitPrice(
						Integer.parseInt(currentRow.get("ItemNumber")));				
				itemTaxPercent = TaxCalculator2.getItemTaxPercentage(
							Integer.parseInt(currentRow.get("ItemNumber")));

				// A positive displayMode prints the LoadQuantity column, while zero or negative
				// prints LoadQuantityDisplay; the chosen quantity drives both the printed quantity
				// and the line value.
				if (LocationSettings.displayMode > 0) {
					lineItemQuantity = AppUtils.toDouble(currentRow
							.get("LoadQuantity"));

				} else {
					lineItemQuantity = AppUtils.toDouble(currentRow
							.get("LoadQuantityDisplay"));

				}

				lineItemQuantityD = String.valueOf(lineItemQuantity);
				// Quantities are kept as strings so that CommonMethods.calculateStockTotalQty can
				// produce the Total row's quantity.
				itemQuantityList.add(lineItemQuantityD);

				// Line value including tax
				lineItemValue = AppUtils.roundDecimal(
						lineItemQuantity * (itemTaxPercent * lineItemDebitPrice / 100.0 + lineItemDebitPrice), 2);
				// For example, quantity 3, debit price 10 and tax 5 percent give 3 * (5 * 10 / 100
				// + 10) = 31.5, rounded to 2 decimals; the total adds up these already rounded
				// line values.
				totalValue += lineItemValue;

				// Descriptions are cut to 25 characters and then padded to a 30-character column,
				// which leaves at least 5 spaces before the quantity.
				printCodeDescription = lineItemDescription.substring(0,
						Math.min(lineItemDescription.length(), 25));

				loadSheetText += AppUtils.replicateSpaces(4)
							+ AppUtils.padString(lineItemCode, 8, 'R')
							+ AppUtils.padString("", 2, 'R')
							+ AppUtils.padString(printCodeDescription, 30, 'R')
							+ AppUtils.padString("", 2, 'R')
							+ AppUtils.padString(String.valueOf(lineItemQuantity), 6, 'L')
							+ AppUtils.padString("", 6, 'R');

				// With print format ALGURG, compared ignoring case, the value is rounded by
				// roundValue using StartupLoader.version and formatted by formatDecimal, with no
				// separator. Every other format prints the raw double text followed by a 68-dash
				// rule after each row.
				if (LocationSettings.printFormat.equalsIgnoreCase("ALGURG")) {
					loadSheetText += AppUtils.padString(
								AppUtils.formatDecimal(AppUtils.roundValue(lineItemValue, StartupLoader.version)), 12, 'L') + "\r\n";
				} else {
					loadSheetText +=
							AppUtils.padString(String.valueOf(lineItemValue), 12, 'L')
								+ "\r\n"
								+ AppUtils.replicateSpaces(4)
								+ AppUtils.replicateString(68, "-")
							+ "\r\n";
				}
			}
			loadSheetText += AppUtils.replicateSpaces(4)
						+ AppUtils.padString("", 30, 'R') + "\r\n";

			loadSheetText += AppUtils.replicateSpaces(4)
							+ AppUtils.padString("", 30, 'R')
							+ AppUtils.padString("Total", 5, 'R')
							+ AppUtils.padString("", 1, 'R')
							+ AppUtils.padString(
								CommonMethods.calculateStockTotalQty(itemQuantityList), 12, 'L')
							+ AppUtils.padString("", 6, 'R');

			if (LocationSettings.printFormat.equalsIgnoreCase("ALGURG")) {
				loadSheetText += AppUtils.padString(
								AppUtils.formatDecimal(AppUtils.roundValue(totalValue, StartupLoader.version)), 12, 'L')
							+ "\r\n";

			} else {
				// The sum is rounded to 2 decimals again because adding rounded doubles can leave
				// binary remainders, such as 0.1 + 0.2 giving 0.30000000000000004.
				loadSheetText += AppUtils.padString(
							String.valueOf(AppUtils.roundDecimal(totalValue, 2)), 12, 'L') + "\r\n";
			}
			loadSheetText += AppUtils.replicateSpaces(4)
						+ AppUtils.replicateString(68, "-");

			loadSheetText += "\r\n\r\n";
			loadSheetText += "\r\n" + AppUtils.replicateSpaces(4)
						+ AppUtils.padString("SalesMan:  ", 11, 'R') + " "
						+ AppUtils.replicateString(25, "_") + "\r\n\r\n";
			loadSheetText += AppUtils.replicateSpaces(4)
							+ AppUtils.padString("Supervisor:", 11, 'R') + " "
							+ AppUtils.replicateString(25, "_") + "\r\n\r\n";
			
			loadSheetText = loadSheetText + AppUtils.padString(" ", 100, 'R');
			return result.append(loadSheetText).toString();
		} catch (Exception ex) {
			AppHelper.logException("printLoadSheetBody", ex, LoadSheetPrinter.class.getSimpleName());
		}
		return result.append(loadSheetText).toString();
	}	

	/**
	 * The argument is ignored, and the fields stay null as with the no-argument constructor.
	 */
	public LoadSheetPrinter(int value) {}
}
