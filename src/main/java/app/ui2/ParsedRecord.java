/*
 * A mutable record of a flag, six text fields, a count and an amount.
 */
package app.ui2;

public final class ParsedRecord {
    public char flag;
    public String name, code, note, text, type, label;
    public int count;
    public double amount;
}
