/*
 * Plain mutable holder for item count, amount, tax and promotion totals.
 */
package app.report;

public final class Totals2 {
	public int itemCount = 0; 
	public double amount=0, taxAmount=0;

	public double promotionTotal;
	public double promotionQuantity;
	public int promotionPlanNumber;
}
