/*
 * Plain holder for one contract row's type, quantity and dimension text.
 */
package app.ui4;

public final class ContractLine
{
    public String type;

    public String quantity;

    public String dimension;
}
