/*
 * Stand-in for Glide's array adapters, under the name this tree gives them (Glide's own are internal to its
 * LruArrayPool): only what ReceiptPrinter's array pool uses. Type 0 handles byte[] and any other type int[].
 */
package pool;

public final class ArrayStrategy {

    public final int type;

    public ArrayStrategy(int type) {
        this.type = type;
    }

    public int getArrayLength(Object array) {
        return type == 0 ? ((byte[]) array).length : ((int[]) array).length;
    }

    public int getElementSizeInBytes() {
        return type == 0 ? 1 : 4;
    }

    public String getTag() {
        return type == 0 ? "ByteArrayPool" : "IntegerArrayPool";
    }
}
