/*
 * Saves asset faults by copying the public fields into a map of named statement parameters and
 * running a stored database statement through the application's database. Callers set the fields
 * first and then call addNewFault to insert a fault or updateNewFault to change one. Each method
 * reads the fields at the moment it is called. Failures are only logged, so the caller gets no
 * sign that a save did not happen.
 */
package app.data;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.AssetFault;
import app.util4.AppHelper;

import java.util.LinkedHashMap;

public final class AssetFaultSaver {

    /**
     * Set once in the constructor. It throws ClassCastException if the form's application object
     * is not VelmetixPreSalesMain.
     */
    public final VelmetixPreSalesMain app;

    public int assetId;
    public int faultId;
    public String faultPrefix;
    public String faultDescription;
    public int faultLevel;
    public int faultPriority;
    public int routeNumber;
    public String faultDate;
    public String actionRemarks;

    public AssetFaultSaver(AssetFault context) {
        this.app = (VelmetixPreSalesMain) context.getApplicationContext();
                }

    public final void addNewFault(int customerId) {

        LinkedHashMap parametersHashMap = new LinkedHashMap();

        try {

            parametersHashMap.put("\\?AssetID", Integer.toString(assetId));
            // The customer id comes from the method argument, not from a field, so it does not
            // persist between calls.
            parametersHashMap.put("\\?CustomerID", String.valueOf(customerId));
            parametersHashMap.put("\\?FaultPrefix", faultPrefix);
            parametersHashMap.put("\\?FaultDescription", faultDescription);
            parametersHashMap.put("\\?FaultLevel", String.valueOf(faultLevel));
            parametersHashMap.put("\\?FaultPriority", String.valueOf(faultPriority));
            // A new fault is always stored with status 0, whatever the caller has set.
            parametersHashMap.put("\\?Status", String.valueOf(0));
            parametersHashMap.put("\\?RouteNumber", String.valueOf(routeNumber));
            parametersHashMap.put("\\?FaultDate", faultDate);
            parametersHashMap.put("\\?ActionRemarks", actionRemarks);

            app.database.executeStatement("clsAddEditAssetFault_AddNewFault", parametersHashMap);

        } catch (Exception e) {
            AppHelper.logException("addNewFault", e, AssetFaultSaver.class.getSimpleName());
        } finally {
            // Clearing in finally runs whether the statement succeeded or threw.
            parametersHashMap.clear();
        }
    }

    public final void updateNewFault() {

        LinkedHashMap parametersHashMap = new LinkedHashMap();

        try {
            // The update sends only description, level, priority, date and remarks. Prefix, route,
            // asset, customer and status are not changed.
            parametersHashMap.put("\\?FaultDescription", faultDescription);
            parametersHashMap.put("\\?FaultLevel", String.valueOf(faultLevel));
            parametersHashMap.put("\\?FaultPriority", String.valueOf(faultPriority));
            parametersHashMap.put("\\?FaultDate", faultDate);
            parametersHashMap.put("\\?ActionRemarks", actionRemarks);
            // faultId selects the row to update, so it must be set before this call.
            parametersHashMap.put("\\?FaultID", String.valueOf(faultId));

            app.database.executeStatement("clsAddEditAssetFault_UpdateNewFault", parametersHashMap);

        } catch (Exception e) {
            AppHelper.logException("updateNewFault", e, AssetFaultSaver.class.getSimpleName());
        } finally {
            parametersHashMap.clear();
        }
    }

}
