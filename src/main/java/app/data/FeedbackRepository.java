/*
 * Adds, edits and deletes customer feedback by running named stored procedures with placeholder
 * maps, then stores any image in a separate RtCstFeedback update. The caller sets the public
 * fields first: title, remarks, type and image for add and edit, feedBackId for edit and delete.
 * Route, visit and customer come from static fields of other repositories. The procedures always
 * receive the text null for the image, and the bytes are written afterwards through ContentValues.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.Feedback;

import java.util.LinkedHashMap;

public final class FeedbackRepository {

    public final Feedback activity;
    public final VelmetixPreSalesMain app;
    public byte[] imageBytes;
    public int feedBackId;
    public String feedBackTitle;
    public String remarks;
    public int feedBackTypeId;

    public FeedbackRepository(Feedback activity) {
        this.activity = activity;
        app = (VelmetixPreSalesMain) activity.getApplicationContext();
    }

    public final void addFeedBack() {
        var map = new LinkedHashMap<String, String>();
        try {
            map.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            map.put("\\?VisitKey", String.valueOf(CustomerVisitControl.visitKey));
            map.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
            map.put("\\?FeedBackTypeID", String.valueOf(feedBackTypeId));
            // String.valueOf turns a null title or remarks into the text null here, while
            // editFeedBack passes null on to escapeLiteral unchanged.
            map.put("\\?FeedBackTitle", escapeLiteral(String.valueOf(feedBackTitle)));
            map.put("\\?Remarks", escapeLiteral(String.valueOf(remarks)));
            map.put("\\?FeedBackImage", "null");

            app.database.execProcedure("clsAddEditFeedback_AddFeedBack", map);

            // The procedure does not report the new id, so it is taken from the last row of the
            // customer's feedback list; if that list is empty or null, feedBackId keeps its
            // earlier value for the image update.
            if (imageBytes != null) {
                Cursor feedbackCursor = new FeedbackStore(activity).getFeedbackList(CustomerData.customerId);
                if (feedbackCursor != null) {
                    if (feedbackCursor.moveToLast()) {
                        feedBackId = Integer.valueOf(feedbackCursor.getString(feedbackCursor.getColumnIndex("FeedBackID")));
                    }
                    feedbackCursor.close();
                }
                updateFeedbackImage(imageBytes);
            }
        } catch (Exception ex) {
            AppHelper.logException("addFeedBack", ex, FeedbackRepository.class.getSimpleName());
        } finally {
            map.clear();
        }
    }

    /**
     * Deletes the row whose id is in feedBackId.
     */
    public final void deleteFeedBack() {
        var map = new LinkedHashMap<String, String>();
        try {
            map.put("\\?FeedBackID", String.valueOf(feedBackId));

            app.database.execProcedure("clsAddEditFeedback_DeleteFeedBack", map);
        } catch (Exception ex) {
            AppHelper.logException("deleteFeedBack", ex, FeedbackRepository.class.getSimpleName());
        } finally {
            map.clear();
        }
    }

    /**
     * feedBackId selects the row for both the procedure and the later image update, so it must be
     * set before this call.
     */
    public final void editFeedBack() {
        var map = new LinkedHashMap<String, String>();
        try {
            map.put("\\?FeedBackTitle", escapeLiteral(feedBackTitle));
            map.put("\\?Remarks", escapeLiteral(remarks));
            map.put("\\?FeedBackTypeID", String.valueOf(feedBackTypeId));
            map.put("\\?FeedBackID", String.valueOf(feedBackId));
            map.put("\\?FeedBackImage", "null");

            app.database.execProcedure("clsAddEditFeedback_EditFeedBack", map);

            if (imageBytes != null) {
                updateFeedbackImage(imageBytes);
            }
        } catch (Exception ex) {
            AppHelper.logException("editFeedBack", ex, FeedbackRepository.class.getSimpleName());
        } finally {
            map.clear();
        }
    }

    // single quotes are doubled so the value cannot end the SQL string literal
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Writes the bytes as a blob into FeedbackImage of the row whose FeedBackID equals feedBackId;
     * failures are only logged.
     */
    public final void updateFeedbackImage(byte[] imageBytes) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("FeedbackImage", imageBytes);
            String whereClause = "FeedBackID =" + feedBackId;
            app.database.update("RtCstFeedback", whereClause, contentValues);
        } catch (Exception ex) {
            AppHelper.logException("updateFeedbackImage", ex, FeedbackRepository.class.getSimpleName());
        }
    }

}
