/*
 * Shows the quota, achieved and remaining figures for each type of the promotion selected in
 * PromotionDetailsMainV1, with an optional capping column. onCreateView reads callingClass to
 * decide which static list holds the selected promotion and takes the record at promoPosition. It
 * then asks PromotionQuery for that promotion's quota cursor. Each cursor row becomes a map keyed
 * by quotaKeys, and the maps go to a PromoQuotaAdapter on a RecyclerView with a divider. The title
 * background is tinted with the app primary color whether or not loading succeeded.
 */
package app.ui4;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsHelper;
import app.data.PromotionQuery;
import app.data.SalesRecord;
import app.data.StartupLoader;
import app.model2.PrintSettings;
import app.print.DrawableHelper;
import app.promo.quota.PromotionUtils;
import app.ui5.PromoQuotaAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.DividerDecoration;

import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PromoLocationQuotaFragment extends Fragment {

    public View rootView;
    public RecyclerView quotaList;
    /**
     * Rows in cursor order; every map uses the same keys that are given to the adapter.
     */
    public ArrayList quotaRows;
    public PromoQuotaAdapter quotaAdapter;

    public PromoLocationQuotaFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String param1 = getArguments().getString("param1");
            String param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_promo_details_location_quota,
                container, false);

        quotaRows = new ArrayList();

        quotaList = (RecyclerView) rootView.findViewById(R.id.rvPromotionLocationQuota);

        try {

            // Grows to five keys only when the capping header is turned on below, so index 4
            // exists only in that case.
            String quotaKeys[] = {"Type", "PromotionQuota", "PromotionAchieved", "Remain"};
            Cursor cursor = null;

            PromotionQuery promoQuery = new PromotionQuery(getActivity());

            // Copied from the selected record's itemCount or warehouseCode. The value 1 enables
            // capping handling for both the header and each row.
            int warehouseId = 0;
            double quota = 0;

            // "CustPromoList" and "PromotionSummary" read PrintSettings from customerPromoList and
            // use depth, level and info for the lookups. "OrderTaking" and any other value read
            // SalesRecord from promoList and use sequenceNumber, status and reference.
            if (PromotionDetailsMainV1.callingClass.equals("CustPromoList")) {

                PrintSettings print = (PrintSettings) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition);

                warehouseId = print.itemCount;

                if (warehouseId == 1) {
                    // The header and the fifth key are added only when getCapQuota returns
                    // something other than -1.0 for this promotion.
                    if (PromotionUtils.getCapQuota(getContext(), print.depth, print.level, print.info) != -1.0) {
                        rootView.findViewById(R.id.tvCappingValue).setVisibility(View.VISIBLE);
                        quotaKeys = new String[]{"Type", "PromotionQuota", "PromotionAchieved", "Remain", "Capping Value"};
                    }
                }

                cursor = promoQuery.getPromoLocationQuota(print.depth, print.level, print.info);
            } else if (PromotionDetailsMainV1.callingClass.equals("OrderTaking")) {
                SalesRecord record = (SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition);
                warehouseId = record.warehouseCode;

                if (warehouseId == 1) {
                    if (PromotionUtils.getCapQuota(getContext(), record.sequenceNumber, record.status, record.reference) != -1.0) {
                        rootView.findViewById(R.id.tvCappingValue).setVisibility(View.VISIBLE);
                        quotaKeys = new String[]{"Type", "PromotionQuota", "PromotionAchieved", "Remain", "Capping Value"};
                    }
                }

                cursor = promoQuery.getPromoLocationQuota(record.sequenceNumber, record.status, record.reference);
            } else if (PromotionDetailsMainV1.callingClass.equals("PromotionSummary")) {
                PrintSettings print = (PrintSettings) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition);
                warehouseId = print.itemCount;

                if (warehouseId == 1) {
                    if (PromotionUtils.getCapQuota(getContext(), print.depth, print.level, print.info) != -1.0) {
                        rootView.findViewById(R.id.tvCappingValue).setVisibility(View.VISIBLE);
                        quotaKeys = new String[]{"Type", "PromotionQuota", "PromotionAchieved", "Remain", "Capping Value"};
                    }
                }

                cursor = promoQuery.getPromoLocationQuota(print.depth, print.level, print.info);
            } else {
                SalesRecord record = (SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition);
                warehouseId = record.warehouseCode;

                if (warehouseId == 1) {
                    if (PromotionUtils.getCapQuota(getContext(), record.sequenceNumber, record.status, record.reference) != -1.0) {
                        rootView.findViewById(R.id.tvCappingValue).setVisibility(View.VISIBLE);
                        quotaKeys = new String[]{"Type", "PromotionQuota", "PromotionAchieved", "Remain", "Capping Value"};
                    }
                }

                cursor = promoQuery.getPromoLocationQuota(record.sequenceNumber, record.status, record.reference);
            }

            String type;
            double used = 0;
            double cap;

            // A null cursor leaves the list with no adapter, layout manager or divider.
            if (cursor != null) {
                try {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap quotaMap = new HashMap();
                        type = cursor.getString(cursor.getColumnIndex("Type"));
                        quota = cursor.getDouble(cursor.getColumnIndex("PromotionQuota"));
                        used = cursor.getDouble(cursor.getColumnIndex("PromotionAchieved"));
                        // Remaining is kept at zero or above, and achieved is held at the quota to
                        // match. Quota 100 with 130 achieved shows 100 achieved and 0 remaining;
                        // quota 100 with 40 achieved shows 40 and 60.
                        double remain = quota - used;
                        if (remain < 0) {
                            remain = 0;
                            used = quota;
                        }
                        quotaMap.put(quotaKeys[0], type);
                        quotaMap.put(quotaKeys[1], AppUtils.formatDouble(quota, StartupLoader.version));
                        quotaMap.put(quotaKeys[2], AppUtils.formatDouble(used, StartupLoader.version));
                        quotaMap.put(quotaKeys[3], AppUtils.formatDouble(remain, StartupLoader.version));

                        if (warehouseId == 1) {

                            // Each row's own CapQuota column is read; a row value of -1.0 leaves
                            // the capping entry out of that row's map.
                            cap = cursor.getDouble(cursor.getColumnIndex("CapQuota"));

                            if (cap != -1.0) {
                                quotaMap.put(quotaKeys[4], AppUtils.formatDouble(cap, StartupLoader.version));
                            }
                        }


                        quotaRows.add(quotaMap);
                    } while (cursor.moveToNext());
                }
                } finally {
                    // The finally closes the cursor even when reading a column throws partway
                    // through.
                    cursor.close();
                }

                // An empty result hides the list instead of showing a blank one.
                if (quotaRows.size() > 0) {
                    quotaList.setVisibility(View.VISIBLE);
                } else {
                    quotaList.setVisibility(View.GONE);
                }

                quotaList.setLayoutManager(new LinearLayoutManager(getActivity()));
                PromoQuotaAdapter adapter = new PromoQuotaAdapter();
                adapter.activity = getActivity();
                // keys is the possibly widened quotaKeys, so the adapter receives the capping key
                // exactly when the header was made visible.
                adapter.keys = quotaKeys;
                adapter.items = quotaRows;
                quotaAdapter = adapter;

                Drawable dividerDrawable = androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.rvdivider);
                RecyclerView.ItemDecoration dividerItemDecoration = new DividerDecoration(dividerDrawable);
                // A new divider decoration is added on every view creation.
                quotaList.addItemDecoration(dividerItemDecoration);

                quotaList.setAdapter(quotaAdapter);
            }

        } catch (Exception ex) {
            AppHelper.logException("loadPromoLocationQuotaData", ex, this.getClass().getSimpleName());
        }

        // Runs outside the try, so the title tint is applied even when loading failed.
        DrawableHelper.setTint(DrawableHelper.wrap(rootView.findViewById(R.id.lstTitle).getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
