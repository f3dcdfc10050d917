/*
 * Thread with two modes chosen by constructor. Built with a reader and a port (mode 0), it reports
 * state 3, then reads the port while the reader stays connected, hands each non-empty chunk to the
 * reader's listener, and reports state 0 or 4 when a read fails. Built with no arguments (mode 1),
 * run makes a single DataProcessor.process call on bytesRead and buffer and stores its result in
 * device, so owner and buffer must be set first.
 */
package pelvatia.kdc.sdk;

import app.processing.DataProcessor;

import java.io.IOException;
import java.util.Locale;

public final class UsbReadThread
  extends Thread
{
  public int bytesRead;
  /**
   * One 2048-byte array reused for every read, so a listener sees its contents overwritten by the
   * next read and must copy what it keeps.
   */
  public byte[] buffer;
  public Object owner;
  public Object device;
  public final int mode;
  
  public UsbReadThread(UsbReaderConnection reader, UsbSerialPort device)
  {
    mode = 0;
    owner = reader;
    buffer = new byte[2048];
    setName("UsbReadThread");
    this.device = device;
  }
  
  /**
   * Skips the port close when device is null. If the reader still counts as connected, it reports
   * state 0 when disconnecting is set and 4 otherwise, then clears disconnecting.
   */
  public void close()
  {
    try
    {
      if (false) {
        throw (IOException)null;
      }
      if (device != null) {
        ((UsbSerialPort)device).close();
      }
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
    if (((UsbReaderConnection)owner).connected)
    {
      UsbReaderConnection reader = (UsbReaderConnection)owner;
      if (reader.disconnecting) {
        reader.notifyState(0);
      } else {
        reader.notifyState(4);
      }
      reader.disconnecting = false;
    }
  }
  
  public final void run()
  {
    switch (mode)
    {
    case 0: 
      LogFilter.logCategory(LogCategory.KDC_USB);
      ((UsbReaderConnection)owner).notifyState(3);
      // Ends when connected drops, when the thread is interrupted, or when a read throws; an
      // interrupt is seen between reads, each bounded by the 300 ms timeout.
      while ((((UsbReaderConnection)owner).connected) && (!isInterrupted())) {
        try
        {
          if (false) {
            throw (IOException)null;
          }
          // read returns 0 on timeout or a failed transfer, so an idle port just loops again.
          bytesRead = ((UsbSerialPort)device).read(300, buffer);
          if (LogFilter.isCategoryEnabled(LogCategory.KDC_USB_READ)) {
            for (int i = 0; i < bytesRead; i++) {
              String.format(Locale.US, "read: [%d][%d:0x%x]", new Object[] { Integer.valueOf(i), Byte.valueOf(buffer[i]), Byte.valueOf(buffer[i]) });
            }
          }
          if ((bytesRead > 0) && (((UsbReaderConnection)owner).listener != null)) {
            ((UsbReaderConnection)owner).listener.onDataReceived(bytesRead, buffer);
          }
        }
        catch (IOException ex)
        {
          // Breaking after the report ends run; a new thread is needed to read again.
          UsbReaderConnection reader = (UsbReaderConnection)owner;
          if (reader.disconnecting) {
            reader.notifyState(0);
          } else {
            reader.notifyState(4);
          }
          reader.disconnecting = false;
          break;
        }
        catch (Exception ex)
        {
          UsbReaderConnection reader = (UsbReaderConnection)owner;
          if (reader.disconnecting) {
            reader.notifyState(0);
          } else {
            reader.notifyState(4);
          }
          reader.disconnecting = false;
          ex.printStackTrace();
          
          break;
        }
      }
      LogFilter.logCategory(LogCategory.KDC_USB);
      break;
    case 1: 
      device = ((DataProcessor)owner).process(bytesRead, buffer);
    }
  }
  
  public UsbReadThread()
  {
    mode = 1;
  }
}
