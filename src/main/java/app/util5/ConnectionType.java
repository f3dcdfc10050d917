/*
 * Kinds of device connection; Unknown is the value AmountInWords' no-argument constructor stores.
 */
package app.util5;

public enum ConnectionType {
    Unknown,
    USB,
    Bluetooth,
    Ethernet
}
