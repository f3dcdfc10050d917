/*
 * Names the five invoice selections a caller can choose from.
 */
package app.data;

public enum InvoiceFilter {
    AllInvoices,
    AgedInvoices,
    PositiveInvoices,
    PositiveAgedInvoices,
    Allocation
}
