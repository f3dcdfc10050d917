/*
 * Dispatches a debounced click to one of four actions chosen by kind15, and casts target to the
 * host type that action expects. Because of that cast, kind15 and target must match, or the click
 * throws ClassCastException. Kind 0 opens the MMT collection screen with the collection summary's
 * amounts. Kind 1 locks or unlocks the clear-data check boxes. Kind 2 resets filter visibility and
 * returns the selected responses. Any other kind hides the keyboard and closes the comment dialog.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.m0_2;

import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.ClearDataActivity;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.FilterHierarchyV3;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.MMTCollection;

import java.util.ArrayList;

/**
 * Click handler shared by several screens; {@code kind15} selects which action runs.
 */
public final class ActionDispatchClick extends DebouncedClickListener {
    public final int kind15;
    public final Object target;

    /** @param target host instance the click acts on  @param kind15 selects the click action */
    public ActionDispatchClick(Object target, int kind15) {
        super(0);
        this.kind15 = kind15;
        this.target = target;
    }

    @Override
    public void onItemClicked(View view) {
        switch (this.kind15) {
            case 0: {
                AppHelper.writeLogWithLevel(Log.INFO, "Selected PaymentMethod : MMTCOLLECTION", ActionDispatchClick.class.getSimpleName(), "NAV");
                CollectionSummaryV1 collectionSummaryV1 = (CollectionSummaryV1) this.target;
                // In allocation mode nothing opens, but the navigation log line above is still
                // written.
                if (!collectionSummaryV1.isAllocation)
                    try {
                        // The screen opens only when checkPaymentModes(3) returns false.
                        if (!collectionSummaryV1.checkPaymentModes(3)) {
                            AppHelper.writeLogWithLevel(Log.INFO, "Loading MMT collection screen", collectionSummaryV1.getClass().getSimpleName(), "NAV");
                            Intent intent = new Intent(collectionSummaryV1, MMTCollection.class);
                            intent.putExtra("TotalBalanceAmount", collectionSummaryV1.totalBalanceAmount);
                            intent.putExtra("InvoiceAmt", collectionSummaryV1.invoiceAmount);
                            intent.putExtra("IS_FROM_COLLECTION", collectionSummaryV1.isFromCollection);
                            intent.putExtra("DOCUMENT_NUMBER", collectionSummaryV1.documentNoView.getText());
                            intent.putExtra("CreditBal", collectionSummaryV1.customerCreditBalance);
                            intent.putExtra("CCDId", collectionSummaryV1.ccdId);
                            // Code 111 goes with the launch. Any exception while reading the
                            // summary's fields or starting the screen is caught below, so a failed
                            // launch leaves the summary unchanged.
                            CommonMethods.startPendingIntent(collectionSummaryV1, intent, 111);
                        }
                    } catch (Exception exception) {
                        m0_2.z(collectionSummaryV1, "startMMTCollection", exception);
                    }
                break;
            }
            case 1: {
                ClearDataActivity clearDataActivity = (ClearDataActivity)this.target;
                // A checked update-database box clears the other three boxes and makes them
                // unclickable, so they cannot be combined with it. Unchecking it only restores
                // clickability, so the boxes stay unchecked.
                if (clearDataActivity.updateDbCheckBox.isChecked()) {
                    clearDataActivity.dbCheckBox.setChecked(false);
                    clearDataActivity.dbCheckBox.setClickable(false);
                    clearDataActivity.logsCheckBox.setChecked(false);
                    clearDataActivity.logsCheckBox.setClickable(false);
                    clearDataActivity.dataCheckBox.setChecked(false);
                    clearDataActivity.dataCheckBox.setClickable(false);
                    break;
                }
                clearDataActivity.dbCheckBox.setClickable(true);
                clearDataActivity.logsCheckBox.setClickable(true);
                clearDataActivity.dataCheckBox.setClickable(true);
                break;
            }
            case 2: {
                FiltersActivity filtersActivity = (FiltersActivity)this.target;
                // For every category, each filter entry and each of its children gets showAll
                // reset to its own enabled flag before the result is returned.
                for (int i = 0; i < filtersActivity.categoryList.size(); i++) {
                    ArrayList<DbCategoryBase> list = (ArrayList<DbCategoryBase>) FiltersActivity.getFilterList(((DbCategoryBase) filtersActivity.categoryList.get(i)).categoryKey);
                    for (DbCategoryBase dbCategoryBase : list) {
                        // A null or empty children list is skipped. The parent's own flag is set
                        // after its children.
                        if (dbCategoryBase.children != null && dbCategoryBase.children.size() > 0)
                            for (DbCategoryBase dbCategoryBase2 : (ArrayList<DbCategoryBase>) dbCategoryBase.children)
                                dbCategoryBase2.showAll = dbCategoryBase2.enabled;
                        dbCategoryBase.showAll = dbCategoryBase.enabled;
                    }
                }
                Intent intent = filtersActivity.getIntent();
                int j = FilterHierarchyV3.filterSize;
                // The chosen responses go back on the launching intent under "responseData" with
                // RESULT_OK, and then the screen finishes.
                intent.putParcelableArrayListExtra("responseData", filtersActivity.selectedResponses);
                filtersActivity.setResult(Activity.RESULT_OK, intent);
                filtersActivity.finish();
                break;
            }
            default: {
                CommentDialog2 commentDialog2 = (CommentDialog2)this.target;
                // Hiding the keyboard needs the comment input's window token. If that call throws,
                // the exception is logged and dismiss is not reached, so the dialog stays open.
                try {
                    ((InputMethodManager)commentDialog2.task.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(commentDialog2.commentInput.getWindowToken(), 0);
                    commentDialog2.dismiss();
                } catch (Exception exception) {
                    AppHelper.logException("onClick Done: ", exception, "TaskMain");
                }
                break;
            }
        }
    }
}
