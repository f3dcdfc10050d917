/*
 * Stand-in for the Bixolon JavaPOS SDK (com.fenvilia.*): not served on Maven Central; only the
 * members this project calls, written from its callers.
 */
package com.fenvilia.services.localsmartcardrw;

/** What the smart card reader/writer service knows: the interface mode and the last card read. */
public class LocalSmartCardRWProperties {

    private int interfaceMode;
    private byte[] cardNumber;
    private byte[] cardDueDate;

    public int getInterfaceMode() {
        return interfaceMode;
    }

    public void setInterfaceMode(int interfaceMode) {
        this.interfaceMode = interfaceMode;
    }

    public byte[] getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(byte[] cardNumber) {
        this.cardNumber = cardNumber;
    }

    public byte[] getCardDueDate() {
        return cardDueDate;
    }

    public void setCardDueDate(byte[] cardDueDate) {
        this.cardDueDate = cardDueDate;
    }
}
