/*
 * Public fields only, with no behaviour: text fields, a count and an untyped list of items.
 */
package app.ui2;

import java.util.ArrayList;

public final class FormRecord {
    public String code;

    public String subtitle;

    public String title;

    public String value;

    public int count;

    public String hint;

    public ArrayList items;
}
