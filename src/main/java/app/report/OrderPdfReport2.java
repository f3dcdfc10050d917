/*
 * Draws an order, invoice, return or damage document onto the pages of a PdfDocument through each
 * page's Canvas. generateOrderReport is the entry point. It sets up fonts and paints, picks the
 * item list (the caller's or one rebuilt by loadItems), derives the title and estimates the page
 * count. It then loops over pages, drawing the document and column headers on page one, a batch of
 * item rows on every page and the signature footer on the last. Layout state lives in fields:
 * yPosition is the running baseline, reset per page and advanced by nextLine and addSpacing, while
 * itemIndex and serialNumber carry progress across pages so each printItems call resumes where the
 * previous page stopped. Totals accumulate in fields as rows are drawn and are printed once, after
 * the last row.
 */
package app.report;

import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import androidx.coordinatorlayout.widget.h_2;
import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.forms.PrintTransaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import app.data.DivisionInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.CustomerData;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

/**
 * Use a fresh instance for each report: itemIndex, serialNumber, grossTotal, totalsPrinted and
 * amountLabels start from their initializers and are only advanced in this class, so a second
 * generateOrderReport call on the same object would continue from their previous values.
 */
public final class OrderPdfReport2 {
	public FragmentActivity activity = null;
	public PdfDocument.PageInfo pageInfo;
	public Canvas canvas;
	
	/**
	 * Created per report in generateOrderReport; loadItems reads the item rows through it.
	 */
	public PrintDataQuery salesDb;
	
    public Typeface regularFont;
	public Typeface boldFont;
		
	/**
	 * 2 gives an INVOICE title and a value equal to AppHelper.printMode gives an ORDER title; any
	 * other value leaves reportTitle empty.
	 */
	public int documentType;
	/**
	 * Kept as the raw string from orderData; its sign picks the sale type, and printFooter parses
	 * it again and draws nothing when it is not a number.
	 */
	public String totalQuantity;
	/**
	 * Sum over non-FOC rows of itemTotalPromotion times quantity, drawn under the Disc column on
	 * the totals row.
	 */
	public double grossTotal = 0;
	public double balanceDue = 0;
	
	/**
	 * List of OrderLine2 rows: either the caller's list or one rebuilt by loadItems.
	 */
	public ArrayList items;
	/**
	 * Per-row scratch values overwritten by printItems for each line; itemCode and itemDescription
	 * hold the truncated forms that are actually drawn.
	 */
	public String itemCode, itemDescription, uom;
	/**
	 * subtotal sums quantities, not amounts, when quantityMode is 0; quantityTotal below does the
	 * same for whole-number quantities in the other mode.
	 */
	public double rate, discount, subtotal, netAmount;
	public int quantityTotal;
	
	public String companyName = "SAMPLE WHOLESALE GROUP";
	
	public String saleType = "";
	public String reportTitle = "";
	public String paymentLabel = "";
	
	public int pageCount = 1;
	/**
	 * Index of the next item to draw; printItems resumes from it on each page, and 0 means no row
	 * has been drawn yet.
	 */
	public int itemIndex = 0;
	
	/**
	 * True when the estimated line count exceeds FOLLOW_PAGE_LINES; only then do the per-page row
	 * limits apply, otherwise every row goes on page one.
	 */
	public boolean paginated = false;
	
	public int serialNumber = 1;
	
	/**
	 * Row limits per page; the first is lower because page one also carries the document and
	 * column headers.
	 */
	private static final int FIRST_PAGE_LINES = 37;
	private static final int FOLLOW_PAGE_LINES = 50;
	
	public final Paint textPaint = new Paint();
	/**
	 * Values are in PDF points. lineHeight is the baseline step; headerPadding is the number of
	 * lines skipped at the top of later pages and also a multiplier for column offsets.
	 */
	public final float lineHeight = 15.0f, headerPadding = 5.0f;
	public float yPosition = 0.0f;
	
	/**
	 * Labels are drawn right-aligned by labelPaint so they end at labelX, and values start
	 * left-aligned at valueX, leaving a 10-point gap; the phone pair works the same way.
	 */
	public final float labelX = 110.0f;
	public final float valueX = 120.0f;
	public final float phLabelX = 490.0f;
	public final float phValueX = 500.0f;
	
	/**
	 * Left edges of the item columns. Numeric columns are right-aligned at these edges plus a
	 * multiple of headerPadding, e.g. Net ends at 550 + 5 * 3 = 565.
	 */
	public final float snX = 20.0f;
	public final float itemCodeX = 40.0f;
	public final float descX = 120.0f;
	public final float uomX = 300.0f;
	public final float qtyX = 360.0f;
	public final float rateX = 410.0f;
	public final float discountX = 480.0f;
	public final float netX = 550.0f;
	
	public final Paint labelPaint = new Paint();
	
	/**
	 * firstPage selects FIRST_PAGE_LINES in printItems; totalsPrinted stops the totals row from
	 * being drawn a second time once itemIndex has reached the end.
	 */
	public boolean firstPage = false;
	public boolean totalsPrinted = false;
	
	/**
	 * Quantity texts from multi-UOM rows, summed into the totals row by
	 * CommonMethods.calculateStockTotalQty.
	 */
	public final ArrayList amountLabels = new ArrayList<>();
	
	public final void generateOrderReport(FragmentActivity activity, ArrayList orderItems, HashMap orderData, 
			int documentType, int transactionHeaderId, PdfDocument document) {
		try {
			this.activity = activity;
			
			this.documentType = documentType;
			
			salesDb = new PrintDataQuery(activity);
			
			// 595 x 842 points is A4 portrait; the x value 297 used for centered header text is
			// about half that width.
			pageInfo = new PdfDocument.PageInfo.Builder(595,842,1).create();
		}
		catch (Exception ex) {
			AppHelper.logException("generateOrderReport", ex, OrderPdfReport2.class.getSimpleName());
			return;
		}

		try {
			textPaint.setColor(Color.BLACK);
			textPaint.setTextSize(9);

			// If either font asset fails to load, the method logs and returns before any page is
			// started.
			regularFont = Typeface.createFromAsset(this.activity.getAssets(), "Garuda.ttf");
			boldFont = Typeface.createFromAsset(this.activity.getAssets(), "Garuda-Bold.ttf");
			
			textPaint.setTypeface(regularFont);
		}
		catch (Exception ex) {
			AppHelper.logException("generateOrderReport", ex, OrderPdfReport2.class.getSimpleName());
			return;
		}
		
		try {
			labelPaint.setColor(Color.BLACK);
			labelPaint.setTextSize(9);
			labelPaint.setTextAlign(Paint.Align.RIGHT);
			labelPaint.setTypeface(regularFont);
			
			// quantityMode 0 prints the caller's list; any other mode rebuilds items from the
			// database using the header id and the VisitKey entry, which must parse as an int.
			if (LocationSettings.quantityMode == 0) {
				items = orderItems;
			}
			else {
				loadItems(transactionHeaderId, Integer.parseInt((String) orderData.get("VisitKey")));
			}
			
			totalQuantity = (String) orderData.get("TotalQuantity");
		
			// PaymentType 1 gives CREDIT and 0 gives CASH; other values leave the label empty, so
			// the title ends in " - ".
			int paymentType = Integer.parseInt((String) orderData.get("PaymentType"));
			
			if (paymentType == 1) {
				paymentLabel = "CREDIT";
			}
			else if (paymentType == 0) {
				paymentLabel = "CASH";
			}
			
			// Only a negative total quantity looks at the first item's transaction type: code 3
			// gives DAMAGE, code 2 gives RETURN, and anything else leaves saleType empty.
			if (Double.parseDouble(totalQuantity) < 0) {
				if (((OrderLine2) this.items.get(0)).getTransactionTypeCode().equalsIgnoreCase(String.valueOf(3))) {
				    saleType = "DAMAGE";
				}
				else if (((OrderLine2) this.items.get(0)).getTransactionTypeCode().equalsIgnoreCase(String.valueOf(2))) {
				    saleType = "RETURN";
				}
			}
			else {
				saleType = "SALES";
			}
			
			if (this.documentType == 2) {
				reportTitle = saleType + " INVOICE" + " - " + paymentLabel;
			}
			else if (this.documentType == AppHelper.printMode) {
				reportTitle = saleType + " ORDER" + " - " + paymentLabel;
			}
			
			// One line is counted per item, so totalLines is items.size() plus 30 lines for
			// headers, totals and footer; a null list throws here and the count stays 0 before the
			// 30 is added.
			int totalLines = 0;
			
			try {
				for (int j = 0; j < this.items.size(); j++) {
					++totalLines;
				}
			}
			catch (Exception ex) {
				AppHelper.logException("getTotalLinesCount", ex, OrderPdfReport2.class.getSimpleName());
			}
						
			totalLines += 30;
			
			// Example: 60 items give 90 estimated lines, so the report paginates; page one draws
			// rows 1-37 and the next page resumes at row 38. With 15 items the estimate is 45, so
			// no limit applies.
			if (totalLines > FOLLOW_PAGE_LINES) {
				paginated = true;
			}
			
			pageCount = AppUtils.getPageCount(totalLines, FOLLOW_PAGE_LINES);
			
			int pageNumber = 0;
		
			// Each pass starts a page, resets yPosition to its top and draws rows from itemIndex;
			// a do-while runs at least once, even for an empty list.
			do {
				yPosition = 0.0f;
				
				pageNumber++;
				
				PdfDocument.Page page = document.startPage(pageInfo);
				
				canvas = page.getCanvas();
				
				if (pageNumber == 1) {
					firstPage = true;										
					printDocumentHeader(orderData);										
					printOrderHeader();
				}
				else {
					firstPage = false;

					// Later pages skip five lines (headerPadding cast to int) and carry no column
					// header row.
					addSpacing((int) headerPadding);
				}
			
				printItems(items);
				
				// The footer is drawn only on the final page, below the rows and any totals drawn
				// there.
				if (pageNumber == pageCount) {
					printFooter();
				}
				
				// finishPage has to run before the next startPage on the same PdfDocument.
				document.finishPage(page);
			}
			// NEXT PAGE
			while (pageNumber < pageCount);
		}
		catch (Exception ex) {
			AppHelper.logException("generateOrderReport", ex, OrderPdfReport2.class.getSimpleName());
		}
	}

	/**
	 * Draws the bold column header row two lines below the current baseline, then restores the
	 * regular face so the item rows that follow are not bold.
	 */
	public final void printOrderHeader() {
		try {
			addSpacing(2);
		}
		catch (Exception ex) {
			AppHelper.logException("generateOrderHeader", ex, OrderPdfReport2.class.getSimpleName());
			return;
		}

		try {
			textPaint.setTypeface(boldFont);
			
			canvas.drawText("S.#", snX, yPosition, textPaint);
			canvas.drawText("Item Code", itemCodeX, yPosition, textPaint);
			canvas.drawText("Item Description", descX, yPosition, textPaint);
			canvas.drawText("UOM", uomX, yPosition, textPaint);
			canvas.drawText("Qty", qtyX, yPosition, textPaint);
			canvas.drawText("Rate", rateX, yPosition, textPaint);
			canvas.drawText("Disc", discountX, yPosition, textPaint);
			canvas.drawText("Net", netX, yPosition, textPaint);
			
			nextLine();
			
			textPaint.setTypeface(regularFont);
		}
		catch (Exception ex) {
			AppHelper.logException("generateOrderHeader", ex, OrderPdfReport2.class.getSimpleName());
		}
	}

	/**
	 * Also stores BalanceDueAmount for the totals row, so this must run before printItems reaches
	 * the last item.
	 */
	public final void printDocumentHeader(HashMap orderData) {
		String documentPrefix;
		int documentNumber;
		
		try {
			documentPrefix = (String) orderData.get("DocumentPrefix");
			documentNumber = AppUtils.toInt((String) orderData.get("DocumentNumber"));
			
			balanceDue = AppUtils.toDouble((String) orderData.get("BalanceDueAmount"));
			
			// The date shown is the time of printing, not a date read from orderData.
			Calendar calendar = Calendar.getInstance();
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			String date = dateFormat.format(calendar.getTime());
		
			// Header text is centered at x 297 until the alignment is switched back to LEFT below.
			textPaint.setTextAlign(Paint.Align.CENTER);
			
			addSpacing(4);
			
			// The company block appears only for the primary company code; other codes start
			// directly with the title.
			if (LocationSettings.companyCode.equalsIgnoreCase(AppConstants.primaryCompanyCode)) {
				if (!LocationSettings.companyCode.equalsIgnoreCase(AppConstants.primaryCompanyCode) && !LocationSettings.companyCode.equalsIgnoreCase(AppConstants.secondaryCompanyCode)) {
					companyName = "WHOLESALE GROUP";
				}
				
				// A non-blank division code replaces the company line with the division
				// description, followed by one line per remark, split on CRLF, CR or LF.
				if (!LocationSettings.divisionCode.trim().equals("")) {
				    companyName = DivisionInfo.divisionDescription;

					canvas.drawText(companyName, 297, yPosition, textPaint);

					nextLine();

					if (DivisionInfo.divisionRemarks != null && !DivisionInfo.divisionRemarks.isEmpty()) {
					    String[] divisionRemarks = DivisionInfo.divisionRemarks.split("\r\n|\r|\n");

                        for (String divisionRemark : divisionRemarks) {
                            canvas.drawText(divisionRemark, 297, yPosition, textPaint);

                            nextLine();
                        }
                    }
				}
				else {
					canvas.drawText(companyName, 297, yPosition, textPaint);

					nextLine();

					canvas.drawText("PO Box: 1000, PH: 00-0000000, Fax:00-0000001", 297, yPosition, textPaint);

					nextLine();

					canvas.drawText("Reg off : PO Box 2000, PH 00-0000002 Fax :00-0000003/0000004", 297, yPosition, textPaint);

					nextLine();

					canvas.drawText("Example City", 297, yPosition, textPaint);

					nextLine();
				}
			}
			
			canvas.drawText(reportTitle, 297, yPosition, textPaint);
			
			// A positive print request code marks a reprint, so the title is followed by a starred
			// DUPLICATE COPY banner.
			if (PrintTransaction.printRequestCode > 0) {
				nextLine();

				canvas.drawText(AppUtils.replicateString(42, "*"), 297, yPosition, textPaint);

				nextLine();

				canvas.drawText("DUPLICATE COPY", 297, yPosition, textPaint);

				nextLine();

				canvas.drawText(AppUtils.replicateString(42, "*"), 297, yPosition, textPaint);

				nextLine();
			}
			
			addSpacing(2);

			// From here on, labels use labelPaint right-aligned at labelX and values use textPaint
			// left-aligned at valueX.
			textPaint.setTextAlign(Paint.Align.LEFT);

			canvas.drawText("DocumentNo: ", labelX, yPosition, labelPaint);

			canvas.drawText(documentPrefix + "-" + documentNumber, valueX, yPosition, textPaint);

			nextLine();
			
			canvas.drawText("DATE: ", labelX, yPosition, labelPaint);

			canvas.drawText(date, valueX, yPosition, textPaint);

			nextLine();

			canvas.drawText("SALESMAN: ", labelX, yPosition, labelPaint);

			canvas.drawText(SalesmanRepository.salesmanCode + "," + SalesmanRepository.getDisplayName(), valueX, yPosition, textPaint);

			canvas.drawText("Ph: ", phLabelX, yPosition, labelPaint);

			canvas.drawText(AppUtils.nullToEmpty(SalesmanRepository.phone), phValueX, yPosition, textPaint);

			nextLine();

			canvas.drawText("ROUTE: ", labelX, yPosition, labelPaint);

			canvas.drawText(RouteSettings.routeCode + "," + RouteSettings.routeName, valueX, yPosition, textPaint);

			nextLine();

			canvas.drawText("CUSTOMER: ", labelX, yPosition, labelPaint);

			canvas.drawText(CustomerData.customerCode + "," + CustomerData.customerName, valueX, yPosition, textPaint);

			nextLine();

			// The three address parts are joined with no separator; nothing advances yPosition
			// after this line, so the addSpacing(2) in printOrderHeader supplies the gap.
			canvas.drawText(CustomerData.address1 + CustomerData.address2 + CustomerData.address3, valueX, yPosition, textPaint);
		}
		catch (Exception ex) {
			AppHelper.logException("generateOrderHeader", ex, OrderPdfReport2.class.getSimpleName());
		}
	}
	
	/**
	 * If the app language is set and differs from the English label, isArabic swaps the two
	 * description columns, so the printed itemDescription comes from ItemDescriptionA. A null
	 * cursor leaves items unchanged; an exception while reading keeps the rows already added and
	 * is logged.
	 */
	public final void loadItems(int transactionHeaderId, int visitKey) {
		boolean isArabic = false;
		
		String columnName1 = "ItemDescription", columnName2 = "ItemDescriptionA";
        
		if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
			isArabic = true;
		}

		if (isArabic) {
			columnName1 = "ItemDescriptionA";
			columnName2 = "ItemDescription";
		}
		
		try {
			Cursor cursor = salesDb.getTransactionItemsWithPromotion(transactionHeaderId, visitKey);
			
			if (cursor != null) {
				items = new ArrayList();
				
				if (cursor.moveToFirst()) {
					do {
						final OrderLine2 model = new OrderLine2();
						
						model.itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
						model.itemDescription = cursor.getString(cursor.getColumnIndex(columnName1));
						model.itemDescriptionAlt = cursor.getString(cursor.getColumnIndex(columnName2));
						model.unitsOfMeasure = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
						model.itemQuantity = cursor.getInt(cursor.getColumnIndex("ItemQuantity"));
						model.itemPrice = cursor.getDouble(cursor.getColumnIndex("ItemPrice"));
						model.itemTotalPromotion = cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotion"));
						model.itemExciseTax = cursor.getDouble(cursor.getColumnIndex("ItemExciseTax"));
						model.isFreeGood = cursor.getInt(cursor.getColumnIndex("IsFreeGood"));
						model.netAmount = cursor.getDouble(cursor.getColumnIndex("NetAmount"));
						model.transactionType = cursor.getString(cursor.getColumnIndex("TransactionType"));
						model.sequenceNumber = cursor.getInt(cursor.getColumnIndex("SequenceNumber"));
						model.promotionTypeCode = cursor.getInt(cursor.getColumnIndex("PromotionTypeCode"));
						
						items.add(model);
					}
					while (cursor.moveToNext());
				}
				
				cursor.close();
			}
		}
		catch (Exception ex) {
			AppHelper.logException("getTransactionDetailsData", ex, OrderPdfReport2.class.getSimpleName());
		}
	}
	
	/**
	 * Draws rows from itemIndex until the page limit or the end of the list. Once the last row is
	 * drawn, it draws the totals row. Returning early at the limit leaves itemIndex on the first
	 * undrawn row, ready for the next page.
	 */
	public final void printItems(ArrayList transactionItems) {
		OrderLine2 model;
		double itemQuantity = 0;
		int itemQuantityInt = 0, limit, lineCount = 0;
		String itemRate, itemDiscount, itemNet;
				
		try {
			// Reset only on the very first call, so the running quantity sums continue across
			// pages.
			if (itemIndex == 0) {
				subtotal = 0;
			}
			
			if (itemIndex == 0) {
				quantityTotal = 0;
			}
			
			// Sorting happens once, before row one, and reorders the passed list in place; the
			// reverse flips the comparator's order.
			if (LocationSettings.sortItemsOnPrint == 1 && itemIndex == 0) {
				Collections.sort(transactionItems, new h_2(18));
				
				Collections.reverse(transactionItems);
			}
			
			for (int i = itemIndex; i < transactionItems.size(); i++) {
				// lines printed on the current page
				++lineCount;

				if (firstPage) {
					limit = FIRST_PAGE_LINES;
				}
				else {
					limit = FOLLOW_PAGE_LINES;
				}

				if (paginated && lineCount > limit) {
					return;
				}

				++itemIndex;

				model = (OrderLine2) transactionItems.get(i);
				
				itemCode = model.itemCode;
				itemDescription = model.itemDescription;

				if (LocationSettings.quantityMode == 0) {
					itemQuantity = model.itemQuantity;
				}
				else {
					itemQuantityInt = (int) model.itemQuantity;
				}

				if (LocationSettings.multiUomMode == 1) {				
					uom = AppHelper.getDisplayUom(activity, itemCode, model.uomSetting, true);
				}
				else {
				    uom = model.unitsOfMeasure;
				}

				// A free good keeps its price and discount when multi-UOM mode is on; otherwise
				// rate and discount are zeroed and the row shows FOC and 0.00.
				if (model.isFreeGood != 1 || LocationSettings.multiUomMode != 0) {
					rate = model.itemPrice;

					// Promotion type 2 is a percentage: a promotion of 5 on a rate of 50 gives (5
					// / 50) * 100 = 10, printed with a % sign. Other types keep the per-unit
					// amount, which the Disc column multiplies by quantity, so 2 per unit on 3
					// units prints 6.
					if (model.promotionTypeCode == 2) {
						discount = (model.itemTotalPromotion / rate) * 100;
					}
					else {
						discount = model.itemTotalPromotion;
					}
				}
				else {
					rate = 0;

					discount = 0;
				}

				netAmount = model.netAmount;

				if (LocationSettings.quantityMode == 0) {
					subtotal += itemQuantity;
				}
				else {
					quantityTotal += itemQuantityInt;
				}

				// Long codes keep their last 14 characters and descriptions their first 27, so the
				// text stays inside its column.
				if (itemCode.length() > 14) {
					itemCode = itemCode.substring(itemCode.length() - 14);
				}

				if (itemDescription.length() > 27) {
					itemDescription = itemDescription.substring(0, 27);
				}

				// The serial number is right-aligned 25 points from the left margin; serialNumber
				// keeps counting across pages.
				canvas.drawText(String.valueOf(serialNumber), snX + 5, yPosition, labelPaint);

				canvas.drawText(itemCode, itemCodeX, yPosition, textPaint);

				canvas.drawText(itemDescription, descX, yPosition, textPaint);

				canvas.drawText(uom, uomX, yPosition, textPaint);

				String itemQuantityText = "";

				if (LocationSettings.multiUomMode == 1) {
					itemQuantityText = AppHelper.getAutoUom(activity, model.itemCode, model.itemQuantity, true, null);

					amountLabels.add(itemQuantityText);
				}
				else {
					// Decimal quantities are rounded, formatted and stripped of commas. Short
					// values, at most 7 characters with an integer part of at most 4 digits such
					// as "1234.50", are formatted once more from the parsed number.
					if (LocationSettings.quantityMode == 0) {
						itemQuantityText = AppUtils.formatDecimal(AppUtils.round(itemQuantity, StartupLoader.version)).replace(",", "");

						int integerPart = (int) Math.floor(Double.parseDouble(itemQuantityText));

						if (itemQuantityText.length() <= 7 && String.valueOf(integerPart).length() <= 4) {
							itemQuantityText = AppUtils.formatDecimal(Double.parseDouble(itemQuantityText));
						}
					}
					else {
						itemQuantityText = String.valueOf(itemQuantityInt);
					}
				}

				canvas.drawText(String.valueOf(itemQuantityText), qtyX + headerPadding * 2, yPosition, labelPaint);

				double roundedRate = AppUtils.round(rate, StartupLoader.version);

				double roundedNet = AppUtils.round(netAmount, StartupLoader.version);

				itemRate = String.valueOf(roundedRate).replace(",", "");

				// FOC rows add nothing to grossTotal.
				if (model.isFreeGood == 1 && LocationSettings.multiUomMode == 0) {
					canvas.drawText("FOC", rateX + (headerPadding * 4), yPosition, labelPaint);
				}
				else {
					if (LocationSettings.quantityMode == 0) {
						grossTotal += (model.itemTotalPromotion * itemQuantity);
					}
					else {
						grossTotal += (model.itemTotalPromotion * itemQuantityInt);
					}

					canvas.drawText(itemRate, rateX + (headerPadding * 4), yPosition, labelPaint);
				}

				itemDiscount = String.valueOf(AppUtils.round(model.promotionTypeCode == 2 ? discount : discount * model.itemQuantity, StartupLoader.version)).replace(",", "");

				if (model.isFreeGood == 1 && LocationSettings.multiUomMode == 0) {
					itemNet = "0.00";
				}
				else {
					itemNet = String.valueOf(AppUtils.round(roundedNet, StartupLoader.version)).replace(",", "");
				}

				if (model.promotionTypeCode == 2) {
					itemDiscount += "%";
				}

				canvas.drawText(itemDiscount, discountX + (headerPadding * 5), yPosition, labelPaint);

				canvas.drawText(itemNet, netX + (headerPadding * 3), yPosition, labelPaint);

				nextLine();

				++serialNumber;
			}
			
			// Runs once, on the call that draws the last row, and lands on whatever page that row
			// used.
			if (itemIndex == transactionItems.size() && !totalsPrinted) {
				totalsPrinted = true;
				
				String itemQuantityText = "", grossTotalText, balanceDueText;
				
				double roundedBalanceDue = AppUtils.round(this.balanceDue, StartupLoader.version);

				if (LocationSettings.multiUomMode == 1) {
					itemQuantityText = CommonMethods.calculateStockTotalQty(amountLabels);
				}
				else {
					if (LocationSettings.quantityMode == 0) {
						itemQuantityText = AppUtils.formatDecimal(AppUtils.round(subtotal, StartupLoader.version)).replace(",", "");
					}
					else {
						itemQuantityText = String.valueOf(quantityTotal);
					}
				}
				
				grossTotalText = AppUtils.formatDecimal(AppUtils.round(grossTotal, StartupLoader.version)).replace(",", "");
				
				balanceDueText = AppUtils.formatDecimal(AppUtils.round(roundedBalanceDue, StartupLoader.version)).replace(",", "");

				// The totals row puts the quantity under Qty, grossTotal under Disc and the
				// rounded balance due under Net.
				canvas.drawText(AppUtils.replicateString(185, "-"), snX, yPosition, textPaint);
				
				nextLine();
				
				canvas.drawText("Total:", uomX, yPosition, textPaint);
				
				canvas.drawText(itemQuantityText, qtyX + (headerPadding * 2), yPosition, labelPaint);
				canvas.drawText(grossTotalText, discountX + (headerPadding * 5), yPosition, labelPaint);
				canvas.drawText(balanceDueText, netX + (headerPadding * 3), yPosition, labelPaint);

				addSpacing(3);
			}
		}
		catch (Exception ex) {
			AppHelper.logException("generateItemTrnDetails", ex, OrderPdfReport2.class.getSimpleName());
		}
	}
	
	/**
	 * All vertical layout goes through this method and addSpacing; nothing else moves yPosition
	 * except the per-page reset.
	 */
	public final void nextLine() {
		// ADD GAP BETWEEN LINES
        yPosition = yPosition + lineHeight;
	}
	
	/**
	 * Moves the baseline down by whole lines, e.g. 3 lines move it 45 points.
	 */
	public final void addSpacing(int numberOfSpaces) {
	    yPosition = yPosition  + (lineHeight * numberOfSpaces);
	}
	
	/**
	 * Draws the receipt line, the signature, receiver and seal blanks, a wrapped note and a print
	 * timestamp from the current baseline; if totalQuantity does not parse, nothing is drawn.
	 */
	public final void printFooter() {
        double total;
		
		try {
			total = Double.parseDouble(totalQuantity);
		}
		catch (Exception ex) {
			return;
		}
			
		try {
			// The receipt statement is left out for negative totals, that is, for returns and
			// damages.
			if (total >= 0) {
				canvas.drawText("Item received in good condition.", netX, yPosition, labelPaint);
			}

			addSpacing(3);

			canvas.drawText("Salesman Signature", snX, yPosition, textPaint);
			canvas.drawText("Customer Signature", netX, yPosition, labelPaint);

			addSpacing(3);

			canvas.drawText(AppUtils.replicateString(18, "_"), snX, yPosition, textPaint);
			canvas.drawText("Receiver's Name " + AppUtils.replicateString(18, "_"), qtyX + (headerPadding * 4), yPosition, textPaint);
			
			addSpacing(2);
			
			canvas.drawText("Customer Seal", netX, yPosition, labelPaint);
	
			addSpacing(3);
	
			// The note string is wrapped at width 80 and split on line breaks, and each resulting
			// line is drawn followed by nextLine.
			String[] noteLines = AppUtils.wrapText(80, activity.getString(R.string.Note_IFFCOOrderInvoice)).split("\\r?\\n");
	
			for (String note : noteLines) {
				canvas.drawText(note, snX, yPosition, textPaint);
	
				nextLine();
			}
	
			addSpacing(2);
	
			String printDate = AppUtils.formatCurrentDate("dd/MM/yyyy"), printTime = AppUtils.formatCurrentDate("hh:mm aa");
	
			canvas.drawText("Computer generated document on "+ printDate + " at " + printTime, snX, yPosition, textPaint);
		}
		catch (Exception ex) {
			// footer drawing errors are ignored
		}
	}
}
