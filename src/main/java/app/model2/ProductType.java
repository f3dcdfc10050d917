package app.model2;

import java.io.Serializable;
import java.util.ArrayList;

public final class ProductType implements Serializable {
    public String code;
    public String name;
    public String group;
    public double quantity;
    public String unit;
    public double salePrice;
    public double marginPrice;
    /**
     * status starts as "0", not null; freeProducts is a raw list.
     */
    public String status = "0";
    public ArrayList freeProducts;

    // Batch lines of a return (OrderLine2.batchList) carry the item, reason and batch.
    public int itemNumber;
    public String reasonCode;
    public String manufactureCode;
    public String batchInfo;
}
