package app.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.CustomerData;
import app.data.CustomerDataSource;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.data.UiConfigRepository;
import app.error.ViewUtils2;
import app.model2.FormField;
import app.model2.Group;
import app.model2.SyncConfig;
import app.ui3.TaskRunnable2;

import com.evdenor.xnapppresales.forms.CustomerProfileV1;
import com.evdenor.xnappsales.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import pool.ArrayKey;
import pool.ArrayKeyPool;
import pool.ArrayStrategy;
import app.cache.CacheKey;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.GroupedLinkedMap;
import util.stream.Preconditions;

/**
 * Public final class with two constructors: the Context one feeds the printer and form paths, the
 * int one the array pool; every field is public and its meaning depends on which role the object
 * plays.
 */
public final class ReceiptPrinter{

    // the screen context, or the pooled arrays when built as an array pool
    public final Object context;
    // the printer device, the current form row or the array key pool
    public Object device;
    // the print status, the last form row number or the pool's maximum size
    public int maxSize;

    // mode 2 also clears the form building state
    public ReceiptPrinter(Context vContext, int vMode){
        super();
        // Any mode other than 2 only stores the context, leaving device null and the int fields at
        // Java's default 0; mode 2 assigns those same values explicitly and also sets sizeMaps to
        // null.
        switch (vMode) {
            case 2:
                this.device = null;
                this.maxSize = 0;
                this.currentSize = 0;
                this.sizeMaps = null;
                this.context = vContext;
                return;
            default:
                this.context = vContext;
                return;
        }
    }

    /**
     * Stores in device the bonded device whose address equals AppHelper.btPrinterAddress. It sets
     * maxSize to 4 when there is no Bluetooth adapter, to 5 when nothing is paired, and to 0 when
     * any step throws. When devices are paired but none matches, device keeps its earlier value
     * and maxSize is left unchanged, so the caller only learns of the miss when the connect step
     * fails.
     */
    public void findPrinter() {
        try{
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            this.maxSize = 4;
        } else{
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() == 0) {
                this.maxSize = 5;
            }
            else if (pairedDevices.size() > 0) {
                // The first matching address wins and ends the loop; the loop variable shadows the
                // field, which is why the assignment needs this.device.
                for (BluetoothDevice device : pairedDevices) {
                    if (device.getAddress().equals(AppHelper.btPrinterAddress)) {
                        this.device = device;
                        break;
                    }
                }
            }
        }
    }catch (Exception e){
            this.maxSize = 0;
            ViewUtils2.logErrorWithSimpleName((Context)this.context,"findPrinter", e);
        }
    }

    /**
     * Opens an RFCOMM socket to the device that findPrinter stored, so findPrinter must run first;
     * a null device throws on the socket call and the outer catch sets maxSize to 0. On success,
     * maxSize is not touched here, so the status that printReport broadcasts still depends on the
     * write that follows.
     */
    public void connectToPrinter() {
        try {
            // The fixed service UUID is parsed on every call and passed to the insecure RFCOMM
            // socket factory.
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
            // Any socket from an earlier call is closed first, because socket and both streams are
            // static and shared by every instance; the new socket then replaces the old reference.
            closeSocket();
            socket = ((BluetoothDevice)device).createInsecureRfcommSocketToServiceRecord(uuid);
            // connect blocks until the link is up or throws an IOException; the exception skips
            // the stream and listener setup and lands in the outer catch.
            socket.connect();
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            try {
                // The zeroed currentSize and the 1024-byte buffer in cache are in place before the
                // thread starts, so the runnable built from this object with mode 2 sees them from
                // its first run.
                this.currentSize = 0;
                this.cache = new byte[1024];
                Thread thread = new Thread(new TaskRunnable2(this, 2));
                // The started thread is kept in sizeMaps, so this object holds a reference to its
                // listener.
                this.sizeMaps = thread;
                thread.start();
            } catch (Exception e) {
                // A failure here sets status 1 and is logged, but the socket and streams stay
                // open, because the outer catch that closes them is not reached.
                this.maxSize = 1;
                ViewUtils2.logErrorWithSimpleName((Context)this.context,"beginListenForData-2", e);
            }
        }catch (Exception e){
            this.maxSize = 0;
            ViewUtils2.logErrorWithSimpleName((Context)this.context,"connectToPrinter", e);
            // On a failed connect, the socket is closed so it does not stay half-open until the
            // next call.
            closeSocket();
        }


    }

    /**
     * Static streams and socket are shared across all instances; printReport writes to
     * outputStream right after connectToPrinter has replaced them.
     */
    public static OutputStream outputStream;
    public static InputStream inputStream;
    public static BluetoothSocket socket;

    /**
     * Closes the shared socket when one exists and only prints an IOException. The static field
     * keeps pointing at the closed socket until connectToPrinter assigns a new one.
     */
    private static void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a numeric delimiter code to a character: "1" gives a comma, while "0" and every other
     * integer give a space. A string that does not parse as an int, such as ";", is returned
     * unchanged, and a null input fails parsing and comes back as null.
     */
    public static String toDelimiter(String vValue){
        String ReturnValue = vValue;
        try {
            int intCheck = Integer.parseInt(vValue);
            switch (intCheck){
                case 0:
                    ReturnValue = " ";
                    break;
                case 1:
                    ReturnValue = ",";
                    break;
                default:
                    ReturnValue = " ";
                    break;
            }
        }catch(Exception e){
            // a value that is not a number is returned as it is
        }
        return ReturnValue;
    }

    /**
     * Turns a stored value into display text using the field's valueFormat. A format that contains
     * a colon is read as comma-separated value:text pairs, and a numeric format of 1 reformats the
     * value as a decimal through AppUtils.formatDouble. An empty value or an empty format returns
     * the value unchanged, and any failure in the outer block, such as a null format or value,
     * returns the input as given.
     */
    public String formatFieldValue(FormField vField, String vValue){
        try {
            String ReturnValue = vValue;
            String formatCode = vField.valueFormat;
            String FormatCode = formatCode;
            if (!ReturnValue.equals("") && !FormatCode.equals("")) {
                if(FormatCode.contains(":")){
                    // value map: "value:text,value:text"
                    String[] mArr = FormatCode.split(",");
                    // Example: the format "A:Active,I:Inactive" with the value "a" gives "Active",
                    // since the match ignores case; when nothing matches, the value stays as it
                    // was. A matching key with no text after its colon throws, and the outer catch
                    // then returns the original value.
                    for (String s : mArr) {
                        String[] arr0 = s.split(":");
                        if (ReturnValue.equalsIgnoreCase(arr0[0])) {
                            ReturnValue = arr0[1];
                            break;
                        }
                    }
                }else{
                    // numeric format code: 1 formats the value as a decimal number
                    try {
                        // Other numeric codes leave the value as it is. A non-numeric format
                        // without a colon, or a value that does not parse as a double, is logged
                        // and the value is kept.
                        if (Integer.parseInt(FormatCode) == 1) {
                            if (ReturnValue.length() > 0) {
                                double d = Double.parseDouble(ReturnValue);
                                // Example: the value "12" with format "1" is parsed to 12.0, and
                                // the text that AppUtils.formatDouble builds from it replaces the
                                // value.
                                ReturnValue = AppUtils.formatDouble(d, StartupLoader.version);
                            }
                        }
                    } catch (Exception e) {
                        AppHelper.logException("formatFieldValue", e, context.getClass().getName());
                    }
                }
            }
            return ReturnValue;
        }catch (Exception e){
            e.printStackTrace();
            return vValue;
        }
    }

    /**
     * Finds and connects to the printer on every call, then writes vPrintAmount in the form that
     * LocationSettings.printerModel needs. The finally block always broadcasts maxSize together
     * with vType. That status is 2 after a complete write and 0 when the write or the heading
     * split throws, so listeners receive exactly one result per call.
     */
    public void printReport(String vPrintAmount, String vType, boolean vWithHeading) {
        Context appContext = (Context) this.context;
        try {
            findPrinter();
            connectToPrinter();
            // For this model, the text is preceded by a printer setup command line; with
            // vWithHeading, a separate setup line and the heading pieces come first.
            if (LocationSettings.printerModel.equalsIgnoreCase("IBFI")) {
                if (vWithHeading) {
                    // With a heading, the text has the form "left~center~right~~body". The part
                    // before "~~" is split on "~" into three heading pieces, and only the body
                    // after "~~" continues as the text. Example: "A~B~C~~items" writes A, B and C,
                    // then "items". Text without "~~", or with fewer than three pieces, throws and
                    // gives status 0; anything after a second "~~" is not printed.
                    String[] arr = vPrintAmount.split("~~");
                    String[] arr1 = arr[0].split("~");
                    String strLeft = arr1[0];
                    String strCenter = arr1[1];
                    String strRight = arr1[2];
                    String orderSetup = "! U1 SETLP 0 3 22 ! U1 SETSP 2 ! U1 LMARGIN 10 ! U1 SETBOLD 3 ! U1 PH 1015 \r\n ";
                    // getBytes uses the platform default charset, so the printed bytes depend on
                    // the device's encoding.
                    outputStream.write(orderSetup.getBytes());
                    outputStream.write(strLeft.getBytes());
                    outputStream.write(strCenter.getBytes());
                    outputStream.write(strRight.getBytes());
                    vPrintAmount = arr[1];
                }
                String orderSetup = "! U1 SETLP 0 2 17 ! U1 SETSP 2 ! U1 LMARGIN 10 ! U1 SETBOLD 1 ! U1 PH 1015 \r\n ";
                outputStream.write(orderSetup.getBytes());
                outputStream.write(vPrintAmount.getBytes());
                this.maxSize = 2;
            } else if(LocationSettings.printerModel.equalsIgnoreCase(AppConstants.PRINTER_MODEL_CLOSE_AFTER_PRINT) || LocationSettings.printerModel.equalsIgnoreCase(AppConstants.PRINTER_MODEL_WIDE_MARGIN)) {
                String orderSetup = "! U1 SETLP 0 2 17 ! U1 SETSP 2 ! U1 LMARGIN 20 ! U1 SETBOLD 1 ! U1 PH 1015 \r\n ";
                outputStream.write(orderSetup.getBytes());
                outputStream.write(vPrintAmount.getBytes());
                this.maxSize = 2;
            }else{
                // Any other model receives the raw text with no setup line.
                outputStream.write(vPrintAmount.getBytes());
                this.maxSize = 2;
            }
        } catch (IOException ex) {
            this.maxSize = 0;
            AppHelper.logException("printReport", ex, appContext.getClass().getSimpleName());
        }catch (Exception ex) {
            this.maxSize = 0;
            AppHelper.logException("printReport", ex, appContext.getClass().getSimpleName());
        }finally {
            // Runs after both success and failure, so the broadcast carries the final status,
            // including 0 from either catch.
            AppUtils.sendPrintResultBroadcast(appContext, maxSize, vType);
            // Only the close-after-print model closes the shared socket, after a one-second sleep
            // that follows the write. Other models leave it open, and the next connectToPrinter
            // call closes it before reconnecting.
            if(LocationSettings.printerModel.equalsIgnoreCase(AppConstants.PRINTER_MODEL_CLOSE_AFTER_PRINT)) {
                try {
                    Thread.sleep(1000);
                    if (socket != null)
                        socket.close();
                } catch (IOException ex) {
                    AppHelper.logException("printReport", ex, appContext.getClass().getSimpleName());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds one form cell from a customization row and records it as a FormField in cache. Rows
     * must arrive in layout order, because grouping compares each row with the previous one.
     * maxSize holds the last row number (port) and currentSize the last column number (timeout),
     * while device holds the current row layout and sizeMaps the current cell layout. Rows whose
     * table name is "customer" get no view, only a FormField whose view is null.
     */
    public void createFormView(Context vContext, SyncConfig vSyncConfig, LinearLayout vContainer, int vCount) {
        Context appContext = (Context) this.context;
        float density = appContext.getResources().getDisplayMetrics().density;
        View View = null;
        LinearLayout.LayoutParams layoutParams = null;
        LinearLayout.LayoutParams layoutParams1 = null;
        try{
            boolean isChildCustomer = false;
            // branchCode comes from the DBFieldTableName column; a null value throws here, and the
            // catch then skips the row entirely, FormField included.
            if(vSyncConfig.branchCode.equalsIgnoreCase("customer"))
                isChildCustomer = true;

            if(!isChildCustomer) {
                LayoutInflater inflater = (LayoutInflater) vContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A change of row number after the first row resets the column count and inflates
                // a border line, which is added to the container only on CustomerProfileV1.
                // Example: rows numbered 1, 1, 2 add one border, just before the first cell of row
                // 2; maxSize starts at 0, so the very first row never adds one.
                if (maxSize > 0 && (maxSize != vSyncConfig.port)) {
                    currentSize = (0);
                    View horizontalBorderLine = (LinearLayout) inflater.inflate(R.layout.horizontal_border_customized, vContainer, false);
                    layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            (int) appContext.getResources().getDimension(R.dimen.horizontal_border_height));
                    horizontalBorderLine.setLayoutParams(layoutParams);
                    if (appContext instanceof CustomerProfileV1) {
                        vContainer.addView(horizontalBorderLine);
                    }
                }
                maxSize = (vSyncConfig.port);
                // A new row layout starts only when the column number changes and equals 1. So
                // column 1 opens a row, and later columns of the same row, such as 2, reuse
                // device; because a row change zeroed currentSize, column 1 of the next row opens
                // a new layout too.
                if (currentSize != vSyncConfig.timeout && vSyncConfig.timeout == 1) {
                    device = (LinearLayout) inflater.inflate(R.layout.linearlayout_customized, null);
                    //create layout params to set width of middle container.
                    if (vSyncConfig.queueSize == -4) {
                        layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        ((LinearLayout)device).setMinimumHeight((int)appContext.getResources().getDimension(R.dimen.dm_info_header_row_height));
                    } else {
                        layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                    }
                    // Outside CustomerProfileV1, the row's weight sum comes from threshold
                    // (LayoutWeightSum), with any value below 1 replaced by 1.
                    if (!(appContext instanceof CustomerProfileV1)) {
                        if (vSyncConfig.threshold < 1) {
                            ((LinearLayout)device).setWeightSum(1);
                        } else {
                            ((LinearLayout)device).setWeightSum(vSyncConfig.threshold);
                        }
                    }
                    //set margin
                    layoutParams.setMargins(20, 10, 20, 0);
                    ((LinearLayout)device).setLayoutParams(layoutParams);
                    vContainer.addView(((LinearLayout)device));
                }
                currentSize = (vSyncConfig.timeout);
                // A layout number of 1 starts a new cell layout in the current row; any other
                // value adds this field to the cell that an earlier row left in sizeMaps.
                if (vSyncConfig.retryCount == 1) {
                    sizeMaps = (LinearLayout) inflater.inflate(R.layout.linearlayout_customized, null);
                    // A positive layout weight sets the width to 0, so the weight alone decides
                    // it; otherwise LayoutWidth is used as the width.
                    int width = vSyncConfig.ratio > 0 ? 0 : vSyncConfig.cacheSize;
                    if(vSyncConfig.queueSize>0){
                        // Positive layout heights are read as dp, scaled by density and written
                        // back into the SyncConfig; for example, 40 on a density-2.0 screen
                        // becomes 80 pixels. A height of -4 becomes WRAP_CONTENT, and -1 or -2
                        // pass through as Android's MATCH_PARENT and WRAP_CONTENT values.
                        vSyncConfig.queueSize = (int)(vSyncConfig.queueSize * density);
                    }else{
                        if(vSyncConfig.queueSize==-4) {
                            vSyncConfig.queueSize = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                    }
                    layoutParams1 = new LinearLayout.LayoutParams(
                            width,
                            vSyncConfig.queueSize, vSyncConfig.ratio);
                    ((LinearLayout)sizeMaps).setLayoutParams(layoutParams1);
                    // FieldLayoutOrientation 1 stacks the cell's children vertically; any other
                    // value lays them out side by side.
                    if (vSyncConfig.codeLength == 1) {
                        ((LinearLayout)sizeMaps).setOrientation(LinearLayout.VERTICAL);
                    } else {
                        ((LinearLayout)sizeMaps).setOrientation(LinearLayout.HORIZONTAL);
                    }
                    // Padding is applied only when at least one of the four values is nonzero, as
                    // left counterD, top counterA, right counterB and bottom counterC.
                    if ((vSyncConfig.counterD != 0) || (vSyncConfig.counterA != 0) || (vSyncConfig.counterB != 0) || (vSyncConfig.counterC != 0))
                        ((LinearLayout)sizeMaps).setPadding(vSyncConfig.counterD, vSyncConfig.counterA, vSyncConfig.counterB, vSyncConfig.counterC);
                    ((LinearLayout)device).addView(((LinearLayout)sizeMaps));
                }
                String formLabelValue = vSyncConfig.token;
                String strLabel;
                TextView label;
                label = (TextView) inflater.inflate(R.layout.txtview_lb_customized, null);
                // A red asterisk, appended to the label text of mandatory fields.
                Spannable requiredText = new SpannableString("*");
                requiredText.setSpan(new ForegroundColorSpan(Color.RED), 0, requiredText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // create layout params to set width of text label.
                layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                label.setLayoutParams(layoutParams);
                label.setPadding(20, 0, 20, 0);
                // strLabel is the alternate label from FieldLabelA, and it falls back to the
                // default label when empty.
                strLabel = vSyncConfig.notes;
                if (strLabel == null || strLabel.equals("")) strLabel = formLabelValue;
                String lanCode = AppHelper.language;
                // A null or empty AppHelper.language, or one equal to the English label string,
                // selects the default label; any other language uses strLabel. With an empty
                // chosen label, the label keeps its inflated text.
                if (((lanCode == null) || (lanCode.length() == 0)) || (lanCode.equalsIgnoreCase(appContext.getString(R.string.LblText_English)))) {
                    // English
                    if (formLabelValue != null && !formLabelValue.equals("")) {
                        if(vSyncConfig.debug){
                            label.setText(formLabelValue);
                            label.append(requiredText);
                        }else
                            label.setText(formLabelValue);
                        if(vSyncConfig.region!=null) {
                            try {
                                // When the value type parses to 23, the label is replaced by the
                                // text from CustomerDataSource.getIndicatorLabel for the current
                                // customer, which also drops the asterisk. A value type that fails
                                // to parse is swallowed, and the plain label stays.
                                if (!vSyncConfig.region.isEmpty() && Integer.valueOf(vSyncConfig.region) == 23/*IQ_PERFECT*/) {
                                    CustomerDataSource dataSource = new CustomerDataSource(appContext);
                                    Resources res = appContext.getResources();
                                    label.setText(dataSource.getIndicatorLabel(CustomerData.customerId, res.getString(R.string.LblText_IQ_Perfect)));
                                }
                            } catch (Exception e) {
                                // a value type that is not a number keeps the plain label
                            }
                        }
                    }
                } else {
                    if (strLabel != null && !strLabel.equals("")) {
                        if(vSyncConfig.debug){
                            label.setText(strLabel);
                            label.append(requiredText);
                        }else
                            label.setText(strLabel);
                        if(vSyncConfig.region!=null) {
                            try {
                                if (!vSyncConfig.region.isEmpty() && Integer.valueOf(vSyncConfig.region) == 23/*IQ_PERFECT*/) {
                                    CustomerDataSource dataSource = new CustomerDataSource(appContext);
                                    Resources res = appContext.getResources();
                                    label.setText(dataSource.getIndicatorLabel(CustomerData.customerId, res.getString(R.string.LblText_IQ_Perfect)));
                                }
                            } catch (Exception e) {
                                // a value type that is not a number keeps the plain label
                            }
                        }
                    }
                }
                // The hint choice feeds lastError: in English, the default error message is kept;
                // in other languages, FieldErrorMessageA replaces it when present. The FormField
                // built at the end carries whichever one remains.
                String formHintValue = vSyncConfig.lastError;
                String strHint;
                strHint = vSyncConfig.memo;
                if (strHint == null || strHint.equals("")) strHint = formHintValue;
                if (((lanCode == null) || (lanCode.length() == 0)) || (lanCode.equalsIgnoreCase(appContext.getString(R.string.LblText_English)))) {
                    if (formHintValue != null && !formHintValue.equals(""))
                        vSyncConfig.lastError = formHintValue;
                } else {
                    if (strHint != null && !strHint.equals(""))
                        vSyncConfig.lastError = strHint;
                }
                //set label text style
                if (vSyncConfig.syncInterval != 0)
                    label.setTypeface(null, vSyncConfig.syncInterval);
                //set label text color
                if ((vSyncConfig.deviceId != null) && (!vSyncConfig.deviceId.equals("")))
                    label.setTextColor(Color.parseColor(vSyncConfig.deviceId));
                // intWidth starts as FieldWidth; -3 is a marker that each view type replaces with
                // its own default, WRAP_CONTENT for text and MATCH_PARENT for edit boxes and
                // buttons.
                int intWidth = vSyncConfig.maxRecords;
                int margin_left = 0, margin_right = 0, margin_bottom = 0, margin_top = 0;
                switch (vSyncConfig.pageSize) {
                    case 0:
                    case 6://Text
                        View = (TextView) inflater.inflate(R.layout.textview_customized_cust_profile, null);
                        ((TextView) View).setText(vSyncConfig.lastSync);
                        if (intWidth == -3) {
                            intWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        break;
                    case 2://value
                        View = (EditText) inflater.inflate(R.layout.edittext_customized, null);
                        ((EditText)View).setPadding(12, 0, 12, 0);
                        ((EditText)View).setText(vSyncConfig.lastSync);
                        // FieldInputType values 1, 2 and 3 select number, email and phone input;
                        // other values keep the inflated layout's input type.
                        switch (vSyncConfig.version) {
                            case 1:
                                ((EditText)View).setInputType(InputType.TYPE_CLASS_NUMBER);
                                break;
                            case 2:
                                ((EditText)View).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                                break;
                            case 3:
                                ((EditText)View).setInputType(InputType.TYPE_CLASS_PHONE);
                                break;
                        }
                        if (intWidth == -3) {
                            intWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                        // Every edit box except the one labeled Comments takes the standard form
                        // height, overriding FieldHeight; Comments keeps the height loaded from
                        // its row.
                        if(!vSyncConfig.token.equalsIgnoreCase("Comments")){
                            vSyncConfig.batchSize = ((int) appContext.getResources().getDimension(R.dimen.form_view_height));
                        }
                        // A positive FieldValueLength puts a length limit in front of
                        // AppUtils.dateHelper; otherwise dateHelper is the only filter. setFilters
                        // replaces any filters from the layout.
                        if (vSyncConfig.hash > 0) {
                            try{
                                ((EditText)View).setFilters(new InputFilter[]{
                                        new InputFilter.LengthFilter(vSyncConfig.hash),
                                        AppUtils.dateHelper});
                            }catch (Exception e){e.printStackTrace();}
                        }else {
                            ((EditText) View).setFilters(new InputFilter[]{AppUtils.dateHelper});
                        }
                        ((EditText)View).setHint(appContext.getResources().getString(R.string.LbleTxEnter)+" "+vSyncConfig.token);
                        // The Comments field becomes a top-aligned, multi-line box that shows five
                        // lines, may grow to ten, and scrolls beyond that.
                        if(vSyncConfig.token.equalsIgnoreCase("Comments")){
                            ((EditText)View).setGravity(Gravity.START);
                            ((EditText)View).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                            ((EditText) View).setPadding(0, 12, 0, 0);
                            ((EditText) View).setLines(5);
                            ((EditText) View).setMaxLines(10);
                            ((EditText) View).setVerticalScrollBarEnabled(true);
                            ((EditText) View).setMovementMethod(new ScrollingMovementMethod());
                        }
                        // Edit boxes and buttons get 15 px side margins and 10 px top and bottom
                        // margins; text views keep all zeros, which skips setMargins below.
                        margin_left = 15;
                        margin_right = 15;
                        margin_bottom = 10;
                        margin_top = 10;
                        break;
                    case 3://Choice
                    case 5://button
                        View = (Button) inflater.inflate(R.layout.btn_spn_customized, null);
                        if (intWidth == -3) {
                            intWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                        ((Button)View).setPadding(12, 0, 12, 0);
                        vSyncConfig.batchSize = ((int) appContext.getResources().getDimension(R.dimen.form_view_height));
                        margin_left = 15;
                        margin_right = 15;
                        margin_bottom = 10;
                        margin_top = 10;
                        break;
                    case 4://date
                        View = (Button) inflater.inflate(R.layout.btn_spn_customized, null);
                        ((Button)View).setHint(appContext.getString(R.string.Lbl_Text_Select_Date));
                        ((Button)View).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.calendar_days, 0);
                        if (intWidth == -3) {
                            intWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                        vSyncConfig.batchSize = ((int) appContext.getResources().getDimension(R.dimen.form_view_height));
                        ((Button)View).setPadding(12, 0, 12, 0);
                        margin_left = 15;
                        margin_right = 15;
                        margin_bottom = 10;
                        margin_top = 10;
                        break;
                    default:
                        View = null;
                        break;
                }
                LinearLayout.LayoutParams params = null;
                // A positive FieldWeight gives a zero width, so the weight sets it; otherwise
                // intWidth is used. The height is batchSize, which the input and button cases have
                // just set to the form height.
                if (vSyncConfig.scale > 0) {
                    params = new LinearLayout.LayoutParams(0, vSyncConfig.batchSize, vSyncConfig.scale);
                } else {
                    params = new LinearLayout.LayoutParams(intWidth, vSyncConfig.batchSize);
                }
                if ((margin_left != 0) || (margin_right != 0) || (margin_top != 0) || (margin_bottom != 0)) {
                    params.setMargins(margin_left, margin_top, margin_right, margin_bottom);
                }
                if (View != null) {
                    View.setLayoutParams(params);
                    // With layout type 2, the label shares the value's LayoutParams object, so
                    // both take the same width, weight and margins.
                    if (vCount == 2)
                        label.setLayoutParams(params);
                    // The tag records the index this field will have in cache, read before the add
                    // at the end: the first field gets 0, the next 1, and so on. Customer rows
                    // without a view still add a FormField, so tags stay equal to list positions.
                    Group fl = new Group();
                    fl.level = ((ArrayList) cache).size();
                    View.setTag(fl);
                }
                // HasTextLabel 1 adds the label to the cell ahead of the value; with layout type
                // 2, a vertical separator sized from the border dimensions follows it.
                if (vSyncConfig.threads == 1) {
                    ((LinearLayout)sizeMaps).addView(label);
                    if (vCount == 2) {
                        View verticalSeparator = (LinearLayout) inflater.inflate(R.layout.vertical_separator_customized, ((LinearLayout) device), false);
                        layoutParams1 = new LinearLayout.LayoutParams(
                                (int) appContext.getResources().getDimension(R.dimen.vertical_border_width),
                                (int) appContext.getResources().getDimension(R.dimen.vertical_border_height));
                        verticalSeparator.setLayoutParams(layoutParams1);
                        ((LinearLayout)sizeMaps).addView(verticalSeparator);
                    }
                }
                // On CustomerProfileV1, the value view has no background; other screens get the
                // rounded white drawable.
                if (vContext instanceof CustomerProfileV1) {
                    View.setBackground(null);
                } else {
                    View.setBackground(appContext.getDrawable(R.drawable.rounded_white_bg_one));

                }
                // Edit boxes get 20 px of left padding, and Comments also 20 px at the top;
                // choice, button and date views get 20 px on both sides, replacing the 12 px set
                // in their cases.
                if (vSyncConfig.pageSize == 2){
                    if (!vSyncConfig.token.equalsIgnoreCase("Comments"))
                        View.setPadding(20, 0, 0, 0);
                    else
                        View.setPadding(20, 20, 0, 0);
                }
                if (vSyncConfig.pageSize == 3 || vSyncConfig.pageSize == 5 || vSyncConfig.pageSize == 4) {
                    View.setPadding(20, 0, 20, 0);
                }
                ((LinearLayout)sizeMaps).addView(View);
            }
            //store here for further use
            FormField field = new FormField();
            // The FormField maps the reused SyncConfig names back to their meaning: serverUrl is
            // the field code, pageSize the type, companyCode the database column, branchCode the
            // table, locale the value format, prefix the separator and debug the mandatory flag.
            field.code = vSyncConfig.serverUrl;
            field.type = vSyncConfig.pageSize;
            field.view = View;
            field.value = vSyncConfig.lastSync;
            field.label = vSyncConfig.token;
            field.labelA = vSyncConfig.notes;
            field.errorMessage = vSyncConfig.lastError;
            field.codeA = vSyncConfig.suffix;
            field.inputType = vSyncConfig.version;
            field.columnName = vSyncConfig.companyCode;
            field.dbTableName = vSyncConfig.branchCode;
            field.valueType = AppUtils.toInt(vSyncConfig.region);
            field.valueFormat = vSyncConfig.locale;
            field.separator = vSyncConfig.prefix;
            field.mandatory = vSyncConfig.debug;
            ((ArrayList) cache).add(field);
        } catch (Exception ex) {
            // An exception skips this row's FormField. The next row's tag is still read from the
            // list size, so tags keep matching list positions.
            ViewUtils2.logErrorWithClassName(appContext, "createCustomizedView", ex);
        }
    }

    /**
     * Dashboard variant of the row builder. It uses the same row and column grouping through
     * maxSize, currentSize, device and sizeMaps, but each row is a new horizontal layout of the
     * dashboard block height, and each cell is a weighted dashboard block. Values are shown as
     * text for type 0 or as an image for type 6. No rows are skipped by table name here.
     */
    public void createCustomizedView(Context vContext, SyncConfig vSyncConfig, LinearLayout vContainer) {
        Context appContext = (Context) this.context;
        float density = appContext.getResources().getDisplayMetrics().density;
        View layoutView = null;
        LinearLayout.LayoutParams layoutParams = null;
        try{
            LayoutInflater inflater = (LayoutInflater) vContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A change of row number only resets the column count; no border line is built on this
            // screen.
            if (maxSize > 0 && (maxSize != vSyncConfig.port)) {
                    currentSize = (0);
            }
            maxSize = (vSyncConfig.port);
            // As in createFormView, a new row opens only when the column number changes to 1.
            if (currentSize != vSyncConfig.timeout && vSyncConfig.timeout == 1) {
                device = new LinearLayout(vContext);
                //create layout params to set height of the row container.
                layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) vContext.getResources().getDimension(R.dimen.dm_dbd_block_height));
                ((LinearLayout) device).setOrientation(LinearLayout.HORIZONTAL);
                if (vSyncConfig.threshold < 1) {
                    ((LinearLayout) device).setWeightSum(1);
                } else {
                    ((LinearLayout) device).setWeightSum(vSyncConfig.threshold);
                }
                ((LinearLayout)device).setLayoutParams(layoutParams);
                vContainer.addView(((LinearLayout)device));
            }
                currentSize = (vSyncConfig.timeout);
                // Each cell takes weight 1 of the row's weight sum, so a sum of 3 with three cells
                // gives each a third of the width; margins on all sides come from the row margin
                // dimension.
                if (vSyncConfig.retryCount == 1) {
                    sizeMaps = (LinearLayout) inflater.inflate(R.layout.custom_dashboard_header, null);
                    LinearLayout lsubHome = (LinearLayout)sizeMaps;
                    lsubHome.setOrientation(LinearLayout.VERTICAL);
                    ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    int margin = (int) vContext.getResources().getDimension(R.dimen.dm_dbd_row_margin);
                    lp.setMargins(margin, margin, margin, margin);
                    lsubHome.setGravity(Gravity.CENTER);
                    lsubHome.setLayoutParams(lp);
                    lsubHome.setBackgroundResource(R.drawable.dashboard_block);
                    ((LinearLayout)device).addView(lsubHome);
                }

            TextView lblView = (TextView) inflater.inflate(R.layout.textview_dbd_label_customized, null);
            LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lblView.setLayoutParams(params0);
                // the translated label falls back to the default label
                String strLabel = vSyncConfig.token;
                String strHint = vSyncConfig.notes;
                if (strHint == null || strHint.equals("")) {
                    strHint = strLabel;
                }
                String lanCode = AppHelper.language;
                if (((lanCode == null) || (lanCode.length() == 0)) || (lanCode.equalsIgnoreCase(appContext.getString(R.string.LblText_English)))) {
                    // English
                    if (strLabel != null && !strLabel.equals("")) {
                        // The value type is parsed without its own catch here, so a non-numeric
                        // value type throws into the outer catch, and this row gets no FormField.
                        if (vSyncConfig.region != null && !vSyncConfig.region.isEmpty() && Integer.valueOf(vSyncConfig.region) == 23/*IQ_PERFECT*/) {
                            CustomerDataSource dataSource = new CustomerDataSource(appContext);
                            Resources res = appContext.getResources();
                            lblView.setText(dataSource.getIndicatorLabel(CustomerData.customerId, res.getString(R.string.LblText_IQ_Perfect)));
                        } else {
                            lblView.setText(strLabel);
                        }
                    }
                } else {
                    if (strHint != null && !strHint.equals("")) {
                        if (vSyncConfig.region != null && !vSyncConfig.region.isEmpty() && Integer.valueOf(vSyncConfig.region) == 23/*IQ_PERFECT*/) {
                            CustomerDataSource dataSource = new CustomerDataSource(appContext);
                            Resources res = appContext.getResources();
                            lblView.setText(dataSource.getIndicatorLabel(CustomerData.customerId, res.getString(R.string.LblText_IQ_Perfect)));
                        } else {
                            lblView.setText(strHint);
                        }
                    }
                }
                //set label text style
                if (vSyncConfig.syncInterval != 0)
                    lblView.setTypeface(null, vSyncConfig.syncInterval);
                //set label text color
                if ((vSyncConfig.deviceId != null) && (!vSyncConfig.deviceId.equals("")))
                    lblView.setTextColor(Color.parseColor(vSyncConfig.deviceId));
                // Type 0 shows the stored value as text, and type 6 shows an image sized square
                // from the dashboard image dimension; other types leave layoutView and its params
                // null.
                switch (vSyncConfig.pageSize) {
                    case 0:
                        layoutView = (TextView) inflater.inflate(R.layout.textview_dbd_value_customized, null);
                        ((TextView) layoutView).setText(vSyncConfig.lastSync);
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        break;
                    case 6:
                        layoutView = (ImageView) inflater.inflate(R.layout.textview_dbd_img_customized, null);
                        layoutParams = new LinearLayout.LayoutParams((int) vContext.getResources().getDimension(R.dimen.dm_dbd_image_size),
                                (int) vContext.getResources().getDimension(R.dimen.dm_dbd_image_size));
                        break;
                    default:
                        layoutView = null;
                        layoutParams = null;
                }
                if (layoutView != null) {
                    layoutView.setLayoutParams(layoutParams);
                    Group fl = new Group();
                    // As in the form builder, the tag is the index this FormField will take in
                    // cache.
                    fl.level = ((ArrayList) cache).size();
                    layoutView.setTag(fl);
                }
                ((LinearLayout)sizeMaps).addView(layoutView);
                // The label is added after the value, so in the vertical cell it sits below the
                // value.
                if (vSyncConfig.threads == 1) {
                    ((LinearLayout)sizeMaps).addView(lblView);
                }
                //store here for further use
                FormField field = new FormField();
                // Unlike the other builders, this record leaves labelA and codeA unset.
                field.code = vSyncConfig.serverUrl;
                field.type = vSyncConfig.pageSize;
                field.view = layoutView;
                field.value = vSyncConfig.lastSync;
                field.label = vSyncConfig.token;
                field.errorMessage = vSyncConfig.lastError;
                field.inputType = vSyncConfig.version;
                field.columnName = vSyncConfig.companyCode;
                field.dbTableName = vSyncConfig.branchCode;
                field.valueType = AppUtils.toInt(vSyncConfig.region);
                field.valueFormat = vSyncConfig.locale;
                field.separator = vSyncConfig.prefix;
                field.mandatory = vSyncConfig.debug;
                ((ArrayList) cache).add(field);
        } catch (Exception ex) {
            ViewUtils2.logErrorWithClassName(appContext, "createCustomizedView", ex);
        }
    }

    /**
     * Report-screen variant of createFormView, with the same row and cell grouping and the same
     * skip for "customer" rows. It also colors cells with FieldBackgroundColor, applies
     * FieldTextColor and FieldTextStyle to value views, and makes mandatory labels bold. Border
     * lines are not added to the container on this screen.
     */
    public void createReportView(Context vContext, SyncConfig vSyncConfig, LinearLayout vContainer, int vCount) {
        Context appContext = (Context) this.context;
        float density = appContext.getResources().getDisplayMetrics().density;
        View View = null;
        LinearLayout.LayoutParams layoutParams = null;
        LinearLayout.LayoutParams layoutParams1 = null;
        try{
            boolean isChildCustomer = false;
            if(vSyncConfig.branchCode.equalsIgnoreCase("customer"))
                isChildCustomer = true;

            if(!isChildCustomer) {
                LayoutInflater inflater = (LayoutInflater) vContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (maxSize > 0 && (maxSize != vSyncConfig.port)) {
                currentSize = (0);
                View horizontalBorderLine = (LinearLayout) inflater.inflate(R.layout.horizontal_border_customized, vContainer, false);
                layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) appContext.getResources().getDimension(R.dimen.horizontal_border_height));
                horizontalBorderLine.setLayoutParams(layoutParams);
                }
                maxSize = (vSyncConfig.port);
                if (currentSize != vSyncConfig.timeout && vSyncConfig.timeout == 1) {
                    device = (LinearLayout) inflater.inflate(R.layout.linearlayout_customized, null);
                    //create layout params to set width of middle container.
                    if (vSyncConfig.queueSize == -4) {
                    layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                    ((LinearLayout)device).setMinimumHeight((int)appContext.getResources().getDimension(R.dimen.dm_info_header_row_height));
                    } else {
                    layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                    }
                    // The row's weight sum is set on every screen here, not only outside
                    // CustomerProfileV1.
                    if (vSyncConfig.threshold < 1) {
                    ((LinearLayout)device).setWeightSum(1);
                    } else {
                    ((LinearLayout)device).setWeightSum(vSyncConfig.threshold);
                    }
                    //set margin
                    layoutParams.setMargins(20, 10, 20, 0);
                    ((LinearLayout)device).setLayoutParams(layoutParams);
                    vContainer.addView(((LinearLayout)device));
                }
                currentSize = (vSyncConfig.timeout);
                if (vSyncConfig.retryCount == 1) {
                sizeMaps = (LinearLayout) inflater.inflate(R.layout.linearlayout_customized, null);
                int width = vSyncConfig.ratio > 0 ? 0 : vSyncConfig.cacheSize;
                if(vSyncConfig.queueSize>0){
                    vSyncConfig.queueSize = (int)(vSyncConfig.queueSize * density);
                }else{
                    if(vSyncConfig.queueSize==-4) {
                        vSyncConfig.queueSize = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                }
                layoutParams1 = new LinearLayout.LayoutParams(
                    width,
                    vSyncConfig.queueSize, vSyncConfig.ratio);
                ((LinearLayout)this.sizeMaps).setLayoutParams(layoutParams1);
                if (vSyncConfig.codeLength == 1) {
                    ((LinearLayout)sizeMaps).setOrientation(LinearLayout.VERTICAL);
                } else {
                    ((LinearLayout)sizeMaps).setOrientation(LinearLayout.HORIZONTAL);
                }
                if ((vSyncConfig.counterD != 0) || (vSyncConfig.counterA != 0) || (vSyncConfig.counterB != 0) || (vSyncConfig.counterC != 0)) {
                    ((LinearLayout)this.sizeMaps).setPadding(vSyncConfig.counterD, vSyncConfig.counterA, vSyncConfig.counterB, vSyncConfig.counterC);
                }
                // FieldBackgroundColor goes through Color.parseColor, so it must be a color string
                // such as "#RRGGBB"; an unparsable value throws and skips the row.
                if ((vSyncConfig.userName != null) && (!vSyncConfig.userName.equals("")))
                    ((LinearLayout)this.sizeMaps).setBackgroundColor(Color.parseColor(vSyncConfig.userName));
                ((LinearLayout)device).addView(((LinearLayout)sizeMaps));
                }
                TextView label;
                label = (TextView) inflater.inflate(R.layout.txtview_lb_customized, null);
                Spannable requiredText = new SpannableString("*");
                requiredText.setSpan(new ForegroundColorSpan(Color.RED), 0, requiredText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Mandatory labels are made bold as well as getting the asterisk; a nonzero
                // FieldLabelTextStyle applied later replaces the bold typeface.
                if (vSyncConfig.debug == true)
                label.setTypeface(null, Typeface.BOLD);
                // create layout params to set width of text label.
                layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
                label.setLayoutParams(layoutParams);
                String formLabelValue = vSyncConfig.token;
                String strLabel;
                strLabel = vSyncConfig.notes;
                if (strLabel == null || strLabel.equals("")) strLabel = formLabelValue;
                String lanCode = AppHelper.language;
                if (((lanCode == null) || (lanCode.length() == 0)) || (lanCode.equalsIgnoreCase(appContext.getString(R.string.LblText_English)))) {
                    // English
                    if (formLabelValue != null && !formLabelValue.equals("")){
                        if(vSyncConfig.debug){
                            label.setText(formLabelValue);
                            label.append(requiredText);
                        }else
                            label.setText(formLabelValue);
                        if(vSyncConfig.region!=null) {
                            try {
                                if (!vSyncConfig.region.isEmpty() && Integer.valueOf(vSyncConfig.region) == 23/*IQ_PERFECT*/) {
                                    CustomerDataSource dataSource = new CustomerDataSource(appContext);
                                    Resources res = appContext.getResources();
                                    label.setText(dataSource.getIndicatorLabel(CustomerData.customerId, res.getString(R.string.LblText_IQ_Perfect)));
                                }
                            } catch (Exception e) {
                                // a value type that is not a number keeps the plain label
                            }
                        }
                    }
                } else {
                    if (strLabel != null && !strLabel.equals("")) {
                        if(vSyncConfig.debug){
                            label.setText(strLabel);
                            label.append(requiredText);
                        }else
                            label.setText(strLabel);
                        if(vSyncConfig.region!=null) {
                            try {
                                if (!vSyncConfig.region.isEmpty() && Integer.valueOf(vSyncConfig.region) == 23/*IQ_PERFECT*/) {
                                    CustomerDataSource dataSource = new CustomerDataSource(appContext);
                                    Resources res = appContext.getResources();
                                    label.setText(dataSource.getIndicatorLabel(CustomerData.customerId, res.getString(R.string.LblText_IQ_Perfect)));
                                }
                            } catch (Exception e) {
                                // a value type that is not a number keeps the plain label
                            }
                        }
                    }
                }
                String formHintValue = vSyncConfig.lastError;
                String strHint;
                strHint = vSyncConfig.memo;
                if (strHint == null || strHint.equals("")) strHint = formHintValue;
                if (((lanCode == null) || (lanCode.length() == 0)) || (lanCode.equalsIgnoreCase(appContext.getString(R.string.LblText_English)))) {
                    if (formHintValue != null && !formHintValue.equals(""))
                    vSyncConfig.lastError = formHintValue;
                } else {
                    if (strHint != null && !strHint.equals(""))
                    vSyncConfig.lastError = strHint;
                }
                //set label text style
                if (vSyncConfig.syncInterval != 0)
                    label.setTypeface(null, vSyncConfig.syncInterval);
                //set label text color
                if ((vSyncConfig.deviceId != null) && (!vSyncConfig.deviceId.equals("")))
                    label.setTextColor(Color.parseColor(vSyncConfig.deviceId));
                int intWidth = vSyncConfig.maxRecords;
                int margin_left=0,margin_right=0,margin_bottom=0,margin_top=0;
                switch (vSyncConfig.pageSize) {
                    case 0:
                    case 6://Text
                    View = (TextView) inflater.inflate(R.layout.textview_customized_cust_profile, null);
                    ((TextView) View).setText(vSyncConfig.lastSync);
                    // FieldTextColor is never empty when it comes from loadCustomizedData, which
                    // defaults it to "#000000".
                    if ((vSyncConfig.password != null) && (!vSyncConfig.password.equals("")))
                        ((TextView) View).setTextColor(Color.parseColor(vSyncConfig.password));
                    if (vSyncConfig.mode != 0)
                        ((TextView) View).setTypeface(null, vSyncConfig.mode);
                    if (intWidth == -3) {
                        intWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
                    }
                    break;
                    case 2://value
                    View = (EditText) inflater.inflate(R.layout.edittext_customized, null);
                    ((EditText)View).setPadding(12, 0, 12, 0);
                    ((EditText)View).setText(vSyncConfig.lastSync);
                    if ((vSyncConfig.password != null) && (!vSyncConfig.password.equals("")))
                        ((EditText) View).setTextColor(Color.parseColor(vSyncConfig.password));
                    if (vSyncConfig.mode != 0)
                        ((EditText) View).setTypeface(null, vSyncConfig.mode);
                    switch (vSyncConfig.version) {
                        case 1:
                            ((EditText)View).setInputType(InputType.TYPE_CLASS_NUMBER);
                            break;
                        case 2:
                            ((EditText)View).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                            break;
                        case 3:
                            ((EditText)View).setInputType(InputType.TYPE_CLASS_PHONE);
                            break;
                    }
                    if (intWidth == -3) {
                        intWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    // Here every edit box, Comments included, takes the standard form height, and
                    // no multi-line setup is applied.
                    vSyncConfig.batchSize = ((int) appContext.getResources().getDimension(R.dimen.form_view_height));
                    if (vSyncConfig.hash > 0) {
                        try{
                            ((EditText)View).setFilters(new InputFilter[]{
                                    new InputFilter.LengthFilter(vSyncConfig.hash),
                                    AppUtils.dateHelper});
                        }catch (Exception e){e.printStackTrace();}
                    }else {
                        ((EditText) View).setFilters(new InputFilter[]{AppUtils.dateHelper});
                    }
                    ((EditText)View).setHint(appContext.getResources().getString(R.string.LbleTxEnter)+" "+vSyncConfig.token);
                    margin_left = 15;
                    margin_right = 15;
                    margin_bottom = 10;
                    margin_top = 10;
                    break;
                    case 3://Choice
                    case 5://button
                    View = (Button) inflater.inflate(R.layout.btn_spn_customized, null);
                    if ((vSyncConfig.password != null) && (!vSyncConfig.password.equals("")))
                        ((Button) View).setTextColor(Color.parseColor(vSyncConfig.password));
                    if (vSyncConfig.mode != 0)
                        ((Button) View).setTypeface(null, vSyncConfig.mode);
                    if (intWidth == -3) {
                        intWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    ((Button)View).setPadding(12, 0, 12, 0);
                    vSyncConfig.batchSize = ((int) appContext.getResources().getDimension(R.dimen.form_view_height));
                    margin_left = 15;
                    margin_right = 15;
                    margin_bottom = 10;
                    margin_top = 10;
                    break;
                    case 4://date
                    View = (Button) inflater.inflate(R.layout.btn_spn_customized, null);
                    if ((vSyncConfig.password != null) && (!vSyncConfig.password.equals("")))
                        ((Button) View).setTextColor(Color.parseColor(vSyncConfig.password));
                    if (vSyncConfig.mode != 0)
                        ((Button) View).setTypeface(null, vSyncConfig.mode);
                    if (intWidth == -3) {
                        intWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    vSyncConfig.batchSize = ((int) appContext.getResources().getDimension(R.dimen.form_view_height));
                    ((Button)View).setPadding(12, 0, 12, 0);
                    margin_left = 15;
                    margin_right = 15;
                    margin_bottom = 10;
                    margin_top = 10;
                    break;
                    default:
                    View = null;
                    break;
                }
                LinearLayout.LayoutParams params = null;
                if (vSyncConfig.scale > 0) {
                    params = new LinearLayout.LayoutParams(0, vSyncConfig.batchSize, vSyncConfig.scale);
                } else {
                    params = new LinearLayout.LayoutParams(intWidth, vSyncConfig.batchSize);
                }
                if ((margin_left != 0) || (margin_right != 0) || (margin_top != 0) || (margin_bottom != 0)) {
                    params.setMargins(margin_left, margin_top, margin_right, margin_bottom);
                }
                if (View != null) {
                    View.setLayoutParams(params);
                    if (vCount == 2)
                    label.setLayoutParams(params);
                    Group fl = new Group();
                    fl.level = ((ArrayList) cache).size();
                    View.setTag(fl);
                }
                if (vSyncConfig.threads == 1) {
                    ((LinearLayout)sizeMaps).addView(label);
                }
                // The vertical separator is added only when the label was added and the layout
                // type is 2.
                if (vSyncConfig.threads == 1 && vCount == 2) {
                    View verticalSeparator = (LinearLayout) inflater.inflate(R.layout.vertical_separator_customized, ((LinearLayout) device), false);
                    layoutParams1 = new LinearLayout.LayoutParams(
                        (int) appContext.getResources().getDimension(R.dimen.vertical_border_width),
                        (int) appContext.getResources().getDimension(R.dimen.vertical_border_height));
                    verticalSeparator.setLayoutParams(layoutParams1);
                    ((LinearLayout)sizeMaps).addView(verticalSeparator);
                }
                if (vContext instanceof CustomerProfileV1) {
                    View.setBackground(null);
                } else {
                    View.setBackground(appContext.getDrawable(R.drawable.rounded_white_bg_one));

                }
                // Only edit, choice and button types get the extra padding here; the date type
                // keeps the 12 px from its case.
                if (vSyncConfig.pageSize == 2){
                    View.setPadding(20, 0, 0, 0);
                }
                if (vSyncConfig.pageSize == 3 || vSyncConfig.pageSize == 5) {
                    View.setPadding(20, 0, 20, 0);
                }
                ((LinearLayout)sizeMaps).addView(View);
            }
            //store here for further use
            FormField field = new FormField();
            // The report FieldFormField copies the same settings as the form builder, including
            // labelA and codeA.
            field.code = vSyncConfig.serverUrl;
            field.type = vSyncConfig.pageSize;
            field.view = View;
            field.value = vSyncConfig.lastSync;
            field.label = vSyncConfig.token;
            field.errorMessage = vSyncConfig.lastError;
            field.inputType = vSyncConfig.version;
            field.columnName = vSyncConfig.companyCode;
            field.dbTableName = vSyncConfig.branchCode;
            field.valueType = AppUtils.toInt(vSyncConfig.region);
            field.valueFormat = vSyncConfig.locale;
            field.separator = vSyncConfig.prefix;
            field.mandatory = vSyncConfig.debug;
            field.labelA = vSyncConfig.notes;
            field.codeA = vSyncConfig.suffix;
            ((ArrayList) cache).add(field);
        } catch (Exception ex) {
            ViewUtils2.logErrorWithClassName(appContext, "getCustomizedDataForReportScreen", ex);
        }
    }

    /**
     * Empties the array pool by trimming it to zero bytes; the lock is shared with get, put and
     * trimMemory.
     */
    public synchronized void clear() {
        trimToSize(0);
    }

    // the listen buffer, the form fields or the array strategies by class
    public Object cache;
    /**
     * The listen counter, the last form column number, or the bytes held in the array pool,
     * depending on the role.
     */
    public int currentSize;
    // the listener thread, the current form cell or the size maps by class
    public Object sizeMaps;

    /**
     * Returns an array of class c with at least size elements, reusing a pooled one when possible;
     * ceilingKey finds the smallest pooled length not below size. That length is used unless none
     * exists, or unless the pool is at least about half full (maxSize / currentSize below 2) and
     * the length exceeds eight times size. Example: maxSize 1000, currentSize 600 and size 10,
     * with 100 as the smallest pooled length, give 1000 / 600 = 1 and 100 > 80, so the key size is
     * 10.
     */
    public synchronized Object get(Class c, int size) {
        Integer localInteger = (Integer) getSizeMap(c).ceilingKey(size);
        int keySize;
        if ((localInteger == null) || ((this.currentSize != 0) && (this.maxSize / this.currentSize < 2) && (localInteger > size * 8))) {
            keySize = size;
        } else {
            keySize = localInteger;
        }
        // A key comes from the key pool's queue when one is free, or else the pool creates one;
        // its size and class are overwritten before the lookup.
        ArrayKeyPool keyPool = (ArrayKeyPool) this.device;
        CacheKey pooled = (CacheKey) ((ArrayDeque) keyPool.queue).poll();
        ArrayKey key = (ArrayKey) (pooled == null ? keyPool.create() : pooled);
        key.size = keySize;
        key.arrayClass = c;
        return getForKey(key, c);
    }

    /**
     * Per-class map from array length to the number of pooled arrays of that length, created empty
     * on first use; it is a TreeMap, so get can search it with ceilingKey.
     */
    public NavigableMap getSizeMap(Class c) {
        HashMap maps = (HashMap) this.sizeMaps;
        NavigableMap map = (NavigableMap) maps.get(c);
        if (map == null) {
            map = new TreeMap();
            maps.put(c, map);
        }
        return map;
    }

    /**
     * Takes a matching array out of the grouped map, subtracting its bytes and its length count;
     * when none is held, it allocates a new one of the key's size, byte[] for strategy type 0 and
     * int[] for any other type. Example: removing an array of length 16 whose strategy reports 4
     * bytes per element lowers currentSize by 64.
     */
    public Object getForKey(ArrayKey k, Class c) {
        int len = 0;
        ArrayStrategy arrayPool = getArrayPool(c);
        Object result = ((GroupedLinkedMap) this.context).pollKey(k);
        if (result != null) {
            this.currentSize -= arrayPool.getArrayLength(result) * arrayPool.getElementSizeInBytes();
            decrementSize(c, arrayPool.getArrayLength(result));
        }
        if (result == null) {
            Log.isLoggable(arrayPool.getTag(), Log.VERBOSE);
            len = k.size;
            switch (arrayPool.type) {
                case 0:
                    result = new byte[len];
                    break;
                default:
                    result = new int[len];
                    break;
            }
        }
        return result;
    }

    /**
     * Returns the stored strategy for int[] (type 1) or byte[] (type 0), creating and caching it
     * on first request; any other class throws IllegalArgumentException, so only these two array
     * kinds can enter the pool.
     */
    public ArrayStrategy getArrayPool(Class c) {
        HashMap pools = (HashMap) this.cache;
        ArrayStrategy adapter = (ArrayStrategy) pools.get(c);
        if (adapter == null) {
            if (c.equals(int[].class)) {
                adapter = new ArrayStrategy(1);
            } else if (c.equals(byte[].class)) {
                adapter = new ArrayStrategy(0);
            } else {
                throw new IllegalArgumentException("No array pool found for: " + c.getSimpleName());
            }
            pools.put(c, adapter);
        }
        return adapter;
    }

    /**
     * Lowers the count for this length by one, removing the entry when it was 1, so ceilingKey
     * never finds a length with nothing pooled. A missing entry throws NullPointerException, so
     * each decrement must match an earlier put.
     */
    public void decrementSize(Class c, int size) {
        Map sizes = getSizeMap(c);
        Integer current = (Integer) sizes.get(size);
        if (current == null) {
            throw new NullPointerException("Tried to decrement empty size, size: " + size + ", this: " + this);
        } else if (current == 1) {
            sizes.remove(size);
        } else {
            sizes.put(size, current - 1);
        }
    }

    /**
     * Returns an array to the pool: it is stored under a key of its class and length, its length
     * count rises by one, its bytes are added, and the pool is then trimmed back to maxSize.
     */
    public synchronized void put(Object array) {
        Class arrayClazz = array.getClass();
        ArrayStrategy arrayPool = getArrayPool(arrayClazz);
        int size = arrayPool.getArrayLength(array);
        // Example: with maxSize 1000, a byte[] whose bytes come to 600 exceeds 500 and is dropped
        // without being stored, while one of 400 is kept.
        int arrayBytes = size * arrayPool.getElementSizeInBytes();
        // arrays larger than half the pool are not kept
        if (arrayBytes <= this.maxSize / 2) {
            ArrayKeyPool keyPool = (ArrayKeyPool) this.device;
            CacheKey pooled = (CacheKey) ((ArrayDeque) keyPool.queue).poll();
            ArrayKey key = (ArrayKey) (pooled == null ? keyPool.create() : pooled);
            key.size = size;
            key.arrayClass = arrayClazz;
            ((GroupedLinkedMap) this.context).putKey(key, array);
            Map sizes = getSizeMap(arrayClazz);
            Integer current = (Integer) sizes.get(key.size);
            // The first array of a length starts the count at 1; each further one adds 1.
            int newValue = current != null ? 1 + current.intValue() : 1;
            sizes.put(key.size, newValue);
            this.currentSize += arrayBytes;
            trimToSize(this.maxSize);
        }
    }

    /**
     * A level of 40 or more empties the pool, and a level of 20 or more, or exactly 15, trims it
     * to half of maxSize. Any other level leaves it unchanged.
     */
    public synchronized void trimMemory(int level) {
        if (level >= 40) {
            clear();
        } else if ((level >= 20) || (level == 15)) {
            trimToSize(this.maxSize / 2);
        }
    }

    /**
     * Sets up the array pool role: context holds the grouped map of arrays, device the key pool,
     * sizeMaps the per-class length counts, cache the per-class strategies and maxSize the byte
     * limit, with currentSize starting at 0.
     */
    public ReceiptPrinter(int max) {
        this.context = new GroupedLinkedMap(2);
        this.device = new ArrayKeyPool(0);
        this.sizeMaps = new HashMap();
        this.cache = new HashMap();
        this.maxSize = max;
    }

    /**
     * Removes arrays from the grouped map's last position until the held bytes are at or below
     * size, subtracting each array's bytes and length count. checkNotNull guards against the map
     * running empty while currentSize is still above size.
     */
    public void trimToSize(int size) {
        while (this.currentSize > size) {
            Object removed = ((GroupedLinkedMap) this.context).removeLast();
            Preconditions.checkNotNull(removed);
            ArrayStrategy arrayPool = getArrayPool(removed.getClass());
            this.currentSize -= arrayPool.getArrayLength(removed) * arrayPool.getElementSizeInBytes();
            decrementSize(removed.getClass(), arrayPool.getArrayLength(removed));
            if (Log.isLoggable(arrayPool.getTag(), Log.VERBOSE)) {
                arrayPool.getArrayLength(removed);
            }
        }
    }

    /**
     * Entry point for the form path. It resets cache to a new list, reads the customization rows
     * for vUiId and vGroupId, copies each column into a SyncConfig and sends the kept rows to a
     * builder: createCustomizedView when vLaoutType is 1, createReportView for DAILY_SALES_REPORT,
     * and createFormView otherwise. maxSize, currentSize, device and sizeMaps are not reset, so a
     * second load on the same object compares its first row with the last row of the earlier one.
     */
    public ArrayList loadCustomizedData(Context vContext, LinearLayout vViewContainer, String vUiId, String vGroupId, int vLaoutType) {
        Cursor c = null;
        try {
            // A fresh list replaces whatever cache held, so the returned list holds only this
            // load's fields, and the view tags start at 0.
            this.cache = new ArrayList();
            final UiConfigRepository customizationRepository = new UiConfigRepository(vContext);
            c = customizationRepository.getCustomizationDetails(vUiId, vGroupId);
            if ((c != null) && (c.moveToFirst())) {
                do {
                    SyncConfig syncConfig = new SyncConfig();
                    // SyncConfig fields are reused under other names, for example timeout for the
                    // column number, port for the row number, pageSize for the field type and
                    // queueSize for the layout height; the builders read them back with these
                    // meanings.
                    syncConfig.userName = c.getString(c.getColumnIndex("FieldBackgroundColor"));
                    syncConfig.timeout = c.getInt(c.getColumnIndex("FieldColumnNumber"));
                    syncConfig.batchSize = c.getInt(c.getColumnIndex("FieldHeight"));
                    syncConfig.token = c.getString(c.getColumnIndex("FieldLabel"));
                    syncConfig.deviceId = c.getString(c.getColumnIndex("FieldLabelTextColor"));
                    syncConfig.syncInterval = c.getInt(c.getColumnIndex("FieldLabelTextStyle"));
                    syncConfig.retryCount = c.getInt(c.getColumnIndex("FieldLayoutNumber"));
                    SyncConfig.validateCounters(c.getString(c.getColumnIndex("FieldMargin")));
                    syncConfig.serverUrl = c.getString(c.getColumnIndex("FieldCode"));
                    syncConfig.port = c.getInt(c.getColumnIndex("FieldRowNumber"));
                    syncConfig.password = c.getString(c.getColumnIndex("FieldTextColor"));
                    // An empty or null text color defaults to "#000000", so the report builder can
                    // always parse it.
                    if ((syncConfig.password == null) || (syncConfig.password.isEmpty())) {
                        syncConfig.password = "#000000";
                    }
                    syncConfig.mode = c.getInt(c.getColumnIndex("FieldTextStyle"));
                    syncConfig.pageSize = c.getInt(c.getColumnIndex("FieldType"));
                    syncConfig.scale = c.getFloat(c.getColumnIndex("FieldWeight"));
                    syncConfig.maxRecords = c.getInt(c.getColumnIndex("FieldWidth"));
                    syncConfig.threads = c.getInt(c.getColumnIndex("HasTextLabel"));
                    // Any nonzero IsMandatory value counts as mandatory.
                    syncConfig.debug = (c.getInt(c.getColumnIndex("IsMandatory")) != 0);
                    syncConfig.queueSize = c.getInt(c.getColumnIndex("LayoutHeight"));
                    syncConfig.ratio = c.getFloat(c.getColumnIndex("LayoutWeight"));
                    syncConfig.cacheSize = c.getInt(c.getColumnIndex("LayoutWidth"));
                    syncConfig.lastSync = c.getString(c.getColumnIndex("FieldValue"));
                    syncConfig.lastError = c.getString(c.getColumnIndex("FieldErrorMessage"));
                    syncConfig.version = c.getInt(c.getColumnIndex("FieldInputType"));
                    syncConfig.companyCode = c.getString(c.getColumnIndex("DBFieldName"));
                    syncConfig.branchCode = c.getString(c.getColumnIndex("DBFieldTableName"));
                    syncConfig.region = c.getString(c.getColumnIndex("FieldValueType"));
                    syncConfig.locale = c.getString(c.getColumnIndex("FieldValueFormat"));
                    syncConfig.threshold = c.getFloat(c.getColumnIndex("LayoutWeightSum"));
                    syncConfig.codeLength = c.getInt(c.getColumnIndex("FieldLayoutOrientation"));
                    syncConfig.prefix = c.getString(c.getColumnIndex("FieldSeparator"));
                    // The padding string goes to parseCounters; the builders then apply counterA,
                    // counterB, counterC and counterD as top, right, bottom and left padding.
                    String padding = c.getString(c.getColumnIndex("LayoutPadding"));
                    syncConfig.parseCounters(padding);
                    syncConfig.notes = c.getString(c.getColumnIndex("FieldLabelA"));
                    syncConfig.memo = c.getString(c.getColumnIndex("FieldErrorMessageA"));
                    syncConfig.hash = c.getInt(c.getColumnIndex("FieldValueLength"));
                    // suffix is read from FieldCode as well, so codeA on each form and report
                    // FormField equals its code.
                    syncConfig.suffix = c.getString(c.getColumnIndex("FieldCode"));

                    // the customer profile skips empty and location labels; the wallet field needs the wallet setting
                    if ((!vUiId.equals("CUST_PROFILE") || (!syncConfig.token.isEmpty() && !syncConfig.token.equals("Latitude:") && !syncConfig.token.equals("Longitude:")))
                            && (!syncConfig.serverUrl.equals("WALLET") || (syncConfig.serverUrl.equals("WALLET") && RouteSettings.walletFlag != 0))) {
                        // The same layout type is passed on as vCount, where 2 shares the value's
                        // size with the label and adds vertical separators.
                        if(vLaoutType==1){
                            createCustomizedView(vContext, syncConfig, vViewContainer);
                        }else{
                            if(vUiId.equalsIgnoreCase("DAILY_SALES_REPORT")){
                                createReportView(vContext, syncConfig, vViewContainer, vLaoutType);
                            }else {
                                createFormView(vContext, syncConfig, vViewContainer, vLaoutType);
                            }
                        }
                    }
                }
                while (c.moveToNext());
            }
        } catch (Exception ex) {
            // An exception stops reading further rows but still returns the fields built so far,
            // and the finally block closes the cursor either way.
            AppHelper.logException("loadCustomerProfileCustomizedData", ex, context.getClass().getName());
        } finally {
            if ((c != null) && (!c.isClosed())) {
                c.close();
            }
        }
        return (ArrayList) cache;
    }
}
