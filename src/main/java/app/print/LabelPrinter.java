package app.print;

import app.model.OrderLine2;
import app.printer.PrinterHelper;
import app.ui3.StockItem;
import app.ui3.VanSpoilItem;
import app.util4.AppUtils;

import java.util.List;
import java.util.Map;

/**
 * Plain item-list print: one line per item (code, description, quantity), sent to the printer of
 * the screen on top (AppUtils.activity).
 */
public final class LabelPrinter {

    public static void printItems(List items) {
        String text = formatLines(items);
        if (AppUtils.activity != null) {
            new PrinterHelper(AppUtils.activity).printText(text, "", "");
        }
    }

    /** Map rows print their values in order; item objects print code, description and quantity. */
    public static String formatLines(List items) {
        StringBuilder builder = new StringBuilder();
        for (Object item : items) {
            if (item instanceof Map) {
                builder.append(String.join("  ", ((Map<?, ?>) item).values().stream().map(String::valueOf).toArray(String[]::new)));
            } else if (item instanceof StockItem) {
                StockItem stock = (StockItem) item;
                builder.append(stock.itemCode).append("  ").append(stock.itemDesc).append("  ").append(stock.unloadQty);
            } else if (item instanceof OrderLine2) {
                OrderLine2 line = (OrderLine2) item;
                builder.append(line.itemCode).append("  ").append(line.itemDesc).append("  ").append(line.quantity);
            } else if (item instanceof VanSpoilItem) {
                VanSpoilItem spoil = (VanSpoilItem) item;
                builder.append(spoil.itemCode).append("  ").append(spoil.itemName).append("  ").append(spoil.qty);
            } else {
                builder.append(item);
            }
            builder.append("\r\n");
        }
        return builder.toString();
    }
}
