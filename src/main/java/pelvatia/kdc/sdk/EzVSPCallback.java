/*
 * Binder interface through which the service pushes device events and received data to registered
 * clients; both calls may throw RemoteException.
 */
package pelvatia.kdc.sdk;

import android.os.IInterface;
import android.os.RemoteException;

public interface EzVSPCallback
        extends IInterface
{

    void onDeviceEvent(final KDCDevice device, final int connectionEvent) throws RemoteException;
    void onData(final int len, final byte[] data) throws RemoteException;

}
