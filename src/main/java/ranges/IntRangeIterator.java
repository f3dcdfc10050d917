/*
 * Steps through an int progression one value per call, using more to flag whether a value is left.
 */
package ranges;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class IntRangeIterator implements Iterator, KMappedMarker {
    public final int step;
    public final int end;
    public boolean more;
    public int next;

    @Override
    public final boolean hasNext() {
        return this.more;
    }

    @Override
    public final Object next() {
        return nextInt();
    }

    /**
     * Returns the pending value and adds step unless it equals end; at end it clears more, and a
     * later call throws. For 1..3 step 1 it yields 1, 2, 3.
     */
    public final int nextInt() {
        int value = this.next;
        if (value != this.end) {
            this.next = this.step + value;
        } else if (this.more) {
            this.more = false;
        } else {
            throw new NoSuchElementException();
        }
        return value;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        boolean hasMore = false;
        if (step > 0 ? first <= last : first >= last) {
            hasMore = true;
        }
        this.more = hasMore;
        // An empty walk parks next at last, so the first nextInt finds next equal to end with more
        // false and throws.
        this.next = !hasMore ? last : first;
    }
}
