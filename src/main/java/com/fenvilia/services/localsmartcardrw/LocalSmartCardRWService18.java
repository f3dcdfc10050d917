/*
 * Reads card information from a smart card reader as a UnifiedPOS service and stores the card
 * number and due date in the shared properties object. getCardInfo checks the interface mode and
 * then calls getKiccCardInfo, which puts a fixed command on CommonService.inputQueue and polls the
 * response queue. Each reply chunk goes through a byte-by-byte state machine that keeps its state
 * across chunks. When the data bytes are complete they go to setKiccCardInfo for splitting, and
 * the read then waits for a separate "OK" reply. Most other UnifiedPOS methods throw
 * JPOS_E_ILLEGAL, and the card and interface-mode accessors delegate to
 * LocalSmartCardRWProperties.
 */
package com.fenvilia.services.localsmartcardrw;

import com.fenvilia.services.CommonService;
import com.fenvilia.services.PrintJob;
import com.fenvilia.util.BXLUtility;
import com.fenvilia.util.LogService;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import jpos.JposConst;
import jpos.JposException;

/**
 * Request and reply go through queues rather than direct I/O, so clearInput must not run while a
 * read is in progress or it would discard reply chunks.
 */
public class LocalSmartCardRWService18 extends LocalSmartCardRWBaseService implements jpos.services.LocalSmartCardRWService18 {

    private static final String TAG = LocalSmartCardRWService18.class.getSimpleName();

    /**
     * Frame positions the parser walks through in declaration order; STEP_ERR and STEP_END are
     * terminal, and STEP_RST has no case in the switch, so bytes that arrive in that state are
     * ignored.
     */
    public enum KICC_STEP {
        STEP_STX,
        STEP_LEN,
        STEP_CNT,
        STEP_CMD,
        STEP_GOC,
        STEP_FNC,
        STEP_DAT,
        STEP_ETX,
        STEP_RST,
        STEP_END,
        STEP_ERR,
    }

    /**
     * Returns true only after a full frame has been parsed and the "OK" reply has arrived. It
     * returns false on a 0x15 byte, a length of 6 or less, a missing or different "OK" reply,
     * overall timeout, or one of the caught exceptions. Card number and due date are cleared
     * first, so a failed read never leaves a previous card's values behind.
     */
    private boolean getKiccCardInfo(int timeout) {
        KICC_STEP eStep = KICC_STEP.STEP_STX;

        ((LocalSmartCardRWProperties) getProperties()).setCardNumber(null);
        ((LocalSmartCardRWProperties) getProperties()).setCardDueDate(null);

        try {
            byte[] cardData = null;
            byte[] byRsp = null;
            // nDataIndex counts stored data bytes; nLength builds the two-byte length; lFirst
            // tells which length byte is being read.
            int nDataIndex = 0;
            int nTmp = 0;
            int nLength = 0;
            Boolean lFirst = true;

            // Send read command
            byte[] cmd = new byte[15];
            // Fixed 15-byte request; indexes 2, 4 and 6 are left at zero by the array default.
            cmd[0] = 0x1F;
            cmd[1] = 'T';
            cmd[3] = '\n';
            cmd[5] = 0x02;
            cmd[7] = 0x06;
            cmd[8] = (byte) 0xFF;
            cmd[9] = (byte) 0xFB;
            cmd[10] = (byte) 0x11;
            cmd[11] = (byte) 0x21;
            cmd[12] = (byte) 0x03;
            cmd[13] = (byte) 0x13;
            cmd[14] = (byte) 0x93;
            // The job carries -1 in place of the number other jobs use; the command is queued for
            // sending elsewhere, so this method only consumes replies.
            PrintJob job = new PrintJob(-1, cmd);
            CommonService.inputQueue.put(job);

            // RESPONSE_TIMEOUT bounds each poll for reply chunks; READ_CARD_START_TIMEOUT bounds
            // only the single wait for the "OK" reply.
            final int RESPONSE_TIMEOUT = 2000;//milliseconds
            final int READ_CARD_START_TIMEOUT = 3000;//milliseconds
            long start = System.currentTimeMillis();
            for (; ; ) {

                // A null result after 2000 ms is not an error by itself; the loop goes on to the
                // overall timeout check.
                byRsp = (byte[]) getResponseQueue().poll(RESPONSE_TIMEOUT, TimeUnit.MILLISECONDS);

                if (byRsp != null) {
                    // Responses carry card data, so only their size is logged
                    LogService.d(TAG, "[" + byRsp.length + "] byRsp received");
                }

                // State persists across iterations of the outer loop, so a frame split over
                // several chunks is parsed as if it were one.
                scan:
                for (int i = 0; byRsp != null && i < byRsp.length; i++) {
                    switch (eStep) {
                        case STEP_STX:
                            // While waiting for 0x02, any byte other than 0x15 is skipped, so
                            // leading bytes before the frame start are harmless.
                            if (byRsp[i] == 0x02) {
                                eStep = KICC_STEP.STEP_LEN;
                            } else if (byRsp[i] == 0x06) {
                                // ACK: only this byte is skipped
                                break;
                            } else if (byRsp[i] == 0x15) {
                                eStep = KICC_STEP.STEP_ERR;
                                break;
                            }
                            break;

                        case STEP_LEN:
                            // Java bytes are signed, so adding 256 maps negatives back to 0..255;
                            // for example, 0xC8 reads as -56 and becomes 200.
                            nTmp = byRsp[i];
                            if (lFirst) {
                                if (nTmp < 0) {
                                    nTmp += 256;
                                }
                                lFirst = false;
                                // high byte comes first
                                nLength = nTmp;
                                nTmp = 0;
                            } else {
                                if (nTmp < 0) {
                                    nTmp += 256;
                                }
                                // Big-endian length: bytes 0x00 then 0x1A give (0 << 8) | 26 = 26.
                                nLength = (nLength << 8) | nTmp;
                                // Lengths of 6 or less would leave no room for data and would make
                                // the array size zero or negative, so they end the read as an
                                // error.
                                if (nLength <= 6) {
                                    eStep = KICC_STEP.STEP_ERR;
                                    break;
                                }
                                // A length of 26 gives a 20-byte data buffer, which STEP_DAT fills
                                // before moving on.
                                cardData = new byte[nLength - 6];
                                eStep = KICC_STEP.STEP_CNT;
                            }
                            break;

                        // The four single bytes for STEP_CNT, STEP_CMD, STEP_GOC and STEP_FNC are
                        // consumed without being checked.
                        case STEP_CNT:
                            eStep = KICC_STEP.STEP_CMD;
                            break;

                        case STEP_CMD:
                            eStep = KICC_STEP.STEP_GOC;
                            break;

                        case STEP_GOC:
                            eStep = KICC_STEP.STEP_FNC;
                            break;

                        case STEP_FNC:
                            eStep = KICC_STEP.STEP_DAT;
                            break;

                        case STEP_DAT:
                            cardData[nDataIndex++] = byRsp[i];
                            // Once the buffer holds nLength - 6 bytes it is handed off before the
                            // end byte arrives; the boolean result is not checked here.
                            if (nDataIndex == nLength - 6) {
                                setKiccCardInfo(cardData);
                                eStep = KICC_STEP.STEP_ETX;
                            }
                            break;

                        // Bytes other than 0x03 after the data are skipped until 0x03 appears.
                        case STEP_ETX:
                            if (byRsp[i] == 0x03) {
                                eStep = KICC_STEP.STEP_RST;
                            }
                            break;

                    }
                    // Checked after every byte, so an error ends the read at once, and no later
                    // bytes in the chunk are looked at.
                    if( eStep == KICC_STEP.STEP_ERR ) {
                        LogService.e( TAG, "---> [KICC] Invalid card data!!");
                        return false;
                    }
                }

                // The "OK" wait is bracketed by resetRemainedCardDataStart and
                // resetRemainedCardDataEnd on both the success and the failure path, so each start
                // call always has its matching end call.
                if( eStep == KICC_STEP.STEP_RST ) {
                    resetRemainedCardDataStart();
                    byRsp = (byte[]) getResponseQueue().poll(READ_CARD_START_TIMEOUT, TimeUnit.MILLISECONDS);
                    // The reply must be exactly the two bytes 'O','K'; a longer chunk containing
                    // them still fails.
                    if( byRsp == null || byRsp.length != 2 || byRsp[0] != 'O' || byRsp[1] != 'K') {
                        resetRemainedCardDataEnd();
                        return false;
                    }
                    resetRemainedCardDataEnd();
                    eStep = KICC_STEP.STEP_END;

                }

                if( eStep == KICC_STEP.STEP_END ) {
                    break;
                }

                long current = System.currentTimeMillis();

                // timeout is in seconds, and the check runs only after each poll, so a read can
                // overrun by up to one poll period; for example, timeout 10 allows 10000 ms plus
                // up to 2000 ms.
                if ((current - start) > (timeout * 1000)) {
                    return false;
                }
            }


        } catch (InterruptedException | NullPointerException | JposException e) {
            // Interruption, a null dereference and a JposException all end as a false result,
            // which getCardInfo turns into a JposException.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Payload layout as parsed: one response-code byte, four separator bytes, then card-number
     * bytes up to '=' (at most 20), then up to 4 due-date bytes. For example, a 26-byte payload
     * laid out as 1 + 4 + 16 + '=' + 4 gives a 16-byte number and a 4-byte due date. If no '='
     * appears within 20 bytes, the next bytes are read as due date.
     */
    private boolean setKiccCardInfo(byte[] byCardInfo) {
        if( byCardInfo == null || byCardInfo.length == 0 ) {
            return false;
        }
        try {
            int nMaxCardNumberLength = 20;
            int nMaxCardDueDateLength = 4;
            byte byResponseCode;
            byte[] byCardSeperator = new byte[4];
            ByteBuffer CardNumber = ByteBuffer.allocate(nMaxCardNumberLength);
            ByteBuffer CardDueDate = ByteBuffer.allocate(nMaxCardDueDateLength);
            int nCardInfoIndex = 0;

            // At least five bytes are needed so that the response code and separator reads stay
            // inside the array.
            if (byCardInfo.length < 1 + byCardSeperator.length) {
                return false;
            }

            byResponseCode = byCardInfo[nCardInfoIndex];
            nCardInfoIndex++;

            for (int i = 0; i < byCardSeperator.length; i++, nCardInfoIndex++) {
                byCardSeperator[i] = byCardInfo[nCardInfoIndex];
            }

            for (int i = 0; i < nMaxCardNumberLength && nCardInfoIndex < byCardInfo.length; i++, nCardInfoIndex++) {
                byte tmp = byCardInfo[nCardInfoIndex];
                if (tmp != '=') {
                    CardNumber.put(tmp);
                } else {
                    // A break skips the loop's own increment, so the index is advanced here to
                    // step past the '=' before the due date is read.
                    nCardInfoIndex++;
                    break;
                }
            }

            // Stops at 4 bytes or at the end of the payload, so a short payload gives a shorter
            // due date.
            for (int i = 0; i < nMaxCardDueDateLength && nCardInfoIndex < byCardInfo.length; i++, nCardInfoIndex++) {
                byte tmp = byCardInfo[nCardInfoIndex];
                CardDueDate.put(tmp);
            }


            ((LocalSmartCardRWProperties) getProperties()).setCardNumber(BXLUtility.copyOfRange(CardNumber.array(), 0,
                    CardNumber.position()));
            ((LocalSmartCardRWProperties) getProperties()).setCardDueDate(BXLUtility.copyOfRange(CardDueDate.array(), 0,
                    CardDueDate.position()));


            // Only the response code, separator and the sizes of the card fields are logged; they
            // come back through getCardNumber and getCardDueDate, which read the copies just
            // stored.
            LogService.i(TAG, "ResponseCode : " + String.format("0x%02X", byResponseCode));
            LogService.i(TAG, "CardSeperator : " + BXLUtility.toHexString(byCardSeperator));
            // Card number and due date are sensitive, so only their sizes are logged
            LogService.i(TAG, "CardNumber : " + getCardNumber().length + " bytes");
            LogService.i(TAG, "CardDueDate : " + getCardDueDate().length + " bytes");


        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (JposException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Unsupported UnifiedPOS members all throw JPOS_E_ILLEGAL with the same message instead of
     * returning defaults.
     */
    @Override
    public void beginInsertion(int timeout) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void beginRemoval(int timeout) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * Discards any reply chunks still queued, including stray "OK" or frame bytes left over from
     * an earlier read.
     */
    @Override
    public void clearInput() {
        getResponseQueue().clear();
    }

    @Override
    public void clearOutput() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void endInsertion() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void endRemoval() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public boolean getCapCardErrorDetection() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getCapInterfaceMode() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getCapIsoEmvMode() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getCapPowerReporting() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getCapSCPresentSensor() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getCapSCSlots() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public boolean getCapStatisticsReporting() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getCapTransmissionProtocol() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public boolean getCapUpdateStatistics() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }
    
    /**
     * Returns what the last read stored in the properties; it is null right after getKiccCardInfo
     * starts and stays null if that read fails before the data is complete.
     */
    @Override
    public byte[] getCardDueDate() {
        return ((LocalSmartCardRWProperties)getProperties()).getCardDueDate();
    }

    /**
     * Non-positive timeouts become 10 seconds, and a failed read is reported as JPOS_E_ILLEGAL
     * with its own message. Interface mode 1 is the only mode that reads a card; any other mode
     * throws the unsupported-method exception.
     */
    @Override
    public void getCardInfo(int timeout) throws JposException {
        
        int nInterfaceMode = ((LocalSmartCardRWProperties)getProperties()).getInterfaceMode();
        if (timeout <= 0) {
            timeout = 10;
        }

        // Card info can only be read in interface mode 1
        if (nInterfaceMode == 1) {
            if( !getKiccCardInfo(timeout)) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "The response of SCR/W is invalid");
            }
        } else {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
        }
    }
    
    /**
     * Like getCardDueDate, this is null until a read completes the data part of a frame.
     */
    @Override
    public byte[] getCardNumber() {
        return ((LocalSmartCardRWProperties)getProperties()).getCardNumber();
    }

    @Override
    public int getDataCount() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public boolean getDataEventEnabled() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * Reads the same property that getCardInfo checks, so setInterfaceMode(1) is needed before
     * card reads work.
     */
    @Override
    public int getInterfaceMode() {
        return ((LocalSmartCardRWProperties)getProperties()).getInterfaceMode();
    }

    @Override
    public int getIsoEmvMode() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getOutputID() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getPowerNotify() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getPowerState() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getSCPresentSensor() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getSCSlot() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public boolean getTransactionInProgress() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getTransmissionProtocol() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void readData(int spoofFlags, int[] status, String[] data) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void resetStatistics(String statisticsBuffer) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void retrieveStatistics(String[] pStatisticsBuffer) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void setDataEventEnabled(boolean dataEventEnabled) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void setInterfaceMode(int interfaceMode) {
        ((LocalSmartCardRWProperties)getProperties()).setInterfaceMode(interfaceMode);
    }

    @Override
    public void setIsoEmvMode(int isoEmvMode) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    public void setPowerControl(boolean powerControl) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void setPowerNotify(int powerNotify) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void setSCSlot(int SCSlot) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void updateStatistics(String statisticsBuffer) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * Writing is unsupported; the only reader command this service sends is the fixed request in
     * getKiccCardInfo.
     */
    @Override
    public void writeData(int spoofFlags, int timeout, String data) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }    
}
