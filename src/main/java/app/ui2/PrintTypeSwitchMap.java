package app.ui2;

import app.util4.ItemAttribute;

// Maps ItemAttribute constants to switch case indices
public abstract class PrintTypeSwitchMap {
    /**
     * Indexed by ItemAttribute ordinal: Mrp is 1, PkgMonth 2, PkgYear 3 and Qty 4. Every other
     * constant stays 0 and matches no case.
     */
    public static final int[] $SwitchMap$app$util4$ItemAttribute = new int[ItemAttribute.values().length];

    static {
        try {
            $SwitchMap$app$util4$ItemAttribute[ItemAttribute.Mrp.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$util4$ItemAttribute[ItemAttribute.PkgMonth.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$util4$ItemAttribute[ItemAttribute.PkgYear.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$util4$ItemAttribute[ItemAttribute.Qty.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
