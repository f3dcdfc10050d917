/*
 * Reads and updates asset fault rows through the application's database using named queries. Each
 * query's placeholders are filled from a parameter map. Whatever a constructor receives is kept in
 * app, and both methods cast it to the application class.
 */
package app.data

import android.database.Cursor
import app.util4.AppHelper
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain
import com.evdenor.xnapppresales.forms.AssetFaultMain

class FaultRepository {
    val app: Any

    /**
     * getFaultsByAssetId and updateFaultStatus cast app to VelmetixPreSalesMain, so they only work on
     * an instance built from AssetFaultMain.
     */
    constructor(produceNewData: Function1<*, *>) : super() {
        app = produceNewData
    }

    constructor(main: AssetFaultMain) : super() {
        app = main.applicationContext as VelmetixPreSalesMain
    }

    constructor(camera: Any) : super() {
        app = camera
    }

    /**
     * Returns null when the built query is null or empty, or when anything throws (the exception
     * is logged). Otherwise the caller receives an open cursor and must close it.
     */
    fun getFaultsByAssetId(assetId: Int): Cursor? {
        val application = app as VelmetixPreSalesMain
        val params = LinkedHashMap<String, String?>()
        var cursor: Cursor? = null
        try {
            params["\\?AssetID"] = assetId.toString()
            val query = application.database.buildQuery("clsAssetFault_GetFaultsByAssetID", params)
            if (query != null && query != "") {
                cursor = application.database.rawQuery(query)
            }
        } catch (e: Exception) {
            AppHelper.logException("getsFaultsByAssetId", e, FaultRepository::class.java.simpleName)
        }
        params.clear()
        return cursor
    }

    fun updateFaultStatus(map: HashMap<String, Map<String, String?>>) {
        val params = LinkedHashMap<String, String?>()
        try {
            // Runs one update per fault id with the route number, the fault's Status entry (null
            // when absent) and the id. The loop sits inside the try, so an exception ends it and
            // later faults stay unchanged.
            for (faultId in map.keys) {
                val fault = map[faultId]!!
                params["\\?RouteNumber"] = RouteSettings.routeNumber.toString()
                params["\\?Status"] = fault["Status"]
                params["\\?FaultID"] = faultId
                (app as VelmetixPreSalesMain).database.executeUpdate("clsAssetFault_UpdateFaultStatus", params)
                // Clearing after each update keeps one fault's values from reaching the next.
                params.clear()
            }
        } catch (e: Exception) {
            AppHelper.logException("updateFaultStatus", e, FaultRepository::class.java.simpleName)
        } finally {
            params.clear()
        }
    }
}
