/*
 * Stand-in for the Mirivo printer SDK (com.mirivo.api.printer): not served on Maven Central; only
 * the members this project calls, written from its callers.
 */
package com.mirivo.api.printer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * ESC/POS text printer on the given streams. Tagged text is sent as plain text: {br} becomes a line
 * break and the other {tags} are dropped.
 */
public class Printer {

    private final InputStream input;
    private final OutputStream output;

    public Printer(InputStream input, OutputStream output) {
        this.input = input;
        this.output = output;
    }

    public void reset() throws IOException {
        output.write(new byte[]{0x1B, 0x40});
    }

    public void printTaggedText(String text) throws IOException {
        String plain = text.replace("{br}", "\n").replaceAll("\\{/?[a-zA-Z][^{}]*\\}", "");
        output.write(plain.getBytes(StandardCharsets.UTF_8));
    }

    /** Feeds the paper by the given number of dot lines (at most 255). */
    public void feedPaper(int lines) throws IOException {
        output.write(new byte[]{0x1B, 0x4A, (byte) Math.max(0, Math.min(255, lines))});
    }

    public void flush() throws IOException {
        output.flush();
    }
}
