/*
 * Builds the text of a printed sales receipt as content mixed with brace formatting tokens.
 * buildReceipt stores the activity and document type, then calls appendHeader, which writes the
 * seller and buyer block and records the document prefix and number. It then calls appendItems,
 * which writes item lines, totals, a VAT breakdown, payment lines and a timestamp. That order
 * matters: for document type 2, appendItems passes the recorded prefix and number to
 * loadCollections, which queries the database through the stored activity. Running totals live in
 * instance fields that are never reset, so a second receipt built on the same instance adds to the
 * first.
 */
package app.report;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public final class ReceiptReport2 {

	public FragmentActivity activity = null;
	/**
	 * documentNumber and documentPrefix are filled by appendHeader from the header map, and
	 * documentType by buildReceipt; type 2 is the only value that adds payment lines.
	 */
	public int documentNumber = 0, documentType;
	public String documentPrefix = null;
	public int itemCount = 0;
	/**
	 * Accumulators filled by appendItems; vatRate ends up holding the rate of the last taxed line
	 * that was processed.
	 */
	public double totalAmount, vatAmount, taxableAmount, vatRate, exemptAmount;

	/**
	 * Writes one two-line entry per item with positive quantity and adds each entry's amount to
	 * the running fields. It then prints totals, a VAT summary split into class A and class E,
	 * optional payment lines and a timestamp, and returns the builder. If an exception occurs, the
	 * builder keeps whatever was appended before the failing step.
	 */
	public final StringBuilder appendItems(ArrayList orderLines) {
		StringBuilder orderDetails = new StringBuilder();
		try {
			String orderLine = "";
			for (int iRow = 0; iRow < orderLines.size(); iRow++) {
				OrderLine2 ol = (OrderLine2) orderLines.get(iRow);
				// Lines with zero or negative quantity are skipped entirely: they are not printed,
				// counted or totalled.
				if (ol.quantity > 0) {
					itemCount++;
					orderLine = ol.itemName;
					// Item names are cut to their first 40 characters; shorter names print
					// unchanged.
					int maxItemNameLen = 40;
					if (orderLine.length() > maxItemNameLen) {
						orderLine = orderLine.substring(0, maxItemNameLen);
					}
					double rate = ol.rate;

					double surCharge = ol.surcharge;

					// A zero VAT rate marks the line as class E, and any other rate marks it as
					// class A; the letter is printed after the line amount.
					String vatClass =  "A";
					if(ol.vatRate == 0){
						vatClass = "E";
					}
					orderDetails.append("{reset}" + orderLine);
					orderDetails.append("{br}");
					orderDetails.append("{reset}" + "{left}" + ol.quantity + "*" + AppUtils.formatDoubleWithDots(AppUtils.roundValue(rate + surCharge, StartupLoader.version),true) + "   ");
					// Surcharge is part of the unit price here, so quantity 2, rate 10 and
					// surcharge 0.5 print as 2*10.5 and add 21.0 to totalAmount.
					double amt = (rate + surCharge) * ol.quantity;
					totalAmount += amt;
					orderDetails.append("{right}" + AppUtils.formatDoubleWithDots(AppUtils.roundValue(amt, StartupLoader.version),true) + " "+vatClass);
					orderDetails.append("{br}");

					//calculate vatAmount
					if(ol.vatRate > 0){
						// The taxable and exempt sums use quantity * rate without the surcharge,
						// so they can be smaller than totalAmount.
						taxableAmount += (ol.quantity * rate);
						// VAT is recomputed from the whole running taxable sum on every taxed
						// line, so the final value is the last taxed line's rate applied to all
						// taxed lines. For example, 100 at 16% gives 16.0, then another 50 gives
						// 150 * 0.16 = 24.0.
						vatAmount = (ol.vatRate/100)*taxableAmount;
						vatRate = ol.vatRate;
					}else{
						exemptAmount += (ol.quantity * rate);
					}
				}
			}
			orderDetails.append(AppUtils.replicateString(48, "-"));
			orderDetails.append("{br}");
			orderDetails.append("{reset}" + "{left}{h}{b}TOTAL: "+AppUtils.formatDoubleWithDots(AppUtils.roundValue(totalAmount, StartupLoader.version),true));
			orderDetails.append("{br}");
			orderDetails.append("{reset}" + "{right}Items: "+itemCount);
			orderDetails.append("{br}");
			String line = AppUtils.replicateString(48, "-");
			//build vat statement
			orderDetails.append("{reset}" + line);
			orderDetails.append("{br}");

			// The A and E blocks print only when their sums are above zero, so a receipt with no
			// taxed items shows no A block.
			if (taxableAmount > 0) {
				orderDetails.append("{reset}" + "{left}TAXABLE"+" A-"+vatRate+"%: " + AppUtils.formatDoubleWithDots(AppUtils.roundValue(taxableAmount, StartupLoader.version),true));
				orderDetails.append("{br}");
				orderDetails.append("{reset}" + "{left}VAT"+" A-"+vatRate+"%: " + AppUtils.formatDoubleWithDots(AppUtils.roundValue(vatAmount, StartupLoader.version),true));
				orderDetails.append("{br}");
			}

			if (exemptAmount > 0) {
				orderDetails.append("{reset}" + "{left}TAXABLE"+" E-EX(0.00%): " + AppUtils.formatDoubleWithDots(AppUtils.roundValue(exemptAmount, StartupLoader.version),true));
				orderDetails.append("{br}");
				orderDetails.append("{reset}" + "{left}VAT"+" E-EX: " + AppUtils.formatDoubleWithDots(AppUtils.roundValue(0, StartupLoader.version),true));
				orderDetails.append("{br}");
			}
			//vat statement end
			orderDetails.append("{reset}" + line);
			orderDetails.append("{br}");
			double vatAmtTotal = 0;
			vatAmtTotal = vatAmount;
			orderDetails.append("{reset}" + "{left}{h}{b}TOTAL VAT: " + AppUtils.formatDoubleWithDots(AppUtils.roundValue(vatAmtTotal, StartupLoader.version),true));
			orderDetails.append("{br}");

			orderDetails.append("{reset}" + line);
			orderDetails.append("{br}");
			// Payments are looked up with the prefix and number recorded by appendHeader, so the
			// header must be appended first.
			if(documentType==2) {
				String receiptNumber = documentPrefix;
				ArrayList collections = loadCollections(documentNumber, receiptNumber);
				if (collections.size() > 0) {
					for (int i = 0; i < collections.size(); i++) {
						// Each row's TypeCode is parsed again for every comparison. Code 1 prints
						// cash, 2 prints a cheque with its number and bank, and 3 prints a
						// reference number. Other codes print nothing. A null or non-numeric code
						// throws, which ends the receipt body at this row.
						if (Integer.parseInt((String) ((HashMap) collections.get(i)).get("TypeCode")) == 1) {
							orderDetails.append("{reset}" + "{left}Cash: " + AppUtils.formatDoubleWithDots(AppUtils.roundValue(Double.valueOf((String) ((HashMap) collections.get(i)).get("Amount")), StartupLoader.version), true));
							orderDetails.append("{br}");
						} else if (Integer.parseInt((String) ((HashMap) collections.get(i)).get("TypeCode")) == 2) {
							orderDetails.append("{reset}" + "{left}Cheque: " + AppUtils.formatDoubleWithDots(AppUtils.roundValue(Double.valueOf((String) ((HashMap) collections.get(i)).get("Amount")), StartupLoader.version),true) + ", No: " + (String) ((HashMap) collections.get(i)).get("CheckNumber") + ", Bank: " + (String) ((HashMap) collections.get(i)).get("BankDetails"));
							orderDetails.append("{br}");
						} else if (Integer.parseInt((String) ((HashMap) collections.get(i)).get("TypeCode")) == 3) {
							orderDetails.append("{reset}" + "{left}MMT: " + AppUtils.formatDoubleWithDots(AppUtils.roundValue(Double.valueOf((String) ((HashMap) collections.get(i)).get("Amount")), StartupLoader.version),true) + ", Ref.No: " + (String) ((HashMap) collections.get(i)).get("CheckNumber"));
							orderDetails.append("{br}");
						}
					}
				}
			}
			Calendar cal = Calendar.getInstance();
			// The time is formatted with an English locale in 24-hour form, for example 14:05:09.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", new Locale("en"));
			final String currentTime = sdf.format(cal.getTime());
			orderDetails.append("{reset}" + "DATE: " + AppUtils.formatCurrentDate("dd/MM/yyyy"));
			orderDetails.append("{reset}" + ", TIME: " + currentTime);
			orderDetails.append("{br}");
			orderDetails.append("{reset}");
			orderDetails.append(AppUtils.replicateString(48, "-"));
			orderDetails.append("{br}");
			orderDetails.append("{reset}" + "{center}" + "*** END OF LEGEL RECIEPT ***");
			orderDetails.append("{br}");

		} catch (Exception ex) {
			// The log tag names the operation rather than the method, and the partly built text is
			// still returned.
			AppHelper.logException("generateItemTrnDetails", ex, ReceiptReport2.class.getSimpleName());
		}
		return orderDetails;
	}

	public final void appendHeader(StringBuilder builder, HashMap orderHeader) {
		try {
			// Prefix and number are stored on the instance before any output, because appendItems
			// later needs them to find payments.
			documentPrefix =(String)orderHeader.get("DocumentPrefix");
			documentNumber = AppUtils.toInt((String)orderHeader.get("DocumentNumber"));

			String tittle = "*** START OF LEGEL RECIEPT ***";
			builder.append("{reset}" + "{center}" + tittle);
			builder.append("{br}");
			builder.append("{br}");

			// A null or empty address prints no lines; otherwise each line of the address is
			// centred on its own row.
			String headingAddresses = LocationSettings.address;
			if (headingAddresses != null && headingAddresses.length() > 0) {
				for (String str : app.util4.AppUtils.splitLines(LocationSettings.address)) {
					builder.append("{reset}" + "{center}" + str);
					builder.append("{br}");
				}
			}

			// A missing phone, email or TIN still prints its label, followed by an empty value.
			String cell = LocationSettings.phone != null && LocationSettings.phone.length() > 0 ? LocationSettings.phone : "";
			builder.append("{reset}" + "{center}" + "CELL: " + cell);
			builder.append("{br}");

			String email = LocationSettings.email != null && LocationSettings.email.length() > 0 ? LocationSettings.email : "";
			builder.append("{reset}" + "{center}" + "EMAIL: " + email);
			builder.append("{br}");

			String tin = LocationSettings.tradeIdNumber != null && LocationSettings.tradeIdNumber.length() > 0 ? LocationSettings.tradeIdNumber : "";
			builder.append("{reset}" + "{center}" + "TIN: " + tin);
			builder.append("{br}");

			builder.append("{reset}" + "{center}" + "*VAT REGISTERED*");
			builder.append("{br}");
			builder.append("{br}");
			builder.append("{br}");

			String customerName = "BUYER'S NAME: " + CustomerData.customerName;

			// The 30-character limit includes the 14-character label, leaving 16 characters for
			// the customer name.
			if (customerName.length() > 30) {
				builder.append("{reset}" + "{left}");
				builder.append(customerName, 0, 30);
				builder.append("{br}");
			} else {
				builder.append("{reset}" + "{left}" +customerName);
				builder.append("{br}");
			}
			builder.append("{reset}" + "{left}"+"BUYER'S TIN: "+CustomerSaleInfo.tinNumber);
			builder.append("{br}");

			builder.append("{reset}" + "{left}"+"RECIEPT NUMBER: "+ documentPrefix +"-"+ documentNumber);
			builder.append("{br}");
			builder.append("{reset}");
			builder.append(AppUtils.replicateString(48, "-"));
			builder.append("{br}");
		} catch (Exception ex) {
			AppHelper.logException("generateOrderHeader", ex, ReceiptReport2.class.getSimpleName());
		}
	}

	/**
	 * Returns the header followed by the item section as one string. The inner catch means a
	 * failure in the item section still returns the header. The result is null only if the builder
	 * was never created.
	 */
	public final String buildReceipt(final FragmentActivity activity, ArrayList orderLines,HashMap orderHeader,int documentType) {
		StringBuilder builder = null;
		String orderReportText = null;
		try {

			this.activity = activity;
			builder = new StringBuilder();
			this.documentType =documentType;
			appendHeader(builder, orderHeader);
			try {
				final String customerCode = (String) orderHeader.get("CustomerID");
				builder.append(appendItems(orderLines));
				builder.append("{br}");

			} catch (Exception ex) {
				AppHelper.logException("generateOrderDetails", ex, ReceiptReport2.class.getSimpleName());
			}
		} catch (Exception ex) {
			AppHelper.logException("generateOrderReport", ex, ReceiptReport2.class.getSimpleName());
		}
		if (builder != null)
			orderReportText = builder.toString();
		return orderReportText;
	}

	/**
	 * Reads the payment rows linked to one invoice into maps of column values kept as strings. The
	 * list is empty when the cursor is null, has no rows, or when any step throws. It uses the
	 * activity stored by buildReceipt, so it needs that field set first.
	 */
	public final ArrayList loadCollections(int documentNumber, String documentPrefix) {
		ArrayList collectionDetails = new ArrayList();
		try {
			VelmetixPreSalesMain mApp = (VelmetixPreSalesMain) activity.getApplicationContext();
			// quotes in the prefix are doubled so it cannot break out of the SQL literal
			String safePrefix = String.valueOf(documentPrefix).replace("'", "''");
			String sql = "SELECT RT.TypeCode,RT.CheckNumber,RT.BankDetails,RT.Amount from RtCCD as RT " +
					"INNER JOIN RtARDetail as AR ON " +
					"AR.TransactionKey = RT.TransactionKey AND " +
					"AR.RouteKey = RT.RouteKey AND AR.VisitKey = RT.VisitKey " +
					"WHERE AR.InvoicePrefix = '" + safePrefix + "' AND AR.InvoiceNumber =" + documentNumber;
			Cursor c = mApp.database.executeQuery(sql);
			try {
				// moveToFirst returns false on an empty result, which skips the do-while so no row
				// is read.
				if (c != null && c.moveToFirst()) {
					do {
						HashMap collections = new HashMap();
						collections.put("TypeCode", c.getString(c.getColumnIndex("TypeCode")));
						collections.put("CheckNumber", c.getString(c.getColumnIndex("CheckNumber")));
						collections.put("BankDetails", c.getString(c.getColumnIndex("BankDetails")));
						collections.put("Amount", c.getString(c.getColumnIndex("Amount")));
						collectionDetails.add(collections);
					} while (c.moveToNext());
				}
			} finally {
				// Closing in finally releases the cursor even if reading a column throws partway
				// through.
				if (c != null) {
					c.close();
				}
			}

		} catch (Exception ex) {
			AppHelper.logException("getCollectionDetails", ex, ReceiptReport2.class.getSimpleName());
		}
		return collectionDetails;
	}
}
