/*
 * Carries size, count, rank, weight and label; sorting puts rank 5 before rank 2, since compareTo
 * returns other minus this.
 */
package app.util4;

public final class RankedItem implements Comparable {
    public int size;
    public int count;
    public int rank;
    public float weight;
    public String label;

    public final int getCount() {
        return this.count;
    }

    // Orders by descending rank.
    @Override
    public final int compareTo(Object obj) {
        return ((RankedItem) obj).rank - this.rank;
    }
}
