package app.ui2;

import android.widget.PopupWindow;

import app.model2.MenuItem2;
import app.ui5.OnItemClickListener;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.ArrayList;

/**
 * Click callback of the option popup (VelmetixBaseActivity.showOptionMenu): closes the popup and
 * hands the id of the picked entry to the activity's onOptionSelected.
 */
public class LoadCallback implements OnItemClickListener {
    private final VelmetixBaseActivity activity;
    private final ArrayList menuItems;
    private final PopupWindow popup;

    public LoadCallback(VelmetixBaseActivity activity, ArrayList menuItems, PopupWindow popup) {
        this.activity = activity;
        this.menuItems = menuItems;
        this.popup = popup;
    }

    @Override
    public void onItemClick(int position) {
        popup.dismiss();
        activity.onOptionSelected(((MenuItem2) menuItems.get(position)).id);
    }
}
