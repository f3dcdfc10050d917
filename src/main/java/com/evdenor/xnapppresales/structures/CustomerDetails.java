/*
 * Carries one customer's record between Android screens as a Parcelable, plus extra values the
 * screens set directly. The no-argument constructor marks no row as selected and clears the status
 * flags, while the int constructor leaves every field at its Java default. writeToParcel flattens
 * a fixed sequence of ints, doubles and strings into the Parcel. That sequence, not the field
 * declaration order, is the format, so the reader behind CREATOR must take the same types in the
 * same order, and adding a parceled field means changing both sides together. The getters only
 * return the fields.
 */
package com.evdenor.xnapppresales.structures;

import creators.DialogConfig;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Fields are public and set directly by callers, and the getters add no checks or copies.
 */
public class CustomerDetails implements Parcelable
{
    public double creditLimit;
    public String geoCode;
    public double balance;
    public double longitude;
    public double openingBalance;
    public String altCode;
    public String currency;
    public double distance;
    public double exchangeRate;
    public double travelTime;
    public String notes;
    public String routeCode;
    public String createdBy;
    public int visitDay;
    public String updatedBy;
    public String visitNote;
    public String createdDate;
    public String lastVisitNote;
    public String updatedDate;
    public String priority;
    public String category;
    public int activeFlag;
    public String region;
    public int syncFlag;
    public String route;
    public String version;
    public String area;
    public String revision;
    public String salesman;
    public int count;
    public String territory;
    public int total;
    public String ordinalCode;
    public int ordinal;
    public String subGroup;
    public int depth;
    public String tag;
    public int weight;
    public String reference;
    public int score;
    public String contactPerson;
    public int quota;
    public String designation;
    public int used;
    public String department;
    public int limit;
    public String remarks;
    public String serialNumber;
    public double discountRate;
    public int mode;
    public int id;
    public int paymentTerms;
    public String token;
    public int type;
    public String priceList;
    public int attempts;
    public int status;
    public String taxGroup;
    public String secret;
    public String code;
    public String shippingMethod;
    public int kind;
    public String firstName;
    public String deliveryTerms;
    public String lastName;
    public String warehouse;
    public String companyName;
    public String branch;
    public String extraText;
    public String addressLine1;
    public String sourceCode;
    public int extraCount;
    public String addressLine2;
    public String imagePath;
    public String memo;
    public String city;
    public String iconUrl;
    public int rating;
    public String color;
    public int orderCount;
    public String language;
    public int extraFlag;
    public String timeZone;
    public String state;
    public int pageSize;
    public double totalSales;
    public String zipCode;
    public int retryCount;
    public double totalCost;
    public String country;
    public int batchSize;
    public String phone;
    public int maxRetries;
    /**
     * A raw ArrayList with no element type, so code reading it must cast each element itself.
     */
    public ArrayList items;
    public String mobile;
    public int timeoutSeconds;
    public String fax;
    public int sortOrder;
    public String email;
    public int rank;
    public String website;
    public int level;
    public String taxNumber;
    public String description;
    public int creditDays;
    public String shortDescription;
    public String bankName;
    public int flags;
    public String accountNumber;
    public String label;
    public String branchCode;
    public double latitude;
    public int selectedIndex;
    public int selectedRow;
    public boolean active;
    public int pendingCount;
    public boolean verified;
    public String extraInfo;

    public CustomerDetails() {
        // -1 lies outside any zero-based list position, so a new object starts with no index or
        // row chosen. The int constructor leaves both at 0 instead, which is a valid first
        // position.
        this.selectedIndex = -1;
        this.selectedRow = -1;
        this.active = false;
        this.pendingCount = 0;
        this.verified = false;
        // extraInfo starts as an empty string rather than null, and it is the last value
        // writeToParcel writes.
        this.extraInfo = "";
    };

    public final String getCity() {
        return this.city;
    }

    public final String getZipCode() {
        return this.zipCode;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getPriceList() {
        return this.priceList;
    }

    public final String getTaxGroup() {
        return this.taxGroup;
    }

    public final double getTotalSales() {
        return this.totalSales;
    }

    public final int getPaymentTerms() {
        return this.paymentTerms;
    }

    public final int getStatus() {
        return this.status;
    }

    /**
     * Returns the list itself, not a copy, so changes a caller makes show up in this object. It is
     * null until a caller assigns it, since neither constructor creates it.
     */
    public final ArrayList getItems() {
        return this.items;
    }

    public final int getPendingCount() {
        return this.pendingCount;
    }

    // leaves every field at its default, unlike the no-argument constructor
    public CustomerDetails(int i) {
    }

    /**
     * Android locates the rebuilder for a Parcelable through this public static field named
     * CREATOR, and its reads have to match writeToParcel value for value.
     */
    public static final Parcelable.Creator<CustomerDetails> CREATOR = new DialogConfig(12);

    public final double getTotalCost() {
        return this.totalCost;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final int getType() {
        return type;
    }

    public final int getOrderCount() {
        return orderCount;
    }

    public final boolean isActive() {
        return active;
    }

    public final int getRating() {
        return rating;
    }

    public final boolean isVerified() {
        return verified;
    }

    /**
     * Values go out strictly in this order, grouped by meaning rather than by type. For example,
     * id, type and status lead as ints, then the code and name strings follow, so a reader that
     * expects a string where an int was written gets wrong values from there on.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeString(code);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(companyName);
        dest.writeString(addressLine1);
        dest.writeString(addressLine2);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zipCode);
        dest.writeString(country);
        dest.writeString(phone);
        dest.writeString(mobile);
        dest.writeString(fax);
        dest.writeString(email);
        dest.writeString(website);
        dest.writeString(taxNumber);
        dest.writeInt(creditDays);
        dest.writeString(bankName);
        dest.writeString(accountNumber);
        dest.writeString(branchCode);
        dest.writeDouble(creditLimit);
        dest.writeDouble(balance);
        dest.writeDouble(openingBalance);
        dest.writeString(currency);
        dest.writeDouble(exchangeRate);
        dest.writeString(notes);
        dest.writeString(createdBy);
        dest.writeString(updatedBy);
        dest.writeString(createdDate);
        dest.writeString(updatedDate);
        dest.writeString(priority);
        dest.writeString(category);
        dest.writeString(region);
        dest.writeString(route);
        dest.writeString(area);
        dest.writeString(salesman);
        dest.writeString(territory);
        dest.writeString(ordinalCode);
        dest.writeString(subGroup);
        dest.writeString(tag);
        dest.writeString(reference);
        dest.writeString(contactPerson);
        dest.writeString(designation);
        dest.writeString(department);
        dest.writeString(remarks);
        dest.writeDouble(discountRate);
        dest.writeInt(paymentTerms);
        dest.writeString(priceList);
        dest.writeString(taxGroup);
        dest.writeString(shippingMethod);
        dest.writeString(deliveryTerms);
        dest.writeString(warehouse);
        dest.writeString(branch);
        dest.writeString(sourceCode);
        dest.writeString(imagePath);
        dest.writeString(iconUrl);
        dest.writeString(color);
        dest.writeString(language);
        dest.writeString(timeZone);
        dest.writeInt(pageSize);
        dest.writeInt(retryCount);
        dest.writeInt(batchSize);
        dest.writeInt(maxRetries);
        dest.writeInt(timeoutSeconds);
        dest.writeInt(sortOrder);
        dest.writeInt(rank);
        dest.writeInt(level);
        dest.writeString(description);
        dest.writeString(shortDescription);
        // this.flags is the field. Plain flags here would be the method parameter that shadows it,
        // and would write the Parcelable write flags instead of the customer's value.
        dest.writeInt(this.flags);
        dest.writeString(label);
        // latitude and longitude are written apart, with geoCode between them, so the reader must
        // follow that split rather than read two doubles in a row.
        dest.writeDouble(latitude);
        dest.writeString(geoCode);
        dest.writeDouble(longitude);
        dest.writeString(altCode);
        dest.writeDouble(distance);
        dest.writeDouble(travelTime);
        dest.writeString(routeCode);
        dest.writeInt(visitDay);
        dest.writeString(visitNote);
        dest.writeString(lastVisitNote);
        // selectedIndex and selectedRow travel with the record, so the -1 no-selection default
        // survives the trip.
        dest.writeInt(selectedIndex);
        dest.writeInt(selectedRow);
        dest.writeInt(activeFlag);
        dest.writeInt(syncFlag);
        dest.writeString(version);
        dest.writeString(revision);
        dest.writeInt(count);
        dest.writeInt(total);
        dest.writeInt(ordinal);
        dest.writeInt(depth);
        dest.writeInt(weight);
        dest.writeInt(score);
        dest.writeInt(quota);
        dest.writeInt(used);
        dest.writeInt(limit);
        dest.writeString(serialNumber);
        dest.writeInt(mode);
        dest.writeString(token);
        dest.writeInt(attempts);
        dest.writeString(secret);
        dest.writeInt(kind);
        dest.writeString(memo);
        dest.writeInt(rating);
        dest.writeDouble(totalSales);
        dest.writeDouble(totalCost);
        // extraInfo closes the sequence, so a new parceled field added after it must also be read
        // last on the other side.
        dest.writeString(extraInfo);

    }

    /** SurveyStatus of the customer row: non-zero once a survey is taken. */
    public int reserved;

    // Perfect-store and loyalty status codes, KPI lines, average sales and perfect-store flag (-1 none)
    // shown by CustomerListAdapter3.
    public String perfectStoreStatus;

    public String loyaltyStatus;

    /**
     * Starts as an empty list, unlike items, so code can add KPI lines without creating the list
     * first.
     */
    public ArrayList kpiItems = new ArrayList();

    public double averageSales;

    public int perfectStoreFlag = -1;

    /** Date shown on an overdue row (dd-MM-yyyy). */
    public String signature;

    /** Values the customer screens set and read by name (not part of the parcel). */
    public String outletType;
    public String outletSubType;
    public String outletTypeCode;
    public String subTypeCode;
    public String districtDesc;
    public double totalOsBills;
    public int cstId;
    public int customerId;
    /**
     * hierarchy starts as an empty string rather than null.
     */
    public String hierarchy = "";
    public int customerType;
    public int recordType;
    public String formattedAddress;
    public String idNumber;
    public String displayName;
    public double amount1;
    public double amount2;
    public double amount3;
    public double amount4;
    public String referenceCode;
    public String regionCode;
    public String territoryCode;
    public String districtCode;
    public String zoneCode;
    public String areaCode;
    public String visitFrequency;
    public String primaryCategory;
    public String secondaryCategory;
    public double invoiceAmount;
    public String statusFlag;
    /** Target rows of the customer, as read by CustomerSelectionBase.loadCustomerTargets. */
    public ArrayList secretList;
    /**
     * Has no initializer, so this stays null until the code that fills it assigns a list.
     */
    public ArrayList targetAchievement;

    /** Days the oldest invoice is past its credit days, set for an overdue customer. */
    public int priorityLevel;
}
