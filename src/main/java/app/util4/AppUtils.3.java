package app.util4;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.StartupLoader;
import app.error.ViewUtils2;
import app.promo.quota.PromotionUtils;
import app.ui4.AlertDialogFragment;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public abstract class AppUtils {
    /**
     * Several methods read strings, fragments and application state from this activity, or log
     * through it. It must be set before they are called.
     */
    public static VelmetixBaseActivity activity;
    public static int status;
    public static SharedPreferences.Editor prefsEditor;
    public static boolean flag;
    public static AlertDialogFragment dialogFragment;
    public static final UtilsAction defaultAction = new UtilsAction(1);

    /**
     * Any failure, such as a missing clipboard service, is swallowed with no log.
     */
    public static void copyToClipboard(Context context, String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("VelmetixPresalesDeviceID", text));
        } catch (Exception e) {

        }
    }

    /**
     * Versions 1 to 3 pick a fixed number of decimals and always show them: with version 2, 3
     * gives "3.00" and 3.456 gives "3.46". Other versions round first and then format with that
     * version as the precision.
     */
    public static String formatDecimal2(double originalNumber) {

        DecimalFormat numberFormat3 = new DecimalFormat("0.000");
        DecimalFormat numberFormat2 = new DecimalFormat("0.00");
        DecimalFormat numberFormat1 = new DecimalFormat("0.0");
        try {

            String formattedNumber = "";
            switch (StartupLoader.version) {
                case 1:
                    formattedNumber = String.valueOf(numberFormat1.format(originalNumber));
                    break;
                case 2:

                    formattedNumber = String.valueOf(numberFormat2.format(originalNumber));

                    break;
                case 3:
                    formattedNumber = String.valueOf(numberFormat3.format(originalNumber));
                    break;
                default:
                    originalNumber = roundDecimal(originalNumber, StartupLoader.version);
                    formattedNumber = formatDouble(originalNumber, StartupLoader.version);
                    break;
            }
            return formattedNumber;
        } catch (Exception e) {
            AppHelper.logException("getFormattedDecimalValue", e, activity.getClass().getName());
            return "";
        }

    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background. Each
     * call replaces the shared static prefsEditor.
     */
    public static void saveStringPref(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.apply();
    }

    /**
     * dstName is appended straight onto dstPath, so dstPath must end with a separator. An existing
     * destination file is overwritten. clearBackup runs whether or not the source file existed.
     */
    public static void backupDatabase(Context context, String srcPath, String dstPath, String dstName) {

        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {

            File srcDB = new File(srcPath);
            File dstPathDir = new File(dstPath);

            if (dstPathDir.isDirectory() && dstPathDir.exists()) {
                AppHelper.writeLog(4, "Unable to create directery ", context.getClass().getName());
            } else {
                dstPathDir.mkdirs();

            }

            File dstDB = new File(dstPath + dstName);
            AppHelper.writeLog(4, "src path: " + srcPath, context.getClass().getName());
            AppHelper.writeLog(4, "dst Path: " + dstPath, context.getClass().getName());
            AppHelper.writeLog(4, "dst name: " + dstPath + dstName, context.getClass().getName());

            if (srcDB.exists()) {
                AppHelper.writeLog(4, "BackUp creation Started: ", context.getClass().getName());
                if (!dstDB.exists()) {
                    dstDB.createNewFile();
                }
                inStream = new FileInputStream(srcDB);
                outStream = new FileOutputStream(dstDB);
                byte[] buffer = new byte[1024];
                int length;
                // The copy is done in 1 KB chunks. Both streams are closed in the finally block,
                // even when the copy fails.
                while ((length = inStream.read(buffer)) > 0) {
                    outStream.write(buffer, 0, length);
                }
                AppHelper.writeLog(4, "BackUp creation End: ", context.getClass().getName());
            } else {
                AppHelper.writeLog(4, "BackUp creation Source not found ", context.getClass().getName());
            }
            clearBackup();
        } catch (Exception e) {
            AppHelper.logException("createBackUpDB", e, context.getClass().getSimpleName());
        } finally {
            try {
                if (inStream != null)
                    inStream.close();
                if (outStream != null)
                    outStream.close();
            } catch (Exception e) {
                ViewUtils2.logErrorWithSimpleName(context, "createBackUpDB finally", e);
            }
        }
    }

    /**
     * Scales 1 to 3 use fixed patterns. Other scales round to scale but are formatted by
     * StartupLoader.version.
     */
    public static String formatDecimalWithScale(double originalNumber, int scale) {
        DecimalFormat numberFormat3 = new DecimalFormat("0.000");
        DecimalFormat numberFormat2 = new DecimalFormat("0.00");
        DecimalFormat numberFormat1 = new DecimalFormat("0.0");
        try {
            String formattedNumber = "";
            switch (scale) {
                case 1:
                    formattedNumber = String.valueOf(numberFormat1.format(originalNumber));
                    break;
                case 2:
                    formattedNumber = String.valueOf(numberFormat2.format(originalNumber));
                    break;
                case 3:
                    formattedNumber = String.valueOf(numberFormat3.format(originalNumber));
                    break;
                default:
                    originalNumber = roundDecimal(originalNumber, scale);
                    formattedNumber = formatDouble(originalNumber, StartupLoader.version);
                    break;
            }
            return formattedNumber;

        } catch (Exception e) {
            AppHelper.logException("getFormattedDecimalValue", e, activity.getClass().getName());
            return "";
        }
    }

    public static void saveBooleanPref(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.apply();
    }

    /**
     * Write XML Tags with their Values
     */
    public static XmlSerializer writeXmlTags(XmlSerializer xmlSerializer, String[] tagList, String[] valList) {
        try {
            // Mismatched array lengths give null, not the serializer, and nothing is written. An
            // exception part way through leaves the tags written so far and returns the
            // serializer.
            if (tagList.length != valList.length)
                return null;

            for (int i = 0; i < valList.length; i++) {
                xmlSerializer.startTag(null, tagList[i]);

                // A null or empty value is written as the literal text "null". The caller's array
                // is changed in place, so valList holds the cleaned values afterwards.
                if (valList[i] == null || valList[i].length() == 0)
                    valList[i] = "null";

                // Stripping runs before escapeXml. If it ran after, the ';' and '<'/'>' rules
                // would tear apart the entities that escaping produces.
                String str[] = {"<", "/>", ">", "'", ",", ";", "*"};
                String tagStr = "Invoice";

                // Values under an "Invoice" tag keep all these characters and are only escaped.
                if (!tagList[i].equals(tagStr)) {
                    for (int cnt = 0; cnt < str.length; cnt++) {
                        if (valList[i].contains(str[cnt])) {

                            valList[i] = valList[i].replace(str[cnt], "");
                        }
                    }
                }
                valList[i] = escapeXml(valList[i]);
                xmlSerializer.text(valList[i]);
                xmlSerializer.endTag(null, tagList[i]);
            }
            return xmlSerializer;
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(activity, "createXml", e);
        }
        return xmlSerializer;
    }

    /**
     * Formats a date given as yyyyMMdd (dashes and slashes allowed) as "MMM dd".
     */
    public static String getFormattedMonthDate(String dateString) {
        String formattedDate = "";
        if (dateString != null && !dateString.equals("")) {
            DateFormat formatter = new SimpleDateFormat("MMM dd");
            try {
                // Separators are removed only when one appears after the first character.
                // "yyyy-MM-dd" and "yyyy/MM/dd" both become "yyyyMMdd".
                if (dateString.indexOf("-") > 0)
                    dateString = dateString.replaceAll("-", "");
                if (dateString.indexOf("/") > 0)
                    dateString = dateString.replaceAll("/", "");

                Date date;
                // Up to 8 characters, everything after the month is taken as the day. Longer
                // strings read only characters 6 to 8, so any time suffix is ignored. The Date
                // constructor takes years since 1900 and a zero-based month.
                if (dateString.length() < 9)
                    date = new Date(Integer.valueOf(dateString.substring(0, 4)) - 1900,
                            Integer.valueOf(dateString.substring(4, 6)) - 1,
                            Integer.valueOf(dateString.substring(6)));
                else
                    date = new Date(Integer.valueOf(dateString.substring(0, 4)) - 1900,
                            Integer.valueOf(dateString.substring(4, 6)) - 1,
                            Integer.valueOf(dateString.substring(6, 8)));
                formattedDate = formatter.format(date);
            } catch (Exception e) {
                ViewUtils2.logBaseActivityError(activity, "getFormattedMonthDate", e);
            }
        }
        return formattedDate;
    }

    public static void saveIntPref(Context context, int value, String key) {
        SharedPreferences prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putInt(key, value);
        prefsEditor.apply();
    }

    /**
     * Write XML Tags with their Values, stripping only tag characters and without escaping
     */
    public static XmlSerializer writeXmlTagsWithoutEscape(XmlSerializer xmlSerializer, String[] tagList, String[] valList) {
        try {
            if (tagList.length != valList.length)
                return null;

            for (int i = 0; i < valList.length; i++) {
                xmlSerializer.startTag(null, tagList[i]);

                if (valList[i] == null || valList[i].length() == 0)
                    valList[i] = "null";

                // Only tag characters are removed and no escaping is done here. "/>" is listed
                // before ">" so a self-closing marker loses its slash as well.
                String str[] = {"<", "/>", ">"};

                for (int cnt = 0; cnt < str.length; cnt++) {
                    if (valList[i].contains(str[cnt])) {
                        valList[i] = valList[i].replace(str[cnt], "");
                    }
                }
                xmlSerializer.text(valList[i]);
                xmlSerializer.endTag(null, tagList[i]);
            }
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(activity, "createXml", e);
        }
        return xmlSerializer;
    }

    /**
     * Codes 0 to 10 each have a message. Any other code gives "Not Found".
     */
    public static String getEodStateMessage(int errorCode) {
        String errorMessage = "";
        switch (errorCode) {
            case 0:
                errorMessage = "EODState - DB Not Found";
                break;
            case 1:
                errorMessage = "EODState - EOD Planned";
                break;
            case 2:
                errorMessage = "EODState - Upload Started";
                break;
            case 3:
                errorMessage = "EODState - Upload Completed";
                break;
            case 4:
                errorMessage = "EODState - Download Started";
                break;
            case 5:
                errorMessage = "EODState - Download Completed";
                break;
            case 6:
                errorMessage = "EODState - Midday Upload Started";
                break;
            case 7:
                errorMessage = "EODState - Midday Upload Completed";
                break;
            case 8:
                errorMessage = "EODState - Upload Failed";
                break;
            case 9:
                errorMessage = "EODState - Auto Upload Started";
                break;
            case 10:
                errorMessage = "EODState - Auto Upload Completed";
                break;
            default:
                errorMessage = "Not Found";
                break;
        }
        return errorMessage;
    }

    /**
     * This method checks the String if it contains any of the Strings from markers
     * and removes it.
     */
    public static String removeMarkers(String stringWithMarkers) {
        boolean isFirstIteration = true;
        String stringWithOrignalCharacters = "";
        String inputString = "";
        if (stringWithMarkers != null) {
            inputString = stringWithMarkers;
            String markers[] = AppConstants.markers;

            for (String marker : markers) {
                if (inputString.length() != 0) {
                    stringWithMarkers = inputString;
                }
                if (stringWithMarkers.contains(marker)) {
                    /*Replace line breaks with a space*/
                    if (marker.equals("\n"))
                        stringWithOrignalCharacters = stringWithMarkers.replace(marker, " ");
                    else
                        stringWithOrignalCharacters = stringWithMarkers.replace(marker, "");

                    inputString = stringWithOrignalCharacters;
                    isFirstIteration = false;
                } else if (isFirstIteration == true) {
                    stringWithOrignalCharacters = stringWithMarkers;
                }
            }
        }
        return stringWithOrignalCharacters;
    }

    public static boolean isDateBeforeToday(String scheduledDate) {
        // Today is formatted and parsed again to drop its time of day. A scheduled date equal to
        // today is therefore not before it. An unparseable date gives false.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateString = formatter.format(new Date());
        boolean result = false;
        try {
            Date currentDate = formatter.parse(currentDateString);
            Date date = formatter.parse(scheduledDate);

            if (date.before(currentDate)) {
                result = true;
            }
        } catch (Exception e) {
            AppHelper.logException("dateBeforeCurrentDate", e, AppConstants.logTag);
        }
        return result;
    }

    /**
     * Returns the user level code when it is set and the item code flag is 1,
     * else the item code cut to the configured item code length.
     */
    public static String getTrimmedItemCode(String userLevel, String itemCode) {
        // A non-empty userLevel wins only while itemCodeFlag is 1. Otherwise the code is cut to
        // itemCodeLength: "ABC12345" with length 5 gives "ABC12". A length of 0 or less keeps the
        // whole code, and a null itemCode gives "".
        try {
            if (userLevel != null && !userLevel.isEmpty() && LocationSettings.itemCodeFlag == 1)
                return userLevel;
            else {
                int itemCodeLength = LocationSettings.itemCodeLength;
                return (itemCodeLength <= 0) ? itemCode : itemCode.substring(0, Math.min(itemCode.length(), itemCodeLength));
            }
        } catch (Exception e) {
            AppHelper.logException("getItemCode ", e, activity.getClass().getName());
            return "";
        }
    }

    public static void showKeyboard(EditText editText) {

        InputMethodManager mgr = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

    }



    /**
     * Returns the day count from startDate back to endDate, so the sign is reversed from end minus
     * start. If start is three days before end the result is -3, and if start is three days after
     * end it is +3. Only startDate is cloned. endDate belongs to the caller and has its time
     * fields cleared in place.
     */
    public static long daysBetween(Calendar startDate, Calendar endDate) {
        Calendar date = (Calendar) startDate.clone();
        long daysBetween = 0;
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.HOUR, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);

        endDate.set(Calendar.HOUR_OF_DAY, 0);
        endDate.set(Calendar.HOUR, 0);
        endDate.set(Calendar.MINUTE, 0);
        endDate.set(Calendar.SECOND, 0);
        endDate.set(Calendar.MILLISECOND, 0);
        try {
            // The loop steps one day at a time, so the time taken grows with the size of the gap.
            // Equal dates fall through both branches and give 0.
            if (date.before(endDate)) {
                while (date.before(endDate)) {
                    date.add(Calendar.DAY_OF_MONTH, 1);
                    daysBetween--;
                }
            } else if (date.after(endDate)) {
                while (date.after(endDate)) {
                    date.add(Calendar.DAY_OF_MONTH, -1);
                    daysBetween++;
                }
            }

        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(activity, "daysBetween", e);
        }
        return daysBetween;

    }


    /**
     * A missing key or a value that cannot be read as a number gives 0 and a log entry.
     */
    public static double getJsonDouble(JSONObject jsonObject, String name) {
        double value = 0;
        try {
            value = jsonObject.getDouble(name);
        } catch (Exception e) {
            AppHelper.logException("getJsonObjectInt " + name, e, "AppConfig");
        }
        return value;
    }

    public static void showIncorrectPasswordDialog(Context context) {
        try {
            String message = context.getString(R.string.Msg_IncorrectPWD);
            // context must be a FragmentActivity. Any other context throws ClassCastException,
            // which is caught and logged, and no dialog is shown.
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(context.getString(R.string.TitleText_AppName), message, 0, true, true, context.getString(R.string.Msg_Ok), "");
            alertDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            alertDialogFragment.show(fm, "dialog");
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(context, "showMessageDialog", e);
        }
    }


    /**
     * The first decode reads only outWidth and outHeight without allocating pixels. This lets the
     * sample size be chosen before the full image is loaded. BitmapFactory returns null when the
     * file cannot be decoded.
     */
    public static Bitmap decodeScaledBitmap(int reqWidth, int reqHeight, String path) {
        // Read the image bounds only
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }


    /**
     * A missing key gives "" and a log entry.
     */
    public static String getJsonString(JSONObject jsonObject, String name) {
        String value = "";
        try {
            value = jsonObject.getString(name);
        } catch (Exception e) {
            AppHelper.logException("getJsonObjectString " + name, e, "AppConfig");
        }
        return value;
    }


    /**
     * The result always has at least one element. "a\nb\n" gives "a", "b" and a trailing "". A
     * null str throws, because nothing here catches it.
     */
    static public String[] splitLines(String str) {
        ArrayList<String> list = new ArrayList<String>();
        int index = str.indexOf("\n");
        while (index >= 0) {
            list.add(str.substring(0, index));
            str = str.substring(index + 1);
            index = str.indexOf("\n");
        }
        list.add(str);
        String[] arr = new String[list.size()];
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                arr[i] = list.get(i);
            }
        }
        return arr;
    }

    public static void deleteFile(String filePath) {

        try {
            File fileToDelete = new File(filePath);

            if (fileToDelete.exists()) {
                fileToDelete.delete();
            }
        } catch (Exception e) {
            AppHelper.logException("deleteFile", e, AppConstants.logTag);
        }
    }

    /**
     * month is 1-based: 1 gives the short name of the first month in the default locale.
     */
    public static String getMonthName(int month) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM");
        cal.set(Calendar.MONTH, month - 1);
        return sdf.format(cal.getTime());
    }

    /**
     * Splits the data at each delimiter and trims the parts.
     */
    public static String[] splitByDelimiter(String recordData, String delimiter) {
        try {
            int delimiterCount = 0;
            String tempStr = recordData;
            while (tempStr.contains(delimiter)) {
                tempStr = tempStr.substring(tempStr.indexOf(delimiter) + delimiter.length());
                delimiterCount++;
            }
            String[] dataStringArray = new String[delimiterCount + 1];

            if (delimiterCount > 0) {
                for (int i = 0; i <= delimiterCount; i++) {
                    if (recordData.contains(delimiter)) {
                        dataStringArray[i] = recordData.substring(0, recordData.indexOf(delimiter)).trim();
                        recordData = recordData.substring(recordData.indexOf(delimiter) + delimiter.length());
                    } else
                        dataStringArray[i] = recordData.trim();
                }
            }
            return dataStringArray;
        } catch (Exception e) {
            AppHelper.logException("splitData", e, AppConstants.logTag);
        }
        return null;
    }


    /**
     * mode chooses the checks: 1 route, 2 customer, 3 both; 0 or any other value checks neither.
     * The result stays 0 unless infoType is 2 or equals AppHelper.printMode and remoteFlag is 1.
     */
    public static double checkQuotaBudget(Context context, int infoType, int remoteFlag, int mode, int itemId, int invoiceNo, String uom, int uomSeq) {
        double quotaBudget = 0;
        boolean checkForCustomerQuota = false, checkForRouteQuota = false;
        switch (mode) {
            case 0:
                checkForCustomerQuota = false;
                checkForRouteQuota = false;
                break;

            case 1:
                checkForCustomerQuota = false;
                checkForRouteQuota = true;
                break;

            case 2:
                checkForCustomerQuota = true;
                checkForRouteQuota = false;
                break;

            case 3:
                checkForCustomerQuota = true;
                checkForRouteQuota = true;
                break;
        }
        try {
            VelmetixPreSalesMain application = (VelmetixPreSalesMain) context.getApplicationContext();
            if ((infoType == 2 || infoType == AppHelper.printMode) && remoteFlag == 1) {

                if (checkForRouteQuota) {
                    quotaBudget = PromotionUtils.getPendingRouteQuota(itemId, RouteControlRepository.routeNumber, uomSeq, activity, uom);

                    // A pending quota of -1 is kept as is, with no previous transaction total
                    // added.
                    if (application.salesmanId != -1 && quotaBudget != -1)
                        quotaBudget += PromotionUtils.getPreviousTrnTotal(activity, application.salesmanId, itemId, invoiceNo, uom);
                }

                if (checkForCustomerQuota) {
                    double customerQuota = PromotionUtils.getPendingCustomerQuota(activity, itemId, CustomerData.customerId, uom);

                    if (application.salesmanId != -1 && customerQuota != -1)
                        customerQuota += PromotionUtils.getPreviousTrnTotal(activity, application.salesmanId, itemId, invoiceNo, uom);

                    // With both checks on, the lower of route and customer budget is returned.
                    if (customerQuota < quotaBudget)
                        quotaBudget = customerQuota;
                }
            }
        } catch (Exception e) {

            AppHelper.logException("checkForQuotaBudget ", e, AppConstants.logTag);
        }

        return quotaBudget;

    }


    /**
     * A file's age is whole days counted from the date part of its last-modified time. With
     * preOrderMaxAgeDays at 7, a file seven days old is deleted. A setting of 0 or less turns
     * deletion off.
     */
    public static void deleteOldPreOrders() {
        try {
            String fileNamePattern = "/PreOrder/";
            String path = AppConstants.storageRoot + fileNamePattern;
            File dir = new File(path);
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    long lastModified = f.lastModified();
                    String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date(lastModified));
                    int fileAge = (int) Math.abs(AppUtils.getDateDifference(dateStr));
                    int preOrderAgeDays = LocationSettings.preOrderMaxAgeDays;
                    if (preOrderAgeDays > 0 && fileAge >= preOrderAgeDays) {
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
            AppHelper.logException("deleteOldPreOrder", e, "CommonMethods");
        }
    }

    /**
     * The result is always two digits, "01" to "12".
     */
    public static String monthNameToNumber(String monthName) {
        Date date = null;
        try {
            date = new SimpleDateFormat("MMM").parse(monthName);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
        if (month.length() == 1) {
            month = "0" + month;
        }
        return month;
    }

    /**
     * BigDecimal.valueOf goes through the shortest decimal string of each double. So 0.3 minus 0.1
     * gives 0.2 rather than the binary result 0.19999999999999998.
     */
    public static double subtractDoubles(double originalValue, double valueToSubtract) {
        try {
            BigDecimal a = BigDecimal.valueOf(originalValue);
            BigDecimal b = BigDecimal.valueOf(valueToSubtract);
            return a.subtract(b).doubleValue();
        } catch (Exception ex) {
            ViewUtils2.logBaseActivityError(activity, "subtractTwoDoubleValues", ex);
        }
        return 0d;
    }

    /**
     * Only codes 1 to 7 and 76 have messages. Other codes give "".
     */
    public static String getEfrisErrorMessage(int errCode) {
        AppHelper.writeLog(4, "GetEFRISErrorMessage " + errCode, AppConstants.logTag);
        String errorMessage = "";
        switch (errCode) {
            case 1:
                errorMessage = activity.getString(R.string.Msg_License_Not_Exist);
                break;
            case 2:
                errorMessage = activity.getString(R.string.Msg_License_Not_Match);
                break;
            case 3:
                errorMessage = activity.getString(R.string.Msg_License_Expired);
                break;
            case 4:
                errorMessage = activity.getString(R.string.Msg_License_Decode_Error);
                break;
            case 5:
                errorMessage = activity.getString(R.string.Msg_Device_Info_Failed);
                break;
            case 6:
                errorMessage = activity.getString(R.string.Msg_Parameter_Error);
                break;
            case 7:
                errorMessage = activity.getString(R.string.Msg_Device_No_Error);
                break;
            case 76:
                errorMessage = activity.getString(R.string.Msg_License_for_specified_device);
                break;
        }
        return errorMessage;
    }

    public static void showAlertDialog(Context context, String msg, String msgHead) {
        try {
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(msg, msgHead, 0, true, true, context.getString(R.string.Msg_Ok), "");
            alertDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            alertDialogFragment.show(fm, "dialog");
        } catch (Exception e) {
            AppHelper.logException("displayAlertBox", e, AppConstants.logTag);
        }
    }


    /**
     * Only lines after a newline are indented, not the first. With 2 spaces, "a\nb" becomes "a\n
     * b".
     */
    public static String indentMultiLine(int SpaceCount, String multilineText) {
        try {
            String SpaceString = replicateSpaces(SpaceCount);
            multilineText = multilineText.replace("\n", "\n" + SpaceString);
        } catch (Exception ex) {
            ViewUtils2.logBaseActivityError(activity, "getMultiLine", ex);
        }
        return multilineText;
    }


    /**
     * Splits on single spaces, capitalises the first letter and lowercases the rest: "hELLO wORLD"
     * gives "Hello World". A space is added after each part until the original length is reached,
     * so runs of spaces survive and no trailing space is added after the last word.
     */
    public static String toTitleCase(String str) {
        if (str == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(str.length());
        final int len = str.length();

        String[] splittedString = str.split(" ");

        for (String s : splittedString) {
            if (!s.isEmpty()) {
                builder.append((s.substring(0, 1)).toUpperCase());
                builder.append((s.substring(1)).toLowerCase());
            }

            if (builder.length() != len)
                builder.append(" ");

        }

        return builder.toString();
    }


    /**
     * An empty id sets the download-failed text. parseInt then throws and the catch keeps that
     * text. Codes 126 and 27 give an empty message.
     */
    public static String getSyncErrorMessage(String errID) {
        String errorMessage = "";
        if (errID.equals("")) {
            errorMessage = activity.getString(R.string.Msg_DownloadFailed) + " - " + activity.getString(R.string.Msg_tryAgain);
        }
        try {
            int errorCode = Integer.parseInt(errID);
            if (errorCode != 126 && errorCode != 27) {
                errorMessage = getSyncErrorMessage(errorCode);
                if (errorMessage.equals("")) {
                    // The fallback text is used only for ids of at most two characters. Longer
                    // unknown ids give "".
                    if (errID.length() <= 2)
                        errorMessage = "Sync Failed - Unknown Error Message" + errID;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorMessage;
    }


    public static void showDatabaseUpdateDialog() {
        String messageBody = activity.getString(R.string.Msg_Database_Update_in_Progress);
        FragmentManager fm = activity.getSupportFragmentManager();
        // This dialog is kept in the static dialogFragment field, unlike the other dialogs here,
        // so other code can reach it after it is shown.
        dialogFragment = AlertDialogFragment.newInstance(activity.getString(R.string.Msg_Loading), messageBody, 0, true, true, "", "");
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        dialogFragment.show(fm, "dialog");
    }

    /**
     * Ceiling division: 25 items at 10 per page give 3 pages, and 20 give 2. A zero itemsPerPage
     * throws ArithmeticException, which is caught, so the result is 0.
     */
    public static int getPageCount(int itemCount, int itemsPerPage) {
        int pageCount = 0;
        try {
            pageCount = (int) (itemCount / itemsPerPage);
            if ((itemCount % itemsPerPage) > 0)
                pageCount++;
        } catch (Exception ex) {
            ViewUtils2.logBaseActivityError(activity, "getPageCount", ex);
        }
        return pageCount;
    }

    public static void updateAuthenticationKey(String userName) {
        try {
            // This uses its own editor rather than the shared static one. It stores the current
            // AppHelper.encryptedAuthKey under this key.
            SharedPreferences prefs = activity.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString("ENCRYPTEDAUTHENTICATIONKEY", AppHelper.encryptedAuthKey);
            prefsEditor.apply();
            VelmetixPreSalesMain application = (VelmetixPreSalesMain) activity.getApplicationContext();
            application.userName = userName;
        } catch (Exception e) {
            AppHelper.logException("updateAuthenticationKey", e, activity.getClass().getName());
        }
    }
}
