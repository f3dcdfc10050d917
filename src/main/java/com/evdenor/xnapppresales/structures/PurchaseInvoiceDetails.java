/*
 * Holds a purchase invoice's ids, amounts, dates and text and writes part of it to an Android
 * Parcel. Since no constructor is declared, Java gives it a public no-argument one that leaves
 * every field at its default.
 */
package com.evdenor.xnapppresales.structures;

import creators.DialogConfig;

import android.os.Parcel;
import android.os.Parcelable;

public class PurchaseInvoiceDetails implements Parcelable {

    public int invoiceId;
    public int supplierId;
    public int itemCount;
    public double subtotal;
    public double totalAmount;
    public String invoiceNumber;
    public String supplierName;
    public String invoiceDate;
    public String dueDate;
    public double taxAmount;
    public String notes;
    public String termsText;
    public String reference;
    public String paymentMode;
    public String status;
    public int paymentStatus;

    public static final Parcelable.Creator<PurchaseInvoiceDetails> CREATOR = new DialogConfig(18);

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * A reader must take a string first, then two ints, a double, a string, an int, four strings
     * and a final int, matching the due date through paymentStatus as written here.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dueDate);
        dest.writeInt(invoiceId);
        dest.writeInt(supplierId);
        dest.writeDouble(totalAmount);
        dest.writeString(supplierName);
        dest.writeInt(itemCount);
        dest.writeString(notes);
        dest.writeString(termsText);
        dest.writeString(reference);
        dest.writeString(paymentMode);
        dest.writeInt(paymentStatus);
    }
}
