/*
 * Pairs an android.graphics.Point with an int scale; both references are fixed at construction.
 */
package app.util4;

import android.graphics.Point;

public final class ScaledPoint {
    public final Point point;
    public final int scale;

    public ScaledPoint(Point point, int scale) {
        this.point = point;
        this.scale = scale;
    }
}
