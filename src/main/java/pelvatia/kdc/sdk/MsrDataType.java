/*
 * Names two MSR data forms; GetMSRDataType returns null for any ordinal other than 0 or 1.
 */
package pelvatia.kdc.sdk;

public enum MsrDataType {
    PAYLOAD,
    PACKET;

    public static MsrDataType GetMSRDataType(int value) {
        for (MsrDataType type : values()) {
            if (type.ordinal() == value) {
                return type;
            }
        }
        return null;
    }
}
