/*
 * Drives a USB serial link to a supported reader. connect checks the device's vendor and product
 * ids against a static table, opens the port, drains stale input and starts a read thread. write
 * sends bytes one at a time under a write lock. notifyState updates the connected flag and starts
 * a StateNotifier thread for each change. stop closes the port but keeps the port object, while
 * release also drops it and the pending listener.
 */
package pelvatia.kdc.sdk;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class UsbReaderConnection implements KDCConnection {
   // USB vendor id -> supported product ids
   public static final LinkedHashMap vendorProductMap = new LinkedHashMap();
   public boolean disconnecting;
   public KDCDevice device;
   public final boolean ready;
   /**
    * Volatile because notifyState writes it under the object monitor while isConnected reads it
    * without locking.
    */
   public volatile boolean connected;
   public final KdcReader listener;
   public KdcReader pendingListener;
   public UsbSerialPort serialIo;
   /**
    * Every path that replaces or clears this first interrupts a live thread and closes it.
    */
   public UsbReadThread readThread;
   public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

   @Override
   public final void close() {
   }

   @Override
   public final KDCDeviceInfo getDeviceInfo() {
      return null;
   }

   @Override
   public final boolean isAvailable() {
      return false;
   }

   @Override
   public final void start() {
   }

   @Override
   public final void stop(boolean disconnecting) {
      this.disconnecting = disconnecting;
      if (this.readThread != null) {
         if (this.readThread.isAlive()) {
            this.readThread.interrupt();
         }

         this.readThread.close();
      }

      this.readThread = null;
      if (this.serialIo != null) {
         try {
            this.serialIo.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      // serialIo is kept here, closed, so a later connect can reopen the same object.
      this.device = null;
   }

   @Override
   public final void release() {
      // Unlike stop, this also clears the pending listener and the port object, and it leaves
      // disconnecting untouched.
      this.pendingListener = null;
      if (this.readThread != null) {
         if (this.readThread.isAlive()) {
            this.readThread.interrupt();
         }

         this.readThread.close();
      }

      this.readThread = null;
      if (this.serialIo != null) {
         try {
            this.serialIo.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      this.serialIo = null;
      this.device = null;
   }

   @Override
   public final void setDeviceInfo(KDCDeviceInfo info) {
   }

   @Override
   public final boolean connect(KDCDevice target) {
      // Each rejection returns false without changing state: a null target, a type other than
      // exactly "USB", a null device, an unknown vendor, or a product id missing from that
      // vendor's list.
      if (target != null && target.type.equals("USB")) {
         UsbDevice usbDevice;
         if ((usbDevice = (UsbDevice)target.device) != null) {
            int[] productIds;
            if ((productIds = (int[])vendorProductMap.get(usbDevice.getVendorId())) != null) {
               int productId = usbDevice.getProductId();
               int count = productIds.length;

               for(int index = 0; index < count; ++index) {
                  if (productId == productIds[index]) {
                     if (this.readThread != null) {
                        if (this.readThread.isAlive()) {
                           this.readThread.interrupt();
                        }

                        this.readThread.close();
                        this.readThread = null;
                     }

                     // The device and state 2 are set before the open attempt, so state 2 is
                     // reported even when the open fails and state 5 follows.
                     this.device = target;
                     this.notifyState(2);

                     try {
                        boolean opened;
                        // A false return and an IOException are handled the same way, by closing
                        // the port and reporting state 5; only a successful open starts the read
                        // thread.
                        if (opened = this.serialIo.open(usbDevice)) {
                           UsbSerialPort port = this.serialIo;
                           // Each read waits up to the given timeout of 100 and discards what
                           // arrived, and the loop stops when a read returns 0 or less.
                           byte[] buffer = new byte[2048];

                           // drain pending input before the read thread starts
                           for(; port.read(100, buffer) > 0; LogFilter.logCategory(LogCategory.KDC_USB_CDC)) {
                           }

                           this.startReadThread();
                        } else {
                           if (this.serialIo != null) {
                              try {
                                 this.serialIo.close();
                              } catch (IOException e) {
                                 e.printStackTrace();
                              }
                           }

                           this.notifyState(5);
                        }

                        // true means the port opened and reading started; connect itself never
                        // sets connected to true.
                        return opened;
                     } catch (IOException e) {
                        e.printStackTrace();
                        if (this.serialIo != null) {
                           try {
                              this.serialIo.close();
                           } catch (IOException closeError) {
                              closeError.printStackTrace();
                           }
                        }

                        this.notifyState(5);
                     }

                     return false;
                  }
               }
            }
         }
      }

      return false;
   }

   @Override
   public final boolean isConnected() {
      return this.connected;
   }

   @Override
   public final void flush() {
   }

   // Writes one byte at a time, pausing between bytes.
   @Override
   public final boolean write(byte[] data) throws IOException, InterruptedException {
      boolean wrote = false;
      byte[] chunk = new byte[1];
      int index = 0;

      while(index < data.length) {
         try {
            // The lock is taken and released for each byte, so other holders can interleave
            // between bytes, and the 10 ms pause runs while the lock is held. An empty array
            // returns false.
            this.lock.writeLock().lock();
            chunk[0] = data[index];
            if (LogFilter.isCategoryEnabled(LogCategory.KDC_USB_WRITE)) {
               String.format(Locale.US, "Write: [%d][%d:0x%x]", index, data[index], data[index]);
            }

            int written;
            if ((written = this.serialIo.write(chunk)) > 0) {
               wrote = true;
            }

            Thread.sleep(10L);
            // Advances by the count the port reports, so a return of 0 retries the same byte after
            // the pause.
            index += written;
         } catch (IOException e) {
            throw e;
         } catch (InterruptedException e) {
            throw e;
         } finally {
            this.lock.writeLock().unlock();
         }
      }

      return wrote;
   }

   @Override
   public final KDCDevice getDevice() {
      return this.device;
   }

   /**
    * States 0, 4 and 5 clear connected, 3 sets it, and any other value leaves it alone. The flag
    * changes before the notifier thread starts, but separate threads may deliver notifications out
    * of call order.
    */
   public final synchronized void notifyState(int state) {
      LogFilter.logCategory(LogCategory.KDC_USB);
      switch (state) {
         case 0:
            this.connected = false;
            break;
         case 1:
         case 2:
         default:
            break;
         case 3:
            this.connected = true;
            break;
         case 4:
         case 5:
            this.connected = false;
      }

      (new StateNotifier(this, state)).start();
   }

   public final synchronized void startReadThread() {
      LogFilter.logCategory(LogCategory.KDC_USB);
      if (this.readThread != null) {
         if (this.readThread.isAlive()) {
            this.readThread.interrupt();
         }

         this.readThread.close();
      }

      this.readThread = null;
      (this.readThread = new UsbReadThread(this, this.serialIo)).start();
   }

   /**
    * The port object is built here, once, so it exists before any connect; listener is fixed,
    * while pendingListener can later be cleared by release.
    */
   public UsbReaderConnection(Context context, KdcReader listener, KdcReader pendingListener) {
      this.ready = true;
      new WeakReference<>(context);
      this.serialIo = new UsbSerialPort(context);
      this.listener = listener;
      this.pendingListener = pendingListener;
   }

   static {
      vendorProductMap.put(7232, new int[]{1081});
   }
}
