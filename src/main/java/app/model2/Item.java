/*
 * Mutable holder of six strings and an int sequence, written and read directly as fields.
 */
package app.model2;

public final class Item {
    public String label;
    public String code;
    public int sequence;
    public String hint;
    public String detail;
    public String note;
    public String tag;

    public Item() {
    }
}
