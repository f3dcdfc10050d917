package app.data;

import android.content.res.AssetManager;
import android.database.Cursor;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.LinkedHashMap;

/**
 * app is cast to the application in getShelfDetails and to an AssetManager in o. An instance works
 * for only one of the two.
 */
public final class ShelfDetailsLoader implements c3.u_2, c3.a_2 {

    public Object app;

    public Cursor getShelfDetails(int shelfId) {
        var app = (VelmetixPreSalesMain) this.app;
        var map = new LinkedHashMap<String, String>();
        Cursor cursor = null;
        try {
            var db2 = app.database;
            // Returns null when the named query is missing, empty or fails. The caller closes the
            // cursor.
            map.put("\\?ShelfID", Integer.toString(shelfId));
            String query = db2.buildQuery("clsPlanograms_GetShelfDetails", map);
            if (query != null && !query.equals("")) {
                cursor = db2.rawQuery(query);
            }
        } catch (Exception ex) {
            AppHelper.logException("getShelfDetails", ex, ShelfDetailsLoader.class.getSimpleName());
        }
        return cursor;
    }

    @Override
    public final c3.t o(c3.z_2 loaderFactoryRegistry) {
        return new c3.b_2(0, (AssetManager) app, this);
    }

    @Override
    public final com.bumptech.glide.load.data.e_2 a(AssetManager assetManager, String str) {
        return new com.bumptech.glide.load.data.k_2(assetManager, str, 0);
    }

}
