/*
 * Reacts to a row tap on one of two screens. On the batch screen it makes the tapped batch
 * current: it resets the entry calculator, applies the default unit of measure, and looks up that
 * unit's balance. It then shows or hides the entry panel, and a second tap on the pending row
 * clears the selection. On the survey menu it opens the survey list for the tapped type, except
 * that perfect store enrolment (type 6) first checks static eligibility and status fields and may
 * only show a message.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.model.UnitOfMeasure;
import app.model2.Receipt;
import app.model2.SurveyItem;
import app.ui5.RowClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.SurveyList;
import com.evdenor.xnapppresales.forms.SurveyMenu;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.invoice.BatchSelection;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

// Row click handler: kind 0 for BatchSelection, any other kind for SurveyMenu.
public final class ItemClickHandler extends RowClickListener {

    /**
     * With 0 the activity must be a BatchSelection, and with any other value a SurveyMenu. A wrong
     * batch cast is caught and logged, while a wrong survey cast throws.
     */
    public final int kind;
    public final VelmetixBaseActivity activity;

    public ItemClickHandler(int kind, VelmetixBaseActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onRowClick(AdapterView<?> adapterView, View _view, final int selectedItemIndex) {
        switch(kind) {
            case 0: {
                final BatchSelection act = (BatchSelection)activity;
                try {
                    // Stored first because the batch lookup below reads the position back from the
                    // activity.
                    act.selectedPosition = selectedItemIndex;
                    act.setupKeypadButtons(2);

                        act.resetCalculator();

                        act.entryLayout.bringToFront();
                        // Batches come from a static list on BatchSelection, indexed by the tapped
                        // row.
                        Receipt item = (Receipt) BatchSelection.batches.get(act.selectedPosition);

                        act.resetDisplayQty(item);

                        // An empty default unit leaves the button text unchanged, but
                        // selectMatchingUnit is still called with the empty string.
                        if (AppHelper.defaultUom.length() > 0) {
                            act.unitButton.setText(AppHelper.defaultUom.toUpperCase());
                        }
                        BatchSelection.selectMatchingUnit(act, item, AppHelper.defaultUom.toUpperCase(), act.unitButton);

                        // Only an empty string becomes "0"; null is left as is.
                        if (act.currentValue != null && act.currentValue.equals("")) {
                            act.currentValue = "0";
                        }
                        // The quantity shown is always reset to "0" here, whatever currentValue
                        // held.
                        act.setDisplayValue("0");

                        // With no units, the entry panel is hidden and a message is shown. Later
                        // steps still run and keep it hidden.
                        if (item.items.size() == 0) {
                            act.entryLayout.setVisibility(View.GONE);
                            act.emptyView.setVisibility(View.VISIBLE);
                            MessageBuilder.create(act, 0, 3,
                                act.getString(R.string.UOM_Disabled)).show();
                        } else {
                            act.entryLayout.setVisibility(View.VISIBLE);
                            act.emptyView.setVisibility(View.GONE);
                        }


                    // date holds one balance per unit, joined by the location's path separator. A
                    // value without the separator leaves selectedBalance unchanged.
                    if (item.date.contains(LocationSettings.getPathSeparator())) {
                        // The separator is placed inside a regex character class, so each of its
                        // characters splits the string on its own.
                        String[] balanceArry = item.date.split("[" + LocationSettings.getPathSeparator() + "]");
                        ArrayList<UnitOfMeasure> unit = item.items;
                        // Balance part i pairs with unit i: if unit 1's code equals the button
                        // text, part 1 becomes selectedBalance, and the last match wins. There
                        // must be at least as many units as parts, or get throws; the catch then
                        // logs it and the rest of the tap is skipped.
                        for (int i = 0; i < balanceArry.length; i++) {
                            if (unit.get(i).code.equals(act.unitButton.getText().toString())) {
                                act.selectedBalance = balanceArry[i];
                            }
                        }
                    }

                        // Recorded before the pending check, so a repeat tap can reset it to -1
                        // straight away.
                        act.lastSelectedRow = selectedItemIndex;


                        // Tapping the pending row again clears the selection
                        if (act.pendingRow == selectedItemIndex) {
                            act.lastSelectedRow = -1;
                            act.pendingRow = -1;
                            act.entryLayout.setVisibility(View.GONE);
                            act.emptyView.setVisibility(View.VISIBLE);
                            // Clearing rebuilds date from the stored balance through
                            // formatAutoUom.
                            item.date = act.formatAutoUom(act, item, item.balance);
                        } else if (item.items.size() > 0) {
                            // This runs after the empty-unit branch and shows the panel only
                            // when units exist.
                            act.entryLayout.setVisibility(View.VISIBLE);
                            act.emptyView.setVisibility(View.GONE);
                        }
                        // Runs on both paths, so the list redraws with the new selection.
                        act.batchAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    // A failure only logs; fields already set above keep their new values.
                    AppHelper.logException("initialize : onItemClick", e,
                        ItemClickHandler.class.getSimpleName());

                }
                break;
            }
            default: {
                final SurveyMenu act = (SurveyMenu)activity;
                Intent intent;
                // This branch has no try, so a bad cast or an index outside menuItems throws to
                // the caller.
                SurveyItem selSurvey = (SurveyItem) act.menuItems.get(selectedItemIndex);
                // Type 6 is gated by two static perfect-store fields; every other type goes
                // straight to SurveyList.
                if (selSurvey.surveyType == 6) {
                    // Eligibility 1 defers to the enrolment status, 0 blocks with a message, and
                    // any other value opens the list as if no check applied.
                    if (CustomerSaleInfo.perfectStoreEnrollEligible == 1) {
                        // Status 0, and any status outside 0 to 3, opens the enrolment survey; 1,
                        // 2 and 3 only show a message. Example: eligibility 1 with status 4
                        // reaches the final else and starts SurveyList with type 6.
                        if (CustomerSaleInfo.perfectStoreEnrollStatus == 1)//Already enrolled
                        {
                            act.sendLog(act.getString(R.string.Msg_AlreadyEnrollerd));
                        } else if (CustomerSaleInfo.perfectStoreEnrollStatus == 0)
                        {
                            intent = new Intent(act, SurveyList.class);
                            intent.putExtra("surveyType", 6);
                            // Request code 0 is used for every survey launch from this menu.
                            CommonMethods.startPendingIntent(act, intent, 0);
                        } else if (CustomerSaleInfo.perfectStoreEnrollStatus == 2)//Enrolment Approved
                        {
                            act.sendLog(act.getString(R.string.Msg_Approved));
                        } else if (CustomerSaleInfo.perfectStoreEnrollStatus == 3)//Enrolment Rejected
                        {
                            act.sendLog(act.getString(R.string.Msg_Rejected));
                        } else {
                            intent = new Intent(act, SurveyList.class);
                            intent.putExtra("surveyType", 6);
                            CommonMethods.startPendingIntent(act, intent, 0);
                        }
                    }
                    // Not eligible
                    else if (CustomerSaleInfo.perfectStoreEnrollEligible == 0) {
                        act.sendLog(act.getString(R.string.Msg_NotEligible));
                    }
                    else {
                        intent = new Intent(act, SurveyList.class);
                        intent.putExtra("surveyType", 6);
                        CommonMethods.startPendingIntent(act, intent, 0);
                    }
                }
                else {
                    intent = new Intent(act, SurveyList.class);
                    // The tapped item's own type is passed under the same "surveyType" key that
                    // the type-6 routes use.
                    intent.putExtra("surveyType", selSurvey.surveyType);
                    CommonMethods.startPendingIntent(act, intent, 0);
                }
                break;
            }
        }
    }
}
