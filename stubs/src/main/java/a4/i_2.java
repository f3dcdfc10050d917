/*
 * Stand-in for MPAndroidChart: not served on Maven Central (JitPack only);
 * where a slice's value is drawn.
 */
package a4;

public enum i_2 {
    INSIDE_SLICE,
    OUTSIDE_SLICE
}
