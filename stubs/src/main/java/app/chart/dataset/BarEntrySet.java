/*
 * Stand-in for MPAndroidChart's bar data set (not served on Maven Central, JitPack only), under the name this
 * tree gives it: the entries of one bar series, read by index.
 */
package app.chart.dataset;

import java.util.ArrayList;
import java.util.List;

public class BarEntrySet {
    public final List entries;

    public BarEntrySet(List entries) {
        this.entries = new ArrayList(entries);
    }

    public Object getEntry(int index) {
        return entries.get(index);
    }
}
