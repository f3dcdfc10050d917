/*
 * Builds the fixed-width text of a van stock report. vanStockHeader gives a title chosen by type,
 * then the print date, salesman, route and column headings. vanStockBody adds one or more lines
 * per item, where displayLineItem splits the quantity over the product's units, then two signature
 * lines, and stores the line count in printMode. owner and context are Object. vanStockBody casts
 * owner to the application and context to a Context, while getTags casts owner to a Room work
 * database. The no-arg constructor sets both to empty strings, so they must be assigned before
 * either method runs.
 */
package app.print;

import android.content.Context;
import android.database.Cursor;

import androidx.work.impl.WorkDatabase_Impl;

import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.error.ViewUtils2;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;
import java.util.HashMap;

public final class VanStockReport2
{
	/**
	 * Cast to the application in vanStockBody and to a Room database in getTags, so it holds
	 * whichever one the caller needs.
	 */
	public Object owner;
	/** Lines of the last body built: the label length the Zebra printer is given. */
	public int printMode;

	/**
	 * Cast to a Context in vanStockBody and used only to log errors from displayLineItem.
	 */
	public Object context;

	public VanStockReport2()
	{
		String emptyString = "";

		this.owner = emptyString;
		this.context = emptyString;
	}

	/**
	 * Returns one line for each unit shown, or an empty string when the product has no rows or
	 * anything throws (the error is logged). The serial number fills the first, 4-wide column.
	 * vanStockBody passes the list index, so numbering starts at 0.
	 */
	public static String displayLineItem(String itemCode, double quantity, int serialNo, VelmetixPreSalesMain app, Context context)
    {
		String lineItem = "";
		try
		{
			// Quotes are doubled so the item code stays inside the SQL literal.
			final String query = "SELECT ItemCode, ItemDescription, UnitsOfMeasure, Numerator, Denominator FROM RtProduct WHERE ITEMCODE = '" + String.valueOf(itemCode).replace("'", "''") + "' ORDER BY Numerator DESC, Denominator";

			// All units of one product are read, ordered by Numerator descending, then by
			// Denominator.
			Cursor cursor = app.database.rawQuery(query);

			ArrayList<HashMap<String, String>> itemList = new ArrayList<>();

			// A null cursor or no rows leaves the list empty, so neither branch runs and the
			// result is an empty string.
			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					do
					{
						HashMap<String, String> line = new HashMap<>();

						line.put("ItemCode", cursor.getString(cursor.getColumnIndex("ItemCode")));
						line.put("ItemDescription", cursor.getString(cursor.getColumnIndex("ItemDescription")));
						line.put("UnitsOfMeasure", cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")));
						line.put("Numerator", cursor.getString(cursor.getColumnIndex("Numerator")));
						line.put("Denominator", cursor.getString(cursor.getColumnIndex("Denominator")));

						itemList.add(line);

					} while (cursor.moveToNext());
				}
				cursor.close();
			}

			if (itemList.size() == 1)
			{
				int maxLength = 33;

				// A null description throws here; the catch logs it and an empty string is
				// returned.
				Integer descriptionLength = itemList.get(0).get("ItemDescription").length();

				int length = Math.min(maxLength, descriptionLength);
				String desc = itemList.get(0).get("ItemDescription");
				// Only the single-unit case cuts the description to 33 characters before padding
				// it to 34. The quantity is printed unsplit, as a double such as 5.0.
				String wrappedDescription = desc.substring(0, length);

				HashMap<String, String> firstRow = itemList.get(0);
				lineItem = AppUtils.padString(String.valueOf(serialNo), 4, 'R') + AppUtils.padString("", 2, 'R') +
						AppUtils.padString(firstRow.get("ItemCode"), 14, 'R') + AppUtils.padString("", 2, 'R') +
						AppUtils.padString(wrappedDescription, 34, 'R') + AppUtils.padString("", 2, 'R') +
						AppUtils.padString(firstRow.get("UnitsOfMeasure"), 6, 'L') + AppUtils.padString("", 2, 'R') +
						AppUtils.padString(String.valueOf(quantity), 10, 'L') + "\r\n";
			}
			else if (itemList.size() > 1)
			{
				// Splits the quantity over the product's units, largest unit first.
				boolean showSerialNo = true;

				for (int index = 0; index < itemList.size(); index++)
				{
					HashMap<String, String> map = itemList.get(index);

					// unitSize is how many base units this unit holds. For example, Numerator 12 and
					// Denominator 1 give 12, so a quantity of 30 prints 2 and carries 6 to the
					// next row. A Denominator of 0 with a nonzero Numerator makes unitSize infinite, so
					// nothing prints and the whole quantity carries over.
					double unitSize = AppUtils.toDouble(map.get("Numerator")) / AppUtils.toDouble(map.get("Denominator"));
					double qty = Math.floor(quantity / unitSize);
					// The remainder is rounded to a whole number, so a fraction is lost after the
					// first unit. For example, 30.4 with a unit of 12 leaves 6. A remainder left
					// after the last row is not printed.
					quantity = Math.round(quantity % unitSize);

					// Units with a zero count print nothing, and only the first printed line shows
					// the serial number.
					if (qty > 0D)
					{
						String data = AppUtils.padString((showSerialNo ? String.valueOf(serialNo) : ""), 4, 'R') + AppUtils.padString("", 2, 'R');
						data += AppUtils.padString(map.get("ItemCode"), 14, 'R') + AppUtils.padString("", 2, 'R');
						data += AppUtils.padString(map.get("ItemDescription"), 34, 'R') + AppUtils.padString("", 2, 'R');
						data += AppUtils.padString(map.get("UnitsOfMeasure"), 6, 'L') + AppUtils.padString("", 2, 'R');
						// qty comes from Math.floor, so it prints as a double such as 2.0.
						data += AppUtils.padString(String.valueOf(qty), 10, 'L') + "\r\n";

						lineItem += data;
						showSerialNo = false;
					}
				}
			}
		}
		catch (Exception e)
		{
			ViewUtils2.logErrorWithSimpleName(context, "displayLineItem", e);
		}

		return lineItem;
	}

	/**
	 * Types 0 to 3 pick the title. Any other type leaves the title empty but builds the rest of
	 * the header. The page label is always PAGE# 1, and the header ends after the dashed row with
	 * no line break.
	 */
	public static String vanStockHeader(int type)
    {
		String header = "";
		try
		{
			String headerText = header;

			String reportTitle = "";

			switch (type)
			{
			case 0:
			{
				reportTitle = "VAN STOCK REPORT";
				break;
			}
			case 1:
			{
				reportTitle = "VAN DAMAGES STOCK REPORT";
				break;
			}
			case 2:
			{
				reportTitle = "VAN SPOILS STOCK REPORT";
				break;
			}
			case 3:
			{
				reportTitle = "VAN GIFT STOCK REPORT";
				break;
			}
			}
			headerText = headerText.concat(reportTitle);

			headerText += "\r\n";
			headerText += AppUtils.replicateString(46, "-") + "\r\n";
			headerText += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") +
					AppUtils.replicateSpaces(37) + AppUtils.padString("PAGE# 1", 7, 'R') + "\r\n";
			headerText += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 67, 'R') + "\r\n";
			headerText += AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 67, 'R') + "\r\n\r\n";
			headerText += AppUtils.padString("Sr", 4, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Item", 14, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Description", 34, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("UOM", 6, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Qty", 10, 'L') + AppUtils.padString("", 1, 'R') + "\r\n";
			headerText += AppUtils.replicateString(4, "-") + AppUtils.padString("", 2, 'R') + AppUtils.replicateString(14, "-") + AppUtils.padString("", 2, 'R') + AppUtils.replicateString(34, "-") + AppUtils.padString("", 2, 'R') + AppUtils.replicateString(6, "-") + AppUtils.padString("", 2, 'R') + AppUtils.replicateString(10, "-");
			header = headerText;
		}
		catch (Exception e)
		{
			AppHelper.logException("printVanstockHeader", e, VanStockReport2.class.getSimpleName());
		}
		return header;
	}

	public ArrayList getTags(final String workSpecId)
	{
		ArrayList tags;
		androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1);
		// A null id is bound as SQL NULL, which matches no row, so the list comes back empty.
		if (workSpecId == null)
			query.bindNull(1);
		else
			query.bindString(1, workSpecId);

		androidx.room.RoomDatabase database = (WorkDatabase_Impl) this.owner;
		database.assertNotSuspendingTransaction();

		Cursor cursor = database.query(query);

		// The finally block closes the cursor and releases the query whether reading succeeds or
		// throws.
		try
		{
			tags = new ArrayList(cursor.getCount());

			while (cursor.moveToNext())
			{
				tags.add(cursor.getString(0));
			}
		}
		finally
		{
			cursor.close();

			query.release();
		}
		return tags;
	}

	/**
	 * Each item's list index is passed as its serial number. If anything throws, the lines built
	 * so far are kept, the error is logged, and the line count is still taken.
	 */
	public String vanStockBody(ArrayList<StockItem> itemList2)
    {
		String body = "";
		try
		{
			for (int i = 0; i < itemList2.size(); i++)
			{
				StockItem stockItem = itemList2.get(i);

				body = body + displayLineItem(stockItem.itemCode, stockItem.stockQty, i, (VelmetixPreSalesMain) this.owner, (Context) this.context);
			}
			body += "\r\n\r\n";
			body += "\r\n" + AppUtils.padString("SalesMan:  ", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n\r\n";
			body += AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n\r\n";
			body += AppUtils.padString(" ", 100, 'R');
		}
		catch (Exception e)
		{
			AppHelper.logException("printVanStockBody", e, VanStockReport2.class.getSimpleName());
		}
		// A split limit of -1 keeps trailing empty pieces, so the count is the number of CRLFs
		// plus one; for example, a\r\nb gives 2.
		printMode = body.split("\r\n", -1).length;
		return body;
	}

	// Leaves both fields unset.
	public VanStockReport2(int unused)
	{
	}
}
