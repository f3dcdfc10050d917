/*
 * Builds a full-screen drop-down menu from layout_drop_down_main: an optional title, cancel and
 * clear buttons, and a RecyclerView of options. The constructor inflates and wires everything. The
 * caller then gives the list its data with setAdapter, opens the menu with showMenu and closes it
 * with hideMenu. Cancel visibility is decided twice: once from the constructor flag, and again in
 * showMenu from the adapter's selection.
 */
package app.ui4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui2.ActionRunner;
import app.ui2.ActionTask;
import app.ui5.DropDownOptionAdapter;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import app.callbacks.StatusCallbacks;

/**
 * This class is used only as a holder sized to the anchor. The menu that actually shows is the
 * inner full-screen popupWindow. The anchor view is used only to find the root view in
 * showMenu.
 */
public final class OptionMenuPopup extends PopupWindow {

    public PopupWindow popupWindow;
    public TextView cancelView;
    public TextView clearView;
    public RecyclerView optionList;
    public StatusCallbacks listener;
    public boolean cancelVisible;
    private View anchorView;

    public OptionMenuPopup(Context context, View anchorView, String title, boolean isCancelVisible, boolean isClearVisible) {

        // The outer window takes the anchor's size at construction time; a view not yet laid out
        // reports 0 for both.
        super(anchorView.getWidth(), anchorView.getHeight());
        this.anchorView = anchorView;

        try {
            // A context that does not implement StatusCallbacks throws here, and the catch below
            // logs it. That leaves popupWindow and optionList null, so showMenu then does nothing
            // and setAdapter throws.
            listener = (StatusCallbacks)context;

            // Inflate the layout_drop_down_main.xml
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.layout_drop_down_main, null);
            // The same inflated layout becomes the content of this outer window and of the inner
            // popupWindow created next.
            setContentView(layout);
            layout.setBackgroundColor(context.getResources().getColor(R.color.xva_txt_color_filedValues));
            // Creating the PopupWindow
            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            cancelView = (TextView) layout.findViewById(R.id.tvCancel);
            clearView = (TextView) layout.findViewById(R.id.tvClear);
            TextView titleView = (TextView) layout.findViewById(R.id.tvTitle);
            optionList = layout.findViewById(R.id.rvOptionMenu);
            optionList.setLayoutManager(new LinearLayoutManager(context));

            if (title != null && !title.isEmpty()) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }
            // Kept because showMenu reapplies cancel visibility each time the menu opens.
            cancelVisible = isCancelVisible;
            cancelView.setVisibility(isCancelVisible ? View.VISIBLE : View.GONE);
            clearView.setVisibility(isClearVisible ? View.VISIBLE : View.GONE);

            cancelView.setOnClickListener(new ActionTask(popupWindow, 6));
            clearView.setOnClickListener(new PopupActionTask(this, popupWindow));

            layout.setOnClickListener(new ActionRunner(this,  1));

        } catch (Exception ex) {
            AppHelper.logException("showOptionMenu", ex, OptionMenuPopup.class.getSimpleName());
        }
    }

    public void showMenu() {
        if (popupWindow != null && !popupWindow.isShowing()) {
            // Show the popup centred on the root view
            popupWindow.showAtLocation(anchorView.getRootView(), android.view.Gravity.CENTER, 0, 0);
            //Makes changes for the cancel and clear buttons
            if(adapter != null) {
                // A selectedPosition of -1 is read as nothing selected. Cancel shows, tinted with
                // the primary color, only when the constructor enabled it and no option is chosen;
                // otherwise cancel hides and clear gets the tint.
                if (cancelVisible && adapter.selectedPosition == -1) {
                    cancelView.setVisibility(View.VISIBLE);
                    int color = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color,null);
                    cancelView.setTextColor(color);

                } else {
                    cancelView.setVisibility(View.GONE);
                    int color = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color,null);
                    clearView.setTextColor(color);
                }
            }
        }
    }

    public DropDownOptionAdapter adapter;

    public final void setAdapter(DropDownOptionAdapter a) {
        adapter = a;
        // optionList is null if the constructor failed, so this line then throws.
        optionList.setAdapter(a);
    }

    public final void hideMenu() {

        // Dismisses only a showing menu, so calling it on a closed menu does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
