/*
 * Holds two separate sets of four row TextView references, numbered and named, each null until
 * assigned.
 */
package app.ui5;

import android.widget.TextView;

public final class FourTextHolder {
	public TextView textView1;

	public TextView textView2;

	public TextView textView3;

	public TextView textView4;
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    public TextView fourthText;
}
