/*
 * Single-choice dialog offering Line Discount and Header Discount for the SpotDiscount screen.
 * buildPriorityList makes one map per option under the key list_priority_value. onCreate binds
 * that key to the row text view through a SimpleAdapter, so position 0 is the line discount and
 * position 1 the header discount. Item clicks and the cancel icon go to helper objects that are
 * constructed with this dialog.
 */
package app.util4;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.evdenor.xnapppresales.forms.SpotDiscount;
import com.evdenor.xnappsales.R;

import app.ui2.ItemClickHandler2;
import app.ui2.MultiModeClickListener;
import app.ui3.ActivityHolder;

import java.util.ArrayList;
import java.util.HashMap;

public final class PriorityChoiceDialog extends Dialog {
    public ListView priorityList = null;
    public final SpotDiscount owner;
    public final ActivityHolder callback;
    public ImageView cancelImageView;

    public PriorityChoiceDialog(SpotDiscount ctx, ActivityHolder callback) {
        super(ctx);
        this.owner = ctx;
        this.callback = callback;
    }

    //region[Custom List View]
    public static ArrayList buildPriorityList() {
        // If anything throws before the list is created the method returns null; a failure after
        // that returns the entries added so far.
        ArrayList lstReturn = null;
        try {
            AppHelper.writeLogWithLevel(4, "HashMap:" + "CustomSingleChoiceDlg", PriorityChoiceDialog.class.getSimpleName(), "NAV");
            lstReturn = new ArrayList();

            HashMap<String, String> mMap;

            mMap = new HashMap();
            mMap.put("list_priority_value", "Line Discount");
            lstReturn.add(mMap);
            mMap = new HashMap();
            mMap.put("list_priority_value", "Header Discount");
            lstReturn.add(mMap);

        } catch (Exception e) {
            AppHelper.logException("HashMap", e, PriorityChoiceDialog.class.getSimpleName());
        }
        return lstReturn;
    }
    //endregion[Custom List View]

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dlg_custom_singlechoice);
        // These views are looked up outside the try, so a missing view fails only at its first use
        // inside it, where the error is logged.
        priorityList = (ListView) findViewById(R.id.dlg_priority_lvw);
        cancelImageView = (ImageView) findViewById(R.id.ivCancel);

        try {
            AppHelper.writeLogWithLevel(4, "onCreate:" + "CustomSingleChoiceDlg", PriorityChoiceDialog.class.getSimpleName(), "NAV");
            SimpleAdapter adapter = new SimpleAdapter(owner, buildPriorityList(), R.layout.lv_dlg, new String[]{"list_priority_value"}, new int[]{R.id.list_priority_value});
            priorityList.setAdapter(adapter);

            priorityList.setOnItemClickListener(new ItemClickHandler2(PriorityChoiceDialog.this, 2));
            cancelImageView.setOnClickListener(new MultiModeClickListener(PriorityChoiceDialog.this, 2));
        } catch (Exception e) {
            AppHelper.logException("onCreate", e, PriorityChoiceDialog.class.getSimpleName());
        }
    }
}
