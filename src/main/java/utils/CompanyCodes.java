package utils;

/**
 * Tenant company codes that LocationSettings.getCompanyCode() is compared with to pick a print
 * format, for the tenants that AppConstants names no code for (the others are AppConstants.company*).
 * The real code values are not known from the code: each constant holds its own name as the code
 * string until the tenants' codes are known.
 */
public final class CompanyCodes {
    public static final String CASH_INVOICE = "CASH_INVOICE";
    public static final String ETHIOPIA = "ETHIOPIA";
    public static final String FULL_ITEM_ORDER = "FULL_ITEM_ORDER";
    public static final String GHANA_ZQ520 = "GHANA_ZQ520";
    public static final String INTERMAC_PRIMARY = "INTERMAC_PRIMARY";
    public static final String INTERMAC_SECONDARY = "INTERMAC_SECONDARY";
    public static final String KENYA = "KENYA";

    private CompanyCodes() {
    }
}
