/*
 * Binds one of two kinds of list rows in a RecyclerView, chosen once by the int passed to the
 * constructor. With 0 it shows empties return lines built from EmptiesDetails entries, and with
 * any other value it shows claim periods built from CustomerRecord entries. The caller must fill
 * activity and items before the list asks for counts or rows. Activity must also be the screen
 * that matches the mode, because binding casts it to EmptiesReturnSummaryActivity or
 * ClaimsPeriodActivity. onCreateViewHolder inflates the layout and caches its child views in a
 * holder, and onBindViewHolder then reads the entry at the position and writes text, visibility,
 * tint, alpha and click listeners into those cached views.
 */
package app.ui5;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.LocationSettings;
import app.data.StartupLoader;
import app.error.ViewUtils2;
import app.listeners.ActionClickListener;
import app.model2.CustomerRecord;
import app.print.DrawableHelper;
import app.ui4.PopupActionTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.ClaimsPeriodActivity;
import com.evdenor.xnapppresales.forms.EmptiesReturnSummaryActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.EmptiesDetails;
import com.evdenor.xnappsales.R;
import graphics.TintUtils;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * One adapter serves both screens. The mode field, not the RecyclerView view type, decides the
 * layout and binding, so every row in one instance shares a single layout.
 */
public final class RowAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Fixed at construction: 0 selects empties rows and any other value selects claim period rows.
     * Both onCreateViewHolder and onBindViewHolder read this field.
     */
    public final int viewType;

    // Activity references
    public VelmetixBaseActivity activity;
    /**
     * Raw list read by position. Its entries must be EmptiesDetails in mode 0 and CustomerRecord
     * otherwise, or the cast during binding throws and is logged. It must be non-null before
     * getItemCount runs.
     */
    public ArrayList items;
    /**
     * Assigned during mode 0 binding from the application context; its currency symbol is read in
     * both modes.
     */
    public VelmetixPreSalesMain appMain;

    public Object pending;

    /**
     * Only records the mode; activity and items are left for the caller to assign.
     */
    public RowAdapter2(int type) {
        viewType = type;
    }

    /**
     * Both branches return the same count, so each entry in items yields exactly one row whatever
     * the mode.
     */
    @Override
        public final int getItemCount() {
            switch (viewType) {
                case 0:
                    return items.size();
                default:
                    return items.size();
        }
    }

    @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each case ends with return, so only one branch binds a row.
            switch (viewType) {
                case 0:
                    // The holder was created by onCreateViewHolder in mode 0, so this cast matches
                    // as long as the mode field does.
                    EmptiesRowHolder row = (EmptiesRowHolder) holder;
                    // This local shadows the field with the narrower summary screen type, whose
                    // resources supply the labels below.
                    EmptiesReturnSummaryActivity activity = (EmptiesReturnSummaryActivity)this.activity;
                    try {
                            // The cast requires the application class to be VelmetixPreSalesMain.
                            this.appMain = (VelmetixPreSalesMain)(activity.getApplicationContext());
                                // A null holder skips all binding and leaves the row as it was.
                                if (row != null) {
                                        TextView tvItemCode = row.itemCode;
                                        TextView tvReturnPrice = row.returnPrice;
                                        ImageView imgOrderTaking = row.imgOrderTaking;
                                        TextView tvOrderValue = row.orderValue;
                                        TextView tvUnitPrice  = row.unitPrice;
                                        TextView tvOrderValueLable = row.orderValueLabel;
                                        TextView tvUnitPriceLable = row.unitPriceLabel;
                                        View linIssuedMain = row.linIssuedMain;
                                        LinearLayout linReturnMain = row.linReturnMain;
                                                EmptiesDetails data = (EmptiesDetails)(this.items.get(position));

                                                        // These defaults are restored on every bind because
                                                        // a recycled row may carry the hidden state and
                                                        // weights set for an earlier entry. The quantity
                                                        // checks below then override them.
                                                        linIssuedMain.setVisibility(View.VISIBLE);
                                                        tvReturnPrice.setVisibility(View.VISIBLE);
                                                        tvUnitPriceLable.setText(activity.getResources().getString(R.string.LblText_Deposit));
                                                        tvOrderValueLable.setText(activity.getResources().getString(R.string.Lbl_Return));
                                                        // Giving weight 5 to both sections makes them share
                                                        // the row width equally when both show.
                                                        linReturnMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5));
                                                        linIssuedMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5));

                                        Context context = activity;
                                        // This price and the ones below are rounded and formatted
                                        // with StartupLoader.version as the second argument, then
                                        // prefixed with the currency symbol.
                                        tvUnitPrice.setText(appMain.currencySymbol+AppUtils.formatDouble(AppUtils.roundDecimal(data.unitPrice, StartupLoader.version), StartupLoader.version));
                                        
                                        // With no issued quantity, the issued section is removed
                                        // from layout with GONE, while the unit price pair turns
                                        // INVISIBLE and keeps its space. The return section moves
                                        // left with 70 px of start padding to fill the gap.
                                        if(data.issuedQty == 0.0){
                                                linIssuedMain.setVisibility(View.GONE);
                                                tvUnitPriceLable.setVisibility(View.INVISIBLE);
                                                tvUnitPrice.setVisibility(View.INVISIBLE);
                                                linReturnMain.setGravity(Gravity.LEFT);
                                                linReturnMain.setPadding(70,0,0,0);
                                                linReturnMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5));
                                        } else {
                                                // Otherwise the issued section comes back and the
                                                // return section is centred with its padding reset,
                                                // which undoes the branch above on recycled rows.
                                                linIssuedMain.setVisibility(View.VISIBLE);
                                                tvUnitPriceLable.setVisibility(View.VISIBLE);
                                                tvUnitPrice.setVisibility(View.VISIBLE);
                                                linReturnMain.setGravity(Gravity.CENTER);
                                                linReturnMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5));
                                                linReturnMain.setPadding(0,0,0,0);
                                        }

                                        // With no returned quantity, the return block uses
                                        // INVISIBLE rather than GONE, so it keeps its space and
                                        // the row layout does not shift.
                                        if(data.returnedQty == 0.0){
                                            linReturnMain.setVisibility(View.INVISIBLE);
                                            tvOrderValueLable.setVisibility(View.INVISIBLE);
                                            tvOrderValue.setVisibility(View.INVISIBLE);
                                        } else {
                                            linReturnMain.setVisibility(View.VISIBLE);
                                            tvOrderValueLable.setVisibility(View.VISIBLE);
                                            tvOrderValue.setVisibility(View.VISIBLE);
                                        }

                                                // The item code becomes bold only when
                                                // LocationSettings.boldLabels equals 1; the bold
                                                // style is built on the view's current typeface.
                                                if (LocationSettings.boldLabels == 1){
                                                    tvItemCode.setTypeface(tvItemCode.getTypeface(), Typeface.BOLD);
                                                }
                                                // The displayed code is trimmed by
                                                // AppUtils.getTrimmedItemCode according to the
                                                // entry's userLevel.
                                                tvItemCode.setText(AppUtils.getTrimmedItemCode(data.userLevel, data.itemCode));
                                        row.itemDesc.setText(data.itemName);
                                        row.issuedQty.setText(data.issuedQtyText);
                                        row.returnQty.setText(data.returnedQtyText);
                                        // The return price and the issued price on the next
                                        // statement both show the same rounded appliedPrice.
                                        tvReturnPrice.setText(appMain.currencySymbol+AppUtils.formatDouble(AppUtils.roundDecimal(data.appliedPrice, StartupLoader.version), StartupLoader.version));

                                        row.issuedPrice.setText(appMain.currencySymbol+AppUtils.formatDouble(AppUtils.roundDecimal(data.appliedPrice, StartupLoader.version), StartupLoader.version));
                                        // The order-taken marker is hidden for every row in this
                                        // mode.
                                        row.imgOrderTaken.setVisibility(View.GONE);
                                        String strOrderValue = "";

                                        // The order value is read again from items by position,
                                        // which is the same entry as data.
                                        double d_orderValue = AppUtils.roundDecimal((((EmptiesDetails)(this.items.get(position))).orderValue), StartupLoader.version);
                                        strOrderValue = AppUtils.formatDouble(d_orderValue, StartupLoader.version);
                                        // Example: a zero order value formatted as 0.0 becomes 0,
                                        // so the row shows the currency symbol followed by 0.
                                        // Other text passes through unchanged.
                                        if (strOrderValue.equals("0.0")) {
                                                strOrderValue = "0";
                                        }

                                        tvOrderValue.setText(appMain.currencySymbol+ strOrderValue);
                                                // The thumbnail loads only for a non-null, non-empty
                                                // URL, with the category placeholder shown while it
                                                // loads.
                                                if (((EmptiesDetails)this.items.get(position)).thumbnailUrl != null && !((EmptiesDetails)this.items.get(position)).thumbnailUrl.isEmpty()) {
                                                    RequestOptions options = new RequestOptions();
                                                    options.placeholder(R.drawable.category_default);
                                                    // The signature keys Glide's cache on the modified time,
                                                    // so a change forces a reload even when the
                                                    // thumbnail URL is unchanged.
                                                    options.signature(new ObjectKey(((EmptiesDetails)this.items.get(position)).modifiedDateTime));
                                                    Glide.with(context).load(((EmptiesDetails)this.items.get(position)).thumbnailUrl).apply(options).into(imgOrderTaking);
                                                } else {
                                                        // Clearing cancels any Glide load still aimed at
                                                        // this recycled ImageView, so an earlier entry's
                                                        // image cannot arrive after the placeholder is set.
                                                        Glide.with(context).clear(imgOrderTaking);
                                                        imgOrderTaking.setImageDrawable(context.getDrawable(R.drawable.category_default));;
                                                }

                                                // Tapping the image hands this adapter, the entry,
                                                // its position and the action code 4 to
                                                // ActionClickListener. The listener is replaced on
                                                // every bind so it always refers to the current
                                                // entry.
                                                imgOrderTaking.setOnClickListener(new ActionClickListener(this, (EmptiesDetails)(this.items.get(position)), position, 4));
                                }
                    } catch (Exception ex) {
                            // Any failure, such as a class cast or a null field, is logged under
                            // the adapter's class name, and the row keeps whatever was set before
                            // the failure.
                            AppHelper.logException("onBindViewHolder", ex, RowAdapter2.class.getSimpleName());
                    }

                    return;
                default:
                    // Default mode: the holder was built from claims_period_row by
                    // onCreateViewHolder.
                    ItemViewHolder holder2 = (ItemViewHolder) holder;
                    // Activity must be a ClaimsPeriodActivity here; this cast sits before the try
                    // blocks below.
                    ClaimsPeriodActivity activityx = (ClaimsPeriodActivity) this.activity;
                    CustomerRecord data;
                    try {
                        // The recordId selects which half of the month the row covers, and address
                        // holds the month as an MM/yyyy string, which is the form the date code
                        // below expects.
                        data = (CustomerRecord)items.get(position);
                        Button tvNoOfdays = holder2.actionButton;
                        TextView tvAmount = holder2.noteText;
                        try {
                            // mutate() gives this button's background its own drawable state, so
                            // the light primary tint does not spread to other views that share the
                            // same background resource.
                            Drawable drawable = DrawableHelper.wrap(tvNoOfdays.getBackground());
                            TintUtils.applyTint(drawable.mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null));
                            tvNoOfdays.setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                            // First half of the month: 1st to 15th
                            if (data.recordId == 1) {
                                String address = data.address;
                                if (address != null && !address.isEmpty()) {
                                    // The number before the slash names the month. An address
                                    // without a numeric first part throws, is logged by the catch
                                    // that encloses it, and skips the rest of this row's styling.
                                    String[] parts = data.address.split("/");
                                    String month = AppUtils.getMonthName(Integer.parseInt(parts[0])); // Get month name
                                    holder2.titleText.setText("1 " + month + " - 15 " + month);
                                    // Prefixing day 01 and day 15 turns MM/yyyy into full
                                    // dd/MM/yyyy dates. These are converted to yyyy-MM-dd for the
                                    // day-name and day-count helpers, while the shown start and
                                    // end dates keep the dd/MM/yyyy form.
                                    String dateString = "01/" + data.address;
                                    String firstDayOfMonth = AppUtils.convertDateFormat(dateString, "dd/MM/yyyy", "yyyy-MM-dd");
                                    String endDayOfMonth = AppUtils.convertDateFormat("15/" + data.address, "dd/MM/yyyy", "yyyy-MM-dd");
                                    holder2.dateText.setText("01/" + data.address);
                                    holder2.statusText.setText("15/" + data.address);
                                    holder2.amountText.setText(AppUtils.getDayName(firstDayOfMonth));
                                    holder2.detailText.setText(AppUtils.getDayName(endDayOfMonth));
                                    // The button shows the value calculateDaysDifference returns
                                    // for the end and start dates, followed by the localised Days
                                    // label.
                                    tvNoOfdays.setText(AppUtils.calculateDaysDifference(endDayOfMonth, firstDayOfMonth) + " " + activityx.getResources().getString(R.string.LblText_Days));
                                }
                            }

                            // Second half of the month: 16th to the last day
                            if (data.recordId == 2) {
                                String address = data.address;
                                if (address != null && !address.isEmpty()) {

                                    // Parsing MM/yyyy yields a date inside that month, which lets
                                    // Calendar find the month's length.
                                    SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
                                    Date date = sdf.parse(data.address);
                                    if (date != null) {
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTime(date);
                                        // getActualMaximum gives the real last day of the parsed
                                        // month. For month 04 max is 30, so the end date string
                                        // becomes 30/ followed by the address.
                                        int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                                        String[] parts = data.address.split("/");
                                        String month = AppUtils.getMonthName(Integer.parseInt(parts[0])); // Get month name


                                        String firstDayOfMonth = AppUtils.convertDateFormat("16/" + data.address, "dd/MM/yyyy", "yyyy-MM-dd");
                                        String endDayOfMonth = AppUtils.convertDateFormat(String.valueOf(max) + "/" + data.address, "dd/MM/yyyy", "yyyy-MM-dd");
                                        // The title and the shown end date compute the same
                                        // maximum again instead of using max.
                                        holder2.titleText.setText("16 " + month + " - " + cal.getActualMaximum(Calendar.DAY_OF_MONTH) + " " + month);
                                        holder2.dateText.setText("16/" + data.address);
                                        holder2.statusText.setText(String.valueOf(cal.getActualMaximum(Calendar.DAY_OF_MONTH)) + "/" + data.address);
                                        holder2.amountText.setText(AppUtils.getDayName(firstDayOfMonth));
                                        holder2.detailText.setText(AppUtils.getDayName(endDayOfMonth));
                                        tvNoOfdays.setText(AppUtils.calculateDaysDifference(endDayOfMonth, firstDayOfMonth) + " " + activityx.getResources().getString(R.string.LblText_Days));
                                    }
                                }
                            }
                            // Claim status styling has its own try so that its failure is logged
                            // on its own. It is still skipped when the date code above throws,
                            // because that exception leaves the enclosing try first.
                            try {
                                // Priority 1 marks a claimed period. The status text and amount
                                // block show, both tinted green, and the amount reads the currency
                                // symbol plus the record's longitude value. The row is made
                                // unclickable and every text view is dimmed to half opacity.
                                if (data.priority == 1) {
                                    holder2.subtitleText.setVisibility(View.VISIBLE);
                                    holder2.itemView.findViewById(R.id.llAmount).setVisibility(View.VISIBLE);
                                    Drawable llAmount = DrawableHelper.wrap(holder2.itemView.findViewById(R.id.llAmount).getBackground());
                                    TintUtils.applyTint(llAmount.mutate(), activityx.getResources().getColor(R.color.customer_selection_status_green));
                                    Drawable Status = DrawableHelper.wrap(holder2.itemView.findViewById(R.id.tvClaimedStatus).getBackground());
                                    TintUtils.applyTint(Status.mutate(), activityx.getResources().getColor(R.color.customer_selection_status_green));
                                    tvAmount.setText(appMain.currencySymbol + data.longitude);
                                    holder2.itemView.setOnClickListener(null);
                                    holder2.titleText.setAlpha(0.5f);
                                    holder2.dateText.setAlpha(0.5f);
                                    holder2.statusText.setAlpha(0.5f);
                                    holder2.amountText.setAlpha(0.5f);
                                    holder2.detailText.setAlpha(0.5f);
                                    tvNoOfdays.setAlpha(0.5f);
                                    tvAmount.setAlpha(0.5f);
                                    holder2.itemView.findViewById(R.id.llAmount).setAlpha(0.5f);
                                    holder2.itemView.findViewById(R.id.tvStartDateLbl).setAlpha(0.5f);
                                    holder2.itemView.findViewById(R.id.tvEndDateLbl).setAlpha(0.5f);
                                } else {
                                    // Unclaimed periods hide the status and amount, get a
                                    // PopupActionTask click carrying this adapter, the position
                                    // and the record, and return to full opacity. Both branches
                                    // set every property because a recycled row can move between
                                    // claimed and unclaimed entries.
                                    holder2.subtitleText.setVisibility(View.GONE);
                                    holder2.itemView.findViewById(R.id.llAmount).setVisibility(View.GONE);
                                    holder2.itemView.setOnClickListener(new PopupActionTask(this, position, data));
                                    holder2.titleText.setAlpha(1f);
                                    holder2.dateText.setAlpha(1f);
                                    holder2.statusText.setAlpha(1f);
                                    holder2.amountText.setAlpha(1f);
                                    holder2.detailText.setAlpha(1f);
                                    tvNoOfdays.setAlpha(1f);
                                    tvAmount.setAlpha(1f);
                                    holder2.itemView.findViewById(R.id.llAmount).setAlpha(1f);
                                    holder2.itemView.findViewById(R.id.tvStartDateLbl).setAlpha(1f);
                                    holder2.itemView.findViewById(R.id.tvEndDateLbl).setAlpha(1f);
                                }
                            } catch (Exception ex) {
                                // Logged under the activity's class name rather than the
                                // adapter's, like the two catches around it.
                                AppHelper.logException("onBindViewHolder", ex, activityx.getClass().getSimpleName());
                            }

                        } catch (Exception ex) {
                            AppHelper.logException("onBindViewHolder", ex, activityx.getClass().getSimpleName());
                        }
                    } catch (Exception ex) {
                        // This outer catch covers the CustomerRecord cast and any failure that
                        // escapes the inner blocks.
                        AppHelper.logException("onBindViewHolder", ex, activityx.getClass().getSimpleName());
                    }

                    return;
        }
    }

    /**
     * Looks up child views once per holder, so binding reads cached fields instead of searching
     * the row each time.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter's mode field decides the layout; the viewType argument is not read.
        switch(this.viewType) {
            case 0:
                // linIssuedMain and linReturnMain are cached because binding resizes and hides
                // them for each entry.
                View row = ViewUtils2.inflateLayout(parent, R.layout.empties_return_row, parent, false);
                EmptiesRowHolder holder = new EmptiesRowHolder(row);
                holder.imgOrderTaken = row.findViewById(R.id.imgOrderTaken);
                holder.unitPrice = row.findViewById(R.id.tvUnitPrice);
                holder.unitPriceLabel = row.findViewById(R.id.tvUnitPriceLable);
                holder.orderValueLabel = row.findViewById(R.id.tvOrderValueLable);
                holder.itemDesc = row.findViewById(R.id.tvItemDesc);
                holder.itemCode = row.findViewById(R.id.tvItemCode);
                holder.returnQty = row.findViewById(R.id.tvReturnQty);
                holder.issuedQty = row.findViewById(R.id.tvIssuedQty);
                holder.orderValue = row.findViewById(R.id.tvOrderValue);
                holder.issuedPrice = row.findViewById(R.id.tvIssuedPrice);
                holder.returnPrice = row.findViewById(R.id.tvReturnPrice);
                LinearLayout linMain = row.findViewById(R.id.linMainLayout);
                LinearLayout linIssued = row.findViewById(R.id.linIssued);
                LinearLayout linReturn = row.findViewById(R.id.linReturned);
                holder.linIssuedMain = row.findViewById(R.id.linIssuedMain);
                holder.linReturnMain = row.findViewById(R.id.linReturnMain);
                holder.imgOrderTaking = row.findViewById(R.id.imgOrderTaking);
                LinearLayout imageVi = row.findViewById(R.id.llBottomRow);
                // The bottom row's background gets the primary colour once here rather than on
                // each bind, since it does not depend on the entry. mutate keeps the tint local to
                // this row.
                Drawable d = DrawableHelper.wrap(imageVi.getBackground());
                TintUtils.applyTint(d.mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                return holder;
            default:
                // Claim rows use generically named holder fields: dateText and statusText hold the
                // start and end dates, amountText and detailText the day names, actionButton the
                // day count and noteText the amount.
                View viewy = ViewUtils2.inflateLayout(parent, R.layout.claims_period_row, parent, false);
                ItemViewHolder holder2 = new ItemViewHolder(viewy);
                holder2.titleText = viewy.findViewById(R.id.tvClaimsPeriod);
                holder2.subtitleText = viewy.findViewById(R.id.tvClaimedStatus);
                holder2.dateText = viewy.findViewById(R.id.tvStartDateValue);
                holder2.statusText = viewy.findViewById(R.id.tvEndDateValue);
                holder2.actionButton = viewy.findViewById(R.id.tvNoOfdays);
                holder2.amountText = viewy.findViewById(R.id.tvStartDay);
                holder2.detailText = viewy.findViewById(R.id.tvEndDay);
                holder2.noteText = viewy.findViewById(R.id.tvAmount);
                return holder2;
        }
    }
}
