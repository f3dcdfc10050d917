/*
 * RecyclerView adapter for a single-choice drop-down list of strings. Each row shows one item. The
 * row at selectedPosition gets a selector background tinted with the app's primary color, and
 * other non-empty rows get a white background. A row whose text equals the "select one" label is
 * disabled and drawn in the field-value color. Every row gets an ItemClickAction holding its
 * position, and setSelectedPosition redraws the whole list.
 */
package app.ui5;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.print.DrawableHelper;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;
import graphics.TintUtils;

import java.util.ArrayList;

public final class DropDownOptionAdapter extends RecyclerView.Adapter {

    public final ItemSelectListener listener;
    /**
     * Set from the parent in onCreateViewHolder, so it is null until the first holder is created;
     * onBindViewHolder relies on that order.
     */
    public Context context;
    public ArrayList items; // for setting content of view
    /**
     * -1 means no row is highlighted.
     */
    public int selectedPosition = -1;// the selected position
    /**
     * Text colors taken from the first inflated label; they undo the disabled color when a
     * recycled row is bound to a normal item.
     */
    private ColorStateList defaultLabelColors;

    public DropDownOptionAdapter(ArrayList items, ItemSelectListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public final void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws every row so that both the old and the new selection change background.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // A null or empty list gives 0 rows instead of throwing.
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Items are cast to String, so the list may hold only strings or nulls; a null or empty
        // item keeps whatever text and background the recycled view had.
        SingleTextHolder itemHolder = (SingleTextHolder) holder;

        //Bind text of item
        if (items.get(position) != null && !((String) items.get(position)).isEmpty()) {
            itemHolder.label.setText((CharSequence) items.get(position));

            if (position == selectedPosition) {
                // The background is wrapped and mutated before tinting, so the tint applies only
                // to this view's drawable and not to other views sharing the resource.
                itemHolder.itemView.setBackground(context.getResources().getDrawable(R.drawable.drop_down_item_selector));
                TintUtils.setTint(
                        DrawableHelper.wrap(itemHolder.itemView.getBackground()).mutate(),
                        VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null)
                );

            } else {
                itemHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));

            }

        }

        // equals is called on the resource string, so a null item is compared without throwing.
        if (context.getResources().getString(R.string.Lbl_Text_SelectOne).equals(items.get(position))) {
            itemHolder.itemView.setEnabled(false);
            itemHolder.itemView.setClickable(false);
            int color = context.getResources().getColor(R.color.xva_txt_color_filedValues);
            itemHolder.label.setTextColor(color);
        } else {
            itemHolder.itemView.setEnabled(true);
            itemHolder.itemView.setClickable(true);
            // Restores the colors saved at creation, because a recycled view may still carry the
            // disabled color.
            if (defaultLabelColors != null) {
                itemHolder.label.setTextColor(defaultLabelColors);
            }
        }
        // A new listener is set on each bind, so the position it holds matches the row now shown.
        itemHolder.itemView.setOnClickListener(new ItemClickAction(this, position, 0));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View itemView = vi.inflate(R.layout.item_drop_down_option, null);
        SingleTextHolder holder = new SingleTextHolder(itemView);
        //Initialize item of HolderView
        holder.label = (TextView) itemView.findViewById(R.id.tvLabel);
        if (defaultLabelColors == null) {
            defaultLabelColors = holder.label.getTextColors();
        }
        View divider = itemView.findViewById(R.id.divider);
        return holder;
    }
}
