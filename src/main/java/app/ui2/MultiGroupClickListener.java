/*
 * Routes group clicks in expandable lists to one of four screens, chosen by the type given at
 * construction. Type 0 opens a keypad under a tapped order line and keeps at most one group open.
 * Type 1 shows a customer detail dialog, and type 2 acts on a survey question according to its
 * page type. Any other type delegates to the empties-return handler. The boolean result tells the
 * list whether the click was consumed. Only the survey branch returns false, so only survey groups
 * also get the list's own expand and collapse.
 */
package app.ui2;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;

import com.evdenor.xnapppresales.adapter.ContinuousCaptureActivity;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.SurveyData;
import com.evdenor.xnapppresales.forms.CustomerInformationv2;
import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnapppresales.forms.EmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.Survey;

import java.util.ArrayList;

import app.ui4.EmptiesReturnFragment4;
import app.ui5.MultiActionClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

public final class MultiGroupClickListener implements ExpandableListView.OnGroupClickListener {

    /**
     * 0 selects order taking, 1 customer information, 2 survey, and any other value empties
     * return.
     */
    public final int type;

    /**
     * Must be an OrderTakingV2, CustomerInformationv2, SurveyExpandableAdapter or
     * EmptiesReturnFragment4 to match type; the branch casts it without checking.
     */
    public final Object target;

    public MultiGroupClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        Object target = this.target;
        switch (type) {
            case 0:
                try {
                    OrderTakingV2 activity = (OrderTakingV2) target;
                    boolean isSearchSelected = TransactionBaseV2.isScanSelected;
                    // When no scan selection is pending and the group is already expanded, a set
                    // skipCollapse flag swallows exactly one click and is then cleared, so the
                    // following click is handled normally.
                    if (!isSearchSelected && parent.isGroupExpanded(groupPosition)) {
                        if (activity.skipCollapse) {
                            activity.skipCollapse = false;
                            return true;
                        }
                    }
                    // Tapping the group that is already open closes the keypad, shows the footer
                    // again and runs the keypad OK handler with a null view.
                    if (activity.openedGroupIndex == groupPosition) {
                        activity.openedGroupIndex = -1;
                        activity.keypadLayout.setVisibility(View.GONE);
                        activity.footerToolbar.setVisibility(View.VISIBLE);
                        activity.btnKeyPadOk(null);
                        return true;
                    } else {
                        // A different open group has its calculator reset and is collapsed first,
                        // so only one group is open at a time.
                        if (activity.openedGroupIndex != -1) {
                            activity.resetCalculator();
                            activity.expandableList.collapseGroup(activity.openedGroupIndex);
                            activity.openedGroupIndex = -1;
                        }
                        activity.hideKeyboard();

                        // The keypad's visibility is captured before it is forced visible below,
                        // because the branch after selectOrderItem needs the earlier state.
                        int visibility = activity.keypadLayout.getVisibility();
                        // Scrolls the tapped group to the top of the list, one pixel above the
                        // edge.
                        activity.expandableList.setSelectionFromTop(groupPosition, -1);
                        activity.selectedGroupIndex = groupPosition;
                        activity.keypadLayout.setVisibility(View.VISIBLE);
                        activity.footerToolbar.setVisibility(View.GONE);
                        activity.thirdFilterLayout.setVisibility(View.GONE);
                        activity.secondFilterLayout.setVisibility(View.VISIBLE);
                        activity.filterShown = false;
                        activity.refreshLayout();
                        activity.keypadLayout.bringToFront();
                        activity.selectOrderItem(groupPosition);
                        // The tapped group is expanded and recorded as open. Otherwise the
                        // captured visibility decides: a hidden keypad re-expands the group, and a
                        // visible one closes the keypad and marks nothing open.
                        if (activity.openedGroupIndex != groupPosition) {
                            activity.expandableList.expandGroup(groupPosition);
                            activity.openedGroupIndex = groupPosition;
                        } else {
                            if (visibility == View.GONE) {
                                activity.expandableList.expandGroup(groupPosition);
                                activity.openedGroupIndex = groupPosition;
                            } else {
                                activity.openedGroupIndex = -1;
                                activity.keypadLayout.setVisibility(View.GONE);
                                activity.footerToolbar.setVisibility(View.VISIBLE);
                            }
                        }
                        // Clearing the scan flag makes the skipCollapse check above apply again
                        // from the next click on.
                        TransactionBaseV2.isScanSelected = false;
                        activity.lastSelectedIndex = groupPosition;
                        return true;
                    }
                } catch (Exception ex) {
                    AppHelper.logException("initialize - setOnGroupClickListener", ex, MultiGroupClickListener.class.getSimpleName());
                }
                break;
            case 1:
                ArrayList allCustomers = CustomerSelectionBase.allCustomers;
                CustomerInformationv2 activity = (CustomerInformationv2) target;
                // The dialog gets the shared static customer list and the tapped group index. It
                // cannot be dismissed by touching outside it.
                Dialog dialog = new CustomerInfoDialog(activity, activity, allCustomers, groupPosition);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // The window is sized after show(): full width, with its height wrapping the
                // content.
                Window window = dialog.getWindow();
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                return true;
            case 2:
                // The adapter is the target here, and the survey screen and row holder are reached
                // through it.
                SurveyExpandableAdapter adapter = (SurveyExpandableAdapter) target;
                Survey activity1 = adapter.survey;
                // Every page type hides childLayout. Only pages 4, 7, 8 and 9 do more, and an unlisted
                // page number does nothing else.
                switch (activity1.surveyData.get(groupPosition).pageNo) {
                    case 1:
                        adapter.holder.childLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        adapter.holder.childLayout.setVisibility(View.GONE);
                        break;
                    case 3:
                        adapter.holder.childLayout.setVisibility(View.GONE);
                        break;
                    case 4: {
                        adapter.holder.childLayout.setVisibility(View.GONE);
                        ArrayList<SurveyData> surveyData = activity1.surveyData;
                        StockTakeRowViews holder = adapter.holder;
                        // Page 4 loads the section's saved answers before reading answerList. It
                        // then builds choices from rowIndex to colIndex inclusive; for example 1
                        // and 5 give "1" to "5", and a colIndex below rowIndex gives an empty
                        // list.
                        activity1.loadAnswers(surveyData.get(groupPosition).sectionId);
                        int startingPosition = surveyData.get(groupPosition).rowIndex;
                        int totalCount = surveyData.get(groupPosition).colIndex;
                        ArrayList<String> items = new ArrayList<>();
                        for (int i = startingPosition; i <= totalCount; i++) {
                            items.add(String.valueOf(i));
                        }
                        // The array is sized first and then filled by toArray, so choiceValues
                        // holds exactly the built items.
                        activity1.choiceValues = new String[items.size()];
                        activity1.choiceValues = items.toArray(activity1.choiceValues);
                        // -1 leaves no choice checked. A saved first answer outside the built
                        // range also yields -1 through indexOf, and the saved answer is still
                        // copied into comment.
                        int selectedChoiceIndex = -1;
                        if (surveyData.get(groupPosition).answerList != null) {
                            String selectedChoice = (String) surveyData.get(groupPosition).answerList.get(0);
                            selectedChoiceIndex = items.indexOf(selectedChoice);
                            surveyData.get(groupPosition).comment = (String) surveyData.get(groupPosition).answerList.get(0);
                        }
                        AlertDialog.Builder dialoBuilder = new AlertDialog.Builder(activity1);
                        // The choice listener receives the group, screen, holder and list so it
                        // can record the picked value.
                        dialoBuilder.setSingleChoiceItems(activity1.choiceValues, selectedChoiceIndex, new SurveyChoiceClickListener2(groupPosition, activity1, holder, surveyData));
                        AlertDialog alertDialog = dialoBuilder.create();
                        alertDialog.show();
                        break;
                    }
                    case 5:
                        adapter.holder.childLayout.setVisibility(View.GONE);
                        break;
                    case 6:
                        adapter.holder.childLayout.setVisibility(View.GONE);
                        break;
                    case 7: {
                        adapter.holder.childLayout.setVisibility(View.GONE);
                        // Page 7 opens the scanner in scan mode 0 with request code 1, but only
                        // for questions that are not marked required. selectedIndex is set to the
                        // tapped group first.
                        if (!activity1.surveyData.get(groupPosition).required) {
                            try {
                                AppUtils.hideKeyboard(activity1);
                                activity1.selectedIndex = groupPosition;
                                Intent scanIntent = new Intent(activity1, ContinuousCaptureActivity.class);
                                scanIntent.putExtra("com.evdenor.xnappresales.INTENT_DATA_SCAN_MODE", 0);
                                activity1.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                CommonMethods.startPendingIntent(activity1, scanIntent, 1);
                            } catch (Exception ex) {
                                FormHelpers.logSurveyError(activity1, "barcode-onclick", ex);
                            }
                        }
                    }
                    break;
                    case 8: {
                        adapter.holder.childLayout.setVisibility(View.GONE);
                        ArrayList<SurveyData> surveyData = activity1.surveyData;
                        activity1.loadAnswers(surveyData.get(groupPosition).sectionId);
                        if (surveyData.get(groupPosition).answerList != null) {
                            String csvPaths = (String) surveyData.get(groupPosition).answerList.get(0);
                        }
                        // Page 8 records the tapped group. It captures an image at once only when
                        // requestMissingPermissions reports camera access with request code 2;
                        // otherwise nothing more happens in this click.
                        AppUtils.hideKeyboard(activity1);
                        activity1.selectedIndex = groupPosition;
                        String[] permissions = new String[]{Manifest.permission.CAMERA};
                        if (CommonMethods.requestMissingPermissions(activity1, permissions, 2)) {
                            activity1.captureImage(activity1.selectedIndex);
                        }
                    }
                    break;
                    case 9: {
                        adapter.holder.childLayout.setVisibility(View.GONE);
                        ArrayList<SurveyData> surveyData = activity1.surveyData;
                        // The header holder comes from the tapped view's tag, and a failure while
                        // attaching the listener is logged without stopping the click.
                        SurveyHeaderHolder holder = (SurveyHeaderHolder) view.getTag();
                        try {
                            // Page 9 acts on a later tap of the tapped row's header layout, not on this click.
                            holder.headerLayout.setOnClickListener(new MultiActionClickListener(activity1, surveyData, groupPosition, holder, 2));
                        } catch (Exception ex) {
                            FormHelpers.logSurveyError(activity1, "setHeaderQuestion", ex);
                        }
                        break;
                    }
                }
                // False lets the list also expand or collapse the survey group itself.
                return false;
            default:
                // The fragment's items and current selectedGroup are passed to the shared static
                // handler, and the click is consumed.
                EmptiesReturnActivity.eventHandler.onGroupClick(parent, ((EmptiesReturnFragment4) target).items, groupPosition, ((EmptiesReturnFragment4) target).selectedGroup);
                return true;
        }
        // Reached only when the order-taking branch threw.
        return true;
    }
}
