/*
 * Caches one list row's seven text labels and its icon view, and has no behavior of its own.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.TextView;

public final class RowViewHolder9 {

    public TextView firstLabel;

    public TextView secondLabel;

    public TextView thirdLabel;

    public TextView fourthLabel;

    public TextView fifthLabel;

    public TextView sixthLabel;

    public ImageView iconView;

    public TextView lastLabel;
}
