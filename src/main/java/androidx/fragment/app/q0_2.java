package androidx.fragment.app;

/**
 * Base of the text reports for the Zebra ZPL printers. Each field is placed at a dot position x
 * on the current line and is written as "FOx,y^FD...^FS^": the print task puts the document
 * after a bare "^" inside ^XA ... ^XZ, so each field starts with a command name and leaves the
 * caret for the next one. A field that ends its line, or d(), moves down one line; pageCount is
 * the label length in dots that the fields written so far need.
 */
public class q0_2 {
    /** Dots per printed line with the label's 21-dot font, and the width taken per character. */
    public static final int LINE_HEIGHT = 30;
    public static final int CHAR_WIDTH = 12;

    /** The y position of the current line, in dots. */
    public int lineY = 0;
    public int pageCount = LINE_HEIGHT;

    /** Moves down one line. */
    public final void d() {
        lineY += LINE_HEIGHT;
        pageCount = lineY + LINE_HEIGHT;
    }

    /**
     * The text at x on the current line; a bold field is struck twice, one dot apart. With
     * endOfLine the next field goes on the next line.
     */
    public final String c(int x, String text, boolean bold, boolean endOfLine) {
        StringBuilder sb = new StringBuilder();
        sb.append(field(x, text));
        if (bold) {
            sb.append(field(x + 1, text));
        }
        if (endOfLine) {
            d();
        }
        return sb.toString();
    }

    /**
     * The text right-aligned in a block of width characters that ends at x, as the Arabic labels
     * and the amount columns are printed.
     */
    public final String b(String text, int x, boolean bold, boolean endOfLine, int width) {
        int blockWidth = width * CHAR_WIDTH;
        int left = Math.max(0, x - blockWidth);
        StringBuilder sb = new StringBuilder();
        sb.append(block(left, blockWidth, text));
        if (bold) {
            sb.append(block(left + 1, blockWidth, text));
        }
        if (endOfLine) {
            d();
        }
        return sb.toString();
    }

    public final void addLine() {
        d();
    }

    public final String buildRow(int x, String text, boolean bold, boolean endOfLine) {
        return c(x, text, bold, endOfLine);
    }

    private String field(int x, String text) {
        return "FO" + x + "," + lineY + "^FD" + text + "^FS^";
    }

    private String block(int x, int blockWidth, String text) {
        return "FO" + x + "," + lineY + "^FB" + blockWidth + ",1,0,R,0^FD" + text + "^FS^";
    }

    /** The label length in dots of the document built so far, as the print screens pass it to ZebraPrinterHelper. */
    public final int getPrintedCount() {
        return pageCount;
    }
}
