/*
 * Routes a row click to one of nine list adapters. Each branch casts the shared target to the
 * adapter type that matches kind and acts on the row at position. The actions open a merchandise
 * details screen, load an expiry batch into its edit form, show a return row's images, select or
 * replace rows in inventory and load screens, advance a survey loop, remove a filter entry or
 * report a selected empties row. kind, target and position are fixed at construction, so each
 * listener serves one row and one action. A target of the wrong type for its kind fails with a
 * ClassCastException.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evdenor.xnapppresales.common.SurveyData;
import com.evdenor.xnapppresales.forms.MerchandiseStockDetailsExpiry;
import com.evdenor.xnapppresales.forms.MerchandiseStockDetailsMainV1;
import com.evdenor.xnapppresales.forms.ReturnSummary;
import com.evdenor.xnapppresales.forms.Survey;
import com.evdenor.xnapppresales.forms.inventory.InventoryCheck;
import com.evdenor.xnapppresales.forms.inventory.LoadTransfer;
import com.evdenor.xnappsales.R;

import app.ui5.CollectionFilterAdapter;
import app.ui5.EmptiesStockAdapter;
import app.print.ReportRow;
import app.ui3.InventoryCheckAdapter;
import app.ui3.LoadTransferAdapter;
import app.ui3.StockItem;
import app.ui4.ImageDialogFragment;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.GroupMode;
import app.util4.MessageBuilder;
import app.util4.ProductLevel;

import java.util.ArrayList;
import java.util.HashMap;

public final class ClickDispatcher implements android.view.View.OnClickListener {
    /**
     * Picks the branch in onClick. Kinds 0 to 7 have their own branches, and every other value
     * takes the default branch, including the 8 set by the empties constructor.
     */
    public final int kind;
    public final Object target;
    public final int position;

    /**
     * Row click for an empties stock list: kind 8 reaches the default branch, which reports the
     * position to the adapter's listener.
     */
    public ClickDispatcher(EmptiesStockAdapter adapter, StockItem item, int position) {
        kind = 8;
        target = adapter;
        this.position = position;
    }

    /**
     * In the general form, i picks the branch and obj must be the adapter type that branch casts
     * to; for example, kind 4 needs an InventoryCheckAdapter.
     */
    public ClickDispatcher(int position, int i, Object obj) {
        kind = i;
        target = obj;
        this.position = position;
    }

    public final void onClick(View view) {
        SurveyData surveyData;
        Survey surveyScreen;
        MerchReplenishListAdapter merchAdapter;
        ProductLevel productLevel;
        LoadTransferAdapter transferAdapter;
        InventoryCheckAdapter inventory;
        boolean isBrandOrItem;
        MerchandiseExpiryAdapter expiryAdapter;
        int pos = position;
        switch (kind) {
            default:
                ((EmptiesStockAdapter) target).listener.onRowSelected(pos);
                break;
            case 0:
                surveyScreen = ((SurveyExpandableAdapter)target).survey;
                try
                {
                    // Goes on only when the row's first answer is not the literal text "null". An
                    // empty answer list or a bad position throws, the exception is logged below,
                    // and the comment is left unchanged.
                    if(!((String)((SurveyData)surveyScreen.surveyData.get(pos)).answerList.get(0)).equals("null"))
                    {
                        surveyData = (SurveyData)surveyScreen.surveyData.get(pos);
                        // The first answer becomes the row's comment before the loop child screen
                        // is loaded from the same survey data.
                        surveyData.comment = (String)surveyData.answerList.get(0);
                        Survey.loadLoopChildScreen(surveyScreen, pos, surveyScreen.surveyData);
                    }
                }
                catch(Exception exc)
                {
                    AppHelper.logException("onClick-img capture", exc, ClickDispatcher.class.getSimpleName());
                }
                break;
            case 1:
                merchAdapter = (MerchReplenishListAdapter)target;
                productLevel = merchAdapter.activity.viewLevel;
                ProductLevel itemLevel = ProductLevel.Item;
                // BRAND_OR_ITEM is true for any level except Item, so Brand and Line both send
                // true.
                isBrandOrItem = productLevel != itemLevel;
                Intent detailsIntent = new Intent(merchAdapter.activity, MerchandiseStockDetailsMainV1.class);
                detailsIntent.putExtra("BRAND_OR_ITEM", isBrandOrItem);
                GroupMode groupMode = merchAdapter.activity.configLevel;
                // CATEGORY_TYPE encodes the configured grouping: Brand gives 1, Line gives 2 and
                // any other mode gives 0.
                int categoryType = 0;
                if(groupMode == GroupMode.Brand) {
                    categoryType = 1;
                } else if(groupMode == GroupMode.Line) {
                    categoryType = 2;
                }
                detailsIntent.putExtra("CATEGORY_TYPE", categoryType);
                detailsIntent.putExtra("SCREEN_TYPE", 2);
                ProductLevel pLevel = merchAdapter.activity.viewLevel;
                // ID_NUMBER comes from the brands list at Brand or Line level and from the items
                // list's code at Item level. Any other level adds no ID_NUMBER extra.
                if (pLevel == ProductLevel.Brand || pLevel == ProductLevel.Line) {
                    detailsIntent.putExtra("ID_NUMBER", Integer.valueOf(((TravelClaimRecord) merchAdapter.brands.get(pos)).id).intValue());
                } else if(pLevel == itemLevel) {
                    detailsIntent.putExtra("ID_NUMBER", Integer.valueOf(((DataRecord2) merchAdapter.items.get(pos)).code).intValue());
                }
                detailsIntent.putExtra("MERCH_LOCATION_ID", merchAdapter.activity.locationId);
                CommonMethods.startPendingIntent(merchAdapter.activity, detailsIntent, 1);
                break;
            case 2:
                expiryAdapter = (MerchandiseExpiryAdapter)target;
                MerchandiseStockDetailsExpiry detailsExpiry = expiryAdapter.expiryScreen;
                // Puts the expiry screen into edit mode for the batch at pos before its fields are
                // filled from that batch.
                detailsExpiry.isAdding = false;
                detailsExpiry.editIndex = pos;
                detailsExpiry.batchNoField.setText(((TextValueHolder) expiryAdapter.batches.get(pos)).third);
                expiryAdapter.expiryScreen.expiryDateField.setText(((TextValueHolder) expiryAdapter.batches.get(pos)).fourth);
                MerchandiseStockDetailsExpiry detailsExpiry2 = expiryAdapter.expiryScreen;
                // The batch's fifth field is taken as the reason id. It is compared by equals with
                // each reason item's value, so a value matches only if it is an equal Integer.
                Integer reasonId = Integer.valueOf(((TextValueHolder) expiryAdapter.batches.get(pos)).fifth);
                // -1 means no match, and the spinner then keeps its current selection. Example:
                // reason values 3, 7 and 9 with a reason id of 7 stop the loop at x = 1 and select
                // position 1.
                int itemPos = -1;
                try {
                    int x = 0;
                    while (true) {
                        if (x < detailsExpiry2.reasonItems.size()) {
                            if (((IndexHolder2) detailsExpiry2.reasonItems.get(x)).value.equals(reasonId)) {
                                itemPos = x;
                                break;
                            }
                            x++;
                        }
                        else
                            break;
                    }
                } catch (Exception e) {
                    AppHelper.logException("getReasonNamePosition", e, detailsExpiry2.getClass().getSimpleName());
                }
                if(itemPos != -1)
                    expiryAdapter.expiryScreen.reasonSpinner.setSelection(itemPos);
                expiryAdapter.expiryScreen.expiryQtyField.setText(((TextValueHolder) expiryAdapter.batches.get(pos)).second);
                break;
            case 3:
                ReturnSummaryAdapter returnAdapter = (ReturnSummaryAdapter)target;
                ValueHolder2 adapterHandler = returnAdapter.handler;
                ArrayList summaryItems = returnAdapter.summary.pendingItems;
                ReturnSummary summaryScreen = (ReturnSummary)((UiRunnable)adapterHandler.value).target;
                try {
                    // Column 9 of the pending row holds the image paths, and column 8 holds the
                    // dialog title.
                    String imagePaths = (String)((HashMap)summaryItems.get(pos)).get(summaryScreen.columnNames[9]);
                    if(imagePaths != null) {
                        // Splits on semicolons and drops the spaces around them, so "a.jpg ;
                        // b.jpg" gives "a.jpg" and "b.jpg". An empty string gives one empty part,
                        // which shows neither a dialog nor a message.
                        String[] imageParts = imagePaths.split("\\s*;\\s*");
                        if(imageParts != null && !imageParts[0].equalsIgnoreCase("")) {
                            String imageTitle = (String) ((HashMap) summaryItems.get(pos)).get(summaryScreen.columnNames[8]);
                            FragmentManager parentManager = summaryScreen.getSupportFragmentManager();
                            DialogFragment imageDialog = ImageDialogFragment.newInstance(imageParts, imageTitle);
                            imageDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ImageDialogFragmentStyle);
                            imageDialog.show(parentManager, "ImageViewDlg");
                        }
                    } else {
                        // A row with no value in the image column gets the image popup message
                        // instead.
                        MessageBuilder.create(summaryScreen, 1, 1, summaryScreen.getString(R.string.msg_image_popup)).show();
                    }
                }
                catch (Exception exc2) {
                    AppHelper.logException("onImageClickClick", exc2, "Empties");
                }
                break;
            case 4:
                inventory = (InventoryCheckAdapter)target;
                InventoryCheck checkActivity =  inventory.check;

                // The keyboard is hidden only when a view has focus, because that view's window
                // token is needed for the call.
                if (checkActivity.getCurrentFocus() != null) {
                    ((InputMethodManager) checkActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(checkActivity.getCurrentFocus().getWindowToken(), 0);
                }
                // Selects the row before replacing the item with the visible row at the same
                // position.
                checkActivity.selectItem(pos);
                checkActivity.replaceItem((ReportRow) checkActivity.visibleItems.get(pos));
                break;
            case 5:
                transferAdapter = (LoadTransferAdapter)target;
                LoadTransfer transfer = transferAdapter.transfer;
                // The keypad flag is set before selectRow runs for the row.
                transfer.keypadShown = true;
                transfer.selectRow(pos);
                break;
            case 6:
                app.ui4.LoadTransferAdapter selectionAdapter = (app.ui4.LoadTransferAdapter)target;
                selectionAdapter.fragment.performClickOperation(pos);
                // After the fragment handles the click, the list is refreshed, the row is placed
                // at the top and then smooth-scrolled to.
                selectionAdapter.fragment.adapter.notifyDataSetChanged();
                selectionAdapter.fragment.listView.setSelectionFromTop(pos, 0);
                selectionAdapter.fragment.listView.smoothScrollToPosition(pos);
                break;
            case 7:
                ((CollectionFilterAdapter)target).listener.removeItem(pos);
                break;
        }
    }
}
