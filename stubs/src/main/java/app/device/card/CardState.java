/*
 * Stand-in for the card reader / receipt printer SDK (shrunk into the app's packages): not served on Maven
 * Central; only what this project calls, written from its callers.
 */
package app.device.card;

/** What the card reader is doing: idle, or the card command it waits to be answered. */
public enum CardState {
    Card_Idle,
    Card_Read,
    Card_Write,
    Create_MF,
    Select_MF,
    Create_EF,
    Select_EF,
    Card_CPU_APDU
}
