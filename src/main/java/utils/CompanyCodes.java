package utils;

/**
 * Tenant company codes that LocationSettings.getCompanyCode() is compared with to pick a print format.
 * The real code values are not known from the code: each constant holds its own name as the code
 * string until the tenants' codes are known. REGIONAL_GROUP_PREFIX is tested with contains().
 */
public final class CompanyCodes {
    public static final String BAHRAIN = "BAHRAIN";
    public static final String BRUNEI = "BRUNEI";
    public static final String CAMBODIA = "CAMBODIA";
    public static final String CASH_INVOICE = "CASH_INVOICE";
    public static final String DETAILED_ORDER = "DETAILED_ORDER";
    public static final String DPP350_ORDER = "DPP350_ORDER";
    public static final String ETHIOPIA = "ETHIOPIA";
    public static final String FULL_ITEM_ORDER = "FULL_ITEM_ORDER";
    public static final String GHANA = "GHANA";
    public static final String GHANA_ZQ520 = "GHANA_ZQ520";
    public static final String GULF = "GULF";
    public static final String INTERMAC_PRIMARY = "INTERMAC_PRIMARY";
    public static final String INTERMAC_SECONDARY = "INTERMAC_SECONDARY";
    public static final String KENYA = "KENYA";
    public static final String KUWAIT = "KUWAIT";
    public static final String LAOS = "LAOS";
    public static final String MALAYSIA = "MALAYSIA";
    public static final String MALAYSIA_BRUNEI = "MALAYSIA_BRUNEI";
    public static final String MYANMAR = "MYANMAR";
    public static final String MZ320_DELIVERY = "MZ320_DELIVERY";
    public static final String NIGERIA = "NIGERIA";
    public static final String OMAN = "OMAN";
    public static final String ORDER_REPORT_PRIMARY = "ORDER_REPORT_PRIMARY";
    public static final String ORDER_REPORT_SECONDARY = "ORDER_REPORT_SECONDARY";
    public static final String REGIONAL_GROUP_PREFIX = "REGIONAL_GROUP_PREFIX";
    public static final String SAUDI_VAT = "SAUDI_VAT";
    public static final String SOUTH_AFRICA = "SOUTH_AFRICA";
    public static final String SOUTH_AFRICA_SECONDARY = "SOUTH_AFRICA_SECONDARY";
    public static final String SRI_LANKA = "SRI_LANKA";
    public static final String THAILAND = "THAILAND";
    public static final String THREE_INCH = "THREE_INCH";
    public static final String UGANDA = "UGANDA";

    private CompanyCodes() {
    }
}
