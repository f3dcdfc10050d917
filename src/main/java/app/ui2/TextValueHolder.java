/*
 * Plain holder for five string values, with no behaviour.
 */
package app.ui2;

public final class TextValueHolder {
    public String first;
    public String second;
    public String third;
    public String fourth;
    public String fifth;
}
