/*
 * Draws a cashier summary into an Android PdfDocument and keeps all drawing state in public
 * fields. loadSalesmanDetails fills in the cash totals, start time and sign-on URL for the current
 * route. The line-height methods advance yPosition and call finishAndStartPage to close the page
 * and continue on a fresh canvas when the page bottom is reached.
 */
package app.ui2;

import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import app.data.RouteControlRepository;
import app.print.DbCommon;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CashierValidation;

public final class CashierSummaryPdf {
    public Typeface typeface;
    public PdfDocument pdfDocument;
    public PdfDocument.PageInfo pageInfo;
    public Canvas canvas;
    public String reportTitle;
    public PdfDocument.Page currentPage;

    public String signOnUrl;
    public String startDateTime;

    public double totalCash;
    public double totalValidatedCash;
    public double cashDifference;

    public VelmetixPreSalesMain mainActivity;
    public CashierValidation cashierValidation;

    public float yPosition;

    public final void loadSalesmanDetails() {
        try {
            // Only the first matching row is read. If the cursor is null or empty, the fields keep
            // their earlier values.
            String sql = "SELECT TotalCash, TotalValidatedCashAmount, RouteStartDateTime, CashierSignOnURL FROM RtStartDay WHERE RouteKey=" + RouteControlRepository.routeKey;

            Cursor cursor = mainActivity.database.executeQuery(sql);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    startDateTime = cursor.getString(cursor.getColumnIndex("RouteStartDateTime"));
                    // Total cash comes from DbCommon.getTotalCash rather than the TotalCash
                    // column. With 500.0 from there and 450.0 validated, cashDifference is 50.0.
                    totalCash = DbCommon.getTotalCash(cashierValidation);
                    totalValidatedCash = cursor.getDouble(cursor.getColumnIndex("TotalValidatedCashAmount"));
                    cashDifference = totalCash - totalValidatedCash;
                    signOnUrl = cursor.getString(cursor.getColumnIndex("CashierSignOnURL"));
                }
                cursor.close();

            }

        } catch (Exception e) {
            AppHelper.logException("getSalesmanDetails", e, getClass().getSimpleName());
        }
    }

    // Moves down one line and starts a new page when the bottom is reached.
    public final void addLineHeight() {
        this.yPosition += 20f;
        // After a page break yPosition is 20, so 41 single steps bring it to 840.
        if (yPosition == 840f) {
            finishAndStartPage();
        }
    }

    public final void addDoubleLineHeight() {
        this.yPosition += 2 * 20f;
        if (this.yPosition >= 840f) {
            finishAndStartPage();
        }
    }

    public final void finishAndStartPage() {
        // PdfDocument allows only one open page at a time, so the current page is finished before
        // the next is started. The canvas is then taken from the new page.
        this.pdfDocument.finishPage(currentPage);
        this.yPosition = 20f;

        currentPage = this.pdfDocument.startPage(pageInfo);
        this.canvas = currentPage.getCanvas();
    }
}
