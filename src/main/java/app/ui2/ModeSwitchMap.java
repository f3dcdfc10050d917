package app.ui2;

import app.util4.QuantityType;

/**
 * Maps QuantityType ordinals to switch labels 1 to 3, and unlisted constants map to 0.
 * NoSuchFieldError is swallowed when a constant is absent.
 */
public abstract class ModeSwitchMap {
    public static final int[] $SwitchMap$app$util4$ProductSortType = new int[QuantityType.values().length];

    static {
        try {
            $SwitchMap$app$util4$ProductSortType[QuantityType.Mrp.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$app$util4$ProductSortType[QuantityType.PkgMonth.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            $SwitchMap$app$util4$ProductSortType[QuantityType.Qty.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
    }
}
