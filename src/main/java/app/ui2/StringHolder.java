/*
 * A mutable holder for one string that starts out empty.
 */
package app.ui2;

public final class StringHolder {
    public String value;

    public StringHolder() {
        this.value = "";
    }
}
