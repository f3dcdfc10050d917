/*
 * Mutable holder for one payment line: label, type code, count, amount, transaction key and
 * indicator, all public, with final getters for every field except the transaction key.
 */
package app.report;

public final class PaymentLine2 {
  public String label;
  public int typeCode;
  public int count;
  public double amount;

  public final double getAmount() {
    return this.amount;
  }

  public final String getLabel() {
    return this.label;
  }

  public final int getCount() {
    return this.count;
  }

  public int transactionKey;
  public String paymentIndicator;

  public final int getTypeCode() {
      return typeCode;
  }

  public final String getPaymentIndicator() {
      return paymentIndicator;
  }
}
