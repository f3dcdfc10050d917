/*
 * Holds one of three objects in provider: a content provider client used by query and close, the
 * application object whose database serves the customization lookups, or an androidx.camera.view
 * object. Which methods work depends on the constructor, since each method casts provider to the
 * type it needs. readInputText is a static helper that reads a generated form field's current
 * value according to its type code.
 */
package app.data;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.widget.EditText;
import android.widget.TextView;

import app.model2.FormField;
import app.model2.Group;
import app.util4.AppHelper;

import com.google.common.util.concurrent.FutureCallback;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

public final class UiConfigRepository implements FutureCallback, q0.a_2 {
    // Holds the application, a content provider client or a camera controller, depending on the constructor.
    public final Object provider;

    public UiConfigRepository(Context context, Uri uri) {
        // Android returns null here when no provider serves the uri, and query and close both treat a
        // null provider as "nothing to do".
        this.provider = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    public UiConfigRepository(Context context) {
        this.provider = (VelmetixPreSalesMain) context.getApplicationContext();
    }

    public UiConfigRepository(androidx.camera.view.e_2 person) {
        this.provider = person;
    }

    /**
     * Uses the fixed selection "query = ?", so args supplies the value bound to that placeholder.
     * A RemoteException returns null; if provider is the application object, the cast throws
     * ClassCastException.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String[] args) {
        Object local = this.provider;
        if (local == null) {
            return null;
        } else {
            try {
                return ((ContentProviderClient) this.provider).query(uri, projection, "query = ?", args, null, null);
            } catch (RemoteException exception) {
            }

            return null;
        }
    }

    /**
     * Returns the layout rows for one form and component, ordered by row, column and layout
     * number, or null on failure. Nulls get defaults: weights 0, LayoutWeightSum 1.0, LayoutWidth,
     * LayoutHeight and FieldHeight -2, FieldWidth -3. FieldLabelA and FieldErrorMessageA fall back
     * to FieldLabel and FieldErrorMessage.
     */
    public Cursor getCustomizationDetails(String formCode, String componentCode) {
        String ls_Query = "";
        Cursor lc_RetVal = null;

        try {
            ls_Query = "Select FieldCode, FieldRowNumber, FieldColumnNumber, FieldLayoutNumber, COALESCE(LayoutWeight, 0) AS LayoutWeight, COALESCE(FieldWeight, 0) AS FieldWeight, COALESCE(FieldLabel, '') AS FieldLabel, FieldTextColor, FieldBackgroundColor, FieldLabelTextColor, FieldTextStyle, FieldLabelTextStyle, COALESCE(LayoutWidth, -2) AS LayoutWidth, COALESCE(LayoutHeight, -2) AS LayoutHeight, COALESCE(FieldWidth, -3) AS FieldWidth, COALESCE(FieldHeight, -2) AS FieldHeight, FieldType, HasTextLabel, COALESCE(FieldMargin, '') AS FieldMargin, COALESCE(IsMandatory, 0) AS IsMandatory, COALESCE(FieldValue, '') AS FieldValue, COALESCE(FieldErrorMessage, '') AS FieldErrorMessage, COALESCE(FieldInputType, '') AS FieldInputType, COALESCE(DBFieldName, '') AS DBFieldName, COALESCE(DBFieldTableName, '') AS DBFieldTableName, COALESCE(FieldValueType, '') AS FieldValueType , COALESCE(fieldValueFormat, '') AS FieldValueFormat, COALESCE(LayoutWeightSum, 1.0) AS LayoutWeightSum, COALESCE(FieldLayoutOrientation, 0) As FieldLayoutOrientation,  COALESCE(FieldSeparator, '') AS FieldSeparator, COALESCE(LayoutPadding, '') AS LayoutPadding, COALESCE(FieldDisplayType, 0) AS FieldDisplayType, COALESCE(FieldLabelA, FieldLabel) AS FieldLabelA, COALESCE(FieldErrorMessageA, FieldErrorMessage) AS FieldErrorMessageA, FieldValueLength   from RtVelmetixUIConfig where FormCode = '" + formCode + "' and ComponentCode = '" + componentCode + "' Order by FieldRowNumber, FieldColumnNumber, FieldLayoutNumber";
            if (ls_Query != null && !ls_Query.equals("")) {
                lc_RetVal = ((VelmetixPreSalesMain) this.provider).database.getCursor(ls_Query);
            }
        } catch (Exception exp) {
            AppHelper.logException("getCustomizationDetails", exp, UiConfigRepository.class.getSimpleName());
        }

        return lc_RetVal;
    }

    /**
     * Only valid after the Uri constructor; a non-null provider of any other type makes the cast
     * throw.
     */
    @Override
    public void close() {
        Object local = this.provider;
        if (local != null) {
            ((ContentProviderClient) this.provider).release();
        }

    }

    /**
     * Returns the number of config rows for the form and component, 0 when there are none or on
     * failure; the ORDER BY does not change a single count.
     */
    public long hasCustomizationDetails(String formCode, String componentCode) {
        String ls_Query = "";
        long ll_RetVal = 0L;

        try {
            ls_Query = "Select count(FormID) from RtVelmetixUIConfig where FormCode = '" + formCode + "' and ComponentCode = '" + componentCode + "' Order by FieldRowNumber, FieldColumnNumber";
            if (ls_Query != null && !ls_Query.equals("")) {
                ll_RetVal = ((VelmetixPreSalesMain) this.provider).database.getLongValue(ls_Query);
            }
        } catch (Exception exp) {
            AppHelper.logException("hasCustomizationDetails", exp, UiConfigRepository.class.getSimpleName());
        }

        return ll_RetVal;
    }

    /**
     * Type 0 gives a TextView's text unchanged and type 2 an EditText's text trimmed. Types 3 and
     * 5 give the trimmed name of the Group stored as the view's tag, and any other type gives an
     * empty string. The result is never null.
     */
    public static String readInputText(FormField field) {
        String inputText;
        switch (field.type) {
            case 0:
                inputText = ((TextView)field.view).getText().toString();
                break;
            case 1:
            case 4:
            default:
                inputText = "";
                break;
            case 2:
                inputText = ((EditText)field.view).getText().toString().trim();
                break;
            case 3:
            case 5:
                Group lookupModel = (Group)field.view.getTag();
                if (lookupModel != null && lookupModel.name != null) {
                    inputText = lookupModel.name.trim();
                } else {
                    inputText = "";
                }
        }

        String localInputText = inputText;
        if (inputText == null) {
            localInputText = "";
        }

        return localInputText;
    }

    /**
     * Rethrows the failure unchecked, keeping the original cause; success needs no action.
     */
    @Override
    public void onFailure(Throwable throwable) {
        throw new RuntimeException("CameraX failed to initialize.", throwable);
    }

    @Override
    public void onSuccess(Object o) {
    }
}
