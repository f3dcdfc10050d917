/*
 * Builds a one-page A4 PDF off the UI thread that describes the device and the result of each
 * compatibility check, and writes it to DeviceInfo.pdf in the app folder. doInBackground first
 * gathers storage, RAM, OS version, camera and screen data into fields, then initPaints and
 * createPdfBody draw the page. Drawing shares the canvas, the paints and the yOffset cursor: each
 * print method draws at the current yOffset and moves it down in lineHeight steps, so the call
 * order fixes the layout. The task returns the file path.
 */
package app.devicereport;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.util4.AppConfig;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.xnappdevicecheck.DeviceCompatibilityActivity;
import com.evdenor.xnappsales.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class DeviceReportTask extends AsyncTask<Void, Void, Object> {

    /**
     * Vertical drawing cursor in PDF points; createPdfBody resets it to 0, and only advanceY moves
     * it.
     */
    public float yOffset = 0;
    public final float lineHeight = 15;
    public final float leftMargin = 50;
    /**
     * Values start at x 190, which is 140 points right of labels drawn at leftMargin 50, so all
     * values line up in one column.
     */
    public final float valueColumnX = 190;
    public int screenHeight;
    public int screenWidth;
    /**
     * Printed with an MB label in the row for check type 8.
     */
    public double memoryMb;
    /**
     * Whole-number estimates taken from the camera picture size; they stay 0 if a camera cannot be
     * opened or read.
     */
    public double backCameraMegapixels;
    public double frontCameraMegapixels;
    /**
     * Set by readRamDetails through formatSize; they stay empty if reading the memory info fails.
     */
    public String availableRamText = "";
    public String totalRamText = "";
    public String androidVersionName;
    public String androidReleaseName;
    public PdfDocument pdfDocument;
    public File outputFile;
    public Paint textPaint;
    public Paint rightPaint;
    public PdfDocument.PageInfo pageInfo;
    public PdfDocument.Page page;
    public Canvas canvas;
    public Typeface regularFont;
    public Typeface boldFont;
    public final DeviceCompatibilityActivity activity;
    /**
     * Raw list whose entries are cast to MenuItem2 wherever they are read; doInBackground
     * overwrites the entry at index 8 with the OS version check.
     */
    public final ArrayList validationItems;

    public DeviceReportTask(DeviceCompatibilityActivity activity, ArrayList validationItems) {
        this.activity = activity;
        this.validationItems = validationItems;
    }

    /**
     * Upper-cases the first letter at the start and after any whitespace and keeps every other
     * character, so "samsung SM-g" becomes "Samsung SM-g". A non-letter does not end the wait for
     * a letter, so "4abc" gives "4Abc". Null or empty input is returned unchanged.
     */
    public static String capitalizeWords(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        char[] textChars = input.toCharArray();
        StringBuilder result = new StringBuilder();
        boolean isNextUpperCase = true;
        for (char textChar : textChars) {
            if (isNextUpperCase && Character.isLetter(textChar)) {
                result.append(Character.toUpperCase(textChar));
                isNextUpperCase = false;
                continue;
            }
            if (Character.isWhitespace(textChar)) {
                isNextUpperCase = true;
            }
            result.append(textChar);
        }
        return result.toString();
    }

    // size is given in kilobytes
    public static String formatSize(double size) {
        // Picks the largest unit whose value is above 1 by dividing the kilobyte input. For
        // example, 3,145,728 KB gives 3 for the 1024*1024 test and prints "3 GB". Exactly 1024 KB
        // is not above 1 and stays "1024 KB". At most two decimals are kept, and any error returns
        // an empty string.
        String suffix;
        try {
            DecimalFormat dec = new DecimalFormat("#.##");
            double kb = size / (1024);
            double mb = size / (1024 * 1024);
            double gb = size / (1024 * 1024 * 1024);
            if (gb > 1) {
                size = gb;
                suffix = " TB";
            } else if (mb > 1) {
                size = mb;
                suffix = " GB";
            } else if (kb > 1) {
                size = kb;
                suffix = " MB";
            } else {
                suffix = " KB";
            }
            return dec.format(size).concat(suffix);
        } catch (Exception ex) {
            AppHelper.logException("mGetRamRealValues", ex, "Device Check PDF");
            return "";
        }
    }

    /**
     * Draws one label and value row per spec. It advances one line before each row and three lines
     * after the last row, and it only reads fields that doInBackground must fill first. An
     * exception skips the remaining rows and is logged.
     */
    public final void printDeviceSpecs() {
        float labelX = leftMargin;
        float valueX = valueColumnX;
        DeviceCompatibilityActivity activity = this.activity;
        float currentY;
        try {
            advanceY(1);
            // Both paints switch to bold here and are never switched back, so the validation rows
            // drawn later also use the bold font.
            textPaint.setTypeface(boldFont);
            rightPaint.setTypeface(boldFont);
            canvas.drawText(activity.getResources().getString(R.string.LblText_The_device_Make), labelX, yOffset, textPaint);
            canvas.drawText(":\t" + capitalizeWords(Build.MANUFACTURER), valueX, yOffset, textPaint);
            advanceY(1);
            canvas.drawText(activity.getResources().getString(R.string.LblText_The_device_Model), labelX, yOffset, textPaint);
            canvas.drawText(":\t" + capitalizeWords(Build.MODEL), valueX, yOffset, textPaint);


            advanceY(1);
            canvas.drawText(activity.getResources().getString(R.string.LblText_Ram), labelX, yOffset, textPaint);
            canvas.drawText(":\t" + activity.getResources().getString(R.string.LblText_Total_RAM_Size) + " :" + totalRamText + ",\t" + activity.getResources().getString(R.string.LblText_Available_RAM_Size) + " :" + availableRamText, valueX, yOffset, textPaint);

            advanceY(1);
            canvas.drawText(activity.getResources().getString(R.string.LblText_Android_version), labelX, yOffset, textPaint);
            canvas.drawText(":\t" + androidVersionName, valueX, yOffset, textPaint);
            advanceY(1);
            canvas.drawText(activity.getResources().getString(R.string.LblText_OS_version), labelX, yOffset, textPaint);
            canvas.drawText(":\t" + androidReleaseName, valueX, yOffset, textPaint);

            advanceY(1);
            currentY = yOffset;
            canvas.drawText(activity.getResources().getString(R.string.LblText_Camera_specification), labelX, currentY, textPaint);

            canvas.drawText(":\t" + activity.getResources().getString(R.string.LblText_Back_Camera) + " :" + backCameraMegapixels + ",\t" + activity.getResources().getString(R.string.LblText_Camera_specification) + " :" + frontCameraMegapixels, valueX, currentY, textPaint);
            advanceY(1);
            currentY = yOffset;
            canvas.drawText(activity.getResources().getString(R.string.LblText_Screen_resolution), labelX, currentY, textPaint);
            // Printed as width X height in pixels, for example 1080X2340; both values stay 0 if
            // reading the display metrics failed.
            canvas.drawText(":\t" + screenWidth + "X" + screenHeight, valueX, currentY, textPaint);

            advanceY(3);

        } catch (Exception ex) {
            AppHelper.logException("PrintDeviceSpec", ex, "Device Check PDF");
        }
    }

    /**
     * Maps the SDK level to a codename and a release label held in fields, then writes the pass or
     * fail status, flag and message into the given item.
     */
    public final void fillAndroidVersion(int androidVersion, MenuItem2 item) {
        switch (androidVersion) {
            case Build.VERSION_CODES.BASE:
                androidVersionName = "";
                androidReleaseName = "(Android 1.0)";
                break;
            case Build.VERSION_CODES.BASE_1_1:
                androidVersionName = "Petit Four";
                androidReleaseName = "Android 1.1";
                break;
            case Build.VERSION_CODES.CUPCAKE:
                androidVersionName = "Cupcake";
                androidReleaseName = "Android 1.5";
                break;
            case Build.VERSION_CODES.DONUT:
                androidVersionName = "Donut";
                androidReleaseName = "Android 1.6";
                break;
            case Build.VERSION_CODES.ECLAIR:
                androidVersionName = "Eclair";
                androidReleaseName = "Android 2.0";
                break;
            case Build.VERSION_CODES.ECLAIR_0_1:
                androidVersionName = "Eclair";
                androidReleaseName = "Android 2.0.1";
                break;
            case Build.VERSION_CODES.ECLAIR_MR1:
                androidVersionName = "Eclair";
                androidReleaseName = "Android 2.1";
                break;
            case Build.VERSION_CODES.FROYO:
                androidVersionName = "Froyo";
                androidReleaseName = "Android 2.2";
                break;
            case Build.VERSION_CODES.GINGERBREAD:
                androidVersionName = "Gingerbread";
                androidReleaseName = "Android 2.3";
                break;
            case Build.VERSION_CODES.GINGERBREAD_MR1:
                androidVersionName = "Gingerbread";
                androidReleaseName = "Android 2.3.3";
                break;
            case Build.VERSION_CODES.HONEYCOMB:
                androidVersionName = "Honeycomb";
                androidReleaseName = "Android 3.0";
                break;
            case Build.VERSION_CODES.HONEYCOMB_MR1:
                androidVersionName = "Honeycomb";
                androidReleaseName = "Android 3.1";
                break;
            case Build.VERSION_CODES.HONEYCOMB_MR2:
                androidVersionName = "Honeycomb";
                androidReleaseName = "Android 3.2";
                break;
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
                androidVersionName = "Ice Cream Sandwich";
                androidReleaseName = "Android 4.0";
                break;
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
                androidVersionName = "Ice Cream Sandwich";
                androidReleaseName = "Android 4.0.3";
                break;
            case Build.VERSION_CODES.JELLY_BEAN:
                androidVersionName = "Jelly Bean";
                androidReleaseName = "Android 4.1";
                break;
            case Build.VERSION_CODES.JELLY_BEAN_MR1:
                androidVersionName = "Jelly Bean";
                androidReleaseName = "Android 4.2";
                break;
            case Build.VERSION_CODES.JELLY_BEAN_MR2:
                androidVersionName = "Jelly Bean";
                androidReleaseName = "Android 4.3";
                break;
            case Build.VERSION_CODES.KITKAT:
                androidVersionName = "KitKat";
                androidReleaseName = "Android 4.4";
                break;
            case Build.VERSION_CODES.KITKAT_WATCH:
                androidVersionName = "KitKat Watch";
                androidReleaseName = "Android 4.4";
                break;
            case Build.VERSION_CODES.LOLLIPOP:
                androidVersionName = "Lollipop";
                androidReleaseName = "Android 5";
                break;
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                androidVersionName = "Lollipop";
                androidReleaseName = "Android 5.1";
                break;
            case Build.VERSION_CODES.M:
                androidVersionName = "Marshmallow";
                androidReleaseName = "Android 6.0";
                break;
            case Build.VERSION_CODES.N:
                androidVersionName = "Nougat";
                androidReleaseName = "Android 7.0";
                break;
            case Build.VERSION_CODES.N_MR1:
                androidVersionName = "Nougat";
                androidReleaseName = "Android 7.1.1";
                break;
            case Build.VERSION_CODES.O:
                androidVersionName = "Oreo";
                androidReleaseName = "Android 8.0";
                break;
            case Build.VERSION_CODES.O_MR1:
                androidVersionName = "Oreo";
                androidReleaseName = "Android 8.1";
                break;
            case Build.VERSION_CODES.P:
                androidVersionName = "Pie";
                androidReleaseName = "Android 9.0";
                break;
            case Build.VERSION_CODES.Q:
                androidVersionName = "Android 10";
                androidReleaseName = "Android 10.0";
                break;
            // Levels beyond the listed constants leave both strings empty.
            default:
                androidReleaseName = androidVersionName = "";
        }
        DeviceCompatibilityActivity activity = this.activity;
        // Level 16 and above counts as supported. Only this branch sets item.title, so for an
        // unknown level the label becomes " : ".
        if (androidVersion > 15) {
            item.status = 1;
            item.passed = true;
            item.message = activity.getResources().getString(R.string.Msg_AndroidOsSupport);
            item.title = androidReleaseName + " : " + androidVersionName;

        } else {
            item.status = 0;
            item.passed = false;
            item.message = activity.getResources().getString(R.string.Msg_AndroidOsNotSupport);

        }

    }

    /**
     * Opens the back camera and then camera id 1, reads each one's current picture size and
     * releases it. The width times height product is divided in integer arithmetic, so 4000x3000
     * gives 12,000,000 / 1,024,000 = 11. A failure is logged, and any value not yet set stays 0.
     */
    @SuppressWarnings("deprecation")
    public final void readCameraSpecs() {
        try {
            Camera camera;
            Camera.Parameters camData;
            Camera.Size resolution;
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            camData = camera.getParameters();
            resolution = camData.getPictureSize();
            backCameraMegapixels = (int) (resolution.height * resolution.width / 1024000);
            camera.release();

            camera = Camera.open(1);
            camData = camera.getParameters();
            resolution = camData.getPictureSize();
            frontCameraMegapixels = (int) (resolution.height * resolution.width / 1024000);
            camera.release();
        } catch (Exception ex) {
            AppHelper.logException("getCameraSpec", ex, "Device Check PDF");
        }
    }

    @Override
    public final Object doInBackground(Void... arg0) {
        FileOutputStream fileOutputStream = null;
        DeviceCompatibilityActivity activity = this.activity;
        try {
            // The report always uses the same file name, so each run replaces the previous report.
            String targetPdf = AppConfig.appFolderPath + "/DeviceInfo.pdf";
            outputFile = new File(targetPdf);
            if (outputFile.exists())
                outputFile.delete();
            else outputFile.createNewFile();
            // Opening the stream creates or truncates the file whichever branch above ran.
            fileOutputStream = new FileOutputStream(outputFile);
            pdfDocument = new PdfDocument();

            int pageNumber = 1;
            // 595 by 842 points is A4 size; printHeader centres titles on x 297, about half the
            // width.
            int pageHeight = 842;
            int pageWidth = 595;

            pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create();
            regularFont = Typeface.createFromAsset(activity.getAssets(), "Garuda.ttf");
            boldFont = Typeface.createFromAsset(activity.getAssets(), "Garuda-Bold.ttf");
            // All data is collected before any drawing, because the print methods only read these
            // fields.
            memoryMb = AppUtils.getAvailableInternalMemorySize();
            readRamDetails();
            // The list must hold at least nine items. A shorter list throws
            // IndexOutOfBoundsException, which the IOException catch below does not handle, so it
            // leaves doInBackground after the finally block closes the stream.
            fillAndroidVersion(Build.VERSION.SDK_INT, (MenuItem2) validationItems.get(8));
            readCameraSpecs();

            try {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                screenHeight = displayMetrics.heightPixels;
                screenWidth = displayMetrics.widthPixels;
            } catch (Exception ex) {
                AppHelper.logException("getScreenResolution", ex, "Device Check PDF");
            }


            // Drawing errors are logged here so that the document is still written, even if the
            // page is partly drawn.
            try {
                initPaints();
                createPdfBody();
            } catch (Exception ex) {
                AppHelper.logException("mCreatePdfBody", ex, "Device Check PDF");
            }
            try {
                // close runs even if writeTo throws, so the document's resources are released
                // either way.
                pdfDocument.writeTo(fileOutputStream);
            } finally {
                pdfDocument.close();
            }

        } catch (IOException ex) {
            AppHelper.logException("doInBackground", ex, "Device Check PDF");
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ex) {
                    AppHelper.logException("doInBackground", ex, "Device Check PDF");
                }
            }
        }
        // The path is returned on every run that reaches this line, including runs where an
        // IOException was only logged.
        return outputFile.getPath();

    }

    public final void readRamDetails() {
        try {
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            // availMem and totalMem are longs, so the division to kilobytes is done on integers
            // before the result becomes a double; formatSize expects this kilobyte value.
            double sAvailableInternalMemory = memoryInfo.availMem / 1024;
            double sTotalInternalMemory = memoryInfo.totalMem / 1024;

            availableRamText = formatSize(sAvailableInternalMemory);
            totalRamText = formatSize(sTotalInternalMemory);
        } catch (Exception ex) {
            AppHelper.logException("getRamDetails", ex, "Device Check PDF");

        }
    }

    /**
     * Both paints start black at size 11 with the regular font, which doInBackground loads before
     * this runs; rightPaint is also right-aligned.
     */
    public final void initPaints() {
        try {
            textPaint = new Paint();
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(11);
            textPaint.setTypeface(regularFont);
            rightPaint = new Paint();
            rightPaint.setColor(Color.BLACK);
            rightPaint.setTextSize(11);
            rightPaint.setTextAlign(Paint.Align.RIGHT);
            rightPaint.setTypeface(regularFont);

        } catch (Exception ex) {
            AppHelper.logException("mInitPaint", ex, "Device Check PDF");
        }
    }

    /**
     * Draws the single page in order: five lines of top margin (75 points), date and time, the
     * specs header and rows, then the validation header and rows. The page is finished last, and
     * finishPage has to run before doInBackground calls writeTo.
     */
    public final void createPdfBody() {
        DeviceCompatibilityActivity activity = this.activity;
        try {
            yOffset = 0;
            page = pdfDocument.startPage(pageInfo);
            canvas = page.getCanvas();

            try {
                int spaces = 5;
                advanceY(spaces);
            } catch (Exception ex) {
                AppHelper.logException("intiPage", ex, "Device Check PDF");

            }

            printDateAndTime();


            printHeader(activity.getResources().getString(R.string.LblText_Device_Specifications));

            printDeviceSpecs();
            printHeader(activity.getResources().getString(R.string.LblText_Validated_Parameters));
            printValidationItems();

            pdfDocument.finishPage(page);
        } catch (Exception ex) {
            AppHelper.logException("mPrintAllPdfItems", ex, "Device Check PDF");

        }

    }

    /**
     * Moves the cursor down 15 points per line; advanceY(5) from 0 gives 75.
     */
    public final void advanceY(int numLines) {
        yOffset += numLines * lineHeight;
    }

    /**
     * The date uses the default locale's medium style and the time a 24-hour HH:mm:ss pattern. The
     * time row is drawn 15 points below the date, and two lines are added after it, so from 75 the
     * next header lands at 120.
     */
    public final void printDateAndTime() {
        float labelX = leftMargin;
        DeviceCompatibilityActivity activity = this.activity;
        try {
            String date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date());
            String time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
            canvas.drawText(activity.getResources().getString(R.string.LblText_Date) + " : \t" + date, labelX, yOffset, textPaint);
            advanceY(1);
            canvas.drawText(activity.getResources().getString(R.string.LblText_TimeStamp) + " : \t" + time, labelX, yOffset, textPaint);
            advanceY(2);

        } catch (Exception ex) {
            AppHelper.logException("printDateAndTimeStamp", ex, "Device Check PDF");

        }
    }

    /**
     * Centres the title at x 297 with a fresh paint that has the bold font and the default size,
     * then moves down two lines. A header at 120 moves the cursor to 150, and printDeviceSpecs'
     * own advance puts its first row at 165.
     */
    public final void printHeader(String title) {
        try {
            Paint titlePaint = new Paint();
            titlePaint.setTypeface(boldFont);
            titlePaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(title, 297, yOffset, titlePaint);
            advanceY(1);
            advanceY(1);
        } catch (Exception ex) {
            AppHelper.logException("printHeader", ex, "Device Check PDF");

        }
    }

    /**
     * Draws one row per item, with the title in the label column and the message in the value
     * column. Check type 7 adds total RAM against 1.5 GB, and type 8 adds memoryMb against 500 MB.
     * Each shows > when the item passed and < otherwise; for example, a passed type 7 item prints
     * ":\tmessage[3 GB\t>\t1.5 GB]".
     */
    public final void printValidationItems() {
        int i;
        float labelX = leftMargin;
        float valueX = valueColumnX;
        try {
            for (i = 0; i < validationItems.size(); i++) {
                canvas.drawText(((MenuItem2) validationItems.get(i)).title, labelX, yOffset, textPaint);

                if (((MenuItem2) validationItems.get(i)).checkType == 7) {
                    canvas.drawText(":\t" + ((MenuItem2) validationItems.get(i)).message + "[" + totalRamText + "\t" + (((MenuItem2) validationItems.get(i)).passed ? ">" : "<") + "\t1.5 GB]", valueX, yOffset, textPaint);

                } else if (((MenuItem2) validationItems.get(i)).checkType == 8) {
                    canvas.drawText(":\t" + ((MenuItem2) validationItems.get(i)).message + "[" + memoryMb + " MB\t" + (((MenuItem2) validationItems.get(i)).passed ? ">" : "<") + "\t500 MB]", valueX, yOffset, textPaint);

                } else {
                    canvas.drawText(":\t" + ((MenuItem2) validationItems.get(i)).message, valueX, yOffset, textPaint);
                }
                advanceY(1);
            }
        } catch (Exception ex) {
            AppHelper.logException("printValidateParameters", ex, "Device Check PDF");
        }
    }

}
