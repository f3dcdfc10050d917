package app.data;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ResourceLoader;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import app.util4.AppHelper;

import java.util.LinkedHashMap;

/**
 * The static vehicle fields are shared by every instance. saveLastOilChangePrompt needs context to
 * be VelmetixPreSalesMain, and build needs it to be Resources.
 */
public final class VehicleOilPrompt implements ModelLoaderFactory {
    public Object context;
    public static String vehicleNumber;
    public static int vehicleId;
    public static double lastOilChangePrompt;
    public static double oilChangeLimit;
    public static double capacitySize1Total;
    public static String vehicleName;
    public static double startOdometer;
    public static double currentOdometer;
    public static double oilChangeLimit;
    public static double capacitySize1Total;

    public VehicleOilPrompt(Object object) {
        this.context = object;
    }

    public VehicleOilPrompt() {
    }

    public void saveLastOilChangePrompt() {
        LinkedHashMap params = new LinkedHashMap();

        try {
            VelmetixPreSalesMain database = (VelmetixPreSalesMain)this.context;
            // The double is sent as its Java text form, e.g. 15000 becomes "15000.0".
            params.put("\\?LastOilChangePrompt", String.valueOf(lastOilChangePrompt));
            params.put("\\?VehicleID", Integer.toString(vehicleId));
            database.database.executeProcedure("clsVehicleDetails_SetLastOilChangePrompt", params);
        } catch (Exception error) {
            AppHelper.logException("SetLastOilChangePrompt", error, this.getClass().getSimpleName());
        }

    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory registryComponents) {
        ModelLoader uriLoader = registryComponents.build(Uri.class, AssetFileDescriptor.class);
        Resources res = (Resources)this.context;
        return new ResourceLoader(res, uriLoader);
    }

    @Override
    public void teardown() {
    }
}
