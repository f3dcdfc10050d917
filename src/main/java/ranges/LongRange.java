/*
 * An inclusive long range where first greater than last means empty; all empty ranges compare
 * equal and hash alike.
 */
package ranges;

public final class LongRange extends LongProgression {
    public static final LongRange EMPTY = new LongRange(1L, 0L);

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof LongRange) {
            if (first <= last) {
                LongRange longRange = (LongRange) obj;
                if (first != longRange.first || last != longRange.last) {
                    return false;
                }
            } else if (((LongRange) obj).first <= ((LongRange) obj).last) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        if (first > last) {
            return -1;
        }
        // Folds each bound's high 32 bits onto its low 32 bits before mixing, so 0..1 hashes to
        // 31*0+1 = 1.
        return (int) ((31 * (first ^ (first >>> 32))) + (last ^ (last >>> 32)));
    }

    @Override
    public final String toString() {
        return first + ".." + last;
    }

    public LongRange(long first, long last) {
        super(first, last);
    }
}
