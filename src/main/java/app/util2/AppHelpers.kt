/*
 * Groups independent helpers in one object with no fields of its own. Two array extensions wrap
 * asList and System.arraycopy. The EdgeEffect helpers use the distance-aware calls from Android 12
 * (API 31, S) onward and fall back to older behaviour below it. The camera helpers turn a surface
 * rotation constant into degrees and combine two rotations. buildLoadOutReport turns row maps into
 * a fixed-column text report, reading salesman, route and document details from other singletons,
 * and returns whatever it has built if an exception stops it.
 */
package app.util2

import android.os.Build
import android.widget.EdgeEffect
import app.data.AppSettings2
import app.data.EmptiesRowTag
import app.data.SalesmanRepository
import app.print.RtDocumentPrinter
import app.util4.AppHelper
import app.util4.AppUtils
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.min

object AppHelpers{

    @JvmStatic
    fun Array<Any?>.toList(): List<Any?>{
        return asList()
    }
    /**
     * Copies indices start up to but not including end into destination from destStart, so start 2
     * and end 5 copy three elements; end below start gives a negative length, which arraycopy
     * rejects by throwing.
     */
    fun Array<Any?>.copyRange(destStart:Int, destination:Array<Any?>, start:Int, end:Int){
        System.arraycopy(this,start,destination,destStart,end - start)
    }

    /**
     * Below API 31 EdgeEffect has no distance value, so 0 is returned.
     */
    fun getEdgeDistance(effect:EdgeEffect):Float{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return effect.distance
        }

        return 0.0f
    }
    /**
     * On API 31+ this returns the amount onPullDistance reports as consumed, which can be less
     * than deltaDistance; older versions call onPull and report the whole delta as consumed.
     */
    fun pullEdgeEffect(effect:EdgeEffect, deltaDistance:Float, displacement:Float):Float{
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return effect.onPullDistance(deltaDistance, displacement)
        }
        effect.onPull(deltaDistance, displacement)
        return deltaDistance

    }

    /**
     * For opposite facing, source 90 and destination 270 give (90 - 270 + 360) % 360 = 180; adding
     * 360 keeps the result non-negative for inputs from 0 to 359. For the same facing, 90 and 270
     * give 360 % 360 = 0.
     */
    fun computeRelativeRotation(destRotationDegrees:Int, sourceRotationDegrees:Int, isOppositeFacing:Boolean):Int {
        val rotation: Int

        if (isOppositeFacing) {
            rotation = (sourceRotationDegrees - destRotationDegrees + 360) % 360
        } else {
            rotation = (sourceRotationDegrees + destRotationDegrees) % 360
        }

        val TAG = "CameraOrientationUtil"
        if (EmptiesRowTag.isDebugLoggable(TAG)) {
            EmptiesRowTag.logDebug(TAG)
        }

        return rotation

    }

    /**
     * Maps the four rotation constants 0 to 3 to quarter turns, so 1 gives 90; any other value
     * throws.
     */
    fun getRotationDegrees(surfaceRotation:Int):Int {
        when (surfaceRotation) {
            0 -> return 0
            1 -> return 90
            2 -> return 180
            3 -> return 270
            else -> {
                throw IllegalArgumentException("Unsupported surface rotation: $surfaceRotation")
            }
        }
    }
    /**
     * Every line is indented by ten spaces and ends with CRLF, and the returned string starts with
     * one extra line break.
     */
    @JvmStatic
    fun buildLoadOutReport(loadOutList:ArrayList<HashMap<String, String?>>): String {

        val lineBreak = "\r\n"
        var report = ""
        try {
            var tLoadQty  = 0.0
            var tWeight = 0.0

            val prefix = RtDocumentPrinter.inventoryPrefix
            // Shows the stored inventory number plus one.
            val docNo = RtDocumentPrinter.inventoryNumber + 1

            report += AppUtils.replicateSpaces(10) + "LOAD OUT REPORT" + lineBreak
            report += AppUtils.replicateSpaces(10) + AppUtils.replicateString(30, "-") + lineBreak
            report += AppUtils.replicateSpaces(10) + AppUtils.padString("Print Date",11,'R') + AppUtils.padString(":", 2, 'R' ) + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + lineBreak
            report += AppUtils.replicateSpaces(10) + AppUtils.padString("Salesman  ",11,'R') + AppUtils.padString(":",2,'R') + AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(),67,'R') + lineBreak
            report += AppUtils.replicateSpaces(10) + AppUtils.padString("Route     ",11,'R') + AppUtils.padString(":",2,'R') + AppUtils.padString(AppSettings2.routeCode + " - " + AppSettings2.routeName,67,'R') + lineBreak
            report += AppUtils.replicateSpaces(10) + AppUtils.padString("Document  ",11,'R') + AppUtils.padString(":",2,'R') + prefix + "-" +docNo+ lineBreak+lineBreak

            // Column widths 13, 48, 8 and 8 with single-space gaps; the dash line below repeats
            // the same widths.
            report += AppUtils.replicateSpaces(10) + AppUtils.padString("Item",13,'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("Description",48,'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("Qty",8,'L') + AppUtils.replicateSpaces(1) + AppUtils.padString("Weight",8,'L') + lineBreak
            report += AppUtils.replicateSpaces(10) + AppUtils.replicateString(13,"-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(48,"-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(8,"-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(8,"-") + lineBreak


            var sDesc: String
            var sCounterItem:String?
            var sLoadQty: String?
            var sWeight :String?
            var rLoadQty:Double
            var rWeight :Double

            for(x1 in 0 until loadOutList.size) {
                sCounterItem  = loadOutList[x1]["ItemCode"]
                // A row without "Desc" prints an empty description.
                sDesc  = loadOutList[x1]["Desc"] ?: ""
                sLoadQty = loadOutList[x1]["LoadQuantity"]
                sWeight = loadOutList[x1]["AlternativeQty"]
                // Each row's quantity and weight are parsed and added to the running totals before
                // the row is formatted.
                rLoadQty = AppUtils.toDouble(sLoadQty)
                rWeight = AppUtils.toDouble(sWeight)

                tLoadQty += rLoadQty
                tWeight += rWeight

                // Cuts long descriptions to the 48-character column, so a 60-character text keeps
                // its first 48 characters.
                val maxLength = min(sDesc.length,48)
                sDesc = sDesc.substring(0,maxLength)

                // Values print through Double.toString, so a quantity of 5 appears as "5.0".
                report += AppUtils.replicateSpaces(10) + AppUtils.padString(sCounterItem,13,'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(sDesc,48, 'R') + AppUtils.replicateSpaces(1) +  AppUtils.padString(rLoadQty.toString(),8,'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(rWeight.toString(),8, 'L') + lineBreak
            }

            report += AppUtils.replicateSpaces(10) + AppUtils.padString("",50, 'R') + AppUtils.replicateString(30,"-") + lineBreak
            report += AppUtils.replicateSpaces(10) + AppUtils.padString("", 51, 'R') + AppUtils.padString("Total", 5,'R') + AppUtils.padString("",1, 'R')+ AppUtils.padString(tLoadQty.toString(),12,'L') + AppUtils.padString("",1, 'R') + AppUtils.padString(tWeight.toString(),10,'L') + lineBreak
            report += AppUtils.replicateSpaces(10) + AppUtils.padString("", 50, 'R') + AppUtils.replicateString(30,"-") + lineBreak + lineBreak

            report += lineBreak + AppUtils.replicateSpaces(10) + AppUtils.padString("SalesMan:  ",11,'R') +  " " + AppUtils.replicateString(25,"_") + lineBreak + lineBreak
            report += AppUtils.replicateSpaces(10) + AppUtils.padString("Supervisor:",11, 'R') +  " " + AppUtils.replicateString(25,"_") + lineBreak + lineBreak
            report += AppUtils.padString(" ",100, 'R')

            return lineBreak + report

        }catch (ex:Exception){
            AppHelper.logException("printLoadSheetBody", ex, AppHelpers::class.java.simpleName)
        }
        return  lineBreak + report
    }

}
