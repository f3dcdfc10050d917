/*
 * Plain holder pairing a title string with a value string; no logic.
 */
package app.report;

public final class ReportInfo {
    
    public java.lang.String title;
    
    public java.lang.String value;
}
