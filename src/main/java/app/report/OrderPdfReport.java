/*
 * Renders an order or tax invoice as a PDF using Android's PdfDocument. Text is drawn onto each
 * page's Canvas at fixed x columns, and a shared yPosition cursor moves down by lineHeight after
 * each row. generateOrderReport sets up paints and fonts and picks the item list, which it either
 * receives or loads through loadItemDetails. It then works out the title and page count and, for
 * each page, draws the header block on page 1, calls generateItemTrnDetails, and draws the
 * signature footer on the last page. generateItemTrnDetails resumes at itemIndex, queries tax rows
 * per item, adds to running totals kept in fields, and draws the totals block once, after the
 * final item. Those totals, itemIndex and totalsDrawn are set only in the constructor, so they
 * carry over if the same instance renders another report.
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

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.ui2.FormHelpers;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnappsales.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

public final class OrderPdfReport {

	/**
	 * Page size of 595 by 842 points with page number 1; the same PageInfo is reused for every
	 * page started.
	 */
	public PdfDocument.PageInfo pageInfo;

	public FragmentActivity activity = null;

	/**
	 * Created for each report in generateOrderReport and read only by loadItemDetails.
	 */
	public PrintDataQuery dataSource;

	public int documentType;

	/**
	 * Fields from netAmount to taxableAmount are overwritten for each item row, while the total
	 * fields add up across every page of the report.
	 */
	public double netAmount;
	public String itemDescription;
	public double lineDiscount;
	public String totalQuantity;
	public double taxableAmount;
	public double totalGross;
	public double totalTaxable;
	public double totalDiscount;
	public double totalCgst;
	public double totalSgst;
	public double totalCess;

	/**
	 * Read from the BalanceDueAmount header in drawOrderHeader, then printed as the net total and
	 * in words, so the header must be drawn before the totals block.
	 */
	public double balanceDue;

	public String title;
	public int pageCount;
	/**
	 * Number of items already drawn; it is the resume point for the next page and also the test
	 * for whether the sort has already run.
	 */
	public int itemIndex;
	public boolean multiPage;
	public VelmetixPreSalesMain appContext;

	public Typeface regularTypeface;
	public Typeface boldTypeface;

	public Canvas canvas;
	public final Paint textPaint;
	public final Paint headingPaint;
	public final Paint totalPaint;

	/**
	 * Returns the HSNCode of the first matching row, or an empty string when there is no row or
	 * the query throws; the cursor is closed in every case.
	 */
	public static String getHsnCode(int hsnId, FragmentActivity activity) {
		Cursor cursor = null;
		String hsnCode = "";

		try {
			VelmetixPreSalesMain appContext = (VelmetixPreSalesMain) activity.getApplicationContext();
			String query = "SELECT HSNCode FROM RtHSNMaster WHERE HSNID = " + hsnId;
			cursor = appContext.database.executeQuery(query);
			if (cursor != null && cursor.moveToFirst()) {
				hsnCode = cursor.getString(cursor.getColumnIndexOrThrow("HSNCode"));
			}
		} catch (Exception e) {
			AppHelper.logException("getHSNCode", e, activity.getClass().getSimpleName());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return hsnCode;
	}

	/**
	 * One text line is 10 points; advanceLine and skipLines move yPosition in these steps.
	 */
	public final float lineHeight = 10;
	/**
	 * Baseline of the next text row, reset to 0 at the top of each page.
	 */
	public float yPosition;

	/**
	 * True on page 1, where the header takes space, so only 40 lines of items fit; on later pages
	 * the limit is 50.
	 */
	public boolean compactRows;
	/**
	 * Ensures the totals block is drawn only once, even if further pages are started after the
	 * last item.
	 */
	public boolean totalsDrawn;
	/**
	 * X positions in points across the 595-wide page. Columns drawn with dataPaint are
	 * right-aligned, so each value ends at its x rather than starting there.
	 */
	public final float leftMargin;
	public final float totalLabelX;
	public final float rightColumnX;
	public final float descriptionX;
	public final float qtyX;
	public final float rateX;
	public final float totalX;
	public final float discountX;
	public final float taxableX;
	public final float cgstRateX;
	public final float cgstAmountX;
	public final float sgstRateX;
	public final float sgstAmountX;
	public final float cessRateX;
	public final float cessAmountX;
	public final float netAmountX;
	public final Paint dataPaint;
	public String orderType;
	public String paymentType;
	public ArrayList items;
	public double totalSaving;
	/**
	 * Receives each quantity string drawn in the Qty column; nothing here removes entries.
	 */
	public final ArrayList formattedAmounts;

	/**
	 * Filled by loadDsdCustomer and loadDefaultCustomer when the header reads the customer from
	 * the database.
	 */
	public String customerName;
	public String customerCode;
	public String address1;
	public String address2;
	public String address3;
	public String zipCode;
	/**
	 * Starts from the CouponDiscountAmount header and is increased by getCouponLineAmount when the
	 * totals are drawn.
	 */
	public double couponDiscount;
	public String dsdCustomerName;
	public double promoBase;

	/**
	 * Only sets defaults; the paints get colour, size and typeface in generateOrderReport, so that
	 * method must run before any draw method.
	 */
	public OrderPdfReport() {
		yPosition = 0;
		leftMargin = 10;
		totalLabelX = 60;
		rightColumnX = 120;
		descriptionX = leftMargin;
		qtyX = 174;
		rateX = 215;
		totalX = 260;
		discountX = 295;
		taxableX = 350;
		cgstRateX = 380;
		cgstAmountX = 410;
		sgstRateX = 440;
		sgstAmountX = 470;
		cessRateX = 505;
		cessAmountX = 537;
		netAmountX = 585;
		dataPaint = new Paint();

		this.compactRows = false;
		this.totalsDrawn = false;
		this.orderType = "";
		this.paymentType = "";
		this.totalSaving = 0.0;
		this.formattedAmounts = new ArrayList();
		this.totalCgst = 0.0;
		this.totalSgst = 0.0;
		this.totalCess = 0.0;
		this.totalGross = 0.0;
		this.totalTaxable = 0.0;
		this.promoBase = 0.0;
		this.couponDiscount = 0.0;
		this.customerName = "";
		this.customerCode = "";
		this.address1 = "";
		this.address2 = "";
		this.address3 = "";
		this.zipCode = "";
		this.dsdCustomerName = "";
		this.balanceDue = 0.0;
		this.title = "";
		this.pageCount = 1;
		this.itemIndex = 0;
		this.multiPage = false;
		this.textPaint = new Paint();
		this.headingPaint = new Paint();
		this.totalPaint = new Paint();
	}

	/**
	 * Draws item rows starting at itemIndex until the page limit is reached. For example, with
	 * multiPage set, page 1 (40 lines) takes items while lineCounter is 2, 4 … 40, which is 20
	 * items; the 21st makes it 42 and ends the page. A later page of 50 lines takes 25 items.
	 */
	public final void generateItemTrnDetails(int transactionKey, ArrayList items) {

		double cgstAmount = 0;
		double cessAmount = 0;
		double sgstAmount = 0;

		try {
			// The list is sorted in place on the first call only, so the order stays the same on
			// later pages and the resumed index points at the right item.
			if (LocationSettings.printItemSortMode == 1 && itemIndex == 0) {
				Collections.sort(items, new h_2(14));
				Collections.reverse(items);
			}

			// startIndex and itemIndex advance together, so a later call starts at the first
			// undrawn item.
			int startIndex = itemIndex;
			int lineCounter = 0;
			int firstRowFlag = 0;

			// Main loop through items
			while (startIndex < items.size()) {
				lineCounter += 2;
				int linesPerPage = compactRows ? 40 : 50;

				// lineCounter moves by two per item, since each item takes two lines, so the limit
				// counts drawn lines. When multiPage is false the limit is ignored
				// and every item goes on the current page.
				if (!multiPage || lineCounter <= linesPerPage) {
					// item processing
					itemIndex++;
					OrderLine2 item = (OrderLine2) items.get(startIndex);
					String hsnCode = getHsnCode(item.hsnId, activity);

					itemDescription = item.itemDescription;

					// Free goods show no discount.
					if (item.isFreeGood == 1) {
						lineDiscount = 0.0;
					}
					// percentage promotion
					else if (item.promotionTypeCode == 2) {
						// A percentage promotion is stored as promotion divided by price times
						// 100, e.g. 5 on a price of 50 gives 10, printed as "10%". Mode 1 uses the
						// tax-inclusive promotion.
						lineDiscount =
								(LocationSettings.promoCouponMode == 1)
										? (item.itemTotalPromotionWithTax / item.itemPrice * 100)
										: (item.itemTotalPromotion / item.itemPrice * 100);
					}
					else {
						// Other promotions are a value per unit times quantity, e.g. 2 on 3 units
						// gives 6.
						lineDiscount =
								(LocationSettings.promoCouponMode == 1)
										? (item.itemTotalPromotionWithTax * item.itemQuantity)
										: (item.itemTotalPromotion * item.itemQuantity);
					}

					// compute amounts
					netAmount = item.netAmount;
					// Reset so that free goods, and items with no tax rows, show 0 and add 0 to
					// totalTaxable.
					taxableAmount = 0;
					firstRowFlag = firstRowFlag == 0 ? 1 : firstRowFlag;

					// print details
					canvas.drawText(hsnCode, descriptionX, yPosition, textPaint);

					String d = AppHelper.getDisplayUomWithQty(item.itemQuantity
							, item.unitConversion, activity, item.itemCode, null, true);
					formattedAmounts.add(d);
					canvas.drawText(String.valueOf(d), qtyX, yPosition, dataPaint);

					// Despite its name, actualQty holds the unit price rounded by
					// AppUtils.roundDecimal; it fills the Rate column.
					double actualQty = AppUtils.roundDecimal(item.itemPrice, StartupLoader.version);
					double roundedNet = AppUtils.roundDecimal(netAmount, StartupLoader.version);
					// Gross line value, e.g. 12.5 × 4 = 50; it is drawn in the Total column and
					// added to totalGross.
					double rate = item.itemPrice * item.itemQuantity;
					String formattedRate = AppUtils.formatDecimal(actualQty);
					canvas.drawText(formattedRate, rateX, yPosition, dataPaint);

					// Free goods add nothing to totalSaving. In mode 1 the promotion base is the
					// override price when an override code is present, otherwise the base price.
					if (item.isFreeGood != 1) {
						if (LocationSettings.promoCouponMode == 1) {
							promoBase = (item.priceOverrideCode != null && (item.priceOverrideCode).length() > 0)
									? item.overridePrice
									: item.basePrice;
							if (lineDiscount > 0.0) {
								// This assignment replaces totalSaving; the earlier total reaches
								// the result only through the last argument passed to
								// FormHelpers.scaleAndOffset.
								totalSaving = item.unitSavingWithTax * item.itemQuantity
										+ FormHelpers.scaleAndOffset(lineDiscount, promoBase, 100.0, totalSaving + lineDiscount);
							} else {
								totalSaving += item.unitSavingWithTax * item.itemQuantity;
							}
						} else {
							if (item.itemTotalPromotion > 0.0) {
								// Adds the unit saving plus the promotion, both scaled by
								// quantity, to the earlier total. E.g. a saving of 1 and a
								// promotion of 2 on 3 units, with 10 saved before, gives 3 + 6 +
								// 10 = 19.
								totalSaving = item.unitSaving * item.itemQuantity
										+ (item.itemTotalPromotion * item.itemQuantity + totalSaving);
							} else {
								totalSaving += item.unitSaving * item.itemQuantity;
							}
						}
					}


					String promoFormatted = AppUtils.formatDecimal(lineDiscount);
					String newTotal = AppUtils.formatDecimal(roundedNet);
					if (item.promotionTypeCode == 2) {
						promoFormatted += "%";
					}

					// Free goods skip the tax lookup and show zero rates and amounts.
					if (item.isFreeGood == 1) {
						canvas.drawText("0", cgstRateX, yPosition, dataPaint);
						canvas.drawText("0.00", cgstAmountX, yPosition, dataPaint);
						canvas.drawText("0", sgstRateX, yPosition, dataPaint);
						canvas.drawText("0.00", sgstAmountX, yPosition, dataPaint);
						canvas.drawText("0", cessRateX, yPosition, dataPaint);
						canvas.drawText("0.00", cessAmountX, yPosition, dataPaint);
					}
					else {
						VelmetixPreSalesMain appContext = (VelmetixPreSalesMain) activity.getApplicationContext();
						// Fetches this item's tax rows with amounts scaled by quantity. Each row
						// falls into CGST, SGST or CESS by TaxType 1, 3 or 5, and CESS applies
						// only when ApplyTaxIfOutletNotTaxRegsitered is 0. A row with a null
						// CstTrnLineID matches any line of the item.
						String query = "SELECT A.ItemNumber, COALESCE(A.CstTrnLineID,A.ItemNumber) AS CstTrnLineID, "
								+ "C.TaxPercentage, A.TaxableAmount * B.ItemQuantity AS TaxableAmount, A.TaxAmount * B.ItemQuantity AS TaxAmount, "
								+ "CASE WHEN C.TaxType = 1 THEN A.TaxAmount * B.ItemQuantity ELSE 0 END AS CGST, "
								+ "CASE WHEN C.TaxType = 3 THEN A.TaxAmount * B.ItemQuantity ELSE 0 END AS SGST, "
								+ "CASE WHEN C.TaxType = 5 AND C.ApplyTaxIfOutletNotTaxRegsitered = 0 THEN A.TaxAmount * B.ItemQuantity ELSE 0 END AS CESS "
								+ "FROM RtTrnTaxDetail AS A INNER JOIN RtTAXMaster AS C ON C.TaxID = A.TaxCode "
								+ "INNER JOIN RtCstTrnDetail AS B ON B.VisitKey = A.VisitKey AND B.TransactionKey = A.TransactionKey "
								+ "AND A.ItemNumber = B.ItemNumber AND (A.CstTrnLineID = B.CstTrnLineID OR A.CstTrnLineID IS NULL) "
								+ "WHERE A.TransactionKey = " + transactionKey + " AND A.VisitKey = " + item.visitKey
								+ " AND  A.ItemNumber = " + item.itemNumber + " AND B.IsDiscountedFOC = " + item.isDiscountedFoc;

						Cursor c = appContext.database.executeQuery(query);
						// Cleared for each taxed item so the previous item's amounts are not
						// printed on this row.
						sgstAmount = 0;
						cgstAmount = 0;
						cessAmount = 0;
						if (c != null) {
							if (c.moveToFirst()) {
								// Each row prints its percentage in the column of whichever tax
								// type is positive, and the last such row sets the amount shown.
								// Every row is added to the totals. E.g. a CGST row at 9% with 4.5
								// and an SGST row at 9% with 4.5 fill both column pairs and add
								// 4.5 to each total. taxableAmount keeps the value of the last row
								// read.
								do {
									taxableAmount = c.getDouble(c.getColumnIndexOrThrow("TaxableAmount"));
									double taxPct = c.getDouble(c.getColumnIndexOrThrow("TaxPercentage"));
									if (c.getDouble(c.getColumnIndexOrThrow("CGST")) > 0) {
										cgstAmount = c.getDouble(c.getColumnIndexOrThrow("CGST"));
										canvas.drawText(String.valueOf(AppUtils.formatDecimal(taxPct)), cgstRateX, yPosition, dataPaint);
									}
									if (c.getDouble(c.getColumnIndexOrThrow("SGST")) > 0) {
										sgstAmount = c.getDouble(c.getColumnIndexOrThrow("SGST"));
										canvas.drawText(String.valueOf(AppUtils.formatDecimal(taxPct)), sgstRateX, yPosition, dataPaint);
									}
									if (c.getDouble(c.getColumnIndexOrThrow("CESS")) > 0) {
										cessAmount = c.getDouble(c.getColumnIndexOrThrow("CESS"));
										canvas.drawText(String.valueOf(AppUtils.formatDecimal(taxPct)), cessRateX, yPosition, dataPaint);
									}
									totalCgst = totalCgst + c.getDouble(c.getColumnIndexOrThrow("CGST"));
									totalSgst = totalSgst + c.getDouble(c.getColumnIndexOrThrow("SGST"));
									totalCess = totalCess + c.getDouble(c.getColumnIndexOrThrow("CESS"));
								}
								while (c.moveToNext());
							}
							c.close();
						}
						canvas.drawText(String.valueOf(AppUtils.formatDecimal(cgstAmount)), cgstAmountX, yPosition, dataPaint);
						canvas.drawText(String.valueOf(AppUtils.formatDecimal(sgstAmount)), sgstAmountX, yPosition, dataPaint);
						canvas.drawText(String.valueOf(AppUtils.formatDecimal(cessAmount)), cessAmountX, yPosition, dataPaint);
					}

					// A tax type with no positive amount gets a 0 in its rate column.
					if (cessAmount == 0) {
						canvas.drawText("0", cessRateX, yPosition, dataPaint);
					}
					if (cgstAmount == 0) {
						canvas.drawText("0", cgstRateX, yPosition, dataPaint);
					}
					if (sgstAmount == 0) {
						canvas.drawText("0", sgstRateX, yPosition, dataPaint);
					}
					canvas.drawText(promoFormatted, discountX, yPosition, dataPaint);
					canvas.drawText(String.valueOf(AppUtils.formatDecimal(rate)), totalX, yPosition, dataPaint);
					canvas.drawText(String.valueOf(AppUtils.formatDecimal(taxableAmount)), taxableX, yPosition, dataPaint);
					canvas.drawText(newTotal, netAmountX, yPosition, dataPaint);
					// Each item takes two rows: the numbers on the first and the description
					// beneath them, which is why lineCounter moves by 2.
					advanceLine();

					// row details
					String itemDesc = AppUtils.padString(itemDescription, 35, 'R');
					canvas.drawText(itemDesc, descriptionX, yPosition, textPaint);
					advanceLine();

					// updating totals
					totalGross += rate;
					totalTaxable += taxableAmount;
					totalDiscount += lineDiscount;
					startIndex++;
				} else {
					// page is full, remaining items go on the next page
					break;
				}
			}
			// Runs only once every item has been drawn, which happens on the page where the item
			// loop finished.
			if (itemIndex == items.size() && !totalsDrawn) {
				totalsDrawn = true;
				double finalBalance = AppUtils.roundDecimal(balanceDue, StartupLoader.version);
				String discountFormatted   = AppUtils.formatDecimal(totalDiscount);
				String balanceFormatted   = AppUtils.formatDecimal(finalBalance);
				String savingFormatted = AppUtils.formatDecimal(totalSaving);

				// separator line
				canvas.drawText(AppUtils.replicateString(300, "-"), 0, yPosition, textPaint);
				advanceLine();

				totalPaint.setTextSize(9);
				totalPaint.setTypeface(boldTypeface);

				// total summary
				canvas.drawText("Total:", totalLabelX + 90, yPosition, totalPaint);
				canvas.drawText(discountFormatted, discountX, yPosition, dataPaint);
				canvas.drawText(balanceFormatted, netAmountX, yPosition, dataPaint);
				canvas.drawText(String.valueOf(AppUtils.roundValue(totalTaxable, StartupLoader.version)), taxableX, yPosition, dataPaint);
				canvas.drawText(String.valueOf(AppUtils.roundValue(totalGross, StartupLoader.version)), totalX, yPosition, dataPaint);
				canvas.drawText(String.valueOf(AppUtils.roundValue(totalCgst, StartupLoader.version)), cgstAmountX, yPosition, dataPaint);
				canvas.drawText(String.valueOf(AppUtils.roundValue(totalSgst, StartupLoader.version)), sgstAmountX, yPosition, dataPaint);
				// The cess total is shifted 5 points left of its column.
				canvas.drawText(String.valueOf(AppUtils.roundValue(totalCess, StartupLoader.version)), cessAmountX - 5F, yPosition, dataPaint);

				advanceLine();
				canvas.drawText(AppUtils.replicateString(300, "-"), 0, yPosition, textPaint);
				advanceLine();
				canvas.drawText("Total Invoice Value(In Rupees) :   ", descriptionX, yPosition, textPaint);
				totalPaint.setTextSize(8);
				canvas.drawText(balanceFormatted, totalLabelX + 70, yPosition, totalPaint);
				canvas.drawText("Total Saving :   " + savingFormatted, qtyX + 20, yPosition, textPaint);
				// Adds the sum of coupon-type promotions for this transaction to the coupon value
				// taken from the header.
				couponDiscount += getCouponLineAmount(transactionKey);
				canvas.drawText("eB2B/Wabi Coupon Value   : ", discountX + 165, yPosition, textPaint);
				canvas.drawText(AppUtils.formatDecimal(couponDiscount), netAmountX -30F, yPosition, totalPaint);
				advanceLine();
				// Splits the balance for the words line, e.g. 1234.56 gives rupees 1234 and paise
				// 56. The fraction is rounded before it is scaled, so 0.5599999 still gives 56.
				int rupees = (int) Math.floor(finalBalance);
				double frac = finalBalance - Math.floor(finalBalance);
				int paise = (int) Math.round(AppUtils.roundDecimal(frac, StartupLoader.version) * 100);
				// textPaint stays bold at size 7 after this; drawSignatureFooter sets it back to
				// regular.
				textPaint.setTypeface(boldTypeface);
				textPaint.setTextSize(7);
				advanceLine();
				canvas.drawText(
						"(" + AppHelper.numberToEnglishWords(rupees) + " Point " + AppHelper.numberToEnglishWords(paise) + " Only  ) ",
						qtyX - 50, yPosition, textPaint
				);
				skipLines(3);
			}
		} catch (Exception e) {
			AppHelper.logException("generateItemTrnDetails", e, OrderPdfReport.class.getSimpleName());
		}
	}

	/**
	 * Expects string values in headersMap under VisitKey, TotalQuantity, PaymentType,
	 * CouponDiscountAmount and the keys read by drawOrderHeader. If a number cannot be parsed, the
	 * outer catch logs it and stops drawing.
	 */
	public final void generateOrderReport(FragmentActivity activity,
									ArrayList items,
									HashMap headersMap,
									int printMode,
									int transactionKey, PdfDocument pdfDocument) {
		try {
			this.activity = activity;
			this.appContext = (VelmetixPreSalesMain) activity.getApplicationContext();
			this.documentType = printMode;
			this.dataSource = new PrintDataQuery(this.activity);
			this.pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();

			// text paint
			textPaint.setColor(Color.BLACK);
			textPaint.setTextSize(7);
			// Both typefaces are loaded from app assets and shared by all four paints.
			regularTypeface = Typeface.createFromAsset(this.activity.getAssets(), "Garuda.ttf");
			boldTypeface = Typeface.createFromAsset(this.activity.getAssets(), "Garuda-Bold.ttf");
			textPaint.setTypeface(regularTypeface);

			// data paint
			dataPaint.setColor(Color.BLACK);
			dataPaint.setTextSize(7);
			dataPaint.setTextAlign(Paint.Align.RIGHT);
			dataPaint.setTypeface(regularTypeface);

			// heading paint
			headingPaint.setColor(Color.BLACK);
			headingPaint.setTextSize(12);
			headingPaint.setTextAlign(Paint.Align.CENTER);
			headingPaint.setTypeface(boldTypeface);

			// total paint
			totalPaint.setColor(Color.BLACK);
			totalPaint.setTextSize(9);
			totalPaint.setTypeface(regularTypeface);

			// Setting 0 uses the list passed in; any other value reloads the lines from the
			// database for this transaction and visit.
			if(LocationSettings.printItemSource == 0) {
				this.items = items;
			}else {
				loadItemDetails(transactionKey, Integer.parseInt((String) headersMap.get("VisitKey")));
			}

			totalQuantity = (String) headersMap.get("TotalQuantity");
			// 1 means CREDIT and 0 means CASH; any other code leaves paymentType empty.
			int paymentMode = Integer.parseInt((String) headersMap.get("PaymentType"));
			couponDiscount = AppUtils.toDouble((String) headersMap.get("CouponDiscountAmount"));
			if (paymentMode == 1) {
				paymentType = "CREDIT";
			} else if (paymentMode == 0) {
				paymentType = "CASH";
			}
			// A negative total quantity marks a damage (type 3) or return (type 2) based on the
			// first item; other types leave orderType empty. With an empty list, get(0) throws and
			// the catch ends the report.
			if (Double.parseDouble(totalQuantity) < 0) {
				if (((OrderLine2) this.items.get(0)).getTransactionType().equalsIgnoreCase(String.valueOf(3))) {
					orderType = "DAMAGE";
				}else if (((OrderLine2) this.items.get(0)).getTransactionType().equalsIgnoreCase(String.valueOf(2))) {
					orderType = "RETURN";
				}
			}else {
				orderType = "SALES";
			}

			// Mode 2 prints TAX INVOICE; a mode equal to AppHelper.printMode prints the order type
			// and payment type; any other mode leaves the title empty.
			if (printMode == 2) {
				title = "TAX INVOICE";
			}else if (printMode == AppHelper.printMode) {
				title = orderType + " ORDER - " + paymentType;
			}
			int totalLines = 0;
			try {
				ArrayList itemsList = this.items;
				int i = 0;
				while (i < itemsList.size()) {
					totalLines += 2;
					++i;
				}
			}
			catch (Exception e) {
				AppHelper.logException("getTotalLinesCount", e, OrderPdfReport.class.getSimpleName());
			}

			// Thirty lines are reserved for the header and footer, so 11 items give 52 and turn on
			// multi-page mode.
			totalLines += 30;
			if (totalLines > 50) {
				multiPage = true;
			}

			// This is only an estimate from 2 lines per item; how many items land on each page is
			// decided by the line limits in generateItemTrnDetails. The do-while starts at least
			// one page whatever pageCount is.
			pageCount = AppUtils.getPageCount(totalLines, 50);
			int currentPage = 0;
			// Each page gets a fresh canvas and yPosition 0. Page 1 draws the order header before
			// the table header, since the order header sets balanceDue. Later pages start 5 lines
			// down.
			do {
				yPosition = 0;
				PdfDocument.Page page = pdfDocument.startPage(pageInfo);
				this.canvas = page.getCanvas();
				currentPage++;
				if (currentPage == 1) {
					compactRows = true;
					drawOrderHeader(headersMap);
					drawTableHeader();
				}
				else {
					compactRows = false;
					skipLines(5);
				}
				generateItemTrnDetails(transactionKey, this.items);
				if (currentPage == pageCount) {
					drawSignatureFooter();
				}
				pdfDocument.finishPage(page);
			}
			while (currentPage < pageCount);
		} catch (Exception e) {
			AppHelper.logException("generateOrderReport", e, OrderPdfReport.class.getSimpleName());
		}
	}

	/**
	 * Draws the tax group labels over their column pairs, then the column captions using the same
	 * x and alignment as the data, then the description caption and a rule.
	 */
	public final void drawTableHeader() {
		final Paint totalPaint = this.totalPaint;

		try {
			skipLines(1);
			totalPaint.setTypeface(boldTypeface);
			totalPaint.setTextSize(7);
			// The group labels use offsets from discountX, so moving discountX moves them too.
			canvas.drawText("CGST", discountX + 81, yPosition, totalPaint);
			canvas.drawText("SGST", discountX + 140, yPosition, totalPaint);
			canvas.drawText("CESS", discountX + 210, yPosition, totalPaint);
			skipLines(1);

			// separator line
			canvas.drawText(AppUtils.replicateString(300, "-"), 0, yPosition, textPaint);
			advanceLine();
			canvas.drawText("HSNCode", descriptionX, yPosition, totalPaint);
			canvas.drawText("Qty(CS.EA)", qtyX, yPosition, dataPaint);
			canvas.drawText("Rate", rateX, yPosition, dataPaint);
			canvas.drawText("Total", totalX, yPosition, dataPaint);
			canvas.drawText("Disc", discountX, yPosition, dataPaint);
			canvas.drawText("TaxableValue", taxableX, yPosition, dataPaint);
			canvas.drawText("Rate%", cgstRateX, yPosition, dataPaint);
			canvas.drawText("Amt", cgstAmountX, yPosition, dataPaint);
			canvas.drawText("Rate%", sgstRateX, yPosition, dataPaint);
			canvas.drawText("Amt", sgstAmountX, yPosition, dataPaint);
			canvas.drawText("Rate%", cessRateX, yPosition, dataPaint);
			canvas.drawText("Amt", cessAmountX, yPosition, dataPaint);
			canvas.drawText("Net Amt", netAmountX, yPosition, dataPaint);

			advanceLine();
			canvas.drawText("Description of Goods", descriptionX, yPosition, totalPaint);

			advanceLine();
			canvas.drawText(AppUtils.replicateString(160, "_"), 0, yPosition, textPaint);
			advanceLine();

			// reset
			textPaint.setTypeface(regularTypeface);
		} catch (Exception e) {
			AppHelper.logException("generateOrderHeader", e, OrderPdfReport.class.getSimpleName());
		}
	}

	/**
	 * Draws the title, an optional duplicate banner, supplier and recipient blocks, the licence
	 * line and the invoice number line. The invoice date is the current date at printing time, not
	 * a header value.
	 */
	public final void drawOrderHeader(HashMap headersMap) {
		String fullCustomerName = "";
		int documentNumber = 0;
		String docPrefix = "";
		try {
			docPrefix = (String) headersMap.get("DocumentPrefix");
			documentNumber = AppUtils.toInt((String) headersMap.get("DocumentNumber"));
			balanceDue = AppUtils.toDouble((String) headersMap.get("BalanceDueAmount"));

			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			String docDate = dateFormat.format(calendar.getTime());

			textPaint.setTextAlign(Paint.Align.CENTER);
			skipLines(2);
			// x 297 is about the centre of the 595-point page; headingPaint is centre-aligned.
			canvas.drawText(title, 297, yPosition, headingPaint);

			// duplicate copy
			if (PrintTransaction.printRequestCode > 0) {
				advanceLine();
				canvas.drawText(AppUtils.replicateString(42, "*"), 297, yPosition, textPaint);
				advanceLine();
				canvas.drawText("DUPLICATE COPY", 297, yPosition, textPaint);
				advanceLine();
				canvas.drawText(AppUtils.replicateString(42, "*"), 297, yPosition, textPaint);
				advanceLine();
			}
			// license details
			String licNum = LocationSettings.licenseNumber1;
			if (licNum == null) {
				licNum = "";
			}

			String licExp = LocationSettings.licenseExpiryDate1;
			// The expiry date is converted from yyyy-MM-dd to dd MMM yyyy, and is left empty when
			// unset.
			String licExpDate = (licExp != null)
					? AppUtils.convertDateFormat(licExp, "yyyy-MM-dd", "dd MMM yyyy")
					: "";

			advanceLine();
			textPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(AppUtils.replicateString(160, "_"), 0, yPosition, totalPaint);
			advanceLine();
			canvas.drawText("Supplier : ", leftMargin, yPosition, totalPaint);
			canvas.drawText(
					LocationSettings.locationName + "," + SalesmanRepository.getDisplayName(),
					leftMargin + 51, yPosition, textPaint
			);
			advanceLine();
			canvas.drawText(
					"Address : " + LocationSettings.address + " PIN : " + LocationSettings.zip,
					leftMargin + 51, yPosition, textPaint
			);
			advanceLine();
			canvas.drawText(
					"GSTIN NO : " + LocationSettings.gstNumber + " PHONE : " + LocationSettings.phone,
					leftMargin + 51, yPosition, textPaint
			);
			advanceLine();
			canvas.drawText("Recipient : ", leftMargin, yPosition, totalPaint);

			// customer details
			if (appContext.printCustomerFromDatabase) {
				// Order matters: loadDsdCustomer fills the address fields first, and
				// loadDefaultCustomer fills them only if all three are still empty, so an address
				// from RtCstAddChgDetail wins.
				loadDsdCustomer((String) headersMap.get("DSDNumber"));
				loadDefaultCustomer(activity, (String) headersMap.get("CustomerID"));
				fullCustomerName = "(" + dsdCustomerName + ") "
						+ customerName + " (" + customerCode + ")  Address: "
						+ address1 + " " + address2 + " " + address3 + " " + zipCode;
			} else {
				// Takes the customer from the static CustomerData fields; the three address parts
				// are joined with no separator.
				fullCustomerName = CustomerData.customerName + " (" + CustomerData.customerCode + ")  Address: "
						+ CustomerData.address1 + CustomerData.address2 + CustomerData.address3 + " " + CustomerData.zip;
			}
			canvas.drawText(fullCustomerName, leftMargin + 51, yPosition, textPaint);

			skipLines(2);
			canvas.drawText("Lic No : ", leftMargin, yPosition, totalPaint);
			canvas.drawText(licNum, leftMargin + 51, yPosition, textPaint);

			// dataPaint stays bold from here on, so every later numeric cell, including item rows
			// on all pages, is drawn bold.
			dataPaint.setTypeface(boldTypeface);
			canvas.drawText("Lic Exp Date : ", totalX + 143, yPosition, totalPaint);
			canvas.drawText(licExpDate, discountX + 170, yPosition, totalPaint);
			advanceLine();

			canvas.drawText(AppUtils.replicateString(300, "-"), 0, yPosition, totalPaint);
			skipLines(1);
			canvas.drawText("Invoice No - Date: ", leftMargin, yPosition, totalPaint);
			canvas.drawText(
					docPrefix + "-" + documentNumber + "-" + docDate,
					rightColumnX - 30, yPosition, textPaint
			);
			dataPaint.setTypeface(boldTypeface);
			canvas.drawText("LoadOutNo: ", totalX + 143, yPosition, totalPaint);

			skipLines(1);
			canvas.drawText(AppUtils.replicateString(300, "-"), 0, yPosition, totalPaint);
		} catch (Exception e) {
			AppHelper.logException("generateOrderHeader", e, OrderPdfReport.class.getSimpleName());
		}
	}

	/**
	 * Sums quantity times promotion amount over coupon ('CP') promotion rows of non-free,
	 * non-discounted lines with VisitKey and RouteKey 0. Mode 1 uses the tax-inclusive amount.
	 * Returns 0 when there is no row or the query throws.
	 */
	public final double getCouponLineAmount(int transactionKey) {
		Cursor cursor = null;
		double couponAmount = 0;
		VelmetixPreSalesMain appContext =
				(VelmetixPreSalesMain) this.activity.getApplicationContext();

		try {
			String query;
			if (LocationSettings.promoCouponMode == 1) {
				query = "SELECT SUM(CTD.ItemQuantity * PD.ItemPromotionAmountWithTax) AS PromotionAmount "
						+ "FROM RtCstTrnDetail AS CTD "
						+ "INNER JOIN RtPromoDetail AS PD ON PD.ItemNumber= CTD.ItemNumber "
						+ "AND PD.RouteKey = CTD.RouteKey AND PD.VisitKey = CTD.VisitKey "
						+ "AND PD.TransactionKey = CTD.TransactionKey "
						+ "WHERE PD.PromoCouponIndicator = 'CP' AND CTD.IsDiscountedFOC = 0 "
						+ "AND IsFreeGood= 0 AND CTD.VisitKey = 0 AND CTD.TransactionKey = "
						+ transactionKey + " AND CTD.RouteKey = 0";
			} else {
				query = "SELECT SUM(CTD.ItemQuantity * PD.PromotionAmount) AS PromotionAmount "
						+ "FROM RtCstTrnDetail AS CTD "
						+ "INNER JOIN RtPromoDetail AS PD ON PD.ItemNumber= CTD.ItemNumber "
						+ "AND PD.RouteKey = CTD.RouteKey AND PD.VisitKey = CTD.VisitKey "
						+ "AND PD.TransactionKey = CTD.TransactionKey "
						+ "WHERE PD.PromoCouponIndicator = 'CP' AND CTD.IsDiscountedFOC = 0 "
						+ "AND IsFreeGood= 0 AND CTD.VisitKey = 0 AND CTD.TransactionKey = "
						+ transactionKey + " AND CTD.RouteKey = 0";
			}

			cursor = appContext.database.executeQuery(query);

			if (cursor != null && cursor.moveToFirst()) {
				couponAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("PromotionAmount"));
			}
		} catch (Exception e) {
			AppHelper.logException("getCouponLineAmount", e, OrderPdfReport.class.getSimpleName());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return couponAmount;
	}

	/**
	 * Quotes the id by doubling single quotes; a null id becomes the text "null". When a row is
	 * found, name and code are always replaced, but the address only when all three address fields
	 * are empty.
	 */
	public final void loadDefaultCustomer(FragmentActivity activity, String customerId) {
		Cursor cursor = null;
		try {
			String sql = "SELECT COALESCE(CustomerName,'') AS CustomerName, CustomerCode, COALESCE(Address1,'') AS Address1, "
					+ "COALESCE(Address2,'') AS Address2, COALESCE(Address3,'') AS Address3, COALESCE(Zip,'') AS Zip "
					+ "FROM RtCustomer WHERE CustomerID = '" + String.valueOf(customerId).replace("'", "''") + "'";

			cursor = appContext.database.executeQuery(sql);

			if (cursor != null && cursor.moveToFirst()) {
				customerName = cursor.getString(cursor.getColumnIndexOrThrow("CustomerName"));
				customerCode = cursor.getString(cursor.getColumnIndexOrThrow("CustomerCode"));
				if (address1.isEmpty() && address2.isEmpty() && address3.isEmpty()) {
					address1 = cursor.getString(cursor.getColumnIndexOrThrow("Address1"));
					address2 = cursor.getString(cursor.getColumnIndexOrThrow("Address2"));
					address3 = cursor.getString(cursor.getColumnIndexOrThrow("Address3"));
					zipCode = cursor.getString(cursor.getColumnIndexOrThrow("Zip"));
				}
			}
		} catch (Exception e) {
			AppHelper.logException("getDefCustName", e, activity.getClass().getSimpleName());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * When a row is found, it sets the DSD name and overwrites all address fields; otherwise the
	 * fields keep their earlier values.
	 */
	public final void loadDsdCustomer(String customerCodeParam) {
		Cursor cursor = null;
		try {
			String sql = "SELECT COALESCE(CustomerName,'') AS CustomerName, COALESCE(Address1,'') AS Address1, "
					+ "COALESCE(Address2,'') AS Address2, COALESCE(Address3,'') AS Address3, COALESCE(Zip,'') AS Zip "
					+ "FROM RtCstAddChgDetail WHERE CustomerCode = '" + String.valueOf(customerCodeParam).replace("'", "''") + "'";

			cursor = appContext.database.executeQuery(sql);

			if (cursor != null && cursor.moveToFirst()) {
				dsdCustomerName = cursor.getString(cursor.getColumnIndexOrThrow("CustomerName"));
				address1 = cursor.getString(cursor.getColumnIndexOrThrow("Address1"));
				address2 = cursor.getString(cursor.getColumnIndexOrThrow("Address2"));
				address3 = cursor.getString(cursor.getColumnIndexOrThrow("Address3"));
				zipCode = cursor.getString(cursor.getColumnIndexOrThrow("Zip"));
			}
		} catch (Exception e) {
			AppHelper.logException("getNewCustName", e, OrderPdfReport.class.getSimpleName());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * For a language other than English, the two description columns swap, so itemDescription
	 * holds ItemDescriptionA. items is replaced only when the cursor is non-null; otherwise the
	 * earlier list stays.
	 */
	public final void loadItemDetails(int transactionKey, int visitKey) {
		Cursor cursor = null;
		String columnItmDesc = "ItemDescription";
		String columnItmDescA = "ItemDescriptionA";

		// language-based column swap
		if (AppHelper.language != null
				&& AppHelper.language.length() != 0
				&& !AppHelper.language.equalsIgnoreCase(this.activity.getString(R.string.LblText_English))) {
			columnItmDesc = "ItemDescriptionA";
			columnItmDescA = "ItemDescription";
		}
		try {
			cursor = dataSource.getTransactionItemsWithPromotion(transactionKey, visitKey);
			if (cursor != null) {
				items = new ArrayList();
				if (cursor.moveToFirst()) {
					do {
						OrderLine2 item = new OrderLine2();

						item.itemCode = cursor.getString(cursor.getColumnIndexOrThrow("ItemCode"));
						item.itemDescription = cursor.getString(cursor.getColumnIndexOrThrow(columnItmDesc));
						item.itemDescriptionAlt = cursor.getString(cursor.getColumnIndexOrThrow(columnItmDescA));
						item.unitsOfMeasure = cursor.getString(cursor.getColumnIndexOrThrow("UnitsOfMeasure"));
						item.itemQuantity = cursor.getInt(cursor.getColumnIndexOrThrow("ItemQuantity"));
						item.itemPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemPrice"));
						item.itemTotalPromotion = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemTotalPromotion"));
						item.itemExciseTax = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemExciseTax"));
						item.isFreeGood = cursor.getInt(cursor.getColumnIndexOrThrow("IsFreeGood"));
						item.netAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("NetAmount"));
						item.transactionType = cursor.getString(cursor.getColumnIndexOrThrow("TransactionType"));
						item.sequenceNumber = cursor.getInt(cursor.getColumnIndexOrThrow("SequenceNumber"));
						item.promotionTypeCode = cursor.getInt(cursor.getColumnIndexOrThrow("PromotionTypeCode"));
						item.itemNumber = cursor.getString(cursor.getColumnIndexOrThrow("ItemNumber"));
						// visitKey is stored as text because the tax query in
						// generateItemTrnDetails concatenates it into SQL.
						item.visitKey = String.valueOf(visitKey);
						item.hsnId = cursor.getInt(cursor.getColumnIndexOrThrow("HSNID"));

						items.add(item);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			AppHelper.logException("getTransactionDetailsData", e, OrderPdfReport.class.getSimpleName());
		}
	}

	public final void advanceLine() {
		yPosition = yPosition + lineHeight;
	}

	public final void skipLines(int lines) {
		yPosition = yPosition + lines * lineHeight;
	}

	/**
	 * Drawn at the current yPosition, right after the totals on the last page. It leaves textPaint
	 * centre-aligned, and exceptions here are ignored without logging.
	 */
	public final void drawSignatureFooter() {
		Paint textPaint = this.textPaint;
		try {
			textPaint.setTypeface(this.regularTypeface);
			canvas.drawText("Name of the Signatory : ", descriptionX + 10, yPosition, textPaint);
			canvas.drawText("Designation/Status : ", taxableX, yPosition, textPaint);
			skipLines(2);
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("TCS would be applicable on the billing value as per the latest provisions of Income tax Act, 1961 ", 297, yPosition, textPaint);
			advanceLine();
			canvas.drawText(AppUtils.replicateString(300, " - "), 0, yPosition, textPaint);
		} catch (Exception ignored) {
		}
	}

}
