/*
 * Stand-in for the printer communication SDK's lock helper (shrunk into the app's packages): not served on
 * Maven Central; only what this project calls. A lock per object that can be tried without blocking.
 */
package app.locks;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public final class ThreadLocks {

    private static final Map<Object, ReentrantLock> locks = new IdentityHashMap<>();

    private static synchronized ReentrantLock lockOf(Object owner) {
        ReentrantLock lock = locks.get(owner);
        if (lock == null) {
            lock = new ReentrantLock();
            locks.put(owner, lock);
        }
        return lock;
    }

    /** Takes owner's lock if no other thread holds it. */
    public static boolean tryLock(Object owner) {
        return lockOf(owner).tryLock();
    }

    public static void unlock(Object owner) {
        lockOf(owner).unlock();
    }
}
