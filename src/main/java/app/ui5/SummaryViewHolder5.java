/*
 * Holds three text views for one summary row.
 */
package app.ui5;

import android.widget.TextView;

public final class SummaryViewHolder5 {
	public TextView primaryText;
	public TextView secondaryText;
	public TextView tertiaryText;
}
