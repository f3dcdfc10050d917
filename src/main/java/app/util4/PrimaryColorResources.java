/*
 * Color ids are turned into their entry names, and the lookup switches on those names. The two
 * primary-color names are recomputed from VelmetixBaseActivity.primaryColorName on every call, so
 * a change to that string takes effect without reloading resources. An empty or unparsable value
 * falls back to the color stored in baseResources.
 */
package app.util4;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;

import app.error.ViewUtils2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

/**
 * Answers the two primary-color entries from VelmetixBaseActivity.primaryColorName at runtime. Every
 * other color comes from the superclass. baseResources must be set before either of those two
 * entries is requested.
 */
public final class PrimaryColorResources extends Resources {
    public Resources baseResources;

    // Turns "#RRGGBB" into the same color at 10% alpha ("#1ARRGGBB").
    public static String toTranslucentColor(String color) {
        // Assumes a leading '#' and six hex digits: "#3366CC" gives "#1A3366CC". Any other string
        // just loses its first character, so a name like "red" becomes "#1Aed", which parseColor
        // rejects. Empty input returns the fixed fallback.
        if (!color.isEmpty()) {
            return ViewUtils2.concatTwo("#1A", color.substring(1));
        }
        return "#1A8F00FF";
    }

    @Override
    public final int getColor(int id) {
        // Routes the theme-less call into the two-argument override so both paths share the name
        // handling.
        return getColor(id, null);
    }

    @Override
    public final int getColor(int id, Resources.Theme theme) {
        int parseColor;
        int translucentColor;
        // Resolves through this object's own asset table; an id with no entry makes
        // getResourceEntryName throw Resources.NotFoundException instead of reaching the default
        // branch.
        String resourceEntryName = getResourceEntryName(id);
        Resources resources = this.baseResources;

        switch (resourceEntryName) {
            case "xva_App_Primary_Color_op10":
                if (!VelmetixBaseActivity.primaryColorName.isEmpty()) {
                    String translucentColorName = toTranslucentColor(VelmetixBaseActivity.primaryColorName);
                    try {
                        // Only parseColor's failure is caught here; an invalid string such as
                        // "#1Aed" yields the base op10 color.
                        translucentColor = Color.parseColor(translucentColorName);
                    } catch (Exception e) {
                        translucentColor = this.baseResources.getColor(R.color.xva_App_Primary_Color_op10);
                    }
                    return translucentColor;
                }
                return resources.getColor(R.color.xva_App_Primary_Color_op10);
            case "xva_App_Primary_Color":
                if (!VelmetixBaseActivity.primaryColorName.isEmpty()) {
                    String colorName = VelmetixBaseActivity.primaryColorName;
                    try {
                        parseColor = Color.parseColor(colorName);
                    } catch (Exception e) {
                        parseColor = this.baseResources.getColor(R.color.xva_App_Primary_Color);
                    }
                    return parseColor;
                }
                return resources.getColor(R.color.xva_App_Primary_Color);
            default:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return super.getColor(id, theme);
                }
                // Calls super.getColor(id) rather than getColor(id), which would route back into
                // this method and loop.
                return super.getColor(id);
        }
    }

    public PrimaryColorResources(AssetManager assetManager, DisplayMetrics displayMetrics, Configuration configuration) {
        super(assetManager, displayMetrics, configuration);
    }
}
