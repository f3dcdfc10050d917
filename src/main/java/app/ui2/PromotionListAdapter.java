package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdenor.xnapppresales.forms.CustPromotionList;
import com.evdenor.xnappsales.R;

import app.listeners.ActionClickListener2;
import app.model2.PrintSettings;
import app.util4.AppHelper;

import java.util.ArrayList;

/**
 * An adapter class that acts as the data representation of the promotion list ListView.
 */
public final class PromotionListAdapter extends BaseAdapter {

    public final int layoutId;

    public final CustPromotionList activity;

    /**
     * The items to be set to each {@link RowViewHolder6} in the
     * associated list of this {@code Adapter}.
     */
    public final ArrayList items;

    /**
     * A parameterized constructor for this {@code Adapter}.
     *
     * @param customerPromotionList The {@link CustPromotionList} instance that has created this
     *                              Adapter instance.
     * @param items                 A {@link ArrayList} of {@link PrintSettings} model class instances that
     *                              needs to be populated in the corresponding list.
     */
    public PromotionListAdapter(CustPromotionList customerPromotionList, ArrayList items) {
        // Builds a copy without the items whose order is 2, so positions here need not match the
        // caller's list. The caller's list is left unchanged.
        this.items = new ArrayList();
        for (final Object item : items) {
            if (((PrintSettings) item).order != 2)
                this.items.add(item);
        }
        activity = customerPromotionList;
        layoutId = R.layout.promo_list_main;
    }

    /**
     * Get the number of data row items that are available for this adapter.
     *
     * @return The number of data row items available.
     */
    @Override
    public final int getCount() {
        return items.size();
    }

    /**
     * This method is out-scoped from this current implementation of {@code Adapter}.
     * Hence, returning {@code null} here.
     *
     * @return {@code null}.
     */
    @Override
    public final Object getItem(int position) {
        return null;
    }

    /**
     * This method is out-scoped from this current implementation of {@code Adapter}.
     * Hence, returning {@code 0}.
     *
     * @return {@code 0}.
     */
    @Override
    public final long getItemId(int position) {
        return 0;
    }

    /**
     * Get the View implementation of the data represented by this {@code Adapter}.
     *
     * @param position     The position of the row corresponding to the required data row.
     * @param currentView  The currently active View that associated with this Adapter instance.
     * @param parentLayout The parent Layout to hold the current View.
     * @return The established View of this Adapter.
     */
    @Override
    public final View getView(int position, View currentView, ViewGroup parentLayout) {

        final CustPromotionList ctv$Activity = activity;
        try {
            final RowViewHolder6 viewHolder;

            // Initialize the viewHolder to hold the View once,
            // and re-use the object when re-populating the row with other data.
            if (currentView == null) {
                viewHolder = new RowViewHolder6();

                final LayoutInflater inflater =
                        (LayoutInflater) ctv$Activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                currentView = inflater.inflate(layoutId, null);

                viewHolder.checkBox = currentView.findViewById(R.id.chkbox);
                viewHolder.itemLabel = currentView.findViewById(R.id.tvItem);
                viewHolder.orderLabel = currentView.findViewById(R.id.tvOrder);

                viewHolder.separatorImage = currentView.findViewById(R.id.imgSep1);
                viewHolder.rowLayout = currentView.findViewById(R.id.linCustList);

                // Sets the View in the RowViewHolder6 to set its data in future iterations.
                currentView.setTag(viewHolder);
            } else {
                // Get back the RowViewHolder6 to re-use its View.
                viewHolder = (RowViewHolder6) currentView.getTag();
            }
            // A recycled view without a holder tag is returned unbound.
            if (viewHolder != null) {
                final PrintSettings printSettingsOfPosition = (PrintSettings) items.get(position);
                viewHolder.itemLabel.setText(printSettingsOfPosition.label);
                viewHolder.orderLabel.setText(printSettingsOfPosition.tag);

                // The listener is attached before setChecked, so the programmatic checks below
                // also reach the new listener for this row whenever the state changes.
                if (ctv$Activity.canAddPromo) {
                    viewHolder.checkBox.setOnCheckedChangeListener(
                            new CheckedChangeHandler2(this,
                                    printSettingsOfPosition, position, 0));

                    // Outside adding mode, the box follows jump == 1; while adding, it follows the
                    // item's enabled flag.
                    if (!ctv$Activity.addingPromo) {
                        if (printSettingsOfPosition.jump == 1)
                            viewHolder.checkBox.setChecked(true);
                        else
                            viewHolder.checkBox.setChecked(false);
                    } else
                        viewHolder.checkBox.setChecked(printSettingsOfPosition.enabled);
                } else {
                    viewHolder.checkBox.setVisibility(View.GONE);
                    viewHolder.separatorImage.setVisibility(View.GONE);
                }
                // The row click listener is replaced on each bind, so it always refers to the item
                // now shown.
                viewHolder.rowLayout.setOnClickListener(new ActionClickListener2(1, this, printSettingsOfPosition));
            }
        } catch (final Exception exc) {
            AppHelper.logException("getView", exc, PromotionListAdapter.class.getSimpleName());
        }
        return currentView;
    }

}
