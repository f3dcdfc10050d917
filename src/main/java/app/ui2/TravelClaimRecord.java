/*
 * Data holder with public fields only and no behavior. It covers claim amounts, route and receipt
 * details, and stock-check facing, MRP, quantity and competitor values. Unset doubles read 0.0,
 * and unset strings and approved read null.
 */
package app.ui2;

public final class TravelClaimRecord {
    /**
     * Boxed Boolean, so an unset value is null rather than false, unlike the primitive flags
     * below.
     */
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
    public String invCheckFlag;
    public String merchLocationId;
    public double totalQtyBefore;
    public double totalFacingBefore;
    public double mrp;
    public double cmp1TotalFacing;
    public double cmp1Mrp;
    public double cmp2Mrp;
    public double cmp2TotalFacing;
    public double cmpOtherTotalFacing;
    public double cmpOtherMrp;
    public double totalExpiryQty;
    public String categoryDescription;
    public String categoryCode;
    public String categoryNumber;
    public String cmp1Name;
    public String cmp2Name;
    public String cmpOtherName;
    public String cmpPromotion;
    public double pickQty;
    public String stockChkOtherItems;
    /**
     * Primitive flags default to false until set.
     */
    public boolean selected;
    public double mrpFacing;
    public double cmp1MrpFacing;
    public double cmp2MrpFacing;
    public double cmpOtherMrpFacing;
    public double replenishMrpFacing;
    public String locationId;
    public boolean edited;
    public double totalQtyAfter;
    public double totalFacingAfter;
    public String cmpOther;
    public boolean changed;
    public String id;
    public String description;
    public String facingOrMrp;
    public String pick;
    public double facing;
    public String code;
    public String promo;
    public String brand1Name;
    public double brand1Facing;
    public String brand2Name;
    public double brand2Facing;
    public String brand3Name;
    public double brand3Facing;
    public boolean updated;
    public String promoText;
    public double replenishFacing;
}
