package app.ui2;

/**
 * Mutable record of one travel claim. approved is a boxed Boolean, so it can be null as well as
 * true or false.
 */
public final class TravelClaimRecord {
    public Boolean approved;
    public String claimDate;
    public double mileage;
    public double rate;
    public double distance;
    public double toll;
    public double parking;
    public double fare;
    public double lodging;
    public double meals;
    public String notes;
    public double tax;
    public double total;
    public String status;

    public String fromLocation;
    public String toLocation;
    public String mode;
    public String purpose;
    public String receiptNo;
    public double net;
    public String currency;
    public double advance;
    public double balance;
    public String recordId;
}
