/*
 * Plain holder pairing an integer index with title and summary text.
 */
package app.data;

public final class NamedValue {
    public int index;
    public String summary;
    public String title;

    public NamedValue() {
    }
}
