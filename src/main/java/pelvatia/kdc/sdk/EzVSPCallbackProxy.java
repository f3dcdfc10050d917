/*
 * Proxy for a callback object in another process. Each method packs its arguments behind the
 * callback interface token, sends a synchronous transaction through binder (code 1 for device
 * events, code 2 for data), and then rethrows any exception the far side wrote into the reply.
 * Both Parcels are recycled in finally, even when the call fails.
 */
package pelvatia.kdc.sdk;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class EzVSPCallbackProxy
        implements EzVSPCallback {

    /**
     * Must be set before any call, or the transact call fails; asBinder() returns it as is.
     */
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final void onDeviceEvent(final KDCDevice kdcDevice, final int connected) throws RemoteException {
        final Parcel parcel = Parcel.obtain();
        final Parcel parcel2 = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("pelvatia.kdc.sdk.IEzVSPCallback");
            // A null device is sent as a single 0; otherwise a 1 is sent, followed by the device's
            // fields.
            if (kdcDevice != null) {
                parcel.writeInt(1);
                kdcDevice.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
            parcel.writeInt(connected);
            this.binder.transact(1, parcel, parcel2, 0);
            parcel2.readException();
        } finally {
            parcel2.recycle();
            parcel.recycle();
        }
    }

    @Override
    public final void onData(final int lenth, final byte[] bytes) throws RemoteException {
        final Parcel parcel = Parcel.obtain();
        final Parcel parcel2 = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("pelvatia.kdc.sdk.IEzVSPCallback");
            // The bytes are written before the length, the reverse of the parameter order; the
            // receiver must read them in this order.
            parcel.writeByteArray(bytes);
            parcel.writeInt(lenth);
            this.binder.transact(2, parcel, parcel2, 0);
            parcel2.readException();
        } finally {
            parcel2.recycle();
            parcel.recycle();
        }
    }
}
