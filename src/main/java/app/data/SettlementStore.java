package app.data;

import androidx.camera.core.impl.b_2;
import androidx.camera.core.impl.x0_2;
import androidx.camera.core.impl.y_2;
import androidx.camera.core.impl.z_2;
import androidx.camera.view.t;

import com.bumptech.glide.load.model.ModelCache;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * app takes a different type from each constructor: a ModelCache, the application, or a z_2. Database
 * methods work only with the activity constructor, and getConfig and w only with the z_2 one. Any
 * other pairing fails on the cast.
 */
public class SettlementStore implements x0_2 {

    public final Object app;

    public SettlementStore() {
        app = new ModelCache(500L);
    }

    public SettlementStore(VelmetixBaseActivity activity) {
        app = (VelmetixPreSalesMain) activity.getApplicationContext();
    }

    public SettlementStore(z_2 config) {
        app = config;
    }

    public void insertSettlementData(HashMap<Integer, Object> updateData) {
        var map = new LinkedHashMap<String, String>();
        try {
            // map is reused across rows, but all four keys are set on every pass, so no value
            // carries over. A key missing from parameterMap is passed as null. The first failure
            // stops the loop, and rows already written are not undone here.
            for (Integer key : updateData.keySet()) {
                var parameterMap = (HashMap<String, String>) updateData.get(key);
                map.put("\\?RouteKey", String.valueOf(RouteControlRepository.routeKey));
                map.put("\\?DetailTypeCode", parameterMap.get("DetailTypeCode"));
                map.put("\\?ListTypeCode", parameterMap.get("ListTypeCode"));
                map.put("\\?Amount", parameterMap.get("Amount"));

                ((VelmetixPreSalesMain) app).database.execProcedure("clsSettlement_SetSettlementData_Insert", map);
            }
        } catch (Exception ex) {
            AppHelper.logException("insertSettlementData", ex, SettlementStore.class.getSimpleName());
        } finally {
            map.clear();
        }
    }

    public void updateSettlementData(HashMap<Integer, Object> updateData) {
        var map = new LinkedHashMap<String, String>();
        try {
            for (Integer key : updateData.keySet()) {
                var paramsMap = (HashMap<String, String>) updateData.get(key);
                // Rows are matched by the map key, passed as EndDayID.
                map.put("\\?ListTypeCode", paramsMap.get("ListTypeCode"));
                map.put("\\?EndDayID", key.toString());
                map.put("\\?Amount", paramsMap.get("Amount"));

                ((VelmetixPreSalesMain) app).database.execProcedure("clsSettlement_SetSettlementData_Update", map);
            }
        } catch (Exception ex) {
            AppHelper.logException("updateSettlementData", ex, SettlementStore.class.getSimpleName());
        } finally {
            map.clear();
        }
    }

    public void deleteSettlementData(ArrayList<Integer> deleteData) {
        var map = new LinkedHashMap<String, String>();
        try {
            // The first failure stops the loop, and earlier deletes stay.
            for (int i = 0; i < deleteData.size(); i++) {
                map.put("\\?EndDayID", deleteData.get(i).toString());
                ((VelmetixPreSalesMain) app).database.execProcedure("clsSettlement_SetSettlementData_Delete", map);
            }
        } catch (Exception ex) {
            AppHelper.logException("deleteSettlementData", ex, SettlementStore.class.getSimpleName());
        } finally {
            map.clear();
        }

    }

    /**
     * Returns 0 when the query name is missing or empty, or when the scalar does not parse.
     */
    public double getCashSettlementAmount() {
        double amount = 0;
        var application = (VelmetixPreSalesMain) app;
        try {
            var db = application.database;
            String query = db.getQueryName("clsSettlement_GetCashSettlementAmount");

            if (query != null && !query.equals("")) {
                amount = Double.parseDouble(db.scalar(query));
            }

        } catch (Exception ex) {
            AppHelper.logException("getCashSettlementAmount", ex, SettlementStore.class.getSimpleName());
        }
        return amount;
    }

    /**
     * Unlike getMaxNewCustomerId, the scalar is returned without adding one.
     */
    public int getMaxNewEndDayId() {
        int endDayId = 0;
        var application = (VelmetixPreSalesMain) app;
        try {
            var db = application.database;
            String query = db.getQueryName("clsSettlement_getMaxNewEndDayID");

            if (query != null && !query.equals("")) {
                endDayId = Integer.parseInt(db.scalar(query));

            }

        } catch (Exception ex) {
            AppHelper.logException("getMaxNewEndDayID", ex, SettlementStore.class.getSimpleName());
        }
        return endDayId;
    }

    /**
     * The interface methods all delegate to the z_2 config, so they need the
     * z_2 constructor.
     */
    @Override
    public Set c() {
        return getConfig().c();
    }

    @Override
    public z_2 getConfig() {
        return ((z_2) app);
    }

    @Override
    public boolean k(b_2 option) {
        return getConfig().k(option);
    }

    @Override
    public Object m(b_2 option, y_2 priority) {
        return getConfig().m(option, priority);
    }

    @Override
    public Object n(b_2 option) {
        return getConfig().n(option);
    }

    @Override
    public Set r(b_2 option) {
        return getConfig().r(option);
    }

    @Override
    public y_2 u(b_2 option) {
        return getConfig().u(option);
    }

    @Override
    public Object v(b_2 option, Object defaultValue) {
        return getConfig().v(option, defaultValue);
    }

    @Override
    public void w(t view) {
        getConfig().w(view);
    }
}
