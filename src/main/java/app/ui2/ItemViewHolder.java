/*
 * Groups one list row's six text views and one icon into mutable fields, with no logic of its own.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
   public TextView afterView;
   public TextView beforeView;
   public TextView countView;
   public TextView descView;
   public TextView extraView;
   public ImageView icon;
   public TextView labelView;
}
