/*
 * Renders an order as 80-column plain text for printing, split into pages of at most 20 line
 * items. buildReport works out the page count, then for each page calls appendOrderHeader and
 * buildItemLines, and ends the page with either a signature block or blank filler lines. The three
 * methods share instance fields: currentPage and itemCount move forward page by page, so each
 * buildItemLines call resumes where the last one stopped, and the running totals keep growing
 * until the last page prints the summary. When no order map is given, the header is printed as a
 * draft invoice.
 */
package app.report;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.RouteControlRepository;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.print.DbCommon;
import app.util4.AppHelper;
import app.util4.AppUtils;

public final class OrderDetailViewHolder {

    /**
     * Code and description of the line most recently formatted by buildItemLines; overwritten on
     * each item.
     */
    public String itemCode;
    public String itemDescription;

    public FragmentActivity activity =  null;
	/**
	 * Set by buildReport; buildItemLines compares currentPage against it to decide whether to
	 * print the summary block.
	 */
	public int pageCount=1;
	/**
	 * Starts at 0 and is incremented before each page is built, so it is 1 for the first page.
	 */
	public int currentPage=0;
	public boolean hasMoreThanOnePage=false;
	/**
	 * Index into the item list of the next line to print; it carries over between buildItemLines
	 * calls so that page 2 starts after the last item of page 1.
	 */
	public int itemCount=0;
	public String invoiceTitle;
	/**
	 * Totals below are accumulated, never reset, by buildItemLines; despite their names,
	 * pageSubtotal and pageDiscount cover every page printed so far.
	 */
	public double netTotal;
	public String uom;
	
	public int qty;
	public double unitPrice;
	public double amount;
	public double discountPrice;
	public double totalVat;
	public double totalExcise;
	public double totalExTaxValue;
	public double totalDiscount;
	public int totalQty;
	public double pageSubtotal;
	public double pageDiscount;
	/**
	 * Count of items on the page just built; buildReport later reuses it to work out how many
	 * blank lines to add.
	 */
	public int itemsOnPage;

	/**
	 * Builds the invoice header block (title, branch, customer details,
	 * route/salesman lines and the column headings) for the current page
	 * and appends it to {@code buffer}.
	 */
	public final void appendOrderHeader(StringBuilder buffer, HashMap<String, String> orderHeader) {
		// Any exception is logged, and the buffer keeps whatever lines had already been appended.
		try {
			String customerCode = CustomerData.customerCode;
			String customerName = CustomerData.customerName;
			
			String orderDate = "";
			String orderDateValue = null;
			String presoldOrderNumber = null;
			String presoldOrderPrefix = null;
			String inv_Number = "";
			String division = "";
			if ( orderHeader != null ) {

            	// The invoice number joins the prefix with the parsed document number; for
            	// example, prefix "INV" and number "00042" give "INV42".
            	inv_Number = orderHeader.get("DocumentPrefix") + AppUtils.toInt(orderHeader.get("DocumentNumber"));                                

            	int divisionID = AppUtils.toInt(orderHeader.get("DivisionID"));
            	division = DbCommon.getDivisionDescription(divisionID, activity);

				// Presold order prefix, number and date
            	OrderTransactionManager orderTransactionManager = new OrderTransactionManager(activity);
            	Cursor cursor = orderTransactionManager.getPreSoldOrderDetails(AppUtils.toInt(orderHeader.get("DocumentNumber")), orderHeader.get("DocumentPrefix"));
            	// If the cursor holds several rows, each row overwrites the previous values, so
            	// the last row wins.
            	if (cursor != null && cursor.moveToFirst()) {
	            	do {
	    				presoldOrderPrefix = cursor.getString(cursor.getColumnIndex("PresoldOrderPrefix"));
	    				presoldOrderNumber = cursor.getString(cursor.getColumnIndex("PresoldOrderNumber"));
	    				orderDateValue = cursor.getString(cursor.getColumnIndex("OrderDate"));
	            	} while (cursor.moveToNext());          
            	}
            	// The cursor is closed whether or not it returned rows.
            	if (cursor != null) {
            		cursor.close();
            	}
            	
				if ( presoldOrderPrefix==null ) {
					presoldOrderPrefix =  "";
				}
				
				// An order number of "0" is treated as no presold order and printed blank.
				if ( presoldOrderNumber==null || presoldOrderNumber.equalsIgnoreCase("0") ) {
					presoldOrderNumber = ""; 
				}
            	
            	if ( orderDateValue!=null ) {            		           
            		orderDate = AppUtils.convertDateFormat(orderDateValue, "yyyy-MM-dd", "dd/MM/yyyy");
	            }
            	
            	
            	int paymentType = AppUtils.toInt(orderHeader.get("PaymentType")); 
            	// Payment type 0 selects the cash title; any other value, including a missing
            	// entry that toInt turns into some number, selects credit.
            	if ( paymentType==0 ) {
            		invoiceTitle = "CASH TAX INVOICE";
            	}
            	else {
            		invoiceTitle = "CREDIT TAX INVOICE";
            	}
			}
			else {	// DRAFT ORDER
				// With no order map, the division comes from DivisionInfo instead of the order.
				int divisionId = DivisionInfo.divisionId;
				division = DbCommon.getDivisionDescription(divisionId, activity);
				invoiceTitle = "DRAFT INVOICE";
			}
    		
            // Half of the spare width on a 78-column line; for example, "CASH TAX INVOICE" (16
            // chars) gives (78-16)/2 = 31, so the title is padded to 47 characters.
            int totalSpaces = (78 - invoiceTitle.length() ) / 2;        
            buffer.append(AppUtils.padString(invoiceTitle, invoiceTitle.length() + totalSpaces, 'L'));        	        	
            buffer.append( "\r\n\r\n" );        	            
            
        	// The Inv-Date column below prints today's date, while the order date from the cursor
        	// goes into Ord-Date.
        	String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy");            	
        	
        	buffer.append( AppUtils.padString("Branch  : " + LocationSettings.locationName, 50, 'R') + AppUtils.padString("VAT Reg.No : " + AppUtils.trimOrEmpty(LocationSettings.tradeIdNumber), 30, 'R')  );
			buffer.append( "\r\n" );        		
        	buffer.append( AppUtils.replicateString(80, "-") + "\r\n" );
        	buffer.append( AppUtils.padString("Customer: " + customerCode + " - " + customerName, 80, 'R')+"\r\n" );       
        	buffer.append( AppUtils.padString("Tel     : " + CustomerData.phone, 40, 'R')+AppUtils.padString("Contact Name: " +CustomerData.contactPerson, 40, 'R')+"\r\n" );        	
        	
    		buffer.append( AppUtils.padString("TRN     : " + AppUtils.trimOrEmpty(CustomerSaleInfo.tinNumber), 40, 'R')+"\r\n" );  
    		buffer.append( AppUtils.padString("Address : " + CustomerData.address1 + " " + CustomerData.address2, 40, 'R')+"\r\n" );
              
        	buffer.append( AppUtils.replicateString(80, "-") + "\r\n" );
        	// Rt.Id and Vehicle are printed as labels with empty values.
        	buffer.append( AppUtils.padString("Rt.Id   : ", 26, 'R') + AppUtils.replicateString(1, " ") + AppUtils.padString("Vehicle : ", 26, 'R') + AppUtils.replicateString(1, " ") + AppUtils.padString("Division: "+division, 26, 'R') + "\r\n" ); 
		        
        	if ( orderHeader!=null ) {
        		
        		// Unlike the other columns, the Page column has no one-space separator before it.
        		buffer.append( AppUtils.padString("Inv-No  : "+inv_Number, 26, 'R') + AppUtils.replicateString(1, " ") + AppUtils.padString("Inv-Date: "+currentDate, 26, 'R')+ AppUtils.padString("Page: "+currentPage, 26, 'R') + "\r\n" ); 
		        buffer.append( AppUtils.padString("Order No: "+presoldOrderPrefix+ "-" +presoldOrderNumber, 26, 'R') + AppUtils.replicateString(1, " ") + AppUtils.padString("Ord-Date: "+orderDate, 26, 'R') + AppUtils.replicateString(1, " ") + AppUtils.padString("BY : ", 26, 'R') + "\r\n" );   
		        buffer.append( AppUtils.padString("Route No: "+RouteControlRepository.routeNumber, 26, 'R') + AppUtils.replicateString(1, " ") + AppUtils.padString("Salesman: "+SalesmanRepository.getDisplayName(), 26, 'R') + AppUtils.replicateString(1, " ") + AppUtils.padString("LPO: ", 26, 'R') + "\r\n" ); 
        		 
        	}
        	else {
        		
        		// The draft layout has no invoice or order numbers, only the BY, LPO and page
        		// fields, then route and salesman.
        		buffer.append( AppUtils.padString("     BY : ", 26, 'R') + AppUtils.replicateString(1, " ") + AppUtils.padString("    LPO : ", 26, 'R') + AppUtils.padString("     Page: "+currentPage, 26, 'R') + "\r\n" );
        		buffer.append( AppUtils.padString("Route No: "+RouteControlRepository.routeNumber, 26, 'R') + AppUtils.replicateString(1, " ") + AppUtils.padString("Salesman: "+SalesmanRepository.getDisplayName(), 26, 'R') + "\r\n" );        		
        	}       
        	
  			buffer.append( AppUtils.replicateString(80, "-") + "\r\n");
  			// The column widths plus their single-space separators add up to exactly 80 characters
  			// (4+1+16+1+3+1+3+1+6+1+6+1+7+1+7+1+4+1+5+1+9); buildItemLines must use the same
  			// widths for the columns to line up.
  			buffer.append( AppUtils.padString("Code", 4, 'R') + AppUtils.spaces(1) + AppUtils.padString("Description", 16, 'R') + AppUtils.spaces(1) + AppUtils.padString("UOM", 3, 'L') + AppUtils.spaces(1) + AppUtils.padString("QTY", 3, 'L') + AppUtils.spaces(1) + AppUtils.padString("U.Pr", 6, 'L') + AppUtils.spaces(1) + AppUtils.padString("Dsc.Pr", 6, 'L') + AppUtils.spaces(1) + AppUtils.padString("Value", 7, 'L') + AppUtils.spaces(1)+ AppUtils.padString("Ex-Tax", 7, 'L') + AppUtils.spaces(1) + AppUtils.padString("VAT%", 4, 'L') + AppUtils.spaces(1) + AppUtils.padString("Vat", 5, 'L') + AppUtils.spaces(1) +AppUtils.padString("Amount", 9, 'L') + "\r\n" );
	    	buffer.append( AppUtils.replicateString(80, "-") + "\r\n");
			
    	} catch (Exception e) {
			AppHelper.logException("generateOrderHeader", e, OrderDetailViewHolder.class.getSimpleName());
		}
    }

    /**
     * Formats up to one page of line items into a single string. Populates
     * the running totals (quantity, discount, excise, VAT, net value) and,
     * on the final page, appends the price, excise/VAT and amount-in-words
     * summary block, followed by any zero-VAT disclaimer message.
     */
    public final String buildItemLines(ArrayList<OrderLine2> itemList) {  	
    	String text = "";    	
    	try {
			// The per-page counter resets on every call, while itemCount and all totals carry on
			// from earlier pages.
			itemsOnPage=0;
	    	
	    	for (int i=itemCount; i < itemList.size(); i++) {

	        	OrderLine2 orderLine = itemList.get(i);
	        	// The 20-item cut-off applies only when there are several pages; a single page
	        	// already holds at most 20 items, because of how buildReport counts pages.
	        	if ( hasMoreThanOnePage && itemsOnPage==20 ) {	// 20 items per page, rest goes on the next page
	        		break;
	        	}
	        	itemCount++;
	        	itemsOnPage++;        			        	
	        	
            	itemCode = orderLine.itemCode;
            	itemDescription = orderLine.itemDescription;
            	
            	// Fractional quantities are truncated toward zero here, and that truncated value
            	// drives every line total below.
            	qty =  (int) orderLine.quantity;            	
            	uom = orderLine.uom;

            	double lineVat = orderLine.vatAmount;
            	// Positive per-unit VAT has the excise tax taken out before it is scaled by
            	// quantity; for example, vatAmount 1.50, exciseTax 0.50, qty 4 gives (1.50-0.50)*4
            	// = 4.00.
            	if ( lineVat>0 ) {
					lineVat -= orderLine.exciseTax;
				}
            	lineVat *= qty;

            	double vat = orderLine.vatPercent;
            	
            	unitPrice = orderLine.unitPrice;
            	amount =  orderLine.amount;            	
            	
            	totalQty += qty;

            	// Excise and VAT are added to the totals before the free-item check, so a free
            	// line still counts toward both totals even though its printed excise is zeroed.
            	double exciseValue = orderLine.exciseTax * qty;
            	totalExcise += exciseValue;
            	double lineValue = qty * orderLine.unitPrice;
            	totalVat += lineVat;

            	// A free item's full value goes into totalExTaxValue, which later counts in both
            	// gross value and total discount, so it cancels out of the net; for example, 2
            	// free units at 5.00 add 10 to each.
            	if ( orderLine.freeItem==1 ) {	// free item
					discountPrice = 0;
					totalExTaxValue += lineValue;
					exciseValue = 0;
					lineValue = 0;
				}
            	else {	            			
            		pageSubtotal += lineValue;
					// The discount price is the unit price minus the unit discount, so
					// pageDiscount grows by unitDiscount*qty.
					discountPrice = orderLine.unitPrice - orderLine.unitDiscount;
					pageDiscount += ( orderLine.unitPrice - discountPrice) * qty;
				}
            	
            	text = text + AppUtils.padString(itemCode, 4, 'R') + AppUtils.spaces(1) + AppUtils.padString(itemDescription, 16, 'R') 
       			 + AppUtils.spaces(1) + AppUtils.padString(uom, 3, 'L') + AppUtils.spaces(1)
       			 + AppUtils.padString(String.valueOf(qty), 3, 'L')+AppUtils.spaces(1) + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(unitPrice, StartupLoader.version)), 6, 'L') + AppUtils.spaces(1)
       			 + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(discountPrice, StartupLoader.version)), 6, 'L') + AppUtils.spaces(1)
       			 + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(lineValue, StartupLoader.version)), 7, 'L')+AppUtils.spaces(1)
       			 + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(exciseValue, StartupLoader.version)), 7, 'L')+AppUtils.spaces(1)
       			 + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(vat, StartupLoader.version)), 4, 'L')+AppUtils.spaces(1)
       			 + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(lineVat, StartupLoader.version)), 5, 'L')+AppUtils.spaces(1)
       			 + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(amount, StartupLoader.version)), 9, 'L')+"\r\n";
        		
	        }	        		        
	        
	        // Only the last page, when currentPage equals pageCount, goes on to the totals and
	        // amount-in-words block.
	        if ( currentPage!=pageCount ) {
	        	return text;
	        }
	        
	        String countrySymbol;
	        String decmialSymbol;
	        	        
	        // One company code selects one currency label and fraction label; any other code gets
	        // the second pair.
	        if ( LocationSettings.companyCode.equalsIgnoreCase("AUJAN_DXB") ) {
	        	countrySymbol = " AED ";
	        	decmialSymbol = " fills ";
	        }
	        else {
	        	countrySymbol = " SR ";
	        	decmialSymbol = " HALALA ONLY ";
	        }
	        
	        // Write page summary	        
	        totalDiscount = totalExTaxValue + pageDiscount;
	        // Gross includes free-item value through totalExTaxValue, and net = gross - discount +
	        // excise + VAT; for example, subtotal 100, free 10, discount 5 on paid lines, excise
	        // 3, VAT 4 gives gross 110, discount 15, net 102.
	        double grossValue = pageSubtotal + totalExTaxValue;
	        netTotal = grossValue - totalDiscount + totalExcise + totalVat;

	        text = text + AppUtils.replicateString(80, "-")+"\r\n";
	        text = text + AppUtils.replicateString(40, " ") + AppUtils.padString("Total QTY :", 25, 'L') + AppUtils.padString(String.valueOf(totalQty), 14, 'L')+"\r\n" ;
	        text = text + AppUtils.replicateString(40, " ") + AppUtils.padString("Gross Value :", 25, 'L') + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(grossValue, StartupLoader.version)) + countrySymbol, 15, 'L') + "\r\n" ;
	        text = text + AppUtils.replicateString(40, " ") + AppUtils.padString("Total Disc :", 25, 'L') + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(totalDiscount, StartupLoader.version)) + countrySymbol, 15, 'L') + "\r\n" ;
	        text = text + AppUtils.replicateString(40, " ") + AppUtils.padString("Total Excise Tax :", 25, 'L') + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(totalExcise, StartupLoader.version)) + countrySymbol, 15, 'L') + "\r\n" ;
	        text = text + AppUtils.replicateString(40, " ") + AppUtils.padString("Total VAT :", 25, 'L') + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(totalVat, StartupLoader.version)) + countrySymbol, 15, 'L') + "\r\n" ;	        
			text = text + AppUtils.replicateString(40, " ") + AppUtils.padString("Net Total Amount :", 25, 'L') + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(netTotal, StartupLoader.version)) + countrySymbol, 15, 'L') + "\r\n\r\n" ;
			
			// Write total invoice amount in english words
			double d_netTotal = AppUtils.roundValue(netTotal, StartupLoader.version);
			// The net is rounded first, then split into whole units and hundredths; for example,
			// 123.45 gives 123 and round(0.45*100) = 45, and the rounding absorbs a remainder like
			// 0.4499999.
			int wholeNumber = (int) Math.floor(d_netTotal);  //  get the whole number
			double decimal = (double) (d_netTotal - Math.floor(d_netTotal));    //  get the fractional remainder of total
			decimal = AppUtils.roundDecimal(decimal, StartupLoader.version);
			int decimalNumber = (int) Math.round(decimal * 100);
			String amountInWords = AppHelper.numberToEnglishWords(wholeNumber) + countrySymbol + " & "
					+ AppHelper.numberToEnglishWords(decimalNumber) + decmialSymbol;
			
			text = text +AppUtils.padString("Total Amount(in words): ", 25, 'R') +AppUtils.wrapText(55, amountInWords)+"\r\n\r\n" ;

			// The type-3 message is printed only when no VAT was charged across the whole invoice,
			// and only if it is not blank.
			if (totalVat == 0) {
				String message = DbCommon.getMessageTextByTypeCode(3, this.activity);
				if (!message.trim().equals(""))
					text = text + AppUtils.wrapText(80, message);
			}

			text = text + "\r\n\r\n";
	        
    	} catch (Exception e) {
			AppHelper.logException("generateItemTrnDetails", e, OrderDetailViewHolder.class.getSimpleName());
		}
    	return text;
    }
    
	/**
	 * Entry point: builds the multi-page invoice report by adding, for each
	 * page, a page header and a slice of up to one page of line items from
	 * {@code itemList}.
	 */
	public final String buildReport(FragmentActivity activity, ArrayList<OrderLine2> itemList, HashMap<String, String> orderHeader) {
		// If an exception is thrown before the buffer exists (for example, when itemList is null),
		// the method returns null.
		String results = null;
		StringBuilder buffer = null;
		try {
			this.activity = activity;
			int itemTotal = itemList.size();
			try {
				// This is ceiling division by 20 items per page; for example, 45 items give 2 full
				// pages plus a remainder of 5, so 3 pages. Because a remainder is always below 20,
				// the inner check cannot add a page. An empty list gives 0 pages, so no page is
				// printed.
				int quotient = (int) (itemTotal / 20);
				int remainder = itemTotal % 20;
				if (remainder>0) {
					quotient += 1;
					if (remainder>20) {
						quotient += 1;
					}
				}
				pageCount = quotient;
				// With exactly 20 items there is one page, and the flag stays false.
				if (pageCount>1) {
					hasMoreThanOnePage=true;
				}

			} catch (Exception e) {
				AppHelper.logException("getPageCount", e, OrderDetailViewHolder.class.getSimpleName());
			}
			
			buffer = new StringBuilder();
			for ( int pageNumber=0; pageNumber<pageCount; pageNumber++) {
				// The page number is incremented before building, so the header shows pages
				// starting at 1, and the last iteration makes currentPage equal pageCount.
				currentPage++;

            	// The header has to be written before the item lines so that the columns appear
            	// under the heading row.
            	appendOrderHeader(buffer, orderHeader);
				
				try {
					// Generate order detail lines
                	buffer.append(buildItemLines(itemList));
                	buffer.append("\r\n");

				} catch (Exception e) {
					AppHelper.logException("generateOrderDetails", e, OrderDetailViewHolder.class.getSimpleName());
				}
				
				// The last page gets the signature lines and is padded to a fixed height: 33 minus
				// its item count, so a page with 5 items gets 28 blank lines.
				if ( currentPage==pageCount ) {
					buffer.append( AppUtils.padString("CUSTOMER SIGN AND STAMP:.....................  ", 40, 'R') + AppUtils.padString("Salesman Sign:......................", 40, 'R') + "\r\n");
					buffer.append( AppUtils.padString("         RECEIVING DATE:.....................  ", 40, 'R') + "\r\n");
					itemsOnPage = 33-itemsOnPage;
					buffer.append( AppUtils.replicateString(itemsOnPage, "\r\n"));

                }
                else {
					// Blank lines between two pages
					buffer.append( AppUtils.replicateString(28, "\r\n"));
				}
				
			}
			
		} catch (Exception e) {
			AppHelper.logException("generateOrderReport", e, OrderDetailViewHolder.class.getSimpleName());
		}
		
		return buffer != null ? buffer.toString() : results;
	}

}
