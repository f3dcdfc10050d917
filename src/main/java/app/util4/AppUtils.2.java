package app.util4;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.widget.EditText;
import android.widget.TextView;
import app.data.AppSettings2;
import app.data.LocationSettings;
import app.data.StartupLoader;
import app.error.ViewUtils2;
import app.model2.FormField;
import app.model2.Group;
import app.print.StringHelper;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Holds only static helpers and state. Several methods log through the static activity field, so
 * it must be set before those methods run.
 */
public abstract class AppUtils {
    public static VelmetixBaseActivity activity;
    public static int status;
    public static SharedPreferences.Editor prefsEditor;
    public static boolean flag;

    public static Boolean toBoolean(int ibool) {
        Boolean convrt = false;
        // Any nonzero value, negative ones included, counts as true.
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
     * Left-pads with zeros to nine characters, so "123" becomes "000000123". Longer text is
     * returned unchanged, and null gives an empty string.
     */
    public static String padDocNumber(String i) {
        String sResult = "";
        try {

            if (i.length() < 9) {
                int tmp = 9 - i.length();
                while (tmp != 0) {
                    sResult += "0";
                    tmp--;
                }

            }
            sResult += i;

        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(activity, "getDocNumber", e);
        }
        return sResult;
    }

    public static String roundNormalToString(double value) {
        String result = "";
        try {
            // Math.round rounds halves toward positive infinity: 2.5 gives 3 and -2.5 gives -2. An
            // empty string is returned if anything here throws.
            long roundOff = Math.round(new BigDecimal(value).doubleValue());
            result = formatDouble(roundOff, StartupLoader.version);

        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(activity, "roundNormal", e);
        }
        return result;
    }

    public static Date parseDate(String date, String pattern) {
        Date d = null;
        try {
            // Uses the default locale, which setLanguage changes. Returns null when the pattern or
            // the text cannot be parsed.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            d = sdf.parse(date);
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(activity, "convertStrToDate", e);
        }
        return d;
    }

    public static String getFieldValue(FormField field) {
        String val = "";
        // Type 2 reads an EditText, type 0 a TextView, and types 3 to 5 the name of the Group
        // stored in the view tag. Any other type returns an empty string.
        if (field.displayType == 2) {
            val = ((EditText) field.view).getText().toString();
        } else if (field.displayType == 0) {
            val = ((TextView) field.view).getText().toString();
        } else if (field.displayType == 4 || field.displayType == 3 || field.displayType == 5) {
            val = ((Group) field.view.getTag()).name;
            if (val == null) {
                val = "";
            }
            // For auto-fill codes 35 and 36 the saved value replaces the group name. autoFillCode
            // must be non-null for types 3 to 5.
            if (field.autoFillCode.equals(String.valueOf(35))
                    || field.autoFillCode.equals(String.valueOf(36))) {
                val = field.savedValue;
            }
        }
        return val;

    }

    public static double roundUp(double value) {
        double result = 0;
        try {
            // new BigDecimal(double) keeps the exact binary value, so 1.1 * 100, stored as
            // 110.00000000000001, rounds up to 111 rather than staying 110. NaN or infinity
            // throws, and 0 is returned.
            BigDecimal bd = new BigDecimal(value);
            // UP rounds away from zero: 2.1 gives 3 and -2.1 gives -3. Exact integers stay as they
            // are.
            bd = bd.setScale(0, RoundingMode.UP);
            result = bd.doubleValue();
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(activity, "roundUp", e);
        }
        return result;
    }

    public static String readStream(InputStream is) {
        // Uses the platform default charset. Every line, including the last, ends with "\n",
        // whatever line ending the input had.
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
    public static String wrapText(int w, String txt) {
        String st = txt;
        int width = w;
        String[] splitData = st.split(" ");
        int lineLength = 0;
        String temp = "";
        String display = "";
        for (int i = 0; i < splitData.length; i++) {
            lineLength = temp.length();
            // The fit test adds the word length to the current line buffer length, including
            // whatever separator text the buffer already holds.
            if (((splitData[i].length()) + lineLength) <= width) {
                temp = ViewUtils2.appendTwo(StringHelper.newBuilderWith(temp), splitData[i], " ");
            } else {
                // Flushes the current line to the output. No line break is added before the very
                // first word.
                display = StringHelper.newBuilderOfTwo(display, temp).append((i > 0 ? "\r\n" : "")).toString();
                if (splitData[i].length() > width) {
                    String temp1 = splitData[i];
                    String tmp = "";
                    int onebrk = 0;
                    // Cuts an over-long word into full-width pieces, each followed by "\r\n". The
                    // remainder, at most width characters, starts the next line. With width 5,
                    // "abcdefghijkl" becomes "abcde\r\nfghij\r\nkl".
                    do {
                        tmp = StringHelper.newBuilderWith(tmp).append(temp1.substring(onebrk, width)).append("\r\n").toString();
                        temp1 = temp1.substring(width);
                    } while (temp1.length() > width);
                    temp = tmp + temp1;
                } else {
                    temp = ViewUtils2.appendTwo(new StringBuilder(), splitData[i], " ");
                }
            }
        }
        display += temp;
        return display;
    }

    public static void saveHistory(Context ctx, String s) {
        try {
            if (AppSettings2.historyMode == 1) {
                // Once the list holds more than 50 entries, the oldest is dropped and the new text
                // is always added, even if it is a duplicate. Below that size, duplicates are
                // checked against the trimmed text.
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

    public static double toDouble(String sdouble) {
        double convrt = 0.0D;
        try {
            // null, "", "''", "'null'" and "null" all give 0.0. Unparseable text also gives 0.0
            // and is logged.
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
        // The first argument is the chunk length. With 4 and "abcdefghij" the result is ["abcd",
        // "efgh", "ij"]. Slots that are not reached stay null, and text beyond three chunks is
        // dropped. A null value still returns an array of three nulls.
        String valueChunk[] = null;
        try {
            valueChunk = new String[3];
            int counter = 0;
            int beg = 0;
            String tmp = "";
            while (counter < 3 && tmp != null) {
                // beg never passes the string length here, because the loop only advances after a
                // full chunk was taken.
                tmp = value.substring(beg, value.length());
                if (tmp.length() >= type) {
                    valueChunk[counter] = tmp.substring(0, type);
                } else if (tmp.length() > 0) {
                    valueChunk[counter] = tmp;
                    break;
                } else {
                    tmp = null;
                }
                counter++;
                beg += type;
            }

        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(activity, "getFormatedStringArray", e);
        }
        return valueChunk;
    }

    public static void saveHistoryToFile(Context ctx) {
        try {
            if (AppSettings2.historyMode == 1) {
                File filename = new File("history.txt");
                if (filename.exists()) {
                    if (!filename.isDirectory()) {
                        filename.delete();
                    }
                }
                FileOutputStream istream = ctx.openFileOutput("history.txt", Context.MODE_PRIVATE);
                DataOutputStream data = new DataOutputStream(istream);
                // The file layout is an int count followed by one writeUTF entry per item; a
                // reader must use the same order. writeUTF fails on an entry whose encoded form
                // exceeds 65535 bytes, and that failure is only logged. MODE_PRIVATE replaces any
                // earlier contents.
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
                // Parsing uses the default locale that setLanguage installs, so the same text can
                // give different values per language; with an English default, "1,234.5" gives
                // 1234.5. Parsing stops at the first character it cannot use, so "12abc" gives 12
                // without an error.
                convrt = NumberFormat.getNumberInstance().parse(sdouble).doubleValue();
            }
        } catch (Exception e) {
            AppHelper.logException("convertStringToDoubleWithFromatParse - " + sdouble, e, AppConstants.logTag);
        }
        return convrt;
    }

    public static String formatDate(String value, SimpleDateFormat format) {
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
                // SimpleDateFormat.equals compares the pattern and the date format symbols, so a
                // format built with symbols of another locale matches no branch and falls through
                // to the default day/month/year output.
                if (format.equals(new SimpleDateFormat("yyyy-MM-dd", new Locale("en")))) {
                    value = value.substring(0, 2) + "-" + value.substring(2, 4) + "-" + value.substring(4, 8);
                } else {
                    year = value.substring(2, 4);
                    month = value.substring(4, 6);
                    sdate = value.substring(6, 8);
                    if (format.equals(new SimpleDateFormat("MM/dd/yyyy", new Locale("en")))) {
                        value = month + "/" + sdate + "/" + year;
                    } else if (format.equals(new SimpleDateFormat("dd/MM/yyyy", new Locale("en")))) {
                        value = sdate + "/" + month + "/" + year;
                    } else if (format.equals(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")))) {
                        if (date.length() > 9) {
                            // Separators were stripped above, so a "yyyy-MM-dd HH:mm:ss" input
                            // becomes "yyyyMMdd HH:mm:ss"; index 8 is the space and 9 to 14 is
                            // "HH:mm", which drops the seconds. An input 10 to 13 characters long
                            // throws here and returns the first eight characters.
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

    public static void sendPrintResultBroadcast(Context ctx, int ipstatus, String doc) {
        Intent sbroadcast;
        sbroadcast = new Intent("com.evdenor.xnapppresales.INTENT_ACTION_PRINT_RESULT");
        sbroadcast.putExtra("com.evdenor.xnapppresales.INTENT_DATA_PRINT_STATUS", ipstatus);
        sbroadcast.putExtra("com.evdenor.xnapppresales.INTENT_DATA_DOCUMENT_NUMBER", doc);
        CommonMethods.startPendingBroadcast(ctx, sbroadcast);
        // activity must be set here. If it is null, the exception comes after the broadcast has
        // already been sent.
        AppHelper.write(2, "sendDataBroadcast " + ipstatus + " " + doc, activity.getClass().getSimpleName(), "NAV");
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
                // When full is true the year keeps all four digits; otherwise only the last two
                // are kept.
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

    public static void sendMail(int mailtype, String to, String sub, String[] filename) {
        try {
            if (to == null || to.length() == 0) {
                MessageBuilder.create(activity, 1, 2, activity.getString(R.string.Msg_Emailconfigfailed)).show();
                return;
            }
            // Recipients are split on commas with no trimming, so entries keep any spaces around
            // the commas.
            String tos[] = to.split(",");
            // Sending runs on a new thread, so this returns at once, and failures inside the task
            // are not caught here.
            Thread t = new Thread(new SendMailTask(mailtype, tos, sub, filename));
            t.start();
        } catch (Exception e) {
            AppHelper.logException("sendMail", e, AppConstants.logTag);
        }

    }

    public static int toInt(String sinteger) {
        try {
            if ((sinteger != null) && !sinteger.equals("") && !sinteger.equals("''") && !sinteger.equals("'null'") && !sinteger.equals("null")) {
                // Math.round rounds halves toward positive infinity ("2.5" gives 3, "-2.5" gives
                // -2). The cast keeps only the low 32 bits of the long, so "3000000000" gives
                // -1294967296.
                return (int) Math.round(Double.valueOf(sinteger).doubleValue());
            }

        } catch (Exception e) {
            AppHelper.logException("convertStringToInteger - " + sinteger, e, AppConstants.logTag);

        }
        return 0;
    }

    public static String formatDisplayDate(Date d) {
        try {
            // d must not be null. A failed format falls back to Date.toString, which itself throws
            // on null.
            return StartupLoader.dateFormat.format(d);
        } catch (Exception e) {
            AppHelper.logException("getFormattedDateDisplay", e, activity.getClass().getSimpleName());
        }
        return d.toString();
    }

    public static void setLanguage(Context ctx) {
        try {
            Locale myLocale;
            SharedPreferences prefs = ctx.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
            Map<String, ?> prefsMap = prefs.getAll();
            String Language = null;
            if (prefsMap.get("LANGUAGE_KEY") != null)
                Language = prefsMap.get("LANGUAGE_KEY").toString();

            myLocale = new Locale("en", "EN");
            Configuration config = new Configuration();

            // Empty, "EN" and "MM" all use the English locale and differ only in the stored label.
            // A code that matches none of the checks below also keeps the English locale, and it
            // stores whatever label AppHelper.language already held.
            if (Language == null || Language.length() == 0 || Language.equals("EN") || Language.equals("MM")) {
                myLocale = new Locale("en", "EN");
                //English
                if (Language != null && Language.equals("MM")) {
                    AppHelper.language = ctx.getString(R.string.LblText_Mymanmar);
                } else {
                    AppHelper.language = ctx.getString(R.string.LblText_English);
                }

            } else {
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
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("LANGUAGE", AppHelper.language);
            editor.apply();

            Locale.setDefault(myLocale);
            config.locale = myLocale;
            ((ContextWrapper) ctx).getBaseContext().getResources().updateConfiguration(config, ((ContextWrapper) ctx).getBaseContext().getResources().getDisplayMetrics());
            if (AppHelper.forceScreenSize != 0) {
                Configuration c = ((ContextWrapper) ctx).getBaseContext().getResources().getConfiguration();
                if (AppHelper.forceScreenSize == 1) {
                    // This assigns the whole screenLayout value, not just its size bits, so any
                    // other layout bits the device reported are replaced as well. The
                    // configuration object read above is changed in place and then applied again
                    // below.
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

    public static void copyFile(File sfile, File dfile) throws IOException {
        InputStream ins = new FileInputStream(sfile);
        try {
            OutputStream outs = new FileOutputStream(dfile);
            try {
                byte[] buffer = new byte[1024];
                int n;
                // Copies in 1 KB blocks and overwrites dfile. The output stream is closed before
                // the input, and both are closed even if the copy fails.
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

    public static String formatDecimal(double value) {
        // DecimalFormat rounds HALF_EVEN with default-locale symbols, so 0.125 formats as "0.12"
        // under "0.00". Any other version uses String.valueOf, giving output such as "1.0E7".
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

    public static void setLoadsheetDownloaded(Context context, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        // Stored in the shared static editor. apply writes asynchronously, so the value may not be
        // on disk when this returns.
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("LOADSHEET_DOWNLOADED", value);
        prefsEditor.apply();
    }

    public static void copyDatabase(File source, String dbpath) throws IOException {
        String sIn = dbpath + "/VelmetixPresalesDB.s3db";
        final String inFileName = source.getAbsolutePath();
        // Paths are compared as absolute path strings. When the source already is the target file,
        // nothing is copied.
        if (inFileName.equals(sIn)) {
            return;
        }

        InputStream dbInput = null;
        OutputStream dbOutput = null;

        dbInput = new FileInputStream(source);
        File f1 = new File(dbpath + "/");
        if (!f1.isDirectory() || !f1.exists()) {
            f1.mkdirs();
        }

        // Any existing database file at the target path is overwritten.
        dbOutput = new FileOutputStream(new File(sIn));

        byte[] buffer = new byte[1024];
        int length;
        while ((length = dbInput.read(buffer)) > 0) {
            dbOutput.write(buffer, 0, length);
        }

        dbInput.close();
        dbOutput.close();
    }

    public static String formatDecimalLocale(double value) {
        // Separators come from LocationSettings.languageCode instead of the default locale, so
        // "fr" gives "0,50". The default branch below ignores this and always uses '.'.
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

    public static void setLocale(Context ctx, String currentLanguage) {
        Locale myLocale;
        // Matches display labels as resolved in the current resources, not language codes. Labels
        // other than these four leave the locale unchanged.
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
}
