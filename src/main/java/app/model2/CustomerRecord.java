package app.model2;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so adding, removing or retyping fields changes
 * the serialized form and stops older data from reading back.
 */
public final class CustomerRecord implements Serializable{
    public int id;
    public double grossSales;
    public double returns;
    public double credit;
    public double debit;
    public double discount;
    public double tax;
    public double netAmount;
    public double paid;
    public double outstanding;
    public String lastOrderDate;
    public String name;
    public double limit;
    public String pickup;

    public String phone;

    public String fax;

    public String email;

    public String address;

    public String deliveryDate;

    public String terms;

    public int routeNo;

    public int priority;

    public String contact;

    public double advance;

    public double overdue;

    public double pendingCheques;

    public double cashCollected;

    /** Claim period (1 or 2) of a travel claim row; ClaimsPeriodActivity fills it from ClaimPeriod. */
    public int recordId;

    /** Travel claim row values: DA amount, beat name and total distance travelled (TravelClaimsActivity). */
    public double balance;
    public String remark;
    public double latitude;
    /** Visit start date and time of a claim map row (ClaimDetailsMapViewActivity). */
    public String website;

    /** Hotel bill total of a claim period row (ClaimsPeriodActivity). */
    public double longitude;
    /** Start latitude of a claim map row (ClaimDetailsMapViewActivity). */
    public double sales;

    /** Round start and end latitudes of a claim visit (GeoCodeX columns). */
    public double total;
    public double due;
}
