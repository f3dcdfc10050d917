/*
 * Turns per-item tax rows into GST slabs, one Bounds entry per combined tax percentage, and keeps
 * running CGST, SGST and CESS totals for an order. calculateBreakdown works from TaxDetail objects
 * already in memory through buildBreakUp. calculateBreakdownForTransaction reads the stored
 * transaction tax rows through getTaxIds and then queryItemBreakUp. Each per-item builder adds its
 * own non-empty result into the totals through accumulateTotals, so both calculate methods zero
 * the totals when a breakdown exists and add the whole breakdown once more. queryTaxSummary builds
 * a per-percentage summary of a stored transaction and leaves the totals alone. Errors are logged,
 * and whatever was built up to that point is kept.
 */
package app.model2;

import android.content.Context;
import android.database.Cursor;

import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.TaxCalculator2;
import app.model.OrderLine2;
import app.model.TaxDetail;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import app.util4.AppHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Instances keep state between calls: the four totals keep accumulating, and taxBreakdown holds
 * the last non-empty breakdown built. The Bounds fields are reused as tax slots: originX is the tax percentage,
 * originY the taxable amount, width CGST, height SGST, angle CESS, alpha CESS1 and scale the total
 * amount.
 */
public final class GstBreakdown {
	/**
	 * Running sums that accumulateTotals adds to and the two calculate methods zero; totalIgst
	 * gathers the scale slot, which is the taxable amount plus its tax.
	 */
	public double totalCgst, totalSgst, totalCess, totalCess1, totalIgst;
	public ArrayList taxBreakdown = new ArrayList();
	/**
	 * Used to reach the application object that holds the database, and to get the TaxCalculator2
	 * instance.
	 */
	public final Context context;

	public GstBreakdown(Context context){
		this.context = context;
		totalCgst = 0;
		totalSgst = 0;
		totalCess = 0;
		totalCess1 = 0;
	}

	// Builds the GST breakdown of the taxable order lines from the given tax details
	public final void calculateBreakdown(ArrayList linesArrayList, ArrayList gstTOI) {
		try {

			// Holds the entries of all qualifying lines; several lines with the same percentage
			// stay as separate entries here and are not merged.
			ArrayList lineBreakdowns = new ArrayList();
			for (int i = 0; i < linesArrayList.size(); i++) {

				OrderLine2 ol =  (OrderLine2)linesArrayList.get(i);

				// The breakdown of every line with positive quantity and taxFlag 0 is collected. A
				// non-numeric itemNumber throws inside Integer.valueOf, which ends the loop and is
				// only logged.
				if (ol.quantity > 0 && ol.taxFlag == 0)
					lineBreakdowns.addAll(buildBreakUp(Integer.valueOf(ol.itemNumber), gstTOI));
			}
			// An empty result keeps the previous breakdown, so the totals below are then rebuilt
			// from that older list.
			if (lineBreakdowns.size() > 0)
				taxBreakdown = lineBreakdowns;

			if (taxBreakdown.size() > 0) {
				// Zeroing is needed because buildBreakUp has already added each line's entries
				// into the totals; without it every line would be counted twice.
				totalCgst = 0.0d;
				totalSgst = 0.0d;
				totalCess = 0.0d;
				totalCess1 = 0.0d;
				totalIgst = 0.0d;
				accumulateTotals(taxBreakdown);
			}
		} catch (Exception ex) {
			AppHelper.logException("CalculateGSTBreakDown", ex, GstBreakdown.class.getSimpleName());
		}
	}

	/**
	 * Merges every gstTOI entry whose lineKey equals liNumber into one Bounds entry keyed by the
	 * combined tax percentage, then adds the result into the running totals.
	 */
	public final ArrayList buildBreakUp(int liNumber, ArrayList gstTOI) {
		ArrayList gstList = new ArrayList();
		try {
			int pos = -1;
			// These accumulators span all matching entries of one line, so each new match extends
			// the same sums rather than starting fresh.
			double taxPercentage = 0, taxableAmount = 0, totalTaxAmount = 0, taxTotal = 0, cgst = 0, sgst = 0, cess = 0;
			Iterator iterator = gstTOI.iterator();

			while (iterator.hasNext()) {
				TaxDetail rttaxdetail = (TaxDetail) iterator.next();
				if (rttaxdetail.lineKey == liNumber) {
					// The percentage and tax amounts run over all matching entries of the line,
					// whose taxable amount is counted once. The line's single entry is keyed by
					// the combined percentage, for example rates 9 and 9 give 18.
					taxPercentage += rttaxdetail.groupKey;
					// Overwritten on each match, so the last matching entry's taxable amount is
					// used; entries of one line are expected to share it.
					taxableAmount = rttaxdetail.taxableAmount;
					taxTotal += rttaxdetail.taxAmount;
					// Recomputed on each match, e.g. taxable 100 with two 9 amounts gives 109
					// after the first entry and 118 after the second.
					totalTaxAmount = taxableAmount + taxTotal;
					// Tax types: 1 = CGST, 2/3/4 = IGST/SGST/UTGST, 5 = CESS
					switch (rttaxdetail.taxType) {
						case 1:
							cgst += rttaxdetail.taxAmount;
							break;
						case 2:
						case 3:
						case 4:
							sgst += rttaxdetail.taxAmount;
							break;
						case 5:
							cess += rttaxdetail.taxAmount;
							break;
					}

					// The entry built from earlier entries of the line is rebuilt with the sums.
					gstList.clear();
					if (gstList.size() != 0) {
						for (int i = 0; i < gstList.size(); i++) {
							if (((Bounds) gstList.get(i)).originX == taxPercentage) {
								pos = i;
								break;
							} else {
								pos = -1;
								continue;
							}
						}

						if (pos != -1) {
							Bounds GSTs = (Bounds) gstList.get(pos);
							GSTs.originY += taxableAmount;
							GSTs.width += (cgst);
							GSTs.height += (sgst);
							GSTs.scale += totalTaxAmount;
							GSTs.angle += cess;
							GSTs.alpha += 0;
							gstList.set(pos, GSTs);
						} else {
							Bounds GSTs = new Bounds();
							GSTs.originX = taxPercentage;
							GSTs.originY = taxableAmount;
							GSTs.width = (cgst);
							GSTs.height = (sgst);
							GSTs.scale = totalTaxAmount;
							GSTs.angle = cess;
							GSTs.alpha = 0;
							gstList.add(GSTs);
						}

					} else {
						Bounds GSTs = new Bounds();
						GSTs.originX = taxPercentage;
						GSTs.originY = taxableAmount;
						GSTs.width = (cgst);
						GSTs.height = (sgst);
						GSTs.scale = totalTaxAmount;
						GSTs.angle = cess;
						// This path never fills the CESS1 slot; alpha stays 0 for in-memory tax
						// details.
						GSTs.alpha = 0;

						gstList.add(GSTs);
					}
				}
			}
			// With no matching entry the returned list is empty and the totals are untouched.
			if (gstList.size() > 0) {
				accumulateTotals(gstList);
			}
		} catch (Exception ex) {
			AppHelper.logException("GSTBreakUp", ex, GstBreakdown.class.getSimpleName());
		}
		return gstList;
	}

	/**
	 * Same flow as calculateBreakdown, but the tax comes from stored rows: trnKey is matched
	 * against VisitKey and typeCode against TransactionKey in the queries, and a line is taken
	 * only when visitKey is 2 or 10 and it has positive quantity and taxFlag 0.
	 */
	public final void calculateBreakdownForTransaction(int visitKey, int trnKey, int typeCode, ArrayList lines) {
		try {
			ArrayList itemBreakdowns = new ArrayList();
			for (int i = 0; i < lines.size(); i++) {
				OrderLine2 ol =  (OrderLine2)lines.get(i);
				if ((visitKey == 2 || visitKey == 10) && ol.quantity > 0 && ol.taxFlag == 0) {
					String itemNumber = ol.itemNumber;
					ArrayList taxIDs = getTaxIds(trnKey, typeCode, itemNumber);
					itemBreakdowns.addAll(queryItemBreakUp(trnKey, typeCode, itemNumber, taxIDs, ol.quantity));
				}
			}
			if (itemBreakdowns.size() > 0)
				taxBreakdown = itemBreakdowns;

			if (taxBreakdown.size() > 0) {
				// queryItemBreakUp already added each item into the totals, so they are zeroed
				// before the full breakdown is added once.
				totalCgst = 0.0d;
				totalSgst = 0.0d;
				totalCess = 0.0d;
				totalCess1 = 0.0d;
				totalIgst = 0.0d;
				accumulateTotals(taxBreakdown);
			}
		} catch (Exception ex) {
			AppHelper.logException("calculateGSTBreakdown", ex, GstBreakdown.class.getSimpleName());
		}

	}

	/**
	 * Reads one item's stored tax rows and scales them by the line quantity, placing each tax code
	 * from taxIDs into its own column. The result is merged by percentage and added into the
	 * running totals.
	 */
	public final ArrayList queryItemBreakUp(int trnKey, int typeCode, String itemNumber, ArrayList taxIDs, double quanity) {
		ArrayList gstList = new ArrayList();
		Cursor cursor = null;
		try {
			// A blank or non-numeric item number throws here; the exception is logged and an empty
			// list is returned.
			itemNumber = toNumericLiteral(itemNumber);
			boolean flag = false;
			// taxIDs positions 0 to 3 pick the CGST, SGST, CESS and CESS1 codes, and a missing
			// position queries TaxCode 0, which COALESCE turns into 0 when no row has it. For
			// quantity 2, taxable 100 and rates 9 and 9 with amounts 9 each, the row holds 18,
			// 200, 18, 18 and TotalTaxAmount 2 * (18 + 100) = 236.
			String sqlCode = "SELECT SUM (TXM.TaxPercentage) AS TotalTaxPercentage ,  " +
					quanity + " * TTD.TaxableAmount AS TaxableAmount,  " +
					quanity + " * COALESCE((SELECT TaxAmount FROM RtTrnTaxDetail WHERE VisitKey = " + trnKey + " AND TransactionKey = " + typeCode +
					" AND ItemNumber = " + itemNumber + " AND TaxCode = " + (taxIDs.size() == 0 ? 0 : ((Integer) taxIDs.get(0))) + "), 0) AS CGST,  " +
					quanity + " * COALESCE((SELECT TaxAmount FROM RtTrnTaxDetail WHERE VisitKey = " + trnKey + " AND TransactionKey = " + typeCode +
					" AND ItemNumber = " + itemNumber + " AND TaxCode = " + (taxIDs.size() > 1 ? ((Integer) taxIDs.get(1)) : 0) + "), 0) AS SGST,  " +
					quanity + " * COALESCE((SELECT TaxAmount FROM RtTrnTaxDetail WHERE VisitKey = " + trnKey + " AND TransactionKey = " + typeCode +
					" AND ItemNumber = " + itemNumber + " AND TaxCode = " + (taxIDs.size() > 2 ? ((Integer) taxIDs.get(2)) : 0) + "), 0) AS CESS, " +
					" " + quanity + " * COALESCE((SELECT TaxAmount FROM RtTrnTaxDetail WHERE VisitKey = " + trnKey + " AND TransactionKey = " + typeCode +
					" AND ItemNumber = " + itemNumber + " AND TaxCode = " + (taxIDs.size() > 3 ? ((Integer) taxIDs.get(3)) : 0) + "), 0) AS CESS1, " +
					" " + quanity + " * (SUM(TTD.TaxAmount) + TTD.TaxableAmount) AS TotalTaxAmount, TXM.TaxType AS TaxType, TXM.ApplyTaxIfOutletNotTaxRegsitered AS ApplyTaxIfOutletNotTaxRegsitered " +
					"FROM RtTrnTaxDetail AS TTD " +
					"INNER JOIN RtTAXMaster AS TXM ON TXM.TaxID = TTD.TaxCode " +
					"WHERE VisitKey = " + trnKey + " AND TransactionKey = " + typeCode + " AND ItemNumber = " + itemNumber + " GROUP BY ItemNumber";

			VelmetixPreSalesMain mainAppObj = (VelmetixPreSalesMain) context.getApplicationContext();
			cursor = mainAppObj.database.rawQuery(sqlCode);

			if (cursor != null && cursor.moveToFirst()) {
				do {

					Bounds GSTs = new Bounds();
					double taxPercentage = cursor.getDouble(cursor.getColumnIndex("TotalTaxPercentage"));
					double taxableAmount = cursor.getDouble(cursor.getColumnIndex("TaxableAmount"));
					double cgst = cursor.getDouble(cursor.getColumnIndex("CGST"));
					double sgst = cursor.getDouble(cursor.getColumnIndex("SGST"));
					double cess = cursor.getDouble(cursor.getColumnIndex("CESS"));
					double totalTaxAmount = cursor.getDouble(cursor.getColumnIndex("TotalTaxAmount"));
					double cess1 = cursor.getDouble(cursor.getColumnIndex("CESS1"));
					// TaxType and the outlet flag are not aggregated, so SQLite takes them from
					// one of the grouped rows.
					int taxType = cursor.getInt(cursor.getColumnIndex("TaxType"));
					int ApplyTaxIfOutletNotTaxRegsitered = cursor.getInt(cursor.getColumnIndex("ApplyTaxIfOutletNotTaxRegsitered"));


					if (gstList.size() == 0) {
						GSTs.originX = taxPercentage;
						GSTs.originY = taxableAmount;
						GSTs.width = (cgst);
						GSTs.height = (sgst);
						GSTs.scale = totalTaxAmount;

						// Three or fewer IDs means getTaxIds found at most one CESS code, so the
						// single CESS amount is routed by its flag into either the CESS slot or
						// the CESS1 slot.
						if(taxIDs.size() <= 3)
						{
							// CESS (tax type 5) applied only to outlets that are not tax registered
							if(taxType == 5 && ApplyTaxIfOutletNotTaxRegsitered == 1)
							{
								GSTs.angle = 0;
								GSTs.alpha = cess;
							}
							else
							{
								GSTs.angle = cess;
								GSTs.alpha = 0;
							}
						}
						else
						{
							// With two CESS codes the first goes to angle and the second to alpha
							// regardless of the outlet flag.
							GSTs.angle = cess;
							GSTs.alpha = cess1;
						}
						gstList.add(GSTs);

					} else {

						// Looks for an entry that already has this percentage; flag tells the next
						// step whether to merge into it or add a new one.
						for (int i = 0; i < gstList.size(); i++) {
							if (((Bounds) gstList.get(i)).originX == taxPercentage) {

								flag = true;
								break;
							} else {
								flag = false;
								continue;
							}
						}

						if (flag) {
							for (int i = 0; i < gstList.size(); i++) {
								if (((Bounds) gstList.get(i)).originX == taxPercentage) {

									GSTs = (Bounds) gstList.get(i);
									GSTs.originY += taxableAmount;
									GSTs.width += (cgst);
									GSTs.height += (sgst);
									GSTs.scale += (totalTaxAmount);



									if(taxIDs.size() <= 3)
									{
										if(taxType == 5 && ApplyTaxIfOutletNotTaxRegsitered == 1)
										{
											GSTs.angle = 0;
											GSTs.alpha += (cess);
										}
										else
										{
											GSTs.angle += (cess);
											GSTs.alpha += (cess1);
										}
									}
									else
									{
										GSTs.angle += (cess);
										GSTs.alpha += (cess1);
									}

									gstList.set(i, GSTs);
								}
							}
						}

						else {
							// A percentage not seen before starts a new entry, filled the same way
							// as the first one.
							GSTs.originX = taxPercentage;
							GSTs.originY = taxableAmount;
							GSTs.width = (cgst);
							GSTs.height = (sgst);
							GSTs.scale = totalTaxAmount;
							if(taxIDs.size() <= 3)
							{
								if(taxType == 5 && ApplyTaxIfOutletNotTaxRegsitered == 1)
								{
									GSTs.angle = 0;
									GSTs.alpha = cess;
								}
								else
								{
									GSTs.angle = cess;
									GSTs.alpha = 0;
								}

							}
							else
							{
								GSTs.angle = cess;
								GSTs.alpha = cess1;
							}

							gstList.add(GSTs);
						}
					}
				}
				while (cursor.moveToNext());
			}

			// Adds this item's entries into the running totals right away.
			if (gstList.size() > 0) {
				accumulateTotals(gstList);
			}
		} catch (Exception ex) {
			AppHelper.logException("getGSTBreakUP", ex, GstBreakdown.class.getSimpleName());
		} finally {
			// Closed in finally so the cursor is released even when reading a column throws.
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return gstList;
	}

	/**
	 * Builds one Bounds per tax percentage for a stored transaction: transactionKey is matched
	 * against VisitKey and rowKey against TransactionKey. The running totals are not changed.
	 */
	public final ArrayList queryTaxSummary(int transactionKey, int rowKey)
	{
		Cursor cursor = null;
		ArrayList arrayList = new ArrayList();
		try {
			VelmetixPreSalesMain mainAppObj = (VelmetixPreSalesMain) context.getApplicationContext();

			// The innermost query scales each tax row by the line's ItemQuantity and splits it
			// into a column by tax type. The middle query sums the percentages of each line, so
			// rates 9 and 9 become 18. The outer query adds up lines that share a percentage. Rows
			// without a line ID fall back to the item number and match any line of that item.
			String sqlCode =
					"SELECT TaxPercentage,SUM(TaxableAmount) AS TaxableAmount," +
					"SUM(VAT) AS VAT,SUM(CGST) AS CGST,SUM(IGST) AS IGST," +
					"SUM(SGST) AS SGST,SUM(UTGST) AS UTGST,SUM(CESS) AS CESS," +
					"SUM(CESS1) AS CESS1,SUM(TaxAmount) AS TaxAmount FROM " +
					"(SELECT CstTrnLineID,SUM(TaxPercentage) AS TaxPercentage," +
					"TaxableAmount,SUM(VAT) AS VAT,SUM(CGST) AS CGST," +
					"SUM(IGST) AS IGST,SUM(SGST) AS SGST," +
					"SUM(UTGST) AS UTGST,SUM(CESS) AS CESS," +
					"SUM(CESS1) AS CESS1,SUM(TaxAmount) AS TaxAmount FROM " +
					"(SELECT COALESCE(A.CstTrnLineID,A.ItemNumber) AS CstTrnLineID," +
					"C.TaxPercentage,A.TaxableAmount * B.ItemQuantity " +
					"AS TaxableAmount,A.TaxAmount * B.ItemQuantity " +
					"AS TaxAmount," +
					"CASE WHEN C.TaxType = 0 THEN A.TaxAmount * B.ItemQuantity ELSE 0 END AS VAT," +
					"CASE WHEN C.TaxType = 1 THEN A.TaxAmount * B.ItemQuantity ELSE 0 END AS CGST," +
					"CASE WHEN C.TaxType = 2 THEN A.TaxAmount * B.ItemQuantity ELSE 0 END AS IGST," +
					"CASE WHEN C.TaxType = 3 THEN A.TaxAmount * B.ItemQuantity ELSE 0 END AS SGST," +
					"CASE WHEN C.TaxType = 4 THEN A.TaxAmount * B.ItemQuantity ELSE 0 END AS UTGST," +
					"CASE WHEN C.TaxType = 5 AND C.ApplyTaxIfOutletNotTaxRegsitered = 0 " +
					"THEN A.TaxAmount * B.ItemQuantity ELSE 0 END AS CESS," +
					"CASE WHEN C.TaxType = 5 AND C.ApplyTaxIfOutletNotTaxRegsitered = 1 " +
					"THEN A.TaxAmount * B.ItemQuantity ELSE 0 END AS CESS1 " +

					"FROM RtTrnTaxDetail AS A " +
					"INNER JOIN RtTAXMaster AS C ON C.TaxID = A.TaxCode INNER JOIN RtCstTrnDetail AS B ON " +
					"B.VisitKey = A.VisitKey and B.TransactionKey = A.TransactionKey AND " +
					"A.ItemNumber = B.ItemNumber AND (A.CstTrnLineID = B.CstTrnLineID OR A.CstTrnLineID IS NULL) " +
					"WHERE A.TransactionKey = " + rowKey + " AND A.VisitKey = " + transactionKey + ") " +
					"GROUP BY CstTrnLineID, TaxableAmount) " +
					"GROUP BY TaxPercentage ";

			cursor = mainAppObj.database.rawQuery(sqlCode);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					double taxPercentage = cursor.getDouble(cursor.getColumnIndex("TaxPercentage"));
					double taxableAmount = cursor.getDouble(cursor.getColumnIndex("TaxableAmount"));
					double cgst = cursor.getDouble(cursor.getColumnIndex("CGST"));
					double sgst = cursor.getDouble(cursor.getColumnIndex("SGST"));
					double igst = cursor.getDouble(cursor.getColumnIndex("IGST"));
					double utgst = cursor.getDouble(cursor.getColumnIndex("UTGST"));
					double cess = cursor.getDouble(cursor.getColumnIndex("CESS"));
					double cess1 = cursor.getDouble(cursor.getColumnIndex("CESS1"));
					double totalTaxAmount = cursor.getDouble(cursor.getColumnIndex("TaxAmount"));

					// alpha carries the CESS rows flagged ApplyTaxIfOutletNotTaxRegsitered = 1,
					// and scale holds only the tax amount, without the taxable amount.
					Bounds GSTs = new Bounds();
					GSTs.originX = taxPercentage;
					GSTs.width = (cgst);
					GSTs.height = (sgst);
					GSTs.angle = cess;
					GSTs.alpha = cess1;
					GSTs.originY = taxableAmount;
					GSTs.scale = totalTaxAmount;

					arrayList.add(GSTs);
				}
				while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			AppHelper.logException("getGSTTaxBreakUP", ex, GstBreakdown.class.getSimpleName());
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return arrayList;
	}

	/**
	 * Returns the tax codes of one stored item in the fixed order CGST, SGST-type, first CESS,
	 * then a second CESS only if one exists. queryItemBreakUp relies on that order for its
	 * columns.
	 */
	public final ArrayList getTaxIds(int trnKey, int typeCode, String itemNumber) {

		int cgstTaxID = 0;
		int sgstTaxID = 0;
		int cessTaxID1 = 0;
		int cessTaxID2 = 0;
		int cessCnt = 0;

		Cursor cur = null;
		ArrayList taxcodelists = new ArrayList();
		try {
			VelmetixPreSalesMain mainAppObj = (VelmetixPreSalesMain) context.getApplicationContext();
			itemNumber = toNumericLiteral(itemNumber);
			String sqlCode = "SELECT TXM.TaxTypeCode,TTD.TaxCode " +
					"FROM RtTrnTaxDetail AS TTD INNER JOIN RtTAXMaster AS TXM " +
					"ON TXM.TaxID = TTD.TaxCode WHERE VisitKey = " + trnKey + " AND TransactionKey = " + typeCode + " AND ItemNumber = " + itemNumber;
			cur = mainAppObj.database.rawQuery(sqlCode);
			// A null cursor leaves the list empty, which queryItemBreakUp reads as code 0 in every
			// position.
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						String taxType = cur.getString(cur.getColumnIndex("TaxTypeCode"));
						int taxId = cur.getInt(cur.getColumnIndex("TaxCode"));

						// A later row of the same kind overwrites an earlier one; SGST, UTGST and
						// IGST all share the second position.
						if (taxType.equalsIgnoreCase("CGST")) {
							cgstTaxID = taxId;
						}
                        else if(taxType.equalsIgnoreCase("SGST") || taxType.equalsIgnoreCase("UTGST") || taxType.equalsIgnoreCase("IGST")){
                            sgstTaxID = taxId;
                        }
						else if(taxType.equalsIgnoreCase("CESS")) {
							// A third or later CESS row overwrites the second CESS code.
							cessCnt++;
							if(cessCnt == 1)
								cessTaxID1 = taxId;
							else
								cessTaxID2 = taxId;
						}
					}
					while (cur.moveToNext());
				}
				// A kind that was not found is recorded as 0, so the first three positions are
				// always present when the cursor exists.
				taxcodelists.add(cgstTaxID);
				taxcodelists.add(sgstTaxID);
				taxcodelists.add(cessTaxID1);
				if(cessCnt > 1) {
					taxcodelists.add(cessTaxID2);
				}
			}
		} catch (Exception ex) {
			AppHelper.logException("getTaxIDs", ex, GstBreakdown.class.getSimpleName());
		} finally {
			if (cur != null && !cur.isClosed())
				cur.close();
		}
		return taxcodelists;
	}

	// Item numbers are compared as numeric literals in the queries
	private static String toNumericLiteral(String value) {
		// Parsing and printing drop whitespace and leading zeros, so " 0042 " becomes "42"; a null
		// value throws on trim.
		return Long.toString(Long.parseLong(value.trim()));
	}

	// Method to calculate total CGST, SGST and CESS
	public final void accumulateTotals(ArrayList trnArrayList) {
		try {
			double tempCgst = 0;
			double tempSgst = 0;
			double tempIgst = 0;

			// stateType comes from the store's state and the customer's state, but both branches
			// add the same slots, so the totals come out the same for any value.
			TaxCalculator2 taxCalculator2 = TaxCalculator2.getInstance(context);
			int stateType = taxCalculator2.resolveStateType(LocationSettings.stateId, CustomerSaleInfo.stateId);

			for (int i = 0; i < trnArrayList.size(); i++) {
				if (stateType == 0 || stateType == 1) {
					tempCgst = ((Bounds) trnArrayList.get(i)).originY;

					totalCgst += ((Bounds) trnArrayList.get(i)).width;
					totalSgst += ((Bounds) trnArrayList.get(i)).height;
					totalCess += ((Bounds) trnArrayList.get(i)).angle;

					tempIgst = ((Bounds) trnArrayList.get(i)).scale;
					totalIgst += tempIgst;
					totalCess1 += ((Bounds) trnArrayList.get(i)).alpha;

				} else {
					tempSgst = ((Bounds) trnArrayList.get(i)).originY;

					totalCgst += ((Bounds) trnArrayList.get(i)).width;
					totalSgst += ((Bounds) trnArrayList.get(i)).height;
					totalCess += ((Bounds) trnArrayList.get(i)).angle;

					tempIgst = ((Bounds) trnArrayList.get(i)).scale;
					totalIgst += tempIgst;
					totalCess1 += ((Bounds) trnArrayList.get(i)).alpha;
				}
			}
		} catch (Exception ex) {
			AppHelper.logException("getTotalOfAllGST", ex, GstBreakdown.class.getSimpleName());
		}
	}

}
