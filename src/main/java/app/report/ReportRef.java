/*
 * Holds two strings, first and second, both null until set.
 */
package app.report;

public final class ReportRef {
	public	String			first	= null;
	public	String			second	= null;
}
