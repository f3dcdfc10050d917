/*
 * Names the logging categories LogFilter checks; ALL_CATEGORY matches every category there.
 */
package pelvatia.kdc.sdk;

public enum LogCategory {
   ALL_CATEGORY,
   KDC_READER,
   KDC_READER_WRITE,
   KDC_READER_READ,
   KDC_READER_LOCK,
   KDC_DEVICE,
   KDC_BT,
   KDC_BT_WRITE,
   KDC_BT_READ,
   KDC_SERVICE,
   KDC_EZVSP,
   KDC_USB,
   KDC_USB_WRITE,
   KDC_USB_READ,
   KDC_USB_CDC,
   KDC_LE_SMART;
}
