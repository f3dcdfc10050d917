/*
 * Tracks integers over a BitSet of the given capacity and renders them for debugging. The
 * constructor sets every bit, and toString lists the clear bits as ranges.
 */
package util.concurrent;

import java.util.BitSet;

public final class IntAllocator {
    public final BitSet allocated;
    public final int capacity;

    public IntAllocator(int capacity) {
        this.capacity = capacity;
        allocated = new BitSet(capacity);
        allocated.set(0, capacity);
    }

    public int count;

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("IntAllocator{allocated = [");
        BitSet bs = allocated;
        // Each range is printed one-based. Clear bits 2 to 4 followed by a set bit 5 print as
        // 3..5, and a lone clear bit 2 before a set bit 3 prints as 3. A fresh allocator has no
        // clear bits and prints an empty list.
        int firstClear = bs.nextClearBit(0);
        if (firstClear < capacity) {
            int firstSet = bs.nextSetBit(firstClear + 1);
            if (firstSet < 0) {
                firstSet = capacity;
            }
            result.append(firstClear + 1);
            if (firstClear + 1 != firstSet) {
                result.append("..").append(firstSet);
            }
            firstClear = bs.nextClearBit(firstSet + 1);
            while (firstClear < capacity) {
                firstSet = bs.nextSetBit(firstClear + 1);
                if (firstSet < 0) {
                    firstSet = capacity;
                }
                result.append(", ").append(firstClear + 1);
                if (firstClear + 1 != firstSet) {
                    result.append("..").append(firstSet);
                }
                firstClear = bs.nextClearBit(firstSet + 1);
            }
        }
        result.append("]}");
        return result.toString();
    }
}
