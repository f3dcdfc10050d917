/*
 * Static helpers that share no state: wrapping a resolver callback in a future, testing for media
 * content URIs, building a fixed-width load-out text report, and locating emoji metadata in a
 * memory-mapped font buffer. The report reads salesman, route, batch-mode and document-number
 * values from static settings and sums each row's LoadQuantity into a total. readMetadata reads
 * the table directory, finds the "meta" table, scans its entries for an emoji tag and returns a
 * MetadataBuffer positioned on that data.
 */
package app.print;

import android.net.Uri;

import androidx.camera.core.impl.r_2;
import com.google.common.util.concurrent.ListenableFuture;

import app.async.ResolverCallback;
import app.data.FutureUtils;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.metadata.MetadataBuffer;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class LoadSheetReportUtil {
    public static ListenableFuture toListenableFuture(final ResolverCallback resolverCallback) {
        // The callback goes to FutureUtils.launchFuture inside an r_2 built with the value 12; the
        // returned future is whatever launchFuture gives back.
        return FutureUtils.launchFuture(new r_2(resolverCallback, 12));
    }

    public static boolean isMediaUri(final Uri uri) {
        // True only when the scheme is exactly "content" and the authority exactly "media"; a null
        // URI gives false.
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    /**
     * Builds a fixed-width text report whose rows are 64 characters: 17 item, 2, 30 description,
     * 2, 6 UOM, 2, 5 quantity. In batch mode the 2 before quantity becomes 1, 12 batch, 2, giving
     * 77 characters. On an exception the lines built before it are still returned after
     * the leading CRLF.
     */
    public static String buildBatchReport(ArrayList array) {
        // The leading CRLF sits in the builder, and printData, however far it got, is appended
        // once at the end.
        StringBuilder printBufferData = new StringBuilder();
        printBufferData.append("\r\n");
        // Seeded with the title so that a failure before the header is complete still returns at
        // least the title.
        String printData = "LOAD OUT REPORT\r\n";
        try {
            String prefix = RtDocumentPrinter.inventoryPrefix;
            int number = RtDocumentPrinter.inventoryNumber;
            printData = "LOAD OUT REPORT\r\n" + AppUtils.replicateString(30, "-") + "\r\n";
            printData = printData + AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + "\r\n";
            printData = printData + AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 67, 'R') + "\r\n";
            printData = printData + AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 67, 'R') + "\r\n";
            printData = printData + AppUtils.padString("Document  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + prefix + "-" + number + "\r\n\r\n";
            String Item = "Item";
            String format = "UOM";
            // A batchMode of exactly 1 prints the header without the Batch No column; any other
            // value adds it, and the row loop follows the same test.
            if (LocationSettings.batchMode == 1) {
                printData = printData + AppUtils.padString(Item, 17, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Description", 30, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(format, 6, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Qty", 5, 'L') + AppUtils.padString("", 2, 'R') + "\r\n";
            } else {
                printData = printData + AppUtils.padString(Item, 17, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Description", 30, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(format, 6, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString("Batch No", 12, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Qty", 5, 'L') + AppUtils.padString("", 2, 'R') + "\r\n";
            }
            // Summed from LoadQuantity only; AlternativeQty is read but not printed or totaled.
            double totalQty = 0.0;
            // The rule line is 66 characters: dash runs of 17, 30, 5 and 8 separated by 2-space
            // gaps.
            printData = printData + AppUtils.replicateString(17, "-") + AppUtils.padString("", 2, 'R') + AppUtils.replicateString(30, "-") + AppUtils.padString("", 2, 'R') + AppUtils.replicateString(5, "-") + AppUtils.padString("", 2, 'R') + AppUtils.replicateString(8, "-") + "\r\n";
            for (int i = 0; i < array.size(); i++) {
                HashMap row = (HashMap) array.get(i);
                String itemCode = (String) row.get("ItemCode");
                String itemDesc = (String) row.get("ItemDescription");
                String uom = (String) row.get("UnitsOfMeasure");
                double loadQty = AppUtils.toDouble((String) row.get("LoadQuantity"));
                double alterQty = AppUtils.toDouble((String) row.get("AlternativeQty"));
                String batchID = (String) row.get("BatchNumber");
                // Quantities print via String.valueOf, so 12 prints as 12.0, left-padded to 5.
                printData = printData + AppUtils.padString(itemCode, 17, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(itemDesc, 30, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(uom, 6, 'R') + (LocationSettings.batchMode == 1 ? AppUtils.padString("", 2, 'R') : AppUtils.padString("", 1, 'R') + AppUtils.padString(batchID, 12, 'R') + AppUtils.padString("", 2, 'R')) + AppUtils.padString(String.valueOf(loadQty), 5, 'L') + "\r\n";
                totalQty += loadQty;
            }
            // 43 spaces plus 21 dashes gives 64 characters, the width of a row without the batch
            // column.
            printData = printData + AppUtils.padString("", 43, 'R') + AppUtils.replicateString(21, "-") + "\r\n";
            // Rows with 10 and 2.5 produce a total of 12.5.
            printData = printData + AppUtils.padString("", 43, 'R') + AppUtils.padString("Total", 12, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(String.valueOf(totalQty), 5, 'L') + "\r\n";
            printData = printData + AppUtils.padString("", 43, 'R') + AppUtils.replicateString(21, "-");
            printData += "\r\n\r\n";
            printData = printData + "\r\n" + AppUtils.padString("SalesMan:  ", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n\r\n";
            printData = printData + AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n\r\n";
            // The report ends with 100 spaces and no trailing CRLF.
            printData += AppUtils.padString(" ", 100, 'R');
        } catch (Exception ex) {
            AppHelper.logException("printLoadSheetBatchBody", ex, LoadSheetReportUtil.class.getSimpleName());
        }
        printBufferData.append(printData);
        return printBufferData.toString();
    }

    /**
     * Works on a duplicate, so the caller's buffer position is unchanged. The header is read from
     * the current position, while table offsets are applied as absolute indexes into the buffer.
     */
    public static MetadataBuffer readMetadata(MappedByteBuffer buffer) throws IOException {
        ByteBuffer byteBuffer = buffer.duplicate();
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) byteBuffer).position(byteBuffer.position() + 4);
        // The mask reads the count unsigned, so bytes 0x00 0x0C give 12 and values above 32767
        // stay positive and hit the limit of 100.
        int entryCount = (int)byteBuffer.getShort() & '\uffff';
        if (entryCount > 100) {
            throw new IOException("Cannot read metadata.");
        } else {
            ((Buffer) byteBuffer).position(byteBuffer.position() + 6);
            // Stays -1 when the directory has zero entries, which leads to the final exception.
            long entryOffset = -1L;
            int i = 0;

            while (i < entryCount) {
                // Each directory entry is 16 bytes: a 4-byte tag, 4 skipped, a 4-byte offset read
                // unsigned, 4 skipped.
                int entryId = byteBuffer.getInt();
                ((Buffer) byteBuffer).position(byteBuffer.position() + 4);
                entryOffset = (long)byteBuffer.getInt() & 4294967295L;
                ((Buffer) byteBuffer).position(byteBuffer.position() + 4);
                // table tag "meta"
                if (1835365473 == entryId) {
                    break;
                }

                ++i;
            }

            // no "meta" table in the file
            if (i >= entryCount) {
                // Without a break the offset holds the last entry's value, so it is reset to mean
                // no table found.
                entryOffset = -1L;
            }

            if (entryOffset != -1L) {
                // Moving by the difference lands exactly on entryOffset: position 60 and offset
                // 300 give a step of 240.
                int relativePosition = (int)(entryOffset - (long)byteBuffer.position());

                ((Buffer) byteBuffer).position(byteBuffer.position() + relativePosition);
                ((Buffer) byteBuffer).position(byteBuffer.position() + 12);
                // After the 12 skipped header bytes of the table, the entry count is read as
                // unsigned 32-bit.
                long entries = (long)byteBuffer.getInt() & 4294967295L;
                int j = 0;

                while (true) {
                    while (j < entries) {
                        // Each entry is 12 bytes: tag, data offset relative to the table start,
                        // and a length that is read and dropped.
                        int k = byteBuffer.getInt();
                        long valueOffset = (long) byteBuffer.getInt() & 4294967295L;
                        byteBuffer.getInt();
                        // tags "Emji" and "emji"
                        if (1164798569 == k || 1701669481 == k) {
                            ((Buffer) byteBuffer).position((int)(valueOffset + entryOffset));
                            // A match jumps to table start plus data offset, e.g. 300 + 40 = 340,
                            // and the first match wins.
                            MetadataBuffer buff = new MetadataBuffer();
                            // Every read from here on is little-endian, and the returned buffer
                            // keeps that order.
                            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                            // Absolute get, so the position stays at the data start.
                            int metadataOffset = byteBuffer.getInt(byteBuffer.position());
                            buff.dataBuffer = byteBuffer;
                            // With the data start at 340 and 12 stored there, position becomes
                            // 352; if the int at 352 is 8, dataOffset becomes 344.
                            buff.position = byteBuffer.position() + metadataOffset;
                            buff.dataOffset = buff.position - byteBuffer.getInt(buff.position);
                            int vtableStart = buff.dataOffset;
                            // Read as a signed 16-bit value at dataOffset and stored as typeId.
                            int minTableLength = byteBuffer.getShort(vtableStart);
                            buff.typeId = minTableLength;
                            return buff;
                        }

                        ++j;
                    }

                    // Reached once every entry has been checked without an emoji tag.
                    throw new IOException("Cannot read metadata.");
                }
            } else {
                throw new IOException("Cannot read metadata.");
            }
        }
    }
}
