// Stand-in for androidx.camera (camera-core): not served on Maven Central; a point to focus and
// meter on: its place as fractions of the preview's width and height, and its size.
package v;

public final class e1_2 {
    public final float x;
    public final float y;
    public final float size;

    public e1_2(float x, float y, float size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }
}
