/*
 * Operations the service exposes over Binder: get or connect a device, disconnect, start, write
 * bytes, check the link, read or store device info, and drop a callback. Every method except
 * write() may throw RemoteException.
 */
package pelvatia.kdc.sdk;

import android.os.IInterface;
import android.os.RemoteException;

public interface EzVSPServiceApi extends IInterface {

    KDCDevice getDevice() throws RemoteException;

    void disconnect(boolean stopping) throws RemoteException;

    boolean connect(KDCDevice device) throws RemoteException;

    boolean isConnected() throws RemoteException;

    boolean unregisterCallback(EzVSPCallback callback) throws RemoteException;

    void start() throws RemoteException;

    boolean write(byte[] data, boolean base64);

    void setDeviceInfo(KDCDeviceInfo kdcDeviceInfo) throws RemoteException;

    KDCDeviceInfo getDeviceInfo() throws RemoteException;

}
