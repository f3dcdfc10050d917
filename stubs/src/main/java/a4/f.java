/*
 * Stand-in for MPAndroidChart: not served on Maven Central (JitPack only);
 * the base data set: entries, colours a, value text size m, draw values j, value formatter f, icon offset l.
 */
package a4;

import java.util.ArrayList;
import java.util.List;

import h4.e_2;
import h4.i_2;

public class f implements e4.a_2 {
    public final List entries;
    public List a = new ArrayList();
    public float m = i_2.c(17f);
    public boolean j = true;
    public Object f;
    public e_2 l = new e_2(0f, 0f);

    public f(List entries) {
        this.entries = entries == null ? new ArrayList() : entries;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    /** Colour of the entry at index; the colours repeat when there are fewer of them. */
    public int getColor(int index) {
        return a.isEmpty() ? 0xFF8CEAFF : ((Number) a.get(index % a.size())).intValue();
    }
}
