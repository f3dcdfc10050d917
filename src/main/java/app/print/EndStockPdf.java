/*
 * Draws an end-stock report into a PDF and saves it as EndStock.pdf in the report directory,
 * returning its path. generate styles the paints, opens the first page and calls drawReport.
 * drawReport writes the title, print date, route and salesman, one row per stock item, a quantity
 * total and two signature lines. drawReport moves down with advanceLine and advanceLines, which
 * may finish the page and open a new one. They share page, canvas and yPos, so any drawing after
 * an advance must use the current canvas. The three Paint fields are never created here and must
 * be set before generate is called, or the outer catch logs the error and generate returns null.
 */
package app.print;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.ui3.StockItem;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.inventory.EndStock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public final class EndStockPdf
{
	public Paint centerPaint;

	public PdfDocument document;

	public EndStock activity;

	public String filePath;

	/**
	 * Baseline of the next text line, in points from the page top. Each line takes 20 points, and
	 * a new page restarts it at 20.
	 */
	public float yPos;

	public Typeface font;

	public PdfDocument.PageInfo pageInfo;

	public PdfDocument.Page page;

	public Canvas canvas;

	public Paint rightPaint;

	public Paint textPaint;

	public final void advanceLine()
    {
		// Starts a new page only when the new position equals 840 exactly; for example 820 becomes
		// 840 and breaks, while any value that steps past 840 does not.
		float pageBottom = 840F;

		float f = this.yPos + 20.0F;
		this.yPos = f;

		if (f == pageBottom)
		{
			this.document.finishPage(this.page);
			this.yPos = 20F;
			this.page = this.document.startPage(this.pageInfo);
			this.canvas = this.page.getCanvas();
		}
	}

	/**
	 * Moves down 20 points per line and breaks on reaching or passing 840. For example, 820 plus 2
	 * lines gives 860, so a new page begins and yPos becomes 20; the lines that overflowed are not
	 * carried onto the new page.
	 */
	public final void advanceLines(int lines)
    {
		float f = this.yPos + 20 * lines;

		this.yPos = f;
		if (f >= 840F)
		{
			this.document.finishPage(this.page);
			this.yPos = 20F;
			this.page = this.document.startPage(this.pageInfo);
			this.canvas = this.page.getCanvas();
		}
	}

	/**
	 * Oswald.ttf must be in the assets. Returns the path, or null when building or writing fails.
	 */
	public final String generate(EndStock activity, ArrayList<StockItem> itemlist)
    {
		try
		{
			this.activity = activity;
			this.document = new PdfDocument();
			this.font = Typeface.createFromAsset(this.activity.getAssets(), "Oswald.ttf");

			// A 595 by 840 point page. The advance methods reuse this same PageInfo for every page
			// they start.
			this.pageInfo = new PdfDocument.PageInfo.Builder(595, 840, 1).create();

			this.textPaint.setColor(Color.BLACK);
			this.textPaint.setTextSize(19F);
			this.textPaint.setLetterSpacing(0F);
			this.textPaint.setTypeface(this.font);

			this.rightPaint.setColor(Color.BLACK);
			this.rightPaint.setTextSize(19F);
			this.rightPaint.setTextAlign(Paint.Align.RIGHT);
			this.rightPaint.setTypeface(this.font);

			this.centerPaint.setColor(Color.BLACK);
			this.centerPaint.setTextSize(19F);
			this.centerPaint.setTextAlign(Paint.Align.CENTER);
			this.centerPaint.setTypeface(this.font);

			this.page = this.document.startPage(this.pageInfo);
			this.canvas = this.page.getCanvas();

			// If drawing throws, the open page is finished and the document closed before the
			// exception is rethrown; the outer catch then logs it and the method returns null.
			try
			{
				drawReport(itemlist);
			}
			catch (RuntimeException ex)
			{
				this.document.finishPage(this.page);
				this.document.close();
				throw ex;
			}

			this.document.finishPage(this.page);

			// A fixed file name, so each run replaces the previous report.
			this.filePath = AppConstants.reportDirectory + "/" + "EndStock.pdf";

			File pdfFile = new File(this.filePath);

			try
			{
				if (pdfFile.exists())
				{
					pdfFile.delete();
				}
				else
				{
					pdfFile.createNewFile();
				}

				// try-with-resources closes the stream even when writeTo throws.
				try (OutputStream outputStream = new FileOutputStream(pdfFile))
				{
					PdfDocument doc = this.document;

					doc.writeTo(outputStream);
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// A write failure clears the path, but the document is still closed below.
				this.filePath = null;
			}

			this.document.close();
		}
		catch (Exception e)
		{
			AppHelper.logException("printEndStock", e, EndStockPdf.class.getSimpleName());
			this.filePath = null;
		}

		return this.filePath;
	}

	/**
	 * Lays out columns at fixed x positions: code at 10, description at 100, unit at 400 and
	 * quantity right-aligned at 590. canvas and yPos are read again after every advance because a
	 * page break replaces the canvas.
	 */
	public final void drawReport(ArrayList<StockItem> itemlist)
    {
		advanceLines(3);
		Canvas target = this.canvas;
		String text = "END STOCK REPORT";
		float y = this.yPos;
		Paint paint = this.textPaint;

		target.drawText(text, 10.0F, y, paint);

		advanceLine();
		target = this.canvas;
		y = this.yPos;
		paint = this.textPaint;

		text = AppUtils.replicateString(50, "-");
		target.drawText(text, 10.0F, y, paint);

		advanceLine();

		target = this.canvas;
		y = this.yPos;
		paint = this.textPaint;

		text = "Print Date";

		target.drawText(text, 10.0F, y, paint);

		target = this.canvas;
		y = this.yPos;
		paint = this.textPaint;

		text = ":  " + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");

		target.drawText(text, 100.0F, y, paint);

		advanceLine();

		target = this.canvas;
		y = this.yPos;
		paint = this.textPaint;

		text = "Route";

		target.drawText(text, 10.0F, y, paint);

		target = this.canvas;
		y = this.yPos;
		paint = this.textPaint;

		text = ":  " + RouteSettings.routeCode + " - " + RouteSettings.routeName;

		target.drawText(text, 100.0F, y, paint);

		advanceLine();

		target = this.canvas;
		y = this.yPos;
		paint = this.textPaint;

		text = "Salesman";

		target.drawText(text, 10.0F, y, paint);

		target = this.canvas;
		y = this.yPos;
		paint = this.textPaint;

		text = ":  " + SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName();

		target.drawText(text, 100.0F, y, paint);

		advanceLines(2);

		target = this.canvas;
		y = this.yPos;
		paint = this.textPaint;

		text = "Item";

		target.drawText(text, 10.0F, y, paint);

		target = this.canvas;
		y = this.yPos;
		paint = this.textPaint;

		text = "Description";

		target.drawText(text, 100.0F, y, paint);

		target = this.canvas;
		y = this.yPos;
		paint = this.textPaint;

		text = "UOM";

		target.drawText(text, 400.0F, y, paint);

		target = this.canvas;
		y = this.yPos;
		paint = this.rightPaint;

		text = "Qty";

		target.drawText(text, 590.0F, y, paint);

		advanceLine();

		target = this.canvas;
		y = this.yPos;
		paint = this.textPaint;

		text = AppUtils.replicateString(100, "-");

		target.drawText(text, 10.0F, y, paint);

		advanceLine();

		// Sums stockQty over all items for the Total Qty row; an empty list prints the headers and
		// a total of zero.
		double totalQty = 0D;
		for (int i = 0; i < itemlist.size(); i++)
		{
			StockItem item = itemlist.get(i);
			double stockQty = item.stockQty;
			totalQty += stockQty;

			target = this.canvas;
			y = this.yPos;
			paint = this.textPaint;

			text = item.itemCode;

			target.drawText(text, 10.0F, y, paint);

			target = this.canvas;
			y = this.yPos;
			paint = this.textPaint;

			text = item.itemDesc;

			target.drawText(text, 100.0F, y, paint);

			target = this.canvas;
			y = this.yPos;
			paint = this.textPaint;

			text = item.uomName;

			target.drawText(text, 400.0F, y, paint);

			target = this.canvas;
			y = this.yPos;
			paint = this.rightPaint;

			text = AppUtils.formatDecimal(stockQty);

			target.drawText(text, 590.0F, y, paint);

			advanceLine();
		}

		target = this.canvas;
		y = this.yPos;
		paint = this.textPaint;

		text = AppUtils.replicateString(50, "-");

		// The total block starts at x 330, under the unit and quantity columns.
		target.drawText(text, 330.0F, y, paint);

		advanceLine();

		target = this.canvas;
		y = this.yPos;
		paint = this.textPaint;

		text = "Total Qty";

		target.drawText(text, 330.0F, y, paint);

		target = this.canvas;
		y = this.yPos;
		paint = this.rightPaint;

		text = AppUtils.formatDecimal(totalQty);

		target.drawText(text, 590.0F, y, paint);

		advanceLine();

		target = this.canvas;
		y = this.yPos;
		paint = this.textPaint;

		text = AppUtils.replicateString(50, "=");

		target.drawText(text, 330.0F, y, paint);

		// Leaves six blank lines of space before the two signature lines.
		advanceLines(4);

		advanceLines(2);

		target = this.canvas;
		y = this.yPos;
		paint = this.textPaint;

		text = "SalesMan";

		target.drawText(text, 10.0F, y, paint);

		target = this.canvas;
		y = this.yPos;
		paint = this.textPaint;

		text = ":  " + AppUtils.replicateString(25, "_");

		target.drawText(text, 100.0F, y, paint);

		advanceLines(2);

		target = this.canvas;
		y = this.yPos;
		paint = this.textPaint;

		text = "Supervisor";

		target.drawText(text, 10.0F, y, paint);

		target = this.canvas;
		y = this.yPos;
		paint = this.textPaint;

		text = ":  " + AppUtils.replicateString(25, "_");

		target.drawText(text, 100.0F, y, paint);
		advanceLines(6);
	}
}
