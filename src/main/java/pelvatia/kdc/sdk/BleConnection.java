/*
 * Manages one Bluetooth LE link to a reader over GATT: connect() opens the link to a device that
 * is not classic-only, write() sends data in 20-byte pieces, and stop() or release() tear the link
 * down. Every state change goes through setConnectionState. It sets or clears the volatile
 * connected flag, wakes any writer blocked on the two lock conditions when the link goes down, and
 * hands the state to a new StateNotifier thread. write() runs on the caller's thread and holds
 * writeLock while it waits for a signal after each piece.
 */
package pelvatia.kdc.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseIntArray;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class BleConnection
        implements KDCConnection
{

    /**
     * Weak, so this object does not keep the Context alive; connect() returns false once it has
     * been cleared.
     */
    public final WeakReference contextRef;
    public final BluetoothAdapter bluetoothAdapter;
    public final KdcReader dataCallback;
    public final KdcReader stateCallback;
    public final KdcReader errorCallback;
    public KDCDevice device;
    /**
     * Starts as the constructor's nonProtocolCallback; flush() and release() set it to null.
     */
    public KdcReader callback;
    /**
     * The Handler below is bound to this thread's looper; release() empties the handler's queue
     * and quits the thread.
     */
    public final HandlerThread handlerThread;
    public final Handler handler;
    /**
     * Current GATT client, replaced on each connect() after the previous one is closed; stop() and
     * release() disconnect and close it but keep the reference.
     */
    public BluetoothGatt gatt;
    /**
     * write() returns false at once while this is null; stop() sets it back to null.
     */
    public BluetoothGattCharacteristic writeCharacteristic;
    public final GattCallback gattCallback;



    public static final UUID UART_SERVICE_UUID =
            UUID.fromString( "6e400001-b5a3-f393-e0a9-e50e24dcca9e" );
    public static final UUID UART_RX_UUID =
            UUID.fromString( "6e400002-b5a3-f393-e0a9-e50e24dcca9e" );
    public static final UUID UART_TX_UUID =
            UUID.fromString( "6e400003-b5a3-f393-e0a9-e50e24dcca9e" );
    public static final UUID CLIENT_CONFIG_UUID =
            UUID.fromString( "00002902-0000-1000-8000-00805f9b34fb" );
    // keyed by BluetoothGatt status code
    public static final SparseIntArray COMMAND_CODES =
            new SparseIntArray();

    /**
     * write() holds this for a whole transfer and waits up to 1000 ms on writeDone after each
     * piece; setConnectionState signals writeDone when the link drops, so that wait ends early.
     */
    public final ReentrantLock writeLock =
            new ReentrantLock();
    public final Condition writeDone =
            writeLock.newCondition();
    /**
     * Between pieces write() waits up to 100 ms on notifyDone and ignores whether it was
     * signalled, so this only paces the pieces; teardown signals it too.
     */
    public final ReentrantLock notifyLock =
            new ReentrantLock();
    public final Condition notifyDone =
            notifyLock.newCondition();

    /**
     * Volatile because write() reads it on every loop pass while setConnectionState may change it
     * from another thread.
     */
    public volatile boolean connected = false;

    static
    {
        UUID.fromString( "00001802-0000-1000-8000-00805f9b34fb" );
        UUID.fromString( "0000180a-0000-1000-8000-00805f9b34fb" );
        UUID.fromString( "00001812-0000-1000-8000-00805f9b34fb" );

        COMMAND_CODES.put( 257, 62208 );
        COMMAND_CODES.put( 2, 62218 );
        COMMAND_CODES.put( 3, 62220 );
        COMMAND_CODES.put( 5, 62209 );
        COMMAND_CODES.put( 6, 62210 );
        COMMAND_CODES.put( 15, 62211 );
        COMMAND_CODES.put( 7, 62212 );
        COMMAND_CODES.put( 13, 62213 );
        COMMAND_CODES.put( 143, 62214 );
    }


    public BleConnection(final Context context, final KdcReader readerCallback, final KdcReader stateChangeCallback,
                         final KdcReader nonProtocolCallback, final KdcReader errorCallback)
    {

        super();

        // getAdapter() can return null on hardware without Bluetooth; connect() checks for that.
        final BluetoothManager manager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        this.contextRef = new WeakReference( context );
        this.bluetoothAdapter = manager.getAdapter();

        this.dataCallback = readerCallback;
        this.stateCallback = stateChangeCallback;
        this.callback = nonProtocolCallback;
        this.errorCallback = errorCallback;

        // The thread must be running before getLooper() can hand back its looper for the Handler.
        this.handlerThread = new HandlerThread("LeNotifyThread");
        this.handlerThread.start();
        this.handler = new Handler( this.handlerThread.getLooper() );

        new LeScanListener( this );
        this.gattCallback = new GattCallback( this );

    }



    @Override
    public final void flush()
    {
        this.callback = null;
    }

    @Override
    public final boolean isAvailable()
    {
        return true;
    }

    @Override
    public final void start()
    {
        // no-op
    }

    @Override
    public final void close()
    {
        // no-op
    }

    /**
     * State is reported only when the link was up: clearData true reports 0 and false reports 4,
     * and either one clears connected; on a link that is not up the GATT client is closed with no
     * state event.
     */
    @Override
    public final void stop(final boolean clearData)
    {
        LogFilter.logCategory( LogCategory.KDC_LE_SMART );

        if (this.gatt != null)
        {
            this.gatt.disconnect();
            this.gatt.close();
        }

        if (this.connected)
        {
            if (clearData) setConnectionState( 0 );
            else setConnectionState( 4 );
        }

        this.writeCharacteristic = null;
    }

    @Override
    public final boolean isConnected()
    {
        return this.connected;
    }

    @Override
    public final KDCDevice getDevice()
    {
        return this.device;
    }

    @Override
    public final KDCDeviceInfo getDeviceInfo()
    {
        return null;
    }

    @Override
    public final void setDeviceInfo(KDCDeviceInfo di)
    {
        // no-op
    }

    /**
     * Returns true once connectGatt has been issued, not when the link is up; the link counts as
     * up only after state 3 is set. For example, a classic-only device skips the block, so
     * connected stays false, state 5 is reported and false is returned.
     */
    @Override
    public final boolean connect(final KDCDevice device)
    {
        final Context context =
                (Context) this.contextRef.get();

        boolean connected = false;

        // This early exit reports no state change.
        if (context == null || this.bluetoothAdapter == null ||
                this.bluetoothAdapter.isEnabled() == false)
        {
            return false;
        }

        try
        {
            this.device = device;

            final BluetoothDevice bluetoothDevice =
                    (BluetoothDevice) this.device.device;

            bluetoothDevice.getType();
            LogFilter.logCategory( LogCategory.KDC_LE_SMART );

            // LE, dual-mode and unknown device types all go ahead; only DEVICE_TYPE_CLASSIC is
            // refused.
            if (bluetoothDevice.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC)
            {
                if (this.gatt != null)
                {
                    this.gatt.disconnect();
                    this.gatt.close();
                }

                // State 2 is reported before the attempt; autoConnect false makes a direct attempt
                // rather than waiting for the device to show up.
                setConnectionState( 2 );
                this.gatt = bluetoothDevice.connectGatt(context, false, gattCallback);
                connected = true;
            }
        }
        catch (ClassCastException err)
        {
            // Thrown when device.device is not a BluetoothDevice; the code then reports state 5
            // below.
            err.printStackTrace();
        }

        // Also covers connectGatt returning null.
        if (connected == false || this.gatt == null)
        {
            setConnectionState( 5 );
        }

        return connected;
    }

    /**
     * Splits data into 20-byte pieces. Each piece must be accepted by the stack and then confirmed
     * within 1000 ms while the link stays up; the first failure stops the loop.
     */
    @Override
    public final boolean write(byte[] data)
    {
        byte[] segment =
                new byte[20];
        boolean dataSent =
                false;

        if (this.writeCharacteristic == null)
        {
            return dataSent;
        }

        int remainder =
                data.length;

        try
        {
            this.writeLock.lock();
            // The loop also ends as soon as teardown clears connected.
            while (remainder > 0 && connected)
            {

                // The offset is data.length - remainder. For 45 bytes the pieces are 20 bytes at
                // offset 0, 20 at 20 and 5 at 40; only the last, short piece gets a new array. For
                // 40 bytes no short piece is made.
                if (remainder < 20)
                {
                    segment = new byte[remainder];

                    System.arraycopy( data, (data.length - remainder),
                            segment, 0, segment.length );

                    remainder = 0;
                }
                else
                {

                    System.arraycopy( data, (data.length - remainder),
                            segment, 0, segment.length );

                    remainder -= segment.length;
                }

                this.writeCharacteristic.setValue( segment );
                // False means the write could not be started; the loop then breaks with the piece
                // unsent.
                dataSent = this.gatt.writeCharacteristic( this.writeCharacteristic );

                if (dataSent)
                {
                    LogFilter.logCategory( LogCategory.KDC_LE_SMART );
                    // A timeout makes await return false. A wake from teardown returns true, but
                    // connected is then false, so both count as failure.
                    dataSent = this.writeDone.await( 1000, TimeUnit.MILLISECONDS ) && this.connected;

                    if (dataSent)
                    {
                        LogFilter.logCategory( LogCategory.KDC_LE_SMART );

                        // There is no pause after the final piece.
                        if (remainder > 0)
                        {
                            try
                            {
                                this.notifyLock.lock();
                                this.notifyDone.await( 100, TimeUnit.MILLISECONDS );
                            }
                            finally
                            {
                                this.notifyLock.unlock();
                            }
                        }

                    }
                    else
                    {
                        LogFilter.logCategory( LogCategory.KDC_LE_SMART );
                        break;
                    }
                }
                else
                {
                    LogFilter.logCategory( LogCategory.KDC_LE_SMART );
                    break;
                }
            }
        }
        catch (InterruptedException err)
        {
            // passed on unchecked, as write() declares no exceptions
            throw sneakyThrow( err );
        }
        catch (Exception err)
        {
            err.printStackTrace();
        }
        finally
        {
            this.writeLock.unlock();
        }

        // True only when every piece was confirmed. Empty data returns false because the loop
        // never runs, and any other exception is printed and also returns false.
        return dataSent && remainder == 0;
    }

    /**
     * Synchronized, so concurrent state changes are applied one at a time.
     */
    public final synchronized void setConnectionState(final int state)
    {
        LogFilter.logCategory( LogCategory.KDC_LE_SMART );

        // 3 marks the link as up; 0, 4 and 5 take it down and wake pending writers
        switch( state )
        {
            case 3:
                this.connected = true;
                break;

            case 0:
            case 4:
            case 5:
                this.connected = false;

                try
                {
                    // A condition can only be signalled while its lock is held; this wakes a
                    // writer waiting for confirmation of a piece.
                    this.writeLock.lock();
                    this.writeDone.signalAll();
                }
                finally
                {
                    this.writeLock.unlock();
                }

                try
                {
                    this.notifyLock.lock();
                    this.notifyDone.signalAll();
                }
                finally
                {
                    this.notifyLock.unlock();
                }
                break;
        }

        // Every state, including ones the switch ignores such as 2, is passed on. Each call starts
        // a new thread, so listener code never runs on the caller's thread, and two quick changes
        // may reach the listener in either order.
        new StateNotifier( this, state ).start();
    }

    /**
     * Pending handler work is dropped before the thread is quit, so none of it runs afterwards.
     */
    @Override
    public final void release()
    {
        LogFilter.logCategory( LogCategory.KDC_LE_SMART );

        this.callback = null;

        if (this.gatt != null)
        {
            this.gatt.disconnect();
            this.gatt.close();
        }

        if (this.handler != null)
        {
            this.handler.removeCallbacksAndMessages( null );
        }

        if (this.handlerThread != null)
        {
            this.handlerThread.interrupt();
            this.handlerThread.quit();
        }
    }

    /**
     * Throws a checked exception unchanged without declaring it, because the unchecked cast to T
     * is not checked at run time. The return type lets callers write "throw sneakyThrow(e)" so the
     * compiler sees that the statement never completes.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
    {
        throw (T) thrown;
    }


    // The reader that BLE scan results go to (LeScanListener drops them while it is null).
    public ReaderController reader;
}
