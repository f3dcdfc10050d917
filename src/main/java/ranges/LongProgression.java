/*
 * Base for long progressions with step fixed at 1; iterator() hands the bounds and step to a
 * LongRangeIterator.
 */
package ranges;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

public abstract class LongProgression implements Iterable, KMappedMarker {
    public final long first;
    public final long last;
    public final long step;

    public LongProgression(long first, long last) {
        this.first = first;
        if (first < last) {
            // With step 1 every value modulo 1 is 0, so difference is 0 and last stays as given.
            long difference = (((last % 1) + 1) % 1) - (((first % 1) + 1) % 1);
            if (difference < 0) {
                difference++;
            }
            last -= difference;
        }
        this.last = last;
        this.step = 1;
    }

    @Override
    public final Iterator iterator() {
        return new LongRangeIterator(this.first, this.last, this.step);
    }
}
