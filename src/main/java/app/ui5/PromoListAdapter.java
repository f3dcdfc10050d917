/*
 * Lists promotions, each a PrintSettings entry whose label and tag fill a row that may carry a
 * check box. The constructor copies the entries it keeps into the adapter's own list, and getView
 * binds rows from that list. At bind time, getView reads the static addButtonVisible and
 * addingPromo flags of CustPromotionListV1 to decide whether the box appears and which field
 * drives its state. Row taps go to an ActionClickListener built with the adapter and the row's
 * entry.
 */
package app.ui5;

import android.content.Context;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.listeners.ActionClickListener;
import app.model2.PrintSettings;
import app.ui2.CheckedChangeHandler2;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustPromotionListV1;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class PromoListAdapter extends BaseAdapter {
    public final Activity activity;
    public final ArrayList items = new ArrayList();
    public final int mode;

    /**
     * mode is the display mode. Only -1 and 0 can show check boxes.
     */
    public PromoListAdapter(Activity activity, ArrayList arrayList, int mode) {
        this.mode = mode;
        this.activity = activity;
        // Entries with order 2 are dropped; given entries with orders 1, 2 and 3, items holds two
        // of them, and list positions count only the kept ones.
        for (PrintSettings printSettings : (ArrayList<PrintSettings>) arrayList) {
            if (printSettings.order != 2) {
                this.items.add(printSettings);
            }
        }
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0L;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        CheckableRowViews checkableRowViews;
        try {
            // A new row caches its views in a holder stored as the tag, and a recycled row takes
            // that holder back from the tag.
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                checkableRowViews = new CheckableRowViews();
                view = layoutInflater.inflate(R.layout.promo_list_main_v1, (ViewGroup) null);
                checkableRowViews.checkBox = (CheckBox) view.findViewById(R.id.chkbox);
                checkableRowViews.titleView = (TextView) view.findViewById(R.id.tvPromoCode);
                checkableRowViews.subtitleView = (TextView) view.findViewById(R.id.tvPromoDesc);
                checkableRowViews.rowLayout = (LinearLayout) view.findViewById(R.id.linCustList);
                view.setTag(checkableRowViews);
            } else {
                checkableRowViews = (CheckableRowViews) view.getTag();
            }
            if (checkableRowViews != null) {
                PrintSettings printSettings = (PrintSettings) this.items.get(i);
                checkableRowViews.titleView.setText(printSettings.label);
                checkableRowViews.subtitleView.setText(printSettings.tag);
                int displayMode = this.mode;
                // The box is active only when mode is -1 or 0 and the static add-button flag is
                // also set at the moment of binding.
                if ((displayMode == -1 || displayMode == 0) && CustPromotionListV1.addButtonVisible) {
                    // The listener is attached before setChecked, so a state change made while
                    // binding notifies this row's handler rather than one left over from the row
                    // this view showed before.
                    checkableRowViews.checkBox.setOnCheckedChangeListener(new CheckedChangeHandler2(this, printSettings, i, 4));
                    // Outside add-promo mode, the box is checked only when jump equals 1; while a
                    // promo is being added, it mirrors the entry's enabled flag.
                    if (!CustPromotionListV1.addingPromo) {
                        if (printSettings.jump == 1) {
                            checkableRowViews.checkBox.setChecked(true);
                        } else {
                            checkableRowViews.checkBox.setChecked(false);
                        }
                    } else {
                        checkableRowViews.checkBox.setChecked(printSettings.enabled);
                    }
                } else {
                    // INVISIBLE, so the box keeps its space, and the title's left padding
                    // drops to 0.
                    checkableRowViews.checkBox.setVisibility(View.INVISIBLE);
                    checkableRowViews.titleView.setPadding(0, checkableRowViews.titleView.getPaddingTop(), checkableRowViews.titleView.getPaddingRight(), checkableRowViews.titleView.getTotalPaddingBottom());
                }
                // The whole row's click listener is rebuilt on each bind with the constant 3, the
                // adapter and this row's entry.
                checkableRowViews.rowLayout.setOnClickListener(new ActionClickListener(3, this, printSettings));
            }
            return view;
        } catch (Exception e) {
            AppHelper.logException("getView", e, PromoListAdapter.class.getSimpleName());
            return view;
        }
    }
}
