package app.ui5;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import app.data.LocationSettings;
import app.data.StartupLoader;
import app.error.ViewUtils2;
import app.listeners.ClickHandler;
import app.model.OrderLine2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.RefusalDeliveryReasonEntry;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class RefusalReasonAdapter extends RecyclerView.Adapter {
    public RefusalDeliveryReasonEntry activity;
    public ArrayAdapter reasonAdapter;
    public ArrayList items;
    public ArrayList categories;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = ViewUtils2.inflateLayout(parent, R.layout.refusal_delivery_reason_main, parent, false);
        ClickableRow holder = new ClickableRow(layout);
        holder.spinnerReason = layout.findViewById(R.id.spinnerReason);
        holder.reasonButton = layout.findViewById(R.id.btnSpinnerReason);
        holder.itemCode = layout.findViewById(R.id.tvItemCode);
        holder.changedQtyText = layout.findViewById(R.id.tvChangedOrderQty);
        holder.prevQtyText = layout.findViewById(R.id.tvPrevOrderQty);
        holder.itemDesc = layout.findViewById(R.id.tvItemDesc);
        holder.soValueText = layout.findViewById(R.id.tvSOVal);
        holder.unitPriceText = layout.findViewById(R.id.tvUnitPrice);
        holder.lineAmountText = layout.findViewById(R.id.tvTotalLineAmt);
        holder.achievedIcon = layout.findViewById(R.id.imgSOAchieved);
        holder.thbText = layout.findViewById(R.id.tvTHB);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClickableRow row = (ClickableRow) holder;
        ArrayList cats = this.categories;
        ArrayAdapter adapter = this.reasonAdapter;

        try {
            adapter.clear();
            adapter.add("");
            for (int i = 0; i < cats.size(); i++) {
                adapter.add(((DbCategoryBase)cats.get(i)).categoryDescription);
            }

            OrderLine2 item = (OrderLine2) this.items.get(position);
            Spinner spinner = row.spinnerReason;
            row.itemCode.setText(item.itemCode);

            if (AppHelper.language != null && AppHelper.language.length() != 0 &&
                    !AppHelper.language.equalsIgnoreCase(this.activity.getResources().getString(R.string.LblText_English))) {
                row.itemDesc.setText(item.localDescription);
            } else {
                row.itemDesc.setText(item.englishDescription);
            }

            row.soValueText.setText(item.soValue);

            if (item.achievedValue > 0.0D) {
                if (item.achievedValue < item.targetValue) {
                    row.achievedIcon.setBackgroundResource(R.drawable.star);
                } else {
                    row.achievedIcon.setBackgroundResource(R.drawable.live_bill_not_green_star);
                }
            } else {
                row.achievedIcon.setBackgroundResource(0);
            }

            row.thbText.setText(LocationSettings.baseCurrencyCode);

            String autoUom = AppHelper.getAutoUom(this.activity, item.itemCode, AppUtils.toDouble(item.actualQuantity), true, "");
            row.prevQtyText.setText("AQty-" + autoUom);
            row.changedQtyText.setText("CQty-" + item.changedQty);

            String unitPrice = AppUtils.formatDouble(
                    AppUtils.roundDecimal(item.unitPrice, StartupLoader.version),
                    StartupLoader.version);
            row.unitPriceText.setText(unitPrice);

            String lineAmt = AppUtils.formatDouble(
                    AppUtils.roundDecimal(item.lineAmount, StartupLoader.version),
                    StartupLoader.version);
            if (lineAmt.equals("0.0")) {
                lineAmt = "0";
            }
            row.lineAmountText.setText(lineAmt);

            spinner.setAdapter(adapter);

            row.reasonButton.setOnClickListener(new ClickHandler(6, this, row));

            spinner.setOnItemSelectedListener(new CategorySpinnerListener(this, row, item));
        } catch (Exception e) {
            AppHelper.logException("onBindViewHolder", e, RefusalReasonAdapter.class.getSimpleName());
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
