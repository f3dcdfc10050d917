/*
 * Names the kinds of captured data; UNKNOWN holds ordinal zero.
 */
package pelvatia.kdc.sdk;

public enum DataType {
   UNKNOWN,
   BARCODE,
   MSR,
   NFC,
   GPS,
   KEY_EVENT,
   UHF_LIST,
   POS_MSR,
   POS_PINBLOCK,
   POS_EMV;
}
