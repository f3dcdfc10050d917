/*
 * Converts between duration units, renders a denomination cash report as fixed-width text, and
 * validates XML files against an XSD schema. The report reads route name and code from shared
 * settings and logs any exception instead of throwing. The validators let SAXException and
 * IOException reach the caller.
 */
package app.report

import app.data.RouteSettings
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit
import javax.xml.transform.stream.StreamSource
import org.apache.xerces.jaxp.validation.XMLSchemaFactory
import org.xml.sax.SAXException
import app.util4.AppHelper
import app.util4.AppUtils
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

object TimeUtils {

    /**
     * TimeUnit.convert truncates toward zero and saturates on overflow, so 1500 MILLISECONDS gives
     * 1 SECONDS.
     */
    fun convertTimeUnit(duration: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
        val sourceTimeUnit = sourceUnit.toTimeUnit()
        return targetUnit.toTimeUnit().convert(duration, sourceTimeUnit)
    }

    @JvmStatic
    fun buildDenominationReport(denominations: DoubleArray, denomCounts: IntArray, denomAmounts: DoubleArray): String {
        val res = StringBuilder()
        try {

            var totalAmount = 0.0
            res.append(AppUtils.padString("Denomination Report", 20, 'R') + AppUtils.replicateString(3, " ") + "\r\n")
            res.append(AppUtils.replicateString(35, "-") + "\r\n")
            // Keeps the first ten characters, the span of the dd/MM/yyyy part of the requested
            // pattern.
            res.append(AppUtils.padString("Date : ", 7, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss").substring(0, 10) + "\r\n"
                    + AppUtils.padString("Sales Man : ", 15, 'R') + AppUtils.padString(RouteSettings.routeName, 20, 'R') + "\r\n"
                    + AppUtils.padString("Sales Man Code : ", 20, 'R') + AppUtils.padString(RouteSettings.routeCode, 15, 'R') + "\r\n")

            res.append(AppUtils.replicateString(35, "-") + "\r\n")
            res.append(AppUtils.padString("Denomination", 7, 'R') + AppUtils.replicateString(3, " ")
                    + AppUtils.padString("Count", 10, 'R') + AppUtils.replicateString(3, " ")
                    + AppUtils.padString("Value", 10, 'R') + "\r\n")

            res.append(AppUtils.replicateString(35, "-") + "\r\n")

            // Reads exactly nine entries from each array. A shorter array throws
            // ArrayIndexOutOfBoundsException, which the catch logs, and the partial report is
            // still returned.
            for (index in 0..8) {
                var denom = denominations[index].toString()
                var qty = denomCounts[index].toString()
                var value = denomAmounts[index].toString()
                totalAmount += denomAmounts[index]

                res.append(AppUtils.padString(denom, 7, 'R') + AppUtils.replicateString(3, " ") +
                        AppUtils.padString(qty, 10, 'R') + AppUtils.replicateString(3, " ") +
                        AppUtils.padString(value, 30, 'R') + "\r\n")

            }

            res.append(AppUtils.replicateString(35, "-") + "\r\n")
            res.append(AppUtils.padString("Total Amount ", 23, 'R') + AppUtils.padString(totalAmount.toString(), 35, 'R') + "\r\n")

        } catch (e: Exception) {
            AppHelper.logException("createDenominationReport", e, TimeUtils::class.java.simpleName)
        }

        return res.toString()
    }

    @Throws(SAXException::class, IOException::class)
    @JvmStatic
    fun validateXmlFile(currentFile: File, xsdFile: File) {
        // A new schema is compiled on each call. use closes the input stream whether validation
        // passes or throws.
        FileInputStream(currentFile).use { XMLSchemaFactory().newSchema(xsdFile).newValidator().validate(StreamSource(it)) }
    }

    @Throws(SAXException::class, IOException::class)
    @JvmStatic
    fun validateXmlStream(xsdStream: InputStream, currentFile: File) {
        FileInputStream(currentFile).use { XMLSchemaFactory().newSchema(StreamSource(xsdStream)).newValidator().validate(StreamSource(it)) }
    }
}
