/*
 * Builds fixed-width text reports and supplies copying, stack-trace and duration-packing helpers.
 * appendOrderReport and appendCustomerBalance write into a caller-supplied StringBuilder, reading
 * shared settings objects for names, codes and the number-format version. Any exception is logged,
 * and the builder keeps whatever was appended before the failure. intToDuration falls through to
 * longToDuration for units above seconds, and both use TimeUtils.convertTimeUnit.
 */
package app.report

import app.data.CustomerData
import app.data.LocationSettings
import app.data.RouteSettings
import app.data.SalesmanRepository
import app.data.StartupLoader
import app.model2.OrderLine
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit
import app.util4.AppHelper
import app.util4.AppUtils
import util.concurrent.SensibleCloneable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap

object ReportUtils {

    /**
     * Holds the source list's monitor while copying, so writers that lock on the list itself, as
     * Collections.synchronizedList does, cannot change it mid-copy.
     */
    fun <T> copyList(source: List<T>): ArrayList<T> {
        synchronized(source, {
            return ArrayList<T>(source)
        })
    }

    fun <K, V> copyMap(source: Map<K, V>): LinkedHashMap<K, V> {
        synchronized(source, {
            return LinkedHashMap<K, V>(source)
        })
    }

    fun trimStackTrace(t: Throwable): Throwable {
        // The throwable must implement SensibleCloneable, otherwise the cast throws
        // ClassCastException; the clone is changed and the argument is left as it was.
        val copy = t.let { it as SensibleCloneable }.sensibleClone() as Throwable
        // With no cause, a synthetic cause carrying the clone's existing stack trace is attached,
        // so the place of creation is kept. initCause throws IllegalStateException when the cause
        // was already set, even to null, and that case is ignored.
        if (copy.cause == null) {
            try {
                val cause = Throwable(copy.javaClass.toString() + " created elsewhere")
                cause.stackTrace = copy.stackTrace
                copy.initCause(cause)
            } catch (ignored: IllegalStateException) {
            }
        }
        // Records the current call stack, then the first frame, which belongs to this method, is
        // dropped so the trace starts at the caller.
        copy.fillInStackTrace()
        val found = copy.stackTrace
        // drop the top frame
        val stackTrace = arrayOfNulls<StackTraceElement>(found.size - 1)
        System.arraycopy(found, 1, stackTrace, 0, stackTrace.size)
        copy.stackTrace = stackTrace
        return copy
    }

    fun appendOrderReport(res: StringBuilder, orderLines: ArrayList<OrderLine>) {
        try {
            res.append(AppUtils.replicateString(80, "-"))
            res.append("\r\n")
            res.append(AppUtils.padString("DATE", 14, 'R'))
            res.append(AppUtils.replicateSpaces(1))
            res.append(AppUtils.padString("DOCUMENT NUMBER", 18, 'R'))
            res.append(AppUtils.replicateSpaces(1))
            res.append(AppUtils.padString("AMOUNT", 11, 'L'))
            res.append(AppUtils.replicateSpaces(1))
            res.append(AppUtils.padString("BALANCE", 14, 'L'))
            res.append(AppUtils.replicateSpaces(1))
            res.append("\r\n")
            res.append(AppUtils.replicateString(14, "-"))
            res.append(AppUtils.replicateSpaces(1))
            res.append(AppUtils.replicateString(18, "-"))
            res.append(AppUtils.replicateSpaces(1))
            res.append(AppUtils.replicateString(11, "-"))
            res.append(AppUtils.replicateSpaces(1))
            res.append(AppUtils.replicateString(14, "-"))
            res.append(AppUtils.replicateSpaces(1))
            res.append("\r\n")

            // Collections.sort is stable, so after the second sort lines are ordered by itemCode,
            // and lines with equal itemCode stay ordered by brand. A null key sorts as an empty
            // string. The caller's list is reordered in place.
            Collections.sort(orderLines, { a, b -> (a.brand ?: "").compareTo(b.brand ?: "") })
            Collections.sort(orderLines, { a, b -> (a.itemCode ?: "").compareTo(b.itemCode ?: "") })

            var totAmount = 0.0
            var totBalance = 0.0

            for (i in 0..orderLines.size - 1) {
                val orderLine = orderLines.get(i)

                // The Balance total sums quantities, not a running balance.
                totAmount += orderLine.price
                totBalance += orderLine.qty
                // A non-empty brand not in yyyy-MM-dd form makes parse throw. That is caught here,
                // and the row is still written.
                if (orderLine.brand != null) {
                    if (!orderLine.brand?.equals("")!!) {
                        try {
                            val inputFormat = SimpleDateFormat("yyyy-MM-dd")
                            val date = inputFormat.parse(orderLine.brand)
                            SimpleDateFormat("dd/MM/yy").format(date)
                        } catch (ignored: ParseException) {
                        }
                    }
                }

                var billNo: String? = orderLine.itemCode
                // A nonzero lineId is appended directly to the item code, for example itemCode A12
                // with lineId 7 gives A127.
                if (orderLine.lineId != 0) {
                    billNo = billNo + orderLine.lineId
                }

                // The column widths 14, 18, 11 and 14, each followed by one space, match the
                // header rows above.
                res.append(AppUtils.padString(AppUtils.formatDateToDdMmYyyy(orderLine.itemName), 14, 'R'))
                res.append(AppUtils.replicateSpaces(1))
                res.append(AppUtils.padString(billNo, 18, 'R'))
                res.append(AppUtils.replicateSpaces(1))
                res.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(orderLine.price, StartupLoader.version), 11, 'L'))
                res.append(AppUtils.replicateSpaces(1))
                res.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(orderLine.qty, StartupLoader.version), 14, 'L'))
                res.append(AppUtils.replicateSpaces(1))
                res.append("\r\n")
            }

            res.append(AppUtils.replicateString(80, "-"))
            res.append("\r\n")
            // 28 spaces plus the 5-character label plus one space fill 34 columns, the same as the
            // date and document columns with their separators (14+1+18+1), so the totals line up
            // under Amount and Balance.
            res.append(AppUtils.replicateString(28, " "))
            res.append(AppUtils.padString("Total", 5, 'R'))
            res.append(AppUtils.replicateSpaces(1))
            res.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(totAmount, StartupLoader.version), 11, 'L'))
            res.append(AppUtils.replicateSpaces(1))
            res.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(totBalance, StartupLoader.version), 14, 'L'))
            res.append("\r\n")
            res.append(AppUtils.replicateString(80, "-"))
            res.append("\r\n")
            res.append(AppUtils.padString(LocationSettings.locationName, 70, 'R'))
            res.append("\r\n")
            res.append("\r\n")
            res.append("\r\n")
            res.append("\r\n")
            res.append("\r\n")
        } catch (e: Exception) {
            AppHelper.logException("generateOrderHeader", e, ReportUtils::class.java.simpleName)
        }
    }

    fun appendCustomerBalance(res: StringBuilder) {
        try {
            val printDate = AppUtils.formatCurrentDate("dd/MM/yyyy")
            // Both dates are the current date in the same pattern.
            val statementDate = AppUtils.formatCurrentDate("dd/MM/yyyy")

            res.append(AppUtils.padString("Customer Balance Details", 30, 'R'))
            res.append("\r\n")
            res.append(AppUtils.replicateString(24, "-"))
            res.append("\r\n")
            // Each label is exactly 16 characters, so the values start in the same column on every
            // line.
            res.append(AppUtils.padString("Print Date    : ", 16, 'R'))
            res.append(AppUtils.padString(printDate, 60, 'R'))
            res.append("\r\n")
            res.append(AppUtils.padString("Statement Date: ", 16, 'R'))
            res.append(AppUtils.padString(statementDate, 60, 'R'))
            res.append("\r\n")
            res.append(AppUtils.padString("Customer      : ", 16, 'R'))
            // Field widths 16+42+1+3+14 fill 76 columns, leaving the phone after the name on one
            // line.
            res.append(AppUtils.padString(AppUtils.trimCustomerSuffix(CustomerData.customerName), 42, 'R'))
            res.append(AppUtils.replicateSpaces(1))
            res.append(AppUtils.padString("Ph:", 3, 'R'))
            res.append(AppUtils.padString(AppUtils.nullToEmpty(CustomerData.phone), 14, 'R'))
            res.append("\r\n")
            res.append(AppUtils.padString("Customer Code : ", 16, 'R'))
            res.append(AppUtils.padString(CustomerData.customerCode, 42, 'R'))
            res.append("\r\n")
            res.append(AppUtils.padString("Salesman      : ", 16, 'R'))
            res.append(AppUtils.padString(SalesmanRepository.salesmanCode + "," + SalesmanRepository.getDisplayName(), 42, 'R'))
            res.append(AppUtils.replicateSpaces(1))
            res.append(AppUtils.padString("Ph:", 3, 'R'))
            res.append(AppUtils.padString(AppUtils.nullToEmpty(SalesmanRepository.phone), 14, 'R'))
            res.append("\r\n")

            res.append(AppUtils.padString("Route         : ", 16, 'R'))
            res.append(AppUtils.padString(RouteSettings.routeCode + "," + RouteSettings.routeName, 60, 'R'))
            res.append("\r\n")

        } catch (e: Exception) {
            AppHelper.logException("generateOrderHeader", e, ReportUtils::class.java.simpleName)
        }

    }

    // Returns the raw packed duration value for an Int amount of the given unit
    fun intToDuration(value: Int, unit: DurationUnit): Long {
        val duration: Long
        // Units up to seconds need no range check: an Int count of seconds is at most about 2.1e18
        // nanoseconds, and doubling that still fits in a Long. For example, 3 SECONDS becomes
        // 3000000000 ns, stored as 6000000000.
        if (unit.compareTo(DurationUnit.SECONDS) <= 0) {
            // nanoseconds, shifted left by one bit
            duration = TimeUtils.convertTimeUnit(value.toLong(), unit, DurationUnit.NANOSECONDS) shl 1
        } else {
            duration = longToDuration(value.toLong(), unit)
        }
        return duration
    }

    // Returns the raw packed duration value for a Long amount of the given unit
    fun longToDuration(value: Long, unit: DurationUnit): Long {
        val nanos = DurationUnit.NANOSECONDS
        // largest nanosecond count that can be stored, expressed in the given unit
        val maxInUnit = TimeUtils.convertTimeUnit(4611686018426999999L, nanos, unit)
        if (value in -maxInUnit..maxInUnit) {
            return TimeUtils.convertTimeUnit(value, unit, nanos) shl 1
        }
        // outside the nanosecond range: clamped milliseconds with the low bit set
        var millis = DurationUnit.MILLISECONDS.toTimeUnit().convert(value, unit.toTimeUnit())
        // The bound is half of Long.MAX_VALUE, so shifting left one bit and adding 1 stays within
        // Long range.
        if (millis < -4611686018427387903L) {
            millis = -4611686018427387903L
        } else if (millis > 4611686018427387903L) {
            millis = 4611686018427387903L
        }
        return (millis shl 1) + 1L
    }
}
