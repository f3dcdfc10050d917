/*
 * Supplies the tab fragments and tab titles for two screens, chosen by type. Type 0 builds the
 * empties-return tabs at the indices held by EmptiesReturnActivity. Any other type builds the
 * invoice-report tabs. The host must set context, soldItems, returnedItems and pageCount before
 * the pager asks for pages. pageCount alone decides the page count, so it must cover the tab
 * indices in use.
 */
package app.ui5;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui4.EmptiesReturnFragment;
import app.ui4.EmptiesReturnFragment2;
import app.ui4.EmptiesReturnFragment4;
import app.ui4.InvoiceReportFragment;
import app.ui4.InvoiceReportFragment2;
import com.evdenor.xnapppresales.forms.EmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.InvoiceReportActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class InvoicePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    /**
     * Fixed at construction; 0 selects the empties-return tabs, and any other value selects the
     * invoice-report tabs.
     */
    public final int type;
    public Context context;
    public ArrayList soldItems;
    public ArrayList returnedItems;
    public int pageCount;

    public InvoicePagerAdapter(FragmentManager fm, int behavior, int type) {
        super(fm, behavior);
        this.type = type;
    }

    // Builds the fragment shown on the given page
    @Override
    public final Fragment getItem(int position) {
        switch (type){
            case 0:
                ArrayList views = null;
                Fragment fragment = null;
                // Each empties fragment receives its list under the "param2" argument key.
                if (position == EmptiesReturnActivity.invoiceTabIndex) {
                    fragment = new EmptiesReturnFragment4();
                    views = soldItems;
                    Bundle args = new Bundle();
                    args.putIntegerArrayList("param2", views);
                    fragment.setArguments(args);
                } else if (position == EmptiesReturnActivity.rcTabIndex) {
                    fragment = new EmptiesReturnFragment2();
                    views = returnedItems;
                    Bundle args = new Bundle();
                    args.putIntegerArrayList("param2", views);
                    fragment.setArguments(args);
                } else if (position == EmptiesReturnActivity.otherTabIndex) {
                    // The other-empties tab gets a new list holding the sold items followed by the
                    // returned items. Both lists must be non-null for addAll.
                    ArrayList all = new ArrayList();
                    all.addAll(soldItems);
                    all.addAll(returnedItems);
                    fragment = new EmptiesReturnFragment();
                    views = all;
                    Bundle args = new Bundle();
                    args.putIntegerArrayList("param2", views);
                    fragment.setArguments(args);
                }
                // A position that matches none of the three tab indices returns null.
                return fragment;
            default:
                // Position 0, and any position other than emptiesTabIndex, shows the sold items;
                // position 0 is checked first, so it wins if emptiesTabIndex is also 0.
                if (position == 0) {
                    fragment = new InvoiceReportFragment(soldItems);
                } else if (position == InvoiceReportActivity.emptiesTabIndex) {
                    fragment = new InvoiceReportFragment2();
                    ((InvoiceReportFragment2) fragment).reports = returnedItems;
                } else {
                    fragment = new InvoiceReportFragment(soldItems);
                }
                return fragment;
        }
    }

    @Override
    public final int getCount() {
        switch (type){
            case 0:
                return pageCount;
            default:
                return pageCount;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        switch (type){
            case 0:
                // POSITION_NONE makes the pager destroy and rebuild every empties fragment on
                // notifyDataSetChanged, so new lists take effect. The invoice tabs keep the
                // default behaviour and reuse their fragments.
                return POSITION_NONE;
            default:
                return super.getItemPosition(object);
        }
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        switch (type){
            case 0:
                // Positions that match no tab index fall back to the sold-empties title.
                if (position == EmptiesReturnActivity.invoiceTabIndex)
                    return context.getResources().getString(R.string.Lbl_Text_EmptiesSold);
                else if (position == EmptiesReturnActivity.rcTabIndex)
                    return context.getResources().getString(R.string.Lbl_Text_FullCaseRCs);
                else if (position == EmptiesReturnActivity.otherTabIndex)
                    return context.getResources().getString(R.string.Lbl_Text_OtherEmpties);
                else
                    return context.getResources().getString(R.string.Lbl_Text_EmptiesSold);
            default:
                // For invoice tabs the context must be an InvoiceReportActivity, or this cast
                // throws.
                InvoiceReportActivity cont = (InvoiceReportActivity) this.context;
                if (position == 0)
                    return cont.getResources().getString(R.string.Lbl_Invoiced);
                else if (position == InvoiceReportActivity.emptiesTabIndex)
                    return cont.getResources().getString(R.string.Lbl_EmptiesReturn);
                else
                    return cont.getResources().getString(R.string.Lbl_Invoiced);
        }
    }
}
