/*
 * Row holder for the hierarchy-filter list that looks up the name text and root layout once per
 * inflated row and keeps the owning adapter, whose mode-0 bind fills them.
 */
package app.ui5;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnappsales.R;

public final class BrandHolder extends RecyclerView.ViewHolder {

    public final TextView brandName;
    public final HierarchyClaimAdapter adapter;
    public final LinearLayout mainLayout;


    public BrandHolder( HierarchyClaimAdapter adapter, View v ) {

        super(v);
        this.adapter = adapter;
        this.brandName = v.findViewById(R.id.tvBrandName);
        this.mainLayout = v.findViewById(R.id.llmain);
    }

}
