/*
 * Holds the label and value TextViews of one row; the constructor leaves both null for the creator
 * to assign.
 */
package app.ui5;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * To hold row
 */
public final class TwoLineHolder extends RecyclerView.ViewHolder {
    public TextView label;
    public TextView value;

    public TwoLineHolder(View view) {
        super(view);
    }
}
