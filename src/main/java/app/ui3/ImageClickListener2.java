package app.ui3;

import java.util.HashMap;

/**
 * Told when the image of a stock row is tapped (WarehouseStockAdapter); rowData is that row.
 */
public interface ImageClickListener2 {
    void showProductImage(HashMap rowData);
}
