/*
 * Debounced click listener with two modes, fixed by which constructor is used. In mode 0 it acts
 * as the close button of a fragment activity's search bar: it clears the text if there is any,
 * otherwise it hides the search layout and restores the title and toolbar icons. In mode 1 it
 * reports a tapped product hierarchy to a listener. It then moves the selected look from the
 * previously tapped brand row to this one, tracking that row in the adapter's pendingData.
 */
package app.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import app.ui5.BrandHolder;
import app.ui5.DebouncedClickListener;
import app.ui5.HierarchyClaimAdapter;
import app.ui5.ProductHierarchyListener;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseFragmentActivity;
import com.evdenor.xnapppresales.structures.ProductHierarchyData;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class RowClickListener extends DebouncedClickListener {
    public final int mode;
    /**
     * The four Object fields hold different types in each mode, and the casts in onItemClicked
     * depend on mode matching the constructor that filled them.
     */
    public final Object owner;
    public final Object layout;
    public final Object data;
    public final Object selection;

    /**
     * The position argument is accepted but not stored.
     */
    public RowClickListener(BrandHolder owner, ProductHierarchyListener layout, ProductHierarchyData data, int position, BrandHolder selection) {
        super(0);
        mode = 1;
        this.owner = owner;
        this.layout = layout;
        this.data = data;
        this.selection = selection;

    }

    public RowClickListener(VelmetixBaseFragmentActivity activity, LinearLayout layout, ArrayList data, ArrayList allItems) {
        super(0);
        mode = 0;
        this.owner = activity;
        this.layout = layout;
        this.data = data;
        this.selection = allItems;
    }

    @Override
    public final void onItemClicked(View v) {
        switch (mode) {
            case 0:
                VelmetixBaseFragmentActivity activity = (VelmetixBaseFragmentActivity) this.owner;

                // When there is search text, a tap only clears it, so a second tap on an empty
                // field is what closes the search bar.
                if (activity.searchEditText.getText().toString().isEmpty())
                {
                    activity.searchLayout.setVisibility(View.GONE);
                    activity.titleView.setVisibility(View.VISIBLE);

                    Animation animSlideInLeft = AnimationUtils.loadAnimation(activity,
                            R.anim.slide_in_left);
                    ((LinearLayout) layout).setAnimation(animSlideInLeft);

                    activity.menuIconOne.setVisibility(View.VISIBLE);
                    activity.menuIconTwo.setVisibility(View.VISIBLE);
                    activity.menuIconOption.setVisibility(View.VISIBLE);
                    activity.clearSearchIcon.setVisibility(View.GONE);
                    activity.backIcon.setVisibility(View.VISIBLE);
                    // Passes back the two lists handed to the mode 0 constructor.
                    activity.applyToolbarIcons((ArrayList)data, (ArrayList)selection);
                    activity.titleView.requestFocus();
                    // Focus moves to the title first, so the keyboard is hidden from the view that
                    // now holds focus.
                    AppUtils.hideKeyboardForView(activity.titleView);
                }
                else
                {
                    activity.searchEditText.setText("");
                }
                break;
            default:
                ProductHierarchyData prodHierarchies = (ProductHierarchyData) this.data;

                ((ProductHierarchyListener) layout).onSelected(prodHierarchies);

                BrandHolder brandHolder = (BrandHolder)this.selection;
                // Colours are resolved through the resources of the adapter's activity, which must
                // be a TransactionBaseV2.
                brandHolder.brandName.setTextColor(((TransactionBaseV2)((BrandHolder)owner).adapter.activity).getResources().getColor(R.color.white));

                brandHolder.mainLayout.setBackgroundResource(R.drawable.round_selected_bg);
                ViewGroup.LayoutParams layoutParams = brandHolder.mainLayout.getLayoutParams();
                // Changes the holder's existing layout params object in place.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                // Deselect the previously selected brand, then remember the new one
                HierarchyClaimAdapter hierarchyClaimAdapter = ((BrandHolder)owner).adapter;
                // pendingData on the shared adapter holds the last selected holder and is null
                // before the first selection. The previous holder is restyled after the new one
                // is highlighted, so it is skipped when it is the holder just tapped again.
                if (hierarchyClaimAdapter.pendingData != null && hierarchyClaimAdapter.pendingData != selection)
                {
                    ((BrandHolder)hierarchyClaimAdapter.pendingData).mainLayout.setBackgroundResource(R.drawable.round_transperant_bg);
                    ((BrandHolder)hierarchyClaimAdapter.pendingData).brandName.setTextColor(((TransactionBaseV2)hierarchyClaimAdapter.activity).getResources().getColor(R.color.clr_txt_header_border));
                }

                // Stored as the new previous selection for the next tap.
                hierarchyClaimAdapter.pendingData = (BrandHolder)selection;
                break;
        }

    }

}
