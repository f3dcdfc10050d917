/*
 * Common contract for the reader's transports, implemented here by BluetoothConnection and
 * RemoteConnection, covering the connect, start, stop and release lifecycle, status queries and
 * byte writes.
 */
package pelvatia.kdc.sdk;

import java.io.IOException;

public abstract interface KDCConnection
{
  public abstract void setDeviceInfo(KDCDeviceInfo info);
  
  public abstract void close();
  
  public abstract KDCDeviceInfo getDeviceInfo();
  
  public abstract KDCDevice getDevice();
  
  public abstract boolean isConnected();
  
  public abstract boolean isAvailable();
  
  public abstract void start();
  
  public abstract void stop(boolean fromService);
  
  public abstract boolean connect(KDCDevice device);
  
  /**
   * May block: BluetoothConnection pauses 10 ms after each byte.
   */
  public abstract boolean write(byte[] data)
    throws IOException, InterruptedException;
  
  public abstract void flush();
  
  public abstract void release();
}
