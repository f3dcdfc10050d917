/*
 * Lists the transport kinds a reader connection can use, including NONE.
 */
package pelvatia.kdc.sdk;

public enum ConnectionType {
   NONE, BLUETOOTH_CLASSIC, BLUETOOTH_SMART, EZVSP, USB_HOST;
}
