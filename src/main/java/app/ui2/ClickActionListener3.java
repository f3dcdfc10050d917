/*
 * Handles clicks for three screens by action code. Code 0 opens a drop-down popup that lists a
 * prospect sub-type's child labels and marks the one matching the clicked button's text. Code 1
 * checks survey answers in a fixed order and shows the first failing check's dialog, or otherwise
 * the save dialog. Any other code broadcasts a filter-changed intent that carries the clicked
 * view's FilterResponse tag as the filter to remove.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionMenuPopup;
import app.ui5.DropDownOptionAdapter;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.forms.ProspectAddEditV1;
import com.evdenor.xnapppresales.forms.Survey;
import com.evdenor.xnapppresales.structures.FilterResponse;

import java.util.ArrayList;

public final class ClickActionListener3 implements View.OnClickListener {
    public final int action;
    public final Context context;

    public ClickActionListener3(Context context, int action) {
        this.action = action;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.context;
        switch (this.action) {
            case 0:
                try {
                    // Clicks are ignored until subTypeReady is true. The clicked view must be a
                    // Button whose tag is a Group, and the Group's level indexes formFields to
                    // find the field whose value is passed to the popup.
                    if (((ProspectAddEditV1) context).subTypeReady) {
                        Group subType = (Group) view.getTag();
                        FormField parentField = (FormField) ((ProspectAddEditV1) context).formFields.get(subType.level);
                        Button button = (Button) view;
                        // With no field at that level the click does nothing and no popup opens.
                        if (parentField == null) {
                            return;
                        }

                        ArrayList children = subType.children;
                        ArrayList items = new ArrayList();
                        int selected = 0;

                        int index;
                        // Each child is a String array whose element 1 is the display label.
                        // selected ends at the last child whose label equals the button's current
                        // text, or 0 if none matches; for example, labels A, B, B with button text
                        // B give 2.
                        for (index = 0; index < children.size(); ++index) {
                            items.add(((String[]) children.get(index))[1]);
                            if (((String[]) children.get(index))[1].equals(button.getText().toString())) {
                                selected = index;
                            }
                        }

                        final OptionMenuPopup popup = new OptionMenuPopup(
                                (ProspectAddEditV1) context,
                                ((ProspectAddEditV1) context).rootLayout,
                                parentField.value,
                                false,
                                false
                        );
                        DropDownOptionAdapter adapter = new DropDownOptionAdapter(
                                items,
                                new ReasonSelectListener4(this, button, items, children, popup)
                        );
                        adapter.setSelectedPosition(selected);
                        popup.setAdapter(adapter);
                        popup.showMenu();
                    }
                } catch (Exception e) {
                    AppHelper.logException(
                            "onSpnOLSubButtonClick",
                            e,
                            ClickActionListener3.class.getSimpleName()
                    );
                }
                break;
            case 1:
                // Checks run in this order, and each failure shows its dialog and returns: min/max
                // limits, then mandatory answers, then either the loop-child or the child-question
                // checks. mainQuery is the survey's own surveyData list, so the additions below
                // change that list.
                ArrayList mainQuery = ((Survey) context).surveyData;
                try {
                    String minMaxError = ((Survey) context).validateMinMax(mainQuery);
                    if (minMaxError != null && minMaxError.length() > 0) {
                        ((Survey) context).showValidationDialog(minMaxError);
                        return;
                    }

                    String mandatoryError = ((Survey) context).validateMandatory(mainQuery);
                    ArrayList allQuestions = ((Survey) context).allQuestions;
                    // On a mandatory failure, the expandable list gets a new adapter built over
                    // allQuestions with a true flag before the dialog is shown.
                    if (mandatoryError != null && mandatoryError.length() > 0) {
                        ((Survey) context).adapter = new SurveyExpandableAdapter(
                                ((Survey) context),
                                ((Survey) context).mainQuestionCount,
                                allQuestions,
                                true
                        );
                        ((Survey) context).expandableList.setAdapter(((Survey) context).adapter);
                        ((Survey) context).showValidationDialog(mandatoryError);
                        return;
                    }

                    ArrayList loopChildren = ((Survey) context).loopChildren;
                    // When loop children exist, the child-question branch is skipped. Once both
                    // loop checks pass, each loop child not already present is appended to
                    // surveyData and the save dialog opens.
                    if (loopChildren.size() > 0) {
                        String unattempted = ((Survey) context).getUnattemptedLoopMessage(loopChildren);
                        if (unattempted != null && unattempted.length() > 0) {
                            ((Survey) context).showValidationDialog(unattempted);
                            return;
                        }

                        String loopError = ((Survey) context).validateLoopQuestion(allQuestions);
                        if (loopError != null && loopError.length() > 0) {
                            ((Survey) context).showLoopQuestionDialog(loopError);
                            return;
                        }

                        // contains compares with equals, so a child already in mainQuery is not
                        // added a second time.
                        for (Object child : loopChildren) {
                            if (!mainQuery.contains(child)) {
                                mainQuery.add(child);
                            }
                        }
                        ((Survey) context).showSaveDialog();
                        return;
                    }

                    // Child questions get the same unattempted and loop checks but are not merged
                    // into mainQuery. With neither loop children nor child questions, the save
                    // dialog follows directly after the mandatory check.
                    ArrayList childQuestions = ((Survey) context).childQuestions;
                    if (childQuestions.size() > 0) {
                        String unattempted = ((Survey) context).getUnattemptedLoopMessage(childQuestions);
                        if (unattempted != null && unattempted.length() > 0) {
                            ((Survey) context).showValidationDialog(unattempted);
                            return;
                        }

                        String loopError = ((Survey) context).validateLoopQuestion(allQuestions);
                        if (loopError != null && loopError.length() > 0) {
                            ((Survey) context).showLoopQuestionDialog(loopError);
                            return;
                        }
                    }

                    ((Survey) context).showSaveDialog();
                } catch (Exception ex) {
                    FormHelpers.logSurveyError((Survey) context, "btnSaveResponse", ex);
                }
                break;
            default:
                // The clicked view's tag must be a FilterResponse. It travels as the remove-filter
                // extra of the filter-changed intent, which is sent through
                // CommonMethods.startPendingBroadcast.
                FilterResponse response = (FilterResponse) view.getTag();
                Intent filterIntent = new Intent("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED");
                filterIntent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_REMOVE_FILTER", response);
                CommonMethods.startPendingBroadcast(this.context, filterIntent);
        }
    }
}
