// Stand-in for Glide's grouped linked map entry (package-private in Glide): one key of the usage list, the
// values stored under it, and its neighbours; a new node links to itself.
package cache;

import java.util.List;

import app.cache.CacheKey;

public final class ListNode {
    public final CacheKey key;
    public List values;
    public ListNode next;
    public ListNode prev;

    public ListNode(CacheKey key) {
        this.key = key;
        this.next = this;
        this.prev = this;
    }
}
