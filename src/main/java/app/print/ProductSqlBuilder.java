/*
 * Builds an 80-column van stock text report, writes it to VanStock.txt and returns it, and also
 * acts as a Glide URI loader factory and a Guava future callback. Each role goes through the
 * single mutable source field, whose expected type depends on the role: a Context for the report's
 * UOM lookup, a ContentResolver for build(Uri), and a v.x0_2 for onFailure. generateVanStockReport
 * overwrites source with its context, replacing whatever another role had put there. The report
 * uses flat or per-UOM rows according to LocationSettings.mode, and both go through
 * buildVanStockText.
 */
package app.print;

import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.UriLoader;
import com.google.common.util.concurrent.FutureCallback;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.VehicleOilPrompt;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public final class ProductSqlBuilder implements ModelLoaderFactory, UriLoader.LocalUriFetcherFactory, FutureCallback {
    /**
     * Each use casts it to the type its role needs, so a wrong type shows up as ClassCastException
     * at that point.
     */
    public Object source;

    public ProductSqlBuilder(Object source) {
        this.source = source;
    }

    public ProductSqlBuilder() {
    }

    /**
     * Any mode other than 0 expands items per detail UOM before formatting; both paths prepend a
     * blank line, and the file is written even if the expansion stopped part-way.
     */
    public String generateVanStockReport(Context context, ArrayList<StockItem> items) {
        String vanStockReportText;
        StringBuilder sb;
        // Must be set before the lookup below, which casts source back to Context.
        this.source = context;
        if (LocationSettings.mode == 0) {
            vanStockReportText = buildVanStockText(items);
            sb = new StringBuilder("\r\n");

            sb.append(vanStockReportText);
            vanStockReportText = sb.toString();
        } else {
            // Expand each requested item into one line per detail UOM
            ArrayList detailItems = new ArrayList();

            try {
                for (StockItem stockItem : items) {
                    // Items and detail entries with zero or negative width are dropped; an item
                    // whose details hold 6 units and 0 boxes yields one line.
                    if (stockItem.width > 0.0d) {
                        for (StockItem detailUom : (ArrayList<StockItem>) AppHelper.getDetailUomForStockRequest((Context) this.source, stockItem.extraInfo, stockItem)) {
                            double qty = detailUom.width;
                            if (qty > 0.0d) {
                                // Only type, code, description, UOM name and width are carried
                                // over.
                                StockItem detailItem = new StockItem();
                                detailItem.typeCode = stockItem.typeCode;
                                detailItem.itemCode = stockItem.itemCode;
                                detailItem.itemDesc = stockItem.itemDesc;
                                detailItem.uomName = detailUom.uomName;
                                detailItem.width = qty;
                                detailItems.add(detailItem);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // The rows built before the failure are still printed.
                AppHelper.logException("getRequestDetailsUOM", e, ProductSqlBuilder.class.getSimpleName());
            }

            sb = new StringBuilder("\r\n");
            sb.append(buildVanStockText(detailItems));
            vanStockReportText = sb.toString();
        }

        AppUtils.writeToFile(vanStockReportText, "VanStock.txt");
        return vanStockReportText;
    }

    /**
     * Columns are 5+1+16+1+40+1+5+1+10 = 80 wide, the same width as the 11 + 2 + 67 header rows.
     */
    public static String buildVanStockText(ArrayList<StockItem> items) {
        StringBuilder sb = new StringBuilder("Van Stock Report\r\n");
        try {
            String formattedDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Calendar.getInstance().getTime());
            String repeat = AppUtils.replicateString(24, "-");
            sb.append(repeat);
            sb.append("\r\n");

            sb.append(AppUtils.padString("Print Date", 11, 'R'));
            sb.append(AppUtils.padString(":", 2, 'R'));
            sb.append(formattedDate);
            sb.append("\r\n");

            sb.append(AppUtils.padString("Salesman  ", 11, 'R'));
            sb.append(AppUtils.padString(":", 2, 'R'));
            sb.append(AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 67, 'R'));
            sb.append("\r\n");

            sb.append(AppUtils.padString("Route     ", 11, 'R'));
            sb.append(AppUtils.padString(":", 2, 'R'));
            sb.append(AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 67, 'R'));
            sb.append("\r\n");

            sb.append(AppUtils.padString("Van Code  ", 11, 'R'));
            sb.append(AppUtils.padString(":", 2, 'R'));
            sb.append(AppUtils.padString(VehicleOilPrompt.vehicleNumber + " - " + VehicleOilPrompt.vehicleName, 67, 'R'));
            sb.append("\r\n\r\n");

            sb.append(AppUtils.padString("S.No", 5, 'R'));
            sb.append(AppUtils.padString("", 1, 'R'));
            sb.append(AppUtils.padString("Item", 16, 'R'));
            sb.append(AppUtils.padString("", 1, 'R'));
            sb.append(AppUtils.padString("Description", 40, 'R'));
            sb.append(AppUtils.padString("", 1, 'R'));
            sb.append(AppUtils.padString("UOM", 5, 'L'));
            sb.append(AppUtils.padString("", 1, 'R'));
            sb.append(AppUtils.padString("Qty", 10, 'L'));
            sb.append("\r\n");

            sb.append(AppUtils.replicateString(5, "-"));
            sb.append(AppUtils.padString("", 1, 'R'));
            sb.append(AppUtils.replicateString(16, "-"));
            sb.append(AppUtils.padString("", 1, 'R'));
            sb.append(AppUtils.replicateString(40, "-"));
            sb.append(AppUtils.padString("", 1, 'R'));
            sb.append(AppUtils.replicateString(5, "-"));
            sb.append(AppUtils.padString("", 1, 'R'));
            sb.append(AppUtils.replicateString(10, "-"));
            sb.append("\r\n");
            // Serials count only printed rows, so quantities 3, 0 and 2 get serials 1 and 2.
            int serialNumber = 1;
            for (int i = 0; i < items.size(); i++) {
                StockItem item = items.get(i);
                double itemQty = item.width;
                if (itemQty > 0.0) {
                    sb.append(AppUtils.padString(String.valueOf(serialNumber), 5, 'R'));
                    sb.append(AppUtils.padString("", 1, 'R'));
                    sb.append(AppUtils.padString(item.itemCode, 16, 'R'));
                    sb.append(AppUtils.padString("", 1, 'R'));
                    sb.append(AppUtils.padString(item.itemDesc, 40, 'R'));
                    sb.append(AppUtils.padString("", 1, 'R'));
                    sb.append(AppUtils.padString(item.uomName, 5, 'L'));
                    sb.append(AppUtils.padString("", 1, 'R'));
                    // The quantity is rounded with StartupLoader.version before formatting rather
                    // than cast to int.
                    sb.append(AppUtils.padString(String.valueOf(AppUtils.formatDecimal(AppUtils.roundValue(itemQty, StartupLoader.version))), 10, 'L'));
                    sb.append("\r\n");
                    serialNumber++;
                }
            }
            sb.append("\r\n");
            sb.append("\r\n");
            sb.append(AppUtils.padString("SalesMan:  ", 11, 'R'));

            sb.append(" ");
            sb.append(AppUtils.replicateString(25, "_"));

            sb.append("\r\n\r\n");

            sb.append(AppUtils.padString("Supervisor:", 11, 'R'));

            sb.append(" ");
            sb.append(AppUtils.replicateString(25, "_"));

            sb.append("\r\n\r\n\r\n\r\n");
            sb.append(AppUtils.padString(" ", 100, 'R'));
            sb.append("\r\n\r\n");
        } catch (Exception e) {
            // On failure the text built so far is still returned.
            AppHelper.logException("printLRBody", e, ProductSqlBuilder.class.getSimpleName());
        }

        return sb.toString();
    }

    @Override
    public DataFetcher build(Uri uri) {
        // Requires source to hold a ContentResolver; any other type throws ClassCastException
        // here.
        return new AssetFileDescriptorLocalUriFetcher((ContentResolver) this.source, uri);
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory factory) {
        // The UriLoader calls back into build(Uri) on this same instance for each URI it loads.
        return new UriLoader(this);
    }

    @Override
    public void teardown() {
    }

    @Override
    public void onFailure(Throwable th) {
        // source must hold a v.x0_2 here; it is closed only on failure, as onSuccess leaves it
        // alone.
        v.x0_2 capturedImage = (v.x0_2) this.source;
        try {
            capturedImage.close();
        } catch (Throwable undeclared$) {
            // sneakyRethrow never returns; the throw keyword only satisfies Java's reachability
            // rules, and the original throwable propagates unwrapped.
            throw sneakyRethrow(undeclared$);
        }
    }

    @Override
    public void onSuccess(Object obj) {
        // Only null passes this cast, and the value is otherwise ignored.
        Void result = (Void) obj;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable th) throws T {
        // T is erased, so the cast performs no check and the original object is thrown unchanged,
        // checked or not.
        throw (T) th;
    }
}
