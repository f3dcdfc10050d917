/*
 * Stand-in for MPAndroidChart: not served on Maven Central (JitPack only);
 * the data-set interface the chart data holds.
 */
package e4;

public interface a_2 {
    int getEntryCount();
}
