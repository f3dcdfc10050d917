/*
 * Opens and tears down an RFCOMM link to a remote Bluetooth device, found by its address, on top
 * of a communications thread from ConnectionThreadBase. open sets up the base's locks, buffer and
 * state flags, starts that daemon thread and resolves the device. connect2 then opens the socket
 * and its data streams and raises connected and ready. shutdown takes the shared lock, waits for
 * busy to clear unless told to stop at once, closes the streams and socket and lowers the flags.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import app.locks.ThreadLocks;

public final class BluetoothConnection extends ConnectionThreadBase
{
    /**
     * Service record UUID that connect2 passes when creating the RFCOMM socket; the remote device
     * must advertise a service under it.
     */
    public static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

    /**
     * Throws before returning if the device has no Bluetooth adapter or it is switched off, though
     * by then the communications thread has already been started.
     */
    public static BluetoothConnection open(String address)
        throws Exception
    {
        BluetoothConnection connection = new BluetoothConnection();

        connection.lock = new Object();
        connection.readLock = new Object();
        connection.writeLock = new Object();
        connection.busy = false;
        connection.buffer = new ByteArrayOutputStream(1024);
        connection.closing = false;
        connection.pending = new ArrayList<>();
        connection.connected = false;
        connection.ready = false;
        connection.stopping = false;

        connection.setName("Communications");
        connection.setDaemon(true);
        connection.start();

        connection.socket = null;
        connection.inputStream = null;
        connection.outputStream = null;

        connection.address = address;

        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter == null)
            throw new Exception("Bluetooth not supported on device.");
        if (!adapter.isEnabled())
            throw new Exception("Bluetooth on device not enabled.");

        connection.device = adapter.getRemoteDevice(address);

        return connection;
    }

    public String address;

    public BluetoothDevice device;

    public BluetoothSocket socket;

    public DataInputStream inputStream;

    public DataOutputStream outputStream;

    @Override
    public void shutdown(boolean immediate)
    {
        // Zero gives a single lock attempt; Integer.MAX_VALUE, lowered by 100 on each 100 ms
        // retry, allows about 21.4 million retries, roughly 25 days.
        int timeOut = immediate ? 0 : Integer.MAX_VALUE;

        do
        {
            // The teardown path and the nothing-to-close path both leave the loop after unlocking;
            // only a failed lock attempt retries.
            if (ThreadLocks.tryLock(lock))
            {
                try
                {
                    // Non-short-circuit OR of two flags; either one being set triggers the
                    // teardown.
                    if (connected | closing)
                    {
                        stopping = true;

                        // Wait for the running operation to finish unless an immediate shutdown was requested
                        if (!immediate)
                            while (busy)
                                try
                                {
                                    Thread.sleep(100);
                                } catch (InterruptedException ignored)
                                {
                                }

                        // Each close has its own try, so a failure on one still lets the others
                        // run.
                        try
                        {
                            if (inputStream != null) inputStream.close();
                        } catch (Exception ignored)
                        {
                        }
                        try
                        {
                            if (outputStream != null) outputStream.close();
                        } catch (Exception ignored)
                        {
                        }
                        try
                        {
                            if (socket != null) socket.close();
                        } catch (Exception ignored)
                        {
                        }

                        inputStream = null;
                        outputStream = null;
                        socket = null;

                        connected = false;
                        ready = false;

                        break;
                    }
                }
                catch (Exception ignored)
                {
                }
                finally
                {
                    ThreadLocks.unlock(lock);
                }

                break;
            }
            else
            {
                // A failed attempt costs 100 from the budget; with immediate the budget goes from
                // 0 to -100 and the loop ends without sleeping.
                timeOut -= 100;

                if (timeOut > 0)
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (Exception e)
                    {
                    }
            }
        }
        while (timeOut > 0);
    }

    @Override
    public boolean connect2()
    {
        try
        {
            //noinspection ConstantConditions
            socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
            // Blocks until the link is up or throws IOException.
            socket.connect();

            inputStream = new DataInputStream(socket.getInputStream());
            outputStream = new DataOutputStream(socket.getOutputStream());
        }
        catch (IOException e)
        {
            e.printStackTrace();

            try
            {
                if (socket != null) socket.close();
            } catch (Exception ignored)
            {
            }

            socket = null;
        }

        // Both flags become true only when both streams were obtained; after a failure they become
        // false.
        ready = connected = ((inputStream != null) && (outputStream != null));

        return connected;
    }
}
