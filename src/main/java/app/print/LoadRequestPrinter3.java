/*
 * Formats a load request as plain text with CRLF line ends and fixed-width columns, then saves it
 * to LoadRequestDetails.txt. printLoadRequest chooses the rows to print. When
 * LocationSettings.uomMode is 0 it prints the given stock items as they are; otherwise it first
 * splits each item into one row per unit of measure through AppHelper.getDetailUomForStockRequest,
 * then passes the rows to printLoadRequestBody. The same class also acts as a Glide
 * ModelLoaderFactory and as an Image.Plane accessor, each reading the shared wrapped object, which
 * must hold a Context or an Image.Plane when those methods are called.
 */
package app.print;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ResourceUriLoader;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.Image;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.VehicleOilPrompt;
import app.ui3.StockItem;

import com.evdenor.xnapppresales.forms.inventory.LoadRequest;


import app.util4.AppHelper;
import app.util4.AppUtils;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public final class LoadRequestPrinter3 implements ModelLoaderFactory {

    /**
     * Single untyped target shared by every instance method. build casts it to Context, the three
     * plane getters cast it to Image.Plane, and printLoadRequest replaces it with the LoadRequest,
     * so a cast throws ClassCastException if it holds another type at that moment.
     */
    public Object wrapped;


    @Override
    public ModelLoader build(MultiModelLoaderFactory registry) {
        // Delegates to Glide's asset-file-descriptor resource URI factory created from the wrapped
        // Context, so only a Context-wrapping instance can build loaders.
        return ResourceUriLoader.newAssetFileDescriptorFactory((Context) wrapped).build(registry);

    }

    @Override
    public void teardown() {
    }

    /**
     * Builds the whole report text: a header from the route, salesman and vehicle statics, a
     * column header, one row per item with a positive quantity, then signature lines. Any
     * exception is logged and the text built so far is returned, so a caller can receive a partial
     * report. An empty list still yields the header and signature blocks.
     */
    public static String printLoadRequestBody(ArrayList incItems) {
        StockItem item;
        String row = "", docPrefix, itemCode, itemDesc, uom, formattedDate;
        Calendar now;
        SimpleDateFormat viewFormat;
        int x, docNumber;
        double qty;

        try {
            docPrefix = RtDocumentPrinter.inventoryPrefix;
            docNumber = RtDocumentPrinter.inventoryNumber;

            now = Calendar.getInstance();
            viewFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            formattedDate = viewFormat.format(now.getTime());

            row = "LOAD REQUEST\r\n";
            row += AppUtils.replicateString(24, "-") + "\r\n";

            row += AppUtils.padString("Document  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + docPrefix + "-" + docNumber + "\r\n";
            row += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + formattedDate + "\r\n";
            row += AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 67, 'R') + "\r\n";
            row += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 67, 'R') + "\r\n";
            row += AppUtils.padString("Van Code  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(VehicleOilPrompt.vehicleNumber + " - " + VehicleOilPrompt.vehicleName, 67, 'R') + "\r\n";
            row += "\r\n";


            row += AppUtils.padString("S.No", 5, 'R')
                    + AppUtils.padString("", 1, 'R')
                    + AppUtils.padString("Item", 16, 'R')
                    + AppUtils.padString("", 1, 'R')
                    + AppUtils.padString("Description", 40, 'R')
                    + AppUtils.padString("", 1, 'R')
                    + AppUtils.padString("UOM", 5, 'L')
                    + AppUtils.padString("", 1, 'R')
                    + AppUtils.padString("Qty", 10, 'L')
                    + "\r\n"
                    + AppUtils.replicateString(5, "-")
                    + AppUtils.padString("", 1, 'R')
                    + AppUtils.replicateString(16, "-")
                    + AppUtils.padString("", 1, 'R')
                    + AppUtils.replicateString(40, "-")
                    + AppUtils.padString("", 1, 'R')
                    + AppUtils.replicateString(5, "-")
                    + AppUtils.padString("", 1, 'R')
                    + AppUtils.replicateString(10, "-")
                    + "\r\n";


            // Serial numbers count printed rows only, so items with quantities 5, 0 and 3 are
            // numbered 1 and 2.
            int x2 = 1;
            for (x = 0; x < incItems.size(); x++) {
                item = (StockItem) incItems.get(x);
                // The item's width field carries the requested quantity that is printed and
                // rounded below.
                qty = item.width;

                if (qty > 0) {
                    itemCode = item.itemCode;
                    itemDesc = item.itemDesc;
                    uom = item.uomName;

                    // Column widths are 5, 16, 40, 5 and 10 with one space between, matching the
                    // header above; UOM and quantity use 'L' padding like their titles.
                    row += AppUtils.padString(String.valueOf(x2), 5, 'R')
                            + AppUtils.padString("", 1, 'R')
                            + AppUtils.padString(itemCode, 16, 'R')
                            + AppUtils.padString("", 1, 'R')
                            + AppUtils.padString(itemDesc, 40, 'R')
                            + AppUtils.padString("", 1, 'R')
                            + AppUtils.padString(uom, 5, 'L')
                            + AppUtils.padString("", 1, 'R')
                            + AppUtils.padString(String.valueOf(AppUtils.formatDecimal(AppUtils.roundValue(qty, StartupLoader.version))), 10, 'L')
                            + "\r\n";

                    x2++;
                }
            }

            row += "\r\n\r\n" + AppUtils.padString("SalesMan:  ", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n\r\n";
            row += AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n\r\n\r\n\r\n";


            row += AppUtils.padString(" ", 100, 'R') + "\r\n\r\n";
        } catch (Exception ex) {
            AppHelper.logException("printLRBody", ex, LoadRequestPrinter3.class.getSimpleName());
        }
        return row;
    }

    /**
     * Forwards to the wrapped Image.Plane; like the other two plane getters it is synchronized on
     * this instance.
     */
    public synchronized ByteBuffer getBuffer2() {
        Image.Plane plane = (Image.Plane) wrapped;
        return plane.getBuffer();
    }

    public synchronized int getPixelStride2() {
        Image.Plane plane = (Image.Plane) wrapped;
        return plane.getPixelStride();
    }

    public synchronized int getRowStride2() {
        Image.Plane plane = (Image.Plane) wrapped;
        return plane.getRowStride();
    }

    public LoadRequestPrinter3(Object wrapped) {
        this.wrapped = wrapped;
    }

    public LoadRequestPrinter3() {
    }

    /**
     * Returns the report text, which starts with an extra line end, and also writes that same text
     * to LoadRequestDetails.txt.
     */
    public String printLoadRequest(LoadRequest requestIR, ArrayList inputItems) {

        StringBuilder printBuffer = new StringBuilder("\r\n");
        ArrayList printItems = new ArrayList();
        ArrayList detailUomItems;
        StockItem uomItem;
        double itemLoadRequestQty;


        // The request is stored before expansion because the unit lookup below reads it back from
        // wrapped.
        wrapped = requestIR;


        // Mode 0 prints the items as given; any other mode prints one row per unit of measure.
        switch (LocationSettings.uomMode) {
            case 0:
                printBuffer.append(printLoadRequestBody(inputItems));
                break;
            default:
                try {
                    for (StockItem stockItem : (ArrayList<StockItem>) inputItems) {
                        if (stockItem.width > 0) {

                            // Only items with a positive quantity are looked up; the lookup uses
                            // the request, the item's extraInfo and the item itself.
                            detailUomItems = (ArrayList) AppHelper.getDetailUomForStockRequest((LoadRequest) wrapped, stockItem.extraInfo, stockItem);

                            for (StockItem detailUomItem : (ArrayList<StockItem>) detailUomItems) {
                                itemLoadRequestQty = detailUomItem.width;

                                if (itemLoadRequestQty > 0) {
                                    // Each new row copies the parent's type, code and description
                                    // and takes the unit name and quantity from the detail entry,
                                    // so a parent with two positive detail entries yields two rows
                                    // sharing its code.
                                    uomItem = new StockItem();
                                    uomItem.typeCode = stockItem.typeCode;
                                    uomItem.itemCode = stockItem.itemCode;
                                    uomItem.itemDesc = stockItem.itemDesc;
                                    uomItem.uomName = detailUomItem.uomName;
                                    uomItem.width = itemLoadRequestQty;

                                    printItems.add(uomItem);
                                }
                            }
                        }

                    }
                } catch (Exception ex) {
                    // A failed lookup is logged, and the rows gathered before the failure are
                    // still printed.
                    AppHelper.logException("getRequestDetailsUOM", ex, LoadRequestPrinter3.class.getSimpleName());
                }
                printBuffer.append(printLoadRequestBody(printItems));

                break;
        }

        AppUtils.writeToFile(printBuffer.toString(), "LoadRequestDetails.txt");

        return printBuffer.toString();
    }


}
