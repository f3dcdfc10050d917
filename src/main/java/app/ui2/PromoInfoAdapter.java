/*
 * Fills a list on the PromotionInfo screen with one row per SalesRecord, each record carrying one
 * promotion's fields. A row shows scheme, qualification, type and condition text taken from the
 * record. It also shows the applied promotion amount, looked up through the screen's dataAccess by
 * the record's reference. A remaining-quota column appears once any record has a quota. Binding
 * also changes the screen's header views, so rows and headers share layout state. Row taps and
 * long presses pass the row index to DispatchClickListener2 and PrintTransactionLongClickListener.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.SalesRecord;
import app.data.StartupLoader;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.forms.PromotionInfo;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class PromoInfoAdapter extends BaseAdapter {

    public final PromotionInfo info;
    public final ArrayList items;

    /**
     * The list is kept as passed, so getCount follows later changes made to it.
     */
    public PromoInfoAdapter(PromotionInfo promotionInfo, ArrayList<SalesRecord> salesRecords) {
        this.info = promotionInfo;
        new ArrayList<SalesRecord>();
        this.items = salesRecords;
    }

    public final int getCount() {
        return items.size();
    }


    public final Object getItem(int i) {
        return null;
    }

    public final long getItemId(int i) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        PromoInfoAdapter promoInfoAdapter = this;
        int i = position;
        DetailRowHolder holder;
        ArrayList items = promoInfoAdapter.items;
        PromotionInfo promotionInfo = promoInfoAdapter.info;
        if (view == null) {
            try {
                holder = new DetailRowHolder();
                LayoutInflater layoutInflater =
                        (LayoutInflater) promotionInfo.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.promotion_info_main, (ViewGroup) null);
                holder.schemeDescText = view.findViewById(R.id.tvSchemeDesc);
                holder.qualificationText = view.findViewById(R.id.tvQualification);
                holder.schemeCodeText = view.findViewById(R.id.tvSchemeCode);
                holder.remQuotaText = view.findViewById(R.id.tvRemQuota);
                holder.promotionTypeText = view.findViewById(R.id.tvPromotionType);
                holder.conditionTypeText = view.findViewById(R.id.tvConditionType);
                holder.promotionAmountText = view.findViewById(R.id.tvPromotionAmount);
                holder.rowLayout = view.findViewById(R.id.lstRowPromotionMain);
                holder.conditionIcon = view.findViewById(R.id.imageView2);
                view.setTag(holder);
            } catch (Exception ex) {
                AppHelper.logException("getView", ex, PromoInfoAdapter.class.getSimpleName());
                return view;
            }
        } else {
            try {
                holder = (DetailRowHolder) view.getTag();
            } catch (Exception ex) {
                AppHelper.logException("getView", ex, PromoInfoAdapter.class.getSimpleName());
                return view;
            }
        }

        if (holder == null) {
            return view;

        } else {
            try {
                boolean onceEligibleInSeq = false;
                // The remaining quota is amount minus taxAmount. With a positive amount it is
                // clamped at 0, so amount 100 and taxAmount 120 give 0 instead of -20.
                double scaleAmount = ((SalesRecord) items.get(i)).amount;
                double remAmount = scaleAmount - ((SalesRecord) items.get(i)).taxAmount;
                if (scaleAmount > 0.0d && remAmount < 0.0d) {
                    remAmount = 0.0d;
                }

                // The applied value is looked up again on every bind, by the record's reference.
                double appliedPromoValue = promotionInfo.dataAccess.getPromotionAmount(((SalesRecord) items.get(i)).reference);
                int j = 0;

                // Any row with a quota (or an unlimited one, -1) shows the remaining quota column
                while (j < items.size()) {
                    // The scan covers the whole list, so every row gets the same answer. The
                    // header columns switch on as soon as any single record qualifies.
                    if (((SalesRecord) items.get(j)).amount > 0.0d || ((SalesRecord) items.get(j)).amount == -1.0d) {
                        onceEligibleInSeq = true;
                        break;
                    }
                    j++;
                }

                // Scheme description, qualification and promotion type come from locationCode,
                // itemCode and routeCode.
                holder.schemeDescText.setText(String.valueOf(((SalesRecord) items.get(i)).locationCode));
                holder.qualificationText.setText(String.valueOf(((SalesRecord) items.get(i)).itemCode));
                holder.promotionTypeText.setText(String.valueOf(((SalesRecord) items.get(i)).routeCode));
                String remarks = ((SalesRecord) items.get(i)).remarks;
                // The condition icon and text are shown only for non-empty remarks. They are
                // cleared otherwise, since a recycled row may still show the previous record's
                // text.
                if (remarks != null && !remarks.isEmpty()) {
                    holder.conditionIcon.setVisibility(View.VISIBLE);
                    holder.conditionTypeText.setText(String.valueOf(((SalesRecord) items.get(i)).remarks));
                } else {
                    holder.conditionIcon.setVisibility(View.GONE);
                    holder.conditionTypeText.setText("");
                }

                int typeCode = ((SalesRecord) items.get(i)).typeCode;

                // Type codes 2, 4, 6 and 7 show the rounded value alone; every other type gets the
                // currency symbol in front.
                if (typeCode == 2 || typeCode == 6 || typeCode == 7 || typeCode == 4) {
                    holder.promotionAmountText.setText(String.valueOf(AppUtils.roundDecimal(appliedPromoValue, StartupLoader.version)));
                } else {
                    holder.promotionAmountText.setText(promotionInfo.appContext.currencySymbol + String.valueOf(AppUtils.roundDecimal(appliedPromoValue, StartupLoader.version)));
                }

                // When no record qualifies, nothing here runs, so the quota headers and cell keep
                // the visibility the layout gives them.
                if (onceEligibleInSeq) {
                    promotionInfo.remQuotaTitle.setVisibility(View.VISIBLE);
                    // The header weights become 4, 4 and 3 to make room for the quota column.
                    promotionInfo.schemeCodeTitle.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 4.0F));
                    promotionInfo.qualificationTitle.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 4.0F));
                    promotionInfo.remQuotaTitle.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3.0F));
                    holder.remQuotaText.setVisibility(View.VISIBLE);
                    promotionInfo.remQuotaImage.setVisibility(View.VISIBLE);
                    TextView remQuotaView = holder.remQuotaText;
                    String remQuotaValue;
                    // An amount of -1 (unlimited) shows as an empty cell.
                    if (scaleAmount == -1.0d) {
                        remQuotaValue = "";
                    } else {
                        remQuotaValue = AppUtils.formatDouble(remAmount, StartupLoader.version);
                    }

                    remQuotaView.setText(remQuotaValue);
                }

                // The scheme code falls back to tenantCode when the reference is null or empty.
                if (((SalesRecord) items.get(i)).reference != null && ((SalesRecord) items.get(i)).reference.length() > 0) {
                    holder.schemeCodeText.setText(String.valueOf(((SalesRecord) items.get(i)).reference));
                } else {
                    holder.schemeCodeText.setText(String.valueOf(((SalesRecord) items.get(i)).tenantCode));
                }

                holder.rowLayout.setOnClickListener(new DispatchClickListener2(i, 5, promoInfoAdapter));
                holder.rowLayout.setOnLongClickListener(new PrintTransactionLongClickListener(promoInfoAdapter, i, 3));
                return view;
            } catch (Exception ex) {
                // A failure while binding is logged, and the view is returned partly filled.
                AppHelper.logException("getView", ex, PromoInfoAdapter.class.getSimpleName());
            }
            return view;
        }
    }

}
