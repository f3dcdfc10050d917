/*
 * Checks a user name, type and password against the local database through the named query
 * clsUserList_getCheckUser and records the matching user's ID in a static field. The constructor
 * also prepares printer objects, a PrinterConfig holding fixed command byte sequences and an empty
 * BluetoothConnection, and stores them in the untyped expireDate and password fields. The caller
 * must then set userName, userType and a String password before calling checkUser, which replaces
 * expireDate with the stored expiry text on success. concatBytes joins byte arrays.
 */
package app.print;

import android.content.ContextWrapper;
import android.database.Cursor;

import app.bluetooth2.BluetoothConnection;
import app.bluetooth2.PrintPacket;
import app.data.PrinterConfig;
import app.data.PrinterOptions;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.LinkedHashMap;

/**
 * Authenticates a user against the local SQLite database.
 */
public final class UserAuthenticator {

    public String  userName;
    /**
     * After construction this holds the BluetoothConnection; checkUser casts it to String, so
     * unless a caller replaces it the cast fails inside the try and the check returns false.
     */
    public Object  password;
    public int     userType;
    public ContextWrapper context;

    /** Logged-in user ID — set after a successful checkUser(). */
    public static int userId;
    public Object expireDate;

    public UserAuthenticator(VelmetixBaseActivity context) {
        password = null;

        // the Object fields hold the printer objects until the user fields are set
        final PrinterConfig printerConfig = new PrinterConfig();
        printerConfig.options = new PrinterOptions();

        final PrintPacket printPacket = new PrintPacket();
        // Each command field gets a fixed byte sequence, and the whole config is then stored in
        // expireDate.
        printPacket.lineFeed          = new byte[]{10};
        printPacket.carriageReturn    = new byte[]{13};
        printPacket.alignLeft         = new byte[]{27, 97, 0};
        printPacket.barcodeWidth      = new byte[]{29, 119, 3};
        printPacket.qrModuleSize      = new byte[]{29, 40, 107, 3, 0, 49, 67, 3};
        printPacket.qrErrorCorrection = new byte[]{29, 40, 107, 3, 0, 49, 69, 48};
        printPacket.qrStoreData       = new byte[]{29, 40, 107, 3, 0, 49, 80, 48};
        printPacket.qrPrint           = new byte[]{29, 40, 107, 3, 0, 49, 81, 48};
        printerConfig.commands = printPacket;
        expireDate = printerConfig;

        this.context = context;

        // The connection starts with null streams and socket and is stored in password.
        final BluetoothConnection connection = new BluetoothConnection();
        connection.inStream     = null;
        connection.btSocket     = null;
        connection.outStream    = null;
        password = connection;
    }

    // ── Byte helpers ──────────────────────────────────────────────────────────

    /** Joins the given byte arrays into one array, in order. */
    public static byte[] concatBytes(UserAuthenticator authenticator, byte[][] parts) {
        // The first pass sums the lengths so the result is allocated once, and the second copies
        // each part in order; {1, 2} and {3} give {1, 2, 3}, empty parts add nothing and a null
        // part throws NullPointerException.
        int totalLength = 0;
        for (int i = 0; i < parts.length; i++) {
            totalLength += parts[i].length;
        }
        final byte[] result = new byte[totalLength];
        int offset = 0;
        for (int i = 0; i < parts.length; i++) {
            final byte[] part = parts[i];
            for (int j = 0; j < part.length; j++) {
                result[offset] = part[j];
                offset++;
            }
        }
        return result;
    }

    // ── Authenticate ──────────────────────────────────────────────────────────

    /**
     * Looks up the user in the database and returns true if credentials match.
     * On success, {@link #userId} is set to the authenticated user's ID.
     */
    public boolean checkUser() {
        // The cast happens before the try, so a context of another type throws out of the method
        // instead of returning false.
        final VelmetixPreSalesMain auditor = (VelmetixPreSalesMain) context;
        final LinkedHashMap<String, String> linkedMap = new LinkedHashMap<>();
        Cursor cursordata = null;
        boolean authenticated = false;

        try {
            linkedMap.put("\\?UserName", AppUtils.quoteNullableString(userName));
            linkedMap.put("\\?UserType", Integer.toString(userType));
            linkedMap.put("\\?Password", AppUtils.quoteNullableString((String) password));

            final String query = auditor.database.getQueryWithParams("clsUserList_getCheckUser", linkedMap);

            // A null or empty query skips execution, and the method then returns false.
            if (query != null && !query.equals("")) {
                cursordata = auditor.database.executeQuery(query);
            }
            if (cursordata != null && cursordata.moveToFirst()) {
                // Only the first matching row is read; expireDate becomes the expiry text as a
                // String.
                userId        = cursordata.getInt(cursordata.getColumnIndex("UserID"));
                expireDate    = cursordata.getString(cursordata.getColumnIndex("ExpireDate"));
                authenticated = true;
            }
        } catch (Exception e) {
            AppHelper.logException("getCheckUser", e, UserAuthenticator.class.getSimpleName());
        } finally {
            if (cursordata != null) cursordata.close();
        }
        return authenticated;
    }

    /**
     * Leaves every field at its default; with a null context, checkUser fails inside the try, logs
     * the failure and returns false.
     */
    public UserAuthenticator() {}
}
