/*
 * Plain record pairing a label with a count and a total.
 */
package app.data;

public final class IndicatorRow {
    public String label;
    public int count;
    public int total;
}
