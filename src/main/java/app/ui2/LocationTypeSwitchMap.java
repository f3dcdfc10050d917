package app.ui2;

import app.util4.MerchandiseLocation;

/**
 * Maps each MerchandiseLocation ordinal to a case number: Shelf 1, Back 2, Store 3, EndCap 4. Any
 * other constant stays 0.
 */
public abstract class LocationTypeSwitchMap
{
    public static final int[] $SwitchMap$app$util4$MerchandiseLocation = new int[MerchandiseLocation.values().length];

    static
    {
        // Each entry sits in its own try, so a constant missing at run time skips only its own
        // entry.
        try
        {
            $SwitchMap$app$util4$MerchandiseLocation[MerchandiseLocation.Shelf.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try
        {
            $SwitchMap$app$util4$MerchandiseLocation[MerchandiseLocation.Back.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try
        {
            $SwitchMap$app$util4$MerchandiseLocation[MerchandiseLocation.Store.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try
        {
            $SwitchMap$app$util4$MerchandiseLocation[MerchandiseLocation.EndCap.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
    }
}
