/*
 * Reads and writes survey plans, question definitions and stored answers in the local database,
 * and also handles picks from an asset-tracking option menu. Each query is built as a SQL string
 * from static session values (route key, visit key, customer id, survey key or key list) plus the
 * surveyId field. AppSettings.dataMode picks the table set: 1 uses the Xn/xd tables and any other
 * value uses the Rt tables. Methods that return a Cursor hand it to the caller open, while those
 * that return a count, flag, id or text either close their own cursor or use a single-value
 * helper. Each query method catches and logs its exceptions and falls back to 0, false, null or
 * the current field value, while onItemSelected reads cachedData and cursorCache as an option list
 * and an AssetTrackingRef, so those fields must hold such objects, not the cursors the query
 * methods store there, when a menu pick arrives.
 */
package app.data;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.ui2.AssetTrackingRef;
import app.ui2.CapturedAsset;
import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.common.SurveyData;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.AssetDetailsDescription;
import com.evdenor.xnapppresales.forms.AssetFailureReason;
import com.evdenor.xnapppresales.forms.AssetTracking;
import com.evdenor.xnappsales.R;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Repository class for all Survey-related data access operations.
 */
public final class SurveyRepository implements ItemSelectListener {

 /**
  * app holds the VelmetixPreSalesMain application and is cast at each use. cachedData and cursorCache
  * hold query cursors in the data methods, and the option list and AssetTrackingRef in
  * onItemSelected.
  */
 public Object app;
 /**
  * surveyId names the survey that getLoopQuestionChildCount, getSurveyDefinitionAnswers,
  * getSurveyDefinitionQuestions and getSurveyLoopChildQuestions filter by, and that
  * setSurveyResponse checks and deletes by, so it must be set before those calls. onItemSelected
  * uses it instead as the index into the screen's asset list.
  */
 public int surveyId;
 /**
  * getSurveyDefinitionQuestions and getSurveyLoopChildQuestions both store their cursor here, so a
  * later call replaces the reference held from an earlier one; the caller keeps ownership of each
  * returned cursor.
  */
 public Object cachedData;
 /**
  * Only getSurveyDefinitionAnswers writes a cursor here; onItemSelected reads the same field as an
  * AssetTrackingRef whose target is the AssetTracking screen.
  */
 public Object cursorCache;

    /**
     * getApplicationContext gives the process-wide application object for any Activity or Service
     * context, so every instance built from a screen reaches the same database field.
     */
    public SurveyRepository(Context context) { 
         // The application context must be an VelmetixPreSalesMain, or this cast throws.
         app = ((VelmetixPreSalesMain)context.getApplicationContext());
}

        /**
         * This method is used to get the display set survey count
         *
         * @return Survey Count
         */
 public long getDisplaySetSurveyCount() {
        // Counts surveys of type 6 in the plan for the single CustomerData.surveyKey, and the
        // count stays 0 if the query throws; with a survey key of 12 the WHERE clause reads
        // B.SurveyKey = 12 AND A.SurveyType = 6.
        long lngCount = 0;
        String sQuery = "";

        try {
            // Both branches build the same join and filter and differ only in the table names.
            if (AppSettings.dataMode == 1) {
                sQuery = "SELECT count(A.SurveyType) FROM XnSurveyControl AS A " +
                    "INNER JOIN XnSurveyPlan AS B ON A.SurveyID = B.SurveyID " +
                    "WHERE B.SurveyKey = " + Integer.toString(CustomerData.surveyKey) + " AND A.SurveyType = 6";
            } else {
                sQuery = "SELECT count(A.SurveyType) FROM RtSurveyControl AS A " +
                    "INNER JOIN RtSurveyPlan AS B ON A.SurveyID = B.SurveyID " + "WHERE B.SurveyKey = " +
                    Integer.toString(CustomerData.surveyKey) + " AND A.SurveyType = 6";
            }
            lngCount = ((VelmetixPreSalesMain)app).database.getLongValue(sQuery);
        } catch (Exception e) {
            AppHelper.logException("getDisplaySetSurveyCount", e, SurveyRepository.class.getSimpleName());
        }
        return lngCount;
    }

        /**
         * This Method is used to get the child question count for loop question
         *
         * @param prmRouteNumber route key
         * @param prmVisitNumber visit key
         * @param prmQuestionIdForLoop loop parent question id
         * @return number of distinct loop sequences answered
         */
    public int getLoopQuestionChildCount(int prmRouteNumber, int prmVisitNumber, int prmQuestionIdForLoop) {
        // Counts distinct SequenceNumber values among the unsent answers whose
        // LoopParentQuestionID is the given question, for the given route and visit and the
        // current customer. Rows with sequence numbers 1, 1, 2 and 3 give 3, so the result counts
        // loop passes, not answer rows.
        int intLoopChildCount = 0;
        Cursor dataCursor = null;
        try {
            String sQuery = "";
            // The survey comes from the surveyId field rather than a parameter, and only rows with
            // TransmitIndicator = 0 are counted.
            sQuery = "SELECT COUNT (DISTINCT SequenceNumber) AS LOOPCHILDCOUNT " + " FROM "
                    + (AppSettings.dataMode == 1 ? "xdSurveyResponse" : "RtSurveyResponse")
                    + "  WHERE LoopParentQuestionID = " + prmQuestionIdForLoop + " AND VisitKey=  " + prmVisitNumber
                    + " AND RouteKey= " + prmRouteNumber + " And CustomerID = " + CustomerData.customerId
                    + " AND SurveyID = " + Integer.toString(surveyId) + " AND TransmitIndicator = 0";

            if (sQuery != null && !sQuery.equals("")) {
                dataCursor = ((VelmetixPreSalesMain)app).database.executeQuery(sQuery);
                if (dataCursor != null && dataCursor.moveToFirst()) {
                    // The column is looked up by its alias LOOPCHILDCOUNT; an empty cursor leaves
                    // the count at 0.
                    intLoopChildCount = dataCursor.getInt(dataCursor.getColumnIndex("LOOPCHILDCOUNT"));
                }
            }
            dataCursor.close();
        } catch (Exception e) {
            AppHelper.logException("getLoopQuestionChildCount", e, SurveyRepository.class.getSimpleName());
        }

        return intLoopChildCount;
    }

        /**
         * This method is used to get the answer for the questions answered
         *
         * @param prmSurveyId
         * @return Returns the answer for the questions answered
         */
    public Cursor getSurveyAnswerResponse(int prmSurveyId) {
        // Returns the cursor open, or null if the query throws; the caller must close it.
        Cursor dataCursor = null;

        try {
            String sQuery = "";
            // Rows are the current visit's unsent answers for this customer, and GROUP BY
            // QuestionID folds them to one row per question, so a question with three stored
            // answers contributes one SurveyResponse value, not three.
            if (AppSettings.dataMode == 1) {
                sQuery = "SELECT"
                        + " SurveyResponse"
                        + " FROM xdSurveyResponse"
                        + " Where SurveyID="
                        + prmSurveyId
                        + " AND VisitKey="
                        + CustomerVisitControl.visitKey
                        + " AND RouteKey="
                        + RouteControlRepository.routeKey
                        + " And CustomerID="
                        + CustomerData.customerId
                        + " AND TransmitIndicator = 0"
                        + " GROUP BY QuestionID";
            } else {
                sQuery = "SELECT"
                        + " SurveyResponse"
                        + " FROM RtSurveyResponse"
                        + " Where SurveyID="
                        + prmSurveyId
                        + " AND VisitKey="
                        + CustomerVisitControl.visitKey
                        + " AND RouteKey="
                        + RouteControlRepository.routeKey
                        + " And CustomerID="
                        + CustomerData.customerId
                        + " AND TransmitIndicator = 0"
                        + " GROUP BY QuestionID";
            }
            dataCursor = ((VelmetixPreSalesMain)app).database.executeQuery(sQuery);
        } catch (Exception e) {
            AppHelper.logException("getSurveyAnswerResponse", e, SurveyRepository.class.getSimpleName());
        }
        return dataCursor;
    }

        /**
         * This method is used to get the number of surveys to be undertaken
         *
         * @return Survey count
         */
        public long getSurveyCount() {
        // Unlike getDisplaySetSurveyCount, no survey type filter is applied, so every survey in
        // the matching plan is counted; 0 is returned if the query throws.
        long lngCount = 0;
        String sQuery = "";
        try {
            if (AppSettings.dataMode == 1) {
                // In data mode 1 the plan is matched against CustomerData.surveyKeys, a
                // comma-separated list used inside IN( ). The other mode matches only the single
                // CustomerData.surveyKey.
                sQuery = "SELECT COUNT(A.SurveyType) FROM XnSurveyControl AS A " +
                    "INNER JOIN XnSurveyPlan AS B ON A.SurveyID = B.SurveyID " +
                    "WHERE B.SurveyKey IN( " + CustomerData.surveyKeys + ")";
            } else {
                sQuery = "SELECT COUNT(A.SurveyType) FROM RtSurveyControl AS A " +
                    "INNER JOIN RtSurveyPlan AS B ON A.SurveyID = B.SurveyID " + "WHERE B.SurveyKey = " +
                    Integer.toString(CustomerData.surveyKey);
            }

            lngCount = ((VelmetixPreSalesMain)app).database.getLongValue(sQuery);

        } catch (Exception e) {
            AppHelper.logException("getSurveyCount", e, SurveyRepository.class.getSimpleName());
        }
        return lngCount;
    }

        /**
         * This method is used to get the list of answers displayed for a question
         *
         * @param prmQuestionId Question ID
         * @return Query result - AnswerTitle
         */
        public Cursor getSurveyDefinitionAnswers(int prmQuestionId) {
        // Returns the answer rows of one question of the surveyId survey, ordered by
        // AnswerSequence, with score and weightage columns alongside each title.
        String sQuery = "";
        AbstractMap<String, String> params = new LinkedHashMap<>();

        try {
            params.put("\\?SurveyID", Integer.toString(surveyId));
            params.put("\\?QuestionID", Integer.toString(prmQuestionId));
            if (AppSettings.dataMode == 1) {
                sQuery = "SELECT SurveyID, QuestionID, AnswerID, AnswerTitle, AnswerType, AnswerSequence," +
                        "AnswerScore, AnswerWeightage " + "FROM XnSurveyAnswerDetail WHERE SurveyID =" +
                        Integer.toString(surveyId) + " AND QuestionID = " + Integer.toString(prmQuestionId) +
                        " ORDER BY AnswerSequence";
            } else {
                sQuery = "SELECT SurveyID, QuestionID, AnswerID, AnswerTitle, AnswerType, AnswerSequence," +
                        "AnswerScore, AnswerWeightage " + "FROM RtSurveyAnswerDetail WHERE SurveyID =" +
                        Integer.toString(surveyId) + " AND QuestionID = " + Integer.toString(prmQuestionId) +
                        " ORDER BY AnswerSequence";
            }
            // The cursor is kept in cursorCache as well as returned. If the query throws, the
            // field keeps what it held before, and that earlier value is cast and returned.
            cursorCache = ((VelmetixPreSalesMain)app).database.executeQuery(sQuery);

        } catch (Exception e) {
            AppHelper.logException("getSurveyDefinitionAnswers", e, SurveyRepository.class.getSimpleName());
        }
        return ((Cursor)cursorCache);
    }

        /**
         * This method is used to get the Questions for a survey
         *
         * @return Query result - QuestionTitle
         */
        public Cursor getSurveyDefinitionQuestions() {
        // Returns every question of the surveyId survey in QuestionSequence order, with paging,
        // parent, loop and rule columns for each.
        String sQuery = "";
        AbstractMap<String, String> params = new LinkedHashMap<>();

        try {
            params.put("\\?SurveyID", Integer.toString(surveyId));
            if (AppSettings.dataMode == 1) {
                // MinVal, MaxVal, ResponseLength and AllowDecimal are wrapped in COALESCE so NULL
                // columns read as 0; a question with no MaxVal set therefore reports 0.
                sQuery = "SELECT SurveyID, QuestionID, QuestionTitle, QuestionType, " +
                    "DisplayType, COALESCE(MinVal,0) AS MinVal, COALESCE(MaxVal,0) AS MaxVal, " +
                    "COALESCE(ResponseLength,0) AS ResponseLength, COALESCE(AllowDecimal,0) AS AllowDecimal, " +
                    "QuestionSequence, PageNo, ParentQuestionID," +
                    "ThresholdWeightage, AnswerMandatory,AnswersRules ,QuestionRules, QuestionCode, EnableRemarks, QuestionMode, " +
                    "LoopTitle, LoopParentQuestionID " +
                    "FROM XnSurveyDefinition " + "WHERE SurveyID = " + Integer.toString(surveyId) +
                    " ORDER BY QuestionSequence";
            } else {
                sQuery = "SELECT SurveyID, QuestionID, QuestionTitle, QuestionType, " +
                    "DisplayType, COALESCE(MinVal,0) AS MinVal, COALESCE(MaxVal,0) AS MaxVal, " +
                    "COALESCE(ResponseLength,0) AS ResponseLength, COALESCE(AllowDecimal,0) AS AllowDecimal, " +
                    "QuestionSequence, PageNo, ParentQuestionID," +
                    "ThresholdWeightage, AnswerMandatory,AnswersRules ,QuestionRules, QuestionCode," +
                    "EnableRemarks, QuestionMode, " + "LoopTitle, LoopParentQuestionID " +
                    "FROM RtSurveyDefinition " + "WHERE SurveyID = " + Integer.toString(surveyId) +
                    " ORDER BY QuestionSequence";
            }
            // Stored in cachedData, which getSurveyLoopChildQuestions also writes, so the field
            // holds whichever of the two ran last.
            cachedData = ((VelmetixPreSalesMain)app).database.executeQuery(sQuery);

        } catch (Exception e) {
            AppHelper.logException("getSurveyDefinitionQuestions", e, SurveyRepository.class.getSimpleName());
        }
        return ((Cursor)cachedData);
    }

        /**
         * This method is used to get the answers for a questions of a survey answered
         *
         * @param prmQuestionId
         * @param prmSurveyId
         * @return Returns the Answer answered for a questions of a survey
         */
        public String getSurveyResponseText(int prmQuestionId, int prmSurveyId) {
        // Looks up the stored text for one question in the current visit, route and customer,
        // limited to unsent rows.
        String sQuery = "";
        String returnValue = null;
        try {
            if (AppSettings.dataMode == 1) {
                sQuery = "SELECT SurveyResponse FROM xdSurveyResponse Where SurveyID=" +
                        prmSurveyId + " AND VisitKey=" + CustomerVisitControl.visitKey + " AND RouteKey=" +
                        RouteControlRepository.routeKey + " And CustomerID=" + CustomerData.customerId + " And QuestionID=" +
                        prmQuestionId + " AND TransmitIndicator = 0";
            } else {
                sQuery = "SELECT SurveyResponse FROM RtSurveyResponse Where SurveyID=" +
                        prmSurveyId + " AND VisitKey=" + CustomerVisitControl.visitKey + " AND RouteKey=" +
                        RouteControlRepository.routeKey + " And CustomerID=" + CustomerData.customerId + " And QuestionID=" +
                        prmQuestionId + " AND TransmitIndicator = 0";
            }
            // getStringValue yields the text, and returnValue stays null if the query throws, so
            // callers must handle null.
            returnValue = ((VelmetixPreSalesMain)app).database.getStringValue(sQuery);
        } catch (Exception e) {
            AppHelper.logException("getSurveyDefinitionQuestions", e, SurveyRepository.class.getSimpleName());
        }
        return returnValue;
    }

        /**
         * This method is used to retrieve Survey details
         *
         * @param intSurveyType intSurveyType
         * @return cursor
         */
    public Cursor getSurveyDetails(int intSurveyType) {
        // Both branches pick surveys of the given type for the customer's plan. The dataMode 1
        // branch matches any key in CustomerData.surveyKeys, and the other asks getSQLQuery for a
        // stored query by name, handing it params keyed by escaped placeholder patterns such as
        // \\?SurveyType.
        Cursor dataCursor = null;

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            params.put("\\?SurveyType", Integer.toString(intSurveyType));
            params.put("\\?SurveyKey", Integer.toString(CustomerData.surveyKey));
            String sQuery = "";
            if (AppSettings.dataMode == 1) {
                sQuery = "SELECT DISTINCT A.SurveyID, A.SurveyTitle, A.SurveyType," +
                    " A.StartDate, A.EndDate, A.Noofpages, A.Mandatory " +
                    "FROM XnSurveyControl AS A " + "INNER JOIN XnSurveyPlan AS B ON A.SurveyID = B.SurveyID " +
                    "WHERE A.SurveyType = " + intSurveyType + "  " + "AND B.SurveyKey IN( " +
                    CustomerData.surveyKeys + ")";
            } else {
                sQuery = ((VelmetixPreSalesMain)app).database.getSQLQuery("clsMerchandizeSurvey_GetSurveyDetails", params);
            }
            // An empty query text skips execution and the method returns null, as it also does
            // when anything throws; a returned cursor is left open for the caller.
            if (!sQuery.equals(""))
                dataCursor = ((VelmetixPreSalesMain)app).database.executeQuery(sQuery);
        } catch (Exception e) {
            AppHelper.logException("getSurveyDetails", e, SurveyRepository.class.getSimpleName());
        }

        return dataCursor;
    }

        @Override
        public void onItemSelected(int position) {
                // Handles a pick in the asset option menu. The popup is hidden, the chosen label
                // is read from cachedData at the given position, and it is compared in turn
                // against three label resources of the target screen; a label that matches none of
                // them does nothing further.
                String selectedOption;
                ((OptionMenuPopup) app).hideMenu();

                @SuppressWarnings("unchecked")
                ArrayList<String> options = (ArrayList<String>) cachedData;
                // position must lie within the option list, or get throws
                // IndexOutOfBoundsException.
                selectedOption = options.get(position);

                // Every branch below acts on ref.target cast to AssetTracking, so cursorCache must
                // hold a reference whose target is that screen.
                AssetTrackingRef ref = (AssetTrackingRef) cursorCache;
                if (selectedOption.equals(((AssetTracking) ref.target).getString(R.string.Lbl_CapturedPhoto))) {
                        ((AssetTracking) ref.target).currentAsset = (CapturedAsset) ((AssetTracking) ref.target).assetList.get(surveyId);
                        // The current asset is the entry at index surveyId in the screen's asset
                        // list, and its photo path decides which of three outcomes follows.
                        String cpath = ((AssetTracking) ref.target).currentAsset.photoPath;
                        // With no stored path, the screen shows the barcode-capture alert instead
                        // of a photo.
                        if (cpath == null || cpath.length() == 0) {
                                ((AssetTracking) ref.target).showAlert(1,
                                        ((AssetTracking) ref.target).getString(R.string.Msg_Capture_barcode),
                                        ((AssetTracking) ref.target).getString(R.string.Msg_Yes));
                        } else {
                                File file = new File(cpath);
                                // A path whose file is gone gets the same alert as an empty path.
                                // Only an existing file switches the screen to the photo view,
                                // filling asset code with description (code A1 and description
                                // Cooler show as A1 - Cooler) and the serial number, and hiding
                                // the customer code, body, total, scanned and divider views.
                                if (file.exists()) {
                                        ((AssetTracking) ref.target).nextButtonFrame.setVisibility(View.VISIBLE);
                                        ((AssetTracking) ref.target).capturePhotoLayout.setVisibility(View.VISIBLE);
                                        ((AssetTracking) ref.target).nextButton.setText(
                                                ((AssetTracking) ref.target).getResources().getString(R.string.lbltxt_capture_update_photo));
                                        ((AssetTracking) ref.target).extendedFab.setVisibility(View.GONE);
                                        ((AssetTracking) ref.target).defaultFab.setVisibility(View.GONE);
                                        ((AssetTracking) ref.target).loadImage(cpath);
                                        ((TextView) (((AssetTracking) ref.target).findViewById(R.id.tvAssetCodeValue))).setText(
                                                ((CapturedAsset) ((AssetTracking) ref.target).assetList.get(surveyId)).assetCode + " - " +
                                                        ((CapturedAsset) ((AssetTracking) ref.target).assetList.get(surveyId)).assetDescription);
                                        ((TextView) (((AssetTracking) ref.target).findViewById(R.id.tvSerialNoValue))).setText(
                                                ((CapturedAsset) ((AssetTracking) ref.target).assetList.get(surveyId)).serialNo);
                                        ((AssetTracking) ref.target).findViewById(R.id.linCustomerCode).setVisibility(View.GONE);
                                        ((AssetTracking) ref.target).findViewById(R.id.linBody).setVisibility(View.GONE);
                                        ((AssetTracking) ref.target).findViewById(R.id.tvTotal).setVisibility(View.GONE);
                                        ((AssetTracking) ref.target).findViewById(R.id.tvScanned).setVisibility(View.GONE);
                                        ((AssetTracking) ref.target).findViewById(R.id.vline).setVisibility(View.GONE);
                                } else {
                                        ((AssetTracking) ref.target).showAlert(1,
                                                ((AssetTracking) ref.target).getString(R.string.Msg_Capture_barcode),
                                                ((AssetTracking) ref.target).getString(R.string.Msg_Yes));
                                }
                        }
                        ((AssetTracking) ref.target).surveyId = RouteControlRepository.routeKey;
                        ((AssetTracking) ref.target).visitNumber = CustomerVisitControl.visitKey;
                } else if (options.get(position).equals(((AssetTracking) ref.target).getString(R.string.Lbl_AssetDetails))) {
                        // For asset details, AssetDetailsDescription is opened with the asset id,
                        // verification flag and photo path of the entry at index surveyId in a
                        // Bundle, and 0 is passed as the last argument to startPendingIntent.
                        Intent intent = new Intent(((AssetTracking) ref.target), AssetDetailsDescription.class);
                        Bundle b = new Bundle();
                        b.putInt("ASSETID", ((CapturedAsset) ((AssetTracking) ref.target).assetList.get(surveyId)).assetId);
                        b.putInt("isVerified", ((CapturedAsset) ((AssetTracking) ref.target).assetList.get(surveyId)).isVerified);
                        b.putString("capturedpath", ((CapturedAsset) ((AssetTracking) ref.target).assetList.get(surveyId)).photoPath);
                        intent.putExtras(b);
                        CommonMethods.startPendingIntent(((AssetTracking) ref.target), intent, 0);

                } else if (options.get(position).equals(((AssetTracking) ref.target).getString(R.string.Lbl_Reason_Code))) {
                        // For reason codes, AssetFailureReason is opened for the screen's
                        // scannedAssetId rather than the entry at index surveyId.
                        // ProcessIdentifier is 1 when screenName equals OPERATIONMENU in any
                        // letter case and 0 otherwise, and 3 is passed to startPendingIntent.
                        Intent intent = new Intent(((AssetTracking) ref.target), AssetFailureReason.class);
                        intent.putExtra("AssetId", ((AssetTracking) ref.target).scannedAssetId);
                        intent.putExtra("ProcessIdentifier",
                                ((AssetTracking) ref.target).screenName.equalsIgnoreCase("OPERATIONMENU") ? 1 : 0);
                        CommonMethods.startPendingIntent(((AssetTracking) ref.target), intent, 3);
                }
        }

    /**
         * This method is used to get the Survey Id based on the survey type and the customer's survey key
         *
         * @param prmSurveyType prmSurveyType
         * @return SurveyId
         */
    public int getSurveyId(int prmSurveyType) {
        // The plan join is used only when the customer has a positive survey key and the type is
        // 6. Any other type, or a key of 0 or below, looks the id up by type alone across all
        // surveys, so type 6 with key 0 runs SELECT SurveyID FROM the control table WHERE
        // SurveyType = 6.
        String sQuery = "";
        int intSurveyId = 0;

        try {
            if (CustomerData.surveyKey > 0 && prmSurveyType == 6) {
                if (AppSettings.dataMode == 1) {
                    sQuery = "SELECT A.SurveyID FROM XnSurveyControl AS A " +
                        "INNER JOIN XnSurveyPlan AS B ON A.SurveyID = B.SurveyID " +
                        "WHERE A.SurveyType = " + prmSurveyType + " AND B.SurveyKey = " +
                        CustomerData.surveyKey;

                } else {
                    sQuery = "SELECT A.SurveyID FROM RtSurveyControl AS A " +
                        "INNER JOIN RtSurveyPlan AS B ON A.SurveyID = B.SurveyID " +
                        "WHERE A.SurveyType = " + prmSurveyType + " AND B.SurveyKey = " +
                        CustomerData.surveyKey;
                }
            } else {
                if (AppSettings.dataMode == 1) {
                    sQuery = "SELECT SurveyID FROM XnSurveyControl WHERE SurveyType = " + prmSurveyType;
                } else {
                    sQuery = "SELECT SurveyID FROM RtSurveyControl WHERE SurveyType = " + prmSurveyType;
                }
            }
            // The long from getLongValue is narrowed to int, and 0 is returned if the query
            // throws.
            if (!sQuery.equals(""))
                intSurveyId = (int) ((VelmetixPreSalesMain)app).database.getLongValue(sQuery);
        } catch (Exception e) {
            AppHelper.logException("getSurveyId", e, SurveyRepository.class.getSimpleName());
        }
        return intSurveyId;
    }

        /**
         * This method is used to get the list of Loop Child Questions for a survey answered
         *
         * @param prmRouteNumber route key
         * @param prmVisitNumber visit key
         * @return Returns the loop child responses ordered by sequence number
         */
    public Cursor getSurveyLoopChildQuestions(int prmRouteNumber, int prmVisitNumber) {
        // Only rows with a positive SequenceNumber come back, ordered by that number. The cursor
        // is also stored in cachedData and stays open for the caller.
        String sQuery = "";
        AbstractMap<String, String> params = new LinkedHashMap<>();

        try {
            // Only the table name depends on dataMode. Route and visit come from the arguments,
            // while customer and survey come from shared state and the surveyId field.
            String sTableName = AppSettings.dataMode == 1 ? "xdSurveyResponse" : "RtSurveyResponse";
            params.put("\\?SurveyID", Integer.toString(surveyId));
            sQuery = "SELECT " + " QuestionID, AnswerID,SurveyResponse,AnswerScore,CustomerID,ProspectCode,ParentQuestionID,Remarks,"
                    + "LoopParentQuestionID,SequenceNumber " + " FROM " + sTableName + " WHERE SurveyID = "
                    + Integer.toString(surveyId) + " AND RouteKey = " + prmRouteNumber + " AND VisitKey = " + prmVisitNumber
                    + " AND CustomerID = " + CustomerData.customerId
                    + " AND  SequenceNumber > 0 AND TransmitIndicator = 0"
                    + " ORDER BY SequenceNumber";
            cachedData = ((VelmetixPreSalesMain)app).database.executeQuery(sQuery);
        } catch (Exception e) {
            AppHelper.logException("getSurveyLoopChildsQuestions", e, SurveyRepository.class.getSimpleName());
        }
        return ((Cursor)cachedData);
    }

        /**
         * This method is used to get the answer answered for a questions and survey
         *
         * @param prmQuestionId
         * @param prmSurveyId
         * @param prmParentQuestionId parent question id, or 0 if none
         * @return Returns the answer answered for a questions and survey
         */
    public Cursor getSurveyQuestionsWithResponse(int prmQuestionId, int prmSurveyId,int prmParentQuestionId) {
        // Returns an open cursor with each matching response and its SequenceNumber, or null if
        // the query throws.
        Cursor dataCursor = null;
        try {
            String sQuery = "";
            String sTableName = "";

            if (AppSettings.dataMode == 1) {
                sTableName = "xdSurveyResponse";
            } else {
                sTableName = "RtSurveyResponse";
            }

            // A positive parent id adds a ParentQuestionID filter, so the same child question
            // under two parents is read once per parent. A value of 0 or below leaves that filter
            // out and returns every unsent row of the question for this visit.
            if(prmParentQuestionId>0){
            sQuery = "SELECT "
                + "SurveyResponse,SequenceNumber"
                + " FROM "
                + sTableName + " Where SurveyID=" + prmSurveyId + " AND VisitKey=" +
                CustomerVisitControl.visitKey + " AND RouteKey=" + RouteControlRepository.routeKey
                + " And CustomerID=" + CustomerData.customerId + " And QuestionID=" + prmQuestionId
                + " AND ParentQuestionID = " + prmParentQuestionId + " AND TransmitIndicator = 0";
            }else{
                sQuery = "SELECT "
                    + "SurveyResponse,SequenceNumber"
                    + " FROM "
                    + sTableName + " Where SurveyID=" + prmSurveyId + " AND VisitKey=" +
                    CustomerVisitControl.visitKey + " AND RouteKey=" + RouteControlRepository.routeKey
                    + " And CustomerID=" + CustomerData.customerId + " And QuestionID=" + prmQuestionId
                            + " AND TransmitIndicator = 0" ;
            }
            dataCursor = ((VelmetixPreSalesMain)app).database.executeQuery(sQuery);
        } catch (Exception e) {
            AppHelper.logException("getSurveyQuestionsWithResponse", e, SurveyRepository.class.getSimpleName());
        }
        return dataCursor;
    }
        /**
         * This method is used to get the recommend score of a survey of type 5
         *
         * @param prmSurveyId survey id
         * @return recommend score, or 0 if not found
         */
        public float getRecommendScore(int prmSurveyId) {
        // Always reads RtSurveyControl, whatever dataMode is, and only a survey of type 5 with the
        // given id matches; no match leaves the score at 0.
        float fltRecommdScore = 0;
        Cursor dataCursor = null;

        try {
            String sQuery = "SELECT RecommendScore FROM RtSurveyControl WHERE SurveyType  = 5 AND SurveyID = "
                    + prmSurveyId;

            if (sQuery != null && !sQuery.equals("")) {
                dataCursor = ((VelmetixPreSalesMain)app).database.executeQuery(sQuery);
                if (dataCursor != null && dataCursor.moveToFirst()) {
                    fltRecommdScore = dataCursor.getFloat(dataCursor.getColumnIndex("RecommendScore"));
                }
            }
        } catch (Exception e) {
            AppHelper.logException("isCompetitorSurveyPresent", e, SurveyRepository.class.getSimpleName());
        } finally {
            // The finally block closes the cursor on both the normal and the failing path.
            if (dataCursor != null && !dataCursor.isClosed()) {
                dataCursor.close();
            }
        }
        return fltRecommdScore;
    }

        /**
         * This method is used to check whether the survey is in progress state or not.
         *
         * @param prmSurveyId
         * @return Survey Status
         */
    public boolean getSurveyStatus(int prmSurveyId) {
        // A count above zero means this route and visit already hold unsent answers for the
        // survey, so a count of 4 gives true and 0 gives false. The count is not limited to one
        // customer or prospect, only to route, visit and survey.
        boolean status = false;
        String sQuery = "";
        AbstractMap<String, String> params = new LinkedHashMap<>();

        int intCount = 0;
        try {
            params.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            params.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
            params.put("\\?SurveyID", Integer.toString(prmSurveyId));
            if (AppSettings.dataMode == 1) {
                sQuery = "SELECT COUNT(*) FROM xdSurveyResponse WHERE RouteKey = " +
                    RouteControlRepository.routeKey + " AND VisitKey=" + CustomerVisitControl.visitKey +
                    " AND SurveyID=" + prmSurveyId + " AND TransmitIndicator = 0 ";
            } else {
                sQuery = "SELECT COUNT(*) FROM RtSurveyResponse WHERE RouteKey = " +
                    RouteControlRepository.routeKey + " AND VisitKey=" + CustomerVisitControl.visitKey +
                    " AND SurveyID=" + prmSurveyId + " AND TransmitIndicator = 0 ";
            }
            if (!sQuery.equals("")) {
                // The long count is narrowed to int before the test.
                intCount = (int) ((VelmetixPreSalesMain)app).database.getLongValue(sQuery);
                if (intCount > 0) {
                    status = true;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("getSurveyStatus", e, SurveyRepository.class.getSimpleName());
        }
        return status;
    }

        /**
         * This method is used to get the Survey Types to be undertaken
         *
         * @return SurveyType
         */
        public Cursor getSurveyTypes() {
        // Returns each distinct survey type planned for the customer except type 5. The cursor is
        // left open, and null means the query threw.
        String sQuery = "";
        Cursor dataCursor = null;

        try {
            if (AppSettings.dataMode == 1) {
                sQuery = "SELECT DISTINCT A.SurveyType AS SurveyType " +
                    "FROM XnSurveyControl AS A INNER JOIN XnSurveyPlan AS B " +
                    "ON A.SurveyID = B.SurveyID " + "WHERE B.SurveyKey IN( " +
                    CustomerData.surveyKeys + ") " + "AND A.SurveyType <> 5";
            } else {
                sQuery = "SELECT DISTINCT A.SurveyType AS SurveyType " +
                    "FROM RtSurveyControl AS A INNER JOIN RtSurveyPlan AS B ON A.SurveyID = B.SurveyID " +
                    "WHERE B.SurveyKey = " + Integer.toString(CustomerData.surveyKey) + " " +
                    "AND A.SurveyType <> 5";
            }
            dataCursor = ((VelmetixPreSalesMain)app).database.executeQuery(sQuery);
        } catch (Exception e) {
            AppHelper.logException("getSurveyTypes", e, SurveyRepository.class.getSimpleName());
        }
        return dataCursor;
    }

        /**
         * This method is used to check whether a survey of type 2 (competitor survey) is present or not
         *
         * @return boolean
         */
    public boolean isCompetitorSurveyPresent() {
        // Any survey of type 2 in the control table makes this true, without consulting the
        // customer's plan. The cursor is only checked for rows and is then closed in finally.
        boolean isSurveyPresent = false;
        Cursor dataCursor = null;
        try {
            String sQuery = "";
            if (AppSettings.dataMode == 1) {
                sQuery = "SELECT SurveyID FROM XnSurveyControl WHERE SurveyType = 2";
            } else {
                sQuery = "SELECT SurveyID FROM RtSurveyControl WHERE SurveyType = 2";
            }

            if (!sQuery.equals("")) {
                dataCursor = ((VelmetixPreSalesMain)app).database.executeQuery(sQuery);
                if (dataCursor != null && dataCursor.getCount() > 0) {
                    isSurveyPresent = true;
                }       
            }
        } catch (Exception e) {
            AppHelper.logException("isCompetitorSurveyPresent", e, SurveyRepository.class.getSimpleName());
        } finally {
            if (dataCursor != null && !dataCursor.isClosed()) {
                dataCursor.close();
            }
        }
        return isSurveyPresent;
    }

        /**
         * This method is used to insert data into the survey response table
         *
         * @param prmProspectCode prospect code, or empty for an existing customer
         * @param srv_list survey responses
         */
    public void setSurveyResponse(String prmProspectCode, ArrayList srv_list) {
        // Replaces this visit's unsent answers for the surveyId survey with those in srv_list,
        // inside one transaction. The list must hold SurveyData items, each non-empty answer
        // becomes one row, and the success mark is set only after every delete and insert has
        // finished without throwing.
        VelmetixPreSalesMain dbAdapter = (VelmetixPreSalesMain)app;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // inTransaction guards endTransaction, so it runs only if beginTransaction returned
        // normally.
        boolean inTransaction = false;

        try {
            dbAdapter.database.beginTransaction();
            inTransaction = true;
            // getSurveyStatus runs inside the transaction and checks for unsent rows of this
            // route, visit and survey. Old rows are deleted only when it finds some.
            if (getSurveyStatus(surveyId)) {
                // Existing responses of this visit are replaced
                String sQuery = "";
                // A non-empty prospect code deletes by ProspectCode, and a null or empty one
                // deletes by the current CustomerID, matching the column that the inserts below
                // fill.
                if (prmProspectCode != null && prmProspectCode.length() > 0) {
                    if (AppSettings.dataMode == 1) {
                        sQuery = "DELETE FROM xdSurveyResponse WHERE SurveyID=" +
                            Integer.toString(surveyId) + "  AND VisitKey=" + CustomerVisitControl.visitKey +
                            " AND RouteKey=" + RouteControlRepository.routeKey + " And ProspectCode=" +
                            AppUtils.quoteNullableString(prmProspectCode);
                    } else {
                        sQuery = "DELETE FROM RtSurveyResponse WHERE SurveyID=" +
                            Integer.toString(surveyId) + "  AND VisitKey=" + CustomerVisitControl.visitKey +
                            " AND RouteKey=" + RouteControlRepository.routeKey + " And ProspectCode=" +
                            AppUtils.quoteNullableString(prmProspectCode);
                    }
                    dbAdapter.database.executeSQL(sQuery);
                } else {
                    if (AppSettings.dataMode == 1) {
                        sQuery = "DELETE  FROM xdSurveyResponse  WHERE SurveyID=" +
                            Integer.toString(surveyId) + "  AND VisitKey=" + CustomerVisitControl.visitKey +
                            " AND RouteKey=" + RouteControlRepository.routeKey + " And CustomerID=" +
                            CustomerData.customerId;
                    } else {
                        sQuery = "DELETE  FROM RtSurveyResponse  WHERE SurveyID=" +
                            Integer.toString(surveyId) + "  AND VisitKey=" + CustomerVisitControl.visitKey +
                            " AND RouteKey=" + RouteControlRepository.routeKey + " And CustomerID=" +
                            CustomerData.customerId;
                    }
                    dbAdapter.database.executeSQL(sQuery);
                }
            }
            // These locals carry over between loop passes, but each is set again before it is used
            // in an inserted row.
            float answerscore = 0.0F;
            String answer = "";
            String parentid = "";
            String surveyremarks = "";
            for (SurveyData srvRespnse : (ArrayList<SurveyData>)srv_list) {
                params.clear();
                // A null or empty answerList adds no rows for that item.
                if (srvRespnse.answerList != null && srvRespnse.answerList.size() != 0) {
                    for (int i = 0; i < srvRespnse.answerList.size(); i++) {
                        answer = (String)srvRespnse.answerList.get(i);
                        // Null or empty answers are skipped but the index still advances, so
                        // answers A, empty, B at indices 0, 1 and 2 insert two rows that use the
                        // scores and ids at 0 and 2.
                        if (answer != null && answer.length() > 0) {
                            // Answers longer than 200 characters are cut to their first 200, so a
                            // 250-character answer is stored as characters 0 to 199.
                            if (answer.length() > 200)
                                answer = answer.substring(0, 200);
                            surveyremarks = srvRespnse.remarks == null || srvRespnse.remarks.equals("") ? ""
                                : srvRespnse.remarks;
                            // The scores (options) and answer ids (choices) are read at the same
                            // index as answerList. When present, they must be at least as long as
                            // answerList, and options must hold Float values.
                            answerscore = srvRespnse.options != null ? (Float) srvRespnse.options.get(i)
                                : 0.0F;
                            // Without choices, the AnswerID column gets 0; the id is placed in the
                            // SQL unquoted.
                            String answerID = srvRespnse.choices != null ? String.valueOf(srvRespnse.choices.get(i))
                                : "0";
                            // add parameters
                            params.put("\\?RouteKey", String.valueOf(RouteControlRepository.routeKey));
                            params.put("\\?VisitKey", String.valueOf(CustomerVisitControl.visitKey));
                            params.put("\\?SurveyID", String.valueOf(srvRespnse.surveyId));
                            params.put("\\?QuestionID", String.valueOf(srvRespnse.sectionId));
                            params.put("\\?AnswerID", answerID);
                            params.put("\\?SurveyResponse", AppUtils.quoteNullableString(answer));
                            params.put("\\?AnswerScore", String.valueOf(answerscore));
                            // An ordering of 0 becomes a null String, which string concatenation
                            // writes as the literal null, so ParentQuestionID is stored as SQL
                            // NULL; an ordering of 7 is written as 7.
                            parentid = String.valueOf(srvRespnse.ordering);
                            if (parentid.equals("0"))
                                parentid = null;
                            params.put("\\?ParentQuestionId", parentid);
                            params.put("\\?SurveyRemarks", surveyremarks);

                            // Prospect rows fill ProspectCode and customer rows fill CustomerID
                            // from shared state. In both, SurveyID comes from the item rather than
                            // the field, QuestionID takes sectionId, ParentQuestionID takes
                            // ordering, LoopParentQuestionID takes rating, SequenceNumber takes
                            // priority, and SurveyDateTime is set by SQLite's DATETIME('now').
                            if (prmProspectCode != null && prmProspectCode.length() > 0) {
                                params.put("\\?ProspectCode", AppUtils.quoteNullableString(prmProspectCode));
                                String sInsertQuery = AppSettings.dataMode == 1
                                    ? "INSERT INTO xdSurveyResponse ( RouteKey, VisitKey,SurveyID, QuestionID, AnswerID, SurveyResponse, SurveyDateTime,ProspectCode,AnswerScore,ParentQuestionID,Remarks,LoopParentQuestionID,SequenceNumber) VALUES("
                                        + Integer.toString(RouteControlRepository.routeKey) + "," + Integer.toString(CustomerVisitControl.visitKey) + ","
                                        + AppUtils.quoteNullableString(String.valueOf(srvRespnse.surveyId)) + ","
                                        + AppUtils.quoteNullableString(String.valueOf(srvRespnse.sectionId)) + "," + answerID + ","
                                        + AppUtils.quoteNullableString(answer) + ",DATETIME('now') ,"
                                        + AppUtils.quoteNullableString(prmProspectCode) + "," + String.valueOf(answerscore) + ","
                                        + parentid + "," + AppUtils.quoteNullableString(surveyremarks) + ","
                                        + AppUtils.quoteNullableString(String.valueOf(srvRespnse.rating)) + ","
                                        + AppUtils.quoteNullableString(String.valueOf(srvRespnse.priority)) + ")"
                                    : "INSERT INTO RtSurveyResponse ( RouteKey, VisitKey,SurveyID, QuestionID, AnswerID, SurveyResponse, SurveyDateTime,ProspectCode,AnswerScore,ParentQuestionID,Remarks,LoopParentQuestionID,SequenceNumber) VALUES("
                                        + Integer.toString(RouteControlRepository.routeKey) + "," + Integer.toString(CustomerVisitControl.visitKey) + ","
                                        + AppUtils.quoteNullableString(String.valueOf(srvRespnse.surveyId)) + ","
                                        + AppUtils.quoteNullableString(String.valueOf(srvRespnse.sectionId)) + "," + answerID + ","
                                        + AppUtils.quoteNullableString(answer) + ",DATETIME('now') ,"
                                        + AppUtils.quoteNullableString(prmProspectCode) + "," + String.valueOf(answerscore) + ","
                                        + parentid + "," + AppUtils.quoteNullableString(surveyremarks) + ","
                                        + AppUtils.quoteNullableString(String.valueOf(srvRespnse.rating)) + ","
                                        + AppUtils.quoteNullableString(String.valueOf(srvRespnse.priority)) + ")";
                                dbAdapter.database.executeSQL(sInsertQuery);
                            } else {
                                String sInsertQuery = AppSettings.dataMode == 1
                                    ? "INSERT INTO xdSurveyResponse ( RouteKey, VisitKey, SurveyID, QuestionID, AnswerID, SurveyResponse, SurveyDateTime,CustomerID,AnswerScore,ParentQuestionID,Remarks,LoopParentQuestionID,SequenceNumber) VALUES("
                                        + Integer.toString(RouteControlRepository.routeKey) + "," + Integer.toString(CustomerVisitControl.visitKey) + ","
                                        + AppUtils.quoteNullableString(String.valueOf(srvRespnse.surveyId)) + ","
                                        + AppUtils.quoteNullableString(String.valueOf(srvRespnse.sectionId)) + "," + answerID + ","
                                        + AppUtils.quoteNullableString(answer) + ",DATETIME('now') ,"
                                        + Integer.toString(CustomerData.customerId) + "," + String.valueOf(answerscore) + ","
                                        + parentid + "," + AppUtils.quoteNullableString(surveyremarks) + ","
                                        + AppUtils.quoteNullableString(String.valueOf(srvRespnse.rating)) + ","
                                        + AppUtils.quoteNullableString(String.valueOf(srvRespnse.priority)) + ")"
                                    : "INSERT INTO RtSurveyResponse ( RouteKey, VisitKey, SurveyID, QuestionID, AnswerID, SurveyResponse, SurveyDateTime,CustomerID,AnswerScore,ParentQuestionID,Remarks,LoopParentQuestionID,SequenceNumber) VALUES("
                                        + Integer.toString(RouteControlRepository.routeKey) + "," + Integer.toString(CustomerVisitControl.visitKey) + ","
                                        + AppUtils.quoteNullableString(String.valueOf(srvRespnse.surveyId)) + ","
                                        + AppUtils.quoteNullableString(String.valueOf(srvRespnse.sectionId)) + "," + answerID + ","
                                        + AppUtils.quoteNullableString(answer) + ",DATETIME('now') ,"
                                        + Integer.toString(CustomerData.customerId) + "," + String.valueOf(answerscore) + ","
                                        + parentid + "," + AppUtils.quoteNullableString(surveyremarks) + ","
                                        + AppUtils.quoteNullableString(String.valueOf(srvRespnse.rating)) + ","
                                        + AppUtils.quoteNullableString(String.valueOf(srvRespnse.priority)) + ")";
                                dbAdapter.database.executeSQL(sInsertQuery);
                            }
                        }

                    }
                }
            }
            // Reached only when every statement has run. Any exception jumps to the catch, skips
            // this mark, and is logged rather than thrown to the caller.
            dbAdapter.database.setTransactionSuccessful();
        } catch (Exception e) {
            AppHelper.logException("setSurveyResponse", e, SurveyRepository.class.getSimpleName());
        } finally {
            if (inTransaction) {
                dbAdapter.database.endTransaction();
            }
        }
    }

    /**
     * With this constructor app stays null, so until it is assigned each query method fails inside
     * its try, logs, and returns its default or the field it caches.
     */
    public SurveyRepository() {}

    }
