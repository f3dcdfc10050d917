package app.data;

import app.bluetooth2.PrintPacket;

/**
 * A receipt printer's set-up: its options and the command bytes it is driven with.
 */
public final class PrinterConfig {
    public PrinterOptions options;
    public PrintPacket commands;
}
