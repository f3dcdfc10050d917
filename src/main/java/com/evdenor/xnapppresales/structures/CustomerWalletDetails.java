/*
 * Holds one wallet or bank account row for a customer and writes it to an Android Parcel. The
 * no-argument constructor leaves every field at its Java default.
 */
package com.evdenor.xnapppresales.structures;

import creators.DialogConfig;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerWalletDetails implements Parcelable {
    public int walletId;
    public int customerId;
    public int currencyId;
    public int status;
    public double balance;
    public String accountName;
    public String accountNumber;
    public String bankName;
    public String bankBranch;
    
    public CustomerWalletDetails() {
        
    }

    public static final Parcelable.Creator<CustomerWalletDetails> CREATOR = new DialogConfig(13);

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * The order is the format: three ids, the balance, account name and number, then status, then
     * bank name and branch. A reader must therefore take status as an int between the two string
     * groups.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(walletId);
        dest.writeInt(customerId);
        dest.writeInt(currencyId);
        dest.writeDouble(balance);
        dest.writeString(accountName);
        dest.writeString(accountNumber);
        dest.writeInt(status);
        dest.writeString(bankName);
        dest.writeString(bankBranch);
    }
}
