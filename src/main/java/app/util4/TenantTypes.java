package app.util4;

/**
 * Business types that CustomerReview compares LocationSettings.businessType with. The code gives
 * no values for them, so each holds its own name.
 */
public final class TenantTypes {
    public static final String tenantTypeA = "tenantTypeA";
    public static final String tenantTypeB = "tenantTypeB";
}
