/*
 * Stand-in for MPAndroidChart: not served on Maven Central (JitPack only);
 * the legend's direction.
 */
package z3;

public enum f {
    LEFT_TO_RIGHT,
    RIGHT_TO_LEFT
}
