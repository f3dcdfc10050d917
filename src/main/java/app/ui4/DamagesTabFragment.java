/*
 * Lists the damaged items read through LoadInManager, one row per cursor record, with item code,
 * description, stock and return quantity. The whole query and adapter setup runs in onCreateView,
 * so the list is rebuilt every time the view is recreated. Each row is a map whose keys name the
 * table columns; the description column is picked by the app language. onResume only logs a screen
 * view.
 */
package app.ui4;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.analytics.AnalyticsHelper;
import app.print.LoadInManager;
import app.ui5.TableRowAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

/**
 * Fragment that shows the damaged items with their stock and return quantities.
 */
public class DamagesTabFragment extends Fragment {

    public View rootView;
    public ArrayList damageList;
    /**
     * Created in onCreateView with the hosting activity and used to open the damage cursor.
     */
    public LoadInManager damageDatabase = null;
    public TableRowAdapter adapter;
    public ListView listView;

    public DamagesTabFragment() {
        // Required empty public constructor
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_lidamages_tabchild, container, false);
        // The loading block below depends on these objects. If this block throws, the failure
        // shows up there as well and is logged a second time.
        try {
            damageDatabase = new LoadInManager(getActivity());
            listView = rootView.findViewById(R.id.listDamages);
            //initialize adapter and arrayList
            damageList = new ArrayList();
        } catch (Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }

        try {
            damageList.clear();
            int descIndex, returnIndex, stockIndex, itemIndex;
            String desclabel, desLabelName, stockDispLabel, stockValLabel, returnDispLabel, returnValLabel,
                    itmCodeLabel, arabDescLabel = "ItemDescriptionA";
            String languageFromPrefs = AppHelper.language;
            // Null, empty or English selects the first description column and keeps the other as
            // fallback; any other language swaps the two.
            if (languageFromPrefs == null || languageFromPrefs.length() == 0 || languageFromPrefs.equalsIgnoreCase(getString(R.string.LblText_English))) {
                desclabel = "ItemDescription";

            } else {
                desclabel = "ItemDescriptionA";
                arabDescLabel = "ItemDescription";

            }
            desLabelName = "Desc";
            itmCodeLabel = "ItemCode";
            stockDispLabel = "DisplayStock";
            stockValLabel = "Stock";
            returnDispLabel = "DisplayReturn";
            returnValLabel = "Return";
            //Array for write the weight of each column
            final float[] columnWeight_Array = {5, 1, 2, 1, 1};
            //Array for write the Key of each column
            final String[] columnKeys_Array = {itmCodeLabel, desLabelName, stockDispLabel,
                    returnDispLabel, stockValLabel, returnValLabel};

            // A null cursor adds no rows, but the adapter is still set with the empty list.
            Cursor damageCursor = damageDatabase.getDamageDetailsVanSpoils();
            if (damageCursor != null) {
                try {
                if (damageCursor.moveToFirst()) {
                    do {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        String fieldValue;
                        String itemCode;
                        double fValue;
                        // getColumnIndex gives -1 for a missing column and getString then throws.
                        // That ends the load in the outer catch, and no adapter is set.
                        itemIndex = damageCursor.getColumnIndex("ItemCode");
                        itemCode = damageCursor.getString(itemIndex);
                        hashMap.put(columnKeys_Array[0], itemCode);
                        descIndex = damageCursor.getColumnIndex(desclabel);
                        // Falls back to the other description column when the chosen one is null
                        // or empty.
                        if (damageCursor.getString(descIndex) != null && damageCursor.getString(descIndex).length() != 0) {
                            fieldValue = damageCursor.getString(descIndex);
                            hashMap.put(columnKeys_Array[1], fieldValue);
                        } else {
                            fieldValue = damageCursor.getString(damageCursor.getColumnIndex(arabDescLabel));
                            hashMap.put(columnKeys_Array[1], fieldValue);
                        }
                        stockIndex = damageCursor.getColumnIndex("StockQuantity");
                        // Each quantity is stored twice: as a truncated number under the value
                        // key, and as the string getAutoUomCore builds from it under the display
                        // key.
                        fValue = AppUtils.toDouble(damageCursor.getString(stockIndex));
                        hashMap.put(columnKeys_Array[4], AppUtils.truncateToDefaultDecimals(fValue));  // truncated value
                        fieldValue = AppHelper.getAutoUomCore(getActivity(), itemCode, 0, 0, 0, fValue, 0, "");
                        hashMap.put(columnKeys_Array[2], fieldValue);

                        returnIndex = damageCursor.getColumnIndex("ReturnsQuantity");
                        fValue = AppUtils.toDouble(damageCursor.getString(returnIndex));
                        hashMap.put(columnKeys_Array[5], AppUtils.truncateToDefaultDecimals(fValue));  // truncated value
                        fieldValue = AppHelper.getAutoUomCore(getActivity(), itemCode, 0, 0, 0, fValue, 0, "");
                        hashMap.put(columnKeys_Array[3], fieldValue);

                        damageList.add(hashMap);

                    } while (damageCursor.moveToNext());
                }
                } finally {
                    damageCursor.close();
                }
            }
            adapter = new TableRowAdapter(getActivity(), R.layout.common_listview,
                    columnKeys_Array, damageList, columnWeight_Array, 4, -1);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);

        } catch (Exception e) {
            AppHelper.logException("loadVanSpoil", e, getClass().getSimpleName());
        }
        return rootView;
    }


    @Override
    public final void onResume() {
        super.onResume();
        // The class's simple name is passed as both arguments.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
