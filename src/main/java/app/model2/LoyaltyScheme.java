/*
 * One loyalty scheme, Serializable, held in public fields with no methods. Dates are kept as
 * Strings and nothing here parses them. achievedAmount and targetAmount are plain ints, and no
 * progress is computed from them.
 */
package app.model2;

import java.io.Serializable;

/**
 * One loyalty scheme offered to a customer.
 */
public class LoyaltyScheme implements Serializable {
    /**
     * A fixed UID keeps stored instances readable by Java serialization as long as it does not
     * change.
     */
    private static final long serialVersionUID = 1L;

    public int achievedAmount;
    public String codeEn = "";
    public String codeLocal = "";
    public String endDate = "";
    public int enrollStatus;
    public String groupDescription = "";
    public String groupDescriptionA = "";
    public String paymentEndDate = "";
    public String paymentStartDate = "";
    public String schemeDescription = "";
    public String schemeDescriptionA = "";
    public String startDate = "";
    public int targetAmount;
}
