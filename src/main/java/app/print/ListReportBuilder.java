/*
 * Builds a plain-text van stock report, saves it to VanStock.txt and returns it. The mode picks
 * the title, then the header with date, route and salesman, the column headings, one row per stock
 * item, a total quantity row and signature lines are appended in that order. Each row piece goes
 * through c with the numbers 10, 180, 650 or 730.
 */
package app.print;

import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

public final class ListReportBuilder extends androidx.fragment.app.q0_2 {
	public final String buildVanStockText(int mode, java.util.ArrayList<StockItem> items) {
		String stockType = "";
		String totQty = "";
		java.lang.StringBuilder sb = null;
		
		try {
			// Modes 0 to 3 choose the stock kind in the title; any other mode leaves the title
			// empty, but the rest of the report is still built.
			switch (mode) {
				case 0:
					stockType = "VAN STOCK REPORT";
					break;
				case 1:
					stockType = "VAN DAMAGES STOCK REPORT";
					break;
				case 2:
					stockType = "VAN SPOILS STOCK REPORT";
					break;
				case 3:
					stockType = "VAN GIFT STOCK REPORT";
					break;
				default:
					stockType = "";					
					break;
			}
			
			sb = new StringBuilder();
			
			d();
			d();
			d();
			d();
			sb.append(c(5, stockType, true,true));
			sb.append(c(5, AppUtils.replicateString(45+1, "-"), true, true));
			sb.append(c(5, "Print Date:" + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") , true, true));			 
			sb.append(c(5, "Route      :" + RouteSettings.routeCode + " - " + RouteSettings.routeName, true, true));
			sb.append(c(5, "Salesman:" + SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName() , true, true));
						
			d();
			
			sb.append(c(10,  "Item", true, false)
					+ c(180,  "Description", true, false)
					+ c(650,  "UOM", true, false)
					+ c(730, "QTY", true, true));
			
			sb.append(c(10,  AppUtils.replicateString(10+10, "-"), true, false)
			  		+ c(180, AppUtils.replicateString(45+20, "-"), true, false)
			  		+ c(650, AppUtils.replicateString(8+2, "-"), true, false)
			  		+ c(730, AppUtils.replicateString(10+5, "-"), true, true));		
			  
			// totQty is refreshed from this sum on every row, so after the loop it holds the final
			// total; with an empty list it stays empty and the Total Qty row shows no number.
			double totalQty = 0;
			
			for (int i = 0; i < items.size(); i++) {
				StockItem item = items.get(i);
				
				String itemCode  = item.itemCode;
				String _printCodeDescription = item.description;
				String buom = item.baseUom;
				double quantity = item.quantity;
				
				totalQty += quantity;
				// Descriptions longer than 45 characters are cut to the first 45 and shorter ones
				// are kept whole, so a 60-character description prints only its first 45.
				_printCodeDescription =
						_printCodeDescription.substring(0, Math.min(_printCodeDescription.length(), 45));

				String qty = String.valueOf(quantity);
				totQty = String.valueOf(totalQty);
				
				sb.append(c(10, itemCode, true, false)
		  				+ c(180,_printCodeDescription, true, false)
		  				+ c(650,  buom, true, false)
		  				+ c(730, qty, true, true));
			}

			sb.append(c(600, AppUtils.replicateString(32, "-"), true, true));
			sb.append(c(600,  "Total Qty", true, false)
				  	+ c(730, totQty, true, true));
			sb.append(c(600, AppUtils.replicateString(30, "="), true, true));
			sb.append(c(5, "SalesMan  : ______________________________", true, true));
			sb.append(c(5, "Supervisor : ______________________________", true, true));
			d();
			d();
			d();
		}
		catch(Exception ex) {
			AppHelper.logException("printVanStockBody", ex, ListReportBuilder.class.getSimpleName());
		}
		
		String result = sb.toString();
		AppUtils.writeToFile(result, "VanStock.txt");
		return result;
	}	
}
