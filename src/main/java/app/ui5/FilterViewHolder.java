/*
 * Looks up each view of a filter row once, prepares the nested sublist with a vertical
 * LinearLayoutManager and divider lines, and tints the count badge with the primary colour. The
 * constructor also registers a SubFilterClickListener for this holder on the adapter, replacing
 * any set by an earlier holder.
 */
package app.ui5;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.print.DrawableHelper;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;
import graphics.TintUtils;

public final class FilterViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final TextView nameText;
    public final TextView countText;
    public final CheckBox selectBox;
    public final LinearLayout rootLayout;
    public final LinearLayout itemLayout;
    public final LinearLayout subListContainer;
    public final RecyclerView subList;
    /**
     * The owning adapter; its context also builds the divider decoration.
     */
    public final FilterAdapter2 adapter;
    public final Switch statusSwitch;


    public FilterViewHolder(FilterAdapter2 taxAdapter, View itemView) {
        super(itemView);

        adapter = taxAdapter;
        // A missing id leaves its field null; subList and countText are used within this
        // constructor, so their absence throws here.
        nameText = itemView.findViewById(R.id.tvFilterName);
        countText = itemView.findViewById(R.id.tvSelectedCount);
        rootLayout = itemView.findViewById(R.id.ll_root);
        selectBox = itemView.findViewById(R.id.rbSelected);
        ImageView imageView = itemView.findViewById(R.id.ivFilterIcon);
        subListContainer = itemView.findViewById(R.id.ll_subNormList);
        subList = itemView.findViewById(R.id.rvSubNormList);
        ImageView ivCircle = itemView.findViewById(R.id.ivCircle);
        statusSwitch  = itemView.findViewById(R.id.statusSwitch);
        itemLayout  = itemView.findViewById(R.id.llFilterItem);

        subList.hasFixedSize();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        subList.setLayoutManager(linearLayoutManager);
        androidx.recyclerview.widget.DividerItemDecoration itemDecoraion = new androidx.recyclerview.widget.DividerItemDecoration(taxAdapter.context, androidx.recyclerview.widget.DividerItemDecoration.VERTICAL);
        subList.addItemDecoration(itemDecoraion);

        // The badge background is mutated before tinting so this holder's tint does not reach
        // other badges sharing the drawable.
        TintUtils.applyTint(DrawableHelper.wrap(countText.getBackground()).mutate(),
                VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

        adapter.holderCallback = new SubFilterClickListener(this);
    }
}
