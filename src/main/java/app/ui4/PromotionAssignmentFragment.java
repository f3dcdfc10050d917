/*
 * Lists the products assigned to the currently selected promotion. The promotion comes from
 * PromotionDetailsMainV1's static state: the customer-promotion callers read customerPromoList,
 * and any other caller reads promoList, both indexed by promoPosition. The query goes by quota
 * code when one is present and by group otherwise. Each cursor row becomes a string map keyed by
 * the COLUMNS names, with the item name chosen by the app language. The maps are shown in a
 * RecyclerView through PromoOptionAdapter, and any exception during setup or loading is logged
 * instead of thrown.
 */
package app.ui4;
import app.util4.AppUtils;
import app.util4.AppHelper;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsHelper;
import app.data.PromotionQuery;
import app.data.SalesRecord;
import app.model2.PromotionDetail;
import app.print.DrawableHelper;
import app.ui5.PromoOptionAdapter;
import app.util4.DividerDecoration;
import graphics.TintUtils;

import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PromotionAssignmentFragment extends Fragment {

    public View rootView;
    public RecyclerView recyclerView;
    public int promoGroup = 0;
    public int promoCode = 0;
    public int promoLevel = 0;
    /**
     * Holds one HashMap<String, String> per cursor row, keyed by the COLUMNS names. It is appended
     * to by loadAssignments and handed to the adapter as is.
     */
    public ArrayList rows;
    public PromoOptionAdapter assignmentAdapter;

    public PromotionAssignmentFragment() {

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_promotion_details_assignment, container, false);

        try{
            rows = new ArrayList<>();
            recyclerView = rootView.findViewById(R.id.rvPromoDetialsAssigmnet);
            // Snapshots of the static promotion values taken each time the view is created.
            promoGroup = PromotionDetailsMainV1.slabPromoNumber;
            promoCode = PromotionDetailsMainV1.assignmentQuota;
            promoLevel = PromotionDetailsMainV1.assignmentGroup;
            // Tint the header with the primary color
            TintUtils.setTint(DrawableHelper.wrap(rootView.findViewById(R.id.lstTitle).getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            // Must run after recyclerView has been looked up, because it sets that view's layout
            // manager, decoration and adapter.
            loadAssignments();

        } catch(Exception e){
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }

        return rootView;
    }
    public final void loadAssignments(){
        try {
            // The same array fixes the map keys and is passed to PromoOptionAdapter, so the key
            // order here is the column order the adapter receives.
            String[] COLUMNS = new String[]{"code","items","qty", "uom", "groupNumber", "condition"};
            Cursor res;
            PromotionQuery dbh = new PromotionQuery(getActivity());
            // The three named callers select the PromotionDetail list, and any other name selects
            // the SalesRecord list. A null callingClass throws here, and the outer catch logs it.
            if (PromotionDetailsMainV1.callingClass.equals("CustPromoList") || PromotionDetailsMainV1.callingClass.equals("PromotionSummary") || PromotionDetailsMainV1.callingClass.equals("QPSPromotion")) {
                // An empty or null info means no quota code, so the query uses groupIndex.
                // Otherwise info is used as the quota code.
                if (((PromotionDetail) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).info== null || ((PromotionDetail) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).info.length() == 0)
                    res = dbh.getPromoProductGroup(((PromotionDetail) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).groupIndex,false);
                else res = dbh.getPromoProductGroupByQuotaCode(((PromotionDetail) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).info,false);
            } else {
                // Same rule for the SalesRecord list: an empty or null reference queries by
                // priority, otherwise by reference as the quota code.
                if (((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).reference== null || ((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).reference.length() == 0)
                    res = dbh.getPromoProductGroup(((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).priority,false);
                else res = dbh.getPromoProductGroupByQuotaCode(((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).reference, false);
            }

            String name = "ItemDescription";
            String optionalName = "ItemDescriptionA";
            // Any non-empty language that is not the English label (compared ignoring case)
            // prefers ItemDescriptionA. Example: language "ar" reads ItemDescriptionA first, while
            // a blank language reads ItemDescription first. Each row falls back to the other
            // column when the preferred one is null or empty.
            if(AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                name = "ItemDescriptionA";
                optionalName = "ItemDescription";
            }
            // A null cursor leaves the RecyclerView without an adapter and with its visibility
            // unchanged.
            if(res != null) {
                if (res.moveToFirst()) {
                    do {
                        HashMap<String, String> map = new HashMap<>();
                        String itemName =  res.getString(res.getColumnIndex(name));
                        if(itemName == null || itemName.length() == 0) itemName =  res.getString(res.getColumnIndex(optionalName));
                        // Code, quantity and unit are read by column position (2, 6 and 5), so
                        // they depend on the column order of the promotion queries.
                        String itemCode = res.getString(2);
                        String itemQty = res.getString(6);
                        String itemUom = res.getString(5);
                        String condition = "AND";
                        // A zero quantity marks the item as an alternative. Example: qty "0" gives
                        // "OR", while qty "3" gives "AND".
                        if(AppUtils.toInt(itemQty) == 0) condition = "OR";
                        map.put(COLUMNS[0], itemCode);
                        map.put(COLUMNS[1], itemName);
                        map.put(COLUMNS[2], itemQty);
                        map.put(COLUMNS[3], itemUom);
                        map.put(COLUMNS[4], res.getString(res.getColumnIndex("GroupNumber")));
                        map.put(COLUMNS[5], condition);
                        rows.add(map);
                    }
                    while (res.moveToNext());
                }
                res.close();

                // An empty result hides the list entirely instead of showing an empty one.
                if (rows.size() > 0) recyclerView.setVisibility(View.VISIBLE);
                else recyclerView.setVisibility(View.GONE);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                assignmentAdapter = new PromoOptionAdapter(getActivity(), COLUMNS, rows);
                Drawable divider = ContextCompat.getDrawable(getActivity(), R.drawable.rvdivider);
                DividerDecoration dividerItemDecoration = new DividerDecoration(divider);
                recyclerView.addItemDecoration(dividerItemDecoration);
                recyclerView.setAdapter(assignmentAdapter);
            }
        }catch (Exception e){
            AppHelper.logException("loadPromotionAssignmentData", e, getClass().getSimpleName());
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
