/*
 * Drives a recycler list that shows either plain header strings or, in filtered mode, cheque or
 * reference rows held as string-keyed maps. The first constructor starts in filtered mode with the
 * given rows and picks the cheque or reference layout through showReference. The second
 * constructor shows header strings and leaves filtered mode off. Every row view carries all three
 * layouts, and onBindViewHolder shows the one that matches the mode and hides the other two. Row,
 * header and delete clicks go to listener objects that are given this adapter and the row
 * position.
 */
package app.ui5;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import app.data.StartupLoader;
import app.error.ViewUtils2;
import app.ui2.ClickDispatcher;
import app.ui2.ClickHandler5;
import app.ui2.ExpandableGroupListener;
import app.ui2.MultiActionClickListener2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class CollectionFilterAdapter extends RecyclerView.Adapter {
    public final RowActionListener listener;
    public ArrayList items = new ArrayList<>();//header rows
    public final FragmentActivity activity;
    public boolean showFiltered = false;//true when showing cheque or reference rows
    public ArrayList filteredItems = new ArrayList();//cheque or reference rows
    /**
     * -1 means no header is highlighted. A header at this index is drawn red, and all others are
     * drawn black.
     */
    public int selectedPosition = -1;
    public final ArrayList reserved = new ArrayList();
    /**
     * Only indexes 1 to 3 are read when binding, as the cheque number, date and amount keys.
     */
    public final String[] chequeHeaders = new String[]{"Sr.", "ChequeNo", "Date", "Amount"};
    public final String[] referenceHeaders = new String[]{"Reference No", "Amount"};//keys used for the reference rows
    public boolean showReference;
    public VelmetixPreSalesMain appContext;

    public CollectionFilterAdapter(CollectionSummaryV1 activity, ArrayList filteredItems, boolean showReference, RowActionListener listener) {
        this.activity = activity;
        this.filteredItems = filteredItems;
        this.showFiltered = true;
        this.listener = listener;
        this.showReference = showReference;
        // Only this constructor sets appContext, and only the filtered branches read it, for the
        // currency symbol.
        appContext = (VelmetixPreSalesMain) activity.getApplicationContext();
    }

    public CollectionFilterAdapter(VelmetixBaseActivity activity, ArrayList items, ExpandableGroupListener expandableListener) {
        this.activity = activity;
        this.items = items;
        // showFiltered keeps its default of false here, so getItemCount and onBindViewHolder use
        // items.
        this.listener = expandableListener;
    }

    @Override
    public int getItemCount() {
        // The count comes from the same list that onBindViewHolder reads, chosen by showFiltered.
        if (showFiltered) {
            return filteredItems.size();
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CashCollectionHolder holder = (CashCollectionHolder) viewHolder;
        HashMap row;
        String[] chequeDetails = chequeHeaders;
        String[] referenceDetails = referenceHeaders;
        VelmetixPreSalesMain velmetixBaseApp;
        try {
            boolean filterEnabled = showFiltered;
            velmetixBaseApp = appContext;
            ArrayList collectionSummary = showFiltered ? filteredItems : items;
            boolean flag = showReference;
            // Filtered mode without showReference means cheque rows, filtered mode with it means
            // reference rows, and anything else is a header row.
            if (filterEnabled && !flag) {
                row = (HashMap) collectionSummary.get(position);
                //show the cheque row and set the values to the text views for a cheque item
                holder.collectionRowLayout.setVisibility(View.VISIBLE);
                // The other two layouts are hidden because a recycled view may still show the
                // layout of a previous row.
                holder.collRowLayout.setVisibility(View.GONE);
                holder.headerLayout.setVisibility(View.GONE);

                holder.chequeNoText.setText(String.valueOf((row.get(chequeDetails[1]))));
                holder.chequeDateText.setText(AppUtils.formatDateWithYear((String) row.get(chequeDetails[2]), StartupLoader.dateFormat, false));
                // The amount string is converted to a number, formatted and prefixed with the
                // currency symbol. A value that is not a String fails the cast, and the exception
                // is caught below.
                holder.chequeAmountText.setText(velmetixBaseApp.currencySymbol + AppUtils.formatDouble(AppUtils.toDouble((String) row.get(chequeDetails[3])), StartupLoader.version));

                holder.collectionRowLayout.setOnClickListener(new MultiActionClickListener2(this,
                        holder, position, 3));
            } else if (filterEnabled && flag) {
                row = (HashMap) collectionSummary.get(position);
                //show the reference row and set the values to the text views for a reference item
                holder.collRowLayout.setVisibility(View.VISIBLE);
                holder.collectionRowLayout.setVisibility(View.GONE);
                holder.headerLayout.setVisibility(View.GONE);

                holder.refNoText.setText(String.valueOf((row.get(referenceDetails[0]))));
                holder.amountText.setText(velmetixBaseApp.currencySymbol + AppUtils.formatDouble(AppUtils.toDouble((String) row.get(referenceDetails[1])), StartupLoader.version));

                holder.collRowLayout.setOnClickListener(new ClickHandler5(this,
                        holder, position, 3));

            } else {
                // show the header row
                holder.headerLayout.setVisibility(View.VISIBLE);
                holder.itemText.setVisibility(View.VISIBLE);
                holder.collectionRowLayout.setVisibility(View.GONE);
                holder.collRowLayout.setVisibility(View.GONE);

                // display the header
                holder.itemText.setText((CharSequence) collectionSummary.get(position));

                holder.headerLayout.setOnClickListener(new ItemClickListener(this,
                        position, holder));

                //highlight the selected header
                if (selectedPosition == position) {
                    holder.itemText.setTextColor(activity.getResources().getColor(R.color.red));
                } else {
                    holder.itemText.setTextColor(activity.getResources().getColor(R.color.black));
                }
            }

            //Delete action on the row
            holder.deleteIcon.setOnClickListener(new ClickDispatcher(position, 7, this));
        } catch (Exception e) {
            // Any failure, such as a header item that is not a CharSequence, is logged and leaves
            // the row partly bound.
            AppHelper.logException("onBindViewHolder", e,
                    CollectionFilterAdapter.class.getSimpleName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All views of all three layouts are looked up once here, so binding only toggles
        // visibility and sets text.
        View view = ViewUtils2.inflateLayout(parent, R.layout.layout_filter_row, parent, false);
        CashCollectionHolder viewHolder = new CashCollectionHolder(view);
        viewHolder.itemText = (TextView) view.findViewById(R.id.tvItem);
        viewHolder.headerLayout = (LinearLayout) view.findViewById(R.id.linHeader);
        viewHolder.collectionRowLayout = (LinearLayout) view.findViewById(R.id.lstCollectionRow);
        viewHolder.chequeDateText = (TextView) view.findViewById(R.id.tvChkDate);
        viewHolder.chequeNoText = (TextView) view.findViewById(R.id.tvChqNo);
        viewHolder.chequeAmountText = (TextView) view.findViewById(R.id.tvChqAmount);
        viewHolder.collRowLayout = (LinearLayout) view.findViewById(R.id.lstCollRow);
        viewHolder.refNoText = (TextView) view.findViewById(R.id.tvRefNo);
        viewHolder.amountText = (TextView) view.findViewById(R.id.tvAmount);
        viewHolder.deleteIcon = (ImageView) view.findViewById(R.id.ivDelete);
        return viewHolder;
    }
}
