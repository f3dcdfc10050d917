/*
 * Stand-in for MPAndroidChart: not served on Maven Central (JitPack only);
 * a point (x b, y c); d is the shared zero point.
 */
package h4;

public class e_2 {
    public static final e_2 d = new e_2(0f, 0f);
    public float b;
    public float c;

    public e_2(float x, float y) {
        this.b = x;
        this.c = y;
    }
}
