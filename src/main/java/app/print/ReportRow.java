/*
 * Holds the text, numeric and child-list fields of one printed report row; code, name, unit and
 * quantity start empty, the other strings null.
 */
package app.print;

import java.util.ArrayList;

// One row of a printed report.
public final class ReportRow
{
    public String title;
    public String label;
    public String subtitle;
    public String code = "";
    public String name = "";
    public String unit = "";
    public String footer;
    public String quantity = "";

    public int index;
    public double unitPrice;
    public double totalValue;

    public ArrayList children;
}
