/*
 * Click listener shared by nine row actions, picked by kind, each using the tapped position. The
 * actions are: a survey answer loop, launching stock-check details, a promotion click, a settings
 * volume change, batch-code group expansion with a keypad, item selection on a load check, editing
 * an expiry entry, a promotion slab message on an order summary, and selecting a stock list row.
 * Both constructors store only the target, position and kind. The target must have the type its
 * kind expects.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;

import app.data.LocationSettings;
import app.ui3.ItemListAdapter;
import app.ui4.ExpiryFragment;
import app.ui4.ExpiryListAdapter;
import app.ui4.StringHolder;
import app.ui5.StockListAdapter;
import app.ui5.SummaryItemAdapter;
import app.model2.CheckItem;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.GroupMode;
import app.util4.ProductLevel;
import com.evdenor.xnapppresales.common.SurveyData;
import com.evdenor.xnapppresales.forms.MerchandiseStockDetailsMainV1;
import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnapppresales.forms.Settings;
import com.evdenor.xnapppresales.forms.Survey;
import com.evdenor.xnapppresales.forms.inventory.LTItemBatchCodes;
import com.evdenor.xnapppresales.forms.inventory.Load_PI_Check;
import com.evdenor.xnapppresales.structures.SummaryItemDetails;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ItemClickHandler7 implements View.OnClickListener {
    public final Object target;
    public final int position;
    public final int kind;

    public ItemClickHandler7(int position, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        Object target = this.target;
        int position = this.position;
        switch (this.kind) {
            case 0:
                // The target must be a survey adapter whose survey list is indexed by position.
                Survey survey = ((SurveyExpandableAdapter) target).survey;
                try {
                    // Only when the first answer is not the literal text "null" is it copied into
                    // the comment and the loop child screen loaded. An empty answer list throws
                    // and is logged.
                    if (!((String) ((SurveyData) survey.surveyData.get(position)).answerList.get(0)).equals("null")) {
                        ArrayList arrayList = ((SurveyData) survey.surveyData.get(position)).answerList;
                        ((SurveyData) survey.surveyData.get(position)).comment = (String) arrayList.get(0);
                        Survey.loadLoopChildScreen(survey, position, survey.surveyData);
                    }
                }
                catch (Exception exception) {
                    AppHelper.logException("onClick-img capture", exception, ItemClickHandler7.class.getSimpleName());
                }
                break;
            case 1:
                StockCheckListAdapter stockCheckListAdapter = (StockCheckListAdapter) target;
                ProductLevel productLevel = stockCheckListAdapter.screen.toggleLevel;
                ProductLevel productLevel2 = ProductLevel.Item;
                // bl is false only at item level. Brand or line level sends true as BRAND_OR_ITEM.
                boolean bl = productLevel != productLevel2;
                Intent intent = new Intent(stockCheckListAdapter.screen, MerchandiseStockDetailsMainV1.class);
                intent.putExtra("BRAND_OR_ITEM", bl);
                GroupMode groupMode = stockCheckListAdapter.screen.defaultLevel;
                // CATEGORY_TYPE is 1 for Brand, 2 for Line and 0 for any other group mode.
                int n = groupMode == GroupMode.Brand ? 1 : (groupMode == GroupMode.Line ? 2 : 0);
                intent.putExtra("CATEGORY_TYPE", n);
                ProductLevel productLevel3 = stockCheckListAdapter.screen.toggleLevel;
                String string = "ID_NUMBER";
                // At brand or line level the ID_NUMBER comes from brandItems, and at item level
                // from items. At any other level no ID is sent. The stored id text is parsed with
                // Integer.valueOf.
                if (productLevel3 != ProductLevel.Brand && productLevel3 != ProductLevel.Line) {
                    if (productLevel3 == productLevel2) {
                        intent.putExtra(string, Integer.valueOf(((DataRecord2) stockCheckListAdapter.items.get(position)).code).intValue());
                    }
                } else {
                    intent.putExtra(string, Integer.valueOf(((TravelClaimRecord) stockCheckListAdapter.brandItems.get(position)).id).intValue());
                }
                intent.putExtra("MERCH_LOCATION_ID", stockCheckListAdapter.screen.locationId);
                CommonMethods.startPendingIntent(stockCheckListAdapter.screen, intent, 1);
                break;
            case 2:
                ((WeekSummaryAdapter) target).orderTaking.onPromotionItemClick(position);
                break;
            case 3:
                Settings settings = (Settings) target;
                // The row position is used directly as the volume index before the settings screen
                // closes.
                settings.audioManager.setStreamVolume( 2, position, 4);
                settings.finish();
                break;
            case 4:
                LTItemBatchCodes screen = (LTItemBatchCodes) target;
                // A previously expanded group is collapsed before the new one is handled; -1 means
                // none is open.
                if (screen.selectedChild != -1) {
                    screen.batchListView.collapseGroup(screen.selectedChild);
                }
                try {
                    screen.batchListView.getFirstVisiblePosition();
                    View childAt = screen.batchListView.getChildAt(0);
                    if (childAt != null) {
                        childAt.getTop();
                    }
                    // The tapped group is scrolled to the top and becomes the selected row. The
                    // keypad is loaded with that row's EnteredQty, trimmed to two decimals. A
                    // failure is logged and skips the rest of the keypad setup.
                    screen.batchListView.setSelectionFromTop(position, 0);
                    screen.selectedRow = position;
                    screen.setValue(AppUtils.convertDoubleToStrTrimZero(AppUtils.toDouble((String) ((HashMap) screen.batchRows.get(position)).get("EnteredQty")), 2));
                    // 0 is View.VISIBLE. The keypad is raised above the list so it is not hidden
                    // behind it.
                    screen.keypadLayout.setVisibility( 0);
                    screen.keypadLayout.bringToFront();
                } catch (Exception exception) {
                    AppHelper.logException("ProcessGroupExpand", exception, screen.getClass().getSimpleName());
                }
                // Tapping the open group again leaves it collapsed and hides the keypad. Example:
                // with group 2 open, tapping 2 resets selectedChild to -1, while tapping 3
                // collapses 2 and expands 3.
                if (screen.selectedChild != position) {
                    screen.batchListView.expandGroup(position);
                    screen.selectedChild = position;
                } else {
                    screen.selectedChild = -1;
                    screen.keypadLayout.setVisibility(View.GONE);
                }
                break;
            case 5:
                Load_PI_Check screen2 = ((ItemListAdapter) target).screen;
                // The keypad flag is set before selectItem, so the selection sees the keypad as
                // visible.
                screen2.keyPadVisible = true;
                screen2.selectItem(position);
                break;
            case 6:
                ExpiryListAdapter expiryAdapter = (ExpiryListAdapter) target;
                ExpiryFragment expiry = expiryAdapter.fragment;
                // Marks the form as editing the existing entry at this index rather than adding a
                // new one.
                expiry.isNewEntry = false;
                expiry.editIndex = position;
                expiry.batchNoEdit.setText(((StringHolder) expiryAdapter.items.get(position)).second);
                expiryAdapter.fragment.expiryDateEdit.setText(((StringHolder) expiryAdapter.items.get(position)).third);
                ExpiryFragment expiry2 = expiryAdapter.fragment;
                // The fourth field holds the reason id. The first entry in the reason list whose
                // key equals it is selected. If none matches, the spinner keeps its current
                // selection.
                Integer reasonId = Integer.valueOf(((StringHolder) expiryAdapter.items.get(position)).fourth);
                int i = 0;
                int reasonIndex = -1;
                try {
                    for (; i < expiry2.reasonList.size(); i++) {
                        if (((CheckItem) expiry2.reasonList.get(i)).key.equals(reasonId)) {
                            reasonIndex = i;
                            break;
                        }
                    }
                } catch (Exception exception) {
                    AppHelper.logException("getReasonNamePosition", exception, expiry2.getClass().getSimpleName());
                }
                if (reasonIndex != -1) {
                    expiryAdapter.fragment.reasonSpinner.setSelection(reasonIndex);
                }
                // The quantity comes from the entry's first field, the batch number from its
                // second and the expiry date from its third.
                expiryAdapter.fragment.expiryQtyEdit.setText(((StringHolder) expiryAdapter.items.get(position)).first);
                break;
            case 7:
                MMTCollectionItemCallback mMTCollectionItemCallback = ((SummaryItemAdapter) target).clickHandler;
                OrderSummaryV2 orderSummaryV2 = (OrderSummaryV2) mMTCollectionItemCallback.activity;
                try {
                    // Nothing happens when the summary was opened from the visit summary.
                    if (!orderSummaryV2.fromVisitSummary) {
                        orderSummaryV2.promoDetails = (SummaryItemDetails) OrderSummaryV2.summaryItems
                                .get(position);
                        // The next-slab message is shown only when promotion details are enabled
                        // and the item's unit price is positive. The dialog has an empty title and
                        // uses actionBackFromDetails as its action.
                        if (LocationSettings.promoDetailsEnabled == 1
                                && ((OrderSummaryV2) mMTCollectionItemCallback.activity).promoDetails.unitPrice > 0.0d) {
                            OrderSummaryV2 orderSummaryV23 = (OrderSummaryV2) mMTCollectionItemCallback.activity;
                            String title = "";
                            SummaryItemDetails summaryItemDetails = orderSummaryV23.promoDetails;
                            String nextSlabMessage =
                                    orderSummaryV23.getNextSlabMessage(summaryItemDetails.unitPrice, summaryItemDetails.packSize, summaryItemDetails.sku,
                                                    summaryItemDetails.color, summaryItemDetails.sequence);
                            orderSummaryV23.showAlertDialog(title, nextSlabMessage, orderSummaryV2.actionBackFromDetails, false, true, orderSummaryV2.getString(R.string.Msg_Ok),
                                    orderSummaryV2.getString(R.string.Msg_Cancel));
                        }
                    }
                } catch (Exception exception) {
                    AppHelper.logException( "onItemClick", exception,  MMTCollectionItemCallback.class.getSimpleName());
                }
                break;
            // Any kind above 7 forwards the row to the stock list's listener.
            default:
                ((StockListAdapter) target).listener.onRowSelected(position);
                break;
        }
    }

    /**
     * The second argument is ignored. The object is the same as one built with the other
     * constructor.
     */
    public ItemClickHandler7(Object target, Object unused, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }
}
