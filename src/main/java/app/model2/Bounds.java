/*
 * Mutable holder of seven public double fields that start at zero; callers write the fields
 * directly and read them back either directly or through six final getters, each returning one
 * stored field unchanged.
 */
package app.model2;

public final class Bounds {
    public double originX;
    public double originY;
    public double width;
    public double height;
    public double angle;
    public double scale;
    public double alpha;

    public Bounds() {
    }

    public final double getOriginX() {
        return this.angle;
    }

    public final double getOriginY() {
        return this.width;
    }

    public final double getWidth() {
        return this.height;
    }

    public final double getHeight() {
        return this.scale;
    }

    public final double getOriginY2() {
        return this.originY;
    }

    public final double getOriginX2() {
        return this.originX;
    }
}
