package app.bluetooth2;

/**
 * Printer command byte sequences. The ESC/POS commands are filled in by UserAuthenticator; the
 * frame parts are read by RouteControlRepository.sendText and sendFrame, which patch some bytes in
 * place, and the raw command by PrintRunnable.
 */
public final class PrintPacket {
    public byte[] lineFeed;
    public byte[] carriageReturn;
    public byte[] alignLeft;
    public byte[] barcodeWidth;
    public byte[] qrModuleSize;
    public byte[] qrErrorCorrection;
    public byte[] qrStoreData;
    public byte[] qrPrint;

    public byte[] data;

    public byte[] header;
    public byte[] type;
    public byte[] command;
    public byte[] lengthBytes;
    public byte[] footer;
    public byte[] startSequence;
    public byte[] endSequence;
}
