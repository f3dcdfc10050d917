/*
 * Groups references to the views of one row: an editable field, two layouts, two icons and three
 * text labels, all public and initially null.
 */
package app.ui2;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class RowViewHolder8 {
  public EditText inputField;
  public LinearLayout container;
  public LinearLayout rowLayout;
  public TextView subtitleView;
  public ImageView leftIcon;
  public ImageView rightIcon;
  public TextView valueView;
  public TextView titleView;
}
