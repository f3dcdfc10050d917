/*
 * Gives switch statements over DisplayLocation fixed case numbers that do not depend on the enum's
 * ordinal order.
 */
package app.ui2;

import app.util4.DisplayLocation;

/**
 * Maps each DisplayLocation ordinal to a case number: Shelf 1, Back 2, Store 3, EndCap 4. Any
 * other constant stays 0.
 */
public abstract class LocationTypeSwitchMap
{
    public static final int[] $SwitchMap$app$util4$MerchandiseLocation = new int[DisplayLocation.values().length];

    static
    {
        try
        {
            $SwitchMap$app$util4$MerchandiseLocation[DisplayLocation.Shelf.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try
        {
            $SwitchMap$app$util4$MerchandiseLocation[DisplayLocation.Back.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try
        {
            $SwitchMap$app$util4$MerchandiseLocation[DisplayLocation.Store.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try
        {
            $SwitchMap$app$util4$MerchandiseLocation[DisplayLocation.EndCap.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
    }
}
