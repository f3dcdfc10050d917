/*
 * Carries one undelivered pre-sold order between Android components: writeToParcel flattens its
 * twelve strings and then its four ints, and CREATOR rebuilds the object through the Parcel
 * constructor, which reads that same sequence back.
 */
package com.evdenor.xnapppresales.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A pre-sold order not delivered yet: its customer, order numbers, the delivery status and the
 * reason picked for it. Passed between the undelivered-order screens as a Parcelable.
 */
public class UnDeliveredOrderData implements Parcelable {
    /**
     * String fields start as an empty string, so a newly built object has no null fields; an
     * object read from a Parcel can still hold null wherever null was written.
     */
    public String customerId = "";
    public String customerCode = "";
    public String orderPrefix = "";
    public String orderNo = "";
    public String orderNumber = "";
    public String id = "";
    public String preSoldOrderPrefix = "";
    public String preSoldOrderNumber = "";
    public String orderId = "";
    public String orderCode = "";
    public String reasonType = "";
    public String reasonCode = "";
    public int selectedFlag;
    public int deliveryStatus;
    public int status;
    public int selectionState;

    public UnDeliveredOrderData() {
    }

    /**
     * Reads must keep the exact order and types used in writeToParcel, because Parcel data carries
     * no field names; inserting or moving one field here without the matching change there shifts
     * every later value into the wrong field.
     */
    public UnDeliveredOrderData(Parcel in) {
        customerId = in.readString();
        customerCode = in.readString();
        orderPrefix = in.readString();
        orderNo = in.readString();
        orderNumber = in.readString();
        id = in.readString();
        preSoldOrderPrefix = in.readString();
        preSoldOrderNumber = in.readString();
        orderId = in.readString();
        orderCode = in.readString();
        reasonType = in.readString();
        reasonCode = in.readString();
        selectedFlag = in.readInt();
        deliveryStatus = in.readInt();
        status = in.readInt();
        selectionState = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero means the flattened object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customerId);
        dest.writeString(customerCode);
        dest.writeString(orderPrefix);
        dest.writeString(orderNo);
        dest.writeString(orderNumber);
        dest.writeString(id);
        dest.writeString(preSoldOrderPrefix);
        dest.writeString(preSoldOrderNumber);
        dest.writeString(orderId);
        dest.writeString(orderCode);
        dest.writeString(reasonType);
        dest.writeString(reasonCode);
        dest.writeInt(selectedFlag);
        dest.writeInt(deliveryStatus);
        dest.writeInt(status);
        dest.writeInt(selectionState);
    }

    /**
     * Android looks up this public static field by the name CREATOR when unmarshalling; newArray
     * only allocates an empty typed array of the requested size.
     */
    public static final Parcelable.Creator<UnDeliveredOrderData> CREATOR = new Parcelable.Creator<UnDeliveredOrderData>() {
        @Override
        public UnDeliveredOrderData createFromParcel(Parcel in) {
            return new UnDeliveredOrderData(in);
        }

        @Override
        public UnDeliveredOrderData[] newArray(int size) {
            return new UnDeliveredOrderData[size];
        }
    };
}
