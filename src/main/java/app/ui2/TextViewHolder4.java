/*
 * Holds four TextView fields and has no behaviour of its own.
 */
package app.ui2;

import android.widget.TextView;

public final class TextViewHolder4
{
	public TextView label1;
	public TextView label2;
	public TextView label3;
	public TextView label4;
}
