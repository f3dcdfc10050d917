/*
 * Stand-in for the Zebra Android printer SDK (com.zebra.android.*): not served on Maven Central;
 * only the members this project calls, written from its callers.
 */
package com.zebra.android.printer;

import android.graphics.Bitmap;

import com.zebra.android.comm.ZebraPrinterConnectionException;

public interface GraphicsUtil {

    /** Prints the image file at (x, y), scaled to width x height when both are above 0. */
    void printImage(String imagePath, int x, int y, int width, int height, boolean insideFormat) throws ZebraPrinterConnectionException;

    void printImage(Bitmap image, int x, int y, int width, int height, boolean insideFormat) throws ZebraPrinterConnectionException;
}
