/*
 * Plain mutable record for a report line: public fields, with getters only for plan number and
 * quantity.
 */
package app.report;

public final class LedgerEntry
{
	public String label;
	public int count;
	public double amount;
	public double balance;

	public double quantity;
	public String description;
	public int planNumber;


	public final int getPlanNumber() {
	    return planNumber;
	}

	public final double getQuantity() {
	    return quantity;
	}
}
