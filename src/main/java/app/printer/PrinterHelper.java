/*
 * Starts print jobs, prints QR codes and converts text into the byte codes sent to Bluetooth
 * printers. startPrintJob stores the text and device address on the helper, shows a progress
 * dialog and runs ReportPrintTask on a new thread, while the static accessors expose the helper's
 * fields. encodeThaiUtf8 and encodeThaiUtf8Alt turn the text's bytes into two-digit hex strings,
 * replace recognised multi-byte sequences with codes from hex-keyed tables and pass the joined hex
 * to hexToBytes. printQrCode draws a QR bitmap and sends it through a CPCL Zebra printer, and
 * wrapPayload puts a ten-byte header with a length before raw bytes.
 */
package app.printer;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.core.view.ViewCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.evdenor.xnappsales.R;
import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import com.zebra.android.printer.PrinterLanguage;
import com.zebra.android.printer.ZebraPrinter;
import com.zebra.android.printer.ZebraPrinterFactory;

import app.data.LocationSettings;
import app.print.StringHelper;
import app.util4.AppConstants;
import app.util4.AppHelper;

import java.util.Hashtable;

public final class PrinterHelper {
    public BluetoothAdapter adapter;
    public final Context context;
    public String deviceAddress;

    public ZebraPrinter printer;
    public String content;
    public int connectionState;

    public PrinterHelper(Context context) {
        this.context = context;
    }

    /**
     * Each static method reads or writes one field of the given helper, so a null helper throws
     * NullPointerException.
     */
    public static int getConnectionState(PrinterHelper helper) {
        return helper.connectionState;
    }

    public static String getContent(PrinterHelper helper) {
        return helper.content;
    }

    public static void setContent(PrinterHelper helper, String content) {
        helper.content = content;
    }

    public static Context getContext(PrinterHelper helper) {
        return helper.context;
    }

    public static String getDeviceAddress(PrinterHelper helper) {
        return helper.deviceAddress;
    }

    public static ZebraPrinter getPrinter(PrinterHelper helper) {
        return helper.printer;
    }

    public static void setAdapter(PrinterHelper helper, BluetoothAdapter adapter) {
        helper.adapter = adapter;
    }

    /**
     * Same as startPrintJob with an empty extra.
     */
    public final void printText(String content, String address, String data) {
        startPrintJob(content, address, data, "");
    }

    public final void startPrintJob(String text, String address, String type, String extra) {
        // Both fields are written before Thread.start, which makes them visible to the new thread.
        // A later call overwrites them on this shared helper.
        this.content = text;
        this.deviceAddress = address;
        // The dialog is indeterminate and the user cannot cancel it. It is handed to
        // ReportPrintTask, and nothing in this method dismisses it.
        ProgressDialog show = ProgressDialog.show(this.context, "", this.context.getString(R.string.Msg_printing_in_progress_please_wait), true, false);
        new Thread(new ReportPrintTask(this, extra, show, type)).start();
    }

    /**
     * Converts text to single-byte printer codes. A lead byte d8, d9, c0 or da, together with its
     * next byte, forms a key looked up in tables chosen by the letter's position in its word.
     * Consecutive letters, with any spaces between them, are held and written in reverse order
     * once a copied byte or the end of the text ends the run. Other bytes below 128 are copied,
     * while remaining bytes and keys found in no table are dropped.
     */
    public static byte[] encodeThaiUtf8(PrinterHelper helper, String content) {
        boolean start;
        String strSecond = "";
        String[] strArray;
        String numeric;
        String strThird;
        String strFirst = "";
        // getBytes uses the platform default charset. Every output entry comes from at least one
        // input byte, so arrays sized to the byte count cannot overflow.
        byte[] contentBytes = content.getBytes();
        strArray = new String[contentBytes.length];
        String[] hexStrings = new String[contentBytes.length];
        String[] finalBytes = new String[contentBytes.length];

        // Each table maps a four-digit hex key, made from a lead byte and a second byte, to a
        // two-digit output code. A key can appear in several tables with different codes, and the
        // lookups below decide which table wins.
        Hashtable<String, String> tableA1Unclosed = new Hashtable<String, String>();
        Hashtable<String, String> tableA2Initial = new Hashtable<String, String>();
        Hashtable<String, String> tableA3MidWord = new Hashtable<String, String>();
        Hashtable<String, String> tableA4FinalWord = new Hashtable<String, String>();
        tableA1Unclosed.put("d8a1","c1");tableA1Unclosed.put("d8a2","c2");tableA1Unclosed.put("d8a3","c3");tableA1Unclosed.put("d8a4","c4");tableA1Unclosed.put("d8a5","c7");tableA1Unclosed.put("d8a6","c6");tableA1Unclosed.put("d8a7","c7");tableA1Unclosed.put("d8a8","a9");tableA1Unclosed.put("d8a9","c9");tableA1Unclosed.put("d8aa","aa");tableA1Unclosed.put("d8ab","ab");tableA1Unclosed.put("d8ac","ad");tableA1Unclosed.put("d8ad","ae");tableA1Unclosed.put("d8ae","af");tableA1Unclosed.put("d8af","cf");tableA1Unclosed.put("d8b0","d0");tableA1Unclosed.put("d8b1","d1");tableA1Unclosed.put("d8b2","d2");tableA1Unclosed.put("d8b3","bc");tableA1Unclosed.put("d8b4","bd");tableA1Unclosed.put("d8b5","be");tableA1Unclosed.put("d8b6","eb");tableA1Unclosed.put("d8b7","d7");tableA1Unclosed.put("d8b8","d8");tableA1Unclosed.put("d8b9","df");tableA1Unclosed.put("d8ba","ee");tableA1Unclosed.put("d8bb","db");tableA1Unclosed.put("d8bc","dc");tableA1Unclosed.put("d8bd","dd");tableA1Unclosed.put("d8be","de");tableA1Unclosed.put("d8bf","df");tableA1Unclosed.put("d980","e0");tableA1Unclosed.put("d981","ba");tableA1Unclosed.put("d982","f8");tableA1Unclosed.put("d983","fc");tableA1Unclosed.put("d984","fb");tableA1Unclosed.put("d985","ef");tableA1Unclosed.put("d986","f2");tableA1Unclosed.put("d987","f3");tableA1Unclosed.put("d988","f4");tableA1Unclosed.put("d989","e9");tableA1Unclosed.put("d98a","fd");tableA1Unclosed.put("d9a0","b0");tableA1Unclosed.put("d9a1","b1");tableA1Unclosed.put("d9a2","b2");tableA1Unclosed.put("d9a3","b3");tableA1Unclosed.put("d9a4","b4");tableA1Unclosed.put("d9a5","b5");tableA1Unclosed.put("d9a6","b6");tableA1Unclosed.put("d9a7","b7");tableA1Unclosed.put("d9a8","b8");tableA1Unclosed.put("d9a9","b9");
        tableA2Initial.put("d8a8","c8");tableA2Initial.put("d8aa","ca");tableA2Initial.put("d8ab","cb");tableA2Initial.put("d8ac","cc");tableA2Initial.put("d8ad","cd");tableA2Initial.put("d8ae","ce");tableA2Initial.put("d8b3","d3");tableA2Initial.put("d8b4","d4");tableA2Initial.put("d8b5","d5");tableA2Initial.put("d8b6","d6");tableA2Initial.put("d8b9","d9");tableA2Initial.put("d8ba","da");tableA2Initial.put("d8bb","db");tableA2Initial.put("d8bc","dc");tableA2Initial.put("d8bd","dd");tableA2Initial.put("d8be","de");tableA2Initial.put("d8bf","df");tableA2Initial.put("d981","e1");tableA2Initial.put("d982","e2");tableA2Initial.put("d983","e3");tableA2Initial.put("d984","e4");tableA2Initial.put("d985","e5");tableA2Initial.put("d986","e6");tableA2Initial.put("d987","e7");tableA2Initial.put("d988","e8");tableA2Initial.put("d98a","ea");tableA2Initial.put("d9a0","b0");tableA2Initial.put("d9a1","b1");tableA2Initial.put("d9a2","b2");tableA2Initial.put("d9a3","b3");tableA2Initial.put("d9a4","b4");tableA2Initial.put("d9a5","b5");tableA2Initial.put("d9a6","b6");tableA2Initial.put("d9a7","b7");tableA2Initial.put("d9a8","b8");tableA2Initial.put("d9a9","b9");
        tableA3MidWord.put("d8a2","a2");tableA3MidWord.put("d8a3","a5");tableA3MidWord.put("d8a5","a8");tableA3MidWord.put("d8a7","a8");tableA3MidWord.put("d8b9","c5");tableA3MidWord.put("d8ba","ed");tableA3MidWord.put("d8bb","db");tableA3MidWord.put("d8bc","dc");tableA3MidWord.put("d8bd","dd");tableA3MidWord.put("d8be","de");tableA3MidWord.put("d8bf","df");tableA3MidWord.put("d989","f5");tableA3MidWord.put("d98a","f6");tableA3MidWord.put("d9a0","b0");tableA3MidWord.put("d9a1","b1");tableA3MidWord.put("d9a2","b2");tableA3MidWord.put("d9a3","b3");tableA3MidWord.put("d9a4","b4");tableA3MidWord.put("d9a5","b5");tableA3MidWord.put("d9a6","b6");tableA3MidWord.put("d9a7","b7");tableA3MidWord.put("d9a8","b8");tableA3MidWord.put("d9a9","b9");
        tableA4FinalWord.put("d8b9","ec");tableA4FinalWord.put("d8ba","f7");

        for (int k = 0; k < contentBytes.length; k++) {
            // toHexString sign-extends negative bytes, so 0xd8 becomes "ffffffd8" while 0x0a
            // becomes just "a". The next step cuts or pads each string to two digits.
            hexStrings[k] = Integer.toHexString(contentBytes[k]);
        }
        // numberValue counts spaces held since the run's latest letter. finalCount and
        // previousByteCount are the fill levels of finalBytes and strArray, and pendingRun says
        // letters are being held. startByte is true at the start and after a space, and false
        // after a letter or a copied byte. previousByteValue is the read position.
        int numberValue = 0;
        int finalCount = 0;
        boolean pendingRun = false;
        boolean startByte = true;
        int previousByteValue = 0;
        int previousByteCount = 0;
        int shapeForm;
        while (previousByteValue < contentBytes.length) {
            String currentByteStr = hexStrings[previousByteValue];
            // Keep the last two digits of a sign-extended value, or pad a single digit with a
            // leading zero.
            if (currentByteStr.length() > 2) {
                currentByteStr = currentByteStr.substring(currentByteStr.length() - 2);
            } else if (currentByteStr.length() != 2) {
                currentByteStr = currentByteStr.length() == 1 ? "0".concat(currentByteStr) : strFirst;
            }
            if (currentByteStr.equalsIgnoreCase("d8") || currentByteStr.equalsIgnoreCase("d9") || currentByteStr.equalsIgnoreCase("c0") || currentByteStr.equalsIgnoreCase("da")) {
                // The lead must be followed by another byte, since this index is read before any
                // length check.
                String trimmedByteStr = hexStrings[previousByteValue + 1];
                trimmedByteStr = trimmedByteStr.substring(trimmedByteStr.length() - 2);
                previousByteValue += 2;
                // start tells whether the letter ends its word
                if (previousByteValue != contentBytes.length) {
                    String nextByteStr = hexStrings[previousByteValue];
                    if (nextByteStr.length() >= 2) {
                        nextByteStr = nextByteStr.substring(nextByteStr.length() - 2);
                    }
                    int nextByteValue = Integer.parseInt(nextByteStr, 16);
                    // start is false only when the next byte is neither a space nor a carriage
                    // return, and either that byte is a d8 or d9 lead or the current lead is c0 or
                    // da. A d8 letter followed directly by a d9 lead gives false; one followed by
                    // a space gives true.
                    if (nextByteValue != 32 && nextByteValue != 13 && (nextByteStr.equals("d8") || nextByteStr.equals("d9")
                            || currentByteStr.equalsIgnoreCase("c0") || currentByteStr.equalsIgnoreCase("da"))) {
                        start = false;
                    } else {
                        start = true;
                    }
                } else {
                    // At the end of the text the letter always ends its word.
                    start = true;
                }
                // 4: isolated, 1: initial, 3: final, 2: medial form
                if (startByte && start) {
                    shapeForm = 4;
                } else if (startByte) {
                    shapeForm = 1;
                } else {
                    shapeForm = start ? 3 : 2;
                }
                // The result of m0_2.t on the two byte strings is the key for every lookup below.
                currentByteStr = androidx.appcompat.app.m0_2.t(currentByteStr, trimmedByteStr);
                // Each form tries tables in its own order and takes the first non-null code. Form
                // 3 tries tableA3MidWord, then tableA1Unclosed. Form 2 tries tableA4FinalWord,
                // tableA2Initial, tableA3MidWord, then tableA1Unclosed. Form 1 tries
                // tableA2Initial, then tableA1Unclosed. Form 4 uses tableA1Unclosed alone.
                if (shapeForm == 3) {
                    if (tableA3MidWord.get(currentByteStr) != null) {
                        numeric = (String) tableA3MidWord.get(currentByteStr);

                    } else {
                        numeric = (String) tableA1Unclosed.get(currentByteStr);
                    }
                    strThird = strFirst;
                } else if (shapeForm == 2) {
                    if (tableA4FinalWord.get(currentByteStr) != null) {
                        numeric = (String) tableA4FinalWord.get(currentByteStr);
                    } else if (tableA2Initial.get(currentByteStr) != null) {
                        numeric = (String) tableA2Initial.get(currentByteStr);
                    } else if (tableA3MidWord.get(currentByteStr) != null) {
                        numeric = (String) tableA3MidWord.get(currentByteStr);
                    } else {
                        numeric = (String) tableA1Unclosed.get(currentByteStr);
                    }

                    strThird = strFirst;
                } else if (shapeForm == 1) {
                    if (tableA2Initial.get(currentByteStr) != null) {
                        numeric = (String) tableA2Initial.get(currentByteStr);
                    } else {
                        numeric = (String) tableA1Unclosed.get(currentByteStr);
                    }
                    strThird = strFirst;
                } else {
                    if (shapeForm == 4) {
                        numeric = (String) tableA1Unclosed.get(currentByteStr);

                    } else {
                        numeric = strFirst;
                    }
                    strThird = strFirst;
                }

                // A key found in no table leaves strThird empty, so the letter is dropped.
                if (numeric != null) {
                    strThird = numeric;
                }
                // Only letters that produced a code are held in strArray; the run stays there
                // until a plain byte or the end of the text ends it.
                if (!strThird.equals(strFirst)) {
                    strArray[previousByteCount] = strThird;
                    previousByteCount++;
                }
                // Resetting numberValue here makes it count only the spaces after the latest
                // letter, which are the ones moved to the end on a flush. Spaces between letters
                // stay inside the reversed run.
                numberValue = 0;
                pendingRun = true;
                startByte = false;
            } else {
                // currentByteStr is two hex digits here, so the value is between 0 and 255.
                int currentByteValue = Integer.parseInt(currentByteStr, 16);
                // Only bytes below 128 are passed on. Any other byte that is not one of the four
                // leads is skipped and produces no output.
                if (currentByteValue < 128) {
                    if (currentByteValue == 32) {
                        // a space inside an Arabic run is held back with the run
                        if (pendingRun) {
                            numberValue++;
                            strArray[previousByteCount] = currentByteStr;
                            previousByteCount++;
                        } else {
                            finalBytes[finalCount] = currentByteStr;
                            finalCount++;
                        }
                        // After any space, the next letter counts as starting a word.
                        startByte = true;
                    } else {
                        if (pendingRun) {
                            // write the held run reversed, its trailing spaces last
                            int j = previousByteCount - 1;
                            // Worked example: held [L1, L2, 20, L3, 20, 20] with numberValue 2.
                            // Then j is 5, k runs from 3 down to 0 and gives L3 20 L2 L1, and the
                            // loop below adds 20 20. Held letters reach finalBytes through this
                            // branch, or after the main loop when the text ends in a run.
                            for (int k = j - numberValue; k >= 0; k--) {
                                finalBytes[finalCount] = strArray[k];
                                finalCount++;
                            }
                            while (numberValue > 0) {
                                finalBytes[finalCount] = "20";
                                finalCount = finalCount + 1;
                                numberValue--;
                            }
                            // Emptying strArray lets the next run start at index 0, and
                            // numberValue is already 0 after the loop above.
                            previousByteCount = 0;
                        }
                        // The copied byte is written after the flushed run. Because startByte
                        // becomes false, a letter directly after a non-space byte takes form 2 or
                        // 3, never 1 or 4.
                        finalBytes[finalCount] = currentByteStr;
                        finalCount++;
                        pendingRun = false;
                        startByte = false;
                    }
                }
                previousByteValue++;
            }
        }

        // A run still held at the end of the text is flushed the same way, with its trailing
        // spaces last.
        if (pendingRun) {
            for (int k = previousByteCount - 1 - numberValue; k >= 0; k--) {
                finalBytes[finalCount] = strArray[k];
                finalCount++;
            }
            while (numberValue > 0) {
                finalBytes[finalCount] = "20";
                finalCount = finalCount + 1;
                numberValue--;
            }
            previousByteCount = 0;
        }

        String finalContent = strSecond;
        // Every entry is two hex digits, so the joined string has the even length hexToBytes
        // needs.
        for (int k = 0; k < finalCount; k++) {
            finalContent = StringHelper.newBuilderWith(finalContent).append(finalBytes[k]).toString();
        }
        return hexToBytes(finalContent);
    }

    /**
     * Simpler conversion with no reordering and no position forms. A byte e0 followed by b8 or b9
     * and a third byte forms a six-digit key looked up in tableA1Unclosed, and those three bytes
     * become that code or nothing. An e0 with any other second byte drops three bytes. Every other
     * byte, of any value, is copied as its two hex digits.
     */
    public static byte[] encodeThaiUtf8Alt(PrinterHelper helper, String content) {
        String strSecond = "";
        String[] strArray;
        String joinedString;
        int contentLength = 0;
        int hexStringsIndex = 0;
        int i = 0;
        byte[] contentBytes = content.getBytes();
        String[] hexStrings = new String[contentBytes.length];

        Hashtable<String, String> tableA1Unclosed = new Hashtable<String, String>();
        Hashtable<String, String> tableA2Initial = new Hashtable<String, String>();
        Hashtable<String, String> tableA3MidWord = new Hashtable<String, String>();
        Hashtable<String, String> tableA4FinalWord = new Hashtable<String, String>();
        tableA1Unclosed.put("e0b881","a1");tableA1Unclosed.put("e0b882","a2");tableA1Unclosed.put("e0b883","a3");tableA1Unclosed.put("e0b884","a4");tableA1Unclosed.put("e0b885","a5");tableA1Unclosed.put("e0b886","a6");tableA1Unclosed.put("e0b887","a7");tableA1Unclosed.put("e0b888","a8");tableA1Unclosed.put("e0b889","a9");tableA1Unclosed.put("e0b88a","aa");tableA1Unclosed.put("e0b88b","ab");tableA1Unclosed.put("e0b88c","ac");tableA1Unclosed.put("e0b88d","ad");tableA1Unclosed.put("e0b88e","ae");tableA1Unclosed.put("e0b88f","af");tableA1Unclosed.put("e0b890","b0");tableA1Unclosed.put("e0b891","b1");tableA1Unclosed.put("e0b892","b2");tableA1Unclosed.put("e0b893","b3");tableA1Unclosed.put("e0b894","b4");tableA1Unclosed.put("e0b895","b5");tableA1Unclosed.put("e0b896","b6");tableA1Unclosed.put("e0b897","b7");tableA1Unclosed.put("e0b898","b8");tableA1Unclosed.put("e0b899","b9");tableA1Unclosed.put("e0b89a","ba");tableA1Unclosed.put("e0b89b","bb");tableA1Unclosed.put("e0b89c","bc");tableA1Unclosed.put("e0b89d","bd");tableA1Unclosed.put("e0b89e","be");tableA1Unclosed.put("e0b89f","bf");tableA1Unclosed.put("e0b8a0","c0");tableA1Unclosed.put("e0b8a1","c1");tableA1Unclosed.put("e0b8a2","c2");tableA1Unclosed.put("e0b8a3","c3");tableA1Unclosed.put("e0b8a4","c4");tableA1Unclosed.put("e0b8a5","c5");tableA1Unclosed.put("e0b8a6","c6");tableA1Unclosed.put("e0b8a7","c7");tableA1Unclosed.put("e0b8a8","c8");tableA1Unclosed.put("e0b8a9","c9");tableA1Unclosed.put("e0b8aa","ca");tableA1Unclosed.put("e0b8ab","cb");tableA1Unclosed.put("e0b8ac","cc");tableA1Unclosed.put("e0b8ad","cd");tableA1Unclosed.put("e0b8ae","ce");tableA1Unclosed.put("e0b8af","cf");tableA1Unclosed.put("e0b8b0","d0");tableA1Unclosed.put("e0b8b1","d1");tableA1Unclosed.put("e0b8b2","d2");tableA1Unclosed.put("e0b8b3","d3");tableA1Unclosed.put("e0b8b4","d4");tableA1Unclosed.put("e0b8b5","d5");tableA1Unclosed.put("e0b8b6","d6");tableA1Unclosed.put("e0b8b7","d7");tableA1Unclosed.put("e0b8b8","d8");tableA1Unclosed.put("e0b8b9","d9");tableA1Unclosed.put("e0b8ba","da");tableA1Unclosed.put("e0b8bf","df");tableA1Unclosed.put("e0b980","e0");tableA1Unclosed.put("e0b981","e1");tableA1Unclosed.put("e0b982","e2");tableA1Unclosed.put("e0b983","e3");tableA1Unclosed.put("e0b984","e4");tableA1Unclosed.put("e0b985","e5");tableA1Unclosed.put("e0b986","e6");tableA1Unclosed.put("e0b987","e7");tableA1Unclosed.put("e0b988","e8");tableA1Unclosed.put("e0b989","e9");tableA1Unclosed.put("e0b98a","ea");tableA1Unclosed.put("e0b98b","eb");tableA1Unclosed.put("e0b98c","ec");tableA1Unclosed.put("e0b98d","ed");tableA1Unclosed.put("e0b98e","ee");tableA1Unclosed.put("e0b98f","ef");tableA1Unclosed.put("e0b990","f0");tableA1Unclosed.put("e0b991","f1");tableA1Unclosed.put("e0b992","f2");tableA1Unclosed.put("e0b993","f3");tableA1Unclosed.put("e0b994","f4");tableA1Unclosed.put("e0b995","f5");tableA1Unclosed.put("e0b996","f6");tableA1Unclosed.put("e0b997","f7");tableA1Unclosed.put("e0b998","f8");tableA1Unclosed.put("e0b999","f9");tableA1Unclosed.put("e0b99a","fa");tableA1Unclosed.put("e0b99b","fb");tableA1Unclosed.put("e0b99c","fc");tableA1Unclosed.put("e0b99d","fd");tableA1Unclosed.put("e0b99e","fe");tableA1Unclosed.put("e0b99f","ff");
        strArray = new String[contentBytes.length];
        for (int k = 0; k < contentBytes.length; k++) {
            hexStrings[k] = Integer.toHexString(contentBytes[k]);
        }
        String substring;
        // contentLength is the read position and hexStringsIndex is the number of entries held in
        // strArray, which stays within the byte count because each entry uses at least one byte.
        while (contentLength < contentBytes.length) {
            substring = hexStrings[contentLength];
            if (substring.length() > 2) {
                substring = substring.substring(substring.length() - 2);
            } else {
                if (substring.length() != 2) {
                    if (substring.length() == 1) {
                        substring = "0".concat(substring);
                    } else {
                        substring = strSecond;
                    }
                }
            }
            if (substring.equalsIgnoreCase("e0")) {
                // The two bytes after e0 are read directly, so an e0 must have at least two bytes
                // after it.
                if (hexStrings[contentLength + 1].substring(hexStrings[contentLength + 1].length() - 2).equalsIgnoreCase("b8")
                        || hexStrings[contentLength + 1].substring(hexStrings[contentLength + 1].length() - 2).equalsIgnoreCase("b9")) {
                    joinedString = substring + hexStrings[contentLength + 1].substring(hexStrings[contentLength + 1].length() - 2) + hexStrings[contentLength + 2].substring(hexStrings[contentLength + 2].length() - 2);
                    // A key missing from tableA1Unclosed produces no output for its three bytes.
                    if (tableA1Unclosed.get(joinedString) != null) {
                        joinedString = (String) tableA1Unclosed.get(joinedString);
                    } else {
                        joinedString = "";
                    }
                    contentLength += 3;
                } else {
                    // An e0 not followed by b8 or b9 still consumes three bytes and outputs
                    // nothing.
                    joinedString = "";
                    contentLength += 3;
                }
                if (!joinedString.equals(strSecond)) {
                    i = hexStringsIndex + 1;
                    strArray[hexStringsIndex] = joinedString;
                    hexStringsIndex = i;
                }
            } else {
                // Every byte other than e0 is held unchanged, including bytes of 128 and above,
                // unlike in encodeThaiUtf8.
                Integer.parseInt(substring, 16);
                i = hexStringsIndex + 1;
                strArray[hexStringsIndex] = substring;
                contentLength++;
                hexStringsIndex = i;
            }
        }

        String finalContent = strSecond;
        // Table codes and copied bytes are all two hex digits, so the joined string converts
        // cleanly in hexToBytes.
        for (int k = 0; k < hexStringsIndex; k++) {
            finalContent = StringHelper.newBuilderWith(finalContent).append(strArray[k]).toString();
        }
        return hexToBytes(finalContent);
    }

    /**
     * Encodes content as a 350 by 350 QR bitmap and prints it as CPCL on the given connection. Any
     * failure is logged and not thrown, so the caller cannot tell whether anything printed.
     */
    public static void printQrCode(PrinterHelper helper, String content, BluetoothPrinterConnection connection) {
        try {
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            Bitmap qrCodeBitmap = null;
            try {
                BitMatrix matrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, 350, 350);
                int width = matrix.getWidth();
                int height = matrix.getHeight();
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                qrCodeBitmap = bitmap;
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        // MEASURED_STATE_MASK is 0xFF000000, opaque black, and -1 is 0xFFFFFFFF,
                        // opaque white, so set modules print dark.
                        bitmap.setPixel(x, y, matrix.get(x, y) ? ViewCompat.MEASURED_STATE_MASK : -1);
                    }
                }
            } catch (WriterException e) {
                // On an encoding failure qrCodeBitmap stays null and nothing is sent to the
                // printer.
                AppHelper.logException("printQRCode - WriterException", e, PrinterHelper.class.getSimpleName());
            }
            if (qrCodeBitmap != null) {
                Matrix identityMatrix = new Matrix();
                // With the identity matrix this makes a filtered copy of the same size.
                Bitmap qrCodeBitmap2 = Bitmap.createBitmap(qrCodeBitmap, 0, 0, qrCodeBitmap.getWidth(), qrCodeBitmap.getHeight(), identityMatrix, true);
                ZebraPrinter printer = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, connection);
                // Clients other than the two exempt codes get these setup commands before the
                // image. A null clientCode throws here and ends in the last catch.
                if (!LocationSettings.clientCode.equalsIgnoreCase(AppConstants.JOURNAL_EXEMPT_CLIENT)
                        && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.JOURNAL_EXEMPT_CLIENT_ALT)) {
                    printer.getToolsUtil().sendCommand(" ! U1 JOURNAL\r\n! U1 SETFF 50 2\r\n");
                    printer.getToolsUtil().sendCommand("! U1 setvar \"media.feed_length\" \"1\"");
                }
                // The image is printed at 350 by 350 with y 0, at x 0 for SAMPLE_CLIENT and at x
                // 250 otherwise.
                if (LocationSettings.clientCode.equalsIgnoreCase("SAMPLE_CLIENT")) {
                    printer.getGraphicsUtil().printImage(qrCodeBitmap2, 0, 0, 350, 350, false);
                } else {
                    printer.getGraphicsUtil().printImage(qrCodeBitmap2, 250, 0, 350, 350, false);
                }
            }
        } catch (ZebraPrinterConnectionException e2) {
            AppHelper.logException("printQRCode - ZebraPrinterConnectionException", e2, PrinterHelper.class.getSimpleName());
        } catch (Exception e3) {
            AppHelper.logException("printQRCode", e3, PrinterHelper.class.getSimpleName());
        }
    }

    /**
     * Returns the data's default-charset bytes after a ten-byte header made of eight fixed bytes,
     * then the byte count low byte first. For 300 bytes the count bytes are 44 and 1. The byte
     * casts keep only the low eight bits, so 70000 gives 112 and 17.
     */
    public static byte[] wrapPayload(PrinterHelper helper, String data) {
        byte[] dataBytes = data.getBytes();
        byte[] wrappedData = new byte[(dataBytes.length + 10)];
        wrappedData[0] = 29;
        wrappedData[1] = 90;
        wrappedData[2] = 2;
        wrappedData[3] = 27;
        wrappedData[4] = 90;
        wrappedData[5] = 2;
        wrappedData[6] = 3;
        wrappedData[7] = 6;
        wrappedData[8] = (byte) (dataBytes.length % 256);
        wrappedData[9] = (byte) (dataBytes.length / 256);
        System.arraycopy(dataBytes, 0, wrappedData, 10, dataBytes.length);
        return wrappedData;
    }

    /**
     * Turns each pair of hex digits into one byte, so the string needs an even length, and an odd
     * length throws at charAt(i + 1). For "ff" the value is 15 << 4 plus 15, which is 255 and
     * casts to -1.
     */
    public static byte[] hexToBytes(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[(len / 2)];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }
}
