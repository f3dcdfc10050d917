/*
 * Pairs a double amount with unit and label strings, all written directly as public fields.
 */
package app.model2;

public final class Measure {
    public double amount;
    public String unit;
    public String label;

    public Measure() {
    }
}
