package app.util4;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.data.LocationSettings;
import app.error.ViewUtils2;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.VelmetixSync;
import com.evdenor.xnappsales.R;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

/**
 * Several helpers dereference the static activity field, which starts null.
 * getAvailableInternalMemorySize, hideKeyboardForView, isNetworkAvailable and some error paths
 * need it set first.
 */
public abstract class AppUtils
{
    public static boolean busy = false;

    public static VelmetixBaseActivity activity = null;

    /**
     * Free bytes on the data partition, in whole megabytes by integer division. 3,500,000,000
     * bytes gives 3337. Returns 0 on failure.
     */
    public static long getAvailableInternalMemorySize()
    {
        long mSize = 0;
        try
        {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            availableBlocks = availableBlocks * blockSize;
            mSize = (availableBlocks / (1024 * 1024));
            AppHelper.writeLog(4, "Total Available  Size in MB  " + mSize, activity.getClass().getName());
        }
        catch(Exception exception)
        {
            AppHelper.logException("getAvailableInternalMemorySize - Error", exception, activity.getClass().getName());
        }
        return mSize;
    }

    // Returns the label text for the given type id
    public static String getTypeLabel(int typeId,Context context){
        String headerLabel = "";
        try
        {

            switch(typeId){
                case 0:
                    headerLabel = context.getString(R.string.Lbl_OMS);
                    break;
                case 1:
                    headerLabel = context.getString(R.string.LblText_Incentive);
                    break;
                default:
                    headerLabel = context.getString(R.string.LblText_AllTrans);
            }

        }
        catch(Exception exception)
        {
            AppHelper.logException("getFormattedDecimalValue", exception, activity.getClass().getName());
        }
        return headerLabel;
    }

    /**
     * Undoes markActivityLoaded by removing the context's own class name. className is used only
     * as log text.
     */
    public static void removeLoadedActivity(Context context,String className) {
        try
        {
            VelmetixPreSalesMain myApplication = ((VelmetixPreSalesMain)context.getApplicationContext());

            if (myApplication.cartItems.contains(context.getClass().getName()))
            {
                myApplication.cartItems.remove(context.getClass().getName());
                AppHelper.writeLogWithLevel(Log.VERBOSE,className, context.getClass().getSimpleName(), "NAV");
            }
        }
        catch (Exception ex)
        {
            ViewUtils2.logErrorWithSimpleName(context, "checkIfActivityDestroy", ex);
        }
    }

    /**
     * Text already containing a colon is returned unchanged. Otherwise a colon goes before every
     * even index after 0, so "AABBCC" becomes "AA:BB:CC" and odd lengths leave a lone last
     * character, as in "ABC" to "AB:C".
     */
    public static String toColonSeparated(String mac)
    {
        if(mac.contains(":"))
            return mac;
        else
        {
            String macOut = "";
            for(int loop = 0; loop < mac.length(); loop++)
                macOut = new StringBuilder(macOut)
                        .append((loop == 0 || loop % 2 != 0) ? "" : ":")
                        .append(mac.charAt(loop)).toString();

            return macOut;
        }

    }

    //Function to hide the android default keyboard
    public static void hideKeyboard(Activity activity)
    {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View f = activity.getCurrentFocus();
        // With nothing focused, a fresh View is used so a window token can still be requested.
        if(null == f) f = new View(activity);
        imm.hideSoftInputFromWindow(f.getWindowToken(),0);
    }

    /**
     * Returns true when this context's class name is already recorded, so the caller can abort a
     * duplicate load. Otherwise it records the name and returns false. A null cartItems list or
     * any exception also returns false, with nothing recorded.
     */
    public static boolean markActivityLoaded(Context context)
    {
        try
        {
            boolean abort = false;
            VelmetixPreSalesMain myApplication = ((VelmetixPreSalesMain)context.getApplicationContext());

            if (myApplication.cartItems != null) {
                if (myApplication.cartItems.contains(context.getClass().getName())) {
                    abort = true;
                    AppHelper.writeLogWithLevel(Log.VERBOSE, "Activity already loaded: " + context.getClass().getName(), context.getClass().getName(), "NAV");
                } else {
                    if (myApplication.cartItems != null)
                        myApplication.cartItems.add(context.getClass().getName());
                }
            }
            return abort;
        }
        catch (Exception ex)
        {
            ViewUtils2.logErrorWithSimpleName(context, "checkIfActivityOrMethodLoaded", ex);
            return false;
        }
    }

    /**
     * Parses "yyyyMMdd", optionally followed by one separator character and "HH:mm" or "HH:mm:ss".
     * Null or shorter than 8 characters returns a calendar still holding the current time. If a
     * parse fails partway, the calendar is returned with whatever fields were set so far.
     */
    public static Calendar parseCalendar(String strTime)
    {
        Calendar cal = null;
        int year = 0;
        int month = 0;
        int day = 0;
        try
        {
            cal = Calendar.getInstance(LocationSettings.regionCode.equalsIgnoreCase("US")? Locale.US : Locale. UK);
            if(null != strTime && strTime.length() >= 8)
            {
                String formattedTime = stripDateSeparators(strTime);
                strTime = formattedTime.trim();

                // The length check above is on the raw text. If stripping leaves fewer than 8
                // characters, substring throws and the calendar comes back as it was.
                String dateStr = strTime.substring(0, 8);
                year = Integer.parseInt(dateStr.substring(0, 4));
                month = Integer.parseInt(dateStr.substring(4, 6));


                if(strTime.length()>8)
                    day = Integer.parseInt(dateStr.substring(6, 8));
                else
                    day = Integer.parseInt(dateStr.substring(6));



                if (strTime.length() > 9)
                {
                    // Time text starts at index 9, so exactly one character, such as a space, must
                    // sit between the date and the time.
                    String tmp = strTime.substring(9).trim();

                    String[] arr = tmp.split(":");
                    if (arr.length == 3)
                    {
                        // Calendar months are zero-based, hence month - 1. Only the first two
                        // second digits are used, so "14:05:30.123" sets 30 seconds.
                        cal.set(year, month - 1, day, Integer.parseInt(arr[0]), Integer.parseInt(arr[1]), Integer.parseInt(arr[2].substring(0, 2)));
                    } else if (arr.length >= 2) {
                        cal.set(year, month - 1, day, Integer.parseInt(arr[0]), Integer.parseInt(arr[1]), 0);
                    } else {
                        // Only year, month and day are set here. Hour, minute and second keep the
                        // current time from getInstance.
                        cal.set(year, month - 1, day);
                    }
                }
                else
                {
                    cal.set(year, month - 1, day);
                }
            }
        }
        catch (Exception e)
        {
            AppHelper.logException("getCalendar", e, AppConstants.logTag);
        }
        return cal;
    }

    //Function to hide the android default keyboard
    public static void hideKeyboardForView(View v)
    {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Null and "" both give "". Other text is trimmed.
     */
    public static String trimOrEmpty(String str)
    {
        String buffer = "";
        try
        {
            if(null != str && !str.equals(""))
            {
                buffer = str.trim();
            }
        }
        catch(Exception exception)
        {
            AppHelper.logException("checkNullString", exception, AppConstants.logTag);
            buffer = null;
        }
        return buffer;
    }

    /**
     * Needs exactly three components, red, green and blue, else returns 0. That is fully
     * transparent, unlike Color.rgb(0,0,0), which is opaque black.
     */
    public static int parseColor(String[] color)
    {
        int colorId = 0;
        try
        {
            if(null != color && color.length == 3)
            {
                colorId = Color.rgb(AppUtils.toInt(color[0]), AppUtils.toInt(color[1]), AppUtils.toInt(color[2]));
            }
        }
        catch(Exception exception)
        {
            ViewUtils2.logBaseActivityError(activity, "getColorId", exception);
        }
        return colorId;
    }

    /**
     * Compares against decimal text, so "027" or " 27" do not match. Null input throws.
     */
    public static boolean isSpecialKeyCode(String keyCode)
    {
        return (
                keyCode.equals(String.valueOf(27)) ||
                        keyCode.equals(String.valueOf(126)) ||
                        keyCode.equals(String.valueOf(31))
        );
    }


    /**
     * The literal text "null", in any case, is treated as empty, like null and "".
     */
    public static String nullToEmpty(String expression)
    {
        return null == expression || expression.length() == 0 || expression.equalsIgnoreCase("null") ? "" : expression;
    }



    /**
     * Uses an English locale so month and day names do not follow the device language.
     */
    public static String formatCurrentDate(String format)
    {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(format, new Locale("en"));
        Date currentDate = new Date(System.currentTimeMillis());
        String date = dateFormatter.format(currentDate);
        return date;
    }

    /**
     * Function to check android developer options enabled or disabled of user's device
     */
    public static boolean isDeveloperOptionsEnabled(Context context)
    {
        boolean isDevOptionEnabled = false;
        try
        {
            // A missing setting reads as 0, meaning disabled.
            isDevOptionEnabled = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
        }
        catch(Exception exception)
        {
            ViewUtils2.logBaseActivityError(activity, "isDeveloperOptionsEnabled", exception);
        }
        return isDevOptionEnabled;
    }

    /**
     * Reads only the first line of the key file, then deletes the file whether or not a key was
     * found, so a key placed there is used once.
     */
    public static void checkLicenseKeyFile()
    {
        try
        {
            String sitekey = "";
            boolean presalesKeyFound = true;
            String keyFile = AppConstants.basePath + "/LicenseKey.txt";
            File keyObj = new File(keyFile);
            if(keyObj.exists())
            {
                AppHelper.writeLog(Log.INFO, "File License Key Exists: ", AppConstants.logTag);
                BufferedReader nstream = new BufferedReader(new InputStreamReader(new FileInputStream(keyObj)));
                sitekey = nstream.readLine();
                nstream.close();
                if(sitekey == null || sitekey.equals(""))
                {
                    presalesKeyFound = false;
                }
                else
                {
                    AppHelper.writeLog(Log.INFO, "Authentication Key Found: ", AppConstants.logTag);
                    updateAuthenticationKey(sitekey);
                }

                keyObj.delete();
            }
            else
            {
                presalesKeyFound = false;
            }
            if(!presalesKeyFound)
            {
                // result unused; a missing stored key ends in the catch below
                AppHelper.encryptedAuthKey.equals("");
            }
            // Written on every path that reaches it, including after a key was found.
            AppHelper.writeLog(Log.INFO, "Authentication Key Not Found : ", AppConstants.logTag);
        }
        catch(Exception exception)
        {
            AppHelper.logException("checkVelmetixSyncAuthenticationKey ", exception, AppConstants.logTag);
        }
    }

    /**
     * Makes a blocking network request, so it cannot run on the Android main thread. Returns "" on
     * IOException. The result is day first, as in "ddMMyyyy".
     */
    public static String getNtpDate()
    {
        String dateNTPFinal = "";

        try
        {
            String TIME_SERVER = "time-a.nist.gov";
            NTPUDPClient timeClient = new NTPUDPClient();
            InetAddress inetAddress = InetAddress.getByName(TIME_SERVER);
            TimeInfo timeInfo = timeClient.getTime(inetAddress);
            long returnTime = timeInfo.getMessage().getTransmitTimeStamp().getTime();   //server time
            SimpleDateFormat currentDateFormat = new SimpleDateFormat(
                    "ddMMyyyy", new Locale("en"));
            Date currentDate = new Date(returnTime);
            dateNTPFinal = currentDateFormat.format(currentDate);
        }
        catch(IOException ioException)
        {
            ioException.getStackTrace();
        }
        return dateNTPFinal;
    }

    /**
     * Checks if Network is available or not
     * @return - TRUE --> If network connection is available
     * @return - FALSE --> If there is no network connection
     */
    public static boolean isNetworkAvailable()
    {
        boolean networkAvailable = false;
        try
        {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            // if no network is available networkInfo will be null otherwise check if we are connected
            if (networkInfo != null && networkInfo.isConnected())
            {
                networkAvailable = true;
            }
        }
        catch(Exception exception)
        {
            AppHelper.logException("isNetworkAvailable", exception, AppConstants.logTag);
        }

        return networkAvailable;
    }


    /**
     * Function to clear files in the Backup and Logs folders older than the retention period
     */
    public static void clearBackup()
    {
        try
        {
            String getPath = AppConstants.basePath + "/Backup/";
            String logPath = AppConstants.basePath + "/Logs/";

            File targetDir = new File(getPath);
            File logDir;
            File[] files = targetDir.listFiles();

            Date today = new Date(System.currentTimeMillis());
            Calendar cal = Calendar.getInstance(LocationSettings.regionCode.equalsIgnoreCase("US")? Locale.US : Locale. UK);
            cal.setTime(today);
            cal.add(Calendar.DAY_OF_YEAR, -1 * LocationSettings.backupRetentionDays);

            long retentionTime = cal.getTimeInMillis();

            if (files != null)
            {
                if(files.length > 0)
                {
                    for(File file: files)
                    {
                        if(file.lastModified() < retentionTime)
                            file.delete();
                    }

                    //File Logs
                    logDir = new File(logPath);
                    File[] logFiles = logDir.listFiles();
                    for(File logFile: logFiles)
                    {
                        if(logFile.lastModified() < retentionTime)
                            logFile.delete();
                    }
                }
            }

        }
        catch(Exception exception)
        {
            AppHelper.writeLog(4,"Exception in clearBackup " + exception, AppConstants.logTag);
        }
    }

    //Function to trim a short suffix such as -1 or -41 from the customer name
    public static String trimCustomerSuffix(String str)
    {
        String customerName = "";
        try
        {
            if(str.contains("-"))
            {
                String tempStr = str.substring(str.lastIndexOf('-'), str.length());
                tempStr = tempStr.replace("-", "").trim();
                if(tempStr.length() <= 2)
                    customerName = str.substring(0, str.lastIndexOf('-'));
                else
                    customerName = str;
            }
            else
            {
                customerName = str;
            }
        }
        catch(Exception exception)
        {
            ViewUtils2.logBaseActivityError(activity, "getCustomerNameTrim_ClientA", exception);
        }
        return customerName;
    }

    /**
     * Opens the archive twice: ZipFile reads the central directory and ZipInputStream walks the
     * local headers. Each entry from the stream must also be found through zipFile, so an archive
     * whose two views disagree throws and yields false. Only headers are walked; entry data is
     * never read.
     */
    public static boolean isValidZipFile(VelmetixSync context, File file)
    {
        ZipFile zipFile = null;
        ZipInputStream zipStream = null;
        ZipEntry zipEntry = null;

        try
        {
            zipFile = new ZipFile(file);
            zipStream = new ZipInputStream(new FileInputStream(file));

            zipEntry = zipStream.getNextEntry();
            // An archive with no entries counts as invalid.
            if (zipEntry == null)
            {
                return false;
            }

            while(zipEntry != null)
            {
                InputStream ins = zipFile.getInputStream(zipEntry);
                long crc = zipEntry.getCrc();
                long compSize = zipEntry.getCompressedSize();
                String fileName = zipEntry.getName();
                zipEntry=zipStream.getNextEntry();
            }
            return true;
        }
        catch (ZipException zException)
        {
            AppHelper.logException("isValidZipFile", zException, context.getClass().getName());
            return false;
        }
        catch (IOException ioException)
        {
            AppHelper.logException("isValidZipFile", ioException, context.getClass().getName());
            return false;
        }
        catch (Exception exception)
        {
            AppHelper.logException("isValidZipFile", exception, context.getClass().getName());
            return false;
        }
        finally
        {
            if(null != zipFile)
            {
                try
                {
                    zipFile.close();
                }
                catch (IOException ioException)
                {
                    AppHelper.logException("isValidZipFile", ioException, context.getClass().getName());
                    return false;
                }
            }
            if(null != zipStream)
            {
                try
                {
                    zipStream.close();
                }
                catch (IOException ioException)
                {
                    AppHelper.logException("isValidZipFile", ioException, context.getClass().getName());
                    return false;
                }
            }
        }
    }

    /**
     * Scans only the top level of external storage. The "Order_" and ".pdf" tests match anywhere
     * in the full path text, not just at the name's start and end. It uses the same retention
     * cutoff as clearBackup.
     */
    public static void clearOldOrderPdfs()
    {
        try
        {
            String externalStoragePath ;
            externalStoragePath = Environment.getExternalStorageDirectory().getPath();

            File targetDir = new File(externalStoragePath);
            File[] files = targetDir.listFiles();

            Date today = new Date(System.currentTimeMillis());
            Calendar cal = Calendar.getInstance(LocationSettings.regionCode.equalsIgnoreCase("US")? Locale.US : Locale. UK);
            cal.setTime(today);
            cal.add(Calendar.DAY_OF_YEAR, -1 * LocationSettings.backupRetentionDays);

            long retentionTime = cal.getTimeInMillis();

            for (File file : files)
            {
                if (file.toString().contains("Order_") && file.toString().contains(".pdf"))
                {
                    if (file.lastModified() < retentionTime) {
                        file.delete();
                    }
                }
            }
        }
        catch(Exception exception)
        {
            AppHelper.writeLog(4,"Exception in clearOrderPDF " + exception, AppConstants.logTag);
        }
    }

    /**
     * Returns 0 when the date cannot be parsed or an exception occurs.
     */
    public static long getDateDifference(String orddate)
    {
        long diff = 0;
        try
        {
            Calendar calSuppliedDate = parseCalendar(stripDateSeparators(orddate));
            Calendar calToday = Calendar.getInstance(LocationSettings.regionCode.equalsIgnoreCase("US")? Locale.US : Locale. UK);

            if(null == calSuppliedDate)
                return 0;
            else if(null == calToday)
                return 0;
            else
            {
                diff = daysBetween(calSuppliedDate, calToday);
            }
        }
        catch(Exception exception)
        {
            ViewUtils2.logBaseActivityError(activity, "getDateDifference", exception);
        }
        return diff;

    }

    /**
     * The pattern forces exactly two decimals, while separators come from the locale. 1234.5 gives
     * "1,234.50" in Locale.US and "1.234,50" in Locale.GERMANY. With no required integer digit,
     * 0.5 gives ".50".
     */
    public static String formatDecimal(double value, Locale locale)
    {
        String string = "";

        try
        {
            DecimalFormat decimalFormat = (DecimalFormat)NumberFormat.getNumberInstance(locale);
            decimalFormat.applyPattern("###,###.00");
            string = decimalFormat.format(value);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return string;
    }
	
}
