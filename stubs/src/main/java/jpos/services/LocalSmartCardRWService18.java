/*
 * Stand-in for JavaPOS (jpos.*, with the Bixolon service layer): Bixolon's build, not served on Maven
 * Central. The served org.javapos:javapos has no POSPrinter(Context), printPDF or getCountPDFPages, and
 * taking only its matching types would put two classes of one name on the class path. Only the members
 * this project calls. The service contract of a smart card reader/writer, as the Bixolon
 * service implements it.
 */
package jpos.services;

import jpos.JposException;

public interface LocalSmartCardRWService18 {
    void beginInsertion(int timeout) throws JposException;
    void beginRemoval(int timeout) throws JposException;
    void clearInput();
    void clearOutput() throws JposException;
    void endInsertion() throws JposException;
    void endRemoval() throws JposException;
    boolean getCapCardErrorDetection() throws JposException;
    int getCapInterfaceMode() throws JposException;
    int getCapIsoEmvMode() throws JposException;
    int getCapPowerReporting() throws JposException;
    int getCapSCPresentSensor() throws JposException;
    int getCapSCSlots() throws JposException;
    boolean getCapStatisticsReporting() throws JposException;
    int getCapTransmissionProtocol() throws JposException;
    boolean getCapUpdateStatistics() throws JposException;
    byte[] getCardDueDate();
    void getCardInfo(int timeout) throws JposException;
    byte[] getCardNumber();
    int getDataCount() throws JposException;
    boolean getDataEventEnabled() throws JposException;
    int getInterfaceMode();
    int getIsoEmvMode() throws JposException;
    int getOutputID() throws JposException;
    int getPowerNotify() throws JposException;
    int getPowerState() throws JposException;
    int getSCPresentSensor() throws JposException;
    int getSCSlot() throws JposException;
    boolean getTransactionInProgress() throws JposException;
    int getTransmissionProtocol() throws JposException;
    void readData(int spoofFlags, int[] status, String[] data) throws JposException;
    void resetStatistics(String statisticsBuffer) throws JposException;
    void retrieveStatistics(String[] pStatisticsBuffer) throws JposException;
    void setDataEventEnabled(boolean dataEventEnabled) throws JposException;
    void setInterfaceMode(int interfaceMode);
    void setIsoEmvMode(int isoEmvMode) throws JposException;
    void setPowerNotify(int powerNotify) throws JposException;
    void setSCSlot(int SCSlot) throws JposException;
    void updateStatistics(String statisticsBuffer) throws JposException;
    void writeData(int spoofFlags, int timeout, String data) throws JposException;
}
