/*
 * Two-value choice marking a movement as issued or returned.
 */
package app.util4;

public enum MovementType {
	Issued,
	Returned
}
