package app.report;

/**
 * Marks a class that builds a printed report.
 */
public interface ReportGenerator {
}
