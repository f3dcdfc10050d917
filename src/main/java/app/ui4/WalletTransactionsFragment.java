/*
 * Shows a list of wallet transactions in a RecyclerView through WalletAdapter, with a no-data view
 * when the list is empty. newInstance packs param1, the transaction list and walletType into
 * arguments. These are read in onCreate and read again in onCreateView when param1 is still null
 * or empty. onCreateView builds the adapter with the full list in allTransactions and a separate
 * copy as the displayed items. updateData later refills that copy, applies a filter, and switches
 * visibility. updateData relies on adapter, transactionList and rootView, so onCreateView must
 * have run first; otherwise the exception is only logged.
 */
package app.ui4;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

import app.ui5.WalletAdapter;
import app.util4.AppHelper;

public class WalletTransactionsFragment extends Fragment {

    private View rootView;
    public String param1;
    public int walletType;
    /**
     * Arguments store this list with putParcelableArrayList, so its elements must be Parcelable
     * for the Bundle to be written.
     */
    public ArrayList transactions;

    private RecyclerView transactionList;
    /**
     * Null until onCreateView builds it.
     */
    public WalletAdapter adapter;

    /**
     * Fragments recreated by the framework are built through a public no-argument constructor, and
     * newInstance uses this one too.
     */
    public WalletTransactionsFragment () {

    }

    public WalletTransactionsFragment (int i) {

    }

    /**
     * The keys written here ("param1", "param2", "walletType") are the ones onCreate and
     * onCreateView read back.
     */
    public static WalletTransactionsFragment newInstance (int type, String param1, ArrayList transactionList) {
        WalletTransactionsFragment fragment = new WalletTransactionsFragment ();
        Bundle args = new Bundle ();
        args.putString ("param1", param1);
        args.putParcelableArrayList ("param2", transactionList);
        args.putInt ("walletType", type);
        fragment.setArguments (args);
        return fragment;
    }

    /**
     * Takes the wallet type as a String for WalletAdapter.applyFilter, unlike the int stored in
     * walletType.
     */
    public void updateData (String walletType, ArrayList transactionItems) {
        try {
            this.transactions = transactionItems;
            WalletAdapter walletAdapter = adapter;
            ArrayList displayList = walletAdapter.items;

            try {
                // The displayed list is emptied and refilled in place. Errors here are logged
                // under WalletAdapter's name, and the visibility switch below still runs.
                displayList.clear ();
                displayList.addAll (transactionItems);
                walletAdapter.applyFilter (walletType);
            } catch (Exception ex) {
                AppHelper.logException ("updateData", ex, WalletAdapter.class.getSimpleName());
            }

            // Visibility follows the size of the new unfiltered list, not the number of rows left
            // after applyFilter.
            if (transactions.size () == 0) {
                transactionList.setVisibility (View.GONE);
                rootView.findViewById (R.id.tvNoData).setVisibility (View.VISIBLE);
            } else {
                transactionList.setVisibility (View.VISIBLE);
                rootView.findViewById (R.id.tvNoData).setVisibility (View.GONE);
            }
        } catch (Exception ex) {
            AppHelper.logException ("updateData", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

        if (getArguments() != null) {
            // A missing "walletType" key reads as 0, and missing string or list keys read as null.
            param1 = getArguments ().getString ("param1");
            walletType = getArguments ().getInt ("walletType");
            transactions = getArguments ().getParcelableArrayList ("param2");
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate (R.layout.fragment_wallet_trans, container, false);

        // Re-reads the arguments when onCreate left param1 unset. An empty param1 from newInstance
        // makes every onCreateView read them again.
        if (((param1 == null) || param1.isEmpty ()) && (getArguments() != null)) {
            param1 = getArguments ().getString ("param1");
            walletType = getArguments ().getInt ("walletType");
            transactions = getArguments ().getParcelableArrayList ("param2");
        }

        try {
            transactionList = (RecyclerView) rootView.findViewById (R.id.rvTransactionList);
            // Fixed size lets RecyclerView skip re-measuring itself when adapter contents change.
            transactionList.setHasFixedSize (true);
            transactionList.setLayoutManager (new LinearLayoutManager (getContext ()));

            Context context = getContext ();
            // items (the list shown) is a separate list, so clearing or filtering it leaves
            // allTransactions untouched. A null transactions list throws here; the exception is
            // logged and no adapter is attached.
            WalletAdapter walletAdapter = new WalletAdapter ();
            walletAdapter.context = context;
            walletAdapter.allTransactions = transactions;
            walletAdapter.items = new ArrayList ();
            walletAdapter.items.addAll (transactions);
            // The application context must be the app's own application class, or the cast throws
            // and the catch below logs it.
            walletAdapter.app = (VelmetixPreSalesMain) context.getApplicationContext ();
            adapter = walletAdapter;
            transactionList.setAdapter (adapter);

            // This is the same list-or-no-data switch that updateData applies.
            if (transactions.size () == 0) {
                transactionList.setVisibility (View.GONE);
                rootView.findViewById (R.id.tvNoData).setVisibility (View.VISIBLE);
            } else {
                transactionList.setVisibility (View.VISIBLE);
                rootView.findViewById (R.id.tvNoData).setVisibility (View.GONE);
            }
        } catch (Exception ex) {
            AppHelper.logException ("initialize", ex, this.getClass().getSimpleName());
        }

        return rootView;
    }
}
