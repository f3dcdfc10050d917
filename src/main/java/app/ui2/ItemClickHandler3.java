/*
 * Handles row clicks for two screens, chosen by mode. Mode 0, on a merchandising menu, maps the
 * clicked row's position field to a screen and starts it. Any other mode, on the no-sales screen,
 * takes the clicked row's reason code. It then either marks unserviced customers with that code
 * and returns RESULT_OK, or writes a transaction header of type 4. For route type 4 a route flag
 * then picks between a signature prompt, proof capture and finishing.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.RouteTransactionWriter;
import app.data.UnservicedRepository;
import app.model2.SurveyItem;
import app.ui5.RowClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.AssetTracking;
import com.evdenor.xnapppresales.forms.CheckListMainV1;
import com.evdenor.xnapppresales.forms.ContractsMain;
import com.evdenor.xnapppresales.forms.Feedback;
import com.evdenor.xnapppresales.forms.MerchandiseLocation;
import com.evdenor.xnapppresales.forms.MerchandizeMenu;
import com.evdenor.xnapppresales.forms.NoSales;
import com.evdenor.xnapppresales.forms.ScoreCard;
import com.evdenor.xnapppresales.forms.StockReview;
import com.evdenor.xnapppresales.forms.SurveyMenu;
import com.evdenor.xnapppresales.forms.TaskList;
import com.evdenor.xnapppresales.forms.UnservicedCustomer;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ItemClickHandler3 extends RowClickListener {
    public final int mode;
    /**
     * Cast to MerchandizeMenu in mode 0 and to NoSales in every other mode.
     */
    public final VelmetixBaseActivity activity;

    public ItemClickHandler3(int mode, VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onRowClick(AdapterView parent, View v, int pos) {
        switch (mode) {
            case 0: {
                MerchandizeMenu activity = (MerchandizeMenu) this.activity;
                try {
                    // The row's position value picks the screen. Value 7 and values above 9
                    // do nothing. Any exception, including a failed cast, is only logged.
                    SurveyItem item = (SurveyItem) activity.menuRows.get(pos);
                    switch (item.position) {
                        case 0:
                            // Every menu target is started through startPendingIntent with request
                            // code 0.
                            CommonMethods.startPendingIntent(activity, new Intent(activity, MerchandiseLocation.class), 0);
                            break;
                        case 1: //Operation
                            Intent intent2 = new Intent(activity, AssetTracking.class);
                            // AssetTracking is the only menu target that receives an extra, SCREEN
                            // set to "OPERATIONMENU".
                            intent2.putExtra("SCREEN", "OPERATIONMENU");
                            CommonMethods.startPendingIntent(activity, intent2, 0);
                            break;
                        case 2:
                            CommonMethods.startPendingIntent(activity, new Intent(activity, ScoreCard.class), 0);
                            break;
                        case 3: //Stock Review
                            CommonMethods.startPendingIntent(activity, new Intent(activity, StockReview.class), 0);
                            break;
                        case 4:
                            CommonMethods.startPendingIntent(activity, new Intent(activity, ContractsMain.class), 0);
                            break;
                        case 5:
                            CommonMethods.startPendingIntent(activity, new Intent(activity, CheckListMainV1.class), 0);
                            break;
                        case 6: //Survey
                            CommonMethods.startPendingIntent(activity, new Intent(activity, SurveyMenu.class), 0);
                            break;
                        case 8: //Feedback
                            CommonMethods.startPendingIntent(activity, new Intent(activity, Feedback.class), 0);
                            break;
                        case 9:
                            CommonMethods.startPendingIntent(activity, new Intent(activity, TaskList.class), 0);
                            break;
                    }
                } catch (Exception e) {
                    AppHelper.logException("onItemClick", e, ItemClickHandler3.class.getSimpleName());
                }
                break;
            }
            default: {
                NoSales activity = (NoSales) this.activity;
                // The reason code is column reasonKeys[1] of the clicked row's map, parsed as an
                // int. This line is outside the try, so a non-numeric or missing value throws
                // instead of being logged.
                activity.pendingAction = Integer.valueOf((String) ((HashMap) activity.reasons.get(pos)).get(activity.reasonKeys[1]));
                AppHelper.writeLogWithLevel(2, "btnDone", activity.getClass().getSimpleName(), "NAV");
                try {
                    if (activity.unserviced) {
                        UnservicedRepository unservicedDb = new UnservicedRepository(activity);
                        // A customerId of 0 means no single customer. Every entry in the static
                        // UnservicedCustomer.customers has its CustomerID string parsed, and the
                        // whole id list is updated in one call. Otherwise only that customer is
                        // updated.
                        if (activity.customerId == 0) {
                            HashMap<String, Object> unServicedCustomer = new HashMap<>();
                            ArrayList<Integer> customerIds = new ArrayList<>();
                            for (int i = 0; i < UnservicedCustomer.customers.size(); i++) {
                                unServicedCustomer = (HashMap<String, Object>) UnservicedCustomer.customers.get(i);
                                customerIds.add(Integer.valueOf((String) unServicedCustomer.get("CustomerID")));
                            }
                            unservicedDb.updateUnservicedAll(customerIds, activity.pendingAction);
                        } else
                            unservicedDb.updateUnservicedByCustomer(activity.customerId, activity.pendingAction);

                        Intent intent = new Intent();
                        // The caller sees a completed selection.
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    } else {
                        RouteTransactionWriter writer = new RouteTransactionWriter(activity);
                        // All header fields are set before insertTransactionHeader. The reason
                        // code is stored as text in paymentType, so 3 becomes "3". The customer
                        // comes from the static CustomerData.customerId, not from
                        // activity.customerId.
                        writer.transactionType = 4;
                        writer.divisionId = DivisionInfo.divisionId;
                        writer.paymentType = String.valueOf(activity.pendingAction);
                        writer.insertTransactionHeader(CustomerData.customerId);

                        // The GPS check and the success message both run before the
                        // route-dependent exit below.
                        activity.checkGpsAndProceed();
                        MessageBuilder.create(activity, 0, 4, activity.getString(R.string.Msg_UpdateSuccess)).show();

                        // Only route type 4 reads routeFlagI1. A value of 1 asks about a signature
                        // with confirmRequestCode, 2 starts proof capture, and any other value
                        // finishes. Every other route type finishes at once.
                        if (RouteControlRepository.routeType == 4) {
                            if (RouteSettings.routeFlagI1 == 1) {
                                activity.showAlertDialog(activity.getString(R.string.Msg_Prompt), activity.getString(R.string.Msg_DoYouWantTakeSignature), activity.confirmRequestCode, false, false, activity.getString(R.string.Msg_Yes), activity.getString(R.string.Msg_No));
                            } else {
                                if (RouteSettings.routeFlagI1 == 2) {
                                    activity.startCapturePod();
                                } else {
                                    activity.finish();
                                }
                            }
                        } else {
                            activity.finish();
                        }
                    }
                } catch (Exception e) {
                    // Any exception inside the try is logged under the activity's class name, and
                    // the activity stays open.
                    AppHelper.logException("btnDone", e, activity.getClass().getSimpleName());
                }
                break;
            }
        }
    }
}
