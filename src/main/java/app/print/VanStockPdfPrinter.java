/*
 * Renders a van stock list as an A4 PDF with Android's PdfDocument and writes it to VanStock.pdf
 * under the app storage path. writePdf sets up the paints and fonts and counts printable rows to
 * size the pages. It then starts pages in a loop: the header goes on the first page, printLoadRows
 * on every page and the footer on the last. The public fields are shared state between these
 * calls: yPosition is the baseline of the next line on the current page, rowIndex is where
 * printing resumes in the item list, and pageNumber is the row serial that continues across pages.
 * Items can be printed as given or expanded into one row per unit of measure, depending on
 * LocationSettings.expandUom.
 */
package app.print;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import androidx.fragment.app.FragmentActivity;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.VehicleOilPrompt;
import app.ui3.StockItem;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public final class VanStockPdfPrinter
{

    // PDF document and page configuration
    public PdfDocument document;
    /**
     * Canvas of the page being drawn, replaced each time writePdf starts a page.
     */
    public Canvas       canvas;
    /**
     * Set by writePdf; used to load font assets and to look up units of measure.
     */
    public FragmentActivity  activity;

    // Running serial number of printed rows
    public int pageNumber = 1;

    // Vertical spacing between lines
    public final float lineHeight = 15.0f;

    // Font definitions
    public             Typeface regularTypeface;
    public             Typeface boldTypeface;
    /**
     * Left-aligned paint for values; printHeader switches its typeface between bold and regular.
     */
    public final       Paint    paint       = new Paint();
    public float       yPosition   = 0.0f;
    /**
     * Right-aligned, so the x passed to drawText is where the text ends.
     */
    public final       Paint    labelPaint  = new Paint();

    // Horizontal positions for table columns
    public final float leftX        = 40.0f;
    /**
     * Column x positions in points on the 595-point-wide page.
     */
    public final float itemX        = 80.0f;
    public final float descriptionX = 200.0f;
    public final float uomX         = 450.0f;
    public final float qtyX         = 530.0f;

    // Tracks current row index
    public int rowIndex = 0;

    // Limit on number of rows per page
    public boolean pageRowLimited = false;
    /**
     * At 15 points per row, 40 rows take 600 points of the page height.
     */
    private static final int MAX_ROWS_PER_PAGE = 40;

    // Utility methods for line advancement
    public void advanceLine()
    {
        // Canvas y grows downward, and drawText treats y as the text baseline.
        yPosition += lineHeight;
    }

    public void advanceLines( int count )
    {
        yPosition += ( lineHeight * count );
    }

    /**
     * Counts only items with a positive width; zero, negative and NaN widths are not counted. On
     * an exception it logs and returns the count so far.
     */
    public static int countItemLines( ArrayList<StockItem> items )
    {
        int count = 0;
        try
        {
            for ( StockItem item : items )
            {
                if ( item.width > 0 )
                {
                    count++;
                }
            }
        } catch ( Exception e )
        {
            AppHelper.logException( "getTotalLinesCount", e, VanStockPdfPrinter.class.getSimpleName() );
        }
        return count;
    }

    // Expand items by UOM for detailed printing
    public ArrayList<StockItem> expandByUom( ArrayList<StockItem> source )
    {
        // For each item with a positive width, asks AppHelper for its breakdown by unit of
        // measure. It emits one copy per unit with a positive quantity: fields come from the item,
        // uomName and width from the unit entry. An item whose units hold 3 and 0 yields a single
        // copy with width 3.
        ArrayList<StockItem> expanded = new ArrayList<>();
        try
        {
            for ( StockItem item : source )
            {
                // The negated test also skips NaN widths.
                if ( !( item.width > 0 ) ) continue;
                ArrayList<StockItem> uoms = AppHelper.getDetailUomForStockRequest( activity, item.extraInfo, item );
                for ( StockItem uom : uoms )
                {
                    double qty = uom.width;
                    if ( !( qty > 0 ) ) continue;
                    StockItem copy = new StockItem();
                    copy.typeCode = item.typeCode;
                    copy.itemCode = item.itemCode;
                    copy.itemDesc = item.itemDesc;
                    copy.uomName = uom.uomName;
                    copy.divisor = item.divisor;
                    copy.widthUnit = item.widthUnit;
                    copy.extraInfo = item.extraInfo;
                    copy.width = qty;
                    expanded.add( copy );
                }
            }
        } catch ( Exception e )
        {
            AppHelper.logException( "getRequestDetailsUOM", e, VanStockPdfPrinter.class.getSimpleName() );
        }
        return expanded;
    }

    public void writePdf(FragmentActivity activity , ArrayList<StockItem> vlist)
    {
        this.activity = activity;
        try
        {
            document = new PdfDocument();
            // A4 page size in points
            int pageWidth = 595;
            int pageHeight = 842;
            // One PageInfo, numbered 1, is reused for every page started.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder( pageWidth, pageHeight, 1 ).create();

            // Init paint styles
            paint.setColor( Color.BLACK );
            paint.setTextSize( 9f );
            // A missing font asset throws; the outer catch then logs it, and no file is written.
            regularTypeface = Typeface.createFromAsset( this.activity.getAssets(), "Garuda.ttf" );
            boldTypeface = Typeface.createFromAsset( this.activity.getAssets(), "Garuda-Bold.ttf" );
            paint.setTypeface( regularTypeface );

            // Label paint for right-aligned text
            labelPaint.setColor( Color.BLACK );
            labelPaint.setTextSize( 9f );
            labelPaint.setTextAlign( Paint.Align.RIGHT );
            labelPaint.setTypeface( regularTypeface );

            // Calculate item row count and page breaks
            int itemRowCount = countItemLines( LocationSettings.expandUom == 0 ? vlist : expandByUom( vlist ) );
            if ( itemRowCount > MAX_ROWS_PER_PAGE )
                pageRowLimited = true;
            int itemsPerPage = MAX_ROWS_PER_PAGE;
            int pageCount = AppUtils.getPageCount( itemRowCount, itemsPerPage );

            // Render each page; at least one page is always written
            int pageIndex = 0;
            // The do-while writes at least one page, even when no row is printable.
            do
            {
                // Each new page starts drawing from the top edge again.
                yPosition = 0;
                pageIndex++;
                PdfDocument.Page page = document.startPage( pageInfo );
                canvas = page.getCanvas();

                if ( pageIndex == 1 )
                {
                    printHeader();   // print report header for first page
                }
                else
                {
                    // Five lines, 75 points, stand in for the header space on later pages.
                    advanceLines( 5 ); // top margin on following pages
                }

                if ( LocationSettings.expandUom == 0 )
                {
                    printLoadRows( vlist );
                }
                else
                {
                    // Rebuilt on every page; rowIndex indexes into this list, so the lookup must
                    // return the same rows each time.
                    ArrayList<StockItem> expanded = expandByUom( vlist );
                    printLoadRows( expanded );
                }

                // The footer with totals is drawn only on the page whose index equals the computed
                // page count.
                if ( pageIndex == pageCount )
                {
                    printFooter( vlist );
                }

                document.finishPage( page );
            } while ( pageIndex < pageCount );

            // Save the final PDF file
            String path = AppConstants.storagePath + "/VanStock.pdf";
            File   file = new File( path );
            // Any earlier file is removed first, so the new PDF replaces it.
            if ( file.exists() )
                file.delete();
            try ( FileOutputStream out = new FileOutputStream( file ) )
            {
                document.writeTo( out );
            }

        } catch ( Exception e )
        {
            AppHelper.logException( "printVSDetails", e, VanStockPdfPrinter.class.getSimpleName() );
        } finally
        {
            // Runs whether or not the write succeeded, releasing the document's resources.
            document.close();
        }
    }

    // Prints rows for load items
    public void printLoadRows( ArrayList<StockItem> items )
    {
        try
        {
            // Rows handled in this call, limited per page
            int linesOnPage = 0;

            // Resumes where the previous page stopped. Skipped rows advance rowIndex but do not
            // count toward the 40 printed rows.
            for ( int i = rowIndex; i < items.size(); i++ )
            {
                StockItem row = items.get( i );
                double qty = row.width;
                if ( qty > 0 )
                    linesOnPage++;
                // The row that would be the 41st printed one breaks out before rowIndex++, so the
                // next page starts with that row.
                if ( pageRowLimited && linesOnPage > MAX_ROWS_PER_PAGE )
                    break;
                rowIndex++;
                // Rows with a zero or negative quantity are consumed here without drawing
                // anything.
                if ( !( qty > 0 ) ) continue;

                String code = row.itemCode;
                String state       = row.itemDesc;
                String displayUom;
                String displayQty;

                // Picks one of three displays: mode "1" derives unit and quantity through
                // AppHelper; otherwise a positive qtyRatio shows uomName and a rounded quantity;
                // otherwise the stored widthUnit and extraInfo are shown.
                if ( LocationSettings.uomDisplayMode.equals("1") )
                {
                    displayUom   = AppHelper.getDisplayUom(activity, code, row.divisor, true );
                    displayQty = AppHelper.getAutoUomCore(activity, code , row.divisor , 0 , 0  , qty , 0 ,null  );
                }
                else if ( LocationSettings.qtyRatio > 0 )
                {
                    displayUom   = row.uomName;
                    displayQty = AppUtils.formatDecimal( AppUtils.roundValue( qty, StartupLoader.version ) );
                }
                else
                {
                    displayUom   = row.widthUnit;
                    displayQty = row.extraInfo;
                }

                // Trim long description
                if ( state.length() > 45 )
                    state = state.substring( 0, 45 );

                // Print row number
               canvas.drawText( String.valueOf( pageNumber ) , leftX + 10, yPosition, labelPaint );
                // Print item details
               canvas.drawText( code,  itemX,        yPosition, paint );
               canvas.drawText( state, descriptionX, yPosition, paint );
               canvas.drawText( displayUom,    uomX,         yPosition, paint );
               // The quantity is right-aligned to end at x 550.
               canvas.drawText( displayQty,    qtyX + 20,    yPosition, labelPaint );

                // Rows are single-spaced, 15 points apart.
                advanceLine();
                pageNumber++;
            }
        } catch ( Exception e )
        {
            AppHelper.logException( "printLRBody", e, VanStockPdfPrinter.class.getSimpleName() );
        }
    }

    // Prints the footer with total and signature lines
    public void printFooter( ArrayList<StockItem> list )
    {
        try
        {
            // Draw divider line
            String divider = AppUtils.replicateString( ( int ) ( 595 - leftX ), "-" );
            canvas.drawText( divider, leftX, yPosition, paint );
            advanceLine();

            // Print total stock
            canvas.drawText( "Total Stock : ", uomX, yPosition, paint );
            // The total shown is the displayText of the last element of the list passed in, not a
            // sum computed here. An empty list throws, the exception is logged, and the rest of
            // the footer is not drawn.
            String totalText = list.get( list.size() - 1 ).displayText;
            canvas.drawText( totalText, qtyX + 20, yPosition, labelPaint );
            advanceLines( 2 );

            // Signature lines
            canvas.drawText( "SalesMan: " + AppUtils.replicateString( 25, "_" ), leftX, yPosition, paint );
            // Three lines, 45 points, leave room for the salesman's signature.
            advanceLines( 3 );
            canvas.drawText( "Supervisor: " + AppUtils.replicateString( 25, "_" ), leftX, yPosition, paint );

        } catch ( Exception e )
        {
            AppHelper.logException( "printFooter", e, VanStockPdfPrinter.class.getSimpleName() );
        }
    }

    // Prints the header section of PDF
    public void printHeader()
    {
        try
        {
            // Time is printed in 24-hour form with seconds.
            String timeStamp = new SimpleDateFormat( "dd/MM/yyyy HH:mm:ss" ).format( Calendar.getInstance().getTime() );

            // Title
            paint.setTypeface( boldTypeface );
            // Leaves a 60-point top margin; the title is drawn left-aligned starting at x 297,
            // about mid-page.
            advanceLines( 4 );
            canvas.drawText( "Van Stock Report", 297, yPosition, paint );

            // Report metadata
            advanceLines( 2 );
            paint.setTypeface( regularTypeface );
            // Labels end at x 110 and values start at x 120, which leaves a 10-point gap.
            canvas.drawText( "Print Date: ", 110, yPosition, labelPaint );
            canvas.drawText( timeStamp, 120, yPosition, paint );

            advanceLine();
            canvas.drawText( "Route: ", 110, yPosition, labelPaint );
            canvas.drawText( RouteSettings.routeCode + " - " + RouteSettings.routeName, 120, yPosition, paint );

            advanceLine();
            canvas.drawText( "Salesman: ", 110, yPosition, labelPaint );
            canvas.drawText( SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 120, yPosition, paint );

            advanceLine();
            canvas.drawText( "Van Code: ", 110, yPosition, labelPaint );
            canvas.drawText( VehicleOilPrompt.vehicleNumber + " - " + VehicleOilPrompt.vehicleName, 120, yPosition, paint );

            // Table header
            advanceLines( 2 );
            paint.setTypeface( boldTypeface );
            canvas.drawText( "S.No",        leftX,        yPosition, paint );
            canvas.drawText( "Item",        itemX,        yPosition, paint );
            canvas.drawText( "Description",  descriptionX, yPosition, paint );
            canvas.drawText( "UOM",         uomX,         yPosition, paint );
            canvas.drawText( "Qty",         qtyX + 5,     yPosition, paint );

            advanceLine();
            // A run of 535 dashes drawn under the column titles.
            String divider = AppUtils.replicateString( ( int ) ( qtyX + 5 ), "-" );
            canvas.drawText( divider, leftX, yPosition, paint );
            advanceLine();
            // Returns to the regular typeface so the rows that follow are not drawn in bold.
            paint.setTypeface( regularTypeface );
        } catch ( Exception e )
        {
            AppHelper.logException( "printHeader", e, VanStockPdfPrinter.class.getSimpleName() );
        }
    }
}
