/*
 * Runs one Bluetooth or KDC connection attempt on its own thread, with the branch fixed by the
 * constructor used. The no-argument constructor gives mode 1, where the caller must fill socket,
 * owner and extra before start(); run then calls the reader's k with the connection and, on
 * success, may rename a USB device and wakes threads waiting on the reader's lock. The
 * BI300Service constructor gives mode 2, which prepares an RFCOMM socket; run connects it and
 * either hands socket and device back to the service or reports failure through it. The
 * BluetoothService constructor gives mode 0, which only stores the socket and its output stream.
 */
package app.ui5;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Message;

import com.mypidion.BI300SDK.BI300Service;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pelvatia.kdc.sdk.KDCDevice;
import pelvatia.kdc.sdk.KDCDeviceInfo;
import pelvatia.kdc.sdk.f0_2;
import pelvatia.kdc.sdk.KDCConnection;
import app.util4.AppHelper;

public final class DeviceConnectThread extends Thread {

    /**
     * These fields are typed Object because their meaning depends on mode. In mode 1 they are a
     * WeakReference to the reader, the KDCDevice and the KDCConnection.
     */
    public Object socket;
    public Object owner;
    /**
     * Set once by the constructor and used by run to pick its branch: 0, 1 or 2.
     */
    public final int mode;
    /**
     * In mode 0 this holds the socket's OutputStream, or null if getOutputStream failed; in mode 2
     * it holds the BluetoothDevice passed to the constructor.
     */
    public Object extra;


    /**
     * Leaves socket, owner and extra null; the caller must set them to the mode 1 objects before
     * start(), or run returns at its null check.
     */
    public DeviceConnectThread() {
        mode = 1;
    }


    public DeviceConnectThread(final BluetoothService service, final BluetoothSocket socket) {
        mode = 0;
        OutputStream tmpOut = null;
        this.owner = service;
        this.socket = socket;
        try {
            tmpOut = socket.getOutputStream();
        } catch (IOException e) {
            AppHelper.logException("temp sockets not created", e, DeviceConnectThread.class.getSimpleName());
        }

        // A failed getOutputStream is only logged, so extra can be null while socket is still set.
        this.extra = tmpOut;

    }


    /**
     * A failure to close is logged and not rethrown, so callers cannot tell whether the socket
     * closed.
     */
    public final void cancel() {
        try {
            ((BluetoothSocket) this.socket).close();
        } catch (IOException e) {
            AppHelper.logException("close() of connect socket failed", e, DeviceConnectThread.class.getSimpleName());
        }
    }

    public DeviceConnectThread(BI300Service service, BluetoothDevice device) {

        mode = 2;

        this.owner = service;

        BluetoothSocket tmp = null;
        this.socket = null;
        this.extra = device;

        // A first socket is created and closed before the one that is kept
        try {
            tmp = device.createRfcommSocketToServiceRecord(BI300Service.g);
            tmp.close();
            tmp = device.createRfcommSocketToServiceRecord(BI300Service.g);

        }  catch (IOException ignored) {
            // On any IOException socket stays null, which makes run report d(4) to the service
            // instead of connecting.
            tmp = null;
        }
        this.socket = tmp;
    }

    public void run() {
        switch (this.mode) {
            case 1:
                // The reader is held weakly, so get() returns null once it has been collected, and
                // run then returns at the check below.
                final f0_2 kdcReader = (f0_2) ((WeakReference) this.socket).get();
                final KDCDevice kdcConnectDevice= (KDCDevice) this.owner;
                final KDCConnection kdcConnection = (KDCConnection) this.extra;

                // Make sure the kdcReader and kDCConnection are valid
                if((kdcReader == null) ||
                        (kdcConnection == null) ||
                        (kdcConnectDevice == null) ||
                        Thread.currentThread().isInterrupted()) {

                    Objects.toString(kdcReader);
                    Objects.toString(kdcConnection);
                    Objects.toString(kdcConnectDevice);
                    return;
                }

                if(kdcConnectDevice.type.equals("BLUETOOTH")) {
                    // Get the device

                    try {
                        BluetoothDevice device = (BluetoothDevice) kdcConnectDevice.device;
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }

                }

                // This call runs on this thread; its boolean result, together with the interrupt
                // flag, picks one of the three branches below.
                final boolean res = kdcReader.k(kdcConnection);
                // If the thread was interrupted, and the connection is no longer valid
                if(isInterrupted() && !kdcConnection.isConnected()) {
                    Objects.toString(kdcConnection);
                    kdcConnection.isConnected();
                    Objects.toString(kdcReader.v);
                    kdcReader.c();
                }

                else if(!res) {
                    // A false result with no interrupt passes false to the reader's m.
                    kdcReader.m(false);
                }
                else {

                    KDCDeviceInfo deviceInfo = kdcReader.deviceInfo;
                    if(deviceInfo != null) {

                        // Only USB devices are renamed; Bluetooth devices keep their existing
                        // kdcName.
                        if(kdcConnectDevice.type.equals("USB")) {
                            String sn = deviceInfo.serialNumber;

                            // Get the model name
                            String barcodeString = deviceInfo.deviceModel.GetModelName();

                            if((sn != null) && (barcodeString != null)) {
                                // Shorten the model name to its KDC part, if it has one
                                final Matcher m = Pattern.compile("KDC[0-9]+").matcher(barcodeString);
                                if(m.find()) {
                                    barcodeString = m.group();
                                }

                                String usbdeviceName;
                                // Append the last six characters of sn to the USB device name
                                try {
                                    // Example: model "KDC350Ci" with serial "0123456789" gives
                                    // "KDC350[456789]"; a serial under six characters makes
                                    // substring throw, and kdcName is left unchanged.
                                    usbdeviceName = barcodeString + "[" + sn.substring(sn.length() - 6, sn.length()) + "]";
                                    kdcConnectDevice.kdcName = usbdeviceName;
                                } catch (IndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }

                    // The reader's lock is taken around signalAll and released in finally, so it
                    // is not left held if signalling throws.
                    final ReentrantLock lock = kdcReader.b;


                    lock.lock();
                    try {
                        // Wake the threads waiting on the reader's condition
                        kdcReader.c.signalAll();
                    } finally {
                        lock.unlock();
                    }
                }

                break;
            // Mode 2: discovery is cancelled through the service's a field before the blocking
            // connect.
            case 2:
                // Cancel discovery before connecting
                setName("ConnectThread");
                ((BI300Service) owner).a.cancelDiscovery();

                // Make a connection to the BluetoothSocket
                if (socket != null) {
                    try {
                        // This is a blocking call and will only return on a successful connection or an exception
                        ((BluetoothSocket) socket).connect();
                    } catch (final IOException e) {
                        final BI300Service bT_service = (BI300Service) this.owner;
                        // On connect failure the service gets d(1), a message with what 5 carrying
                        // the toast text is sent through its b, and the socket is closed before
                        // returning.
                        bT_service.d(1);
                        final Message bTMsg = bT_service.b.obtainMessage(5);
                        final Bundle bTBundle = new Bundle();
                        bTBundle.putString("toast", "Unable to connect device");
                        bTMsg.setData(bTBundle);
                        bT_service.b.sendMessage(bTMsg);
                        try {
                            ((BluetoothSocket) socket).close();
                        } catch (final IOException ignored) {

                        }
                        return;
                    }

                    // The service's c field is cleared under the service's monitor; after that the
                    // connected socket and the stored device are passed to the service's c method.
                    synchronized (((BI300Service) owner)) {
                        final BI300Service bt_service = (BI300Service) owner;
                        bt_service.c = null;
                    }

                    final BI300Service bluetoothService = (BI300Service) owner;
                    bluetoothService.c((BluetoothSocket) socket, (BluetoothDevice) extra);

                } else {
                    ((BI300Service) owner).d(4);
                }
                break;
            // Mode 0 and any other value reach Thread.run, which does nothing here because no
            // Runnable was given.
            default:
                super.run();
                break;
        }
    }
}
