/*
 * Serializable holder of a product's code, cost, stock level, weight and volume; getProductCode is
 * its only accessor.
 */
package app.model;

import java.io.Serializable;

public final class ProductInfo2 implements Serializable {
    public double cost;
    public String productCode;

    public final String getProductCode() {
        return this.productCode;
    }

    public int stockLevel;
    public double weight;
    public double volume;
}
