/*
 * Public mutable holder for a party's code, name, contacts, address and GST number.
 */
package app.report;

public final class PartyDetails
{
    public String code;
    public String name;
    public String phone;
    public String address;
    public String gstNumber;
    public String email;
}
