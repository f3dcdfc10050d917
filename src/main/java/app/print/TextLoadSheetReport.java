package app.print;

import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The load sheet as plain text: a title, then one fixed-width line per row with item code (16),
 * description (30), UOM (6) and the load quantity as displayed.
 */
public final class TextLoadSheetReport {

    public static String buildLoadSheetText(ArrayList rows) {
        StringBuilder text = new StringBuilder("\r\nLOAD SHEET\r\n");
        text.append(RtDocumentPrinter.inventoryPrefix).append("-").append(RtDocumentPrinter.inventoryNumber).append("\r\n\r\n");
        for (Object item : rows) {
            HashMap row = (HashMap) item;
            text.append(pad((String) row.get("ItemCode"), 16)).append(' ')
                .append(pad((String) row.get("Desc"), 30)).append(' ')
                .append(pad((String) row.get("UnitsOfMeasure"), 6)).append(' ')
                .append(row.get("LoadQuantityDisplay")).append("\r\n");
        }
        text.append("\r\nTotal Items: ").append(rows.size()).append("\r\n");
        return text.toString();
    }

    private static String pad(String value, int width) {
        String text = value == null ? "" : value;
        if (text.length() > width) {
            return text.substring(0, width);
        }
        return text + AppUtils.replicateString(width - text.length(), " ");
    }
}
