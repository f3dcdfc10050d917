package app.report;

/**
 * Mutable value holder; getters only read the public fields.
 */
public final class Measurement {

	public String label;
	public int count;
	public double amount;
	public double weight;

	/**
	 * @return the amount
	 */
	public final double getAmount() {
		return this.amount;
	}

	/**
	 * @return the count
	 */
	public final int getCount() {
		return count;
	}
}
