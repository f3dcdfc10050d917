/*
 * Handles a row click in one of two lists, chosen by the kind fixed at construction, and opens the
 * matching screen. Kind 0 treats the activity as the purchase invoice list. It passes the clicked
 * invoice as a parcelable extra and starts the details screen for a result under the list's sync
 * request code. Any other kind treats it as the survey list. It counts completed surveys through
 * the survey database and passes the survey id, the counts, the type and the whole list before
 * starting the survey screen.
 */
package app.ui3;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.evdenor.xnapppresales.forms.Survey;
import com.evdenor.xnapppresales.forms.SurveyListV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.inventory.PurchaseInvoiceDetailsActivity;
import com.evdenor.xnapppresales.forms.inventory.PurchaseInvoiceList;
import com.evdenor.xnapppresales.structures.PurchaseInvoiceDetails;
import com.evdenor.xnappsales.R;

import app.model2.SurveyItem;
import app.ui5.RowClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

public final class ItemClickListener extends RowClickListener {
    public final int kind;
    public final VelmetixBaseActivity activity;

    public ItemClickListener(int k, VelmetixBaseActivity activity) {
        this.kind = k;
        this.activity =  activity;
    }

    @Override
    public final void onRowClick(AdapterView parent, View view, int position) {
        VelmetixBaseActivity activity = this.activity;
        Intent intent;
        switch (kind) {
            case 0:
                PurchaseInvoiceList list = (PurchaseInvoiceList) activity;
                // Logs the clicked invoice's due date before navigating. The position indexes the
                // list's invoice items directly, so it must be within that list.
                AppHelper.writeLogWithLevel(2, "OnItemClickListener Doc#: " +
                                ((PurchaseInvoiceDetails) list.invoiceItems.get(position)).dueDate,
                        ItemClickListener.class.getSimpleName(), "NAV");
                intent = new Intent(list, PurchaseInvoiceDetailsActivity.class);


                int purchaseInvDetails_codeMark = PurchaseInvoiceDetailsActivity.DEFAULT_MODE;
                intent.putExtra("INVOICE_DETAILS", (Parcelable) list.invoiceItems.get(position));
                list.startActivityForResult(intent, list.REQUEST_SYNC);
                break;
            default:
                SurveyListV2 survey = (SurveyListV2) activity;
                intent = new Intent(survey, Survey.class);
                int mSurveyId = ((SurveyItem) survey.surveys.get(position)).surveyId;
                int mSurveyCount = survey.surveys.size();
                int mSurveyCode = Survey.defaultCode;
                intent.putExtra("surveyId", mSurveyId);
                intent.putExtra("Count", mSurveyCount);
                int mSurveyCompleted = 0;
                // Counts completed surveys by asking the survey database for each survey id's
                // status. For example, with three surveys of which two report completed,
                // surveyCompleted becomes 2.
                for (int j = 0; j < survey.surveys.size(); j++) {
                    if (survey.surveyDatabase.getSurveyStatus(((SurveyItem) survey.surveys
                            .get(j)).surveyId)) {
                        mSurveyCompleted += 1;
                    }
                }
                int mSurveysetCode = Survey.defaultCode;
                intent.putExtra("surveyCompleted",
                        mSurveyCompleted);
                intent.putExtra("Type", survey.surveyType);
                intent.putExtra("mylist", survey.surveys);
                // The extra keyed "false" carries whether the clicked survey is already completed.
                // It is false for an open survey and true after the completed message has been
                // shown. The survey screen opens in both cases.
                if (!survey.isSurveyCompleted(position)) {
                    intent.putExtra("false", false);
                } else {
                    MessageBuilder.create(survey, 0, 1, survey.getString(R.string.Msg_SurveyCompleted)).show();
                    intent.putExtra("false", true);
                }
                CommonMethods.startPendingIntent(survey, intent, 0);
                break;
        }
    }
}
