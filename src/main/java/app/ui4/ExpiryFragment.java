/*
 * Shows and edits the expiry entries (batch number, expiry date, quantity, reason) for one stock
 * item. On view creation it loads the reason options into a spinner. It then either redisplays the
 * static expiryList, if that already holds entries, or fills the list from StockCheckStore using
 * the location and item code taken from the stock-details screens' static state. The add button
 * appends a new entry, or overwrites the entry at editIndex when isNewEntry is false, then clears
 * the inputs and rebuilds the list adapter. When screenType is 2 the inputs are read-only and the
 * add button is hidden.
 */
package app.ui4;
import app.util4.AppHelper;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.data.StockCheckStore;
import app.model2.CheckItem;
import app.print.DbCommon;
import app.ui2.DataRecord2;
import app.ui2.SpinnerItemSelectedListener3;

import com.evdenor.xnapppresales.forms.MerchandiseReplenish;
import com.evdenor.xnapppresales.forms.MerchandiseStockCheck;
import com.evdenor.xnapppresales.forms.MerchandiseStockDetails;
import com.evdenor.xnapppresales.forms.MerchandiseStockDetailsMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class ExpiryFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    public Spinner reasonSpinner;
    public StockCheckStore dbHelper;
    public ImageButton addButton;
    public Button reasonButton;
    public ListView expiryListView;
    public EditText batchNoEdit;
    public EditText expiryQtyEdit;
    public EditText expiryDateEdit;
    /**
     * Static, so it is shared by every instance and outlives the view. Each holder keeps first =
     * quantity, second = batch number, third = expiry date and fourth = reason key as text.
     */
    public static final ArrayList<StringHolder> expiryList = new ArrayList<>();
    /**
     * Recopied from MerchandiseStockDetailsMain.stockIndex on each view creation. It must be a
     * valid row index in whichever item list screenType selects.
     */
    public static int selectedIndex = -1;
    public ArrayList<CheckItem> reasonList = new ArrayList<>();
    /**
     * Key of the chosen reason. It is saved as text into each added entry and reset to the first
     * reason's key after every add.
     */
    public int reasonId;
    /**
     * True makes the add button append a new entry; false makes it overwrite the entry at
     * editIndex and then switch back to true.
     */
    public boolean isNewEntry = true;
    /**
     * Read only when isNewEntry is false, and it must then index an existing entry. An
     * out-of-range value throws from the click handler, which has no catch.
     */
    public int editIndex = -1;

    public ExpiryFragment() {

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_merchandise_stockdetails_expiry, container, false);
        dbHelper = new StockCheckStore(getActivity());
        selectedIndex = MerchandiseStockDetailsMain.stockIndex;
        batchNoEdit = rootView.findViewById(R.id.etBatchNo);
        expiryQtyEdit = rootView.findViewById(R.id.etExpiryQty);
        expiryDateEdit = rootView.findViewById(R.id.etExpiryDate);
        expiryListView = rootView.findViewById(R.id.lvStockExpiry);

        Cursor res = DbCommon.getReasonList(8, getActivity());
        try {
            reasonSpinner = rootView.findViewById(R.id.spinnerReason);
            reasonList = new ArrayList<>();
            ArrayAdapter<String> optionsAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
            optionsAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
            // Each reason row adds its column-3 text to the spinner adapter and a CheckItem keyed
            // by column 0 to reasonList, in the same order. Spinner position n therefore matches
            // reasonList.get(n).
            if (res.moveToFirst()) {
                do {
                    CheckItem item = new CheckItem();
                    // A non-numeric key throws NumberFormatException, which the catch logs. The
                    // spinner is then left without this adapter, but the cursor is still closed in
                    // finally.
                    item.key = Integer.valueOf(res.getString(0));
                    item.value = res.getString(3);

                    optionsAdapter.add(res.getString(3));
                    reasonList.add(item);
                } while (res.moveToNext());
            }
            reasonSpinner.setAdapter(optionsAdapter);
            reasonSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener3(this, 2));
        } catch (Exception e) {
            AppHelper.logException("loadReasonSpinnerData", e, getClass().getSimpleName());
        } finally {
            if (res != null) res.close();
        }

        // An already-filled list is shown as it stands and the store is not queried, so entries
        // added earlier survive the view being rebuilt. The store is read only while the list is
        // empty.
        if (expiryList.size() > 0) showList(expiryList);
        else {
            int locationid = MerchandiseStockDetailsMain.merchLocationId;
            Cursor cur = null;
            int itemcode = 0;
            // screenType 1 takes the item code from MerchandiseStockCheck.itemStockRows and
            // screenType 2 from MerchandiseReplenish.itemRows. Any other value leaves itemcode at
            // 0 for the query.
            if (MerchandiseStockDetails.screenType == 1)
                itemcode = Integer.valueOf(((DataRecord2) MerchandiseStockCheck.itemStockRows.get(selectedIndex)).code);
            else if (MerchandiseStockDetails.screenType == 2)
                itemcode = Integer.valueOf(((DataRecord2) MerchandiseReplenish.itemRows.get(selectedIndex)).code);
            String.valueOf(itemcode);
            cur = dbHelper.getStockExpiryDtlsByItemNumber(locationid, itemcode);
            expiryList.clear();
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        // Columns map by name, not position: ExpiryQty goes to first, BatchNo to
                        // second, ExpiryDate to third and ExpiryReason to fourth, matching the
                        // field use in onClick.
                        StringHolder exp = new StringHolder();
                        cur.getString(cur.getColumnIndex("ItemNumber"));
                        exp.second = cur.getString(cur.getColumnIndex("BatchNo"));
                        exp.third = cur.getString(cur.getColumnIndex("ExpiryDate"));
                        exp.first = cur.getString(cur.getColumnIndex("ExpiryQty"));
                        exp.fourth = cur.getString(cur.getColumnIndex("ExpiryReason"));
                        expiryList.add(exp);
                    } while (cur.moveToNext());
                }
                cur.close();
            }
            showList(expiryList);
        }

        reasonButton = rootView.findViewById(R.id.btnSpinnerReason);
        addButton = rootView.findViewById(R.id.imageButtonAdd);

        // In screenType 2 the list can only be viewed here. The inputs are disabled and the add
        // button hidden, yet the click listeners below are still attached.
        if(MerchandiseStockDetails.screenType == 2){
            batchNoEdit.setEnabled(false);
            batchNoEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
            expiryQtyEdit.setEnabled(false);
            expiryQtyEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
            expiryDateEdit.setEnabled(false);
            expiryDateEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
            reasonSpinner.setEnabled(false);
            addButton.setVisibility(View.INVISIBLE);
        }

        addButton.setOnClickListener(this);
        reasonButton.setOnClickListener(this);
        expiryDateEdit.setOnClickListener(this);
        return rootView;
    }

    /**
     * Replaces the list view's adapter with a new ExpiryListAdapter over the given list on every
     * call, so changes to the list show only after this runs again. Any exception is logged, not
     * thrown.
     */
    public final void showList (ArrayList<StringHolder> data) {
        try {
            BaseAdapter adapter;
            adapter = new ExpiryListAdapter(this, data);
            expiryListView.setAdapter(adapter);
        } catch (Exception e) {
            AppHelper.logException("setAdapter", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.etExpiryDate:
                // Asks the hosting activity to show the managed dialog it keys by the date field's
                // id.
                getActivity().showDialog(v.getId());
                break;
            case R.id.btnSpinnerReason:
                // The visible button stands in for the spinner and opens its dropdown.
                reasonSpinner.performClick();
                break;
            case R.id.imageButtonAdd:
                // Batch number, date and quantity must all be non-empty or the click does nothing.
                // The reason is not checked.
                if (batchNoEdit.getText().toString().equals("") || expiryDateEdit.getText().toString().equals("") || expiryQtyEdit.getText().toString().equals(""))
                    return;
                if (isNewEntry) {
                    StringHolder newEntry = new StringHolder();
                    newEntry.second = batchNoEdit.getText().toString();
                    newEntry.third = expiryDateEdit.getText().toString();
                    newEntry.first = expiryQtyEdit.getText().toString();
                    // The reason is kept as its numeric key in text form, not as its display text.
                    newEntry.fourth = String.valueOf(reasonId);
                    expiryList.add(newEntry);
                } else {
                    // Edits the existing holder in place, so every reference to it in expiryList
                    // sees the new values.
                    expiryList.get(editIndex).second = batchNoEdit.getText().toString();
                    expiryList.get(editIndex).third = expiryDateEdit.getText().toString();
                    expiryList.get(editIndex).first = expiryQtyEdit.getText().toString();
                    expiryList.get(editIndex).fourth = String.valueOf(reasonId);
                    isNewEntry = true;
                }
                batchNoEdit.setText("");
                expiryQtyEdit.setText("");
                expiryDateEdit.setText("");
                // The reason returns to the first option on the spinner, the button and reasonId.
                if (!reasonList.isEmpty()) {
                    reasonSpinner.setSelection(0);
                    reasonId = reasonList.get(0).key;
                    reasonButton.setText(reasonList.get(0).value);
                }
                // The adapter is rebuilt so the appended or edited entry appears.
                showList(expiryList);
                break;
        }
    }
}
