/*
 * Loads a shelf's planogram details from the database, and also serves as a Glide factory that
 * builds asset URI loaders. build passes this object to AssetUriLoader as its fetcher factory, so
 * the loader calls buildFetcher with its asset manager and path to get a
 * FileDescriptorAssetPathFetcher.
 */
package app.data;

import android.content.res.AssetManager;
import android.database.Cursor;

import app.util4.AppHelper;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher;
import com.bumptech.glide.load.model.AssetUriLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.LinkedHashMap;

/**
 * app is cast to the application in getShelfDetails and to an AssetManager in build. An instance works
 * for only one of the two.
 */
public final class ShelfDetailsLoader implements ModelLoaderFactory, AssetUriLoader.AssetFetcherFactory {

    public Object app;

    /**
     * Fills the ShelfID placeholder into the named query; a null or empty result skips the query,
     * and any failure is logged, both returning null. The caller closes the cursor.
     */
    public Cursor getShelfDetails(int shelfId) {
        var app = (VelmetixPreSalesMain) this.app;
        var map = new LinkedHashMap<String, String>();
        Cursor cursor = null;
        try {
            var db2 = app.database;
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
    public final ModelLoader build(MultiModelLoaderFactory loaderFactoryRegistry) {
        // app must hold an AssetManager here; passing this as the fetcher factory routes fetcher
        // creation back to buildFetcher.
        return new AssetUriLoader((AssetManager) app, this);
    }

    @Override
    public void teardown() {
    }

    @Override
    public final DataFetcher buildFetcher(AssetManager assetManager, String str) {
        return new FileDescriptorAssetPathFetcher(assetManager, str);
    }

}
