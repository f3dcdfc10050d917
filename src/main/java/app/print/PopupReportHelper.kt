/*
 * Builds a fixed-width plain-text stock replenishment report from a list of stock items, and
 * offers PopupWindow helpers that set overlap-anchor and window layout type directly from API 23
 * and by reflection below it. The reflection helpers keep the looked-up field or method in shared
 * object fields, with an "attempted" flag per member so a finished lookup is not repeated even
 * when it found nothing. A main-thread assertion and a one-element list wrapper are also provided.
 */
package app.print

import android.os.Build
import android.os.Looper
import android.widget.PopupWindow
import app.data.SalesmanRepository
import app.data.RouteSettings
import app.data.StartupLoader
import app.ui3.StockItem
import app.util4.AppHelper
import app.util4.AppUtils
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections

object PopupReportHelper {
    /**
     * PopupWindow's mOverlapAnchor field, made accessible; stays null if the lookup fails or has
     * not run yet, and is only read below API 23.
     */
    @JvmField
    var setOverlapAnchorField: Field? = null
    /**
     * Set after the first lookup attempt, whether or not the field was found, so later calls reuse
     * the cached result.
     */
    @JvmField
    var setOverlapAnchorFieldAttempted = false

    /**
     * PopupWindow's setWindowLayoutType(int) found by reflection; null when the lookup failed or
     * has not run.
     */
    @JvmField
    var setWindowLayoutTypeMethod: Method? = null
    /**
     * Set after the first lookup attempt, so a failed lookup is not retried on later calls.
     */
    @JvmField
    var setWindowLayoutTypeMethodAttempted = false


    /**
     * Checks that the current thread is the application's main thread.
     */
    @JvmStatic
    fun assertMainThread() { check(Looper.getMainLooper().thread === Thread.currentThread()) { "Not in application's main thread" } }

    /**
     * Wraps an object into a Collection.
     */
    @JvmStatic
    fun wrapInList(o: Any?): List<Any?> {
        // Collections.singletonList gives an immutable one-element list and accepts null as that
        // element.
        return Collections.singletonList(o)
    }

    /**
     * Only items with adjustedQty above zero become rows. If reading the document number or
     * formatting the timestamp fails, the error is logged and an empty string is returned. A
     * failure while building the body is logged instead, and the text built so far is returned.
     */
    @JvmStatic
    fun buildLrReport(vLRReturnLst: ArrayList<StockItem>): String {
        var strprnvalue = "Stock Replenishment Report\r\n"
        var strlrvaluea = ""
        var docPrefix: String? = null
        // Column widths used by the header, the dashed rule and every item row.
        val ITEMCODE = 16
        val ITEMDEC = 40
        val UOM = 5
        val QTY = 10
        val SNO = 5
        var sno = 0

        // Header data is gathered first, so a failure here ends the report before any text is
        // built.
        try {
            docPrefix = RtDocumentPrinter.inventoryPrefix
            sno = RtDocumentPrinter.inventoryNumber

            val c = Calendar.getInstance()
            // Day/month/year with 24-hour time and seconds.
            val df = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
            strlrvaluea = df.format(c.time)
        } catch (e: Exception) {
            AppHelper.logException("printLRBody", e, this.javaClass.simpleName)
            return ""
        }

        try {
            strprnvalue = "Stock Replenishment Report\r\n"
            strprnvalue = strprnvalue + AppUtils.replicateString(24, "-") + "\r\n"
            // Each label and its colon use the same widths on every header line, so the values
            // line up.
            strprnvalue = strprnvalue + AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + strlrvaluea + "\r\n"
            strprnvalue = strprnvalue + AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 67, 'R') + "\r\n"
            strprnvalue = strprnvalue + AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 67, 'R') + "\r\n"
            strprnvalue = strprnvalue + AppUtils.padString("Document  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + docPrefix + "-" + sno + "\r\n\r\n"

            // Column widths 5+16+40+5+10 plus four one-character gaps sum to 80, and the dashed
            // rule below uses the same widths.
            strprnvalue = strprnvalue + AppUtils.padString("S.No", SNO, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString("Item", ITEMCODE, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString("Description", ITEMDEC, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString("UOM", UOM, 'L') + AppUtils.padString("", 1, 'R') + AppUtils.padString("Qty", QTY, 'L') + "\r\n"
            strprnvalue = strprnvalue + AppUtils.replicateString(SNO, "-") + AppUtils.padString("", 1, 'R') + AppUtils.replicateString(ITEMCODE, "-") + AppUtils.padString("", 1, 'R') + AppUtils.replicateString(ITEMDEC, "-") + AppUtils.padString("", 1, 'R') + AppUtils.replicateString(UOM, "-") + AppUtils.padString("", 1, 'R') + AppUtils.replicateString(QTY, "-") + "\r\n"

            // Row numbers advance only for printed rows, so skipped items leave no gaps:
            // quantities 3, 0 and 2 print as rows 1 and 2.
            var linecount = 1
            for (k in vLRReturnLst.indices) {
                val adjustedQty = vLRReturnLst[k].adjustedQty
                if (adjustedQty > 0.0) {
                    val itemData = vLRReturnLst[k].itemCode
                    val description = vLRReturnLst[k].itemDesc
                    val uomcode = vLRReturnLst[k].uomName
                    // Rounded through AppUtils.roundValue with StartupLoader.version as its second
                    // argument, then passed through formatDecimal before padding.
                    val qty = AppUtils.roundValue(adjustedQty, StartupLoader.version)
                    strprnvalue = strprnvalue + AppUtils.padString(linecount.toString(), SNO, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString(itemData, ITEMCODE, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString(description, ITEMDEC, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString(uomcode, UOM, 'L') + AppUtils.padString("", 1, 'R') + AppUtils.padString(AppUtils.formatDecimal(qty).toString(), QTY, 'L') + "\r\n"

                    linecount++
                }
            }

            strprnvalue += "\r\n\r\n"
            // Blank signature lines for the salesman and the supervisor.
            strprnvalue += "" + AppUtils.padString("SalesMan:  ", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n\r\n"
            strprnvalue += AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n\r\n"


            strprnvalue += "\r\n\r\n"

            // A final line padded from a single space to 100 characters.
            strprnvalue = strprnvalue + AppUtils.padString(" ", 100, 'R') + "\r\n\r\n"
        } catch (e: Exception) { AppHelper.logException("printLRBody", e, this.javaClass.simpleName) }

        return strprnvalue
    }

    /**
     * Calls `PopupWindow.setOverlapAnchor(boolean)`, if available, or
     * a reflection equivalent for older APIs.
     * @param anchorOverlap `true` if the popup should overlap its anchor
     * @param popupWindow target popup window
     */
    @Suppress("deprecation")
    @JvmStatic
    fun setOverlapAnchor(popupWindow: PopupWindow, anchorOverlap: Boolean) {
        // From API 23 the call goes through setOverlapAnchor. Below that, the private mOverlapAnchor field is
        // written by reflection, and if the field is missing or cannot be set, the call has no
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) popupWindow.overlapAnchor = anchorOverlap
        else {
            // Lookup runs once below API 23; on NoSuchFieldException the field stays null and the
            // flag is still set.
            if (!setOverlapAnchorFieldAttempted) {
                try {
                    setOverlapAnchorField = PopupWindow::class.java.getDeclaredField("mOverlapAnchor")
                    setOverlapAnchorField!!.setAccessible(true)
                } catch (e: NoSuchFieldException) { }
                setOverlapAnchorFieldAttempted = true
            }

            // When the field was not found, the call does nothing; an IllegalAccessException while
            // writing is ignored.
            if (setOverlapAnchorField != null) {
                try { setOverlapAnchorField!!.set(popupWindow, anchorOverlap) } catch (e: IllegalAccessException) {}
            }
        }
    }

    /**
     * Calls `PopupWindow.setWindowLayoutType(int)`, if available, or
     * a reflection equivalent for older APIs.
     * @param layoutType The layout type to use
     */
    @Suppress("deprecation")
    @JvmStatic
    fun setWindowLayoutType(popupWindow: PopupWindow, layoutType: Int) {
        // Returns the Unit result of the platform call, so the reflection path is skipped from API
        // 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return popupWindow.setWindowLayoutType(layoutType)
        if (!setWindowLayoutTypeMethodAttempted) {
            try {
                // The parameter type must be the primitive int class for getDeclaredMethod to
                // match setWindowLayoutType(int).
                setWindowLayoutTypeMethod = PopupWindow::class.java.getDeclaredMethod("setWindowLayoutType", Int::class.javaPrimitiveType)
                setWindowLayoutTypeMethod!!.setAccessible(true)
            } catch (e: Exception) {}
            setWindowLayoutTypeMethodAttempted = true
        }

        if (setWindowLayoutTypeMethod != null) {
            // Failures while invoking are ignored, so the call has no effect then.
            try { setWindowLayoutTypeMethod!!.invoke(popupWindow, layoutType) } catch (e: Exception) {}
        }
    }
}
