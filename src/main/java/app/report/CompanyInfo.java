/*
 * Holds a company's name, address, city, VAT number and phone as public string fields, with no
 * logic.
 */
package app.report;

public final class CompanyInfo {

    public String name;
    public String address;
    public String city;
    public String vatNumber;
    public String phone;

}
