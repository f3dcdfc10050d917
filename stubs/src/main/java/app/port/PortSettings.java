/*
 * Stand-in for the Xprinter POS printer SDK's port settings (shrunk into the app's packages): not served on
 * Maven Central; only what this project calls. Where a printer port is reached: the connection kind and its
 * Bluetooth address, USB device name or IP address.
 */
package app.port;

public class PortSettings {

    public Object connectionType;
    public Object address;
    public Object usbDevice = "";
    public Object ipAddress;
    /** Set once the settings name a port that can be opened. */
    public boolean ready;
}
