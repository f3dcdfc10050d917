/*
 * Renders a customer balance PDF from a list of order lines and saves it as
 * CustomerBalanceReport.pdf. generateReport counts the lines, works out how many pages are needed,
 * then loops once per page: the first page gets the header from drawHeader, every page gets rows
 * from drawRows, and the last page gets totals from drawFooter. The draw methods share the current
 * page's canvas and the yPosition cursor, which nextLine moves down by one lineHeight. rowIndex
 * and the two running totals live on the instance, so rows resume where the previous page stopped
 * and the footer sums every page.
 */
package app.report;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import com.evdenor.xnapppresales.forms.CollectionsV2;

import app.model2.OrderLine;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.data.CustomerData;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;

import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * generateReport does not reset rowIndex, the totals or multiPage, so each report needs a fresh
 * instance. A second call would start at the old rowIndex and add to the old totals.
 */
public final class PdfReportWriter2
{
    /**
     * Vertical step in PDF points between text baselines. Header gaps are multiples of it, e.g. 5
     * * 15 = 75 before the title.
     */
    public final float lineHeight = 15F;
    /**
     * Set from AppUtils.getPageCount with 40 rows per page. The page loop stops when its counter
     * reaches this value, and the footer goes on that page.
     */
    public int pageCount = 1;
    /**
     * Canvas of the page currently open. It is replaced for each page and used by every draw
     * method.
     */
    public Canvas canvas;
    public CollectionsV2 formsActivity = null;
    public PdfDocument document;
    /**
     * Baseline of the next text line. It is reset to 0 at the start of each page and advanced by
     * the draw methods.
     */
    public float yPosition = 0;
    /**
     * Used for left- or center-aligned text. drawHeader switches its typeface between regular and
     * bold, and it ends the header regular and left-aligned.
     */
    public final Paint textPaint = new Paint();
    /**
     * Right-aligned, so text drawn with it ends at the given x. It is used for figures and for
     * header labels that end just left of their values.
     */
    public final Paint amountPaint = new Paint();
    /**
     * Header labels end at labelX and their values start 10 points later at valueX. The phone
     * label and value pair up the same way.
     */
    public final float labelX = 110F;
    public final float valueX = 120F;
    public final float phoneLabelX = 450F;
    public final float phoneValueX = 460F;
    /**
     * Left edges of the table headings. Row figures are drawn right-aligned 35 points further
     * right, ending at 365 and 465.
     */
    public final float dateX = 70F;
    public final float documentX = 150F;
    public final float amountX = 330F;
    public final float balanceX = 430F;
    public Typeface regularFont, boldFont;
    /**
     * Index of the next order line to draw. drawRows advances it for each drawn row, so the next
     * page continues from it.
     */
    public int rowIndex = 0;
    /**
     * True only when there are more than 40 lines. Only then does drawRows stop after 40 rows on a
     * page.
     */
    public boolean multiPage = false;
    /**
     * Running sums of price and qty over every drawn row, which drawFooter prints.
     */
    public double totalAmount = 0;
    public double totalBalance = 0;

    public final void generateReport(CollectionsV2 fac, ArrayList<OrderLine> invoiceList)
    {
        // open the document
        try
        {
            this.formsActivity = fac;

            document = new PdfDocument();
            // Width 595 and height 842 in PostScript points. The same page info is reused for
            // every page.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();

            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(9F);
            // Both fonts come from the activity's assets, so formsActivity must be set before this
            // point.
            regularFont = Typeface.createFromAsset(formsActivity.getAssets(), "Garuda.ttf");
            boldFont = Typeface.createFromAsset(formsActivity.getAssets(), "Garuda-Bold.ttf");
            textPaint.setTypeface(regularFont);

            amountPaint.setColor(Color.BLACK);
            amountPaint.setTextSize(9F);
            amountPaint.setTextAlign(Paint.Align.RIGHT);
            amountPaint.setTypeface(regularFont);

            // The loop only counts the list's size. A null list throws inside and is logged, which
            // leaves the count at 0.
            int iTotalLineCount = 0;
            try
            {
                ArrayList<OrderLine> orderItems = invoiceList;
                for (int i = 0; i < orderItems.size(); i++)
                {
                    iTotalLineCount += 1;
                }
            }
            catch (Exception ex)
            {
                AppHelper.logException("getTotalLinesCount", ex, PdfReportWriter2.class.getSimpleName());
            }
            if (iTotalLineCount > 40) multiPage = true;

            // Example: 95 lines sets multiPage, and with 40 rows per page drawRows fills pages
            // with rows 0–39, 40–79 and 80–94.
            pageCount = AppUtils.getPageCount(iTotalLineCount, 40);
            int i = 0;
            {
                // The do-while runs at least once, so even an empty list yields one page with the
                // header.
                do
                {
                    yPosition = 0;
                    i = i + 1;

                    // Now print the page
                    PdfDocument.Page page = document.startPage(pageInfo);
                    canvas = page.getCanvas();

                    if (i == 1)
                    {
                        drawHeader();
                    }

                    else
                    {
                        // Later pages skip the header but keep the same 75-point top offset at
                        // which the header title starts.
                        yPosition = yPosition + lineHeight * 5;
                    }
                    drawRows(invoiceList);

                    // Totals are drawn only on the final page, one line below its last row.
                    if (i == pageCount)
                    {
                        drawFooter();
                    }

                    document.finishPage(page);

                    AppHelper.writeLogWithLevel(2, "DbCustomerBalanceReport_ACME_PDF generateOrderReport", PdfReportWriter2.class.getSimpleName(), "NAV");
                }
                while (i < pageCount);
            }

            // try-with-resources closes the stream. A write failure is logged here, and the outer
            // finally still closes the document.
            try (FileOutputStream fos = new FileOutputStream(AppUtils.prepareNewFile("CustomerBalanceReport.pdf")))
            {
                document.writeTo(fos);
            }
            catch (Exception ex)
            {
                AppHelper.logException("generateOrderReport", ex, PdfReportWriter2.class.getSimpleName());
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("generateOrderReport", ex, PdfReportWriter2.class.getSimpleName());
        }
        finally
        {
            document.close();
        }
    }

    /**
     * Draws rows from rowIndex onward, one per line, and adds each row's price and qty to the
     * totals. In multi-page mode it returns on reaching a 41st row before rowIndex is advanced, so
     * that row becomes the first on the next page.
     */
    public final void drawRows(ArrayList<OrderLine> orders)
    {
        try
        {
            int j = 0;

            // The list is sorted in place on every page call. Collections.sort is stable, so rows
            // equal under the second comparator keep the order the first sort gave them.
            Collections.sort(orders, new androidx.coordinatorlayout.widget.h_2(7));
            Collections.sort(orders, new androidx.coordinatorlayout.widget.h_2(8));

            for (int i = (int) rowIndex; i < orders.size(); i++)
            {
                j++;
                if (multiPage)
                {
                    // j counts rows drawn on this page. When j reaches 41 the method returns here,
                    // before rowIndex++.
                    if (j > 40)
                    {
                        return;
                    }
                }
                rowIndex++;

                OrderLine orderItem = orders.get(i);
                // Totals add the raw price and qty, not the formatted text.
                totalAmount = totalAmount + orderItem.price;
                totalBalance = totalBalance + orderItem.qty;
                String itemName = orderItem.brand;
                // A brand value not in yyyy-MM-dd form throws ParseException. That is caught here,
                // and the row is still drawn.
                if (itemName != null && !itemName.equals(""))
                {
                    try
                    {
                        Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(orderItem.brand);
                        itemName = new SimpleDateFormat("dd/MM/yy").format(date1);
                    }
                    catch (ParseException ignored)
                    {
                    }
                }

                // Document number is itemCode with lineId appended when it is non-zero, e.g. "A12"
                // and 3 print as "A123".
                String lotNumber = orderItem.itemCode;
                if (orderItem.lineId != 0)
                {
                    lotNumber = lotNumber + orderItem.lineId;
                }
                // The date column shows itemName passed through AppUtils.formatDateToDdMmYyyy.
                canvas.drawText(AppUtils.formatDateToDdMmYyyy(orderItem.itemName), dateX, yPosition, textPaint);

                canvas.drawText(lotNumber, documentX, yPosition, textPaint);

                // Right-aligned at amountX + 35 = 365 so the figures line up on their right edge
                // under the AMOUNT heading.
                canvas.drawText(AppUtils.formatDoubleNoGroup(orderItem.price, StartupLoader.version), amountX + 35, yPosition, amountPaint);

                canvas.drawText(AppUtils.formatDoubleNoGroup(orderItem.qty, StartupLoader.version), balanceX + 35, yPosition, amountPaint);

                nextLine();
            }
        }
        catch (Exception ex)
        {
            // Any drawing error ends this page's rows and is logged. The caller still finishes the
            // page.
            AppHelper.logException("generateOrderHeader", ex, PdfReportWriter2.class.getSimpleName());
        }
    }

    public final void drawHeader()
    {
        try
        {
            String userName = "", orderBookingDate = "";

            // The print date and the statement date both show today's date in dd/MM/yyyy form.
            orderBookingDate = AppUtils.formatCurrentDate("dd/MM/yyyy");

            userName = AppUtils.formatCurrentDate("dd/MM/yyyy");

            textPaint.setTypeface(boldFont);
            textPaint.setTextAlign(Paint.Align.CENTER);
            yPosition = yPosition + (lineHeight * 5);
            // 297 is about half the 595-point page width, so with CENTER alignment the title sits
            // mid-page.
            canvas.drawText("Customer Balance Details", 297.0F, yPosition, textPaint);

            textPaint.setTypeface(regularFont);

            // Left alignment is restored so value text starts at its x. Labels are drawn with
            // amountPaint, so they end at labelX.
            textPaint.setTextAlign(Paint.Align.LEFT);
            yPosition = yPosition + (lineHeight * 3);

            canvas.drawText("Print Date: ", labelX, yPosition, amountPaint);
            canvas.drawText(userName, valueX, yPosition, textPaint);

            nextLine();
            canvas.drawText("Statement Date: ", labelX, yPosition, amountPaint);
            canvas.drawText(orderBookingDate, valueX, yPosition, textPaint);

            nextLine();
            canvas.drawText("Customer: ", labelX, yPosition, amountPaint);
            canvas.drawText(CustomerData.customerName + "-" + CustomerData.customerCode , valueX, yPosition, textPaint);
            canvas.drawText("Ph: ", phoneLabelX, yPosition, amountPaint);
            canvas.drawText(CustomerData.phone, phoneValueX, yPosition, textPaint);

            nextLine();
            canvas.drawText("Salesman: ", labelX, yPosition, amountPaint);
            canvas.drawText(SalesmanRepository.salesmanCode + "," + SalesmanRepository.getDisplayName(), valueX, yPosition, textPaint);
            canvas.drawText("Ph: ", phoneLabelX, yPosition, amountPaint);
            // nullToEmpty is applied to the salesman phone only.
            canvas.drawText(AppUtils.nullToEmpty(SalesmanRepository.phone), phoneValueX, yPosition, textPaint);

            nextLine();
            canvas.drawText("Route: ", labelX, yPosition, amountPaint);
            canvas.drawText(RouteSettings.routeCode + "," + RouteSettings.routeName, valueX, yPosition, textPaint);

            yPosition = yPosition + (lineHeight * 2);
            textPaint.setTypeface(boldFont);

            // Headings are left-aligned at the column x values, while row figures end 35 points to
            // their right.
            canvas.drawText("DATE", dateX, yPosition, textPaint);
            canvas.drawText("DOCUMENT NUMBER", documentX, yPosition, textPaint);
            canvas.drawText("AMOUNT", amountX, yPosition, textPaint);
            canvas.drawText("BALANCE", balanceX, yPosition, textPaint);

            textPaint.setTypeface(regularFont);
            nextLine();
        }
        catch (Exception ex)
        {
            AppHelper.logException("generateOrderHeader", ex, PdfReportWriter2.class.getSimpleName());
        }
    }

    public final void nextLine()
    {
        yPosition = yPosition + lineHeight;
    }

    /**
     * Writes the Total label and the accumulated sums one line below the last row, at the same
     * right-aligned positions as the row figures. It only reads the totals, so drawRows must have
     * run for every page first.
     */
    public final void drawFooter()
    {
        try
        {
            nextLine();
            canvas.drawText("Total", documentX + 100, yPosition, textPaint);
            canvas.drawText(AppUtils.formatDoubleNoGroup(totalAmount, StartupLoader.version), amountX + 35, yPosition, amountPaint);
            canvas.drawText(AppUtils.formatDoubleNoGroup(totalBalance, StartupLoader.version), balanceX + 35, yPosition, amountPaint);

        }
        catch (Exception ex)
        {
            AppHelper.logException("printFooter", ex, PdfReportWriter2.class.getSimpleName());
        }
    }

}
