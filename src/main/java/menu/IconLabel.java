/*
 * Pairs a drawable icon with a text label and orders such pairs alphabetically by label.
 */
package menu;

import android.graphics.drawable.Drawable;

public final class IconLabel implements Comparable {
    public final Drawable icon;
    public final String label;

    @Override
    public final int compareTo(Object other) {
        String self = this.label;
        if (self == null) {
            throw new IllegalArgumentException();
        }
        return self.compareTo(((IconLabel) other).label);
    }

    public IconLabel(String label, Drawable icon) {
        this.icon = icon;
        this.label = label;
    }
}
