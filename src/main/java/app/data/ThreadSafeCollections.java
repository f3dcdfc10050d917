/*
 * Guards several shared collections with one lock object. Each method holds that lock while it
 * touches a collection, and every read hands back a copy, so callers can iterate without holding
 * the lock.
 */
package app.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

public final class ThreadSafeCollections {
    public Object source;
    /**
     * lock must be set before any call, because synchronizing on null throws NullPointerException.
     */
    public Object lock;
    public Object primaryItems;      // LinkedHashSet
    public Object secondaryItems;    // LinkedHashSet
    public Object listeners;         // LinkedHashSet
    public Object entries;           // HashMap
    public Object extra;

    public ArrayList snapshotPrimary() {
        synchronized(lock) {
            return new ArrayList(((LinkedHashSet)primaryItems)); }
    }

    public ArrayList snapshotSecondary() {
        synchronized(lock) {
            return new ArrayList(((LinkedHashSet)secondaryItems)); }
    }

    public void addListener(p.u0_2 listener) {
        synchronized(lock) {
            ((LinkedHashSet)listeners).add(listener); }
    }

    /**
     * The copy is taken after the put, so it already contains the new entry.
     */
    public HashMap putEntry(p.w0_2 key, ArrayList value) {
        synchronized(lock) {
            ((HashMap)entries).put(key, value);
            return new HashMap(((HashMap)entries)); }
    }
}
