/*
 * RecyclerView holder for a summary card: an icon, a progress image and four text fields, all null
 * until a caller assigns them.
 */
package app.ui5;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SummaryCardHolder extends RecyclerView.ViewHolder {
  public ImageView icon;
  public ImageView actualProgressBar;
  public TextView title, subtitle, detail, amount;

  public SummaryCardHolder(View itemView) {
    super(itemView);

  }
}
