/*
 * Holds one invoiced line's reference, amounts, unit, currency, tax and scheme data, and flattens
 * it into an Android Parcel so it can travel between components. The CREATOR rebuilds instances
 * from a parcel.
 */
package com.evdenor.xnapppresales.common;

import creators.DialogConfig;

import android.os.Parcel;
import android.os.Parcelable;

// Parcelable invoice reference details
public class InvoiceReferenceDetails implements Parcelable {
	/**
	 * Created as DialogConfig(6); Android looks up this static field by name to rebuild instances
	 * from a parcel.
	 */
	public static final Creator<InvoiceReferenceDetails> CREATOR;
    public int lineId;
    public String referenceNo;
    public double totalAmount;
    public double discountRate;
    public double discountAmount;
    public String unitCode;
    public String currency;
    public int lineType;
    public String description;
    public int quantity;
    public double netAmount;
    public double unitPrice;
    public double taxAmount;
    public int lineStatus;
    public int lineFlag;
	
	static {
		CREATOR = new DialogConfig(6);
	}
    
    @Override
	public final int describeContents() {
        return 0;
    }
    
    @Override
	public final void writeToParcel(Parcel parcel, int flags) {
        // Parcel values are read back in write order, so the reading side must consume these
        // fields in exactly this sequence, and adding a field means changing both sides together.
        parcel.writeInt(this.lineId);
        parcel.writeString(this.referenceNo);
        parcel.writeDouble(this.totalAmount);
        parcel.writeDouble(this.discountRate);
        parcel.writeDouble(this.discountAmount);
        parcel.writeString(this.unitCode);
        parcel.writeString(this.currency);
        parcel.writeInt(this.lineType);
        parcel.writeString(this.description);
        parcel.writeInt(this.quantity);
        parcel.writeDouble(this.netAmount);
        parcel.writeDouble(this.unitPrice);
        parcel.writeDouble(this.taxAmount);
        parcel.writeInt(this.lineStatus);
        parcel.writeInt(this.lineFlag);
        // The two fields declared below this method go out last, after lineFlag.
        parcel.writeDouble(this.taxRate);
        parcel.writeString(this.schemeCode);
    }

    /** The invoiced line's tax rate and promotion scheme, copied onto the return line. */
    public double taxRate;
    /**
     * Defaults to an empty string, so a parcel written before it is assigned carries "" rather
     * than null.
     */
    public String schemeCode = "";
}
