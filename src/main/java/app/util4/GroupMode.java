/*
 * Two-value choice for grouping by brand or by line.
 */
package app.util4;

public enum GroupMode {
	Brand,
	Line
}
