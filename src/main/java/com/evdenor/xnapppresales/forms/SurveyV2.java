/*
 * Runs one survey screen. It loads the questions into a list, steps through them with
 * openQuestion, and opens the answer screen, camera or barcode scanner that fits each question's
 * pageNo. The results come back through onActivityResult, which takes the edited question list and
 * the next index from the answer screen. Branching is re-evaluated by updateBranchStates, which
 * compares each question's code and label with the answers of the questions whose notes they name.
 * A failing condition leaves required true and clears the answers, and openQuestion then skips the
 * question while it is unanswered. openQuestion, onActivityResult and captureSurveyImage share
 * currPosition, questionId and itemId, so a photo result is stored against the position and ids
 * set when the capture began. saveResponse validates ranges and then mandatory answers, and stores
 * the responses along separate paths for Prospect, PerfectStore and any other caller.
 */
package com.evdenor.xnapppresales.forms;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.CustomerVisitControl;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.SurveyRepository;
import app.data.TaskRepository;
import app.ui2.SortableItem;
import app.menu.MenuItemClickListener;
import app.ui5.SurveyQuestionAdapter;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.DataHelper;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.CameraXActivity;
import com.evdenor.xnapppresales.adapter.ContinuousCaptureActivity;
import com.evdenor.xnapppresales.common.SurveyData;

import java.io.File;
import java.util.ArrayList;

/**
 * Activity whose public fields hold the survey state shared by every handler below. The intent
 * extras callingClass, surveyId, surveyType and prospectId drive how questions are loaded and how
 * responses are saved.
 */
public class SurveyV2 extends VelmetixBaseActivity {

    /**
     * Set by preview mode and by a returned scan or photo. saveResponse refuses to store a
     * Prospect or PerfectStore survey until it is true, while the plain visit path does not check
     * it.
     */
    public boolean answered = false;
    public boolean previewMode = false;
    public ListView listView;
    /**
     * Raw list of SurveyData, one per question in display order. openQuestion and onActivityResult
     * replace it with shallow ArrayList copies, so the SurveyData objects themselves stay shared
     * between copies and with the adapter.
     */
    public ArrayList surveyDatas;
    /**
     * Zero-based index of the question being answered; the scan, camera and permission results all
     * write to or act on this index.
     */
    public int currPosition;
    /**
     * questionId and itemId hold the surveyId and sectionId of the question a photo is being taken
     * for. captureSurveyImage or getOutputFile sets them, and the camera result reads them again
     * to rebuild the same file name.
     */
    public int questionId;
    public int itemId;
    public SurveyQuestionAdapter adapter;
    /**
     * Recommend threshold read from the repository at load time; totalScore is the sum it is
     * compared with for survey type 5.
     */
    public float minScore = 0;
    public float totalScore = 0;
    /**
     * Lowest index onActivityResult will reopen; it stays 0 in this class, so a negative next
     * position opens nothing.
     */
    public int minPosition = 0;
    /**
     * nextPosition is the index the answer screen asks for next. lastPosition is one below it and
     * becomes the target when an answer screen is cancelled.
     */
    public int nextPosition = 0;
    /**
     * Starting at -1 means a cancel before any accepted answer yields -1, which is below
     * minPosition, so no question reopens.
     */
    public int lastPosition = -1;

    /**
     * Dialog id for the recommendation message: onDialogAction finishes with RESULT_OK only for
     * this id, while validation prompts use 0 and leave the screen open.
     */
    public final int okDialogId = 1;

    /**
     * Result of the last checkAndAnswers call: true when every "~" value matched an answer.
     */
    private boolean andAnswersMatched = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // For a Prospect caller the result is preset to RESULT_CANCELED, so leaving the screen
        // without saving reports a cancel to the caller.
        if (this.getIntent().getStringExtra("callingClass") != null &&
                this.getIntent().getStringExtra("callingClass").equals("Prospect")) {
            AppUtils.removeLoadedActivity(this, "Survey - onDestroy");
            setResult(RESULT_CANCELED);
        }

        // When markActivityLoaded returns true the screen finishes at once, with no layout and no
        // questions loaded.
        if (AppUtils.markActivityLoaded(this)) {
            this.finish();
            return;
        }

        setContentView(R.layout.activity_survey_v2);

        setupCustomToolbar(null, null,  getString(R.string.AdvList_Survey));

        // A true boolean extra stored under the key "false" turns on preview mode. Preview mode
        // also counts as answered, so saving is not blocked by the answered check, and it is
        // passed on to the question loader.
        if (getIntent().getBooleanExtra("false", false)) {
            answered = true;
            previewMode = true;
        }

        try {
            getIntent().getIntExtra("surveyType", 0);

            listView = findViewById(R.id.lvSurveyQuestions);

            SurveyRepository surveyRepository = new SurveyRepository(this);
            // minScore is only used by the survey type 5 recommendation in saveResponse.
            minScore = surveyRepository.getRecommendScore(getIntent().getIntExtra("surveyId", 0));

            DataHelper dataHelper = new DataHelper(this);

            // The preview flag is handed to the loader together with the survey id taken from the
            // intent.
            surveyDatas = dataHelper.getSurveyQuestions(getIntent().getIntExtra("surveyId", 0), previewMode);

            // The adapter gets a back reference to this activity and the very same list object as
            // surveyDatas. It keeps that object until onActivityResult points it at a newer list.
            adapter = new SurveyQuestionAdapter();
            adapter.surveyActivity = this;
            adapter.questions = surveyDatas;

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new MenuItemClickListener(1, this));
        } catch (Exception ex) {
            AppHelper.logException("loadSurveyQuestions", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Logs a screen view under the class's simple name each time the screen returns to the
        // front.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "SurveyV2 - onDestroy");
        super.onDestroy();
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        boolean flag = false;

        // Only the next item saves. Returning true marks the item as handled, and every other item
        // is reported as unhandled.
        if (item.getItemId() == R.id.item_next) {
            saveResponse();
            flag = true;
        }

        return flag;
    }

    /**
     * Range checks run before mandatory checks; each failure shows a prompt and stops without
     * saving anything. After that the caller decides the path. Prospect saves with the prospect id
     * and may show a recommendation, PerfectStore saves with an empty id, and any other caller
     * saves with an empty id without the answered check.
     */
    public final void saveResponse() {
        try {
            String validationError = validateMinMax(surveyDatas);
            if (validationError != null && validationError.length() > 0) {
                showValidationDialog(validationError);
                return;
            }

            validationError = validateMandatoryAnswers(surveyDatas);

            if (validationError != null && validationError.length() > 0) {
                showValidationDialog(validationError);
                return;
            }

            // Each save path sets surveyId on the repository before storing the list and then
            // inserts one task record.
            SurveyRepository surveyRepository = new SurveyRepository(SurveyV2.this);
            if (getIntent().getStringExtra("callingClass") != null &&
                    getIntent().getStringExtra("callingClass").equals("Prospect")) {
                if (answered) {
                    surveyRepository.surveyId = getIntent().getIntExtra("surveyId", 0);
                    surveyRepository.setSurveyResponse(getIntent().getStringExtra("prospectId"), surveyDatas);

                    TaskRepository taskRepository = new TaskRepository(SurveyV2.this);
                    taskRepository.insertTaskRecord();

                    // Survey type 5 scores the prospect by adding the first option of each
                    // question that has options. For example, first options of 2.0 and 3.5, plus
                    // one question without options, give 5.5; against a minScore of 5 the prospect
                    // is recommended.
                    if (getIntent().getIntExtra("surveyType", 0) == 5) {

                        for (int i = 0; i < surveyDatas.size(); i++) {
                            if (((SurveyData)surveyDatas.get(i)).options != null &&
                                    ((SurveyData)surveyDatas.get(i)).options.size() > 0) {
                                totalScore += (Float)((SurveyData)surveyDatas.get(i)).options.
                                        get(0);
                            }
                        }

                        String msgRecommend = "";
                        // Reaching the threshold exactly counts as recommended, so a total of 5
                        // against a minScore of 5 shows the recommended message.
                        if (totalScore >= minScore) {
                            msgRecommend = getString(R.string.Msg_ProspectRecommended);
                        } else {
                            msgRecommend = getString(R.string.Msg_ProspectNotRecommended);
                        }

                        // The dialog uses okDialogId, so confirming it reaches onDialogAction,
                        // which sets RESULT_OK and finishes.
                        showAlertDialog("", msgRecommend, okDialogId, true, false, getString(R.string.Msg_Ok), "");
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    showValidationDialog(getString(R.string.Msg_Survey_Alert));
                    answered = false;
                }
            } else if (getIntent().getStringExtra("callingClass") != null &&
                    getIntent().getStringExtra("callingClass").equals("PerfectStore")) {
                if (answered) {
                    surveyRepository.surveyId = getIntent().getIntExtra("surveyId", 0);
                    surveyRepository.setSurveyResponse("", surveyDatas);

                    TaskRepository taskRepository = new TaskRepository(SurveyV2.this);
                    taskRepository.insertTaskRecord();

                    setResult(RESULT_OK);
                    finish();
                } else {
                    showValidationDialog(getString(R.string.Msg_Survey_AlertPerfectStore));
                    answered = false;
                }
            } else {
                // route type 3 flags the operation menu
                if (RouteControlRepository.routeType == 3) {
                    OperationMenu.forceBackView = true;
                }

                // This path finishes without calling setResult, so a caller waiting for a result
                // receives the platform default, RESULT_CANCELED.
                surveyRepository.surveyId = getIntent().getIntExtra("surveyId", 0);
                surveyRepository.setSurveyResponse("", surveyDatas);

                TaskRepository taskRepository = new TaskRepository(SurveyV2.this);
                taskRepository.insertTaskRecord();

                finish();
            }
        } catch (Exception ex) {
            AppHelper.logException("btnSaveResponse", ex, getClass().getSimpleName());
        }
    }

    /**
     * Type-3 pages carry a numeric range, with rowIndex as the lower bound and colIndex as the
     * upper bound, ends included. Equal bounds switch the check off. The method returns the
     * message for the first failing answer, or an empty string when all answers pass or an
     * exception occurs. Example: bounds 1 and 10 with the answer "12" return the question title
     * followed by 1 and 10.
     */
    public final String validateMinMax(ArrayList list) {
        try {
            for (int i = 0; i < list.size(); i++) {
                if (((SurveyData)list.get(i)).pageNo == 3) {
                    for (String ans: (ArrayList<String>) ((SurveyData)list.get(i)).answerList) {
                        if (ans != null && ans.length() > 0 &&
                                ((SurveyData)list.get(i)).rowIndex != ((SurveyData)list.get(i)).colIndex) {
                            // An empty answer is skipped, and a non-numeric one fails the range
                            // check.
                            if (isOutOfRange(ans, (SurveyData)list.get(i))) {
                                return getString(R.string.Msg_AnswerFor) + ": " +
                                        ((SurveyData)list.get(i)).title + " " +
                                        getString(R.string.Msg_ValueInbetween) + " " +
                                        ((SurveyData)list.get(i)).rowIndex + " " +
                                        getString(R.string.Msg_And) + " " +
                                        ((SurveyData)list.get(i)).colIndex;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("validateMinMax", ex, getClass().getSimpleName());
        }

        return "";
    }

    /**
     * Both bounds are inclusive: with bounds 1 and 10, "1" and "10" pass while "0.5" and "10.1"
     * fail.
     */
    private boolean isOutOfRange(String ans, SurveyData data) {
        try {
            return Double.valueOf(ans) < data.rowIndex || Double.valueOf(ans) > data.colIndex;
        } catch (NumberFormatException ex) {
            return true;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Request code 2 is the camera permission asked for by openQuestion on a photo
            // question. Once the first permission is granted, the capture starts for the question
            // still held in currPosition. A denial does nothing.
            if (grantResults.length > 0 && requestCode == 2 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                captureSurveyImage(currPosition);
            }
        } catch (Exception ex) {
            AppHelper.logException("onRequestPermissionsResult", ex, getClass().getName());
        }
    }

    public final void showValidationDialog(String msg) {
        try {
            // Dialog id 0 is ignored by onDialogAction, so dismissing the prompt keeps the survey
            // open for correction.
            showAlertDialog(getString(R.string.Msg_Prompt), msg, 0, true, true, getString(R.string.Msg_Ok), "");
        } catch (Exception ex) {
            AppHelper.logException("showSurveyValidationDialog", ex, getClass().getSimpleName());
        }
    }

    /**
     * Checks only questions whose required flag is false, which after updateBranchStates includes
     * every branch question whose condition holds, and among those only typeCode 1. A question
     * fails when it has no answers or when any of its answers is null or empty. Failures are
     * numbered from 1 in list order and the mandatory notice is appended. Example: failing
     * questions titled A and B give "1. A\n2. B\n" followed by the notice.
     */
    public final String validateMandatoryAnswers(ArrayList list) {
        String msg = "";

        try {
            int j = 1;
            for (int i = 0; i < list.size(); i ++) {
                SurveyData surveyData = (SurveyData)list.get(i);
                if (!surveyData.required) {
                    if (surveyData.answerList == null ||
                            surveyData.answerList.size() == 0) {
                        if (surveyData.typeCode == 1) {
                            msg += j + ". " + surveyData.title + "\n";
                            j ++;
                        }
                    } else {
                        boolean isAnswered = true;

                        // One null or empty entry is enough to list the question, even when its
                        // other entries are filled.
                        for (int k = 0; k < surveyData.answerList.size(); k ++) {
                            if (surveyData.answerList.get(k) == null ||
                                    ((String) surveyData.answerList.get(k)).length() == 0) {
                                isAnswered = false;
                            }
                        }

                        if (!isAnswered && surveyData.typeCode == 1) {
                            msg += j + ". " + surveyData.title + "\n";
                            j ++;
                        }
                    }
                }
            }

            // The notice is appended only when at least one question is listed, so an empty result
            // means nothing is missing.
            if (msg.length() > 0) {
                msg += getString(R.string.Msg_Survey_Mandatory);
            }
        } catch (Exception ex) {
            AppHelper.logException("validateMandatoryAnswers", ex, getClass().getSimpleName());
        }

        return msg;
    }

    @Override
    public final void onDialogAction(int id) {
        try {
            if (id == okDialogId) {
                setResult(RESULT_OK);
                finish();
            }
        } catch (Exception ex) {
            AppHelper.logException("doOkClick", ex, getClass().getSimpleName());
        }
    }

    /**
     * Copies the given list, re-evaluates branching on the copy, then opens the screen that fits
     * the question's pageNo. A position past the end returns without opening anything, which ends
     * the walk. An unanswered question whose required flag is true is skipped by recursing to the
     * next index, one call level per skipped question. The request code tells onActivityResult
     * what answered: 1, 2, 4 and 5 for answer screens, and 101 for the scanner.
     */
    public final void openQuestion(int currPosition, ArrayList surveyDatas) {
        try{
            int answertype = -1;
            this.currPosition = currPosition;

            // Only the list is copied. The SurveyData objects are shared, so the branch updates
            // below also change the objects the adapter shows.
            this.surveyDatas = (ArrayList) surveyDatas.clone();

            updateBranchStates();

            if (this.surveyDatas.size() < currPosition + 1) {
                return;
            }

            // For pageNo 1 the first answer definition of the question's sectionId supplies the
            // answer type, since loadSurveyAnswers fills sortId from the AnswerType column.
            if (((SurveyData)this.surveyDatas.get(currPosition)).pageNo == 1) {
                try {
                    answertype = ((SortableItem) loadSurveyAnswers(((SurveyData)this.surveyDatas.get(currPosition)).sectionId).get(0)).sortId;
                } catch (Exception ex) {
                    // no answers loaded: the answer type stays -1
                }
            }

            // The skip test looks only at the first answer: a null list, a null first entry or the
            // text "null" in any case counts as unanswered.
            if (((SurveyData)this.surveyDatas.get(currPosition)).required &&
                    (((SurveyData) this.surveyDatas.get(currPosition)).answerList == null ||
                            ((SurveyData) this.surveyDatas.get(currPosition)).answerList.get(0) == null ||
                            ((String) ((SurveyData) this.surveyDatas.get(currPosition)).answerList.get(0)).equalsIgnoreCase("null") ||
                            !((SurveyData) this.surveyDatas.get(currPosition)).required)) {
                openQuestion(currPosition + 1, this.surveyDatas);

                return;
            } else {
                // pageNo 6 and 4 go to the outer else, where only 6 opens a screen. pageNo 3 and
                // any number not matched in the inner branches open nothing.
                if (((SurveyData)this.surveyDatas.get(currPosition)).pageNo != 6 &&
                        ((SurveyData)this.surveyDatas.get(currPosition)).pageNo != 4) {
                    if (((SurveyData)this.surveyDatas.get(currPosition)).pageNo == 1) {
                        Intent answerIntent = new Intent(this, SurveyAnswerActivity.class);
                        answerIntent.putExtra("SurveyID", getIntent().getIntExtra("surveyId", 0));
                        // QuestionNumer is one-based, so index 0 is sent as 1.
                        answerIntent.putExtra("QuestionNumer", currPosition + 1);
                        answerIntent.putExtra("finalAnswerType", answertype);
                        answerIntent.putExtra("SurveyDatas", this.surveyDatas);
                        CommonMethods.startPendingIntent(this, answerIntent, 4);
                        return;
                    } else {
                        String response;
                        Intent answerIntent;
                        response = "";

                        if (((SurveyData)this.surveyDatas.get(currPosition)).pageNo == 2 ||
                                ((SurveyData)this.surveyDatas.get(currPosition)).pageNo == 5) {
                            // When the question is shown (required false) and has answers, its
                            // first stored answer is handed to the answer screen as
                            // arrResponseItem; otherwise an empty string is sent.
                            if (!((SurveyData)this.surveyDatas.get(currPosition)).required) {
                                if (((SurveyData)this.surveyDatas.get(currPosition)).answerList != null) {
                                    response = (String) ((SurveyData)this.surveyDatas.get(currPosition)).answerList.get(0);
                                }
                            }

                            answerIntent = new Intent(this, SurveyAnswerActivity.class);
                            answerIntent.putExtra("QuestionNumer", currPosition + 1);
                            answerIntent.putExtra("arrResponseItem", response);
                            answerIntent.putExtra("SurveyDatas", this.surveyDatas);
                            CommonMethods.startPendingIntent(this, answerIntent, 1);
                        } else if (((SurveyData)this.surveyDatas.get(currPosition)).pageNo == 8) {
                            // A true return starts the capture now. A permission prompt raised
                            // with request code 2 is answered in onRequestPermissionsResult, which
                            // starts the same capture.
                            if (CommonMethods.requestMissingPermissions(this, new String[]{Manifest.permission.CAMERA}, 2)) {
                                captureSurveyImage(currPosition);
                            }
                        } else if (((SurveyData)this.surveyDatas.get(currPosition)).pageNo == 10) {
                            if (!((SurveyData)this.surveyDatas.get(currPosition)).required) {
                                if (((SurveyData)this.surveyDatas.get(currPosition)).answerList != null) {
                                    response = (String) ((SurveyData)this.surveyDatas.get(currPosition)).answerList.get(0);
                                }
                            }

                            answerIntent = new Intent(this, SurveyAnswerActivity.class);
                            answerIntent.putExtra("QuestionNumer", currPosition + 1);
                            answerIntent.putExtra("arrResponseItem", response);
                            answerIntent.putExtra("SurveyDatas", this.surveyDatas);
                            // pageNo 10 uses startActivityForResult directly with code 5, and its
                            // result takes the same answer-screen path in onActivityResult as
                            // codes 1, 2 and 4.
                            startActivityForResult(answerIntent, 5);
                        } else if (((SurveyData)this.surveyDatas.get(currPosition)).pageNo == 7) {
                            AppUtils.hideKeyboard(this);
                            Intent intent = new Intent(this, ContinuousCaptureActivity.class);
                            // Scan mode 0 is passed to the scanner; the scanned text comes back
                            // under SCAN_RESULT for request 101.
                            intent.putExtra("com.evdenor.xnappresales.INTENT_DATA_SCAN_MODE", 0);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            CommonMethods.startPendingIntent(this, intent, 101);
                        }
                    }
                } else {
                    if (((SurveyData)this.surveyDatas.get(currPosition)).pageNo == 6) {
                        Intent answerIntent = new Intent(this, SurveyAnswerActivity.class);
                        answerIntent.putExtra("QuestionNumer", currPosition + 1);
                        answerIntent.putExtra("SurveyDatas", this.surveyDatas);
                        answerIntent.putExtra("SurveyID", getIntent().getIntExtra("surveyId", 0));
                        CommonMethods.startPendingIntent(this, answerIntent, 2);
                    }
                }
            }
        }catch(Exception ex){
            AppHelper.logException("listItemClick", ex, getClass().getSimpleName());
        }
    }

    /**
     * Reads the answer definitions of one question for the survey named in the surveyId extra, one
     * SortableItem per row with sortId holding the AnswerType value. A null cursor gives an empty
     * list. A failure partway through returns the rows read so far, and the cursor is then left
     * open.
     */
    public final ArrayList loadSurveyAnswers(int nQID){
        ArrayList arrSurveyAnswer = new ArrayList();

        try {
            SurveyRepository surveyRepository = new SurveyRepository(this);
            surveyRepository.surveyId = getIntent().getIntExtra("surveyId", 0);
            Cursor cursor = surveyRepository.getSurveyDefinitionAnswers(nQID);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do{
                        SortableItem item = new SortableItem();
                        // IDs and types are read as text and parsed, so a non-numeric value throws
                        // and ends the read.
                        item.itemId = Integer.valueOf(cursor.getString(cursor.getColumnIndex("AnswerID")));
                        item.name = cursor.getString(cursor.getColumnIndex("AnswerTitle"));
                        item.sortId = Integer.valueOf(cursor.getString(cursor.getColumnIndex("AnswerType")));

                        item.answerScore = cursor.getFloat(cursor.getColumnIndex("AnswerScore"));
                        item.answerWeightage = cursor.getInt(cursor.getColumnIndex("AnswerWeightage"));

                        arrSurveyAnswer.add(item);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("loadSurveyAnswer", ex, getClass().getSimpleName());
        }

        return arrSurveyAnswer;
    }

    /**
     * Three kinds of result share this handler. 101 stores a scan and 100 stores a photo. Every
     * other code is treated as an answer screen that returns the next index and the edited
     * question list.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            AppHelper.writeLogWithLevel(Log.DEBUG, "ONACTIVITY_REQUEST: " + resultCode,
                    getClass().getSimpleName(), "TRACE");

            if (requestCode == 101) {
                if (resultCode == RESULT_OK) {
                    answered = true;
                    String scannedData = data.getStringExtra("SCAN_RESULT");

                    ArrayList arrScannedBarCode = new ArrayList();
                    arrScannedBarCode.add(scannedData);

                    ((SurveyData)surveyDatas.get(currPosition)).answerList = arrScannedBarCode;

                    updateBranchStates();

                    adapter.notifyDataSetChanged();
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, getString(R.string.Msg_SacnnedFailed), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 100 && resultCode == RESULT_OK) {
                try {
                    AppHelper.writeLogWithLevel(Log.DEBUG, "CAMERA_REQUEST: " + resultCode,
                            getClass().getSimpleName(), "TRACE");
                    answered = true;
                    File dir = new File(AppConstants.APP_FOLDER + "/SURVEY/");

                    AppHelper.writeLogWithLevel(Log.DEBUG,
                            "onActivityResult, survey folder path: " + dir.getAbsolutePath(),
                            getClass().getSimpleName(), "TRACE");

                    String fileName = "";
                    if (!dir.exists()) {
                        dir.mkdir();

                        AppHelper.writeLogWithLevel(Log.DEBUG,
                                "onActivityResult, Directory created: " + dir.getAbsolutePath(),
                                getClass().getSimpleName(), "TRACE");
                    }

                    // The name repeats the pattern used by captureSurveyImage and relies on
                    // questionId and itemId still holding the values set there. For a Prospect
                    // caller the prospect id takes the customer id's place.
                    fileName = RouteControlRepository.routeKey + "_" +
                            CustomerVisitControl.visitKey + "_" + CustomerData.customerId + "_" +
                            questionId + "_" + itemId + ".jpg";

                    if (getIntent().getStringExtra("callingClass") != null &&
                            getIntent().getStringExtra("callingClass").equals("Prospect")) {
                        fileName = RouteControlRepository.routeKey + "_" +
                                CustomerVisitControl.visitKey + "_" +
                                getIntent().getStringExtra("prospectId") + "_" +
                                questionId + "_" + itemId + ".jpg";

                        AppHelper.writeLogWithLevel(Log.DEBUG,
                                "onActivityResult, image file name: " + fileName,
                                getClass().getSimpleName(), "TRACE");
                    }

                    File imageFile = new File(dir.getPath(), fileName);

                    // Only an existing file counts: the image is compressed in place, and its path
                    // becomes the question's sole answer. If no file was written, the question's
                    // answers stay as they were.
                    if (imageFile.exists()) {
                        AppHelper.writeLogWithLevel(Log.DEBUG,
                                "onActivityResult, Image created successfully: " +
                                        imageFile.getAbsolutePath(),
                                getClass().getSimpleName(), "TRACE");

                        AppUtils.compressImage(imageFile, imageFile.toString());

                        ArrayList answer = new ArrayList();
                        answer.add(imageFile.toString());

                        ((SurveyData)surveyDatas.get(currPosition)).answerList = answer;
                    }
                } catch (Exception ex) {
                    AppHelper.logException("CAMERA_REQUEST", ex, getClass().getSimpleName());
                }
            } else if (requestCode != 100) {
                // For answer screens, RESULT_OK takes NEXT_POSITION, which defaults to 0, and a
                // cancel goes back to lastPosition. Any other result code keeps the previous
                // nextPosition.
                AppHelper.writeLogWithLevel(Log.DEBUG,
                        "onActivityResult_NOT_CAMERA_REQUEST",
                        getClass().getSimpleName(), "TRACE");
                if (resultCode == RESULT_OK) {
                    AppHelper.writeLogWithLevel(Log.DEBUG,
                            "onActivity result ok : ",
                            getClass().getSimpleName(), "TRACE");
                    nextPosition = data.getIntExtra("NEXT_POSITION", 0);

                    AppHelper.writeLogWithLevel(Log.DEBUG,
                            "onActivity result ok, currPosition: " + nextPosition,
                            getClass().getSimpleName(), "TRACE");
                } else if (resultCode == RESULT_CANCELED) {
                    nextPosition = lastPosition;

                    AppHelper.writeLogWithLevel(Log.DEBUG,
                            "onActivity result cancelled : ",
                            getClass().getSimpleName(), "TRACE");
                }

                // Worked example: NEXT_POSITION 3 opens index 3 and sets lastPosition to 2.
                // Cancelling that screen then reopens index 2 and sets lastPosition to 1.
                lastPosition = nextPosition - 1;

                // The returned list replaces the working list, so the answers edited on the answer
                // screen become the state here.
                surveyDatas = (ArrayList) ((ArrayList) data.getSerializableExtra("SurveyDatas")).clone();

                AppHelper.writeLogWithLevel(Log.DEBUG,
                        "onActivity result, currPosition : " + nextPosition,
                        getClass().getSimpleName(), "TRACE");
                // With 5 questions, a next position of 6 saves. A next position of 5 reaches
                // openQuestion, which opens nothing because it is past the last index. Positions 0
                // to 4 open that question.
                if (nextPosition > surveyDatas.size()) {
                    saveResponse();
                } else if(nextPosition >= minPosition){
                    openQuestion(nextPosition, surveyDatas);
                }
            }

            // The adapter is pointed at the current list because openQuestion and this handler
            // replace surveyDatas with new list objects; without this the list view would keep
            // showing an older list.
            adapter.questions = surveyDatas;
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            AppHelper.logException("onActivityResult", ex, getClass().getSimpleName());
        }
    }

    /**
     * Builds the photo file name routeKey_visitKey_customerId_questionId_itemId.jpg under the
     * SURVEY folder and keeps questionId and itemId for the camera result. Example: surveyId 12
     * and sectionId 3 end the name in "_12_3.jpg". A Prospect caller's prospect id takes the
     * customer id's place. A LocationSettings.mode other than 0 opens CameraXActivity; otherwise
     * the system camera is asked to write to the file. Both use request code 100.
     */
    public final void captureSurveyImage(int currPosition) {
        try {
            AppHelper.writeLogWithLevel(Log.DEBUG, "captureImage",
                    getClass().getSimpleName(), "TRACE");

            String fileName = "";

            questionId = ((SurveyData)surveyDatas.get(currPosition)).surveyId;
            itemId = ((SurveyData)surveyDatas.get(currPosition)).sectionId;

            fileName = RouteControlRepository.routeKey + "_" +
                    CustomerVisitControl.visitKey + "_" +
                    CustomerData.customerId + "_" +
                    questionId + "_" + itemId + ".jpg";

            if (getIntent().getStringExtra("callingClass") != null &&
                    getIntent().getStringExtra("callingClass").equals("Prospect")) {
                fileName = RouteControlRepository.routeKey + "_" +
                        CustomerVisitControl.visitKey + "_" +
                        getIntent().getStringExtra("prospectId") + "_" +
                        questionId + "_" + itemId + ".jpg";
            }

            File dir = new File(AppConstants.APP_FOLDER + "/SURVEY/");

            AppHelper.writeLogWithLevel(Log.DEBUG,
                    "Survey folder path: " + dir.getAbsolutePath(),
                    getClass().getSimpleName(), "TRACE");

            if (!dir.exists()) {
                // mkdir creates only the last folder level, so the application folder itself must
                // already exist for this to succeed.
                dir.mkdir();

                AppHelper.writeLogWithLevel(Log.DEBUG,
                        "Survey folder created successfully " + dir.getAbsolutePath(),
                        getClass().getSimpleName(), "TRACE");
            }

            File photo = new File(dir.getPath(), fileName);

            AppHelper.writeLogWithLevel(Log.DEBUG,
                    "Image file created successfully: " + photo.getAbsolutePath(),
                    getClass().getSimpleName(), "TRACE");

            int SDK_INT = Build.VERSION.SDK_INT;

            AppHelper.writeLogWithLevel(Log.DEBUG, "SDK_VERSION: " + SDK_INT,
                    getClass().getSimpleName(), "TRACE");

            if (LocationSettings.mode != 0) {
                Intent intent = new Intent(this, CameraXActivity.class);

                // getOutputFile rebuilds the same path for the same position and sets questionId
                // and itemId to the same values again.
                intent.putExtra("imageFilePath", getOutputFile(currPosition).getPath());

                startActivityForResult(intent, 100);

                return;
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (intent.resolveActivity(getPackageManager()) != null) {
                AppHelper.writeLogWithLevel(Log.DEBUG,
                        "captureImage_SDK_PackageManager: " + SDK_INT,
                        getClass().getSimpleName(), "TRACE");

                // Above API 21 the file is shared as a content URI through the FileProvider
                // authority, with read permission granted. At API 21 or below a plain file URI is
                // passed instead.
                if (SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        AppHelper.writeLogWithLevel(Log.DEBUG,
                                "captureImage_Above_Sdk_Version_21: " + SDK_INT,
                                getClass().getSimpleName(), "TRACE");

                        Uri photoURI = FileProvider.getUriForFile(this,
                                "com.evdenor.xnappsales.provider", photo);

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        AppHelper.writeLogWithLevel(Log.DEBUG,
                                "captureImage_Above_Sdk_Version_21: Completed" + SDK_INT,
                                getClass().getSimpleName(), "TRACE");
                    } catch (Exception ex) {
                        // A failure while adding the output location is only logged, and the
                        // camera still starts, possibly without EXTRA_OUTPUT.
                        AppHelper.logException("captureImage_Above_Sdk_Version_21", ex,
                                getClass().getSimpleName());
                    }
                } else {
                    try {
                        AppHelper.writeLogWithLevel(Log.DEBUG,
                                "captureImage_Below_Sdk_Version_21: " + SDK_INT,
                                getClass().getSimpleName(),
                                "TRACE");

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));

                        AppHelper.writeLogWithLevel(Log.DEBUG,
                                "captureImage_Below_Sdk_Version_21: Completed" + SDK_INT,
                                getClass().getSimpleName(), "TRACE");
                    } catch (Exception ex) {
                        AppHelper.logException("captureImage_Below_Sdk_Version_21", ex,
                                getClass().getSimpleName());
                    }
                }

                AppHelper.logTrace(AppUtils.getDeviceRamDetails(this));

                startActivityForResult(intent, 100);
            } else {
                // With no camera app, nothing starts and the question keeps its answers; the case
                // is only logged.
                AppHelper.writeLogWithLevel(Log.DEBUG,
                        "camera activity not handled",
                        getClass().getSimpleName(), "TRACE");
            }
        } catch (Exception ex) {
            AppHelper.logException("captureImage", ex, getClass().getSimpleName());
        }
    }

    /**
     * Splits the code on "|" into parts and single-character operator tokens. A part holding "^"
     * or "~" is judged by isOrBranchEnabled or isAndBranchEnabled. Any other part names one
     * question by its notes. There, an answer exactly equal to the label clears required directly
     * without setting the part's entry, which is why updateBranchStates checks the flag again.
     * With an "~" token every entry must be true, with "^" any one; with neither, the result is
     * false.
     */
    public final boolean isBarBranchEnabled(SurveyData question) {
        boolean enabled = false;

        try {
            String[] orArray = AppUtils.splitByDelimiter(question.code, "|");
            boolean enabledArray[] = new boolean[orArray.length];

            String operator = "";

            for (int i = 0; i < orArray.length; i++) {
                // Example: code "A^B|^|C~D" gives the parts "A^B", "^" and "C~D". The first is
                // checked as an any-of group and the third as an all-of group, and the "^" token
                // makes either group enough.
                if (orArray[i].length() > 1 && !orArray[i].equals("~") && !orArray[i].equals("^")) {
                    if (orArray[i].contains("^")) {
                        enabledArray[i] = isOrBranchEnabled(question, orArray[i]);
                    } else if (orArray[i].contains("~")) {
                        enabledArray[i] = isAndBranchEnabled(question, orArray[i]);
                    } else {
                        for (int j = 0; j < surveyDatas.size(); j++) {
                            if (orArray[i].equals(((SurveyData) surveyDatas.get(j)).notes)) {
                                if (((SurveyData) surveyDatas.get(j)).answerList != null) {
                                    for (int k = 0; k < ((SurveyData) surveyDatas.get(j)).answerList.size(); k++) {
                                        String answer = (String) ((SurveyData) surveyDatas.get(j)).answerList.get(k);
                                        if (answer != null && answer.length() > 0 && answer.equals(question.label)) {
                                            question.required = false;

                                            break;
                                        }
                                    }
                                }

                                break;
                            }
                        }
                    }
                } else if (orArray[i].length() == 1 && orArray[i].equals("~")) {
                    // Each operator token overwrites the previous one, so the last "~" or "^" in
                    // the code decides how entries combine.
                    operator = "~";
                } else if (orArray[i].length() == 1 && orArray[i].equals("^")) {
                    operator = "^";
                }
            }

            if (operator.equals("~")) {
                enabled = true;
                for (int i = 0; i < enabledArray.length; i++) {
                    if (!enabledArray[i]) {
                        enabled = false;
                        break;
                    }
                }

                if (enabled) {
                    question.required = false;
                }
            } else if (operator.equals("^")) {
                enabled = false;
                for (int i = 0; i < enabledArray.length; i++) {
                    if (enabledArray[i]) {
                        enabled = true;
                        question.required = false;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("getBarBranchQuestionEnabled", ex, getClass().getSimpleName());
        }

        return enabled;
    }

    /**
     * Splits branchCodes on "~" into question references and pairs reference i with value i of the
     * label split on "|". Each reference is checked against the first question whose notes equal
     * it. A value containing "^" needs any of its alternatives among that question's answers, a
     * value containing "~" needs all of them, and a plain value needs a case-insensitive match. A
     * missing or empty value needs only a non-empty answer. With a non-empty label every reference
     * must pass, and a pass also clears required.
     */
    public final boolean isAndBranchEnabled(SurveyData question, String branchCodes) {
        boolean enabled = false;

        try {
            String[] orArray = AppUtils.splitByDelimiter(branchCodes, "~");
            String[] valueArray = new String[orArray.length];

            // Example: code "Q1~Q2" with label "Yes|No" needs Q1 answered yes in any case and Q2
            // answered no. The label "Yes" without a bar fills only the first value, so Q2 then
            // needs just a non-empty answer. A label that is exactly "|" leaves no values at all.
            if (question.label != null) {
                if (question.label.contains("|") && question.label.length() > 1) {
                    valueArray = AppUtils.splitByDelimiter(question.label, "|");
                } else if (question.label.contains("|") && question.label.length() == 1) {
                    valueArray = null;
                } else {
                    valueArray[0] = question.label;
                }
            } else {
                valueArray = null;
            }

            boolean enabledArray[] = new boolean[orArray.length];
            for (int i = 0; i < orArray.length; i++) {
                for (int j = 0; j < surveyDatas.size(); j++) {
                    // A reference that matches no question's notes leaves its entry false, which
                    // fails the all-of check at the end.
                    if (orArray[i].equals(((SurveyData) surveyDatas.get(j)).notes)) {
                        if (valueArray != null && valueArray[i] != null && !valueArray[i].equals("")) {
                            if (valueArray[i].contains("^")) {
                                if (isOrAnswerMatch(valueArray[i], ((SurveyData) surveyDatas.get(j)).answerList)) {
                                    enabledArray[i] = true;
                                }
                            } else if (valueArray[i].contains("~")) {
                                // checkAndAnswers reports through the andAnswersMatched field, so
                                // the field has to be read right after the call, before any other
                                // check runs.
                                checkAndAnswers(valueArray[i], ((SurveyData) surveyDatas.get(j)).answerList);
                                enabledArray[i] = andAnswersMatched;
                            } else {
                                if (((SurveyData) surveyDatas.get(j)).answerList != null) {
                                    for (int k = 0; k < ((SurveyData) surveyDatas.get(j)).answerList.size(); k++) {
                                        String answer = (String) ((SurveyData) surveyDatas.get(j)).answerList.get(k);
                                        if (answer != null && answer.length() > 0 && answer.equalsIgnoreCase(valueArray[i])) {
                                            enabledArray[i] = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            if (((SurveyData) surveyDatas.get(j)).answerList != null) {
                                for (int k = 0; k < ((SurveyData) surveyDatas.get(j)).answerList.size(); k++) {
                                    String answer = (String) ((SurveyData) surveyDatas.get(j)).answerList.get(k);
                                    if (answer != null && !answer.equals("")) {
                                        enabledArray[i] = true;
                                        break;
                                    }
                                }
                            }
                        }

                        break;
                    }
                }
            }

            if (question.label.length() > 0) {
                enabled = true;
                for (int i = 0; i < enabledArray.length; i++) {
                    if (!enabledArray[i]) {
                        enabled = false;
                        break;
                    }
                }

                if (enabled) {
                    question.required = false;
                }
            } else {
                for (int i = 0; i < surveyDatas.size(); i++) {
                    if (orArray[i].equals(((SurveyData) surveyDatas.get(i)).notes)) {
                        if (((SurveyData) surveyDatas.get(i)).answerList != null) {
                            for (int k = 0; k < ((SurveyData) surveyDatas.get(i)).answerList.size(); k++) {
                                String answer = (String) ((SurveyData) surveyDatas.get(i)).answerList.get(k);
                                if (answer != null && !answer.equals("")) {
                                    enabled = true;
                                    question.required = false;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("getANDBranchQuestionEnabled", ex, getClass().getSimpleName());
        }

        return enabled;
    }

    /**
     * Splits the expected text on "~" and sets andAnswersMatched true only when each expected
     * value equals, ignoring case, some non-null and non-empty answer. The field is cleared first,
     * so an exception leaves it false. Example: "a~b" against ["B", "A"] matches, while against
     * ["A"] it does not. A null answer list matches no expected value.
     */
    public final void checkAndAnswers(String expectedAnswers, ArrayList answers) {
        andAnswersMatched = false;
        try {
            boolean notMatched = true;

            String[] arr2 = AppUtils.splitByDelimiter(expectedAnswers, "~");

            boolean matched[] = new boolean[arr2.length];

            for (int n = 0; n < arr2.length; n++) {
                if (answers != null) {
                    for (int k = 0; k < answers.size(); k++) {
                        if (answers.get(k) != null && ((String) answers.get(k)).length() > 0 && arr2[n].equalsIgnoreCase((String) answers.get(k))) {
                            matched[n] = true;
                            break;
                        }
                    }
                }
            }

            for (int n = 0; n < matched.length; n++) {
                if (!matched[n]) {
                    notMatched = false;
                    break;
                }
            }

            andAnswersMatched = notMatched;
        } catch (Exception ex) {
            AppHelper.logException("getAnswersWithAND", ex, getClass().getSimpleName());
        }
    }

    /**
     * Uses the same pairing of references and label values as isAndBranchEnabled, with the
     * references split on "^". With a non-empty label one passing reference is enough, and a pass
     * clears required. Example: code "Q1^Q2" with label "Yes|No" is enabled when Q1 has the answer
     * yes or Q2 has the answer no, in any case.
     */
    public final boolean isOrBranchEnabled(SurveyData question, String branchCodes) {
        boolean enabled = false;

        try {
            String[] orArray = AppUtils.splitByDelimiter(branchCodes, "^");
            String[] valueArray = new String[orArray.length];

            if (question.label != null) {
                if (question.label.contains("|") && question.label.length() > 1) {
                    valueArray = AppUtils.splitByDelimiter(question.label, "|");
                } else if (question.label.contains("|") && question.label.length() == 1) {
                    valueArray = null;
                } else {
                    valueArray[0] = question.label;
                }
            } else {
                valueArray = null;
            }

            boolean enabledArray[] = new boolean[orArray.length];

            for (int i = 0; i < orArray.length; i++) {
                for (int j = 0; j < surveyDatas.size(); j++) {
                    if (orArray[i].equals(((SurveyData) surveyDatas.get(j)).notes)) {
                        if (valueArray != null && valueArray[i] != null && !valueArray[i].equals("")) {
                            if (valueArray[i].contains("^")) {
                                if (isOrAnswerMatch(valueArray[i], ((SurveyData) surveyDatas.get(j)).answerList)) {
                                    enabledArray[i] = true;
                                }
                            } else if (valueArray[i].contains("~")) {
                                checkAndAnswers(valueArray[i], ((SurveyData) surveyDatas.get(j)).answerList);
                                enabledArray[i] = andAnswersMatched;
                            } else {
                                if (((SurveyData) surveyDatas.get(j)).answerList != null) {
                                    for (int k = 0; k < ((SurveyData) surveyDatas.get(j)).answerList.size(); k++) {
                                        String answer = (String) ((SurveyData) surveyDatas.get(j)).answerList.get(k);
                                        if (answer != null && answer.length() > 0 && answer.equalsIgnoreCase(valueArray[i])) {
                                            enabledArray[i] = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            if (((SurveyData) surveyDatas.get(j)).answerList != null) {
                                for (int k = 0; k < ((SurveyData) surveyDatas.get(j)).answerList.size(); k++) {
                                    String answer = (String) ((SurveyData) surveyDatas.get(j)).answerList.get(k);
                                    if (answer != null && !answer.equals("")) {
                                        enabledArray[i] = true;
                                        break;
                                    }
                                }
                            }
                        }

                        break;
                    }
                }
            }

            if (question.label.length() > 0) {
                enabled = false;
                for (int i = 0; i < enabledArray.length; i++) {
                    if (enabledArray[i]) {
                        enabled = true;
                        question.required = false;
                        break;
                    }
                }
            } else {
                // Fallback: the whole expression is looked up as one reference, and any non-empty
                // answer to it enables the question.
                for (int i = 0; i < surveyDatas.size(); i++) {
                    if (question.code.equals(((SurveyData) surveyDatas.get(i)).notes)) {
                        if (((SurveyData) surveyDatas.get(i)).answerList != null) {
                            for (int k = 0; k < ((SurveyData) surveyDatas.get(i)).answerList.size(); k++) {
                                String answer = (String) ((SurveyData) surveyDatas.get(i)).answerList.get(k);
                                if (answer != null && !answer.equals("")) {
                                    enabled = true;
                                    question.required = false;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("getORBranchQuestionEnabled", ex, getClass().getSimpleName());
        }

        return enabled;
    }

    /**
     * Returns true as soon as one "^"-separated expected value equals, ignoring case, a non-empty
     * answer; the outer loop stops at the first hit. Example: "yes^maybe" against ["Maybe"] is
     * true, and a null answer list gives false.
     */
    public final boolean isOrAnswerMatch(String expectedAnswers, ArrayList answers) {
        boolean enabled = false;

        try {
            String[] arr2 = AppUtils.splitByDelimiter(expectedAnswers, "^");

            boolean matched[] = new boolean[arr2.length];

            for (int n = 0; n < arr2.length; n++) {
                if (answers != null) {
                    for (int k = 0; k < answers.size(); k++) {
                        if (answers.get(k) != null && ((String) answers.get(k)).length() > 0 && arr2[n].equalsIgnoreCase((String) answers.get(k))) {
                            matched[n] = true;
                            break;
                        }
                    }
                }

                if (matched[n]) {
                    break;
                }
            }

            for (int n = 0; n < matched.length; n++) {
                if (matched[n]) {
                    enabled = true;
                    break;
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("getAnswersWithOR", ex, getClass().getSimpleName());
        }

        return enabled;
    }

    /**
     * Re-evaluates every question that has a code, in list order; questions without a code keep
     * their flag. Because order matters, a question cleared earlier in the pass already counts as
     * unanswered for later questions that refer to it. A reference to a later question sees that
     * question's answers from before its own re-evaluation.
     */
    public final void updateBranchStates() {
        try {
            for (int i = 0; i < surveyDatas.size(); i ++) {
                SurveyData question = (SurveyData) surveyDatas.get(i);
                if (question.code != null && question.code.length() > 0) {
                    // Starting each pass from true means a question whose condition no longer
                    // holds ends up with required true again and its answers cleared.
                    question.required = true;

                    if (question.label != null && question.label.length() > 0) {
                        // The code's operator picks the evaluator: "|" wins over "^", which wins
                        // over "~". A code with none of them names a single question, and the
                        // label's own "^" or "~" then decides how its answers are matched.
                        if (question.code.contains("|")) {
                            // isBarBranchEnabled can clear required without returning true, so the
                            // flag is checked again after the call.
                            if (isBarBranchEnabled(question) || !question.required) {
                                question.required = false;
                            } else {
                                // A failing condition drops the question's answers, so stale
                                // values are not read by later branch checks.
                                question.answerList = null;
                            }
                        } else if (question.code.contains("^")) {
                            // Check for or enable
                            if (isOrBranchEnabled(question, question.code)) {
                                question.required = false;
                            } else {
                                question.answerList = null;
                            }
                        } else if (question.code.contains("~")) {
                            // Check for and enable
                            if (isAndBranchEnabled(question, question.code)) {
                                question.required = false;
                            } else {
                                question.answerList = null;
                            }
                        } else {
                            // Example: code "Q1" with label "red^blue" enables the question when
                            // Q1 has the answer red or blue, in any case.
                            if (question.label.contains("^")) {
                                for (int j = 0; j < surveyDatas.size(); j++) {
                                    if (question.code.equals(((SurveyData) surveyDatas.get(j)).notes)) {
                                        if (isOrAnswerMatch(question.label, ((SurveyData) surveyDatas.get(j)).answerList)) {
                                            question.required = false;
                                        } else {
                                            question.answerList = null;
                                        }
                                        break;
                                    }
                                }
                            } else if (question.label.contains("~")) {
                                for (int j = 0; j < surveyDatas.size(); j++) {
                                    if (question.code.equals(((SurveyData) surveyDatas.get(j)).notes)) {
                                        checkAndAnswers(question.label, ((SurveyData) surveyDatas.get(j)).answerList);
                                        if (andAnswersMatched) {
                                            question.required = false;
                                        } else {
                                            question.answerList = null;
                                        }

                                        break;
                                    }
                                }
                            } else {
                                // simple branching
                                for (int j = 0; j < surveyDatas.size(); j++) {
                                    // If no question's notes equals the code, required stays true
                                    // but this question's answers are kept.
                                    if (question.code.equals(((SurveyData) surveyDatas.get(j)).notes)) {
                                        if (((SurveyData) surveyDatas.get(j)).answerList != null) {
                                            if (question.label.length() > 0) {
                                                for (int k = 0; k < ((SurveyData) surveyDatas.get(j)).answerList.size(); k++) {
                                                    String answer = (String) ((SurveyData) surveyDatas.get(j)).answerList.get(k);
                                                    // Plain branching compares case-sensitively, unlike
                                                    // the "^" and "~" label forms, so the label "Yes"
                                                    // does not match the answer "yes".
                                                    if (answer != null && answer.length() > 0 && answer.equals(question.label)) {
                                                        question.required = false;
                                                        break;
                                                    }
                                                }
                                                if (question.required) {
                                                    question.answerList = null;
                                                }
                                            } else {
                                                question.answerList = null;
                                            }

                                            break;
                                        } else {
                                            // A referenced question with no answer list keeps this
                                            // question's required flag true and clears its
                                            // answers.
                                            question.answerList = null;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Without branch options the referenced question's answers decide
                        for (int j = 0; j < surveyDatas.size(); j++) {
                            if (question.code.equals(((SurveyData) surveyDatas.get(j)).notes)) {
                                if (((SurveyData) surveyDatas.get(j)).answerList != null) {
                                    for (int k = 0; k < ((SurveyData) surveyDatas.get(j)).answerList.size(); k++) {
                                        String answer = (String) ((SurveyData) surveyDatas.get(j)).answerList.get(k);
                                        if (answer != null && !answer.equals("")) {
                                            question.required = false;
                                            break;
                                        }
                                        question.answerList = null;
                                    }
                                    break;
                                }
                                question.answerList = null;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("getBranchQuestionEnabled", ex, getClass().getSimpleName());
        }
    }

    /**
     * Rebuilds the same path as captureSurveyImage for the question at the given index and creates
     * the SURVEY folder when it is absent. It also sets questionId and itemId as a side effect, so
     * the camera result rebuilds the same name. The file itself is not created. The return value
     * is null if anything throws, such as an index outside the list.
     */
    public final File getOutputFile(int currPosition) {
        File photo = null;
        try {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "getOutputDirectory",
                    getClass().getSimpleName(), "TRACE");

            String fileName = "";

            questionId = ((SurveyData)surveyDatas.get(currPosition)).surveyId;
            itemId = ((SurveyData)surveyDatas.get(currPosition)).sectionId;

            fileName = RouteControlRepository.routeKey + "_" +
                    CustomerVisitControl.visitKey + "_" +
                    CustomerData.customerId + "_" +
                    questionId + "_" + itemId + ".jpg";

            if (getIntent().getStringExtra("callingClass") != null &&
                    getIntent().getStringExtra("callingClass").equals("Prospect")) {
                fileName = RouteControlRepository.routeKey + "_" +
                        CustomerVisitControl.visitKey + "_" +
                        getIntent().getStringExtra("prospectId") + "_" +
                        questionId + "_" + itemId + ".jpg";
            }

            File dir = new File(AppConstants.APP_FOLDER + "/SURVEY/");

            AppHelper.writeLogWithLevel(Log.DEBUG,
                    "Survey folder path: " + dir.getAbsolutePath(),
                    getClass().getSimpleName(), "TRACE");

            if (!dir.exists()) {
                dir.mkdir();

                AppHelper.writeLogWithLevel(Log.DEBUG,
                        "Survey folder created successfully " + dir.getAbsolutePath(),
                        getClass().getSimpleName(), "TRACE");
            }

            photo = new File(dir.getPath(), fileName);

            AppHelper.writeLogWithLevel(Log.DEBUG,
                    "Image file created successfully: " + photo.getAbsolutePath(),
                    getClass().getSimpleName(), "TRACE");

            int SDK_INT = Build.VERSION.SDK_INT;

            AppHelper.writeLogWithLevel(Log.DEBUG, "SDK_VERSION: " + SDK_INT,
                    getClass().getSimpleName(), "TRACE");
        } catch (Exception ex) {
            AppHelper.logException("getOutputDirectory", ex, getClass().getSimpleName());
        }

        return photo;
    }
}
