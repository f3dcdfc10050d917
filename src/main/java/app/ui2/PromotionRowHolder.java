package app.ui2;

import android.widget.TextView;

/**
 * Plain holder for the text views of one promotion row.
 */
public final class PromotionRowHolder {
    public TextView nameText;
    public TextView descText;
    public TextView statusText;
    public TextView codeText;
    public TextView amountText;
}
