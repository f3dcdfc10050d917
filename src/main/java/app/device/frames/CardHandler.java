/*
 * Android Handler that drives a card reader link: it writes command frames one at a time, queues
 * any that arrive while a write is in flight, and turns frames read back from the device into
 * updates on the session's CardReader. Message what=1 copies the streams from link and starts the
 * first PacketReaderThread, what=3 marks a write as finished and releases the next queued command,
 * and what=2 delivers one received CommandFrame, which is dispatched by its identifier and
 * commandStatus bytes before a new reader is started. The busy flag and the queue are the shared
 * state between sendCommand and the message handling; the queue is locked on itself. link must be
 * set before message 1 arrives, and sendCommand needs outputStream, which message 1 fills in.
 */
package app.device.frames;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;

import app.device.card.CardReader;
import app.device.card.CardState;
import app.device.io.StreamPair;
import app.analytics.BackgroundWorker;
import app.ui3.BackgroundTask;
import app.printer.CardChannel;
import app.util4.AppHelper;
import ui2.ValueHolder;

/**
 * Subclasses inherit the Looper binding of android.os.Handler, so handleMessage runs on that
 * Looper's thread while sendCommand may be called elsewhere.
 */
public abstract class CardHandler extends Handler {
    /**
     * Always true, since the constructor sets it and the field is final, so the queue branches in
     * sendCommand and in messages 3 and 6 always run.
     */
    public final boolean queueing;
    public final ValueHolder session;

    public InputStream inputStream;
    public OutputStream outputStream;
    /**
     * True from the moment a BackgroundWorker is started until message 3 or 101 arrives; while
     * true, sendCommand queues instead of writing.
     */
    public boolean busy;
    /**
     * Once set, every later message only closes link and is otherwise dropped.
     */
    public boolean closed;
    public StreamPair link;

    /**
     * Holds ReadResult entries in FIFO order; each entry carries the command id in its length
     * field and the frame in its packet field.
     */
    public LinkedList queue;
    public PacketReaderThread reader;

    /**
     * The queue is first nulled and then replaced with an empty list, so it is never null after
     * construction.
     */
    public CardHandler(ValueHolder session) {
        this.busy = false;
        this.closed = false;
        this.queue = null;

        this.session = session;
        queueing = true;
        queue = new LinkedList();
    }

    /**
     * Either writes the frame at once on a BackgroundWorker, which reports back with a what=3
     * message whose arg1 is commandId, or, while busy, stores it for sendNextQueued; no frame is
     * written twice and order is kept by the FIFO queue.
     */
    public final void sendCommand(int commandId, byte[] payload) {
        if (busy) {
            if (queueing) {
                synchronized (queue) {
                    // Both header bytes of an outgoing frame are zero; only the payload varies
                    // between commands.
                    CommandFrame frame = new CommandFrame((byte) 0, (byte) 0, payload);
                    ReadResult result = new ReadResult();

                    result.length = commandId;
                    result.packet = frame;
                    queue.offer(result);
                }
            }
        } else {
            // The message is created here but delivered by the worker once the write ends, which
            // is what clears busy again.
            Message msg = obtainMessage(3);
            msg.arg1 = commandId;

            CommandFrame frame = new CommandFrame((byte) 0, (byte) 0, payload);
            new BackgroundWorker(outputStream, frame, msg).start();
            // Set after the worker is started; a second call before message 3 takes the queue
            // branch.
            busy = true;
        }
    }

    /**
     * Removes at most one command and starts its write; with an empty queue nothing happens and
     * busy is left unchanged.
     */
    public final void sendNextQueued() {
        ReadResult result;
        synchronized (queue) {
            if (this.queue.size() > 0) {
                // Polling under the same lock as sendCommand's offer keeps the size check and the
                // removal atomic.
                result = (ReadResult) this.queue.poll();
            } else {
                result = null;
            }
        }

        // The write is started outside the lock so the queue is not held during thread start.
        if (result != null) {
            Message msg = obtainMessage(3);
            msg.arg1 = result.length;
            new BackgroundWorker(this.outputStream, result.packet, msg).start();
            this.busy = true;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // A closed handler ignores what and only closes the link, so late reader or writer
        // messages cannot restart work.
        if (closed) {
            link.close();
        } else {
            switch (msg.what) {
                case 1: {
                    // Connection established.
                    inputStream = link.input;
                    outputStream = link.output;

                    // session.value must hold a CardReader; any other type makes this cast throw.
                    CardReader device = (CardReader) session.value;
                    device.getClass();
                    CardChannel channel = device.messages;
                    channel.getClass();
                    // The channel task runs on its own thread; a failure to start it is only
                    // logged, so the reader below still starts.
                    try {
                        new Thread(new BackgroundTask(channel, 2)).start();
                    } catch (Exception e) {
                        AppHelper.logException("onConnectComplete", e, CardChannel.class.getSimpleName());
                    }

                    // Start reading data.
                    reader = new PacketReaderThread(inputStream, obtainMessage(2));
                    reader.start();
                    break;
                }
                case 3:
                    // A command has been written.
                    busy = false;
                    this.session.getClass();

                    if (queueing) {
                        sendNextQueued();
                    }
                    break;
                // Releases the next queued command without clearing busy first; busy ends up true
                // only if a command was taken.
                case 6: {
                    ((CardReader) this.session.value).messages.getClass();
                    if (queueing) {
                        sendNextQueued();
                    }
                    break;
                }
                // Clears busy but does not drain the queue, so waiting commands stay until a later
                // message 3 or 6.
                case 101: {
                    busy = false;
                    CardReader device = (CardReader) this.session.value;
                    device.getClass();
                    device.messages.getClass();
                    break;
                }
                case 2: {
                    // A packet has been received.
                    CommandFrame cmd = (CommandFrame) msg.obj;
                    this.session.getClass();
                    CardReader device = (CardReader) this.session.value;
                    device.getClass();
                    // Masking turns the signed byte into 0 to 255, so a byte of -11 gives 245 and
                    // matches case 245.
                    int pktNumber = cmd.identifier & 0xff;
                    int packetSource = cmd.commandStatus & 0xff;
                    byte[] payload = cmd.optionData;

                    // Only identifier 0 is decoded further, by handleDevicePacket with
                    // commandStatus as the source; every other listed value and the default only
                    // touch device.messages.
                    switch (pktNumber) {
                        case 0:
                            handleDevicePacket(device, packetSource, payload);
                            break;
                        case 1:
                            device.messages.getClass();
                            break;
                        case 2:
                            device.messages.getClass();
                            break;
                        case 34:
                            device.messages.getClass();
                            break;
                        case 35:
                            device.messages.getClass();
                            break;
                        case 65:
                            device.messages.getClass();
                            break;
                        case 66:
                            device.messages.getClass();
                            break;
                        case 74:
                            device.messages.getClass();
                            break;
                        case 75:
                            device.messages.getClass();
                            break;
                        case 228:
                            device.messages.getClass();
                            break;
                        case 229:
                            device.messages.getClass();
                            break;
                        case 236:
                            device.messages.getClass();
                            break;
                        case 237:
                            device.messages.getClass();
                            break;
                        case 244:
                            device.messages.getClass();
                            break;
                        case 245:
                            device.messages.getClass();
                            break;
                        case 249:
                            device.messages.getClass();
                            break;
                        case 250:
                            device.messages.getClass();
                            break;
                        case 254:
                            device.messages.getClass();
                            break;
                        case 255:
                            device.messages.getClass();
                            break;
                        case 72:
                            device.messages.getClass();
                            break;
                        case 80:
                            device.messages.getClass();
                            break;
                        case 96:
                            device.messages.getClass();
                            break;
                        case 128:
                            device.messages.getClass();
                            break;
                        case 195:
                            device.messages.getClass();
                            break;
                        case 199:
                            device.messages.getClass();
                            break;
                        case 209:
                            device.messages.getClass();
                            break;
                        case 222:
                            device.messages.getClass();
                            break;
                        case 234:
                            device.messages.getClass();
                            break;
                        case 241:
                            device.messages.getClass();
                            break;
                        case 22:
                            device.messages.getClass();
                            break;
                        case 23:
                            device.messages.getClass();
                            break;
                        case 24:
                            device.messages.getClass();
                            break;
                        case 25:
                            device.messages.getClass();
                            break;
                        case 26:
                            device.messages.getClass();
                            break;
                        default:
                            device.messages.getClass();
                            break;
                    }

                    device.messages.getClass();
                    reader = null;
                    // A new reader with a fresh what=2 message is started for the next frame; if
                    // any step above throws, control leaves handleMessage first and no reader is
                    // started.
                    reader = new PacketReaderThread(inputStream, obtainMessage(2));
                    reader.start();
                    break;
                }
            }
        }
    }

    /**
     * Chooses the decoding from packetSource; cases 1, 4, 64 and 76 read payload[0] and case 76
     * subcase 1 also reads payload[1], so a shorter payload throws ArrayIndexOutOfBoundsException.
     */
    private void handleDevicePacket(CardReader device, int packetSource, byte[] payload) {
        switch (packetSource) {
            case 1: {
                switch (payload[0]) {
                    case 33:
                        device.messages.getClass();
                        break;
                    case 0:
                        device.messages.getClass();
                        break;
                    case 1:
                        device.messages.getClass();
                        break;
                    case 2:
                        device.messages.getClass();
                        break;
                    case 3:
                        device.messages.getClass();
                        break;
                    case 4:
                        device.messages.getClass();
                        break;
                    case 5:
                        device.messages.getClass();
                        break;
                    case 6:
                        device.messages.getClass();
                        break;
                    case 7:
                        device.messages.getClass();
                        break;
                    case 8:
                        device.messages.getClass();
                        break;
                    default:
                        break;
                }
                break;
            }
            case 4: {
                byte value = payload[0];
                device.messages.getClass();
                break;
            }
            case 8:
                device.messages.getClass();
                break;
            case 21: {
                // computeCheck is given the count payload.length - 2, and its first two result
                // bytes must equal the payload's last two bytes; the non-short-circuit & evaluates
                // both comparisons.
                byte[] content = device.computeCheck(payload.length - 2, payload);

                if ((content[0] == payload[payload.length - 2]) &
                        (content[1] == payload[payload.length - 1])) {
                    // The content length is little-endian: payload[0] is the low byte and
                    // payload[1] the high byte, so bytes 0x05 and 0x01 give 0x0105, which is 261.
                    int contentLength = 0x00ff & payload[1];
                    contentLength = (contentLength << 8) + (0x00ff & payload[0]);
                    // Lengths up to payload.length - 2 are accepted; a larger one stops the
                    // decoding before any copy.
                    if (contentLength > payload.length - 2) {
                        device.messages.getClass();
                        break;
                    }

                    // Copies content from offset 2, so a length of 3 takes payload[2], payload[3]
                    // and payload[4].
                    byte[] contentData = new byte[contentLength];
                    for (int i = 0; i < contentLength; i++) {
                        contentData[i] = payload[i + 2];
                    }

                    device.messages.getClass();
                } else {
                    device.messages.getClass();
                }
                break;
            }
            case 24:
                handleTrackData(device, payload);
                break;
            case 46:
                handleApduResponse(device, payload);
                break;
            case 64: {
                byte serialPort = payload[0];
                device.messages.getClass();
                break;
            }
            case 76: {
                switch (payload[0]) {
                    case 1: {
                        CardChannel channel = device.messages;
                        byte addOn = payload[1];
                        channel.getClass();
                        break;
                    }
                    case 2:
                        device.messages.getClass();
                        break;
                    case 34:
                        device.messages.getClass();
                        break;
                    case 35:
                        device.messages.getClass();
                        break;
                    default:
                        break;
                }
                break;
            }
            case 77:
                device.messages.getClass();
                break;
            case 78:
                device.messages.getClass();
                break;
            case 79:
                device.messages.getClass();
                break;
            default:
                // Only source 0 gets the trailer check among the unlisted sources; any other
                // unlisted source is ignored.
                if (packetSource == 0) {
                    byte[] content = device.computeCheck(payload.length - 2, payload);
                    if ((content[0] == payload[payload.length - 2]) &
                            (content[1] == payload[payload.length - 1])) {
                        // The first payload.length - 2 bytes, the part before the two check bytes,
                        // are copied when the check matches.
                        System.arraycopy(payload, 0, new byte[payload.length - 2], 0, payload.length - 2);
                        device.messages.getClass();
                        break;
                    }
                    device.messages.getClass();
                }
                break;
        }
    }

    // Responses to APDU commands; 0x9000 is the success status word.
    private void handleApduResponse(CardReader device, byte[] payload) {
        // The status word is big-endian from the first two bytes, so 0x90 then 0x00 gives 0x9000,
        // and 0x6A then 0x82 gives 0x6A82.
        int status = (payload[0] & 0xff) << 8 | payload[1] & 0xff;

        // device.state records which step of a card operation this response answers, so each case
        // also chooses the next state.
        switch (device.state) {
            case Card_Read:
                // payload[0] is read as the count of data bytes that follow; requiring it to be
                // below payload.length keeps payload[1..count] in range, so {3, a, b, c} yields
                // the three bytes a, b, c.
                if (status > 0 && (payload[0] & 0xff) < payload.length) {
                    int length = payload[0] & 0xff;
                    byte[] data = new byte[length];
                    for (int i = 1; i <= length; i++) {
                        data[i - 1] = payload[i];
                    }
                    device.state = CardState.Card_Idle;
                    device.messages.getClass();
                } else {
                    device.state = CardState.Card_Idle;
                    device.messages.getClass();
                }
                break;
            // The state goes back to idle before the status is tested, so a failed write also ends
            // the operation.
            case Card_Write:
                device.state = CardState.Card_Idle;
                if (status == 0x9000) {
                    device.messages.getClass();
                } else {
                    device.messages.getClass();
                }
                break;
            case Create_MF:
                if (status == 0x9000) {
                    // The state is advanced before the select command goes out so its reply is
                    // handled by the Select_MF case.
                    device.state = CardState.Select_MF;
                    byte[] command = new byte[] {27, 46, 1, 7, 0, 0, -92, 0, 0, 2, 63, 0};
                    // Sent through device.handler with command id 0, so it is queued like any
                    // other command if a write is still running.
                    device.handler.sendCommand(0, command);
                } else {
                    device.state = CardState.Card_Idle;
                    device.messages.getClass();
                }
                break;
            // Together with Create_MF and Create_EF this forms a chain that ends in Select_EF; any
            // status other than 0x9000 drops back to idle.
            case Select_MF:
                if (status == 0x9000) {
                    device.state = CardState.Select_EF;
                    device.selectEf();
                } else {
                    device.state = CardState.Card_Idle;
                    device.messages.getClass();
                }
                break;
            case Create_EF:
                if (status == 0x9000) {
                    device.state = CardState.Select_EF;
                    device.selectEf();
                } else {
                    device.state = CardState.Card_Idle;
                    device.messages.getClass();
                }
                break;
            // The chain stops here with the state left at Select_EF.
            case Select_EF:
                break;
            case Card_CPU_APDU:
                device.messages.getClass();
                break;
            default:
                break;
        }
    }

    // Parses magnetic stripe track data and prints its fields.
    private void handleTrackData(CardReader device, byte[] payload) {
        // The same two-byte trailer check as source 21 guards the parse; on a mismatch nothing is
        // printed.
        byte[] content = device.computeCheck(payload.length - 2, payload);
        boolean firstMatches = content[0] == payload[payload.length - 2];
        if ((content[1] == payload[payload.length - 1]) & firstMatches) {
            // Cleared before any field is printed for this swipe.
            device.text = "";
            String cardNumber = "";
            String formatCode = "";
            String holderName = "";
            String expiryYear = "";
            String expiryMonth = "";
            String discretionaryData = "";
            String serviceCode = "";
            // field is a small parser state: 0 takes one format character, 1 the card number, 2
            // the holder name and 3 the expiry, service code and discretionary part.
            byte field = 0;
            int fieldPos = 0;
            // Starts at track 1 until a control byte 1, 2 or 3 selects another track.
            int track = 1;

            for (int i = 0; i < payload.length; i++) {
                byte ch = payload[i];
                // Printable characters belong to a field; bytes 1 to 3 select the track.
                if (ch >= ' ' && ch <= '~') {
                    // Field 0 is entered only at the start of the call, since the end-of-track
                    // handling resets to field 1, so only the first printable character can become
                    // the format code.
                    if (field == 0) {
                        if (ch != '^' && ch != '=' && ch != '?' && ch != '/') {
                            formatCode += (char) ch;
                        }
                        field++;
                        fieldPos = 0;
                    } else if (field == 1) {
                        if (ch != '^' && ch != '=' && ch != '?') {
                            cardNumber += (char) ch;
                            fieldPos++;
                        }
                    } else if (field == 2) {
                        if (ch != '^' && ch != '=' && ch != '?' && ch != '/') {
                            holderName += (char) ch;
                            fieldPos++;
                        }
                    } else if (field == 3 && ch != '^' && ch != '=' && ch != '?') {
                        // fieldPos splits field 3 by position: 0-1 year, 2-3 month, 4-6 service
                        // code, 7 and on discretionary data, so 2512101xyz gives 25, 12, 101 and
                        // xyz.
                        if (fieldPos < 2) {
                            expiryYear += (char) ch;
                        } else if (fieldPos >= 2 && fieldPos < 4) {
                            expiryMonth += (char) ch;
                        } else if (fieldPos >= 4 && fieldPos < 7) {
                            serviceCode += (char) ch;
                        } else {
                            discretionaryData += (char) ch;
                        }
                        fieldPos++;
                    }

                    if (ch == '?') {
                        // End of the track.
                        if (track == 1) {
                            // Each field is printed only when non-empty; the expiry prints month
                            // first, then year, to match the MMYY label.
                            device.print("\nTrack 1 Data : ");
                            if (!formatCode.equals("")) {
                                device.print("\nFormat Code : ");
                                device.print(formatCode);
                            }
                            if (!cardNumber.equals("")) {
                                device.print("\nCard Number : ");
                                device.print(cardNumber);
                            }
                            if (!holderName.equals("")) {
                                device.print("\nCard Holder's Name : ");
                                device.print(holderName);
                            }
                            if (!expiryMonth.equals("")) {
                                device.print("\nValid Upto (MMYY) : ");
                                device.print(expiryMonth);
                            }
                            if (!expiryYear.equals("")) {
                                device.print(" / ");
                                device.print(expiryYear);
                            }
                            if (!serviceCode.equals("")) {
                                device.print("\nService Code : ");
                                device.print(serviceCode);
                            }
                            if (!discretionaryData.equals("")) {
                                device.print("\nDiscretionary Data : ");
                                device.print(discretionaryData);
                            }
                            cardNumber = "";
                            formatCode = "";
                            holderName = "";
                            expiryYear = "";
                            expiryMonth = "";
                            discretionaryData = "";
                            serviceCode = "";
                        } else if (track == 2) {
                            device.print("\n\nTrack 2 Data : ");
                            if (!cardNumber.equals("")) {
                                device.print("\nCard Number : ");
                                device.print(cardNumber);
                            }
                            if (!expiryMonth.equals("")) {
                                device.print("\nValid Upto (MMYY) : ");
                                device.print(expiryMonth);
                            }
                            if (!expiryYear.equals("")) {
                                device.print(" / ");
                                device.print(expiryYear);
                            }
                            if (!serviceCode.equals("")) {
                                device.print("\nService Code : ");
                                device.print(serviceCode);
                            }
                            if (!discretionaryData.equals("")) {
                                device.print("\nDiscretionary Data : ");
                                device.print(discretionaryData);
                            }
                            cardNumber = "";
                            expiryYear = "";
                            expiryMonth = "";
                            discretionaryData = "";
                            serviceCode = "";
                        } else if (track == 3) {
                            device.print("\n\nTrack 3 Data : ");
                            if (!cardNumber.equals("")) {
                                device.print("\nCard Number : ");
                                device.print(cardNumber);
                            }
                            if (!discretionaryData.equals("")) {
                                device.print("\nDiscretionary Data : ");
                                device.print(discretionaryData);
                            }
                            cardNumber = "";
                            discretionaryData = "";
                        }
                        // After a track ends the parser expects the card number of the next track,
                        // and positions restart at 0.
                        field = 1;
                        fieldPos = 0;
                    } else if (ch == '^' || ch == '=') {
                        // Field separators.
                        if (track == 1) {
                            // On track 1 each caret moves one field on, from number to name and
                            // from name to expiry.
                            if (ch == '^') {
                                field++;
                                fieldPos = 0;
                            }
                        } else if (track == 2) {
                            // On track 2 the equals sign goes straight to the expiry field, so
                            // track 2 never fills the holder name.
                            if (ch == '=') {
                                field = 3;
                                fieldPos = 0;
                            }
                        } else if (track == 3 && ch == '=') {
                            field = 3;
                            fieldPos = 7;
                        }
                    }
                } else if (ch == 1) {
                    track = 1;
                } else if (ch == 2) {
                    track = 2;
                } else if (ch == 3) {
                    track = 3;
                }
            }
            device.messages.getClass();
        } else {
            device.messages.getClass();
        }
    }

}
