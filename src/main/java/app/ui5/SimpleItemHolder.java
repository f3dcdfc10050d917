/*
 * ViewHolder exposing a root layout and four text views as public fields; the constructor assigns
 * none of them, so whoever creates it must set them before binding.
 */
package app.ui5;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class SimpleItemHolder  extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public LinearLayout root;
    public TextView firstText;
    public TextView fourthText;
    public TextView secondText;
    public TextView thirdText;

    public SimpleItemHolder(View itemView) {
        super(itemView);
    }
}
