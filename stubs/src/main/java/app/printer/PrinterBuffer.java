/*
 * Stand-in for the Xprinter POS printer SDK's read buffer (shrunk into the app's packages): not served on
 * Maven Central; only what this project calls. A fixed ring of entries: head is the oldest, size how many
 * are held.
 */
package app.printer;

public class PrinterBuffer {

    public Object[] items;
    public int head;
    public int size;

    /** Drops the oldest entry. */
    public void drain() {
        items[head] = null;
        head = (head + 1) % items.length;
        size--;
    }
}
