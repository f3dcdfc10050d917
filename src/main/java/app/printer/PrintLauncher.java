/*
 * Keeps print state for an activity, runs print jobs one at a time on background threads, and
 * offers two byte helpers. startPrintThread chains each new thread onto the one started before it
 * through printThread, so jobs run in call order. address and text are overwritten with each job's
 * values just before that job runs.
 */
package app.printer;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.listeners.DeferredTask;
import app.ui2.GpsHandler;
import app.ui5.BluetoothService;

import java.nio.ByteBuffer;

public final class PrintLauncher {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    public String address;
    public final Activity activity;
    public final FragmentActivity fragmentActivity;
    public final GpsHandler clickListener;
    public boolean printing;
    public BluetoothService dialog;
    public String pendingText;
    public int mode;
    public String text;
    /** The print thread started last; the next print waits for it. */
    public Thread printThread;

    public PrintLauncher(FragmentActivity activity) {
        this.address = "";
        this.text = "";
        this.printing = false;
        this.dialog = null;
        this.clickListener = new GpsHandler(this, 1);
        this.fragmentActivity = activity;
        // Both activity fields refer to the same object.
        this.activity = this.fragmentActivity;
    }

    public final void dismissDialog() {
        BluetoothService bluetoothService = this.dialog;
        if (bluetoothService != null) {
            bluetoothService.stop();
        }
    }

    /**
     * ByteBuffer writes big-endian, so index 3 holds the least significant byte: 0x1234 gives
     * 0x34.
     */
    public static byte lowByte(int value) {
        return ByteBuffer.allocate(4).putInt(value).array()[3];
    }

    public final void startPrintThread(final String text, final String address, String payload) {
        final Thread previous = this.printThread;
        final DeferredTask printJob = new DeferredTask(4, this, payload);
        // Prints run one after another off the caller's thread: each waits until the print
        // started before it is done, then takes its own logo and text.
        this.printThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (previous != null) {
                        // If interrupted, the wait ends early and this job runs without waiting
                        // for the previous one.
                        previous.join();
                    }
                } catch (InterruptedException ignored) {
                }
                // These are set after the join, so a print still running keeps its values unless
                // the wait was interrupted.
                PrintLauncher.this.address = address;
                PrintLauncher.this.text = text;
                printJob.run();
            }
        });
        this.printThread.start();
    }

    public static String[] toHexPairs(byte[] bytes) {
        char[] view = new char[bytes.length * 2];
        String[] result = new String[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            byte octet = bytes[i];
            int high = i * 2;
            // The & 255 removes the byte's sign extension before the shift. For -1 both nibbles
            // are 15, so the pair is "FF".
            view[high] = HEX_DIGITS[(octet & 255) >>> 4];
            view[high + 1] = HEX_DIGITS[octet & 15];
            result[i] = String.valueOf(view[high]) + view[high + 1];
        }
        return result;
    }
}
