/*
 * Caches a group row's three text views so that a recycled row skips findViewById.
 */
package app.quota;

import android.widget.TextView;

public final class QuotaGroupHolder
{
    public TextView codeView;
    public TextView descView;
    public TextView uomView;
}
