/*
 * Plain holder of four separate string slots, with no behavior.
 */
package app.ui4;

public final class StringHolder {
    public String first;
    public String second;
    public String third;
    public String fourth;
}
