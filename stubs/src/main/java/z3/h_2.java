/*
 * Stand-in for MPAndroidChart: not served on Maven Central (JitPack only);
 * the legend's horizontal alignment.
 */
package z3;

public enum h_2 {
    LEFT,
    CENTER,
    RIGHT
}
