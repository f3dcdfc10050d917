package app.data;

/**
 * Credit switches of the current customer; they keep these defaults until a load assigns them.
 */
public class CreditFlags {

    public static int addOtherItemsPercentage = 0;
    public static int balanceFromCustomerFlag = 0;
    public static int bankCreditEnabled = 0;
}
