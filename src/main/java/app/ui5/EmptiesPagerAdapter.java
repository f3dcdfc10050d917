/*
 * Builds the tabs of the non-invoice empties return screen. The page at
 * NonInvoiceEmptiesReturnActivity.foundTabIndex gets a NonInvoiceEmptiesReturnFragment, and the
 * page at otherTabIndex gets an EmptiesReturnFragment3. Both receive the same selectedIds list
 * under "param2". selectedIds, pageCount and context are public fields the caller sets; context
 * must be set before any title is requested.
 */
package app.ui5;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evdenor.xnapppresales.forms.NonInvoiceEmptiesReturnActivity;
import com.evdenor.xnappsales.R;

import app.ui4.EmptiesReturnFragment3;
import app.ui4.NonInvoiceEmptiesReturnFragment;

import java.util.ArrayList;

public final class EmptiesPagerAdapter extends FragmentPagerAdapter {

    public ArrayList selectedIds;
    public int pageCount;
    public Context context;

    public EmptiesPagerAdapter( FragmentManager fragmentManager, int behavior ) {

        super(fragmentManager, behavior);
    }

    @Override
    public Fragment getItem( int position ) {


        // A position that matches neither tab index returns null.
        Fragment fragment = null;

        // The found-tab index is checked first, so if both indexes are equal, that position gets
        // the NonInvoiceEmptiesReturnFragment.
        if ( position == NonInvoiceEmptiesReturnActivity.foundTabIndex ) {
            fragment = new NonInvoiceEmptiesReturnFragment();
            Bundle args = new Bundle();
            // putIntegerArrayList expects an ArrayList of Integer; the raw list is passed as is,
            // so its elements must be Integers for the fragment to read them back.
            args.putIntegerArrayList( "param2", this.selectedIds );
            fragment.setArguments( args );
        } else if ( position == NonInvoiceEmptiesReturnActivity.otherTabIndex ) {
            fragment = new EmptiesReturnFragment3();
            Bundle args = new Bundle();
            args.putIntegerArrayList( "param2", this.selectedIds );
            fragment.setArguments( args );
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle( int position ) {

        if ( position == NonInvoiceEmptiesReturnActivity.foundTabIndex ) {
            return this.context.getResources().getString( R.string.Lbl_Text_FullCaseRCs );
        } else if ( position == NonInvoiceEmptiesReturnActivity.otherTabIndex ) {
            return this.context.getResources().getString( R.string.Lbl_Text_OtherEmpties );
        }

        // Positions outside both tab indexes fall back to the full-case title, e.g. a third page
        // when pageCount is 3.
        return this.context.getResources().getString( R.string.Lbl_Text_FullCaseRCs );
    }

    @Override
    public int getCount() {

        return this.pageCount;
    }

    // pages are always recreated when the data set changes
    @Override
    public int getItemPosition( @NonNull Object object ) {

        return POSITION_NONE;
    }

}
