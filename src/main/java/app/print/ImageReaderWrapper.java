/*
 * Adapts an Android ImageReader to a camera image-reader interface, builds the text of a stock
 * requisition, and serves as a Glide model loader factory, all through the one `source` field.
 * Each method casts `source` to the type its role needs, so one instance only works for the role
 * whose object it holds. The image methods are synchronized on the instance and forward to the
 * reader. The requisition text is assembled line by line from the location, route, salesman and
 * document-number settings and the given stock items. It is then written to a file and returned.
 */
package app.print;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ResourceUriLoader;
import android.content.Context;
import android.media.Image;
import android.media.ImageReader;
import android.view.Surface;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.ui3.StockItem;

import com.evdenor.xnapppresales.forms.inventory.LoadRequest;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import app.util4.AppHelper;
import app.util4.AppUtils;

public final class ImageReaderWrapper implements ModelLoaderFactory, androidx.camera.core.impl.l0_2 {


    /**
     * Holds whichever object the current role needs: an ImageReader for the image methods, a
     * Context for build, and the LoadRequest once buildLoadRequestText has run; each method casts
     * it to its own type.
     */
    public Object source;

    public ImageReaderWrapper(Object source) {
        this.source = source;
    }

    /**
     * Takes the newest queued image, letting the reader drop older ones, and wraps it; returns
     * null when nothing is queued or the reader reports an uninitialized context.
     */
    @Override
    public synchronized v.x0_2 a() {
        Image image;
        noImage: {
            try {
                image = ((ImageReader)this.source).acquireLatestImage();
            } catch (RuntimeException runtimeException) {
                // A reader whose context is not initialized yields no image instead of failing.
                if (!"ImageReaderContext is not initialized".equals(runtimeException.getMessage()))
                    throw runtimeException;
                // Leaving the labeled block skips the wrapping and falls through to the final
                // return of null.
                break noImage;
            }
            if (image == null)
                return null;
            return new v.a_2(image);
        }
        return null;
    }

    /**
     * Detaches the image-available callback by registering a null listener with no handler.
     */
    @Override
    public synchronized void b() {
        ((ImageReader)this.source).setOnImageAvailableListener(null, null);
    }

    /**
     * Reports how many images the reader lets callers hold at once; acquiring beyond that limit
     * fails inside the reader.
     */
    @Override
    public synchronized int c() {
        return ((ImageReader)this.source).getMaxImages();
    }

    @Override
    public synchronized void close() {
        ((ImageReader)this.source).close();
    }

    /**
     * The listener and executor are bundled with this wrapper in one adapter that is registered on
     * the reader; a later call replaces the earlier registration, and b() removes it.
     */
    @Override
    public synchronized void d(androidx.camera.core.impl.k0_2 listener, Executor executor) {
        v.b_2 imageCallbackAdapter = new v.b_2(this, executor, listener);
        ((ImageReader)this.source).setOnImageAvailableListener(imageCallbackAdapter, w.m_2.h());
    }

    /**
     * Surface that image producers draw into to fill this reader's queue.
     */
    @Override
    public synchronized Surface e() {
        return ((ImageReader)this.source).getSurface();
    }

    public synchronized int getHeight2() {
        return ((ImageReader)this.source).getHeight();
    }

    /**
     * Like a(), but takes the oldest queued image, so images come out in arrival order.
     */
    @Override
    public synchronized v.x0_2 g() {
        Image image;
        noImage: {
            try {
                image = ((ImageReader)this.source).acquireNextImage();
            } catch (RuntimeException runtimeException) {
                // A reader whose context is not initialized yields no image instead of failing.
                if (!"ImageReaderContext is not initialized".equals(runtimeException.getMessage()))
                    throw runtimeException;
                break noImage;
            }
            if (image == null)
                return null;
            return new v.a_2(image);
        }
        return null;
    }

    public synchronized int getWidth2() {
        return ((ImageReader)this.source).getWidth();
    }

    /**
     * Only rows with a positive width or a positive numeric tag are printed. Any exception is
     * logged and ends the text at that point; the text built so far is still written to
     * LoadRequestNorthwind.txt and returned.
     */
    public String buildLoadRequestText(LoadRequest source, ArrayList items){
        // The request is stored in source so that each row's van-stock lookup below can read it
        // back.
        this.source = source;
        StringBuilder sb = new StringBuilder();
        sb.append("\r\n");

        String nextLine = "";
        double totalQty = 0.00;
        double vanStock = 0.00;
        try {
            String docPrefix = RtDocumentPrinter.inventoryPrefix;
            int docNo = RtDocumentPrinter.inventoryNumber;

            // Header
            nextLine = nextLine + AppUtils.padString(" ", 33, 'R') +  "STOCK REQUISITION\r\n";
            nextLine = nextLine + AppUtils.replicateString(80, "-") + "\r\n";

            nextLine = nextLine + AppUtils.padString("Branch     ", 12, 'R') + AppUtils.padString(":", 2, 'R') + LocationSettings.locationName + "\r\n";
            nextLine = nextLine + AppUtils.padString("Document No", 12, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(docPrefix + "-" + docNo, 30, 'R') + AppUtils.padString("Date: " + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"), 30, 'L') + "\r\n";
            nextLine = nextLine + AppUtils.padString("Route      ", 12, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 66, 'R') + "\r\n";
            nextLine = nextLine + AppUtils.padString("Salesman   ", 12, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 66, 'R') + "\r\n";
            nextLine = nextLine + AppUtils.replicateString(80, "-") + "\r\n";

            // Column widths 7+2+30+2+4+2+9+2+12+2+8 add up to 80, matching the dash rules; VAN
            // STOCK starts at column 47 and LOAD REQUEST at 58, positions the item rows and total
            // line reuse.
            nextLine = nextLine + AppUtils.padString("ITEM#", 7, 'R') + AppUtils.padString("", 2, 'R') +
                    AppUtils.padString("DESCRIPTION", 30, 'R') + AppUtils.padString("", 2, 'R') +
                    AppUtils.padString("UOM", 4, 'R') + AppUtils.padString("", 2, 'R') +
                    AppUtils.padString("VAN STOCK", 9, 'R') + AppUtils.padString("", 2, 'R') +
                    AppUtils.padString("LOAD REQUEST", 12, 'R') + AppUtils.padString("", 2, 'R') +
                    AppUtils.padString("OUT LOAD", 8, 'R') + "\r\n";

            nextLine = nextLine + AppUtils.replicateString(80, "-") + "\r\n";

            // Table
            String qtyToInventoryIds = "";

            for (int i = 0; i < items.size(); i++) {
                StockItem stockItem = (StockItem)items.get(i);
                // A null or non-numeric tag counts as zero.
                if (stockItem.width > 0.00 || AppUtils.toDouble(stockItem.tag) > 0.00) {
                    int inventoryKey = stockItem.typeCode;
                    String itemCode = stockItem.itemCode;
                    String itemDescription = stockItem.itemDesc;
                    String uom = stockItem.uomName;
                    double qty_to_inventory = stockItem.width;
                    // Queried once per printed row, with the item's type code passed as text.
                    double currentVanStockQty = DbCommon.getVanStockQuantity((LoadRequest)this.source, String.valueOf(inventoryKey));


                    totalQty = qty_to_inventory + totalQty;
                    vanStock = currentVanStockQty + vanStock;

                    // Rows fill only the first 70 columns and leave OUT LOAD blank. Quantities are
                    // rounded to whole numbers, so 2.5 prints as 3, and a row kept only for its
                    // tag prints its width of 0 under LOAD REQUEST.
                    nextLine = nextLine + AppUtils.padString(itemCode, 7, 'R') + AppUtils.padString("", 2, 'R') +
                            AppUtils.padString(itemDescription, 30, 'R') + AppUtils.padString("", 2, 'R') +
                            AppUtils.padString(uom, 4, 'R') + AppUtils.padString("", 2, 'R') +
                            AppUtils.padString(String.valueOf(Math.round(currentVanStockQty)), 9, 'L') + AppUtils.padString("", 2, 'R')
                            + AppUtils.padString(String.valueOf(Math.round(qty_to_inventory)), 12, 'L') + "\r\n";

                    qtyToInventoryIds = qtyToInventoryIds + inventoryKey + ",";
                }
            }

            // Total line
            nextLine = nextLine + AppUtils.padString("", 33, 'R') + AppUtils.replicateString(47, "-") + "\r\n";
            // 33 blanks plus the 10-wide label, 2-wide colon and 2 spaces put the van-stock total
            // at column 47 and the requested total at 58, under their columns.
            nextLine = nextLine + AppUtils.padString("", 33, 'R') + AppUtils.padString("Total  Qty", 10, 'R') + AppUtils.padString(":", 2, 'R') +
                                  AppUtils.replicateSpaces(2) + AppUtils.padString(String.valueOf(Math.round(vanStock)), 9, 'L') +
                                  AppUtils.replicateSpaces(2) + AppUtils.padString(String.valueOf(Math.round(totalQty)), 12, 'L') + "\r\n";
            nextLine = nextLine + AppUtils.padString("", 33, 'R')+ AppUtils.replicateString(47, "-");

            // Signature Line.
            nextLine = nextLine + "\r\n\r\n\r\n\r\n\r\n\r\n\r\n";
            // Ruled lines for two signatures at the left and right edges, labeled on the next
            // line.
            nextLine = nextLine + AppUtils.replicateString(18, "-") +
                    AppUtils.replicateSpaces(42) + AppUtils.replicateString(19, "-") + "\r\n";
            nextLine = nextLine + AppUtils.padString("Salesman Signature", 20, 'R') +
                    AppUtils.replicateSpaces(40) + AppUtils.padString("Warehouse Signature", 20, 'R') + "\r\n";

        } catch (Exception ex) {
            // The header and rows appended before the failure are kept.
            AppHelper.logException("printLRBody", ex, ImageReaderWrapper.class.getSimpleName());
        }
        sb.append(nextLine);
        AppUtils.writeToFile(sb.toString(), "LoadRequestNorthwind.txt");
        return sb.toString();

    }

    /**
     * Treats source as a Context and returns a Glide loader that opens resource URIs as streams.
     */
    @Override
    public ModelLoader build(MultiModelLoaderFactory factory) {
        Context context = (Context)this.source;
        return ResourceUriLoader.newStreamFactory(context).build(factory);
    }

    /**
     * Nothing is held, so there is nothing to release.
     */
    @Override
    public void teardown() {
    }

    /**
     * Leaves source null, so it must be assigned before any method that casts it.
     */
    public ImageReaderWrapper() {}
}
