/*
 * Shows one load-transfer tab as a list of items with stock and entered quantities, and lets the
 * host screen's keypad set the quantity of the selected row. The tab type, taken from the
 * arguments, picks which repository query fills the list and which static list on
 * LoadTransferMainV1 receives it. That static list is the same object the adapter shows, so edits
 * made through it change the displayed rows. Selection moves by click or by moveUp/moveDown,
 * highlights the row and pushes its quantity to the host's keypad. setValue then checks the
 * quantity against stock and writes it to the row and to the matching batch-detail entry.
 */
package app.ui4;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.print.TransferRepository;
import app.ui5.ScreenCallback;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.inventory.LoadTransferMainV1;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LoadTransferTabFragment extends Fragment {

    // Declare fields
    private static final String PARAM1 = "param1";
    private static final String PARAM2 = "param2";

    /**
     * Offset added to a row position (plus 2) to form the id of that row's layout; row 3 maps to
     * view id 10005.
     */
    public final int rowIdOffset = 10000;
    /**
     * Id of the quantity text view of the selected row, set to position + 1, so row 0 uses view id
     * 1.
     */
    public int selectedRowId = -1;
    public String selectedItemCode = "";
    /**
     * Position whose background was last highlighted, or -1 before any click;
     * performClickOperation resets it to the read-only look.
     */
    public int lastClickedPosition = -1;
    /**
     * Position of the selected row in items and in the shared static list, or -1 when nothing is
     * selected; moveUp, moveDown and setValue all key off it.
     */
    public int selectedIndex = -1;

    public Integer tabId;
    public int tabType;
    public View rootView;
    public ArrayList items;
    public LoadTransferAdapter adapter;

    public ScreenCallback listener;
    public ImageView imageView;
    public TextView summaryText;
    public LinearLayout titleLayout;
    public ListView listView;

    // Constructor
    public LoadTransferTabFragment() {
    }

    // Factory method
    public static LoadTransferTabFragment newInstance(Integer tabId) {
        // tabId picks the transfer type. PARAM2 is always stored as null.
        LoadTransferTabFragment fragment = new LoadTransferTabFragment();
        Bundle args = new Bundle();
        // putInt takes an int, so a null tabId throws NullPointerException during unboxing.
        args.putInt(PARAM1, tabId);
        args.putString(PARAM2, null);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // listener stays null when the activity does not implement ScreenCallback, and the later
        // keypad calls in expandGroup then fail inside its catch.
        if (activity instanceof ScreenCallback) {
            listener = (ScreenCallback) activity;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, so tabId is never null after this line when
            // arguments exist.
            tabId = getArguments().getInt(PARAM1);
            getArguments().getString(PARAM2);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
            // initialize must run before loadData, because loadData uses items, tabType and
            // listView that initialize sets.
            rootView = inflater.inflate(R.layout.fragment_loadtranfer_tabchild_layout, container, false);
            initialize();
            loadData();
        } catch (Exception ex) {
            AppHelper.logException("onCreateView", ex,getClass().getSimpleName());
        }
        return rootView;
    }

    public final void initialize() {
        try
        {
            items = new ArrayList<HashMap<String, String>>();
            imageView = (ImageView)rootView.findViewById(R.id.imageView2);
            summaryText = (TextView)rootView.findViewById(R.id.tvItems3);
            titleLayout = (LinearLayout)rootView.findViewById(R.id.linTitle);
            // Unboxes tabId; tabType then selects the query, the shared list and the transaction
            // type code.
            tabType = tabId;

            listView = (ListView) rootView.findViewById(R.id.listLoadTransfer);

            // Clears the shared selection so the host screen sees no row selected until a row is
            // clicked.
            LoadTransferMainV1.selectedItemNumber="";
            LoadTransferMainV1.selectedQty="";

            // Switches the host window to full screen each time a tab view is created.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        catch (Exception ex)
        {
            AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }

    public final void loadData()
    {
        try
        {
            items.clear();
            String itemDescription;
            String itemDescriptionA;
            // An empty, null or English language setting keeps ItemDescription as the primary
            // column; any other language swaps the two, so ItemDescriptionA becomes primary.
            if(AppHelper.language==null || AppHelper.language.length()==0||AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English)) ) {
                itemDescription = "ItemDescription";
                itemDescriptionA = "ItemDescriptionA";
            }
            else {
                itemDescription = "ItemDescriptionA";
                itemDescriptionA = "ItemDescription";
            }

            Cursor itemsData = null;
            TransferRepository stuRepo= new TransferRepository(getActivity());
            // Only tab types 2, 3, 4 and 12 run a query; any other type leaves the cursor null,
            // the list empty and no shared list assigned.
            if (tabType == 2)
                itemsData =stuRepo.getLtOffLoadAddItem();
            else if (tabType == 3)
                itemsData =stuRepo.getLtAddOnAddItem();
            else if (tabType == 4)
                itemsData =stuRepo.getLtDamageAddItem();
            else if (tabType == 12)
                itemsData =stuRepo.getLtSpoilsAddItem();

            if (itemsData != null) {
                if (itemsData.moveToFirst()) {
                    do {
                        HashMap<String, String> itemRow = new HashMap<>();
                        itemRow.put("ItemNumber", itemsData.getString(itemsData.getColumnIndex("ItemNumber")));

                        itemRow.put("ItemCode", itemsData.getString(itemsData.getColumnIndex("ItemCode")));

                        // Uses the primary description column when it holds text, otherwise falls
                        // back to the other column; the ItemDescriptionA key always holds the
                        // secondary column.
                        if(itemsData.getString(itemsData.getColumnIndex(itemDescription))!=null && itemsData.getString(itemsData.getColumnIndex(itemDescription)).length()!=0) {
                            itemRow.put("ItemDescription", itemsData.getString(itemsData.getColumnIndex(itemDescription)));
                        }
                        else {
                            itemRow.put("ItemDescription", itemsData.getString(itemsData.getColumnIndex(itemDescriptionA)));
                        }
                        itemRow.put("ItemDescriptionA", itemsData.getString(itemsData.getColumnIndex(itemDescriptionA)));
                        itemRow.put("UnitsOfMeasure", itemsData.getString(itemsData.getColumnIndex("UnitsOfMeasure")));
                        itemRow.put("EANNumber", itemsData.getString(itemsData.getColumnIndex("EANNumber")));
                        itemRow.put("DefaultDebitPrice", itemsData.getString(itemsData.getColumnIndex("DefaultDebitPrice")));
                        itemRow.put("Weight", itemsData.getString(itemsData.getColumnIndex("Weight")));
                        itemRow.put("Volume", itemsData.getString(itemsData.getColumnIndex("Volume")));
                        itemRow.put("StockQty", itemsData.getString(itemsData.getColumnIndex("StockQty")));
                        itemRow.put("EnteredQty", itemsData.getString(itemsData.getColumnIndex("EnteredQty")));

                        items.add(itemRow);
                    } while (itemsData.moveToNext());
                }
                // Closed only when non-null; rows were already copied into maps, so the cursor is
                // no longer needed.
                itemsData.close();
            }
            
            // Stores this same list object, not a copy, so later edits through the static list
            // also change what the adapter shows.
            if (tabType == 2)
                LoadTransferMainV1.offLoadItems = items;
            else if (tabType == 3)
                LoadTransferMainV1.addOnItems = items;
            else if (tabType == 4)
                LoadTransferMainV1.damageItems = items;
            else if (tabType == 12)
                LoadTransferMainV1.vanSpoilItems = items;

            // The adapter gets this fragment and the item list; it is rebuilt on every loadData
            // call.
            adapter = new LoadTransferAdapter(LoadTransferTabFragment.this, items);
            listView.setAdapter(adapter);
        }
        catch (Exception ex)
        {
            AppHelper.logException("loadData", ex, this.getClass().getSimpleName());
        }
    }

    public final void expandGroup(int groupPosition1) {

        try
        {
            // Records the selection before the keypad calls, so setValue writes to this row.
            selectedIndex = groupPosition1;
            listView.smoothScrollToPosition(groupPosition1);
            HashMap<String, String> selectedRow = (HashMap<String, String>) items.get(groupPosition1);
            // Shows the row's current EnteredQty on the host keypad, then asks the host to update
            // its row state, keypad and buttons in that order.
            listener.setKeypadValue(selectedRow.get("EnteredQty"));

            listener.onRowSelected();
            listener.refreshKeypad();
            listener.refreshButtons();
        } catch (Exception ex) {
            AppHelper.logException("ProcessGroupExpand", ex, this.getClass().getSimpleName());
        }

    }

    /**
     * Moves the selection down one row and stops at the last row. Starting from -1, the index
     * becomes 0 and row 0 is clicked. With 3 rows and index 2, row 2 is clicked
     * again.
     */
    public final void moveDown()
    {
        try
        {
            if (selectedIndex < (items.size() - 1))
                selectedIndex++;

            if (selectedIndex > -1)
            {
                listView.setSelectionFromTop(selectedIndex, 0);
                listView.smoothScrollToPosition(selectedIndex);
                performClickOperation(selectedIndex);
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("onBtnKeyPadDown", ex, this.getClass().getSimpleName());
        }
    }

    public final void moveUp()
    {
        try
        {
            // Stops at row 0 instead of going to -1; with 3 rows and index 2 the index becomes 1,
            // and it is scrolled to and clicked because 1 < 2.
            if (selectedIndex > 0)
                selectedIndex--;

            // With a single row at index 0, the index stays 0 and 0 < 0 is false, so nothing is
            // clicked.
            if (selectedIndex < (items.size() - 1))
            {
                if (selectedIndex > -1)
                {
                    listView.setSelectionFromTop(selectedIndex, 0);
                    listView.smoothScrollToPosition(selectedIndex);
                }
                performClickOperation(selectedIndex);
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("onBtnKeyPadUp", ex, this.getClass().getSimpleName());
        }
    }

    public final void performClickOperation(int index)
    {
        try {
            // Restore the read-only background of the previously selected row
            if (lastClickedPosition != -1) {
                try {
                    // findViewById returns null for a row without a view in the layout; the empty
                    // catch lets the selection continue anyway.
                    LinearLayout linearLayout1 = (LinearLayout)rootView.findViewById(lastClickedPosition + rowIdOffset + 2);
                    linearLayout1.setBackgroundDrawable(getResources().getDrawable(R.drawable.lstrow_readonly));
                } catch (Exception ex) {

                }
            }

            // Change the background colour of the current selected row to
            // the highlighted colour
            try {
                LinearLayout linearLayout = (LinearLayout)rootView.findViewById(index + rowIdOffset + 2);
                linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.lstrow_dullgreen));
            } catch (Exception ex) {

            }

            lastClickedPosition = index;
            // The + 1 matches the quantity view id that setValue looks up through selectedRowId.
            selectedRowId = index + 1;
            selectedItemCode = ((HashMap<String, String>) items.get(index)).get("ItemCode");
            // Publishes the clicked row's number, quantity, code and description to the host
            // screen's static fields.
            LoadTransferMainV1.selectedItemNumber = ((HashMap<String, String>) items.get(index)).get("ItemNumber");
            LoadTransferMainV1.selectedQty = ((HashMap<String, String>) items.get(index)).get("EnteredQty");
            LoadTransferMainV1.selectedItemCode = ((HashMap<String, String>) items.get(index)).get("ItemCode");
            LoadTransferMainV1.selectedItemDescription = ((HashMap<String, String>) items.get(index)).get("ItemDescription");

            // Runs last, after the selection fields are set, so the keypad gets this row's
            // EnteredQty.
            expandGroup(index);
        } catch (Exception ex) {
            AppHelper.logException("performClickOperation", ex, this.getClass().getSimpleName());
        }
    }

    public final void setTransactionTypeCode(float qty, String itemNo, int tabID){
        try {
            // Updates only the first batch-detail entry whose ItemNumber matches itemNo; entries
            // are compared with equals, so the item number must be stored as the same string.
            for (int i = 0; i < LoadTransferMainV1.itemBatchDetails.size(); i++) {
                if (((HashMap<String, String>) LoadTransferMainV1.itemBatchDetails.get(i)).get("ItemNumber").equals(itemNo)) {
                    ((HashMap<String, String>) LoadTransferMainV1.itemBatchDetails.get(i)).put("TransactionTypeCode", String.valueOf(tabID));
                    ((HashMap<String, String>) LoadTransferMainV1.itemBatchDetails.get(i)).put("EnteredQty", String.valueOf(qty));
                    // Stores the tab type as the code, so tab 12 writes "12", and the quantity as
                    // a float string, so 5 becomes "5.0".
                    break;
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("setTransactionTypeCode", ex, this.getClass().getSimpleName());
        }
    }

    public final void setValue(String input)
    {
        try
        {
            // The keypad text is parsed once as a float for validation and stored values; the
            // display uses a double parsed from the same text.
            float newQty = AppUtils.toFloat(input);

            // A rejected quantity leaves the view, the shared fields and the batch details
            // unchanged.
            if (validateQty(newQty)) {
                TextView textAmount = (TextView) rootView.findViewById(selectedRowId);
                // Formats the quantity for display using the selected item's code and writes it
                // into the selected row's quantity view.
                textAmount.setText(AppHelper.getAutoUomCore(getActivity(), selectedItemCode, 0, 0, 0, AppUtils.toDouble(input), 0, ""));
                LoadTransferMainV1.selectedQty = input;

                if(selectedIndex > -1) {
                    String selectedItemNumber = null;
                    // Writes through the shared static list for this tab type; because that list
                    // is the adapter's items, the row data changes too.
                    if (tabType == 2) {
                        ((HashMap<String, String>) LoadTransferMainV1.offLoadItems.get(selectedIndex)).put("EnteredQty", String.valueOf(newQty));
                        selectedItemNumber = ((HashMap<String, String>) LoadTransferMainV1.offLoadItems.get(selectedIndex)).get("ItemNumber");
                    } else if (tabType == 3) {
                        ((HashMap<String, String>) LoadTransferMainV1.addOnItems.get(selectedIndex)).put("EnteredQty", String.valueOf(newQty));
                        selectedItemNumber = ((HashMap<String, String>) LoadTransferMainV1.addOnItems.get(selectedIndex)).get("ItemNumber");
                    } else if (tabType == 4) {
                        ((HashMap<String, String>) LoadTransferMainV1.damageItems.get(selectedIndex)).put("EnteredQty", String.valueOf(newQty));
                        selectedItemNumber = ((HashMap<String, String>) LoadTransferMainV1.damageItems.get(selectedIndex)).get("ItemNumber");
                    } else if (tabType == 12) {
                        ((HashMap<String, String>) LoadTransferMainV1.vanSpoilItems.get(selectedIndex)).put("EnteredQty", String.valueOf(newQty));
                        selectedItemNumber = ((HashMap<String, String>) LoadTransferMainV1.vanSpoilItems.get(selectedIndex)).get("ItemNumber");
                    }

                    // Stays null for unknown tab types, which skips the batch-detail update.
                    if(selectedItemNumber != null) {
                        setTransactionTypeCode(newQty, selectedItemNumber, tabType);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("setValue", ex, this.getClass().getSimpleName());
        }
    }

    public final boolean validateQty(float enteredQty)
    {
        try
        {
            ArrayList<HashMap<String, String>> itemsList = new ArrayList<>();
            // Reads the shared list for this tab, not items, so it checks against the same rows
            // setValue edits.
            if(tabType == 2)
                itemsList = LoadTransferMainV1.offLoadItems;
            else if(tabType == 3)
                itemsList = LoadTransferMainV1.addOnItems;
            else if(tabType == 4)
                itemsList = LoadTransferMainV1.damageItems;
            else if(tabType == 12)
                itemsList = LoadTransferMainV1.vanSpoilItems;

            HashMap<String, String> selectedItem = (HashMap<String, String>)itemsList.get(selectedIndex);
            // The check is strictly greater-than: with StockQty "10", entering 10 passes and
            // entering 12 shows the message and returns false.
            if (enteredQty > AppUtils.toFloat(selectedItem.get("StockQty")))
            {
                // Item qty cannot exceed the current stock qty
                MessageBuilder msgBuilder = MessageBuilder.create(getActivity(), 1, 3, getString(R.string.Msg_LoadTransfer_Valid));
                msgBuilder.show();
                return false;
            }
            return true;
        }
        catch (Exception ex)
        {
            AppHelper.logException("validateQty", ex, this.getClass().getSimpleName());
            return true;
        }
    }
    @Override
    public final void onResume() {
        super.onResume();
        // Logs a screen view with the class's simple name as both the screen name and the class
        // name.
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(),this.getClass().getSimpleName());
    }

}
