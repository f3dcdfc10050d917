/*
 * Opens an RFCOMM Bluetooth link to one device address and wraps its streams in a Mirivo
 * ProtocolAdapter channel and Printer. Both are stored on the owning MirivoPrintAdapter. It then
 * prints the message with the title through printTagged and disconnects. Any failure sets the
 * adapter's status, broadcasts it through notifyStatus and also disconnects.
 */
package app.printer;

import android.bluetooth.BluetoothSocket;

import com.mirivo.api.printer.Printer;
import com.mirivo.api.printer.ProtocolAdapter;

import app.util4.AppHelper;

import java.io.InputStream;
import java.io.OutputStream;

public final class ConnectTask2 {
    public final String address;
    public final MirivoPrintAdapter manager;
    public final String message;
    public final String title;

    public ConnectTask2(MirivoPrintAdapter manager, String address, String message, String title) {
        this.manager = manager;
        this.address = address;
        this.message = message;
        this.title = title;
    }

    public final void connect() {
        String message = this.message;
        MirivoPrintAdapter mirivoPrintAdapter = this.manager;
        try {
            // With the adapter disabled nothing is opened or printed and no status is set, and
            // control goes straight to disconnect.
            if (mirivoPrintAdapter.bluetoothAdapter.isEnabled()) {
                BluetoothSocket socket = mirivoPrintAdapter.bluetoothAdapter.getRemoteDevice(this.address).createRfcommSocketToServiceRecord(MirivoPrintAdapter.sppUuid);
                // The socket is stored before connect(), so the disconnect in the catch blocks
                // also closes a socket whose connect failed.
                mirivoPrintAdapter.socket = socket;
                socket.connect();
                InputStream inputStream = socket.getInputStream();
                OutputStream outputStream = socket.getOutputStream();
                // The Printer talks through the streams of channel 1 of the protocol adapter
                // rather than the raw socket streams.
                ProtocolAdapter.Channel channel = new ProtocolAdapter(inputStream, outputStream).getChannel(1);
                mirivoPrintAdapter.channel = channel;
                mirivoPrintAdapter.printer = new Printer(channel.getInputStream(), mirivoPrintAdapter.channel.getOutputStream());
                MirivoPrintAdapter.printTagged(mirivoPrintAdapter, message, this.title);
            }
            // The link is torn down after a successful print as well as after a failure.
            mirivoPrintAdapter.disconnect();
        } catch (IllegalArgumentException e) {
            // Every failure here is reported as status 0.
            mirivoPrintAdapter.status = 0;
            mirivoPrintAdapter.notifyStatus(message);
            AppHelper.logException("connect", e, ConnectTask2.class.getSimpleName());
            mirivoPrintAdapter.disconnect();
        } catch (Exception e2) {
            mirivoPrintAdapter.status = 0;
            mirivoPrintAdapter.notifyStatus(message);
            AppHelper.logException("connect", e2, ConnectTask2.class.getSimpleName());
            mirivoPrintAdapter.disconnect();
        }
    }
}
