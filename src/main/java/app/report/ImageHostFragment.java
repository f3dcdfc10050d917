/*
 * Builds a plain-text receipt, 38 columns wide with CRLF line ends, from a map of document fields
 * and a list of item summary rows. d is the entry point. It calls c to write the header block and
 * column titles, then b, which calls a to write item lines, a scheme section from promotion rows,
 * and a sales summary, then appends a message text. That buffer is appended twice, each time after
 * a banner from e. State passes through public fields: c sets documentNumber, documentPrefix,
 * paymentType and amountPayable, which a then reads, and e flips isOriginal after its first call.
 */
package app.report;

import android.annotation.SuppressLint;
import android.database.Cursor;

import androidx.appcompat.app.m0_2;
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each instance carries the state of one report in mutable public fields, so a later call sees
 * whatever earlier calls left behind.
 */
public final  class ImageHostFragment {
	/**
	 * Gets the sku of every row in the item loop and again of every row listed in the scheme loop,
	 * so a free or discounted item is added twice.
	 */
	public ArrayList<String> skus;
	/**
	 * Holds one entry per promotion plan read for the document; weight carries the discount amount
	 * that the scheme section prints.
	 */
	public ArrayList<LineAmounts> promotions;
	/**
	 * Rows whose quantity is exactly 1 or whose discount is positive, collected so they can be
	 * listed again in the scheme section.
	 */
	public ArrayList<ItemSummaryRow> items;
	public FragmentActivity activity = null;


	/**
	 * Set by c from DocumentNumber and DocumentPrefix, and used by a to look up promotions, so c
	 * must run first.
	 */
	public int documentNumber=0;
	public String documentPrefix   = null;
	/**
	 * 0 puts the net payable under Cash Collected; any other value puts it under Outstanding
	 * Balance.
	 */
	public int paymentType;
	/**
	 * e prints [Original] while this is true and then clears it, so every later banner from the
	 * same instance reads [Duplicate].
	 */
	public boolean isOriginal = true;




	/**
	 * Sum of the rounded promotion amounts printed in the scheme section; a only adds to it.
	 */
	public double totalDiscount;
	public double lineAmount;
	public double totalAmount;
	public double unitPrice;
	/**
	 * c overwrites this with BalanceDueAmount; a reparses it with Double.parseDouble, so a null or
	 * non-numeric value throws there and a returns the text built up to that point.
	 */
	public String amountPayable = "0.0";
	public String sku;
	public double vatAmount;
	public String shortName;
	/**
	 * Type 5 adds to freeItemsValue; types 4 and 7 do not trigger the promotion listing in the
	 * scheme section.
	 */
	public int itemType;









	 /**
	  * Builds the item lines, the scheme section and the sales summary in that order, resetting
	  * the per-call totals first. Any exception is logged and the text built so far is returned.
	  */
	 @SuppressLint("Range")
	 public final String a(ArrayList<ItemSummaryRow> itemSummaryRows){
		String ret="";
		double freeItemsValue=0;
        double vatPercent = 0;

		try {

			skus  = new ArrayList<>();
			totalAmount = 0;
			vatAmount = 0;
			items = new ArrayList<>();
			promotions = new ArrayList<>();
			for (int i = 0; i < itemSummaryRows.size(); i++)
			{


				ItemSummaryRow itemRow = itemSummaryRows.get(i);
				// free and discounted items are listed again under the scheme description
				if (itemRow.getQuantity() == 1 || itemRow.discount > 0) {
					items.add(itemRow);
				}
				this.itemType = itemRow.itemType;
                this.shortName = itemRow.name.substring(0, Math.min(itemRow.name.length(), 15));
				this.sku = itemRow.sku;
				skus.add(sku);
				// A quantity of exactly 1 marks a free item: its unit price is zero and its line
				// amount stays out of totalAmount.
				if (itemRow.getQuantity() == 1)
					unitPrice = 0;
				else {
					unitPrice = itemRow.price;
					AppUtils.round(itemRow.discount,StartupLoader.getVersion());
				}
				// Gross line amount before discount, for example price 2.5 × quantity 4 = 10.0,
				// added unrounded to totalAmount.
				this.lineAmount = itemRow.price * itemRow.quantity;
				if (itemRow.getQuantity() != 1 )
				totalAmount += this.lineAmount;
				if (this.itemType == 5)
					freeItemsValue = AppUtils.round((freeItemsValue + this.lineAmount),StartupLoader.getVersion());

				// free items are printed only in the scheme section
				if (itemRow.getQuantity() == 1)
					continue;

				// Widths are name 15, two spaces, sku 6, price 6, one space, amount 8, giving 38
				// columns.
				ret = ret + AppUtils.pad(shortName,15,'R') + AppUtils.spaces(2);
				if (itemRow.getQuantity() == 1)
					ret = ret + AppUtils.pad("FOC",6,'R') + AppUtils.spaces(1);
				else
					ret = ret + AppUtils.pad(sku,6,'R');
				this.lineAmount = AppUtils.round(this.lineAmount,StartupLoader.getVersion());
				vatPercent = itemRow.vatPercent;
				//Calculate VAT, printed price and amount include it
				if (vatPercent > 0) {
					// For example, with 15% VAT, price 10, discount 1 and quantity 2, vatAmount
					// grows by 9 × 0.15 × 2 = 2.7. The printed price is 11.5 and the printed
					// amount is 23.0, both taken from the undiscounted price.
					double vatRate = vatPercent / 100;
					vatAmount = (itemRow.price - itemRow.discount) * vatRate * itemRow.quantity + vatAmount;
					ret = ret + AppUtils.pad(AppUtils.formatDecimalWithScale(unitPrice * vatRate + unitPrice, StartupLoader.getVersion()),6,'L') + AppUtils.spaces(1)
							+ AppUtils.pad(AppUtils.formatDecimalWithScale(vatRate * lineAmount + lineAmount, StartupLoader.getVersion()),8,'L') + "\r\n";
				} else {
					ret = ret + AppUtils.pad(AppUtils.formatDecimalWithScale(unitPrice, StartupLoader.getVersion()),6,'L') + AppUtils.spaces(1)
							+ AppUtils.pad(AppUtils.formatDecimalWithScale(lineAmount, StartupLoader.getVersion()),8,'L') + "\r\n";
					// The summary's VAT label uses vatPercent as left by the last non-free row, so
					// it shows 0 if that row had no VAT.
					vatPercent = 0;
				}
			}

			ret = ret + AppUtils.replicateString(38, "-") + "\r\n";

			// promotions is only filled when the cursor is non-null. Otherwise it stays empty.
			Cursor itemPromos = PromotionUtils.getPromotions(this.documentNumber,this.activity, this.documentPrefix);
			if (itemPromos!=null){

				promotions = new ArrayList<LineAmounts>();
				ArrayList<Integer> planNumbers = new ArrayList<>();
				if (itemPromos.moveToFirst()) {
					do {
						LineAmounts lineAmountItem = new LineAmounts();



						String promotionName = itemPromos.getString(itemPromos.getColumnIndex("PromotionDescription"));
						int itemPlanNumber = itemPromos.getInt(itemPromos.getColumnIndex("PromotionPlanNumber"));
						double amount = itemPromos.getDouble(itemPromos.getColumnIndex("PromotionAmount"));
						double promoQty = itemPromos.getDouble(itemPromos.getColumnIndex("PromotionQuantity"));


						// A new plan's weight is amount × quantity when the quantity is positive,
						// else the amount alone: amount 5 with quantity 3 gives 15, and with
						// quantity 0 gives 5.
						if (planNumbers.size()==0 && promotions.size()==0 ) {

							planNumbers.add(itemPlanNumber);
							if (promoQty > 0)
								lineAmountItem.weight = (amount * promoQty);
							else
								lineAmountItem.weight = (amount);
							lineAmountItem.quantity = promoQty;
							lineAmountItem.name = promotionName;
							lineAmountItem.planNumber = itemPlanNumber;

							promotions.add(lineAmountItem);

						} else if (planNumbers.contains(itemPlanNumber)) {

							// merge into the existing entry of the same plan
							for (int j = 0; j < promotions.size(); j++)
								if (promotions.get(j).getQuantity() == itemPlanNumber) {
									lineAmountItem = promotions.get(j);
									lineAmountItem.weight = (promotions.get(j).weight + (amount * promoQty));
									lineAmountItem.quantity = promotions.get(j).getPrice() + promoQty;
									lineAmountItem.name = promotionName;
									lineAmountItem.planNumber = itemPlanNumber;
									promotions.set(j, lineAmountItem);
									break;
								}


						} else {
							planNumbers.add(itemPlanNumber);
							if (promoQty > 0)
								lineAmountItem.weight = (amount * promoQty);
							else
								lineAmountItem.weight = (amount);
							lineAmountItem.quantity = promoQty;
							lineAmountItem.name = promotionName;
							lineAmountItem.planNumber = itemPlanNumber;
							promotions.add(lineAmountItem);

						}

					} while (itemPromos.moveToNext());
				}
				itemPromos.close();
			}

			//Generate Free Items
			if (items.size() > 0) {


				// The scheme section appears only when some row is free or discounted; promotions
				// alone print nothing.
				ret = ret + AppUtils.pad(" ",2,'L') + "Scheme Description" + "\r\n";
				ret = ret + AppUtils.replicateString(38, "-") + "\r\n";


				 for (int j = 0; j < items.size(); j++) {
                     ItemSummaryRow item = items.get(j);
					this.itemType = item.itemType;
					this.shortName = item.name.substring(0, Math.min(item.name.length(), 15));
					this.sku = item.sku;
					skus.add(sku);
					// A free row prints name 15, one space, sku 9 and 0.0 right-aligned in 10.
					if (item.getQuantity() == 1) {
						unitPrice = 0;
						ret = ret + AppUtils.pad(shortName,15,'R') + AppUtils.spaces(1);
						ret =ret+ AppUtils.pad(sku,9,'R');
						ret =ret+ AppUtils.pad(String.valueOf(0.0),10,'L') + "\r\n";
					}



					// Promotions are printed under the first listed row whose type is not 4 or 7,
					// then cleared, so each is shown once.
					if (this.itemType != 4 && itemType != 7 && promotions.size() > 0) {
						for (int k = 0; k < promotions.size(); k++) {


							this.sku = "";
							this.shortName= promotions.get(k).name.substring(0, Math.min(promotions.get(k).name.length(), 15));
							// For example, a weight of 15 prints as -15.0 and adds 15 to
							// totalDiscount.
							double price = AppUtils.round(promotions.get(k).weight,StartupLoader.getVersion());
							this.totalDiscount=(this.totalDiscount + price);

							ret = ret + AppUtils.pad(shortName,15,'R') + AppUtils.spaces(1);

							ret =ret+ AppUtils.pad(sku,9,'R');
							ret =ret+ AppUtils.pad("-" + String.valueOf(price),10,'L') + "\r\n";

						}

						promotions.clear();
					}
				}
			}



			// For example, 100 − 15 + 12.75 = 97.75, placed under cash or outstanding by
			// paymentType.
			double netPayable =  AppUtils.round(totalAmount -  this.totalDiscount + vatAmount,StartupLoader.getVersion());
			double cashCollected = 0;
			double outstandingBalance = 0;
			if (this.paymentType ==0) {
				cashCollected = netPayable;
			} else{
				outstandingBalance = netPayable;
			}

				ret = ret + AppUtils.replicateString(38, "-") + "\r\n";

				// Amount Payable shows the reformatted BalanceDueAmount from the map, not
				// netPayable.
				this.amountPayable = AppUtils.formatDecimalWithScale(Double.parseDouble(this.amountPayable), StartupLoader.getVersion());

				ret = ret + AppUtils.pad(" ",2,'L') + "Sales Summary" +AppUtils.pad(" ",10,'R') + "\r\n";



			ret = ret + AppUtils.replicateString(38, "-") + "\r\n";





				ret =ret+ AppUtils.pad(("Total Amount"),21,'R') + AppUtils.pad(":",1,'R') + AppUtils.pad(AppUtils.formatDecimalWithScale(totalAmount, StartupLoader.getVersion()),10,'R')+"\r\n";
				ret =ret+ AppUtils.pad(("Total Discount"),21,'R') + AppUtils.pad(":",1,'R') +AppUtils.pad(AppUtils.formatDecimalWithScale(this.totalDiscount, StartupLoader.getVersion()),10,'R')+"\r\n";
			ret =ret+ AppUtils.pad(("VAT@ "+vatPercent+"%"),21,'R') + AppUtils.pad(":",1,'R') + AppUtils.pad(AppUtils.formatDecimalWithScale(vatAmount, StartupLoader.getVersion()),10,'R')+"\r\n";
			ret =ret+ AppUtils.pad(("Amount Payable"),21,'R') + AppUtils.pad(":",1,'R') + AppUtils.pad(this.amountPayable,10,'R')+"\r\n";
			ret =ret+ AppUtils.pad(("Cash Collected"),21,'R') + AppUtils.pad(":",1,'R') + AppUtils.pad(AppUtils.formatDecimalWithScale(cashCollected, StartupLoader.getVersion()),10,'R')+"\r\n";
			ret =ret+ AppUtils.pad(("Outstanding Balance"),21,'R') + AppUtils.pad(":",1,'R') + AppUtils.pad(AppUtils.formatDecimalWithScale(outstandingBalance, StartupLoader.getVersion()),10,'R')+"\r\n";
		ret = ret + AppUtils.replicateString(38, "-") + "\r\n";
		ret = ret + "* Thank You for your Business" + "\r\n";
		// The business name is padded or cut to 15 columns by pad.
		ret = ret + "* For " + AppUtils.pad(LocationSettings.getBusinessName(),15,'R') + "\r\n\r\n" ;
		ret = ret + "\r\n\r\n";
		}
		 catch(Exception ex)	{
			 AppHelper.logException("generateItemTrnDetails",ex, ImageHostFragment.class.getSimpleName());
		}
		return ret;
	}

	 /**
	  * Appends a's text, a blank line and the message text from DbCommon. On an exception it logs
	  * it, and sb keeps whatever was already appended.
	  */
	 public final void b(StringBuilder sb, ArrayList<ItemSummaryRow> items, HashMap<String, String> result) {
		try {


			String account = result.get("CustomerID");
			String item = a(items);
			sb.append(item);


			double receipt = AppUtils.round(AppUtils.toDouble(result.get("NetOffAmount")), StartupLoader.version);


			// For example, with NetOffAmount 20 and BalanceDueAmount -50, receipt becomes -20 and
			// cashPaying is round(-70) + 20 = -50.
			if (AppUtils.toDouble(result.get("BalanceDueAmount")) < (double) 0)
				receipt = receipt * -1;
			double cashPaying = (double) AppUtils.round(AppUtils.toDouble(result.get("BalanceDueAmount")) + receipt, StartupLoader.version) - receipt;
			cashPaying = AppUtils.round(cashPaying, StartupLoader.version);

			sb.append("\r\n");

			sb.append(DbCommon.getMessageText(activity) + "\r\n");
		} catch(Exception ex) {
			AppHelper.logException("generateOrderDetails",ex, ImageHostFragment.class.getSimpleName());
		}
	}

	 /**
	  * Writes the shop details, outlet and invoice block and the column titles. It also stores the
	  * document fields that a and the promotion lookup depend on.
	  */
	 public final void  c(	StringBuilder sb, HashMap<String, String> result) {

		try {
			String none = CustomerData.outletName;

			this.documentPrefix = result.get("DocumentPrefix");
			this.documentNumber =AppUtils.toInt(result.get("DocumentNumber"));

			String dd = AppUtils.formatCurrentDate("dd/MM/yyyy");




			int dist = AppUtils.toInt(result.get("DivisionID"));
			DbCommon.loadDivision(dist,this.activity);
			int order = AppUtils.toInt(result.get("PaymentType"));
			this.paymentType = order;
			String deliveryDate = result.get("OrderDeliveryDate");
			String ordRoute = result.get("OrderDeliveryRoute");
			this.amountPayable = result.get("BalanceDueAmount");

			String dsdNumber = result.get("DSDNumber");


			double freeItems =AppUtils.toDouble(result.get("NetOffAmount"));


			// A missing PresoldOrderPrefix key makes this call throw, so the rest of the header is
			// skipped and only the log entry remains.
			result.get("PresoldOrderPrefix").equals("null");


			AppUtils.toDouble(result.get("TotalDebitSales"));
			AppUtils.toDouble(result.get("TotalOtherItems"));
			AppUtils.toDouble( result.get("TotalCreditSales"));


			sb.append(AppUtils.replicateString(38, "-") + "\r\n");
			sb.append( AppUtils.pad("TEL", 10, 'R') + AppUtils.pad(":", 1, 'R') + AppUtils.pad(LocationSettings.telephone, 27, 'R') +"\r\n");
			sb.append( AppUtils.pad("VAT NUMBER", 10, 'R') + AppUtils.pad(":", 1, 'R') +AppUtils.pad(" ",0,'R') +"\r\n");
			sb.append(AppUtils.pad("LOCATION", 10, 'R') + AppUtils.pad(":", 1, 'R') +AppUtils.pad(LocationSettings.location,30,'R') +"\r\n");
			sb.append(AppUtils.replicateString(38, "-") + "\r\n");

			sb.append(AppUtils.pad("Outlet Name : ", 14, 'R') + AppUtils.pad(none, 18, 'R') + "\r\n");
			// The invoice number is prefix followed by number, for example INV and 42 give INV42.
			sb.append(AppUtils.pad("Invoice No : ", 13, 'R') + AppUtils.pad( this.documentPrefix + documentNumber, 15, 'R') + "\r\n");
			sb.append(AppUtils.pad("Date : ", 6, 'R') + AppUtils.pad( dd, 18, 'R')+ "\r\n");
			sb.append(AppUtils.pad("PJP Code : ", 11, 'R') + AppUtils.pad( RouteSettings.pjpCode, 8, 'R') +"\r\n");
			sb.append(AppUtils.pad("Section :", 9, 'R') + AppUtils.pad( " ", 16, 'R') + "\r\n");
			sb.append(AppUtils.pad("DSR Name : ", 11, 'R') + AppUtils.pad( SalesmanRepository.salesmanName, 27, 'R') + "\r\n");

			sb.append(AppUtils.replicateString(38, "-") + "\r\n");
			// Column title widths 15+1+6+1+6+1+8 match the 38-column item lines.
			sb.append(	AppUtils.pad("Sku", 15, 'R') + AppUtils.pad(" ", 1, 'R') +
					AppUtils.pad("Qty", 6, 'R') + AppUtils.pad(" ", 1, 'R') +
					AppUtils.pad("Price", 6, 'L') + AppUtils.pad(" ", 1, 'R') +
					AppUtils.pad("Amount", 8, 'L') +
					"\r\n");
			sb.append(AppUtils.replicateString(38, "-") + "\r\n");



		} catch (Exception ex) {
			AppHelper.logException("generateOrderHeader", ex, ImageHostFragment.class.getSimpleName()  );

		}
	}

	 /**
	  * activity is stored first because c, b and the promotion lookup read it. If items is null,
	  * size() throws after sb exists, so an empty string is returned.
	  */
	 public final String d(FragmentActivity activity, ArrayList<ItemSummaryRow> items, HashMap<String, String> result){

		StringBuilder sb = null;
		try {
			this.activity = activity;
			StringBuilder sb2 = new StringBuilder();
			 sb = new StringBuilder();
			 int itemcount = items.size();

			c(sb2, result);

			b(sb2,items, result);
			// two copies: original, then duplicate
			for (int i = 0; i <= 1; i++) {
				if (i == 0)
					sb.append(e());
				else
					sb.append(e());

				sb.append(sb2);

			}
		}
   		catch(Exception ex)	{
			AppHelper.logException("generateOrderReport",ex,ImageHostFragment.class.getSimpleName());
		}
		return sb.toString();
	}

	/**
	 * Writes a banner: a blank line, the company name, the location header text, the VAT Receipt
	 * title, then [Original] or [Duplicate] according to isOriginal.
	 */
	public final StringBuilder e() {
		StringBuilder sb = StringHelper.newBuilderWith("\r\n");


		StringBuilder companyLine = new StringBuilder();
		StringHelper.appendPaddedField(" ", 10, 'L', companyLine, "Northwind Trading Co");
		sb.append(m0_2.p(" ", 7, 'R', companyLine, "\r\n"));

		StringBuilder headerLine = new StringBuilder();
		headerLine.append(AppUtils.pad(" ", 10, 'L'));
		StringHelper.appendFieldPadded(headerLine, LocationSettings.headerText, " ", 7, 'R');
		sb.append(headerLine.append("\r\n").toString());

		StringBuilder titleLine = new StringBuilder();
		StringHelper.appendPaddedField(" ", 15, 'L', titleLine, "VAT Receipt");
		sb.append(m0_2.p(" ", 12, 'R', titleLine, "\r\n"));
		if (isOriginal == true) {
			StringBuilder copyLine = new StringBuilder();
			StringHelper.appendPaddedField(" ", 12, 'L', copyLine, "[Original]");
			sb.append(m0_2.p(" ", 12, 'R', copyLine, "\r\n"));
			isOriginal = false;
		} else {
			StringBuilder copyLine = new StringBuilder();
			StringHelper.appendPaddedField(" ", 12, 'L', copyLine, "[Duplicate]");
			sb.append(m0_2.p(" ", 12, 'R', copyLine, "\r\n"));

		}

		return sb;
	}


}
