/*
 * Backs two different list screens with one BaseAdapter, with the mode fixed by which constructor
 * runs. Mode 0 lists contract rows from the ContractsPrimary screen's items, numbers them from 1,
 * and keeps a LayoutInflater in source. Mode 1 lists BeatItem rows from the ArrayList passed in
 * and highlights the beat whose week and day match the current route week and day. Both modes
 * reuse recycled rows through a holder stored as the view tag, and every use of source casts it
 * according to type.
 */
package app.ui2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.data.RouteControlRepository;
import app.print.DrawableHelper;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.BeatSelectionV2;
import com.evdenor.xnapppresales.forms.ContractsPrimary;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;
import graphics.TintUtils;

import java.util.ArrayList;

public final class ContractsBeatAdapter extends BaseAdapter {
    /**
     * Holds a LayoutInflater in mode 0 and the BeatItem ArrayList in mode 1. In mode 0 it stays
     * null if creating the inflater threw.
     */
    public Object source;
    public final VelmetixBaseActivity activity;
    public final int type;
    /**
     * These text colours are taken from the first beat row inflated. They are used to restore rows
     * that were greyed out as the current beat and are later recycled for another beat.
     */
    private ColorStateList defaultWeekTextColors;
    private ColorStateList defaultDayTextColors;

    public ContractsBeatAdapter(ContractsPrimary primary, ContractsPrimary inflateContext) {
        super();
        this.type = 0;
        this.activity = primary;
        try {
            this.source = LayoutInflater.from(inflateContext);
        } catch (Exception e) {
            AppHelper.logException("ListViewAdapter", e, ContractsBeatAdapter.class.getSimpleName());
        }
    }

    @Override
    public int getCount() {
        switch (this.type) {
            case 0:
                return ((ContractsPrimary) this.activity).items.size();
            default:
                return ((ArrayList) this.source).size();
        }
    }

    @Override
    public Object getItem(int i) {
        switch (this.type) {
            case 0:
                // Mode 0 returns the position itself boxed as an Integer rather than a row object;
                // mode 1 returns null.
                return i;
            default:
                return null;
        }
    }

    @Override
    public long getItemId(int i) {
        switch (this.type) {
            case 0:
                // Ids equal positions in mode 0 and are 0 for every row in mode 1.
                return (long) i;
            default:
        }
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        switch (this.type) {
            case 1:
                return false;
            default:
        }
        // For mode 0 this defers to BaseAdapter, which reports ids as not stable, so both modes
        // answer false.
        return super.hasStableIds();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        switch (this.type) {
            case 0:

                try {
                    TaskViewHolder holder;
                    if (view == null) {
                        holder = new TaskViewHolder();
                        // The row is inflated with no parent, so the true attachToRoot argument
                        // has no effect.
                        view = ((LayoutInflater) this.source).inflate(R.layout.contracts_primary_child, null, true);
                        holder.taskTitle = view.findViewById(R.id.tvSr);
                        holder.taskDesc = view.findViewById(R.id.tvType);
                        holder.completedText = view.findViewById(R.id.tvQty);
                        holder.completedLayout = view.findViewById(R.id.tvDimension);
                        view.setTag(holder);
                    } else {
                        holder = (TaskViewHolder) view.getTag();
                    }
                    if (holder != null) {
                        StringHolder3 temp3 = (StringHolder3) ((ContractsPrimary) this.activity).items.get(i);
                        // Rows are numbered from one. For example, position 0 shows 1 and position
                        // 4 shows 5.
                        holder.taskTitle.setText(String.valueOf(i + 1));
                        holder.taskDesc.setText(temp3.labelText);
                        holder.completedText.setText(temp3.messageText);
                        holder.completedLayout.setText(temp3.actionText);
                    }
                } catch (Exception e) {
                    // A failure while binding is logged, and whatever view exists at that point is
                    // still returned.
                    AppHelper.logException("getView", e, ContractsBeatAdapter.class.getSimpleName());
                }
                return view;
            default:
                BeatViewHolder holder;
                if (view == null) {
                    holder = new BeatViewHolder();
                    view = ((LayoutInflater) ((BeatSelectionV2) this.activity).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.beat_selection_main_v2, null);
                    holder.thirdText = view.findViewById(R.id.tvBeatName);
                    holder.firstText = view.findViewById(R.id.tvWeekName);
                    holder.secondText = view.findViewById(R.id.tvDayName);
                    holder.fourthText = view.findViewById(R.id.tvNoOfOutlets);
                    holder.rowLayout = view.findViewById(R.id.linMainLayout);
                    // Only the first inflation records these default colours; every later row
                    // reuses them.
                    if (this.defaultWeekTextColors == null) {
                        this.defaultWeekTextColors = holder.firstText.getTextColors();
                        this.defaultDayTextColors = holder.secondText.getTextColors();
                    }
                    view.setTag(holder);
                } else {
                    holder = (BeatViewHolder) view.getTag();
                }
                if (holder != null) {
                    ((BeatSelectionV2) this.activity).beatLayout = holder.rowLayout;
                    BeatItem temp32 = (BeatItem) ((ArrayList) this.source).get(i);
                    holder.secondText.setText(temp32.dayLabel);
                    holder.firstText.setText(Html.fromHtml(temp32.weekLabel + "&nbsp-"));
                    holder.thirdText.setText(temp32.displayName);
                    holder.fourthText.setText(String.valueOf(temp32.beatInfo));
                    // A row counts as the current beat only when both week and day match. For
                    // example, route week 2 day 3 highlights a beat with week 2 day 3 but not one
                    // with week 2 day 4.
                    if (temp32.week != RouteControlRepository.routeWeekNumber || temp32.day != RouteControlRepository.routeDayNumber) {
                        holder.rowLayout.setBackgroundResource(R.drawable.beat_selection_background);
                        if (this.defaultWeekTextColors != null) {
                            // The colours are restored here because a recycled view may still
                            // carry the grey of a row that was highlighted earlier.
                            holder.firstText.setTextColor(this.defaultWeekTextColors);
                            holder.secondText.setTextColor(this.defaultDayTextColors);
                        }
                        break;
                    } else {
                        holder.rowLayout.setBackgroundResource(R.drawable.beat_selection_bg);
                        holder.firstText.setTextColor(((BeatSelectionV2) this.activity).getResources().getColor(R.color.txt_grey));
                        holder.secondText.setTextColor(((BeatSelectionV2) this.activity).getResources().getColor(R.color.txt_grey));
                        // The background is wrapped and mutated before tinting, so the
                        // primary-colour tint applies to this row's drawable rather than to state
                        // shared with other rows using the same resource.
                        TintUtils.tint(DrawableHelper.wrap(holder.rowLayout.getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                        break;
                    }
                }
                break;
        }
        return view;
    }

    public ContractsBeatAdapter(BeatSelectionV2 beatSelectionV2, ArrayList<BeatItem> arrayList) {
        super();
        this.type = 1;
        this.activity = beatSelectionV2;
        this.source = arrayList;
    }
}
