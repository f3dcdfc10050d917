/*
 * RecyclerView row holder whose container and four text fields stay null until a caller assigns
 * them, since the constructor sets none.
 */
package app.ui5;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class BottomRowHolder extends RecyclerView.ViewHolder {
  public LinearLayout container;
  public TextView text1, text2, text3, text4;

  public BottomRowHolder(View view) {
    super(view);
  }
}
