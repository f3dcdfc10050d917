/*
 * Shows the quantity ranges of the promotion selected in PromotionDetailsMainV1 as a divided
 * RecyclerView. onCreateView inflates the layout and tints the range background with the primary
 * colour. It then calls loadPromotionData, which picks a query from callingClass and the selected
 * entry's quota code. Each cursor row becomes a map keyed by the active column names, and the maps
 * go to PromoDetailsAdapter3. AppSettings.promoRangeMode decides between an eight-key range layout
 * and a six-key value layout. The fragment reads static list, position and caller state from
 * PromotionDetailsMainV1, so that state must be set before the view is created. getRangeValue is a
 * separate single-value lookup.
 */
package app.ui4;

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

import app.analytics.AnalyticsHelper;
import app.data.AppSettings;
import app.data.NumberFormatConfig;
import app.data.PresalesLoader;
import app.data.PromotionQuery;
import app.data.SalesRecord;
import graphics.TintUtils;
import app.model2.PromotionDetail;
import androidx.core.content.ContextCompat;
import app.print.DrawableHelper;
import app.ui5.PromoDetailsAdapter3;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.DividerDecoration;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PromotionDetailsFragment extends Fragment {
    public View rootView;
    public RecyclerView rangeList;
    /**
     * One HashMap per cursor row, keyed by the active column names; created in onCreateView before
     * loading.
     */
    public ArrayList rangeRows;
    public PromoDetailsAdapter3 adapter;
    /**
     * Holds the PromotionTypeCode of the last row read and is passed to the adapter, so with
     * several rows only the last row's code reaches it.
     */
    public int promotionType;

    public PromotionDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Both string arguments are read, but their values are not stored.
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_promotion_details_min_max, container, false);
        VelmetixPreSalesMain application = (VelmetixPreSalesMain) getActivity().getApplicationContext();
        Drawable drawable = rootView.findViewById(R.id.linMinMax).getBackground();
        // mutate gives this background its own drawable state, so the tint does not spread to
        // other views sharing the same drawable.
        Drawable wrapDrawable = DrawableHelper.wrap(drawable).mutate();
        int color = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null);
        TintUtils.setTint(wrapDrawable, color);
        // Must exist before loadPromotionData, which clears and fills it.
        rangeRows = new ArrayList();
        loadPromotionData();
        return rootView;
    }

    public final void loadPromotionData() {
        String[] relColumn, valueColumns;
        Cursor cursor = null;
        rangeList = rootView.findViewById(R.id.rvPromotionDetailsRange);
        try {
            rangeRows.clear();
            relColumn = new String[]{"min", "uomMin", "max", "promo", "uomPromo", "repeat", "promoPlanNumber", "exclusionOption"};
            valueColumns = new String[]{"min", "uomMin", "promo", "uomPromo", "promoPlanNumber", "exclusionOption"};
            // A nonzero promoRangeMode picks the eight keys that include max and repeat; zero
            // picks the six-key value layout.
            String[] column = (AppSettings.promoRangeMode != 0) ? relColumn : valueColumns;
            FragmentActivity activity = getActivity();
            PromotionQuery promotionDao = new PromotionQuery(activity);

            // The customer-side callers index customerPromoList of PromotionDetail entries; every
            // other caller indexes promoList of SalesRecord. Both use promoPosition.
            if ((PromotionDetailsMainV1.callingClass.equals("CustPromoList")
                    || PromotionDetailsMainV1.callingClass.equals("PromotionSummary")
                || PromotionDetailsMainV1.callingClass.equals("QPSPromotion"))) {
                // A non-empty info string queries ranges by quota code; a null or empty one falls
                // back to the assignment query by depth.
                if (((PromotionDetail) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).info != null
                        && ((PromotionDetail) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).info.length() != 0) {
                    cursor = promotionDao.getPromoRangeWithQuotaCode(((PromotionDetail) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).info);
                } else {
                    cursor = promotionDao.getPromoAssignment(((PromotionDetail) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).depth);
                }
            } else if (((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).reference != null
                    && ((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).reference.length() != 0) {
                // Same rule for SalesRecord: a non-empty reference queries by quota code,
                // otherwise sequenceNumber drives the assignment query.
                cursor = promotionDao.getPromoRangeWithQuotaCode(((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).reference);
            } else {
                cursor = promotionDao.getPromoAssignment(((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).sequenceNumber);
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> map = new HashMap<String, String>();
                        // A RepeatingRange of "1" shows as "Yes" and any other value as "No"; a
                        // null value throws, and the whole load is logged and abandoned.
                        String rowId = cursor.getString(cursor.getColumnIndex("RepeatingRange"));
                        rowId = (rowId.equals("1")) ? "Yes" : "No";
                        // A RangeBasis of 2 shows the amount label in place of QualificationUOM,
                        // in both layouts.
                        int rangeBasis = cursor.getInt(cursor.getColumnIndex("RangeBasis"));
                        promotionType = cursor.getInt(cursor.getColumnIndex("PromotionTypeCode"));
                        if (AppSettings.promoRangeMode != 0) {
                            // Amounts are formatted to NumberFormatConfig.decimalPlaces, e.g. 5
                            // with 2 places is formatted with two decimals.
                            map.put(column[0], AppUtils.formatDouble(cursor.getDouble(cursor.getColumnIndex("RangeLow")), NumberFormatConfig.decimalPlaces));

                            if (rangeBasis == 2)
                                map.put(column[1], getString(R.string.LblText_Promo_UOM_Amt));
                            else
                                map.put(column[1], cursor.getString(cursor.getColumnIndex("QualificationUOM")));

                            map.put(column[2], AppUtils.formatDouble(cursor.getDouble(cursor.getColumnIndex("RangeHigh")), NumberFormatConfig.decimalPlaces));
                            map.put(column[3], AppUtils.formatDouble(cursor.getDouble(cursor.getColumnIndex("PromotionAmount")), NumberFormatConfig.decimalPlaces));

                            // In the range layout, type 1 shows the amount label, type 2 a percent
                            // sign, and any other type, including 5 and 6, its AssignmentUOM.
                            if (promotionType == 1) {
                                map.put(column[4], getString(R.string.LblText_Promo_UOM_Amt));
                            } else if (promotionType == 2) {
                                map.put(column[4], "%");
                            } else {
                                map.put(column[4], cursor.getString(cursor.getColumnIndex("AssignmentUOM")));
                            }

                            map.put(column[5], rowId);
                            map.put(column[6], cursor.getString(cursor.getColumnIndex("PromotionPlanNumber")));
                            map.put(column[7], cursor.getString(cursor.getColumnIndex("ExclusionOption")));
                        } else {
                            // The value layout has no RangeHigh or repeat, so its keys shift down:
                            // column[2] holds PromotionAmount and column[3] the promotion unit.
                            map.put(column[0], AppUtils.formatDouble(cursor.getDouble(cursor.getColumnIndex("RangeLow")), NumberFormatConfig.decimalPlaces));

                            if (rangeBasis == 2)
                                map.put(column[1], getString(R.string.LblText_Promo_UOM_Amt));
                            else
                                map.put(column[1], cursor.getString(cursor.getColumnIndex("QualificationUOM")));

                            map.put(column[2], AppUtils.formatDouble(cursor.getDouble(cursor.getColumnIndex("PromotionAmount")), NumberFormatConfig.decimalPlaces));
                            // Here types 5 and 6 join 1 and 2; for example, type 6 shows "%" where
                            // the range layout would show AssignmentUOM.
                            if (promotionType == 1 || promotionType == 5) {
                                map.put(column[3], getString(R.string.LblText_Promo_UOM_Amt));
                            } else if (promotionType == 2 || promotionType == 6) {
                                map.put(column[3], "%");
                            } else {
                                map.put(column[3], cursor.getString(cursor.getColumnIndex("AssignmentUOM")));
                            }

                            map.put(column[4], cursor.getString(cursor.getColumnIndex("PromotionPlanNumber")));
                            map.put(column[5], cursor.getString(cursor.getColumnIndex("ExclusionOption")));
                        }

                        rangeRows.add(map);
                    } while (cursor.moveToNext());
                }

                // An empty result hides the list, but the adapter and divider below are still set.
                if (rangeRows.size() > 0) {
                    rangeList.setVisibility(View.VISIBLE);
                } else
                    rangeList.setVisibility(View.GONE);

                rangeList.setLayoutManager(new LinearLayoutManager(getActivity()));
                // The adapter gets the same column keys used to fill the maps, so its lookups
                // match the chosen layout.
                adapter = new PromoDetailsAdapter3(getActivity(), column, rangeRows, promotionType, new PresalesLoader(this));
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.rvdivider);
                DividerDecoration divider = new DividerDecoration(drawable);
                // Each call adds another divider decoration to the list.
                rangeList.addItemDecoration(divider);
                rangeList.setAdapter(adapter);
            }
        } catch (Exception ex) {
            AppHelper.logException("loadPromotionData", ex, getClass().getSimpleName());
        } finally {
            // The cursor is closed on every exit, including after a logged exception.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    /**
     * Returns the first row's RangeLow when useRangeLow is true, otherwise its PromotionAmount,
     * both read as ints; it returns 0 when there is no row or the query throws.
     */
    public final int getRangeValue(int value, boolean useRangeLow) {
        int rangeValue = 0;
        Cursor cursor = null;
        try {
            PromotionQuery promotionDao = new PromotionQuery(getActivity());
            cursor = promotionDao.getMinPromotions(value);
            if (cursor != null && cursor.moveToFirst()) {
                if (useRangeLow)
                    rangeValue = cursor.getInt(cursor.getColumnIndex("RangeLow"));
                else
                    rangeValue = cursor.getInt(cursor.getColumnIndex("PromotionAmount"));
            }

            return rangeValue;
        } catch (Exception ex) {
            AppHelper.logException("getMinValues", ex, getClass().getSimpleName());
            return rangeValue;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }
}
