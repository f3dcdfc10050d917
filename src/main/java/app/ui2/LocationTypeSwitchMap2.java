/*
 * Builds, once at class load, a table from each DisplayLocation ordinal to a case number from 1 to
 * 4. Slots for unlisted constants stay 0. Each entry sits in its own try, so a NoSuchFieldError
 * skips only that entry.
 */
package app.ui2;

import app.util4.DisplayLocation;

/**
 * Maps {@link DisplayLocation} ordinals to the case numbers used by switches over it.
 */
public abstract class LocationTypeSwitchMap2 {
    public static final int[] LOCATION_TYPE_CASES = new int[DisplayLocation.values().length];

    static {
        try {
            LOCATION_TYPE_CASES[DisplayLocation.Shelf.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            LOCATION_TYPE_CASES[DisplayLocation.Back.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            LOCATION_TYPE_CASES[DisplayLocation.Store.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            LOCATION_TYPE_CASES[DisplayLocation.EndCap.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
