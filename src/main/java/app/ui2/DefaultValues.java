/*
 * Holds default line values: zero tax, "0" amounts, empty remarks and code "6".
 */
package app.ui2;

public final class DefaultValues
{
   public double taxRate=0.0;
   public String amount="0",quantity="0",remarks="",discount="0",code="6";
    public String reasonCode;
    public String manufactureCode;
    public String itemTransactionType;
    public String itemNumber;
}
