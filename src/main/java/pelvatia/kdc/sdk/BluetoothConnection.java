/*
 * Manages one Bluetooth serial link for a KDCDevice through three worker threads: connect starts a
 * BackgroundWorker for the device, setupConnection replaces every worker with a ChatThread built
 * on the given socket, and start launches a MessageThread. stop, start, connect and
 * setupConnection all cancel existing workers while holding the instance monitor, which also
 * guards state through setState and getState. setState turns each state code into the connected
 * flag and starts a StateNotifier, while writeBytes sends bytes on outputStream under its own
 * writeLock.
 */
package pelvatia.kdc.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import app.analytics.BackgroundWorker;
import app.analytics.MessageThread;
import app.ui5.ChatThread;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

public final class BluetoothConnection
  implements KDCConnection
{
  /**
   * The standard Serial Port Profile service UUID.
   */
  public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
  
  /**
   * Static, so one value is shared by every instance: stop sets it from its argument, and connect
   * and start reset it to false.
   */
  public static boolean stopped = false;
  /**
   * Written only by setState and read under the instance monitor by getState; connect compares it
   * with 2 and release with 1.
   */
  public int state = 0;
  /**
   * Volatile so isConnected can read it without taking the monitor; setState derives it from the
   * state code.
   */
  public volatile boolean connected = false;
  public final boolean enabled = true;
  public BluetoothAdapter adapter;
  public BackgroundWorker connectThread;
  public ChatThread readThread;
  public MessageThread startThread;
  /**
   * Serializes writeBytes so the bytes of two concurrent writes are not interleaved on
   * outputStream.
   */
  public final ReentrantLock writeLock = new ReentrantLock();
  
  public boolean busy = false;
  public InputStream inputStream;
  /**
   * writeBytes needs this set: a null stream raises NullPointerException, which the generic catch
   * prints, and the write returns false.
   */
  public OutputStream outputStream;
  public KDCDevice device;
  public final Object stateListener;
  public Object dataListener;
  
  public BluetoothConnection(DeviceStateListener stateListener, DataListener dataListener)
  {
    // getDefaultAdapter returns null on hardware without Bluetooth; connect asks again when
    // adapter is null.
    adapter = BluetoothAdapter.getDefaultAdapter();
    this.stateListener = stateListener;
    this.dataListener = dataListener;
  }
  
  public final void setDeviceInfo(KDCDeviceInfo info) {}
  
  public final KDCDeviceInfo getDeviceInfo()
  {
    return null;
  }
  
  /**
   * Reads state under the same monitor that setState holds, so a caller sees the latest code
   * rather than a stale cached one.
   */
  public static int getState(BluetoothConnection connection)
  {
    synchronized (connection)
    {
      return connection.state;
    }
  }
  
  /**
   * Each worker is interrupted only while alive, then closed or cancelled, and its field cleared,
   * so a second call only sets stopped; state and connected are left unchanged.
   */
  public final synchronized void stop(boolean fromService)
  {
    stopped = fromService;
    
    LogFilter.logCategory(LogCategory.KDC_BT);
    if (connectThread != null)
    {
      if (connectThread.isAlive()) {
        connectThread.interrupt();
      }
      connectThread.closeSocket();
      connectThread = null;
    }
    if (readThread != null)
    {
      if (readThread.isAlive()) {
        readThread.interrupt();
      }
      readThread.cancel();
      readThread = null;
    }
    if (startThread != null)
    {
      if (startThread.isAlive()) {
        startThread.interrupt();
      }
      startThread.cancel();
      startThread = null;
    }
  }
  
  /**
   * Stores the device before the cast, so it stays recorded even when the cast fails; a device
   * field that is not a BluetoothDevice throws ClassCastException, which is printed, and the
   * result is false. Otherwise the result is true as soon as the worker thread starts.
   */
  public final synchronized boolean connect(KDCDevice device)
  {
    boolean connected = false;
    try
    {
      this.device = device;
      stopped = false;
      
      BluetoothDevice btDevice = (BluetoothDevice)device.device;
      if (adapter == null) {
        adapter = BluetoothAdapter.getDefaultAdapter();
      }
      Objects.toString(btDevice);
      LogFilter.logCategory(LogCategory.KDC_BT);
      // Only state 2 tears down the previous connect worker here; readThread is cleared in every
      // state.
      if (state == 2) {
        if (connectThread != null)
        {
          if (connectThread.isAlive()) {
            connectThread.interrupt();
          }
          connectThread.closeSocket();
          connectThread = null;
        }
      }
      if (readThread != null)
      {
        if (readThread.isAlive()) {
          readThread.interrupt();
        }
        readThread.cancel();
        readThread = null;
      }
      connectThread = new BackgroundWorker(this, btDevice);
      connectThread.start();
      
      connected = true;
    }
    catch (ClassCastException e)
    {
      e.printStackTrace();
    }
    return connected;
  }
  
  public final boolean isAvailable()
  {
    return enabled;
  }
  
  public final boolean write(byte[] data)
    throws IOException, InterruptedException
  {
    // Always takes the byte-by-byte path, so each byte costs a 10 ms pause: 50 bytes take at least
    // 500 ms.
    return writeBytes(data, true);
  }
  
  public final void flush() {}
  
  public final boolean isConnected()
  {
    return connected;
  }
  
  public final void close() {}
  
  /**
   * Code 3 sets connected, 0, 4 and 5 clear it, and any other code such as 1 or 2 leaves it as it
   * was. Every call starts a new StateNotifier, even when s equals the current state.
   */
  public final synchronized void setState(int s)
  {
    switch (s)
    {
    case 3: 
      connected = true;
      break;
    case 4: 
    case 5: 
      connected = false;
      break;
    case 0: 
      connected = false;
    }
    state = s;
    new StateNotifier(this, s).start();
  }
  
  public final KDCDevice getDevice()
  {
    return device;
  }
  
  /**
   * Static, but synchronized on the instance, so it cannot run alongside stop, connect, start or
   * setState. Workers are cancelled without an interrupt before the ChatThread starts. The
   * existing KDCDevice is updated in place; one is created only when none exists, and when both
   * are null the device stays null.
   */
  public static void setupConnection(BluetoothConnection instance, BluetoothSocket socket, BluetoothDevice device)
  {
    synchronized (instance)
    {
      LogFilter.logCategory(LogCategory.KDC_BT);
      if (instance.connectThread != null)
      {
        instance.connectThread.closeSocket();
        instance.connectThread = null;
      }
      if (instance.readThread != null)
      {
        instance.readThread.cancel();
        instance.readThread = null;
      }
      if (instance.startThread != null)
      {
        instance.startThread.cancel();
        instance.startThread = null;
      }
      instance.readThread = new ChatThread(instance, socket);
      instance.readThread.start();
      if (instance.device != null) {
        instance.device.device = device;
      } else if (device != null) {
        instance.device = new KDCDevice(device);
      }
    }
  }
  
  /**
   * On the byte path each byte is written and then followed by a 10 ms sleep; otherwise the whole
   * array is written and flushed. IOException and InterruptedException are rethrown after finally
   * releases the lock, and an interrupt mid-array leaves the earlier bytes already sent. Any other
   * exception is printed and gives false.
   */
  public final boolean writeBytes(byte[] data, boolean byteByByte)
    throws IOException, InterruptedException
  {
    boolean written = false;
    ReentrantLock lock = writeLock;
    lock.lock();
    try
    {
      if (byteByByte)
      {
        for (byte value : data)
        {
          String.format(Locale.US, "write: [%d:0x%x]", new Object[] { Byte.valueOf(value), Byte.valueOf(value) });
          LogFilter.logCategory(LogCategory.KDC_BT_WRITE);
          outputStream.write(value);
          Thread.sleep(10L);
        }
      }
      else
      {
        if (LogFilter.isCategoryEnabled(LogCategory.KDC_BT_WRITE))
        {
          for (byte value : data)
          {
            String.format(Locale.US, "write: [%d:0x%x]", new Object[] { Byte.valueOf(value), Byte.valueOf(value) });
          }
        }
        outputStream.write(data);
        outputStream.flush();
      }
      written = true;
    }
    catch (IOException|InterruptedException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      lock.unlock();
    }
    return written;
  }
  
  public final void release()
  {
    stop(false);
    // stop does not change state, so only a connection still in state 1 is moved to 0 here.
    if (state == 1) {
      setState(0);
    }
    dataListener = null;
    // A later connect fetches the adapter again because it checks for null.
    adapter = null;
  }
  
  public final synchronized void start()
  {
    LogFilter.logCategory(LogCategory.KDC_BT);
    if (connectThread != null)
    {
      connectThread.closeSocket();
      connectThread = null;
    }
    if (readThread != null)
    {
      readThread.cancel();
      readThread = null;
    }
    if (startThread != null)
    {
      startThread.cancel();
      startThread = null;
    }
    startThread = new MessageThread(this);
    startThread.start();
    // Cleared only after the new MessageThread has started.
    stopped = false;
  }
}
