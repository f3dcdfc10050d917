package pelvatia.kdc.sdk;

import android.os.IInterface;

/**
 * Service operations that EzVSPServiceBinder exposes through its transaction codes.
 */
public interface EzVSPServiceApi extends IInterface {

    KDCDevice getDevice();

    void disconnect(boolean stopping);

    boolean connect(KDCDevice device);

    boolean isConnected();

    boolean unregisterCallback(EzVSPCallback callback);

    void start();

    boolean write(byte[] data, boolean base64);

    void setDeviceInfo(KDCDeviceInfo kdcDeviceInfo);

    KDCDeviceInfo getDeviceInfo();

}
