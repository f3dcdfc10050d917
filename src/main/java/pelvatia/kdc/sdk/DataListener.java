/*
 * Callback that receives a byte count and a buffer of incoming data.
 */
package pelvatia.kdc.sdk;

public abstract interface DataListener
{
  public abstract void onDataReceived(int dataSize, byte[] data);
}
