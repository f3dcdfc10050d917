/*
 * Stand-in for the Zebra Android printer SDK (com.zebra.android.*): not served on Maven Central;
 * only the members this project calls, written from its callers.
 */
package com.zebra.android.printer.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import com.zebra.android.printer.GraphicsUtil;
import com.zebra.android.printer.PrinterLanguage;
import com.zebra.android.printer.ToolsUtil;
import com.zebra.android.printer.ZebraPrinter;

import java.nio.charset.StandardCharsets;

/**
 * Writes commands to the connection it is given. Images go out as a 1-bit graphic: CPCL EG for a
 * CPCL printer, ZPL ^GFA otherwise.
 */
public class ZebraPrinterZpl implements ZebraPrinter, ToolsUtil, GraphicsUtil {

    private final ZebraPrinterConnection connection;
    private final PrinterLanguage language;

    public ZebraPrinterZpl(ZebraPrinterConnection connection) {
        this(connection, PrinterLanguage.ZPL);
    }

    public ZebraPrinterZpl(ZebraPrinterConnection connection, PrinterLanguage language) {
        this.connection = connection;
        this.language = language;
    }

    @Override
    public ToolsUtil getToolsUtil() {
        return this;
    }

    @Override
    public GraphicsUtil getGraphicsUtil() {
        return this;
    }

    @Override
    public void sendCommand(String command) throws ZebraPrinterConnectionException {
        connection.write(command.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void printImage(String imagePath, int x, int y, int width, int height, boolean insideFormat) throws ZebraPrinterConnectionException {
        Bitmap image = BitmapFactory.decodeFile(imagePath);
        if (image == null) {
            throw new ZebraPrinterConnectionException("Cannot read image " + imagePath);
        }
        printImage(image, x, y, width, height, insideFormat);
    }

    @Override
    public void printImage(Bitmap image, int x, int y, int width, int height, boolean insideFormat) throws ZebraPrinterConnectionException {
        Bitmap scaled = width > 0 && height > 0 ? Bitmap.createScaledBitmap(image, width, height, true) : image;
        int w = scaled.getWidth();
        int h = scaled.getHeight();
        int rowBytes = (w + 7) / 8;
        StringBuilder hex = new StringBuilder(rowBytes * h * 2);
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < rowBytes; col++) {
                int bits = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int px = col * 8 + bit;
                    bits <<= 1;
                    if (px < w) {
                        int c = scaled.getPixel(px, row);
                        int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                        if (Color.alpha(c) > 127 && lum < 128) {
                            bits |= 1;
                        }
                    }
                }
                hex.append(String.format("%02X", bits));
            }
        }
        String command;
        if (language == PrinterLanguage.CPCL) {
            String graphic = "EG " + rowBytes + " " + h + " " + x + " " + y + " " + hex + "\r\n";
            command = insideFormat ? graphic : "! 0 200 200 " + (y + h) + " 1\r\n" + graphic + "PRINT\r\n";
        } else {
            int total = rowBytes * h;
            String graphic = "^FO" + x + "," + y + "^GFA," + total + "," + total + "," + rowBytes + "," + hex + "^FS";
            command = insideFormat ? graphic : "^XA" + graphic + "^XZ";
        }
        sendCommand(command);
    }
}
