/*
 * Holds references to three row layouts and three text views belonging to one list item.
 */
package app.ui2;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class ListRowHolder2
{
  public TextView statusText;
  public LinearLayout thirdRow;
  public TextView primaryText;
  public LinearLayout secondRow;
  public LinearLayout firstRow;
  public TextView secondaryText;
}
