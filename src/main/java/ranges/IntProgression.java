package ranges;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Ints from first towards last by step. last is moved to the last value the step actually
 * reaches, so 1..10 by 4 ends at 9.
 */
public abstract class IntProgression implements Iterable, KMappedMarker {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int first, int last, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        this.first = first;
        if (step > 0 && first < last) {
            last = (int) (last - Math.floorMod((long) last - first, (long) step));
        } else if (step < 0 && first > last) {
            last = (int) (last + Math.floorMod((long) first - last, -(long) step));
        }
        this.last = last;
        this.step = step;
    }

    public boolean isEmpty() {
        return step > 0 ? first > last : first < last;
    }

    @Override
    public final Iterator iterator() {
        return new IntRangeIterator(this.first, this.last, this.step);
    }
}
