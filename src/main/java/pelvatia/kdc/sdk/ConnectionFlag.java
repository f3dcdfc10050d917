/*
 * Four named connection flags, with no data or behaviour of their own.
 */
package pelvatia.kdc.sdk;

public enum ConnectionFlag
{
  ACTIVATED,  AUTO_CONNECTION_MODE,  AUTO_USB_RECONNECTION,  REINITIALIZATION_PROCESS;
  
  private ConnectionFlag() {}
}
