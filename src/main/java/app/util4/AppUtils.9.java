package app.util4;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.EditText;
import app.data.LocationSettings;
import app.data.StartupLoader;
import app.error.ViewUtils2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.VelmetixSync;
import com.evdenor.xnappsales.R;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Many little utility methods used by many of the other classes.
 */

public abstract class AppUtils {
    public static final SystemEventReceiver helper = new SystemEventReceiver(1);
    public static final DataHelper2 dateHelper = new DataHelper2();

    public static int mode;
    public static boolean enabled;
    /**
     * writeToFile, prepareNewFile and getWaitingTimeForSync read this and need it set.
     */
    public static VelmetixBaseActivity activity;

    public static int getAppConfigInt(Context context, String key) {
        // Mode 0 is a private preferences file. A missing key reads as 0.
        return context.getSharedPreferences("AppConfig", 0).getInt(key, 0);
    }

    public static String stripBannedWords(String text) {
        String result = "";
        if (text != null) {
            // The text is trimmed before words are removed, so a removal can leave spaces at
            // either end. Words are removed in the order of the array.
            result = text.trim();
            for (String word : AppConstants.bannedWords) {
                if (result.contains(word)) {
                    result = result.replace(word, "");
                }
            }
        }
        return result;
    }

    public static String replicateString(int count) {
        String result = "";
        try {
            // A count of zero or less returns "".
            for (int index = 0; index < count; index++) {
                result = result + " ";
            }
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(activity, "replicateString", e);
        }
        return result;
    }

    public static String stripDateSeparators(String date) {
        if (date == null) {
            return "";
        }
        try {
            // Separators are removed only when one appears after the first character, so a single
            // leading '-' is kept.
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

    public static long getLastSyncTime(VelmetixSync sync) {
        // A missing value reads as 0, which is the epoch.
        return sync.getSharedPreferences("AppConfig", 0).getLong("LASTSYNCTIME", 0L);
    }

    public static void stripBannedWordsFromEditText(EditText editText) {
        String text = editText.getText().toString();
        for (String word : AppConstants.bannedWords) {
            if (text.contains(word)) {
                // Here the text is trimmed after each removal, unlike stripBannedWords.
                text = text.replace(word, "").trim();
            }
        }
        editText.setText(text);
    }

    public static String addStringPadding(String text, int width, char align) {
        String padding = "";
        if (text == null) {
            text = "";
        }
        try {
            if (align == 'C') {
                // Centering only pads on the left and never truncates. Width 10 with "abc" gives 5
                // - 1 = 4 leading spaces. A negative count adds nothing.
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
                // 'L' puts the padding before the text, so the text ends at the right edge. Any
                // other value pads after it. Width 6 with "abc" and 'L' gives "   abc".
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

    public static String formatDateToDdMmYyyy(String date) {
        return formatDateWithPattern(date, new SimpleDateFormat("dd/MM/yyyy"));
    }

    public static String getStockExpiryFormattedDate(String date, SimpleDateFormat format) {
        String result = " ";
        if (date != null) {
            try {
                if (date.length() > 0) {
                    if (date.indexOf("/") > 0) {
                        date = date.replaceAll("/", "");
                    }
                    // Only the first 8 characters are used once separators are gone, so any time
                    // part is dropped. Fewer than 8 characters throws, and the single-space
                    // default is returned.
                    result = (date.indexOf("-") > 0 ? date.replaceAll("-", "") : date).substring(0, 8);
                    // The formats are compared with SimpleDateFormat.equals, which checks pattern
                    // and symbols. For the yyyy-MM-dd target the 8 digits are read as ddMMyyyy.
                    // For the dd/MM/yyyy target they are read as yyyyMMdd. Any other format
                    // returns the bare 8 digits.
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

    public static String escapeXml(String text) {
        if (text != null && !text.isEmpty()) {
            String escaped;
            // The ampersand must be escaped first. Otherwise the '&' in the entities added below
            // would be escaped a second time.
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
            // Width 10 with "abc" gives 10 - 6 = 4 spaces. Text longer than half the width but not
            // longer than the width gets no padding and is not truncated.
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

    public static final String formatDoubleDefault(double dVal) {
        return formatDouble(dVal, StartupLoader.version);
    }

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
                // Any code other than 1 to 5 returns "Not Found".
                return "Not Found";
        }
    }

    // Returns the file under the root path, deleting any existing copy first
    public static File prepareNewFile(String fileName) {
        File file = null;
        try {
            String path = AppConstants.rootPath + "/" + fileName;
            file = new File(path);
            // The file is only deleted here and is not recreated. The caller gets a File that does
            // not exist yet.
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            AppHelper.logException("writePDFDoc", e, activity.getClass().getName());
        }
        return file;
    }

    public static String addDaysToDate(int days, String date) {
        String result;
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
            Calendar calendar = Calendar.getInstance(LocationSettings.countryCode.equalsIgnoreCase("US") ? Locale.US : Locale.UK);
            // Input and output are both yyyy-MM-dd. Unparseable input returns null.
            calendar.setTime(format.parse(date));
            calendar.add(Calendar.DATE, days);
            result = format.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public final static String formatMilliToDate(final long milli, final String pattern) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.format(new Date(milli));

        } catch (Exception e) {
            AppHelper.logException("formatMilliToDate", e, AppConstants.logTag);
        }
        return "";
    }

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

                // Both sides are cleared to midnight so that only the date parts are compared.
                sttDate.set(Calendar.HOUR_OF_DAY, 0);
                sttDate.set(Calendar.HOUR, 0);
                sttDate.set(Calendar.MINUTE, 0);
                sttDate.set(Calendar.SECOND, 0);
                sttDate.set(Calendar.MILLISECOND, 0);

                edDate2.set(Calendar.HOUR_OF_DAY, 0);
                edDate2.set(Calendar.HOUR, 0);
                edDate2.set(Calendar.MINUTE, 0);
                edDate2.set(Calendar.SECOND, 0);
                edDate2.set(Calendar.MILLISECOND, 0);

                // The result is start minus end in whole days. A start one day before the end
                // gives -1, and equal dates give 0. The loops step one calendar day at a time, so
                // time-of-day and DST shifts cannot leave a fractional day.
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

    public static final String formatDouble(final double doubleVal, final int formattedLength) {
        String sFormattedV = "";
        try {
            Locale locale = new Locale(LocationSettings.languageCode);
            NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
            // Only the maximum number of fraction digits is set, so trailing zeros are dropped:
            // 1.50 prints as "1.5".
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
        String sFormattedV = "";
        try {
            dVal = roundDecimal(dVal, formattedLength);
            // The precision is built as "%,.0N f" without the space, so N = 2 gives "%,.02f" and
            // 1234.567 prints as "1,234.57". A negative length makes an invalid pattern, which
            // yields "".
            sFormattedV = String.format("%,.0" + formattedLength + "f", dVal);
        } catch (Exception e) {
        }

        return sFormattedV;
    }

    public static void writeToFile(String dataText, String fileName) {
        File compsFile;
        FileOutputStream outputFile;
        String finalPath;

        finalPath = AppUtils.activity.getApplicationContext().getExternalFilesDir("") + "/" + fileName;

        AppHelper.writeLogWithLevel(Log.INFO, ViewUtils2.concat("writeToFile for start :", fileName), AppUtils.activity.getClass().getSimpleName(), "NAV");

        compsFile = new File(finalPath);
        outputFile = null;
        try {

            // An existing file is appended to, and a new file is created otherwise. getBytes uses
            // the platform default charset. activity must be set before this is called, because
            // the path and the log tag come from it.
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

            // NumberFormat drops trailing zeros, so 1.5 with 2 places comes out as "1.5". In that
            // case it is re-formatted with a fixed pattern to get "1.50". Lengths above 7 fall
            // back to 2 places. A result with no '.' is left as it is.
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

    public static String formatGmtTimestamp(long millis) {
        // The English locale keeps the digits ASCII whatever the device language is.
        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", new Locale("en"));
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);


            // Taking the smaller ratio keeps both decoded sides at or above the requested size.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // This offers some additional logic in case the image has a strange
        // aspect ratio. For example, a panorama may have a much larger
        // width than height. In these cases the total pixels might still
        // end up being too large to fit into the memory of the device.
        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // A wide or tall image can pass the ratio step and still be too large, so the factor keeps
        // rising until the decoded pixels are at most twice the requested area. For 4000x3000 with
        // a 800x600 request, both ratios are 5 and 12,000,000 / 25 = 480,000 is already under the
        // 960,000 cap.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    public static final String formatDoubleWithDots(final double doubleVal, final boolean useSeparator) {
        String sFormattedV = "";
        try {
            Locale locale = new Locale(LocationSettings.languageCode);
            NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
            numberFormat.setMaximumFractionDigits(StartupLoader.version);
            sFormattedV = numberFormat.format(doubleVal);

            // The result always has at least two decimals. Grouping commas are removed only when
            // useSeparator is false and padding happens. For example, "1,234" becomes "1234.00",
            // and "1.5" becomes "1.50".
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
        String time;
        if (dateTime != null && dateTime.length() > 10) {
            // Separators are stripped first, so "dd/MM/yyyy HH:mm:ss" becomes "ddMMyyyy HH:mm:ss".
            // Index 9 then skips the 8 date digits and the space. Input of 10 characters or fewer
            // returns "00.00".
            time = stripDateSeparators(dateTime).substring(9);
            if (time.length() >= 5) {
                time = time.substring(0, 5).replaceAll(":", ".");
            }
        } else {
            time = "00.00";
        }
        return time;
    }

    public static final double formatTimeAsDouble(String startTime, String endTime) {
        DateFormat sdtf;
        double formattedValue = 0;
        try {

            if (startTime != null && !startTime.equals("")) {

                sdtf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                Date dateStart = sdtf.parse(startTime);
                Date dateEnd = sdtf.parse(endTime);

                long difference = dateEnd.getTime() - dateStart.getTime();
                // Both strings must match dd/MM/yyyy HH:mm:ss. A parse failure is logged and 0 is
                // returned, and an empty or null start also returns 0.
                long induvidualSeconds = difference / 1000;

                long remainingMinutes = induvidualSeconds / 60;

                long decimalMinutes = remainingMinutes % 60;
                long finalMinutes = decimalMinutes * 100 / 60;

                long hours = induvidualSeconds / 60 / 60;

                // Minutes become hundredths of an hour before joining, so 1 h 30 min gives 30 *
                // 100 / 60 = 50 and the result 1.5.
                formattedValue = Double.valueOf(String.valueOf(hours) + "." + String.valueOf(finalMinutes));

            }
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(activity, "calculateTimeDiff", e);
        }

        return formattedValue;
    }

    public static final String formatDoubleNoLocale(double doubleVal) {
        String sFormattedV = "";
        try {
            Locale locale;
            if (LocationSettings.countryCode.equalsIgnoreCase("US")) {
                locale = Locale.US;
                DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);

                // The forty optional fraction digits and the absence of grouping make the value
                // print in plain decimal form, never as exponent notation.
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

    public static final long getTotalStorageMb() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long bytesAvailable;
        // Both values are cast to long before multiplying, so large volumes do not overflow int.
        // getBlockCount counts every block, so this is the size of the data partition, not its
        // free space.
        bytesAvailable = (long) stat.getBlockSize() * (long) stat.getBlockCount();
        return bytesAvailable / (1024 * 1024);
    }

    public static final boolean checkBatteryThreshold() {
        boolean retVal = true;
        try {
            // Returns false only when mode is below the threshold. An exception is logged and
            // returns true.
            if (AppUtils.mode < LocationSettings.batteryThreshold) {
                return false;
            }
        } catch (Exception e) {
            AppHelper.logException("checkBatteryThreshold ", e, AppConstants.logTag);
        }

        return retVal;
    }

    public static final String formatDoubleNoGroup(double dVal, final int formattedLength) {
        String sFormattedV = "";
        try {
            dVal = roundDecimal(dVal, formattedLength);
            // Same as formatDoubleGrouped but without grouping separators.
            sFormattedV = String.format("%.0" + formattedLength + "f", dVal);
        } catch (Exception e) {
        }

        return sFormattedV;
    }

    // Quotes the value for SQL, or returns Null when it is empty
    public static String checkForNullStrings(String value) {
        String quoted;
        try {
            // Single quotes are doubled for SQL, and the trimmed value is wrapped in quotes. An
            // empty or null value yields the unquoted keyword Null.
            quoted = value != null && !value.equals("") ? "'" + value.replace("'", "''").trim() + "'" : "Null";
        } catch (Exception e) {
            AppHelper.logException("checkForNullStrings", e, AppConstants.logTag);
            quoted = null;
        }
        return quoted;
    }

    public static String generatePassword(String seed) {
        String password;
        try {
            String source = seed + "8";
            int sum = 0;
            // Each prefix of the seed with "8" appended is weighted by its own length. The current
            // UTC date is then added. The password therefore changes at UTC midnight, and both
            // sides must compute it on the same UTC day.
            for (int index = 1; index <= source.length(); index++) {
                sum += stringToInt(source.substring(0, index)) * index;
            }
            int total = sum + stringToInt(formatUtcNow("yyMMdd"));
            // The digits of the total are reversed to form the password.
            password = new StringBuffer(String.valueOf(total)).reverse().toString();
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(activity, "generatePassword", e);
            password = "";
        }
        return password;
    }

    public static final String formatUtcNow(String pattern) {
        // The English locale keeps the digits ASCII, and UTC makes the result the same on every
        // device at a given moment.
        SimpleDateFormat sdfDate = new SimpleDateFormat(pattern, new Locale("en"));
        sdfDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdfDate.format(new Date(System.currentTimeMillis()));
    }

    public static String checkForNullStringsWithoutSingleQuote(String value) {
        String result = "";
        if (value != null) {
            try {
                // The literal text "null", in any case, is treated as empty and returns "".
                if (value.length() != 0 && !value.equalsIgnoreCase("null")) {
                    result = value.replace("'", "''").trim();
                }
            } catch (Exception e) {
                AppHelper.logException("checkForNullStringsWithoutSingleQuote", e, AppConstants.logTag);
            }
        }
        return result;
    }

    public static int getDialogTheme(int themeIndex) {
        // Index 4 and any unknown index use theme 4.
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

    public static final String getWaitingTimeForSync(long milli) {
        String waitingTime = "";

        try {
            // Only the part under a full minute is shown. With 125 s left this gives " 5 Sec".
            long sec = (LocationSettings.waitingEndMillis - milli) / 1000;
            long min = sec % 60;

            waitingTime = " " + min + " Sec";

        } catch (Exception e) {
            AppHelper.logException("getWaitingTimeForSync", e, activity.getClass().getName());
            waitingTime = "";
        }

        return waitingTime;
    }
}
