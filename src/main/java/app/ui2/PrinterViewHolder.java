/*
 * Holds the views of one printer row and keeps a reference to the owning `RoutePrinterAdapter`.
 * One `ClickHandler` in mode 1 is attached to both the whole row and its radio button, so a tap on
 * either goes through the same handling.
 */
package app.ui2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnappsales.R;

public final class PrinterViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout routeLayout;
    public TextView nameView;
    public RadioButton radioButton;
    public final RoutePrinterAdapter adapter;

    public PrinterViewHolder(RoutePrinterAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        nameView = (TextView) view.findViewById(R.id.tvprintername);
        routeLayout = (LinearLayout) view.findViewById(R.id.routeLayout);
        radioButton = (RadioButton) view.findViewById(R.id.radioBtnPrinter);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.routeLayout1);

        // A single instance is shared by both listeners.
        ClickHandler clickHandler = new ClickHandler(this, 1);
        view.setOnClickListener(clickHandler);
        radioButton.setOnClickListener(clickHandler);

    }

}
