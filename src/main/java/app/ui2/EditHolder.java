package app.ui2;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Row views of one batch line in BatchDetailsAdapter. options holds the reason texts shown by the
 * row's reason menu; watcher is the batch number watcher currently attached to batchField.
 */
public final class EditHolder extends RecyclerView.ViewHolder {
    public ArrayList options;
    public LinearLayout layout;
    public LinearLayout qtyRow;
    public TextView amountView;
    public TextView reasonView;
    public TextView mrpView;
    public LinearLayout mainLayout;
    public ImageView statusIcon;
    public TextView dateView;
    public EditText batchField;
    public ReturnsInputWatcher watcher;

    public EditHolder(View itemView) {
        super(itemView);
    }
}
