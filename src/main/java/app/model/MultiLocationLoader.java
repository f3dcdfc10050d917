/*
 * Reads the route-to-location list from MultiLocation/MultiLocation.json under AppConfig.rootPath
 * and turns each entry of its LocationRoutes array into a MultiLocationRoute. Keys are read
 * through getJsonString, so a missing key gives an empty string. The same object also serves as a
 * Guava AsyncFunction that wraps the result of a Function held in content into an
 * already-completed future. content is shared by both roles: loadMultiLocations overwrites it with
 * the file text, so apply works only on an instance whose content still holds a Function.
 */
package app.model;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import androidx.arch.core.util.Function;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util4.AppConfig;
import app.util4.AppHelper;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;

public final class MultiLocationLoader implements AsyncFunction {
    public Object content; // "" for default

    public MultiLocationLoader(Object content) {
        this.content = content;
    }

    // default constructor
    public MultiLocationLoader() {
        this.content = "";
    }

    /**
     * Returns json.getString(key); when the key is absent or the value cannot be read, it logs the
     * error and returns "" instead.
     */
    public static String getJsonString(JSONObject json, String key) {
        try {
            return json.getString(key);
        } catch (Exception e) {
            AppHelper.logError("getJsonObjectString ".concat(key), e, "AppConfig");
        }
        return "";
    }

    @Override
    public ListenableFuture apply(Object arg) {
        // Runs the Function synchronously and wraps its result with Futures.immediateFuture, so an
        // exception from the function is thrown by apply itself rather than stored in the returned
        // future.
        return Futures.immediateFuture(((Function) content).apply(arg));
    }

    public ArrayList loadMultiLocations() {
        ArrayList locations = new ArrayList();
        try {
            String Path_MultiLocation = AppConfig.rootPath + "/MultiLocation/MultiLocation.json";
            StringBuilder sb = new StringBuilder();
            // Lines are appended with no separator, and try-with-resources closes the reader even
            // when reading fails.
            try (BufferedReader br = new BufferedReader(new FileReader(Path_MultiLocation))) {
                String line = br.readLine();
                while (line != null) {
                    sb.append(line);
                    line = br.readLine();
                }
            }
            content = sb.toString();
            // Any failure here or later, such as a missing file, bad JSON or no LocationRoutes
            // array, is swallowed by the outer catch. The method then returns whatever routes were
            // added before the failure, possibly an empty list.
            JSONArray list = new JSONObject((String) content).getJSONArray("LocationRoutes");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                MultiLocationRoute route = new MultiLocationRoute();
                route.routeCode = getJsonString(item, "RouteCode");
                route.routeName = getJsonString(item, "RouteName");
                route.serialNumber = getJsonString(item, "SerialNumber");
                route.locationCode = getJsonString(item, "LocationCode");
                route.locationName = getJsonString(item, "LocationName");
                route.tenantCode = getJsonString(item, "TenantCode");
                getJsonString(item, "TenantDescription");
                // A missing or non-integer SupervisorID is only logged and does not stop the route
                // from being added.
                try {
                    item.getInt("SupervisorID");
                } catch (Exception e) {
                    AppHelper.logError("getJsonObjectInt " + "SupervisorID", e, "AppConfig");
                }
                locations.add(route);
            }
        } catch (Exception ignored) {
        }
        return locations;
    }
}
