/*
 * Holds a customer's name, VAT number, address, region, phone and city as public string fields,
 * with no logic.
 */
package app.report;

public final class CustomerInfo {

    public String customerName;
    public String customerVatNumber;
    public String customerAddress;
    public String customerRegion;
    public String customerPhone;
    public String customerCity;

}
