/*
 * Lists three arithmetic operations plus a None choice.
 */
package app.util4;

public enum ArithmeticOp {
	None,
	Add,
	Subtract,
	Multiply,
}
