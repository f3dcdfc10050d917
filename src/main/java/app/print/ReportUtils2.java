/*
 * Holds two groups of static helpers. The first builds a plain-text load out report from detail
 * maps, using AppUtils padding and CRLF line endings. The other three compute RecyclerView
 * scrollbar extent, offset and range from the start and end child views. All three return 0 under
 * the same guard. They measure in item counts when smoothScrollbarEnabled is false and in pixels
 * when it is true, so the same flag must be passed to all three for the values to agree.
 */
package app.print;

import android.view.View;

import app.data.RouteSettings;
import app.data.SalesmanRepository;

import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ReportUtils2 {
    public static String buildLoadOutReport(ArrayList detailsArrayList) {
        String loadOutReport = "\r\n";
        String replicatedString;
        try {
            String docNum = RtDocumentPrinter.inventoryPrefix;
            // The printed document number is one past RtDocumentPrinter.inventoryNumber; the
            // stored value is not changed here.
            int inventoryNum = RtDocumentPrinter.inventoryNumber + 1;

            String printDateText = "Print Date";
            String colon = ":";
            String salesManText = "Salesman  ";
            String routeText = "Route     ";
            String docText = "Document  ";

            loadOutReport += "LOAD OUT REPORT\r\n";
            replicatedString = AppUtils.replicateString(30, "-");
            loadOutReport += replicatedString + "\r\n";
            // Each header label is padded to 11 characters and the colon to 2, so the values after
            // them start at the same position.
            loadOutReport += AppUtils.padText(printDateText, 11, 'R') + AppUtils.padText(colon, 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + "\r\n";
            loadOutReport += AppUtils.padText(salesManText, 11, 'R') + AppUtils.padText(colon, 2, 'R') + AppUtils.padText(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 67, 'R') + "\r\n";
            loadOutReport += AppUtils.padText(routeText, 11, 'R') + AppUtils.padText(colon, 2, 'R') + AppUtils.padText(RouteSettings.routeCode + " - " + RouteSettings.routeName, 67, 'R') + "\r\n";
            loadOutReport += AppUtils.padText(docText, 11, 'R') + AppUtils.padText(colon, 2, 'R') + docNum + "-" + inventoryNum + "\r\n";
            loadOutReport += "\r\n";
            loadOutReport += AppUtils.replicateString(50, "-") + "\r\n";
            loadOutReport += AppUtils.padText("Item", 10, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padText("Qty", 12, 'L') + AppUtils.replicateSpaces(5) + AppUtils.padText("Weight", 10, 'L') + AppUtils.replicateSpaces(2) + "\r\n";
            loadOutReport += AppUtils.padText("Description", 35, 'R') + "\r\n";
            loadOutReport += AppUtils.replicateString(50, "-") + "\r\n";

            double totalLoadQuantity = 0;
            double totalAlternativeQty = 0;

            for (int i = 0; i < detailsArrayList.size(); i++) {
                HashMap hashDetail = (HashMap) detailsArrayList.get(i);
                String itemCode = (String) (hashDetail.get("ItemCode"));
                String desc = (String) (hashDetail.get("Desc"));
                // Quantities print through String.valueOf(double), so a load of 5 shows as 5.0,
                // and the totals do the same.
                double loadQuantity = AppUtils.toDouble((String) (hashDetail.get("LoadQuantity")));
                double alternativeQty = AppUtils.toDouble((String) (hashDetail.get("AlternativeQty")));

                totalLoadQuantity += loadQuantity;
                totalAlternativeQty += alternativeQty;

                // A null Desc throws here, which ends the loop. The rows already appended stay in
                // the returned report.
                String shortenedDesc = desc.substring(0, Math.min(desc.length(), 40));

                loadOutReport += AppUtils.padText(itemCode, 10, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padText(String.valueOf(loadQuantity), 12, 'L') + AppUtils.replicateSpaces(5) + AppUtils.padText(String.valueOf(alternativeQty), 10, 'L') + "\r\n";
                loadOutReport += AppUtils.padText(shortenedDesc, 35, 'R') + "\r\n";
            }

            String totalText = "Total";
            loadOutReport += AppUtils.replicateString(50, "-") + "\r\n";
            loadOutReport += AppUtils.padText(totalText, 10, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padText(String.valueOf(totalLoadQuantity), 12, 'L') + AppUtils.replicateSpaces(5) + AppUtils.padText(String.valueOf(totalAlternativeQty), 10, 'L') + "\r\n";
            loadOutReport += AppUtils.replicateString(50, "-");
            loadOutReport += "\r\n\r\n";

            String salesManPadding
                    = AppUtils.replicateString(25, "_");
            String supervisor
                    = AppUtils.replicateString(25, "_");
            String salesmanLabel = "SalesMan:  ";
            String supervisorLabel = "Supervisor:";
            loadOutReport += "\r\n";
            // The salesman and supervisor lines end in 25 underscores each, separated by blank
            // lines.
            loadOutReport += AppUtils.padText(salesmanLabel, 11, 'R') + " " + salesManPadding + "\r\n";
            loadOutReport += "\r\n";
            loadOutReport += AppUtils.padText(supervisorLabel, 11, 'R') + " " + supervisor + "\r\n";
            loadOutReport += "\r\n";

            String lastLine = " ";
            // The report ends with a single space padded to 100 characters, with no trailing CRLF.
            loadOutReport += AppUtils.padText(lastLine, 100, 'R');
        } catch (Exception e) {
            String method = "printLoadSheetBody";
            AppHelper.logError(method, e, ReportUtils2.class.getSimpleName());
        }

        return loadOutReport;
    }

    /**
     * Returns 0 when there are no children, when state.getItemCount() is 0, or when either child view is
     * null. The same guard opens the offset and range methods.
     */
    public static int computeScrollExtent(
            androidx.recyclerview.widget.RecyclerView.State state,
            androidx.recyclerview.widget.OrientationHelper orientation,
            View startChild,
            View endChild,
            androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager,
            boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() == 0
                || state.getItemCount() == 0
                || startChild == null
                || endChild == null) {
            return 0;
        }
        // Without smooth scrolling, the extent counts the positions from start to end child
        // inclusive, in either order. For example, positions 3 and 7 give 5.
        if (!smoothScrollbarEnabled) {
            return Math.abs(layoutManager.getPosition(startChild)
                    - layoutManager.getPosition(endChild)) + 1;
        }

        // With smooth scrolling, the extent is the pixel distance from the start child's decorated
        // start to the end child's decorated end.
        final int extend = orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild);
        // The measured span is capped by orientation.getTotalSpace().
        return Math.min(orientation.getTotalSpace(), extend);
    }

    /**
     * Returns the number of items before the visible ones. With smooth scrolling, it converts that
     * count to pixels using the average row size of the laid-out children.
     */
    public static int computeScrollOffset(
            androidx.recyclerview.widget.RecyclerView.State state,
            androidx.recyclerview.widget.OrientationHelper orientation,
            View startChild,
            View endChild,
            androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager,
            boolean smoothScrollbarEnabled,
            boolean reverseLayout) {
        if (layoutManager.getChildCount() == 0
                || state.getItemCount() == 0
                || startChild == null
                || endChild == null) {
            return 0;
        }

        // Taking the min and max lets the start and end children be passed in either order.
        final int minPosition = Math.min(layoutManager.getPosition(startChild),
                layoutManager.getPosition(endChild));
        final int maxPosition = Math.max(layoutManager.getPosition(startChild),
                layoutManager.getPosition(endChild));
        // In reverse layout, the count is taken from the far end. For example, with state.getItemCount() = 20
        // and a max position of 7, 12 items come before. Both branches are clamped at 0.
        final int itemsBefore = reverseLayout
                ? Math.max(0, state.getItemCount() - maxPosition - 1)
                : Math.max(0, minPosition);
        if (!smoothScrollbarEnabled) {
            return itemsBefore;
        }
        final int laidOutArea = Math.abs(orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild));
        final int laidOutRange = Math.abs(layoutManager.getPosition(startChild)
                - layoutManager.getPosition(endChild)) + 1;
        // The average row size is the pixel span divided by the positions covered; for example,
        // 500 pixels over positions 4 to 8 gives 100 per row.
        final float avgSizePerRow = (float) laidOutArea / laidOutRange;

        // With 12 items before at 100 each, the base is 1200. It is then adjusted by the
        // difference between orientation.getStartAfterPadding() and the start child's orientation.getDecoratedStart() value, and
        // rounded.
        final int offset = Math.round(itemsBefore
                * avgSizePerRow + (orientation.getStartAfterPadding() - orientation.getDecoratedStart(startChild)));

        return offset;
    }

    /**
     * Returns the total scroll length in the same units that computeScrollExtent and
     * computeScrollOffset use for the same flag.
     */
    public static int computeScrollRange(
            androidx.recyclerview.widget.RecyclerView.State state,
            androidx.recyclerview.widget.OrientationHelper orientation,
            View startChild,
            View endChild,
            androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager,
            boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() == 0
                || state.getItemCount() == 0
                || startChild == null
                || endChild == null) {
            return 0;
        }
        if (!smoothScrollbarEnabled) {
            // Without smooth scrolling, the range is state.getItemCount() itself, in the same units as the
            // non-smooth extent and offset.
            return state.getItemCount();
        }

        // The pixel span here is measured the same way as in computeScrollExtent's smooth branch.
        final int laidOutArea = orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild);
        final int laidOutRange = Math.abs(layoutManager.getPosition(startChild)
                - layoutManager.getPosition(endChild)) + 1;
        // The visible average is projected over state.getItemCount() items. For example, 500 / 5 * 20 gives
        // 2000, and the fraction is truncated by the int cast.
        return (int) ((float) laidOutArea / laidOutRange * state.getItemCount());
    }

}
