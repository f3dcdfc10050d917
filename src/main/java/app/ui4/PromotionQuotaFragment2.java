/*
 * Shows a promotion's quota figures in a RecyclerView. Which promotion to use is read from static
 * state on PromotionDetailsMainV1: callingClass decides whether the entry at promoPosition comes
 * from customerPromoList as a PromotionDetail or from promoList as a SalesRecord, so that screen
 * must set these values before this view is created. onCreateView first reads the promotion's
 * product group rows into maps. It then reads the quota rows, formats quota, achieved and
 * remaining amounts, may add a capping value, and gives the rows and their column names to the
 * adapter. Each query block logs its own failure, so a failed product read still lets the quota
 * list load.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui5.PromoDetailsAdapter2;
import app.analytics.AnalyticsHelper;
import app.data.NumberFormatConfig;
import app.data.PromotionQuery;
import app.data.SalesRecord;
import app.model2.PromotionDetail;
import app.print.DrawableHelper;
import app.promo.quota.PromotionUtils;
import app.util4.DividerDecoration;
import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;
import androidx.core.content.ContextCompat;
import graphics.TintUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PromotionQuotaFragment2 extends Fragment {

    public View rootView;
    public RecyclerView quotaList;
    public ArrayList items;
    public PromoDetailsAdapter2 adapter;

    public PromotionQuotaFragment2() {
        // Required empty public constructor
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
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_promotion_details_quota, container, false);

        // One map per quota row, rebuilt on every view creation.
        items = new ArrayList();
        try {

            ArrayList productList = new ArrayList();
            HashMap<String, String> map;
            String[] listViewFromColumn = {"code", "items", "qty"};

            FragmentActivity mContext = getActivity();
            PromotionQuery promoDao = new PromotionQuery(mContext);
            Cursor promoProductCursor = null;
            // The three caller names listed read from the customer promotion list; any other
            // caller reads from promoList, which holds a different record type.
            if (PromotionDetailsMainV1.callingClass.equals("CustPromoList") ||
                    PromotionDetailsMainV1.callingClass.equals("PromotionSummary") ||
                    PromotionDetailsMainV1.callingClass.equals("QPSPromotion")) {
                // A PromotionDetail supplies groupIndex as the group key, while a SalesRecord
                // supplies priority.
                PromotionDetail promotiondetailobj = (PromotionDetail) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition);
                promoProductCursor = promoDao.getPromoProductGroup(promotiondetailobj.groupIndex, false);
            } else {
                SalesRecord salesrecord = (SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition);
                promoProductCursor = promoDao.getPromoProductGroup(salesrecord.priority, false);
            }

            // Offset into listViewFromColumn; the three puts below use the keys at 0, 1 and 2.
            int cardNosColumn = 0; // index

            String title = "ItemDescription";
            String fallbackTitle = "ItemDescriptionA";

            String language = AppHelper.language;

            // The two title columns swap when a language is set that is not the English label, so
            // ItemDescriptionA is read first; a null or empty language keeps the English order.
            if (language != null && language.length() != 0 &&
                    !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                title = "ItemDescriptionA";
                fallbackTitle = "ItemDescription";
            }

            if (promoProductCursor != null) {
                if (promoProductCursor.moveToFirst()) {
                    do {
                        map = new HashMap<String, String>();

                        String promoName = promoProductCursor.getString(promoProductCursor.getColumnIndex(title));
                        String productCode = null;

                        // Falls back to the other language's column when the preferred one is null
                        // or empty.
                        if (promoName == null || promoName.length() == 0) {
                            promoName = promoProductCursor.getString(promoProductCursor.getColumnIndex(fallbackTitle));
                        }

                        // Code and quantity are read by position, columns 2 and 6 of the result,
                        // not by name.
                        productCode = promoProductCursor.getString(2);

                        String productQty = promoProductCursor.getString(6);

                        map.put(listViewFromColumn[cardNosColumn], productCode); //code
                        map.put(listViewFromColumn[cardNosColumn + 1], promoName); //items
                        map.put(listViewFromColumn[cardNosColumn + 2], productQty); //qty

                        productList.add(map);
                    } while (promoProductCursor.moveToNext());
                }

                promoProductCursor.close();
            }
        } catch (Exception e) {
            AppHelper.logException("loadPromotionAssignmentData", e, getClass().getSimpleName());
        }

        quotaList = (RecyclerView) rootView.findViewById(R.id.rvPromotionQuota);

        try {
            String[] listViewFromColumn = {"Type", "PromotionQuota", "PromotionAchieved", "Remain"};
            HashMap<String, String> map;
            Cursor promotionCursor = null;
            // cursorType stays 0 unless the caller is neither a customer-list caller nor
            // OrderTaking, in which case it takes warehouseCode; only a value of 1 turns on the
            // capping check below.
            int cursorType = 0;
            FragmentActivity mContext = getActivity();
            PromotionQuery promoDao = new PromotionQuery(mContext);
            if (PromotionDetailsMainV1.callingClass.equals("CustPromoList") ||
                    PromotionDetailsMainV1.callingClass.equals("PromotionSummary") ||
                    PromotionDetailsMainV1.callingClass.equals("QPSPromotion")) {
                PromotionDetail promotiondetailobj = (PromotionDetail) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition);
                // PromotionDetail's depth, fieldCount, level and info fill the four query
                // parameters that a SalesRecord fills with sequenceNumber, lineNumber, status and
                // reference.
                promotionCursor = promoDao.getPromoQuota(promotiondetailobj.depth, promotiondetailobj.fieldCount, promotiondetailobj.level, promotiondetailobj.info);
            } else {
                if (!PromotionDetailsMainV1.callingClass.equals("OrderTaking")) {
                    SalesRecord salesrecord = (SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition);
                    cursorType = salesrecord.warehouseCode;
                    promotionCursor = promoDao.getPromoQuota(salesrecord.sequenceNumber, salesrecord.lineNumber, salesrecord.status, salesrecord.reference);
                } else {
                    // OrderTaking runs the same query but leaves cursorType at 0, so no capping
                    // value is looked up for it.
                    SalesRecord salesrecord = (SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition);
                    promotionCursor = promoDao.getPromoQuota(salesrecord.sequenceNumber, salesrecord.lineNumber, salesrecord.status, salesrecord.reference);
                }
            }
            if (promotionCursor != null) {
                if (promotionCursor.moveToFirst()) {
                    do {
                        map = new HashMap<String, String>();
                        String promoType = promotionCursor.getString(promotionCursor.getColumnIndex("Type"));
                        double quota = promotionCursor.getDouble(promotionCursor.getColumnIndex("PromotionQuota"));
                        double achieved = promotionCursor.getDouble(promotionCursor.getColumnIndex("PromotionAchieved"));

                        map.put(listViewFromColumn[0], promoType);
                        map.put(listViewFromColumn[1], AppUtils.formatDouble(quota, NumberFormatConfig.version));
                        map.put(listViewFromColumn[2], AppUtils.formatDouble(achieved, NumberFormatConfig.version));
                        // Remain is quota minus achieved; for example, quota 100 and achieved 35
                        // give 65, and the result is negative when achieved is larger than quota.
                        map.put(listViewFromColumn[3], AppUtils.formatDouble(quota - achieved, NumberFormatConfig.version));
                        if (cursorType == 1) {
                            SalesRecord salesrecord = (SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition);
                            // Uses the same promotion fields on every row, so every row gets the
                            // same cap.
                            double cappingValue = PromotionUtils.getCapQuota(getContext(),
                                    salesrecord.sequenceNumber, salesrecord.status,
                                    salesrecord.reference);
                            if (cappingValue > 0) {
                                // A positive cap switches to a five-column name array, and the
                                // adapter later receives that array. The capping header is also
                                // shown.
                                listViewFromColumn = new String[]{"Type", "PromotionQuota", "PromotionAchieved", "Remain", "Capping Value"};
                                map.put(listViewFromColumn[4], AppUtils.formatDouble(cappingValue, NumberFormatConfig.version));
                                rootView.findViewById(R.id.tvCappingValue).setVisibility(View.VISIBLE);
                            } else {
                                // A zero or negative cap hides the header and keeps four columns.
                                rootView.findViewById(R.id.tvCappingValue).setVisibility(View.GONE);
                            }
                        }

                        items.add(map);
                    } while (promotionCursor.moveToNext());
                }

                promotionCursor.close();

                // An empty result hides the list; when the cursor is null, the visibility and
                // adapter are left untouched.
                if (items.size() > 0) {
                    quotaList.setVisibility(View.VISIBLE);
                } else {
                    quotaList.setVisibility(View.GONE);
                }

                quotaList.setLayoutManager(new LinearLayoutManager(getActivity()));

                adapter = new PromoDetailsAdapter2();
                adapter.activity = getActivity();
                // The adapter reads each map by these names, so they must match the keys put into
                // the rows.
                adapter.columnNames = listViewFromColumn;
                adapter.rows = items;

                Drawable itemDecorator = ContextCompat.getDrawable(getActivity(),
                        R.drawable.rvdivider);

                DividerDecoration dividerItemDecoration = new DividerDecoration(itemDecorator);

                quotaList.addItemDecoration(dividerItemDecoration);

                quotaList.setAdapter(adapter);
            }
        } catch (Exception e) {
            AppHelper.logException("loadPromotionQuotaData", e, getClass().getSimpleName());
        }

        // Wraps and mutates the title background before tinting it with the app's primary colour,
        // so the tint does not carry over to other uses of the same drawable.
        TintUtils.setTint(DrawableHelper.wrap(rootView.findViewById(R.id.lstTitle).getBackground()).mutate(), VelmetixBaseActivity.appResources.
                getColor(R.color.xva_App_Primary_Color, null));
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logs the screen view with the class simple name as both arguments.
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
