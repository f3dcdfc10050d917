/*
 * Pairs each NFC tag kind with a numeric code and a display name, which GetName returns.
 */
package pelvatia.kdc.sdk;

public enum NfcTagType {
    NDEF_TYPE1(112, "NDEF_TYPE1"),
    NDEF_TYPE2(113, "NDEF_TYPE2"),
    RFID(114, "RFID"),
    CALYPSO(115, "CALYPSO"),
    MIFARE_4K(116, "MIFARE_4K"),
    TYPE_A(117, "TYPE_A"),
    TYPE_B(118, "TYPE_B"),
    FELICA(119, "FELICA"),
    JEWEL(120, "JEWEL"),
    MIFARE_1K(121, "MIFARE_1K"),
    MIFARE_UL_C(122, "MIFARE_UL_C"),
    MIFARE_UL(123, "MIFARE_UL"),
    MIFARE_DESFIRE(124, "MIFARE_DESFIRE"),
    ISO15693(125, "ISO15693"),
    /**
     * Code and ordinal differ: UNDEFINED has code 0 but ordinal 14, and KdcParcelCreator restores
     * this enum by ordinal.
     */
    UNDEFINED(0, "UNDEFINED");
    
    String _name;
    int _type;

    public String GetName() {
        return this._name;
    }

    private NfcTagType(int type, String name) {
        this._type = type;
        this._name = name;
    }
}
