/*
 * Holds one tax's code, name, rate and type as strings.
 */
package app.model2;

public final class TaxEntry{
	public String taxCode;
	public String taxName;
	public String taxRate;
	public String taxType;

}
