/*
 * Holds one int array per alignment enum, indexed by a constant's ordinal, giving the case number
 * a switch over that enum jumps on. Each array is sized from values(), so every ordinal is a valid
 * index, and constants given no number keep the default 0.
 */
package enummap;

import alignment.HorizontalAlignment;
import alignment.Orientation;
import alignment.VerticalAlignment;

// Lookup tables from enum ordinals to switch case labels.
public abstract class EnumSwitchMaps {
    public static final int[] $SwitchMap$alignment$Orientation = new int[Orientation.values().length];
    public static final int[] $SwitchMap$alignment$HorizontalAlignment;
    public static final int[] $SwitchMap$alignment$VerticalAlignment;

    static {
        // Catching NoSuchFieldError lets the rest of the table fill in if a constant named here is
        // missing at run time; that slot just stays 0.
        try {
            $SwitchMap$alignment$Orientation[Orientation.VERTICAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$alignment$Orientation[Orientation.HORIZONTAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$alignment$HorizontalAlignment = new int[HorizontalAlignment.values().length];
        try {
            $SwitchMap$alignment$HorizontalAlignment[HorizontalAlignment.LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$alignment$HorizontalAlignment[HorizontalAlignment.RIGHT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$alignment$HorizontalAlignment[HorizontalAlignment.CENTER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$alignment$VerticalAlignment = new int[VerticalAlignment.values().length];
        try {
            $SwitchMap$alignment$VerticalAlignment[VerticalAlignment.TOP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$alignment$VerticalAlignment[VerticalAlignment.BOTTOM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
