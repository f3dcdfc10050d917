/*
 * Mutable pairing of an int index with value and label strings, set through public fields.
 */
package app.model2;

public final class Choice {
    public int index;
    public String value;
    public String label;

    public Choice() {
    }
}
