// Stand-in for Glide's internal view of a byte buffer's backing array (private in Glide): the array, the
// offset of the buffer's first byte in it, and the buffer's limit.
package app.arrays;

public final class VisitState {
    public final byte[] data;
    public final int offset;
    public final int limit;

    public VisitState(byte[] data, int offset, int limit) {
        this.data = data;
        this.offset = offset;
        this.limit = limit;
    }
}
