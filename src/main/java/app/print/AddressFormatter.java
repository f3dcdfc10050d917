/*
 * Configures one LoadSheetPdfPrinter with paints, fonts and column positions, turns the rows into
 * report items, then draws them page by page into a PdfDocument before writing the file. Page 1
 * gets the full header and later pages the short one. The footer is drawn only on the page whose
 * number equals the computed page count, and moves to an extra page when too little room is left.
 * Any failure is logged rather than thrown, and the document is closed in every case.
 */
package app.print;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import app.report.LoadSheetPdfPrinter;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.inventory.LoadSheet;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Writes the load sheet as an A4 PDF to storageDir/LoadSheetDetails.pdf, the file the load sheet
 * screen then opens; 40 rows a page, the header on the first page and the footer on the last.
 */
public final class AddressFormatter {

    public void writePdf(LoadSheet loadSheet, ArrayList rows) {
        LoadSheetPdfPrinter printer = new LoadSheetPdfPrinter();
        printer.context = loadSheet;
        printer.textPaint = new Paint();
        printer.rightAlignedPaint = new Paint();
        // Layout values are in PDF points: each text line advances 15, and the five X values are
        // the left edges of the columns.
        printer.lineHeight = 15.0F;
        printer.firstColumnX = 40.0F;
        printer.secondColumnX = 80.0F;
        printer.thirdColumnX = 170.0F;
        printer.fourthColumnX = 450.0F;
        printer.fifthColumnX = 530.0F;
        printer.document = new PdfDocument();
        try {
            ArrayList items = LoadSheetPdfPrinter.toReportItems(rows);
            // 595 x 842 points is A4 at 72 points per inch, so the footer check below compares
            // against 842.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
            // The fonts are loaded from the screen's assets, so a missing font file ends up in the
            // catch below and no file is written.
            printer.regularTypeface = Typeface.createFromAsset(loadSheet.getAssets(), "Garuda.ttf");
            printer.boldTypeface = Typeface.createFromAsset(loadSheet.getAssets(), "Garuda-Bold.ttf");
            printer.textPaint.setColor(Color.BLACK);
            printer.textPaint.setTextSize(9.0F);
            printer.textPaint.setTypeface(printer.regularTypeface);
            printer.rightAlignedPaint.setColor(Color.BLACK);
            printer.rightAlignedPaint.setTextSize(9.0F);
            printer.rightAlignedPaint.setTextAlign(Paint.Align.RIGHT);
            printer.rightAlignedPaint.setTypeface(printer.regularTypeface);
            int lineCount = LoadSheetPdfPrinter.countLines(items);
            printer.multiPage = lineCount > 40;
            // Page count comes from 40 lines per page; multiPage is set only when there are more
            // than 40 lines.
            int pages = AppUtils.getPageCount(lineCount, 40);
            int page = 0;
            // A do-while draws at least one page, even when the count is 0, though the footer is
            // then skipped because page never equals pages.
            do {
                // The Y position restarts at the top for every page, before its header is drawn.
                printer.currentY = 0.0F;
                page++;
                PdfDocument.Page pdfPage = printer.document.startPage(pageInfo);
                printer.canvas = pdfPage.getCanvas();
                if (page == 1) {
                    printer.drawHeader();
                } else {
                    printer.drawPageHeader(5);
                }
                printer.drawDetails(items);
                if (page == pages) {
                    // The footer needs 5 lines (75 points); for example, at currentY 780, 780 + 75
                    // = 855 > 842, so it is moved to a new page with the short header.
                    if (printer.currentY + printer.lineHeight * 5 > pageInfo.getPageHeight()) {
                        printer.document.finishPage(pdfPage);
                        pdfPage = printer.document.startPage(pageInfo);
                        printer.canvas = pdfPage.getCanvas();
                        printer.currentY = 0.0F;
                        printer.drawPageHeader(5);
                    }
                    printer.drawFooter();
                }
                printer.document.finishPage(pdfPage);
            } while (page < pages);
            File file = new File(AppConstants.storageDir + "/LoadSheetDetails.pdf");
            // Any earlier file is removed first, so the output holds only this run's document.
            if (file.exists()) {
                file.delete();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                printer.document.writeTo(out);
            }
        } catch (Exception e) {
            AppHelper.logException("writePdf", e, AddressFormatter.class.getSimpleName());
        } finally {
            // Closing here releases the document whether writing succeeded or failed.
            printer.document.close();
        }
    }
}
