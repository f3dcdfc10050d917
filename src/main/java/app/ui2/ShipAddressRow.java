package app.ui2;

/**
 * One ship-to address of a customer, as listed and edited on the ship-to address screens.
 */
public final class ShipAddressRow {
    public String shipAddressId;
    public String addressLine;
    public String city;
    public String name;
    public int id;
    public String address1;
    public String address2;
    public String districtId;
    public String state;
    public String zip;
    public String phone;
    public String fax;
    public String email;
    public String contactPerson;
    public String notes;
    public String categoryCode;
    public String customerName;
    public String address3;
    public String categoryCode5;
}
