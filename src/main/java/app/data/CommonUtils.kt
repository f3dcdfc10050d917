package app.data

import android.content.Context
import android.content.res.Resources.NotFoundException
import android.content.res.Resources.Theme
import android.graphics.drawable.Drawable
import app.report.ReportUtils2
import app.util4.AppHelper
import com.evdenor.xnappsales.R
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.res.ResourcesCompat
import com.applandeo.materialcalendarview.utils.CalendarProperties
import org.apache.http.conn.ConnectTimeoutException
import java.io.IOException
import java.net.ConnectException
import java.net.MalformedURLException
import java.net.URL
import java.net.UnknownHostException
import java.util.Arrays
import java.util.Calendar
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLHandshakeException

object CommonUtils {
    @Volatile
    var vectorDrawableSupported: Boolean = true

    @JvmStatic
    fun getDrawableCompat(
        context: Context,
        response: Context,
        drawableRes: Int,
        theme: Theme?
    ): Drawable? {
        val res: Theme
        try {
            // Tries the themed load first. A NoClassDefFoundError turns this path off for the rest
            // of the process.
            if (vectorDrawableSupported) {
                return getThemedDrawable(response, drawableRes, theme)
            }
        } catch (e: NoClassDefFoundError) {
            vectorDrawableSupported = false
        } catch (e: IllegalStateException) {
            // An IllegalStateException is swallowed only for a drawable from another package,
            // which falls back to a plain load; otherwise it is rethrown.
            if (context.packageName != response.packageName) {
                return androidx.core.content.ContextCompat.getDrawable(response, drawableRes)
            }
            throw e
        } catch (e: NotFoundException) {
        }

        // NotFoundException and the disabled path both end here; without an explicit theme, the
        // response context's theme is used.
        res = theme ?: response.theme
        val resources = response.resources
        return ResourcesCompat.getDrawable(
            resources,
            drawableRes,
            res
        )
    }

    fun formatMonthYear(calendar: Calendar, context: Context): String {
        // calendar[2] is the 0-based MONTH, which indexes the months array; calendar[1] is YEAR.
        // The result is the month name, two spaces, then the year.
        val month = context.resources.getStringArray(R.array.material_calendar_months_array)[calendar[2]]
        val args = arrayOf<Any>(month, calendar[1])
        return String.format(
            "%s  %s",
            *Arrays.copyOf(
                args,
                2
            )
        )
    }

    @JvmStatic
    fun fetchConnectionStatus(context: Context, url: String): String? {
        var httpConn: HttpsURLConnection? = null
        var result: String? = null
        try {
            val requestUrl = URL(url)
            httpConn = requestUrl.openConnection() as HttpsURLConnection
            httpConn.setRequestMethod("GET")
            // 30000 ms is a 30-second connect timeout.
            httpConn.setConnectTimeout(30000)
            // Only 200 counts as passed. Any other code appends the server's response message to
            // the failure label.
            if (httpConn.getResponseCode() == 200) {
                result = context.getString(R.string.LblText_InternetPassed)
            } else {
                result = context.getString(R.string.LblText_InternetFailed) + httpConn.getResponseMessage()
            }
        } catch (e: UnknownHostException) {
            result = context.getString(R.string.LblText_InternetFailed)
            AppHelper.logException("UnknownHostException sendRequest $url", e, "HttpConnections")
        } catch (e: ConnectException) {
            result = context.getString(R.string.LblText_InternetFailed)
            AppHelper.logException("ConnectException sendRequest $url", e, "HttpConnections")
        } catch (e: MalformedURLException) {
            result = context.getString(R.string.LblText_InternetFailed)
            AppHelper.logException("MalformedURLException sendRequest $url", e, "HttpConnections")
        } catch (e: ConnectTimeoutException) {
            result = context.getString(R.string.LblText_InternetFailed)
            AppHelper.logException("ConnectTimeoutException sendRequest $url", e, "HttpConnections")
        } catch (e: SSLHandshakeException) {
            // A TLS handshake failure gets the invalid date-time label instead of the generic
            // failure.
            result = context.getString(R.string.LblText_InvalidDateTime)
            AppHelper.logException("SSLHandshakeException sendRequest $url", e, "HttpConnections")
        } catch (e: IOException) {
            result = context.getString(R.string.LblText_InternetFailed)
            AppHelper.logException("IOException sendRequest $url", e, "HttpConnections")
        } catch (e: Exception) {
            result = context.getString(R.string.LblText_InternetFailed)
            AppHelper.logException("Exception sendRequest $url", e, "HttpConnections")
        } finally {
            // httpConn stays null when URL parsing or opening failed.
            httpConn?.disconnect()
        }
        return result
    }

    /**
     * Both bounds are inclusive, so a date equal to minDate or maxDate is enabled; a null bound
     * leaves that side open.
     */
    fun Calendar.isDateEnabled(calendarProperties: CalendarProperties): Boolean {
        val minDate = calendarProperties.minimumDate
        if (minDate != null && this.before(minDate)) {
            return false
        }
        val maxDate = calendarProperties.maximumDate
        return maxDate == null || !this.after(maxDate)
    }

    fun isMonthBeforeMonth(calendar1: Calendar?, calendar2: Calendar?): Boolean {
        if (calendar1 == null || calendar2 == null) {
            return false
        }
        // Works on clones, so the callers' calendars are unchanged. Day and time are reset, so
        // only year and month count: true when calendar2's month precedes calendar1's.
        val tempCal = calendar1.clone() as Calendar
        tempCal.clearTime()
        tempCal[Calendar.DAY_OF_MONTH] = 1
        val tempCal2 = calendar2.clone() as Calendar
        tempCal2.clearTime()
        tempCal2[Calendar.DAY_OF_MONTH] = 1
        return tempCal2.before(tempCal)
    }

    fun getThemedDrawable(context: Context, id: Int, theme: Theme?): Drawable? {
        var context = context
        if (theme != null) {
            context = ContextThemeWrapper(context, theme)
            context.applyOverrideConfiguration(theme.getResources().getConfiguration())
        }
        return ReportUtils2.loadDrawable(context, id)
    }

    fun Calendar.clearTime() {
        // HOUR_OF_DAY rather than HOUR, so afternoon times also reset to midnight.
        this[Calendar.HOUR_OF_DAY] = 0
        this[Calendar.MINUTE] = 0
        this[Calendar.SECOND] = 0
        this[Calendar.MILLISECOND] = 0
    }
}
