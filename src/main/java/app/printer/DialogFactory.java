package app.printer;

import java.nio.charset.Charset;
import java.text.Bidi;

/**
 * Arabic text for the line printers: the printer prints left to right, so the text is put in
 * visual order (right-to-left runs reversed) and sent in the Arabic code page.
 */
public final class DialogFactory {

    private static final Charset ARABIC = Charset.forName("windows-1256");

    private DialogFactory() {
    }

    public static byte[] encodeText(String text) {
        Bidi bidi = new Bidi(text, Bidi.DIRECTION_DEFAULT_RIGHT_TO_LEFT);
        int runs = bidi.getRunCount();
        byte[] levels = new byte[runs];
        String[] parts = new String[runs];
        for (int i = 0; i < runs; i++) {
            String run = text.substring(bidi.getRunStart(i), bidi.getRunLimit(i));
            levels[i] = (byte) bidi.getRunLevel(i);
            parts[i] = (levels[i] & 1) == 1 ? new StringBuilder(run).reverse().toString() : run;
        }
        Bidi.reorderVisually(levels, 0, parts, 0, runs);
        return String.join("", parts).getBytes(ARABIC);
    }
}
