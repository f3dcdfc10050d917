/*
 * Holds companion helpers for van stock printing and layout compatibility, plus an instance method
 * that enqueues WorkManager requests. buildVanStockReport turns stock items into a fixed-width
 * report with a title chosen by pType 0 to 3, numbered rows, truncated descriptions, and a
 * quantity total summed from each item's width. combineContexts joins coroutine contexts, and
 * ReportBuilder uses it for its data store scope. setSuppressLayoutCompat calls
 * ViewGroup.suppressLayout. Below Android Q it stops trying after a NoSuchMethodError, through a
 * flag shared by all callers.
 */
package app.print

import android.os.Build
import android.text.TextUtils
import android.view.ViewGroup
import androidx.appcompat.app.m0_2
import app.data.RouteSettings
import app.ui3.StockItem
import app.util4.AppHelper
import app.util4.AppUtils
import androidx.work.Logger
import androidx.work.WorkRequest
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.EnqueueRunnable
import java.util.Collections
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Helper for generating the van stock text report.
 * Features:
 * - Fixed-width column formatting
 * - Total quantity summary
 * - Signature sections
 */
abstract class VanStockReportHelper {

    /**
     * Starts true and is set to false on the first NoSuchMethodError below Q; it never returns to
     * true, so later calls skip suppressLayout.
     */
    companion object { @JvmField var suppressLayoutSupported = true

        /** Folds [newContext] into [context], or returns [newContext] when [context] is the empty one. */
        @JvmStatic fun combineContexts(newContext: CoroutineContext, context: CoroutineContext): CoroutineContext {
            // The shortcut is taken only when context is the exact EmptyCoroutineContext instance,
            // because the check compares identity, not equality.
            return if (context !== EmptyCoroutineContext) newContext.plus(context) else newContext
        }

        /**
         * pType 0 to 3 select the van stock, damages, spoils or gift title, and other values leave
         * the title empty. Rows are numbered from 1 with a trailing dot. A failure is logged, and
         * the text built so far is still passed to m0_2.v.
         */
        @JvmStatic fun buildVanStockReport(pType: Int, vVanStockUnsoldReturnLst: ArrayList<StockItem>): String {
            val builder = StringBuilder("\r\n")
            var strprnvalue = ""
            var strlrvaluea = ""
            // Column widths for item code, description, UOM, quantity and row number; the header
            // and rows also use fixed gaps of 1, 6, 4 and 2.
            var ITEMCODE = 12
            var ITEMDEC = 32
            var UOM = 8
            var QTY = 6
            var SNO = 3
            var sno = 0

            try {
                when (pType) {
                    0 -> strlrvaluea = "VAN STOCK REPORT"
                    1 -> strlrvaluea = "VAN DAMAGES STOCK REPORT"
                    2 -> strlrvaluea = "VAN SPOILS STOCK REPORT"
                    3 -> strlrvaluea = "VAN GIFT STOCK REPORT"
                    else -> strlrvaluea = ""
                }

                strprnvalue += strlrvaluea + "\r\n"
                strprnvalue += "----------------" + "\r\n"
                strprnvalue += AppUtils.padString("Print Date:", 12, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + "\r\n"
                // The value printed after this label is the route code and route name from
                // RouteSettings.
                strprnvalue += AppUtils.padString("Salesman  :", 12, 'R') + RouteSettings.routeCode + " - " + RouteSettings.routeName + "\r\n\r\n"

                strprnvalue += AppUtils.replicateString(74, "-") + "\r\n"
                strprnvalue += AppUtils.padString("SL#", 3, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString("Item Code", ITEMCODE, 'R') + AppUtils.padString("", 6, 'R') + AppUtils.padString("Description", ITEMDEC, 'R') + AppUtils.padString("", 4, 'R') + AppUtils.padString("UOM", UOM, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Qty", QTY, 'L') + "\r\n"
                strprnvalue += AppUtils.replicateString(74, "-") + "\r\n"

                // Sum of each item's width as a Double, so 1.0 and 2.0 print as "3.0".
                var linecount2 = 0.0
                for (k in vVanStockUnsoldReturnLst.indices) {
                    val itemData = vVanStockUnsoldReturnLst[k].itemCode
                    val description = vVanStockUnsoldReturnLst[k].itemDesc
                    val uomcode = vVanStockUnsoldReturnLst[k].uomName
                    val QTYPD = vVanStockUnsoldReturnLst[k].width
                    linecount2 += QTYPD

                    sno += 1
                    // Descriptions longer than ITEMDEC-1 = 31 characters keep only their first 31;
                    // a 40-character description loses its last 9, and shorter ones stay whole.
                    val shortDesc = description.substring(0, description.length.coerceAtMost(ITEMDEC - 1))

                    // The row number gets SNO-1 = 2 columns before its dot, so numbers 1 to 99
                    // fill that slot.
                    strprnvalue += AppUtils.padString(sno.toString(), SNO - 1, 'L') + "." + AppUtils.replicateSpaces(1) + AppUtils.padString(itemData, ITEMCODE, 'R') + AppUtils.padString("", 6, 'R') + AppUtils.padString(shortDesc, ITEMDEC, 'R') + AppUtils.padString("", 4, 'R') + AppUtils.padString(uomcode, UOM, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(QTYPD.toString(), QTY, 'L') + "\r\n"
                }

                strprnvalue += AppUtils.replicateString(74, "-") + "\r\n"
                // Totals start after ITEMCODE+ITEMDESC+10 = 54 columns of padding.
                strprnvalue += AppUtils.padString("", ITEMCODE + ITEMDEC + 10, 'R') + AppUtils.padString("Total Qty", ITEMCODE, 'R') + AppUtils.padString(linecount2.toString(), UOM, 'L') + "\r\n"
                strprnvalue += AppUtils.padString("", ITEMCODE + ITEMDEC + 10, 'R') + AppUtils.replicateString(20, "-") + "\r\n"
                strprnvalue += "\r\n\r\n"
                strprnvalue += AppUtils.padString("SalesMan    :", 15, 'R') + AppUtils.replicateString(35, "_")
                strprnvalue += "\r\n\r\n\r\n"
                // Ends with a line of 80 spaces after the store keeper signature line.
                strprnvalue += AppUtils.padString("Store Keeper:", 15, 'R') + AppUtils.replicateString(35, "_") + "\r\n" + AppUtils.replicateString(80, " ") + "\r\n"
            } catch (e: Exception) {
                AppHelper.logException("printVanStockBody", e, VanStockReportHelper::class.java.simpleName)
            }

            return m0_2.v(builder, strprnvalue, "VanStockMMI.txt")
        }

        @JvmStatic fun setSuppressLayoutCompat(vg: ViewGroup, suppress: Boolean) {
            // From Q the public method is called directly; below Q the call is tried while the
            // flag still says it is supported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                vg.suppressLayout(suppress)
            } else if (suppressLayoutSupported) {
                try { vg.suppressLayout(suppress) } catch (e: NoSuchMethodError) { suppressLayoutSupported = false }
            }
        }
    }

    /**
     * The request goes to the process-wide WorkManagerImpl instance, which must be initialized. When
     * the continuation is not enqueued yet, an EnqueueRunnable built from it runs on the work
     * task executor's background thread. Otherwise only a warning is logged.
     */
    fun enqueue(request: WorkRequest) {
        val list = Collections.singletonList(request)
        // Throws if WorkManagerImpl has no instance yet.
        val workManager = WorkManagerImpl.getInstance()!!
        if (list.isEmpty()) {
            throw IllegalArgumentException("enqueue needs at least one WorkRequest.")
        }
        val continuation = WorkContinuationImpl(workManager, list)
        // A continuation that is already enqueued is not run again; its ids are only logged.
        if (!continuation.isEnqueued) {
            val runnable = EnqueueRunnable(continuation)
            continuation.workManagerImpl.workTaskExecutor.executeOnBackgroundThread(runnable)
        } else {
            val logger = Logger.get()
            // The work ids are joined with ", " for the warning message.
            val ids = TextUtils.join(", ", continuation.ids)
            logger.warning("VanStockReportHelper", "Already enqueued work ids ($ids)")
        }
    }
}
