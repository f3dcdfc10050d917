/*
 * Plain mutable pair of a label string and a value string.
 */
package app.report;

public final class LabelValue {
    public String label;
    public String value;
}
