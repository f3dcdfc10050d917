/*
 * Three float dash and thickness values plus color and style strings, all public and unvalidated.
 */
package app.model2;

public final class Stroke {
    public float dashLength;
    public float dashGap;
    public float thickness;
    public String color;
    public String style;

    public Stroke() {
    }
}
