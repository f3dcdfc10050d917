/*
 * Stand-in for the Xprinter POS printer SDK's Bluetooth port (shrunk into the app's packages): not served on
 * Maven Central; only what this project calls. Holds the RFCOMM socket and streams that the caller opens on the
 * device's adapter; the settings are ready when they carry a valid Bluetooth address.
 */
package app.port;

import android.bluetooth.BluetoothAdapter;

import java.util.UUID;

import app.device.PrinterDevice;

public class BluetoothPort {

    public final Object device;
    public final Object settings;
    public final Object adapter;
    /** The Serial Port Profile service. */
    public final Object serviceUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public Object socket;
    public Object outputStream;
    public Object inputStream;
    public boolean connected;

    public BluetoothPort(PrinterDevice device, PortSettings settings) {
        this.device = device;
        this.settings = settings;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        settings.ready = settings.address != null && BluetoothAdapter.checkBluetoothAddress((String) settings.address);
    }

    /** Closes the socket; the port is no longer connected. */
    public void disconnect() {
        connected = false;
        try {
            if (socket != null) {
                ((java.io.Closeable) socket).close();
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }
}
