package app.util4;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.data.LocationSettings;
import app.data.StartupLoader;
import app.error.ViewUtils2;
import app.ui4.AlertDialogFragment;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.xnappdevicecheck.DeviceCompatibilityActivity;
import com.evdenor.xnappsales.R;
import compat.PermissionHelper;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Several calls here are deprecated platform APIs: inPurgeable, inInputShareable,
 * TelephonyManager.getDeviceId and getDefaultDisplay.
 */
@SuppressWarnings("deprecation")
public abstract class AppUtils {

    /**
     * Must be set before these helpers run. Most methods log errors or read resources through it,
     * several of them inside their catch blocks.
     */
    public static VelmetixBaseActivity activity;
    public static int mode;
    public static Activity activity2;
    public static AlertDialogFragment dialogFragment;
    public static SharedPreferences.Editor prefsEditor;
    public static boolean busy;
    public static AlertDialogFragment dataHelper;
    public static final DialogConfig lock = new DialogConfig(0);
    public static final DialogConfig helper = new DialogConfig(1);
    public static final ChatManager dateHelper = new ChatManager();

    /**
     * Decodes in two passes. The first reads only the bounds to pick a sample size, so the
     * full-resolution image is never held in memory.
     */
    public static void compressImage(File imageFile, String newCompresedImagePath) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream stream = new FileInputStream(imageFile);
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            final int REQUIRED_WIDTH = 1920;
            final int REQUIRED_HEIGHT = 1080;
            options.inSampleSize = calculateInSampleSize(options, REQUIRED_WIDTH,
                    REQUIRED_HEIGHT);
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];
            FileInputStream is = new FileInputStream(imageFile);
            Bitmap scaledBitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();

            // The output is always exactly 1920x1080, whatever the source aspect. For example, a
            // decoded 2000x1500 bitmap gets ratioX 0.96 and ratioY 0.72, so it is stretched to
            // fill both edges.
            Bitmap newBitmap = Bitmap.createBitmap(REQUIRED_WIDTH, REQUIRED_HEIGHT, Bitmap.Config.ARGB_8888) ;
            // After the second decode, outWidth and outHeight hold the decoded (subsampled) size,
            // not the file's full size.
            float ratioX = REQUIRED_WIDTH / (float) options.outWidth;
            float ratioY = REQUIRED_HEIGHT / (float) options.outHeight;
            float middleX = REQUIRED_WIDTH / 2.0f;
            float middleY = REQUIRED_HEIGHT / 2.0f;
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
            Canvas canvas = new Canvas(newBitmap);
            canvas.setMatrix(scaleMatrix);
            // Drawing the bitmap centred on the canvas middle makes the scale about that same
            // point map it onto the whole canvas.
            canvas.drawBitmap(scaledBitmap, middleX - scaledBitmap.getWidth() / 2, middleY - scaledBitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            // A missing tag reads as 0 and gets no rotation. Only EXIF values 6, 3 and 8 rotate.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            // Rotation is applied to the finished 1920x1080 canvas, so a 90 or 270 degree turn
            // yields a 1080x1920 result.
            scaledBitmap = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), matrix, true); // rotating bitmap
            File imageFile1 = new File(newCompresedImagePath);
            FileOutputStream out = new FileOutputStream(imageFile1);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, AppSettings.jpegQuality, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException exception) {
            // Failures are only logged. The destination file may then be missing or partly
            // written.
            AppHelper.logException("compressImage", exception, activity.getClass().getSimpleName());
        } catch (IOException exception) {
            AppHelper.logException("compressImage", exception, activity.getClass().getSimpleName());
        } catch (Exception exception) {
            ViewUtils2.logBaseActivityError(activity, "compressImage", exception);
        }
    }

    /**
     * Returns 0 when either date cannot be parsed or anything throws. Callers cannot tell that
     * apart from a zero-day difference.
     */
    public static long getDateDifference(String startDate, String endDate) {
        long returnValue = 0;
        try {
            startDate = stripDateSeparators(startDate);
            endDate = stripDateSeparators(endDate);
            Calendar startCal = parseCalendar(startDate);
            Calendar endCal = parseCalendar(endDate);

            if (startCal == null) {
                return 0;
            } else if (endCal == null) {
                return 0;
            } else {
                returnValue = daysBetween(startCal, endCal);
            }
        } catch (Exception exception) {
            ViewUtils2.logBaseActivityError(activity, "getDateDifference", exception);
        }

        return returnValue;
    }
    
    ///View Pdf
    public static void viewPdf(Context context, String filePath)
    {
        try {
            File file = new File(filePath);
            Intent pdfDoc = new Intent(android.content.Intent.ACTION_VIEW);
            Uri path;
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                path = android.net.Uri.fromFile(file);
                pdfDoc.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            } else {//if build version is more than or = Nougat
                path = FileProvider.getUriForFile(context, file,
                        "com.evdenor.xnappsales.provider");
                pdfDoc.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);
            }

            // The timestamp query parameter makes the URI differ on every call, even for the same
            // file.
            String extraQuery = String.valueOf(System.currentTimeMillis());
            pdfDoc.setDataAndType(path.buildUpon().appendQueryParameter("t",extraQuery).build(), "application/pdf");

            context.startActivity(pdfDoc);
        } catch (Exception exception){
            ViewUtils2.logErrorWithSimpleName(context, "mViewPDF", exception);
        }
    }

    /**
     * The source file is overwritten in place with PNG output on every pass; only the final image
     * goes to destination. PNG ignores the quality argument, so 100 has no effect.
     */
    public static void compressImageToFile(final String source, final String destination) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            Bitmap bm = BitmapFactory.decodeFile(source, options);
            OutputStream outStream = new FileOutputStream(source);
            bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
            File file = new File(source);
            // Each pass decodes the already shrunk file again with a larger sample size, so the
            // reductions compound. Sample sizes run 4, 6, 8, … until the file is at most 800000
            // bytes.
            while (file.length() > 800000) {
                options.inSampleSize += 2;
                bm = BitmapFactory.decodeFile(source, options);
                outStream = new FileOutputStream(source);
                bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();
                file = new File(source);
            }
            // This decode applies the current inSampleSize once more to the last PNG, so the JPEG
            // is smaller again.
            bm = BitmapFactory.decodeFile(source, options);
            File imageFile = new File(destination);
            FileOutputStream out = new FileOutputStream(imageFile);
            bm.compress(Bitmap.CompressFormat.JPEG, AppSettings.jpegQuality, out);
            out.flush();
            out.close();
        } catch (Exception exception) {
            ViewUtils2.logBaseActivityError(activity, "compressedImage", exception);
        }
    }

    /**
     * Formats a Calendar into yyyy-MM-dd HH:mm:ss, or yyyy-MM-dd when only the date part is wanted
     */
    public static String formatDateTime(Calendar c, boolean datePartOnly) {
        String totalHour, totalMin, totalSec, totalDay, totalMonth, totalYear;

        // HOUR_OF_DAY gives 24-hour time. Each field except the year is padded to two digits.
        totalHour = Integer.toString(c.get(Calendar.HOUR_OF_DAY));
        if (totalHour.length() == 1) totalHour = "0" + totalHour;

        totalMin = Integer.toString(c.get(Calendar.MINUTE));
        if (totalMin.length() == 1) totalMin = "0" + totalMin;

        totalSec = Integer.toString(c.get(Calendar.SECOND));
        if (totalSec.length() == 1) totalSec = "0" + totalSec;

        totalDay = Integer.toString(c.get(Calendar.DAY_OF_MONTH));
        if (totalDay.length() == 1) totalDay = "0" + totalDay;

        // Calendar.MONTH is zero-based, hence the +1. For example, 5 March 2024 09:07:03 becomes
        // "2024-03-05 09:07:03".
        totalMonth = Integer.toString(c.get(Calendar.MONTH) + 1);
        if (totalMonth.length() == 1) totalMonth = "0" + totalMonth;

        totalYear = Integer.toString(c.get(Calendar.YEAR));

        String strDate;
        if (datePartOnly) {
            strDate = totalYear + "-" + totalMonth + "-" + totalDay;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(totalYear).append("-").append(totalMonth).append("-").append(totalDay).append(" ").append(totalHour).append(":").append(totalMin);

            strDate = ViewUtils2.appendTwo(sb, ":", totalSec);
        }

        return strDate;
    }

    public static void showNoRecordFoundAlert(Activity act, boolean isDataFound) {
        try {
            // Both arguments are kept in static fields, so the latest call overwrites them.
            activity2 = act;
            busy = isDataFound;
            // The activity must be a FragmentActivity. Anything else throws ClassCastException,
            // which is only logged.
            FragmentManager fragmentManager = ((androidx.fragment.app.FragmentActivity) act).getSupportFragmentManager();
            Fragment prev = fragmentManager.findFragmentByTag("dialog");
            if (prev == null) {
                // The dialog is built once and cached across calls and activities. Its title and
                // message strings come from whichever activity created it first.
                if (dataHelper == null) {
                    dataHelper = AlertDialogFragment.newInstance(activity2.getString(R.string.Msg_Title_Alert), activity2.getString(R.string.msgNoDataFound), 1, true, false,
                            activity2.getString(R.string.Msg_Ok), "");
                }
                dataHelper.setStyle(AlertDialogFragment.STYLE_NO_TITLE, 0);
                if (!fragmentManager.D() && !dataHelper.isVisible()) {
                    dataHelper.show(fragmentManager, "dialog");
                }
            } else if (!fragmentManager.D() && !dataHelper.isVisible()) {
                dataHelper.show(fragmentManager, "dialog");
            }
        } catch (Exception exception) {
            AppHelper.logException("noRecordFoundAlertBox", exception, AppSettings.logTag);
        }
    }

    
    public static String convertDateFormat(String sourceDate, String oldFormat, String newFormat) {
        String outputDate = "";
        try {
            if (sourceDate != null) {
                // The input is parsed in the default locale, but the output is formatted in the
                // configured language locale. Null or unparseable input gives "". For example,
                // "03/05/2024" from "MM/dd/yyyy" to "yyyy-MM-dd" gives "2024-03-05".
                Date d = new SimpleDateFormat(oldFormat).parse(sourceDate);
                outputDate = new SimpleDateFormat(newFormat, new Locale(LocationSettings.languageCode)).format(d);
            }
        } catch (Exception exception) {
            ViewUtils2.logBaseActivityError(activity, "convertDateFormat", exception);
        }
        return (outputDate);

    }

    public static String getDayName(String date) {
        String dayName = "";
        try {
            // Expects yyyy-MM-dd. The short day name is in the default locale, not the configured
            // language. Failure returns "".
            Date dt = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            dayName = new SimpleDateFormat("EEE").format(dt);

        } catch (Exception exception) {
            AppHelper.logException("getDayName", exception, AppSettings.logTag);
        }
        return (dayName);
    }

    public static String readClipboardText(MainMenu act) {
        ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null) {
            CharSequence text;
            // Only the first clip item is read.
            ClipData.Item item = clip.getItemAt(0);

            text = item.getText();
            if (text != null) {
                return (text.toString());
            }

            Uri stream = item.getUri();
            if (stream != null) {
                FileInputStream fis = null;
                try {
                    try {
                        ContentResolver cr = act.getContentResolver();
                        // The URI content is requested as text and decoded as UTF-8. If no text
                        // form exists, FileNotFoundException falls through and the URI string is
                        // returned instead.
                        fis = cr.openTypedAssetFileDescriptor(stream, "text/*", null).createInputStream();
                        InputStreamReader reader = new InputStreamReader(fis, "UTF-8");
                        StringBuilder builder = new StringBuilder(128);
                        char[] buffer = new char[8192];
                        int len;
                        while ((len = reader.read(buffer)) > 0) {
                            builder.append(buffer, 0, len);
                        }

                        return (builder.toString());

                    } catch (FileNotFoundException e) {
                        // Ignore
                    } catch (IOException e) {
                        // Retrieval error
                        return (e.toString());
                    }

                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                        }
                    }
                }
                return (stream.toString());

            }

            // An item with neither text nor a URI, or an empty clipboard, gives "".
            return ("");

        }
        return ("");

    }

    public static String formatDate(String prompt, java.util.Date date) {
        String strDate;
        try {
            DateFormat formatter = new SimpleDateFormat(prompt);
            strDate = formatter.format(date);
        } catch (Exception exception) {
            ViewUtils2.logBaseActivityError(activity, "convertStrToDate", exception);
            // An invalid pattern or a null date gives "".
            strDate = "";
        }

        return strDate;
    }

    // Reads the decimal separator of the configured language locale
    public static String getDecimalSeparator2() {
        String decimalSeparator = "";
        try {
            DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(new Locale(LocationSettings.languageCode));
            DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
            // This is one character for the locale, for example "," for German and "." for
            // English. Any failure leaves "".
            decimalSeparator = Character.toString(symbols.getDecimalSeparator());

        } catch (Exception exception) {
            AppHelper.writeLog(4, "getDecimalSeparator " + exception, AppSettings.logTag);
        }
        return (decimalSeparator);
    }

    public static String removeLeadingZeros(String value) {
        try {
            // For example, "007" becomes "7" and "-05" becomes "-5". Input that is not an int, or
            // is outside int range, is returned unchanged.
            Integer i = Integer.parseInt(value);
            value = i.toString();

        } catch (Exception exception) {
            AppHelper.logException("removeLeadingZeros", exception, AppSettings.logTag);
        }

        return (value);

    }

    /**
     * Option 1 gives the name of LocationSettings.dateValue (MM/dd/yyyy). Option k gives the day
     * k-1 days later. Options outside 1–7, or an unparseable date, give "".
     */
    public static String convertDayToName(int option) {
        String rDay = "";
        try {
            Calendar c = parseCalendar(convertDateFormat(LocationSettings.dateValue, "MM/dd/yyyy", "yyyy-MM-dd"));
            String[] dayName = {activity.getString(R.string.LblText_Sunday), activity.getString(R.string.LblText_Monday), activity.getString(R.string.LblText_Tuesday), activity.getString(R.string.LblText_Wednesday), activity.getString(R.string.LblText_Thursday), activity.getString(R.string.LblText_Friday), activity.getString(R.string.LblText_Saturday)};
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), which is why the index is nDay - 1
            // for the same day.
            int nDay = c.get(Calendar.DAY_OF_WEEK);
            switch (option) {
                case 1:
                    rDay = dayName[nDay - 1];
                    break;
                case 2:
                    rDay = (nDay <= 6) ? dayName[nDay] : dayName[nDay - 7];
                    break;
                case 3:
                    // Each case picks index (nDay + option - 2) mod 7. For example, Friday (6)
                    // with option 3 wraps to index 0, Sunday.
                    rDay = (nDay + 1 <= 6) ? dayName[nDay + 1] : dayName[nDay - 6];
                    break;
                case 4:
                    rDay = (nDay + 2 <= 6) ? dayName[nDay + 2] : dayName[nDay - 5];
                    break;
                case 5:
                    rDay = (nDay + 3 <= 6) ? dayName[nDay + 3] : dayName[nDay - 4];
                    break;
                case 6:
                    rDay = (nDay + 4 <= 6) ? dayName[nDay + 4] : dayName[nDay - 3];
                    break;
                case 7:
                    rDay = (nDay + 5 <= 6) ? dayName[nDay + 5] : dayName[nDay - 2];
                    break;
            }
        } catch (Exception exception) {
            AppHelper.logException("convertDayToName", exception, AppSettings.logTag);
        }
        return (rDay);
    }
    


    public static String getDeviceId() {
        String deviceId = "";
        try {
            // A DEVICEID stored in the "AppConfig" preferences takes precedence. Only when it is
            // absent or empty is the auth lookup used.
            SharedPreferences prefs = activity.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
            deviceId = prefs.getString("DEVICEID", "");

            AppHelper.writeLog(Log.INFO, "New Concept DeviceID  : " + deviceId, activity.getClass().getSimpleName());

            if (deviceId == null || deviceId.isEmpty()) {
                deviceId = getDeviceIdForAuth();
                AppHelper.writeLog(Log.INFO, "New Concept DeviceID  Auth: " + deviceId, activity.getClass().getSimpleName());
            }

        } catch (Exception exception) {
            ViewUtils2.logBaseActivityError(activity, "getDeviceDetails", exception);
        }

        VelmetixPreSalesMain setExploreDevice = (VelmetixPreSalesMain) activity.getApplicationContext();
        // Explore mode overrides every other source, including errors. It is checked after the
        // try, so it always applies here.
        if (AppHelper.getExploreMode == 1) {
            // This always yields "EXPLORE_DEVICE_NO_SAASMAIN" under an English default locale.
            deviceId = "EXPLORE_DEVICE_NO_" + "saasMain".toUpperCase();
            AppHelper.writeLog(Log.INFO, ViewUtils2.concatTwo("Setting Explore Device No:", deviceId), activity.getClass().getSimpleName());
        }

        return (deviceId);
    }

    /**
     * replication of the string
     */
    public static String replicateString(int n, String inString) {
        String myString = "";
        try {
            for (int i = 0; i < n; i++) {
                myString += inString;
            }
        } catch (Exception exception) {
            ViewUtils2.logBaseActivityError(activity, "replicateString", exception);
        }
        return myString;
    }


    // Truncates a double to the configured number of decimals: eg 123.46789 = 123.467 with three decimals
    public static String truncateToDefaultDecimals(double value) {
        String returnValue;

        int decimals = StartupLoader.version;
        returnValue = Double.toString(value);

        int dotlocation = returnValue.lastIndexOf('.');

        if (dotlocation != -1) {
            String decimalpart = returnValue.substring(dotlocation + 1);
            if (decimalpart.length() > decimals) {
                decimalpart = decimalpart.substring(0, decimals);
                returnValue = returnValue.substring(0, dotlocation + 1) + decimalpart;
            }
        }
        return returnValue;
    }
    
    public static String getDeviceIdForAuth() {
        String value = "";
        try {
            String legacyDeviceId;

            // Lookup order: stored LEGACYDEVICEID, then the telephony id, then ANDROID_ID.
            legacyDeviceId = AppUtils.getPreference(activity, "LEGACYDEVICEID");
            if (legacyDeviceId == null || legacyDeviceId.isEmpty()) {
                TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                int perm = PermissionHelper.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
                if (perm != PackageManager.PERMISSION_GRANTED) {
                    // Without READ_PHONE_STATE this returns "" at once, before the explore-mode
                    // override below.
                    return "";
                }

                // On recent platform versions this call can throw SecurityException even with the
                // permission. The catch then falls back to ANDROID_ID.
                legacyDeviceId = tm.getDeviceId();
                boolean idNeedsGeneration = ((legacyDeviceId == null) || legacyDeviceId.isEmpty());

                // If no IMEI or MEID can be found then fall back to the ANDROID_ID
                if (idNeedsGeneration) {
                    value = android.provider.Settings.System.getString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

                } else {
                    value = legacyDeviceId;
                }

            } else {
                value = legacyDeviceId;
                AppHelper.writeLog(Log.INFO, "LegacyDeviceID  : " + legacyDeviceId, activity.getClass().getSimpleName());
            }

            if (AppHelper.getExploreMode == 1) {
                value = "EXPLORE_DEVICE_NO_" + "saasMain".toUpperCase();
                AppHelper.writeLog(Log.INFO, "Setting Explore Device No:" + value, activity.getClass().getSimpleName());
            }

        } catch (Exception exception) {
            try {
                value = android.provider.Settings.System.getString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

            } catch (Exception exception2) {
                ViewUtils2.logBaseActivityError(activity, "getDeviceDetailsForAuth", exception2);
            }
            ViewUtils2.logBaseActivityError(activity, "getDeviceDetailsForAuth", exception);
        }
        return (value);

    }

    public static double roundDecimal(double value, int precision) {
        double myvalue = 0d;
        // Negative values are rounded on their magnitude and then negated, so halves go away from
        // zero. For example, -1.5 at precision 0 gives -2, whereas Math.round gives -1.
        if (value < 0) {
            // A negative precision returns 0 only for negative values. Non-negative values go on
            // to roundValue.
            if (precision < 0) {
                return myvalue;
            }

            try {

                double nDec = precision;
                double d;
                double d2;
                long m;

                d = Math.abs(value);
                m = (long) java.lang.Math.pow(10, nDec);
                d = d * m;
                d = Math.round(d);
                d2 = d / m;

                return (-1 * d2);

            } catch (Exception exception) {
                try {
                    AppHelper.logException("getRoundedForNegativeValue", exception, activity.getClass().getSimpleName());

                } catch (Exception exception2) {
                    ViewUtils2.logBaseActivityError(activity, "roundDecimal", exception2);
                }
                return myvalue;
            }
        }

        try {
            myvalue = roundValue(value, precision);
            return myvalue;

        } catch (Exception exception) {
            ViewUtils2.logBaseActivityError(activity, "roundDecimal", exception);
            return myvalue;
        }

    }

    /**
     * This truncates rather than rounds. For example, 123.46789 with 2 gives "123.46". The digits
     * come from Double.toString, so 0.1+0.2 with 3 gives "0.300".
     */
    public static String truncateDecimals(double value, int truncation) {
        String returnValue = java.lang.Double.toString(value);
        int dotlocation = returnValue.lastIndexOf('.');

        if (dotlocation != -1) {
            String decimalpart = returnValue.substring(dotlocation + 1);
            if (decimalpart.length() > truncation) {
                decimalpart = decimalpart.substring(0, truncation);
                returnValue = returnValue.substring(0, dotlocation + 1) + decimalpart;
            }
        }

        return (returnValue);

    }

    /**
     * Truncates to decPrecision digits, then drops the fraction if it is all zeros. For example,
     * with 2 decimals, 12.004 gives "12", 12.104 gives "12.10" and 12.5 gives "12.5".
     */
    public static String convertDoubleToStrTrimZero(double rQty, int decPrecision) {
        String ret_qty = "";

        try {

            ret_qty = Double.toString(rQty);

            int dotlocation = ret_qty.lastIndexOf('.');

            if (dotlocation != -1) {
                String decimal_part = ret_qty.substring(dotlocation + 1);
                if (decimal_part.length() > decPrecision) {
                    decimal_part = decimal_part.substring(0, decPrecision);
                    ret_qty = ret_qty.substring(0, dotlocation + 1) + decimal_part;
                }
                // A precision of 0 leaves an empty fraction, so the dot is removed as well.
                if (decimal_part.equals("")) {
                    ret_qty = ret_qty.substring(0, dotlocation);
                } else if (Integer.parseInt(decimal_part) == 0) {

                    ret_qty = ret_qty.substring(0, dotlocation);

                }
            }

        } catch (NumberFormatException exception) {
            AppHelper.logException("convertDoubleToStrTrimZero", exception, activity.getClass().getSimpleName());
        }
        return (ret_qty);

    }
    

    public static String getDeviceRamDetails(VelmetixBaseActivity context) {
        String deviceRamDetails = "";
        try {
            ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            // 0x100000 is one MiB. Integer division floors each figure, so used RAM can be off by
            // one MB.
            long totalMemory = memInfo.totalMem / 0x100000L;
            long availableMegs = memInfo.availMem / 0x100000L;
            long usedRamInMb = totalMemory - availableMegs;
            deviceRamDetails = "Device total RAM size: " + totalMemory + "MB, Free RAM size:" + availableMegs + "MB, Used RAM size:" + usedRamInMb + "MB";

        } catch (Exception exception) {
            ViewUtils2.logBaseActivityError(activity, "getDeviceRAMDetails", exception);
        }
        return (deviceRamDetails);
    }

    public static String roundDecimalDown(double orderQty) {
        String orderQuantity = "";
        try {
            // Cuts toward zero at StartupLoader.version decimals. For example, at 2 decimals 2.678
            // gives 2.67 and -2.678 gives -2.67.
            BigDecimal bd = new BigDecimal(orderQty);
            bd = bd.setScale(StartupLoader.version, RoundingMode.DOWN);
            orderQuantity = formatDouble(bd.doubleValue(), StartupLoader.version);
        } catch (Exception exception) {
            ViewUtils2.logBaseActivityError(activity, "roundDecimalDown", exception);
        }
        return (orderQuantity);

    }
    
    /**
     * Returns total RAM in GiB (for example, 3221225472 bytes gives 3.0), not free memory.
     */
    public static double getDeviceRamMemory(DeviceCompatibilityActivity context) {
        double freeExternalMemBytes = 0;
        try {

            ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            double deviceTotalRamSize = memInfo.totalMem / 1024.0 / 1024.0 / 1024.0;
            freeExternalMemBytes = deviceTotalRamSize;

            AppHelper.writeLog(4, "Total Ram Size in GB  " + freeExternalMemBytes, activity.getClass().getName());

        } catch (Exception exception) {
            ViewUtils2.logBaseActivityError(activity, "getDeviceRAMMemory - Error", exception);

        }

        return freeExternalMemBytes;
    }

    public static double roundDecimalDown25(double quatity) {
        double orderQty = 0;
        try {
            // This floors to the nearest quarter on the absolute value, so the result is never
            // negative. For example, 1.6 gives 1.5 and -1.3 gives 1.25.
            quatity = Math.floor(Math.abs(quatity / 0.25)) * 0.25;
            orderQty = quatity;
        } catch (Exception exception) {
            ViewUtils2.logBaseActivityError(activity, "roundDecimalDown_25", exception);
        }
        return (orderQty);

    }

    public static String bytesToHex(byte[] in) {
        final StringBuilder builder = new StringBuilder();
        for (byte b: in) {
            // Adding 256 forces three hex digits, so substring(1) keeps exactly two with any
            // leading zero. For example, 0x0A gives 266, "10a", then "0a". Output is lowercase,
            // and an empty array gives "".
            builder.append(Integer.toString((b & 0xff) + 256, 16).substring(1));
        }
        return builder.toString();
    }

    public static int getDisplayHorizontalResolution(Context context) {
        int deviceResolution = 0;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            // The width follows the current orientation, so rotating the device can change the
            // bucket.
            display.getMetrics(metrics);
            AppHelper.logTrace(AppUtils.class.getSimpleName() + " getDisplayHorizontalResolution Height " + metrics.heightPixels + " Weight "
                + metrics.widthPixels);

            // Widths fall into 320, 480, 720 or 1080 buckets. A width that matches no branch
            // leaves 0.
            if (metrics.widthPixels <= 320) {
                deviceResolution = 320;
            } else if (metrics.widthPixels > 321 && metrics.widthPixels <= 480) {
                deviceResolution = 480;
            } else if (metrics.widthPixels > 480 && metrics.widthPixels <= 720) {
                deviceResolution = 720;
            } else if (metrics.widthPixels > 720) {
                deviceResolution = 1080;
            }
        } catch (Exception exception) {
            AppHelper.logException("getDisplayHorizontalResolution", exception, AppSettings.logTag);
        }
        return deviceResolution;
    }

    public static String roundDecimalUp(double orderQty, int precision) {
        String orderQuantity = "";
        try {
            BigDecimal bd = new BigDecimal(orderQty);
            // UP rounds away from zero at precision. For example, at precision 2, 2.341 gives 2.35
            // and -2.341 gives -2.35. The string is then formatted with StartupLoader.version
            // decimals, which may differ from precision.
            bd = bd.setScale(precision, RoundingMode.UP);
            orderQuantity = formatDouble(bd.doubleValue(), StartupLoader.version);

        } catch (Exception exception) {
            ViewUtils2.logBaseActivityError(activity, "roundDecimalUp", exception);
        }
        return (orderQuantity);

    }
}
