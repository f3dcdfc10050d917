/*
 * Holds one record as public mutable fields: text fields, integer id and count, and double
 * amounts. It has no behaviour and no checks.
 */
package app.ui2;

public final class DataRecord {

    public String description;

    public String label;

    public double amount;

    public int count;

    public String unit;

    public double rate;

    public double tax;

    public double total;

    public double discount;

    public int id;
    public double value;
    public double tagField3;
    public double tagField2;
    public double tagField5;
    public double tagField6;
    public double tagField7;
    public String name;
    public String referenceNo;
}
