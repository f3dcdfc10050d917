/*
 * Stand-in for MPAndroidChart: not served on Maven Central (JitPack only);
 * the legend's vertical alignment.
 */
package z3;

public enum j_2 {
    TOP,
    CENTER,
    BOTTOM
}
