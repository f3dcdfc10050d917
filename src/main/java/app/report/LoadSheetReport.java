/*
 * Builds a fixed-width plain-text load-out report from a list of item maps and offers small
 * argument-check helpers that throw when a condition fails. buildLoadSheet takes its header values
 * from static fields on RtDocumentPrinter, SalesmanRepository and RouteSettings, then appends
 * column headings, one row per item and running totals. The finished text goes to m0_2.v with a
 * buffer seeded by one line break and the name "LoadOutSheet.txt", and that call's result is
 * returned. The abstract setters at the end are left to subclasses, and nothing in this class
 * calls them.
 */
package app.report;

import android.text.InputFilter;
import android.text.method.TransformationMethod;

import androidx.appcompat.app.m0_2;

import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.print.RtDocumentPrinter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class LoadSheetReport {
  /**
   * Every line break in the report is CRLF.
   */
  private static final String NEW_LINE = "\r\n";

  public static void requireTrue(boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException();
    }
  }

  /**
   * String.valueOf turns a null message into the text "null", so the exception still carries a
   * message.
   */
  public static void requireTrueWithMessage(boolean expression, String errorMessage) {
    if (!expression) {
      throw new IllegalArgumentException(String.valueOf(errorMessage));
    }
  }

  /**
   * Both ends are accepted: with endExclusive 5, index 5 passes and 6 fails with "(too high)".
   * This matches the "[0, n]" wording of the message.
   */
  public static void requireIndexInRange(int index, int endExclusive, String message) {
    if (index < 0) {
      throw new IllegalArgumentException(
          message + " is out of range of [0, " + endExclusive + "] (too low)");
    }
    if (index > endExclusive) {
      throw new IllegalArgumentException(
          message + " is out of range of [0, " + endExclusive + "] (too high)");
    }
  }

  /**
   * Zero passes; only negative counts throw.
   */
  public static void requireNonNegative(int elements) {
    if (elements < 0) {
      throw new IllegalArgumentException();
    }
  }

  public static void requireNonNull(Object o, String message) {
    if (o == null) {
      throw new NullPointerException(String.valueOf(message));
    }
  }

  /**
   * Unlike the argument checks above, the message is passed as is, so a null message gives an
   * exception with a null message.
   */
  public static void requireState(boolean expression, String errorMessage) {
    if (!expression) {
      throw new IllegalStateException(errorMessage);
    }
  }

  /**
   * Each element must be a HashMap whose keys ItemCode, Desc, UnitsOfMeasure, LoadQuantity and
   * AlternativeQty hold Strings. A wrong element type or a failing call is caught below and
   * logged, and whatever contentString held at that moment is still passed on. An empty list gives
   * the header, the column headings and totals of 0.00.
   */
  public static String buildLoadSheet(ArrayList localArrayOfHashMaps) {
    StringBuilder resultBuffer = null;
    // The buffer starts with one CRLF and is handed to m0_2.v together with the content string.
    resultBuffer =new StringBuilder(NEW_LINE);
      // This short title is what gets passed on if an exception occurs before the full header is
      // built.
      String contentString = "LOAD OUT REPORT" + NEW_LINE;
      double loadQuantity;
      double alternativeQuantity;
      double totalAlterntiveQuantity = 0.00, totalLoadQuantity = 0.00;

      int i = 0;

    // "0.00" always prints two decimals with at least one integer digit. For example, 3.5 gives
    // "3.50", and 0.125 gives "0.12" under DecimalFormat's default half-even rounding.
    DecimalFormat dFormat = new DecimalFormat("0.00");
    try {
        String loadoutPrefix = RtDocumentPrinter.inventoryPrefix;
        // Shows the next load-out number. inventoryNumber itself is not changed here.
        int loadoutNo = RtDocumentPrinter.inventoryNumber + 1;

        contentString = "LOAD OUT REPORT" + NEW_LINE + AppUtils.replicateString(30, "-") + NEW_LINE;
        // Every header label and its colon use the same widths (11 and 2), so the values on these
        // lines line up.
        contentString = contentString + AppUtils.padString("Print Date", 11, 'R')
                + AppUtils.padString(":", 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + NEW_LINE;
        contentString = contentString + AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R')
                + AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(),
                67, 'R')
                + NEW_LINE;

        contentString = contentString
                + AppUtils.padString("Route     ", 11, 'R')
                + AppUtils.padString(":", 2, 'R')
                + AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 67, 'R')
                + NEW_LINE;

        // The document id is the prefix, a dash and the next number. For example, prefix "LO" with
        // inventoryNumber 41 prints "LO-42".
        contentString = contentString
                + AppUtils.padString("Document  ", 11, 'R')
                + AppUtils.padString(":", 2, 'R')
                + loadoutPrefix + "-" + loadoutNo
                + NEW_LINE
                + NEW_LINE;

        // print headers
        contentString = contentString
                + AppUtils.padString("Item", 4, 'R')
                + AppUtils.padString("", 6, 'R')
                + AppUtils.padString("Description", 17, 'R')
                + AppUtils.padString("", 19, 'R')
                + AppUtils.padString("UOM", 3, 'R')
                + AppUtils.padString("", 4, 'R')
                + AppUtils.padString("Qty", 3, 'L')
                + AppUtils.padString("", 4, 'R')
                + AppUtils.padString("Weight", 8, 'L')
                + AppUtils.padString("", 1, 'R')
                + NEW_LINE;

        // The dash groups (8, 34, 6, 6, 6) underline the code, description, UOM, Qty and Weight
        // columns, separated by two-space gaps.
        contentString = contentString
                + AppUtils.replicateString(8, "-")
                + AppUtils.padString("", 2, 'R')
                + AppUtils.replicateString(34, "-")
                + AppUtils.padString("", 2, 'R')
                + AppUtils.replicateString(6, "-")
                + AppUtils.padString("", 2, 'R')
                + AppUtils.replicateString(6, "-")
                + AppUtils.padString("", 2, 'R')
                + AppUtils.replicateString(6, "-")
                + NEW_LINE;

        // Rows are emitted in list order.
        for (i = 0; i < localArrayOfHashMaps.size(); i++) {
            HashMap loadItem = (HashMap) localArrayOfHashMaps.get(i);

            String itemCode = (String) loadItem.get("ItemCode");
            String description = (String) loadItem.get("Desc");
            String unitOfMeasure = (String) loadItem.get("UnitsOfMeasure");

            // LoadQuantity is printed under "Qty" and AlternativeQty under "Weight".
            loadQuantity = AppUtils.toDouble((String) loadItem.get("LoadQuantity"));
            alternativeQuantity = AppUtils.toDouble((String) loadItem.get("AlternativeQty"));

            // print each items
            contentString = contentString
                    + AppUtils.padString(itemCode, 8, 'R')
                    + AppUtils.padString("", 2, 'R')
                    + AppUtils.padString(description, 34, 'R')
                    + AppUtils.padString("", 3, 'R')
                    + AppUtils.padString(unitOfMeasure, 5, 'R')
                    + AppUtils.padString("", 1, 'R')
                    + AppUtils.padString(dFormat.format(loadQuantity), 5, 'L')
                    + AppUtils.padString("", 1, 'R')
                    + AppUtils.padString(dFormat.format(alternativeQuantity), 7, 'L')
                    + NEW_LINE;

            // Totals add the unrounded values and are formatted only once at the end. So two rows
            // of 0.125 each print "0.12", while the total prints "0.25".
            totalAlterntiveQuantity = totalAlterntiveQuantity + alternativeQuantity;
            totalLoadQuantity = totalLoadQuantity + loadQuantity;
        }

        // The 46-space indent places this 22-dash rule under the last two numeric columns.
        contentString = contentString
                + AppUtils.padString("", 46, 'R')
                + AppUtils.replicateString(22, "-")
                + NEW_LINE;

        contentString = contentString
                + AppUtils.padString("", 46, 'R')
                + AppUtils.padString("Total", 5, 'R')
                + AppUtils.padString("", 2, 'R')
                + AppUtils.padString(dFormat.format(totalLoadQuantity), 4, 'L')
                + AppUtils.padString("", 1, 'R')
                + AppUtils.padString(dFormat.format(totalAlterntiveQuantity), 7, 'L')
                + NEW_LINE;

        // This rule has no trailing line break of its own; the "\r\n\r\n" that follows ends it and
        // adds one blank line.
        contentString = contentString
                + AppUtils.padString("", 46, 'R')
                + AppUtils.replicateString(22, "-");
        contentString = contentString + "\r\n\r\n";

        // Blank 25-underscore lines are left for handwritten signatures.
        String signatureSalesman = AppUtils.replicateString(25, "_");
        String SignatureSupervisor = AppUtils.replicateString(25, "_");

        contentString = contentString
                + NEW_LINE
                + AppUtils.padString("SalesMan:  ", 11, 'R')
                + " " + signatureSalesman
                + NEW_LINE
                + NEW_LINE;

        contentString = contentString
                + AppUtils.padString("Supervisor:", 11, 'R')
                + " " + SignatureSupervisor
                + NEW_LINE
                + NEW_LINE
                + NEW_LINE
                + NEW_LINE;

        // A 100-space line followed by two blank lines pads the end of the report.
        contentString = contentString
                + AppUtils.padString(" ", 100, 'R')
                + NEW_LINE
                + NEW_LINE;

        }catch(Exception ex) {
            // The exception is logged and not rethrown, so the caller still gets a result built
            // from the partial content.
            AppHelper.logError("printLoadSheetBody",ex,LoadSheetReport.class.getSimpleName());
        }

        return m0_2.v(resultBuffer, contentString, "LoadOutSheet.txt");

  }
  
  /**
   * These abstract text-field style setters and getters have no implementation here.
   */
  public abstract void setSingleLine(boolean singleLine);

  public abstract void setAllCaps(boolean allCaps);

  public abstract boolean isAllCaps();

  public abstract InputFilter[] setFilters(InputFilter[] filters);

  public abstract TransformationMethod setTransformationMethod(TransformationMethod method);
}
