package com.mirivo.fiscalprinter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Framing shared by the fiscal printer drivers. A request is sent as
 * 01 LEN SEQ CMD DATA 05 BCC 03 and the printer answers 01 LEN SEQ CMD DATA 04 STATUS 05 BCC 03,
 * where LEN counts the bytes from LEN to 05 plus 20h, SEQ runs from 20h to 7Fh, and BCC is the
 * sum of the bytes from LEN to 05 sent as four nibbles of 30h + value. While busy the printer
 * sends 16h (SYN); 15h (NAK) asks for the request again. The status bytes of every reply are kept
 * in mSB and checked by the driver's CHECK_STATUS.
 */
public abstract class FPBase {

    private static final int PRE = 0x01, PST = 0x05, EOT = 0x03, SEP = 0x04, NAK = 0x15, SYN = 0x16;
    private static final int MAX_SENDS = 3;

    private final InputStream input;
    private final OutputStream output;
    private final Charset charset;
    private int sequence = 0x20;
    private boolean chkInputParams;
    private boolean autoCutInputParams;
    private int languageIndex;

    /** Status bytes of the last reply. */
    protected byte[] mSB = new byte[6];

    protected FPBase(InputStream input, OutputStream output, int codePage) {
        this.input = input;
        this.output = output;
        this.charset = Charset.forName("windows-" + codePage);
    }

    public abstract void CHECK_STATUS() throws FiscalPrinterException;

    public abstract void INIT(boolean chkInputParams, boolean autoCutInputParams) throws IOException;

    public boolean getChkInputParams() {
        return chkInputParams;
    }

    public void setChkInputParams(boolean chkInputParams) {
        this.chkInputParams = chkInputParams;
    }

    public boolean getAutoCutInputParams() {
        return autoCutInputParams;
    }

    public void setAutoCutInputParams(boolean autoCutInputParams) {
        this.autoCutInputParams = autoCutInputParams;
    }

    public void setLanguageIndex(int languageIndex) {
        this.languageIndex = languageIndex;
    }

    /**
     * Sends command cmd with data, waits for its reply and returns the reply's data. The reply's
     * status bytes go through CHECK_STATUS, which throws FiscalPrinterException on an error bit.
     */
    public synchronized String customCommand(int cmd, String data) throws IOException {
        byte[] payload = (data == null ? "" : data).getBytes(charset);
        int seq = sequence;
        sequence = sequence >= 0x7F ? 0x20 : sequence + 1;
        byte[] frame = buildFrame(seq, cmd, payload);
        for (int send = 0; send < MAX_SENDS; send++) {
            output.write(frame);
            output.flush();
            byte[] reply = readReply(seq, cmd);
            if (reply == null) {
                continue; // NAK: send again
            }
            return parseReply(reply);
        }
        throw new IOException("The printer refused command " + cmd + " " + MAX_SENDS + " times");
    }

    private static byte[] buildFrame(int seq, int cmd, byte[] payload) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream(payload.length + 10);
        frame.write(PRE);
        frame.write(0x20 + 4 + payload.length);
        frame.write(seq);
        frame.write(cmd);
        frame.write(payload, 0, payload.length);
        frame.write(PST);
        byte[] body = frame.toByteArray();
        writeBcc(frame, checksum(body, 1, body.length));
        frame.write(EOT);
        return frame.toByteArray();
    }

    private static int checksum(byte[] bytes, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += bytes[i] & 0xFF;
        }
        return sum & 0xFFFF;
    }

    private static void writeBcc(ByteArrayOutputStream out, int sum) {
        for (int shift = 12; shift >= 0; shift -= 4) {
            out.write(0x30 + ((sum >> shift) & 0x0F));
        }
    }

    /** Reads frames until the reply to seq/cmd arrives; null when the printer answered NAK. */
    private byte[] readReply(int seq, int cmd) throws IOException {
        while (true) {
            int b = readByte();
            if (b == SYN) {
                continue;
            }
            if (b == NAK) {
                return null;
            }
            if (b != PRE) {
                continue;
            }
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(b);
            do {
                b = readByte();
                frame.write(b);
            } while (b != EOT);
            byte[] bytes = frame.toByteArray();
            if (bytes.length > 3 && (bytes[2] & 0xFF) == seq && (bytes[3] & 0xFF) == (cmd & 0xFF)) {
                return bytes;
            }
        }
    }

    private int readByte() throws IOException {
        int b = input.read();
        if (b < 0) {
            throw new IOException("Connection to the printer closed");
        }
        return b;
    }

    private String parseReply(byte[] bytes) throws IOException {
        int sep = indexOf(bytes, SEP, 4);
        int pst = indexOf(bytes, PST, sep + 1);
        if (sep < 0 || pst < 0 || bytes.length < pst + 6) {
            throw new IOException("Malformed reply from the printer");
        }
        int bcc = 0;
        for (int i = pst + 1; i < pst + 5; i++) {
            bcc = (bcc << 4) | ((bytes[i] - 0x30) & 0x0F);
        }
        if (bcc != checksum(bytes, 1, pst + 1)) {
            throw new IOException("Checksum error in the reply from the printer");
        }
        byte[] status = new byte[pst - sep - 1];
        System.arraycopy(bytes, sep + 1, status, 0, status.length);
        mSB = status;
        String data = new String(bytes, 4, sep - 4, charset);
        CHECK_STATUS();
        return data;
    }

    private static int indexOf(byte[] bytes, int value, int from) {
        if (from < 0) {
            return -1;
        }
        for (int i = from; i < bytes.length; i++) {
            if ((bytes[i] & 0xFF) == value) {
                return i;
            }
        }
        return -1;
    }

    /** Whether bit bitNum of status byte byteNum of the last reply is set. */
    public boolean getStatusBitBol(int byteNum, int bitNum) {
        return byteNum >= 0 && byteNum < mSB.length && ((mSB[byteNum] >> bitNum) & 1) == 1;
    }

    /** Splits text at every one of the delimiters, keeping empty fields so positions hold. */
    public String[] split(String text, String[] delimiters) {
        ArrayList<String> parts = new ArrayList<>();
        String rest = text == null ? "" : text;
        int start = 0;
        int i = 0;
        while (i < rest.length()) {
            String hit = null;
            for (String d : delimiters) {
                if (!d.isEmpty() && rest.startsWith(d, i)) {
                    hit = d;
                    break;
                }
            }
            if (hit == null) {
                i++;
            } else {
                parts.add(rest.substring(start, i));
                i += hit.length();
                start = i;
            }
        }
        parts.add(rest.substring(start));
        return parts.toArray(new String[0]);
    }

    public int toInt(String value) {
        return Integer.parseInt(value.trim());
    }

    public double toDouble(String value) {
        return Double.parseDouble(value.trim());
    }

    public boolean notInt(String value) {
        try {
            toInt(value);
            return false;
        } catch (RuntimeException e) {
            return true;
        }
    }

    public boolean notDbl(String value) {
        try {
            toDouble(value);
            return false;
        } catch (RuntimeException e) {
            return true;
        }
    }

    /** Closes both streams; a failure to close one is ignored. */
    public void close() {
        try {
            input.close();
        } catch (IOException ignored) {
        }
        try {
            output.close();
        } catch (IOException ignored) {
        }
    }
}
