/*
 * Drives a fiscal printer over the activity's Bluetooth link with framed, sequence-numbered
 * commands that carry a four-digit checksum. transact builds one frame, sends it through the
 * activity, and polls the flags and the shared receive buffer until a reply arrives. It then
 * copies the reply data into responseBuffer and the status bytes into statusBits. sendCommand
 * wraps transact with text encoding and busy retries, and the higher methods (date check, fiscal
 * and non-fiscal documents, client data, line items, payments, quantity) are sequences of
 * sendCommand calls that read those two buffers through readDeviceResponse and hasStatusFlag. Each
 * command overwrites both buffers, so a reply must be read before the next command is sent.
 */
package bluetooth.chat;

import app.data.LoyaltyManager;
import app.data.AssetRepository;
import app.dalvavel.SofDataStore;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.incotexfpd.IncoTexActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public final class FiscalPrinterProtocol {
    public final IncoTexActivity activity;
    public final AppSettings settings;
    /**
     * Built from settings.dateTimeFormat with the US locale; used both to parse the device's
     * date-time reply and to format the time written back to it.
     */
    public final java.text.SimpleDateFormat dateFormat;

    /**
     * Frame sequence number, kept in 32..127 by transact; a reply's data and status are copied
     * only when its sequence byte equals this value.
     */
    public volatile int sequence;
    /**
     * Raw reply bytes. transact never writes them itself: it clears receivedLength and the flags
     * below and parses this array while holding the array's monitor, but polls the flags without
     * it.
     */
    public final byte[] receiveBuffer = new byte[300];
    public volatile int receivedLength;
    /**
     * Polled by transact's wait loop: responseReady ends the wait, deviceBusy aborts with status
     * 2, waitExtended restarts the 10 s timer, and retryPending lets the limit grow once to 20 s.
     */
    public volatile boolean responseReady;
    public volatile boolean deviceBusy;
    public volatile boolean waitExtended;
    public volatile boolean retryPending;
    /**
     * Outgoing frame, zeroed and rebuilt by every transact call.
     */
    public final byte[] sendBuffer = new byte[300];
    /**
     * Data part of the last reply whose sequence matched, decoded to text by readDeviceResponse;
     * every command zeroes and refills it.
     */
    public final byte[] responseBuffer = new byte[300];
    public final byte[] statusBits = new byte[6];   // 6 status bit-bytes

    /**
     * Set once a document has been opened (command 48 in sendLineItems, or 38 for an item list)
     * and cleared at the start of sendFiscalDocument, which sends the matching closing command
     * only when this is set.
     */
    public volatile boolean nonFiscalMode;

    public FiscalPrinterProtocol(IncoTexActivity act) {
        activity = act;
        settings = act.config;
        dateFormat = new java.text.SimpleDateFormat(settings.dateTimeFormat, java.util.Locale.US);
    }

    /**
     * Writes a level-2 TRACE log line with the message, and skips logging entirely when data is
     * null or empty.
     */
    public static void logError(String message, String data) {
        if (data != null && data.length() > 0) {
            if (message.length() == 0) {
                AppHelper.writeLogWithLevel(2, "printError : " + message, FiscalPrinterProtocol.class.getSimpleName(), "TRACE");
            } else {
                AppHelper.writeLogWithLevel(2, "printError :" + message, FiscalPrinterProtocol.class.getSimpleName(), "TRACE");
            }
        }
    }

    /**
     * Sends one command frame and waits for its reply. Returns 0 on a verified reply, 1 when no
     * checksum marker was found, 2 when the device signals busy, 3 on a checksum mismatch and 4 on
     * timeout. out24 receives the reply data, out6 the status bytes, and sendBuf holds the frame;
     * all three are zeroed first.
     */
    public final int transact(byte[] outputData, byte[] out24, byte[] out6, byte[] sendBuf, int cmd) throws InterruptedException {
        int result = 1;
        // The reset happens under the receive lock so that stale flags or bytes from the previous
        // command cannot satisfy this wait.
        synchronized (receiveBuffer) {
            responseReady = false;
            deviceBusy = false;
            waitExtended = false;
            retryPending = false;
            receivedLength = 0;
            Arrays.fill(out24, (byte) 0);
            Arrays.fill(out6, (byte) 0);
            Arrays.fill(sendBuf, (byte) 0);
        }
        // Values outside 32..126 restart at 32, otherwise the number advances, so 127 is followed
        // by 32.
        if (sequence < 32 || sequence >= 127) sequence = 32;
        else ++sequence;
        // Frame layout is 0x01, length byte, sequence, command, data, 0x05, four checksum digits,
        // 0x03. The length byte is 36 plus the data length, so 10 data bytes give 46.
        sendBuf[0] = 1;
        sendBuf[1] = (byte) (36 + outputData.length);
        sendBuf[2] = (byte) sequence;
        sendBuf[3] = (byte) cmd;
        int i;
        int j = 4;
        for (i = 0; i < outputData.length && j < sendBuf.length; ++i, ++j) sendBuf[j] = outputData[i];
        if (j < sendBuf.length) sendBuf[j++] = 5;
        int sum = 0;
        // The sum covers every byte after the leading 0x01 up to and including the 0x05 marker,
        // each taken as unsigned.
        for (i = 1; i < j; ++i) sum += sendBuf[i] & 255;
        // checksum: the four low nibbles of the sum, each sent as 0x30 + nibble
        byte[] checksum = new byte[4];
        // Filled from the last digit backwards so the most significant nibble comes first; a sum
        // of 0x01A3 yields 0x30, 0x31, 0x3A, 0x33.
        for (i = 3; i >= 0; --i) {
            byte digit = (byte) ((sum & 15) + 48);
            checksum[i] = digit;
            sum >>>= 4;
        }
        for (i = 0; i < 4 && j < sendBuf.length; ++i, ++j) sendBuf[j] = checksum[i];
        if (j < sendBuf.length) sendBuf[j++] = 3;
        // j now equals the frame length, and only those bytes are sent.
        activity.sendBytes(j, sendBuf);
        int elapsed = 0;
        int maxWait = 1;
        // Polls every 100 ms. The limit starts at 10 000 ms and maxWait can raise it once to 20
        // 000 ms.
        while (!responseReady && elapsed < maxWait * 10000) {
            Thread.sleep(100L);
            // An extension signal restarts the timer from zero without counting this tick, so
            // repeated signals keep the wait going.
            if (waitExtended) {
                waitExtended = false;
                elapsed = 0;
                continue;
            }
            if (deviceBusy) {
                deviceBusy = false;
                return 2;
            }
            // maxWait stops at 2, so retryPending can raise the limit only once; the flag is not
            // cleared here.
            if (retryPending && !responseReady && maxWait < 2) {
                maxWait++;
            }
            elapsed += 100;
        }
        // The loop ends without a reply only after elapsed reaches a limit of at least 10 000 ms,
        // so this path yields 4.
        if (!responseReady) {
            return elapsed >= 10000 ? 4 : result;
        } else {
            byte[] expectedChecksum = new byte[4];
            byte[] receivedChecksum = new byte[4];
            synchronized (receiveBuffer) {
                int respSeq = 0;
                int checksumValid = 0;
                int k = 0;
                // Walks the reply up to the 0x03 end byte, jumping over each recognised block; any
                // other byte advances the scan by one.
                while (k < receivedLength && receiveBuffer[k] != 3) {
                    switch(receiveBuffer[k]) {
                        case 1: {
                            // The length byte here carries an offset of 43, so 0x35 (53) means 10
                            // data bytes, which start four bytes after the 0x01. The data is kept
                            // only when the reply's sequence matches ours.
                            int payloadLen = (receiveBuffer[k + 1] - 43) & 255;
                            respSeq = receiveBuffer[k + 2] & 255;
                            if (respSeq == sequence) {
                                int dataIdx = k + 4;
                                int destIdx = 0;
                                for (; destIdx < payloadLen && destIdx < out24.length && dataIdx < receivedLength; ++destIdx, ++dataIdx) out24[destIdx] = receiveBuffer[dataIdx];
                            }
                            // Together with the shared ++k below, this lands k just past the data:
                            // 0x01, length, sequence, command, then payloadLen bytes.
                            k += 3 + payloadLen;
                            break;
                        }
                        case 4: {
                            // respSeq is set only by a preceding 0x01 block, so the status bytes
                            // are copied only after a matching data block has been seen.
                            if (respSeq == sequence) {
                                int dataIdx = k + 1;
                                for (j = 0; j < out6.length && dataIdx < receivedLength; ++j, ++dataIdx) out6[j] = receiveBuffer[dataIdx];
                            }
                            // Skips the six status bytes; the shared ++k then moves past the last
                            // of them.
                            k += 6;
                            break;
                        }
                        // Recomputes the sum from index 1 up to and including the first 0x05. It
                        // then compares the four digits starting from the least significant end,
                        // and the first mismatch returns 3.
                        case 5:
                            sum = 0;
                            for (j = 1; j < receivedLength; ++j) {
                                byte val = receiveBuffer[j];
                                sum += val & 255;
                                if (val == 5) break;
                            }
                            receivedChecksum[0] = receiveBuffer[k + 1];
                            receivedChecksum[1] = receiveBuffer[k + 2];
                            receivedChecksum[2] = receiveBuffer[k + 3];
                            receivedChecksum[3] = receiveBuffer[k + 4];
                            k += 4;
                            for (j = 3; j >= 0; --j) {
                                byte digit = (byte) ((sum & 15) + 48);
                                expectedChecksum[j] = digit;
                                sum >>>= 4;
                                if (digit != receivedChecksum[j]) {
                                    return 3;
                                }
                            }
                            checksumValid = 1;
                            break;
                        default:
                            ++k;
                            continue;
                    }
                    ++k;
                }
                // Gives 0 when a checksum block was verified, and 1 when the end byte or the end
                // of the data came first.
                return checksumValid ^ 1;
            }
        }
    }

    /**
     * Reads the device date-time with command 62 and accepts it only if it parses with dateFormat.
     * When allowSet is true and status byte 0 has mask 4 set, it also writes the current time with
     * command 61. Returns false on a failed read, an unparseable reply or a failed set.
     */
    public final boolean checkDeviceDateTime(boolean allowSet) {
        int status = sendCommand(62, "");
        boolean ok = false;
        if (status == 0) {
            String deviceTime = readDeviceResponse();
            try {
                this.dateFormat.parse(deviceTime);
                if (allowSet && hasStatusFlag(0, 4)) {
                    String now = this.dateFormat.format(new java.util.Date(System.currentTimeMillis()));
                    if (sendCommand(61, now) != 0) {
                        logError("Cannot set device date-time", now);
                        return ok;
                    }
                }
                ok = true;
            } catch (java.text.ParseException ex) {
                logError("Wrong device date-time received", deviceTime);
            }
        }
        return ok;
    }

    /**
     * Decodes the data of the last reply through the activity. On a decoding exception it returns
     * the exception message, or the exception class name when there is no message, instead of
     * throwing.
     */
    public final synchronized String readDeviceResponse() {
        try {
            return activity.decodeText(responseBuffer);
        } catch (Exception ex) {
            return ex.getMessage() != null ? ex.getMessage() : ex.getClass().getName();
        }
    }

    /**
     * Prints one document. It first checks the date (setting the clock if flagged), then sends
     * command 130 or 39 when status byte 2 shows mask 8 or 32. It then runs either the fiscal
     * sequence (client data, line items, quantity) or a non-fiscal text sequence (38, then 42 per
     * line). A failing step stops the later ones, and other receipt types send nothing past the
     * first checks and return true.
     */
    public final synchronized boolean sendFiscalDocument(AmountConstants receipt) {
        boolean ok = false;
        nonFiscalMode = false;
        ok = checkDeviceDateTime(true);
        if (ok) {
            if (hasStatusFlag(2, 8)) {
                ok = sendCommand(130, "") == 0;
            } else if (hasStatusFlag(2, 32)) {
                ok = sendCommand(39, "") == 0;
            }
        }
        if (ok) {
            if (receipt instanceof FiscalReceipt) {
                // Each step runs only if the previous one succeeded, so sendQuantity is skipped
                // when client data or line items failed.
                if (ok = sendClientData((FiscalReceipt) receipt)) ok = sendLineItems((FiscalReceipt) receipt);
                if (ok) ok = sendQuantity((FiscalReceipt) receipt);
            } else if (receipt instanceof ItemList) {
                ok = sendCommand(38, "") == 0;
                if (ok) {
                    nonFiscalMode = true;
                    for (Object entry : ((ItemList) receipt).items) {
                        String line = (String) entry;
                        if (sendCommand(42, line) != 0) {
                            ok = false;
                            logError("Non fiscal line send error", line);
                            break;
                        }
                    }
                }
            }
            // The closing command is sent whenever a document was opened, even if a later step
            // failed, and its own status is ignored.
            if (nonFiscalMode) {
                if (receipt instanceof FiscalReceipt) {
                    sendCommand(56, "");
                } else if (receipt instanceof ItemList) {
                    sendCommand(39, "");
                }
            }
        }
        return ok;
    }

    /**
     * Tests a mask against one byte of the status copied from the last reply; byteIndex must be
     * 0..5.
     */
    public final synchronized boolean hasStatusFlag(int byteIndex, int mask) {
        return (statusBits[byteIndex] & mask) != 0;
    }

    /**
     * Sends receipt.quantity with command 106 in pieces of at most 150. A value below 5 is first
     * raised to 5 and stored back, then at most ten full pieces are sent, followed by the
     * remainder. For 380 that is 150, 150, 80; for 2000 it is ten pieces of 150 and then 50.
     * Returns false for a quantity below 1 or on the first failed send.
     */
    public final boolean sendQuantity(FiscalReceipt receipt) {
        int totalQty = receipt.quantity;
        if (totalQty < 1) return false;
        else {
            if (totalQty < 5) receipt.quantity = 5;
            totalQty = receipt.quantity;
            int fullChunks = totalQty / 150;
            int remainder = totalQty % 150;
            boolean ok = true;
            short attempt = 0;
            while (attempt < 10 && attempt < fullChunks) {
                String qtyStr = String.format(Locale.US, "%d", 150);
                if (sendCommand(106, qtyStr) != 0) {
                    logError("Cannot set client's data", qtyStr);
                    ok = false;
                    break;
                }
                ok = true;
                ++attempt;
            }
            if (ok && remainder > 0) {
                String remainderStr = String.format(Locale.US, "%d", remainder);
                if (sendCommand(106, remainderStr) != 0) {
                    logError("Cannot set client's data", remainderStr);
                    ok = false;
                }
            }
            return ok;
        }
    }

    /**
     * Encodes text in settings.codePage, or in the platform default when that is empty, and runs
     * transact, up to three attempts in all while the device reports busy (status 2). Any
     * exception, including an unsupported code page or an interruption, becomes 1. A success is
     * turned into 1 when status byte 0 has mask 32 set.
     */
    public final synchronized int sendCommand(int cmd, String text) {
        int status;
        try {
            byte[] dataBytes = (settings.codePage != null && settings.codePage.length() > 0) ? text.getBytes(settings.codePage) : text.getBytes();
            short attempt = 0;
            do {
                status = transact(dataBytes, responseBuffer, statusBits, sendBuffer, cmd);
            } while (status == 2 && 1 + attempt++ < 3);
        } catch (Exception e) {
            status = 1;
        }
        if (status == 0 && hasStatusFlag(0, 32)) status = 1;
        if (status != 0 && activity.connectionManager.getState() == 3 && cmd != 0 && status != 3 && status != 4
                && !hasStatusFlag(1, 1) && !hasStatusFlag(1, 2) && !hasStatusFlag(1, 16)) {
            hasStatusFlag(1, 8);
        }
        return status;
    }

    /**
     * Sends a header adjustment with command 70 when one is pending (not yet ready to print), and
     * the discount wins over the surcharge. The data is amount,cashierIndex, plus ,extra when
     * printDataQueryService holds a non-empty string. Returns true when nothing is pending, and
     * false when the pending adjustment has no amount holder or the send fails.
     */
    public final boolean sendClientData(FiscalReceipt receipt) {
        String adjAmount = null;
        String amountStr = null;
        String method = null;
        boolean ok = true;
        if (receipt.headerDiscount != null && !receipt.headerDiscount.isReadyToPrint()) {
            if (receipt.headerDiscount.taxCalculatorService != null) {
                adjAmount = ((BigDecimal) ((LoyaltyManager) receipt.headerDiscount.taxCalculatorService).context).toPlainString();
                method = (String) receipt.headerDiscount.printDataQueryService;
                if (method != null && method.length() > 0) {
                    amountStr = (String) receipt.headerDiscount.printDataQueryService;
                }
            } else {
                ok = false;
            }
        } else if (receipt.headerSurcharge != null && !receipt.headerSurcharge.isReadyToPrint()) {
            if (receipt.headerSurcharge.taxCalculatorService != null) {
                BigDecimal surchargeValue = (BigDecimal) ((LoyaltyManager) receipt.headerSurcharge.taxCalculatorService).context;
                // A positive surcharge is sent negated, so with defaultCashierIndex 1 a value of
                // 12.50 becomes -12.50,1; a zero or negative value is sent unchanged.
                adjAmount = surchargeValue.signum() > 0 ? ((BigDecimal) ((LoyaltyManager) receipt.headerSurcharge.taxCalculatorService).context).negate().toPlainString() : ((BigDecimal) ((LoyaltyManager) receipt.headerSurcharge.taxCalculatorService).context).toPlainString();
                method = (String) receipt.headerSurcharge.printDataQueryService;
                if (method != null && method.length() > 0) {
                    amountStr = (String) receipt.headerSurcharge.printDataQueryService;
                }
            } else {
                ok = false;
            }
        } else {
            adjAmount = null;
            method = null;
            amountStr = null;
            ok = true;
        }
        if (adjAmount != null) {
            String dataString;
            if (amountStr != null && !amountStr.isEmpty()) {
                dataString = String.format(Locale.US, "%s,%s,%s", adjAmount, settings.defaultCashierIndex, amountStr);
            } else {
                dataString = String.format(Locale.US, "%s,%s", adjAmount, settings.defaultCashierIndex);
            }
            if (sendCommand(70, dataString) != 0) {
                if (receipt.headerDiscount != null) {
                    logError("RA Fiscal data error", dataString);
                } else {
                    logError("PO Fiscal data error", dataString);
                }
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Opens the fiscal document on the first line, then sends each line, an optional subtotal
     * adjustment and the payments. Returns false as soon as a required command fails or a line
     * lacks a tax letter or price. A receipt with no lines returns false and sends nothing, since
     * the document is opened only inside the loop.
     */
    public final boolean sendLineItems(FiscalReceipt receipt) {
        StringBuilder sb = new StringBuilder();
        boolean documentOpened = false;
        int itemCount = 0;
        byte taxMode = 0;

        for (ReceiptItem item : receipt.lines) {
            String productCode;
            String fragment1 = null;
            if (documentOpened) {
                productCode = item.itemCode;
            } else {
                boolean usePrivateData = false;
                if (receipt.client != null && receipt.client.selectedCode != null && !((String) receipt.client.selectedCode).isEmpty()) {
                    // Missing client fields are filled in on the receipt itself, so the
                    // tab-separated record always has six fields, with the third left empty.
                    if (receipt.client.reasonNames == null) receipt.client.reasonNames = "";
                    if (receipt.client.reasonValues == null) receipt.client.reasonValues = "";
                    if (receipt.client.controller == null) receipt.client.controller = "0";
                    if (receipt.client.dialog == null) receipt.client.dialog = "";
                    String privateData = String.format(java.util.Locale.US, "%s\t%s\t\t%s\t%s\t%s", receipt.client.dialog, receipt.client.controller, receipt.client.reasonNames, receipt.client.selectedCode, receipt.client.reasonValues);
                    if (sendCommand(57, privateData) != 0) {
                        usePrivateData = false;
                        logError("Cannot set client's data", privateData);
                    } else {
                        usePrivateData = true;
                    }
                }
                String openData;
                if (usePrivateData) {
                    openData = String.format(Locale.US, "%s,%s,1,I", settings.defaultCashierIndex, settings.defaultCashierPassword);
                } else {
                    openData = String.format(Locale.US, "%s,%s,1", settings.defaultCashierIndex, settings.defaultCashierPassword);
                }
                // Command 48 opens the document with cashierIndex,password,1 (plus ,I), and a
                // failure aborts before any line is sent.
                documentOpened = sendCommand(48, openData) == 0;
                if (!documentOpened) {
                    logError("Cannot open fiscal document", openData);
                    return false;
                }
                // Marks the document as open, so sendFiscalDocument sends the closing command even
                // if a later line fails.
                nonFiscalMode = true;
                productCode = item.itemCode;
            }
            if (documentOpened) {
                String letter1;
                String code = productCode;
                String nameBig;
                String nameSmall;
                // The name is split into two parts of at most namesMaxLength each, joined later by
                // a newline. A 45-character name with a limit of 20 gives characters 0-19 and
                // 20-39, and the last five are dropped.
                if (item.itemName.length() > settings.namesMaxLength) {
                    nameBig = item.itemName.substring(0, settings.namesMaxLength);
                    if (item.itemName.length() <= settings.namesMaxLength * 2)
                        nameSmall = item.itemName.substring(settings.namesMaxLength);
                    else
                        nameSmall = item.itemName.substring(settings.namesMaxLength, settings.namesMaxLength * 2);
                } else {
                    nameBig = item.itemName;
                    nameSmall = "";
                }
                AppSettings cfg = settings;
                letter1 = null;
                // departmentNo is a 1-based index into taxGroupLetters, read under the settings
                // lock. A missing or empty letter ends the whole call with false, after the
                // document was already opened.
                int idx = item.departmentNo;
                synchronized (cfg) {
                    if (cfg.taxGroupLetters != null && idx > 0 && idx <= cfg.taxGroupLetters.length)
                        letter1 = cfg.taxGroupLetters[idx - 1];
                }
                String taxLetter = letter1;
                if (taxLetter == null || taxLetter.isEmpty()) {
                    return false;
                }
                if (item.unitPrice == null || item.unitPrice.hasNoValue()) {
                    return false;
                }
                // The discount value, if any, is appended after a '*'.
                fragment1 = null;
                if (item.discount != null && item.discount.app != null) {
                    fragment1 = ((BigDecimal) item.discount.app).toPlainString();
                }
                String taxFragment1 = null;
                String taxFragment2 = null;
                // taxMode carries over between lines. Once a line has used the item tax (1), later
                // lines skip the surcharge branch; once one has used the surcharge (2), later
                // lines skip the tax branch.
                byte amountSlot = taxMode;
                if ((amountSlot == 0 || amountSlot == 1) && item.tax != null && !item.tax.isDataEmpty()) {
                    if (item.tax.context != null && ((AssetRepository) item.tax.context).value != null) {
                        // A rate is reduced modulo 100, so 105 is sent as 5 and 12.5 stays 12.5.
                        // When both are present, the rate takes precedence over the amount in the
                        // line text.
                        taxFragment1 = ((BigDecimal) ((AssetRepository) item.tax.context).value).remainder(AmountConstants.ONE_HUNDRED).toPlainString();
                        amountSlot = 1;
                    }
                    if (item.tax.database != null && !((LoyaltyManager) item.tax.database).hasNoValue()) {
                        taxFragment2 = ((java.math.BigDecimal) ((LoyaltyManager) item.tax.database).context).toPlainString();
                        amountSlot = 1;
                    }
                    if (taxFragment1 == null && taxFragment2 == null) {
                        // When there is tax data but neither a rate nor an amount, 0.00 is sent as
                        // the rate.
                        taxFragment1 = new java.math.BigDecimal("0").setScale(2, RoundingMode.HALF_UP).toPlainString();
                    }
                    taxMode = amountSlot;
                }
                amountSlot = taxMode;
                if (amountSlot == 0 || amountSlot == 2) {
                    if (item.surcharge != null && !item.surcharge.isDataEmpty()) {
                        if (item.surcharge.context != null && ((AssetRepository) item.surcharge.context).value != null) {
                            taxFragment1 = ((BigDecimal) ((AssetRepository) item.surcharge.context).value).remainder(AmountConstants.ONE_HUNDRED).toPlainString();
                            amountSlot = 2;
                        }
                        if (item.surcharge.database != null && !((LoyaltyManager) item.surcharge.database).hasNoValue()) {
                            taxFragment2 = ((java.math.BigDecimal) ((LoyaltyManager) item.surcharge.database).context).toPlainString();
                            amountSlot = 2;
                        }
                        if (taxFragment1 == null && taxFragment2 == null) {
                            taxFragment1 = new java.math.BigDecimal("0").setScale(2, RoundingMode.HALF_UP).toPlainString();
                        }
                        taxMode = amountSlot;
                    }
                }
                // The line text is the name and optional second part, a tab, the tax letter, the
                // price, an optional *discount, then ,rate or ;amount with a '-' only for the tax
                // kind, then an optional @promo. Name Milk, letter B, price 1.20, discount 2, tax
                // rate 10 and promo 3 give Milk, a tab, then B1.20*2,-10@3.
                sb.setLength(0);
                sb.append(nameBig);
                if (nameSmall.length() > 0) {
                    sb.append('\n').append(nameSmall);
                }
                sb.append('\t');
                sb.append(taxLetter);
                sb.append(((BigDecimal) item.unitPrice.context).toPlainString());
                if (fragment1 != null) {
                    sb.append('*').append(fragment1);
                }
                if (taxFragment1 != null) {
                    sb.append(',');
                    if (amountSlot == 1) {
                        sb.append('-');
                    }
                    sb.append(taxFragment1);
                } else if (taxFragment2 != null) {
                    sb.append(';');
                    if (amountSlot == 1) {
                        sb.append('-');
                    }
                    sb.append(taxFragment2);
                }
                if (item.promoNo > 0) {
                    sb.append('@').append(item.promoNo);
                }
                String commandData = sb.toString();
                if (sendCommand(49, commandData) != 0) {
                    logError("Fiscal transaction error", commandData);
                    return false;
                }
                // The item code follows its line with command 54, and that status is not checked.
                if (code != null) {
                    sendCommand(54, code);
                }
                ++itemCount;
            }
        }

        if (documentOpened) {
            if (itemCount > 0) {
                java.math.BigDecimal totalAmount = null;
                java.math.BigDecimal totalTax = null;
                byte mode = 0;
                // The subtotal adjustment comes from totals.discount (mode 1) or, only when that
                // is absent, from totals.markup (mode 2), preferring the rate over the amount.
                if (receipt.totals != null) {
                    if (receipt.totals.discount != null) {
                        SofDataStore primary = (SofDataStore) receipt.totals.discount;
                        AssetRepository primaryRate = (AssetRepository) primary.context;
                        LoyaltyManager primaryAmount = (LoyaltyManager) primary.database;
                        if (primaryRate != null && primaryRate.value != null) {
                            totalAmount = (BigDecimal) primaryRate.value;
                            mode = 1;
                        } else if (primaryAmount != null && primaryAmount.context != null) {
                            totalTax = (java.math.BigDecimal) primaryAmount.context;
                            mode = 1;
                        }
                    } else if (receipt.totals.markup != null) {
                        SofDataStore secondary = (SofDataStore) receipt.totals.markup;
                        AssetRepository secondaryRate = (AssetRepository) secondary.context;
                        LoyaltyManager secondaryAmount = (LoyaltyManager) secondary.database;
                        if (secondaryRate != null && secondaryRate.value != null) {
                            totalAmount = (BigDecimal) secondaryRate.value;
                            mode = 2;
                        } else if (secondaryAmount != null && secondaryAmount.context != null) {
                            totalTax = (java.math.BigDecimal) secondaryAmount.context;
                            mode = 2;
                        }
                    }
                }

                // Sent with command 51 as 11, plus the rate or 11; plus the amount, with a '-' for
                // the discount; a discount rate of 5 gives 11,-5.
                if (totalAmount != null || totalTax != null) {
                    sb.setLength(0);
                    sb.append("11");
                    if (totalAmount != null) {
                        sb.append(',');
                        if (mode == 1) {
                            sb.append('-');
                        }
                        sb.append(totalAmount.toPlainString());
                    } else if (totalTax != null) {
                        sb.append(';');
                        if (mode == 1) {
                            sb.append('-');
                        }
                        sb.append(totalTax.toPlainString());
                    }
                    String subtotalData = sb.toString();
                    if (sendCommand(51, subtotalData) != 0) {
                        logError("Fiscal subtotal error", subtotalData);
                        return false;
                    }
                }
            }

            int paymentsSent = 0;
            if (receipt.totals != null) {
                int idx = 0;
                // idx counts every list entry, skipped ones too, so the remaining-amount check
                // below runs only when the last entry itself has an amount.
                int total = ((ArrayList) receipt.totals.payments).size();

                for (PaymentEntry payment : (ArrayList<PaymentEntry>) receipt.totals.payments) {
                    if (payment.amount != null && !payment.amount.hasNoValue()) {
                        sb.setLength(0);
                        sb.append('\t');
                        String deptLetter = null;
                        // The payment data is a tab, then the department's payment letter when
                        // there is one, then the amount.
                        if (payment.department > 0 && (deptLetter = settings.getPaymentLetter(payment.department)) != null && !deptLetter.isEmpty()) {
                            sb.append(deptLetter);
                        }
                        sb.append(((BigDecimal) payment.amount.context).toPlainString());
                        String paymentData = sb.toString();
                        int paymentStatus = sendCommand(53, paymentData);
                        // A reply starting with 'F', after either a failure or a success, makes
                        // the payment be resent without the amount; any other failure aborts.
                        if (paymentStatus != 0) {
                            if (readDeviceResponse().charAt(0) == 'F') {
                                sb.setLength(0);
                                sb.append('\t');
                                if (deptLetter != null) {
                                    sb.append(deptLetter);
                                }
                                paymentStatus = sendCommand(53, sb.toString());
                                if (paymentStatus != 0) {
                                    logError("Fiscal payment fault", paymentData);
                                    return false;
                                }
                            } else {
                                logError("Fiscal payment error", paymentData);
                                return false;
                            }
                        } else if (readDeviceResponse().charAt(0) == 'F') {
                            sb.setLength(0);
                            sb.append('\t');
                            if (deptLetter != null) {
                                sb.append(deptLetter);
                            }
                            paymentStatus = sendCommand(53, sb.toString());
                            if (paymentStatus != 0) {
                                logError("Fiscal payment fault", paymentData);
                                return false;
                            }
                        }

                        ++paymentsSent;
                        // After the last entry, a reply of 'D' followed by a nonzero number sends
                        // one more payment consisting of a bare tab. A number that fails to parse
                        // is only logged.
                        if (idx >= total - 1) {
                            String response = readDeviceResponse();
                            if (response.charAt(0) == 'D') {
                                try {
                                    double remainder = Double.parseDouble(response.substring(1));
                                    if (remainder != 0.0) {
                                        paymentStatus = sendCommand(53, "\t");
                                        if (paymentStatus != 0) {
                                            logError("Fiscal default payment error", "\t");
                                            return false;
                                        }
                                    }
                                } catch (Exception e) {
                                    logError("Fiscal payment parse rest amount exception", response);
                                }
                            }
                        }
                    }
                    ++idx;
                }
            }

            // When no payment was sent at all, a bare-tab payment is still sent.
            if (paymentsSent == 0) {
                int defaultStatus = sendCommand(53, "\t");
                if (defaultStatus != 0) {
                    logError("Fiscal default payment error", "\t");
                    return false;
                }
            }
        }

        // False here only when the receipt had no lines.
        return documentOpened;
    }
}
