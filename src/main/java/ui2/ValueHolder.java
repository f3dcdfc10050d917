package ui2;

/**
 * Immutable wrapper around a single object reference.
 */
public final class ValueHolder {
    public final Object value;

    public ValueHolder(Object obj) {
        this.value = obj;
    }
}
