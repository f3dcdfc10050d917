/*
 * Converts an ordinal to its tag data type: 0 gives EPC, 3 gives RSSI_PC_EPC, and any other value
 * gives null.
 */
package pelvatia.kdc.sdk;

public enum TagDataType
{
    EPC,
    PC_EPC,
    RSSI_EPC,
    RSSI_PC_EPC;

    public static TagDataType getDataType(int value)
    {
        TagDataType retValue = null;
        for(TagDataType dType : TagDataType.values())
        {
            if (value == dType.ordinal())
                retValue = dType;
        }
        return retValue;
    }
}
