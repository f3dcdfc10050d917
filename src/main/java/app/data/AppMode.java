package app.data;

import app.soap.header.SoapHeader;
import app.soap.parse.SoapParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.util.Vector;

/**
 * Settings the screens read; they keep these defaults until a load assigns them.
 */
public class AppMode {

    public static int applicationState = 0;
    public static int appStatus = 0;
    public static int appType = 0;
    public static int currentMode = 0;
    public static int deviceMode = 0;
    public static int initialDownload = 0;
    public static int initialDownloadState = 0;
    public static int mode = 0;
    public static int pendingMode = 0;
    public static int syncMode = 0;

    public static int getMode() {
        return mode;
    }

    // As the SOAP transport's header reader (LoadInManager.sendSoapRequest): the entries of a
    // reply's Header element
    public Vector headers;

    // As the camera parameters of VoidTransactionService(Context, AppMode): the handler that
    // CameraManager calls back on (null: the caller's looper) and the registered availability
    // callbacks, keyed by the caller's callback
    public android.os.Handler handler;
    public final java.util.HashMap<Object, Object> availabilityCallbacks = new java.util.HashMap<>();

    public AppMode() {
    }

    /**
     * Reads the Header's entries, from the first child the parser stands on; the parser is left on
     * the Header's end tag.
     */
    public void parse(SoapParser parser) throws IOException {
        headers = new Vector();
        while (parser.eventType == XmlPullParser.START_TAG) {
            SoapHeader header = new SoapHeader();
            header.parse(parser);
            headers.addElement(header);
            parser.nextTag();
        }
    }

    public SoapHeader getHeader(int index) {
        return (SoapHeader) headers.elementAt(index);
    }

    // As the session-control writer (AppMode(Context)): the context whose application holds the
    // database with RtSessionControl
    public android.content.Context context;

    public AppMode(android.content.Context context) {
        this.context = context;
    }

    /**
     * Stores appStatus (set by the upload and end-of-day code) as the InitialDownload state.
     */
    public void saveAppStatus() {
        initialDownload = appStatus;
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("InitialDownload", initialDownload);
        ((com.evdenor.xnapppresales.common.VelmetixPreSalesMain) context.getApplicationContext()).database.updateData("RtSessionControl", null, values);
    }

    public void updateAppMode() {
        saveAppStatus();
    }

    /**
     * Stores currentMode (set by the start-round and dashboard code) as the ApplicationState.
     */
    public void save() {
        storeApplicationState(currentMode);
    }

    public void saveMode() {
        save();
    }

    public void apply() {
        save();
    }

    /**
     * Stores mode (set by the inventory and load-in code) as the ApplicationState.
     */
    public void execute() {
        storeApplicationState(mode);
    }

    public void loadMode() {
        execute();
    }

    // applicationState, mode and currentMode are the one stored ApplicationState under the names
    // its readers use; storing (and StartupLoader's load) sets all three.
    private void storeApplicationState(int state) {
        applicationState = mode = currentMode = state;
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("ApplicationState", state);
        ((com.evdenor.xnapppresales.common.VelmetixPreSalesMain) context.getApplicationContext()).database.updateData("RtSessionControl", null, values);
    }
}
