/*
 * Holds two public text values, first and second, with no behavior.
 */
package app.report;

public final class ReportTextPair {
    public String first;
    public String second;
}
