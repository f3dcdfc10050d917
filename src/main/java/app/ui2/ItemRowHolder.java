/*
 * Caches one item row's views (title, icons, code, description, stock and layout containers) so
 * binding avoids repeated lookups.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ItemRowHolder
{
    public TextView title;
    public ImageView icon;
    public LinearLayout container;
    public TextView codeText;
    public TextView descriptionText;
    public TextView stockText;
    public LinearLayout stockLayout;
    public LinearLayout mainLayout;
    public ImageView imageView;
    public ImageView quantityIcon;
    public LinearLayout infoLayout;
}
