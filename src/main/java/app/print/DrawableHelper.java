/*
 * Holds two kinds of static helpers: drawable shims that use AndroidX DrawableCompat on API 23 (M)
 * and above and fall back below it to manual recursion or reflection, and a builder for a
 * fixed-width van stock report. The reflective layout-direction helpers share four static fields,
 * a cached Method and a looked-up flag for each direction. The lookup runs only while its flag is
 * false, and a failed invocation clears the cached Method for every later caller. The report
 * builder reads route and salesman details from static fields in RouteSettings and
 * SalesmanRepository, so those must be filled before it is called.
 */
package app.print;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.m0_2;

import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.TintAwareDrawable;
import androidx.core.graphics.drawable.WrappedDrawable;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Abstract and made only of static members, so it is used through the class and never
 * instantiated.
 */
public abstract class DrawableHelper {
    /**
     * Reflective handle for the getter below API 23; it stays null when the lookup found nothing
     * or after an invocation threw.
     */
    public static Method getLayoutDirectionMethod = null;
    /**
     * Becomes true after the first lookup attempt, whether or not it found the method, so a
     * missing method is not searched for again.
     */
    public static boolean getLayoutDirectionChecked = false;
    public static Method setLayoutDirectionMethod = null;
    public static boolean setLayoutDirectionChecked = false;

    /**
     * Below API 23 it also recurses into the inner drawable of InsetDrawable and WrappedDrawable
     * and into each non-null child of a DrawableContainer, so nested wrappers are cleared at every
     * depth.
     */
    public static void clearColorFilter(Drawable d) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            d.clearColorFilter();
        } else {
            d.clearColorFilter();
            if (d instanceof InsetDrawable) {
                clearColorFilter(((InsetDrawable) d).getDrawable());
            } else if (d instanceof WrappedDrawable) {
                clearColorFilter(((WrappedDrawable) d).getWrappedDrawable());
            } else if (d instanceof DrawableContainer) {
                DrawableContainer container = (DrawableContainer) d;
                // The children are read from the container's constant state; a null state means no
                // child is visited.
                DrawableContainer.DrawableContainerState state = (DrawableContainer.DrawableContainerState) container.getConstantState();
                if (state != null) {
                    int count = state.getChildCount();
                    for (int i = 0; i < count; i++) {
                        Drawable child = state.getChild(i);
                        if (child != null) {
                            clearColorFilter(child);
                        }
                    }
                }
            }
        }
    }

    /**
     * Below API 23 the result comes from the reflected getter, and LTR is returned when that
     * getter is missing or throws.
     */
    public static int getLayoutDirection(Drawable d) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return DrawableCompat.getLayoutDirection(d);
        }
        if (!getLayoutDirectionChecked) {
            try {
                Method declaredMethod = Drawable.class.getDeclaredMethod("getLayoutDirection", new Class[0]);
                getLayoutDirectionMethod = declaredMethod;
                declaredMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
            }
            // Set outside the try, so a NoSuchMethodException still marks the lookup as done.
            getLayoutDirectionChecked = true;
        }
        Method method = getLayoutDirectionMethod;
        if (method != null) {
            try {
                // The boxed Integer from invoke is unboxed to the int result.
                return ( Integer) method.invoke(d);
            } catch (Exception e2) {
                // The flag stays true after this, so no later call looks the method up again, and
                // every later call below API 23 returns LTR.
                getLayoutDirectionMethod = null;
            }
        }
        return View.LAYOUT_DIRECTION_LTR;
    }

    /**
     * reportType picks the title for values 0 to 3, and any other value leaves the title line empty. Lines
     * end in CRLF, and the quantity comes from each item's width field. On an exception the partly
     * built body is still passed on.
     */
    public static String buildVanStockReport(int reportType, ArrayList<StockItem> items) {

        // report stays a single CRLF; the body is built separately in sb and both are handed to
        // m0_2.v together with the VanStock.txt name.
        StringBuilder report = new StringBuilder("\r\n");
        StringBuilder sb = new StringBuilder();
        try
        {
            String reportTitle = "";
            switch (reportType)
            {
                case 0:
                    reportTitle = "VAN STOCK REPORT";
                    break;
                case 1:
                    reportTitle = "VAN DAMAGES STOCK REPORT";
                    break;
                case 2:
                    reportTitle = "VAN SPOILS STOCK REPORT";
                    break;
                case 3:
                    reportTitle = "VAN GIFT STOCK REPORT";
                    break;
            }

            sb.append(reportTitle);
            sb.append("\r\n");
            // 46 dashes underline the title line.
            sb.append(AppUtils.replicateString(46, "-"));
            sb.append("\r\n");
            // Each header label uses an 11-wide field and a 2-wide colon field, so the three
            // header values line up under one another.
            sb.append(AppUtils.padString("Print Date", 11, 'R')
                    + AppUtils.padString(":", 2, 'R')
                    + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"));
            sb.append("\r\n");

            sb.append(AppUtils.padString("Route     ", 11, 'R')
                    + AppUtils.padString(":", 2, 'R')
                    + AppUtils.padString(RouteSettings.routeCode+" - "+RouteSettings.routeName, 67, 'R'));
            sb.append("\r\n");
            sb.append(AppUtils.padString("Salesman  ", 11, 'R')
                    + AppUtils.padString(":", 2, 'R')
                    + AppUtils.padString(SalesmanRepository.salesmanCode +" - "+ SalesmanRepository.getDisplayName(), 67, 'R'));
            sb.append("\r\n\r\n");

            sb.append(AppUtils.padString("Item",9,'R')
                    + AppUtils.padString("",1,'R')
                    + AppUtils.padString("Description",44,'R')
                    + AppUtils.padString("",1,'R')
                    + AppUtils.padString("UOM",7,'R')
                    + AppUtils.padString("",1,'R')
                    + AppUtils.padString("Qty",5,'L')
                    + AppUtils.padString("",1,'R'));
            sb.append("\r\n");

            // The dash runs of 8, 40, 6 and 10 with 2-wide gaps match the field widths used for
            // each item row below.
            sb.append(AppUtils.replicateString(8,"-")
                    + AppUtils.padString("",2,'R')
                    + AppUtils.replicateString(40,"-")
                    + AppUtils.padString("",2,'R')
                    + AppUtils.replicateString(6,"-")
                    + AppUtils.padString("",2,'R')
                    + AppUtils.replicateString(10,"-"));
            sb.append("\r\n");

            // Sums every item's quantity for the Total Qty line, e.g. items of 2.0 and 3.5 give
            // 5.5.
            double dTotal = 0;
            for (int j = 0; j < items.size(); j++)
            {
                String itemCode = items.get(j).itemCode;
                String itemDesc = items.get(j).itemDesc;
                String uomName = items.get(j).uomName;
                double dQty = items.get(j).width;
                dTotal += dQty;
                // Descriptions longer than 39 characters keep only their first 39, e.g. a
                // 50-character text keeps characters 0 to 38; shorter ones stay whole.
                itemDesc = itemDesc.substring(0, Math.min(itemDesc.length(), 39));
                sb.append( AppUtils.padString(itemCode,8,'R')
                        + AppUtils.padString("",2,'R')
                        + AppUtils.padString(itemDesc,40,'R')
                        + AppUtils.padString("",2,'R')
                        + AppUtils.padString(uomName,6,'L')
                        + AppUtils.padString("",2,'R')
                        + AppUtils.padString(String.valueOf(dQty),10,'L'));
                sb.append("\r\n");
            }

            // The total block is indented by a 48-wide blank field so it sits under the right-hand
            // columns.
            sb.append(AppUtils.padString("",48,'R') + AppUtils.replicateString(25,"-"));
            sb.append("\r\n");
            sb.append(AppUtils.padString("",48,'R')
                    + AppUtils.padString("Total Qty",10,'R')
                    + AppUtils.padString("",7,'R')
                    + AppUtils.padString(String.valueOf(dTotal),5,'L'));
            sb.append("\r\n");
            sb.append(AppUtils.padString("",48,'R') + AppUtils.replicateString(25,"="));
            sb.append("\r\n");
            sb.append("\r\n");

            // Two blank signature lines, 25 underscores each, for salesman and supervisor.
            sb.append("\r\n"+AppUtils.padString("SalesMan:",11,'R')+" "
                    + AppUtils.replicateString(25, "_")+"\r\n\r\n");
            sb.append(AppUtils.padString("Supervisor:",11,'R')+" "
                    + AppUtils.replicateString(25,"_")+"\r\n\r\n\r\n\r\n");
            sb.append(AppUtils.padString(" ",100,'R')+"\r\n");
            sb.append("\r\n");

        }
        catch (Exception e) {
            // The log entry is tagged printVanStockBody, not with this method's name.
            AppHelper.logException("printVanStockBody", e, DrawableHelper.class.getSimpleName());
        }

        return m0_2.v(report, sb.toString(), "VanStock.txt");
    }

    /**
     * On API 23 and above this returns DrawableCompat.setLayoutDirection's result. Below that it returns true only when the
     * reflective call succeeded, and a failed call disables further attempts.
     */
    public static boolean setLayoutDirection(Drawable d, int i) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return DrawableCompat.setLayoutDirection(d, i);
        }
        // The setter is looked up once with a single int parameter (Integer.TYPE), so the boxed
        // argument passed to invoke matches it.
        if (!setLayoutDirectionChecked) {
            try {
                Method declaredMethod = Drawable.class.getDeclaredMethod("setLayoutDirection", new Class[]{Integer.TYPE});
                setLayoutDirectionMethod = declaredMethod;
                declaredMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
            }
            setLayoutDirectionChecked = true;
        }
        Method method = setLayoutDirectionMethod;
        if (method != null) {
            try {
                method.invoke(d, Integer.valueOf(i));
                return true;
            } catch (Exception e2) {
                setLayoutDirectionMethod = null;
            }
        }
        return false;
    }

    /**
     * Delegates straight to DrawableCompat on every API level, with no version check like the
     * other helpers.
     */
    public static void setTint(Drawable drawable, int i) {
        DrawableCompat.setTint(drawable, i);
    }

    /**
     * On API 23 and above, and for TintAwareDrawable instances, the drawable is returned unwrapped, so it is
     * never wrapped twice.
     */
    public static Drawable wrap(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return drawable;
        }
        if (drawable instanceof TintAwareDrawable) {
            return drawable;
        }
        return DrawableCompat.wrap(drawable);
    }
}
