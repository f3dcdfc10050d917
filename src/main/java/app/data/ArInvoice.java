package app.data;

/**
 * Invoice settings read by name: mode (5 turns on the RTOUTGOINGMSG table, see OutgoingMsgBuilder)
 * and invoiceType (3 makes a route of type 6 or 12 take invoices, see TaskList). Both start at 0.
 */
public final class ArInvoice {
    public static int mode = 0;
    public static int invoiceType = 0;
}
