/*
 * Builds the damages, van stock or spoils text report from stock items. The report has fixed-width
 * columns, a total quantity summed from each item's width value, and signature lines. The text
 * goes to m0_2.v together with a StringBuilder and a file name, and that call's result is
 * returned. Separately, createScope builds a DataStoreDelegate for a named store. Its scope runs
 * on Dispatchers.IO with a SupervisorJob, joined by VanStockReportHelper.combineContexts.
 */
package app.print

import androidx.appcompat.app.m0_2
import app.data.LocationSettings
import app.data.RouteSettings
import app.data.SalesmanRepository
import app.ui3.StockItem
import app.util4.AppHelper
import app.util4.AppUtils
import app.data.FaultRepository
import app.datastore.DataStoreDelegate
import app.datastore.EmptyContextAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object ReportBuilder {

    @JvmField
    var indexTable: IntArray? = null

    /** Creates the delegate for the named store, with a newly built scope. */
    @JvmStatic
    fun createScope(name: String, scope: FaultRepository): DataStoreDelegate {
        // SupervisorJob() is never the EmptyCoroutineContext instance, so combineContexts adds it
        // to Dispatchers.IO. A failing child coroutine then does not cancel its siblings.
        return DataStoreDelegate(name, scope, EmptyContextAction, CoroutineScope(VanStockReportHelper.combineContexts(Dispatchers.IO, SupervisorJob())))
    }

    /**
     * pType 1 is damages, 0 is van stock and 2 is spoils; any other value prints an empty title
     * line. A failure while building is logged, and the partial text is still passed on.
     */
    @JvmStatic
    fun buildVanStockBatchReport(pType: Int, arrvSTKBatchBarcode: ArrayList<StockItem>): String {
        val builder = StringBuilder("\r\n")
        var strprnvalue = ""
        val ITEMCODE = 10
        val ITEMDESC = 15
        val UOM = 5
        val QTY = 5
        var strlrvaluea = ""

        try {
            when (pType) {
                // The title is the only part of the report that depends on pType.
                1 -> strlrvaluea = "DAMAGES STOCK REPORT"; 0 -> strlrvaluea = "VAN STOCK REPORT"; 2 -> strlrvaluea = "VAN SPOILS STOCK REPORT"; else -> strlrvaluea = ""
            }

            strprnvalue = strprnvalue + strlrvaluea + "\r\n"
            strprnvalue = strprnvalue + AppUtils.replicateString(48, "-") + "\r\n"
            strprnvalue = strprnvalue + AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + "\r\n"
            strprnvalue = strprnvalue + AppUtils.padString("Route", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(RouteSettings.routeCode + "-" + RouteSettings.routeName, 67, 'R') + "\r\n"
            strprnvalue = strprnvalue + AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 67, 'R') + "\r\n\r\n"

            // Layout 1 prints the header without a Batch No column; any other value of
            // stockPrintLayout adds a 10-wide Batch No column before Qty.
            strprnvalue = if (LocationSettings.stockPrintLayout == 1) {
                strprnvalue + AppUtils.padString("Item", 10, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Description", ITEMDESC + 1, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString("UOM", UOM, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString("Qty", 4, 'L') + AppUtils.padString("", 2, 'R') + "\r\n"
            } else {
                strprnvalue + AppUtils.padString("Item", 10, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString("Description", ITEMDESC + 1, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString("UOM", UOM, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString("Batch No", 10, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString("Qty", 4, 'L') + AppUtils.padString("", 2, 'R') + "\r\n"
            }

            // The dashed rule uses the base widths 10, 15, 5 and 5, not the wider header and row
            // fields.
            strprnvalue = strprnvalue + AppUtils.replicateString(ITEMCODE, "-") + AppUtils.padString("", 1, 'R') + AppUtils.replicateString(ITEMDESC, "-") + AppUtils.padString("", 2, 'R') + AppUtils.replicateString(UOM, "-") + AppUtils.padString("", 2, 'R') + AppUtils.replicateString(QTY, "-") + "\r\n"

            // A Double running total of each item's width value: items with 2.0 and 3.5 give 5.5,
            // printed through Double.toString.
            var linecount = 0.0
            for (k in arrvSTKBatchBarcode.indices) {
                val itemData = arrvSTKBatchBarcode[k].itemCode
                val description = arrvSTKBatchBarcode[k].itemDesc
                val uomcode = arrvSTKBatchBarcode[k].uomName
                val QTYLine = arrvSTKBatchBarcode[k].width
                linecount += QTYLine
                description.substring(0, description.length.coerceAtMost(29))
                // The description field is ITEMDESC+UOM+3 = 23 wide, so it covers where the UOM
                // heading sits and UOM follows further right.
                strprnvalue = strprnvalue + AppUtils.padString(itemData, ITEMCODE, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(description, ITEMDESC + UOM + 3, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString(uomcode, UOM - 1, 'L') + AppUtils.padString("", UOM, 'R') + AppUtils.padString(QTYLine.toString(), QTY, 'L') + "\r\n"
            }

            // The totals block is indented by ITEMCODE+ITEMDESC-1 = 24 columns.
            strprnvalue += AppUtils.padString("", ITEMCODE + ITEMDESC - 1, 'R') + AppUtils.replicateString(ITEMDESC, "-") + "\r\n"
            strprnvalue += AppUtils.padString("", ITEMCODE + ITEMDESC - 1, 'R') + AppUtils.padString("Total Qty", ITEMCODE, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(linecount.toString(), 6, 'L') + "\r\n"
            strprnvalue += AppUtils.padString("", ITEMCODE + ITEMDESC - 1, 'R') + AppUtils.replicateString(ITEMDESC, "=")

            strprnvalue += "\r\n\r\n"
            strprnvalue += "\r\n" + AppUtils.padString("SalesMan:  ", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n\r\n"
            strprnvalue += AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n\r\n"

            strprnvalue += AppUtils.padString(" ", 100, 'R')
        } catch (e: Exception) {
            AppHelper.logException("printVanStockBatchBody", e, ReportBuilder::class.java.simpleName)
        }

        // The builder starts with a CRLF and is passed with the report text and the file name; the
        // result of m0_2.v is the method's result.
        return m0_2.v(builder, strprnvalue, "VanStockBatch.txt")
    }
}
