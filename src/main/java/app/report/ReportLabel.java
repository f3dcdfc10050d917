/*
 * Mutable pair of a title and a text string, both public and unset by default.
 */
package app.report;

public final class ReportLabel {
    public String title;
    public String text;
}
