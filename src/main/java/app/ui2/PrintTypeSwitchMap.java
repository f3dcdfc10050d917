package app.ui2;

import app.util4.QuantityType;

// Maps QuantityType constants to switch case indices
public abstract class PrintTypeSwitchMap {
    /**
     * Indexed by QuantityType ordinal: Mrp is 1, PkgMonth 2, PkgYear 3 and Qty 4. Every other
     * constant stays 0 and matches no case.
     */
    public static final int[] $SwitchMap$app$util4$ItemAttribute = new int[QuantityType.values().length];

    static {
        try {
            $SwitchMap$app$util4$ItemAttribute[QuantityType.Mrp.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$util4$ItemAttribute[QuantityType.PkgMonth.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$util4$ItemAttribute[QuantityType.PkgYear.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$util4$ItemAttribute[QuantityType.Qty.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
