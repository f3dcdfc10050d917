/*
 * Static helpers that the rest of the app calls for dates, number text, preferences, dialogs,
 * files, downloads, device facts and promotion quota checks. Nearly every method reaches the
 * static activity field for strings, system services, shared preferences or log tags, so that
 * field must be set before they run. Most methods catch their own exceptions, log them and return
 * a neutral value such as "", 0 or null. Settings are read from and written to the "AppConfig"
 * shared preferences file, while the LocationSettings language, country and region codes and
 * StartupLoader.version decide locales and decimal places. The download methods write to fixed
 * files and push progress percentages to static task objects, and the quota checks collect user
 * messages in fields of the application object and in static PromotionCalculator2 texts.
 */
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
import androidx.core.content.ContextCompat;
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
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.widget.EditText;
import android.widget.TextView;
import app.data.AppSettings2;
import app.data.AppSettings;
import app.model2.FormField;
import app.model2.Group;
import app.print.StringHelper;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Map;
import android.view.inputmethod.InputMethodManager;
import androidx.fragment.app.DialogFragment;
import app.data.CustomerData;
import app.data.RouteControlRepository;
import app.promo.quota.PromotionUtils;
import java.text.ParseException;
import java.util.ArrayList;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import app.model2.Choice;
import app.ui2.ClickActionListener;
import android.net.ConnectivityManager;
import com.evdenor.xnapppresales.forms.FrmUpdateApp;
import com.evdenor.xnapppresales.forms.VelmetixSync;
import java.io.BufferedInputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import javax.net.ssl.HttpsURLConnection;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import app.chat.ChatGroupTask;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import android.os.Environment;
import android.os.StatFs;
import java.util.TimeZone;
import app.data.PromotionCalculator2;
import app.data.QuotaLoadingSettings;
import app.model2.DocumentState;
import android.graphics.Color;
import android.net.NetworkInfo;
import java.net.InetAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

/**
 * Every member is static and the class is abstract, so callers use it only through the class name.
 * The deprecation warning is silenced for the older platform calls used below, such as the
 * purgeable BitmapFactory options, TelephonyManager.getDeviceId, NetworkInfo and the Apache HTTP
 * client.
 */
@SuppressWarnings("deprecation")
public abstract class AppUtils {

    /**
     * The activity that most methods use for strings, system services, shared preferences and log
     * tags. It must be set before those methods run, because many of their catch blocks also call
     * activity.getClass(). A null here then escapes as a NullPointerException instead of being
     * logged.
     */
    public static VelmetixBaseActivity activity;
    /**
     * Compared with LocationSettings.batteryThreshold in checkBatteryThreshold, where a value
     * below the threshold makes that check fail. The eight-argument checkQuotaBudget has a
     * parameter of the same name that hides this field inside it.
     */
    public static int mode;
    /**
     * Set by showNoRecordFoundAlert to the activity passed in. Its strings fill the cached
     * dataHelper dialog the first time that dialog is built.
     */
    public static Activity activity2;
    /**
     * Holds the dialog that showDatabaseUpdateDialog last showed. Each call replaces it with a new
     * instance.
     */
    public static AlertDialogFragment dialogFragment;
    /**
     * Shared editor slot. setLoadsheetDownloaded, saveStringPref, saveBooleanPref and saveIntPref
     * each store a fresh editor here and apply it before returning, so the field only ever holds
     * the latest one.
     */
    public static SharedPreferences.Editor prefsEditor;
    /**
     * showNoRecordFoundAlert stores its isDataFound argument here.
     */
    public static boolean busy;
    /**
     * Cached no-data alert for showNoRecordFoundAlert. It is built once, with the texts of the
     * activity passed on that first call, and the same instance is shown again on later calls.
     */
    public static AlertDialogFragment dataHelper;
    public static final SystemEventReceiver lock = new SystemEventReceiver(0);
    public static final SystemEventReceiver helper = new SystemEventReceiver(1);
    public static final DataHelper2 dateHelper = new DataHelper2();

    /**
     * Scales the image in imageFile to exactly 1920 by 1080 pixels, turns it upright from its EXIF
     * orientation and writes it as JPEG to newCompresedImagePath. The file is decoded twice: first
     * for its bounds only, so calculateInSampleSize can choose a shrink factor, then for real at
     * that reduced size, which keeps large camera images from being decoded at full resolution.
     * Errors are logged and leave no output file, and the catch blocks read activity, so it must
     * be set.
     */
    public static void compressImage(File imageFile, String newCompresedImagePath) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating any pixels, and
            // this stream is then closed so the file can be opened again for the real decode.
            options.inJustDecodeBounds = true;
            FileInputStream stream = new FileInputStream(imageFile);
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            final int REQUIRED_WIDTH = 1920;
            final int REQUIRED_HEIGHT = 1080;
            // For a 4000 by 3000 photo this gives 2: the height ratio rounds 2.78 to 3, the width
            // ratio rounds 2.08 to 2, and the smaller one wins. The decoded bitmap is then about
            // 2000 by 1500.
            options.inSampleSize = calculateInSampleSize(options, REQUIRED_WIDTH,
                    REQUIRED_HEIGHT);
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];
            FileInputStream is = new FileInputStream(imageFile);
            Bitmap scaledBitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();

            // The target canvas always has this fixed size, so the source aspect ratio is not
            // kept: the picture is stretched on each axis until it fills the canvas.
            Bitmap newBitmap = Bitmap.createBitmap(REQUIRED_WIDTH, REQUIRED_HEIGHT, Bitmap.Config.ARGB_8888) ;
            // After the second decode, outWidth and outHeight describe the sampled bitmap that was
            // just produced, so these ratios map it exactly onto the canvas. A 2000 by 1500 bitmap
            // gives ratioX 0.96 and ratioY 0.72.
            float ratioX = REQUIRED_WIDTH / (float) options.outWidth;
            float ratioY = REQUIRED_HEIGHT / (float) options.outHeight;
            float middleX = REQUIRED_WIDTH / 2.0f;
            float middleY = REQUIRED_HEIGHT / 2.0f;
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
            Canvas canvas = new Canvas(newBitmap);
            canvas.setMatrix(scaleMatrix);
            // The bitmap is drawn centred on the canvas midpoint, and the matrix scales about that
            // same point, so after scaling its edges land on the canvas edges. The filter flag
            // smooths the resampling.
            canvas.drawBitmap(scaledBitmap, middleX - scaledBitmap.getWidth() / 2, middleY - scaledBitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            // A missing orientation tag reads as 0, which leaves the rotation matrix as identity,
            // so the image is written unrotated.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            // For orientations 6 and 8 the rotated result is 1080 wide and 1920 high. The other
            // cases keep 1920 by 1080.
            scaledBitmap = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), matrix, true); // rotating bitmap
            File imageFile1 = new File(newCompresedImagePath);
            FileOutputStream out = new FileOutputStream(imageFile1);
            // The JPEG quality comes from AppSettings.jpegQuality, shared with
            // compressImageToFile.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, AppSettings.jpegQuality, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException exception) {
            AppHelper.logException("compressImage", exception, activity.getClass().getSimpleName());
        } catch (IOException exception) {
            AppHelper.logException("compressImage", exception, activity.getClass().getSimpleName());
        } catch (Exception exception) {
            ViewUtils2.logBaseActivityError(activity, "compressImage", exception);
        }
    }

    /**
     * Returns the whole days from endDate to startDate: positive when the start is later, negative
     * when it is earlier, and 0 for the same day. Both strings may carry dash or slash separators
     * and an optional time, and the time is ignored because daysBetween clears it. Failures are
     * logged and give 0.
     */
    public static long getDateDifference(String startDate, String endDate) {
        long returnValue = 0;
        try {
            startDate = stripDateSeparators(startDate);
            endDate = stripDateSeparators(endDate);
            // parseCalendar gives the current date for text shorter than eight characters, so such
            // input counts from today. It returns null only when building the calendar itself
            // fails, and the checks below turn that case into 0.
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
        // Opens the PDF at filePath in whatever app handles application/pdf. Failures, such as no
        // viewer being installed, are logged rather than thrown.
        try {
            File file = new File(filePath);
            Intent pdfDoc = new Intent(android.content.Intent.ACTION_VIEW);
            Uri path;
            // Below API level N a plain file URI may be passed to another app. From N on, that
            // throws FileUriExposedException, so the file is exposed through the app's
            // FileProvider authority and the viewer is granted read permission on it.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                path = android.net.Uri.fromFile(file);
                // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
                pdfDoc.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            } else {//if build version is more than or = Nougat
                path = FileProvider.getUriForFile(context,
                        "com.evdenor.xnappsales.provider", file);
                pdfDoc.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);
            }

            // The current time in milliseconds is appended as a t query parameter, so each call
            // hands the viewer a different URI for the same file.
            String extraQuery = String.valueOf(System.currentTimeMillis());
            pdfDoc.setDataAndType(path.buildUpon().appendQueryParameter("t",extraQuery).build(), "application/pdf");

            context.startActivity(pdfDoc);
        } catch (Exception exception){
            ViewUtils2.logErrorWithSimpleName(context, "mViewPDF", exception);
        }
    }

    /**
     * Shrinks the image at source until its PNG re-encoding is at most 800000 bytes, then writes a
     * JPEG of it to destination. The source file itself is overwritten with PNG data along the
     * way. Any failure is logged and stops the method, including an undecodable image, for which
     * decodeFile returns null.
     */
    public static void compressImageToFile(final String source, final String destination) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            Bitmap bm = BitmapFactory.decodeFile(source, options);
            // The first pass decodes with inSampleSize 4 and writes the result back over source as
            // lossless PNG.
            OutputStream outStream = new FileOutputStream(source);
            bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
            File file = new File(source);
            // Each further pass raises the sample size by 2 and decodes the file the previous pass
            // wrote, so the reductions compound. This repeats until the file length falls to
            // 800000 bytes or below.
            while (file.length() > 800000) {
                options.inSampleSize += 2;
                bm = BitmapFactory.decodeFile(source, options);
                outStream = new FileOutputStream(source);
                bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();
                file = new File(source);
            }
            // The last decode applies the current sample size once more to the already reduced
            // source, so the JPEG is smaller again than the PNG that passed the size test.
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
        // Each field is zero-padded to two digits by hand, while the year is written as Calendar
        // returns it. Reading c's own fields keeps the calendar's time zone rather than the
        // default zone a SimpleDateFormat would use.
        String totalHour, totalMin, totalSec, totalDay, totalMonth, totalYear;

        totalHour = Integer.toString(c.get(Calendar.HOUR_OF_DAY));
        if (totalHour.length() == 1) totalHour = "0" + totalHour;

        totalMin = Integer.toString(c.get(Calendar.MINUTE));
        if (totalMin.length() == 1) totalMin = "0" + totalMin;

        totalSec = Integer.toString(c.get(Calendar.SECOND));
        if (totalSec.length() == 1) totalSec = "0" + totalSec;

        totalDay = Integer.toString(c.get(Calendar.DAY_OF_MONTH));
        if (totalDay.length() == 1) totalDay = "0" + totalDay;

        // Calendar months run from 0, so 1 is added to get 01 to 12.
        totalMonth = Integer.toString(c.get(Calendar.MONTH) + 1);
        if (totalMonth.length() == 1) totalMonth = "0" + totalMonth;

        totalYear = Integer.toString(c.get(Calendar.YEAR));

        String strDate;
        if (datePartOnly) {
            strDate = totalYear + "-" + totalMonth + "-" + totalDay;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(totalYear).append("-").append(totalMonth).append("-").append(totalDay).append(" ").append(totalHour).append(":").append(totalMin);

            // The seconds part is added through ViewUtils2.appendTwo with the ":" separator.
            strDate = ViewUtils2.appendTwo(sb, ":", totalSec);
        }

        return strDate;
    }

    /**
     * Shows the shared "no data found" alert under the fragment tag "dialog", building it on first
     * use. act must be a FragmentActivity, and any failure, including that cast, is logged.
     */
    public static void showNoRecordFoundAlert(Activity act, boolean isDataFound) {
        try {
            activity2 = act;
            busy = isDataFound;
            FragmentManager fragmentManager = ((androidx.fragment.app.FragmentActivity) act).getSupportFragmentManager();
            Fragment prev = fragmentManager.findFragmentByTag("dialog");
            // With no fragment under the tag yet, the cached dialog is created if needed and then
            // shown.
            if (prev == null) {
                if (dataHelper == null) {
                    dataHelper = AlertDialogFragment.newInstance(activity2.getString(R.string.Msg_Title_Alert), activity2.getString(R.string.msgNoDataFound), 1, true, false,
                            activity2.getString(R.string.Msg_Ok), "");
                }
                dataHelper.setStyle(AlertDialogFragment.STYLE_NO_TITLE, 0);
                // Showing a fragment after the activity has saved its state throws
                // IllegalStateException, and showing an instance that is already visible would add
                // it twice, so both cases are skipped.
                if (!fragmentManager.isStateSaved() && !dataHelper.isVisible()) {
                    dataHelper.show(fragmentManager, "dialog");
                }
            } else if (!fragmentManager.isStateSaved() && !dataHelper.isVisible()) {
                dataHelper.show(fragmentManager, "dialog");
            }
        } catch (Exception exception) {
            AppHelper.logException("noRecordFoundAlertBox", exception, AppSettings.logTag);
        }
    }

    
    /**
     * Re-parses sourceDate from oldFormat into newFormat, for example from MM/dd/yyyy to
     * yyyy-MM-dd. A null source gives "", and text that does not match oldFormat is logged and
     * also gives "".
     */
    public static String convertDateFormat(String sourceDate, String oldFormat, String newFormat) {
        String outputDate = "";
        try {
            if (sourceDate != null) {
                // The parse uses the device default locale while the output uses
                // LocationSettings.languageCode, so month and day names in newFormat come out in
                // the configured language.
                Date d = new SimpleDateFormat(oldFormat).parse(sourceDate);
                outputDate = new SimpleDateFormat(newFormat, new Locale(LocationSettings.languageCode)).format(d);
            }
        } catch (Exception exception) {
            ViewUtils2.logBaseActivityError(activity, "convertDateFormat", exception);
        }
        return (outputDate);

    }

    /**
     * Short weekday name, such as Mon, of a yyyy-MM-dd date in the device default locale.
     * Unparsable input gives "".
     */
    public static String getDayName(String date) {
        String dayName = "";
        try {
            Date dt = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            dayName = new SimpleDateFormat("EEE").format(dt);

        } catch (Exception exception) {
            AppHelper.logException("getDayName", exception, AppSettings.logTag);
        }
        return (dayName);
    }

    /**
     * Reads the primary clip as text. Only the first item is used: its text if it has any,
     * otherwise the content at its URI read as UTF-8 text. An empty clipboard gives "", a URI with
     * no text form gives the URI itself, and a read error gives the exception's text.
     */
    public static String readClipboardText(MainMenu act) {
        ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null) {
            CharSequence text;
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
                        fis = cr.openTypedAssetFileDescriptor(stream, "text/*", null).createInputStream();
                        InputStreamReader reader = new InputStreamReader(fis, "UTF-8");
                        StringBuilder builder = new StringBuilder(128);
                        char[] buffer = new char[8192];
                        int len;
                        // Reads in 8192-character chunks until the reader returns no more.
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
                // Reached only after FileNotFoundException, once the finally block has closed the
                // stream.
                return (stream.toString());

            }

            return ("");

        }
        return ("");

    }

    /**
     * Formats date with the SimpleDateFormat pattern prompt in the default locale. An invalid
     * pattern or a null date is logged and gives "".
     */
    public static String formatDate(String prompt, java.util.Date date) {
        String strDate;
        try {
            DateFormat formatter = new SimpleDateFormat(prompt);
            strDate = formatter.format(date);
        } catch (Exception exception) {
            ViewUtils2.logBaseActivityError(activity, "convertStrToDate", exception);
            strDate = "";
        }

        return strDate;
    }

    // Reads the decimal separator of the configured language locale
    public static String getDecimalSeparator2() {
        // Gives "" when the number format for the configured language is not a DecimalFormat or
        // anything else fails. getDelimiterSeparator compares this value with ",".
        String decimalSeparator = "";
        try {
            DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(new Locale(LocationSettings.languageCode));
            DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
            decimalSeparator = Character.toString(symbols.getDecimalSeparator());

        } catch (Exception exception) {
            AppHelper.writeLog(4, "getDecimalSeparator " + exception, AppSettings.logTag);
        }
        return (decimalSeparator);
    }

    /**
     * Parses value as an int and writes it back, so "007" becomes "7" and "-05" becomes "-5". Text
     * that is not an int, including decimals and values beyond the int range, is logged and
     * returned unchanged.
     */
    public static String removeLeadingZeros(String value) {
        try {
            Integer i = Integer.parseInt(value);
            value = i.toString();

        } catch (Exception exception) {
            AppHelper.logException("removeLeadingZeros", exception, AppSettings.logTag);
        }

        return (value);

    }

    /**
     * Returns the localized weekday name that lies option minus 1 days after
     * LocationSettings.dateValue. Option 1 is that day itself, option 2 the next day, and so on up
     * to option 7. Other options, or a failure, give "".
     */
    public static String convertDayToName(int option) {
        String rDay = "";
        try {
            // dateValue is held as MM/dd/yyyy and converted to yyyy-MM-dd first, because
            // parseCalendar reads year, month and day in that order.
            Calendar c = parseCalendar(convertDateFormat(LocationSettings.dateValue, "MM/dd/yyyy", "yyyy-MM-dd"));
            String[] dayName = {activity.getString(R.string.LblText_Sunday), activity.getString(R.string.LblText_Monday), activity.getString(R.string.LblText_Tuesday), activity.getString(R.string.LblText_Wednesday), activity.getString(R.string.LblText_Thursday), activity.getString(R.string.LblText_Friday), activity.getString(R.string.LblText_Saturday)};
            int nDay = c.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), while the array starts at index 0.
            // Each case adds its offset and wraps past Saturday: for a Friday (6) and option 3, 6
            // + 1 is above 6, so dayName[6 - 6] is used, which is Sunday, two days later.
            switch (option) {
                case 1:
                    rDay = dayName[nDay - 1];
                    break;
                case 2:
                    rDay = (nDay <= 6) ? dayName[nDay] : dayName[nDay - 7];
                    break;
                case 3:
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
    


    /**
     * Device id for general use: the stored DEVICEID preference, or else the id from
     * getDeviceIdForAuth. In explore mode either one is replaced by the fixed explore id.
     */
    public static String getDeviceId() {
        String deviceId = "";
        try {
            SharedPreferences prefs = activity.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
            deviceId = prefs.getString("DEVICEID", "");

            AppHelper.writeLog(Log.INFO, "New Concept DeviceID  : " + deviceId, activity.getClass().getSimpleName());

            // An empty stored value triggers the fallback. The fallback value is not saved back
            // here.
            if (deviceId == null || deviceId.isEmpty()) {
                deviceId = getDeviceIdForAuth();
                AppHelper.writeLog(Log.INFO, "New Concept DeviceID  Auth: " + deviceId, activity.getClass().getSimpleName());
            }

        } catch (Exception exception) {
            ViewUtils2.logBaseActivityError(activity, "getDeviceDetails", exception);
        }

        // This cast sits outside the try, so it throws if the application object is of another
        // type.
        VelmetixPreSalesMain setExploreDevice = (VelmetixPreSalesMain) activity.getApplicationContext();
        if (AppHelper.exploreMode == 1) {
            // The explore id is "EXPLORE_DEVICE_NO_" followed by "SAASMAIN", which is the
            // upper-cased literal.
            deviceId = "EXPLORE_DEVICE_NO_" + "saasMain".toUpperCase();
            AppHelper.writeLog(Log.INFO, ViewUtils2.concatTwo("Setting Explore Device No:", deviceId), activity.getClass().getSimpleName());
        }

        return (deviceId);
    }

    /**
     * replication of the string
     */
    public static String replicateString(int n, String inString) {
        // Concatenates n copies of inString. An n of 0 or less gives "", and a null inString adds
        // the text "null" each time.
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
        // The number of decimals comes from StartupLoader.version. Digits beyond it are cut, not
        // rounded, and shorter fractions are not padded: with 2 decimals, 2.999 gives "2.99" and
        // 2.5 stays "2.5".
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
    
    /**
     * The key this device is licensed under, sent to the licence service
     * (AuthenticateDeviceLicenseKey): the device's own identity, the one getDeviceId falls back
     * to. The service alone decides whether it is licensed.
     */
    public static String getDeviceLicenseKey() {
        return getDeviceIdForAuth();
    }

    /**
     * Resolves the hardware-based id that getDeviceLicenseKey returns and that getDeviceId falls
     * back to. The order is the stored LEGACYDEVICEID preference, then
     * TelephonyManager.getDeviceId when READ_PHONE_STATE is granted, then the ANDROID_ID setting.
     * With no stored id and no permission it returns "" at once.
     */
    public static String getDeviceIdForAuth() {
        String value = "";
        try {
            String legacyDeviceId;

            // A stored legacy id is returned without touching telephony, so the result then does
            // not depend on the phone state permission.
            legacyDeviceId = AppUtils.getPreference(activity, "LEGACYDEVICEID");
            if (legacyDeviceId == null || legacyDeviceId.isEmpty()) {
                TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                int perm = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
                if (perm != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }

                // On recent platform levels this call throws SecurityException for ordinary apps,
                // and the catch below then falls back to ANDROID_ID.
                legacyDeviceId = tm.getDeviceId();
                boolean idNeedsGeneration = ((legacyDeviceId == null) || legacyDeviceId.isEmpty());

                // If no IMEI or MEID can be found then fall back to the ANDROID_ID
                if (idNeedsGeneration) {
                    // A null or empty telephony id leads here. ANDROID_ID is read through
                    // Settings.System.getString using the Secure key name.
                    value = android.provider.Settings.System.getString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

                } else {
                    value = legacyDeviceId;
                }

            } else {
                value = legacyDeviceId;
                AppHelper.writeLog(Log.INFO, "LegacyDeviceID  : " + legacyDeviceId, activity.getClass().getSimpleName());
            }

            // Explore mode overrides whichever id was found, but only when no exception occurred
            // before this point.
            if (AppHelper.exploreMode == 1) {
                value = "EXPLORE_DEVICE_NO_" + "saasMain".toUpperCase();
                AppHelper.writeLog(Log.INFO, "Setting Explore Device No:" + value, activity.getClass().getSimpleName());
            }

        } catch (Exception exception) {
            // Any failure above, including a SecurityException from telephony, ends here with
            // ANDROID_ID. Both exceptions are logged.
            try {
                value = android.provider.Settings.System.getString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

            } catch (Exception exception2) {
                ViewUtils2.logBaseActivityError(activity, "getDeviceDetailsForAuth", exception2);
            }
            ViewUtils2.logBaseActivityError(activity, "getDeviceDetailsForAuth", exception);
        }
        return (value);

    }

    /**
     * Rounds value to precision decimal places, with halves going away from zero on both sides.
     * 1.25 at 1 gives 1.3 through roundValue, and -1.25 gives -1.3 through the branch below. A
     * negative precision gives 0.
     */
    public static double roundDecimal(double value, int precision) {
        double myvalue = 0d;
        // A negative value rounds its magnitude and then takes the sign back, so -2.5 at 0 gives
        // -3, where Math.round(-2.5) alone would give -2.
        if (value < 0) {
            if (precision < 0) {
                return myvalue;
            }

            try {

                double nDec = precision;
                double magnitude;
                double roundedMagnitude;
                long m;

                magnitude = Math.abs(value);
                // This is 10 to the power of precision as a long, so 1000 for precision 3.
                m = (long) java.lang.Math.pow(10, nDec);
                magnitude = magnitude * m;
                magnitude = Math.round(magnitude);
                roundedMagnitude = magnitude / m;

                return (-1 * roundedMagnitude);

            } catch (Exception exception) {
                try {
                    AppHelper.logException("getRoundedForNegativeValue", exception, activity.getClass().getSimpleName());

                } catch (Exception exception2) {
                    ViewUtils2.logBaseActivityError(activity, "roundDecimal", exception2);
                }
                return myvalue;
            }
        }

        // Zero and positive values go straight to roundValue, which checks the precision again.
        try {
            myvalue = roundValue(value, precision);
            return myvalue;

        } catch (Exception exception) {
            ViewUtils2.logBaseActivityError(activity, "roundDecimal", exception);
            return myvalue;
        }

    }

    /**
     * Cuts Double.toString(value) after truncation decimal digits, without rounding or padding.
     * 3.14159 with 2 gives "3.14", and 7.0 with 2 stays "7.0".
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
     * Text of rQty with at most decPrecision decimals, cut rather than rounded, and with the
     * fraction dropped when it is empty or all zeros. 12.0 gives "12"; 12.004 with 2 is cut to
     * "12.00" and then trimmed to "12"; 12.5 with 2 stays "12.5".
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
                // With decPrecision 0 the decimal part is cut to "", which also drops the dot.
                // Integer.parseInt serves only as a zero test here.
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
    

    /**
     * One-line text of total, free and used RAM in megabytes for the logs. Gives "" on failure.
     */
    public static String getDeviceRamDetails(VelmetixBaseActivity context) {
        String deviceRamDetails = "";
        try {
            ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            // Dividing by 0x100000 (1048576) turns bytes into binary megabytes. Used memory is
            // total minus available.
            long totalMemory = memInfo.totalMem / 0x100000L;
            long availableMegs = memInfo.availMem / 0x100000L;
            long usedRamInMb = totalMemory - availableMegs;
            deviceRamDetails = "Device total RAM size: " + totalMemory + "MB, Free RAM size:" + availableMegs + "MB, Used RAM size:" + usedRamInMb + "MB";

        } catch (Exception exception) {
            ViewUtils2.logBaseActivityError(activity, "getDeviceRAMDetails", exception);
        }
        return (deviceRamDetails);
    }

    /**
     * Cuts orderQty toward zero at StartupLoader.version decimals and formats it with
     * formatDouble. With 2 decimals, 2.679 gives "2.67" and -2.679 gives "-2.67". Gives "" on
     * failure.
     */
    public static String roundDecimalDown(double orderQty) {
        String orderQuantity = "";
        try {
            // BigDecimal.valueOf goes through Double.toString, so the digits cut are those shown
            // for the double rather than its exact binary expansion.
            BigDecimal bd = BigDecimal.valueOf(orderQty);
            bd = bd.setScale(StartupLoader.version, RoundingMode.DOWN);
            orderQuantity = formatDouble(bd.doubleValue(), StartupLoader.version);
        } catch (Exception exception) {
            ViewUtils2.logBaseActivityError(activity, "roundDecimalDown", exception);
        }
        return (orderQuantity);

    }
    
    /**
     * Total RAM of the device in binary gigabytes, from bytes divided by 1024 three times. Gives 0
     * on failure. The variable freeExternalMemBytes holds this total, and the log line uses the
     * static activity, not the context passed in.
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

    /**
     * Rounds the magnitude down to a multiple of 0.25, so 1.6 gives 1.5 because the floor of 6.4
     * is 6. The sign is dropped, so -1.3 gives 1.25.
     */
    public static double roundDecimalDown25(double quatity) {
        double orderQty = 0;
        try {
            quatity = Math.floor(Math.abs(quatity / 0.25)) * 0.25;
            orderQty = quatity;
        } catch (Exception exception) {
            ViewUtils2.logBaseActivityError(activity, "roundDecimalDown_25", exception);
        }
        return (orderQty);

    }

    /**
     * Lower-case hex with two digits per byte. Adding 256 forces a three-digit value whose leading
     * 1 is then cut off, which keeps leading zeros: byte 0x0A becomes 266, then "10a", then "0a".
     */
    public static String bytesToHex(byte[] in) {
        final StringBuilder builder = new StringBuilder();
        for (byte b: in) {
            builder.append(Integer.toString((b & 0xff) + 256, 16).substring(1));
        }
        return builder.toString();
    }

    /**
     * Buckets the display width in pixels into 320, 480, 720 or 1080. Widths up to 320 give 320,
     * 321 to 480 give 480, 481 to 720 give 720, and anything wider gives 1080. A result of 0 means
     * the metrics could not be read, and the width follows the current orientation as getMetrics
     * reports it.
     */
    public static int getDisplayHorizontalResolution(Context context) {
        int deviceResolution = 0;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            AppHelper.logTrace(AppUtils.class.getSimpleName() + " getDisplayHorizontalResolution Height " + metrics.heightPixels + " Weight "
                + metrics.widthPixels);

            if (metrics.widthPixels <= 320) {
                deviceResolution = 320;
            } else if (metrics.widthPixels > 320 && metrics.widthPixels <= 480) {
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

    /**
     * Rounds away from zero at precision decimals, so 2.301 at 2 becomes 2.31 and -2.301 becomes
     * -2.31. It then formats with StartupLoader.version maximum decimals, so when version is
     * smaller than precision, formatDouble rounds the result again to version places.
     */
    public static String roundDecimalUp(double orderQty, int precision) {
        String orderQuantity = "";
        try {
            BigDecimal bd = BigDecimal.valueOf(orderQty);
            bd = bd.setScale(precision, RoundingMode.UP);
            orderQuantity = formatDouble(bd.doubleValue(), StartupLoader.version);

        } catch (Exception exception) {
            ViewUtils2.logBaseActivityError(activity, "roundDecimalUp", exception);
        }
        return (orderQuantity);

    }


    public static int status;
    public static boolean flag;

    /**
     * Any non-zero value is true and 0 is false.
     */
    public static Boolean toBoolean(int ibool) {
        Boolean convrt = false;
        if (ibool != 0) {
            convrt = true;
        }
        try {
        } catch (Exception e) {
            AppHelper.logException("convertStringToFloat", e, AppConstants.logTag);
        }
        return convrt;
    }

    /**
     * Left-pads docNumber with zeros to nine characters, so "123" becomes "000000123". Longer
     * numbers are returned unchanged, and a null is logged and gives "".
     */
    public static String padDocNumber(String docNumber) {
        String sResult = "";
        try {

            if (docNumber.length() < 9) {
                int padCount = 9 - docNumber.length();
                while (padCount != 0) {
                    sResult += "0";
                    padCount--;
                }

            }
            sResult += docNumber;

        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(activity, "getDocNumber", e);
        }
        return sResult;
    }

    /**
     * Rounds half up to a whole number, so 2.5 gives "3" and -2.5 gives "-2". It then formats the
     * result as formatDouble writes it, with grouping from the configured language, such as
     * "1,235" for 1234.6 in English.
     */
    public static String roundNormalToString(double value) {
        String result = "";
        try {
            long roundOff = Math.round(new BigDecimal(value).doubleValue());
            result = formatDouble(roundOff, StartupLoader.version);

        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(activity, "roundNormal", e);
        }
        return result;
    }

    /**
     * Parses date with the pattern in the default locale. Gives null when the text does not match,
     * and the failure is logged.
     */
    public static Date parseDate(String date, String pattern) {
        Date d = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            d = sdf.parse(date);
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(activity, "convertStrToDate", e);
        }
        return d;
    }

    /**
     * Reads the text a form field shows, according to its type. Type 2 is an EditText, 0 a
     * TextView, and 3 to 5 take the name of the Group stored as the view's tag. Any other type
     * gives "".
     */
    public static String getFieldValue(FormField field) {
        String val = "";
        if (field.type == 2) {
            val = ((EditText) field.view).getText().toString();
        } else if (field.type == 0) {
            val = ((TextView) field.view).getText().toString();
        } else if (field.type == 4 || field.type == 3 || field.type == 5) {
            // For these types field.view must carry a Group tag. Otherwise the cast or the null
            // tag throws out of this method, which has no catch.
            val = ((Group) field.view.getTag()).name;
            if (val == null) {
                val = "";
            }
            // For auto-fill codes 35 and 36 the saved value replaces the group name. code
            // must be non-null for types 3 to 5.
            if (field.code.equals(String.valueOf(35))
                    || field.code.equals(String.valueOf(36))) {
                val = field.value;
            }
        }
        return val;

    }

    /**
     * Rounds away from zero to a whole number, so 4.2 gives 5 and -4.2 gives -5. new
     * BigDecimal(value) keeps the exact binary value, so any fraction at all, however tiny, rounds
     * the magnitude up.
     */
    public static double roundUp(double value) {
        double result = 0;
        try {
            BigDecimal bd = new BigDecimal(value);
            bd = bd.setScale(0, RoundingMode.UP);
            result = bd.doubleValue();
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(activity, "roundUp", e);
        }
        return result;
    }

    /**
     * Reads is as lines in the platform default charset and joins them with "\n", adding one after
     * the last line too. The stream is closed after a full read. On IOException the text read so
     * far is returned and the stream is left open.
     */
    public static String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    // Wraps the text into lines of at most the given width, breaking words longer than the width.
    public static String wrapText(int width, String txt) {
        // Words come from splitting on single spaces and are added to the current line while they
        // fit within width. When a word does not fit, the current line moves into display,
        // followed by CRLF unless it is the first word, and the word starts the next line.
        String[] splitData = txt.split(" ");
        int lineLength = 0;
        String currentLine = "";
        String display = "";
        for (int i = 0; i < splitData.length; i++) {
            lineLength = currentLine.length();
            if (((splitData[i].length()) + lineLength) <= width) {
                currentLine = ViewUtils2.appendTwo(StringHelper.newBuilderWith(currentLine), splitData[i], " ");
            } else {
                display = StringHelper.newBuilderOfTwo(display, currentLine).append((i > 0 ? "\r\n" : "")).toString();
                // A word longer than width is cut into width-sized pieces, each ended with CRLF,
                // and its last piece of at most width characters starts the new line. With width
                // 4, "abcdefghij" becomes "abcd\r\nefgh\r\nij".
                if (splitData[i].length() > width) {
                    String remainder = splitData[i];
                    String pieces = "";
                    int onebrk = 0;
                    do {
                        pieces = StringHelper.newBuilderWith(pieces).append(remainder.substring(onebrk, width)).append("\r\n").toString();
                        remainder = remainder.substring(width);
                    } while (remainder.length() > width);
                    currentLine = pieces + remainder;
                } else {
                    currentLine = ViewUtils2.appendTwo(new StringBuilder(), splitData[i], " ");
                }
            }
        }
        display += currentLine;
        return display;
    }

    /**
     * Adds s to the shared history list when historyMode is 1. Once the list holds more than 50
     * entries, each call drops the oldest and appends s even if it is already there, so the list
     * settles at 51 entries. Below that size, s is added only if the list lacks its trimmed form.
     */
    public static void saveHistory(Context ctx, String s) {
        try {
            if (AppSettings2.historyMode == 1) {
                if (AppConstants.historyList.size() > 50) {
                    AppConstants.historyList.remove(0);
                    AppConstants.historyList.add(s);
                } else if (!AppConstants.historyList.contains(s.trim())) {
                    AppConstants.historyList.add(s);
                }
            }
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(ctx, "saveHistory", e);
        }

    }

    /**
     * Parses with Double.valueOf. null, "", "''", "'null'" and "null" give 0.0 without logging,
     * and other unparsable text gives 0.0 and is logged with the value.
     */
    public static double toDouble(String sdouble) {
        double convrt = 0.0D;
        try {
            if ((sdouble != null) && !sdouble.equals("") && !sdouble.equals("''") && !sdouble.equals("'null'") && !sdouble.equals("null")) {
                convrt = Double.valueOf(sdouble).doubleValue();
            }
        } catch (Exception e) {
            AppHelper.logException("convertStringToDouble - " + sdouble, e, AppConstants.logTag);
        }
        return convrt;
    }


    // Splits the value into at most three chunks of the given length.
    public static String[] splitIntoChunks(int type, String value) {
        // type is the chunk length. With type 3, "abcdefgh" gives ["abc", "def", "gh"], and slots
        // not reached stay null, so "abcdef" gives ["abc", "def", null]. Text past three chunks is
        // dropped. A null value is logged and gives three nulls, because the array is made before
        // the first read.
        String valueChunk[] = null;
        try {
            valueChunk = new String[3];
            int counter = 0;
            int beg = 0;
            String remaining = "";
            while (counter < 3 && remaining != null) {
                remaining = value.substring(beg, value.length());
                if (remaining.length() >= type) {
                    valueChunk[counter] = remaining.substring(0, type);
                } else if (remaining.length() > 0) {
                    valueChunk[counter] = remaining;
                    break;
                } else {
                    remaining = null;
                }
                counter++;
                beg += type;
            }

        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(activity, "getFormatedStringArray", e);
        }
        return valueChunk;
    }

    /**
     * Writes the history list to the private app file history.txt when historyMode is 1. The
     * layout is an int count followed by each entry in DataOutputStream's modified UTF-8, so a
     * reader must call readInt and then readUTF that many times. An entry that encodes to more
     * than 65535 bytes makes writeUTF throw, which is logged.
     */
    public static void saveHistoryToFile(Context ctx) {
        try {
            if (AppSettings2.historyMode == 1) {
                File filename = new File("history.txt");
                if (filename.exists()) {
                    if (!filename.isDirectory()) {
                        filename.delete();
                    }
                }
                // MODE_PRIVATE replaces any existing content of the app's own history.txt.
                FileOutputStream istream = ctx.openFileOutput("history.txt", Context.MODE_PRIVATE);
                DataOutputStream data = new DataOutputStream(istream);
                data.writeInt((int) AppConstants.historyList.size());
                for (String item : AppConstants.historyList) {
                    data.writeUTF(item);
                }
                data.flush();
                data.close();
            }
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(ctx, "saveHistoryToFile", e);
        }
    }

    public static double toDoubleLocale(String sdouble) {
        double convrt = 0.0D;
        try {
            if ((sdouble != null) && !sdouble.equals("") && !sdouble.equals("''") && !sdouble.equals("'null'") && !sdouble.equals("null")) {
                convrt = NumberFormat.getNumberInstance().parse(sdouble).doubleValue();
            }
        } catch (Exception e) {
            AppHelper.logException("convertStringToDoubleWithFromatParse - " + sdouble, e, AppConstants.logTag);
        }
        return convrt;
    }

    /**
     * Turns a date string into the layout of format with a two-digit year. After dashes and
     * slashes are removed, its first eight characters must be year, month and day; for MM/dd/yyyy
     * the result is month/day/yy. A value shorter than eight characters is logged and returned as
     * given, and a null value throws, because its first use is outside the try.
     */
    public static String formatDate(String value, SimpleDateFormat format) {
        String date = value;
        // A separator at index 0 is not removed, since indexOf must return more than 0.
        if (date.indexOf("-") > 0) {
            date = date.replaceAll("-", "");
        }
        if (date.indexOf("/") > 0) {
            date = date.replaceAll("/", "");
        }
        String year = null;
        String sdate = null;
        String month = null;
        if (date != null) {
            try {
                value = date.substring(0, 8);
                // SimpleDateFormat.equals compares both the pattern and the date format symbols,
                // so only a format built with the same pattern and matching symbols selects a
                // branch. Anything else falls through to the final branch.
                if (format.equals(new SimpleDateFormat("yyyy-MM-dd", new Locale("en")))) {
                    value = value.substring(0, 2) + "-" + value.substring(2, 4) + "-" + value.substring(4, 8);
                } else {
                    // Characters 3-4 are the year's last two digits, 5-6 are the month, and 7-8
                    // are the day.
                    year = value.substring(2, 4);
                    month = value.substring(4, 6);
                    sdate = value.substring(6, 8);
                    if (format.equals(new SimpleDateFormat("MM/dd/yyyy", new Locale("en")))) {
                        value = month + "/" + sdate + "/" + year;
                    } else if (format.equals(new SimpleDateFormat("dd/MM/yyyy", new Locale("en")))) {
                        value = sdate + "/" + month + "/" + year;
                    } else if (format.equals(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")))) {
                        // After separator removal, a value such as yyyyMMdd HH:mm:ss has its space
                        // at index 8, so characters 9 to 13 are HH:mm. A shorter value keeps the
                        // date only.
                        if (date.length() > 9) {
                            value = sdate + "/" + month + "/" + year + " " + date.substring(9, 14);
                        } else {
                            value = sdate + "/" + month + "/" + year;
                        }

                    } else {
                        value = sdate + "/" + month + "/" + year;
                    }
                }
            } catch (Exception e) {
                ViewUtils2.logBaseActivityError(activity, "getFormattedDate", e);
            }
        }
        return value;
    }

    /**
     * Broadcasts a print result, with the status and the document number as extras, through
     * CommonMethods.startPendingBroadcast. It then logs under the static activity's class name, so
     * activity must be set.
     */
    public static void sendPrintResultBroadcast(Context ctx, int ipstatus, String doc) {
        Intent sbroadcast;
        sbroadcast = new Intent("com.evdenor.xnapppresales.INTENT_ACTION_PRINT_RESULT");
        sbroadcast.putExtra("com.evdenor.xnapppresales.INTENT_DATA_PRINT_STATUS", ipstatus);
        sbroadcast.putExtra("com.evdenor.xnapppresales.INTENT_DATA_DOCUMENT_NUMBER", doc);
        CommonMethods.startPendingBroadcast(ctx, sbroadcast);
        AppHelper.writeLogWithLevel(2, "sendDataBroadcast " + ipstatus + " " + doc, activity.getClass().getSimpleName(), "NAV");
    }

    public static float toFloat(String sfloat) {
        float convrt = 0;
        try {
            if ((sfloat != null) && !sfloat.equals("") && !sfloat.equals("''") && !sfloat.equals("'null'") && !sfloat.equals("null")) {
                convrt = Float.valueOf(sfloat).floatValue();
            }
        } catch (Exception e) {
            AppHelper.logException("convertStringToFloat - " + sfloat, e, AppConstants.logTag);
        }
        return convrt;
    }

    /**
     * Same input rules as formatDate(String, SimpleDateFormat), with a choice of year length and a
     * few more layouts. full selects the four-digit year; otherwise the year's last two digits are
     * used.
     */
    public static String formatDateWithYear(String value, SimpleDateFormat format, boolean full) {
        String date = value;
        if (date.indexOf("-") > 0) {
            date = date.replaceAll("-", "");
        }
        if (date.indexOf("/") > 0) {
            date = date.replaceAll("/", "");
        }

        String year = null;
        String sdate = null;
        String month = null;
        if (date != null) {
            try {
                value = date.substring(0, 8);
                if (full) {
                    year = value.substring(0, 4);
                } else {
                    year = value.substring(2, 4);
                }
                month = value.substring(4, 6);
                sdate = value.substring(6, 8);
                if (format.equals(new SimpleDateFormat("MM/dd/yyyy", new Locale("en")))) {
                    value = month + "/" + sdate + "/" + year;
                } else if (format.equals(new SimpleDateFormat("dd/MM/yyyy", new Locale("en")))) {
                    value = sdate + "/" + month + "/" + year;
                } else if (format.equals(new SimpleDateFormat("yyyy/MM/dd", new Locale("en")))) {
                    value = year + "/" + month + "/" + sdate;
                } else if (format.equals(new SimpleDateFormat("dd-MMM-yyyy", new Locale("en")))) {
                    value = sdate + "-" + month + "-" + year;

                } else if (format.equals(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")))) {
                    if (date.length() > 9) {
                        value = sdate + "/" + month + "/" + year + " " + date.substring(9, 14);
                    } else {
                        value = sdate + "/" + month + "/" + year;
                    }

                } else {
                    value = sdate + "/" + month + "/" + year;
                }
            } catch (Exception e) {
                ViewUtils2.logBaseActivityError(activity, "getFormattedDate", e);
            }
        }
        return value;
    }

    /**
     * Sends mail on a new background thread through SendMailTask, with one recipient per
     * comma-separated entry of to. A null or empty to shows the configuration-failed message
     * instead and sends nothing. The addresses are not trimmed after the split.
     */
    public static void sendMail(int mailtype, String to, String sub, String[] filename) {
        try {
            if (to == null || to.length() == 0) {
                MessageBuilder.create(activity, 1, 2, activity.getString(R.string.Msg_Emailconfigfailed)).show();
                return;
            }
            String tos[] = to.split(",");
            Thread t = new Thread(new SendMailTask(mailtype, tos, sub, filename));
            t.start();
        } catch (Exception e) {
            AppHelper.logException("sendMail", e, AppConstants.logTag);
        }

    }

    public static int toInt(String sinteger) {
        try {
            if ((sinteger != null) && !sinteger.equals("") && !sinteger.equals("''") && !sinteger.equals("'null'") && !sinteger.equals("null")) {
                return (int) Math.round(Double.valueOf(sinteger).doubleValue());
            }

        } catch (Exception e) {
            AppHelper.logException("convertStringToInteger - " + sinteger, e, AppConstants.logTag);

        }
        return 0;
    }

    /**
     * Formats d with StartupLoader.dateFormat, falling back to d.toString() if that fails. A null
     * d throws from the fallback.
     */
    public static String formatDisplayDate(Date d) {
        try {
            return StartupLoader.dateFormat.format(d);
        } catch (Exception e) {
            AppHelper.logException("getFormattedDateDisplay", e, activity.getClass().getSimpleName());
        }
        return d.toString();
    }

    /**
     * Applies the language saved under LANGUAGE_KEY in AppConfig. It picks a Locale and a display
     * label, stores the label under LANGUAGE and in AppHelper.language, sets the default locale,
     * and updates the resources of ctx's base context. ctx must be a ContextWrapper, as activities
     * are. Unknown codes keep the English locale and leave AppHelper.language as it was.
     */
    public static void setLanguage(Context ctx) {
        try {
            Locale myLocale;
            SharedPreferences prefs = ctx.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
            Map<String, ?> prefsMap = prefs.getAll();
            String Language = null;
            // The value is read through getAll, so it can be of any stored type and is turned into
            // text with toString.
            if (prefsMap.get("LANGUAGE_KEY") != null)
                Language = prefsMap.get("LANGUAGE_KEY").toString();

            myLocale = new Locale("en", "EN");
            Configuration config = new Configuration();

            // An absent or empty code, EN and MM all use the en/EN locale. MM only changes the
            // label.
            if (Language == null || Language.length() == 0 || Language.equals("EN") || Language.equals("MM")) {
                myLocale = new Locale("en", "EN");
                //English
                if (Language != null && Language.equals("MM")) {
                    AppHelper.language = ctx.getString(R.string.LblText_Mymanmar);
                } else {
                    AppHelper.language = ctx.getString(R.string.LblText_English);
                }

            } else {
                // These are separate ifs, not else-ifs, but at most one can match because the
                // codes differ. IS and ID both use the Indonesian label, each with a different
                // locale.
                if (Language.equals("IN")) {
                    myLocale = new Locale("en", "IN");
                    AppHelper.language = ctx.getString(R.string.LblText_English_INL);
                }

                if (Language.equals("TH")) {
                    myLocale = new Locale("th", "TH");
                    AppHelper.language = ctx.getString(R.string.LblText_Thai);

                }
                if (Language.equals("VI")) {
                    myLocale = new Locale("vi", "VI");
                    AppHelper.language = ctx.getString(R.string.LblText_VN);

                }
                if (Language.equals("IS")) {
                    myLocale = new Locale("is", "IS");
                    AppHelper.language = ctx.getString(R.string.LblText_Indonesia);
                }
                if (Language.equals("ID")) {
                    myLocale = new Locale("in", "ID");
                    AppHelper.language = ctx.getString(R.string.LblText_Indonesia);
                }
                if (Language.equals("FR")) {
                    myLocale = new Locale("fr", "FR");
                    AppHelper.language = ctx.getString(R.string.LblText_French);
                }
                if (Language.equals("KM")) {
                    myLocale = new Locale("km", "KM");
                    AppHelper.language = ctx.getString(R.string.LblText_Cambodia);
                }
                if (Language.equals("LO")) {
                    myLocale = new Locale("lo", "LO");
                    AppHelper.language = ctx.getString(R.string.LblText_Laos);
                }

                if (Language.equals("PT")) {
                    myLocale = new Locale("pt", "PT");
                    AppHelper.language = ctx.getString(R.string.LblText_Portuguese);
                }

                if (Language.equals("AR")) {
                    myLocale = new Locale("ar", "AR");
                    AppHelper.language = ctx.getString(R.string.LblText_Arabic);
                }

                if (Language.equals("IR")) {
                    myLocale = new Locale("fa", "IR");
                    AppHelper.language = ctx.getString(R.string.LblText_Farsi);
                }

                if (Language.equals("TR")) {
                    myLocale = new Locale("tr", "TR");
                    AppHelper.language = ctx.getString(R.string.LblText_Turkey);
                }
                if (Language.equals("BD")) {
                    myLocale = new Locale("bd", "BD");
                    AppHelper.language = ctx.getString(R.string.LblText_Bangla);
                }

                if (Language.equals("ML")) {
                    myLocale = new Locale("ml", "rIN");
                    AppHelper.language = ctx.getString(R.string.LblText_Malayalam);
                }
                if (Language.equals("TA")) {
                    myLocale = new Locale("ta", "IN");
                    AppHelper.language = ctx.getString(R.string.LblText_Tamil);
                }
                if (Language.equals("KN")) {
                    myLocale = new Locale("kn", "IN");
                    AppHelper.language = ctx.getString(R.string.LblText_Kannada);
                }
                if (Language.equals("TE")) {
                    myLocale = new Locale("te", "IN");
                    AppHelper.language = ctx.getString(R.string.LblText_Telugu);
                }
                if (Language.equals("OR")) {
                    myLocale = new Locale("or", "IN");
                    AppHelper.language = ctx.getString(R.string.LblText_Odia);
                }
                if (Language.equals("MR")) {
                    myLocale = new Locale("mr", "IN");
                    AppHelper.language = ctx.getString(R.string.LblText_Marathi);
                }
                if (Language.equals("GU")) {
                    myLocale = new Locale("gu", "IN");
                    AppHelper.language = ctx.getString(R.string.LblText_Gujarati);
                }
                if (Language.equals("HI")) {
                    myLocale = new Locale("hi", "IN");
                    AppHelper.language = ctx.getString(R.string.LblText_Hindi);
                }
            }
            // The label is saved under LANGUAGE, a key separate from LANGUAGE_KEY, which this
            // method only reads.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("LANGUAGE", AppHelper.language);
            editor.apply();

            // updateConfiguration is deprecated but still applies the locale to these resources at
            // once, so strings loaded afterwards come in the new language.
            Locale.setDefault(myLocale);
            config.locale = myLocale;
            ((ContextWrapper) ctx).getBaseContext().getResources().updateConfiguration(config, ((ContextWrapper) ctx).getBaseContext().getResources().getDisplayMetrics());
            // When forceScreenSize is set, the screen size bits of the configuration are replaced
            // with fixed screenLayout values. Mode 1 changes only devices that report a large
            // screen, and mode 2 only those that do not.
            if (AppHelper.forceScreenSize != 0) {
                Configuration c = ((ContextWrapper) ctx).getBaseContext().getResources().getConfiguration();
                if (AppHelper.forceScreenSize == 1) {
                    if ((((ContextWrapper) ctx).getBaseContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                        c.screenLayout = 0x22;
                    }

                } else if (AppHelper.forceScreenSize == 2) {
                    if ((((ContextWrapper) ctx).getBaseContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_LARGE) {
                        c.screenLayout = 0x23;
                    }
                }
                ((ContextWrapper) ctx).getBaseContext().getResources().updateConfiguration(c, ((ContextWrapper) ctx).getBaseContext().getResources().getDisplayMetrics());
            }
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(ctx, "setLanguage", e);
        }

    }

    /**
     * Copies sfile to dfile in 1 KB blocks, replacing dfile. Both streams are closed even when a
     * read or write fails, and the IOException goes to the caller.
     */
    public static void copyFile(File sfile, File dfile) throws IOException {
        InputStream ins = new FileInputStream(sfile);
        try {
            OutputStream outs = new FileOutputStream(dfile);
            try {
                byte[] buffer = new byte[1024];
                int n;
                while ((n = ins.read(buffer)) > 0) {
                    outs.write(buffer, 0, n);
                }
            } finally {
                outs.close();
            }
        } finally {
            ins.close();
        }
    }

    /**
     * Formats value with the number of decimals in StartupLoader.version. Versions 1, 2 and 3 give
     * fixed decimals with the default locale's symbols, such as "2.50" for 2.5 at 2. Version 4 and
     * any other value give String.valueOf, such as "2.5".
     */
    public static String formatDecimal(double value) {
        NumberFormat threedigit = new DecimalFormat("0.000");
        NumberFormat twodigit = new DecimalFormat("0.00");
        NumberFormat onedigit = new DecimalFormat("0.0");
        String finalfinal = "";
        try {
            switch (StartupLoader.version) {
                case 1:
                    finalfinal = String.valueOf(onedigit.format(value));
                    break;
                case 2:
                    finalfinal = String.valueOf(twodigit.format(value));
                    break;
                case 3:
                    finalfinal = String.valueOf(threedigit.format(value));
                    break;
                case 4:
                default:
                    finalfinal = String.valueOf(value);
                    break;
            }
        } catch (Exception e) {
            AppHelper.logException("getFormattedDecimalValue", e, activity.getClass().getName());
        }
        return finalfinal;
    }

    /**
     * Saves the load sheet downloaded flag under LOADSHEET_DOWNLOADED in AppConfig.
     */
    public static void setLoadsheetDownloaded(Context context, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("LOADSHEET_DOWNLOADED", value);
        prefsEditor.apply();
    }

    /**
     * Copies the database file at source to the fixed database file name inside dbpath, creating
     * dbpath if needed. Errors go to the caller, and both streams are closed on the way out.
     */
    public static void copyDatabase(File source, String dbpath) throws IOException {
        String sIn = dbpath + "/VelmetixPresalesDB.s3db";
        final String inFileName = source.getAbsolutePath();
        // When source already is the target path, the copy is skipped. Opening the output on that
        // same path would otherwise truncate the file before it was read.
        if (inFileName.equals(sIn)) {
            return;
        }

        InputStream dbInput = null;
        OutputStream dbOutput = null;

        dbInput = new FileInputStream(source);
        try {
            File dbDir = new File(dbpath + "/");
            if (!dbDir.isDirectory() || !dbDir.exists()) {
                dbDir.mkdirs();
            }

            dbOutput = new FileOutputStream(new File(sIn));

            byte[] buffer = new byte[1024];
            int length;
            while ((length = dbInput.read(buffer)) > 0) {
                dbOutput.write(buffer, 0, length);
            }
        } finally {
            try {
                if (dbOutput != null) {
                    dbOutput.close();
                }
            } finally {
                dbInput.close();
            }
        }
    }

    /**
     * Like formatDecimal, but the fixed patterns use the symbols of LocationSettings.languageCode.
     * A language that writes decimals with a comma therefore gives "2,50" for 2.5 at 2 decimals.
     * The default case is still unlocalized.
     */
    public static String formatDecimalLocale(double value) {
        NumberFormat threedigit = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(new Locale(LocationSettings.languageCode)));
        NumberFormat twodigit = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(new Locale(LocationSettings.languageCode)));
        NumberFormat onedigit = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(new Locale(LocationSettings.languageCode)));
        String finalfinal = "";
        try {
            switch (StartupLoader.version) {
                case 1:
                    finalfinal = String.valueOf(onedigit.format(value));
                    break;
                case 2:
                    finalfinal = String.valueOf(twodigit.format(value));
                    break;
                case 3:
                    finalfinal = String.valueOf(threedigit.format(value));
                    break;
                case 4:
                default:
                    finalfinal = String.valueOf(value);
                    break;
            }
        } catch (Exception e) {
            AppHelper.logException("getFormattedDecimalValue", e, activity.getClass().getName());
        }
        return finalfinal;
    }

    /**
     * Sets the default locale and the resources' configuration from a display label. The label is
     * compared with the English, Thai, Vietnamese and Turkish label strings of the current
     * resources. A null or empty label means English, and any other label changes nothing.
     */
    public static void setLocale(Context ctx, String currentLanguage) {
        Locale myLocale;
        if (currentLanguage == null || currentLanguage.length() == 0 || currentLanguage.equals(ctx.getString(R.string.LblText_English))) {
            myLocale = new Locale("en", "EN");
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            ((ContextWrapper) ctx).getBaseContext().getResources().updateConfiguration(config, ((ContextWrapper) ctx).getBaseContext().getResources().getDisplayMetrics());
            //English
        } else {

            if (currentLanguage.equals(ctx.getString(R.string.LblText_Thai))) {
                myLocale = new Locale("th", "TH");
                Locale.setDefault(myLocale);
                Configuration config = new Configuration();
                config.locale = myLocale;
                ((ContextWrapper) ctx).getBaseContext().getResources().updateConfiguration(config, ((ContextWrapper) ctx).getBaseContext().getResources().getDisplayMetrics());
            } else if (currentLanguage.equals(ctx.getString(R.string.LblText_Vietnamese))) {
                myLocale = new Locale("vi", "VI");
                Locale.setDefault(myLocale);
                Configuration config = new Configuration();
                config.locale = myLocale;
                ((ContextWrapper) ctx).getBaseContext().getResources().updateConfiguration(config, ((ContextWrapper) ctx).getBaseContext().getResources().getDisplayMetrics());
            } else if (currentLanguage.equals(ctx.getString(R.string.LblText_Turkey))) {
                myLocale = new Locale("tr", "TR");
                Locale.setDefault(myLocale);
                Configuration config = new Configuration();
                config.locale = myLocale;
                ((ContextWrapper) ctx).getBaseContext().getResources().updateConfiguration(config, ((ContextWrapper) ctx).getBaseContext().getResources().getDisplayMetrics());
            }
        }
    }
    public static final SystemEventReceiver defaultAction = new SystemEventReceiver(1);

    /**
     * Puts text on the clipboard as plain text. Failures are ignored.
     */
    public static void copyToClipboard(Context context, String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("VelmetixPresalesDeviceID", text));
        } catch (Exception e) {

        }
    }

    /**
     * Works like formatDecimal for StartupLoader.version 1 to 3. Any other version first rounds
     * with roundDecimal to that many places and then formats with formatDouble, so trailing zeros
     * are dropped and grouping follows the configured language. With version 4, 1234.56789 gives
     * "1,234.5679" in English. Failures give "".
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
     * Saves a string under key in AppConfig with apply, which writes it to disk in the background.
     */
    public static void saveStringPref(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.apply();
    }

    /**
     * Copies the file at srcPath to dstPath + dstName, creating dstPath if needed, and then runs
     * clearBackup, which deletes old backups and logs. A missing source is only logged, and
     * clearBackup still runs.
     */
    public static void backupDatabase(Context context, String dstPath, String srcPath, String dstName) {

        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {

            File srcDB = new File(srcPath);
            File dstPathDir = new File(dstPath);

            // An existing directory only gets a log line. Otherwise mkdirs is tried without its
            // result being checked.
            if (dstPathDir.isDirectory() && dstPathDir.exists()) {
                AppHelper.writeLog(4, "Unable to create directery ", context.getClass().getName());
            } else {
                dstPathDir.mkdirs();

            }

            // The two parts are joined with no separator, so dstPath must end with one.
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
     * Like formatDecimal2, but the decimals come from scale, where 1 to 3 give fixed decimals.
     * Other scales round to scale places yet print with at most StartupLoader.version decimals:
     * with scale 4 and version 2, 1.23456 rounds to 1.2346 and prints "1.23".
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

    /**
     * Saves a boolean under key in AppConfig.
     */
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
            // Each tag needs a value at the same index. Mismatched lengths give null without
            // writing anything.
            if (tagList.length != valList.length)
                return null;

            // valList is changed in place, so the caller's array ends up holding the cleaned and
            // escaped values.
            for (int i = 0; i < valList.length; i++) {
                xmlSerializer.startTag(null, tagList[i]);

                // Empty and null values are written as the text null.
                if (valList[i] == null || valList[i].length() == 0)
                    valList[i] = "null";

                String strippedTokens[] = {"<", "/>", ">", "'", ",", ";", "*"};
                String tagStr = "Invoice";

                // Outside the Invoice tag, the characters < > ' , ; * and the sequence /> are
                // removed before escaping. Those values can then only keep & and double quotes for
                // escapeXml to turn into entities.
                if (!tagList[i].equals(tagStr)) {
                    for (int cnt = 0; cnt < strippedTokens.length; cnt++) {
                        if (valList[i].contains(strippedTokens[cnt])) {

                            valList[i] = valList[i].replace(strippedTokens[cnt], "");
                        }
                    }
                }
                // escapeXml turns the remaining special characters into entities before the text
                // reaches the serializer.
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
        // Builds the date with the deprecated Date(year - 1900, month - 1, day) constructor in the
        // default time zone. It formats it as the short month name and the day, such as "Mar 05"
        // in English. Unparsable text is logged and gives "".
        String formattedDate = "";
        if (dateString != null && !dateString.equals("")) {
            DateFormat formatter = new SimpleDateFormat("MMM dd");
            try {
                if (dateString.indexOf("-") > 0)
                    dateString = dateString.replaceAll("-", "");
                if (dateString.indexOf("/") > 0)
                    dateString = dateString.replaceAll("/", "");

                Date date;
                // Up to eight characters, everything after the month is the day. Longer input,
                // such as input with a time, takes only characters 7-8 as the day.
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

    /**
     * Saves an int under key in AppConfig. In this signature the value comes before the key.
     */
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
        // Same loop as writeXmlTags, but only <, > and /> are removed, escapeXml is not applied,
        // and the Invoice tag gets no special case. Whatever escaping the serializer's text call
        // applies is all that remains.
        try {
            if (tagList.length != valList.length)
                return null;

            for (int i = 0; i < valList.length; i++) {
                xmlSerializer.startTag(null, tagList[i]);

                if (valList[i] == null || valList[i].length() == 0)
                    valList[i] = "null";

                String strippedTokens[] = {"<", "/>", ">"};

                for (int cnt = 0; cnt < strippedTokens.length; cnt++) {
                    if (valList[i].contains(strippedTokens[cnt])) {
                        valList[i] = valList[i].replace(strippedTokens[cnt], "");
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
     * Log text for an end-of-day state code from 0 to 10. Any other code gives "Not Found".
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
        // Removes every string in AppConstants.markers from the text, turning "\n" into a space
        // instead of removing it. A null input gives "", and text that contains no marker comes
        // back unchanged.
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

    /**
     * True only when scheduledDate, read as yyyy-MM-dd, is a day before today. Both sides are
     * parsed with the same pattern, so time of day plays no part and today itself gives false.
     * Unparsable input gives false.
     */
    public static boolean isDateBeforeToday(String scheduledDate) {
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
        // With itemCodeLength 5, "ABCDEFG" becomes "ABCDE", and a length of 0 or less keeps the
        // whole code. A null itemCode is logged and gives "".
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

    /**
     * Asks the input method to show the keyboard for editText. SHOW_IMPLICIT lets the system
     * decline when the user did not ask for it directly.
     */
    public static void showKeyboard(EditText editText) {

        InputMethodManager mgr = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

    }



    /**
     * Counts whole days from endDate to startDate: positive when the start is later, negative when
     * it is earlier. Both are reduced to midnight, and the clone moves one day at a time until it
     * meets the end. Daylight-saving shifts therefore do not change the count, and the cost grows
     * with the distance.
     */
    public static long daysBetween(Calendar startDate, Calendar endDate) {
        Calendar date = (Calendar) startDate.clone();
        long daysBetween = 0;
        // Only the clone of startDate is changed, so the caller's start calendar is left as it
        // was.
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.HOUR, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);

        // endDate is not cloned, so the caller's calendar loses its time of day here.
        endDate.set(Calendar.HOUR_OF_DAY, 0);
        endDate.set(Calendar.HOUR, 0);
        endDate.set(Calendar.MINUTE, 0);
        endDate.set(Calendar.SECOND, 0);
        endDate.set(Calendar.MILLISECOND, 0);
        try {
            // With the start three days after the end, the clone steps back three times and the
            // result is 3.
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
     * Reads name as a double, so a numeric string also works. A missing or non-numeric key is
     * logged and gives 0.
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

    /**
     * Shows the incorrect password message under the tag "dialog". context must be a
     * FragmentActivity, and a new dialog is created on every call.
     */
    public static void showIncorrectPasswordDialog(Context context) {
        try {
            String message = context.getString(R.string.Msg_IncorrectPWD);
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(context.getString(R.string.TitleText_AppName), message, 0, true, true, context.getString(R.string.Msg_Ok), "");
            alertDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            alertDialogFragment.show(fm, "dialog");
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(context, "showMessageDialog", e);
        }
    }


    /**
     * Decodes the image at path no larger than needed for reqWidth by reqHeight. The first decode
     * reads only the bounds so calculateInSampleSize can choose the factor, and the second decodes
     * at that factor. Returns null when the file cannot be decoded.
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
     * Reads name as text, so numbers and booleans come back in their text form. A missing key is
     * logged and gives "".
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
     * Splits at each "\n". A trailing newline gives a last empty element, text without any newline
     * gives a single element, and carriage returns stay in the lines, so "a\r\nb\n" gives ["a\r",
     * "b", ""].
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

    /**
     * Deletes the file if it exists. A failed delete is not reported.
     */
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
     * Short name of a 1-based month in the default locale, such as "Mar" for 3.
     */
    public static String getMonthName(int month) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM");
        // The day is set to 1 first, so that changing the month from the 31st cannot roll over
        // into the following month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month - 1);
        return sdf.format(cal.getTime());
    }

    /**
     * Splits the data at each delimiter and trims the parts.
     */
    public static String[] splitByDelimiter(String recordData, String delimiter) {
        // Returns one trimmed element per delimiter, plus one. "a, b,,c" split on "," gives ["a",
        // "b", "", "c"], and a trailing delimiter gives a last "". A null recordData is logged and
        // gives null.
        try {
            int delimiterCount = 0;
            String tempStr = recordData;
            // This first pass only counts the delimiters, to size the array.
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
            } else {
                dataStringArray[0] = recordData.trim();
            }
            return dataStringArray;
        } catch (Exception e) {
            AppHelper.logException("splitData", e, AppConstants.logTag);
        }
        return null;
    }


    /**
     * Remaining quota for one item when infoType is 2 or the print mode and remoteFlag is 1;
     * otherwise the result is 0. mode picks the checks: 0 none, 1 route, 2 customer, 3 both. The
     * lookups use the static activity, and the application object must be of the app's main
     * application type.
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
            // Outside this gate the result is 0, the same value as an exhausted quota.
            if ((infoType == 2 || infoType == AppHelper.printMode) && remoteFlag == 1) {

                if (checkForRouteQuota) {
                    // A lookup result of -1 means no quota is set. A found quota has
                    // getPreviousTrnTotal for this salesman, item and invoice added to it when
                    // salesmanId is not -1.
                    quotaBudget = PromotionUtils.getPendingRouteQuota(itemId, RouteControlRepository.routeNumber, uomSeq, activity, uom);

                    if (application.salesmanId != -1 && quotaBudget != -1)
                        quotaBudget += PromotionUtils.getPreviousTrnTotal(activity, application.salesmanId, itemId, invoiceNo, uom);
                }

                if (checkForCustomerQuota) {
                    double customerQuota = PromotionUtils.getPendingCustomerQuota(activity, itemId, CustomerData.customerId, uom);

                    if (application.salesmanId != -1 && customerQuota != -1)
                        customerQuota += PromotionUtils.getPreviousTrnTotal(activity, application.salesmanId, itemId, invoiceNo, uom);

                    // With both checks the smaller value wins, so route 50 and customer 30 give
                    // 30. A route result of -1 stays, since no customer value of 0 or more is
                    // smaller than it.
                    if (!checkForRouteQuota || customerQuota < quotaBudget)
                        quotaBudget = customerQuota;
                }
            }
        } catch (Exception e) {

            AppHelper.logException("checkForQuotaBudget ", e, AppConstants.logTag);
        }

        return quotaBudget;

    }


    /**
     * Deletes files in the PreOrder folder under AppConstants.storageRoot whose last-modified day
     * is at least LocationSettings.preOrderMaxAgeDays days from today. A limit of 0 or less turns
     * the cleanup off, and a missing folder does nothing.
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
                    // getDateDifference gives a negative count for past days, so the absolute
                    // value is taken. With a limit of 7, a file last changed seven days ago is
                    // deleted and one changed six days ago is kept.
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
     * The result is two digits, "01" to "12", or "" when the name cannot be parsed.
     */
    public static String monthNameToNumber(String monthName) {
        // Parses a month name with the MMM pattern in the default locale, which accepts both short
        // and full names, so "Mar" and "March" both give "03" in English.
        Date date = null;
        try {
            date = new SimpleDateFormat("MMM").parse(monthName);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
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
     * Subtracts through BigDecimal.valueOf, which uses the doubles' shortest decimal text, so 0.3
     * - 0.1 gives 0.2 rather than 0.19999999999999998. Gives 0 on failure.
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
     * Message for a licence error code. Codes 1 to 7 and 76 have texts, and any other code gives
     * "".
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

    /**
     * Shows an OK-only alert under the tag "dialog". msg goes in the position where
     * showIncorrectPasswordDialog passes the title, and msgHead where it passes the message.
     * context must be a FragmentActivity.
     */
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
     * Indents every line except the first by SpaceCount spaces, so with 2, "a\nb" becomes "a\n
     * b". A null text is logged and returned as null.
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
     * Capitalizes the first letter of each space-separated word and lower-cases the rest, so
     * "hello WORLD" gives "Hello World". A space is added back after each part until the builder
     * reaches the input length, which keeps runs of inner spaces. null gives null.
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
     * Message for a sync error code given as text. Codes 126 and 27 are skipped and give "", and
     * so does non-numeric text other than "". The empty text keeps the generic download-failed
     * text, because the parse then fails. An unknown code of one or two characters gives "Sync
     * Failed - Unknown Error Message" with the code appended directly, and a longer unknown code
     * gives "".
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
                    if (errID.length() <= 2)
                        errorMessage = "Sync Failed - Unknown Error Message" + errID;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorMessage;
    }


    /**
     * Shows the database update message with a loading title and no button text, keeping the
     * dialog in dialogFragment. There is no try, so it throws if activity is unset.
     */
    public static void showDatabaseUpdateDialog() {
        String messageBody = activity.getString(R.string.Msg_Database_Update_in_Progress);
        FragmentManager fm = activity.getSupportFragmentManager();
        dialogFragment = AlertDialogFragment.newInstance(activity.getString(R.string.Msg_Loading), messageBody, 0, true, true, "", "");
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        dialogFragment.show(fm, "dialog");
    }

    /**
     * Ceiling division: 25 items at 10 per page give 3 pages, 20 items give 2, and 0 items give 0.
     * A page size of 0 is logged and gives 0.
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

    /**
     * Saves AppHelper.encryptedAuthKey, not the argument, under ENCRYPTEDAUTHENTICATIONKEY, and
     * sets userName on the application object. checkLicenseKeyFile passes the key file's first
     * line as userName.
     */
    public static void updateAuthenticationKey(String userName) {
        try {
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



    /**
     * Log text for a sync error code, prefixed with the code and a colon. 12 gives "12:Sync Error:
     * Authentication Failed", and an unlisted code such as 99 gives "99:". Unlike
     * getSyncErrorMessage(int) it uses fixed English texts and stores nothing.
     */
    public static String getSyncErrorLogMessage(int errorCode) {
        String errorMsg;
        switch (errorCode) {
            case -2:
                errorMsg = "(Code:-2) Sync File Download Network Error";
                break;
            case -1:
                errorMsg = "(Code:-1) Sync File Download Error";
                break;
            case 2:
                errorMsg = "Sync Error : Invalid DB Name";
                break;
            case 3:
                errorMsg = "Sync Error: Invalid Device Number";
                break;
            case 4:
                errorMsg = "Salesman on hold";
                break;
            case 5:
                errorMsg = "Unknown Sync Error ouccured";
                break;
            case 6:
                errorMsg = "Sync Error: Route not assigned";
                break;
            case 7:
                errorMsg = "Sync Error: Device Not active";
                break;
            case 8:
                errorMsg = "Sync Error: No Journey Plan";
                break;
            case 9:
                errorMsg = "Sync Error: No Authorized Product";
                break;
            case 10:
                errorMsg = "Sync Error: No Authorized Division";
                break;
            case 11:
                errorMsg = "Sync Error: No Data to Upload";
                break;
            case 12:
                errorMsg = "Sync Error: Authentication Failed";
                break;
            case 13:
                errorMsg = "Sync Error: Send Message Failed";
                break;
            case 14:
                errorMsg = "(Code:14) Sync Error: S3 Upload Failed";
                break;
            case 15:
                errorMsg = "Sync Error: Sync Key Not Found";
                break;
            case 16:
                errorMsg = "Sync Error: Server DB Error";
                break;
            case 19:
                errorMsg = "Sync Error: Load sheet not assigned";
                break;
            case 27:
                errorMsg = "(Code:27) Sync Error: WebService Call Error";
                break;
            case 28:
                errorMsg = "Sync File Download Decompress Error";
                break;
            case 29:
                errorMsg = "(Code:29) Sync Error: File Size Error";
                break;
            case 30:
                errorMsg = "(Code:30) Sync Error: Get Status Timeout";
                break;
            case 31:
                errorMsg = "(Code:31) Sync Error: Network Error";
                break;
            case 32:
                errorMsg = "Sync Error: Authentication Key Request Failed";
                break;
            case 125:
                errorMsg = "Sync Error: Invalid URL";
                break;
            case 126:
                errorMsg = "(Code:126) Sync Error: Connection Error";
                break;
            default:
                errorMsg = "";
                break;
        }
        return errorCode + ":" + errorMsg;
    }

    /**
     * Creates, but does not show, a platform AlertDialog with the given title and body. Gives null
     * if building it fails.
     */
    public static AlertDialog createAlertDialog(Context context, String _title, String _body) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context).create();
            dialog.setTitle(_title);
            dialog.setMessage(_body);

        } catch (Exception e) {
            AppHelper.logException("displayAlertBox", e, AppConstants.logTag);

        }
        return dialog;
    }

    /**
     * Label for an order status index. When statuses has entries, the matching choice gives its
     * label when the app language is unset or English and its value otherwise, and no match gives
     * "". With an empty list the built-in status strings are used, with pending for any unknown
     * index.
     */
    public static String getOrderStatusLabel(int statusIndex, ArrayList<Choice> statuses) {
        if (statuses.size() > 0) {
            for (Choice s : statuses) {
                if (statusIndex == s.index) {

                    if ((AppHelper.language == null || AppHelper.language.length() == 0)
                            || AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
                        return s.label;
                    }
                    return s.value;

                }
            }
        } else {
            switch (statusIndex) {

                case -1:
                    return activity.getString(R.string.order_status_pending);
                case 0:
                    return activity.getString(R.string.order_status_acknowledged);

                case 1:
                    return activity.getString(R.string.order_status_delivered);

                case 2:
                    return activity.getString(R.string.order_status_cancelled);

                case 3:
                    return activity.getString(R.string.order_status_invoiced);

                case 4:
                    return activity.getString(R.string.order_status_blocked);

                case 5:
                    return activity.getString(R.string.order_status_acknowledged_with_changes);

                case 6:
                    return activity.getString(R.string.order_status_unsussessful_delivery);

                default:

                    return activity.getString(R.string.order_status_pending);


            }
        }

        return "";
    }

    /**
     * Stores the auto upload transaction key in AppHelper and under AUTOUPLOADTRANSACTIONKEY in
     * AppConfig.
     */
    public static void saveAutoUploadTransactionKey(String key) {
        try {

            AppHelper.autoUploadKey = key;
            SharedPreferences prefs = activity.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("AUTOUPLOADTRANSACTIONKEY", AppHelper.autoUploadKey);
            editor.apply();
        } catch (Exception e) {
            AppHelper.logException("updateAutoUploadTransactionKey", e, activity.getClass().getName());
        }

    }

    /**
     * Sync error text for a code given as text. Known codes use getSyncErrorMessage(int), unknown
     * codes of one or two characters get the unknown-error text, and longer unknown codes give "".
     * Any text that is not an integer, the empty text included, comes back followed by " Error Not
     * Found". Unlike getSyncErrorMessage(String), codes 126 and 27 are looked up.
     */
    public static String getSyncErrorMessageText(String Error) {

        String syncError = "";
        if (Error.equals("")) {
            syncError = activity.getString(R.string.Msg_DownloadFailed) + " " + activity.getString(R.string.Msg_tryAgain);
        }
        try {
            int myNum = Integer.parseInt(Error);

            syncError = getSyncErrorMessage(myNum);
            if (syncError.equals("") && Error.length() <= 2) {
                syncError = "Sync Failed - Unknown Error Message" + Error;
            }

        } catch (Exception ex) {
            syncError = Error;
            syncError = syncError + " Error Not Found";
        }

        return syncError;
    }

    /**
     * Shows a non-cancelable quota dialog from the custom_dialog_quota layout, so the back key and
     * outside taps do not dismiss it. The OK view gets a ClickActionListener for the dialog. An
     * empty caption hides the title block and its divider, an empty description hides the body,
     * and null texts throw and are logged.
     */
    public static void showQuotaAlert(VelmetixBaseActivity ctx, String errordescription, String receivedCaption) {
        try {

            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.custom_dialog_quota);

            if (!receivedCaption.isEmpty()) {
                TextView tvCapBody = dialog.findViewById(R.id.tvCapBody);
                tvCapBody.setText(receivedCaption);
            } else {
                dialog.findViewById(R.id.title_layout).setVisibility(View.GONE);
                dialog.findViewById(R.id.view1).setVisibility(View.GONE);
                dialog.findViewById(R.id.tvCapBody).setVisibility(View.GONE);
                dialog.findViewById(R.id.view2).setVisibility(View.VISIBLE);
            }

            if (!errordescription.isEmpty()) {
                dialog.findViewById(R.id.tvTitle).setPadding(16, 16, 16, 16);
                TextView dialogMessageTxt = dialog.findViewById(R.id.tvBody);
                dialogMessageTxt.setText(errordescription);
            } else {
                dialog.findViewById(R.id.tvTitle).setVisibility(View.GONE);
                dialog.findViewById(R.id.tvBody).setVisibility(View.GONE);
                dialog.findViewById(R.id.view2).setVisibility(View.GONE);
            }

            dialog.findViewById(R.id.tvOk).setOnClickListener(new ClickActionListener(dialog, 2));

            dialog.show();
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(activity, "displayQuotaAlert", e);

        }

    }

    /**
     * Rounds half up at positions decimals by scaling with 10 to that power. 12.3456 at 2 becomes
     * 1234.56, rounds to 1235 and gives 12.35. A negative positions gives 0. roundDecimal sends
     * only values of zero and above here.
     */
    public static double roundValue(double val, int positions) {
        if (positions < 0) {
            return 0;
        } else {
            double p = 0;
            try {
                p = (long) Math.pow(10, positions);
                p = Math.round(val * p) / p;
            } catch (Exception ex) {

                ViewUtils2.logBaseActivityError(activity, "getRoundedValue", ex);
            }
            return p;

        }

    }


    /**
     * Stores the device time sync key in AppHelper and under DEVICETIMESYNCKEY. There is no try,
     * so activity must be set.
     */
    public static void saveDeviceTimeSyncKey(String key) {
        AppHelper.deviceTimeSyncKey = key;
        SharedPreferences prefs = activity.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("DEVICETIMESYNCKEY", AppHelper.deviceTimeSyncKey);
        editor.apply();
    }


    /**
     * Each call also stores the code in the application's orderCounter, so this is not a pure
     * lookup. It needs activity set and an application context of type VelmetixPreSalesMain,
     * otherwise the cast throws. Codes with no case here return "", and getSyncErrorMessageText
     * relies on that.
     */
    public static String getSyncErrorMessage(int errorCode) {
        String errorMsg = "";
        AppHelper.writeLog(4, "GetSyncErrorMessage " + errorCode, AppConstants.logTag);
        ((VelmetixPreSalesMain) activity.getApplicationContext()).orderCounter = errorCode;

        // Several network-type codes share one text and differ only in their "(Code:n)" prefix.
        // The text for code 21 depends on LocationSettings.piMode.
        switch (errorCode) {
            case -1:
                errorMsg = "(Code:-1) " + activity.getString(R.string.Msg_DWnld_Network_Error);
                break;
            case -2:
                errorMsg = "(Code:-2) " + activity.getString(R.string.Msg_DWnld_Network_Error);
                break;
            case 2:
                errorMsg = activity.getString(R.string.Msg_ConnNameNotValid);
                break;
            case 3:
                errorMsg = activity.getString(R.string.Msg_RouteNotActiveOrDeviceNotAssigned);
                break;
            case 4:
                errorMsg = "Sync Failed:Salesman on hold";
                break;
            case 5:
                errorMsg = activity.getString(R.string.Msg_Unknown_Sync_Error_occured);
                break;
            case 6:
                errorMsg = activity.getString(R.string.Msg_RouteNotActiveOrDeviceNotAssigned);
                break;
            case 7:
                errorMsg = activity.getString(R.string.Msg_RouteNotActiveOrDeviceNotAssigned);
                break;
            case 8:
                errorMsg = activity.getString(R.string.Msg_JourneyPalnNotAssigned);
                break;
            case 9:
                errorMsg = activity.getString(R.string.Msg_Sync_NoAuthorizedProduct);
                break;
            case 10:
                errorMsg = activity.getString(R.string.Msg_Sync_NoAuthorizedDivision);
                break;
            case 11:
                errorMsg = activity.getString(R.string.Msg_NoDataToUpload);
                break;
            case 12:
                errorMsg = activity.getString(R.string.Msg_SyncError_Authentication);
                break;
            case 13:
                errorMsg = activity.getString(R.string.Msg_SyncError_SendMessage);
                break;
            case 14:
                errorMsg = "(Code:14) " + activity.getString(R.string.Msg_DWnld_Network_Error);
                break;
            case 15:
                errorMsg = activity.getString(R.string.Msg_SyncError_SyncKey_NotFound);
                break;
            case 16:
                errorMsg = activity.getString(R.string.Msg_SyncError_ServerDB_Error);
                break;
            case 19:
                errorMsg = activity.getString(R.string.Msg_Load_Sheet_Not_Assigned);
                break;
            case 20:
                errorMsg = activity.getString(R.string.Msg_Load_Sheet_Ack_failure);
                break;
            case 21:

                errorMsg = LocationSettings.piMode == 1 ? activity.getString(R.string.Msg_NoPIAvailable) : activity.getString(R.string.Msg_NoDataToDownload);
                break;
            case 22:
                errorMsg = activity.getString(R.string.Msg_Vehicle_Not_Mapped);
                break;
            case 27:
                errorMsg = "(Code:27) " + activity.getString(R.string.Msg_DWnld_Network_Error);
                break;
            case 28:
                errorMsg = "Sync File Download Decompress Error";
                break;
            case 29:
                errorMsg = "(Code:29) " + activity.getString(R.string.Msg_DWnld_Network_Error);
                break;
            case 30:
                errorMsg = "(Code:30) " + activity.getString(R.string.Msg_DWnld_Network_Error);
                break;
            case 31:
                errorMsg = "(Code:31) " + activity.getString(R.string.Msg_DWnld_Network_Error);
                break;
            case 32:
                errorMsg = "Authentication Key Request Failed";
                break;
            case 33:
                errorMsg = activity.getString(R.string.Msg_SyncError_TryAgainLater);
                break;
            case 34:
                errorMsg = activity.getString(R.string.Msg_LoadOutDoc_Not_Mapped);
                break;
            case 98:
                errorMsg = activity.getString(R.string.LblText_PIcheck);
                break;
            case 99:
                errorMsg = activity.getString(R.string.Msg_DownloadIncomplete_Invalid_DeviceTime);
                break;
            case 103:
                errorMsg = activity.getString(R.string.Msg_SyncError_No_Response_From_Zetca);
                break;
            case 125:
                errorMsg = activity.getString(R.string.Msg_SyncError_InvalidUrl);
                break;
            case 126:
                errorMsg = "(Code:126) " + activity.getString(R.string.Msg_DWnld_Network_Error);
                break;
            case -3:
                errorMsg = activity.getString(R.string.Msg_Load_Sheet_failed);
                break;
        }

        return errorMsg;
    }

    /**
     * Downloads a file from the given url into loadsheet.xml in the download folder.
     *
     * @param url        Download Url
     * @param callerName Caller name, used to report progress
     * @return Downloaded size, or a negative value on failure
     */
    public static long downloadAndWriteToFile(String url, String callerName) {

        // The result is the byte count on success, which is the content length, or the number of
        // bytes written when the server gave none. It is -1 when no network was usable, the
        // download failed otherwise or the file was empty; -2 for an unknown host, a refused
        // connection, a malformed URL or a connect timeout; and -3 when the server reply surfaced
        // as FileNotFoundException.
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        // -2 is the starting value, and it stays for the four network exceptions caught first,
        // since their handlers do not change it.
        long totalFileSize = -2;

        try {

            String filePath = AppConstants.defaultPath;

            // Any URL containing ".apk" is saved under the app's external files folder instead of
            // the default path, but still under the name loadsheet.xml.
            if (url.contains(".apk")) {
                filePath = activity.getExternalFilesDir("").toString();
            }

            File file = new File(filePath + "/");

            if (!(file.isDirectory() && file.exists())) {
                file.mkdirs();
            }

            int downloadedSize;
            byte[] buffer;
            boolean is3g = false;
            boolean isEmulator ;
            boolean isWifi =false;

            try
            {
                // An emulator build reports the brand generic, and that case is then treated like
                // Wi-Fi.
                isEmulator = "generic".equals(Build.BRAND.toLowerCase());
            }
            catch (Exception ex)
            {
                isEmulator = false;
                AppHelper.logError("downloadAndWriteToFile: isEmulator is null ",AppConstants.logTag);
            }

            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

            try{
                // getNetworkInfo returns null for a network type the device lacks, and the catch
                // then counts that type as absent. The same holds for the Wi-Fi check below.
                if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting()){
                    is3g = true;
                }
            }
            catch (Exception ex)
            {
                is3g = false;
                AppHelper.logError("downloadAndWriteToFile: is3g is null ",AppConstants.logTag);
            }

            try {
                if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting()) {
                    isWifi = true;
                }
            }
                catch (Exception ex)
                {
                    isWifi = false;
                    AppHelper.logError("downloadAndWriteToFile: isWifi is null ",AppConstants.logTag);
                }

            HttpsURLConnection httpsConnection;

            // Mobile data is tried before Wi-Fi, so with both connected the download goes through
            // the Apache client rather than the HTTPS connection.
            if (is3g){
                AppHelper.logError("downloadAndWriteToFile with is3g - " + is3g, activity.getClass().getName());
                buffer = new byte[512];
                //Create the interface to gather http data
                HttpClient httpClient = new DefaultHttpClient();
                //Create a get to get the data
                HttpGet httpGet = new HttpGet();
                //Set the uri to grab the file
                httpGet.setURI(new URI(url));
                //Get the data and store it in the response
                HttpResponse httpResponse = httpClient.execute(httpGet);
                //Once we have our data we can get the file size
                HttpEntity httpEntity = httpResponse.getEntity();
                totalFileSize =  httpEntity.getContentLength();
                inputStream = new BufferedInputStream(httpEntity.getContent());
                AppHelper.logError("downloadAndWriteToFile with is3g contentLength - " + totalFileSize, activity.getClass().getName());
            }
            else if (isWifi || isEmulator) {
                AppHelper.logError("downloadAndWriteToFile with isWifi - isEmulator " +  isWifi + "-" +isEmulator, activity.getClass().getName());

                buffer = new byte[512];

                // The cast needs an https URL. An http URL throws ClassCastException here and ends
                // in the generic catch with -1.
                httpsConnection = (HttpsURLConnection) new URL(url).openConnection();
                connection = httpsConnection;
                httpsConnection.setRequestMethod("GET");
                httpsConnection.setConnectTimeout(30000);

                httpsConnection.connect();
                totalFileSize = httpsConnection.getContentLength();

                inputStream = httpsConnection.getInputStream();
                AppHelper.logError("downloadAndWriteToFile with isWifi - isEmulator contentLength - " + totalFileSize, activity.getClass().getName());
            }
            else
            {
                AppHelper.logError("downloadAndWriteToFile with is3g - isWifi - isEmulator " +  is3g + "-" +isWifi + "-" +isEmulator, activity.getClass().getName());
                buffer = null;
                httpsConnection = null;
                inputStream = null;
            }


            // With neither network available the stream stays null, and the result is -1.
            if (inputStream != null) {
                File tempFile = new File(filePath, "loadsheet.xml");

                if (!tempFile.exists()) {
                    tempFile.createNewFile();
                }

                fileOutputStream = new FileOutputStream(tempFile);
                AppHelper.logError("downloadAndWriteToFile inputStream is not null", activity.getClass().getName());
                long total = 0;
                while ((downloadedSize = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, downloadedSize);

                    total += downloadedSize;

                    // Progress goes to the update screen's task when the caller name is
                    // FrmUpdateApp, and to the sync task for any other caller. No progress is sent
                    // when the length is unknown. For example, 1 MB written of 4 MB gives 25.
                    if (totalFileSize != -1 && callerName != null) {

                        int percentage = ((int) ((total / (float) totalFileSize) * 100));

                        if (callerName.equals("FrmUpdateApp"))
                            FrmUpdateApp.updateTask.setProgress(percentage);
                        else
                            VelmetixSync.syncTask.publish(percentage);
                    }
                }

                // Without a content length, the number of bytes written is returned instead.
                if (totalFileSize == -1) {
                    totalFileSize = total;
                }
            }
            else {
                AppHelper.logError("downloadAndWriteToFile: inputStream is null ",AppConstants.logTag);
                totalFileSize = -1;
            }

        } catch (UnknownHostException ex) {
            AppHelper.logException("UnknownHostException downloadAndWriteToFile", ex, AppConstants.logTag);
        } catch (ConnectException ex) {
            AppHelper.logException("ConnectException downloadAndWriteToFile", ex, AppConstants.logTag);
        } catch (MalformedURLException ex) {
            AppHelper.logException("MalformedURLException downloadAndWriteToFile", ex, AppConstants.logTag);
        } catch (ConnectTimeoutException ex) {
            AppHelper.logException("ConnectTimeoutException downloadAndWriteToFile", ex, AppConstants.logTag);
        } catch (Exception ex) {
            AppHelper.logException("downloadAndWriteToFile", ex, AppConstants.logTag);

            // HttpURLConnection reports a missing file on the server as FileNotFoundException. The
            // load sheet and time sync keys are then cleared in memory and in preferences, and the
            // result is -3.
            if (ex.toString().contains("FileNotFoundException")) {
                updateLoadSheetTransactionKey("");
                saveDeviceTimeSyncKey("");
                totalFileSize = -3;
            }
               else{
                totalFileSize = -1;
               }

        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ex) {
                    AppHelper.logError("Exception in Closing FileOutputsream ",AppConstants.logTag);
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    AppHelper.logError("Exception in Closing inputStream ",AppConstants.logTag);
                }
            }

            if (connection != null)
                connection.disconnect();
        }

        // An empty download counts as failure.
        if (totalFileSize == 0) {
            AppHelper.logError("downloadAndWriteToFile: empty file downloaded ",AppConstants.logTag);
            totalFileSize = -1;
        }

        return totalFileSize;
    }



    /**
     * A missing key reads as "".
     */
    public static String getPreference(Context context, String key) {

        SharedPreferences settings = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        return settings.getString(key, "");
    }

    /**
     * Stores the key in AppHelper and under LOADSHEETTRANSACTIONKEY. Failures are logged.
     */
    public static void updateLoadSheetTransactionKey(String loadSheetTransKey) {
        try {
            AppHelper.loadSheetTransactionKey = loadSheetTransKey;
            SharedPreferences settings = activity.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("LOADSHEETTRANSACTIONKEY", AppHelper.loadSheetTransactionKey);
            editor.apply();

        } catch (Exception e) {
            AppHelper.logException("updateLoadSheetTransactionKey", e, activity.getClass().getName());
        }

    }

    // Maps a sync error code to its message; an empty code keeps the generic download failure text.
    public static String getErrorMessage(String errorCode) {
        // Known codes use getSyncErrorMessage(int), which also records the code. An unknown code
        // of one or two characters gives the unknown-error text, while a longer one, or
        // non-numeric text other than "", gives "". Unlike getSyncErrorMessage(String), codes 126
        // and 27 are looked up.
        String syncErrorMessage = "";
        if (errorCode.equals("")) {
            syncErrorMessage = activity.getString(R.string.Msg_DownloadFailed) + " - " + activity.getString(R.string.Msg_tryAgain);
        }
        try {
            syncErrorMessage = AppUtils.getSyncErrorMessage(Integer.parseInt(errorCode));
            if (syncErrorMessage.equals("") && errorCode.length() <= 2) {

                syncErrorMessage = "Sync Failed - Unknown Error Message" + errorCode;

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return syncErrorMessage;

    }

	
	/**
	 * Downloads url into the fixed zip file in AppConfig.basePath/Common and returns the hex MD5
	 * digest of the bytes written, or "-1" when nothing was written or anything failed. Progress
	 * goes to task.publish after each block. The network choice works as in the other
	 * downloadAndWriteToFile: mobile data first, then Wi-Fi or an emulator.
	 */
	public static String downloadAndWriteToFile(String url, ChatGroupTask task) {
		InputStream in = null;
		HttpURLConnection urlConnection = null;
		FileOutputStream fos = null;
		long length = -1;
		String md5="-1";
		
		try {
			String externalStorage = AppConfig.basePath +
					"/Common";
			File f = new File(externalStorage + "/");
			if (!f.isDirectory() || !f.exists()) {
				f.mkdirs();
			}

			File file = null;
			
			boolean isEmulator = "generic".equals(android.os.Build.BRAND
					.toLowerCase());
			ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(activity.CONNECTIVITY_SERVICE);
			boolean is3g = false;
			try {
				is3g  = cm.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting(); // 3g,4g.LTE
			} catch (Exception e0) {
				AppHelper.logError(
						"downloadAndWriteToFile: is3g is null " ,
						AppConfig.logTag);
			}

			boolean isWifi = false;
			try {
				isWifi = cm.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting(); //wifi or wimax
			} catch (Exception e) {
				AppHelper.logError(
						"downloadAndWriteToFile: isWifi is null " ,
						AppConfig.logTag);
			}
		
			
			if (is3g) {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();

				get.setURI(new URI(url));
				HttpResponse response = client.execute(get);

				HttpEntity entity = response.getEntity();
				length = entity.getContentLength();
				in = new BufferedInputStream(entity.getContent());
			}
			else if(isWifi || isEmulator){
			
			URL dwnload = new URL(url);
			  urlConnection = (HttpsURLConnection) dwnload.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setConnectTimeout(30000); //set 30 sec
				urlConnection.connect();
				length = urlConnection.getContentLength();
				
				in = urlConnection.getInputStream();
			}

			if (in != null) {
				// An existing zip of the same name is overwritten, since the output stream starts
				// from the beginning of the file.
				file = new File(externalStorage, "VelmetixPresales.zip");
				if(!file.exists())
					file.createNewFile();
				AppHelper.logError(
						"downloadAndWriteToFile: DB Path: "+ externalStorage + "/VelmetixPresales.zip",AppConfig.logTag);
				fos = new FileOutputStream(file);
				byte[] buffer = new byte[512];
				int len1 = 0;

				// The variable named sha256 holds an MD5 digest. It is fed by the explicit update
				// call in the loop, because reads go to in directly rather than through md5in.
				MessageDigest sha256 = MessageDigest.getInstance("MD5");
				DigestInputStream md5in=new DigestInputStream(in,sha256);
				
				long total = 0;

				while ((len1 = in.read(buffer)) != -1) {

					fos.write(buffer, 0, len1);
					total += len1;
					sha256.update(buffer, 0, len1);
					task.publish((int) ((total / (float) length) * 100.0F));

				}
				byte mdbytes[] = sha256.digest();
				md5in.close();
				
				fos.close();
				in.close();

				  // bytesToHex gives 32 lower-case hex digits for the 16-byte digest.
				  md5=AppUtils.bytesToHex(mdbytes);
			} else {
					AppHelper.logError(
						"downloadAndWriteToFile: inputStream is null ",AppConfig.logTag);
				// With no network, length is set to -2, and the result stays "-1".
				length = -2;

			}
		} catch (final UnknownHostException e) {
			AppHelper.logException("UnknownHostException downloadAndWriteToFile",
							e, AppConfig.logTag);
			length = -2;
			
		} catch (final ConnectException e) {
			AppHelper.logException("ConnectException downloadAndWriteToFile",
							e, AppConfig.logTag);
			length = -2;
			
		} catch (final MalformedURLException e) {
			AppHelper.logException("MalformedURLException downloadAndWriteToFile",
							e, AppConfig.logTag);
			length = -2;
			
		} catch (final ConnectTimeoutException e) {
			AppHelper.logException("ConnectTimeoutException downloadAndWriteToFile",
							e, AppConfig.logTag);
			length = -2;
			
		} catch (Exception e) {
			AppHelper.logException("downloadAndWriteToFile",
							e, AppConfig.logTag);
			
			// The length codes set in these handlers only feed the empty-file log below. The
			// caller sees "-1" in every failure case.
			length = -1;
			
		} finally {

			if (urlConnection != null)
				urlConnection.disconnect();
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {
				AppHelper.logError("Exception in Closing FileOutputsream "
						, AppConfig.logTag);
			}
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
				AppHelper.logError("Exception in Closing inputStream "
						, AppConfig.logTag);
			}
		}
		
		if(length == 0){
			AppHelper.logError("downloadAndWriteToFile: empty file downloaded ",AppConfig.logTag);
		}
		
			return md5;
	}

    /**
     * A missing key reads as false.
     */
    public static boolean getBooleanSetting(Context pContext, String pName) {
        SharedPreferences prefs = pContext.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        return prefs.getBoolean(pName, false);
    }

    /**
     * Stores the transaction key in AppHelper and under TRANSACTIONKEY. There is no try, so
     * activity must be set.
     */
    public static void saveTransactionKey(String pTransactionKey) {
        AppHelper.transactionKey = pTransactionKey;
        SharedPreferences prefs = activity.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TRANSACTIONKEY", AppHelper.transactionKey);
        editor.apply();
    }

    /**
     * count spaces; a count of 0 or less gives "".
     */
    public static String spaces(int count) {
        StringBuilder lSpace = new StringBuilder();
        for (int i = 0; i < count; i++)
            lSpace.append(" ");
        return lSpace.toString();
    }

    /**
     * Downloads a media file into the folder matching its extension.
     * Returns the content length, -1 on failure or empty download, -2 when no network was used.
     */
    public static long downloadMediaFile(String url, String strName, boolean isInbound) {
        // Files go to rootDir/Images/Merchandising_Inbound when isInbound is set. Otherwise they
        // go to Product Profile for video extensions, Product Docs for documents and Product
        // Images for images. An extension outside those lists leaves the folder null, which ends
        // in the generic catch with -1.
        File outputDirMC;
        HttpsURLConnection urlConnection = null;
        FileOutputStream fileOutput = null;
        InputStream inputStream = null;
        HttpClient httpclient;
        HttpGet request;
        InputStream input;
        byte data[];
        int total;
        long fileLength = -2;
        try {
            // Dropbox share links need dl=1 to return the file itself
            if (url.contains("www.dropbox.com")) {
                // For share links from the host checked above, ?dl=0 is switched to ?dl=1, and any
                // other link gets ?dl=1 appended, even one that already has a query.
                if (url.contains("?dl=0")) {
                    url = url.replace("?dl=0", "?dl=1");
                } else {
                    url += "?dl=1";
                }
            }

            String rootDir = AppConstants.storageDir;
            if (isInbound) outputDirMC = new File(rootDir + "/Images/Merchandising_Inbound");
            else {
                String extension = "";
                // The extension is everything from the last dot, and matching ignores case, so
                // "clip.MP4" goes to Product Profile.
                if (strName.contains(".")) extension = strName.substring(strName.lastIndexOf("."));

                if ((extension.equalsIgnoreCase(".3gp")) || (extension.equalsIgnoreCase(".mkv")) ||
                        (extension.equalsIgnoreCase(".mp4")) || (extension.equalsIgnoreCase(".avi")) ||
                        (extension.equalsIgnoreCase(".flv")) || (extension.equalsIgnoreCase(".webm")) ||
                        (extension.equalsIgnoreCase(".ts")))
                    outputDirMC = new File(rootDir + "/Product Profile");
                else if ((extension.equalsIgnoreCase(".pdf")) || (extension.equalsIgnoreCase(".doc")) ||
                        (extension.equalsIgnoreCase(".docx")) || (extension.equalsIgnoreCase(".xls")) ||
                        (extension.equalsIgnoreCase(".xlsx")) || (extension.equalsIgnoreCase(".txt")) ||
                        (extension.equalsIgnoreCase(".ppt")) || (extension.equalsIgnoreCase(".pptx")))
                    outputDirMC = new File(rootDir + "/Product Docs");
                else if ((extension.equalsIgnoreCase(".jpg")) || (extension.equalsIgnoreCase(".jpeg")) ||
                        (extension.equalsIgnoreCase(".png")) || (extension.equalsIgnoreCase(".gif")))
                    outputDirMC = new File(rootDir + "/Product Images");
                else outputDirMC = null;

            }

            // The result of mkdirs is not checked. A folder that cannot be made surfaces as an
            // error when the file is created.
            if (!outputDirMC.isDirectory() || !outputDirMC.exists()) outputDirMC.mkdirs();

            boolean isEmulator = false;
            try {
                isEmulator = Build.BRAND.toLowerCase().equals("generic");
            } catch (Exception e) {
                isEmulator = false;//just in case
                AppHelper.logError("downloadMediaFile: isEmulator is null ", AppConstants.logTag);
            }
            ConnectivityManager connectionManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean is3g = false;
            try {
                is3g = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
            } catch (Exception e) {
                is3g = false;//just in case
                AppHelper.logError("downloadMediaFile: is3g is null ", AppConstants.logTag);
            }
            boolean isWifi = false;
            try {
                isWifi = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();//ConnectivityManager.TYPE_WIFI returns 1
            } catch (Exception e) {
                isWifi = false;//just in case
                AppHelper.logError("downloadMediaFile: isWifi is null ", AppConstants.logTag);
            }

            // The network choice is the same as in downloadAndWriteToFile: mobile first, then
            // Wi-Fi or an emulator. The HTTPS cast needs an https URL.
            if (is3g) {
                data = new byte[1024];
                httpclient = new DefaultHttpClient();
                request = new HttpGet();
                request.setURI(new URI(url));
                HttpEntity httpentity = httpclient.execute(request).getEntity();
                fileLength = httpentity.getContentLength();
                input = new BufferedInputStream(httpentity.getContent());
            } else if (isWifi || isEmulator) {
                data = new byte[1024];
                URL url1 = new URL(url);
                urlConnection = (HttpsURLConnection) url1.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(30000);
                urlConnection.connect();
                fileLength = urlConnection.getContentLength();
                input = urlConnection.getInputStream();
            } else {
                input = null;
                data = null;
            }
            if (input != null) {
                inputStream = input;
                File outputFile = new File(outputDirMC, strName);
                // strName comes from the caller and may contain path parts such as "../". The
                // canonical check refuses any name that would land outside the chosen folder, and
                // the IOException ends in the generic catch with -1.
                if (!isInsideDir(outputDirMC, outputFile))
                    throw new IOException("File name resolves outside the media folder: " + strName);
                if (!outputFile.exists()) outputFile.createNewFile();
                fileOutput = new FileOutputStream(outputFile);
                while ((total = input.read(data)) != -1) fileOutput.write(data, 0, total);
            } else {
                AppHelper.logError("downloadMediaFile: inputStream is null ", AppConstants.logTag);
                // With no usable network the result is -1.
                fileLength = -1;
            }
        } catch (UnknownHostException e) {
            AppHelper.logException("UnknownHostException downloadMediaFile", e, AppConstants.logTag);

            fileLength = -2;
        } catch (ConnectException e) {
            AppHelper.logException("ConnectException downloadMediaFile", e, AppConstants.logTag);

            fileLength = -2;
        } catch (MalformedURLException e) {
            AppHelper.logException("MalformedURLException downloadMediaFile", e, AppConstants.logTag);

            fileLength = -2;
        } catch (ConnectTimeoutException e) {
            AppHelper.logException("ConnectTimeoutException downloadMediaFile", e, AppConstants.logTag);

            fileLength = -2;
        } catch (Exception e) {
            AppHelper.logException("downloadMediaFile", e, AppConstants.logTag);

            fileLength = -1;
        } finally {
            if (fileOutput != null) {
                try {
                    fileOutput.close();
                } catch (Exception e) {
                    AppHelper.logError("Exception in Closing FileOutputsream ", AppConstants.logTag);

                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    AppHelper.logError("Exception in Closing inputStream ", AppConstants.logTag);

                }
            }
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        // A zero content length also counts as failure. A server that sends no length gives -1
        // here even when the file was written.
        if (fileLength == 0) {
            AppHelper.logError("downloadMediaFile: empty file downloaded ", AppConstants.logTag);
            fileLength = -1;
        }
        return fileLength;
    }

    /**
     * True when file resolves to a path strictly inside dir. Comparing canonical paths, with a
     * trailing separator added to the base, keeps a sibling such as /a/bc from passing as inside
     * /a/b, and ".." and symbolic links are resolved first.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }
    /**
     * Many little utility methods used by many of the other classes.
     */

    public static boolean enabled;

    public static int getAppConfigInt(Context context, String key) {
        // A missing key reads as 0.
        return context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * Trims the text, then removes each banned word wherever it occurs. Removal is plain substring
     * replacement, so it also hits matches inside longer words, and the result is not trimmed
     * again. null gives "".
     */
    public static String stripBannedWords(String text) {
        String result = "";
        if (text != null) {
            result = text.trim();
            for (String word : AppConstants.bannedWords) {
                if (result.contains(word)) {
                    result = result.replace(word, "");
                }
            }
        }
        return result;
    }

    /**
     * count spaces built one concatenation at a time, the same result as spaces(count).
     */
    public static String replicateString(int count) {
        String result = "";
        try {
            for (int index = 0; index < count; index++) {
                result = result + " ";
            }
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(activity, "replicateString", e);
        }
        return result;
    }

    /**
     * Removes every dash and slash, so yyyy-MM-dd and yyyy/MM/dd both become yyyyMMdd, while a
     * time part keeps its colons. When the first dash or slash sits at index 0, none of that kind
     * is removed. null gives "".
     */
    public static String stripDateSeparators(String date) {
        if (date == null) {
            return "";
        }
        try {
            if (date.indexOf("-") > 0) {
                date = date.replaceAll("-", "");
            }
            if (date.indexOf("/") > 0) {
                date = date.replaceAll("/", "");
            }
        } catch (Exception e) {
            AppHelper.logException("formatDate", e, AppConstants.logTag);
        }
        return date;
    }

    /**
     * Last sync time stored under LASTSYNCTIME, or 0 when it was never saved.
     */
    public static long getLastSyncTime(VelmetixSync sync) {
        return sync.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).getLong("LASTSYNCTIME", 0L);
    }

    /**
     * Removes each banned word from the field's text, trimming after each removal, and always
     * writes the text back, even when nothing changed.
     */
    public static void stripBannedWordsFromEditText(EditText editText) {
        String text = editText.getText().toString();
        for (String word : AppConstants.bannedWords) {
            if (text.contains(word)) {
                text = text.replace(word, "").trim();
            }
        }
        editText.setText(text);
    }

    /**
     * Pads text with spaces to width, and null counts as "". 'C' adds width / 2 - length / 2
     * spaces in front only and never cuts, so width 10 and "abcd" give three spaces then abcd. For
     * any other align, text longer than width is cut to width; 'L' puts the padding before the
     * text and any other value puts it after.
     */
    public static String addStringPadding(String text, int width, char align) {
        String padding = "";
        if (text == null) {
            text = "";
        }
        try {
            if (align == 'C') {
                int count = width / 2 - text.length() / 2;
                for (int index = 0; index < count; index++) {
                    padding = padding + " ";
                }
                text = padding + text;
            } else {
                if (text.length() > width) {
                    return text.substring(0, width);
                }
                int count = width - text.length();
                for (int index = 0; index < count; index++) {
                    padding = padding + " ";
                }
                if (align == 'L') {
                    text = padding + text;
                } else {
                    text = text + padding;
                }
            }
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(activity, "addStringPadding", e);
        }
        return text;
    }

    /**
     * The result has a two-digit year. The day/month/year branch of formatDate and its fallback
     * branch both give the same day/month/yy text.
     */
    public static String formatDateToDdMmYyyy(String date) {
        return formatDate(date, new SimpleDateFormat("dd/MM/yyyy"));
    }

    /**
     * Reorders an eight-digit date after slashes and dashes are removed. For yyyy-MM-dd the digits
     * are read as day, month and year, so DDMMYYYY becomes YYYY-MM-DD. For dd/MM/yyyy they are
     * read as year, month and day, so YYYYMMDD becomes DD/MM/YYYY. Other formats return the eight
     * digits as they are, and null gives " ".
     */
    public static String getStockExpiryFormattedDate(String date, SimpleDateFormat format) {
        String result = " ";
        if (date != null) {
            try {
                if (date.length() > 0) {
                    if (date.indexOf("/") > 0) {
                        date = date.replaceAll("/", "");
                    }
                    result = (date.indexOf("-") > 0 ? date.replaceAll("-", "") : date).substring(0, 8);
                    if (format.equals(new SimpleDateFormat("yyyy-MM-dd", new Locale("en")))) {
                        result = result.substring(4, 8) + "-" + result.substring(2, 4) + "-" + result.substring(0, 2);
                    } else if (format.equals(new SimpleDateFormat("dd/MM/yyyy", new Locale("en")))) {
                        String year = result.substring(0, 4);
                        String month = result.substring(4, 6);
                        result = result.substring(6, 8) + "/" + month + "/" + year;
                    }
                }
            } catch (Exception e) {
                ViewUtils2.logBaseActivityError(activity, "getStockExpiryFormattedDate", e);
            }
        }
        return result;
    }

    /**
     * Replaces & first, so the entities added after it are not escaped again, then double quotes,
     * apostrophes, > and <. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. null and ""
     * are returned as given.
     */
    public static String escapeXml(String text) {
        if (text != null && !text.isEmpty()) {
            String escaped;
            if (text.contains("&")) {
                escaped = text.replaceAll("&", "&amp;");
            } else {
                escaped = text;
            }
            if (escaped.contains("\"")) {
                escaped = escaped.replaceAll("\"", "&quot;");
            }
            if (escaped.contains("'")) {
                escaped = escaped.replaceAll("'", "&apos;");
            }
            if (escaped.contains(">")) {
                escaped = escaped.replaceAll(">", "&gt;");
            }
            if (text.contains("<")) {
                text = escaped.replaceAll("<", "&lt;");
            } else {
                text = escaped;
            }
        }
        return text;
    }

    // Pads as if every character took two columns
    public static String addDoubleWidthPadding(String text, int width, char align) {
        String padding = "";
        if (text == null) {
            text = "";
        }
        try {
            if (text.length() > width) {
                return text.substring(0, width);
            }
            // Each character counts twice against width, so width 10 and "abc" get 4 spaces. Text
            // longer than width is cut, but text between half the width and the full width gets no
            // padding, since the count is then 0 or less.
            int count = width - text.length() * 2;
            for (int index = 0; index < count; index++) {
                padding = padding + " ";
            }
            if (align == 'L') {
                text = padding + text;
            } else {
                text = text + padding;
            }
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(activity, "addStringPadding", e);
        }
        return text;
    }

    /**
     * Formats with formatDouble at StartupLoader.version decimals.
     */
    public static final String formatDoubleDefault(double dVal) {
        return formatDouble(dVal, StartupLoader.version);
    }

    /**
     * Log text for a sync type from 1 to 5. Any other value gives "Not Found".
     */
    public static String getSyncTypeName(int syncType) {
        switch (syncType) {
            case 1:
                return "SyncType - End of Day - Upload";
            case 2:
                return "SyncType - MidDayUpload";
            case 3:
                return "SyncType - Start Of Day - Download";
            case 4:
                return "SyncType - Auto MidDayUpload";
            case 5:
                return "SyncType - EOD";
            default:
                return "Not Found";
        }
    }

    // Returns the file under the root path, deleting any existing copy first
    public static File prepareNewFile(String fileName) {
        // The File is returned even if the delete fails, and a failure before it is made gives
        // null.
        File file = null;
        try {
            String path = AppConstants.rootPath + "/" + fileName;
            file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            AppHelper.logException("writePDFDoc", e, activity.getClass().getName());
        }
        return file;
    }

    /**
     * Adds days to a yyyy-MM-dd date, rolling over months and years, and returns yyyy-MM-dd.
     * Negative days go back in time, and unparsable text gives null.
     */
    public static String addDaysToDate(int days, String date) {
        String result;
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
            Calendar calendar = Calendar.getInstance(LocationSettings.countryCode.equalsIgnoreCase("US") ? Locale.US : Locale.UK);
            calendar.setTime(format.parse(date));
            calendar.add(Calendar.DATE, days);
            result = format.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Formats a millisecond time with pattern in the default locale and time zone. Gives "" if the
     * pattern is invalid.
     */
    public final static String formatMilliToDate(final long milli, final String pattern) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.format(new Date(milli));

        } catch (Exception e) {
            AppHelper.logException("formatMilliToDate", e, AppConstants.logTag);
        }
        return "";
    }

    /**
     * Same result as getDateDifference(String, String): whole days from end to start, positive
     * when the start is later. Null or empty input gives 0, and a calendar that cannot be made is
     * logged and gives 0.
     */
    public static final long calculateDaysDifference(String startDate, String endDate) {
        Calendar sttDate;
        Calendar edDate2;
        String startCliDate;
        String endCliDate;
        long numberOfDays = 0;

        try {
            if (startDate != null && startDate.length() > 0 && endDate != null && endDate.length() > 0) {
                startCliDate = stripDateSeparators(startDate);
                endCliDate = stripDateSeparators(endDate);
                Calendar start = parseCalendar(startCliDate);
                Calendar end = parseCalendar(endCliDate);
                sttDate = (Calendar) start.clone();
                edDate2 = end;

                sttDate.set(Calendar.HOUR_OF_DAY, 0);
                sttDate.set(Calendar.HOUR, 0);
                sttDate.set(Calendar.MINUTE, 0);
                sttDate.set(Calendar.SECOND, 0);
                sttDate.set(Calendar.MILLISECOND, 0);

                // end comes straight from parseCalendar, so changing it in place affects nothing
                // outside this method.
                edDate2.set(Calendar.HOUR_OF_DAY, 0);
                edDate2.set(Calendar.HOUR, 0);
                edDate2.set(Calendar.MINUTE, 0);
                edDate2.set(Calendar.SECOND, 0);
                edDate2.set(Calendar.MILLISECOND, 0);

                if (sttDate.before(edDate2)) {
                    while (sttDate.before(edDate2)) {
                        sttDate.add(Calendar.DATE, 1);
                        numberOfDays--;
                    }
                } else if (sttDate.after(edDate2)) {
                    while (sttDate.after(edDate2)) {
                        sttDate.add(Calendar.DATE, -1);
                        numberOfDays++;
                    }
                } else if (sttDate.equals(edDate2)) {
                }
            }
        } catch (Exception e) {
            AppHelper.logException("calculateDaysDifference", e, AppConstants.logTag);
        }

        return numberOfDays;
    }

    /**
     * Formats with the configured language's grouping and decimal symbols and at most
     * formattedLength decimals. Trailing zeros are dropped, and rounding is NumberFormat's default
     * half-even. With language en and 2 decimals, 1234.5 gives "1,234.5"; with de it gives
     * "1.234,5".
     */
    public static final String formatDouble(final double doubleVal, final int formattedLength) {
        String sFormattedV = "";
        try {
            Locale locale = new Locale(LocationSettings.languageCode);
            NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
            numberFormat.setMaximumFractionDigits(formattedLength);
            sFormattedV = numberFormat.format(doubleVal);
        } catch (Exception e) {
            AppHelper.writeLog(Log.INFO, "Exception in formatDoubleToString " + e, AppConstants.logTag);
            sFormattedV = "";
        }

        return sFormattedV;
    }

    /**
     * Formats a number to a given number of decimal places.
     * </P>
     *
     * @param dVal            The number to format.
     * @param formattedLength The number of decimal places to format to.
     * @return The formatted number as a {@link String}
     */
    public static final String formatDoubleGrouped(double dVal, final int formattedLength) {
        // Rounds with roundDecimal first, then formats with grouping and exactly formattedLength
        // decimals in the default locale. For 2 the format becomes "%,.02f", whose precision reads
        // as 2, so 1234.567 gives "1,234.57" in English. Errors, such as a negative length, give
        // "".
        String sFormattedV = "";
        try {
            dVal = roundDecimal(dVal, formattedLength);
            sFormattedV = String.format("%,.0" + formattedLength + "f", dVal);
        } catch (Exception e) {
        }

        return sFormattedV;
    }

    /**
     * Appends dataText, encoded in the default charset, to fileName in the app's external files
     * folder, creating the file on first use. Failures are logged, and activity must be set.
     */
    public static void writeToFile(String dataText, String fileName) {
        File compsFile;
        FileOutputStream outputFile;
        String finalPath;

        finalPath = AppUtils.activity.getApplicationContext().getExternalFilesDir("") + "/" + fileName;

        AppHelper.writeLogWithLevel(Log.INFO, ViewUtils2.concatTwo("writeToFile for start :", fileName), AppUtils.activity.getClass().getSimpleName(), "NAV");

        compsFile = new File(finalPath);
        outputFile = null;
        try {

            // An existing file is opened in append mode, so repeated calls add to it rather than
            // replace it.
            if (compsFile.exists()) {
                outputFile = new FileOutputStream(compsFile, true);
                outputFile.write(dataText.getBytes());
                outputFile.flush();
            } else {
                compsFile.createNewFile();
                outputFile = new FileOutputStream(compsFile);
                outputFile.write(dataText.getBytes(), 0, dataText.getBytes().length);
                outputFile.flush();
            }

        } catch (Exception e) {
            AppHelper.logException("writeToFile", e, AppConstants.logTag);
        } finally {
            if (outputFile != null) {
                try {
                    outputFile.flush();
                    outputFile.close();
                } catch (Exception e) {
                    AppHelper.logException("writeToFile", e, AppConstants.logTag);
                }
            }
        }
    }

    /**
     * Like formatDouble, but a result that has a dot and a fraction length other than
     * formattedLength is redone with a fixed pattern in the default locale. For 2, 2.5 first gives
     * "2.5" and then "2.50". A result without a dot is kept, such as "3" for 3.0 or "2,5" in a
     * comma language. Lengths above 7 fall back to two decimals, and a null language counts as en.
     */
    public static final String formatDouble2(double doubleVal, int formattedLength) {
        String sFormattedV = "";
        try {
            String lang = LocationSettings.languageCode;
            if (lang == null)
                lang = "en";

            Locale locale = new Locale(lang);
            NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
            numberFormat.setMaximumFractionDigits(formattedLength);
            sFormattedV = numberFormat.format(doubleVal);

            if (formattedLength > 0) {
                if (sFormattedV.contains(".")) {
                    String[] pts = sFormattedV.split("\\.");
                    int infoLength = 0;
                    try {
                        infoLength = pts[1].length();
                    } catch (Exception e) {
                    }

                    if (infoLength != formattedLength) {
                        NumberFormat f_0 = new DecimalFormat("0.0000000");
                        NumberFormat f0 = new DecimalFormat("0.000000");
                        NumberFormat f1 = new DecimalFormat("0.00000");
                        NumberFormat f2 = new DecimalFormat("0.0000");
                        NumberFormat f3 = new DecimalFormat("0.000");
                        NumberFormat f4 = new DecimalFormat("0.00");
                        NumberFormat f5 = new DecimalFormat("0.0");
                        try {
                            switch (formattedLength) {
                                case 1:
                                    sFormattedV = f5.format(doubleVal);
                                    break;
                                case 2:
                                    sFormattedV = f4.format(doubleVal);
                                    break;
                                case 3:
                                    sFormattedV = f3.format(doubleVal);
                                    break;
                                case 4:
                                    sFormattedV = f2.format(doubleVal);
                                    break;
                                case 5:
                                    sFormattedV = f1.format(doubleVal);
                                    break;
                                case 6:
                                    sFormattedV = f0.format(doubleVal);
                                    break;
                                case 7:
                                    sFormattedV = f_0.format(doubleVal);
                                    break;
                                default:
                                    sFormattedV = f4.format(doubleVal);
                            }
                        } catch (Exception e) {
                            AppHelper.writeLog(Log.INFO, "Exception in formatDoubleToStringV2 " + e, AppConstants.logTag);
                        }
                    }

                }
            }

        } catch (Exception e) {
            AppHelper.writeLog(Log.INFO, "Exception in formatDoubleToStringV2 " + e, AppConstants.logTag);
        }

        return sFormattedV;
    }

    /**
     * The 14-digit yyyyMMddHHmmss text of millis in GMT, which does not depend on the device time
     * zone.
     */
    public static String formatGmtTimestamp(long millis) {
        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", new Locale("en"));
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }

    /**
     * Chooses the shrink factor for decoding an image toward reqWidth by reqHeight. The height and
     * width ratios are rounded and the smaller one is taken, and the loop below then raises the
     * factor while the total pixel count is still more than twice the requested area.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);


            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // This offers some additional logic in case the image has a strange
        // aspect ratio. For example, a panorama may have a much larger
        // width than height. In these cases the total pixels might still
        // end up being too large to fit into the memory of the device.
        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // A 20000 by 3000 panorama against 1920 by 1080 starts at 3, the height ratio. It is
        // raised to 4, because 60,000,000 / 9 is above the cap of 4,147,200 and 60,000,000 / 16 is
        // not.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Formats with the configured language and StartupLoader.version maximum decimals, then makes
     * sure there are at least two decimals after a dot. In English with version 3, 1234.5 gives
     * "1,234.50" and 1234 gives "1,234.00". With useSeparator false the commas are removed in
     * those two cases, but a fraction of two or more digits is left as formatted, commas included.
     */
    public static final String formatDoubleWithDots(final double doubleVal, final boolean useSeparator) {
        String sFormattedV = "";
        try {
            Locale locale = new Locale(LocationSettings.languageCode);
            NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
            numberFormat.setMaximumFractionDigits(StartupLoader.version);
            sFormattedV = numberFormat.format(doubleVal);

            if (!sFormattedV.contains(".")) {

                if (useSeparator)
                    sFormattedV = sFormattedV + ".00";
                else {

                    sFormattedV = sFormattedV.replace(",", "") + ".00";
                }
            } else {
                String infoNum;
                infoNum = sFormattedV.substring(sFormattedV.lastIndexOf(".") + 1, sFormattedV.length());

                if (infoNum.length() < 2) {
                    String fixed;
                    fixed = infoNum.concat("0");

                    if (useSeparator) {
                        sFormattedV = sFormattedV.substring(0, sFormattedV.lastIndexOf("."));
                        sFormattedV = sFormattedV + "." + fixed;
                    } else {

                        sFormattedV = sFormattedV.substring(0, sFormattedV.lastIndexOf("."));
                        sFormattedV = sFormattedV.replace(",", "");
                        sFormattedV = sFormattedV + "." + fixed;
                    }
                }

            }
        } catch (Exception e) {
            AppHelper.writeLog(Log.INFO, "Exception in formatDoubleToStringWithDots " + e, AppConstants.logTag);

        }

        return sFormattedV;
    }

    // Takes the HH:mm part after the date and returns it as HH.mm
    public static String extractTimeFromDate(String dateTime) {
        // For text longer than ten characters, returns characters 9 to 13 after separator removal,
        // with the colon turned into a dot, so a yyyy-MM-dd HH:mm:ss value gives HH.mm. Shorter or
        // null text gives "00.00".
        String time;
        if (dateTime != null && dateTime.length() > 10) {
            time = stripDateSeparators(dateTime).substring(9);
            if (time.length() >= 5) {
                time = time.substring(0, 5).replaceAll(":", ".");
            }
        } else {
            time = "00.00";
        }
        return time;
    }

    /**
     * Elapsed time from startTime to endTime, both in dd/MM/yyyy HH:mm:ss. The hours go before the
     * dot and the minutes, as hundredths of an hour, after it: 1 h 30 min gives 1.50, and 1 h 5
     * min gives 1.08 because 5 * 100 / 60 is 8 in integer division. An empty start gives 0.
     */
    public static final double formatTimeAsDouble(String startTime, String endTime) {
        DateFormat sdtf;
        double formattedValue = 0;
        try {

            if (startTime != null && !startTime.equals("")) {

                sdtf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                Date dateStart = sdtf.parse(startTime);
                Date dateEnd = sdtf.parse(endTime);

                long difference = dateEnd.getTime() - dateStart.getTime();
                long induvidualSeconds = difference / 1000;

                long remainingMinutes = induvidualSeconds / 60;

                long decimalMinutes = remainingMinutes % 60;
                long finalMinutes = decimalMinutes * 100 / 60;

                long hours = induvidualSeconds / 60 / 60;

                formattedValue = Double.valueOf(String.valueOf(hours) + "." + (finalMinutes < 10 ? "0" : "") + String.valueOf(finalMinutes));

            }
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(activity, "calculateTimeDiff", e);
        }

        return formattedValue;
    }

    /**
     * Plain decimal text with a dot, no grouping and up to 40 decimals, so 1234.5 gives "1234.5"
     * and 2.0 gives "2". The US and UK symbol sets both write a dot. A null countryCode gives "".
     */
    public static final String formatDoubleNoLocale(double doubleVal) {
        String sFormattedV = "";
        try {
            Locale locale;
            if (LocationSettings.countryCode.equalsIgnoreCase("US")) {
                locale = Locale.US;
                DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);

                String pattern = "#.########################################";

                DecimalFormat decimalFormat = new DecimalFormat(pattern, symbols);

                sFormattedV = decimalFormat.format(doubleVal);
            } else {
                locale = Locale.UK;
                DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);

                String pattern = "#.########################################";

                DecimalFormat decimalFormat = new DecimalFormat(pattern, symbols);
                sFormattedV = decimalFormat.format(doubleVal);
            }

        } catch (Exception e) {
            AppHelper.writeLog(Log.INFO, "Exception in formatDoubleToStringWithoutLocale " + e, AppConstants.logTag);
            sFormattedV = "";
        }

        return sFormattedV;

    }

    /**
     * Total size of the data partition in binary megabytes. The block size and block count are
     * widened to long before they are multiplied, so large partitions do not overflow.
     */
    public static final long getTotalStorageMb() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long bytesAvailable;
        bytesAvailable = (long) stat.getBlockSize() * (long) stat.getBlockCount();
        return bytesAvailable / (1024 * 1024);
    }

    /**
     * False when mode is below LocationSettings.batteryThreshold, otherwise true.
     */
    public static final boolean checkBatteryThreshold() {
        boolean retVal = true;
        try {
            if (AppUtils.mode < LocationSettings.batteryThreshold) {
                return false;
            }
        } catch (Exception e) {
            AppHelper.logException("checkBatteryThreshold ", e, AppConstants.logTag);
        }

        return retVal;
    }

    /**
     * Like formatDoubleGrouped but without grouping, so 1234.567 with 2 gives "1234.57" in
     * English.
     */
    public static final String formatDoubleNoGroup(double dVal, final int formattedLength) {
        String sFormattedV = "";
        try {
            dVal = roundDecimal(dVal, formattedLength);
            sFormattedV = String.format("%.0" + formattedLength + "f", dVal);
        } catch (Exception e) {
        }

        return sFormattedV;
    }

    // Quotes the value for SQL, or returns Null when it is empty
    public static String checkForNullStrings(String value) {
        // Single quotes are doubled for SQL and the content is trimmed inside the quotes, so it's
        // becomes 'it''s' and "  " becomes ''. Only null and "" give Null.
        String quoted;
        try {
            quoted = value != null && !value.equals("") ? "'" + value.replace("'", "''").trim() + "'" : "Null";
        } catch (Exception e) {
            AppHelper.logException("checkForNullStrings", e, AppConstants.logTag);
            quoted = null;
        }
        return quoted;
    }

    /**
     * Derives a numeric password from seed and today's UTC date. "8" is appended to seed, each
     * prefix of that text is read as a number with toInt and weighted by its length, the date as
     * yyMMdd is added, and the digits of the total are reversed. For seed "12", the prefixes 1, 12
     * and 128 give 1 + 24 + 384 = 409 before the date is added. A prefix that is not numeric adds
     * 0.
     */
    public static String generatePassword(String seed) {
        String password;
        try {
            String source = seed + "8";
            int sum = 0;
            for (int index = 1; index <= source.length(); index++) {
                sum += toInt(source.substring(0, index)) * index;
            }
            int total = sum + toInt(formatUtcNow("yyMMdd"));
            password = new StringBuffer(String.valueOf(total)).reverse().toString();
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(activity, "generatePassword", e);
            password = "";
        }
        return password;
    }

    /**
     * Current time formatted with pattern in UTC, using English.
     */
    public static final String formatUtcNow(String pattern) {
        SimpleDateFormat sdfDate = new SimpleDateFormat(pattern, new Locale("en"));
        sdfDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdfDate.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Like checkForNullStrings without the quotes: single quotes are doubled and the text is
     * trimmed. null, "" and any casing of null give "".
     */
    public static String checkForNullStringsWithoutSingleQuote(String value) {
        String result = "";
        if (value != null) {
            try {
                if (value.length() != 0 && !value.equalsIgnoreCase("null")) {
                    result = value.replace("'", "''").trim();
                }
            } catch (Exception e) {
                AppHelper.logException("checkForNullStringsWithoutSingleQuote", e, AppConstants.logTag);
            }
        }
        return result;
    }

    /**
     * Dialog theme style for indices 1 to 12. Index 4 and any other value use style 4.
     */
    public static int getDialogTheme(int themeIndex) {
        int theme = R.style.theme_dlg_velmetix_4;
        switch (themeIndex) {
            case 1:
                theme = R.style.theme_dlg_velmetix_1;
                break;
            case 2:
                theme = R.style.theme_dlg_velmetix_2;
                break;
            case 3:
                theme = R.style.theme_dlg_velmetix_3;
                break;
            case 5:
                theme = R.style.theme_dlg_velmetix_5;
                break;
            case 6:
                theme = R.style.theme_dlg_velmetix_6;
                break;
            case 7:
                theme = R.style.theme_dlg_velmetix_7;
                break;
            case 8:
                theme = R.style.theme_dlg_velmetix_8;
                break;
            case 9:
                theme = R.style.theme_dlg_velmetix_9;
                break;
            case 10:
                theme = R.style.theme_dlg_velmetix_10;
                break;
            case 11:
                theme = R.style.theme_dlg_velmetix_11;
                break;
            case 12:
                theme = R.style.theme_dlg_velmetix_12;
                break;
            default:
                break;
        }
        return theme;
    }

    /**
     * Seconds part of the time left until LocationSettings.waitingEndMillis. 125000 ms left gives
     * 125 s, and 125 % 60 gives " 5 Sec". The variable min holds that seconds remainder.
     */
    public static final String getWaitingTimeForSync(long milli) {
        String waitingTime = "";

        try {
            long sec = (LocationSettings.waitingEndMillis - milli) / 1000;
            long min = sec % 60;

            waitingTime = " " + min + " Sec";

        } catch (Exception e) {
            AppHelper.logException("getWaitingTimeForSync", e, activity.getClass().getName());
            waitingTime = "";
        }

        return waitingTime;
    }


    /**
     * Caps a promotion amount by up to four budgets and returns the amount that may still be
     * given. The checks are the cap quota when quantitySource is 1, the location quota when
     * checkLocationQuota is 1, then route and customer as quotaSource selects. They run only when
     * action is 2 or the print mode and phase is 1; otherwise promoAmount comes back unchanged. A
     * lookup of -1 means no quota and leaves the amount as it is. User messages are collected in
     * the application object's companyName and serverUrl, and codes in PromotionCalculator2 texts.
     */
    public static double checkQuotaBudget(Context context, int action, int phase, int quotaSource, double promoAmount, int locationName, String promoDescription, int promoType, String promo3, String promoUom, double sumOtherPromoAmounts, String promo5, int type, String quotaDescription, int no_decimal_places, int checkLocationQuota, int quantitySource, double qtyFactor) {
        double adjustedAmount = promoAmount;
        try {
            int getPLEQuota;
            int getPRBQuota;
            // quotaSource selects which of the route and customer checks apply
            if (quotaSource == 3) {
                getPRBQuota = 1;
                getPLEQuota = 1;
            } else if (quotaSource == 1) {
                getPRBQuota = 1;
                getPLEQuota = 0;
            } else if (quotaSource == 2) {
                getPRBQuota = 0;
                getPLEQuota = 1;
            } else if (quotaSource == 0) {
                getPRBQuota = 0;
                getPLEQuota = 0;
            } else {
                getPRBQuota = 0;
                getPLEQuota = 0;
            }
            VelmetixPreSalesMain appConf = (VelmetixPreSalesMain) context.getApplicationContext();
            // Both message fields are cleared first, so they hold only text from this call. A type
            // of 0 turns the messages on.
            appConf.serverUrl = "";
            appConf.companyName = "";

            if ((action == 2 || action == AppHelper.printMode) && phase == 1) {
                if (quantitySource == 1) {

                    double capQuota = PromotionUtils.getCapQuota(activity, locationName, type, promo3);

                    AppHelper.logTrace("getCapQuota: " + capQuota);

                    double currentQuotaBalance = capQuota;

                    if (capQuota != -1) {
                        // Other header promotions with the same promotion code at a different
                        // location are taken off the cap. Types 1 to 3 use weight times volume,
                        // types 4 and 7 the unit price, and other types the weight.
                        for (DocumentState objList : (ArrayList<DocumentState>) PromotionCalculator2.headerPromos) {
                            if (objList.getCustomerName() != null && promo3 != null && (objList.getCustomerName().equals(promo3) && objList.getWarehouseId() != locationName)) {
                                if (promoType == 1 || promoType == 2 || promoType == 3) {
                                    currentQuotaBalance = currentQuotaBalance - (objList.getWeight() * objList.getVolume());
                                } else if (promoType == 4 || promoType == 7) {
                                    currentQuotaBalance = currentQuotaBalance - objList.getUnitPrice();
                                } else {
                                    currentQuotaBalance = currentQuotaBalance - objList.getWeight();
                                }
                            }
                        }

                        // Example: a cap of 100 with another location's promotion of 30 leaves 70.
                        // With 10 already used by other promotions the balance is 60, so a
                        // promoAmount of 80 is cut to 60 + 10 = 70 and the reduction message is
                        // added.
                        double newBalance = currentQuotaBalance - sumOtherPromoAmounts;
                        if (newBalance > 0) {
                            if (newBalance < promoAmount) {
                                if (type == 0) {
                                    if (promoType != 4 && promoType != 7) {
                                        appConf.companyName = appConf.companyName + promo5 + " , " + promoDescription + " : " + activity.getString(R.string.Msg_Amount_Red_From) + " " + formatDoubleDefault(promoAmount) + " " + activity.getString(R.string.Msg_Red_To) + " " + (newBalance > 0 ? formatDoubleDefault(newBalance) : 0);
                                    } else {
                                        String reducedValue = AppHelper.setUnitDisplay(promoAmount, no_decimal_places, context, promoUom, quotaDescription, true);
                                        String balanceValue = AppHelper.setUnitDisplay(newBalance, no_decimal_places, context, promoUom, quotaDescription, true);
                                        appConf.companyName = appConf.companyName + promo5 + " , " + promoDescription + " : " + activity.getString(R.string.Msg_Quantity_Red_From) + " " + reducedValue + " " + activity.getString(R.string.Msg_Red_To) + " " + (newBalance > 0 ? balanceValue : 0);
                                    }
                                    appConf.companyName = appConf.companyName + "\n";
                                }
                                if (newBalance > 0) {
                                    adjustedAmount = newBalance + sumOtherPromoAmounts;
                                } else {
                                    adjustedAmount = 0;
                                }
                            }
                            // Reads the shared context; the value itself is not used
                            if (promo3 != null && !promo3.equals("")) {
                                Context sharedContext = PromotionCalculator2.context;
                            } else {
                                Context sharedContext = PromotionCalculator2.context;
                            }
                        } else if (newBalance == 0) {
                            adjustedAmount = 0;
                            if (type == 0) {
                                if (promoType != 4 && promoType != 7) {
                                    appConf.companyName = appConf.companyName + promo5 + " , " + promoDescription + activity.getString(R.string.LblText_CapBudgetZero);
                                } else {
                                    appConf.companyName = appConf.companyName + promo5 + " , " + promoDescription + activity.getString(R.string.LblText_CapQuotaZero);
                                }
                                appConf.companyName = appConf.companyName + "\n";
                            }
                        } else if (newBalance < 0 && currentQuotaBalance != -1) {
                            if (currentQuotaBalance < promoAmount) {
                                if (type == 0) {
                                    if (promoType != 4 && promoType != 7) {
                                        appConf.companyName = appConf.companyName + promo5 + " , " + promoDescription + " : " + appConf.getString(R.string.Msg_Amount_Red_From) + " " + formatDoubleDefault(promoAmount) + " " + appConf.getString(R.string.Msg_Red_To) + " " + (currentQuotaBalance > 0 ? formatDoubleDefault(currentQuotaBalance) : 0);
                                    } else {
                                        String reducedValue = AppHelper.setUnitDisplay(promoAmount, no_decimal_places, context, promoUom, quotaDescription, true);
                                        String balanceValue = AppHelper.setUnitDisplay(currentQuotaBalance, no_decimal_places, context, promoUom, quotaDescription, true);
                                        appConf.companyName = appConf.companyName + promo5 + " , " + promoDescription + " : " + appConf.getString(R.string.Msg_Quantity_Red_From) + " " + reducedValue + " " + appConf.getString(R.string.Msg_Red_To) + " " + (currentQuotaBalance > 0 ? balanceValue : 0);
                                    }
                                    appConf.companyName = appConf.companyName + "\n";
                                }
                                adjustedAmount = currentQuotaBalance > 0 ? currentQuotaBalance : 0;
                            }
                        } else if (newBalance < 0 && capQuota != -1) {
                            adjustedAmount = 0;
                        }
                    }
                }

                // The location check starts from adjustedAmount as the cap check left it. For type
                // 4 with quotaLoadingAt 1, the amount is scaled by qtyFactor before the
                // comparison.
                if (checkLocationQuota == 1) {
                    double promoAmtForLocationQty;

                    if (promoType == 4 && QuotaLoadingSettings.quotaLoadingAt == 1) {
                        promoAmtForLocationQty = (qtyFactor * adjustedAmount);
                    } else {
                        promoAmtForLocationQty = adjustedAmount;
                    }
                    double reduceQuota = PromotionUtils.getPendingLocationQuota(activity, locationName, promo3, type);
                    AppHelper.logTrace("getPendingLocationQuota: " + reduceQuota);
                    double locationBalanceAmount = reduceQuota;
                    if (reduceQuota != -1) {
                        double exitingPromoAmount = 0.00;
                        // Unlike the cap loop, with quotaLoadingAt 1 a type 4 or 7 entry takes off
                        // qtyFactor rather than its unit price.
                        for (int count = 0; count < PromotionCalculator2.headerPromos.size(); count++) {
                            DocumentState pCollection = (DocumentState) PromotionCalculator2.headerPromos.get(count);
                            if (pCollection.getCustomerName() != null && promo3 != null && pCollection.getCustomerName().equals(promo3) && pCollection.getWarehouseId() != locationName) {
                                if (promoType == 1 || promoType == 2 || promoType == 3) {
                                    exitingPromoAmount = (pCollection.getWeight() * pCollection.getVolume());
                                } else if (promoType == 4 || promoType == 7) {
                                    if (QuotaLoadingSettings.quotaLoadingAt == 1) {
                                        exitingPromoAmount = qtyFactor;
                                    } else {
                                        exitingPromoAmount = pCollection.getUnitPrice();
                                    }
                                } else {
                                    exitingPromoAmount = pCollection.getWeight();
                                }
                                locationBalanceAmount = locationBalanceAmount - exitingPromoAmount;
                            }
                        }

                        // Include the previous order's promo value
                        int salesmanId = appConf.salesmanId;
                        // When a salesman is known, getPreviousTrnTotal for this location, type
                        // and code is added back to the balance.
                        if (salesmanId != -1 && reduceQuota != -1) {
                            locationBalanceAmount = PromotionUtils.getPreviousTrnTotal(activity, salesmanId, locationName, promoType, promo3) + locationBalanceAmount;
                            AppHelper.logTrace("getPreviousOrderPromoValue : " + locationBalanceAmount);
                        }
                    }

                    double newBalance = locationBalanceAmount - sumOtherPromoAmounts;

                    if (newBalance > 0) {
                        // Both sides are rounded to three decimals, so tiny floating-point
                        // differences do not trigger a reduction.
                        if (roundValue(newBalance, 3) < roundValue(promoAmtForLocationQty, 3)) {
                            if (type == 0) {

                                // confirmExit is set together with the message, whose text lists
                                // the code, the description, the requested amount and the
                                // available budget or quota.
                                appConf.confirmExit = true;
                                String customerAmountText = activity.getString(R.string.LblText_Promo_Code) + " " + promo5 + "\n";
                                customerAmountText = customerAmountText + activity.getString(R.string.LblText_Promo_Description) + " " + promoDescription + "\n";
                                if (promoType != 4 && promoType != 7) {
                                    customerAmountText = customerAmountText + activity.getString(R.string.LblText_Promo_Amt) + " " + formatDoubleDefault(sumOtherPromoAmounts + promoAmtForLocationQty) + "\n";
                                    customerAmountText = customerAmountText + activity.getString(R.string.LblText_Available_Budget) + " " + formatDoubleDefault(reduceQuota) + "\n";
                                    appConf.serverUrl = appConf.serverUrl + customerAmountText;
                                } else {
                                    String promoAmountText = AppHelper.setUnitDisplay(sumOtherPromoAmounts + promoAmtForLocationQty, no_decimal_places, context, promoUom, quotaDescription, true);
                                    String locationAmountText = AppHelper.setUnitDisplay(reduceQuota, no_decimal_places, context, promoUom, quotaDescription, true);
                                    customerAmountText = customerAmountText + activity.getString(R.string.LblText_Promo_Qty) + " " + promoAmountText + "\n";
                                    customerAmountText = customerAmountText + activity.getString(R.string.LblText_Available_Cap_Quota) + " " + locationAmountText + "\n";
                                    appConf.serverUrl = appConf.serverUrl + customerAmountText;
                                }
                                appConf.serverUrl = appConf.serverUrl + "\n";
                            }
                            if (newBalance > 0) {
                                promoAmtForLocationQty = newBalance + sumOtherPromoAmounts;
                            } else {
                                promoAmtForLocationQty = 0;
                            }
                        }
                        // Whenever the location balance is positive, the promotion code is
                        // appended to cachedText2 with a leading comma. The location id is used
                        // instead when the code is empty. Repeated calls append the same entry
                        // again.
                        if (promo3 != null && !promo3.equals("")) {
                            PromotionCalculator2.cachedText2 += "," + promo3;
                        } else {
                            PromotionCalculator2.cachedText2 += "," + locationName;
                        }
                    } else if (newBalance == 0) {
                        appConf.companyName = "";
                        if (type == 0) {
                            if (promoType != 4 && promoType != 7) {
                                appConf.serverUrl = appConf.serverUrl + promo5 + " , " + promoDescription + activity.getString(R.string.LblText_Location_BudgetZero);
                            } else {
                                appConf.serverUrl = appConf.serverUrl + promo5 + " , " + promoDescription + activity.getString(R.string.LblText_Location_QuotaZero);
                            }
                            appConf.serverUrl = appConf.serverUrl + "\n";
                        }
                        promoAmtForLocationQty = 0;
                    } else if (newBalance < 0 && locationBalanceAmount != -1) {
                        if (locationBalanceAmount < promoAmtForLocationQty) {
                            if (type == 0) {
                                if (promoType != 4 && promoType != 7) {
                                    appConf.serverUrl = appConf.serverUrl + promo5 + " , " + promoDescription + " : " + activity.getString(R.string.Msg_Amount_Red_From) + " " + formatDoubleDefault(promoAmtForLocationQty) + " " + activity.getString(R.string.Msg_Red_To) + " " + (locationBalanceAmount > 0 ? formatDoubleDefault(locationBalanceAmount) : 0);
                                } else {
                                    String reduceQuotaText = AppHelper.setUnitDisplay(promoAmtForLocationQty, no_decimal_places, context, promoUom, quotaDescription, true);
                                    String reduceQuotaBalance = AppHelper.setUnitDisplay(locationBalanceAmount, no_decimal_places, context, promoUom, quotaDescription, true);

                                    appConf.serverUrl = appConf.serverUrl + promo5 + " , " + promoDescription + " : " + activity.getString(R.string.Msg_Quantity_Red_From) + " " + reduceQuotaText + " " + activity.getString(R.string.Msg_Red_To) + " " + (locationBalanceAmount > 0 ? reduceQuotaBalance : 0);
                                }
                                appConf.serverUrl = appConf.serverUrl + "\n";
                            }
                            if (locationBalanceAmount > 0) {
                                promoAmtForLocationQty = locationBalanceAmount;
                            } else {
                                promoAmtForLocationQty = 0;
                            }
                        }
                    } else if (newBalance < 0 && reduceQuota != -1) {
                        promoAmtForLocationQty = 0;
                    }
                    // The location result replaces adjustedAmount only when quotaLoadingAt is 0.
                    // Otherwise this block only produces messages and cachedText2 entries.
                    if (QuotaLoadingSettings.quotaLoadingAt == 0) {
                        adjustedAmount = promoAmtForLocationQty;
                    }
                }

                // Route check, used when quotaSource is 1 or 3. It compares against adjustedAmount
                // as it stands after the earlier checks.
                if (getPRBQuota == 1) {
                    double rBalanceRemain = PromotionUtils.getPendingRouteQuota(locationName, RouteControlRepository.routeNumber, type, activity, promo3);
                    AppHelper.logTrace("getPendingRouteQuota: " + rBalanceRemain);
                    double reduceQuota = rBalanceRemain;

                    if (reduceQuota != -1) {
                        double exitingPromoAmount = 0.00;
                        for (int count = 0; count < PromotionCalculator2.headerPromos.size(); count++) {
                            DocumentState pCollection = (DocumentState) PromotionCalculator2.headerPromos.get(count);

                            if (pCollection.getCustomerName() != null && promo3 != null && pCollection.getCustomerName().equals(promo3) && pCollection.getWarehouseId() != locationName) {
                                if (promoType == 1 || promoType == 2 || promoType == 3) {
                                    exitingPromoAmount = (pCollection.getWeight() * pCollection.getVolume());
                                } else if (promoType == 4 || promoType == 7) {
                                    exitingPromoAmount = pCollection.getUnitPrice();
                                } else {
                                    exitingPromoAmount = pCollection.getWeight();
                                }
                                rBalanceRemain = rBalanceRemain - exitingPromoAmount;
                            }
                        }

                        // Include the previous order's promo value
                        int salesmanId = appConf.salesmanId;
                        if (salesmanId != -1 && reduceQuota != -1) {
                            rBalanceRemain = PromotionUtils.getPreviousTrnTotal(activity, salesmanId, locationName, promoType, promo3) + rBalanceRemain;
                            AppHelper.logTrace("getPreviousOrderPromoValue : " + rBalanceRemain);
                        }
                    }

                    double newBalance = rBalanceRemain - sumOtherPromoAmounts;
                    if (newBalance > 0) {
                        if (newBalance < adjustedAmount) {
                            if (type == 0) {
                                if (promoType != 4 && promoType != 7) {
                                    // The route messages assign serverUrl rather than append to
                                    // it, so they replace any location message written above. The
                                    // customer check below does the same.
                                    appConf.serverUrl = promo5 + " , " + promoDescription + " : " + activity.getString(R.string.Msg_Amount_Red_From) + " " + formatDoubleDefault(promoAmount) + " " + activity.getString(R.string.Msg_Red_To) + " " + (newBalance > 0 ? formatDoubleDefault(newBalance) : 0);
                                } else {
                                    String promoAmountStr = AppHelper.setUnitDisplay(promoAmount, no_decimal_places, context, promoUom, quotaDescription, true);
                                    String newBalanceStr = AppHelper.setUnitDisplay(newBalance, no_decimal_places, context, promoUom, quotaDescription, true);

                                    appConf.serverUrl = promo5 + " , " + promoDescription + " : " + activity.getString(R.string.Msg_Quantity_Red_From) + " " + promoAmountStr + " " + activity.getString(R.string.Msg_Red_To) + " " + (newBalance > 0 ? newBalanceStr : 0);
                                }
                                appConf.serverUrl = appConf.serverUrl + "\n";
                            }
                            if (newBalance > 0) {
                                adjustedAmount = newBalance + sumOtherPromoAmounts;
                            } else {
                                adjustedAmount = 0;
                            }
                        }
                        // A positive route balance records the code, or the location id when the
                        // code is blank, in pendingText, with a leading comma on each call.
                        if (promo3 != null && !promo3.trim().isEmpty()) {
                            PromotionCalculator2.pendingText += "," + promo3;
                        } else {
                            PromotionCalculator2.pendingText += "," + locationName;
                        }

                    } else {
                        if (newBalance == 0) {
                            adjustedAmount = 0;
                            if (type == 0) {
                                if (promoType != 4 && promoType != 7) {
                                    appConf.serverUrl = promo5 + " , " + promoDescription + activity.getString(R.string.LblText_BudgetZero);
                                } else {
                                    appConf.serverUrl = promo5 + " , " + promoDescription + activity.getString(R.string.LblText_QuotaZero);
                                }
                                appConf.serverUrl = appConf.serverUrl + "\n";
                            }
                        } else if (newBalance < 0 && rBalanceRemain != -1) {
                            if (rBalanceRemain < adjustedAmount) {
                                if (type == 0) {
                                    if (promoType != 4 && promoType != 7) {
                                        appConf.serverUrl = promo5 + " , " + promoDescription + " : " + activity.getString(R.string.Msg_Amount_Red_From) + " " + formatDoubleDefault(promoAmount) + " " + activity.getString(R.string.Msg_Red_To) + " " + (rBalanceRemain > 0 ? formatDoubleDefault(rBalanceRemain) : 0);
                                    } else {
                                        String promoAmountStr = AppHelper.setUnitDisplay(promoAmount, no_decimal_places, context, promoUom, quotaDescription, true);
                                        String newBalanceStr = AppHelper.setUnitDisplay(rBalanceRemain, no_decimal_places, context, promoUom, quotaDescription, true);
                                        appConf.serverUrl = promo5 + " , " + promoDescription + " : " + activity.getString(R.string.Msg_Quantity_Red_From) + " " + promoAmountStr + " " + activity.getString(R.string.Msg_Red_To) + " " + (rBalanceRemain > 0 ? newBalanceStr : 0);
                                    }
                                    appConf.serverUrl = appConf.serverUrl + "\n";
                                }
                                if (rBalanceRemain > 0) {
                                    adjustedAmount = rBalanceRemain;
                                } else {
                                    adjustedAmount = 0;
                                }
                            }
                        } else if (newBalance < 0 && reduceQuota != -1) {
                            adjustedAmount = 0;
                        }
                    }
                }
                // Customer check, used when quotaSource is 2 or 3, with the current customer id
                // from CustomerData.
                if (getPLEQuota == 1) {
                    double cBalanceAmount = PromotionUtils.getPendingCustomerQuota(activity, locationName, CustomerData.getCustomerId(), promo3);
                    AppHelper.logTrace("getPendingCustomerQuota Customer : " + cBalanceAmount);

                    double getCQSBalanceAfterOrders = cBalanceAmount;

                    if (getCQSBalanceAfterOrders != -1) {
                        double promoValue = 0.00;
                        for (int count = 0; count < PromotionCalculator2.headerPromos.size(); count++) {
                            DocumentState pCollection = (DocumentState) PromotionCalculator2.headerPromos.get(count);
                            if (pCollection.getCustomerName() != null && promo3 != null && pCollection.getCustomerName().equals(promo3) && pCollection.getWarehouseId() != locationName) {
                                if (promoType == 1 || promoType == 2 || promoType == 3) {
                                    promoValue = (pCollection.getWeight() * pCollection.getVolume());
                                } else if (promoType == 4 || promoType == 7) {
                                    promoValue = pCollection.getUnitPrice();
                                } else {
                                    promoValue = pCollection.getWeight();
                                }
                                cBalanceAmount -= promoValue;
                            }
                        }
                        // Include the previous order's promo value
                        int salesmanId = appConf.salesmanId;
                        if (salesmanId != -1 && getCQSBalanceAfterOrders != -1) {
                            cBalanceAmount = PromotionUtils.getPreviousTrnTotal(activity, salesmanId, locationName, promoType, promo3) + cBalanceAmount;
                            AppHelper.logTrace("getPreviousOrderPromoValue Customer : " + cBalanceAmount);
                        }
                    }

                    double newBalance = cBalanceAmount - sumOtherPromoAmounts;
                    if (newBalance > 0) {
                        if (newBalance < adjustedAmount) {
                            if (type == 0) {

                                if (promoType != 4 && promoType != 7) {
                                    appConf.serverUrl = promo5 + " , " + promoDescription + " : " + activity.getString(R.string.Msg_Amount_Red_From) + " " + formatDoubleDefault(promoAmount) + " " + activity.getString(R.string.Msg_Red_To) + " " + (newBalance > 0 ? formatDoubleDefault(newBalance) : 0);
                                } else {
                                    String amountStr = AppHelper.setUnitDisplay(promoAmount, no_decimal_places, context, promoUom, quotaDescription, true);
                                    String newBalanceStr = AppHelper.setUnitDisplay(newBalance, no_decimal_places, context, promoUom, quotaDescription, true);
                                    appConf.serverUrl = promo5 + " , " + promoDescription + " : " + activity.getString(R.string.Msg_Quantity_Red_From) + " " + amountStr + " " + activity.getString(R.string.Msg_Red_To) + " " + (newBalance > 0 ? newBalanceStr : 0);
                                }
                                appConf.serverUrl = appConf.serverUrl + "\n";
                            }
                            if (newBalance > 0) {
                                adjustedAmount = newBalance + sumOtherPromoAmounts;
                            } else {
                                adjustedAmount = 0;
                            }

                        }
                        if (promo3 != null && !promo3.trim().isEmpty()) {
                            // A positive customer balance records the code, or the location id, in
                            // cachedText1 in the same way.
                            PromotionCalculator2.cachedText1 += "," + promo3;
                        } else {
                            PromotionCalculator2.cachedText1 += "," + locationName;
                        }
                    } else {
                        if (newBalance == 0) {
                            adjustedAmount = 0;
                            if (type == 0) {
                                if (promoType != 4 && promoType != 7) {
                                    appConf.serverUrl = promo5 + " , " + promoDescription + ": Customer budget is zero";
                                } else {
                                    appConf.serverUrl = promo5 + " , " + promoDescription + ": Customer quota is zero";
                                }
                                appConf.serverUrl = appConf.serverUrl + "\n";
                            }
                        } else if (newBalance < 0 && cBalanceAmount != -1) {
                            if (cBalanceAmount < adjustedAmount) {
                                if (type == 0) {
                                    if (promoType != 4 && promoType != 7) {
                                        appConf.serverUrl = promo5 + " , " + promoDescription + " : " + activity.getString(R.string.Msg_Amount_Red_From) + " " + formatDoubleDefault(promoAmount) + " " + activity.getString(R.string.Msg_Red_To) + " " + (cBalanceAmount > 0 ? formatDoubleDefault(cBalanceAmount) : 0);
                                    } else {
                                        String amountStr = AppHelper.setUnitDisplay(promoAmount, no_decimal_places, context, promoUom, quotaDescription, true);
                                        String cBalanceAmountStr = AppHelper.setUnitDisplay(cBalanceAmount, no_decimal_places, context, promoUom, quotaDescription, true);
                                        appConf.serverUrl = promo5 + " , " + promoDescription + " : " + activity.getString(R.string.Msg_Quantity_Red_From) + " " + amountStr + " " + activity.getString(R.string.Msg_Red_To) + " " + (cBalanceAmount > 0 ? cBalanceAmountStr : 0);
                                    }
                                    appConf.serverUrl = appConf.serverUrl + "\n";
                                }
                                if (cBalanceAmount > 0) {
                                    adjustedAmount = cBalanceAmount;
                                } else {
                                    adjustedAmount = 0;
                                }
                            }
                        } else if (newBalance < 0 && getCQSBalanceAfterOrders != -1) {
                            adjustedAmount = 0;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("checkForQuotaBudget ", ex, AppConstants.logLevel);
        }
        // The final amount is logged on every path, including after an exception, in which case
        // the amount is returned as it stood when the exception happened.
        AppHelper.logTrace("checkForQuotaBudget  : " + adjustedAmount);
        return adjustedAmount;
    }


    /**
     * Free space on the data partition in binary megabytes, or 0 on failure.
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
        // Any type id other than 0 and 1 gives the all-transactions label.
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
     * Removes the context's class name from the application's cartItems list, which
     * markActivityLoaded fills. className is only written to the log.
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
     * Inserts a colon before every even position after the first, so "AABBCCDDEEFF" gives
     * "AA:BB:CC:DD:EE:FF". Text that already has a colon is returned as is, and an odd length
     * leaves a single last character.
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
        // With nothing focused, a new unattached View is used so the call still has a view, though
        // its window token is null.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View f = activity.getCurrentFocus();
        if(null == f) f = new View(activity);
        imm.hideSoftInputFromWindow(f.getWindowToken(),0);
    }

    /**
     * Registers the context's class name in cartItems and returns false, or returns true when the
     * name is already there. A null list or a failure gives false without tracking anything.
     * removeLoadedActivity takes the name out again.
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
     * Builds a Calendar from text whose first eight characters, after separator removal, are
     * yyyyMMdd, optionally followed from index 9 by HH:mm or HH:mm:ss. Text shorter than eight
     * characters, or text that fails to parse, gives the current date and time, because the fields
     * are set only after all parsing has succeeded. Null comes back only when the calendar itself
     * cannot be made.
     */
    public static Calendar parseCalendar(String strTime)
    {
        Calendar cal = null;
        int year = 0;
        int month = 0;
        int day = 0;
        try
        {
            // The locale affects only week fields such as the first day of the week. Year, month
            // and day are set explicitly below.
            cal = Calendar.getInstance(LocationSettings.regionCode.equalsIgnoreCase("US")? Locale.US : Locale. UK);
            // The eight-character minimum is checked on the original text, before separators are
            // removed.
            if(null != strTime && strTime.length() >= 8)
            {
                String formattedTime = stripDateSeparators(strTime);
                strTime = formattedTime.trim();

                String dateStr = strTime.substring(0, 8);
                year = Integer.parseInt(dateStr.substring(0, 4));
                month = Integer.parseInt(dateStr.substring(4, 6));


                // With exactly eight characters, the day is whatever follows the month.
                if(strTime.length()>8)
                    day = Integer.parseInt(dateStr.substring(6, 8));
                else
                    day = Integer.parseInt(dateStr.substring(6));



                // Index 8 holds the space between date and time. Seconds keep only their first two
                // characters, so a fraction such as ".000" is ignored.
                if (strTime.length() > 9)
                {
                    String tmp = strTime.substring(9).trim();

                    String[] arr = tmp.split(":");
                    if (arr.length == 3)
                    {
                        cal.set(year, month - 1, day, Integer.parseInt(arr[0]), Integer.parseInt(arr[1]), Integer.parseInt(arr[2].substring(0, 2)));
                    } else if (arr.length >= 2) {
                        cal.set(year, month - 1, day, Integer.parseInt(arr[0]), Integer.parseInt(arr[1]), 0);
                    } else {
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
        // Hides the keyboard for v's window, using the static activity's input method manager.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Gives the trimmed text; null or "" gives "".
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
     * Fully opaque color from three decimal strings for red, green and blue. Any other array
     * length, or null, gives 0, and unparsable parts count as 0 through toInt.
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
     * True for 27, 126 and 31, the codes that getSyncErrorLogMessage names as web service call,
     * connection and network errors.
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
     * null, "" and any casing of "null" become "".
     */
    public static String nullToEmpty(String expression)
    {
        return null == expression || expression.length() == 0 || expression.equalsIgnoreCase("null") ? "" : expression;
    }



    /**
     * Current time formatted with pattern in English, in the device time zone.
     */
    public static String formatCurrentDate(String format)
    {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(format, new Locale("en"));
        Date currentDate = new Date(System.currentTimeMillis());
        return dateFormatter.format(currentDate);
    }

    /**
     * Function to check android developer options enabled or disabled of user's device
     */
    public static boolean isDeveloperOptionsEnabled(Context context)
    {
        // Reads DEVELOPMENT_SETTINGS_ENABLED from the secure settings. A missing setting or a
        // failed read gives false.
        boolean isDevOptionEnabled = false;
        try
        {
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
     * Imports a licence key from LicenseKey.txt under AppConstants.basePath. A non-empty first
     * line is passed to updateAuthenticationKey, and the file is deleted after reading whether or
     * not it held a key.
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
                // Only the first line is read.
                sitekey = nstream.readLine();
                nstream.close();
                if(sitekey == null || sitekey.equals(""))
                {
                    presalesKeyFound = false;
                }
                else
                {
                    AppHelper.writeLog(Log.INFO, "Authentication Key Found: ", AppConstants.logTag);
                    // The line becomes the application's userName, while the stored key is
                    // whatever AppHelper.encryptedAuthKey holds.
                    updateAuthenticationKey(sitekey);
                }

                // The file is deleted once read, so a later call finds no file unless a new one is
                // placed there.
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
            // This log line is written on every path that reaches it, including after a key was
            // found.
            AppHelper.writeLog(Log.INFO, "Authentication Key Not Found : ", AppConstants.logTag);
        }
        catch(Exception exception)
        {
            AppHelper.logException("checkVelmetixSyncAuthenticationKey ", exception, AppConstants.logTag);
        }
    }

    /**
     * Current date from a public NTP time server as ddMMyyyy in the device time zone, with a
     * 30-second timeout. Network and timeout failures give "". The method does network I/O, so it
     * must not run on the main thread.
     */
    public static String getNtpDate()
    {
        String dateNTPFinal = "";

        try
        {
            String TIME_SERVER = "time-a.nist.gov";
            NTPUDPClient timeClient = new NTPUDPClient();
            timeClient.setDefaultTimeout(30000);
            TimeInfo timeInfo;
            try {
                InetAddress inetAddress = InetAddress.getByName(TIME_SERVER);
                timeInfo = timeClient.getTime(inetAddress);
            } finally {
                timeClient.close();
            }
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

    // The helpers above under the names most callers use.
    public static DialogFragment loadingDialog;

    public static String quoteNullableString(String value) { return checkForNullStrings(value); }

    public static String padString(String text, int width, char align) { return addStringPadding(text, width, align); }

    public static String padText(String text, int width, char align) { return addStringPadding(text, width, align); }

    public static String pad(String text, int width, char align) { return addStringPadding(text, width, align); }

    public static String padStringDoubled(String text, int width, char align) { return addDoubleWidthPadding(text, width, align); }

    public static String replicateSpaces(int count) { return spaces(count); }

    public static String repeatString(int count, String text) { return replicateString(count, text); }

    public static double round(double value, int precision) { return roundDecimal(value, precision); }

    public static String formatAmount(double value) { return formatDecimal(value); }

    public static String formatAmount(double value, int scale) { return formatDecimalWithScale(value, scale); }

    public static void stripBannedWordsFromField(EditText editText) { stripBannedWordsFromEditText(editText); }

    // A SQL text literal; null reads as the empty text ''.
    public static String nullToQuotedEmpty(String value) {
        return "'" + (value == null ? "" : value.replace("'", "''")) + "'";
    }

    // The message of a server error reply ({"message": ...}); any other text is returned as is.
    public static String formatErrorMessage(String response) {
        try {
            JSONObject reply = new JSONObject(response);
            if (reply.has("message")) return reply.getString("message");
        } catch (Exception e) {
            // not a JSON reply
        }
        return response;
    }

    // A JSON object as XML: one element per key, objects nested, array items repeating the key.
    public static String jsonToXml(String json) {
        StringBuilder xml = new StringBuilder();
        try {
            appendJsonAsXml(xml, null, new JSONObject(json));
        } catch (Exception e) {
            AppHelper.logException("jsonToXml", e, AppConstants.logTag);
        }
        return xml.toString();
    }

    private static void appendJsonAsXml(StringBuilder xml, String name, Object value) throws org.json.JSONException {
        if (value instanceof org.json.JSONArray) {
            org.json.JSONArray items = (org.json.JSONArray) value;
            for (int i = 0; i < items.length(); i++) appendJsonAsXml(xml, name, items.get(i));
            return;
        }
        if (name != null) xml.append('<').append(name).append('>');
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            java.util.Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                appendJsonAsXml(xml, key, object.get(key));
            }
        } else if (value != JSONObject.NULL) {
            xml.append(escapeXml(String.valueOf(value)));
        }
        if (name != null) xml.append("</").append(name).append('>');
    }

    // Stores the URL the load sheet is downloaded from (empty once the sheet is imported).
    public static void setLoadSheetUrl(String loadSheetUrl) {
        try {
            SharedPreferences.Editor editor = activity.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).edit();
            editor.putString("LOADSHEETURL", loadSheetUrl);
            editor.apply();
        } catch (Exception e) {
            AppHelper.logException("setLoadSheetUrl", e, activity.getClass().getName());
        }
    }

    // Column separator of the CSV files: ";" where the configured locale writes decimals with ",",
    // otherwise ",".
    public static String getDelimiterSeparator() {
        return ",".equals(getDecimalSeparator2()) ? ";" : ",";
    }

    /** Shows or hides the activity's indeterminate progress indicator. */
    public static void showProgress(android.app.Activity activity, boolean show) {
        activity.setProgressBarIndeterminateVisibility(show);
    }

    /** The number with at most the given decimal places, as formatDouble writes it. */
    public static String formatDecimal(double value, int decimalPlaces) {
        return formatDouble(value, decimalPlaces);
    }

    /** A count or quantity with at most the given decimal places. */
    public static String formatCount(double value, int decimalPlaces) {
        return formatDouble(value, decimalPlaces);
    }

    /** An amount rounded and written as formatDecimal writes it. */
    public static String roundToText(double value) {
        return formatDecimal(value);
    }

    /** After a list search: the keyboard goes away so the results show. */
    public static void onSearchCompleted(android.app.Activity activity, String query) {
        hideKeyboard(activity);
    }

    /** When a screen closes: its keyboard goes with it. */
    public static void onScreenClosed(android.app.Activity activity) {
        hideKeyboard(activity);
    }

    /** Tells the user which items the minimum SKU rule still needs. */
    public static void showMinSkuAlert(Context context, String title, String items) {
        MessageBuilder.create(context, 1, 2, title + "\n" + items).show();
    }

    /** Tells the user which promotions (and promotion groups) are still pending on the order. */
    public static void showPromotionAlert(Context context, String promotions, String promotionGroups) {
        String message = promotions;
        if (promotionGroups != null && !promotionGroups.isEmpty()) {
            message = message.isEmpty() ? promotionGroups : message + "\n" + promotionGroups;
        }
        MessageBuilder.create(context, 1, 2, message).show();
    }

    /** A Bluetooth address as the adapter takes it: upper case, its six bytes joined by colons. */
    public static String formatMacAddress(String address) {
        String hex = address == null ? "" : address.trim().toUpperCase().replace(":", "").replace("-", "");
        if (hex.length() != 12) {
            return address == null ? "" : address.trim().toUpperCase();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) sb.append(':');
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }

    /** A number read back from its text, rounded to the given decimal places. */
    public static double parseDecimal(String value, int decimalPlaces) {
        return roundDecimal(toDouble(value), decimalPlaces);
    }

    /** The path of a file of that name in the app's files folder (AppConstants.FILES_PATH). */
    public static String getFilePath(String fileName) {
        return AppConstants.FILES_PATH + "/" + fileName;
    }

    /** The two texts joined as "first - second", as a row shows code and name. */
    public static String combineText(String first, String second) {
        return first + " - " + second;
    }
}
