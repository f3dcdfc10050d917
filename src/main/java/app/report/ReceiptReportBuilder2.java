/*
 * Builds plain-text sales receipts, invoices and order slips laid out for a 32-column printer,
 * returning them as strings. generateOrderReport and generateInvoiceReport first run a header
 * method, which stores the document prefix, document number, payment type and balance due in this
 * object's public fields. They then call buildItemDetails, which reads those fields to find the
 * promotion rows and to build the summary. It also resets and refills the running totals and lists
 * held in the same fields. Each step catches its own exceptions and logs them through
 * AppHelper.logException, so a failure yields partial text rather than an exception.
 */
package app.report;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.print.DbCommon;
import app.print.StringHelper;
import app.promo.quota.PromotionUtils;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public final class ReceiptReportBuilder2 {
   /**
    * Picks the copy label in buildReceiptHeader: it is true until the first header is built, then
    * set to false, and nothing in this class sets it back, so a reused instance prints only
    * "[Duplicate]" labels.
    */
   public boolean firstCopy   = true;
   public double vatAmount    = 0.0;
   public double totalDiscount= 0.0;
   public double lineAmount   = 0.0;
   public double price        = 0.0;
   public String description, itemName= null;
   public int lineType        = 0; 
   public double grossTotal   = 0.0;
   /**
    * Kept as text because it is copied straight from the header map; buildItemDetails parses it as
    * a double, so it must hold a numeric string by then (the default "0.0" gives 0).
    */
   public String balanceDue   ="0.0";
   /**
    * items holds the lines for the scheme section, names collects every item name seen, and
    * promotions holds one merged row per promotion plan number; all three are replaced on each
    * buildItemDetails call.
    */
   public ArrayList items, names, promotions;
   public FragmentActivity activity=null;
   /**
    * paymentType 0 is treated as paid in full by buildItemDetails; documentNumber and
    * documentPrefix together select the promotion rows for this receipt.
    */
   public int paymentType, documentNumber               = 0;
   public String documentPrefix=null;
   /**
    * Chooses the layout: 2 selects the invoice variant, and a value equal to AppHelper.printMode
    * selects the order variant.
    */
   public int reportType        = 0;
   
   /**
    * Word-wraps text on spaces to 32-character lines, and each word is followed by one space,
    * including the last; for example, with 28 characters already used, a 5-letter word would reach
    * 33, so it starts a new line instead.
    */
   public static String wrapText(String myText)
	{
	    StringBuilder b = null;
		try
		{
			StringTokenizer s1 = new StringTokenizer(myText, " ");
			int LEN = 32;
			
			b = new StringBuilder(myText.length()); //just to make more efficient whilst looping.
			int curPos = 0;
			while (s1.hasMoreTokens())
			{
				String word = s1.nextToken();
				while (word.length() > LEN)
				{
					// A word longer than 32 is cut to fill what is left of the current line, and
					// its remainder continues on fresh lines; for a 40-character word at column 0,
					// this gives 32 characters, a newline, then 8 characters. The max(0, …) keeps
					// the cut from going negative, because curPos can reach 33 after a word plus
					// its trailing space exactly fills the line.
					int spaceLeft = Math.max(0, LEN - curPos);
				    b.append(word.substring(0, spaceLeft) + "\n"); //go to the space left
					word = word.substring(spaceLeft);
					curPos = 0; //bleeding over
				}
				
				if (word.length() + curPos > LEN)
				{
					b.append("\n");
					curPos = 0;
				}

				b.append(word);
				b.append(" ");
				curPos += (word.length() + 1); //the space in the middle
				
			}
		}
		catch(Exception ex)
		{
			AppHelper.logException("addNewLineBreaks", ex, ReceiptReportBuilder2.class.getSimpleName());
		}
		
		return b.toString();
	}
   
   /**
    * Appends blank spacer lines and two labelled 16-dash lines on which the seller and the
    * customer sign; it only appends, so the caller controls where the block lands.
    */
   public static void appendSignatures( StringBuilder builder )
    { 
    	try
    	{
    	    String spc = AppUtils.replicateString(30, " ");
    		builder.append(spc+"\r\n\r\n\r\n");
    		String signBlock = AppUtils.replicateString(16, "-");
    		String myLabel = AppUtils.padString("SELLER SIGN : ", 15, 'R');
    		builder.append(myLabel+signBlock+"\r\n\r\n\r\n\r\n");
    		
    		String mykLabel = AppUtils.padString("CUSTOMER SIGN : ", 15, 'R');
    		builder.append(mykLabel+signBlock+"\r\n\r\n\r\n");
    		builder.append(spc+"\r\n\r\n");
    		
    	}
    	catch(Exception ex)
    	{
    		AppHelper.logException("generateOrderHeader", ex, ReceiptReportBuilder2.class.getSimpleName());
    	}
    	
    }
    
    /**
     * Produces the body of the receipt from a list of InvoiceLine2: the item lines, then the
     * scheme section (free lines plus promotion discounts), then a summary that depends on the
     * route setting. It resets grossTotal, totalDiscount, vatAmount, names and items first, so
     * totals never carry over from an earlier receipt, but it relies on the header fields being
     * set beforehand.
     */
    public final String buildItemDetails( ArrayList dt )
    {
    	String localBuilder = null;
    	try
    	{
    		//build item list
    		names = new ArrayList();
    		grossTotal = 0.00;
    		totalDiscount = 0.00;
    		double vatRate= 0.00;
    		vatAmount = 0.00;
    		items = new ArrayList(); 
    	    localBuilder = "";
    	    boolean flag1 = false;
    	    int dtQty = 0;
    		double ivTotal = 0;
    		for(int i=0; i < dt.size(); i ++)
    		{
    			InvoiceLine2 myItem = (InvoiceLine2)dt.get(i);
    			dtQty = myItem.getQuantity();
    			// A line goes to the scheme list when its quantity is 1 or it carries a taxAmount;
    			// quantity-1 lines are also kept out of grossTotal and the item section below.
    			if(dtQty == 1 || myItem.taxAmount> 0)
    				items.add(myItem);

    			lineType       = myItem.lineNo;
    			description    = myItem.sku;
    			itemName       = myItem.description;
    			names.add(itemName);
    			if(myItem.getQuantity() == 1)
    			{
    				price = 0;
    			}
    			else
    			{
    				price = myItem.discount;
    				AppUtils.roundDecimal(myItem.taxAmount, StartupLoader.getVersion());
    			}
 	    		// The line amount is discount times unitPrice; for example, 12.5 × 4 = 50. It is
 	    		// added to grossTotal unrounded and rounded only for display.
 	    		lineAmount = (myItem.discount*myItem.unitPrice);
 	    		int qtyi = (int)myItem.getQuantity();
 	    		if( qtyi != 1)
 	    			grossTotal += lineAmount;
 	    		
 	    		if(lineType == 5)
 	    			ivTotal = AppUtils.roundDecimal(ivTotal + lineAmount, StartupLoader.getVersion());
 	    		
 	    		if( flag1 == false )
 	    		{
 	    			flag1 = true;
 	    		}
 	    		
 	    		//lines with quantity 1 are listed under the scheme section only
 	    		if( myItem.getQuantity() != 1)
 	    		{
 	    			localBuilder += wrapText(description) + "\r\n";
 	    		
	 	    		// In the order layout (reportType == printMode), the name gets its own 32-wide
	 	    		// line plus a blank line; otherwise it is padded to 7 and followed on the same
	 	    		// line by the price and amount columns.
	 	    		if( myItem.getQuantity() == 1)
	 	    			localBuilder += AppUtils.padString("FOC", 7, 'R') + AppUtils.spaces(1);
	 	    		else if(this.reportType == AppHelper.printMode)
	 	    			localBuilder += AppUtils.padString(itemName, 32, 'L') + "\r\n\r\n";
	 	    		else
	 	    			localBuilder += AppUtils.padString(itemName, 7, 'R'); //+ 9 spaces
	 	    			
	 	    		lineAmount = AppUtils.roundDecimal(lineAmount, StartupLoader.getVersion());
	 	    		// vatRate is a percentage taken from the line's price field. When the loop
	 	    		// ends, it holds the rate of the last item printed here, or 0 if that item had
	 	    		// no VAT, and the summary prints that single rate in its "VAT@" label.
	 	    		vatRate = myItem.price;

	 	    		//VAT applies: show the price and the line amount including VAT
	 	    		if( vatRate > 0 )
	 	    		{
	 	    			// VAT accumulates per line as (discount − taxAmount) × rate/100 ×
	 	    			// unitPrice; for example, (10 − 0) × 0.16 × 3 = 4.8.
	 	    			vatAmount += (((myItem.discount - myItem.taxAmount) * (vatRate/100.0))*myItem.unitPrice);
	 	    			// Route limit 29 uses wider grouped columns (10 and 14) and prints price
	 	    			// and amount only for reportType 2. Any other report type on that route
	 	    			// shows no figures for the line.
	 	    			if ( RouteSettings.getRouteSalesLimit() == 29 )
	 	    			{
	 	    				if( this.reportType == 2)
	 	    				{
	 	    					localBuilder +=  AppUtils.padString(AppUtils.formatDouble((price + (price * (vatRate/100.0))), 
	 	    							StartupLoader.getVersion()), 10, 'L') +  AppUtils.spaces(1) +
	 	    							AppUtils.padString(AppUtils.formatDouble((lineAmount + (lineAmount * (vatRate/100.0))),
	 	    									StartupLoader.getVersion()), 14, 'L') + "\r\n\r\n";
	 	    				}								
	 	    			}
	 	    			else 
	 	    			{
	 	    				// The displayed price and amount include VAT; for example, a price of
	 	    				// 10 at 16% shows as 11.6.
	 	    				localBuilder +=   AppUtils.padString(AppUtils.formatDoubleNoGroup((price + (price * (vatRate/100.0))), 
	 	    						StartupLoader.getVersion()), 6, 'L') +  AppUtils.spaces(1) +
	 	    						AppUtils.padString(AppUtils.formatDoubleNoGroup((lineAmount + 
	 	    								(lineAmount * (vatRate/100.0))), 
	 	    								StartupLoader.getVersion()), 9, 'L') + "\r\n";
	 	    			}
	 	    		}
	 	    		//TAX is not applicable so we take the price and the line
	 	    		//amount as it is
	 	    		else
	 	    		{
	 	    			if( RouteSettings.getRouteSalesLimit() == 29 )
	 	    			{
	 	    				if( this.reportType == 2)
	 	    				{
	 	    					localBuilder +=  AppUtils.padString(AppUtils.formatDouble(price, StartupLoader.getVersion()), 10, 'L') +  AppUtils.spaces(1) +
	 	    							AppUtils.padString(AppUtils.formatDouble(lineAmount, StartupLoader.getVersion()), 14, 'L') + "\r\n\r\n";
	 	    				}								
	 	    			}
	 	    			else 
	 	    			{
	 	    				localBuilder +=   AppUtils.padString(AppUtils.formatDoubleNoGroup(price, StartupLoader.getVersion()), 6, 'L') +  AppUtils.spaces(1) +
	 	    						AppUtils.padString(AppUtils.formatDoubleNoGroup(lineAmount, StartupLoader.getVersion()), 9, 'L') + "\r\n";
	 	    			}
	 	    			
	 	    			vatRate = 0.00;
	 	    		}
 	    		}
    		}
    		double dbLocalPrice = 0.00;
    		localBuilder += AppUtils.replicateString(32, "-") + "\r\n";
    		
			// Needs documentNumber, documentPrefix and activity, set by the header methods and the
			// generate methods; when the lookup returns null, the promotions field keeps whatever
			// it held before.
			Cursor localCursor = PromotionUtils.getPromotionInformation(this.documentNumber, this.activity, this.documentPrefix);
			if(localCursor != null)
			{
				this.promotions = new ArrayList();
				String descr="";
				int qty;
				double amt, tax;
				ReportRow2 item;
				ArrayList promoResults = new ArrayList();
				if(localCursor.moveToFirst()){
			        do{
			        	item = new ReportRow2();
			        	descr = localCursor.getString(localCursor.getColumnIndex("PromotionDescription"));
			        	// PromotionPlanNumber is the grouping key stored as quantity,
			        	// PromotionAmount is the unit amount, and PromotionQuantity is the
			        	// multiplier stored as tax.
			        	qty = localCursor.getInt(localCursor.getColumnIndex("PromotionPlanNumber"));
			        	amt = localCursor.getDouble(localCursor.getColumnIndex("PromotionAmount"));
			        	tax = localCursor.getDouble(localCursor.getColumnIndex("PromotionQuantity"));
			        	
			        	// The first row of a plan sets total to amt × tax, or to amt alone when
			        	// tax is not positive.
			        	if( promoResults.size() == 0 && promotions.size()==0)
			        	{
			        		promoResults.add(qty);
			        		if( tax > 0)
			        		{
			        			item.total  = (amt*tax);
			        		}
			        		else
			        		{
			        			item.total  = (amt);
			        		}
			        		item.tax    = tax;
			        		item.name   = descr;
			        		item.quantity= qty;
			        		promotions.add(item);
			        	}
			        	else
			        	{
			        		// Later rows of an already-seen plan are merged into its row. They
			        		// always add amt × tax, with no positive check, and they sum tax and
			        		// take the latest description; for example, rows (2, 3) and (1.5, 2)
			        		// for one plan give a total of 6 + 3 = 9 and a tax of 5.
			        		if (promoResults.contains(qty) )
			        		{
			        			for(int pz = 0; pz < promotions.size(); pz++)
			        			{
			        				if(((ReportRow2)promotions.get(pz)).getQuantity() == qty){
			        					ReportRow2 itax = (ReportRow2)promotions.get(pz);
				        				//adding
				        				
				        				itax.total = ((ReportRow2)promotions.get(pz)).total +
				        							  (amt*tax);
				        				itax.tax = ((ReportRow2)promotions.get(pz)).getTax() + tax;
				        				itax.name = descr;
				        				itax.quantity = qty;
				        				promotions.set(pz, itax);
				        				break;
			        				}
			        			}
			        		}
			        		else
			        		{
			        			promoResults.add(qty);
			        			if( tax > 0)
			        			{
			        				item.total  = (amt*tax);
			        			}
			        			else
			        			{
			        				item.total  = (amt);
			        			}
			        			item.tax   = tax;
			        			item.name  = descr;
			        			item.quantity = qty;
			        			promotions.add(item);
			        		}
			        		
			        	}
			        	
			        } while(localCursor.moveToNext());
			    }
				localCursor.close();
				
			}

			//scheme section: FOC lines followed by the promotion discounts
			double freeQty = 0.00;
			// The scheme section and its header appear only when at least one line qualified for
			// items; the "Qty" column heading is added only on route limit 29.
			if( items.size() > 0 ){
				
				localBuilder += "Scheme Description" + AppUtils.padString(" ", 2, 'L') +
					(RouteSettings.getRouteSalesLimit() == 29 ? AppUtils.padString("Qty", 11, 'L') : "") + "\r\n"; 
				
				localBuilder += AppUtils.replicateString(32, "-") + "\r\n";
				
				for( int i=0; i < items.size(); i++ ){
					InvoiceLine2 myItem = (InvoiceLine2)items.get(i);
	    			lineType       = myItem.lineNo;
	    			description    = myItem.sku;
	    			itemName       = myItem.description;
	    			names.add(itemName);
	    			// Free lines are listed here, but only route limit 29 adds their unitPrice
	    			// into freeQty for the FREE PROMO QTY total.
	    			if( myItem.getQuantity() == 1){
	    				price = 0.00;
						localBuilder += wrapText(this.description) + "\r\n";
	    				if(RouteSettings.getRouteSalesLimit() == 29)
	    				{
	    					localBuilder += AppUtils.padString(itemName, 32, 'L') + "\r\n\r\n";
	    					freeQty += myItem.unitPrice;
	    				}
	    				else{
							localBuilder += AppUtils.padString(itemName, 9, 'R') + AppUtils.padString(String.valueOf(0.00), 10, 'L') + "\r\n";
	    				}
	    			}
	    			// Every promotion row is printed as a negative amount under the first item
	    			// whose lineType is neither 4 nor 7. The list is then cleared, so each
	    			// discount is printed and counted in totalDiscount only once.
	    			if( lineType !=4 && lineType != 7){
	    				if( promotions != null && promotions.size() > 0 ){
		    				for( int p=0; p < promotions.size(); p++ ){
		 						ReportRow2 elem = (ReportRow2)promotions.get(p);
		 						// Promotion descriptions are cut to at most 25 characters before
		 						// being padded into their 12-wide column.
		 						description =elem.name.substring(0,
										Math.min((elem.name).length(), 25));
		 						
		 						itemName = "";		 						
		 						dbLocalPrice = AppUtils.roundDecimal(((ReportRow2)promotions.get(p)).total, StartupLoader.getVersion());
		 						
		 						// totalDiscount is reset at the start of this method, so it
		 						// covers this receipt only.
		 						totalDiscount += dbLocalPrice;
		 						localBuilder += AppUtils.padString(description, 12, 'R') + AppUtils.spaces(1);
								localBuilder += AppUtils.padString(itemName, 9, 'R');
								localBuilder += AppUtils.padString("-" + AppUtils.formatDoubleDefault(dbLocalPrice),
										10, 'L') + "\r\n";
		 					}
		    				promotions.clear();
		    			}
	    			}
	    		}
			}
			
    		//add summary information
			
			double totaldiscount = (grossTotal - totalDiscount) + vatAmount;
			// The payable amount is gross minus discounts plus VAT, rounded; for example, 100 − 9
			// + 14.56 = 105.56. With paymentType 0, all of it is shown as cash collected and the
			// outstanding balance is 0; otherwise cash collected is 0 and the whole amount is
			// outstanding.
			double totalAmountPayable = AppUtils.roundDecimal(totaldiscount, StartupLoader.getVersion());
			double processCollectionAmount = 0.00;
			if( this.paymentType == 0 ){
				processCollectionAmount = totalAmountPayable;
				totalAmountPayable = 0.00;
			}
			else
				processCollectionAmount = 0.00;
			
			if( RouteSettings.getRouteSalesLimit() != 29 || items.size() > 0 )
				localBuilder += AppUtils.replicateString(32, "-") + "\r\n";
			
			int dscm = StartupLoader.getVersion();
			// If the header left balanceDue null or non-numeric, the parse throws, and the method
			// returns only the text built so far.
			balanceDue = AppUtils.formatDoubleNoGroup(Double.parseDouble(balanceDue), dscm);
			
			// Route limit 29 ends with the invoice total (reportType 2 only) and the free quantity
			// in PCS, then returns early, skipping the sales summary and the thank-you footer.
			if(RouteSettings.getRouteSalesLimit() == 29){
				
				if( this.reportType == 2)
				{
					localBuilder += AppUtils.padString("TOTAL INV AMOUNT", 21, 'R') + AppUtils.padString(AppUtils.formatDouble(grossTotal,
							StartupLoader.getVersion()), 11, 'L') + "\r\n";
				}
				localBuilder += AppUtils.padString("FREE PROMO QTY", 21, 'R') + AppUtils.padString(
						AppUtils.formatDouble(freeQty, StartupLoader.getVersion()) + "PCS", 11, 'L') + "\r\n"; 
				return localBuilder;
			}
			else{
				localBuilder += AppUtils.padString(" ", 2, 'L') + "Sales Summary" +
						AppUtils.padString(" ", 10, 'R') + "\r\n";
				
				localBuilder += AppUtils.replicateString(32, "-") + "\r\n";
	
				String colon = AppUtils.padString(":", 1, 'R');
				//Total Amount
				localBuilder += AppUtils.padString("Total Amount", 21, 'R') + colon + AppUtils.padString(AppUtils.formatDoubleNoGroup(grossTotal,
						StartupLoader.getVersion()), 10, 'R') + "\r\n";
				
				//totaldiscount
				localBuilder += AppUtils.padString("Total Discount", 21, 'R') + colon + AppUtils.padString(
						AppUtils.formatDoubleNoGroup(totalDiscount, StartupLoader.getVersion()), 10, 'R') + "\r\n";
				
				//VAT
				localBuilder += AppUtils.padString("VAT@ " + vatRate + "%", 21, 'R') + colon + AppUtils.padString(
						AppUtils.formatDoubleNoGroup(vatAmount, StartupLoader.getVersion()), 10, 'R') + "\r\n";
				
				//Amount Payable
				localBuilder += AppUtils.padString("Amount Payable", 21, 'R') + colon + AppUtils.padString(balanceDue, 10, 'R') + "\r\n";
				
				//Cash Collected
				localBuilder += AppUtils.padString("Cash Collected", 21, 'R') + colon + AppUtils.padString(AppUtils.formatDoubleNoGroup(processCollectionAmount,
						StartupLoader.getVersion()), 10, 'R') + "\r\n";
	    		
				//Outstanding Balance
				localBuilder += AppUtils.padString("Outstanding Balance", 21, 'R') + colon + AppUtils.padString(
						AppUtils.formatDoubleNoGroup(totalAmountPayable, StartupLoader.getVersion()),  10, 'R') + "\r\n";
			}
	    		
    		localBuilder += AppUtils.replicateString(32, "-");
    		localBuilder += "* Thank You for your Business\r\n";
    		localBuilder += "* For " + AppUtils.padString(LocationSettings.getLocationName(),
    				15, 'R')+ "\r\n";
    	}
    	catch(Exception ex)
    	{
    		AppHelper.logException("generateItemTrnDetails", ex, ReceiptReportBuilder2.class.getSimpleName());
    	}

	return localBuilder;
}
    
    
    /**
     * Appends the item body from buildItemDetails, then a blank line and the message text from
     * DbCommon; appendOrderHeader must run first so that the document fields and balanceDue are
     * set.
     */
    public final void appendOrderDetails( StringBuilder builder, ArrayList data, HashMap localHeader )
    {
    	try{
    		String custId = (String)localHeader.get("CustomerID");
    		builder.append(buildItemDetails(data));
    	    
    		double vndz  = AppUtils.roundDecimal(AppUtils.toDouble((String)localHeader.get("NetOffAmount")),
    				StartupLoader.version);
	    	double bDue  = AppUtils.toDouble((String)localHeader.get("BalanceDueAmount"));
	    	
	    	if( bDue < 0.00 )
	    		vndz = vndz * -1.00;
	    	
	    	double cashCollected         = vndz + AppUtils.toDouble((String)localHeader.get("BalanceDueAmount"));
	    	cashCollected = AppUtils.roundDecimal(cashCollected, StartupLoader.version);
	    	cashCollected = (cashCollected - vndz);
	    	cashCollected = AppUtils.roundDecimal(cashCollected, StartupLoader.version);
	    	
	    	builder.append("\r\n");
	    	builder.append(DbCommon.getMessageText(activity)+"\r\n");
    	}
    	catch(Exception ex)
    	{
    		AppHelper.logException("generateOrderDetails", ex, ReceiptReportBuilder2.class.getSimpleName());
    	}
    }
    

    /**
     * Stores the document prefix, number, payment type and balance due from the header map for
     * buildItemDetails, then appends the shop, outlet, invoice and salesman block followed by a
     * column heading.
     */
    public final void appendOrderHeader( StringBuilder builder, HashMap hash)
    {
    	try
    	{
    		double totalAllocatedItems;
    		String requisitioningRoute  = CustomerData.customerName;
    		
    		this.documentPrefix = (String)hash.get("DocumentPrefix");
    		this.documentNumber   = AppUtils.toInt((String)hash.get("DocumentNumber"));
    		
    		String orderDate            = AppUtils.formatCurrentDate("dd/MM/yyyy");
    		String divisionId           = (String)hash.get("DivisionID");
    		int divId = AppUtils.toInt(divisionId);
    		DbCommon.getDivisionDescription(divId, activity);
    		String t1 = (String)hash.get("PaymentType");
    		paymentType = AppUtils.toInt(t1);
    		String delDate = (String)hash.get("OrderDeliveryDate");
    		String routeDescription = (String)hash.get("OrderDeliveryRoute");
    		balanceDue = (String)hash.get("BalanceDueAmount");
    		String dsdOrderNumber       = (String)hash.get("DSDNumber");
	    	totalAllocatedItems         = AppUtils.toDouble((String)hash.get("NetOffAmount"));
	    	((String)hash.get("PresoldOrderPrefix")).equals("null");
	    	
	    	AppUtils.toDouble((String)hash.get("TotalDebitSales"));
	    	AppUtils.toDouble((String)hash.get("TotalOtherItems"));
	    	AppUtils.toDouble((String)hash.get("TotalCreditSales"));
	    	
	    	builder.append(AppUtils.replicateString(32, "-") + "\r\n");
	    	String colon = AppUtils.padString(":", 1, 'R');
	    	// The TEL and LOCATION lines come from LocationSettings; the VAT NUMBER line is left
	    	// blank.
	    	builder.append(AppUtils.padString("TEL", 10, 'R') + colon +  AppUtils.padString(LocationSettings.phone, 20, 'R') + "\r\n");
	    	builder.append(AppUtils.padString("VAT NUMBER", 10, 'R') + colon +  AppUtils.padString(" ", 20, 'R') + "\r\n");
	    	builder.append(AppUtils.padString("LOCATION", 10, 'R') + colon + AppUtils.padString(LocationSettings.address, 30, 'R') + "\r\n");
	    	builder.append(AppUtils.replicateString(32, "-") + "\r\n");
	    	
	    	builder.append(AppUtils.padString("Outlet Name : ", 14, 'R') +  AppUtils.padString(requisitioningRoute, 18, 'R') + "\r\n");
	    	builder.append(AppUtils.padString("Invoice No : ", 13, 'R') +  AppUtils.padString(this.documentPrefix + 
	    			this.documentNumber, 15, 'R') + "\r\n"); 
	    	builder.append(AppUtils.padString("Date : ", 6, 'R') +  AppUtils.padString(orderDate, 18, 'R') + "\r\n");
	    	builder.append(AppUtils.padString("PJP Code : ", 11, 'R') +
	    		AppUtils.padString(RouteSettings.routeCode, 8, 'R') + "\r\n");
	    	builder.append(AppUtils.padString("Section :", 9, 'R') +  AppUtils.padString(" ", 16, 'R') + "\r\n");
	    	builder.append(AppUtils.padString("DSR Name : ", 11, 'R') +  AppUtils.padString(SalesmanRepository.getDisplayName(), 21, 'R') + "\r\n");
	    	
	    	builder.append(AppUtils.replicateString(32, "-") + "\r\n");

	    	//Sku, Qty, Price, Amount
	    	builder.append(AppUtils.padString("Sku", 7, 'R') + AppUtils.padString(" ", 1, 'R') + 
	    			AppUtils.padString("Qty", 7, 'R') + AppUtils.padString(" ", 1, 'R') +   
	    			AppUtils.padString("Price", 6, 'L') + AppUtils.padString(" ", 1, 'R') + 
	    			AppUtils.padString("Amount", 9, 'L') + "\r\n");
	    	builder.append(AppUtils.replicateString(32, "-") + "\r\n");
    	}
    	catch(Exception ex)
    	{
    		AppHelper.logException("generateOrderHeader", ex, ReceiptReportBuilder2.class.getSimpleName());
    	}
    }
    
    /* Appends the report header section */
    public final void appendReportHeader(StringBuilder builder, HashMap hash, int reportMode)
    {
    	try
    	{
    		double totalAllocatedItems;
    		
    		this.documentPrefix = (String)hash.get("DocumentPrefix");
    		this.documentNumber   = AppUtils.toInt((String)hash.get("DocumentNumber"));
    		
    		String t1 = (String)hash.get("PaymentType");
    		paymentType = AppUtils.toInt(t1);
    		
    		balanceDue = (String)hash.get("BalanceDueAmount");
	    	totalAllocatedItems = AppUtils.toDouble((String)hash.get("NetOffAmount"));
	    	((String)hash.get("PresoldOrderPrefix")).equals("null");
	    	
	    	AppUtils.toDouble((String)hash.get("TotalDebitSales"));
	    	AppUtils.toDouble((String)hash.get("TotalOtherItems"));
	    	AppUtils.toDouble((String)hash.get("TotalCreditSales"));
	    	
	    	builder.append(AppUtils.replicateString(32, "-") + "\r\n");
			
			if( reportMode == AppHelper.printMode )
	    	{
				String orderDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
				// The time is taken from a full date-time string through extractTimeFromDate, and
				// is padded to 9 columns.
				String orderTime = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss");
				orderTime        = AppUtils.extractTimeFromDate(orderTime);
				
				builder.append(AppUtils.padString("ORDER NO.: ", 12, 'R') + AppUtils.padString(
						this.documentPrefix + this.documentNumber, 18, 'R') + "\r\n");
				builder.append(AppUtils.padString("DATE: ", 12, 'R') + AppUtils.padString(orderDate, 10, 'R') + "\r\n");
				builder.append(AppUtils.padString("TIME: ", 12, 'R') + AppUtils.padString(orderTime, 9, 'R') + "\r\n");
				builder.append(AppUtils.padString("SELLER: ", 12, 'R') + AppUtils.padString(
						RouteSettings.routeCode, 30, 'R') + "\r\n");
				builder.append(AppUtils.padString("CUSTOMER: ", 12, 'R') + AppUtils.padString(CustomerData.customerName, 30, 'R') + "\r\n");
				builder.append(AppUtils.padString("MARKET: ", 12, 'R') + AppUtils.padString(CustomerData.address1, 20, 'R') + "\r\n");
				builder.append(AppUtils.padString("Items", 7, 'R') + AppUtils.padString("Qty", 25, 'L') + "\r\n");
	    	}
			else
	    	{
	    		String spc = AppUtils.padString(" ", 1, 'R');
	    		String orderDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
	    		String orderTime = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss");
	    		orderTime        = AppUtils.extractTimeFromDate(orderTime);
	    		builder.append(AppUtils.padString("INVOICE NO.: ", 12, 'R') + spc + 
	    			AppUtils.padString(this.documentPrefix + this.documentNumber, 18, 'R') + "\r\n");
	    		builder.append(AppUtils.padString("DATE: ", 12, 'R') + spc + AppUtils.padString(orderDate, 10, 'R') + "\r\n");
	    		builder.append(AppUtils.padString("TIME: ", 12, 'R') + spc + AppUtils.padString(orderTime, 9, 'R') + "\r\n");
	    		builder.append(AppUtils.padString("SELLER: ", 12, 'R') + spc + AppUtils.padString(RouteSettings.routeCode, 30, 'R') + "\r\n");
	    		builder.append(AppUtils.padString("CUSTOMER: ", 13, 'R') + AppUtils.padString(CustomerData.customerName, 30, 'R') + "\r\n");
	    		builder.append(AppUtils.padString("MARKET: ", 13, 'R') + AppUtils.padString(CustomerData.address1, 20, 'R') + "\r\n");
	    		builder.append(AppUtils.padString("Items", 7, 'R') + "\r\n");
	    		// The invoice column heading is 4+7+10+3+8 = 32 wide.
	    		builder.append(AppUtils.padString("Qty", 4, 'R') + AppUtils.padString(" ", 7, 'R') + AppUtils.padString("Unit Price", 10, 'L') +
	    				AppUtils.padString(" ", 3, 'R') + AppUtils.padString("Amount", 8, 'L') + "\r\n");
	    	}
			
	    	builder.append(AppUtils.replicateString(32, "-") + "\r\n");
    	}
    	catch(Exception ex)
    	{
    		AppHelper.logException("generateOrderHeader", ex, ReceiptReportBuilder2.class.getSimpleName());
    	}

    }
    
    /*
     * Builds the order report in 32-character lines, in two copies
     */
    public final String generateOrderReport(FragmentActivity activity, ArrayList data, HashMap localHeader, int reportType)
    {
    	StringBuilder returnBuilder = null;
        	try
        	{
        		this.activity          = activity;
        		StringBuilder b        = new StringBuilder();
        		returnBuilder          = new StringBuilder();
        		this.reportType        = reportType;
        		int nl                 = data.size();
        		// The header and details are built once into b, so buildItemDetails and its totals
        		// run a single time even though two copies are printed.
        		appendOrderHeader(b, localHeader);
        		appendOrderDetails(b, data, localHeader);
        		
        		//Go through twice, so you can print two copies
    			for(int i =0; i <= 1; i ++)
    			{
    				// Both branches call buildReceiptHeader, but the label still differs, because
    				// the first call turns firstCopy off and the second call prints "[Duplicate]".
    				if( i ==0 )
    				{
                		//original copy
                		returnBuilder.append(buildReceiptHeader());
                	}
                	else
                	{
                		//duplicate copy
                		returnBuilder.append(buildReceiptHeader());
                	}
    				returnBuilder.append(b);
    			}
    			
    		}
    		catch(Exception ex)
    		{
    			AppHelper.logException("generateOrderReport", ex, ReceiptReportBuilder2.class.getSimpleName());
    		}
    	
    	return returnBuilder.toString();
    }
    
    /**
     * Builds a single-copy document: a title, a company line, the report header, the item body and
     * the signature lines. buildReceiptHeader is not used, so firstCopy is left unchanged.
     */
    public final String generateInvoiceReport(VelmetixBaseActivity activity, ArrayList data, HashMap localHeader, int reportType)
    {
    	StringBuilder returnBuilder = null;
        	try
        	{
        		this.activity          = activity;
        		StringBuilder b        = new StringBuilder();
        		returnBuilder          = new StringBuilder();
        		this.reportType        = reportType;
        		appendReportHeader(b, localHeader, reportType);
        		
        		// The details have their own try block, so a failure in the item body still lets
        		// the signature block and the title lines be added.
        		try{
        	    	String custId = (String)localHeader.get("CustomerID");
        	    	b.append(buildItemDetails(data));
        	    }
        	    catch(Exception ex)
        	    {
        	    	AppHelper.logException("generateOrderDetails", ex, ReceiptReportBuilder2.class.getSimpleName());
        	    }
        		appendSignatures(b);
        		
                		returnBuilder.append("\r\n");
                		// The title depends on reportType: 2 gives SALES INVOICE and printMode
                		// gives SALES ORDER.
                		if( reportType == 2 )
                			returnBuilder.append(AppUtils.padString(" ", 9, 'L') + "SALES INVOICE" + AppUtils.padString(" ", 12, 'R') + "\r\n");
                		
                		if( reportType == AppHelper.printMode )
                			returnBuilder.append(AppUtils.padString(" ", 9, 'L') + "SALES ORDER" + AppUtils.padString(" ", 12, 'R') + "\r\n");
                		
                		returnBuilder.append("\r\n");
                		returnBuilder.append(AppUtils.padString(" ", 9, 'L') + "Contoso Foods Ltd" + AppUtils.padString(" ", 12, 'R') + "\r\n");
                		returnBuilder.append(b);
    			
    		}
    		catch(Exception ex)
    		{
    			AppHelper.logException("generateOrderReport", ex, ReceiptReportBuilder2.class.getSimpleName());
    		}
    	
    	return returnBuilder.toString();
    }
    
    /**
     * Returns a fresh header holding the company line, the business name from LocationSettings,
     * the "VAT Receipt" title and a copy label. Calling it changes firstCopy, so the order of
     * calls decides which copy is marked "[Original]".
     */
    public final StringBuilder buildReceiptHeader(){
    	StringBuilder header = new StringBuilder();
		header.append("\r\n");
		
		String spc = " ";
		String companyLine = new StringBuilder().append(AppUtils.padString(spc, 3, 'L')).
				append("Northwind Trading Co").
				append(AppUtils.padString(" ", 7, 'R')).append("\r\n").toString();
		header.append(companyLine);
		
		StringBuilder businessLine = new StringBuilder();
		
		businessLine.append(AppUtils.padString(spc, 3, 'L'));
		// StringHelper.appendFieldPadded writes the business name into the line directly, not
		// through AppUtils.padString like the other lines.
		StringHelper.appendFieldPadded(businessLine, LocationSettings.businessName, " ", 7, 'R');
		header.append(businessLine.append("\r\n").toString());
		
		StringBuilder titleLine = new StringBuilder();
		
		titleLine.append(AppUtils.padString(" ", 7, 'L')).append("VAT Receipt").
		append(AppUtils.padString(" ", 12, 'R')).append("\r\n");
		header.append(titleLine.toString());
		
		if( this.firstCopy == true )
		{
			header.append(AppUtils.padString(" ", 3, 'L')).
			append("[Original]").
			append(AppUtils.padString(" ", 12, 'R')).append("\r\n");
			this.firstCopy = false;
		}
		else
		{
			header.append(AppUtils.padString(" ", 3, 'L')).
			append("[Duplicate]").
			append(AppUtils.padString(" ", 12, 'R')).append("\r\n");
		}
		
		return header;
    }
}
