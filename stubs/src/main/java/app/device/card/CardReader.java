/*
 * Stand-in for the card reader / receipt printer SDK (shrunk into the app's packages): not served on Maven
 * Central; only what this project calls, written from its callers.
 * There is no driver behind it: connect never reaches a device, so nothing is written and no card is read.
 */
package app.device.card;

import android.bluetooth.BluetoothDevice;

import app.device.frames.CardHandler;
import app.printer.CardChannel;

public class CardReader {

    /** The channel that asked for the connection and prints on it. */
    public CardChannel messages;
    /** The handler of the open link; null while not connected. */
    public CardHandler handler;
    public CardState state = CardState.Card_Idle;
    /** What the last card read printed. */
    public String text = "";

    /** Remembers the channel; without a driver no link is opened. */
    public void connect(BluetoothDevice device, CardChannel channel) {
        messages = channel;
    }

    /** Sends one command over the open link; nothing is sent while not connected. */
    public void write(int commandId, byte[] data) {
        if (handler != null) {
            handler.sendCommand(commandId, data);
        }
    }

    /** Adds to what the card read prints. */
    public void print(String value) {
        text += value;
    }

    /** Selects the card's elementary file; the stand-in knows no card file layout, so nothing is sent. */
    public void selectEf() {
    }

    /**
     * The two check bytes of the first length bytes of data, high byte first: CRC-16 with polynomial 0x1021,
     * starting from 0.
     */
    public byte[] computeCheck(int length, byte[] data) {
        int crc = 0;
        for (int index = 0; index < length; index++) {
            crc ^= (data[index] & 0xff) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return new byte[]{(byte) (crc >> 8), (byte) crc};
    }

    /** Ends the current line (CR LF). */
    public void newLine() {
        write(0, new byte[]{13, 10});
    }

    /** Ends the print job and lets go of the link. */
    public void finish() {
        handler = null;
    }
}
