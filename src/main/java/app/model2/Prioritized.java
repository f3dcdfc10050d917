/*
 * Sorts by priority alone: compareTo ignores order, count, label and enabled, and a new instance
 * starts enabled with a zero count.
 */
package app.model2;

public final class Prioritized implements Comparable {
    public int priority;
    public int order;
    public int count;
    public String label;
    public boolean enabled;

    public Prioritized() {
        this.count = 0;
        this.enabled = true;
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        // A non-Prioritized argument throws ClassCastException here, and null throws
        // NullPointerException on the next line.
        Prioritized prioritized = (Prioritized) obj;
        return this.priority - prioritized.priority;
    }
}
