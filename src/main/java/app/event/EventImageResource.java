/*
 * Wraps a drawable resource id as an EventImage compared by value. Two instances are equal exactly
 * when their ids match, and the hash code is the id itself, which keeps equals and hashCode
 * consistent for hash-based collections.
 */
package app.event;


public final class EventImageResource extends EventImage {
    public final int drawableRes;

    public EventImageResource(final int drawableRes) {
        this.drawableRes = drawableRes;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference is equal at once. Otherwise only another EventImageResource with the
        // same id matches, so null and other EventImage types are unequal.
        if (this != o) {
            if (o instanceof EventImageResource) {
                final EventImageResource other = (EventImageResource) o;
                return this.drawableRes == other.drawableRes;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return drawableRes;
    }

    @Override
    public String toString() {
        return "EventImageResource(drawableRes=" + drawableRes + ")";
    }
}
