// Stand-in for an androidx.arch.core internal (SafeIterableMap's entry iterator): not public in the served
// core-common. Walks the entries of a map in order.
package l;

import java.util.Iterator;
import java.util.Map;

public final class b_2 implements Iterator<Map.Entry> {
    private final Iterator entries;

    public b_2(Iterator entries) {
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Map.Entry next() {
        return (Map.Entry) entries.next();
    }
}
