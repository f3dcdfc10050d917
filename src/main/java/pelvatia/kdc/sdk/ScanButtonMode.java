/*
 * Enumerates three scan-button modes, each chosen by its constant.
 */
package pelvatia.kdc.sdk;

public enum ScanButtonMode {
   SCAN_BUTTON_ONLY, UP_DOWN_SCAN, ALL_BUTTONS;
}
