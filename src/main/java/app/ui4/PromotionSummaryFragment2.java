/*
 * Lists the current customer's promotions that are not already among PromotionCalculator2's header
 * promotions. onCreateView inflates the layout, shows a loading dialog and starts a BackgroundTask
 * for this fragment on a new thread, then returns at once. The static loadUnappliedPromotions
 * rebuilds the promotions list from a PromotionQuery cursor. It passes each row it keeps to
 * addPromotion, which copies the row's columns into a PromotionDetail.
 */
package app.ui4;
import app.util4.AppUtils;
import app.util4.AppHelper;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.data.PromotionCalculator2;
import app.data.PromotionQuery;
import app.data.CustomerData;
import app.model2.PromotionDetail;
import app.model2.DocumentState;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class PromotionSummaryFragment2 extends Fragment {
    public ListView promoListView;
    public ProgressDialog loadingDialog;
    /**
     * Created with the fragment, so it is bound to the Looper of the thread that constructs it.
     */
    public final Handler handler = new Handler();
    public ArrayList promotions;
    public View rootView;
    public TextView itemCountText;
    public TextView valueText;
    public TextView noMatchText;
    public ArrayList promoItems;

    /**
     * Replaces fragment.promotions with a new list for CustomerData.customerId, passing 0 to
     * getPromotionList. The cursor is closed in finally, including after a logged failure.
     */
    public static void loadUnappliedPromotions(PromotionSummaryFragment2 fragment) {
        Cursor cursor = null;
        try {
            PromotionQuery promoDao = new PromotionQuery(fragment.getContext());
            fragment.promotions = new ArrayList();
            cursor = promoDao.getPromotionList(CustomerData.customerId, 0);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Only promotions not already in the header list are added
                        if (PromotionCalculator2.headerPromos.size() > 0) {
                            for (int r = 0; r < PromotionCalculator2.headerPromos.size(); r++) {
                                DocumentState hPlan = (DocumentState) PromotionCalculator2.headerPromos.get(r);
                                String promoCode = cursor.getString(cursor.getColumnIndex("PromotionCode"));
                                if (hPlan.itemName.equalsIgnoreCase(promoCode)) {
                                    break;
                                } else if (r + 1 == PromotionCalculator2.headerPromos.size()) {
                                    fragment.addPromotion(cursor);
                                }
                            }
                        } else {
                            // With no header promotions, every row is added.
                            fragment.addPromotion(cursor);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("setUnAppliedPromotionList", ex, fragment.getClass().getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Expects promotions to be non-null, as loadUnappliedPromotions sets it. Otherwise add throws,
     * the outer catch logs it, and the row is dropped.
     */
    public final void addPromotion(Cursor cursor) {
        PromotionDetail promoDet;

        try {
            promoDet = new PromotionDetail();

            promoDet.depth = cursor.getInt(cursor.getColumnIndex("PromotionPlanNumber"));
            promoDet.label = cursor.getString(cursor.getColumnIndex("PromotionCode"));
            promoDet.tag = cursor.getString(cursor.getColumnIndex("PromotionDescription"));
            promoDet.height = cursor.getInt(cursor.getColumnIndex("PromotionTypeCode"));
            promoDet.fieldCount = cursor.getInt(cursor.getColumnIndex("AllowPromotionQuota"));
            String toDate = cursor.getString(cursor.getColumnIndex("EndDate"));
            // EndDate is converted from yyyy-MM-dd HH:mm:ss to dd-MM-yyyy before being stored in
            // suffix.
            toDate = AppUtils.convertDateFormat(toDate, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy");
            promoDet.suffix = toDate;
            // A failure reading these two columns is logged on its own, and the promotion is still
            // added without them.
            try {
                promoDet.prefix = cursor.getString(cursor.getColumnIndex("ConditionType"));
                promoDet.info = cursor.getString(cursor.getColumnIndex("PromotionQuotaCode"));
            } catch (Exception ex) {
                AppHelper.logException("getCustPromotionDetails", ex, getClass().getSimpleName());
            }
            promotions.add(promoDet);
        } catch (Exception ex) {
            AppHelper.logException("getCustPromotionDetails", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.promotionsummary_fragment, container, false);
        promoListView = (ListView) rootView.findViewById(R.id.listView_PromoSummary);
        valueText = (TextView) rootView.findViewById(R.id.tvValue);
        itemCountText = (TextView) rootView.findViewById(R.id.tvNoOfItems);
        valueText.setText("Expiry");
        noMatchText = (TextView) rootView.findViewById(R.id.tvNoMatchItem);

        try {
            // Indeterminate and not cancelable, so the user waits until the background work ends
            // it.
            loadingDialog = ProgressDialog.show(getActivity(), "", this.getString(R.string.Msg_Loading), true, false);
            new Thread(new BackgroundTask(this, 0)).start();
        } catch (Exception ex) {
            AppHelper.logException("loadViewInThread", ex, getClass().getSimpleName());
        }
        return rootView;
    }
    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
