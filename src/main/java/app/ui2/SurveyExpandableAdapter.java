/*
 * Binds a survey's questions to an expandable list. Each SurveyData entry in survey.surveyData is
 * one group, and its header row shows the title, a number and status icons. The group's pageNo
 * decides whether it also gets a single editor child: a date, numeric or text field, a pick list
 * or a multi-choice list. getGroupView inflates or recycles the header and stores its
 * SurveyHeaderHolder both in the row's tag and in the shared holder field. getChildView finds that
 * group's header holder, builds a new editor row and wires listeners that are given this adapter,
 * the group position and a mode number. Building a pick-list child overwrites list state on the
 * Survey (helper, loopHelper, choiceLabels, loopQuestions, questionSizes, questionGroups), so the
 * most recently built child owns it.
 */
package app.ui2;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.data.StartupLoader;
import app.ui4.ItemClickHandler;
import app.ui5.CountedExpandableAdapter;
import app.ui5.SurveyChoiceAdapter;
import app.ui5.SurveyOptionAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.RankedItem;

import com.evdenor.xnapppresales.common.SurveyData;
import com.evdenor.xnapppresales.forms.Survey;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

/**
 * The adapter keeps no question list of its own; every lookup goes through survey.surveyData by
 * group position, so that list and the list view's groups must stay in step.
 */
public final class SurveyExpandableAdapter extends CountedExpandableAdapter {
  /**
   * The host screen; it supplies the layout inflater, resources, the expandable list itself and
   * all question data and helper state used here.
   */
  public final Survey survey;
  /**
   * When true, getGroupView runs the survey's mandatory-field validation on every header bind and
   * may colour titles red.
   */
  public final boolean highlightRequired;
  /**
   * Points at the header bound most recently by getGroupView; getChildView points it at the header
   * of the group whose child is being built before it changes that header's icons.
   */
  public SurveyHeaderHolder holder = null;

  /**
   * Empties survey.surveyData and refills it from AList, so the Survey and this adapter read the
   * same list object. If AList is null, addAll throws after clear has run; the exception is logged
   * and surveyData is left empty.
   */
  public SurveyExpandableAdapter(final Survey survey, int chGroupCount,
                          final ArrayList<SurveyData> AList,
                          final boolean highlightRequired) {
    super(chGroupCount, 1);
    this.survey = survey;
    this.highlightRequired = highlightRequired;
    try {
      survey.surveyData.clear();

      survey.surveyData.addAll(AList);
    } catch (Exception ex) {
      AppHelper.logException("SurveyExpandableAdapter", ex, SurveyExpandableAdapter.class.getSimpleName());
    }
  }

  /**
   * Hides all six header icons, then shows at most one chosen by pageNo: 7 shows the barcode icon,
   * 8 shows the captured-image icon and 9 shows the header image. Any other page shows the check
   * indicator when the first answer is non-null, otherwise the expand or the collapse arrow
   * depending on isExpanded. A non-null answerList is expected to hold at least one element.
   */
  public static void updateIndicators(SurveyHeaderHolder holder, SurveyData sData, boolean isExpanded) {
    int pageNo = sData.pageNo;

    // Header rows are recycled, so without these resets an icon left over from another group would
    // still show; the cases below then only need to turn on their own icon.
    holder.indicator.setVisibility(View.GONE);
    holder.expandableIndicator.setVisibility(View.GONE);
    holder.collapseIndicator.setVisibility(View.GONE);
    holder.imageCaptured.setVisibility(View.GONE);
    holder.barcodeImage.setVisibility(View.GONE);
    holder.headerImage.setVisibility(View.GONE);

    switch (pageNo) {
      case 7:
        holder.indicator.setVisibility(View.GONE);
        holder.expandableIndicator.setVisibility(View.GONE);
        holder.imageCaptured.setVisibility(View.GONE);
        holder.barcodeImage.setVisibility(View.VISIBLE);
        holder.headerImage.setVisibility(View.GONE);
        break;
      case 8:
        holder.indicator.setVisibility(View.GONE);
        holder.expandableIndicator.setVisibility(View.GONE);
        holder.imageCaptured.setVisibility(View.VISIBLE);
        holder.barcodeImage.setVisibility(View.GONE);
        holder.headerImage.setVisibility(View.GONE);
        break;
      case 9:
        holder.indicator.setVisibility(View.GONE);
        holder.expandableIndicator.setVisibility(View.GONE);
        holder.collapseIndicator.setVisibility(View.GONE);
        holder.imageCaptured.setVisibility(View.GONE);
        holder.barcodeImage.setVisibility(View.GONE);
        holder.headerImage.setVisibility(View.VISIBLE);
        break;
      default: // other types
        // For example, answerList ["A"] gives the check indicator, while a null answerList on a
        // collapsed group gives the expand arrow.
        if (sData.answerList != null && sData.answerList.get(0) != null)
          holder.indicator.setVisibility(View.VISIBLE);
        else {
          if (!isExpanded) holder.expandableIndicator.setVisibility(View.VISIBLE);
          else holder.collapseIndicator.setVisibility(View.VISIBLE);
        }
    } // switch
  } // updateIndicators

  /**
   * Builds a fresh editor row on every call and ignores convertView; it also changes icons on the
   * owning group's header. It returns null for a pageNo with no case here, which getChildrenCount
   * rules out by giving such groups no child. On an exception it returns whatever row had already
   * been inflated.
   */
  @Override
  public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    String answer;
    View _view = null;
    ArrayList<String> ansList;
    int index;
    try {
      LayoutInflater inflater = (LayoutInflater) survey.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // pageNo selects the editor kind; each case inflates the same row layout used for headers
      // and hides its header part.
      int pageNo = survey.surveyData.get(groupPosition).pageNo;
      // The header icons set below are this group's own: its header row when the list shows it,
      // else (the list builds a child before its header when scrolled up) a header row built here.
      View header = survey.expandableList.getChildAt(survey.expandableList.getFlatListPosition(
          ExpandableListView.getPackedPositionForGroup(groupPosition)) - survey.expandableList.getFirstVisiblePosition());
      // Subtracting the first visible position turns the flat list position into an index among
      // the attached child views, and getChildAt returns null when the header is off-screen. The
      // fallback call to getGroupView also reassigns this.holder, resets survey.questionCount and
      // reinstalls the group click listener.
      this.holder = header != null && header.getTag() instanceof SurveyHeaderHolder ? (SurveyHeaderHolder) header.getTag()
          : (SurveyHeaderHolder) getGroupView(groupPosition, true, null, parent).getTag();

      switch (pageNo) {
        // Date question: the number/text box is hidden and the date picker is shown.
        case 10:
          _view = inflater.inflate(R.layout.survey_question_row, null);
          if (_view != null) {
            LinearLayout childLay = (LinearLayout) _view.findViewById(R.id.lin_child);
            LinearLayout numTextLayout = (LinearLayout) _view.findViewById(R.id.llSNumericText);
            final LinearLayout datePickerLayout = (LinearLayout) _view.findViewById(R.id.llDatePicker);
            final LinearLayout headerLayout = (LinearLayout) _view.findViewById(R.id.linHeader);
            final DatePicker picker = (DatePicker) _view.findViewById(R.id.datePicker);
            headerLayout.setEnabled(false);
            headerLayout.setVisibility(View.GONE);
            childLay.setVisibility(View.VISIBLE);
            numTextLayout.setVisibility(View.GONE);
            datePickerLayout.setVisibility(View.VISIBLE);

            // An answered group gets the collapse arrow on its header in place of the check
            // indicator that getGroupView shows.
            if (this.survey.surveyData.get(groupPosition).getAnswerList() != null && this.survey.surveyData.get(groupPosition).getAnswerList().get(0) != null) {
              this.holder.indicator.setVisibility(View.GONE);
              this.holder.collapseIndicator.setVisibility(View.VISIBLE);
              this.holder.imageCaptured.setVisibility(View.GONE);
            }
            final EditText dateEdit = (EditText) _view.findViewById(R.id.edtDate);
            // The date box is not typed into: it has no input type and no focus but stays
            // clickable, so edits come only through ClickHandler5 or the picker.
            dateEdit.setEnabled(false);
            dateEdit.setInputType(InputType.TYPE_NULL);
            dateEdit.setFocusable(false);
            dateEdit.setClickable(true);

            SurveyData sData = this.survey.surveyData.get(groupPosition);
            // Only entries whose required flag is false get an enabled, wired editor; otherwise
            // the row stays read-only and shows no stored answer.
            if (!sData.required) {
              dateEdit.setEnabled(true);

              ansList = sData.getAnswerList();
              if (ansList != null) {
                answer = ansList.get(0);
                // The stored answer is first normalised by Survey.formatDateString and then
                // reformatted with the app-wide StartupLoader.dateFormat, keeping the year.
                String formattedDate = Survey.formatDateString(this.survey, answer);
                answer = AppUtils.formatDateWithYear(formattedDate, StartupLoader.dateFormat, true);
                dateEdit.setText(answer);
              }
              dateEdit.setOnClickListener(new ClickHandler5(this, dateEdit, groupPosition, 1));
              picker.setOnDateChangedListener(new DateChangeListener(dateEdit));
            }
          }
          break;
        // Numeric or text entry question; the text watcher is created with mode 1.
        case 5:
          _view = inflater.inflate(R.layout.survey_question_row, null);
          if (_view != null) {
            LinearLayout childLay = (LinearLayout) _view.findViewById(R.id.lin_child);
            LinearLayout numTextLayout = (LinearLayout) _view.findViewById(R.id.llSNumericText);
            LinearLayout headerLay = (LinearLayout) _view.findViewById(R.id.linHeader);
            headerLay.setEnabled(false);
            headerLay.setVisibility(View.GONE);
            childLay.setVisibility(View.VISIBLE);
            numTextLayout.setVisibility(View.VISIBLE);

            if (this.survey.surveyData.get(groupPosition).getAnswerList() != null && this.survey.surveyData.get(groupPosition).getAnswerList().get(0) != null) {
              this.holder.indicator.setVisibility(View.GONE);
              this.holder.collapseIndicator.setVisibility(View.VISIBLE);
              this.holder.imageCaptured.setVisibility(View.GONE);
            }
            // numTxt and answerEdit are the same view found twice by one id, so both disable calls
            // act on one field.
            EditText numTxt = (EditText) _view.findViewById(R.id.edtNumericText);
            numTxt.setEnabled(false);
            final EditText answerEdit = (EditText) _view.findViewById(R.id.edtNumericText);
            answerEdit.setEnabled(false);
            SurveyData sData = this.survey.surveyData.get(groupPosition);
            if (!sData.required) {
              answerEdit.setEnabled(true);

              ansList = sData.getAnswerList();
              if (ansList != null) {
                answerEdit.setText(ansList.get(0));
              }
              answerEdit.addTextChangedListener(new SurveyTextWatcher2(this, groupPosition, answerEdit, 1));
            }
          }
          break;
        // Same text entry as case 5, plus a version 1 completion icon; the text watcher is created
        // with mode 2.
        case 3:
          _view = inflater.inflate(R.layout.survey_question_row, null);
          if (_view != null) {
            LinearLayout childLay = (LinearLayout) _view.findViewById(R.id.lin_child);
            LinearLayout numTextLayout = (LinearLayout) _view.findViewById(R.id.llSNumericText);
            LinearLayout headerLay = (LinearLayout) _view.findViewById(R.id.linHeader);
            headerLay.setEnabled(false);
            headerLay.setVisibility(View.GONE);
            childLay.setVisibility(View.VISIBLE);
            numTextLayout.setVisibility(View.VISIBLE);

            if (this.survey.surveyData.get(groupPosition).getAnswerList() != null && this.survey.surveyData.get(groupPosition).getAnswerList().get(0) != null) {
              this.holder.indicator.setVisibility(View.GONE);
              this.holder.collapseIndicator.setVisibility(View.VISIBLE);
              this.holder.imageCaptured.setVisibility(View.GONE);
            }
            final EditText ansTxt = (EditText) _view.findViewById(R.id.edtNumericText);
            ansTxt.setEnabled(false);
            final EditText answerEdit = (EditText) _view.findViewById(R.id.edtNumericText);
            answerEdit.setEnabled(false);
            final SurveyData sData = this.survey.surveyData.get(groupPosition);
            // The icon drawable is set even if the answered branch above hid imageCaptured, so it
            // only shows again once something makes that view visible.
            if (sData.version == 1) {
              if (sData.completed) {
                this.holder.imageCaptured.setImageDrawable(survey.getResources().getDrawable(R.drawable.icon_perfect_green));
              } else {
                this.holder.imageCaptured.setImageDrawable(survey.getResources().getDrawable(R.drawable.icon_perfect_red));
              }
              this.holder.imageCaptured.setOnClickListener(new ItemClickHandler7(groupPosition, 0, this));
            }
            if (!sData.required) {
              answerEdit.setEnabled(true);

              ansList = sData.getAnswerList();
              if (ansList != null) {
                answerEdit.setText(ansList.get(0));
              }
              answerEdit.addTextChangedListener(new SurveyTextWatcher2(this, groupPosition, answerEdit, 2));
            }
          }
          break;
        // Text entry that switches to decimal number input when the entry's question count is 1;
        // the text watcher is created with mode 0.
        case 2:
          _view = inflater.inflate(R.layout.survey_question_row, null);
          if (_view != null) {
            LinearLayout childLay = (LinearLayout) _view.findViewById(R.id.lin_child);
            LinearLayout numTextLayout = (LinearLayout) _view.findViewById(R.id.llSNumericText);
            LinearLayout headerLay = (LinearLayout) _view.findViewById(R.id.linHeader);
            headerLay.setEnabled(false);
            headerLay.setVisibility(View.GONE);
            childLay.setVisibility(View.VISIBLE);
            numTextLayout.setVisibility(View.VISIBLE);

            if (this.survey.surveyData.get(groupPosition).getAnswerList() != null && this.survey.surveyData.get(groupPosition).getAnswerList().get(0) != null) {
              this.holder.indicator.setVisibility(View.GONE);
              this.holder.collapseIndicator.setVisibility(View.VISIBLE);
              this.holder.imageCaptured.setVisibility(View.GONE);
            }
            final EditText numTxt = (EditText) _view.findViewById(R.id.edtNumericText);
            numTxt.setEnabled(false);
            final EditText ansEdit = (EditText) _view.findViewById(R.id.edtNumericText);
            ansEdit.setEnabled(false);
            final SurveyData sData = this.survey.surveyData.get(groupPosition);
            if (sData.getQuestionCount() == 1) {
              ansEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            if (!sData.required) {
              ansEdit.setEnabled(true);

              ansList = sData.getAnswerList();
              if (ansList != null) ansEdit.setText(ansList.get(0));

              // Unlike case 3, the version 1 completion icon is only set up when the entry is
              // editable.
              if (sData.version == 1) {
                if (sData.completed) {
                  this.holder.imageCaptured.setImageDrawable(survey.getResources().getDrawable(R.drawable.icon_perfect_green));
                } else {
                  this.holder.imageCaptured.setImageDrawable(survey.getResources().getDrawable(R.drawable.icon_perfect_red));
                }
                this.holder.imageCaptured.setOnClickListener(new ItemClickHandler7(groupPosition, 0, this));
              }
              ansEdit.addTextChangedListener(new SurveyTextWatcher2(this, groupPosition, ansEdit, 0));
            }// end if condition
          }
          break;
        // Single-choice pick list, shown inside the child row.
        case 6:
          _view = inflater.inflate(R.layout.survey_question_row, null);
          if (_view != null) {
            LinearLayout childLay = (LinearLayout) _view.findViewById(R.id.lin_child);
            LinearLayout numTextLayout = (LinearLayout) _view.findViewById(R.id.llSNumericText);
            LinearLayout datePickerLayout = (LinearLayout) _view.findViewById(R.id.llDatePicker);
            LinearLayout headerLayout = (LinearLayout) _view.findViewById(R.id.linHeader);
            LinearLayout pickListLayout = (LinearLayout) _view.findViewById(R.id.llSPickList);
            ListView pickListView = (ListView) _view.findViewById(R.id.lvPickList);
            if (this.survey.surveyData.get(groupPosition).getAnswerList() != null && this.survey.surveyData.get(groupPosition).getAnswerList().get(0) != null) {
              this.holder.indicator.setVisibility(View.GONE);
              this.holder.collapseIndicator.setVisibility(View.VISIBLE);
              this.holder.imageCaptured.setVisibility(View.GONE);
            }
            headerLayout.setVisibility(View.GONE);
            childLay.setVisibility(View.VISIBLE);
            numTextLayout.setVisibility(View.GONE);
            datePickerLayout.setVisibility(View.GONE);
            pickListLayout.setVisibility(View.VISIBLE);
            // The options for the entry's section are split into three parallel lists on the
            // Survey (size, label, weight), which keeps index i in each list tied to option i.
            ArrayList<RankedItem> pickListAnswers = survey.loadAnswers(survey.surveyData.get(groupPosition).getSectionId());
            survey.loopQuestions = new ArrayList<>();
            survey.questionSizes = new ArrayList<>();
            survey.questionGroups = new ArrayList<>();
            for (RankedItem rItem : pickListAnswers) {
              survey.questionSizes.add(rItem.size);
              survey.loopQuestions.add(rItem.label);
              survey.questionGroups.add(rItem.weight);
            }
            // choiceLabels is first sized to the label count so toArray fills that array rather
            // than allocating a new one.
            survey.choiceLabels = new String[Survey.getLoopQuestions(survey).size()];
            survey.choiceLabels = (String[]) Survey.getLoopQuestions(survey).toArray(survey.choiceLabels);
            String currentlySelected = "";
            // The first stored answer, or an empty string when there is none, is handed to
            // SurveyOptionAdapter as the current selection.
            if (this.survey.surveyData.get(groupPosition).getAnswerList() != null)
              currentlySelected = (String) this.survey.surveyData.get(groupPosition).getAnswerList().get(0);
            survey.helper = new SurveyOptionAdapter(this.survey, pickListAnswers, currentlySelected);
            pickListView.setAdapter(survey.helper);
            final Adapter lAdapter = pickListView.getAdapter();
            // A ListView nested in an expandable list row would otherwise get the height of
            // roughly one row. Each row is measured unconstrained (measure(0, 0)) and the height
            // is fixed to the sum of those heights plus the dividers between them. For example, 3
            // rows of 48 px with a 1 px divider give 48*3 + 1*2 = 146.
            if (lAdapter != null) {
              // grow the list to show all rows at once
              int totalHeight = 0;
              View rowView;
              for (index = 0; index < lAdapter.getCount(); index++) {
                rowView = lAdapter.getView(index, null, pickListView);
                rowView.measure(0, 0);
                totalHeight += rowView.getMeasuredHeight();
              }

              ViewGroup.LayoutParams params = pickListView.getLayoutParams();
              params.height = (totalHeight + (pickListView.getDividerHeight() * (lAdapter.getCount() - 1)));
              pickListView.setLayoutParams(params);
              pickListView.requestLayout();
            }
            survey.helper.notifyDataSetChanged();

            // The option click listener gets the group position and mode 1; case 1's single-choice
            // path uses mode 0.
            pickListView.setOnItemClickListener(new SurveyOptionListener(this, groupPosition, 1));
          }
          break;
        // Choice question that can be multi-select or single-select, optionally with a remarks
        // box.
        case 1:
          _view = inflater.inflate(R.layout.survey_question_row, null);
          if (_view != null) {
            LinearLayout childLay = (LinearLayout) _view.findViewById(R.id.lin_child);
            LinearLayout numTextLayout = (LinearLayout) _view.findViewById(R.id.llSNumericText);
            LinearLayout datePickerLayout = (LinearLayout) _view.findViewById(R.id.llDatePicker);
            LinearLayout headerLayout = (LinearLayout) _view.findViewById(R.id.linHeader);
            LinearLayout pickListLayout = (LinearLayout) _view.findViewById(R.id.llSPickList);
            EditText remarksEdit = (EditText) _view.findViewById(R.id.edtRemarks);
            headerLayout.setVisibility(View.GONE);
            childLay.setVisibility(View.VISIBLE);
            numTextLayout.setVisibility(View.GONE);
            datePickerLayout.setVisibility(View.GONE);
            pickListLayout.setVisibility(View.VISIBLE);
            if (this.survey.surveyData.get(groupPosition).getAnswerList() != null && this.survey.surveyData.get(groupPosition).getAnswerList().get(0) != null) {
              this.holder.indicator.setVisibility(View.GONE);
              this.holder.collapseIndicator.setVisibility(View.VISIBLE);
              this.holder.imageCaptured.setVisibility(View.GONE);
            }
            ListView pickListView = (ListView) _view.findViewById(R.id.lvPickList);
            // fails when the question has no answer options
            survey.loadAnswers(survey.surveyData.get(groupPosition).sectionId).get(0);
            // With answerCount 1 the remarks box is shown and filled from signaturePath, or left
            // blank when that is null or empty.
            if (this.survey.surveyData.get(groupPosition).answerCount == 1) {
              remarksEdit.setVisibility(View.VISIBLE);
              if (this.survey.surveyData.get(groupPosition).signaturePath != null && this.survey.surveyData.get(groupPosition).signaturePath.length() > 0) {
                if (this.survey.surveyData.get(groupPosition).signaturePath != null) {
                  remarksEdit.setText(this.survey.surveyData.get(groupPosition).signaturePath);
                } else {
                  remarksEdit.setText("");
                }
              } else {
                remarksEdit.setText("");
              }
              remarksEdit.addTextChangedListener(new SurveyTextWatcher(this, groupPosition));
            } else {
              remarksEdit.setVisibility(View.GONE);
            }
            // Selection mode comes from the Survey, not from this entry, so every choice group
            // built while it is 1 is shown as multi-select.
            if (Survey.getSelectionMode(survey) == 1) {
              // several answers may be picked
              ArrayList<RankedItem> choices = survey.loadAnswers(survey.surveyData.get(groupPosition).sectionId);
              int size = choices.size();
              String[] choiceTexts = new String[size];
              for (index = 0; index < choices.size(); index++) {
                choiceTexts[index] = choices.get(index).label;
              }
              // A flag is set for each option whose label equals any stored answer, and that
              // option is added to loopAnswers. For example, options [Red, Green, Blue] with
              // answers [Blue] give flags [false, false, true] and loopAnswers [Blue].
              Survey.setEnabledFlags(survey, new boolean[size]);
              Survey.setLoopAnswers(survey, new ArrayList<>());
              for (index = 0; index < choices.size(); index++) {
                if (this.survey.surveyData.get(groupPosition).getAnswerList() != null) {
                  for (int answerIndex = 0; answerIndex < this.survey.surveyData.get(groupPosition).getAnswerList().size(); answerIndex++) {
                    if (this.survey.surveyData.get(groupPosition).getAnswerList().get(answerIndex) != null
                        && this.survey.surveyData.get(groupPosition).getAnswerList().get(answerIndex).equals(choiceTexts[index])) {
                      Survey.getEnabledFlags(survey)[index] = true;
                      survey.loopAnswers.add(choices.get(index));
                      break;
                    }
                  }
                }
              }
              survey.loopHelper = new SurveyChoiceAdapter(survey, survey.loopAnswers, choices);
              pickListView.setAdapter(survey.loopHelper);
              final Adapter lAdapter = pickListView.getAdapter();
              if (lAdapter != null) {
                // grow the list to show all rows at once
                int totalHeight = 0;
                View rowView;
                for (index = 0; index < lAdapter.getCount(); index++) {
                  rowView = lAdapter.getView(index, null, pickListView);
                  rowView.measure(0, 0);
                  totalHeight += rowView.getMeasuredHeight();
                }

                ViewGroup.LayoutParams params = pickListView.getLayoutParams();
                params.height = (totalHeight + (pickListView.getDividerHeight() * (lAdapter.getCount() - 1)));
                pickListView.setLayoutParams(params);
                pickListView.requestLayout();
              }
              // This click handler receives the option list but not the group position, unlike
              // SurveyOptionListener.
              pickListView.setOnItemClickListener(new ItemClickHandler(1, this, choices));
            } else {
              // Single-select path: it mirrors case 6 but wires the option listener with mode 0.
              ArrayList<RankedItem> pickListAnswers = survey.loadAnswers(survey.surveyData.get(groupPosition).sectionId);
              survey.loopQuestions = new ArrayList<>();
              survey.questionSizes = new ArrayList<>();
              survey.questionGroups = new ArrayList<>();
              for (RankedItem rItem : pickListAnswers) {
                survey.questionSizes.add(rItem.size);
                survey.loopQuestions.add(rItem.label);
                survey.questionGroups.add(rItem.weight);
              }
              survey.choiceLabels = new String[Survey.getLoopQuestions(survey).size()];
              survey.choiceLabels = (String[]) Survey.getLoopQuestions(survey).toArray(survey.choiceLabels);
              String currentlySelected = "";
              if (this.survey.surveyData.get(groupPosition).getAnswerList() != null)
                currentlySelected = (String) this.survey.surveyData.get(groupPosition).getAnswerList().get(0);
              survey.helper = new SurveyOptionAdapter(this.survey, pickListAnswers, currentlySelected);
              pickListView.setAdapter(survey.helper);
              final Adapter lAdapter = pickListView.getAdapter();
              if (lAdapter != null) {
                // grow the list to show all rows at once
                int totalHeight = 0;
                View rowView;
                for (index = 0; index < lAdapter.getCount(); index++) {
                  rowView = lAdapter.getView(index, null, pickListView);
                  rowView.measure(0, 0);
                  totalHeight += rowView.getMeasuredHeight();
                }

                ViewGroup.LayoutParams params = pickListView.getLayoutParams();
                params.height = (totalHeight + (pickListView.getDividerHeight() * (lAdapter.getCount() - 1)));
                pickListView.setLayoutParams(params);
                pickListView.requestLayout();
              }
              pickListView.setOnItemClickListener(new SurveyOptionListener(this, groupPosition, 0));
            }
            // When the first option reports a count of 0, the Survey updates this group's header
            // state through the holder found above.
            if (((RankedItem) survey.loadAnswers(survey.surveyData.get(groupPosition).sectionId).get(0)).getCount() == 0) {
              Survey.updateHeaderState(groupPosition, survey, this.holder, survey.surveyData);
            }
          }
          break;
      } // switch
    } catch (Exception ex) {
      AppHelper.logException("getChildView", ex, SurveyExpandableAdapter.class.getSimpleName());
    }
    return _view;
  } // getChildView

  /**
   * Gives pages 1, 2, 3, 5, 6 and 10 one child each, matching the cases getChildView can build.
   * Every other page, for example 4, 7, 8 and 9, is a header-only group with nothing to expand.
   */
  @Override
  public final int getChildrenCount(int groupPosition) {
    int size = 0;
    int pageNo = survey.surveyData.get(groupPosition).pageNo;
    switch (pageNo) {
      case 1:
      case 2:
      case 3:
      case 5:
      case 6:
      case 10:
        size = 1; // expandable
        break;
    } // switch
    return size;
  } // getChildrenCount

  /**
   * Binds a header row, reusing convertView when the list supplies one. The holder travels in the
   * view's tag and is also left in the shared holder field for getChildView.
   */
  @Override
  public final View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
    try {
      if (convertView == null) {
        holder = new SurveyHeaderHolder();
        LayoutInflater infalInflater = (LayoutInflater) survey.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = infalInflater.inflate(R.layout.survey_question_row, null);
        holder.qNumber = (TextView) convertView.findViewById(R.id.tvQnumber);
        holder.ansText = (TextView) convertView.findViewById(R.id.tvAns);
        holder.questionText = (TextView) convertView.findViewById(R.id.tvQuestions);
        holder.indicator = (ImageView) convertView.findViewById(R.id.ivIndicator);
        holder.expandableIndicator = (ImageView) convertView.findViewById(R.id.ivExpandableIndicator);
        holder.collapseIndicator = (ImageView) convertView.findViewById(R.id.ivCollapseIndicator);
        holder.imageCaptured = (ImageView) convertView.findViewById(R.id.ivImageCaptured);
        holder.barcodeImage = (ImageView) convertView.findViewById(R.id.ivBarcodeImage);
        holder.headerImage = (ImageView) convertView.findViewById(R.id.ivHeaderImage);
        holder.headerLayout = (LinearLayout) convertView.findViewById(R.id.linHeader);
        holder.childLayout = (LinearLayout) convertView.findViewById(R.id.lin_child);
        convertView.setTag(holder);
        // The layout's original weight for the number column is stored as a Float in a keyed tag,
        // so the recycled path below can restore it.
        holder.qNumber.setTag(R.id.tvQnumber, ((LinearLayout.LayoutParams) holder.qNumber.getLayoutParams()).weight);

        // The layout's own number weight is kept above so a recycled row can restore it. A null
        // remarks throws here and is logged.
        if (survey.surveyData.get(groupPosition).weight == 0
            && survey.surveyData.get(groupPosition).remarks.equals("")) {
          LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.qNumber.getLayoutParams();
          params.weight = 0.0F;
          holder.qNumber.setLayoutParams(params);
        }
      } else {
        holder = (SurveyHeaderHolder) convertView.getTag();
        // Re-enables the header layout of a recycled row.
        holder.headerLayout.setEnabled(true);
        LinearLayout.LayoutParams numParams = (LinearLayout.LayoutParams) holder.qNumber.getLayoutParams();
        // The number column gets zero weight when the entry has neither a number (weight 0) nor
        // remarks, and the stored original weight otherwise. The null-safe "".equals form lets a
        // null remarks pass here.
        numParams.weight = survey.surveyData.get(groupPosition).weight == 0
            && "".equals(survey.surveyData.get(groupPosition).remarks) ? 0.0F : (Float) holder.qNumber.getTag(R.id.tvQnumber);
        holder.qNumber.setLayoutParams(numParams);
        // Branch questions are refreshed only when a recycled row is bound for an entry that has a
        // code, is flagged required and has answers.
        if (survey.surveyData.get(groupPosition).code != null
            && survey.surveyData.get(groupPosition).required) {
          if (survey.surveyData.get(groupPosition).answerList != null) {
            this.survey.updateBranchQuestions();
          }
        }
      }
      SurveyData sData = this.survey.surveyData.get(groupPosition);

      if (highlightRequired) {
        this.holder.questionText.setText(sData.title);
        // Validation runs over the whole list for every group bound. Rows are shown red only
        // when validation reports a failure.
        String failedType = this.survey.validateMandatory(this.survey.surveyData);
        if (!TextUtils.isEmpty(failedType)) {
          // unanswered mandatory questions are shown in red
          if (sData.typeCode == 1 && sData.answerList == null
              && !sData.required && sData.pageNo != 9) {
            this.holder.questionText.setTextColor(survey.getResources().getColor(R.color.red));
          } else {
            this.holder.questionText.setTextColor(survey.getResources().getColor(R.color.xva_txt_color_fieldHeading));
          }
        } else {
          this.holder.questionText.setTextColor(survey.getResources().getColor(R.color.xva_txt_color_fieldHeading));
        }
      } else {
        this.holder.questionText.setText(sData.title);
      }

      // updateIndicators sets a baseline, and the block below then overrides the arrow and check
      // icons.
      updateIndicators(this.holder, sData, isExpanded);

      if (holder != null) {
        // An answered entry shows only the check indicator, whatever its page, and binding it also
        // hides the soft keyboard.
        if (survey.surveyData.get(groupPosition).answerList != null && survey.surveyData.get(groupPosition).answerList.get(0) != null) {
          holder.collapseIndicator.setVisibility(View.GONE);
          holder.indicator.setVisibility(View.VISIBLE);
          holder.expandableIndicator.setVisibility(View.GONE);
          holder.headerImage.setVisibility(View.GONE);

          holder.imageCaptured.setVisibility(View.GONE);
          holder.barcodeImage.setVisibility(View.GONE);
          AppUtils.hideKeyboard(survey);
        } else {
          // Unanswered, collapsed and not page 9 shows the expand arrow; this is added alongside a
          // barcode or image icon chosen by updateIndicators.
          if (!isExpanded && survey.surveyData.get(groupPosition).pageNo != 9) {
            holder.expandableIndicator.setVisibility(View.VISIBLE);
            holder.collapseIndicator.setVisibility(View.GONE);
          } else {
            // An expanded, unanswered header shows no arrow for pages 4, 8 and 9 and the collapse
            // arrow for every other page. For example, page 7 expanded shows the barcode icon with
            // the collapse arrow.
            if (survey.surveyData.get(groupPosition).pageNo == 4) {
              holder.collapseIndicator.setVisibility(View.GONE);
              holder.expandableIndicator.setVisibility(View.GONE);
            } else if (survey.surveyData.get(groupPosition).pageNo == 9) {
              holder.collapseIndicator.setVisibility(View.GONE);
              holder.expandableIndicator.setVisibility(View.GONE);
            } else if (survey.surveyData.get(groupPosition).pageNo == 8) {
              holder.collapseIndicator.setVisibility(View.GONE);
              holder.expandableIndicator.setVisibility(View.GONE);
            } else {
              holder.collapseIndicator.setVisibility(View.VISIBLE);
              holder.expandableIndicator.setVisibility(View.GONE);
            }
          }
        }
      }

      if (holder != null) {
        if (this.survey.surveyData.get(groupPosition).weight != 0) {
          // The header shows the weight when it is non-zero, otherwise the remarks text.
          holder.qNumber.setText(String.valueOf(this.survey.surveyData.get(groupPosition).weight));
        } else {
          holder.qNumber.setText(String.valueOf(this.survey.surveyData.get(groupPosition).remarks));
        }

        // Every header bind resets questionCount to -1 and installs a new group click listener on
        // the whole list, created with mode 2.
        survey.questionCount = -1;
        survey.expandableList.setOnGroupClickListener(new MultiGroupClickListener(this, 2));
      }
    } catch (Exception ex) {
      AppHelper.logException("getGroupView", ex, SurveyExpandableAdapter.class.getSimpleName());
    }
    // On an exception this is whatever view was reached; a new row that failed before inflation
    // returns null.
    return convertView;
  } // getGroupView
}
