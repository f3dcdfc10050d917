/*
 * RecyclerView adapter that shows each of the dialog's report rows as an item code, description,
 * quantity and image. Each row is a map read through the dialog's columnKeys: keys 0, 1 and 2 give
 * code, description and quantity, key 4 the picture address, and key 5 the value used as the Glide
 * cache signature. onCreateViewHolder builds each holder and finds its views once;
 * onBindViewHolder fills them for every position.
 */
package app.util4;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.error.ViewUtils2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.evdenor.xnapppresales.common.ModifiedReportDialog;
import com.evdenor.xnappsales.R;

public final class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ModifiedReportDialog dialog;

    public ReportAdapter(ModifiedReportDialog dialog) {
        this.dialog = dialog;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ViewUtils2.inflateLayout(parent,R.layout.report_modified_bills_layout,parent,false);
        final ReportItemHolder reportItemHolder = new ReportItemHolder(view);
        reportItemHolder.itemDesc = view.findViewById(R.id.tvItemDesc);
        reportItemHolder.itemCode = view.findViewById(R.id.tvValueItemCode);
        reportItemHolder.quantity = view.findViewById(R.id.tvValueQuantity);
        reportItemHolder.image = view.findViewById(R.id.defaultImageView);
        return reportItemHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final ReportItemHolder itemHolder = (ReportItemHolder) holder;

        try {
            itemHolder.itemCode.setText(
                    dialog.reportRows.get(position).get(dialog.columnKeys[0]));

            itemHolder.itemDesc.setText(
                    dialog.reportRows.get(position).get(dialog.columnKeys[1]));

            itemHolder.quantity.setText("Quantity :  " +

                    dialog.reportRows.get(position).get(dialog.columnKeys[2]));


            // A null or empty picture value takes the else branch, which shows the default
            // drawable.
            Object pictureObject = dialog.reportRows.get(position).get(dialog.columnKeys[4]);//picture
            final String pictureUrl = ((pictureObject != null) ?
                    dialog.reportRows.get(position).get(dialog.columnKeys[4]) : null);

            if (pictureUrl != null && !pictureUrl.isEmpty()) {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.category_default);
                // Using column 5 as the signature makes Glide treat a changed value as a new
                // image, so a cached picture at the same address is reloaded.
                requestOptions.signature(
                        new ObjectKey(
                                dialog.reportRows.get(position).get(dialog.columnKeys[5])));
                Glide.with(dialog.context)
                        .load(
                                (dialog.reportRows.get(position).get(dialog.columnKeys[4])))
                        .apply(requestOptions)
                        .into(itemHolder.image);
            } else {
                // Clearing first cancels any load still pending for this recycled view, so an
                // earlier row's picture cannot replace the default drawable afterwards.
                Glide.with(dialog.context).clear(itemHolder.image);
                itemHolder.image.setImageDrawable(
                        dialog.context.getDrawable(R.drawable.category_default)
                );
            }

        } catch (Exception e) {
            // On any failure, such as a missing column key, the error is logged and the row stays
            // partly filled with whatever the recycled views held.
            AppHelper.logError("onBindViewHolder", e, ReportAdapter.class.getSimpleName());
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from reportRows, so the adapter must be notified after that
        // list changes.
        return dialog.reportRows.size();
    }
}
