/*
 * Maps enum constants to fixed small case numbers. Each array is sized to its enum and indexed by
 * a constant's ordinal(). Each listed constant gets a number starting at 1 in the order it is
 * listed here, and constants not listed keep 0. Each array must be allocated before its entries
 * are set, which is why every new int[...] comes before its assignments. The numbers follow the
 * listing order, not the ordinals, so code that reads these arrays must use these numbers rather
 * than ordinal values.
 */
package pelvatia.kdc.sdk;

public abstract class EnumSwitchMaps
{

    /**
     * Sized by RecordDelimiter despite the DataTerminator in its name; it is allocated here rather
     * than in the static block, but follows the same rule.
     */
    public static final int[] $SwitchMap$pelvatia$kdc$sdk$DataTerminator = new int[RecordDelimiter.values().length];
    public static final int[] $SwitchMap$pelvatia$kdc$sdk$DataDelimiter;
    public static final int[] $SwitchMap$pelvatia$kdc$sdk$DataType;
    public static final int[] $SwitchMap$pelvatia$kdc$sdk$ConnectionType;
    public static final int[] $SwitchMap$pelvatia$kdc$sdk$ButtonMode;
    public static final int[] $SwitchMap$pelvatia$kdc$sdk$ReaderState;

    static
    {
        // If a named constant is missing from the enum class loaded at run time, the lookup throws
        // NoSuchFieldError. That entry then stays 0 and class initialization still completes.
        try { $SwitchMap$pelvatia$kdc$sdk$DataTerminator[RecordDelimiter.LF.ordinal()] = 1; } catch (NoSuchFieldError e) {}
        try { $SwitchMap$pelvatia$kdc$sdk$DataTerminator[RecordDelimiter.CR.ordinal()] = 2; } catch (NoSuchFieldError e) {}
        try { $SwitchMap$pelvatia$kdc$sdk$DataTerminator[RecordDelimiter.CRnLF.ordinal()] = 3; } catch (NoSuchFieldError e) {}
        try { $SwitchMap$pelvatia$kdc$sdk$DataTerminator[RecordDelimiter.TAB.ordinal()] = 4; } catch (NoSuchFieldError e) {}

        $SwitchMap$pelvatia$kdc$sdk$DataDelimiter = new int[DataDelimiter.values().length];
        try { $SwitchMap$pelvatia$kdc$sdk$DataDelimiter[DataDelimiter.TAB.ordinal()] = 1; } catch (NoSuchFieldError e) {}
        try { $SwitchMap$pelvatia$kdc$sdk$DataDelimiter[DataDelimiter.SPACE.ordinal()] = 2; } catch (NoSuchFieldError e) {}
        try { $SwitchMap$pelvatia$kdc$sdk$DataDelimiter[DataDelimiter.COMMA.ordinal()] = 3; } catch (NoSuchFieldError e) {}
        try { $SwitchMap$pelvatia$kdc$sdk$DataDelimiter[DataDelimiter.SEMICOLON.ordinal()] = 4; } catch (NoSuchFieldError e) {}

        $SwitchMap$pelvatia$kdc$sdk$DataType = new int[DataType.values().length];
        try { $SwitchMap$pelvatia$kdc$sdk$DataType[DataType.BARCODE.ordinal()] = 1; } catch (NoSuchFieldError e) {}
        try { $SwitchMap$pelvatia$kdc$sdk$DataType[DataType.UHF_LIST.ordinal()] = 2; } catch (NoSuchFieldError e) {}
        try { $SwitchMap$pelvatia$kdc$sdk$DataType[DataType.NFC.ordinal()] = 3; } catch (NoSuchFieldError e) {}
        try { $SwitchMap$pelvatia$kdc$sdk$DataType[DataType.MSR.ordinal()] = 4; } catch (NoSuchFieldError e) {}
        try { $SwitchMap$pelvatia$kdc$sdk$DataType[DataType.GPS.ordinal()] = 5; } catch (NoSuchFieldError e) {}
        try { $SwitchMap$pelvatia$kdc$sdk$DataType[DataType.UNKNOWN.ordinal()] = 6; } catch (NoSuchFieldError e) {}

        $SwitchMap$pelvatia$kdc$sdk$ConnectionType = new int[ConnectionType.values().length];
        try { $SwitchMap$pelvatia$kdc$sdk$ConnectionType[ConnectionType.BLUETOOTH_CLASSIC.ordinal()] = 1; } catch (NoSuchFieldError e) {}
        try { $SwitchMap$pelvatia$kdc$sdk$ConnectionType[ConnectionType.BLUETOOTH_SMART.ordinal()] = 2; } catch (NoSuchFieldError e) {}
        try { $SwitchMap$pelvatia$kdc$sdk$ConnectionType[ConnectionType.EZVSP.ordinal()] = 3; } catch (NoSuchFieldError e) {}
        try { $SwitchMap$pelvatia$kdc$sdk$ConnectionType[ConnectionType.USB_HOST.ordinal()] = 4; } catch (NoSuchFieldError e) {}

        $SwitchMap$pelvatia$kdc$sdk$ButtonMode = new int[ScanButtonMode.values().length];
        try { $SwitchMap$pelvatia$kdc$sdk$ButtonMode[ScanButtonMode.UP_DOWN_SCAN.ordinal()] = 1; } catch (NoSuchFieldError e) {}
        try { $SwitchMap$pelvatia$kdc$sdk$ButtonMode[ScanButtonMode.SCAN_BUTTON_ONLY.ordinal()] = 2; } catch (NoSuchFieldError e) {}
        try { $SwitchMap$pelvatia$kdc$sdk$ButtonMode[ScanButtonMode.ALL_BUTTONS.ordinal()] = 3; } catch (NoSuchFieldError e) {}

        $SwitchMap$pelvatia$kdc$sdk$ReaderState = new int[ReaderState.values().length];
        // Worked example: with IDLE_STATE, WEDGE_STATE and COMMAND_STATE at ordinals 0, 1 and 2,
        // this block fills the array as {2, 3, 1}, so COMMAND_STATE maps to 1 even though its
        // ordinal is 2.
        try { $SwitchMap$pelvatia$kdc$sdk$ReaderState[ReaderState.COMMAND_STATE.ordinal()] = 1; } catch (NoSuchFieldError e) {}
        try { $SwitchMap$pelvatia$kdc$sdk$ReaderState[ReaderState.IDLE_STATE.ordinal()] = 2; } catch (NoSuchFieldError e) {}
        try { $SwitchMap$pelvatia$kdc$sdk$ReaderState[ReaderState.WEDGE_STATE.ordinal()] = 3; } catch (NoSuchFieldError e) {}
    }

}
