package app.print;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The load-out report for the iMZ320, a 3-inch printer: the 3-inch load-out layout of ReportUtils.
 */
public final class Imz320LoadSheetReport {

    public static String buildLoadOutReport(ArrayList<HashMap<String, String>> rows) {
        return ReportUtils.buildLoadOutReport(rows);
    }
}
