// Stand-in for Glide's disk-cache write lock entry (an engine internal with no public counterpart in
// Glide 4.16): the lock for one cache key and how many threads want it.
package a3;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class LockEntry {
    public final Lock lock = new ReentrantLock();
    public int interestedThreads;
}
