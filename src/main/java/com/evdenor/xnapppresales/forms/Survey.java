/*
 * Runs one survey form on screen. onCreate reads the survey's question rows into SurveyData items,
 * numbers them and splits them into top-level questions (allQuestions) and loop children
 * (childQuestions). In view-only mode it also loads saved responses, then binds allQuestions to an
 * expandable list and a horizontal progress strip. Answers held on items in surveyData, including
 * scanner and camera results that onActivityResult writes to the item at selectedIndex, drive
 * updateBranchQuestions, which releases questions gated by branch rules. The validate methods
 * build messages for missing, out-of-range or incomplete answers, and onDialogAction saves
 * surveyData through SurveyRepository and finishes with a result chosen by the calling screen.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsHelper;

import app.data.CustomerData;
import app.data.CustomerVisitControl;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.SurveyRepository;
import app.data.TaskRepository;

import app.ui2.ClickActionListener3;
import app.ui2.FormHelpers;
import app.ui2.GroupCollapseListener4;
import app.ui2.GroupExpandListener2;
import app.ui2.NoGroupClickListener;
import app.ui2.RecycleListener;
import app.ui2.StockTakeRowViews;
import app.ui2.SurveyExpandableAdapter;

import app.ui5.FilterAdapter;
import app.ui5.SurveyChoiceAdapter;
import app.ui5.SurveyOptionAdapter;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;
import app.util4.RankedItem;

import com.evdenor.xnapppresales.CameraXActivity;
import com.evdenor.xnapppresales.adapter.ContinuousCaptureActivity;
import com.evdenor.xnapppresales.common.SurveyData;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * State lives in public fields so that the listener and adapter objects given this activity can
 * read and change it; the static accessors further down serve the same purpose for code that holds
 * a Survey reference.
 */
public class Survey extends VelmetixBaseActivity {
    /**
     * Shows the list title; loadLoopChildScreen replaces its text with a loop question's title,
     * which is read from the LoopTitle column.
     */
    public TextView titleText;
    /**
     * Set at the end of onCreate to the number of top-level questions, which excludes loop
     * children.
     */
    public TextView questionNumberText;
    public SurveyOptionAdapter helper;
    public SurveyChoiceAdapter loopHelper;
    /**
     * Adapter over allQuestions; it is notified after a scanner or camera answer so that rows and
     * branch states redraw.
     */
    public SurveyExpandableAdapter adapter;
    public ExpandableListView expandableList;
    public SurveyRepository db;

    /**
     * -1 means nothing is chosen. selectedIndex indexes surveyData and names the item that
     * scanner, camera and permission results write to, so it must be set before any of those flows
     * starts or the result throws and is logged.
     */
    public int groupIndex = -1;
    public int selectedIndex = -1;
    /**
     * Set by a successful scan or photo and by view-only mode; the Prospect and PerfectStore save
     * paths refuse to save while it is false and show an alert instead.
     */
    public boolean answered = false;
    /**
     * True when the launching intent carries the boolean extra checked in onCreate; saved
     * responses are then loaded onto the questions.
     */
    public boolean viewOnly = false;
    public RecyclerView progressView;
    public FilterAdapter progressAdapter;

    public ArrayList questionSizes;
    public ArrayList questionGroups;
    public ArrayList loopAnswers;
    public ArrayList loopQuestions;
    public String[] choiceLabels, choiceValues;

    /**
     * Code 0 matches no branch of onDialogAction, so a dialog opened with it only closes; the same
     * value is the scan mode extra and the index of the first permission result.
     */
    public static final int defaultCode = 0;
    /**
     * actionSave is both the dialog code that saves and the scanner request code; actionResultOk
     * is both the dialog code that finishes with RESULT_OK and the camera-permission request code.
     * Changing one use changes the other.
     */
    public final int actionSave = 1, actionResultOk = 2, actionExitConfirm = 3, actionLoopConfirm = 4;
    public DisplayMetrics metrics;
    /**
     * loopLevel counts nested loop screens, starting at 1 for the main list; loopChildCount holds
     * the number of loop instances parsed from a loop question's answer.
     */
    public int screenWidth, loopLevel = 1, loopChildCount = 0;
    public boolean[] enabledFlags;
    /**
     * recommendedScore is read from the repository for this survey; totalScore is summed at save
     * time for surveyType 5 and compared with it.
     */
    public float recommendedScore = 0, totalScore = 0;
    /**
     * Questions that belong inside a loop: rows with a LoopParentQuestionID, and rows whose
     * ParentQuestionID names a loop parent read earlier.
     */
    public final ArrayList childQuestions = new ArrayList();
    /**
     * questionCount is compared with the size of loopQuestions in loadLoopChildScreen;
     * currentSurveyId and currentQuestionId are set by the capture methods and read back by
     * onActivityResult to rebuild the photo name.
     */
    public int questionCount, currentSurveyId, currentQuestionId;
    /**
     * Top-level questions, including children whose parent is not a loop parent; the list adapter,
     * the progress strip and the numbering lookups use it.
     */
    public final ArrayList allQuestions = new ArrayList();
    /**
     * Loop child items keyed by sequence number (priority) and question ID; cleared during the
     * view-only load and updated by updateMainList.
     */
    public final ArrayList loopChildren = new ArrayList();
    /**
     * Snapshots of loop child items taken during the view-only load, one per matched saved
     * response.
     */
    public final ArrayList clonedData = new ArrayList();
    /**
     * Counts the items added to allQuestions in onCreate and is passed to the list adapter as its
     * size.
     */
    public int mainQuestionCount = 0;
    public FrameLayout footerFrame;
    /**
     * The items that the branch, validation, capture and save methods work on; updateMainList
     * empties it.
     */
    public final ArrayList<SurveyData> surveyData = new ArrayList<>();

    /**
     * Either finishes at once, when markActivityLoaded reports the screen as already loaded, or
     * builds the layout, loads the questions and wires the lists. A failure while loading is
     * logged and leaves the screen with whatever had been bound by then.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The language is applied before super.onCreate so that the layout and strings loaded
        // below use it.
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);

        // For a Prospect caller the loaded-activity mark is removed first, so the check below does
        // not stop this launch, and RESULT_CANCELED becomes the default result until a save
        // replaces it.
        if (getIntent().getStringExtra("callingClass") != null && getIntent().getStringExtra("callingClass").equals("Prospect")) {
            AppUtils.removeLoadedActivity(this, "Survey - onDestroy");
            setResult(RESULT_CANCELED);
        }

        // A true result finishes without setting a layout, so none of the fields below are
        // initialised on that path.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
        } else {
            setContentView(R.layout.survey_layout);
            // The toolbar shows the survey title with no menu items; onLoopReturn restores the
            // same title when leaving loop screens.
            setupCustomToolbar(new ArrayList(), null, this.getString(R.string.AdvList_Survey));

            // One repository instance serves loading and saving; its surveyId field is set before
            // each use.
            this.db = new SurveyRepository(this);
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            this.titleText = (TextView) this.findViewById(R.id.lstTitleText);
            TextView customerNameText = (TextView) this.findViewById(R.id.tvOutletName);
            questionNumberText = (TextView) this.findViewById(R.id.tvQuestionNumber);
            ImageView previousImageView = (ImageView) this.findViewById(R.id.imageView2);
            footerFrame = (FrameLayout) this.findViewById(R.id.footer_frame);
            progressView = (RecyclerView) findViewById(R.id.rvProgress);
            expandableList = (ExpandableListView) this.findViewById(R.id.expandableList);
            // The footer gets the primary colour; it acts as a button whose taps go to
            // ClickActionListener3.
            CommonMethods.applyPrimaryBackgroundColor(this.findViewById(R.id.footer_frame));
            // View-only mode also counts as answered, so the Prospect and PerfectStore save paths
            // accept it.
            if (getIntent().getBooleanExtra("false", false)) {
                answered = true;
                viewOnly = true;
            }
            // Holds loop parent question IDs as they appear. A row is recognised as a loop child
            // only if its parent row came earlier in the cursor.
            ArrayList loopParentIDs = new ArrayList();
            try {
                // getSurveyDefinitionQuestions takes no survey argument, so surveyId is set on the
                // repository first; a missing extra gives 0.
                this.db.surveyId = this.getIntent().getIntExtra("surveyId", 0);
                this.recommendedScore = this.db.getRecommendScore(this.getIntent().getIntExtra("surveyId", 0));
                // A null cursor or an empty one leaves both question lists empty, and the screen
                // shows zero questions.
                Cursor cursor = this.db.getSurveyDefinitionQuestions();
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // mainIndex numbers top-level questions from 1; subIndex numbers children
                        // within the current parent and resets at each new top-level question.
                        int mainIndex = 0;
                        int subIndex = 1;

                        do {
                            // Field names do not match the columns, so edits must follow this
                            // mapping: sectionId is QuestionID, pageNo is QuestionType, ordering
                            // is ParentQuestionID, rating is LoopParentQuestionID, code and label
                            // are the question and answer rules, notes is QuestionCode, rowIndex
                            // and colIndex are MinVal and MaxVal, typeCode is AnswerMandatory,
                            // version is QuestionMode, imagePath is LoopTitle.
                            SurveyData survey = new SurveyData();
                            survey.surveyId = cursor.getInt(cursor.getColumnIndex("SurveyID"));
                            survey.sectionId = cursor.getInt(cursor.getColumnIndex("QuestionID"));
                            survey.title = cursor.getString(cursor.getColumnIndex("QuestionTitle"));
                            survey.pageNo = cursor.getInt(cursor.getColumnIndex("QuestionType"));
                            survey.pageCount = cursor.getInt(cursor.getColumnIndex("DisplayType"));
                            survey.rowIndex = cursor.getInt(cursor.getColumnIndex("MinVal"));
                            survey.colIndex = cursor.getInt(cursor.getColumnIndex("MaxVal"));
                            survey.score = cursor.getInt(cursor.getColumnIndex("ResponseLength"));
                            survey.questionCount = cursor.getInt(cursor.getColumnIndex("AllowDecimal"));
                            survey.maxScore = cursor.getInt(cursor.getColumnIndex("QuestionSequence"));
                            survey.minScore = cursor.getInt(cursor.getColumnIndex("PageNo"));
                            survey.ordering = cursor.getInt(cursor.getColumnIndex("ParentQuestionID"));
                            survey.groupId = cursor.getInt(cursor.getColumnIndex("ThresholdWeightage"));
                            survey.typeCode = cursor.getInt(cursor.getColumnIndex("AnswerMandatory"));
                            survey.code = cursor.getString(cursor.getColumnIndex("QuestionRules"));
                            survey.label = cursor.getString(cursor.getColumnIndex("AnswersRules"));
                            survey.notes = cursor.getString(cursor.getColumnIndex("QuestionCode"));
                            survey.answerCount = cursor.getInt(cursor.getColumnIndex("EnableRemarks"));
                            survey.version = cursor.getInt(cursor.getColumnIndex("QuestionMode"));
                            survey.imagePath = cursor.getString(cursor.getColumnIndex("LoopTitle"));
                            survey.rating = cursor.getInt(cursor.getColumnIndex("LoopParentQuestionID"));

                            // In view-only mode a saved response is attached to each question
                            // outside a loop, and its completed flag is worked out.
                            if (viewOnly) {
                                if (survey.rating == 0) {
                                    // Parent ID 0 asks for the response stored outside any loop;
                                    // only the first response row becomes the answer.
                                    Cursor cursor_answers = db.getSurveyQuestionsWithResponse(survey.sectionId, survey.surveyId, 0);

                                    if (cursor_answers != null && cursor_answers.moveToFirst()) {
                                        ArrayList answer = new ArrayList();
                                        answer.add(cursor_answers.getString(cursor_answers.getColumnIndex("SurveyResponse")));
                                        survey.answerList = answer;
                                    }

                                    cursor_answers.close();
                                }

                                // The number of loop child rows saved for this question in the
                                // current route and visit decides completion.
                                int childCount = db.getLoopQuestionChildCount(RouteControlRepository.routeKey, CustomerVisitControl.visitKey, survey.sectionId);

                                // With a saved answer, completed becomes true when child rows
                                // exist and otherwise stays as it was; without an answer it
                                // becomes false.
                                if (survey.answerList != null) {
                                    if (childCount > 0) {
                                        survey.completed = true;
                                    }
                                } else {
                                    survey.completed = false;
                                }
                            }

                            // Example with numbering on: top-level rows A, B, then children of B
                            // get weight 1 and 2 for A and B, and remarks "2.1" and "2.2" for the
                            // children. A child whose parent is not in allQuestions gets no
                            // remarks.
                            if (LocationSettings.questionNumbering == 1) {
                                if (survey.ordering == 0) {
                                    ++mainIndex;
                                    survey.weight = mainIndex;
                                    subIndex = 1;
                                } else {
                                    // subIndex advances only when the parent is found, so children
                                    // of an unlisted parent do not use up numbers.
                                    for (int i = 0; i < this.allQuestions.size(); ++i) {
                                        SurveyData parentQuestion = (SurveyData) this.allQuestions.get(i);
                                        if (parentQuestion.sectionId == survey.ordering) {
                                            survey.remarks = String.valueOf(parentQuestion.weight) + "." + String.valueOf(subIndex);
                                            ++subIndex;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // With numbering off, weight 0 also appears as the question number
                                // in validateMinMax messages.
                                survey.weight = 0;
                                survey.remarks = "";
                            }

                            // A question with any rule text starts gated (required true);
                            // updateBranchQuestions clears it once its rule is met. Gated rows
                            // have their answer view disabled and are skipped by
                            // validateMandatory.
                            if (survey.code != null && survey.code.length() > 0) {
                                survey.required = true;
                            }

                            // Question type 9 in mode 1 marks a loop parent; its ID is kept so
                            // that later rows naming it as parent go to childQuestions.
                            if (survey.pageNo == 9 && survey.version == 1) {
                                loopParentIDs.add(survey.sectionId);
                            }

                            // Rows without a loop parent are split further: children of a known
                            // loop parent are flagged verified and go to childQuestions, and the
                            // rest become top-level questions.
                            if (survey.rating == 0) {
                                boolean isChild = false;

                                // loopParentIDs holds boxed Integers from sectionId, so the cast
                                // unboxes for an int comparison with ordering.
                                for (int i = 0; i < loopParentIDs.size(); ++i) {
                                    if ((int) loopParentIDs.get(i) == survey.ordering) {
                                        survey.verified = true;
                                        childQuestions.add(survey);
                                        isChild = true;
                                        break;
                                    }
                                }

                                if (!isChild) {
                                    allQuestions.add(survey);
                                    ++mainQuestionCount;
                                }
                            } else {
                                // Any row with a LoopParentQuestionID goes straight to
                                // childQuestions without the verified flag.
                                childQuestions.add(survey);
                            }

                        } while (cursor.moveToNext());
                    }

                    cursor.close();
                }

                // In view-only mode each saved loop row of this route and visit is matched to its
                // child question to rebuild per-instance answers.
                if (viewOnly) {
                    ArrayList tempParentQuesList = new ArrayList();
                    // Saved loop child rows are read with their QuestionID and SequenceNumber
                    // columns.
                    Cursor loopQuestions = db.getSurveyLoopChildQuestions(RouteControlRepository.routeKey, CustomerVisitControl.visitKey);
                    loopChildren.clear();

                    if (loopQuestions != null && loopQuestions.moveToFirst()) {
                        do {
                            // The scratch list is cleared once per loop row, not once per matching
                            // child question.
                            tempParentQuesList.clear();

                            for (int i = 0; i < childQuestions.size(); ++i) {
                                SurveyData item = (SurveyData) childQuestions.get(i);

                                // Only child questions whose ID equals the loop row's QuestionID
                                // are checked against it.
                                if (item.sectionId == loopQuestions.getInt(loopQuestions.getColumnIndex("QuestionID"))) {
                                    Cursor response;

                                    // A verified child stores its responses under its parent ID;
                                    // other loop children are looked up with parent ID 0.
                                    if (item.verified) {
                                        response = db.getSurveyQuestionsWithResponse(item.sectionId, item.surveyId, item.ordering);
                                    } else {
                                        response = db.getSurveyQuestionsWithResponse(item.sectionId, item.surveyId, 0);
                                    }

                                    if (response != null && response.moveToFirst()) {
                                        // stop at the first response whose sequence matches the loop row
                                        while (true) {
                                            // Response rows are scanned until one carries the loop
                                            // row's sequence number; when the rows run out without
                                            // a match, control falls through to the cloning step
                                            // below.
                                            if (loopQuestions.getInt(loopQuestions.getColumnIndex("SequenceNumber")) == response.getInt(response.getColumnIndex("SequenceNumber"))) {
                                                tempParentQuesList.add(item);

                                                ArrayList answers = new ArrayList();
                                                answers.add(response.getString(response.getColumnIndex("SurveyResponse")));
                                                item.answerList = answers;
                                                // priority records the loop instance (sequence
                                                // number); updateMainList later matches items on it
                                                // together with sectionId.
                                                item.priority = loopQuestions.getInt(loopQuestions.getColumnIndex("SequenceNumber"));
                                                tempParentQuesList.set(0, item);
                                            } else if (response.moveToNext()) {
                                                continue;
                                            }

                                            // Clones are taken because the same item object is
                                            // overwritten by later loop rows; each clone keeps the
                                            // answer of one sequence.
                                            if (tempParentQuesList.size() > 0) {
                                                Iterator<SurveyData> iterator = tempParentQuesList.iterator();

                                                while (iterator.hasNext()) {
                                                    clonedData.add(iterator.next().clone());
                                                }
                                            }
                                            // Leaves the scan after the match or after the rows
                                            // run out, so the response cursor is closed below.
                                            break;
                                        }
                                    }

                                    response.close();
                                }
                            }

                        } while (loopQuestions.moveToNext());
                    }

                    loopQuestions.close();
                }

                // Screen width sets the expand indicator near the right edge; density converts dp
                // to pixels, and the 0.5 rounds to nearest. With width 1080 and density 2, the
                // bounds are 1040 to 1076.
                this.metrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
                this.screenWidth = this.metrics.widthPixels;
                this.expandableList.setIndicatorBounds(this.screenWidth - (int) (20.0F * this.getResources().getDisplayMetrics().density + 0.5F), this.screenWidth - (int) (2.0F * this.getResources().getDisplayMetrics().density + 0.5F));
                // The list shows only allQuestions; loop children are not part of it.
                this.adapter = new SurveyExpandableAdapter(this, this.mainQuestionCount, this.allQuestions, false);
                this.expandableList.setAdapter(this.adapter);
                this.expandableList.setOnGroupExpandListener(new GroupExpandListener2(this, 2));
                this.expandableList.setOnGroupCollapseListener(new GroupCollapseListener4(this, 1));
                this.expandableList.setOnGroupClickListener(new NoGroupClickListener());

                // The Type extra, 0 by default, selects how the progress adapter shows
                // allQuestions.
                int type = this.getIntent().getIntExtra("Type", 0);
                ArrayList menuItems = (ArrayList) this.getIntent().getSerializableExtra("menuList");
                this.getIntent().getIntExtra("surveyId", 0);
                this.progressAdapter = new FilterAdapter(type, this, this.allQuestions);
                // Orientation 0 makes the progress strip a horizontal list.
                this.progressView.setLayoutManager(new LinearLayoutManager(this, 0, false));
                this.progressView.setAdapter(this.progressAdapter);
            } catch (Exception e) {
                FormHelpers.logSurveyError(this, "loadSurveyData", e);
            }

            SurveyRepository repository = this.db;
            this.getIntent().getIntExtra("surveyId", 0);
            try {
                String query = "SELECT COUNT(*) FROM XnSurveyDefinition WHERE SurveyID = " + repository.surveyId;
                if (query != null && !query.equals("")) {
                    ((VelmetixPreSalesMain) repository.app).database.executeScalar(query);
                }
            } catch (Exception e) {
                AppHelper.logException("getSurveyQuestionCount", e, SurveyRepository.class.getSimpleName());
            }
            // Counts top-level questions only, so questions inside loops are not in this number.
            questionNumberText.setText("No of Questions :  " + String.valueOf(this.allQuestions.size()));
            this.footerFrame.setOnClickListener(new ClickActionListener3(this, 1));
            this.expandableList.setRecyclerListener(new RecycleListener());
        }
    }

    /**
     * A value longer than 10 characters is taken to carry a time in yyyy-MM-dd HH:mm:ss and is
     * reduced to yyyy-MM-dd; shorter input is returned unchanged. A null input throws.
     */
    public static String formatDateString(Survey receiver, String inputDate) {
        return inputDate.length() > 10 ? AppUtils.convertDateFormat(inputDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") : inputDate;
    }

    /**
     * These static accessors read and replace fields of the given Survey for code that holds a
     * reference to it.
     */
    public static ArrayList getLoopQuestions(Survey survey) {
        return survey.loopQuestions;
    }

    public static int getQuestionCount(Survey survey) {
        return survey.questionCount;
    }

    public static boolean[] getEnabledFlags(Survey survey) {
        return survey.enabledFlags;
    }

    public static void setEnabledFlags(Survey survey, boolean[] enabledFlags) {
        survey.enabledFlags = enabledFlags;
    }

    public static void setLoopAnswers(Survey survey, ArrayList loopAnswers) {
        survey.loopAnswers = loopAnswers;
    }

    public static SurveyOptionAdapter getHelper(Survey survey) {
        return survey.helper;
    }

    public static void setHelper(Survey survey, SurveyOptionAdapter helper) {
        survey.helper = helper;
    }

    /**
     * Binds a question row: a child row (ordering not 0) shows its dotted number from remarks, and
     * the answer view starts disabled.
     */
    public static void bindQuestionRow(int position, Survey survey, StockTakeRowViews views, ArrayList list) {
        if (((SurveyData) list.get(position)).ordering != 0) {
            views.numberText.setText(((SurveyData) list.get(position)).remarks);
        }
        views.answerView.setEnabled(false);
        // A gated question keeps its answer view disabled and binds nothing more.
        if (((SurveyData) list.get(position)).required) {
            return;
        }
        views.answerView.setEnabled(true);
        survey.loadAnswers(((SurveyData) list.get(position)).sectionId);
        CharSequence sequence = (CharSequence) ((SurveyData) list.get(position)).answerList.get(0);
        throw null;
    }

    /**
     * Prepares a loop child screen for the item at position in loopChild, working on a copy of the
     * list.
     */
    public static void loadLoopChildScreen(Survey survey, int position, ArrayList loopChild) {
        ArrayList list_parent = new ArrayList();
        ArrayList answer_respo;
        int j;

        try {
            list_parent.addAll(loopChild);
            answer_respo = new ArrayList();
            // The loop question's first answer is the number of instances, so "3" gives 3; a
            // missing or non-numeric answer throws and is logged, leaving the title unchanged.
            survey.loopChildCount = Integer.parseInt((String) ((SurveyData) list_parent.get(position)).answerList.get(0)); // no of children
            j = ((SurveyData) list_parent.get(position)).sequence;
            ((SurveyData) list_parent.get(position)).sequence = survey.loopChildCount;

            // The loop title, stored in imagePath from the LoopTitle column, becomes the screen
            // title.
            survey.titleText.setText(((SurveyData) list_parent.get(position)).imagePath);

            // The choice adapter is refreshed only when loopQuestions has items and its size
            // differs from the recorded count, which is then updated.
            if (survey.loopQuestions.size() > 0 && survey.loopQuestions.size() != survey.questionCount) {
                survey.questionCount = survey.loopQuestions.size();
                survey.loopHelper.notifyDataSetChanged();
            }
        } catch (Exception e) {
            FormHelpers.logSurveyError(survey, "loadLoopQuesChildScreen", e);
        }

    }

    /**
     * Handles the scanner result (request actionSave) and the camera result (request 100); any
     * failure, such as a missing selectedIndex item, is logged.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The language is applied again because the camera or scanner screen may have left a
            // different locale in place.
            AppUtils.setLanguage(this);
            String imageFilePath, barcode;
            File file;

            // Scanner result: on RESULT_OK the scanned
            // text becomes the only answer, then branch rules are run again so that dependent
            // questions follow it.
            if (requestCode == actionSave) {
                if (resultCode == RESULT_OK) {
                    this.answered = true;
                    barcode = data.getStringExtra("SCAN_RESULT");
                    ArrayList answer = new ArrayList();
                    answer.add(barcode);
                    ((SurveyData) this.surveyData.get(this.selectedIndex)).answerList = answer;
                    this.updateBranchQuestions();
                    this.adapter.notifyDataSetChanged();
                } else if (resultCode == RESULT_CANCELED) {
                    // A cancelled scan shows an alert and leaves the answer as it was.
                    MessageBuilder.create(this, 0, 2, this.getString(R.string.Msg_SacnnedFailed)).show();
                }
            } else if (requestCode == 100 && resultCode == RESULT_OK) {
                this.answered = true;
                // mkdirs creates the whole path, unlike the single mkdir in captureImage.
                imageFilePath = AppConstants.storagePath + "/SURVEY/";
                file = new File(imageFilePath);
                if (!file.exists()) {
                    file.mkdirs();
                }

                // The name must match the one captureImage gave the camera, so it is rebuilt from
                // the same route, visit, customer or prospect, survey and question IDs, with _0
                // for a loop child.
                if (((SurveyData) this.surveyData.get(this.selectedIndex)).verified) {
                    imageFilePath = RouteControlRepository.routeKey + "_" + CustomerVisitControl.visitKey + "_" + CustomerData.customerId + "_" + this.currentSurveyId + "_" + this.currentQuestionId + "_0.jpg";
                } else {
                    imageFilePath = RouteControlRepository.routeKey + "_" + CustomerVisitControl.visitKey + "_" + CustomerData.customerId + "_" + this.currentSurveyId + "_" + this.currentQuestionId + ".jpg";
                }

                if (this.getIntent().getStringExtra("callingClass") != null && this.getIntent().getStringExtra("callingClass").equals("Prospect")) {
                    if (((SurveyData) this.surveyData.get(this.selectedIndex)).verified) {
                        imageFilePath = RouteControlRepository.routeKey + "_" + CustomerVisitControl.visitKey + "_" + this.getIntent().getStringExtra("prospectId") + "_" + this.currentSurveyId + "_" + this.currentQuestionId + "_0.jpg";
                    } else {
                        imageFilePath = RouteControlRepository.routeKey + "_" + CustomerVisitControl.visitKey + "_" + this.getIntent().getStringExtra("prospectId") + "_" + this.currentSurveyId + "_" + this.currentQuestionId + ".jpg";
                    }
                }

                // The variable that held the directory path now holds only the file name, which is
                // joined to the directory here.
                file = new File(file.getPath(), imageFilePath);

                // When no file exists, for example after the user backed out of the camera, the
                // answer and lists stay unchanged.
                if (file.exists()) {
                    // The photo is compressed over itself, and its path becomes the item's only
                    // answer.
                    AppUtils.compressImage(file, file.toString());
                    ArrayList answer = new ArrayList();
                    answer.add(file.toString());
                    ((SurveyData) this.surveyData.get(this.selectedIndex)).answerList = answer;
                    // Branch rules run again before redrawing so that questions depending on this
                    // answer update in the same pass.
                    this.updateBranchQuestions();
                    this.adapter.notifyDataSetChanged();

                    // The progress adapter is rebuilt instead of notified, so it reads the updated
                    // answers from allQuestions.
                    int type = this.getIntent().getIntExtra("Type", 0);
                    this.getIntent().getIntExtra("surveyId", 0);
                    this.progressAdapter = new FilterAdapter(type, this, this.allQuestions);
                    this.progressView.setLayoutManager(new LinearLayoutManager(this, 0, false));
                    this.progressView.setAdapter(this.progressAdapter);
                }
            }

        } catch (Exception e) {
            FormHelpers.logSurveyError(this, "onActivityResult by Scanner", e);
        }

    }

    /**
     * Back asks for confirmation with actionExitConfirm; Yes leads to onDialogAction, which
     * finishes with RESULT_CANCELED.
     */
    @Override
    public final void onBackPressed() {
        try {
            this.showAlertDialog(this.getString(R.string.Msg_Prompt), this.getString(R.string.Msg_DoUWantGoBack), this.actionExitConfirm, false, true, this.getString(R.string.Msg_Yes), this.getString(R.string.Msg_No));
        } catch (Exception e) {
            FormHelpers.logSurveyError(this, "onBackPressed", e);
        }

    }

    /**
     * Lists the loop parents that have a mandatory child left unanswered, as numbered titles
     * followed by the loop-mandatory notice. Example: two empty mandatory children of loop 12 give
     * the single line "1. <title of question 12>". Returns "" when all are answered.
     */
    public final String getUnattemptedLoopMessage(ArrayList data) {
        ArrayList list_parentID = new ArrayList();
        String message = "";
        int counter = 1;
        int i;

        try {
            for (i = 0; i < data.size(); ++i) {
                // Gated questions (required true) are not checked.
                if (!((SurveyData) data.get(i)).required) {
                    if (((SurveyData) data.get(i)).answerList != null && ((SurveyData) data.get(i)).answerList.size() != 0) {
                        int count = 1;
                        for (int j = 0; j < ((SurveyData) data.get(i)).answerList.size(); ++j) {
                            // One null or empty answer among several marks the question as
                            // unanswered.
                            if (((SurveyData) data.get(i)).answerList.get(j) == null || ((String) ((SurveyData) data.get(i)).answerList.get(j)).length() == 0) {
                                count = 0;
                            }
                        }

                        // The loop parent ID (rating) is kept as a string, and contains keeps each
                        // parent listed once.
                        if (count == 0 && ((SurveyData) data.get(i)).typeCode == 1 && !list_parentID.contains(String.valueOf(((SurveyData) data.get(i)).rating))) {
                            list_parentID.add(String.valueOf(((SurveyData) data.get(i)).rating));
                        }
                    } else if (((SurveyData) data.get(i)).typeCode == 1 && !list_parentID.contains(String.valueOf(((SurveyData) data.get(i)).rating))) {
                        list_parentID.add(String.valueOf(((SurveyData) data.get(i)).rating));
                    }
                }
            }

            // Parent titles come from allQuestions, so a parent ID not found there adds no line.
            for (i = 0; i < list_parentID.size(); ++i) {
                for (int j = 0; j < this.allQuestions.size(); ++j) {
                    if (((String) list_parentID.get(i)).equals(String.valueOf(((SurveyData) this.allQuestions.get(j)).sectionId))) {
                        message = message + String.valueOf(counter) + ". " + ((SurveyData) this.allQuestions.get(j)).title + "\n";
                        ++counter;
                    }
                }
            }

            // The notice is appended only when at least one title was listed.
            if (message.length() > 0) {
                message = message + this.getString(R.string.Msg_SurveyLoop_Mandatory);
            }
        } catch (Exception e) {
            FormHelpers.logSurveyError(this, "isChildLoopQuestionsAttempted", e);
        }
        return message;
    }

    /**
     * Copies each edited item back into loopChildren at every slot with the same sequence number
     * (priority) and question ID, then clears surveyData. When data is surveyData itself, the
     * clear empties the argument as well, so the caller must be done with it.
     */
    public final void updateMainList(ArrayList data) {
        try {
            for (int i = 0; i < data.size(); ++i) {
                SurveyData parent = (SurveyData) data.get(i);

                for (int j = 0; j < this.loopChildren.size(); ++j) {
                    if (((SurveyData) this.loopChildren.get(j)).priority == parent.priority && ((SurveyData) this.loopChildren.get(j)).sectionId == parent.sectionId) {
                        this.loopChildren.set(j, parent);
                    }
                }
            }

            this.surveyData.clear();
        } catch (Exception e) {
            FormHelpers.logSurveyError(this, "updatingMainList", e);
        }

    }

    public final void traverseLoopChildren() {
        try {
            // Answers on the current page are written back into loopChildren before the loop
            // screen changes.
            this.updateMainList(this.surveyData);
            String.valueOf(this.loopLevel);
            throw null;
        } catch (Exception e) {
            FormHelpers.logSurveyError(this, "traverseinLoopChild", e);
        }

    }

    /**
     * Checks top-level loop questions: the first answer gives the expected instance count, and
     * comment holds a number compared with it. Example: answer "3" with comment "2" gives "out of
     * 3 only 2 answered". When several questions fail, the last one's message is returned; ""
     * means all passed.
     */
    public final String validateLoopQuestion(ArrayList data) {
        String path = "";

        try {
            for (int i = 0; i < data.size(); ++i) {
                // rating 0 selects questions that are not themselves inside a loop.
                if (((SurveyData) data.get(i)).rating == 0) {
                    // A null answer list or a non-numeric first answer throws; it is logged and
                    // the message built so far is returned.
                    if (((SurveyData) data.get(i)).answerList.get(0) != null && Integer.parseInt((String) ((SurveyData) data.get(i)).answerList.get(0)) > 0) {
                        if (((SurveyData) data.get(i)).comment != null) {
                            if (Integer.parseInt((String) ((SurveyData) data.get(i)).answerList.get(0)) != Integer.parseInt(((SurveyData) data.get(i)).comment)) {
                                path = "Question: " + ((SurveyData) data.get(i)).title + "\nout of " + Integer.parseInt((String) ((SurveyData) data.get(i)).answerList.get(0)) + " only " + ((SurveyData) data.get(i)).comment + " answered. Do you want to proceed?";
                            }
                        } else {
                            // A positive count with no comment asks the user to answer the loop
                            // questions.
                            path = "Question: " + ((SurveyData) data.get(i)).title + "\nPlease answer the loopquestions.";
                        }
                    }
                }
            }
        } catch (Exception e) {
            FormHelpers.logSurveyError(this, "validatingLoopQuestion", e);
        }

        return path;
    }

    /**
     * Re-evaluates every gated question in surveyData. Each one with rule text is first set to
     * gated (required true), then released (required false) if its rule holds against the current
     * answers, so releases from earlier answers are undone when those answers change.
     */
    public final void updateBranchQuestions() {
        try {
            for (int i = 0; i < this.surveyData.size(); ++i) {
                SurveyData question = (SurveyData) this.surveyData.get(i);

                // code holds the question codes to watch and label holds the expected answers;
                // questions are found by their QuestionCode in notes.
                if (question.code != null && question.code.length() > 0) {
                    question.required = true;
                    if (question.label != null && question.label.length() > 0) {
                        // A code with | mixes sub-rules and operators, ^ means any of several
                        // codes, and ~ means all of them; the checks run in that order, so a code
                        // with | never reaches the ^ or ~ tests.
                        if (question.code.contains("|")) {
                            if (this.isBarBranchEnabled(question)) {
                                question.required = false;
                            }
                        } else if (question.code.contains("^")) {
                            if (this.isOrBranchEnabled(question, question.code)) {
                                question.required = false;
                            }
                        } else if (question.code.contains("~")) {
                            if (this.isAndBranchEnabled(question, question.code)) {
                                question.required = false;
                            }
                        } else if (question.label.contains("^")) {
                            for (int j = 0; j < this.surveyData.size(); ++j) {
                                // The first question with a matching code is the only one
                                // consulted.
                                if (question.code.equals(((SurveyData) this.surveyData.get(j)).notes)) {
                                    if (this.checkOrAnswers(question.label, ((SurveyData) this.surveyData.get(j)).answerList)) {
                                        question.required = false;
                                    }
                                    break;
                                }
                            }
                        } else if (question.label.contains("~")) {
                            for (int j = 0; j < this.surveyData.size(); ++j) {
                                if (question.code.equals(((SurveyData) this.surveyData.get(j)).notes)) {
                                    this.checkAndAnswers(question.label, ((SurveyData) this.surveyData.get(j)).answerList);
                                    break;
                                }
                            }
                        } else {
                            for (int j = 0; j < this.surveyData.size(); ++j) {
                                if (question.code.equals(((SurveyData) this.surveyData.get(j)).notes)) {
                                    if (((SurveyData) this.surveyData.get(j)).answerList != null) {
                                        for (int k = 0; k < ((SurveyData) this.surveyData.get(j)).answerList.size(); ++k) {
                                            if (((SurveyData) this.surveyData.get(j)).answerList.get(k) != null && ((String) ((SurveyData) this.surveyData.get(j)).answerList.get(k)).length() > 0 && ((String) ((SurveyData) this.surveyData.get(j)).answerList.get(k)).equals(question.label)) {
                                                question.required = false;
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        for (int j = 0; j < this.surveyData.size(); ++j) {
                            if (question.code.equals(((SurveyData) this.surveyData.get(j)).notes)) {
                                if (((SurveyData) this.surveyData.get(j)).answerList != null) {
                                    for (int k = 0; k < ((SurveyData) this.surveyData.get(j)).answerList.size(); ++k) {
                                        if (((SurveyData) this.surveyData.get(j)).answerList.get(k) != null && !((String) ((SurveyData) this.surveyData.get(j)).answerList.get(k)).equals("")) {
                                            question.required = false;
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            FormHelpers.logSurveyError(this, "getBranchQuestionEnabled", e);
        }

    }

    /**
     * branchCodes is split on ^ into question codes. When label contains | and is longer than one
     * character, its parts pair with the codes by position: codes "Q1^Q2" with label "Yes|No".
     * Without |, the whole label applies to the first code only, and later codes have no expected
     * answer, so any non-empty answer counts for them. A label with fewer | parts than there are
     * codes throws, is logged, and yields false.
     */
    public final boolean isOrBranchEnabled(SurveyData question, String branchCodes) {
        String[] ORcodes;
        String[] ORanswers = null;
        try {
            ORcodes = AppUtils.splitByDelimiter(branchCodes, "^");
            ORanswers = new String[ORcodes.length];
            if (question.label != null) {
                // The label is split on | only when it is more than the lone character, so each
                // part lines up with the code at the same position.
                if (question.label.contains("|") && question.label.length() > 1) {
                    ORanswers = AppUtils.splitByDelimiter(question.label, "|");
                } else if (!question.label.contains("|") || question.label.length() != 1) {
                    ORanswers[0] = question.label;
                }
            }

            // codeMatched records, per code, whether its question's answers met that code's
            // expected value.
            boolean[] codeMatched = new boolean[ORcodes.length];
            for (int counter = 0; ORcodes.length > counter; counter++) {
                for (int i = 0; i < surveyData.size(); i++) {
                    if (ORcodes[counter].equals(((SurveyData) surveyData.get(i)).notes)) {
                        if (ORanswers != null && ORanswers[counter] != null && !ORanswers[counter].equals("")) {
                            // An expected answer may itself hold alternatives (^), which are
                            // checked ignoring case.
                            if (ORanswers[counter].contains("^")) {
                                if (checkOrAnswers(ORanswers[counter], ((SurveyData) surveyData.get(i)).answerList)) {
                                    codeMatched[counter] = true;
                                }

                            } else if (ORanswers[counter].contains("~")) {
                                checkAndAnswers(ORanswers[counter], ((SurveyData) surveyData.get(i)).answerList);
                            } else if (((SurveyData) surveyData.get(i)).answerList != null) {
                                for (int j = 0; j < ((SurveyData) surveyData.get(i)).answerList.size(); j++) {
                                    if (((SurveyData) surveyData.get(i)).answerList.get(j) != null && ((String) ((SurveyData) surveyData.get(i)).answerList.get(j)).length() > 0 && ((String) ((SurveyData) surveyData.get(i)).answerList.get(j)).equalsIgnoreCase(ORanswers[counter])) {
                                        codeMatched[counter] = true;
                                        break;
                                    }
                                }

                            }
                        } else if (((SurveyData) surveyData.get(i)).answerList != null) {
                            for (int j = 0; j < ((SurveyData) surveyData.get(i)).answerList.size(); j++) {
                                if (((SurveyData) surveyData.get(i)).answerList.get(j) != null && !((String) ((SurveyData) surveyData.get(i)).answerList.get(j)).equals("")) {
                                    codeMatched[counter] = true;
                                    break;
                                }
                            }
                        }

                        // Only the first question carrying the code is checked; a code with no
                        // such question stays unmatched.
                        break;
                    }
                }
            }

            // One matched code is enough: the question is released and true returned. A null label
            // throws here, is logged, and gives false.
            if (question.label.contains("|") && question.label.length() > 1) {
                for (int count = 0; count < codeMatched.length; count++) {
                    if (codeMatched[count]) {
                        question.required = false;
                        return true;
                    }
                }
                return false;
            } else {
                for (int count = 0; count < codeMatched.length; count++) {
                    if (codeMatched[count]) {
                        question.required = false;
                        return true;
                    }
                }
                return false;
            }
        } catch (Exception e) {
            FormHelpers.logSurveyError(this, "getORBranchQuestionEnabled", e);
        }
        return false;
    }

    public final boolean isAndBranchEnabled(SurveyData question, String branchCodes) {
        String[] ANDcodes;
        String[] ANDanswers = null;
        try {
            // Same pairing of codes and label parts as isOrBranchEnabled, but every code must be
            // met.
            ANDcodes = AppUtils.splitByDelimiter(branchCodes, "~");
            ANDanswers = new String[ANDcodes.length];
            if (question.label != null) {
                // A label with | and more than one character is split by position; without |, only
                // the first code gets the whole label and later codes accept any non-empty answer.
                if (question.label.contains("|") && question.label.length() > 1) {
                    ANDanswers = AppUtils.splitByDelimiter(question.label, "|");
                } else if (!question.label.contains("|") || question.label.length() != 1) {
                    ANDanswers[0] = question.label;
                }
            }

            boolean[] codeMatched = new boolean[ANDcodes.length];
            // Each code is checked against the first question carrying it; a code with no such
            // question stays unmatched and makes the result false.
            for (int counter = 0; ANDcodes.length > counter; counter++) {
                for (int i = 0; i < surveyData.size(); i++) {
                    if (ANDcodes[counter].equals(((SurveyData) surveyData.get(i)).notes)) {
                        // A non-empty expected answer must appear among the answers; otherwise any
                        // non-empty answer meets the code.
                        if (ANDanswers != null && ANDanswers[counter] != null && !ANDanswers[counter].equals("")) {
                            if (ANDanswers[counter].contains("^")) {
                                if (checkOrAnswers(ANDanswers[counter], ((SurveyData) surveyData.get(i)).answerList)) {
                                    codeMatched[counter] = true;
                                }
                            } else if (ANDanswers[counter].contains("~")) {
                                checkAndAnswers(ANDanswers[counter], ((SurveyData) surveyData.get(i)).answerList);
                            } else if (((SurveyData) surveyData.get(i)).answerList != null) {
                                for (int j = 0; j < ((SurveyData) surveyData.get(i)).answerList.size(); j++) {
                                    // The comparison ignores case. Example: Q1~Q2 with label
                                    // Yes|No is met by answers yes and No, but not when Q2 is
                                    // unanswered.
                                    if (((SurveyData) surveyData.get(i)).answerList.get(j) != null && ((String) ((SurveyData) surveyData.get(i)).answerList.get(j)).length() > 0 && ((String) ((SurveyData) surveyData.get(i)).answerList.get(j)).equalsIgnoreCase(ANDanswers[counter])) {
                                        codeMatched[counter] = true;
                                        break;
                                    }
                                }
                            }
                        } else if (((SurveyData) surveyData.get(i)).answerList != null) {
                            for (int j = 0; j < ((SurveyData) surveyData.get(i)).answerList.size(); j++) {
                                if (((SurveyData) surveyData.get(i)).answerList.get(j) != null && !((String) ((SurveyData) surveyData.get(i)).answerList.get(j)).equals("")) {
                                    codeMatched[counter] = true;
                                    break;
                                }
                            }
                        }

                        break;
                    }
                }
            }

            // Every code must be matched; one miss returns false without changing required.
            if (question.label.contains("|") && question.label.length() > 1) {
                for (int count = 0; count < codeMatched.length; count++) {
                    if (!codeMatched[count]) {
                        return false;
                    }
                }

            } else {
                for (int count = 0; count < codeMatched.length; count++) {
                    if (!codeMatched[count]) {
                        return false;
                    }
                }
            }
            // Reached only when all codes matched: the question is released and true returned. A
            // null label throws before this, is logged, and gives false.
            question.required = false;
            return true;
        } catch (Exception e) {
            FormHelpers.logSurveyError(this, "getANDBranchQuestionEnabled", e);
        }
        return false;
    }

    /**
     * Evaluates a rule such as Q1|~|Q2^Q3: the code is split on |, parts longer than one character
     * are sub-rules, and a lone ~ or ^ picks how their results combine.
     */
    public final boolean isBarBranchEnabled(SurveyData question) {
        boolean enabled = false;
        boolean[] ruleEnabled;

        int counter = 0;
        String condition = "";
        try {
            // Splitting keeps operator parts in place, so the index of each part is the same in
            // rules and ruleEnabled.
            String[] rules = AppUtils.splitByDelimiter(question.code, "|");
            ruleEnabled = new boolean[rules.length];

            for (counter = 0; counter < rules.length; counter++) {
                // Sub-rules with ^ or ~ go to the OR and AND helpers, which pair them with the
                // question's label as a whole.
                if (rules[counter].length() > 1 && !rules[counter].equals("~") && !rules[counter].equals("^")) {
                    if (rules[counter].contains("^")) {
                        ruleEnabled[counter] = isOrBranchEnabled(question, rules[counter]);
                    } else if (rules[counter].contains("~")) {
                        ruleEnabled[counter] = isAndBranchEnabled(question, rules[counter]);
                    } else {
                        // A plain code is met when the first question carrying it has an answer
                        // exactly equal to the whole label, keeping case.
                        for (int i = 0; i < surveyData.size(); i++) {
                            if (rules[counter].equals(((SurveyData) surveyData.get(i)).notes)) {
                                if (((SurveyData) surveyData.get(i)).answerList != null) {
                                    for (int j = 0; j < ((SurveyData) surveyData.get(i)).answerList.size(); j++) {
                                        if (((SurveyData) surveyData.get(i)).answerList.get(j) != null && ((String) ((SurveyData) surveyData.get(i)).answerList.get(j)).length() > 0 && ((String) ((SurveyData) surveyData.get(i)).answerList.get(j)).equals(question.label)) {
                                            ruleEnabled[counter] = true;
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }

                } else if (rules[counter].length() == 1 && rules[counter].equals("~")) {
                    condition = "~";
                } else if (rules[counter].length() == 1 && rules[counter].equals("^")) {
                    condition = "^";
                }
            }

            // Under ~, every sub-rule must hold; a one-character part that is not an operator was
            // never evaluated and so counts as failed.
            if (condition.equals("~")) {
                for (int j = 0; j < ruleEnabled.length; j++) {
                    if (!ruleEnabled[j] && !rules[j].equals("~") && !rules[j].equals("^")) {
                        return false;
                    }
                }
                question.required = false;
            } else {
                // Without any operator part the rule cannot hold and false is returned.
                if (!condition.equals("^")) {
                    return false;
                }
                // Under ^, the first sub-rule that holds releases the question.
                for (int i = 0; i < ruleEnabled.length; i++) {
                    if (ruleEnabled[i]) {
                        question.required = false;
                        return true;
                    }
                }

                return false;
            }
            // Reached only from the ~ branch after every sub-rule held.
            return true;
        } catch (Exception e) {
            FormHelpers.logSurveyError(this, "getBarBranchQuestionEnabled", e);
        }
        return enabled;

    }

    /**
     * Request 140 returns from a loop screen: the level drops by one, the main title comes back
     * once level 1 is reached, and loop answers are written back. At level 1 the title is restored
     * and the write-back runs without changing the level.
     */
    @Override
    public final void onLoopReturn(int requestCode) {
        if (requestCode == 140) {
            if (this.loopLevel > 1) {
                --this.loopLevel;
                if (this.loopLevel == 1) {
                    this.setupCustomToolbar(new ArrayList(), null, this.getString(R.string.AdvList_Survey));
                }
                this.traverseLoopChildren();
            } else if (this.loopLevel == 1) {
                this.setupCustomToolbar(new ArrayList(), null, this.getString(R.string.AdvList_Survey));
                this.traverseLoopChildren();
            }
        }
    }

    /**
     * Splits appAnswer on ~ and marks each expected value that some non-empty given answer equals,
     * ignoring case; a null answer list leaves all unmarked.
     */
    public final void checkAndAnswers(String appAnswer, ArrayList custAnswer) {
        try {
            String[] searchedAnswers = AppUtils.splitByDelimiter(appAnswer, "~");
            boolean[] local = new boolean[searchedAnswers.length];

            for (int i = 0; i < searchedAnswers.length; i++) {
                if (custAnswer != null) {
                    for (int k = 0; k < custAnswer.size(); k++) {
                        // Only the first matching answer is needed for each expected value, so the
                        // inner search stops there.
                        if (custAnswer.get(k) != null && ((String) custAnswer.get(k)).length() > 0 && searchedAnswers[i].equalsIgnoreCase((String) custAnswer.get(k))) {
                            local[i] = true;
                            break;
                        }
                    }
                }
            }

            for (int j = 0; j < local.length; j++) {
                if (!local[j]) {
                    return;
                }
            }


        } catch (Exception e) {
            FormHelpers.logSurveyError(this, "getAnswersWithAND", e);
        }
    }

    /**
     * Returns true when any value of appAnswer split on ^ equals a non-empty given answer,
     * ignoring case. Example: "Yes^Maybe" with answers ["maybe"] is true; a null answer list gives
     * false.
     */
    public final boolean checkOrAnswers(String appAnswer, ArrayList custAnswer) {
        try {
            String[] searchedAnswers = AppUtils.splitByDelimiter(appAnswer, "^");
            boolean[] local = new boolean[searchedAnswers.length];

            for (int i = 0; i < searchedAnswers.length; i++) {
                if (custAnswer != null) {
                    for (int k = 0; k < custAnswer.size(); k++) {
                        if (custAnswer.get(k) != null && ((String) custAnswer.get(k)).length() > 0 && searchedAnswers[i].equalsIgnoreCase((String) custAnswer.get(k))) {
                            local[i] = true;
                            break;
                        }
                    }
                }
                // The search stops at the first expected value found, since one is enough.
                if (local[i]) {
                    break;
                }
            }

            for (int j = 0; j < local.length; j++) {
                if (local[j]) {
                    return true;
                }
            }
        } catch (Exception e) {
            FormHelpers.logSurveyError(this, "getAnswersWithOR", e);
        }

        return false;
    }

    /**
     * Checks numeric answers (pageNo 3) against rowIndex (MinVal) and colIndex (MaxVal), bounds
     * included; equal bounds turn the check off. With bounds 1 and 10, "0" and "11" fail while "1"
     * and "10" pass. Returns the message for the first failure, or "" when all answers pass. An
     * empty answer is skipped and a non-numeric one fails. A null answer list throws, is logged,
     * and also returns "".
     */
    public final String validateMinMax(ArrayList parent) {
        try {
            for (int i = 0; i < parent.size(); i++) {
                if (((SurveyData) parent.get(i)).pageNo == 3) {
                    Iterator<String> iterator = ((SurveyData) parent.get(i)).answerList.iterator();
                    while (iterator.hasNext()) {
                        String comments = iterator.next();
                        // weight is the running question number from onCreate, so the message
                        // names the question by that number, or 0 when numbering is off.
                        int weight = ((SurveyData) parent.get(i)).weight;
                        if (comments != null && comments.length() > 0 && ((SurveyData) parent.get(i)).rowIndex != ((SurveyData) parent.get(i)).colIndex) {
                            if (isOutOfRange(comments, (SurveyData) parent.get(i))) {
                                return getString(R.string.Msg_AnswerFor) + ": " + weight + " " + getString(R.string.Msg_ValueInbetween) + " " + ((SurveyData) parent.get(i)).rowIndex + " " + getString(R.string.Msg_And) + " " + ((SurveyData) parent.get(i)).colIndex;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            FormHelpers.logSurveyError(this, "validateMinMax", e);
        }

        return "";
    }

    /**
     * Parses the answer as a double, so decimals work: "1.5" passes with bounds 1 and 2. Text that
     * does not parse counts as out of range.
     */
    private boolean isOutOfRange(String ans, SurveyData data) {
        try {
            return Double.valueOf(ans) < data.rowIndex || Double.valueOf(ans) > data.colIndex;
        } catch (NumberFormatException ex) {
            return true;
        }
    }

    /**
     * Lists the titles of mandatory questions left unanswered as a numbered list followed by the
     * mandatory notice; "" means none are missing.
     */
    public final String validateMandatory(ArrayList data) {
        String message = "";
        int i;
        int counter;
        int count;

        try {
            counter = 1;

            for (i = 0; i < data.size(); i++) {
                // Gated questions (required true) are skipped, so a hidden question is never
                // demanded.
                if (!((SurveyData) data.get(i)).required) {
                    if (((SurveyData) data.get(i)).answerList != null && ((SurveyData) data.get(i)).answerList.size() != 0) {
                        int j;
                        count = 1;

                        for (j = 0; j < ((SurveyData) data.get(i)).answerList.size(); j++) {
                            // One null or empty answer among several makes a mandatory question
                            // count as missing.
                            if (((SurveyData) data.get(i)).answerList.get(j) == null || ((String) ((SurveyData) data.get(i)).answerList.get(j)).equals("")) {
                                count = 0;
                            }
                        }

                        if (count == 0 && ((SurveyData) data.get(i)).typeCode == 1) {
                            message = message + String.valueOf(counter) + ". " + ((SurveyData) data.get(i)).title + "\n";
                            ++counter;
                        }
                    } else if (((SurveyData) data.get(i)).typeCode == 1 && ((SurveyData) data.get(i)).pageNo != 9) {
                        message = message + String.valueOf(counter) + ". " + ((SurveyData) data.get(i)).title + "\n";
                        ++counter;
                    }
                }
            }

            // The notice is appended only when at least one title was listed.
            if (message.length() > 0) {
                message = message + this.getString(R.string.Msg_Survey_Mandatory);
            }
        } catch (Exception e) {
            FormHelpers.logSurveyError(this, "validateMandatoryAnswers", e);
        }
        return message;
    }

    /**
     * Reads the answer choices of one question into RankedItem objects, in cursor order: size
     * holds AnswerID, label the title, count AnswerType, weight AnswerScore and rank
     * AnswerWeightage.
     */
    public final ArrayList loadAnswers(int questionId) {
        ArrayList answer = new ArrayList();
        try {
            // A separate repository is created each call, with surveyId taken from the intent, so
            // the activity's own repository is left untouched.
            SurveyRepository db = new SurveyRepository(this);
            db.surveyId = this.getIntent().getIntExtra("surveyId", 0);
            Cursor cursor = db.getSurveyDefinitionAnswers(questionId);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        RankedItem answers = new RankedItem();
                        answers.label = "";
                        // Integer.valueOf throws on a non-numeric ID or type; the error is logged
                        // and the choices read so far are returned.
                        answers.size = Integer.valueOf(cursor.getString(cursor.getColumnIndex("AnswerID")));
                        answers.label = cursor.getString(cursor.getColumnIndex("AnswerTitle"));
                        answers.count = Integer.valueOf(cursor.getString(cursor.getColumnIndex("AnswerType")));
                        answers.weight = cursor.getFloat(cursor.getColumnIndex("AnswerScore"));
                        answers.rank = cursor.getInt(cursor.getColumnIndex("AnswerWeightage"));
                        answer.add(answers);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }

        } catch (Exception e) {
            FormHelpers.logSurveyError(this, "loadSurveyAnswer", e);
        }

        return answer;
    }

    /**
     * Acts on the confirmed dialog: actionSave saves, actionResultOk finishes with RESULT_OK,
     * actionExitConfirm finishes with RESULT_CANCELED, and actionLoopConfirm moves on to the save
     * confirmation. Other codes do nothing.
     */
    @Override
    public final void onDialogAction(int code) {
        try {
            String errorMsg = "";
            ArrayList surveyData = this.surveyData;
            // The save depends on the calling screen, read from the callingClass extra.
            if (code == actionSave) {
                String className = this.getIntent().getStringExtra("callingClass");

                try {
                    // Prospect: responses are stored under the prospectId extra and a task record
                    // is inserted.
                    if (className != null && this.getIntent().getStringExtra("callingClass").equals("Prospect")) {
                        if (this.answered) {
                            db.surveyId = this.getIntent().getIntExtra("surveyId", 0);
                            db.setSurveyResponse(this.getIntent().getStringExtra("prospectId"), surveyData);
                            new TaskRepository(this);
                            TaskRepository.insertTaskRecord();

                            // surveyType 5 scores the prospect instead of finishing at once.
                            if (this.getIntent().getIntExtra("surveyType", 0) == 5) {
                                for (int i = 0; i < surveyData.size(); i++) {
                                    if (((SurveyData) surveyData.get(i)).choices != null && ((SurveyData) surveyData.get(i)).choices.size() > 0) {
                                        // The first choice value of each item is added. Example:
                                        // values 2.0 and 3.5 give 5.5, which meets a recommended
                                        // score of 5.
                                        this.totalScore += (Float) ((SurveyData) surveyData.get(i)).choices.get(0);
                                    }
                                }

                                // A total equal to the recommended score counts as recommended.
                                errorMsg = this.totalScore >= this.recommendedScore ? this.getString(R.string.Msg_ProspectRecommended) : this.getString(R.string.Msg_ProspectNotRecommended);

                                // The outcome dialog uses actionResultOk, so its Ok finishes with
                                // RESULT_OK.
                                this.showAlertDialog("", errorMsg, this.actionResultOk, true, false, this.getString(R.string.Msg_Ok), "");
                            } else {
                                this.setResult(RESULT_OK);
                                this.finish();
                            }
                        } else {
                            // When nothing was answered, nothing is stored and an alert asks for
                            // answers.
                            this.showValidationDialog(this.getString(R.string.Msg_Survey_Alert));
                            this.answered = false;
                        }
                    } else if (this.getIntent().getStringExtra("callingClass") != null && this.getIntent().getStringExtra("callingClass").equals("PerfectStore")) {
                        if (this.answered) {
                            db.surveyId = this.getIntent().getIntExtra("surveyId", 0);
                            db.setSurveyResponse("", surveyData);
                            new TaskRepository(this);
                            TaskRepository.insertTaskRecord();
                            this.setResult(RESULT_OK);
                            this.finish();
                        } else {
                            this.showValidationDialog(this.getString(R.string.Msg_Survey_AlertPerfectStore));
                            this.answered = false;
                        }
                    } else {
                        // Any other caller saves without checking answered; for routeType 3 the
                        // operation menu is told to force its back view.
                        if (RouteControlRepository.routeType == 3) {
                            OperationMenu.forceBackView = true;
                        }

                        db.surveyId = this.getIntent().getIntExtra("surveyId", 0);
                        db.setSurveyResponse("", surveyData);
                        new TaskRepository(this);
                        TaskRepository.insertTaskRecord();
                        // This path finishes without setting a result.
                        this.finish();
                    }
                } catch (Exception e) {
                    FormHelpers.logSurveyError(this, "doOkClick", e);
                }
            } else if (code == actionResultOk) {
                this.setResult(RESULT_OK);
                this.finish();
            } else if (code == actionExitConfirm) {
                AppHelper.writeLogWithLevel(3, "Go Back - Yes clicked", this.getClass().getSimpleName(), "NAV");
                this.setResult(RESULT_CANCELED);
                this.finish();
            } else if (code == actionLoopConfirm) {
                AppHelper.writeLogWithLevel(3, "Go Back - No clicked", this.getClass().getSimpleName(), "NAV");
                this.showSaveDialog();
            }

        } catch (Exception e) {
            FormHelpers.logSurveyError(this, "doOkClick", e);
        }
    }

    public final void showSaveDialog() {
        try {
            VelmetixPreSalesMain applicationContext = (VelmetixPreSalesMain) this.getApplicationContext();
            // Yes on this dialog sends actionSave back to onDialogAction.
            this.showAlertDialog(this.getString(R.string.Msg_DialogAlert), this.getString(R.string.Msg_Confirmatory), actionSave, false, true, this.getString(R.string.Msg_Yes), this.getString(R.string.Msg_No));

        } catch (Exception e) {
            FormHelpers.logSurveyError(this, "saveSurvey", e);
        }

    }

    public final void showValidationDialog(String message) {
        try {
            // Uses defaultCode, which onDialogAction ignores, so Ok only dismisses.
            this.showAlertDialog(this.getString(R.string.Msg_Prompt), message, defaultCode, true, false, this.getString(R.string.Msg_Ok), "");
        } catch (Exception e) {
            FormHelpers.logSurveyError(this, "showSurveyValidationDialog", e);
        }

    }

    public final void showLoopQuestionDialog(String message) {
        try {
            // Yes sends actionLoopConfirm, which leads to the save confirmation.
            this.showAlertDialog(this.getString(R.string.Msg_DialogAlert), message, this.actionLoopConfirm, false, true, this.getString(R.string.Msg_Yes), this.getString(R.string.Msg_No));
        } catch (Exception e) {
            FormHelpers.logSurveyError(this, "showValidationLoopQuesDialog", e);
        }

    }

    /**
     * Back calls onBackPressed. The volume keys open the scanner
     * with request actionSave and are consumed. Other keys return false, back included after its
     * dialog.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent msg) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.onBackPressed();
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // The scanner is started with actionSave as its request code, so its result
                // arrives in the scanner branch of onActivityResult.
                Intent intent = new Intent(this, ContinuousCaptureActivity.class);
                intent.putExtra("com.evdenor.xnappresales.INTENT_DATA_SCAN_MODE", defaultCode);
                this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                CommonMethods.startPendingIntent(this, intent, actionSave);
                return true;
            }
        } catch (Exception e) {
            FormHelpers.logSurveyError(this, "onKeyDown", e);
        }

        return false;
    }

    /**
     * The camera-permission request uses actionResultOk. Once granted, the
     * capture for selectedIndex is started.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        try {
            if (grantResults.length > 0 && requestCode == this.actionResultOk) {
                // Only the first permission result is checked, since one permission is requested
                // under this code.
                if (grantResults[defaultCode] == PackageManager.PERMISSION_GRANTED) {
                    this.captureImage(this.selectedIndex);
                }
            }
        } catch (Exception e) {
            AppHelper.logException("onRequestPermissionsResult", e, this.getClass().getName());
        }

    }

    /**
     * Records the survey and question IDs used in the photo name, because onActivityResult
     * rebuilds the name from them. The name is route_visit_customer_survey_question.jpg, with the
     * prospect ID in place of the customer for Prospect callers and _0 before the extension for a
     * loop child.
     */
    public final void captureImage(int position) {

        try {
            Intent cameraIntent;
            AppHelper.writeLogWithLevel(3, "captureImage", this.getClass().getSimpleName(), "TRACE");
            // These IDs are stored on the activity because the camera result arrives later in
            // onActivityResult, which rebuilds the file name from them.
            currentSurveyId = (((SurveyData) surveyData.get(position)).surveyId);
            currentQuestionId = (((SurveyData) surveyData.get(position)).sectionId);
            String imagePath;
            // Example: route r, visit v, customer c, survey 7 and question 42 give r_v_c_7_42.jpg.
            imagePath = RouteControlRepository.routeKey + "_" + CustomerVisitControl.visitKey + "_" + CustomerData.customerId + "_" + this.currentSurveyId + "_" + this.currentQuestionId + ".jpg";

            if (this.getIntent().getStringExtra("callingClass") != null && this.getIntent().getStringExtra("callingClass").equals("Prospect")) {
                imagePath = RouteControlRepository.routeKey + "_" + CustomerVisitControl.visitKey + "_" + this.getIntent().getStringExtra("prospectId") + "_" + this.currentSurveyId + "_" + this.currentQuestionId + ".jpg";
            }

            // Removing the four characters of .jpg and adding _0.jpg turns r_v_c_7_42.jpg into
            // r_v_c_7_42_0.jpg for a loop child.
            if (((SurveyData) surveyData.get(position)).verified) {
                imagePath = imagePath.substring(0, imagePath.length() - 4) + "_0.jpg";
            }

            File root, image;
            String path = AppConstants.storagePath + "/SURVEY/";
            root = new File(path);

            if (!root.exists()) {
                // mkdir creates only the last directory, so storagePath must already exist.
                root.mkdir();
            }

            image = new File(root.getPath(), imagePath);

            // cameraMode 0 uses the system camera. Above Lollipop, the output is passed as a
            // FileProvider content URI with read permission granted; older versions pass
            // the file URI directly. Other modes open CameraXActivity with the file path. Either
            // way, the result returns as request 100.
            if (LocationSettings.cameraMode == 0) {
                cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    Uri photoUri = FileProvider.getUriForFile(this, "com.evdenor.xnappsales.provider", image);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
                    cameraIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, Uri.fromFile(image));
                }
            } else {
                cameraIntent = new Intent(this, CameraXActivity.class);
                // getCaptureFile builds the same name again and stores the same IDs.
                File outputPath = getCaptureFile(position);
                cameraIntent.putExtra("imageFilePath", outputPath.getPath());
            }

            AppHelper.logTrace(AppUtils.getDeviceRamDetails(this));
            // Request 100 routes the result to the photo branch of onActivityResult.
            this.startActivityForResult(cameraIntent, 100);

        } catch (Exception e) {
            FormHelpers.logSurveyError(this, "captureImage", e);
        }
    }

    /**
     * Returns the same file captureImage names, and stores the survey and question IDs in the same
     * way. On failure it logs and returns null, which makes captureImage throw at getPath; that is
     * logged there.
     */
    public final File getCaptureFile(int position) {

        try {
            AppHelper.writeLogWithLevel(2, "getOutputDirectory", this.getClass().getSimpleName(), "TRACE");
            currentSurveyId = (((SurveyData) surveyData.get(position)).surveyId);
            currentQuestionId = (((SurveyData) surveyData.get(position)).sectionId);

            String imagePath = RouteControlRepository.routeKey + "_" + CustomerVisitControl.visitKey + "_" + CustomerData.customerId + "_" + this.currentSurveyId + "_" + this.currentQuestionId + ".jpg";

            if (this.getIntent().getStringExtra("callingClass") != null && this.getIntent().getStringExtra("callingClass").equals("Prospect")) {
                imagePath = RouteControlRepository.routeKey + "_" + CustomerVisitControl.visitKey + "_" + this.getIntent().getStringExtra("prospectId") + "_" + this.currentSurveyId + "_" + this.currentQuestionId + ".jpg";
            }

            if (((SurveyData) surveyData.get(position)).verified) {
                imagePath = imagePath.substring(0, imagePath.length() - 4) + "_0.jpg";
            }

            File root;
            String path = AppConstants.storagePath + "/SURVEY/";
            root = new File(path);

            if (!root.exists()) {
                root.mkdir();
            }

            return new File(root.getPath(), imagePath);

        } catch (Exception e) {
            FormHelpers.logSurveyError(this, "getOutputDirectory", e);
        }

        return null;
    }

    /**
     * Logs a screen view, using the class's simple name as both screen name and class.
     */
    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    /**
     * Removing the loaded mark lets a later launch pass the markActivityLoaded check in onCreate.
     */
    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "Survey - onDestroy");
        super.onDestroy();
    }

    /** 1 when several answers of a pick list may be checked, else 0 (one answer). */
    public int selectionMode;

    public static int getSelectionMode(Survey survey) {
        return survey.selectionMode;
    }

    /** Redraws the header icons of the group at position after its answer changed. */
    public static void updateHeaderState(int position, Survey survey, app.ui2.SurveyHeaderHolder holder, ArrayList<SurveyData> data) {
        // A null holder is skipped; otherwise the indicators are drawn from the item and from
        // whether its group is expanded.
        if (holder != null) {
            SurveyExpandableAdapter.updateIndicators(holder, data.get(position), survey.expandableList.isGroupExpanded(position));
        }
    }
}
