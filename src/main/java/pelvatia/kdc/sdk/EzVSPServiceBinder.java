/*
 * Server side of the service's Binder interface. Direct calls and incoming transactions both end
 * up in the same methods, which reach the service's current protocolHandler or its stored device
 * info and callbacks. onTransact decodes each request code. Every request except the descriptor
 * query checks the interface token and reads the arguments in the order the caller wrote them. It
 * then writes a no-exception marker and any result, with booleans as 1 or 0 and nullable
 * parcelables behind a 1-or-0 presence flag. When no protocolHandler exists, queries return false
 * or null and commands do nothing.
 */
package pelvatia.kdc.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;

public final class EzVSPServiceBinder
        extends Binder
        implements EzVSPServiceApi {

    /**
     * protocolHandler is read again on every call, so a handler swapped in or out of the service
     * takes effect at once.
     */
    public final EzVSPService service;


    public EzVSPServiceBinder(EzVSPService service) {
        super();
        this.service = service;
        // After this, queryLocalInterface with this descriptor returns this object, so callers in
        // the same process skip parceling.
        attachInterface(this, "pelvatia.kdc.sdk.IEzVSPService");
    }


    @Override
    public final IBinder asBinder()
    {
        return this;
    }

    @Override
    public final KDCDevice getDevice() {
        // Read once into a local, so the null check and the use see the same object even if the
        // field changes in between.
        final BluetoothConnection protocolHandler = this.service.protocolHandler;
        return (protocolHandler == null) ? null : protocolHandler.device;
    }

    /**
     * Synchronized on this binder together with setDeviceInfo, so a read never interleaves with a
     * store; the other methods are not synchronized.
     */
    @Override
    public final synchronized KDCDeviceInfo getDeviceInfo()
    {
        return this.service.deviceInfo;
    }

    @Override
    public final synchronized void setDeviceInfo(KDCDeviceInfo di)
    {
        this.service.deviceInfo = di;
    }

    @Override
    public final boolean isConnected() {
        final BluetoothConnection protocolHandler = this.service.protocolHandler;
        // False both when there is no handler and when the handler reports that it is not
        // connected.
        return (protocolHandler != null && protocolHandler.connected);
    }

    @Override
    public final boolean connect(final KDCDevice device) {
        final BluetoothConnection protocolHandler = this.service.protocolHandler;
        if (protocolHandler != null) {
            return protocolHandler.connect(device);
        } else {
            return false;
        }
    }

    @Override
    public final void start() {
        final BluetoothConnection protocolHandler = this.service.protocolHandler;
        if (protocolHandler != null) {
            protocolHandler.start();
        }
    }

    @Override
    public final void disconnect(final boolean stopping) {
        final BluetoothConnection protocolHandler = this.service.protocolHandler;
        if (protocolHandler != null) {
            // The flag is passed straight through as the handler's stop() argument.
            protocolHandler.stop(stopping);
        }
    }

    /**
     * Returns false when there is no handler or when writeBytes throws; the exception is printed
     * rather than sent back to the caller.
     */
    @Override
    public final boolean write(final byte[] data, final boolean base64) {
        LogFilter.logCategory(LogCategory.KDC_EZVSP);
        boolean written = false;
        try {
            final BluetoothConnection protocolHandler = this.service.protocolHandler;
            if (protocolHandler != null) {
                written = protocolHandler.writeBytes(data, base64);
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        return written;
    }

    @Override
    public final boolean unregisterCallback(final EzVSPCallback callback) {
        boolean unregistered = false;
        // A null callback returns false without touching the callback list.
        if (callback != null) {
            unregistered = this.service.callbacks.unregister(callback);
        }
        return unregistered;
    }

    /**
     * Unknown codes go to Binder's default handling.
     */
    @Override
    public final boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
        EzVSPCallback ezVSPCallback;
        boolean result;
        switch (code) {
            // Descriptor query: replies with the interface name only, without checking a token.
            case 1598968902: {
                reply.writeString("pelvatia.kdc.sdk.IEzVSPService");
                return true;
            }
            case 1: {
                data.enforceInterface("pelvatia.kdc.sdk.IEzVSPService");
                final KDCDevice device = this.getDevice();
                reply.writeNoException();
                if (device != null) {
                    reply.writeInt(1);
                    // The device is written behind a presence flag of 1; a null device is written
                    // as 0 alone.
                    device.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case 4: {
                data.enforceInterface("pelvatia.kdc.sdk.IEzVSPService");
                this.start();
                reply.writeNoException();
                return true;
            }
            case 5: {
                data.enforceInterface("pelvatia.kdc.sdk.IEzVSPService");
                // Any nonzero int means true.
                this.disconnect(0 != data.readInt());
                reply.writeNoException();
                return true;
            }
            case 6: {
                data.enforceInterface("pelvatia.kdc.sdk.IEzVSPService");
                // A presence flag of 0 passes a null device on to connect().
                final boolean connected = this.connect((data.readInt() != 0) ? KDCDevice.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                reply.writeInt(connected ? 1 : 0);
                return true;
            }
            case 2: {
                data.enforceInterface("pelvatia.kdc.sdk.IEzVSPService");
                // A leading string is read and thrown away, but callers must still send it, or the
                // binder read that follows would be out of step.
                data.readString();
                final IBinder strongBinder = data.readStrongBinder();
                EzVSPCallback ezVSPCallback2;
                if (strongBinder != null) {
                    // In the same process the real callback object is returned and used directly;
                    // a remote binder is wrapped in a proxy that forwards over it.
                    final IInterface queryLocalInterface = strongBinder.queryLocalInterface("pelvatia.kdc.sdk.IEzVSPCallback");
                    if (queryLocalInterface != null && queryLocalInterface instanceof EzVSPCallback) {
                        ezVSPCallback = (EzVSPCallback) queryLocalInterface;
                    } else {
                        ezVSPCallback2 = new EzVSPCallbackProxy();
                        ((EzVSPCallbackProxy) ezVSPCallback2).binder = strongBinder;
                        ezVSPCallback = ezVSPCallback2;
                    }
                } else {
                    ezVSPCallback2 = null;
                    ezVSPCallback = ezVSPCallback2;
                }
                // A null binder gives false without registering anything.
                result = (ezVSPCallback != null && this.service.callbacks.register(ezVSPCallback));
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 3: {
                data.enforceInterface("pelvatia.kdc.sdk.IEzVSPService");
                final IBinder strongBinder2 = data.readStrongBinder();
                if (strongBinder2 != null) {
                    final IInterface queryLocalInterface2 = strongBinder2.queryLocalInterface("pelvatia.kdc.sdk.IEzVSPCallback");
                    if (queryLocalInterface2 != null && queryLocalInterface2 instanceof EzVSPCallback) {
                        ezVSPCallback = (EzVSPCallback) queryLocalInterface2;
                    } else {
                        ezVSPCallback = new EzVSPCallbackProxy();
                        ((EzVSPCallbackProxy) ezVSPCallback).binder = strongBinder2;
                    }
                } else {
                    ezVSPCallback = null;
                }
                // A null binder reaches unregisterCallback as null, which returns false.
                final boolean unregisterCallback = this.unregisterCallback(ezVSPCallback);
                reply.writeNoException();
                reply.writeInt(unregisterCallback ? 1 : 0);
                return true;
            }
            case 7: {
                data.enforceInterface("pelvatia.kdc.sdk.IEzVSPService");
                final boolean connected = this.isConnected();
                reply.writeNoException();
                reply.writeInt(connected ? 1 : 0);
                return true;
            }
            case 8: {
                data.enforceInterface("pelvatia.kdc.sdk.IEzVSPService");
                // Reads the byte array first and then the base64 flag; for example, an array
                // followed by 1 calls write(array, true).
                final boolean b2 = this.write(data.createByteArray(), 0 != data.readInt());
                reply.writeNoException();
                reply.writeInt(b2 ? 1 : 0);
                return true;
            }
            case 9: {
                data.enforceInterface("pelvatia.kdc.sdk.IEzVSPService");
                boolean busy;
                final BluetoothConnection protocolHandler = this.service.protocolHandler;
                if (protocolHandler != null) {
                    // Reports the handler's busy flag, or false when there is no handler.
                    busy = protocolHandler.busy;
                } else {
                    busy = false;
                }
                reply.writeNoException();
                reply.writeInt(busy ? 1 : 0);
                return true;
            }
            case 10: {
                data.enforceInterface("pelvatia.kdc.sdk.IEzVSPService");
                boolean busy2;
                if (0 != data.readInt()) {
                    busy2 = true;
                } else {
                    busy2 = false;
                }
                final BluetoothConnection protocolHandler = this.service.protocolHandler;
                if (protocolHandler != null) {
                    // With no handler the value is dropped, but the reply still reports no
                    // exception.
                    protocolHandler.busy = busy2;
                }
                reply.writeNoException();
                return true;
            }
            case 11: {
                data.enforceInterface("pelvatia.kdc.sdk.IEzVSPService");
                // Reports only whether a handler exists, not whether it is connected.
                result = (this.service.protocolHandler != null);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 13: {
                data.enforceInterface("pelvatia.kdc.sdk.IEzVSPService");
                final KDCDeviceInfo deviceInfo = this.getDeviceInfo();
                reply.writeNoException();
                if (deviceInfo != null) {
                    reply.writeInt(1);
                    deviceInfo.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case 12: {
                data.enforceInterface("pelvatia.kdc.sdk.IEzVSPService");
                // A presence flag of 0 stores null, which clears the device info.
                this.setDeviceInfo((data.readInt() != 0) ? KDCDeviceInfo.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            default: {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
