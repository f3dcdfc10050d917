/*
 * Two-value choice between alphabetic and numeric characters.
 */
package app.util4;

public enum CharType {
	Alpha,
	Numeric
}
