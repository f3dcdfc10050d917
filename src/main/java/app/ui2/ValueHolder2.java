/*
 * Wraps one object reference that is set at construction and cannot be reassigned.
 */
package app.ui2;

public final class ValueHolder2 {
    public final Object value;

    public ValueHolder2(Object value) {
        this.value = value;
    }
}
