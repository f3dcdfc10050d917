/*
 * Prints through a JavaPOS POSPrinter: printReport loads or creates the config file and starts a
 * PrintJob thread, while the static helpers register and open the Bluetooth printer, print styled
 * text with inline images or a PDF, and release the device. RouteSettings.routePrinter equal to 40
 * selects the second models entry as logical name, any other value the first. configLoader and
 * printer are shared state: openPrinter returns false if configLoader was never created, and
 * printText and printPdf use the printer that openPrinter opened.
 */
package app.printer;

import android.content.Context;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.report.ReceiptReport;
import app.util4.AppHelper;

import com.fenvilia.config.editor.BXLConfigLoader;

import java.nio.ByteBuffer;
import java.util.Iterator;

import jpos.BaseJposControl;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.config.JposEntry;

public final class PosPrinterHelper {
    public BXLConfigLoader configLoader = null;
    public POSPrinter printer;
    public final String[] models = {"SPP-R410", "SPP-R310"};
    public final Context context;
    public int state;

    public PosPrinterHelper(Context context) {
        this.context = context;
    }

    /**
     * Replaces any config entry named after the selected model with one bound to
     * AppHelper.btPrinterAddress and saves the file, then opens, claims with a 5000 ms timeout,
     * enables and sets async mode on a new POSPrinter. Returns false if either stage fails,
     * attempting close after a failed open.
     */
    public static boolean openPrinter(PosPrinterHelper helper) {
        // Throws NullPointerException at once when helper is null.
        helper.getClass();
        String model;
        try {
            Iterator<JposEntry> it = helper.configLoader.getEntries().iterator();
            while (it.hasNext()) {
                JposEntry profileEntry = it.next();
                if (RouteSettings.routePrinter == 40) {
                    model = helper.models[1];
                } else {
                    model = helper.models[0];
                }
                if (profileEntry.getLogicalName().equals(model)) {
                    helper.configLoader.removeEntry(profileEntry.getLogicalName());
                }
            }
            if (RouteSettings.routePrinter == 40) {
                model = helper.models[1];
            } else {
                model = helper.models[0];
            }
            String logicalName = model;
            String productName;
            // Uses the same routePrinter test as the logical name, so with 40 both refer to the
            // second model.
            if (RouteSettings.routePrinter == 40) {
                productName = "SPP-R310";
            } else {
                productName = "SPP-R410";
            }
            helper.configLoader.addEntry(logicalName, 2, productName, 0, AppHelper.btPrinterAddress);
            helper.configLoader.saveFile();
        } catch (Exception e) {
            AppHelper.logException("setTargetDevice", e, PosPrinterHelper.class.getSimpleName());
            return false;
        }
        try {
            POSPrinter posPrinter = new POSPrinter(helper.context);
            helper.printer = posPrinter;
            if (RouteSettings.routePrinter == 40) {
                model = helper.models[1];
            } else {
                model = helper.models[0];
            }
            posPrinter.open(model);
            helper.printer.claim(5000);
            helper.printer.setDeviceEnabled(true);
            helper.printer.setAsyncMode(true);
            return true;
        } catch (Exception e2) {
            AppHelper.logException("printerOpen", e2, PosPrinterHelper.class.getSimpleName());
            try {
                helper.printer.close();
            } catch (Exception e3) {
                AppHelper.logException("printerOpen", e3, PosPrinterHelper.class.getSimpleName());
            }
            return false;
        }
    }

    public static boolean printText(PosPrinterHelper helper, String text) {
        boolean alternateStyle;
        boolean printed;
        helper.getClass();
        try {
            boolean deviceEnabled = helper.printer.getDeviceEnabled();
            if (!deviceEnabled) {
                return false;
            }
            int i = 1;
            byte[] escapePrefix = {27, 124};
            if (!LocationSettings.companyCode.equalsIgnoreCase("IBFI") && RouteSettings.routePrinter != 40) {
                alternateStyle = false;
            } else {
                alternateStyle = true;
            }
            // i is a bit mask of extra styles: bit 1 adds style 1, bit 4 adds style 3. Since i is
            // 1 or 4, exactly one is added; with the matching company code the prefix is styles 0,
            // 4, 3, 17 and 25.
            if (alternateStyle) {
                i = 4;
            }
            ReceiptReport receiptReport = new ReceiptReport(0);
            receiptReport.comment = new String(escapePrefix);
            StringBuilder sb = new StringBuilder();
            sb.append(receiptReport.getStyledText(0));
            sb.append(receiptReport.getStyledText(4));
            String style = sb.toString();
            if ((i & 1) == 1) {
                style = style + receiptReport.getStyledText(1);
            }
            if ((i & 4) == 4) {
                style = style + receiptReport.getStyledText(3);
            }
            String styleWithSize = style + receiptReport.getStyledText(17);
            // The same prefix goes before every text segment, so each printNormal call carries the
            // full style.
            String prefix = styleWithSize + receiptReport.getStyledText(25);
            if (text.contains("~")) {
                // Segments between '~' alternate between text and image paths.
                String[] segments = text.split("~");
                // Example: "A~p~B~q~C" splits into five segments; A prints first, the loop skips
                // index 0, prints p and q as bitmaps (odd indexes) and B as text, and C prints
                // after the loop. The last segment always prints as text.
                String firstPart = segments[0];
                helper.printer.printNormal(2, prefix + firstPart);
                for (int segmentIndex = 0; segmentIndex < segments.length - 1; segmentIndex++) {
                    if (segmentIndex != 0) {
                        // Empty segments, such as between two adjacent '~', are skipped.
                        if (!segments[segmentIndex].isEmpty()) {
                            if (segmentIndex % 2 == 0) {
                                helper.printer.printNormal(2, prefix + segments[segmentIndex]);
                            } else {
                                String imagePath = segments[segmentIndex];
                                try {
                                    if (helper.printer.getDeviceEnabled()) {
                                        // The four bytes are read back big-endian as 0x02320100
                                        // and passed as the first printBitmap argument, with width
                                        // 230 and alignment -1.
                                        ByteBuffer allocate = ByteBuffer.allocate(4);
                                        allocate.put((byte) 2);
                                        allocate.put((byte) 50);
                                        allocate.put((byte) 1);
                                        allocate.put((byte) 0);
                                        helper.printer.printBitmap(allocate.getInt(0), imagePath, 230, -1);
                                    }
                                } catch (JposException e) {
                                    // A failed image is only logged, so later segments still print
                                    // and the method can still return true.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                helper.printer.printNormal(2, prefix + segments[segments.length - 1]);
            } else {
                helper.printer.printNormal(2, prefix + text);
            }
            printed = true;
        } catch (JposException e) {
            e.printStackTrace();
            printed = false;
        }
        return printed;
    }

    /**
     * Prints every page counted by getCountPDFPages, starting at 0, in one printPDF call; false
     * when the device is not enabled or any call fails.
     */
    public static boolean printPdf(PosPrinterHelper helper, String path) {
        helper.getClass();
        try {
            if (helper.printer.getDeviceEnabled()) {
                POSPrinter posPrinter;
                posPrinter = helper.printer;
                posPrinter.printPDF(2, path, 832, -1, 0, posPrinter.getCountPDFPages(path), 50);
                return true;
            }
            return false;
        } catch (Exception e) {
            AppHelper.logException("printPdf", e, PosPrinterHelper.class.getSimpleName());
            return false;
        }
    }

    /**
     * Only a claimed device is disabled and closed; a null or unclaimed printer is left alone.
     */
    public static void closePrinter(PosPrinterHelper helper) {
        helper.getClass();
        try {
            BaseJposControl control = helper.printer;
            if (control != null && control.getClaimed()) {
                helper.printer.setDeviceEnabled(false);
                helper.printer.close();
            }
        } catch (Exception e) {
            AppHelper.logException("printerClose", e, PosPrinterHelper.class.getSimpleName());
        }
    }

    /**
     * An unreadable config file is replaced through newFile so the loader exists for the print
     * thread; the printing itself runs on a new thread, so this returns before anything prints.
     */
    public final void printReport(String content, String extra) {
        this.configLoader = new BXLConfigLoader(this.context);
        try {
            this.configLoader.openFile();
        } catch (Exception e) {
            AppHelper.logException("printReport", e, PosPrinterHelper.class.getSimpleName());
            this.configLoader.newFile();
        }
        new Thread(new PrintJob(this, 0, content, extra)).start();
    }
}
