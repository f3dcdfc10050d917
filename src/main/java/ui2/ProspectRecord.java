/*
 * A plain holder with no logic. Nothing is checked or defaulted, so its String fields stay null
 * and its int fields 0 until a caller sets them.
 */
package ui2;

/**
 * One row of data, as CustomerAdapter, ItemClickHandler2, ProspectAddEdit use it. Fields are read and written directly.
 */
public final class ProspectRecord {
    public String name;
    public String address;
    public String prospectId;
    public String customerName;
    public String customerPin;
    public String custType;
    public String category1;
    public String category2;
    public String areaTypeBk;
    public String address1;
    public String address2;
    public String address3;
    /**
     * dob and dateOfBirth are separate fields; nothing here keeps them in step.
     */
    public String dob;
    public String city;
    public String address4;
    public String state;
    public String zip;
    public String email;
    public String contactPerson;
    public String phone;
    public String fax;
    public String subType;
    public int status;
    /**
     * Coordinates are held as text, so callers must parse them before doing any arithmetic on
     * them.
     */
    public String geoCodeY;
    public String geoCodeX;
    public String routeGeoY;
    public String routeGeoX;
    public String daysBeatGeoY;
    public String daysBeatGeoX;
    public String idNumber;
    public String hierarchyCode;
    public String dateOfBirth;
    public String categoryCode1;
    public String categoryCode2;
    public String areaType;
    public int isNew;
    public String outletType;
    public int balance;
    public String outletName;
    public String latitude;
    public String longitude;
    public String title;
}
