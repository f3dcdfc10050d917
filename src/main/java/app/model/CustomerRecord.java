/*
 * Serializable holder of one customer's contact, pricing, credit, payment and tax fields, all
 * public and set directly, with no validation or derived values.
 */
package app.model;

import java.io.Serializable;

public final class CustomerRecord implements Serializable {
    public String address;
    public String phone;
    public double balance;
    public String customerCode;
    public int customerType;
    public String customerName;
    public int creditLimit;
    public String email;
    public double discount;
    public int paymentTerms;
    public int priceLevel;
    public double taxRate;
    public String salesperson;
}
