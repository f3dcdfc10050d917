/*
 * Holds a label TextView and a value TextView as public fields.
 */
package app.ui2;

import android.widget.TextView;

public final class ViewHolder4 {
	public TextView	labelView;
	public TextView	valueView;
}
