/*
 * Callback that receives a device and its new integer state code.
 */
package pelvatia.kdc.sdk;

public abstract interface DeviceStateListener
{
  public abstract void onStateChanged(KDCDevice device, int state);
}
