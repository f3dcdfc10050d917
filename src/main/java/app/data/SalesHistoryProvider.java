/*
 * Serves two unrelated callers through one Context field: a Glide ModelLoaderFactory for raw
 * Android resources opened as AssetFileDescriptor, and a Play services task listener that shows
 * the device location on the map. It also runs the session customer's sales history query. The
 * required Context subtype differs by use: any Context for the loader, VelmetixPreSalesMain for
 * the query, and VelmetixMapActivity for onComplete.
 */
package app.data;

import com.bumptech.glide.load.model.DirectResourceLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Location;

import app.util4.AppHelper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.map.VelmetixMapActivity;

import java.io.IOException;
import java.util.LinkedHashMap;

public final class SalesHistoryProvider implements ModelLoaderFactory, OnCompleteListener {
    /**
     * The no-argument constructor leaves this null, so it must be assigned before build,
     * getSalesHistory or onComplete runs.
     */
    public Context context;

    /**
     * Reports the data type produced by c and released by d.
     */
    public Class a() {
        return AssetFileDescriptor.class;
    }

    /**
     * Sales rows of TransactionType 2 for the session customer, newest first, with zero for a
     * missing event code or quantity. context must be an VelmetixPreSalesMain. Returns null on
     * failure.
     */
    public Cursor getSalesHistory() {
        VelmetixPreSalesMain app = (VelmetixPreSalesMain) context;
        Cursor result = null;
        LinkedHashMap params = new LinkedHashMap();
        try {
            try {
                params.put("\\?CustomerID", Integer.toString(CustomerData.customerId));
                params.put("\\?TransactionType", Integer.toString(2));
                String query = "SELECT A.ItemNumber, B.ItemCode, B.ItemDescription, B.UnitsOfMeasure, CAST(strftime('%Y-%m-%d', A.SalesDate) AS NCHAR(10)) AS SalesDate, COALESCE(A.EventCode, 0) AS EventCode, COALESCE(A.InventoryQty, 0) AS InventoryQty, COALESCE(A.SalesQty, 0) AS SalesQty,XD.ProductImageURL, XD.Thumbnail_ProductImageURL, XD.ModifiedDateTime FROM RtSalesHistory AS A INNER JOIN RtProduct AS B ON A.ItemNumber = B.ItemNumber LEFT OUTER JOIN xdProductImage AS XD ON B.ItemCode = XD.ItemCode WHERE A.CustomerID = " + Integer.toString(CustomerData.customerId) + " AND A.TransactionType = " + Integer.toString(2) + " Order By A.SalesDate DESC";
                // The parameter map is registered under "test" before the query runs and emptied
                // in the finally block, even when the query throws. The query text already embeds
                // the same customer and type values.
                app.database.setParameters("test", params);
                if (query != null && !query.equals("")) {
                    result = app.database.executeQuery(query);
                }
            } catch (Exception e) {
                AppHelper.logException("getSalesHistoryItemDetail", e, SalesHistoryProvider.class.getSimpleName());
            }
            return result;
        } finally {
            params.clear();
        }
    }

    /**
     * Opens the raw resource with the given id as a file descriptor, and the theme argument is not
     * used. The descriptor must later be passed to d.
     */
    public Object c(Resources resources, int id, Resources.Theme theme) {
        return resources.openRawResourceFd(id);
    }

    public void d(Object data) throws IOException {
        ((AssetFileDescriptor) data).close();
    }

    /**
     * Delegates to Glide's DirectResourceLoader asset file descriptor factory, which is built from
     * the current context on every call.
     */
    @Override
    public ModelLoader build(MultiModelLoaderFactory loaderFactoryRegistry) {
        return DirectResourceLoader.assetFileDescriptorFactory(context).build(loaderFactoryRegistry);
    }

    @Override
    public void teardown() {
    }

    @Override
    public void onComplete(Task task) {
        // context must be the VelmetixMapActivity; a failed task leaves currentLocation as it was.
        if (task.isSuccessful()) {
            Location location = (Location) task.getResult();
            VelmetixMapActivity map = (VelmetixMapActivity) context;
            map.currentLocation = location;
            map.showCurrentLocation();
        }
    }

    /**
     * The Context type passed in decides which of the methods can be used, since each method casts
     * it differently.
     */
    public SalesHistoryProvider(Context context) {
        this.context = context;
    }

    public SalesHistoryProvider() {
    }
}
