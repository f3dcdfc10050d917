/*
 * Opens a USB device's last interface as a serial port and moves bytes over its bulk endpoints.
 * open claims the interface, takes endpoint 0 for writing and endpoint 1 for reading, and sends a
 * CDC line-coding request built from the fixed 115200 baud, 8 data bits and 1 stop bit. read and
 * write each pass through their own 2048-byte buffer under their own lock, so a read and a write
 * can run at the same time; close releases the interface and the connection.
 */
package pelvatia.kdc.sdk;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.util.Objects;

public final class UsbSerialPort
{
  public final byte[] readBuffer;
  public final byte[] writeBuffer;
  public final UsbManager usbManager;
  public final Object writeLock;
  public final Object readLock;
  public final int baudRate;
  public final int dataBits;
  public final int stopBits;
  public UsbDeviceConnection connection;
  public UsbInterface dataInterface;
  public UsbEndpoint readEndpoint;
  public UsbEndpoint writeEndpoint;
  
  public UsbSerialPort(Context context)
  {
    usbManager = ((UsbManager)context.getSystemService(Context.USB_SERVICE));
    readLock = new Object();
    writeLock = new Object();
    readBuffer = new byte[2048];
    writeBuffer = new byte[2048];
    
    baudRate = 115200;
    dataBits = 8;
    stopBits = 1;
  }
  
  /**
   * A second call finds connection null and only clears the fields; read and write check
   * connection first, so after close they transfer nothing.
   */
  public final void close() throws IOException
  {
    if (connection != null)
    {
      if (dataInterface != null) {
        connection.releaseInterface(dataInterface);
      }
      connection.close();
    }
    connection = null;
    dataInterface = null;
  }
  
  /**
   * Returns false without opening when device is null, permission has not been granted, or
   * openDevice returns null, and throws IOException when the interface cannot be claimed. A failed
   * line-coding request is only logged, so open still returns true.
   */
  public final boolean open(UsbDevice device)
    throws IOException
  {
    boolean opened = false;
    
    if ((device != null) && (usbManager.hasPermission(device)))
    {
      connection = usbManager.openDevice(device);
      if (connection != null)
      {
        device.getInterfaceCount();
        LogFilter.logCategory(LogCategory.KDC_USB_CDC);
        
        // The last interface is taken: on a device with interfaces 0 and 1 this is interface 1.
        dataInterface = device.getInterface(device.getInterfaceCount() - 1);
        Objects.toString(dataInterface);
        LogFilter.logCategory(LogCategory.KDC_USB_CDC);
        if (!connection.claimInterface(dataInterface, true)) {
          throw new IOException("Could not claim data interface.");
        }
        writeEndpoint = dataInterface.getEndpoint(0);
        writeEndpoint.getDirection();
        LogFilter.logCategory(LogCategory.KDC_USB_CDC);
        
        readEndpoint = dataInterface.getEndpoint(1);
        readEndpoint.getDirection();
        LogFilter.logCategory(LogCategory.KDC_USB_CDC);
        
        LogFilter.logCategory(LogCategory.KDC_USB_CDC);
        
        byte stopBitsByte;
        // stopBits is fixed at 1 by the constructor, so byte 0 is sent; the default branch throws
        // for any value other than 1, 2 or 3.
        switch (stopBits)
        {
        case 1: 
          stopBitsByte = 0;
          break;
        case 3: 
          stopBitsByte = 2;
          break;
        case 2: 
          stopBitsByte = 3;
          break;
        default: 
          throw new IllegalArgumentException("Bad value for stopBits: " + stopBits);
        }
        // CDC line coding: baud rate, stop bits, parity, data bits
        byte[] msg = {
          (byte)(baudRate & 0xFF), 
          (byte)(baudRate >> 8 & 0xFF), 
          (byte)(baudRate >> 16 & 0xFF), 
          0, 
          stopBitsByte, (byte)0, 
          (byte)dataBits };
        // Request type 33 (0x21, class request to an interface) with request 32 (0x20,
        // SET_LINE_CODING). For 115200 (0x01C200) the rate bytes are 0x00, 0xC2, 0x01, then 0 as
        // the high byte, followed by stop bits, parity 0 and data bits 8: seven bytes, with a
        // one-second timeout.
        if (connection.controlTransfer(33, 32, 0, 0, msg, msg.length, 1000) < 0) {
          LogFilter.logCategory(LogCategory.KDC_USB_CDC);
        }
        opened = true;
      }
    }
    return opened;
  }
  
  /**
   * Reads at most min(dest.length, 2048) bytes, so a 64-byte dest takes at most 64. With no
   * connection, or when bulkTransfer reports a negative count, it returns 0 and dest is untouched.
   */
  public final int read(int timeout, byte[] dest)
  {
    int numBytesRead = 0;
    synchronized (readLock)
    {
      int readAmt = Math.min(dest.length, readBuffer.length);
      if (connection != null) {
        numBytesRead = connection.bulkTransfer(readEndpoint, readBuffer, readAmt, timeout);
      }
      if (numBytesRead < 0) {
        return 0;
      }
      System.arraycopy(readBuffer, 0, dest, 0, numBytesRead);
    }
    return numBytesRead;
  }
  
  /**
   * Sends src in chunks of at most 2048 bytes, advancing by whatever each transfer reports. When
   * every transfer sends a whole chunk, 5000 bytes go as 2048 from src itself, then 2048 and 904
   * copied from offsets 2048 and 4096. An empty src sends nothing and returns 0. A transfer of
   * zero or fewer bytes, including one with no connection, throws IOException; otherwise the total
   * returned equals src.length.
   */
  public final int write(byte[] src)
    throws IOException
  {
    int offset = 0;
    for (int numBytesWrite = 0; offset < src.length; offset += numBytesWrite)
    {
      int length = 0;
      byte[] writeBuffer = null;
      synchronized (writeLock)
      {
        length = Math.min(src.length - offset, this.writeBuffer.length);
        // The first chunk needs no copy because bulkTransfer sends length bytes from index 0;
        // later chunks are copied so that they start at index 0.
        if (offset == 0) {
          writeBuffer = src;
        } else {
          System.arraycopy(src, offset, this.writeBuffer, 0, length);
          writeBuffer = this.writeBuffer;
        }
        numBytesWrite = 0;
        if (connection != null) {
          numBytesWrite = connection.bulkTransfer(writeEndpoint, writeBuffer, length, 200);
        }
      }
      if (numBytesWrite <= 0) {
        throw new IOException("Error attempted: " + length + 
          " bytes at offset: " + offset + " length: " + src.length + " Written: " + numBytesWrite);
      }
      LogFilter.logCategory(LogCategory.KDC_USB_CDC);
    }
    return offset;
  }
}
