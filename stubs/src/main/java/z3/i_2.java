/*
 * Stand-in for MPAndroidChart: not served on Maven Central (JitPack only);
 * the legend's orientation.
 */
package z3;

public enum i_2 {
    HORIZONTAL,
    VERTICAL
}
