/*
 * Kind 2 keeps a map from CacheKey to a bucket of values. Its nodes form a circular doubly linked
 * list around a sentinel held in state, and the HashMap in store indexes them. putKey adds a value
 * to its key's bucket. pollKey takes the newest value and moves that node to the front. removeLast
 * scans from the back and drops empty nodes. Other roles reuse state and store for other payloads,
 * such as the paths and archive path that zipFiles reads.
 */
package app.util4;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.printer.ReceiptPrinter;
import app.bitmap.BitmapCallback;
import app.cache.CacheKey;
import cache.ListNode;

public final class GroupedLinkedMap {
    /**
     * Selects what state and store hold; only 2 builds the list, and toString formats only that
     * case.
     */
    public final int kind;

    public Object state;
    public Object store;

    public GroupedLinkedMap(int kind) {
        this.kind = kind;
        switch (kind) {
            case 2:
                // Sentinel head of the usage list and the key-to-node index.
                this.state = new ListNode(null);
                this.store = new HashMap();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the value added last for the key, or null if there is none. Either way the node
     * moves to just after the sentinel, away from where removeLast starts. If an equal key is
     * already stored, the passed key is released. An unknown key still gets an empty node, which
     * removeLast later discards.
     */
    public Object pollKey(CacheKey cacheKey) {
        HashMap hashMap = (HashMap) this.store;
        ListNode listNode = (ListNode) hashMap.get(cacheKey);
        if (listNode == null) {
            listNode = new ListNode(cacheKey);
            hashMap.put(cacheKey, listNode);
        } else {
            cacheKey.release();
        }
        // Unlink the node and move it right after the head.
        listNode.prev.next = listNode.next;
        listNode.next.prev = listNode.prev;
        ListNode head = (ListNode) this.state;
        listNode.prev = head;
        listNode.next = head.next;
        listNode.prev.next = listNode;
        listNode.next.prev = listNode;
        return (listNode.values != null ? listNode.values.size() : 0) > 0 ? listNode.values.remove(listNode.values.size() - 1) : null;
    }

    /**
     * After putKey(k, a) and putKey(k, b), pollKey(k) returns b. An existing node keeps its place
     * in the list, and the passed key is released in favour of the stored one.
     */
    public void putKey(CacheKey cacheKey, Object value) {
        HashMap hashMap = (HashMap) this.store;
        ListNode listNode = (ListNode) hashMap.get(cacheKey);
        if (listNode == null) {
            // New keys are appended at the tail of the list.
            listNode = new ListNode(cacheKey);
            listNode.prev = listNode;
            listNode.prev = ((ListNode) this.state).prev;
            listNode.next = (ListNode) this.state;
            listNode.prev.next = listNode;
            listNode.next.prev = listNode;
            hashMap.put(cacheKey, listNode);
        } else {
            cacheKey.release();
        }
        if (listNode.values == null) {
            listNode.values = new ArrayList();
        }
        listNode.values.add(value);
    }

    /**
     * Returns the newest value of the bucket nearest the back that has one. Each empty bucket met
     * first is unlinked, removed from the index and its key released, so a null result means the
     * list has been emptied.
     */
    public Object removeLast() {
        ListNode listNode = ((ListNode) this.state).prev;
        Object value = null;
        while (!listNode.equals((ListNode) this.state)) {
            if ((listNode.values != null ? listNode.values.size() : 0) > 0) {
                value = listNode.values.remove(listNode.values.size() - 1);
            }
            if (value != null) {
                return value;
            }
            // Empty bucket: drop the node and its key.
            listNode.prev.next = listNode.next;
            listNode.next.prev = listNode.prev;
            HashMap hashMap = (HashMap) this.store;
            CacheKey key = listNode.key;
            hashMap.remove(key);
            key.release();
            // The unlinked node still points at its old predecessor, which is where the scan
            // continues.
            listNode = listNode.prev;
        }
        return null;
    }

    // Zips the files listed in state (String[]) into the archive at the path in store.
    public void zipFiles() throws IOException {
        String[] paths = (String[]) this.state;
        String zipPath = (String) this.store;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(zipPath);
            ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream);
            try {
            // Reads at most 2048 bytes at a time; count bounds each write, so the final short
            // chunk carries no stale buffer bytes.
            byte[] buffer = new byte[2048];
            for (String path : paths) {
                try {
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(path), 2048);
                    try {
                    // Keeps the text after the last slash, so /sdcard/out/report.pdf becomes
                    // report.pdf; with no slash, lastIndexOf gives -1 and the whole path is kept.
                    zipOutputStream.putNextEntry(new ZipEntry(path.substring(path.lastIndexOf("/") + 1)));
                    int count;
                    while ((count = bufferedInputStream.read(buffer, 0, 2048)) != -1) {
                        zipOutputStream.write(buffer, 0, count);
                    }
                    } finally {
                        bufferedInputStream.close();
                    }
                } catch (FileNotFoundException e) {
                    // A source file that cannot be opened is logged and skipped, so the others
                    // still go in; other IO errors propagate.
                    AppHelper.logException("Zip ", e, GroupedLinkedMap.class.getSimpleName());
                    e.printStackTrace();
                }
            }
            } finally {
                // Closing the zip stream first lets it finish the archive before the file stream
                // closes.
                try {
                    zipOutputStream.close();
                } finally {
                    fileOutputStream.close();
                }
            }
        }
        catch (FileNotFoundException e) {
            AppHelper.logException("Zip ", e, GroupedLinkedMap.class.getSimpleName());
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 2:
                StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
                boolean hasEntries = false;
                // Prints each node front to back as {key:valueCount}, e.g. GroupedLinkedMap(
                // {k1:2}, {k2:0} ).
                for (ListNode listNode = ((ListNode) this.state).next; !listNode.equals((ListNode) this.state); listNode = listNode.next) {
                    hasEntries = true;
                    sb.append('{');
                    sb.append(listNode.key);
                    sb.append(':');
                    sb.append(listNode.values != null ? listNode.values.size() : 0);
                    sb.append("}, ");
                }
                if (hasEntries) {
                    // Drops the last ", "; an empty list prints GroupedLinkedMap(  ).
                    sb.delete(sb.length() - 2, sb.length());
                }
                sb.append(" )");
                return sb.toString();
            default:
                return super.toString();
        }
    }

    public GroupedLinkedMap(BitmapCallback bitmapCallback, ReceiptPrinter receiptPrinter) {
        this.kind = 1;
        this.state = bitmapCallback;
        this.store = receiptPrinter;
    }
}
